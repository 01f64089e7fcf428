/*
 * Netty inbound handler for the push connection. Channel activation and deactivation become
 * ClientListener.onStatus calls with 1 and 0. Each received ByteBuf goes to onData and is released
 * afterwards. Any exception is logged and closes the channel, which makes Netty fire
 * channelInactive and so report STATUS_CLOSED as well.
 */
package net.lanvevan.message2.handler;

import com.obbevo.baselib.util.log.DebugLog;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import net.lanvevan.message2.listener.ClientListener;

/**
 * 推送连接的入站处理：把收到的数据和连接状态交给 ClientListener
 */
public class ClientHandler extends ChannelInboundHandlerAdapter {

    /**
     * 连接已建立（连接失败时 NettyClient 报 -1）
     */
    public static final int STATUS_CONNECTED = 1;
    /**
     * 连接已断开
     */
    public static final int STATUS_CLOSED = 0;

    private ClientListener listener;

    public ClientHandler(ClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        listener.onStatus(STATUS_CONNECTED);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        listener.onStatus(STATUS_CLOSED);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        // The cast only works while no earlier handler in the pipeline turns the bytes into
        // another type; any other message type throws ClassCastException here.
        ByteBuf byteBuf = (ByteBuf) msg;
        try {
            listener.onData(byteBuf);
        } finally {
            // The release is in finally, so the reference count drops even when onData throws; the
            // listener must not keep the ByteBuf after onData returns.
            byteBuf.release();
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        DebugLog.warn(cause.getMessage());
        ctx.close();
    }
}
