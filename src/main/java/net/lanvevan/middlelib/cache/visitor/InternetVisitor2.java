/*
 * Configures a shared Retrofit client and dispatches calls to abstract read strategies that
 * subclasses implement. The constructor fills shared static URLs and signing values from AppConfig
 * and sets per-instance defaults. Setters then adjust the options, and init() turns them into an
 * OkHttp client with interceptors and a Retrofit instance stored in a static field. call() records
 * the call in the static callList and in TaskQueue as pending, sends callback.prepare to the main
 * thread, and hands the call to the read method chosen by readMode. cancle and cancleAll later
 * cancel entries from callList by requestInitiator tag or all together.
 */
package net.lanvevan.middlelib.cache.visitor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import com.obbevo.baselib.config.AppConfig;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.crypto.CryptoUtils;
import net.lanvevan.middlelib.cache.LocalDataSource;
import net.lanvevan.middlelib.cache.callback.ResultCallback;
import net.lanvevan.middlelib.converter.GsonConverterFactory2;
import net.lanvevan.middlelib.interceptor.HeaderInterceptor;
import net.lanvevan.middlelib.interceptor.ReLoginInterceptor;
import net.lanvevan.middlelib.interceptor.RetryInterceptor;
import net.lanvevan.middlelib.interceptor.SignatureInterceptor;
import net.lanvevan.middlelib.model.CallHolder;
import net.lanvevan.middlelib.request.guard.TaskQueue;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * 泛型　<Data> 为上传或下载的数据类型，<RA> 为结果回调类型
 */
public abstract class InternetVisitor2<Data, RA extends ResultCallback<Data>> implements LocalDataSource<Data> {

    /**
     * Values for requestType; in init each one picks which base URL Retrofit uses.
     */
    public static final int REQUEST_TYPE_DEFAULT = 0;
    public static final int REQUEST_TYPE_FREE = 1;
    public static final int REQUEST_TYPE_SSO = 2;
    public static final int REQUEST_TYPE_EXTRA = 3;
    public static final int REQUEST_TYPE_LOG = 4;

    /**
     * Values for readMode; call() maps each one to one of the four abstract read methods.
     */
    public static final int READ_MODE_NET_FIRST = 0;//优先读网络
    public static final int READ_MODE_CACHE_FIRST = 1;//优先读缓存，但缓存为空时，读网络
    public static final int READ_MODE_NET_ONLY =2;//只读网络
    public static final int READ_MODE_CACHE_ONLY=3;//只读缓存
    /**
     * call() routes this value to readDataNetFirst, the same as READ_MODE_NET_FIRST.
     */
    @Deprecated
    public static final int READ_MODE_AUTO =4;

    public static final String REQUEST_INITIATOR_DEFAULT = "default";
    public static final int RESPONSE_TYPE_DEFAULT = 0;
    public static final int RESPONSE_TYPE_STRING = 1;

    /**
     * These statics are reassigned by every constructor call, so all instances share the values
     * set by the most recent construction.
     */
    protected static String WEB_BASE_WITHOUT_AUTH_URL;
    protected static String WEB_BASE_EXTRA_URL;
    protected static String WEB_BASE_SSO;
    protected static String WEB_BASE_LOG;
    public static String WEB_FILEPATH_DOWNLOAD;
    public static String WEB_FILEPATH_UPLOAD;
    /**
     * 新闻图片的URL
     */
    public static String WEB_NEWS_PICTURE_URL;

    /**
     * Static, so each init() replaces the client that getRetrofit returns for every visitor.
     */
    protected static Retrofit retrofit;


    protected static String SIGNATURE_CLIENT_ID;
    protected static String SIGNATURE_TOKEN;
    /**
     * timeStamp and nonce are generated per construction and passed to SignatureInterceptor in
     * init, so one built client reuses the same pair for all its requests.
     */
    protected static String timeStamp;
    protected static String nonce;

    /**
     * Shared registry of in-flight calls across all instances, tagged by requestInitiator, used by
     * the cancel methods.
     */
    protected static List<CallHolder> callList;
    /**
     * 是否需要重试,retry time
     */
    protected int retryTime;
    /**
     * 是否需要缓存
     */
    protected boolean needCache;
    /**
     * 是否需要加解密
     */
    protected boolean needEncrypt;
    /**
     * 读取模式 network first or cache first
     */
    protected int readMode;
    /**
     * 发起人标志，用于在异步获取数据时添加参数 requestInitiator 用于判断是哪个界面发起的请求
     */
    protected String requestInitiator;
    /**
     * 是否添加 X-Requested-With 请求头
     */
    protected boolean needX_REQUESTED_WITH;

    /**
     * 地址类型（默认，自定义 baseUrl，SSO，扩展，日志）
     */
    protected int requestType;

    /**
     * 返回结果的解析方式 （json,string）
     */
    protected int responseType;

    // 用于接收数据
    protected RA callback;

