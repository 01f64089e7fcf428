/*
 * Intercepts tel: URLs and shows a confirmation dialog over the current activity; only its OK
 * button places the call, to the number taken after the colon.
 */
package bingo.touch.browser.handler.jmupHandler;

import android.webkit.WebView;

import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.phone.PhoneUtils;

import net.lanvevan.middlelib.view.dialog.AppDialog;

/**
 * call hardware
 */
public class CallHardwareHandler extends UrlJumpHandler {
	@Override
	public boolean handle(WebView view, String url) {
		if (url.startsWith("tel:")) {
			// For example, "tel:10086" splits into ["tel", "10086"]. A bare "tel:" yields a single
			// element because trailing empty strings are dropped, so no dialog is shown but true
			// is still returned.
			final String[] arr = url.split(":");
			if (arr != null && arr.length > 1) {
				AppDialog dialog = new AppDialog.AppDialogBuilder(ActivityStack.currentActivity)
						.setTitle("拨号").setMessage(arr[1])
						.setListener(new AppDialog.AppDialogListener() {
							@Override
							public void onOkClick(String text) {
								PhoneUtils.call(ActivityStack.currentActivity, arr[1]);
							}

							@Override
							public void onCancelClick() {

							}

							@Override
							public void onDismiss() {

							}
						}).setOkText("拨号").setCancelText("取消").build();
				dialog.show();
			}
			// Every tel: URL is consumed here, whether or not a dialog was shown.
			return true;
		}
		return false;
	}
}
