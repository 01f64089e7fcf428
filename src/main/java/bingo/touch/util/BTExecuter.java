/*
 * Opens an app's web page inside BrowserActivity. A caller builds it with the app record and
 * optional intents to start first, may set a start page, a debug flag and extra parameters, and
 * then calls execute. execute checks the URL and packs the app details, the login token and the
 * device and area parameters from getJmtcp into one browser intent. It starts that intent through
 * ActivityStack.currentActivity, after any given intents.
 */
package bingo.touch.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import bingo.touch.browser.BrowserActivity;
import bingo.touch.browser.handler.jmupHandler.AppJumpHandler;
import bingo.touch.browser.handler.jmupHandler.CallHardwareHandler;
import bingo.touch.browser.handler.jmupHandler.JmtJumpHandler;
import bingo.touch.core.R;

import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.config.PrefsHelper;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.util.StringUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.lanvevan.middlelib.AppConfig;
import net.lanvevan.middlelib.BingoApplication;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.jmtBean.AreaBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运行应用的执行者
 * <p/>
 * 功能：执行应用
 */
public class BTExecuter {

    /**
     * Intents started before the browser page; when non-empty, the browser intent is appended as
     * the last element, so it is the one that ends up on top.
     */
    protected Intent intents[];

    /**
     * Passed unchanged as the extraParams extra; setParam replaces this map rather than merging
     * into it.
     */
    protected HashMap<String, String> param = new HashMap<>();

    protected boolean isDebug;

    protected AppBean appModel;

    protected String startPage;

    public BTExecuter(AppBean appModel, Intent intents[]) {
        this.appModel = appModel;
        this.intents = intents;
    }

    public void execute() {
        execute(ActivityStack.currentActivity);
    }

    /**
     * The passed context only builds the intent and shows the toast; starting the activity and the
     * transition always go through ActivityStack.currentActivity.
     */
    public void execute(Context context) {
        // A start page set explicitly wins; otherwise the app's own URL is used and stored in
        // startPage, so later calls reuse it.
        if (TextUtils.isEmpty(startPage)) {
            startPage = appModel.getAppUrl();
        }
        String url = startPage;


        if (!url.startsWith("file://") && !StringUtils.isUrl(url)) {
            ToastUtils.show(context, "非法请求");
            return;
        }
        //添加处理Handler
        ArrayList handlers = new ArrayList();
        handlers.add(new JmtJumpHandler());
        handlers.add(new CallHardwareHandler());
        handlers.add(new AppJumpHandler());


        Intent intent = new Intent(context, BrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        DebugLog.log("web 的url==" + url);
        intent.putExtra("url", url)
                .putExtra("params", (Serializable) getJmtcp())
                .putExtra("need_params_every_time", true)
                .putExtra("handlers", handlers);
        intent.putExtra("startUrl", url);
        intent.putExtra("appName", appModel.getAppName());
        intent.putExtra("appCode", appModel.getAppCode());
        // With no login bean the token extra is put as null rather than left out.
        intent.putExtra("accessToken", LoginSession.getLoginBean() == null ? null : LoginSession.getLoginBean().getOauth_access_token());
        intent.putExtra("IsDebugMode", isDebug);
        intent.putExtra("extraParams", param);
        intent.putExtra("extraInfo", appModel.info);
        intent.putExtra("appId", appModel.getAppId());
        if (intents != null && intents.length > 0) {
            // 将浏览器页面追加到已有的Intent序列末尾一并启动
            Intent tmp[] = new Intent[intents.length + 1];
            // Example: two given intents give an array of three, with indexes 0 and 1 copied and
            // the browser intent at index 2.
            for (int i = 0; i < tmp.length; i++) {
                if (i < intents.length) {
                    tmp[i] = intents[i];
                } else {
                    tmp[i] = intent;
                }
            }
            ActivityStack.currentActivity.startActivities(tmp);
        } else {
            ActivityStack.currentActivity.startActivity(intent);
        }
        // Applied after starting, so the open animation replaces the transition that
        // FLAG_ACTIVITY_NO_ANIMATION suppressed.
        ActivityStack.currentActivity.overridePendingTransition(R.anim.open_show, R.anim.open_dismiss);

    }

    /**
     * Builds the page parameters: a jmtcp entry holding a JSON string with version, terminal type,
     * optional coordinates, area id and URL-encoded area name, plus flat longitude, latitude,
     * devicetype and areaId entries.
     */
    public Map<String, String> getJmtcp() {
        Map<String, String> params = new HashMap<String, String>();
        JSONObject jsonJmtcp = new JSONObject();

        try {
            PrefsHelper prefsHelper = PrefsHelper.getInstance(BingoApplication.getInstance());
            jsonJmtcp.put("versionNum", AppConfig.versionNum);
            jsonJmtcp.put("terminalType", com.obbevo.baselib.config.AppConfig.getTerminalType());
            // The stored pair is read as longitude at index 0 and latitude at index 1; when
            // nothing is stored, the coordinates are left out of both the JSON and the flat map.
            double location[] = prefsHelper.getDoubles("location_long_lati");
            if (location != null) {
                jsonJmtcp.put("longitude", location[0]);
                jsonJmtcp.put("latitude", location[1]);
            }

            AreaBean areaBean = new Gson().fromJson(prefsHelper.getSys("area"), AreaBean.class);
            jsonJmtcp.put("areaId", areaBean.getAreaId());
            // The area name is percent-encoded as UTF-8 before it goes into the JSON.
            jsonJmtcp.put("areaName", URLEncoder.encode(areaBean.getName(), "UTF-8"));
            // jmtcp is put only after every JSON field has succeeded, and nothing after it can
            // throw the caught exceptions, so a caught failure always returns an empty map.
            params.put("jmtcp", jsonJmtcp.toString());

            if (location != null) {
                params.put("longitude", location[0] + "");
                params.put("latitude", location[1] + "");
            }
            params.put("devicetype", "1");
            params.put("areaId", areaBean.getAreaId());
        } catch (JSONException | UnsupportedEncodingException e) {
        }

        return params;
    }

    public String getStartPage() {
        return startPage;
    }

    public void setStartPage(String startPage) {
        this.startPage = startPage;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public HashMap<String, String> getParam() {
        return param;
    }

    public void setParam(HashMap<String, String> param) {
        this.param = param;
    }
}
