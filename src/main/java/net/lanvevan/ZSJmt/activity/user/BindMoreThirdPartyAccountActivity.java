/*
 * Lists the user's third-party account groups with one switch per row, and binds or unbinds WeChat
 * and Alipay accounts from those switches. Data flows from getThirdPartyAccounts into
 * ThirdPartyAccountAdapter, and each row's switch comes from the first bind record of its group.
 * Binding hands off to the provider's SDK. Results come back through onActivityResult and through
 * two broadcast receivers: one reloads the list, the other routes login results to the WeChat or
 * Alipay handler. When a bind fails, the list is redrawn so the switches return to the state held
 * in the data.
 */
package net.lanvevan.ZSJmt.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbevo.baselib.adapter.BaseListAdapter;
import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.view.actionbar.ActionbarView;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.launch.AlipayAuthHelper;
import net.lanvevan.ZSJmt.launch.WeChatLoginHelper;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.cache.visitor.InternetVisitor2;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.db.jmtBean.SignBean;
import net.lanvevan.middlelib.db.jmtBean.ThirdPartyAccountInfoBean;
import net.lanvevan.middlelib.view.dialog.AppDialog;
import net.lanvevan.middlelib.view.switchbutton.SwitchButton;
import net.lanvevan.thirdpartylib.ThirdPartLibConstant;
import net.lanvevan.thirdpartylib.action.AliPayLoginAction;
import net.lanvevan.thirdpartylib.action.WXLoginAction;
import net.lanvevan.thirdpartylib.manager.WXManager;

/**
 * 类描述：绑定更多第三方账号
 */
