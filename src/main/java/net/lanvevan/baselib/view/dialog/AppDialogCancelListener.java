package net.lanvevan.baselib.view.dialog;

import android.content.DialogInterface;

/**
 * dialog被取消时回调 onDismiss
 */
final class AppDialogCancelListener implements android.content.DialogInterface.OnCancelListener {
    final net.lanvevan.baselib.view.dialog.AppDialog.ClickListener listener;
    
        AppDialogCancelListener(AppDialog.ClickListener listener) {
        this.listener = listener;
    }
        
        @Override
        public void onCancel(DialogInterface dialog) {
            if(listener != null) {
                listener.onDismiss();
            }
            
        }

    }
