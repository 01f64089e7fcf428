/*
 * Keeps the running Application in a static field. instance is set in attachBaseContext, before
 * onCreate, so getInstance and getContext return null before that point.
 */
package com.obbevo.baselib;

import android.app.Application;
import android.content.Context;

/**
 * Application 的基类，保存全局的 Application 与 Context
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }
}
