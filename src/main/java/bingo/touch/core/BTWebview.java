/*
 * A Cordova web view that remembers the last http or https page it loaded, so that page can be
 * loaded again after the bundled error page has been shown. Each load resets jsCount, which
 * reloadPage increments before reloading. The view also claims every touch event from its child
 * views.
 */
package bingo.touch.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Map;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.LOG;

public class BTWebview extends CordovaWebView {
	private String TAG = "BTWebview";

	private int jsCount;

	public static final String ERROR_HTML = "file:///android_asset/web_error/html/a.html";

	public static final String LOADING_HTML = "file:///android_asset/loading/html/loading.html";

	public String lastUrl;

	public BTWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		LOG.d(TAG, "BTWebview init()");
	}

	@Override
	public void loadUrl(String url) {
		jsCount = 0;
		super.loadUrl(url);
		// Only web URLs are remembered; asset pages such as the error and loading pages are
		// skipped, so reloadPage returns to the real page.
		if ((url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
			if (!ERROR_HTML.equals(url)) {
				lastUrl = url;
			}
		}
	}

	@Override
	public void loadUrl(String url, Map<String, String> extraHeaders) {
		jsCount = 0;
		// Unlike the single-argument form, this overload re-initializes the plugin manager before
		// loading.
		pluginManager.init();
		super.loadUrl(url, extraHeaders);
		if ((url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
			if (!ERROR_HTML.equals(url)) {
				lastUrl = url;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	public void loadError() {
		loadUrl(ERROR_HTML);
	}

	// 重新加载上次的页面
	public void reloadPage() {

		// When lastUrl is set, the loadUrl call below resets the count to 0 again; it stays
		// incremented only when there is nothing to reload.
		jsCount++;
		if (!TextUtils.isEmpty(lastUrl)) {
			loadUrl(lastUrl);
		}
	}

	public String getLastUrl() {
		return lastUrl;
	}

	public void setLastUrl(String lastUrl) {
		// Throws on a null argument because toLowerCase is called on it; non-web URLs are ignored
		// and the old value is kept.
		if ((lastUrl.toLowerCase().startsWith("http://") || lastUrl.toLowerCase().startsWith("https://"))) {
			if (!ERROR_HTML.equals(lastUrl)) {
				this.lastUrl = lastUrl;
			}
		}
	}

}
