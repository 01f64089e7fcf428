/*
 * Contract that DragGridView calls during a drag: startEditing on long press, moveItem after each
 * reorder animation, then onDragComplete and stopEditing on release.
 */
package net.lanvevan.middlelib.view.draggridview;

import android.widget.BaseAdapter;

public abstract class DragGridAdapter<T> extends BaseAdapter {

    /**
     * 通知数据改变
     * @param fromIndex
     * @param toIndex
     */
    public abstract void moveItem(int fromIndex, int toIndex);
    public abstract void startEditing(int position);
    public abstract void onDragComplete();
    public abstract void stopEditing();
}
