package net.lanvevan.middlelib.view.draggridview;

import android.widget.BaseAdapter;

public abstract class DragGridAdapter<T> extends BaseAdapter {

    /**
     * 通知数据改变
     * @param fromIndex
     * @param toIndex
     */
    public abstract void swapItems(int fromIndex, int toIndex);
    public abstract void hideItem(int position);
    public abstract void endDrag();
    public abstract void clearHiddenItem();
}
