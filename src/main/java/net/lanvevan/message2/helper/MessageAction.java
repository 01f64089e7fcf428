/*
 * Turns a tap on one item of a message into a broadcast that carries the message id and the tapped
 * position. It is sent from the application instance, so callers need no Context, and setPackage
 * keeps delivery inside this app's own package.
 */
package net.lanvevan.message2.helper;

import android.content.Context;
import android.content.Intent;

import net.lanvevan.middlelib.BingoApplication;

/**
 * 消息条目的点击：交给 MessageTurnReceiver，按消息内容的类型打开应用、网页或消息列表
 */
public class MessageAction {

    /**
     * @param position 点击的是消息内容中的第几项
     */
    public static void handleItemClick(String msgId, int position) {
        Context context = BingoApplication.getInstance();
        context.sendBroadcast(new Intent("net.lanvevan.ZSJmt.receiver.MessageReceiver.jump_msg")
                .setPackage(context.getPackageName())
                .putExtra("msg_id", msgId)
                .putExtra("tran_position", position));
    }
}
