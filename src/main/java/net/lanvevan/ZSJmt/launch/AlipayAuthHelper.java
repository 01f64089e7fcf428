/*
 * Turns an Alipay authorization result into either a login or an account binding against the
 * server. loginWithAlipay posts the auth result to the third-party login endpoint. If the reply
 * already carries credentials, they are saved to the local table and loginWithSavedAccount signs
 * in with them. Otherwise VerifyActivity is opened to bind a phone number, and handleLoginResult
 * resumes the login when that activity reports success. bindAlipayAccount posts the same payload
 * to the bind endpoint, records the outcome in the inherited bound flag and broadcasts it. One
 * shared instance holds the context, the request tag and the time of the last request, and that
 * time throttles both entry points together.
 */
package net.lanvevan.ZSJmt.launch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import bingo.touch.network.CoreObjNetworkVisitorBuilder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.lanvevan.ZSJmt.activity.MainActivity;
import net.lanvevan.ZSJmt.activity.login.VerifyActivity;
import net.lanvevan.ZSJmt.network.ApiCallBuilder;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.ZSJmt.service.AppService;
import net.lanvevan.message2.service.MsgService;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.db.greendao.ThirdLoginBeanDao;
import net.lanvevan.middlelib.db.jmtBean.LoginBean;
import net.lanvevan.middlelib.db.jmtBean.ThirdLoginBean;
import net.lanvevan.middlelib.db.util.DBManager;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.thirdpartylib.ThirdPartLibConstant;

import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.crypto.CryptoUtils;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits the bound flag, which the bind callbacks write and then broadcast.
 */
public class AlipayAuthHelper extends BindStateHolder{

    /**
     * Context from the first getInstance call; later calls never replace it, so every toast,
     * broadcast and service start uses that first context.
     */
    private Context context;
    /**
     * Time in milliseconds of the last accepted login or bind attempt; both entry points share it,
     * so a login also blocks a bind for 20 seconds and the other way round.
     */
    private long lastRequestTime;
    /**
     * Tag passed to every request builder in this class; replaced on each getInstance call.
     */
    private String requestTag;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AlipayAuthHelper instance;

    /**
     * Returns the shared instance after resetting the throttle and setting the tag, so the first
     * request after each call always passes the 20-second check. Example: getInstance followed at
     * once by loginWithAlipay is accepted, but a second loginWithAlipay 5000 ms later returns null
     * without doing anything.
     */
    public static AlipayAuthHelper getInstance(Context context, String requestTag) {
        if (instance == null) {
            instance = new AlipayAuthHelper(context);
        }
        instance.lastRequestTime = 0;
        instance.requestTag = requestTag;
        return instance;
    }

    private AlipayAuthHelper(Context context) {
        this.context = context;
    }

