/*
 * Collects a phone number and an SMS verification code, asks the server to send a code and then to
 * check it, and on a confirmed check moves on according to the key_type extra. initData reads the
 * launch extras, maps key_type to the bizType string sent with both requests, and prefills a
 * masked copy of the logged-in user's number when one exists. Because the field may hold that
 * masked text, both click handlers swap in the real number from LoginSession when the text
 * contains '*'. For key_type 4 the verified number and code are merged into third-party login data
 * from key_params and submitted, with the outcome reported through result code 12617.
 */
package net.lanvevan.ZSJmt.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obbevo.baselib.util.StringUtils;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.view.actionbar.ActionbarView;

import java.util.Map;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.activity.user.BindMobileActivity;
import net.lanvevan.ZSJmt.timer.CodeCountdownTimer;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.ZSJmt.util.InputValidator;
import net.lanvevan.middlelib.AppConfig;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.db.jmtBean.ThirdLoginBean;
import net.lanvevan.middlelib.db.jmtBean.UserInfoBean;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.view.ColorChangeableButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：验证码输入
 */
public class VerifyActivity extends BaseActivity {
	private ActionbarView actionBar;
	private EditText mobileInput;
	private EditText codeInput;
	private ColorChangeableButton getCodeButton;
	private ColorChangeableButton commitButton;
	/**
	 * Drives the get-code button's labels and countdown. It is built in initListeners, so it is
	 * null before that runs.
	 */
	private CodeCountdownTimer<ColorChangeableButton> countDownHelper;
	/**
	 * Business-type string sent with both the send and the check request; set from keyType in
	 * initData.
	 */
	private String bizType;
	private String title;
	/**
	 * From key_can_back, default true. When false, both the system back and the action-bar back do
	 * nothing, so the screen can only be left through a successful check.
	 */
	private boolean canGoBack;
	/**
	 * From key_type, default 0. It picks bizType in initData and the follow-up action after a
	 * successful check.
	 */
	private int keyType;
	/**
	 * Map from key_params; only key_type 4 reads it, using its data and userSourceGroup entries.
	 */
	private Map<String, String> params;

