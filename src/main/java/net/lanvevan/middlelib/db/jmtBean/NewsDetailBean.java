/*
 * Holds an id, a title and a subtitle as strings, set by the constructor or by setters and
 * returned unchanged by the getters; unset fields read back as null.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class NewsDetailBean {

    private String id;
    private String title;
    private String subTitle;

    public NewsDetailBean() {
    }

    public NewsDetailBean(String id, String title, String subTitle) {
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
