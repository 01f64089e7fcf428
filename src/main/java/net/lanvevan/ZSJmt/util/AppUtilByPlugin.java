/*
 * Looks up an app by its code on the server, bypassing the cache, and hands the returned entry to
 * AppLauncher. An empty result or an error shows the server's message as a toast instead.
 */
package net.lanvevan.ZSJmt.util;

import android.content.Context;

import com.obbevo.baselib.util.common.ToastUtils;

import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.model.ApiResponse;

/**
 * 网页插件（JMTPlugin 的 openApp）按应用 code 打开应用：向服务端取应用，再由 AppLauncher 打开
 */
public class AppUtilByPlugin {

    /**
     * The callback keeps the context until the request ends, so passing an Activity keeps it alive
     * that long; the launch and the toasts use the same context.
     */
    public static void openApp(final Context context, String appCode) {
        new ApiRequestBuilder<ApiResponse<AppBean>>(AppUtilByPlugin.class.getSimpleName()).needCache(false).build()
                .getAppForCode(appCode, new DataCallback<ApiResponse<AppBean>>() {
                    @Override
                    public void success(ApiResponse<AppBean> data, String msg) {
                        new AppLauncher(context, data.getData(), null, null).launch();
                    }

                    @Override
                    public void dataEmpty(int code, String error) {
                        ToastUtils.show(context, error);
                    }

                    @Override
                    public void error(int code, String error) {
                        ToastUtils.show(context, error);
                    }

                    @Override
                    public void prepare(String msg) {
                    }
                });
    }
}
