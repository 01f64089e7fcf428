/*
 * Describes one chat message for storage and display: ids, sender, receiver, conversation, times,
 * status flags and file data, plus many int constants for type and status codes. Flags are ints
 * holding TRUE or FALSE rather than booleans. getTitle and getAppBrief read fields out of content
 * parsed as JSON, getContentTypeDes combines conversation name, sender and content into a one-line
 * preview, and compareTo sorts by sendTime with the newest first.
 */
package net.lanvevan.baselib.db;

import org.json.JSONObject;

public class MessageModel implements Comparable<MessageModel>{
    private static final String TAG = "BaseMessageModel";

    private String msgId;
    private int msgType;
    /**
     * Checked against the MSG_TYPE_* content constants in getContentTypeDes to pick the preview
     * text.
     */
    private int contentType;
    private String content;
    private String keyword;

    private String filePath;

    /**
     * Sender fields; the to* group below mirrors them for the receiver.
     */
    private String fromAppId, fromCid, fromCompany, fromId, fromName;
    private int fromType;
    private String toAppId, toCid, toCompany, toId, toName;
    private int toType;

    /**
     * Sole key used by compareTo for ordering.
     */
    private long sendTime;
    private long createdTime;

    /**
     * Conversation fields: talkWithName opens every preview and talkWithType picks the branch in
     * getContentTypeDes.
     */
    private String talkWithCompany, talkWithId, talkWithName;
    private int talkWithType;//会话类型

    /**
     * Defaults describe a new outgoing message: unread, still sending, not received, no
     * notification mark.
     */
    private int isRead = FALSE;
    private int sendStatus = MSG_SEND_STATUS_SENDING;
    private int isReceived = FALSE;
    private int markNotification = FALSE;//是否被打上过通知角标

    private String thumbnailPath;
//    语音消息是否已经播放过
    private int isVoicePlayed = FALSE;

    /**
     * No initializer, so it starts at 0, the value of RECEIPT_STATUS_NORMAL.
     */
    private int receiptStatus;

    private int isSyncMsg = FALSE;//是否属于同步过来的消息

    // 文件加载的进度
    private int loadProg = 0;

    /**
     * Defaults to showing the time; the no-argument constructor keeps it, the full constructor
     * overrides it.
     */
    private boolean needShowTime =true;
    //	文件的状态
    private int fileStatus=FILE_STATUS_NULL;


    public static final String GRADE_MSG_ID_KEY = "GRADE_MSG_ID_KEY";

    // single model const
    public static final String LOCAL_SYS_MSG_ID = "MSG_CTR_LOCAL_SYS_MSG";

    // etc const variable
    public static final int TRUE = 1;
    public static final int FALSE = 0;

    /**
     * Values are 0, 1, 2, 4 and 5; getContentTypeDes handles all but TALK_WITH_TYPE_ORG, which
     * yields only the conversation name.
     */
    public static final int TALK_WITH_TYPE_BUSINESS = 0;
    public static final int TALK_WITH_TYPE_PRIVATE = 1;
    public static final int TALK_WITH_TYPE_GROUP = 2;
    public static final int TALK_WITH_TYPE_ORG = 4;
    public static final int TALK_WITH_TYPE_ACCOUNT = 5;

    // 1. message type variable
    // 0 系统消息  1 透传消息  2 聊天消息
    public static final int MESSAGE_TYPE_SYSTEM = 0;
    public static final int MESSAGE_TYPE_PASS_THROUGH = 1;
    public static final int MESSAGE_TYPE_IM = 2;

    // 2. message status 消息发送状态
    public static final int MSG_SEND_STATUS_SENDING = 1;
    public static final int MSG_SEND_STATUS_FAIL = 2;
    public static final int MSG_SEND_STATUS_SUCCESS = 3;

