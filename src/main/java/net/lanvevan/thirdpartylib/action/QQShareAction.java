/*
 * Shares a web page with a QQ friend through the Tencent API object that TencentManager holds.
 * shareWebPage first marks the pending third-party action as a share in ThirdPartyManager. It then
 * passes the Bundle from buildParams, with the caller's listener, to shareToQQ. Subclasses keep
 * the same fields and Bundle and change only the share call.
 */
package net.lanvevan.thirdpartylib.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;

import net.lanvevan.thirdpartylib.manager.ThirdPartyManager;
import net.lanvevan.thirdpartylib.manager.TencentManager;

/**
 * 分享给 QQ 好友
 */
public class QQShareAction {
	/**
	 * Both fields are protected so subclasses can send their own share call with the same activity
	 * and listener.
	 */
	protected Activity activity;
	protected IUiListener listener;

	public QQShareAction(Activity activity, IUiListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * 分享网页
	 *
	 * @param imageUrl 缩略图地址
	 * @param appName  返回按钮处显示的应用名
	 */
	public void shareWebPage(String title, String description, Bitmap thumb, String imageUrl, String url, String appName) {
		ThirdPartyManager.setActionType(ThirdPartyManager.ACTION_TYPE_SHARE);
		TencentManager.getInstance().getApi().shareToQQ(activity, buildParams(title, description, imageUrl, url, appName), listener);
	}

	/**
	 * The thumb Bitmap given to shareWebPage is not placed in the Bundle. Only imageUrl goes in as
	 * the thumbnail, so callers must supply a URL to get a picture.
	 */
	protected Bundle buildParams(String title, String description, String imageUrl, String url, String appName) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("targetUrl", url);
		params.putString("imageUrl", imageUrl);
		params.putString("appName", appName);
		return params;
	}
}
