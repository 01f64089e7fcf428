/*
 * Holds one business record for a user: two string identifiers, a title, a brief, a status string,
 * a nullable read flag, and the creation time stored both as a string and as a Long. It has a
 * no-argument constructor and an all-field constructor.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class BusinessBean {

    private String userId;
    private String id;
    private String title;
    private String brief;
    private String status;
    /**
     * An Integer, so it may be null; unboxing it directly throws NullPointerException.
     */
    private Integer isRead;
    private String createdDate;
    /**
     * Set independently of createdDate: nothing here keeps the two forms of the creation time
     * consistent.
     */
    private Long createdDateMs;
    private String actionParam;

    public BusinessBean() {
    }

    /**
     * The parameter order is userId, id, title, brief, status, isRead, createdDate, createdDateMs,
     * actionParam. The first five are all String, so a swapped argument still compiles.
     */
    public BusinessBean(String userId, String id, String title, String brief, String status, Integer isRead, String createdDate, Long createdDateMs, String actionParam) {
        this.userId = userId;
        this.id = id;
        this.title = title;
        this.brief = brief;
        this.status = status;
        this.isRead = isRead;
        this.createdDate = createdDate;
        this.createdDateMs = createdDateMs;
        this.actionParam = actionParam;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public Long getCreatedDateMs() {
        return createdDateMs;
    }

    public void setCreatedDateMs(Long createdDateMs) {
        this.createdDateMs = createdDateMs;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }
}
