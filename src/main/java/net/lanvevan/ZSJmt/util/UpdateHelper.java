/*
 * Updates happen in two steps. checkUpdate asks the server and reports through an app-wide
 * broadcast that carries the caller's tag, and the page that receives it calls showUpdateDialog or
 * showForceUpdateDialog. Confirming the dialog starts DownloadService with the package URL. The
 * check holds only the application context, while the dialog attaches to whatever activity
 * ActivityStack marks as current.
 */
package net.lanvevan.ZSJmt.util;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.obbevo.baselib.BaseApplication;
import com.obbevo.baselib.service.DownloadService;
import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.common.ToastUtils;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.db.UpdateInfo;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.view.dialog.AppDialog;

/**
 * 版本更新：向服务端检查新版本，以广播通知发起检查的页面（tag），由页面调用本类弹出更新对话框，确认后下载安装包
 */
public class UpdateHelper {
    public static final String TAG = "UpdateHelper";

    /**
     * @param tag    发起检查的页面，随广播发回
     * @param silent 为 true 时已是最新版本或检查失败都不通知
     */
    public static void checkUpdate(final String tag, final boolean silent) {
        // The application context is used so the pending request does not hold a page.
        final Context context = BaseApplication.getInstance();
        new ApiRequestBuilder<ApiResponse<UpdateInfo>>(TAG).needCache(false).readMode(2).build()
                .getAppUpdateInfo(new DataCallback<ApiResponse<UpdateInfo>>() {
                    @Override
                    public void prepare(String initiator) {
                    }

                    @Override
                    public void success(ApiResponse<UpdateInfo> data, String initiator) {
                        UpdateInfo info = data.getData();
                        // The receiver gets the info as a JSON string to parse back. forced is
                        // true only when isForce is exactly 1; null or any other value means the
                        // update is optional. silent does not apply here, so a newer version is
                        // always broadcast.
                        context.sendBroadcast(new Intent("net.lanvevan.zsjmt.action.need_update")
                                .putExtra("tag", tag)
                                .putExtra("data", new Gson().toJson(info))
                                .putExtra("forced", info.getIsForce() != null && info.getIsForce() == 1));
                    }

                    @Override
                    public void dataEmpty(int code, String error) {
                        // Code 1 is treated as no newer version; any other empty-data code goes
                        // through error, so silent also hides its toast.
                        if (code == 1) {
                            if (!silent) {
                                context.sendBroadcast(new Intent("net.lanvevan.zsjmt.action.dont_need_update")
                                        .putExtra("tag", tag));
                            }
                        } else {
                            error(code, error);
                        }
                    }

                    @Override
                    public void error(int code, String error) {
                        if (!silent) {
                            ToastUtils.show(context, "检查更新失败，请稍后重试");
                        }
                    }
                });
    }

    /**
     * 可稍后更新的对话框
     */
    public static void showUpdateDialog(UpdateInfo info) {
        showDialog(info, false);
    }

    /**
     * 必须更新的对话框：不可取消
     */
    public static void showForceUpdateDialog(UpdateInfo info) {
        showDialog(info, true);
    }

    /**
     * A forced dialog has no cancel text and cannot be dismissed, which leaves only the update
     * button.
     */
    private static void showDialog(final UpdateInfo info, boolean forced) {
        new AppDialog.AppDialogBuilder(ActivityStack.currentActivity)
                .setTitle("发现新版本 " + info.getVersionName())
                .setMessage("安装包大小：" + info.getSize() + "\n" + info.getUpdateContent())
                .setOkText("立即更新")
                .setCancelText(forced ? null : "以后再说")
                .setCancelable(!forced)
                .setListener(new AppDialog.AppDialogInputListener() {
                    @Override
                    public void onOkClick(String result) {
                        Context context = BaseApplication.getInstance();
                        // The download is handed to DownloadService, with the app name as the
                        // notification title and a failure tip; the dialog does not wait for it.
                        context.startService(new Intent(context, DownloadService.class)
                                .setAction(DownloadService.ACTION_DOWNLOAD)
                                .putExtra("down_url", info.getDownloadUrl())
                                .putExtra("notification_title", context.getString(R.string.app_name))
                                .putExtra("fail_tip", "新版本下载失败，请稍后重试"));
                    }
                })
                .build().show();
    }
}
