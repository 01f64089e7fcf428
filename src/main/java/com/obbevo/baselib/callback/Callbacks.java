/*
 * Two generic callback shapes: one receives an item, one supplies a value on demand.
 */
package com.obbevo.baselib.callback;

/**
 * 通用回调
 */
public class Callbacks {

    public interface ItemCallback<T> {
        void invoke(T item);
    }

    public interface ValueProvider<T> {
        T get();
    }
}
