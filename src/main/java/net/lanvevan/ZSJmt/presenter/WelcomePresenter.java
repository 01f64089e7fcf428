package net.lanvevan.ZSJmt.presenter;

import android.content.Context;
import android.content.Intent;

import com.obbevo.baselib.mvp.presenter.BasePresenter;
import com.obbevo.baselib.util.log.DebugLog;

import net.lanvevan.ZSJmt.activity.WelcomeActivity;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.ZSJmt.service.AppService;
import net.lanvevan.middlelib.db.jmtBean.AreaBean;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.helper.EventLogUtil;

/**
 * 使用MVP模式时，Presenter的写法
 */

public class WelcomePresenter extends BasePresenter<WelcomeActivity.WelcomeCallback>{

    private volatile boolean cancelled;

    public WelcomePresenter(String tag, Context context, WelcomeActivity.WelcomeCallback viewOperator) {
        super(tag, context, viewOperator);
    }

    /**
     * 欢迎页面加载区域信息
     */
    public void loadAreaInfo() {

        cancelled = false;
        ApiRequestBuilder<AreaBean> builder = new ApiRequestBuilder<>(tag);

        builder.retryTime(100)
                .readMode(2)
                .build()
                .loadAreas(new DataCallback<ApiListResponse<AreaBean>>() {
            @Override
            public void success(ApiListResponse<AreaBean> data, String from) {
                if (cancelled) {
                    return;
                }
                DebugLog.log("获取区域信息成功");
                viewOperator.onAreaLoaded();
                context.startService(new Intent(context, AppService.class).setAction(AppService.ACTION_START));
            }

            @Override
            public void dataEmpty(int code, String message) {
                if (cancelled) {
                    return;
                }
                DebugLog.log("获取区域信息失败==" + code + " " + message);
                viewOperator.onAreaFailed();
            }

            @Override
            public void error(int code, String message) {
                if (cancelled) {
                    return;
                }
                DebugLog.log("获取区域信息失败==" + code + " " + message);
                viewOperator.onAreaFailed();
            }

            @Override
            public void prepare(String from) {

            }
        });
    }


    /**
     * 开启服务
     */
    public void startAppService() {
        context.startService(new Intent(context, AppService.class).setAction(AppService.ACTION_START));
    }

    public void cancelRequests() {
        cancelled = true;
        EventLogUtil.uploadEventLogs(tag);
    }
}
