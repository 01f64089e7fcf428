package net.lanvevan.baselib.db.util;

/**
 * 数据库模块
 * 将各种操作封装，可执行异步数据库操作
 */

public interface DBOperator<T> {
    //保存到数据库
    void save2DB(T entity);

    //从数据库加载
    T loadFromDB();
}
