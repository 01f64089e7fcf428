/*
 * Handles the result of a WeChat authorization: it either logs the user in through a third-party
 * account or binds WeChat to the current account. The singleton keeps the first Context it
 * receives and swaps requestTag on every getInstance call. On login, the SDK response goes to the
 * server as JSON. A reply with a userSourceGroup is stored as the single ThirdLoginBean row, and
 * loginWithThirdPartyAccount then signs in with an HMAC of its secrets. A reply without one opens
 * VerifyActivity for phone binding, and onLoginActivityResult resumes the login when that screen
 * reports success. Binding reports its outcome through the inherited bound flag and a broadcast.
 */
package net.lanvevan.ZSJmt.launch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import bingo.touch.network.CoreObjNetworkVisitorBuilder;

import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.crypto.CryptoUtils;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.util.StringUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.lanvevan.ZSJmt.activity.MainActivity;
import net.lanvevan.ZSJmt.activity.login.VerifyActivity;
import net.lanvevan.ZSJmt.network.ApiCall;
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
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.thirdpartylib.ThirdPartLibConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All WeChat callbacks share one instance, so the context and requestTag fields are shared across
 * login and bind flows.
 */
public class WeChatLoginHelper extends BindStateHolder {
    private static WeChatLoginHelper instance;

    private Context context;

    private String requestTag;

    /**
     * The context passed on the first call is kept for the life of the process. Later calls only
     * replace requestTag, so each request uses the tag from the most recent getInstance.
     */
    public static WeChatLoginHelper getInstance(Context context, String requestTag) {
        if (instance == null) {
            instance = new WeChatLoginHelper(context);
        }
        instance.requestTag = requestTag;
        return instance;
    }

    private WeChatLoginHelper(Context context) {
        this.context = context;
    }


