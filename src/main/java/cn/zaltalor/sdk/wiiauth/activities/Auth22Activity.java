/*
 * Runs a two-step identity check: the user enters an auth code, then a live portrait is captured,
 * verified through a copy-data request and submitted for authentication. The shared mAuthData is
 * filled in stages, so the order matters: the encrypted code goes in on input, the Base64 portrait
 * after capture, idAuthData after requestIdCpdlData succeeds, and mode plus ID fields in
 * submitAuth. Capture results come back through onActivityResult, which either shows a retry page
 * or moves on to verification. Each exit path reports a code with mCertToken through
 * AuthUtils.sendAuthResult and then finishes the activity.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import cn.zaltalor.sdk.wiiauth.base.BasePage;
import cn.zaltalor.sdk.wiiauth.base.BasePageActivity;
import cn.zaltalor.sdk.wiiauth.callback.ResultCallback;
import cn.zaltalor.sdk.wiiauth.net.AuthApi;
import cn.zaltalor.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.IdInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthDataResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDCpdlDataResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IDAuthDataBean;
import cn.zaltalor.sdk.wiiauth.net.callback.BaseCallback;
import cn.zaltalor.sdk.wiiauth.page.AuthResultPage;
import cn.zaltalor.sdk.wiiauth.page.InputRzmPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtFailPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtSuccPage;
import cn.zaltalor.sdk.wiiauth.senseid.FaceCapture;
import cn.zaltalor.sdk.wiiauth.util.AuthUtils;
import cn.zaltalor.sdk.wiiauth.util.ErrorDialogHelper;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;
import cn.zaltalor.sdk.wiiauth.widget.dialog.builder.DialogWrapper;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 认证流程：输入认证码，再进行人像校验
 */
