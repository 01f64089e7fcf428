/*
 * Write-only holder for one event record. Every field has a setter and none has a getter here, so
 * the values leave the object only through something that reads the fields directly, such as a
 * reflection-based JSON serializer. Unset String fields stay null.
 */
package net.lanvevan.middlelib.db;

/** One app event log entry, sent to the log server as JSON. */

public class EventLogBean {

    private String userId;
    private String clientId;
    private String eventCode;
    private String deviceId;
    /**
     * This field is a primitive int, so an unset device type reads as 0, not null, unlike the
     * other fields.
     */
    private int deviceType;
    private String userLongitude;
    private String userLatitude;
    private String content;
    private String appCode;
    private String recordTimeMS;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setUserLongitude(String userLongitude) {
        this.userLongitude = userLongitude;
    }

    public void setUserLatitude(String userLatitude) {
        this.userLatitude = userLatitude;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setRecordTimeMS(String recordTimeMS) {
        this.recordTimeMS = recordTimeMS;
    }
}
