/*
 * Scans a list from its end and returns the index of the last item that the subclass's matches
 * accepts. It returns -1 when none match or the list is empty.
 */
package com.obbevo.baselib.util;

import java.util.List;

/**
 * 断言查找类
 *
 */
public abstract class PredicateFinder<T> {

    private List<T> items;

    public PredicateFinder(List<T> items) {
        this.items = items;
    }

    public int findLastIndex() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (matches(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public abstract boolean matches(T item);
}
