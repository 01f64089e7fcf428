/*
 * Represents one chat or system message as a mutable record holding ids, sender, receiver and
 * conversation partner, two timestamps, and many int status flags that use the TRUE/FALSE and
 * status constants declared beside them. Instances sort newest first by send time through
 * compareTo. getContentTypeDes builds a one-line summary by choosing a prefix from talkWithType
 * and a body from contentType. For some types it calls getTitle or getAppBrief, which parse the
 * content string as JSON on every call. Setters do no validation, so any int can be stored in a
 * status field.
 */
package net.lanvevan.middlelib.db;

import org.json.JSONObject;

/**
 * Ordering compares only sendTime; msgId and every other field play no part, so two distinct
 * messages sent at the same instant compare as equal.
 */
public class MessageModel implements Comparable<MessageModel> {
    private static final String TAG = "BaseMessageModel";

    /**
     * 普通消息通知ID
     */
    public static final String LOCAL_SYS_MSG_ID = "MSG_CTR_LOCAL_SYS_MSG";

    /**
     * 评审协同
     */
    public static final String GRADE_MSG_ID_KEY = "GRADE_MSG_ID_KEY";

    /**
     * 未知
     */
    public static final int MSG_TYPE_UNKONW = -1;

    /**
     * 控制消息类型
     */
    public static final int MSG_TYPE_CTRL = 0;

    /**
     * 超时取消消息类型
     */
    public static final int MSG_TYPE_CANCEL = 66;

    /**
     * 文本消息类型
     */
    public static final int MSG_TYPE_TEXT = 1;

    /**
     * 图片消息类型
     */
    public static final int MSG_TYPE_IMAGE = 2;

    /**
     * 文件消息类型
     */
    public static final int MSG_TYPE_FILE = 3;

    /**
     * 音频消息类型
     */
    public static final int MSG_TYPE_AUDIO = 4;

    /**
     * 视频消息类型
     */
    public static final int MSG_TYPE_VIDEO = 5;

    /**
     * 语音消息类型
     */
    public static final int MSG_TYPE_VOICE = 6;

    /**
     * 位置消息类型
     */
    public static final int MSG_TYPE_LOCATION = 7;

    /**
     * 系统自定义事件消息类型
     */
    public static final int MSG_TYPE_EVENT = 8;

    /**
     * 公共应用消息类型公共号
     */
    public static final int MSG_TYPE_COMMON_1 = 11;

    /**
     * 新闻类型
     */
    public static final int MSG_TYPE_SHARED = 10;

    /**
     * APP消息-纯文本类型
     */
    public static final int MSG_TYPE_APP_TXT = 0;

    /**
     * APP消息-html格式类型
     */
    public static final int MSG_TYPE_APP_HTML = 1;

    /**
     * APP消息-OA电子公文格式类型
     */
    public static final int MSG_TYPE_APP_FORMAT = 2;

    /**
     * APP消息-OA电子公文线性格式类型
     */
    public static final int MSG_TYPE_APP_LINEAR = 3;

    /**
     * APP消息-网盘分享类型
     */
    public static final int MSG_TYPE_APP_DISK_SHARED = 4;

    /**
     * APP消息-多条富文本组合消息
     */
    public static final int MSG_TYPE_APP_RICHTTXT = 5;

    /**
     * APP消息-自动回复
     */
    public static final int MSG_TYPE_APP_AUTO_ANSWER = 6;

    /**
     * 消息类型-PUSH ROM推送消息
     */
    public static final int MSG_TYPE_RPT = 97;

    /**
     * 消息类型-错误消息
     */
    public static final int MSG_TYPE_ERROR = 98;

    /**
     * 消息类型-业务自定义复杂消息(前端有特定UI需开发)
     */
    public static final int MSG_TYPE_COMPLEX = 99;

    /**
     * 群体事件通知类消息
     */
    public static final int MSG_TYPE_EVENT_WITH_UI = 13;

    /**
     * 新闻公告类型
     */
    public static final int MSG_TYPE_BULLETIN = 12;

    /**
     * N-m中的n
     */
    public static final int MSG_TYPE_PULL_LOAD_DATA = 501;