    // 3. message type 消息类型
    public static final int MSG_TYPE_APP_TXT = 0;
    public static final int MSG_TYPE_APP_HTML = 1;
    public static final int MSG_TYPE_APP_FORMAT = 2;
    public static final int MSG_TYPE_APP_LINEAR = 3;
    public static final int MSG_TYPE_APP_DISK_SHARED = 4;
    public static final int MSG_TYPE_APP_RICHTTXT = 5;
    public static final int MSG_TYPE_APP_AUTO_ANSWER = 6;
    /**
     * 普通消息
     */
    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_IMAGE = 2;
    public static final int MSG_TYPE_FILE = 3;
    public static final int MSG_TYPE_AUDIO = 4;
    public static final int MSG_TYPE_VIDEO = 5;
    public static final int MSG_TYPE_VOICE = 6;
    public static final int MSG_TYPE_LOCATION = 7;
    //业务的过程性消息
    public static final int MSG_TYPE_EVENT = 8;
    public static final int MSG_TYPE_SHARED = 10;
    //模板消息
    public static final int MSG_TYPE_COMMON_1 = 11;
    public static final int MSG_TYPE_BULLETIN = 12;
    public static final int MSG_TYPE_EVENT_WITH_UI = 13;

    /**
     * 系统控制消息
     */
    public static final int MSG_TYPE_CTRL = 0;
    /**
     * 复杂类型，一条消息下面可能有多条消息
     */
    public static final int MSG_TYPE_COMPLEX = 99;
    public static final int MSG_TYPE_ERROR = 98;
    public static final int MSG_TYPE_RPT = 97;
    public static final int MSG_TYPE_CANCEL = 66;

    public static final int MSG_TYPE_PULL_LOAD_DATA = 501;
    public static final int MSG_TYPE_PULL_LOAD_DATA_END = 502;
    public static final int MSG_TYPE_UNKONW = -1;

    // 5. 回执状态
    public static final int RECEIPT_STATUS_NORMAL = 0;
    public static final int RECEIPT_STATUS_REQUIRE = 1;
    public static final int RECEIPT_STATUS_SENDING = 2;
    public static final int RECEIPT_STATUS_SENDED = 3;

    /**
     * File states run 1 to 7; fileStatus starts at FILE_STATUS_NULL.
     */
    public static final int FILE_STATUS_NULL=1;
    public static final int FILE_STATUS_DESTROY=2;
    public static final int FILE_STATUS_COMPLETED=3;
    public static final int FILE_STATUS_DOWNLOADING=4;
    public static final int FILE_STATUS_UPLOADING=5;
    public static final int FILE_STATUS_DOWNLOAD_FAILED=6;
    public static final int FILE_STATUS_UPLOAD_FAILED=7;
    public static final int CID_BIND=160;

    /**
     * Keeps every field initializer default listed above.
     */
    public MessageModel(){};

    /**
     * Sets every field by position, overriding all defaults; ymid is stored as msgId, clearText as
     * content and keywords as keyword. Many int and String parameters sit side by side, so a
     * swapped argument still compiles.
     */
    public MessageModel(String ymid, int msgType, int contentType, String clearText,
                        String fromAppId, String fromCid, String fromCompany, String fromId, String fromName, int fromType,
                        String toAppId, String toCid, String toCompany, String toId, String toName, int toType,
                        long sendTime, long createdTime, String talkWithCompany, String talkWithId, String talkWithName,
                        int talkWithType, int isRead, int sendStatus, int isReceived, int markNotification, String keywords,
                        String filePath, String thumbnailPath, int isVoicePlayed, int receiptStatus, int isSyncMsg, int loadProg,
                        boolean needShowTime,int fileStatus) {
        this.msgId = ymid;
        this.msgType = msgType;
        this.contentType = contentType;
        this.content = clearText;
        this.fromAppId = fromAppId;
        this.fromCid = fromCid;
        this.fromCompany = fromCompany;
        this.fromId = fromId;
        this.fromName = fromName;
        this.fromType = fromType;
        this.toAppId = toAppId;
        this.toCid = toCid;
        this.toCompany = toCompany;
        this.toId = toId;
        this.toName = toName;
        this.toType = toType;
        this.sendTime = sendTime;
        this.createdTime = createdTime;
        this.talkWithCompany = talkWithCompany;
        this.talkWithId = talkWithId;
        this.talkWithName = talkWithName;
        this.talkWithType = talkWithType;
        this.isRead = isRead;
        this.sendStatus = sendStatus;
        this.isReceived = isReceived;
        this.markNotification = markNotification;
        this.keyword = keywords;
        this.filePath = filePath;
        this.thumbnailPath = thumbnailPath;
        this.isVoicePlayed = isVoicePlayed;
        this.receiptStatus = receiptStatus;
        this.isSyncMsg = isSyncMsg;
        this.loadProg = loadProg;
        this.needShowTime = needShowTime;
        this.fileStatus = fileStatus;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String ymid) {
        this.msgId = ymid;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String clearText) {
        this.content = clearText;
    }

