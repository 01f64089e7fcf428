/*
 * ActionSheet subclass whose private helpers show sheets of one, two or three items with blank
 * labels. Each helper wraps the given ItemSelectListener in a callback that forwards the tapped
 * item's zero-based index, and a null listener just means nothing is notified. onlyRefresh and
 * commonNoShare build the same two-item sheet. All helpers go through show, so each sheet also has
 * the cancel button and no hidden items.
 */
package com.obbevo.baselib.view.sheet;

import android.content.Context;
import android.util.AttributeSet;

import com.obbevo.baselib.callback.Callbacks;

public class CommonActionSheet extends ActionSheet {

    public CommonActionSheet(Context context) {
        super(context);
    }

    public CommonActionSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonActionSheet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void onlyRefresh(final ItemSelectListener listener){
        show(new String[]{"",""},new Callbacks.ItemCallback<Integer>() {
            @Override
            public void invoke(Integer integer) {
                // ActionSheet's item click has already called dismiss before this callback, so
                // dismiss runs a second time here. The parent check in dismiss keeps the window
                // from being removed twice.
                dismiss();
                if(listener!=null)
                    listener.onSelect(integer);
            }
        });
    }
    private void onlyRefreshNoShare(final ItemSelectListener listener){
        // Shows a single item, so the listener can only ever receive 0.
        show(new String[]{""},new Callbacks.ItemCallback<Integer>() {
            @Override
            public void invoke(Integer integer) {
                dismiss();
                if(listener!=null)
                    listener.onSelect(integer);
            }
        });
    }
    private void common(final ItemSelectListener listener){
        // Shows three items, so the listener receives 0, 1 or 2.
        show(new String[]{"","",""},new Callbacks.ItemCallback<Integer>() {
            @Override
            public void invoke(Integer integer) {
                dismiss();
                if(listener!=null)
                    listener.onSelect(integer);
            }
        });
    }
    private void commonNoShare(final ItemSelectListener listener){
        show(new String[]{"",""},new Callbacks.ItemCallback<Integer>() {
            @Override
            public void invoke(Integer integer) {
                dismiss();
                if(listener!=null)
                    listener.onSelect(integer);
            }
        });
    }
    /**
     * onSelect receives the zero-based index of the tapped item, unboxed from the sheet's Integer
     * callback.
     */
    public interface ItemSelectListener{
        void onSelect(int whichone);
    }
}