	public static final String TAG = "VerifyActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify);
	}

	@Override
	public void onBackPressed() {
		// When back is allowed, the caller gets result code 12617 with key_empty_result true, the
		// same result the action-bar back gives.
		if (canGoBack) {
			Intent intent = new Intent();
			intent.putExtra("key_empty_result", true);
			this.setResult(12617, intent);
			super.onBackPressed();
		}
	}

	@Override
	protected void initViews() {
		actionBar = (ActionbarView) findViewById(R.id.abv_m_act_verify);
		mobileInput = (EditText) findViewById(R.id.et_m_act_verify_p_phone);
		codeInput = (EditText) findViewById(R.id.et_m_act_verify_p_ver_code);
		getCodeButton = (ColorChangeableButton) findViewById(R.id.ctv_m_act_verify_p_get_ver_code);
		commitButton = (ColorChangeableButton) findViewById(R.id.ctv_m_act_verify_p_commit);

		getCodeButton.setRadius(5);
		commitButton.setRadius(5);
		getCodeButton.setBackColor(Color.parseColor(AppConfig.getThemeColor()));
		commitButton.setBackColor(Color.parseColor(AppConfig.getThemeColor()));
		getCodeButton.setBackColorSelected(Color.parseColor(AppConfig.getThemeColorSelected()));
		commitButton.setBackColorSelected(Color.parseColor(AppConfig.getThemeColorSelected())); 
	}

	@Override
	protected void initListeners() {
		// The timer is bound to the get-code button: showLoading runs before the send request,
		// start runs on a confirmed send, and resetView runs on any failure.
		countDownHelper = new CodeCountdownTimer.Builder<ColorChangeableButton>(getCodeButton).setDefaultText("获取验证码").setLoadingText("验证码获取中").setTickText("秒后重新获取").setRetryText("重新获取验证码").setSecondsIndex(0).build();

		actionBar.setOnListenEvent(new ActionbarView.ActionbarListener() {

			@Override
			public void onRight() {

			}

			@Override
			public void onBack() {
				if (canGoBack) {
					Intent intent = new Intent();
					intent.putExtra("key_empty_result", true);
					setResult(12617, intent);
					finish();
				}
			}
		});

		getCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phones = mobileInput.getText().toString();
				// 输入框显示的是打码后的号码时，使用当前用户的真实号码
				String phone = phones.contains("*") ? LoginSession.getUserInfo().getMobile() : phones;

				// The loading state is shown before the request, so every callback path must end
				// in start or resetView to restore the button.
				countDownHelper.showLoading();
				new ApiRequestBuilder<>(TAG).needCache(false).timeout(120).readMode(2).build().getValidateCode(phone, bizType, new DataCallback() {

					public void handleResponse(ApiResponse response, String key) {
					}

					@Override
					public void prepare(String url) {

					}

					@Override
					public void error(int errCode, String errMsg) {
						countDownHelper.resetView();
						DebugLog.log("发送验证码失败==" + errMsg);
						ToastUtils.show(getBaseContext(), "发送验证码失败，请重试");
					}

					@Override
					public void dataEmpty(int errCode, String errMsg) {
						// The send outcome arrives through dataEmpty. errCode 1 means the code was
						// sent and the countdown starts; any other code restores the button and
						// shows the server message, or a generic one when that message is empty.
						if (errCode == 1) {
							countDownHelper.start();
							ToastUtils.show(getBaseContext(), "发送验证码成功");
						} else {
							countDownHelper.resetView();
							if (TextUtils.isEmpty(errMsg)) {
								ToastUtils.show(getBaseContext(), "发送验证码失败，请重试");
							} else {
								ToastUtils.show(getBaseContext(), errMsg);
							}
						}
					}

					@Override
					public void success(Object data, String key) {
						handleResponse((ApiResponse) data, key);
					}

				});
			}
		});

		commitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed here, unlike in the get-code handler. A masked entry is replaced by the
				// session user's real number, and the final copy phones carries it into the
				// callback.
				String phone = mobileInput.getText().toString().trim();
				if (phone.contains("*")) {
					UserInfoBean userInfoBean = LoginSession.getUserInfo();
					phone = userInfoBean.getMobile();
				}
				final String phones = phone;
				String verCode = codeInput.getText().toString();
				// An invalid phone or code returns without sending the check request.
				if (!InputValidator.isValidPhone(phone)) {
					return;
				}

				if (!InputValidator.isValidVerCode(verCode)) {
					return;
				}

				new ApiRequestBuilder<>(TAG).needCache(false).readMode(2).build().checkVerifyCode(phone, verCode, bizType, new DataCallback() {

					@Override
					public void prepare(String url) {
						// The commit button is disabled while the check is pending and re-enabled
						// on every failure path, so the user can retry after an error.
						commitButton.setEnabled(false);
					}

					@Override
					public void success(Object data, String key) {

					}

					@Override
					public void error(int errCode, String errMsg) {
						commitButton.setEnabled(true);
						if (!TextUtils.isEmpty(errMsg)) {
							ToastUtils.show(getBaseContext(), errMsg);
						} else {
							ToastUtils.show(getBaseContext(), "验证码校验失败");
						}
					}

					@Override
					public void dataEmpty(int errCode, String errMsg) {
						// errCode 1 means the code was accepted. Example: key_type 3 returns
						// result code 111 with the typed number and then finishes; key_type 4
						// returns early because submitAuthorizedData finishes once its submit
						// completes.
						if (errCode == 1) {
							switch (keyType) {
							case 1:
								LoginSession.clearUserLock();
								LoginSession.logoutAndRedirect(true, true);
								break;
							case 2:
								startActivity(new Intent(VerifyActivity.this, BindMobileActivity.class));
								break;
							case 3:
								DebugLog.log("手机号===" + mobileInput.getText().toString());
								// For key_type 3 initData cleared and unlocked the field, so this
								// is the number the user typed, not masked text.
								setResult(111, new Intent().putExtra("key_phone_bind_more_paper", mobileInput.getText().toString()));
								break;
							case 4:
								submitAuthorizedData(mobileInput.getText().toString(), codeInput.getText().toString());
								return;
							default:
								// The default branch passes ChangePasswordActivity both the shown
								// text and the real number phones, plus the entered code.
								startActivity(new Intent(VerifyActivity.this, ChangePasswordActivity.class).putExtra("phone_star", mobileInput.getText().toString().trim()).putExtra("phone", phones).putExtra("auth_code", codeInput.getText().toString()));
								break;
							}
							finish();
						} else {
							if (!TextUtils.isEmpty(errMsg)) {
								commitButton.setEnabled(true);
								ToastUtils.show(getBaseContext(), errMsg);
							} else {
								commitButton.setEnabled(true);
								ToastUtils.show(getBaseContext(), "验证码校验失败");
							}
						}
					}
				});
			}
		});
	}

	@Override
	protected void initData() {
		params = (Map<String, String>) getIntent().getSerializableExtra("key_params");
		keyType = getIntent().getIntExtra("key_type", 0);
		canGoBack = getIntent().getBooleanExtra("key_can_back", true);
		title = getIntent().getStringExtra("title");
		// A missing title falls back to the default forgot-password title.
		title = title == null ? "忘记密码" : title;
		actionBar.setTitle(title);
		String phone = null;
		UserInfoBean userInfoBean = LoginSession.getUserInfo();
		if (userInfoBean != null) {
			phone = userInfoBean.getMobile();
			// The stored number is masked with maskString(phone, 3, 6) and the field is then
			// locked, which is why the handlers replace text containing '*' with the real number.
			mobileInput.setText(StringUtils.maskString(phone, 3, 6));
		}
		// The field stays editable only when there is no session user or the session number is
		// empty.
		mobileInput.setEnabled(TextUtils.isEmpty(phone));

		switch (keyType) {
		case 1:
			bizType = "";
			break;
		case 2:
			bizType = "JSJYZM";
			break;
		case 3:
			bizType = "BDZJ";
			// key_type 3 and 4 clear the prefilled number and unlock the field, so a different
			// number can be entered.
			mobileInput.setText(null);
			mobileInput.setEnabled(true);
			break;
		case 4:
			bizType = "DL";
			mobileInput.setText(null);
			commitButton.setText("绑定");
			mobileInput.setEnabled(true);
			break;
		default:
			bizType = "ZHMM";
			break;
		}
	}

	/**
	 * Parses the data entry of params as a JSON array, writes mobile and authCode into each
	 * element's nested data object, and submits the array with userSourceGroup. Each outcome sets
	 * result code 12617 and finishes: result true through handleResponse on success, false on
	 * error or empty data.
	 */
	private void submitAuthorizedData(String mobile, String code) {
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(params.get("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// Example: for an array of two elements, each holding a data object, both objects end
			// up with the same mobile and authCode.
			for (int i = 0, il = jsonArray.length(); i < il; i++) {
				JSONObject data = jsonArray.getJSONObject(i).getJSONObject("data");
				data.put("mobile", mobile);
				data.put("authCode", code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new ApiRequestBuilder<ThirdLoginBean>(TAG).readMode(2).build().submitThirdLogin(params.get("userSourceGroup"), "" + jsonArray.toString(), new DataCallback() {

			public void handleResponse(ApiResponse<ThirdLoginBean> response, String key) {
				Intent intent = new Intent();
				intent.putExtra("result", true);
				setResult(12617, intent);
				finish();
			}

			@Override
			public void prepare(String url) {

			}

			@Override
			public void error(int errCode, String errMsg) {
				Intent intent = new Intent();
				intent.putExtra("result", false);
				setResult(12617, intent);
				finish();
			}

			@Override
			public void dataEmpty(int errCode, String errMsg) {
				Intent intent = new Intent();
				intent.putExtra("result", false);
				setResult(12617, intent);
				finish();
			}

			@Override
			public void success(Object data, String key) {
				handleResponse((ApiResponse<ThirdLoginBean>) data, key);
			}
		});
	}

	@Override
	protected void afterInit() {

	}

}
