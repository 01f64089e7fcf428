/*
 * Screen that edits the logged-in user's nickname; the action bar's right button checks the
 * trimmed input and sends it to the server. Empty input, or a name equal to the current one, is
 * rejected with a toast before any request is made. On result 1 it starts AppService's refresh
 * action and closes. Any other result, or an error, shows a retry toast and keeps the screen open.
 */
package net.lanvevan.ZSJmt.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.view.actionbar.ActionbarView;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.ZSJmt.service.AppService;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.model.ApiResponse;

/**
 * 类描述：修改用户昵称
 */
public class ChangeUserNameActivity extends BaseActivity {
    public static final String TAG = "ChangeUserNameActivity";
    private ActionbarView actionBar;
    private EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_username);
    }

    @Override
    protected void initViews() {
        actionBar = (ActionbarView) findViewById(R.id.abv_m_act_change_username);
        nameInput = (EditText) findViewById(R.id.et_m_act_change_username_p_name);
    }

    @Override
    protected void initListeners() {
        actionBar.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRight() {
                // The input is trimmed first, so text made only of spaces counts as empty.
                String newNickname = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(newNickname)) {
                    ToastUtils.show(getBaseContext(), R.string.toast_web_app_username_empty);
                } else {
                    // Reads the current nickname from LoginSession, which must hold user info
                    // here. If the stored nickname is empty, any non-empty name is sent.
                    String nickname = LoginSession.getUserInfo().getNickname();
                    if (!TextUtils.isEmpty(nickname) && nickname.equals(newNickname)) {
                        ToastUtils.show(getBaseContext(), R.string.toast_web_app_username_same);
                    } else {
                        // The builder is asked for the X-Requested-With header and the user's
                        // token, with caching off.
                        new ApiRequestBuilder<>(TAG)
                                .needCache(false)
                                .readMode(2)
                                .needXRequestedWith(true)
                                .needToken(true)
                                .build()
                                .changeNickname(newNickname, new DataCallback() {
                                    @Override
                                    public void prepare(String tag) {

                                    }

                                    @Override
                                    public void success(Object o, String tag) {
                                        handleResult((ApiResponse) o, tag);
                                    }

                                    public void handleResult(ApiResponse apiResponse, String tag) {
                                    }

                                    @Override
                                    public void dataEmpty(int result, String msg) {
                                        // Only result 1 counts as success. The screen closes right
                                        // away after the refresh starts, with no delay.
                                        if (result == 1) {
                                            ToastUtils.show(getBaseContext(), "修改成功");
                                            startService(new Intent(ChangeUserNameActivity.this, AppService.class).setAction(AppService.ACTION_REFRESH));
                                            finish();
                                        } else {
                                            ToastUtils.show(getBaseContext(), "修改失败，请重试");
                                        }
                                    }

                                    @Override
                                    public void error(int code, String errMsg) {
                                        // Errors show the same generic retry message as a failed
                                        // result; errMsg is never shown.
                                        ToastUtils.show(getBaseContext(), "修改失败，请重试");
                                    }
                                });
                    }
                }
            }
        });
        // The limit covers typing and pasting alike; longer pasted text is cut to 10 characters.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});//限制长度，一个汉字算一个长度
    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void initData() {

    }
}