    protected boolean needToken;

    /**
     * URL baseUrl
     */
    protected String baseUrl;

    protected boolean needClearCookie;

    /**
     * Seconds, applied in init to the write, read and connect timeouts alike.
     */
    protected int timeout;

    /**
     * Subclasses override defaults through setters after construction and before init().
     */
    public InternetVisitor2() {
        WEB_BASE_WITHOUT_AUTH_URL = AppConfig.getWebService() + "/";
        WEB_BASE_EXTRA_URL = AppConfig.getWebExtra() + "/";
        WEB_BASE_SSO = AppConfig.getPublicSso() + "/";
        WEB_BASE_LOG = AppConfig.getLogUrl() + "/";

        WEB_FILEPATH_DOWNLOAD = WEB_BASE_WITHOUT_AUTH_URL + "component/upload.do?action=download&filepath=";
        WEB_FILEPATH_UPLOAD = WEB_BASE_WITHOUT_AUTH_URL+"component/upload.do";
        WEB_NEWS_PICTURE_URL = AppConfig.getInstance().getString("newsPicture");

        SIGNATURE_CLIENT_ID = AppConfig.getSignatureClientId();
        SIGNATURE_TOKEN = AppConfig.getSignatureToken();
        timeStamp = String.valueOf(System.currentTimeMillis());
        nonce = CryptoUtils.randomString(8);

        // Created only once, so calls registered by earlier instances stay in the list.
        if (callList == null) {
            callList = new ArrayList<>();
        }
        //设置默认值
        readMode = READ_MODE_NET_FIRST;
        retryTime = 3;
        requestType = REQUEST_TYPE_DEFAULT;
        responseType = RESPONSE_TYPE_DEFAULT;
        needCache = true;
        needEncrypt = true;
        requestInitiator = REQUEST_INITIATOR_DEFAULT;
        needX_REQUESTED_WITH = true;
        needToken = true;
        timeout = 60;
    }

    /**
     * 调用初始化，所有参数赋值结束后，调用好进行初始化
     */
    public final void init() {

        /**
         * http拦截器
         */
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Signing is added only when needEncrypt is true; with it, the signature interceptor comes
        // before the header, retry and re-login interceptors, which are always added in that
        // order.
        if (needEncrypt) {
            builder.addInterceptor(new SignatureInterceptor(SIGNATURE_CLIENT_ID, SIGNATURE_TOKEN, timeStamp, nonce));
        }
        builder.writeTimeout(timeout, TimeUnit.SECONDS);
        builder.readTimeout(timeout, TimeUnit.SECONDS);
        builder.connectTimeout(timeout, TimeUnit.SECONDS);


        HeaderInterceptor headerInterceptor = new HeaderInterceptor(needX_REQUESTED_WITH, needToken);
        builder.addInterceptor(headerInterceptor);
        RetryInterceptor retryInterceptor = new RetryInterceptor(retryTime);
        builder.addInterceptor(retryInterceptor);

        //需重新登录
        ReLoginInterceptor reLoginInterceptor = new ReLoginInterceptor();
        builder.addInterceptor(reLoginInterceptor);


        boolean needClearCookie=this.needClearCookie;
        /**
         * retrofit builder
         */
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(builder.build());
        // A requestType outside 0–4 sets no base URL, and Retrofit's build() then throws
        // IllegalStateException for the missing URL.
        switch (this.requestType) {
            case REQUEST_TYPE_DEFAULT:
                retrofitBuilder.baseUrl(WEB_BASE_WITHOUT_AUTH_URL);
                break;
            // With an empty baseUrl nothing is set here, which leads to the same build failure as
            // an unknown requestType.
            case REQUEST_TYPE_FREE:
                if (!TextUtils.isEmpty(this.baseUrl)) {
                    retrofitBuilder.baseUrl(this.baseUrl);
                }
                break;
            case REQUEST_TYPE_SSO:
                retrofitBuilder.baseUrl(WEB_BASE_SSO);
                break;
            case REQUEST_TYPE_EXTRA:
                retrofitBuilder.baseUrl(WEB_BASE_EXTRA_URL);
                break;
            case REQUEST_TYPE_LOG:
                retrofitBuilder.baseUrl(WEB_BASE_LOG);
                break;
        }
        retrofitBuilder.addConverterFactory(GsonConverterFactory2.create());

        // Must run before a Call is created from getRetrofit(), since the calls passed to call()
        // come from this instance.
        retrofit = retrofitBuilder.build();
    }