public class BindMoreThirdPartyAccountActivity extends BaseActivity {
    private ActionbarView actionBar;
    private ListView accountListView;
    /**
     * Registered in onCreate. Any bind-result broadcast reloads the whole list from the server.
     */
    private BroadcastReceiver bindResultReceiver;
    /**
     * Created and registered in afterInit, not onCreate. Both receivers are unregistered together
     * in onDestroy.
     */
    private BroadcastReceiver loginResultReceiver;
    private ThirdPartyAccountAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_more_third_party_account);
        // initData builds a new adapter and fetches again, so the rows show the server's state
        // after each bind result.
        bindResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initData();
            }
        };
        IntentFilter filter = new IntentFilter(ThirdPartLibConstant.ACTION_BIND_THIRD_PARTY_ACCOUNT_RESULT);
        registerReceiver(bindResultReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bindResultReceiver);
        unregisterReceiver(loginResultReceiver);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to both the WeChat and Alipay helpers before this screen
        // checks its own extra.
        WeChatLoginHelper.getInstance(this, tag).onBindActivityResult(requestCode, resultCode, data);
        AlipayAuthHelper.getInstance(this, tag).handleBindResult(requestCode, resultCode, data);
        // A true key_empty_result extra redraws the list. Because getView rebuilds each switch
        // from the data, a switch the user just turned on goes back to its stored state.
        boolean result = data != null && data.getBooleanExtra("key_empty_result", false);
        if (result) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews() {
        actionBar = (ActionbarView) findViewById(R.id.abv_m_act_bind_more_third_party_account);
        accountListView = (ListView) findViewById(R.id.lv_m_act_bind_more_third_party_account_p_accounts);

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

            }
        });
    }

    @Override
    protected void initData() {
        // A new adapter is made on each call, including reloads from bindResultReceiver, and
        // replaces the one the list had before.
        adapter = new ThirdPartyAccountAdapter(this);
        accountListView.setAdapter(adapter);
        new ApiRequestBuilder<>(tag)
                .build()
                .getThirdPartyAccounts(null, new DataCallback() {
                    @Override
                    public void prepare(String tag) {

                    }

                    @Override
                    public void success(Object o, String tag) {
                        handleAccounts((ApiListResponse) o, tag);
                    }

                    @Override
                    public void dataEmpty(int result, String msg) {

                    }

                    @Override
                    public void error(int code, String errMsg) {

                    }

                    public void handleAccounts(ApiListResponse<ThirdPartyAccountInfoBean> httpResult, String tag) {
                        // Relies on getData() being non-null, since size() and setData both use
                        // it.
                        DebugLog.log("thirdPartyAccount==" + httpResult.getData().size());
                        adapter.setData(httpResult.getData());

                    }
                });
    }

    @Override
    protected void afterInit() {
        // Acts only on ACTION_LOGIN_RESULT intents that carry a _from extra. "alipay" and "wx" go
        // to their handlers; any other source is ignored.
        loginResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action) && action.equals(ThirdPartLibConstant.ACTION_LOGIN_RESULT)) {
                    if (intent.hasExtra("_from")) {
                        String source = intent.getStringExtra("_from");
                        switch (source) {
                            case "alipay":
                                onAliLoginResult(intent);
                                break;
                            case "wx":
                                onWxLoginResult(intent);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(ThirdPartLibConstant.ACTION_LOGIN_RESULT);
        // From API 33 (TIRAMISU) on, a runtime-registered receiver for app broadcasts must declare
        // an export flag. RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginResultReceiver, filter);
        }
    }

    protected void onWxLoginResult(Intent intent) {
        // Does nothing unless this activity is current in ActivityStack, so a broadcast that
        // arrives while another screen is on top is ignored here.
        if (!ActivityStack.isCurrentActivity(this)) return;
        String msg = "";
        //判断当前动作是登录还是绑定
        if (WXManager.getActionType() == 2) {
            SendAuth.Resp resp = new SendAuth.Resp();
            // Rebuilds the WeChat auth response from the broadcast extras. The helper's returned
            // text becomes the toast.
            resp.fromBundle(intent.getExtras());
            msg = WeChatLoginHelper.getInstance(BindMoreThirdPartyAccountActivity.this, tag).bindWeChat(resp);
            // A nonzero errCode means the auth did not succeed, so the list is redrawn and the
            // switch goes back to its data state.
            if (resp.errCode != 0) {
                adapter.notifyDataSetChanged();
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(BindMoreThirdPartyAccountActivity.this, msg, Toast.LENGTH_LONG).show();
        }
    }

    protected void onAliLoginResult(Intent intent) {
        if (!ActivityStack.isCurrentActivity(this)) return;
        String loginResult = intent.getStringExtra("alipay_login_result");
        String loginResultCode = intent.getStringExtra("alipay_login_result_code");
        String loginResultStatus = intent.getStringExtra("alipay_login_result_status");
        // All three result strings are passed to the helper whatever their values, before this
        // method checks them.
        AlipayAuthHelper.getInstance(BindMoreThirdPartyAccountActivity.this, tag).bindAlipayAccount(loginResult, loginResultCode, loginResultStatus);
        // Unless the status is "9000" and the code is "200" together, the list is redrawn and the
        // switch returns to its data state.
        if (!(loginResultStatus.equals("9000") && loginResultCode.equals("200"))) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows are built from dataList. Each row's switch shows, and can change, the bind state of one
     * account group.
     */
    private class ThirdPartyAccountAdapter extends BaseListAdapter<ThirdPartyAccountInfoBean> {

        public ThirdPartyAccountAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view is ignored, so a listener
            // set on an earlier row never fires for another account.
            View itemView = inflater.inflate(R.layout.list_item_third_party_account, null);
            TextView titleView = (TextView) itemView.findViewById(R.id.tv_m_list_item_third_party_account_p_title);
            TextView statusView = (TextView) itemView.findViewById(R.id.tv_m_list_item_third_party_account_p_status);
            ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_m_list_item_third_party_account_p_icon);
            SwitchButton switchButton = (SwitchButton) itemView.findViewById(R.id.sb_m_list_item_third_party_account_p_status);
            final ThirdPartyAccountInfoBean accountInfo = dataList.get(i);
            titleView.setText(accountInfo.getUserSourceGroupName());
            // The switch is on only when the group has at least one record and the first record's
            // isBind is non-null and not 0. For example, isBind 1 gives on; null, 0 or an empty
            // list gives off.
            if (accountInfo.getData() != null && !accountInfo.getData().isEmpty() &&
                    accountInfo.getData().get(0).getIsBind() != null &&
                    accountInfo.getData().get(0).getIsBind() != 0) {
                // The state is set before the listener is attached below, so drawing a row never
                // starts a bind or an unbind.
                switchButton.setChecked(true, false);
            } else {
                switchButton.setChecked(false, false);
            }
            if (!TextUtils.isEmpty(accountInfo.getUserSourceGroupImg())) {
                // The icon URL is WEB_FILEPATH_DOWNLOAD followed by the group's image path. Rows
                // with an empty path load no image.
                Glide.with(BindMoreThirdPartyAccountActivity.this).load(Uri.parse(InternetVisitor2.WEB_FILEPATH_DOWNLOAD + accountInfo.getUserSourceGroupImg())).into(iconView);
            }
            switchButton.setOnStateChangedListener(new SwitchButton.OnStateChangedListener2() {
                @Override
                public void onStateChanged(boolean isOn) {
                    if (isOn) {
                        // 绑定
                        switch (accountInfo.getUserSourceGroup()) {
                            case "WeChat":
                                // Starts WeChat auth. The outcome arrives later through
                                // loginResultReceiver and onWxLoginResult, not here.
                                WXLoginAction action = new WXLoginAction();
                                action.login();
                                break;
                            case "Alipay":
                                new ApiRequestBuilder<>(BindMoreThirdPartyAccountActivity.this.tag)
                                        .build()
                                        .getThirdPartySign("Alipay", new DataCallback() {
                                            @Override
                                            public void prepare(String tag) {

                                            }

                                            @Override
                                            public void success(Object o, final String tag) {
                                                handleResult((ApiResponse) o, tag);
                                            }

                                            @Override
                                            public void dataEmpty(int result, String msg) {

                                            }

                                            @Override
                                            public void error(int code, String errMsg) {

                                            }

                                            public void handleResult(ApiResponse<SignBean> httpResult, String tag) {
                                                // The auth string is the info, an ampersand, then
                                                // the signature; for example info "a=1" and sign
                                                // "xyz" give "a=1&xyz". The result comes back
                                                // through onAliLoginResult.
                                                AliPayLoginAction aliPayLoginAction = new AliPayLoginAction(BindMoreThirdPartyAccountActivity.this,
                                                        httpResult.getData().getInfo() + "&" + httpResult.getData().getSign());
                                                aliPayLoginAction.login();
                                            }
                                        });
                                break;
                            default:
                                break;
                        }
                    } else {
                        // 解绑
                        new AppDialog.AppDialogBuilder(BindMoreThirdPartyAccountActivity.this)
                                .setTitle("解绑" + accountInfo.getUserSourceGroupName())
                                .setMessage("确定要解绑吗？")
                                .setOkText("解绑")
                                .setCancelText("取消")
                                .setCancelable(false)
                                .setListener(new AppDialog.AppDialogListener() {
                                    @Override
                                    public void onOkClick(String clickSource) {
                                        // Runs only after the user confirms in the dialog. The
                                        // unbind request names the group by its key, e.g.
                                        // "WeChat".
                                        new ApiRequestBuilder<>(BindMoreThirdPartyAccountActivity.this.tag)
                                                .needCache(false)
                                                .readMode(2)
                                                .build()
                                                .unbindThirdPartyAccount(accountInfo.getUserSourceGroup(), new DataCallback() {
                                                    @Override
                                                    public void prepare(String tag) {

                                                    }

                                                    @Override
                                                    public void success(Object o, String tag) {

                                                    }

                                                    @Override
                                                    public void dataEmpty(int result, String msg) {
                                                        // Result 0 is treated as failure and turns the
                                                        // switch back on. Other results leave it off. Any
                                                        // server message is shown in both cases.
                                                        if (result == 0) {
                                                            switchButton.setChecked(true, false);
                                                        }
                                                        if (!TextUtils.isEmpty(msg)) {
                                                            ToastUtils.show(BindMoreThirdPartyAccountActivity.this.getBaseContext(), msg);
                                                        }
                                                    }

                                                    @Override
                                                    public void error(int code, String errMsg) {
                                                        // On error the switch is turned back on and no
                                                        // message is shown.
                                                        switchButton.setChecked(true, false);
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onCancelClick() {
                                        // Cancelling keeps the account bound, so the switch is
                                        // turned back on.
                                        switchButton.setChecked(true, false);
                                    }

                                    @Override
                                    public void onDismiss() {
                                    }
                                })
                                .build()
                                .show();
                    }

                }
            });
            return itemView;
        }
    }

}
