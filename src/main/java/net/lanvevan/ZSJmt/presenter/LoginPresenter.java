/*
 * Drives password login and third-party login for the login screen through LoginCallback. login
 * first checks both inputs, records the account, asks the server whether a validation code is
 * needed, and only after that reply sends the password login. The login reply is parsed into a
 * LoginBean, stored in LoginSession, and then mapped to success or failure on the view. The
 * needCode and loggedIn fields carry state for the screen to read later. Alipay and WeChat results
 * come back as intents and are passed to their helpers only while the given activity is current.
 */
package net.lanvevan.ZSJmt.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import bingo.touch.network.CoreObjNetworkVisitorBuilder;

import com.obbevo.baselib.mvp.presenter.BasePresenter;
import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.util.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import net.lanvevan.ZSJmt.activity.login.LoginActivity.LoginCallback;
import net.lanvevan.ZSJmt.launch.AlipayAuthHelper;
import net.lanvevan.ZSJmt.launch.WeChatLoginHelper;
import net.lanvevan.ZSJmt.network.ApiCallBuilder;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.ZSJmt.util.InputValidator;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.db.jmtBean.LoginBean;
import net.lanvevan.middlelib.db.jmtBean.SignBean;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.thirdpartylib.manager.WXManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<LoginCallback> {

	/**
	 * Credentials of the latest login call, kept in fields so the nested callbacks can read them
	 * after the method returns.
	 */
	private String account;
	private String password;
	/**
	 * Set to true only when the server reports mode "ok". The screen can clear it again through
	 * setLoggedIn.
	 */
	private boolean loggedIn;
	/**
	 * Copied from the validation-code check reply. Stays at its old value if that reply cannot be
	 * parsed.
	 */
	private boolean needCode;

	public LoginPresenter(String tag, Context context, LoginCallback viewOperator) {
		super(tag, context, viewOperator);
	}

	public void login(String account, String password) {
		this.account = account;
		this.password = password;
		// Each empty check returns early, so no account is recorded and no request is sent.
		if (!InputValidator.checkNotEmpty(this.account, "请输入账号")) {
			return;
		}
		if (!InputValidator.checkNotEmpty(this.password, "请输入密码")) {
			return;
		}
		// The account is recorded before any request, so it is kept even if the login later fails.
		LoginSession.addAccount(context, this.account);
		new ApiCallBuilder<>(tag)
				.needCache(false).readMode(2).requestType(2).responseType(1).build()
				.checkValidateCodeNeeded(this.account, new SimpleDataCallback<String>() {
			@Override
			public void success(String data, String message) {
				DebugLog.log(data);
				//把我们要的东西拿到
				JSONObject jobj = null;
				try {
					jobj = new JSONObject(data);
					// getBoolean throws JSONException when "needcode" is missing or is not a
					// boolean. The catch below then swallows it, and the password login is never
					// sent.
					Boolean b = jobj.getBoolean("needcode");
					DebugLog.log("needcode=" + b);
					needCode = b == null ? false : b.booleanValue();
					//登录
					new CoreObjNetworkVisitorBuilder<>(tag).setNeedCache(false).setReadMode(2).setRequestType(2).setResponseType(1).setNeedX_REQUESTED_WITH(true).build()
							.loginByPsw(LoginPresenter.this.account, LoginPresenter.this.password, new SimpleDataCallback<String>() {
						@Override
						public void success(String data, String message) {
							// The loop reads the array as alternating key and value entries. For
							// example, ["mode","ok","identity","u1"] sets mode to "ok" and
							// identity to "u1". Unknown keys are skipped together with their
							// value.
							String[] ss = StringUtils.splitKeyValueLines(data);
							LoginBean bean = new LoginBean();
							for (int i = 0; i < ss.length; i++) {
								switch (ss[i]) {
									case "mode":
										bean.setMode(ss[i + 1]);
										break;
									case "identity":
										bean.setIdentity(ss[i + 1]);
										break;
									case "ex.token":
										bean.setToken(ss[i + 1]);
										break;
									case "ex.token_expires":
										bean.setToken_expires(ss[i + 1]);
										break;
									case "ex.service_ticket":
										bean.setService_ticket(ss[i + 1]);
										break;
									case "ex.oauth_refresh_token":
										bean.setOauth_refresh_token(ss[i + 1]);
										break;
									case "ex.oauth_access_token":
										bean.setOauth_access_token(ss[i + 1]);
										break;
									case "ex.oauth_access_token_expires":
										bean.setOauth_access_token_expires(ss[i + 1]);
										break;
									case "error":
										bean.setError(ss[i + 1]);
										break;
								}
								// The extra increment steps over the value, so the loop only ever
								// tests keys at even indexes.
								i++;
							}
							bean.setAccount(LoginPresenter.this.account);
							bean.setPassWord(LoginPresenter.this.password);

							// The bean is stored in the session before the mode is checked, so
							// failed attempts and their error text are stored too.
							LoginSession.setLoginBean(bean);
							// A null mode becomes "" because a switch on a null String throws
							// NullPointerException. For any mode other than "ok" or "fail", no
							// view method is called.
							switch (bean.getMode() == null ? "" : bean.getMode()) {
								case "ok":
									loggedIn = true;
									viewOperator.onLoginSuccess();
									break;
								case "fail":
									viewOperator.setLoginEnabled(true);
									viewOperator.showLoginError(bean);
									break;
							}
						}

						@Override
						public void prepare(String message) {
							// Disables the login control while the request runs. The "fail" and
							// error paths turn it back on.
							viewOperator.setLoginEnabled(false);
						}

						@Override
						public void error(int code, String message) {
							//页面状态恢复到可输入帐号密码登录状态
							viewOperator.setLoginEnabled(true);
							DebugLog.log(code + " " + message);
							ToastUtils.show(context, code + " " + message);
						}
					});
					//登录结束
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void prepare(String message) {

			}

			@Override
			public void error(int code, String message) {
				// A failure of the validation-code check also restores the login control and shows
				// the code and message.
				viewOperator.setLoginEnabled(true);
				DebugLog.log(code + " " + message);
				ToastUtils.show(context, code + " " + message);
			}
		});
	}


	/**
	 * 加载支付宝签名参数
	 */

	public void loadAlipaySign() {
		// On success the signed info and the signature are joined with "&" into one string for the
		// Alipay login. Empty and error replies are ignored without telling the view.
		new ApiRequestBuilder<>(tag).build().getThirdPartySign("Alipay", new DataCallback<ApiResponse<SignBean>>() {
			@Override
			public void prepare(String message) {

			}

			@Override
			public void success(ApiResponse<SignBean> data, String message) {
				viewOperator.onAlipayLogin(data.getData().getInfo() + "&" + data.getData().getSign());
			}

			@Override
			public void dataEmpty(int code, String message) {

			}

			@Override
			public void error(int code, String message) {

			}
		});
	}

	/**
	 * Only forwards to the view's WeChat login entry point.
	 */
	public void dismissView() {
		viewOperator.onWechatLogin();
	}

	/**
	 * 处理微信登录结果
	 */
	public void handleWxResult(Intent intent, Activity context) {
		// The context parameter hides the field of the same name, so the lines below use
		// this.context for the helper and the toast.
		if (!ActivityStack.isCurrentActivity(context)) return;
		String loginResult = "";
		// The intent extras are read as a SendAuth.Resp only when WXManager reports action type 2.
		// Otherwise loginResult stays empty and nothing is shown.
		if (WXManager.getActionType() == 2) {
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.fromBundle(intent.getExtras());
			loginResult = WeChatLoginHelper.getInstance(this.context, tag).loginWithWeChat(resp);
		}

		if (!TextUtils.isEmpty(loginResult)) {
			Toast.makeText(this.context, loginResult, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 处理支付宝登录结果
	 */
	public void handleAlipayResult(Intent intent, Activity context) {
		// The three extras are read by key and passed on unchecked, so any of them may be null if
		// the intent lacks it.
		if (!ActivityStack.isCurrentActivity(context)) return;

		String aliLoginResult = intent.getStringExtra("alipay_login_result");
		String aliLoginResultCode = intent.getStringExtra("alipay_login_result_code");
		String aliLoginResultStatus = intent.getStringExtra("alipay_login_result_status");
		AlipayAuthHelper.getInstance(this.context, tag).loginWithAlipay(aliLoginResult, aliLoginResultCode, aliLoginResultStatus);
	}

	public boolean getNeedCode(){
		return needCode;
	}

	public boolean getLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
}
