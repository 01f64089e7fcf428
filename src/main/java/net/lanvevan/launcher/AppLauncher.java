/*
 * Records an app action and then opens it: the constructor only stores its four arguments, and
 * launch() logs the AppBean first, then hands the AppBean, the intents and any page parameters to
 * a new BTExecuter, which it runs with the stored context.
 */
package net.lanvevan.launcher;

import android.content.Context;
import android.content.Intent;

import bingo.touch.util.BTExecuter;

import java.util.HashMap;

import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.helper.EventLogUtil;

/**
 * 应用启动器：记录应用操作日志，再在浏览器（BrowserActivity）中打开应用的地址
 */
public class AppLauncher {

    private Context context;
    private AppBean appBean;
    private HashMap<String, String> params;
    private Intent[] intents;

    /**
     * @param params  交给网页的页面参数，可为空
     * @param intents 先于浏览器一并启动的页面（如首页），可为空
     */
    public AppLauncher(Context context, AppBean appBean, HashMap<String, String> params, Intent[] intents) {
        this.context = context;
        this.appBean = appBean;
        this.params = params;
        this.intents = intents;
    }

    public void launch() {
        EventLogUtil.logAppAction(appBean);
        BTExecuter executer = new BTExecuter(appBean, intents);
        // A null params map is never passed to setParam, and the executer is then run without page
        // parameters.
        if (params != null) {
            executer.setParam(params);
        }
        executer.execute(context);
    }
}