    /**
     * N-m中的m
     */
    public static final int MSG_TYPE_PULL_LOAD_DATA_END = 502;

    /**
     * 绑定消息
     */
    public static final int CID_BIND = 160;

    /**
     * 消息送达状态-正常
     */
    public static final int RECEIPT_STATUS_NORMAL = 0;

    /**
     * 消息送达状态-需送达
     */
    public static final int RECEIPT_STATUS_REQUIRE = 1;

    /**
     * 消息送达状态-送达中
     */
    public static final int RECEIPT_STATUS_SENDING = 2;

    /**
     * 消息送达状态-送达
     */
    public static final int RECEIPT_STATUS_SENDED = 3;

    /**
     * 消息类型-对应当点对点消息和系统消息
     */
    public static final int MESSAGE_TYPE_PASS_THROUGH = 1;

    /**
     * 消息类型-对应聊天消息分类
     */
    public static final int MESSAGE_TYPE_IM = 2;

    /**
     * 消息类型-系统消息
     */
    public static final int MESSAGE_TYPE_SYSTEM = 0;

    /**
     * true
     */
    public static final int TRUE = 1;

    /**
     * false
     */
    public static final int FALSE = 0;

    /**
     * 未读已读状态-未读
     */
    private int isRead = FALSE;

    /**
     * 消息发送状态-待发送/发送中
     */
    public static final int MSG_SEND_STATUS_SENDING = 1;

    /**
     * 消息发送状态-发送失败
     */
    public static final int MSG_SEND_STATUS_FAIL = 2;

    /**
     * 消息发送状态-发送成功
     */
    public static final int MSG_SEND_STATUS_SUCCESS = 3;


    /**
     * 消息发送状态
     * <p/>
     * 1.接收到的消息，该类消息统一默认为3
     * <p/>
     * 2.发出的消息入库默认状态为1，当发送成功时，更新数据库为3，当发送失败时，更新数据库为2
     */
    private int sendStatus = MSG_SEND_STATUS_SENDING;

    /**
     * 消息收到状态
     */
    private int isReceived = FALSE;


    /**
     * 是否需要显示通知markNotification:
     * <p/>
     * 1：数据为MSG_API_MESSAGE_SHOW_IM_TIP 且 为SystemMessage
     * <p/>
     * 3：需要显示，且为talkWithType = ACCOUNT_TYPE
     * <p/>
     * 2：不需要显示通知，需要过滤
     */
    private int markNotification;

    /**
     * 关键字
     */
    private String keyword;

    /**
     * 文件加载进度
     */
    private int loadProg = 0;

    /**
     * 送达状态
     */
    private int receiptStatus;

    /**
     * 扩展用途:1(批量下载地址)
     */
    private String filePath = null;

    /**
     * 语音是否播放 0 未播放 1 已播放
     */
    private int isVoicePlayed = FALSE;

    /**
     * 缩略图ID
     */
    private String thumbnailPath;

    /**
     * 当前未下的文件状态
     */
    public static final int FILE_STATUS_NULL = 1;

    /**
     * 当前为下载但已经销毁（过期）的文件状态
     */
    public static final int FILE_STATUS_DESTROY = 2;

    /**
     * 已下载完成的文件状态
     */
    public static final int FILE_STATUS_COMPLETED = 3;

    /**
     * 当前正在下载的文件状态
     */
    public static final int FILE_STATUS_DOWNLOADING = 4;

    /**
     * 当前正在上传的文件状态
     */
    public static final int FILE_STATUS_UPLOADING = 5;

    /**
     * 当前下载失败的文件状态
     */
    public static final int FILE_STATUS_DOWNLOAD_FAILED = 6;

    /**
     * 当前上传失败的文件状态
     */
    public static final int FILE_STATUS_UPLOAD_FAILED = 7;

    /**
     * 是否同步消息 1 是同步消息 0 收到的,非同步消息
     */
    private int isSyncMsg = FALSE;

    /**
     * Defaults to true; the same flag is exposed by both isNeedShowTime and getNeedShowTime.
     */
    private boolean needShowTime = true;

    /**
     * 文件状态
     */
    private int fileStatus = FILE_STATUS_NULL;

