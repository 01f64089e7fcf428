/*
 * Single-method callback that hands one result value to its listener.
 */
package cn.zaltalor.sdk.wiiauth.callback;

/**
 * 回调单个结果值
 */
public interface ResultCallback<T> {
    void onResult(T arg);
}
