/*
 * Adds dataEmpty, given a code and message, to ResultCallback's callbacks.
 */
package net.lanvevan.middlelib.cache.callback;

/**
 * 用于网络获取数据,没有数据或者数据为空时的回调
 *
 * @param <Data> api交互约定的数据类型
 */
public interface DataCallback<Data>
        extends ResultCallback<Data> {
    void dataEmpty(int code, String error);
}
