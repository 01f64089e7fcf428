/*
 * Sends one command frame through the reader and blocks the calling thread until the reader's data
 * callback fires or two seconds pass, turning the asynchronous reply into a return value or a
 * CardException. The callback writes into one-element arrays because an anonymous class can only
 * capture effectively final locals.
 */
package cn.com.quameto.card;

import cn.com.quameto.exception.CardException;
import cn.com.quameto.reader.BluetoothReader;
import cn.com.quameto.reader.ReaderConnection;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class CardCommander extends ReaderHolder {

    public CardCommander(BluetoothReader reader) {
        super(reader);
    }

    // 同步读写
    public byte[] transmit(final byte[] data) throws CardException {
        final byte[][] response = new byte[1][1];
        final boolean[] ok = new boolean[1];
        final Semaphore semaphore = new Semaphore(0);
        response[0] = null;

        reader.send(data, new ReaderConnection.DataCallback() {
            public void onData(boolean complete, byte[] resp) {
                if (complete) {
                    ok[0] = true;
                    response[0] = resp;
                } else {
                    ok[0] = false;
                    response[0] = null; // 有误
                }

                semaphore.release();
            }
        });

        try {
            // The boolean result is not checked: if two seconds pass with no callback, ok[0] stays
            // false and the check below throws.
            semaphore.tryAcquire(2000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new CardException("卡片超时无响应！");
        }

        if (!ok[0]) {
            // 未收到成功响应
            throw new CardException("卡片运行指令失败！");
        }
        return response[0];
    }

}
