/*
 * Shares a web page to QQ Zone instead of to a friend. It reuses the parent's activity, listener
 * and buildParams Bundle unchanged, and overrides shareWebPage only to call shareToQzone after
 * marking the action type as a share.
 */
package net.lanvevan.thirdpartylib.action;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.tauth.IUiListener;

import net.lanvevan.thirdpartylib.manager.ThirdPartyManager;
import net.lanvevan.thirdpartylib.manager.TencentManager;

/**
 * 分享到 QQ 空间
 */
public class QQZoneShareAction extends QQShareAction {

	public QQZoneShareAction(Activity activity, IUiListener listener) {
		super(activity, listener);
	}

	@Override
	public void shareWebPage(String title, String description, Bitmap thumb, String imageUrl, String url, String appName) {
		ThirdPartyManager.setActionType(ThirdPartyManager.ACTION_TYPE_SHARE);
		TencentManager.getInstance().getApi().shareToQzone(activity, buildParams(title, description, imageUrl, url, appName), listener);
	}
}
