/*
 * Fetches one piece of data through a Retrofit call and backs it with a local database copy,
 * following one of four read strategies. The base class picks the strategy in call(). Each
 * strategy combines the network response with getDataFromDB and saveDataToDB in its own order.
 * Before reporting, every branch that reaches the callback first marks the call done in TaskQueue
 * under requestInitiator and call.hashCode(), which closes the pending entry that call() opened. A
 * 200 response with a body is written back to the database when needCache is set, and the result
 * goes to callback.success or callback.error.
 */
package net.lanvevan.middlelib.cache.visitor;

import android.text.TextUtils;

import com.obbevo.baselib.util.log.DebugLog;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.middlelib.db.util.DBManager;
import net.lanvevan.middlelib.request.guard.TaskQueue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 带数据库缓存的网络访问器
 */
public abstract class DatabaseVisitor<Data> extends InternetVisitor2<Data, SimpleDataCallback<Data>> {
    @Override
    protected void readDataNetFirst(Call<Data> call) {
        DebugLog.log("BingoInternetVisitor--优先读网络");
        // Network is tried first; the database copy only stands in when the network gives nothing
        // usable.
        call.enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                // The request is finished whatever the outcome, so the pending entry is closed
                // before the callback logic runs.
                TaskQueue.getInstance().markDone(requestInitiator, call.hashCode());
                if (callback != null) {
                    // Only exactly 200 counts as success, so a 201 or 204 also falls back to the
                    // database copy, and the HTTP code reaches the caller only when no copy
                    // exists.
                    if (response.code() != 200) {
                        Data data = getDataFromDB();
                        if (data != null) {
                            callback.success(data,requestInitiator);
                        } else {
                            callback.error(response.code(), response.message());
                        }
                    } else {
                        Data data = response.body();
                        if(data!=null) {
                            if (needCache) {
                                // The write is queued in a transaction on an async session, so
                                // success is reported without waiting for the database write.
                                DBManager.getInstance().getDaoSession().startAsyncSession().runInTx(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveDataToDB(data);
                                    }
                                });
                            }
                            callback.success(data, requestInitiator);
                        }else {
                            // A 200 with an empty body is handled like a failure: the stored copy
                            // is served if present, otherwise error code -2.
                            Data dbData = getDataFromDB();
                            if (dbData != null) {
                                callback.success(dbData,requestInitiator);
                            } else {
                                callback.error(-2, null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                // Transport failures close the pending entry the same way as responses do.
                TaskQueue.getInstance().markDone(requestInitiator, call.hashCode());
                // If a stored copy exists it is returned as a success, so the caller cannot tell
                // it apart from fresh data.
                if (callback != null) {
                    //如果请求失败，则返回数据库的数据
                    Data data = getDataFromDB();
                    if (data != null) {
                        callback.success(data,requestInitiator);
                    } else {
                        // -2 with the throwable's message (null when no throwable) means no
                        // network data and no cached data.
                        callback.error(-2, t == null ? null : t.getMessage());
                    }
                }
                if (t != null && !TextUtils.isEmpty(t.getMessage())) {
                    DebugLog.error(t.getMessage());
                }
            }
        });
    }

    @Override
    protected void readDataCacheFirst(Call<Data> call) {
        DebugLog.log("BingoInternetVisitor--优先读缓存");

        // The database is read synchronously on the calling thread; the network is used only when
        // it returns null.
        if (callback != null) {
            Data data = getDataFromDB();
            if (data != null) {
                // A cache hit never enqueues the call, so it is marked done here instead of in a
                // Retrofit callback.
                TaskQueue.getInstance().markDone(requestInitiator, call.hashCode());
                callback.success(data,requestInitiator);
            } else {
                call.enqueue(new Callback<Data>() {
                    @Override
                    public void onResponse(Call<Data> call, Response<Data> response) {
                        TaskQueue.getInstance().markDone(requestInitiator, call.hashCode());
                        if (callback != null) {
                            if (response.code() != 200) {
                                // Unlike net-first, a non-200 reply is not replaced by cached
                                // data, because the cache was already found empty.
                                callback.error(response.code(), response.message());
                            } else {
                                Data data = response.body();
                                if (data != null) {
                                    if (needCache) {
                                        DBManager.getInstance().getDaoSession().startAsyncSession().runInTx(new Runnable() {
                                            @Override
                                            public void run() {
                                                saveDataToDB(data);
                                            }
                                        });
                                    }
                                    callback.success(data, requestInitiator);
                                }else {
                                    // Error code -1 means a 200 reply arrived without a body.
                                    callback.error(-1,null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Data> call, Throwable t) {
                        TaskQueue.getInstance().markDone(requestInitiator, call.hashCode());
                        if (callback != null) {
                            // Network failure in this mode is reported with code 0.
                            callback.error(0, t.getMessage());
                        }
                        DebugLog.error(t.getMessage());
                    }
                });
            }
        }

    }

    @Override
    protected void readDataNetOnly(Call<Data> call) {
        DebugLog.log("BingoInternetVisitor--只读网络");
        // The database is never read here, though a successful body is still saved when needCache
        // is true.
        call.enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                TaskQueue.getInstance().markDone(requestInitiator, call.hashCode());
                if (callback != null) {
                    if (response.code() != 200) {
                        callback.error(response.code(), response.message());
                    } else {
                        Data data = response.body();
                        if (data != null) {
                            if (needCache) {
                                DBManager.getInstance().getDaoSession().startAsyncSession().runInTx(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveDataToDB(data);
                                    }
                                });
                            }
                            callback.success(data,requestInitiator);
                        }else {
                            // An empty 200 body and a transport failure both report -1, and only
                            // the message tells them apart.
                            callback.error(-1,null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                TaskQueue.getInstance().markDone(requestInitiator, call.hashCode());
                if (callback != null) {
                    callback.error(-1, t.getMessage());
                }
                if(!TextUtils.isEmpty(t.getMessage())){
                    DebugLog.error(t.getMessage());
                }
            }
        });


    }

    @Override
    protected void readDataCacheOnly(Call<Data> call) {
        DebugLog.log("BingoInternetVisitor--只读缓存");
        // No network call is enqueued, so the entry is marked done immediately.
        TaskQueue.getInstance().markDone(requestInitiator, call.hashCode());
        if(callback!=null){
            Data data = getDataFromDB();
            if(data!=null){
                callback.success(data,requestInitiator);
            }else {
                // -2 matches the code used elsewhere for a missing cached copy.
                callback.error(-2,"cache data is empty");
            }
        }
    }
}