    /**
     * 调用方法
     */
    public void call(Call<Data> call, RA callback, Class... dataClses) {
        // The callback field is per instance, so a second call() on the same visitor redirects
        // results of the first call's later callbacks too.
        this.callback = callback;
        CallHolder holder = new CallHolder();
        holder.setCall(call);
        holder.setTag(requestInitiator);
        // Registration happens before any read strategy runs, so cancle(tag) can reach the call
        // even while it is still in progress.
        callList.add(holder);
        // Paired with markDone in each read strategy, keyed by the same initiator and hash code.
        TaskQueue.getInstance().addPending(requestInitiator, call.hashCode());

        //设置开始
        if(callback!=null){
            // prepare always runs on the main thread: directly when already there, otherwise
            // posted through a main-looper Handler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.prepare(requestInitiator);
            } else {
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Reads the callback field at the time the message is handled, not the
                    // argument passed to call().
                    InternetVisitor2.this.callback.prepare(requestInitiator);
                }
            }.sendEmptyMessage(1);
            }
        }


        // Stored for subclasses before dispatch so the read strategies can see it.
        this.dataClses = dataClses;
        // A readMode outside 0–4 matches no case, so no read runs and the TaskQueue entry stays
        // pending.
        switch (readMode) {
            case READ_MODE_AUTO:
                readDataNetFirst(call);
                break;
            case READ_MODE_NET_FIRST:
                readDataNetFirst(call);
                break;
            case READ_MODE_CACHE_FIRST:
                readDataCacheFirst(call);
                break;
            case READ_MODE_NET_ONLY:
                readDataNetOnly(call);
                break;

            case READ_MODE_CACHE_ONLY:
                readDataCacheOnly(call);
        }

    }

    protected abstract void readDataNetFirst(Call<Data> call);

    protected abstract void readDataCacheFirst(Call<Data> call);

    protected abstract void readDataNetOnly(Call<Data> call);

    protected abstract void readDataCacheOnly(Call<Data> call);

    /**
     * 取消某发起者(ui页面)的所有请求
     */
    public static void cancle(String tag) {
        // Removes every holder whose tag equals the given one; the call is cancelled first unless
        // it already was.
        if (callList != null && !callList.isEmpty()) {
            for (int i = 0; i < callList.size(); i++) {
                CallHolder holder = callList.get(i);
                if ((holder.getTag()).equals(tag)) {
                    Call<?> call = holder.getCall();
                    if (!call.isCanceled()) {
                        call.cancel();
                        DebugLog.log("cancel call " + call.toString());
                    } else {
                        DebugLog.log(call.toString() + "cancel alreadly");
                    }
                    // Stepping i back after remove keeps the next element from being skipped: with
                    // [A, B, A] and tag A, index 0 is removed, i returns to 0 for B, then the
                    // second A is found at index 1.
                    callList.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * 取消所有的请求
     */
    public static void cancleAll() {
        // All calls are cancelled while iterating, and the list is cleared only once at the end,
        // so no index shifting occurs.
        if (callList != null && !callList.isEmpty()) {
            for (int i = 0; i < callList.size(); i++) {
                CallHolder holder = callList.get(i);
                Call<?> call = holder.getCall();
                if (!call.isCanceled()) {
                    call.cancel();
                    DebugLog.log("cancel call " + call.toString());
                } else {
                    DebugLog.log(call.toString() + "cancel alreadly");
                }
            }
            callList.clear();
        }
    }

    public static List<CallHolder> getCallList() {
        return callList;
    }

    public static Retrofit getRetrofit() {
        return retrofit;
    }


    /**
     * Classes passed to call(); kept for subclass read strategies.
     */
    protected Class[] dataClses;

    public int getReadMode() {
        return readMode;
    }

    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }

    public int getRetryTime() {
        return retryTime;
    }

    /**
     * retryTime, needEncrypt, timeout, requestType, baseUrl and the header flags are read only by
     * init(), so changing them afterwards has no effect until init() runs again.
     */
    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    public String getRequestInitiator() {
        return requestInitiator;
    }

    /**
     * Also used as the tag for cancle and as the TaskQueue key, so it should be set before call().
     */
    public void setRequestInitiator(String requestInitiator) {
        this.requestInitiator = requestInitiator;
    }


    public boolean isNeedX_REQUESTED_WITH() {
        return needX_REQUESTED_WITH;
    }

    public void setNeedX_REQUESTED_WITH(boolean needX_REQUESTED_WITH) {
        this.needX_REQUESTED_WITH = needX_REQUESTED_WITH;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getResponseType() {
        return responseType;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }

    public boolean isNeedEncrypt() {
        return needEncrypt;
    }

    public void setNeedEncrypt(boolean needEncrypt) {
        this.needEncrypt = needEncrypt;
    }

    public boolean isNeedToken() {
        return needToken;
    }

    public void setNeedToken(boolean needToken) {
        this.needToken = needToken;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }


    /**
     * Built from the default service URL, which holds a value only after at least one visitor has
     * been constructed.
     */
    public static String getShareImgUrl() {

        return WEB_BASE_WITHOUT_AUTH_URL+"modules/share/images/app_icon.png";
    }

    public boolean isNeedClearCookie() {
        return needClearCookie;
    }

    public void setNeedClearCookie(boolean needClearCookie) {
        this.needClearCookie = needClearCookie;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
