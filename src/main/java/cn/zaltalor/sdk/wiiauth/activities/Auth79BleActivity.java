/*
 * Drives an identity check that reads an ID card through a Bluetooth reader, checks a code the
 * user types, and captures a live portrait before sending everything to the server. initData takes
 * two nonces and a token from the server's apply response. The first card read uses one nonce, and
 * its output fetches a copy file, which is saved before a second read with the other nonce
 * produces the data kept for submission. Each step adds one piece to the shared authData, and
 * submitAuth sends it after liveness succeeds. Every way out reports a code through
 * AuthUtils.sendAuthResult and then finishes.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import cn.com.quameto.ble.BleScanCallback;
import cn.com.quameto.ble.BleScanner;
import cn.com.quameto.protocol.CardAuthenticator;
import cn.com.quameto.reader.BluetoothReader;
import cn.com.quameto.reader.ReaderListener;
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
import cn.zaltalor.sdk.wiiauth.page.ReadIdCardBlePage;
import cn.zaltalor.sdk.wiiauth.senseid.FaceCapture;
import cn.zaltalor.sdk.wiiauth.util.AuthUtils;
import cn.zaltalor.sdk.wiiauth.util.ErrorDialogHelper;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;

import com.bluetooth.certificate.FixedPayload;
import com.bluetooth.certificate.ResultModel;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 微警徽章（蓝牙读卡器）读取身份证流程页面：与 NFC 流程相同，读卡改由蓝牙读卡器完成
 */
public class Auth79BleActivity extends BasePageActivity {

    /**
     * Token sent back with every reported result; initData fills it from the apply response.
     */
    private String certToken = "";

    /**
     * 完整的认证数据
     */
    private IDAuthDataBean.AuthDataBean authData = new IDAuthDataBean.AuthDataBean();
    /**
     * cpdlNonce seeds the first card read, and authNonce seeds both the second read and the
     * encryption of the typed code; both arrive Base64-encoded.
     */
    private String cpdlNonce;
    private String authNonce;
    private IDAuthApplResp authResp;
    private View.OnClickListener resultListener;
    private View.OnClickListener exitListener;

    /**
     * authSuccess is set only from the submission's return code, and networkFailed only when the
     * submission request itself fails. resultListener checks authSuccess first, so a success is
     * never reported as a network error.
     */
    private boolean authSuccess = false;
    private boolean networkFailed = false;

    private BleScanner scanner;
    private BluetoothReader reader;

    /**
     * Precondition: extras must carry the apply response, because the nonces and token are read
     * from it straight away.
     */
    @Override
    protected void initData(Bundle extras) {
        authResp = AuthUtils.getIdAuthApplResp(extras);
        cpdlNonce = authResp.getAuthData().getCpdlNonce();
        authNonce = authResp.getAuthData().getAuthNonce();
        certToken = authResp.getAuthorizInfo().getCertToken();
    }

