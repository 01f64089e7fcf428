package net.lanvevan.middlelib.cache.callback;

/**
 * 自定义数据类型的回调接口
 *
 * @param <Data> 数据类型
 */
public interface SimpleDataCallback<Data>
        extends ResultCallback<Data> {

}
