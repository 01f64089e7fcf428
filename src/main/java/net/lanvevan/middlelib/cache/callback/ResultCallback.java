/*
 * Declares prepare, error and success, the callbacks a request reports through.
 */
package net.lanvevan.middlelib.cache.callback;

/**
 * 回调基类
 *
 * @param <Data> 数据类型
 */
public interface ResultCallback<Data> {
    void prepare(String initiator);

    void error(int code, String error);

    void success(Data data, String initiator);
}
