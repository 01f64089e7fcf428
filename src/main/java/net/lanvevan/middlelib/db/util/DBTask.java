/*
 * Runs database saves and loads one by one on a background thread and sends load results back to
 * the main thread. save and load push a DBOperatorInfo onto a concurrent queue and start a fresh
 * OrderThread when the last one has ended. The thread drains the queue in FIFO order; saves run
 * with no callback, while each load result goes through OrderHandler to the caller's
 * ResultCallback on the main looper.
 */
package net.lanvevan.middlelib.db.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.lanvevan.middlelib.cache.callback.ResultCallback;

/**
 * <pre>
 *     desc   : 数据库操作管理器
 * </pre>
 */
public class DBTask {

    //DB操作
    public static final int OP_TYPE_SAVE = 1;
    /**
     * Tells the worker whether to call save2DB or loadFromDB for a queued request.
     */
    public static final int OP_TYPE_LOAD = 2;

    /**
     * Replaced by a new thread whenever the old one has ended, as a Thread cannot be started
     * twice.
     */
    private OrderThread thread;
    private Queue<DBOperatorInfo> orders;
    private OrderHandler handler;
    private static DBTask instance;

    /**
     * Only the first call's Context is used; its main looper fixes where load callbacks run.
     */
    public static DBTask getInstance(Context context) {
        if (instance == null)
            instance = new DBTask(context);
        return instance;
    }

    //单例
    private DBTask(Context context) {
        handler = new OrderHandler(context.getMainLooper());
        // Built but not started, so the first save or load sees isAlive() false and starts a fresh
        // thread.
        thread = new OrderThread();
        orders = new ConcurrentLinkedQueue<DBOperatorInfo>();
    }

    public <T> void save(DBOperator<T> dbOperator, ResultCallback<T> response, T data, String requestInitiator) {
        DBOperatorInfo<T> info = new DBOperatorInfo<T>();
        info.setOpType(OP_TYPE_SAVE);
        info.setOperator(dbOperator);
        info.setResponse(response);
        info.setData(data);
        info.setRequestInitiator(requestInitiator);
        // The request is queued before the liveness check so that a running worker can still take
        // it before its loop ends.
        orders.add(info);

        //保证只有一个线程存在
        if (!thread.isAlive()) {
            // If the old worker has just seen the queue empty and is still finishing, no new
            // thread starts and this request stays queued until the next save or load starts one.
            thread = new OrderThread();
            thread.start();
        }
    }

    /**
     * Only load reports back: the callback gets success with the loaded value, or error(0, "no
     * cache") when the value is null.
     */
    public <T> void load(DBOperator<T> dbOperator, ResultCallback<T> response, String requestInitiator) {
        DBOperatorInfo<T> info = new DBOperatorInfo<T>();
        info.setOpType(OP_TYPE_LOAD);
        info.setOperator(dbOperator);
        info.setResponse(response);
        info.setRequestInitiator(requestInitiator);
        orders.add(info);

        //保证只有一个线程存在
        if (!thread.isAlive()) {
            thread = new OrderThread();
            thread.start();
        }
    }

    //线程任务
    private class OrderThread extends Thread {
        public OrderThread() {
            super();
        }

        public void run() {
            // The loop ends as soon as it finds the queue empty, so the thread ends and a later
            // request must start a new one.
            while (!orders.isEmpty()) {
                DBOperatorInfo dbInfo = orders.poll();
                if (dbInfo.getOpType() == OP_TYPE_SAVE) {
                    dbInfo.getOperator().save2DB(dbInfo.getData());

                } else if (dbInfo.getOpType() == OP_TYPE_LOAD) {
                    // The loaded value overwrites data in the same info object, which then carries
                    // it to the main thread.
                    dbInfo.setData(dbInfo.getOperator().loadFromDB());
                    Message message = Message.obtain();
                    // what = 1 is the only code OrderHandler acts on.
                    message.what = 1;
                    message.obj = dbInfo;
                    handler.sendMessage(message);
                }
            }
        }
    }

    private class OrderHandler extends Handler {
        public OrderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                DBOperatorInfo dbInfo = (DBOperatorInfo) msg.obj;
                Object obj = dbInfo.getData();
                // A null load result is reported as a missing cache entry, not as a success
                // carrying null.
                if (obj == null) {
                    dbInfo.getResponse().error(0, "no cache");
                } else {
                    dbInfo.getResponse().success(obj, dbInfo.getRequestInitiator());
                }
            }
        }
    }
}
