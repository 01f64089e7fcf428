/*
 * Runs a Retrofit call under one of four read strategies (network first, cache first, network
 * only, cache only) and reports the outcome to the inherited callback as success, error or
 * dataEmpty, tagged with requestInitiator. Each response or failure handler marks the call
 * finished in TaskQueue under the initiator and call.hashCode() before using the callback. Network
 * data counts as usable only when both the body and its getData() are non-null. When needCache is
 * set, usable data goes to saveDataToDB inside an asynchronous database transaction. Codes
 * reported here are the HTTP status, 0 for a transport failure, -1 for a missing body and -2 for
 * an empty cache.
 */
package net.lanvevan.middlelib.cache.visitor;

import android.text.TextUtils;

import com.obbevo.baselib.util.log.DebugLog;

import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.db.util.DBManager;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.request.guard.TaskQueue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用于提取网络数据
 *
 * @param <Data> api交互约定的数据
 */
public abstract class InternetVisitor<Data extends ApiResponse>
        extends InternetVisitor2<Data,DataCallback<Data>> {

    /**
     * Network first, cache as fallback: a non-200 status, an empty body or a transport failure
     * each try getDataFromDB. Any of them reports success with the cached value when that value
     * holds data, through the same success callback as fresh data.
     */
    @Override
    protected void readDataNetFirst(Call<Data> call) {
        DebugLog.log("BingoInternetVisitor--优先读网络");
        call.enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                // This is marked before the callback check, so the task is marked done even when
                // no callback is attached.
                TaskQueue.getInstance().markDone(requestInitiator, call.hashCode());
                if (callback != null) {
                    // Any status but 200, including other 2xx codes such as 204, is handled as a
                    // failure; e.g. a 503 with an empty cache yields error(503, message).
                    if(response.code() != 200) {
                        Data d = getDataFromDB();
                        if (d != null && d.getData() != null) {
                            callback.success(d, requestInitiator);
                        } else {
                            callback.error(response.code(), response.message());
                        }
                        return;
                    }
                    final Data data = response.body();//读解析为Data的结果
                    // A missing body and an empty envelope are reported apart only when the cache
                    // cannot cover them: dataEmpty(-1, HTTP message) for no body, and
                    // dataEmpty(server code, server message) when getData() is null.
                    if (data == null || data.getData() == null) {//如果没有数据或数据为空，则读缓存
                        Data d = getDataFromDB();
                        if (d != null && d.getData() != null) {
                            callback.success(d, requestInitiator);
                        } else {
                            if(data == null) {
                                callback.dataEmpty(-1,response.message());
                            } else if(data.getData() == null) {
                                callback.dataEmpty(data.getCode(),data.getMessage());
                            }
                        }
                    } else {
                        //如果有数据，且数据不为空，则优先显示网络数据，同时保存数据至数据库
                        if(needCache) {
                            // The save is queued on an asynchronous session and not awaited, so it
                            // may still be running when success is delivered just below.
                            DBManager
                                    .getInstance()
                                    .getDaoSession()
                                    .startAsyncSession()
                                    .runInTx(new Runnable() {
                                        @Override
                                        public void run() {
                                            saveDataToDB(data);
                                        }
                                    });
                        }
                        callback.success(data, requestInitiator);
                    }
                }

            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                // Transport failures, e.g. no connection, also fall back to the cache and
                // otherwise report error with code 0.
                TaskQueue.getInstance().markDone(requestInitiator, call.hashCode());
                if (callback != null) {
                    Data d = getDataFromDB();
                    if (d != null && d.getData() != null) {
                        callback.success(d, requestInitiator);
                    } else {
                        callback.error(0, t.getMessage());
                    }
                }
                // Only non-null throwables with a non-empty message are logged.
                if (t != null && !TextUtils.isEmpty(t.getMessage())) {
                    DebugLog.error(t.getMessage());
                }
            }
        });
    }

    /**
     * Cache first: a cached value with data is delivered and the call is marked done without being
     * enqueued, so no request goes out. Otherwise the network is tried.
     */
    @Override
    protected void readDataCacheFirst(final Call<Data> call) {
        DebugLog.log("BingoInternetVisitor--优先读缓存");
        if(callback != null) {
            Data data = getDataFromDB();
            if(data != null && data.getData() != null) {
                TaskQueue.getInstance().markDone(requestInitiator, call.hashCode());
                callback.success(data, requestInitiator);
            } else {
                call.enqueue(new Callback<Data>(){
                    @Override
                    public void onResponse(Call<Data> call, Response<Data> response) {
                        TaskQueue.getInstance().markDone(requestInitiator, call.hashCode());
                        if (callback != null) {
                            // No cache retry in this branch, because the cache was already found
                            // empty before the request was sent.
                            if(response.code() != 200) {
                                callback.error(response.code(), response.message());
                                return;
                            }
                            final Data data = response.body();//读解析为Data的结果
                            // Same scheme as above: -1 with the HTTP message for a missing body,
                            // the server's code and message for a null getData().
                            if (data == null || data.getData() == null) {
                                if(data == null) {
                                    callback.dataEmpty(-1,response.message());
                                } else if(data.getData() == null) {
                                    callback.dataEmpty(data.getCode(),data.getMessage());
                                }
                            } else {
                                //如果有数据，且数据不为空，则优先显示网络数据，同时保存数据至数据库
                                if(needCache) {
                                    // Fresh data is stored only when needCache is set, and the
                                    // transaction is not awaited before success is reported.
                                    DBManager
                                            .getInstance()
                                            .getDaoSession()
                                            .startAsyncSession()
                                            .runInTx(new Runnable() {
                                                @Override
                                                public void run() {
                                                    saveDataToDB(data);
                                                }
                                            });
                                }
                                callback.success(data, requestInitiator);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Data> call, Throwable t) {
                        TaskQueue.getInstance().markDone(requestInitiator, call.hashCode());
                        if(callback != null) {
                            callback.error(0, t.getMessage());
                        }
                        DebugLog.error(t.getMessage());
                    }
                });
            }


        }
    }

    /**
     * Network only: the success path matches network first, but every bad status, empty body and
     * transport failure is reported directly, with no getDataFromDB call.
     */
    @Override
    protected void readDataNetOnly(Call<Data> call) {
        DebugLog.log("BingoInternetVisitor--只读网络");
        call.enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                TaskQueue.getInstance().markDone(requestInitiator, call.hashCode());
                if (callback != null) {
                    if(response.code() != 200) {
                        callback.error(response.code(), response.message());
                        return;
                    }
                    final Data data = response.body();//读解析为Data的结果
                    if (data == null || data.getData() == null) {
                        if(data == null) {
                            callback.dataEmpty(-1,response.message());
                        } else if(data.getData() == null) {
                            callback.dataEmpty(data.getCode(),data.getMessage());
                        }
                    } else {
                        //如果有数据，且数据不为空，则优先显示网络数据，同时保存数据至数据库
                        if(needCache) {
                            DBManager
                                    .getInstance()
                                    .getDaoSession()
                                    .startAsyncSession()
                                    .runInTx(new Runnable() {
                                        @Override
                                        public void run() {
                                            saveDataToDB(data);
                                        }
                                    });
                        }
                        callback.success(data, requestInitiator);
                    }
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                TaskQueue.getInstance().markDone(requestInitiator, call.hashCode());
                if(callback != null) {
                    callback.error(0, t.getMessage());
                }
                if (t != null && !TextUtils.isEmpty(t.getMessage())) {
                    DebugLog.error(t.getMessage());
                }
            }
        });
    }

    /**
     * Cache only: the call is never enqueued, only marked done at once, and an empty cache is
     * reported as dataEmpty(-2, cache data is empty).
     */
    @Override
    protected void readDataCacheOnly(Call<Data> call) {
        DebugLog.log("BingoInternetVisitor--只读缓存");
        // This is marked before the callback check, so it happens even with no callback set.
        TaskQueue.getInstance().markDone(requestInitiator, call.hashCode());
        if(callback != null) {
            Data data = getDataFromDB();
            if(data != null && data.getData() != null) {
                callback.success(data, requestInitiator);
            }  else {
                callback.dataEmpty(-2,"cache data is empty");
            }

        }

    }
}