    /**
     * 使用用户绑定的支付宝账号登陆，并自动完成登陆
     */
    public String loginWithAlipay(String authResult, String resultCode, String resultStatus) {
        // Drops calls made within 20000 ms of the last accepted one; a dropped call shows nothing
        // and returns null.
        if (System.currentTimeMillis() - lastRequestTime < 20 * 1000) {
            return null;
        }

        // Stamped before the status check, so even a rejected result starts a new 20-second
        // window.
        lastRequestTime = System.currentTimeMillis();

        // Both codes must match these literals exactly, or the raw auth result is shown as a toast
        // and nothing is sent; a null resultStatus or resultCode throws here.
        if(!resultStatus.equals("9000")
                ||!resultCode.equals("200")){
            ToastUtils.show(context,authResult);
            return null;
        }

        // Payload is a one-element array of {userSourceCode, data}, where data is the auth result
        // parsed as JSON; if parsing fails the array stays empty and "[]" is still sent.
        JSONArray dataArr = new JSONArray();
        try {
            JSONObject obj = new JSONObject(authResult);
            JSONObject objData = new JSONObject();
            objData.put("userSourceCode", "Alipay");
            objData.put("data",obj);
            dataArr.put(objData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends without cache; the reply arrives later in the callback, so this method's return
        // value never carries the outcome.
        new ApiCallBuilder<String>(requestTag)
                .readMode(2)
                .needCache(false)
                .build()
                .loginThirdParty("Alipay", dataArr.toString(), new SimpleDataCallback() {
                    @Override
                    public void success(Object data, String msg) {
                        // The reply data is cast to String and handed to handleAuthResponse for
                        // parsing.
                        handleAuthResponse((String) data, msg);
                    }

                    // Branches on whether the reply's data object has userSourceGroup. With it,
                    // the returned account, group, secret and secret key are stored and login
                    // proceeds at once. Without it, the data fields are copied into a fresh
                    // payload and VerifyActivity is started to bind a phone number first. A reply
                    // with no data key does nothing.
                    public void handleAuthResponse(String data, String msg) {
                        DebugLog.log(data);
                        try {
                            JSONObject obj = new JSONObject(data);
                            if(obj.has("data")){
                                JSONObject objData = obj.getJSONObject("data");
                                if(objData.has("userSourceGroup")) {
                                    ThirdLoginBeanDao thirdLoginBeanDao = DBManager.getInstance().getDaoSession().getThirdLoginBeanDao();
                                    // Clearing first leaves this path with exactly one saved
                                    // credential, which loginWithSavedAccount reads as row 0.
                                    thirdLoginBeanDao.deleteAll();
                                    ThirdLoginBean thirdLoginBean = new ThirdLoginBean();
                                    thirdLoginBean.setUserSourceAccount(objData.getString("userSourceAccount"));
                                    thirdLoginBean.setUserSourceGroup(objData.getString("userSourceGroup"));
                                    thirdLoginBean.setUserSpecialSecret(objData.getString("userSpecialSecret"));
                                    thirdLoginBean.setUserSpecialSecretKey(objData.getString("userSpecialSecretKey"));
                                    thirdLoginBeanDao.save(thirdLoginBean);

                                    //保存完第三方登陆凭证，以此登陆
                                    loginWithSavedAccount();
                                }else{
                                    // Rebuilds the payload from the fields of the server reply,
                                    // not from the original auth result.
                                    JSONArray dataArr = new JSONArray();
                                    JSONObject itemData = new JSONObject();
                                    itemData.put("userSourceCode", "Alipay");
                                    JSONObject  objDataD = new JSONObject();
                                    Iterator<String> iterator = objData.keys();
                                    while (iterator.hasNext()){
                                        String key = iterator.next();
                                        objDataD.put(key,objData.get(key));
                                    }
                                    itemData.put("data",objDataD);
                                    dataArr.put(itemData);
                                    Map<String,String> paramMap = new HashMap<>();
                                    paramMap.put("userSourceGroup","Alipay");
                                    paramMap.put("data",dataArr.toString());
                                    // The result returns to whichever activity is current;
                                    // handleLoginResult and handleBindResult both expect request
                                    // code 12624 together with result code 12617.
                                    ActivityStack.currentActivity.startActivityForResult(
                                            new Intent(context, VerifyActivity.class)
                                            .putExtra("title","请先绑定手机号").putExtra("key_type",4)
                                            .putExtra("key_params",(Serializable) paramMap),
                                            12624);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors are ignored here: no toast and no navigation follow.
                    @Override
                    public void error(final int code, final String msg) {

                    }

                    @Override
                    public void prepare(String msg) {
                    }
                });

        // Always null; outcomes are reported through toasts, the local table and activity starts.
        return null;
    }

    /**
     * 绑定支付宝账号
     */
    public String bindAlipayAccount(String authResult, String resultCode, String resultStatus) {
        // Same 20-second throttle, sharing the same lastRequestTime as loginWithAlipay.
        if (System.currentTimeMillis() - lastRequestTime < 20 * 1000) {
            return null;
        }

        lastRequestTime = System.currentTimeMillis();
        // Same status rule as loginWithAlipay: toast the raw result and stop.
        if(!resultStatus.equals("9000")
                ||!resultCode.equals("200")){
            ToastUtils.show(context,authResult);
            return null;
        }

        // Payload is built exactly as for login: one {userSourceCode, data} item, or "[]" if the
        // auth result fails to parse.
        JSONArray dataArr = new JSONArray();
        try {
            JSONObject obj = new JSONObject(authResult);
            JSONObject objData = new JSONObject();
            objData.put("userSourceCode", "Alipay");
            objData.put("data",obj);
            dataArr.put(objData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The outcome is handled in dataEmpty and error; success does nothing.
        new ApiRequestBuilder<String>(requestTag)
                .readMode(2)
                .needCache(false)
                .build()
                .thirdPartyBind("Alipay", dataArr.toString(), new DataCallback() {
                    @Override
                    public void success(Object data, String msg) {

                    }

                    @Override
                    public void dataEmpty(final int code, final String msg) {
                        // Code 1 counts as bound and any other code as not bound. Example: code 0
                        // with a non-empty message toasts the message and broadcasts _success
                        // false.
                        if (code == 1) {
                            bound = true;
                        } else {
                            bound = false;
                        }
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(context, msg);
                        }

                        // The broadcast carries the outcome in _success and the source in _from.
                        context.sendBroadcast(new Intent(ThirdPartLibConstant.ACTION_BIND_THIRD_PARTY_ACCOUNT_RESULT)
                                .putExtra("_success", bound)
                                .putExtra("_from", "alipay"));
                    }

                    @Override
                    public void error(final int code, final String msg) {
                        // Failures always broadcast false, and no toast is shown.
                        bound = false;
                        context.sendBroadcast(new Intent(ThirdPartLibConstant.ACTION_BIND_THIRD_PARTY_ACCOUNT_RESULT)
                                .putExtra("_success", bound)
                                .putExtra("_from", "alipay"));
                    }

                    @Override
                    public void prepare(String msg) {

                    }
                });

        return null;
    }

    /**
     * Resumes login after VerifyActivity. Only request code 12624 with result code 12617 and a
     * true result extra triggers loginWithSavedAccount; a false extra shows a failure toast, and a
     * null intent does nothing.
     */
    public void handleLoginResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12624 && resultCode == 12617) {
            if (data != null) {
                boolean result = data.getBooleanExtra("result", false);
                if (result) {
                    loginWithSavedAccount();
                } else {
                    ToastUtils.show(context, "绑定账户失败");
                }
            }
        }
    }

    /**
     * Same code check as handleLoginResult, but it only shows a success or failure toast and
     * starts no login.
     */
    public void handleBindResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12624 && resultCode == 12617) {
            if (data != null) {
                boolean result = data.getBooleanExtra("result", false);
                if (result) {
                    ToastUtils.show(context, "绑定账户成功");
                } else {
                    ToastUtils.show(context, "绑定账户失败");
                }
            }
        }
    }


    /**
     * Signs in with the first saved third-party credential, sending group, account and a password
     * computed by CryptoUtils.hmac from the secret and secret key. The three crypto exceptions are
     * only printed, and password then stays null.
     */
    private void loginWithSavedAccount() {
        // 登陆jmt
        final ThirdLoginBean thirdLoginBean = DBManager.getInstance().getDaoSession().getThirdLoginBeanDao().loadAll().get(0);
        String password = null;
        try {
            password = CryptoUtils.hmac(thirdLoginBean.getUserSpecialSecret(), thirdLoginBean.getUserSpecialSecretKey());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The reply is handled in handleLoginData and errors in error below.
        new CoreObjNetworkVisitorBuilder<LoginBean>(requestTag)
                .setNeedCache(false)
                .setReadMode(2)
                .setRequestType(2)
                .setResponseType(1)
                .setNeedX_REQUESTED_WITH(true)
                .build()
                .loginByThirdParty(thirdLoginBean.getUserSourceGroup(),thirdLoginBean.getUserSourceAccount(), password, new SimpleDataCallback() {
            @Override
            public void success(Object data, String msg) {
                handleLoginData((String) data, msg);
            }

            public void handleLoginData(String data, String msg) {
                // Splits the reply into lines and each line on its first colon only. Example:
                // lines "mode:ok" and "ex.token:a:b" give arr = [mode, ok, ex.token, a:b]; a line
                // with no colon gets an empty value.
                String[] lines = data.split("\r?\n");
                String[] arr = new String[lines.length * 2];
                for (int j = 0; j < lines.length; j++) {
                    String[] kv = lines[j].split(":", 2);
                    arr[2 * j] = kv[0];
                    arr[2 * j + 1] = kv.length > 1 ? kv[1] : "";
                }
                LoginBean loginBean = new LoginBean();
                // Walks the key slots two at a time; unknown keys are skipped, and a repeated key
                // keeps its last value.
                for (int i = 0; i < arr.length; i += 2) {
                    switch (arr[i]) {
                        case "mode":
                            loginBean.setMode(arr[i + 1]);
                            break;
                        case "identity":
                            loginBean.setIdentity(arr[i + 1]);
                            break;
                        case "ex.token":
                            loginBean.setToken(arr[i + 1]);
                            break;
                        case "ex.token_expires":
                            loginBean.setToken_expires(arr[i + 1]);
                            break;
                        case "ex.service_ticket":
                            loginBean.setService_ticket(arr[i + 1]);
                            break;
                        case "ex.oauth_refresh_token":
                            loginBean.setOauth_refresh_token(arr[i + 1]);
                            break;
                        case "ex.oauth_access_token":
                            loginBean.setOauth_access_token(arr[i + 1]);
                            break;
                        case "ex.oauth_access_token_expires":
                            loginBean.setOauth_access_token_expires(arr[i + 1]);
                            break;
                        case "error":
                            loginBean.setError(arr[i + 1]);
                            break;
                    }
                }
                // Account and group come from the saved credential, not from the reply.
                loginBean.setUserSourceAccount(thirdLoginBean.getUserSourceAccount());
                loginBean.setUserSourceGroup(thirdLoginBean.getUserSourceGroup());
                LoginSession.setLoginBean(loginBean);
                // A missing mode becomes an empty string so the switch does not throw; it then
                // matches neither case.
                switch (loginBean.getMode() == null ? "" : loginBean.getMode()) {
                    case "ok":
                        ToastUtils.show(context, "登录成功");
                        LoginSession.setLoggedIn(true);
                        // Only the ok case sets the logged-in flag and starts the two background
                        // services.
                        context.startService(new Intent(context, AppService.class)
                                .setAction(AppService.ACTION_START));
                        context.startService(new Intent(context, MsgService.class)
                                .setAction(MsgService.ACTION_HTTP_REGISTER));
                        break;
                    case "fail":
                        ToastUtils.show(context, loginBean.getError());
                        break;
                }
                // MainActivity opens after every parsed reply, whether mode was ok, fail or
                // anything else.
                context.startActivity(new Intent(context, MainActivity.class));
            }

            @Override
            public void error(final int code, final String msg) {
                // Transport errors only toast the code and message; MainActivity is not opened.
                ToastUtils.show(context, code + " " + msg);
            }

            @Override
            public void prepare(String msg) {
            }
        });
    }
}
