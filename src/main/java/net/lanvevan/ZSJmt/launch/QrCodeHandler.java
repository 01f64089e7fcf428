/*
 * Routes a scanned QR code string to an action: a permission-failure prompt, a backend lookup,
 * opening a URL, or a call to a backend interface. A URL that starts with the configured web
 * service address, and does not end in ".html", is first fetched by GET. The JSON reply's
 * redirect_uri, rank_num and uri_type keys then decide whether the user must log in or verify, and
 * whether a second GET or POST is sent or a URL is opened. Missing keys, parse failures and
 * request errors mostly fall back to openApp on the scanned URL. Text that is not a URL must look
 * like "interface:…" and needs a logged-in session. Every dialog, toast and launch goes through
 * ActivityStack.currentActivity, so these calls must run while a foreground activity exists.
 */
package net.lanvevan.ZSJmt.launch;

import android.content.Intent;
import android.text.TextUtils;

import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.config.AppConfig;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import net.lanvevan.ZSJmt.JmtApplication;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.login.LoginActivity;
import net.lanvevan.ZSJmt.network.ApiCall;
import net.lanvevan.ZSJmt.network.ApiCallBuilder;
import net.lanvevan.ZSJmt.service.AppService;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.middlelib.BingoApplication;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.middlelib.helper.SettingsPermissionDialog;
import net.lanvevan.middlelib.view.dialog.AppWaitDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeHandler {
    /**
     * result is the raw scanned text and requestTag labels every request built here. A null or
     * empty result returns at once with no feedback.
     */
    public static void handleScanResult(String result, final String requestTag) {
        if (TextUtils.isEmpty(result)) {
            return;
        }

        // The scanner passes this resource string as the result when the camera permission is
        // missing. It is compared before any URL test, so it never reaches the network and instead
        // opens the settings dialog.
        if (result.equals(BingoApplication.getInstance().getResources().getString(R.string.result_no_permission))) {
            SettingsPermissionDialog
                    .showSettingsDialog(
                            ActivityStack.currentActivity,
                            BingoApplication.getInstance().getResources()
                                    .getString(R.string.tip_can_not_open_camera));
            return;
        }

        if (StringUtils.isUrl(result)) {
            //是我们本集团的网址则调用相关接口
            if (result.toLowerCase().startsWith(AppConfig.getWebService().toLowerCase())
                    && !result.toLowerCase().endsWith(".html")) {//.html结尾则不走interface流程

                ApiCallBuilder builder = new ApiCallBuilder<>(requestTag);
                ApiCall apiCall = builder
                        .baseUrl(splitUrl(result)[0])
                        .needCache(false)
                        .readMode(2)
                        .build();
                // If this first request fails, error dismisses the dialog and still calls
                // openApp(result), so a failed lookup opens the scanned URL anyway.
                apiCall.fetchUrlByGet(new SimpleDataCallback() {
                    private AppWaitDialog waitDialog;

                    @Override
                    public void prepare(String key) {
                        // A new wait dialog is built on the current activity for each request. It
                        // is shown only if that activity is still alive, and the same check guards
                        // each dismiss that follows.
                        waitDialog =
                                new AppWaitDialog.AppWaitDialogBuilder(ActivityStack.currentActivity)
                                        .setMessage("二维码解析中...").build();
                        if (!ActivityStack.isActivityDestroyed(ActivityStack.currentActivity)) {
                            waitDialog.show();
                        }
                    }

                    @Override
                    public void error(int code, String message) {
                        if (!ActivityStack.isActivityDestroyed(ActivityStack.currentActivity)) {
                            waitDialog.dismiss();
                        }
                        openApp(result);
                    }

                    @Override
                    public void success(Object data, String key) {
                        handleResponse((String) data, key);
                    }

                    private void handleResponse(String data, String key) {
                        if (!ActivityStack.isActivityDestroyed(ActivityStack.currentActivity)) {
                            waitDialog.dismiss();
                        }
                        try {
                            JSONObject result_json = new JSONObject(data);
                            // A reply without redirect_uri means the server has nothing to
                            // redirect to, so the scanned URL itself is opened.
                            if (!result_json.has("redirect_uri")) {
                                openApp(result);
                                return;
                            } else {
                                if (result_json.has("rank_num")) {
                                    int rankNum = result_json.getInt("rank_num");
                                    // This sends the user to login when rank_num is above 1 and
                                    // there is no session. It also does so whenever getUserInfo()
                                    // is null, whatever rank_num is, so rank_num 1 with no user
                                    // info still goes to login.
                                    if ((rankNum > 1 && !LoginSession.isLoggedIn()) || LoginSession.getUserInfo() == null) {
                                        ToastUtils.show(JmtApplication.getContext(), "请先登录");
                                        ActivityStack.currentActivity.startActivity(new Intent(ActivityStack.currentActivity, LoginActivity.class));
                                        return;
                                    } else {
                                        // Only rank_num 3 and 4 stop the flow with a verification
                                        // message. For example, rank_num 2 with a user rank of 1
                                        // falls through to the uri_type handling below.
                                        if (LoginSession.getUserInfo().getRank() < rankNum) {
                                            if (rankNum == 3) {
                                                ToastUtils.show(ActivityStack.currentActivity, "该功能需要您先完成实名认证");
                                                return;
                                            } else if (rankNum == 4) {
                                                ToastUtils.show(ActivityStack.currentActivity, "该功能需要您先完成高级实名认证");
                                                return;
                                            }
                                        }
                                    }
                                }
                                    // This is reached after the rank gate passes and also when
                                    // rank_num is absent. Without uri_type the redirect_uri is
                                    // ignored and the scanned URL is opened.
                                    if (!result_json.has("uri_type")) {
                                        openApp(result);
                                    } else {
                                        String redirect_uri = result_json.getString("redirect_uri");
                                        ApiCallBuilder builder =
                                                new ApiCallBuilder<>(requestTag);
                                        // The follow-up request is split from redirect_uri the
                                        // same way as the first request. uri_type "get" or "post"
                                        // sends it, "web" opens redirect_uri without sending it,
                                        // and any other value opens the original scan.
                                        ApiCall redirectApiCall = builder.baseUrl(QrCodeHandler.splitUrl(redirect_uri)[0]).needCache(false).readMode(2).build();
                                        String uri_type = result_json.getString("uri_type");
                                        switch (uri_type) {
                                            case "get":
                                                redirectApiCall.fetchUrlByGet(new SimpleDataCallback() {
                                                    @Override
                                                    public void prepare(String key) {
                                                    }

                                                    @Override
                                                    public void error(int code, String message) {

                                                    }

                                                    @Override
                                                    public void success(Object data, String key) {
                                                        showMessage((String) data, key);
                                                    }

                                                    // The follow-up reply's "message" field is shown as
                                                    // a toast only when present. A reply that cannot be
                                                    // parsed only prints the stack trace.
                                                    private void showMessage(String data, String key) {
                                                        try {
                                                            JSONObject result_json = new JSONObject(data);
                                                            if (result_json.has("message")) {
                                                                ToastUtils.show(JmtApplication.getContext(), result_json.getString("message"));
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, QrCodeHandler.splitUrl(redirect_uri)[1], QrCodeHandler.parseQueryParams(redirect_uri));
                                                break;
                                            case "post":
                                                redirectApiCall.postUrl(new SimpleDataCallback() {
                                                    @Override
                                                    public void prepare(String key) {

                                                    }

                                                    @Override
                                                    public void error(int code, String message) {

                                                    }

                                                    @Override
                                                    public void success(Object data, String key) {
                                                        showMessage((String) data, key);
                                                    }

                                                    private void showMessage(String data, String key) {
                                                        try {
                                                            JSONObject result_json = new JSONObject(data);
                                                            if (result_json.has("message")) {
                                                                ToastUtils.show(JmtApplication.getContext(), result_json.getString("message"));
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, QrCodeHandler.splitUrl(redirect_uri)[1], QrCodeHandler.parseQueryParams(redirect_uri));
                                                break;
                                            case "web":
                                                openApp(redirect_uri);
                                                break;
                                            default:
                                                openApp(result);
                                                break;
                                        }
                                    }
                            }
                        } catch (JSONException e) {
                            // A first reply that is not valid JSON is treated like a missing
                            // redirect_uri, and the scanned URL is opened.
                            e.printStackTrace();
                            openApp(result);
                        }
                    }
                }, splitUrl(result)[1], parseQueryParams(result));
            } else {
                openApp(result);
            }
        } else {
            // Non-URL codes call authenticated interfaces, so a logged-out user is sent to
            // LoginActivity and the code is dropped. It is not retried after login.
            if (!LoginSession.isLoggedIn()) {
                ToastUtils.show(JmtApplication.getContext(), "请先登录");
                ActivityStack.currentActivity.startActivity(new Intent(ActivityStack.currentActivity, LoginActivity.class));
            } else {
                // The code is colon-separated. For example, "interface:smbj:/do" splits to
                // ["interface","smbj","/do"]. Any other first segment, or a lone "interface",
                // falls through with no action or message.
                String[] strings = result.split(":");
                if (strings == null || strings.length == 0) {
                    ToastUtils.show(JmtApplication.getContext(), "url格式错误，请联系管理员");
                    return;
                } else if (strings[0].equals("interface") && strings.length > 1) {
                    if (strings[1].equals("smbj")) {
                        // "interface:smbj" with no third segment is ignored silently.
                        if (strings.length > 2) {
                            callInterface(requestTag, strings);
                        }
                    } else if (strings[1].equals("smnj")) {
                        //调用接口
                        ApiCall apiCall = new ApiCallBuilder<>(requestTag).needXRequestedWith(true).needCache(false).readMode(2).build();
                        // The smnj call takes nothing from the scanned text beyond its first two
                        // segments. Any trailing segments are not sent.
                        apiCall.getSmnj(new SimpleDataCallback() {

                            private AppWaitDialog waitDialog;

                            @Override
                            public void prepare(String key) {
                                waitDialog =
                                        new AppWaitDialog.AppWaitDialogBuilder(ActivityStack.currentActivity)
                                                .setMessage("二维码解析中...").build();
                                if (!ActivityStack.isActivityDestroyed(ActivityStack.currentActivity)) {
                                    waitDialog.show();
                                }
                            }

                            @Override
                            public void error(int code, String message) {
                                if (!ActivityStack.isActivityDestroyed(ActivityStack.currentActivity)) {
                                    waitDialog.dismiss();
                                }
                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtils.show(JmtApplication.getContext(), message);
                                }
                            }

                            @Override
                            public void success(Object data, String key) {
                                showMessage((String) data, key);
                            }

                            private void showMessage(String data, String key) {
                                if (!ActivityStack.isActivityDestroyed(ActivityStack.currentActivity)) {
                                    waitDialog.dismiss();
                                }
                                try {
                                    JSONObject result_json = new JSONObject(data);
                                    // getString throws when "message" is missing, so such a reply
                                    // shows no toast and only prints the stack trace.
                                    String ts = result_json.getString("message");
                                    if (!TextUtils.isEmpty(ts)) {
                                        ToastUtils.show(JmtApplication.getContext(), ts);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * strings[2] becomes the action, with one leading slash removed: "/a/b" becomes "a/b".
     * Segments after index 2 are not sent, so "interface:smbj:a:b" requests "a".
     */
    private static void callInterface(String requestTag, String[] strings) {
        ApiCall apiCall = new ApiCallBuilder<>(requestTag).needXRequestedWith(true).needCache(false).readMode(2).build();
        String action = strings[2].startsWith("/") ? strings[2].substring(1) : strings[2];
        apiCall.requestInterface(action, new SimpleDataCallback() {
            private AppWaitDialog waitDialog;

            @Override
            public void prepare(String key) {
                waitDialog =
                        new AppWaitDialog.AppWaitDialogBuilder(ActivityStack.currentActivity)
                                .setMessage("二维码解析中...").build();
                if (!ActivityStack.isActivityDestroyed(ActivityStack.currentActivity)) {
                    waitDialog.show();
                }
            }

            @Override
            public void error(int code, String message) {
                if (!ActivityStack.isActivityDestroyed(ActivityStack.currentActivity)) {
                    waitDialog.dismiss();
                }
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(JmtApplication.getContext(), message);
                }
            }

            @Override
            public void success(Object data, String key) {
                showMessage((String) data, key);
            }

            private void showMessage(String data, String key) {
                if (!ActivityStack.isActivityDestroyed(ActivityStack.currentActivity)) {
                    waitDialog.dismiss();
                }
                try {
                    JSONObject result_json = new JSONObject(data);
                    String ts = result_json.getString("message");
                    if (!TextUtils.isEmpty(ts)) {
                        ToastUtils.show(JmtApplication.getContext(), ts);
                    }
                    ActivityStack.currentActivity.startService(new Intent(ActivityStack.currentActivity, AppService.class).setAction(AppService.ACTION_REFRESH));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The URL is wrapped in an AppBean with framework type 1 and handed to AppLauncher on the
     * current activity. The two null arguments are passed unchanged.
     */
    private static void openApp(String url) {
        //利用应用启动器启动其他应用
        AppBean bean = new AppBean();
        bean.setAppUrl(url);//网址
        bean.setFrameworkType(1);
        AppLauncher launcher = new AppLauncher(
                ActivityStack.currentActivity,
                bean,
                null,
                null);
        launcher.launch();
    }

    private static String[] splitUrl(String result) {
        result = result.split("\\?")[0];
        if (!result.endsWith("/")) {
            result = result + "/";
        }
        String[] parts = new String[]{result.substring(0, result.lastIndexOf("/") + 1), result.substring(result.lastIndexOf("/") + 1)};
        if (!TextUtils.isEmpty(parts[1])) {
            parts[0] = parts[0].endsWith("/") ? parts[0].substring(0, parts[0].length() - 1) : parts[0];
        }
        return parts;
    }

    /**
     * The query after the first "?" is split on "&" and then "=". For example, "u?a=1&b&c=2=3&a=9"
     * gives {a=9, b="", c=2}. A later duplicate overwrites an earlier one, anything after a second
     * "=" is dropped, and no URL decoding is done. With no "?" the map is empty.
     */
    private static Map<String, String> parseQueryParams(String result) {
        String[] strings = result.split("\\?");
        Map<String, String> params = new HashMap<>();
        if (strings.length > 1) {
            strings = strings[1].split("&");
            for (String string : strings) {
                String[] params_one = string.split("=");
                if (params_one == null || params_one.length == 0) {
                    continue;
                }
                if (params_one.length == 1) {
                    params.put(params_one[0], "");
                } else {
                    params.put(params_one[0], params_one[1]);
                }
            }
            return params;
        } else {
            return params;
        }
    }
}
