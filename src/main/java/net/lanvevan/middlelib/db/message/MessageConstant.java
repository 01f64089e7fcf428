/*
 * Shared constants for message sender/receiver kind, message category and content type, held as
 * plain static finals with no behaviour.
 */
package net.lanvevan.middlelib.db.message;

public class MessageConstant {

    /**
     * These three are boxed Integer, so compare them with equals(); == between two Integer objects
     * holding these small values only matches through the JVM's cache of small boxed values.
     */
    public static final Integer FROM_TO_TYPE_SYS = 0;
    public static final Integer FROM_TO_TYPE_USER = 1;
    public static final Integer FROM_TO_TYPE_USER_GROUP = 2;

    //消息类型
    public static final int MSG_TYPE_SYS_MSG = 0;
    /**
     * Message categories are primitive int, so == is fine here, while the content types below are
     * Strings and need equals().
     */
    public static final int MSG_TYPE_PENETRATE_MSG = 1;
    public static final int MSG_TYPE_IM_MSG = 2;

    /**
     * 常规控制类型
     */
    public static final String CONTENT_TYPE_CONTROL = "0";
    /**
     * 文本消息
     */
    public static final String CONTENT_TYPE_SIMPLE_TEXT = "1";
    /**
     * 图片消息
     */
    public static final String CONTENT_TYPE_PIC = "2";
    /**
     * 文件消息
     */
    public static final String CONTENT_TYPE_FILE = "3";

    /**
     * 语音消息
     */
    public static final String CONTENT_TYPE_AUDIO = "4";
    /**
     * 视频消息
     */
    public static final String CONTENT_TYPE_VIDEO = "5";
    /**
     * 语音消息
     */
    public static final String CONTENT_TYPE_VOICE = "6";
    /**
     * 位置消息
     */
    public static final String CONTENT_TYPE_LACATION = "7";

    /**
     * 消息透传：打开应用
     */
    public static final String CONTENT_TYPE_OPEN_APP = "60";
    /**
     * 消息透传：打开网页
     */
    public static final String CONTENT_TYPE_OPEN_LINK = "61";
    /**
     * 消息透传：打开透传消息
     */
    public static final String CONTENT_TYPE_OPEN_PENETRATE = "62";

    /**
     * 组合包类型
     */
    public static final String CONTENT_TYPE_COMPLEX_MSG = "99";
}
