/*
 * Callback that receives each incoming message as a LinkMessageBean.
 */
package net.lanvevan.message2.listener;

import net.lanvevan.middlelib.db.message.LinkMessageBean;

/**
 * 数据监听事件
 *
 */
public interface MessageListener {
    void onMessage(LinkMessageBean message);
}
