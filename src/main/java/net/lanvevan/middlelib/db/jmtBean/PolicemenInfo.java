/*
 * Holds seven string fields and one Integer counter, written by the full constructor in
 * declaration order or by setters, and returned unchanged by getters.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class PolicemenInfo {

    private String pid;
    private String userId;
    private String polname;
    private String headimg;
    private String chatUrl;
    private String msgContent;
    /**
     * newMsgCount is a boxed Integer and stays null until set, so incrementing or unboxing it
     * without a null check throws NullPointerException.
     */
    private Integer newMsgCount;
    /**
     * created is a string, so ordering by it is text order, which matches time order only if every
     * value uses the same fixed-width format.
     */
    private String created;

    public PolicemenInfo() {
    }

    /**
     * Arguments are positional and all except newMsgCount are Strings, so mixing up two string
     * arguments compiles without error.
     */
    public PolicemenInfo(String pid, String userId, String polname, String headimg, String chatUrl, String msgContent, Integer newMsgCount, String created) {
        this.pid = pid;
        this.userId = userId;
        this.polname = polname;
        this.headimg = headimg;
        this.chatUrl = chatUrl;
        this.msgContent = msgContent;
        this.newMsgCount = newMsgCount;
        this.created = created;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPolname() {
        return polname;
    }

    public void setPolname(String polname) {
        this.polname = polname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getChatUrl() {
        return chatUrl;
    }

    public void setChatUrl(String chatUrl) {
        this.chatUrl = chatUrl;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public Integer getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(Integer newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
