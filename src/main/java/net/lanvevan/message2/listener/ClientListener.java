package net.lanvevan.message2.listener;

import io.netty.buffer.ByteBuf;

/**
 * Tcp链接监听器
 *
 */
public interface ClientListener {
    /**
     * 数据刷新接受事件
     */
    void onData(ByteBuf byteBuf);
    /**
     * 状态改变事件
     */
    void onStatus(int status);

}