    public String getFromAppId() {
        return fromAppId;
    }

    public void setFromAppId(String fromAppId) {
        this.fromAppId = fromAppId;
    }

    public String getFromCid() {
        return fromCid;
    }

    public void setFromCid(String fromCid) {
        this.fromCid = fromCid;
    }

    public String getFromCompany() {
        return fromCompany;
    }

    public void setFromCompany(String fromCompany) {
        this.fromCompany = fromCompany;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getToAppId() {
        return toAppId;
    }

    public void setToAppId(String toAppId) {
        this.toAppId = toAppId;
    }

    public String getToCid() {
        return toCid;
    }

    public void setToCid(String toCid) {
        this.toCid = toCid;
    }

    public String getToCompany() {
        return toCompany;
    }

    public void setToCompany(String toCompany) {
        this.toCompany = toCompany;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public int getToType() {
        return toType;
    }

    public void setToType(int toType) {
        this.toType = toType;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getTalkWithCompany() {
        return talkWithCompany;
    }

    public void setTalkWithCompany(String talkWithCompany) {
        this.talkWithCompany = talkWithCompany;
    }

    public String getTalkWithId() {
        return talkWithId;
    }

    public void setTalkWithId(String talkWithId) {
        this.talkWithId = talkWithId;
    }

    public String getTalkWithName() {
        return talkWithName;
    }

    public void setTalkWithName(String talkWithName) {
        this.talkWithName = talkWithName;
    }

    public int getTalkWithType() {
        return talkWithType;
    }

    /**
     * Takes any TALK_WITH_TYPE_* value despite the parameter name.
     */
    public void setTalkWithType(int busOrNot) {
        this.talkWithType = busOrNot;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getIsReceived() {
        return isReceived;
    }

    public void setIsReceived(int isReceived) {
        this.isReceived = isReceived;
    }

    public int getMarkNotification() {
        return markNotification;
    }

    public void setMarkNotification(int markNotification) {
        this.markNotification = markNotification;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keywords) {
        this.keyword = keywords;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getIsVoicePlayed() {
        return isVoicePlayed;
    }

    public void setIsVoicePlayed(int isVoicePlayed) {
        this.isVoicePlayed = isVoicePlayed;
    }

    public int getReceiptStatus() {
        return receiptStatus;
    }

    public void setReceiptStatus(int receiptStatus) {
        this.receiptStatus = receiptStatus;
    }

    public int getIsSyncMsg() {
        return isSyncMsg;
    }

    public void setIsSyncMsg(int isSyncMsg) {
        this.isSyncMsg = isSyncMsg;
    }

    public int getLoadProg() {
        return loadProg;
    }

    public void setLoadProg(int loadProg) {
        this.loadProg = loadProg;
    }

    public boolean isNeedShowTime() {
        return needShowTime;
    }

    public void setNeedShowTime(boolean needShowTime) {
        this.needShowTime = needShowTime;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    /**
     * Parses content anew on each call. If content is null, not a JSON object or has no "title"
     * key, the exception is caught, its stack trace printed, and null returned.
     */
    public String getTitle(){
        String title = null;
        try {
            JSONObject business = new JSONObject(content);
            title = business.getString("title");
        } catch (Exception e){
            e.printStackTrace();
        }
        return title;
    }

    /**
     * Same parsing as getTitle but reads "brief"; on any failure it prints the stack trace and
     * returns null.
     */
    public String getAppBrief(){
        String brief = null;
        try{
            JSONObject business = new JSONObject(content);
            brief = business.getString("brief");
        }catch (Exception e){
            e.printStackTrace();
        }
        return brief;
    }

    /* 按照时间戳倒排序 */
    @Override
    public int compareTo(MessageModel another) {
        // Compares with < and > rather than subtracting, so large timestamps cannot overflow.
        // Example: sendTime 2000 against 1000 returns -1, putting the 2000 message first; equal
        // times return 0.
        long lastTime = getSendTime();
        long anotherLastTime = another.getSendTime();
        if (lastTime > anotherLastTime) {
            return -1;
        } else if (lastTime < anotherLastTime) {
            return 1;
        }
        return 0;
    }

    /**
     * 获取消息内容type描述
     *
     * @return String
     */
    public String getContentTypeDes() {
        // String concatenation turns a null talkWithName into the text "null" at the start.
        String des = talkWithName;
        switch (talkWithType) {
            // No break: a group preview adds the sender name and then falls through to the shared
            // separator and content. Example: conversation "Team", sender "Ann", text "hi" gives
            // "TeamAnn: hi".
            case TALK_WITH_TYPE_GROUP:
                des += fromName;
            case TALK_WITH_TYPE_PRIVATE:
            case TALK_WITH_TYPE_ACCOUNT:
                des += ": ";
                if (contentType == MSG_TYPE_TEXT) {
                    String text = this.content;
                    int length = text.length();
                    // Text over 50 characters keeps the first 50 plus "..."; a 60-character text
                    // becomes 53 characters, while one of exactly 50 stays whole.
                    if (length > 50){
                        length = 50;
                        des += text.substring(0, length) + "...";
                    }else{
                        des += text;
                    }
                } else if (contentType == MSG_TYPE_IMAGE) {
                    // Each media type appends its own fixed bracketed label instead of content.
                    des += "[\u56fe\u7247]";
                } else if (contentType == MSG_TYPE_VOICE) {
                    des += "[\u8bed\u97f3]";
                } else if (contentType == MSG_TYPE_FILE) {
                    des += "[\u6587\u4ef6]";
                } else if (contentType == MSG_TYPE_VIDEO) {
                    des += "[\u89c6\u9891]";
                } else if (contentType == MSG_TYPE_AUDIO) {
                    des += "[\u97f3\u9891]";
                } else if (contentType == MSG_TYPE_LOCATION) {
                    des += "[\u4f4d\u7f6e\u4fe1\u606f]";
                } else if (contentType == MSG_TYPE_SHARED) {
                    des += "[\u5206\u4eab]";
                } else if(contentType == MSG_TYPE_COMMON_1){
                    // getAppBrief and getTitle may return null, which is appended as "null".
                    des += getAppBrief();
                } else if(contentType == MSG_TYPE_BULLETIN){
                    des += getTitle();
                } else{
                    des += getAppBrief();
                }
                break;
            // Business conversations get the title straight after the name, with no separator.
            case TALK_WITH_TYPE_BUSINESS:
                des += getTitle();
                break;
        }
        // Types with no case here, such as TALK_WITH_TYPE_ORG, return talkWithName alone.
        return des;
    }

    /**
     * @return the needShowTime
     */
    public boolean getNeedShowTime() {
        // Returns the same field as isNeedShowTime.
        return needShowTime;
    }
}
