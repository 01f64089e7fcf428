/*
 * Compression progress listener whose ACTION_ constants are seven distinct state codes, 0x01
 * through 0x07; an implementer receives updates either as a bare int state or as an
 * android.os.Message.
 */
package bingo.touch.plugins.callback;

import android.os.Message;

/**
 * 自定义进度监听回调
 */

public interface OnStateChangedListener {

    /**
     * 定义UI操作的延时,这里设为0
     */
    int UI_DELAY = 0;

    /**
     * 通知压缩开始
     */
    int ACTION_START = 0x01;

    /**
     * 通知压缩结束
     */
    int ACTION_END = 0x02;

    /**
     * 图片压缩结束
     */
    int ACTION_NOTIFY_COMPRESS_COMPLETE_IMAGE = 0x03;

    /**
     * 视频压缩结束
     */
    int ACTION_NOTIFY_COMPRESS_COMPLETE_VIDEO = 0x04;

    /**
     * 通知失败
     */
    int ACTION_NOTIFY_FAIL = 0x05;

    /**
     * 文件过大
     */
    int ACTION_FILE_TO_LARGE = 0x06;

    /**
     * 文件已损坏
     */
    int ACTION_FILE_IS_BREAK = 0x07;

    /*
    * 通知状态发生改变
    * */
    void onStateChange(int state);
    void onStateChange(Message msg);


}
