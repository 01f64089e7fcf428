/*
 * Downloads a file over HTTP in a background thread and shows its progress in one shared
 * notification. onStartCommand reads the URL, title, icon and failure tip from an intent carrying
 * ACTION_DOWNLOAD, stores the last three in fields and calls startDownload. startDownload builds
 * the notification once, resets it, then starts a thread that copies the response body into a file
 * under BaseConfig.fileDir. The thread posts progress updates to the main looper in steps of at
 * least 5 percent and shows a toast on any exception. It always ends by calling cancelDownload and
 * sending the DOWNLOAD_COMPLETE broadcast. downloadGeneration is the shared counter: each thread
 * captures it when created and stops writing once it changes.
 */
package com.obbevo.baselib.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.obbevo.baselib.BaseConfig;
import com.obbevo.baselib.BaseApplication;
import com.obbevo.baselib.BroadcastActions;
import com.obbevo.baselib.R;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载服务:<br/>
 * 1.可设置服务的通知栏标题，和对应的icon<br/>
 * 2.可设置下载失败的提示信息<br/>
 */

public class DownloadService extends Service {

    /**
     * 开始下载的action
     */
    public static final String ACTION_DOWNLOAD = BaseConfig.packageName + ".action.download.file";
    /**
     * Every post, update and cancel of the progress notification uses this id, so a later notify
     * replaces the shown notification instead of adding another.
     */
    public static int NOTIFICATION_ID = 9969;
    /**
     * Stays null until createNotification runs; both createNotification and cancelDownload use
     * that null as their marker.
     */
    private NotificationManager notificationManager;
    private Notification notification;

    private RemoteViews remoteViews;

    /**
     * Only cancelDownload increments this; download threads compare their captured copy against it
     * after every chunk.
     */
    private int downloadGeneration = 0;
    /**
     * Read by the failure toast when it runs, so it holds the tip from the most recent start
     * intent.
     */
    private String failTip;

    private String notificationTitle;

    private int notificationIcon = R.drawable.ic_scan;

