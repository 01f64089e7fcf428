/*
 * Runs an identity check that reads an ID card twice over NFC, takes an authentication code,
 * captures a live face and submits everything to the server. initData pulls two nonces and a token
 * from the application response in the extras. A reader-mode callback starts the first card read
 * with cpdlNonce, and requestCpdl sends that card output to the server. A successful reply
 * triggers a second read with authNonce, whose output fills authData's ID auth data; this stops
 * further tag handling and keeps onResume from re-arming NFC. The code page, liveness capture and
 * submitAuth follow, and authSuccess and networkFailed decide which result code the exit and
 * result buttons report before finishing.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import cn.zaltalor.sdk.wiiauth.R;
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
import cn.zaltalor.sdk.wiiauth.page.ReadIdCardNfcPage;
import cn.zaltalor.sdk.wiiauth.senseid.FaceCapture;
import cn.zaltalor.sdk.wiiauth.util.AuthUtils;
import cn.zaltalor.sdk.wiiauth.util.ErrorDialogHelper;
import com.obbevo.baselib.util.log.DebugLog;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;
import cn.zaltalor.sdk.wiiauth.widget.dialog.builder.DialogWrapper;

import com.idcard.model.ApduResponse;
import com.idcard.reader.ApduCommand;
import com.google.gson.Gson;
import com.lannenex.reader.NfcCardReader;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Request;

/**
 * NFC读取身份证流程页面
 */
public class Auth79NfcActivity extends BasePageActivity {

    /**
     * NFC
     */
    private NfcAdapter   nfcAdapter;
    /**
     * Created in initListeners only when an adapter exists; onResume hands it to foreground
     * dispatch so NFC intents relaunch this same activity on top, because of SINGLE_TOP.
     */
    private PendingIntent pendingIntent;

    /**
     * Starts empty and is replaced in initData; it is sent with every result report made through
     * AuthUtils.sendAuthResult in this class.
     */
    private String certToken = "";

    /**
     * 完整的认证数据
     */
    private IDAuthDataBean.AuthDataBean authData = new IDAuthDataBean.AuthDataBean();
    /**
     * Base64 random for the first card read; while it is empty, discovered tags are ignored.
     */
    private String             cpdlNonce;
    /**
     * Base64 random for the second card read, also used as the key that encrypts the typed
     * authentication code.
     */
    private String             authNonce;
    /**
     * Kept whole so it can be forwarded as JSON to the BLE flow and reused by requestCpdl and
     * submitAuth.
     */
    private IDAuthApplResp     authResp;
    /**
     * Shared by the result page and the network error dialog, so both report the outcome the same
     * way.
     */
    private View.OnClickListener resultListener;
    /**
     * Used only by the exit confirmation dialog.
     */
    private View.OnClickListener exitListener;

    /**
     * 是否认证通过
     */
    private boolean authSuccess = false;
    /**
     * 是否网络异常
     */
    private boolean networkFailed = false;

