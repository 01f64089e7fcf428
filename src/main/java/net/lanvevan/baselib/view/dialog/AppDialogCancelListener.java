/*
 * Adapts an AppDialogListener to the platform's cancel callback: cancelling the dialog calls the
 * listener's onDismiss, and a null listener makes the callback do nothing.
 */
package net.lanvevan.baselib.view.dialog;

import android.content.DialogInterface;

/**
 * dialog被取消时回调 onDismiss
 */
final class AppDialogCancelListener implements android.content.DialogInterface.OnCancelListener {
    final net.lanvevan.middlelib.view.dialog.AppDialog.AppDialogListener listener;
    
        AppDialogCancelListener(net.lanvevan.middlelib.view.dialog.AppDialog.AppDialogListener listener) {
        this.listener = listener;
    }
        
        @Override
        public void onCancel(DialogInterface dialog) {
            if(listener != null) {
                listener.onDismiss();
            }
            
        }

    }
