/*
 * Callback that reports, by id, which message was long-pressed.
 */
package net.lanvevan.message2.listener;

/**
 * 消息长按事件
 */
public interface OnMessageLongClickListener {
    void onMessageLongClick(String msgId);
}
