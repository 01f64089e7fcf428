/*
 * Runs database saves and loads off the main thread in submission order and delivers load results
 * on the main thread. save and load queue a DBOperatorInfo and start the worker if it is not
 * running. The worker drains the queue, calling the operator, and for loads posts the entry to a
 * handler on the main looper, which invokes the ResponseCallback. Saves post nothing, so their
 * callback is not called here. The queue and the thread field are shared, and the DBTask monitor
 * guards the hand-off between them.
 */
package net.lanvevan.baselib.db.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.lanvevan.baselib.http.request.callback.ResponseCallback;

/**
 * 数据库操作调度
 */
public class DBTask {

    public final static int OP_TYPE_SAVE = 1;
    public final static int OP_TYPE_LOAD = 2;
    private static DBTask instance;

    private Queue<DBOperatorInfo> orders;//请求队列

    private OrderThread thread;
    private OrderHandler handler;

    private DBTask(Context context) {
        handler = new OrderHandler(context.getMainLooper());
        // Created unstarted, so the first save or load sees it not alive and replaces it with a
        // started one.
        thread = new OrderThread();
        orders = new ConcurrentLinkedQueue<>();
    }

    public static DBTask getInstance(Context context) {
        if (instance == null) {
            instance = new DBTask(context);
        }
        return instance;
    }

    /**
     * 保存数据到数据库
     *
     * @param operator 数据库操作
     * @param response 返回数据
     * @param data 保存的数据
     * @param requestInitiator 请求发起者
     */
    public synchronized <T> void save(DBOperator<T> operator, ResponseCallback<T> response, T data, String requestInitiator) {
        DBOperatorInfo<T> info = new DBOperatorInfo<>();
        info.setOpType(OP_TYPE_SAVE);
        info.setOperator(operator);
        info.setResponse(response);
        info.setData(data);
        info.setRequestInitiator(requestInitiator);
        orders.add(info);
        // This check runs under the same lock the worker holds while it finds the queue empty, so
        // an entry added here is either polled by the running worker or starts a new one.
        if (!thread.isAlive()) {
            //已结束的线程不能再次启动
            thread = new OrderThread();
            thread.start();
        }
    }

    /**
     * 从数据库加载数据
     *
     * @param operator 数据库操作
     * @param response 返回数据
     * @param requestInitiator 请求发起者
     */
    public synchronized <T> void load(DBOperator<T> operator, ResponseCallback<T> response, String requestInitiator) {
        DBOperatorInfo<T> info = new DBOperatorInfo<>();
        info.setOpType(OP_TYPE_LOAD);
        info.setOperator(operator);
        info.setResponse(response);
        info.setRequestInitiator(requestInitiator);
        orders.add(info);
        if (!thread.isAlive()) {
            //已结束的线程不能再次启动
            thread = new OrderThread();
            thread.start();
        }
    }

    //消耗单位
    private class OrderHandler extends Handler {
        public OrderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Load results arrive with what set to OP_TYPE_SAVE, the only value handled here.
            if (msg.what == OP_TYPE_SAVE) {
                //回调
                DBOperatorInfo info = (DBOperatorInfo) msg.obj;
                Object data = info.getData();
                if (data != null) {
                    info.getResponse().success(data, info.getRequestInitiator());
                } else {
                    // A load whose operator returned null is reported as error code 0 with the
                    // message "no cache".
                    info.getResponse().error(0, "no cache");
                }
            }
        }
    }

    //生产单位
    private class OrderThread extends Thread {
        @Override
        public void run() {
            while (true) {
                DBOperatorInfo info;
                synchronized (DBTask.this) {
                    info = orders.poll();
                    if (info == null) {
                        //队列已空，换上未启动的线程以便下次启动
                        thread = new OrderThread();
                        return;
                    }
                }
                // Operator calls run outside the lock, so save and load can keep queuing while a
                // slow operation runs.
                if (info.getOpType() == OP_TYPE_SAVE) {
                    //保存到数据库
                    info.getOperator().save2DB(info.getData());
                } else if (info.getOpType() == OP_TYPE_LOAD) {
                    //从数据库加载
                    info.setData(info.getOperator().loadFromDB());
                    //通知回调
                    Message message = Message.obtain();
                    message.what = OP_TYPE_SAVE;
                    message.obj = info;
                    handler.sendMessage(message);
                }
            }
        }
    }

}
