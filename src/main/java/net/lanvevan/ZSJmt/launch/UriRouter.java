/*
 * Routes a launch Intent by the "type" query parameter of its data URI. Type 1 shows the home
 * screen, type 2 opens another app looked up by id, type 3 opens login or sign-in after a delay,
 * and type 4 opens a web page. Callers can use hasTypeParameter to check whether there is anything
 * to route before calling routeUri. routeUri either starts intentForHome directly or builds an
 * AppBean for AppLauncher, passing intentForHome as a one-element array or null. Types 2 and 4
 * with an id launch later, from a DataCallback of an asynchronous ApiRequestBuilder request. Every
 * start goes through ActivityStack.currentActivity.
 */
package net.lanvevan.ZSJmt.launch;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import net.lanvevan.ZSJmt.activity.login.LoginActivity;
import net.lanvevan.ZSJmt.activity.sign.SignInActivity;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.jmtBean.NewsBean;
import net.lanvevan.middlelib.db.jmtBean.NewsDetailBean;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.model.ApiResponse;

import com.obbevo.baselib.config.AppConfig;
import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UriRouter {
    /**
     * Returns true only when the intent, its data URI and that URI's "type" value are all
     * non-null. A present but empty "type=" still passes, because only null is checked.
     */
    public static boolean hasTypeParameter(Intent intent) {
        if (intent == null) {
            return false;
        }
        if (intent.getData() == null) {
            return false;
        }
        if (intent.getData().getQueryParameter("type") == null) {
            return false;
        }
        return true;
    }

    /**
     * 根据intent中uri的type参数进行跳转
     * intentForHome：首页 or Tab 页，可为空
     * intent.getData()有值时候才会触发跳转
     */
    public static void routeUri(Intent intentForHome, Intent intent) {
        // The intent itself is dereferenced without a null check, so unlike hasTypeParameter this
        // method expects a non-null intent. With no data URI there is nothing to route.
        if (intent.getData() == null) {
            return;
        }
        Uri uri = intent.getData();
        uri.getQueryParameter("data");
        String type = uri.getQueryParameter("type");
        // A missing type, or any value other than "1" to "4", matches no case and goes straight to
        // clearing the data below.
        if (type != null) {
            switch (type) {
                case "1": {
                    // type=1. 跳转app首页。
                    if (intentForHome != null)
                        ActivityStack.currentActivity.startActivity(intentForHome);
                }
                break;
                case "2": {
                    // type=2. 打开其他某个APP。
                    String appId = uri.getQueryParameter("id");
                    // An empty or missing id cannot be looked up, so the user lands on the home
                    // intent instead, if one was given.
                    if (TextUtils.isEmpty(appId)) {
                        if (intentForHome != null)
                            ActivityStack.currentActivity.startActivity(intentForHome);
                    } else {
                        new ApiRequestBuilder<List<AppBean>>(UriRouter.class.getSimpleName())
                                .build()
                                .loadAppsByCode(appId, "FROM_LONELY", new DataCallback() {
                                    @Override
                                    public void success(Object data, String msg) {
                                        ApiListResponse<AppBean> apis = (ApiListResponse<AppBean>) data;
                                        // Each launch path wraps intentForHome the same way. It
                                        // becomes a one-element array when present and null
                                        // otherwise, and is passed as AppLauncher's fourth
                                        // argument.
                                        Intent[] intents = null;
                                        if (intentForHome != null) {
                                            intents = new Intent[1];
                                            intents[0] = intentForHome;
                                        } else {
                                            intents = null;
                                        }
                                        // Only the first returned app is launched. An empty list
                                        // launches nothing and does not fall back to the home
                                        // intent.
                                        if (!apis.getData().isEmpty()) {
                                            new AppLauncher(ActivityStack.currentActivity, apis.getData().get(0), null, intents)
                                                    .launch();
                                        }
                                    }

                                    @Override
                                    public void dataEmpty(int code, String msg) {
                                        // Both dataEmpty and error fall back to the home intent
                                        // when one was given.
                                        if (intentForHome != null)
                                            ActivityStack.currentActivity.startActivity(intentForHome);
                                    }

                                    @Override
                                    public void error(int code, String msg) {
                                        if (intentForHome != null)
                                            ActivityStack.currentActivity.startActivity(intentForHome);
                                    }

                                    @Override
                                    public void prepare(String msg) {

                                    }
                                });
                    }
                }
                break;
                case "3": {
                    // 打开签到签退
                    if (intentForHome != null)
                        ActivityStack.currentActivity.startActivity(intentForHome);
                    // 稍作延迟，再根据登录状态跳转
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The 500 ms pause runs on the new thread, so the caller is not
                                // blocked. If the thread is interrupted, the exception is only
                                // printed and routing continues.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // A null login bean is treated as not logged in, so LoginActivity
                            // opens. Otherwise SignInActivity opens.
                            if (LoginSession.getLoginBean() == null) {
                                ActivityStack.currentActivity.startActivity(new Intent(ActivityStack.currentActivity, LoginActivity.class));
                            } else {
                                ActivityStack.currentActivity.startActivity(new Intent(ActivityStack.currentActivity, SignInActivity.class));
                            }
                        }
                    }).start();

                }
                break;
                case "4": {
                    // type=4 打开网页
                    final String detailUrl = uri.getQueryParameter("url");
                    final String id = uri.getQueryParameter("id");
                    // Link mode applies when there is a url but no id.
                    if (TextUtils.isEmpty(id) && !TextUtils.isEmpty(detailUrl)) {
                        // 链接模式：只打开本应用所配服务器上的网页
                        String host = Uri.parse(detailUrl).getHost();
                        boolean ownServer = false;
                        for (Object server : AppConfig.getInstance().getValues().values()) {
                            ownServer |= StringUtils.isUrl(String.valueOf(server))
                                    && TextUtils.equals(Uri.parse(String.valueOf(server)).getHost(), host);
                        }
                        if (!ownServer) {
                            // A host not found among the config servers stops routing. Nothing
                            // opens and the intent's data stays set.
                            return;
                        }
                        Intent[] intents = null;
                        if (intentForHome != null) {
                            intents = new Intent[1];
                            intents[0] = intentForHome;
                        } else {
                            intents = null;
                        }
                        AppBean bean = new AppBean();
                        bean.setAppUrl(detailUrl);
                        bean.setFrameworkType(1);

                        new AppLauncher(ActivityStack.currentActivity, bean, null, intents).launch();
                        // This return, like the other early returns in type 4, skips the
                        // intent.setData(null) at the end.
                        return;
                    } else if (!TextUtils.isEmpty(detailUrl) && !TextUtils.isEmpty(id)) {
                        // 消息模式，先从服务端获取消息详情
                        new ApiRequestBuilder<NewsDetailBean>(UriRouter.class.getSimpleName()).needCache(false).build()
                                .getNewsDetail(id, new DataCallback() {
                                    @Override
                                    public void success(Object data, String msg) {
                                        // Message mode needs both url and id. The request is built
                                        // with needCache(false). The fetched detail supplies only
                                        // the title and subtitle for the info JSON; the launched
                                        // URL is still detailUrl from the URI.
                                        ApiResponse<NewsDetailBean> bean = (ApiResponse<NewsDetailBean>) data;
                                        NewsDetailBean detailBean = bean.getData();
                                        NewsBean newsBean = new NewsBean();
                                        newsBean.setDetailUrl(detailUrl);
                                        AppBean appBean = new AppBean();
                                        appBean.setAppUrl(newsBean.getDetailUrl());
                                        appBean.setFrameworkType(1);
                                        appBean.eventCode = "005";
                                        appBean.logContent = "{标题:" + newsBean.getTitle() + "}";
                                        JSONObject jsonObject = new JSONObject();
                                        // If a JSONException occurs, it is printed and
                                        // appBean.info stays unset, but the launch below still
                                        // goes ahead.
                                        try {
                                            jsonObject.put("web_type", 4);
                                            jsonObject.put("title", detailBean.getTitle());
                                            jsonObject.put("summary", detailBean.getSubTitle());
                                            jsonObject.put("targetUrl", detailUrl);
                                            appBean.info = jsonObject.toString();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Intent[] intents = null;
                                        if (intentForHome != null) {
                                            intents = new Intent[1];
                                            intents[0] = intentForHome;
                                        } else {
                                            intents = null;
                                        }
                                        new AppLauncher(ActivityStack.currentActivity, appBean, null, intents).launch();
                                    }

                                    @Override
                                    public void error(int code, String msg) {
                                        // A failed detail request falls back to the home intent.
                                        // dataEmpty below does nothing, so an empty result opens
                                        // neither page nor home.
                                        if (intentForHome != null)
                                            ActivityStack.currentActivity.startActivity(intentForHome);
                                    }

                                    @Override
                                    public void dataEmpty(int code, String msg) {

                                    }

                                    @Override
                                    public void prepare(String msg) {

                                    }
                                });
                    } else {
                        // Neither mode applies when the url is empty, for example when only an id
                        // is given, so the home intent is shown.
                        if (intentForHome != null)
                            ActivityStack.currentActivity.startActivity(intentForHome);
                        return;
                    }

                }
                break;
            }
        }
        // Clearing the data makes hasTypeParameter return false afterwards, and a repeat routeUri
        // call on this intent returns at once. The asynchronous callbacks do not depend on this,
        // because they captured appId, id and detailUrl beforehand.
        intent.setData(null);
    }
}
