/*
 * Keeps one lazily created manager for the Tencent SDK. Callers set the app id, then call init,
 * which builds the Tencent instance that getApi returns.
 */
package net.lanvevan.thirdpartylib.manager;

import android.content.Context;

import com.tencent.tauth.Tencent;

public class TencentManager extends ThirdPartyManager {
	private static Tencent tencentApi;
	/**
	 * Declared in this class, apart from WXManager's field of the same name, so each subclass
	 * keeps its own singleton.
	 */
	protected static ThirdPartyManager thirdPartyManager;
	private String tencentAppId;

	public static TencentManager getInstance() {
		if (thirdPartyManager == null) {
			thirdPartyManager = new TencentManager();
		}
		return (TencentManager) thirdPartyManager;
	}

	@Override
	public void init(Context context) {
		this.context = context;
		// Uses whatever tencentAppId holds now, so setTencentAppId has to run first.
		TencentManager.tencentApi = Tencent.createInstance(tencentAppId, context);
	}

	@Override
	public void handleResult(Context context, Object result) {
		if (result != null && getActionType() == ACTION_TYPE_SHARE) {
			return;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Tencent getApi() {
		return TencentManager.tencentApi;
	}

	/**
	 * @param tencentAppId
	 *            the tencentAppId to set
	 */
	public TencentManager setTencentAppId(String tencentAppId) {
		this.tencentAppId = tencentAppId;
		// Returning this allows chaining, e.g. getInstance().setTencentAppId(id).init(ctx).
		return this;
	}
}