    @Override
    public void initViews() {
        super.initViews();
        getTitleBar().setTitles("读身份证", "验认证码", "人像校验");
        getTitleBar().setAllStates(10, 11, 11);
        // Leaving through the confirm dialog reports 10000 after a successful submission and
        // 10005, the user-cancel code, in every other case.
        exitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthUtils.sendAuthResult(certToken, authSuccess ? 10000 : 10005);
                finish();
            }
        };
        // Reports in priority order: success as 10000, transport failure as 10004, otherwise the
        // server's own code and message that submitAuth stored.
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
        // The toolbar back button goes through the same confirmation as the system back key.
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
        ReadIdCardBlePage page = new ReadIdCardBlePage(this);
        // A tap with a live reader reads the card at once. Without a reader, scanning starts only
        // when location permission is granted, which Android requires for BLE scans.
        page.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reader != null) {
                    readIdCard(cpdlNonce, false);
                } else if (checkAndRequestPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    findReader();
                }
            }
        });
        showPage(page);
    }

    /**
     * 扫描并连接微警徽章
     */
    private void findReader() {
        showLoading("正在查找微警徽章");
        // The first device reported while no reader exists starts the connection, and the null
        // check makes later reports do nothing.
        scanner = new BleScanner(this, new BleScanCallback() {
            @Override
            public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanData) {
                if (reader == null) {
                    // connectReader assigns reader before stopScan runs, so if stopping fires
                    // onScanStopped, its null check sees a reader and skips the not-found toast.
                    connectReader(device.getAddress());
                    scanner.stopScan();
                }
            }

            @Override
            public void onScanStopped() {
                // Reached with reader still null only when the scan ended without connecting to
                // any device.
                if (reader == null) {
                    dismissLoading();
                    showShortToast("未找到微警徽章，请重试");
                }
            }
        });
        scanner.startScan(10000);
    }

    private void connectReader(String address) {
        reader = new BluetoothReader(this);
        reader.setListener(new ReaderListener() {
            @Override
            public void onConnectionChanged(boolean connected) {
                // A dropped connection clears reader on the UI thread, so the next button tap
                // scans again instead of reading through a dead link.
                if (!connected) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reader = null;
                            dismissLoading();
                            showShortToast("连接微警徽章失败，请重试");
                        }
                    });
                }
            }

            @Override
            public void onReadyChanged(boolean ready) {
                // Readiness, not the connection event, starts the first read, so the card is read
                // automatically once the reader reports ready.
                if (ready) {
                    readIdCard(cpdlNonce, false);
                }
            }
        });
        reader.connect(address);
    }

    /**
     * 读卡：authMode 为 false 时第一次读卡（取网证副本用），为 true 时第二次读卡（取 ID 验证数据）
     *
     * @param random Base64编码的随机数
     */
    private void readIdCard(final String random, final boolean authMode) {
        // The card exchange runs on a worker thread, and only its result is handed back to the UI
        // thread. The loading indicator stays up through the first pass, requestCpdl and the
        // second pass, and is dismissed only on a failure or when the second pass ends.
        showLoading("读卡中，请稍候");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResultModel result = authenticateCard(Base64.decode(random, Base64.DEFAULT), authMode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getStatus() != 0) {
                            dismissLoading();
                            showShortToast("读卡失败，请重试");
                        } else if (!authMode) {
                            requestCpdl(Base64.encodeToString(result.getIDData(), Base64.DEFAULT));
                        } else {
                            // Second pass: the output becomes the ID data for submission, and
                            // random, here authNonce, is passed on as the key seed for the typed
                            // code.
                            dismissLoading();
                            authData.setIdAuthData(Base64.encodeToString(result.getIDData(), Base64.DEFAULT));
                            showInputCodePage(random);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Wraps one authenticate call; the single-element arrays are out-parameters the call fills,
     * and the byte arrays are its output buffers. Only a zero return sets status 0, the copy-file
     * path and the data: retInfo for the second pass, authInfo for the first. On any other code
     * the model is returned as constructed, with no data set.
     */
    private ResultModel authenticateCard(byte[] random, boolean authMode) {
        String[] cardFile = new String[1];
        short[] signLen = new short[1];
        byte[] signCert = new byte[0x011d];
        short[] authInfoLen = new short[1];
        byte[] authInfo = new byte[44];
        short[] retInfoLen = new short[1];
        byte[] retInfo = new byte[50];
        int code = new CardAuthenticator().authenticate(reader, (short) 0, random, (short) 0,
                new FixedPayload().getPayload(), cardFile, signLen, signCert, authInfoLen, authInfo,
                retInfoLen, retInfo, authMode);
        ResultModel result = new ResultModel();
        if (code == 0) {
            result.setStatus(0);
            result.setWZPath(cardFile[0]);
            result.setIDData(authMode ? retInfo : authInfo);
        }
        return result;
    }

    /**
     * A server failure code ends the flow at once, reporting that code and message; a transport
     * failure ends it with 10004. On success the copy file is written before the second read
     * starts.
     */
    private void requestCpdl(String idAuthData) {
        AuthApi.requestIdCpdlData(this, idAuthData, null, authResp, new BaseCallback<IDCpdlDataResp>() {
            @Override
            public void onSuccess(IDCpdlDataResp t, String originalResponse, int retCode) {
                if (retCode != 0) {
                    dismissLoading();
                    AuthUtils.sendAuthResult(certToken, retCode, t == null ? null : t.getRetMessage());
                    finish();
                } else {
                    AuthUtils.saveCtidFile(t.getIdCopyInfo());
                    readIdCard(authNonce, true);
                }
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
     * The typed code goes into authData only after encryption with nonce. Liveness starts only
     * when the camera permission check passes.
     */
    private void showInputCodePage(final String nonce) {
        InputRzmPage inputRzmPage = new InputRzmPage(this);
        inputRzmPage.lockInput();
        inputRzmPage.setTips("请输入认证码");
        inputRzmPage.setNextListener(new ResultCallback<String>() {
            @Override
            public void onResult(String code) {
                authData.setAuthCode(AuthUtils.encrypt(code, nonce));
                if (checkAndRequestPermissions(Manifest.permission.CAMERA)) {
                    startLiveness();
                }
            }
        });
        inputRzmPage.setKeyboardHelper(getKeyboardHelper());
        switchPage(inputRzmPage, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 60 is handled. A portrait counts only when the result is RESULT_OK and
        // FaceCapture returns non-null bytes; a cancel or an empty capture shows the fail page,
        // whose button starts liveness again.
        if (requestCode == 60) {
            byte[] portrait = resultCode == RESULT_OK ? FaceCapture.getCapturedPortrait() : null;
            if (portrait != null) {
                showLvdtSuccess(portrait);
            } else {
                showLvdtFail();
            }
        }
    }

    private void showLvdtFail() {
        LvdtFailPage lvdtFailPage = new LvdtFailPage(this);
        lvdtFailPage.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAndRequestPermissions(Manifest.permission.CAMERA)) {
                    startLiveness();
                }
            }
        });
        showPage(lvdtFailPage);
    }

    private void showLvdtSuccess(byte[] portrait) {
        // NO_WRAP keeps the Base64 portrait on one line, unlike the DEFAULT flag used for the card
        // data, which inserts line breaks. Submission starts right after the success page is
        // shown.
        authData.setPortrait(Base64.encodeToString(portrait, Base64.NO_WRAP));
        LvdtSuccPage lvdtSuccPage = new LvdtSuccPage(this);
        lvdtSuccPage.setAvatar(portrait);
        showPage(lvdtSuccPage);
        submitAuth();
    }

    private void submitAuth() {
        IDAuthDataBean request = new IDAuthDataBean();
        IdInfoBean idInfo = authResp.getIdInfo();
        AuthorizInfoBean authorizInfo = new AuthorizInfoBean();

        // By now authData already holds the second-pass ID data, the encrypted code and the
        // portrait; these lines add the mode and identity info from the apply response.
        authData.setAuthMode(authResp.getAuthData().getMode());
        authData.setIdInfo(idInfo);

        authorizInfo.setCertToken(certToken);
        authorizInfo.setCertTokenSignature(authResp.getAuthorizInfo().getCertTokenSignature());

        request.setClientType("sdk");
        request.setApiVersion("3.2.0");
        request.setAuthorizInfo(authorizInfo);
        request.setAuthData(authData);

        AuthApi.requestIdAuthData(this, request, new BaseCallback<IDAuthDataResp>() {
            @Override
            public void onRetry(Request request, int retryCount) {
                showLoading(getString(R.string.wa_loading_default));
            }

            @Override
            public void onProgress(int progress) {
                dismissLoading();
            }

            @Override
            public void onSuccess(IDAuthDataResp t, String originalResponse, int retCode) {
                // Any response, success or failure code, goes to the result page. The stored code
                // and message let resultListener report the server's verdict when retCode is not
                // 0.
                mAuthFailCode = retCode;
                mAuthFailMessage = t == null ? null : t.getRetMessage();
                authSuccess = retCode == 0;
                AuthResultPage authResultPage = new AuthResultPage(Auth79BleActivity.this);
                authResultPage.setAuth79Result(t == null ? null : t.getResStr());
                authResultPage.setBtnListener(resultListener);
                switchPage(authResultPage, true);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // Setting networkFailed makes resultListener, which is attached to the error
                // dialog, report 10004.
                networkFailed = true;
                ErrorDialogHelper.showError(Auth79BleActivity.this, resultListener);
            }
        });
    }

    /**
     * Marks the step in the three-part title bar that matches the page, with state 10 on the
     * current step and 11 on the others. Any page other than the card-read and code pages, such as
     * the liveness or result pages, maps to the third step.
     */
    @Override
    public void onPageShown(BasePage page) {
        if (page instanceof ReadIdCardBlePage) {
            getTitleBar().setAllStates(10, 11, 11);
        } else if (page instanceof InputRzmPage) {
            getTitleBar().setAllStates(11, 10, 11);
        } else {
            getTitleBar().setAllStates(11, 11, 10);
        }
    }

    @Override
    public void onBackPressed() {
        // An open keyboard is hidden first, so back needs a second press to reach the exit dialog.
        if (getKeyboardHelper().isVisible()) {
            getKeyboardHelper().hideKeyboard();
        } else {
            confirmExit();
        }
    }

    private void confirmExit() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(getString(R.string.wa_exit_auth_flow));
        dialog.setConfirmListener(exitListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Stops a scan that is still running and disconnects the reader, so neither outlives the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanner != null && scanner.isScanning()) {
            scanner.stopScan();
        }
        if (reader != null) {
            reader.disconnect();
        }
    }
}
