/*
 * Holds one department location: a type, name and address, longitude and latitude as strings, a
 * contact number and office hours. The nested enum TYPE lists five kinds, each with a string code
 * and a numeric index.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class DepartmentInfoBean {

    private String type;
    private String name;
    private String addr;
    /**
     * Longitude and latitude are stored as text, so numeric use needs parsing. Double.parseDouble
     * throws NumberFormatException on a malformed value and NullPointerException on null.
     */
    private String longitude;
    private String latitude;
    private String linkNum;
    private String officeHours;

    public DepartmentInfoBean() {
    }

    /**
     * All seven parameters are String, so a swapped argument compiles silently. Keep the order
     * type, name, addr, longitude, latitude, linkNum, officeHours.
     */
    public DepartmentInfoBean(String type, String name, String addr, String longitude, String latitude, String linkNum, String officeHours) {
        this.type = type;
        this.name = name;
        this.addr = addr;
        this.longitude = longitude;
        this.latitude = latitude;
        this.linkNum = linkNum;
        this.officeHours = officeHours;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLinkNum() {
        return linkNum;
    }

    public void setLinkNum(String linkNum) {
        this.linkNum = linkNum;
    }

    public String getOfficeHours() {
        return officeHours;
    }

    public void setOfficeHours(String officeHours) {
        this.officeHours = officeHours;
    }

    /** Department kinds on the map; getType() is the type code the server and the TYPE column use. */
    public enum TYPE {
        /**
         * The declaration order sets getIndex: POLICE is 1, LOCK 2, PAWN 3, JUNK 4 and SEAL 5.
         * Inserting or reordering constants shifts these numbers.
         */
        POLICE, LOCK, PAWN, JUNK, SEAL;

        public String getType() {
            // Returns the constant's name, for example "PAWN"; renaming a constant therefore
            // changes the code it produces.
            return name();
        }

        /** 1-based position, as the map screen numbers its filters. */
        public int getIndex() {
            return ordinal() + 1;
        }
    }
}
