/*
 * Holds one news entry as seven string fields, filled by the all-arguments constructor or by the
 * no-argument constructor and setters. Getters return the stored values unchanged, with no
 * checking or conversion, so any field left unset reads back as null.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class HotNewsBean {

    private String typeId;
    private String typeName;
    private String title;
    private String subTitle;
    private String source;
    /**
     * pubdate is kept as text rather than a parsed time, so comparing or sorting entries by it
     * follows string order unless a caller parses it first.
     */
    private String pubdate;
    private String detailUrl;

    public HotNewsBean() {
    }

    public HotNewsBean(String typeId, String typeName, String title, String subTitle, String source, String pubdate, String detailUrl) {
        this.typeId = typeId;
        this.typeName = typeName;
        this.title = title;
        this.subTitle = subTitle;
        this.source = source;
        this.pubdate = pubdate;
        this.detailUrl = detailUrl;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
