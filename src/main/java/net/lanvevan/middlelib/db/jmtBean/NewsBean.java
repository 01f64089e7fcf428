/*
 * Holds one news entry whose publish time is a millisecond count and whose position is an order
 * number, unlike HotNewsBean, which keeps its date as text.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class NewsBean {

    private String detailUrl;
    private String typeId;
    private String title;
    /**
     * pubdateMs and orderNum are boxed types and start as null, so unboxing them for arithmetic or
     * sorting throws NullPointerException on an entry where they were never set.
     */
    private Long pubdateMs;
    private Integer orderNum;

    public NewsBean() {
    }

    public NewsBean(String detailUrl, String typeId, String title, Long pubdateMs, Integer orderNum) {
        this.detailUrl = detailUrl;
        this.typeId = typeId;
        this.title = title;
        this.pubdateMs = pubdateMs;
        this.orderNum = orderNum;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getPubdateMs() {
        return pubdateMs;
    }

    public void setPubdateMs(Long pubdateMs) {
        this.pubdateMs = pubdateMs;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }
}
