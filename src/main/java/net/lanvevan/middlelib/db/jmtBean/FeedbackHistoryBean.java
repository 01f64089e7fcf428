/*
 * Holds one entry of a user's feedback history: the owning userId, an opinionId, a title, the
 * content, and the publish time as a nullable Long.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class FeedbackHistoryBean {

    private String userId;
    private String opinionId;
    private String title;
    private String content;
    /**
     * Being a Long, this may be null, and unboxing it then throws NullPointerException.
     */
    private Long publicDate;

    public FeedbackHistoryBean() {
    }

    /**
     * The first four parameters are all String, so a swapped userId and opinionId compiles
     * silently; keep the order userId, opinionId, title, content, publicDate.
     */
    public FeedbackHistoryBean(String userId, String opinionId, String title, String content, Long publicDate) {
        this.userId = userId;
        this.opinionId = opinionId;
        this.title = title;
        this.content = content;
        this.publicDate = publicDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOpinionId() {
        return opinionId;
    }

    public void setOpinionId(String opinionId) {
        this.opinionId = opinionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getPublicDate() {
        return publicDate;
    }

    public void setPublicDate(Long publicDate) {
        this.publicDate = publicDate;
    }
}
