/*
 * Shows a post-registration screen that offers real-name authentication. The theme-colored button
 * opens AuthenticateActivity for a result, and this screen closes when that result reports
 * success, when the user taps the not-now text, or on action-bar back. The views bound in
 * initViews are shared with the listeners and the data step. initData fills the tip text and
 * requests real-name data, hiding the privilege list if that request fails.
 */
package net.lanvevan.ZSJmt.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbevo.baselib.view.actionbar.ActionbarView;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.activity.user.AuthenticateActivity;
import net.lanvevan.ZSJmt.network.ApiCallBuilder;
import net.lanvevan.middlelib.AppConfig;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.middlelib.view.ColorChangeableButton;

/**
 * 类说明：注册成功
 */
public class RegisterSuccessActivity extends BaseActivity {
	private ActionbarView actionBar;
	private TextView tipText;
	private ListView privilegeList;
	private ColorChangeableButton goAuthButton;
	private TextView notAuthText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_success);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 275 is the one used when AuthenticateActivity is started below. A null
		// intent or a missing auth_result extra both count as not authenticated, so this screen
		// stays open.
		if (requestCode == 275 && data != null && data.getBooleanExtra("auth_result", false)) {// 认证成功，本页面结束
			finish();
		}
	}

	@Override
	protected void initViews() {
		actionBar = (ActionbarView) findViewById(R.id.abv_m_act_register_success);
		tipText = (TextView) findViewById(R.id.atv_m_act_register_success_p_tip);
		privilegeList = (ListView) findViewById(R.id.lv_m_act_register_success_p_privilege);
		goAuthButton = (ColorChangeableButton) findViewById(R.id.ctv_m_act_register_success_p_go_auth);
		notAuthText = (TextView) findViewById(R.id.tv_m_act_register_success_p_not_auth);

		goAuthButton.setRadius(5);
		// Both colors come from AppConfig as strings; Color.parseColor throws
		// IllegalArgumentException on a malformed one.
		goAuthButton.setBackColor(Color.parseColor(AppConfig.getThemeColor()));
		goAuthButton.setBackColorSelected(Color.parseColor(AppConfig.getThemeColorSelected()));
	}

	@Override
	protected void initListeners() {
		actionBar.setOnListenEvent(new ActionbarView.ActionbarListener() {

			@Override
			public void onRight() {
			}

			@Override
			public void onBack() {
				finish();
			}
		});

		goAuthButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// auth_type 2 is sent to AuthenticateActivity, and request code 275 routes its
				// reply back to onActivityResult.
				startActivityForResult(new Intent(RegisterSuccessActivity.this, AuthenticateActivity.class).putExtra("auth_type", 2), 275);
			}
		});

		notAuthText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		getIntent().getStringExtra("account");

		String successText = getResources().getString(R.string.text_register_success);
		tipText.setText(successText);

		// Caching is off, so each visit asks the server. Only the error path changes the screen,
		// by hiding the privilege list; a success is passed on as a String to handleResponse.
		new ApiCallBuilder<>(tag).readMode(2).responseType(1).needCache(false).build().getRealNameApp(new SimpleDataCallback() {

			@Override
			public void prepare(String url) {
			}

			public void handleResponse(String data, String key) {

			}

			@Override
			public void error(int errCode, String errMsg) {
				privilegeList.setVisibility(View.GONE);
			}

			@Override
			public void success(Object data, String key) {
				handleResponse((String) data, key);
			}
		});
	}

	@Override
	protected void afterInit() {

	}

}