public class Auth22Activity extends BasePageActivity {
    /**
     * Application response read from the launching bundle; its auth data, ID info and
     * authorization info feed every later request.
     */
    private IDAuthApplResp mApplResp;
    /**
     * Set only when the final auth request returns code 0; it decides whether the listeners report
     * 10000 or a failure code.
     */
    private boolean mAuthSuccess = false;
    /**
     * Set when the final auth request fails at the network level, so the result listener reports
     * 10004 instead of the server's code.
     */
    private boolean mNetworkFailed = false;
    /**
     * Starts empty and is replaced in initData with the token from the application response.
     */
    private String mCertToken = "";
    private String mCpdlNonce;
    private View.OnClickListener mOnExitClickListener;
    private View.OnClickListener mOnSendResultListener;
    /**
     * One instance holds the payload for the whole activity, so a retried capture overwrites the
     * earlier portrait.
     */
    private IDAuthDataBean.AuthDataBean mAuthData = new IDAuthDataBean.AuthDataBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Nonce and token are read once here; getAuthData and getAuthorizInfo must return non-null
        // objects or this throws.
        mApplResp = AuthUtils.getIdAuthApplResp(bundle);
        mCpdlNonce = mApplResp.getAuthData().getCpdlNonce();
        mCertToken = mApplResp.getAuthorizInfo().getCertToken();
    }

    @Override
    public void initViews() {
        super.initViews();
        getTitleBar().setFirstTwoTitles("验认证码", "人像校验");
        // Confirm action of the exit dialog: it reports 10000 if auth already succeeded and 10005
        // otherwise, then closes.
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
        // Used by the result page button and the network error dialog. Success reports 10000, a
        // network failure 10004, and otherwise the server code and message saved in submitAuth's
        // onSuccess.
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
        // The flow opens straight on the code-input page, keyed to the nonce read in initData.
        showAuthCodeInput(mCpdlNonce);
    }

    private void showAuthCodeInput(final String cpdlNonce) {
        hideNavMore();
        InputRzmPage page = new InputRzmPage(this);
        page.lockInput();
        page.setTips("请输入认证码");
        page.setNextListener(new ResultCallback<String>() {
            @Override
            public void onResult(String authCode) {
                // The code is stored encrypted with the nonce; liveness starts here only when
                // checkAndRequestPermissions reports the camera permission as held.
                mAuthData.setAuthCode(AuthUtils.encrypt(authCode, cpdlNonce));
                if (checkAndRequestPermissions(Manifest.permission.CAMERA))
                    startLiveness();
            }
        });
        page.setKeyboardHelper(getKeyboardHelper());
        showPage(page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 60 is handled; results for any other request code are ignored.
        if (requestCode == 60) {
            slideIn(resultCode);
        }
    }

    /**
     * A non-OK result and a null captured portrait both lead to the retry page; only a non-null
     * portrait moves on to verification.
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
                // This retry asks for camera and storage permissions, while the first attempt from
                // the input page asks for camera only.
                if (checkAndRequestPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    startLiveness();
            }
        });

        showPage(page);
    }

    private void onPortraitCaptured(byte[] portrait) {
        // NO_WRAP produces the Base64 text without any line breaks.
        mAuthData.setPortrait(Base64.encodeToString(portrait, Base64.NO_WRAP));

        LvdtSuccPage page = new LvdtSuccPage(this);
        page.setAvatar(FaceCapture.getCapturedPortrait());//大图展示拍照图片
        showPage(page); //展示
        // Verification starts right after the success page is shown, so that page stays up while
        // the request runs.
        verifyPortrait();
    }

    private void verifyPortrait() {
        // Sends the stored encrypted auth code with the application response. A non-zero response
        // code, or a non-zero idCopyInfo result, ends the flow by reporting that code and message
        // and finishing.
        AuthApi.requestIdCpdlData(this, null, mAuthData.getAuthCode(), mApplResp,
                new BaseCallback<IDCpdlDataResp>() {

                    @Override
                    public void onSuccess(IDCpdlDataResp endResp, String content, int code) {
                        if (code != 0) {
                            DialogWrapper.dismissInstance();
                            AuthUtils.sendAuthResult(mApplResp.getAuthorizInfo().getCertToken(), code,
                                    endResp.getRetMessage());
                            finish();
                        } else {
                            if (endResp.getIdCopyInfo() != null) {
                                if (endResp.getIdCopyInfo().getResult() != 0) {
                                    DialogWrapper.dismissInstance();
                                    AuthUtils.sendAuthResult(mApplResp.getAuthorizInfo().getCertToken(),
                                            endResp.getIdCopyInfo().getResult(), endResp.getRetMessage());
                                    finish();
                                } else {
                                    String ctidInfo = endResp.getIdCopyInfo().getCtidInfo();
                                    String ctidIndex = endResp.getIdCopyInfo().getCtidIndex();
                                    // 取 ctidIndex 第 67 位之后的部分，拼接到解码后的 ctidInfo 之后
                                    ctidIndex = ctidIndex.substring(67, ctidIndex.length());
                                    // getBytes uses the platform default charset, so the appended
                                    // bytes follow that encoding.
                                    byte[] time = ctidIndex.getBytes();
                                    byte[] id = Base64.decode(ctidInfo, Base64.DEFAULT);
                                    byte[] inat = AuthUtils.concatBytes(id, time);
                                    // The stored value is the decoded ctidInfo bytes followed by
                                    // the index tail bytes. It is re-encoded with Base64.DEFAULT,
                                    // which inserts line breaks, unlike the NO_WRAP portrait.
                                    mAuthData.setIdAuthData(Base64.encodeToString(inat, Base64.DEFAULT));
                                    // submitAuth is reached only on this path, after idAuthData
                                    // has been set.
                                    submitAuth(mApplResp);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        DialogWrapper.dismissInstance();
                        // A network failure during verification reports 10004 and exits without
                        // offering a retry.
                        AuthUtils.sendAuthResult(mApplResp.getAuthorizInfo().getCertToken(), 10004);
                        finish();
                    }
                });
    }

    /**
     * Builds the final request from the application response plus mAuthData; authMode and idInfo
     * are added to mAuthData here, so they are present only after this call.
     */
    private void submitAuth(IDAuthApplResp applResp) {
        // Auth request
        IDAuthDataBean authData = new IDAuthDataBean();
        IdInfoBean idInfo = new IdInfoBean();
        AuthorizInfoBean authorizInfo = new AuthorizInfoBean();

        idInfo.setFullName(applResp.getIdInfo().getFullName());
        idInfo.setIdNum(applResp.getIdInfo().getIdNum());
        idInfo.setIdStartDate(applResp.getIdInfo().getIdStartDate());
        idInfo.setIdEndDate(applResp.getIdInfo().getIdEndDate());

        mAuthData.setAuthMode(applResp.getAuthData().getMode());
        mAuthData.setIdInfo(idInfo);

        authorizInfo.setCertToken(mCertToken);
        authorizInfo.setCertTokenSignature(applResp.getAuthorizInfo().getCertTokenSignature());

        authData.setClientType("sdk");
        authData.setApiVersion("3.2.0");
        authData.setAuthorizInfo(authorizInfo);
        authData.setAuthData(mAuthData);

        AuthApi.requestIdAuthData(this, authData, new BaseCallback<IDAuthDataResp>() {
            @Override
            public void onRetry(Request call, int retry) {
                super.onRetry(call, retry);
                // Each retry shows the loading indicator again, and onProgress below hides it.
                showLoading(null);
            }

            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
                dismissLoading();
            }

            @Override
            public void onSuccess(IDAuthDataResp resp, String content, int code) {
                // Saved even on success, so mOnSendResultListener can report the server's code and
                // message whenever mAuthSuccess stays false.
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
                mNetworkFailed = true;
                // The error dialog's action goes through mOnSendResultListener, which now reports
                // 10004 because mNetworkFailed is set.
                ErrorDialogHelper.showError(Auth22Activity.this, mOnSendResultListener);
            }
        });
    }

    private void showAuthResult(String resultText) {
        AuthResultPage page = new AuthResultPage(this);
        page.setAuth22Result(resultText);
        page.setBtnListener(mOnSendResultListener);
        // Both outcomes replace the current page with the same result page; only mAuthSuccess
        // differs between them.
        switchPage(page, true);
    }

    @Override
    public void onPageShown(BasePage page) {
        // The input page and the later pages apply swapped state pairs to the two titles set in
        // initViews.
        if (page instanceof InputRzmPage) {
            getTitleBar().setFirstTwoStates(10, 11);
        } else if (page instanceof LvdtFailPage || page instanceof LvdtSuccPage || page instanceof AuthResultPage) {
            getTitleBar().setFirstTwoStates(11, 10);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first hides the visible custom keyboard; a press with no keyboard showing asks to
        // exit.
        if (getKeyboardHelper() != null && getKeyboardHelper().isVisible()) {
            getKeyboardHelper().hideKeyboard();
        } else {
            confirmExit();
        }
    }

    /**
     * Dismissing the dialog by back or an outside touch keeps the flow running; only confirm runs
     * mOnExitClickListener.
     */
    private void confirmExit() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("是否退出认证流程？");
        dialog.setConfirmListener(mOnExitClickListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
