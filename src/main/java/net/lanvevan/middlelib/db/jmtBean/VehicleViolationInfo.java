/*
 * Holds a user id, plate number, record text, status and url, with status as a primitive int that
 * reads 0 when never set.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class VehicleViolationInfo {

    private String userId;
    private String plateNum;
    private String record;
    private int status;
    private String url;

    public VehicleViolationInfo() {
    }

    /**
     * Parameters are positional and status is the only non-String one, so mixing up any two String
     * arguments compiles without error.
     */
    public VehicleViolationInfo(String userId, String plateNum, String record, int status, String url) {
        this.userId = userId;
        this.plateNum = plateNum;
        this.record = record;
        this.status = status;
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
