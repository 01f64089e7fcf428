/*
 * Holds one feedback item together with its reply. It stores a title, content and publish time,
 * and the reply's content, time and the name of the replier. Values are set through the
 * six-argument constructor or the setters.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class FeedBackDetailBean {

    private String title;
    private String content;
    /**
     * publicDate and replyDate are Long, so either may be null; unboxing a null value into a long
     * throws NullPointerException.
     */
    private Long publicDate;
    private String replyContent;
    private Long replyDate;
    private String replyUserName;

    public FeedBackDetailBean() {
    }

    /**
     * The parameter order is title, content, publicDate, replyContent, replyDate, replyUserName.
     * Both dates are Long and the rest are String, so swapping two of the same type still
     * compiles.
     */
    public FeedBackDetailBean(String title, String content, Long publicDate, String replyContent, Long replyDate, String replyUserName) {
        this.title = title;
        this.content = content;
        this.publicDate = publicDate;
        this.replyContent = replyContent;
        this.replyDate = replyDate;
        this.replyUserName = replyUserName;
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

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public Long getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(Long replyDate) {
        this.replyDate = replyDate;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }
}
