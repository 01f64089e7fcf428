package net.lanvevan.message2.listener;

import net.lanvevan.message2.model.Message;

/**
 * 数据监听事件
 *
 */
public interface MessageListener {
    void onMessage(Message message);
}