    /**
     * Returns a message to show for denied, unsupported or cancelled results. It returns null once
     * a login request has been sent, with the outcome handled asynchronously, and "" for any other
     * error code.
     */
    public String loginWithWeChat(SendAuth.Resp resp) {
        String result = "";
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "用户拒绝授权";
                break;
            case BaseResp.ErrCode.ERR_OK:
                // The whole SDK response is serialized by Gson and sent as a string. The payload
                // looks like [{"userSourceCode":"WeChat","data":"{…}"}]. A JSONException here
                // would leave the array empty, but it is still sent.
                String token_string = new Gson().toJson(resp);
                JSONArray data_array = new JSONArray();
                try {
                    JSONObject data_object_self = new JSONObject();
                    data_object_self.put("userSourceCode", "WeChat");
                    data_object_self.put("data", token_string);
                    data_array.put(data_object_self);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ApiCall apiCall = new ApiCallBuilder<>(requestTag).readMode(2).needCache(false).build();
                apiCall.loginThirdParty("WeChat", data_array.toString(), new SimpleDataCallback() {
                    @Override
                    public void prepare(String s) {

                    }

                    // Login request errors have an empty handler, so nothing is shown to the user.
                    @Override
                    public void error(int i, String s) {

                    }

                    @Override
                    public void success(Object o, String s) {
                        handleResponse((String) o, s);
                    }

                    private void handleResponse(String o, String s) {
                        try {
                            JSONObject result_object = new JSONObject(o);
                            if (result_object.has("data")) {
                                JSONObject data_object = result_object.getJSONObject("data");
                                // A userSourceGroup in the reply means the WeChat account is
                                // already linked. The table is cleared first so it holds exactly
                                // this one row, which loginWithThirdPartyAccount then reads.
                                if (data_object.has("userSourceGroup")) {
                                    //可以登录
                                    ThirdLoginBeanDao thirdLoginBeanDao = DBManager.getInstance().getDaoSession()
                                            .getThirdLoginBeanDao();
                                    //清表
                                    thirdLoginBeanDao.deleteAll();

                                    //存信息
                                    ThirdLoginBean bean = new ThirdLoginBean();

                                    bean.setUserSourceAccount(data_object.getString("userSourceAccount"));
                                    bean.setUserSourceGroup(data_object.getString("userSourceGroup"));
                                    bean.setUserSpecialSecret(data_object.getString("userSpecialSecret"));
                                    bean.setUserSpecialSecretKey(data_object.getString("userSpecialSecretKey"));

                                    thirdLoginBeanDao.save(bean);
                                    loginWithThirdPartyAccount();
                                } else {
                                    // The account is not linked yet, so every field of the reply's
                                    // data object is copied into a new payload. Unlike the first
                                    // request, data here is a nested object rather than a string.
                                    // VerifyActivity receives it with key_type 4 as a HashMap
                                    // extra.
                                    JSONArray data_array = new JSONArray();
                                    JSONObject data_object_self = new JSONObject();
                                    data_object_self.put("userSourceCode", "WeChat");

                                    JSONObject object2 = new JSONObject();
                                    Iterator<String> keys = data_object.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        object2.put(key, data_object.get(key));
                                    }
                                    data_object_self.put("data", object2);
                                    data_array.put(data_object_self);
                                    Map<String, String> params = new HashMap<>();
                                    params.put("userSourceGroup", "WeChat");
                                    params.put("data", data_array.toString());
                                    // Request code 12616 is the one onLoginActivityResult checks
                                    // before it resumes the login.
                                    ActivityStack.currentActivity.startActivityForResult(new Intent(context, VerifyActivity.class).putExtra("title", "请先绑定手机号").putExtra("key_type", 4).putExtra("key_params", (Serializable) params), 12616);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                result = null;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = "微信版本不支持";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "用户取消登录";
                break;
            default:
                break;
        }
        return result;
    }


    public String bindWeChat(SendAuth.Resp resp) {
        String result = "";
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "用户拒绝授权";
                break;
            case BaseResp.ErrCode.ERR_OK:
                String token_string = new Gson().toJson(resp);
                JSONArray data_array = new JSONArray();
                try {
                    JSONObject data_object_self = new JSONObject();
                    data_object_self.put("userSourceCode", "WeChat");
                    data_object_self.put("data", token_string);
                    data_array.put(data_object_self);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Same payload as login, sent to the bind endpoint. The result is reported through
                // bound and the ACTION_BIND_THIRD_PARTY_ACCOUNT_RESULT broadcast rather than the
                // return value, which is null here just as in login.
                new ApiRequestBuilder<>(requestTag).readMode(2).needCache(false).build().thirdPartyBind("WeChat", data_array.toString(),
                        new DataCallback() {

                            @Override
                            public void prepare(String key) {

                            }

                            @Override
                            public void success(Object o, String key) {
                                handleResponse((ApiResponse) o, key);
                            }

                            @Override
                            public void error(int code, String msg) {
                                // A failed bind request sets bound to false and broadcasts that
                                // with an empty "_from".
                                bound = false;
                                context.sendBroadcast(new Intent(ThirdPartLibConstant.ACTION_BIND_THIRD_PARTY_ACCOUNT_RESULT).putExtra("_success", bound).putExtra("_from", ""));
                            }

                            private void handleResponse(ApiResponse o, String key) {
                            }

                            @Override
                            public void dataEmpty(int code, String msg) {
                                // Only code 1 counts as bound; every other code sets false. A
                                // non-empty msg is toasted before the broadcast in both cases.
                                if (code == 1) {
                                    bound = true;
                                } else {
                                    bound = false;
                                }
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtils.show(context, msg);
                                }
                                context.sendBroadcast(new Intent(ThirdPartLibConstant.ACTION_BIND_THIRD_PARTY_ACCOUNT_RESULT).putExtra("_success", bound).putExtra("_from", ""));
                            }
                        });
                result = null;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = "微信版本不支持";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "用户取消绑定";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Continues login after VerifyActivity returns. It needs request code 12616 with result code
     * 12617, and a null intent or key_empty_result set to true ends it quietly. A true "result"
     * logs in with the row VerifyActivity is expected to have stored, and false shows a failure
     * toast.
     */
    public void onLoginActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12616 && resultCode == 12617) {
            if (data == null || data.getBooleanExtra("key_empty_result", false)) {
                return;
            }
            if (data.getBooleanExtra("result", false)) {
                //成功
                //先去登录第三方
                loginWithThirdPartyAccount();
            } else {
                ToastUtils.show(context, "绑定账户失败");
            }
        }
    }

    /**
     * Uses the same codes and checks as onLoginActivityResult, but only shows a success or failure
     * toast and starts no login.
     */
    public void onBindActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12616 && resultCode == 12617) {
            if (data == null || data.getBooleanExtra("key_empty_result", false)) {
                return;
            }
            if (data.getBooleanExtra("result", false)) {
                //成功
                ToastUtils.show(context, "绑定账户成功");
            } else {
                ToastUtils.show(context, "绑定账户失败");
            }
        }
    }

    private void loginWithThirdPartyAccount() {
        //取出第三方登录信息
        List<ThirdLoginBean> beans =
                DBManager.getInstance().getDaoSession().getThirdLoginBeanDao().loadAll();
        // The last stored row is used, and the login flow keeps the table at one row. An empty
        // table makes beans.get(-1) throw.
        final ThirdLoginBean thirdLoginBean = beans.get(beans.size() - 1);
        //解密
        String password = null;
        // The password is an HMAC over the stored secret and secret key. If any of the three
        // exceptions occurs, password stays null and is still passed to loginByThirdParty.
        try {
            password =
                    CryptoUtils.hmac(thirdLoginBean.getUserSpecialSecret(), thirdLoginBean.getUserSpecialSecretKey());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        new CoreObjNetworkVisitorBuilder<>(requestTag)
                .setNeedCache(false)
                .setReadMode(2)
                .setRequestType(2)
                .setResponseType(1)
                .setNeedX_REQUESTED_WITH(true)
                .build()
                .loginByThirdParty(thirdLoginBean.getUserSourceGroup()
                , thirdLoginBean.getUserSourceAccount(), password, new SimpleDataCallback() {
                    @Override
                    public void prepare(String s) {

                    }

                    @Override
                    public void error(int i, String s) {
                        // A login error only shows the code and message, and the user stays on the
                        // current screen.
                        ToastUtils.show(context, i + " " + s);
                    }

                    @Override
                    public void success(Object o, String s) {
                        handleLoginResponse((String) o, s);
                    }

                    private void handleLoginResponse(String o, String s) {
                        // The loop reads the array as alternating key and value entries, stepping
                        // by two. For example, ["mode","ok","ex.token","t1"] sets mode "ok" and
                        // token "t1", and unknown keys are skipped.
                        String[] strings = StringUtils.splitKeyValueLines(o);
                        LoginBean loginBean = new LoginBean();
                        for (int i = 0; i < strings.length; i = i + 2) {
                            switch (strings[i]) {
                                case "mode":
                                    loginBean.setMode(strings[i + 1]);
                                    break;
                                case "error":
                                    loginBean.setError(strings[i + 1]);
                                    break;
                                case "identity":
                                    loginBean.setIdentity(strings[i + 1]);
                                    break;
                                case "ex.oauth_access_token":
                                    loginBean.setOauth_access_token(strings[i + 1]);
                                    break;
                                case "ex.oauth_access_token_expires":
                                    loginBean.setOauth_access_token_expires(strings[i + 1]);
                                    break;
                                case "ex.oauth_refresh_token":
                                    loginBean.setOauth_refresh_token(strings[i + 1]);
                                    break;
                                case "ex.service_ticket":
                                    loginBean.setService_ticket(strings[i + 1]);
                                    break;
                                case "ex.token":
                                    loginBean.setToken(strings[i + 1]);
                                    break;
                                case "ex.token_expires":
                                    loginBean.setToken_expires(strings[i + 1]);
                                    break;
                                default:
                                    break;
                            }
                        }
                        loginBean.setUserSourceAccount(thirdLoginBean.getUserSourceAccount());
                        loginBean.setUserSourceGroup(thirdLoginBean.getUserSourceGroup());
                        // The bean is stored in the session before mode is checked, so a "fail" or
                        // unknown mode still leaves it in LoginSession, while loggedIn is set only
                        // for "ok".
                        LoginSession.setLoginBean(loginBean);
                        // A missing mode is mapped to "" so the switch cannot throw. It then
                        // matches neither case, giving no toast and no service start.
                        switch (loginBean.getMode() == null ? "" : loginBean.getMode()) {
                            case "ok":
                                ToastUtils.show(context
                                        , "登录成功");
                                LoginSession.setLoggedIn(true);
                                // After an "ok" mode, AppService is started, and MsgService is
                                // asked to register again over HTTP so messaging follows the new
                                // session.
                                context.startService(new Intent(context, AppService.class).setAction(AppService.ACTION_START));
                                //重新注册
                                context.startService(new Intent(context, MsgService.class).setAction(MsgService.ACTION_HTTP_REGISTER));
                                break;
                            case "fail":
                                ToastUtils.show(context, loginBean.getError());
                                break;
                        }
                        // MainActivity is opened after every reply that reaches this method,
                        // including "fail" and unknown modes.
                        context.startActivity(new Intent(context, MainActivity.class));
                    }


                });
    }
}
