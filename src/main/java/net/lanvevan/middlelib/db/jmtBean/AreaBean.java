/*
 * Holds an area's id and name as two strings, set through the two-argument constructor or the
 * setters.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class AreaBean {

    private String areaId;
    private String name;

    public AreaBean() {
    }

    public AreaBean(String areaId, String name) {
        this.areaId = areaId;
        this.name = name;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
