/*
 * Runs a portrait-only identity check: liveness capture starts as soon as the listeners are set
 * up, and a captured portrait is submitted with the ID and authorization data from the launching
 * bundle. Capture results come back through onActivityResult, which either shows a retry page or
 * shows the portrait and submits. The outcome appears on a result page whose button reports the
 * final code through AuthUtils.sendAuthResult, using the mAuthSuccess and mNetworkFailed flags set
 * by the request callback.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.base.BasePage;
import cn.zaltalor.sdk.wiiauth.base.BasePageActivity;
import cn.zaltalor.sdk.wiiauth.net.AuthApi;
import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.IdInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthDataResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IDAuthDataBean;
import cn.zaltalor.sdk.wiiauth.net.callback.BaseCallback;
import cn.zaltalor.sdk.wiiauth.page.AuthResultPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtFailPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtSuccPage;
import cn.zaltalor.sdk.wiiauth.senseid.FaceCapture;
import cn.zaltalor.sdk.wiiauth.util.AuthUtils;
import cn.zaltalor.sdk.wiiauth.util.ErrorDialogHelper;
import com.obbevo.baselib.util.log.DebugLog;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;

import okhttp3.Call;

/**
 * 认证流程：采集人像后提交认证
 */
public class Auth66Activity extends BasePageActivity {
    /**
     * Loaded in initData; it supplies the ID info, auth mode and authorization token for
     * submitAuth.
     */
    private IDAuthApplResp mApplResp;
    private boolean mAuthSuccess = false;
    private boolean mNetworkFailed = false;
    private String mCertToken = "";
    private View.OnClickListener mOnExitClickListener;
    private View.OnClickListener mOnSendResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle bundle) {
        mApplResp = AuthUtils.getIdAuthApplResp(bundle);
        mCertToken = mApplResp.getAuthorizInfo().getCertToken();
    }

    @Override
    public void initViews() {
        super.initViews();

        titleBar.setTitlesFromResources(R.string.wa_label_capture_portrait,
                R.string.wa_label_auth_result);
        // These initial states match the ones onPageShown applies for the capture pages.
        titleBar.setFirstTwoStates(10, 11);

        // Result button and error dialog action: 10000 on success, 10004 after a network failure,
        // and otherwise the server code and message saved in onSuccess.
        mOnSendResultListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAuthSuccess) {
                    AuthUtils.sendAuthResult(mCertToken, 10000);
                } else {
                    if (mNetworkFailed) {
                        AuthUtils.sendAuthResult(mCertToken, 10004);
                    } else {
                        AuthUtils.sendAuthResult(mCertToken, mAuthFailCode, mAuthFailMessage);
                    }
                }
                finish();
            }
        };

        // The exit confirmation reports 10000 once auth has succeeded and 10005 otherwise, then
        // finishes.
        mOnExitClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAuthSuccess) {
                    AuthUtils.sendAuthResult(mCertToken, 10000);
                } else {
                    AuthUtils.sendAuthResult(mCertToken, 10005);
                }
                finish();
            }
        };

        setNavBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // If the permissions are not held yet, the retry page is shown at once and capture is
        // started from its button.
        if (checkAndRequestPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startLiveness();
        } else {
            showCaptureFailed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 60 is handled; other results are ignored.
        if (requestCode == 60) {
            slideIn(resultCode);
        }
    }

    /**
     * A non-OK result or a null portrait shows the retry page; a non-null portrait is submitted.
     */
    private void slideIn(int resultCode) {
        if (resultCode != RESULT_OK) {
            showCaptureFailed();
        } else {
            byte[] portrait = FaceCapture.getCapturedPortrait();
            if (portrait != null) onPortraitCaptured(portrait);
            else showCaptureFailed();
        }
    }

    private void showCaptureFailed() {
        LvdtFailPage page = new LvdtFailPage(this);

        //重新开始自拍事件监听
        page.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This retry asks only for camera permission, unlike the initial check, which also
                // asks for storage.
                if (checkAndRequestPermissions(Manifest.permission.CAMERA))
                    startLiveness();
            }
        });

        showPage(page);
    }

    /**
     * The portrait passed in is the one submitted; the page displays a separate read of the
     * captured portrait.
     */
    private void onPortraitCaptured(byte[] portrait) {
        LvdtSuccPage page = new LvdtSuccPage(this);
        page.setAvatar(FaceCapture.getCapturedPortrait());//大图展示拍照图片
        showPage(page); //展示
        submitAuth(mApplResp, portrait);
    }

    /**
     * Each call builds a fresh request, so nothing from an earlier attempt is reused.
     */
    private void submitAuth(IDAuthApplResp applResp, byte[] portrait) {
        // Auth request
        IDAuthDataBean authData = new IDAuthDataBean();
        IDAuthDataBean.AuthDataBean data = new IDAuthDataBean.AuthDataBean();
        IdInfoBean idInfo = new IdInfoBean();
        AuthorizInfoBean authorizInfo = new AuthorizInfoBean();

        idInfo.setFullName(applResp.getIdInfo().getFullName());
        idInfo.setIdNum(applResp.getIdInfo().getIdNum());
        idInfo.setIdStartDate(applResp.getIdInfo().getIdStartDate());
        idInfo.setIdEndDate(applResp.getIdInfo().getIdEndDate());

        data.setAuthMode(applResp.getAuthData().getMode());
        data.setIdInfo(idInfo);
        // NO_WRAP keeps line breaks out of the Base64 portrait.
        data.setPortrait(Base64.encodeToString(portrait, Base64.NO_WRAP));

        authorizInfo.setCertToken(applResp.getAuthorizInfo().getCertToken());
        authorizInfo.setCertTokenSignature(applResp.getAuthorizInfo().getCertTokenSignature());

        authData.setClientType("sdk");
        authData.setApiVersion("3.2.0");
        authData.setAuthorizInfo(authorizInfo);
        authData.setAuthData(data);

        // Loading is shown before the request and dismissed in both callbacks.
        showLoading(getString(R.string.wa_loading_default));

        AuthApi.requestIdAuthData(this, authData, new BaseCallback<IDAuthDataResp>() {
            @Override
            public void onSuccess(IDAuthDataResp resp, String content, int code) {
                DebugLog.log(content);
                dismissLoading();
                // Saved on every response, so the result button can report the server's code and
                // message when mAuthSuccess stays false.
                mAuthFailCode = code;
                mAuthFailMessage = resp.getRetMessage();

                if (code != 0) {
                    showAuthResult(resp.getResStr());
                } else {
                    mAuthSuccess = true;
                    showAuthResult(resp.getResStr());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                dismissLoading();
                mNetworkFailed = true;
                // Marks a network failure, so the error dialog's action reports 10004.
                ErrorDialogHelper.showError(Auth66Activity.this, mOnSendResultListener);
            }
        });
    }

    private void showAuthResult(String resultText) {
        AuthResultPage page = new AuthResultPage(this);
        page.setAuth66Result(resultText);
        page.setBtnListener(mOnSendResultListener);
        // Both outcomes use the same result page; mAuthSuccess decides what its button reports.
        switchPage(page, true);
    }

    @Override
    public void onPageShown(BasePage page) {
        // The capture pages keep the initial states, and the result page swaps them.
        if (page instanceof LvdtFailPage) {
            titleBar.setFirstTwoStates(10, 11);
        } else if (page instanceof LvdtSuccPage) {
            titleBar.setFirstTwoStates(10, 11);
        } else if (page instanceof AuthResultPage) {
            titleBar.setFirstTwoStates(11, 10);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation instead of finishing directly.
        confirmExit();
    }

    /**
     * Dismissing the dialog by back or an outside touch keeps the flow running; only confirm
     * reports and exits.
     */
    private void confirmExit() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(getString(R.string.wa_exit_auth_flow));
        dialog.setConfirmListener(mOnExitClickListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
