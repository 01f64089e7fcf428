/*
 * Declares a save and a load of one value of type T.
 */
package net.lanvevan.middlelib.cache;

/**
 * 本地数据源，接口定义
 *
 * @param <T>
 */
public interface LocalDataSource<T> {
    void saveDataToDB(T data);

    T getDataFromDB();
}
