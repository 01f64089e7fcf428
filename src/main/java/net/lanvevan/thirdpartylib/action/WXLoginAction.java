/*
 * Starts a WeChat login. Constructing the object marks the pending third-party action as a login,
 * and login() sends a SendAuth request for the snsapi_userinfo scope through the API that
 * WXManager holds.
 */
package net.lanvevan.thirdpartylib.action;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import net.lanvevan.thirdpartylib.impl.Login;
import net.lanvevan.thirdpartylib.manager.ThirdPartyManager;
import net.lanvevan.thirdpartylib.manager.WXManager;

/**
 * 微信登录：向微信请求授权，结果由 WXEntryActivity 交给 WXManager 广播
 */
public class WXLoginAction implements Login {

	public WXLoginAction() {
		super();
		ThirdPartyManager.setActionType(ThirdPartyManager.ACTION_TYPE_LOGIN);
	}

	@Override
	public void login() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The state is the current time in milliseconds, so it differs between requests unless two
		// are sent within the same millisecond.
		req.state = String.valueOf(System.currentTimeMillis());
		WXManager.getInstance().getApi().sendReq(req);
	}
}