    /**
     * Returns the superclass result in every case; intents with a null or empty action, or any
     * other action, are ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return super.onStartCommand(intent, flags, startId);
        }

        if (intent.getAction().equals(ACTION_DOWNLOAD)) {
            // 下载地址，文件名也由它生成
            String url = intent.getStringExtra("down_url");
            // 通知和日志的标志标题
            notificationTitle = intent.getStringExtra("notification_title");
            // 通知的标志icon
            notificationIcon = intent.getIntExtra("notification_icon", R.drawable.ic_scan);
            // 下载失败的提示
            failTip = intent.getStringExtra("fail_tip");
            // A missing or empty fail_tip extra falls back to the default failure text.
            if (TextUtils.isEmpty(failTip)) {
                failTip = "下载失败";
            }

            // With an empty URL the title, icon and tip fields are still overwritten, but no
            // download starts.
            if (!TextUtils.isEmpty(url)) {
                startDownload(url);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The manager, the layout and the notification are built only on the first call, so the ticker
     * keeps the title of the first download.
     */
    private void createNotification() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            remoteViews = new RemoteViews(BaseConfig.packageName, R.layout.update);
            // Wraps an empty Intent, and FLAG_CANCEL_CURRENT replaces any earlier PendingIntent
            // with the same request code.
            PendingIntent pending = PendingIntent.getActivity(BaseApplication.getInstance(), 0,
                    new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
            notification = new Notification.Builder(getBaseContext())
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), android.R.drawable.stat_sys_download))
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setTicker(notificationTitle + "下载中")
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setContentIntent(pending)
                    .getNotification();
            // Assigning contentView makes the notification show the custom update layout instead
            // of the default one.
            notification.contentView = remoteViews;
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started and not bound.
        return null;
    }

    /**
     * 开始下载文件
     */
    protected void startDownload(final String url) {
        // Must run first, because the lines below use remoteViews, notification and
        // notificationManager, which it creates.
        createNotification();

        remoteViews.setTextViewText(R.id.tvProcess, "开始下载");
        remoteViews.setTextViewText(R.id.tv_m_view_update_p_title, notificationTitle);
        remoteViews.setImageViewResource(R.id.iv_m_view_update_p_icon, notificationIcon);
        // Resets the bar to 0 of 100 so a new download does not show the previous download's
        // progress.
        remoteViews.setProgressBar(R.id.pbDownload, 100, 0, false);
        notification.contentView = remoteViews;
        notificationManager.notify(NOTIFICATION_ID, notification);

        new Thread() {
            // Last percent reported to the notification; the posted update reads this field when
            // it runs on the main thread.
            int lastPercent = 0;

            // 下载被取消后计数会变化，用于判断本次下载是否仍有效
            int generation = downloadGeneration;

            @Override
            public void run() {

                File tempFile = null;
                long currentLength = 0;
                BufferedOutputStream bos = null;
                FileOutputStream fos = null;
                InputStream inputStream = null;
                InputStream is = null;

                try {
                    URL murl = new URL(url.trim());
                    HttpURLConnection urlcon = (HttpURLConnection) murl.openConnection();
                    // A status outside 2xx throws, so the catch shows the failure toast and the
                    // finally block still runs.
                    if (urlcon.getResponseCode() < 200 || urlcon.getResponseCode() >= 300) {
                        throw new Exception(urlcon.getResponseMessage());
                    }
                    inputStream = urlcon.getInputStream();
                    final long totalLength = urlcon.getContentLength();

                    if (inputStream == null) {
                        // This early return skips the file work, but the finally block still
                        // cancels the notification and sends the broadcast.
                        return;
                    }

                    File f = new File(BaseConfig.fileDir);
                    if (!f.exists() && !f.isDirectory()) {
                        f.mkdir();
                    }

                    tempFile = new File(f, url.substring(url.lastIndexOf("/") + 1));
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }

                    DebugLog.log("tempFile path == " + tempFile.getAbsolutePath());
                    tempFile.createNewFile();

                    is = new BufferedInputStream(inputStream);
                    fos = new FileOutputStream(tempFile);
                    bos = new BufferedOutputStream(fos);

                    currentLength = 0;
                    byte[] bb = new byte[1024];
                    int len;
                    while ((len = is.read(bb)) != -1) {
                        bos.write(bb, 0, len);
                        currentLength += len;

                        // The check runs after a chunk is written; on break the streams are closed
                        // and the partial file is deleted below.
                        if (generation != downloadGeneration) {
                            break;
                        }

                        // 下载进度回调
                        final int percent = (int) ((double) currentLength / (double) totalLength * 100);

                        // Throttles updates: with lastPercent at 10, a value of 14 posts nothing
                        // and 15 posts one update.
                        if (percent - lastPercent >= 5) {
                            lastPercent = percent;

                            // A Handler bound to the main looper makes handleMessage, and with it
                            // the RemoteViews and notify calls, run on the main thread.
                            new Handler(getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    remoteViews.setTextViewText(R.id.tvProcess, "已下载" + lastPercent + "%");
                                    remoteViews.setProgressBar(R.id.pbDownload, 100, lastPercent, false);
                                    notification.contentView = remoteViews;
                                    notificationManager.notify(NOTIFICATION_ID, notification);
                                }
                            }.sendEmptyMessage(1);
                        }
                    }

                    bos.flush();
                    bos.close();
                    fos.flush();
                    fos.close();
                    inputStream.close();
                    is.close();

                    // An unchanged generation means the loop read to the end, so the notification
                    // is removed and the file kept. Otherwise the partial file is deleted.
                    if (generation == downloadGeneration) {
                        // 下载成功
                        notificationManager.cancel(NOTIFICATION_ID);
                    } else {
                        FileUtils.delete(tempFile);
                    }

                } catch (Exception e) {
                    // Catches network, HTTP status and file errors alike, and posts the failure
                    // toast to the main looper.
                    e.printStackTrace();

                    // 下载失败
                    new Handler(getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            ToastUtils.show(BaseApplication.getInstance(), failTip);
                        }
                    }.sendEmptyMessage(1);

                } finally {

                    // Runs after success, failure and the early return alike. It bumps the
                    // generation, so any other running download stops at its next chunk. The
                    // broadcast is sent whatever the result.
                    cancelDownload();
                    // 发送下载完成的消息
                    sendBroadcast(new Intent(BroadcastActions.DOWNLOAD_COMPLETE));
                }
            }
        }.start();
    }

    /**
     * Does nothing until createNotification has run. Otherwise it invalidates the running
     * downloads and removes the notification.
     */
    private void cancelDownload() {
        if (notificationManager != null) {
            downloadGeneration++;
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }
}
