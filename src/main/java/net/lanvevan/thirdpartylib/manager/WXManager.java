/*
 * Keeps one lazily created manager for the WeChat SDK: setWxAppId stores the id, init creates and
 * registers the IWXAPI with it, and the share actions send requests through getApi. handleResult
 * turns a WeChat response into a broadcast for the app's own package, choosing share or login from
 * the last action type set.
 */
package net.lanvevan.thirdpartylib.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.lanvevan.thirdpartylib.ThirdPartLibConstant;

public class WXManager extends ThirdPartyManager {

	/**
	 * Separate from TencentManager's field of the same name, so each subclass keeps its own
	 * singleton.
	 */
	protected static ThirdPartyManager thirdPartyManager;
	private IWXAPI wxApi;
	private String wxAppId;

	public static WXManager getInstance() {
		if (thirdPartyManager == null) {
			thirdPartyManager = new WXManager();
		}
		return (WXManager) thirdPartyManager;
	}

	@Override
	public void init(Context context) {
		this.context = context;
		wxApi = WXAPIFactory.createWXAPI(context, getWxAppId());
		wxApi.registerApp(getWxAppId());
	}

	@Override
	public void handleResult(Context context, Object result) {
		if (result == null) {
			return;
		}
		Bundle bundle = new Bundle();
		// The share action constructors set the shared static actionType to ACTION_TYPE_SHARE, so
		// result is cast to BaseResp in that case.
		switch (actionType) {
		case ACTION_TYPE_SHARE:
			BaseResp baseResp = (BaseResp) result;

			Intent intent = new Intent(ThirdPartLibConstant.ACTION_SHARE_RESULT);
			intent.putExtra("_from", "wx");
			baseResp.toBundle(bundle);
			intent.putExtras(bundle);
			// setPackage limits delivery to receivers in this app.
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
			break;
		case ACTION_TYPE_LOGIN:
			SendAuth.Resp loginResp = (SendAuth.Resp) result;
			Intent wx_loginIntent = new Intent(ThirdPartLibConstant.ACTION_LOGIN_RESULT);
			wx_loginIntent.putExtra("_from", "wx");
			loginResp.toBundle(bundle);
			wx_loginIntent.putExtras(bundle);
			wx_loginIntent.setPackage(context.getPackageName());
			context.sendBroadcast(wx_loginIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public IWXAPI getApi() {
		return wxApi;
	}

	/**
	 * @return the wxAppId
	 */
	public String getWxAppId() {
		return wxAppId;
	}

	/**
	 * @param wxAppId
	 *            the wxAppId to set
	 */
	public WXManager setWxAppId(String wxAppId) {
		this.wxAppId = wxAppId;
		return this;
	}
}
