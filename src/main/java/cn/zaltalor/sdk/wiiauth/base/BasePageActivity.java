/*
 * Base activity for authentication flow screens. onCreate builds the shared layout (title bar,
 * back and more buttons, page container and custom keyboard), then calls initData, initViews and
 * initListeners in that order, so all three can rely on the views existing. Steps are shown one at
 * a time in the page container, and onPageShown lets subclasses update the title bar. It also
 * requests permissions, fetches a liveness license before starting FaceCapture, and shows a
 * loading dialog.
 */
package cn.zaltalor.sdk.wiiauth.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.net.AuthApi;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.LicenseResp;
import cn.zaltalor.sdk.wiiauth.net.callback.BaseCallback;
import cn.zaltalor.sdk.wiiauth.senseid.FaceCapture;
import cn.zaltalor.sdk.wiiauth.util.AuthUtils;
import cn.zaltalor.sdk.wiiauth.util.KeyboardHelper;
import cn.zaltalor.sdk.wiiauth.widget.TitleBar;
import cn.zaltalor.sdk.wiiauth.widget.dialog.builder.DialogWrapper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 认证流程页面的基类：标题栏（步骤）、返回/更多按钮、页面容器与自定义键盘。
 * 创建时依次调用 initData(启动参数)、initViews()、initListeners()；showPage/switchPage 换页后回调 onPageShown。
 */
public abstract class BasePageActivity extends Activity {

    protected TitleBar titleBar;
    /**
     * 认证未通过时服务端的返回码与信息
     */
    protected int mAuthFailCode;
    protected String mAuthFailMessage;

    private View navBack;
    private ImageView navMore;
    private FrameLayout pageContainer;
    private KeyboardHelper keyboardHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_activity_page);
        titleBar = (TitleBar) findViewById(R.id.wa_title_bar);
        navBack = findViewById(R.id.wa_nav_back);
        navMore = (ImageView) findViewById(R.id.wa_nav_more);
        pageContainer = (FrameLayout) findViewById(R.id.wa_page_container);
        keyboardHelper = new KeyboardHelper((KeyboardView) findViewById(R.id.wa_keyboard_view));
        // The keyboard offset is measured and touches on the page container hide the keyboard.
        // Both are set up before subclasses add any page.
        keyboardHelper.measureKeyboardOffset();
        keyboardHelper.bindHideOnTouch(pageContainer);

        // getExtras is null when the intent carries no extras, so initData overrides must allow
        // null.
        initData(getIntent().getExtras());
        initViews();
        initListeners();
    }

    protected void initData(Bundle extras) {
    }

    public void initViews() {
    }

    public void initListeners() {
    }

    /**
     * 新页面显示后回调，用于更新标题栏步骤状态
     */
    public void onPageShown(BasePage page) {
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public KeyboardHelper getKeyboardHelper() {
        return keyboardHelper;
    }

    public void setNavBackListener(View.OnClickListener listener) {
        navBack.setOnClickListener(listener);
    }

    public void setNavMore(int drawableRes, View.OnClickListener listener) {
        navMore.setImageResource(drawableRes);
        navMore.setOnClickListener(listener);
        navMore.setVisibility(View.VISIBLE);
    }

    public void hideNavMore() {
        navMore.setVisibility(View.GONE);
    }

    public void showPage(BasePage page) {
        // Removing all views first keeps a single page in the container. onPageShown runs after
        // the page is attached.
        pageContainer.removeAllViews();
        pageContainer.addView(page);
        onPageShown(page);
    }

    /**
     * 换页，animate 时新页面滑入
     */
    public void switchPage(BasePage page, boolean animate) {
        showPage(page);
        if (animate) {
            // The slide-in starts after showPage, so onPageShown has already run when the
            // animation begins.
            page.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
        }
    }

    /**
     * 已有全部权限时返回 true，否则申请缺少的权限并返回 false
     */
    public boolean checkAndRequestPermissions(String... permissions) {
        // Only permissions not yet granted are requested. With CAMERA granted and RECORD_AUDIO
        // not, only RECORD_AUDIO is asked for, and the answer arrives in
        // onRequestPermissionsResult.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // Request code 1 identifies this request in onRequestPermissionsResult.
        // checkSelfPermission and requestPermissions are Activity methods from API 23 on.
        requestPermissions(missing.toArray(new String[0]), 1);
        return false;
    }

    /**
     * 取得活体检测许可证后启动活体检测（结果见 onActivityResult，请求码 60）。
     * 许可证被拒绝时把服务端的返回码回传给接入应用并结束流程，网络异常时回传 10004。
     */
    public void startLiveness() {
        // The cert token is read from the application response in the start intent before the
        // request, so both callbacks can report with it.
        final String certToken = AuthUtils.getIdAuthApplResp(getIntent().getExtras()).getAuthorizInfo().getCertToken();
        showLoading(null);
        AuthApi.requestLicense(this, new BaseCallback<LicenseResp>() {
            @Override
            public void onSuccess(LicenseResp resp, String msg, int code) {
                dismissLoading();
                if (code != 0) {
                    // A non-zero license code ends the flow with that code and message. Code 0
                    // starts FaceCapture with the license, and the result comes back to
                    // onActivityResult under request code 60.
                    AuthUtils.sendAuthResult(certToken, code, resp == null ? null : resp.getRetMessage());
                    finish();
                    return;
                }
                Intent intent = new Intent(BasePageActivity.this, FaceCapture.class);
                intent.putExtra(FaceCapture.EXTRA_LICENSE, resp.getLicense());
                startActivityForResult(intent, 60);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                dismissLoading();
                AuthUtils.sendAuthResult(certToken, 10004);
                finish();
            }
        });
    }

    /**
     * 显示加载框，text 为 null 时用默认文字；可在任意线程调用
     */
    public void showLoading(final String text) {
        // Posting to the UI thread lets callers on any thread use this. The dialog comes from
        // DialogWrapper.getInstance and is closed by the static dismissInstance in dismissLoading.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogWrapper wrapper = DialogWrapper.getInstance(BasePageActivity.this);
                if (text != null) {
                    wrapper.setText(text);
                }
                wrapper.show();
            }
        });
    }

    public void dismissLoading() {
        DialogWrapper.dismissInstance();
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
