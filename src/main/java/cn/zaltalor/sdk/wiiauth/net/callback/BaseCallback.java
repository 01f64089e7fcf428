package cn.zaltalor.sdk.wiiauth.net.callback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 封装请求成功或失败的回调基类
 *
 * @param <T> 转换的数据泛型
 */
public abstract class BaseCallback<T> {

    /**
     * 请求成功回调
     *
     * @param response 成功后返回的对象
     * @param msg      返回的消息
     * @param code     返回的code
     */
    public abstract void onSuccess(T response, String msg, int code);

    /**
     * 请求失败回调
     *
     * @param call 请求的call对象
     * @param e    回调的异常
     */
    public abstract void onFailure(Call call, Exception e);

    /**
     * 进度回调，默认不做处理
     *
     * @param progress 当前进度
     */
    public void onProgress(int progress) {
    }

    /**
     * 重试回调，默认不做处理
     *
     * @param request  当前要发起重试的request
     * @param sendTime 之前的请求次数
     */
    public void onRetry(Request request, int sendTime) {
    }
}