    /**
     * Kept as a string and ignored by compareTo.
     */
    private String msgId;
    /**
     * Constant families overlap in value: MSG_TYPE_CTRL and MSG_TYPE_APP_TXT are both 0, and
     * MSG_TYPE_TEXT and MSG_TYPE_APP_HTML are both 1. A stored number therefore only has meaning
     * against the family intended for the field it sits in.
     */
    private int msgType;
    /**
     * 消息内容类型
     * 文件类型 1-文本 2-图片 3-文件 4-音频 5-视频 6-语音 10-新闻 11-应用消息
     */

    private int contentType;
    /**
     * For text messages this is the raw text; getTitle and getAppBrief instead parse it as a JSON
     * object and read its "title" or "brief" key.
     */
    private String content;

    /**
     * 消息发送者信息
     */
    private String fromAppId;
    private String fromCid;
    private String fromCompany;
    private String fromId;
    private String fromName;
    private int fromType;

    /**
     * 消息接收者信息
     */
    private String toAppId;
    private String toCid;
    private String toCompany;
    private String toId;
    private String toName;
    private int toType;

    /**
     * 发送/创建时间
     */
    private long sendTime;
    /**
     * compareTo reads only sendTime, never createdTime.
     */
    private long createdTime;

    /**
     * 和谁聊天
     */
    private String talkWithCompany;
    /**
     * talkWithName is the prefix of every summary returned by getContentTypeDes.
     */
    private String talkWithId;
    private String talkWithName;
    /**
     * Selects the summary form in getContentTypeDes: 0 gives name plus title, 1 and 5 give name
     * plus content, 2 gives name plus sender plus content, and any other value gives the bare
     * name.
     */
    private int talkWithType;

    /**
     * Leaves the field initialisers in force: unread, send status sending, file status
     * FILE_STATUS_NULL, progress 0 and needShowTime true; the remaining ints are 0 and the strings
     * null.
     */
    public MessageModel() {
    }

    /**
     * Assigns all 35 instance fields from its 35 arguments, so no field initialiser survives; for
     * example, passing 0 for sendStatus stores a value that is none of the MSG_SEND_STATUS codes.
     * Many neighbouring parameters share a type, so swapped arguments still compile and have to be
     * checked by position.
     */
    public MessageModel(String msgId, int msgType, int contentType, String content, String fromAppId, String fromCid, String fromCompany, String fromId, String fromName, int fromType, String toAppId, String toCid, String toCompany, String toId, String toName, int toType, long sendTime, long createdTime, String talkWithCompany, String talkWithId, String talkWithName, int talkWithType, int isRead, int sendStatus,
                        int isReceived, int markNotification, String keyword, String filePath, String thumbnailPath, int isVoicePlayed, int receiptStatus,
                        int isSyncMsg, int loadProg, boolean needShowTime, int fileStatus) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.contentType = contentType;
        this.content = content;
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
        this.keyword = keyword;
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

