package net.lanvevan.middlelib.db.util;

/**
 *<pre>
 *     desc   :DB 操作器回调
 *</pre>
 */
public interface DBOperator<T> {

    /**
     * 保存 db
     * @param t 要保存的数据
     */
    void save2DB(T t);

    /**
     * 加载 db
     * @return 加载的数据
     */
    T loadFromDB();
}
