/*
 * Holds title, type and data strings; data has a setter but no getter, so nothing in this class
 * reads it back.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class SearchResultBean {

    private String title;
    private String type;
    private String data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(String data) {
        this.data = data;
    }
}