    /**
     * Set when reader mode is turned on; disableReaderMode only clears it and dismisses the
     * dialog, while onPause does the actual adapter call.
     */
    private boolean readerModeEnabled;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle extras) {
        // The chained getters below assume the response carries both auth data and authorization
        // info.
        authResp = AuthUtils.getIdAuthApplResp(extras);
        cpdlNonce = authResp.getAuthData().getCpdlNonce();
        authNonce = authResp.getAuthData().getAuthNonce();

        certToken = authResp.getAuthorizInfo().getCertToken();
    }

    @Override
    public void initViews() {
        super.initViews();

        // Three steps appear in the title bar; onPageShown later passes 10 for the step matching
        // the visible page and 11 for the others.
        getTitleBar().setTitles("读身份证", "验认证码", "人像校验");
        getTitleBar().setAllStates(
                10, 11, 11
        );
        // Reports 10000 if the submit succeeded and 10005 otherwise, then closes the activity.
        exitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authSuccess) {
                    AuthUtils.sendAuthResult(certToken, 10000);
                } else {
                    AuthUtils.sendAuthResult(certToken, 10005);
                }
                finish();
            }
        };
        // Reports 10000 on success and 10004 after a network failure; otherwise it reports the
        // code and message stored by the submit callback's onSuccess.
        resultListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (authSuccess) {
                    AuthUtils.sendAuthResult(certToken, 10000);
                } else if (networkFailed) {
                    AuthUtils.sendAuthResult(certToken, 10004);
                } else {
                    AuthUtils.sendAuthResult(certToken, mAuthFailCode, mAuthFailMessage);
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

        // The switch-to-badge button is offered only when BLE is supported.
        if (AuthUtils.isBleSupported()) {
            setNavMore(R.drawable.wa_ic_switch, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfirmDialog dialog = new ConfirmDialog(Auth79NfcActivity.this);
                    dialog.setMessage("是否切换到微警徽章读卡模式？");
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The activity finishes after starting the BLE flow, so the user
                            // cannot return to this NFC flow.
                            openBleAuth();
                            finish();
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // 获取NfcAdapter
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // A null adapter means the device has no NFC. In that case pendingIntent stays unset, and
        // onResume and onPause skip all NFC work because they check the adapter.
        if (nfcAdapter == null) {
            showNoNfcDialog();
        } else {
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            showReadCardPage();
        }
    }

    private void showNoNfcDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("您的手机不支持NFC，是否切换到使用微警徽章读身份证模式？");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBleAuth();
                finish();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports 10005 but does not finish the activity.
                AuthUtils.sendAuthResult(certToken, 10005);
            }
        });
        dialog.show();
    }

    private void openBleAuth() {
        Bundle bundle = new Bundle();
        // The application response is serialized to JSON so the BLE activity starts from the same
        // nonces and token.
        bundle.putString("idAuthAppResp", new Gson().toJson(authResp));
        Intent intent = new Intent(this, Auth79BleActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showReadCardPage() {
        ReadIdCardNfcPage readIdCardNfcPage = new ReadIdCardNfcPage(this);
        showPage(readIdCardNfcPage);
    }

    /**
     * Receives authNonce from authenticateCard. Hiding the switch button here means that once the
     * card has been read, the flow can no longer move to BLE.
     */
    private void showInputCodePage(final String nonce) {
        hideNavMore();
        InputRzmPage inputRzmPage = new InputRzmPage(this);
        inputRzmPage.lockInput();
        inputRzmPage.setTips("请输入认证码");
        inputRzmPage.setNextListener(new ResultCallback<String>() {
            @Override
            public void onResult(final String code) {
                // The code is stored only in encrypted form, keyed by the nonce.
                authData.setAuthCode(AuthUtils.encrypt(code, nonce));
                // Liveness starts here only if the camera and storage permissions are already
                // granted.
                if (checkAndRequestPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    startLiveness();
                }
            }
        });
        inputRzmPage.setKeyboardHelper(getKeyboardHelper());
        switchPage(inputRzmPage, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 60 is handled; results for other codes are ignored here.
        if (requestCode == 60) {
            slideIn(resultCode);
        }
    }

    /**
     * A non-OK result or a null captured portrait both lead to the failure page, where the user
     * can retry.
     */
    private void slideIn(int resultCode) {
        if (resultCode == RESULT_OK) {
            byte[] portrait = FaceCapture.getCapturedPortrait();

            if (portrait != null) {
                //人像截图不为空，说明比对成功
                showLvdtSuccess(portrait);
            } else {
                //人像截图为空，说明比对失败
                showLvdtFail();
            }
        } else {
            //比对失败
            showLvdtFail();
        }
    }

    private void showLvdtFail() {
        LvdtFailPage lvdtFailPage = new LvdtFailPage(this);
        lvdtFailPage.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry path checks only the camera permission.
                if (checkAndRequestPermissions(Manifest.permission.CAMERA)) {
                    startLiveness();
                }
            }
        });
        showPage(lvdtFailPage);
    }

    private void showLvdtSuccess(byte[] portrait) {
        // NO_WRAP keeps the Base64 portrait on one line inside the JSON request.
        authData.setPortrait(Base64.encodeToString(portrait, Base64.NO_WRAP));
        LvdtSuccPage lvdtSuccPage = new LvdtSuccPage(this);
        lvdtSuccPage.setAvatar(FaceCapture.getCapturedPortrait());
        showPage(lvdtSuccPage);

        // The success page is shown first, then the submit runs; its outcome replaces this page
        // with the result page.
        submitAuth(authResp);
    }


    /**
     * By this point authData already holds the card's ID auth data, the encrypted code and the
     * portrait. This method adds the mode and the four identity fields copied from the application
     * response, then wraps them with the token and its signature.
     */
    private void submitAuth(IDAuthApplResp authApplResp) {
        IDAuthDataBean request = new IDAuthDataBean();
        IdInfoBean idInfo = new IdInfoBean();
        AuthorizInfoBean authorizInfo = new AuthorizInfoBean();

        idInfo.setFullName(authApplResp.getIdInfo().getFullName());
        idInfo.setIdNum(authApplResp.getIdInfo().getIdNum());
        idInfo.setIdStartDate(authApplResp.getIdInfo().getIdStartDate());
        idInfo.setIdEndDate(authApplResp.getIdInfo().getIdEndDate());

        authData.setAuthMode(authApplResp.getAuthData().getMode());
        authData.setIdInfo(idInfo);

        authorizInfo.setCertToken(certToken);
        authorizInfo.setCertTokenSignature(authApplResp.getAuthorizInfo().getCertTokenSignature());

        request.setClientType("sdk");
        request.setApiVersion("3.2.0");
        request.setAuthorizInfo(authorizInfo);
        request.setAuthData(authData);

        AuthApi.requestIdAuthData(this, request, new BaseCallback<IDAuthDataResp>() {
            @Override
            public void onRetry(Request request, int retryCount) {
                super.onRetry(request, retryCount);
                showLoading(getString(R.string.wa_loading_default));
            }

            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
                dismissLoading();
            }

            @Override
            public void onSuccess(IDAuthDataResp t, String originalResponse, int retCode) {
                // Code and message are stored on every reply, including retCode 0; resultListener
                // reads them only when neither authSuccess nor networkFailed is set.
                mAuthFailCode = retCode;
                mAuthFailMessage = t.getRetMessage();
                // Both branches show the server's result text; they differ only in whether
                // authSuccess is set.
                if (retCode != 0) {
                    showAuthResult(t.getResStr());
                } else {
                    //比对通过
                    authSuccess = true;
                    showAuthResult(t.getResStr());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                //网络异常
                networkFailed = true;
                ErrorDialogHelper.showError(Auth79NfcActivity.this, resultListener);
            }
        });
    }

    private void showAuthResult(String resultText) {
        AuthResultPage authResultPage = new AuthResultPage(this);
        authResultPage.setAuth79Result(resultText);
        authResultPage.setBtnListener(resultListener);
        switchPage(authResultPage, true);
    }

    @Override
    public void onPageShown(BasePage page) {
        // Pages other than these three leave the title bar unchanged.
        if (page instanceof ReadIdCardNfcPage) {
            getTitleBar().setAllStates(
                    10, 11, 11
            );
        } else if (page instanceof InputRzmPage) {
            getTitleBar().setAllStates(
                    11, 10, 11
            );
        } else if (page instanceof LvdtFailPage || page instanceof LvdtSuccPage || page instanceof AuthResultPage) {
            getTitleBar().setAllStates(
                    11, 11, 10
            );
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onPause() {
        super.onPause();

        // Foreground dispatch and reader mode are both turned off so no tag reaches the activity
        // while it is paused.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
            nfcAdapter.disableReaderMode(this);
            disableReaderMode();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onResume() {
        super.onResume();

        // NFC is re-armed only while no ID auth data has been read, so returning from liveness or
        // settings after the second read does not start a new card read.
        if (nfcAdapter != null && TextUtils.isEmpty(authData.getIdAuthData())) {
            if (!nfcAdapter.isEnabled()) {
                // Any open dialog is dismissed first so the NFC prompt is not stacked on top of
                // another dialog.
                DialogWrapper.dismissInstance();
                showNfcSettingsDialog();
            } else {
                nfcAdapter.enableForegroundDispatch(this, pendingIntent,
                                                    NfcCardReader.intentFilters, NfcCardReader.techLists
                );
                enableReaderMode();
            }
        }
    }

    private void showNfcSettingsDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("您尚未打开NFC，请打开NFC");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the user returns from settings, onResume checks again and enables NFC if
                // it is now on.
                startActivity(new Intent(android.provider.Settings.ACTION_NFC_SETTINGS));
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining to enable NFC moves the user to the BLE flow instead.
                openBleAuth();
                finish();
            }
        });
        dialog.show();
    }

    private void enableReaderMode() {
        if (nfcAdapter != null) {
            // Listens for all four tag technologies, skips the NDEF check and silences platform
            // sounds. A new callback object is passed on each resume.
            nfcAdapter.enableReaderMode(
                    this,
                    new TagReaderCallback(),
                    NfcAdapter.FLAG_READER_NFC_A |
                            NfcAdapter.FLAG_READER_NFC_B |
                            NfcAdapter.FLAG_READER_NFC_F |
                            NfcAdapter.FLAG_READER_NFC_V |
                            NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK |
                            NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS,
                    null);
            readerModeEnabled = true;
        }
    }

    private void disableReaderMode() {
        if (readerModeEnabled) {
            readerModeEnabled = false;
            DialogWrapper.dismissInstance();
        }
    }

    /**
     * 第一次读卡
     *
     * @param tag    读到的卡片
     * @param random Base64编码的随机数
     */
    private void readIdCardRandom(final Tag tag, final String random) {
        // The APDU exchange blocks, so it runs on a new thread, and the outcome is handled back on
        // the UI thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                showLoading("读卡中，请稍候");
                final ApduCommand apduCommand = new ApduCommand();
                byte[] nfcRandom = Base64.decode(random, Base64.DEFAULT);
                // Mode 0 is the first read. The random's byte count is passed as a short alongside
                // the bytes.
                final ApduResponse response = apduCommand.execute(tag, (short) nfcRandom.length, nfcRandom, 0);
                DebugLog.log("随机数：" + Arrays.toString(nfcRandom) +
                                  "\nDN数据:" + response.getDn() +
                                  "\n返回结果:" + response.getResultCode() + "" +
                                  "\n副本路经:" + response.getCopyPath() +
                                  "\nID验证数据：" + Arrays.toString(response.getIdAuthData()) +
                                  "\n长度：" + (response.getIdAuthData() == null ? 0 : response.getIdAuthData().length)
                );

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Codes 0 and 2 continue the flow, and codes 1 and 3 ask the user to lift
                        // the card and retry.
                        switch (response.getResultCode()) {
                            case 0:
                            case 2:
                                try {
                                    // The NfcB connection is closed before the network request
                                    // because authenticateCard later reads the same tag again. A
                                    // close failure is treated like a failed read.
                                    NfcB.get(tag).close();

                                    // The card's output, Base64 encoded, is what the server
                                    // receives as the nonce.
                                    String nonce = Base64.encodeToString(response.getIdAuthData(), Base64.DEFAULT);
                                    requestCpdl(nonce, tag);
                                } catch (IOException e) {
                                    dismissLoading();
                                    showShortToast("请拿开重试");
                                }
                                break;
                            case 1:
                            case 3:
                                dismissLoading();
                                showShortToast("请拿开重试");
                                break;
                        }
                    }
                });
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Passes null for the third argument. A non-zero retCode reports that code and message and
     * closes the activity; on success the returned copy info is saved before the second read
     * starts with authNonce.
     */
    private void requestCpdl(String nonce, final Tag tag) {
        AuthApi.requestIdCpdlData(Auth79NfcActivity.this, nonce, null, authResp,
                                  new BaseCallback<IDCpdlDataResp>() {
                                      @Override
                                      public void onSuccess(IDCpdlDataResp t, String originalResponse, int retCode) {
                                          if (retCode != 0) {
                                              DialogWrapper.dismissInstance();
                                              AuthUtils.sendAuthResult(authResp.getAuthorizInfo().getCertToken(),
                                                                       retCode, t.getRetMessage()
                                              );
                                              finish();
                                          } else {
                                              AuthUtils.saveCtidFile(t.getIdCopyInfo());
                                              authenticateCard(tag, authNonce);
                                          }
                                      }

                                      @Override
                                      public void onFailure(Call call, Exception e) {
                                          // A transport failure reports 10004 and ends the flow
                                          // without retrying.
                                          DialogWrapper.dismissInstance();
                                          AuthUtils.sendAuthResult(authResp.getAuthorizInfo().getCertToken(),
                                                                   10004
                                          );
                                          finish();
                                      }
                                  }
        );
    }

    /**
     * 第二次读卡，获取ID验证数据
     *
     * @param tag    读到的卡片
     * @param random Base64编码的随机数
     */
    private void authenticateCard(final Tag tag, final String random) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                showLoading("读卡中，请稍候");
                final ApduCommand apduCommand = new ApduCommand();
                byte[] nfcRandom = Base64.decode(random, Base64.DEFAULT);
                // Mode 1 selects the second read, which yields the ID auth data.
                final ApduResponse response = apduCommand.execute(tag, (short) nfcRandom.length, nfcRandom, 1);
                DebugLog.log("随机数：" + Arrays.toString(nfcRandom) +
                                  "\nDN数据:" + response.getDn() +
                                  "\n返回结果:" + response.getResultCode() + "" +
                                  "\n副本路经:" + response.getCopyPath() +
                                  "\nID验证数据：" + Arrays.toString(response.getIdAuthData()) +
                                  "\n长度：" + (response.getIdAuthData() == null ? 0 : response.getIdAuthData().length)
                );

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (response.getResultCode()) {
                            case 0:
                            case 2:
                                DebugLog.log(" 随机数  " + Base64.encodeToString(response.getIdAuthData(), Base64.DEFAULT));
                                // Once this value is set, TagReaderCallback and onResume stop
                                // starting new reads.
                                authData.setIdAuthData(Base64.encodeToString(response.getIdAuthData(), Base64.DEFAULT));
                                // random here is authNonce, so the code page encrypts with the
                                // same nonce the card just used.
                                showInputCodePage(random);
                                break;
                            case 1:
                            case 3:
                                showShortToast("请拿开重试");
                                break;
                        }
                        // Unlike the first read, loading is dismissed here whatever the result
                        // code.
                        dismissLoading();
                    }
                });
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Starts a first read for each tag discovered before the ID auth data is set. If cpdlNonce is
     * empty, the tag is ignored.
     */
    private class TagReaderCallback implements NfcAdapter.ReaderCallback {
        @Override
        public void onTagDiscovered(Tag tag) {
            if (TextUtils.isEmpty(authData.getIdAuthData())) {
                if (TextUtils.isEmpty(cpdlNonce)) {
                    return;
                }
                readIdCardRandom(tag, cpdlNonce);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open keyboard; only when no keyboard is visible does it ask whether
        // to leave the flow.
        if (getKeyboardHelper() != null && getKeyboardHelper().isVisible()) {
            getKeyboardHelper().hideKeyboard();
        } else {
            confirmExit();
        }
    }

    /**
     * The dialog can be dismissed by back or by touching outside it; only confirming runs
     * exitListener, which reports and finishes.
     */
    private void confirmExit() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("是否退出认证流程？");
        dialog.setConfirmListener(exitListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        // Nothing is added to the base handling, so granting a permission does not start liveness
        // from this class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