    public void setMsgId(String msgId) {
        this.msgId = msgId;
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

    /**
     * The value set here decides which text or label getContentTypeDes appends for talk types 1, 2
     * and 5.
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    /**
     * Content that is null, not a JSON object, or missing a key makes getTitle and getAppBrief
     * return null.
     */
    public void setContent(String content) {
        this.content = content;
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

    /**
     * Changing sendTime after a list has been sorted changes where this message belongs under
     * compareTo.
     */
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

    public void setTalkWithType(int talkWithType) {
        this.talkWithType = talkWithType;
    }

    /**
     * Flag fields such as this use the int constants TRUE = 1 and FALSE = 0 rather than boolean,
     * and their setters accept any int.
     */
    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    /**
     * Expected values are the MSG_SEND_STATUS codes 1, 2 and 3 described in the field comment;
     * nothing here enforces them.
     */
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

    /**
     * Per the field comment, 1, 2 and 3 are the meaningful values; the default 0 is none of them.
     */
    public void setMarkNotification(int markNotification) {
        this.markNotification = markNotification;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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

    /**
     * Values are the RECEIPT_STATUS codes 0 to 3; the default 0 equals RECEIPT_STATUS_NORMAL.
     */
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

    /**
     * Stored exactly as given, with no range check.
     */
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

    /**
     * Expected values are the FILE_STATUS codes 1 to 7; the initial value is FILE_STATUS_NULL.
     */
    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }


    /**
     * 获取应用消息的标题
     *
     * @return 应用消息的标题
     */
    public String getTitle() {
        // Starts as null so that every failure path hands null back to the caller.
        String title = null;
        try {
            // Parses content afresh on each call; nothing is cached, so each summary that needs a
            // title repeats the parse.
            JSONObject json = new JSONObject(content);
            title = json.getString("title");
        } catch (Exception e) {
            // Any exception, such as a missing key or content that is not JSON, is printed and
            // swallowed rather than thrown.
            e.printStackTrace();
        }

        // Null means the content had no readable title.
        return title;
    }

    /**
     * 获取应用消息的简要描述
     *
     * @return 应用消息的简要描述
     */
    public String getAppBrief() {
        // Follows the same pattern as getTitle but reads the "brief" key, returning null when
        // content cannot be parsed or lacks that key.
        String brief = null;
        try {
            JSONObject json = new JSONObject(content);
            brief = json.getString("brief");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return brief;
    }


    @Override
    public int compareTo(MessageModel other) {
        // Example: this message sent at 2000 and the other at 1000 gives -1, so an ascending sort
        // places the later message first, reversing natural long order.
        long leftTime = this.getSendTime();
        long rightTime = other.getSendTime();

        if (leftTime > rightTime) {
            return -1;
        } else if (leftTime < rightTime) {
            return 1;
        } else {
            // Equal times give 0, so a stable sort such as Collections.sort keeps those messages
            // in their existing relative order.
            return 0;
        }
    }

    /**
     * 取得消息内容的描述
     */
    public String getContentTypeDes() {
        // The summary always begins with talkWithName, and each branch below only appends to it.
        String str = talkWithName;

        switch (talkWithType) {
            // Type 0 appends the title directly after the name, with no separator.
            case 0:
                str += getTitle();
                break;
            // Example: talkWithName "G", fromName "Ann" and text "hi" yield "GAnn: hi", with no
            // space between the two names.
            case 2:
                str += fromName;
                // 群聊在发送者名字后继续拼接内容描述
            case 1:
            // Types 1 and 5 skip the sender name and go straight to the separator.
            case 5:
                str += ": ";
                // Text keeps at most 50 characters: a 120-character message becomes its first 50
                // characters plus "...", while one of exactly 50 is kept whole.
                if (contentType == MSG_TYPE_TEXT) {
                    String rawContent = content;
                    int ml = rawContent.length();

                    if (ml > 50) {
                        rawContent = rawContent.substring(0, ml > 50 ? 50 : ml);
                        str += rawContent + "...";
                    } else {
                        str += content;
                    }
                } else if (contentType == MSG_TYPE_IMAGE) {
                    // Media types are shown as fixed bracketed Chinese labels instead of their
                    // content.
                    str += "[图片]";
                } else if (contentType == MSG_TYPE_VOICE) {
                    str += "[语音]";
                } else if (contentType == MSG_TYPE_FILE) {
                    str += "[文件]";
                } else if (contentType == MSG_TYPE_VIDEO) {
                    str += "[视频]";
                } else if (contentType == MSG_TYPE_AUDIO) {
                    str += "[音频]";
                } else if (contentType == MSG_TYPE_LOCATION) {
                    str += "[位置信息]";
                } else if (contentType == MSG_TYPE_SHARED) {
                    str += "[分享]";
                } else if (contentType == MSG_TYPE_COMMON_1) {
                    // Public-account messages and any unlisted content type use the JSON brief,
                    // while bulletins use the JSON title.
                    str += getAppBrief();
                } else if (contentType == MSG_TYPE_BULLETIN) {
                    str += getTitle();
                }else{
                	str += getAppBrief();
                }
                break;
            default:
                break;
        }

        return str;
    }

    /**
     * Reads the same field as isNeedShowTime, so both accessor names return identical results.
     */
    public boolean getNeedShowTime() {
        return needShowTime;
    }
}
