/*
 * Runs Alipay's authorization on a new thread and sends the outcome as a login-result broadcast
 * limited to the app's own package.
 */
package net.lanvevan.thirdpartylib.action;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

import net.lanvevan.thirdpartylib.ThirdPartLibConstant;
import net.lanvevan.thirdpartylib.impl.Login;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝登录：用服务端签好的授权参数调起支付宝授权，结果以登录结果广播发出
 * （alipay_login_result_status 为支付宝的 resultStatus，alipay_login_result_code 为授权结果的 result_code，
 * 成功时 alipay_login_result 为授权结果的 JSON，否则为提示信息）
 */
public class AliPayLoginAction implements Login {
	private Activity activity;
	private String signInfo;

	public AliPayLoginAction(Activity activity, String signInfo) {
		this.activity = activity;
		this.signInfo = signInfo;
	}

	@Override
	public void login() {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> result = new AuthTask(activity).authV2(signInfo, true);
				// With status 9000 the result string of key="value" pairs joined by & becomes JSON
				// with quotes removed, e.g. a="1"&b=2 gives a as 1 and b as 2; any other status
				// keeps memo as the text and an empty result code.
				String status = result.get("resultStatus");
				String resultCode = "";
				String loginResult = result.get("memo");
				if ("9000".equals(status)) {
					JSONObject authResult = new JSONObject();
					try {
						for (String pair : result.get("result").split("&")) {
							// The limit of 2 keeps any further equals signs inside the value; a
							// pair without one is stored with an empty value.
							String[] kv = pair.split("=", 2);
							authResult.put(kv[0], kv.length > 1 ? kv[1].replace("\"", "") : "");
						}
						resultCode = authResult.optString("result_code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					loginResult = authResult.toString();
				}
				// setPackage limits delivery to receivers in this app, and _from tags the result
				// as coming from Alipay.
				activity.sendBroadcast(new Intent(ThirdPartLibConstant.ACTION_LOGIN_RESULT)
						.setPackage(activity.getPackageName())
						.putExtra("_from", "alipay")
						.putExtra("alipay_login_result", loginResult)
						.putExtra("alipay_login_result_code", resultCode)
						.putExtra("alipay_login_result_status", status));
			}
		}.start();
	}
}
