/*
 * A start request runs the HTTP step, whose result is saved through ConfigStore and read back by
 * ServerConfig before any connection is tried. Connection status and incoming bytes arrive through
 * the ClientListener callbacks: a new connection triggers registration, and the byte stream is
 * split into lines. The pending buffer is the only state kept between callbacks, and it is cleared
 * when the connection closes. Each complete line is parsed; a message is stored for the current
 * user, announced by broadcast and shown as a notification.
 */
package net.lanvevan.message2.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbevo.baselib.BroadcastActions;
import com.obbevo.baselib.util.config.ConfigStore;
import com.obbevo.baselib.util.log.DebugLog;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFutureListener;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.message.R;
import net.lanvevan.message2.ServerConfig;
import net.lanvevan.message2.client.NettyClient;
import net.lanvevan.message2.handler.ClientHandler;
import net.lanvevan.message2.listener.ClientListener;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.db.message.LinkMessageBean;
import net.lanvevan.middlelib.db.message.LinkMessageContentBean;
import net.lanvevan.middlelib.db.util.DBManager;
import net.lanvevan.middlelib.model.ApiResponse;

/**
 * 消息服务。HTTP 注册：登录后向业务服务器取推送网关的地址和连接令牌（sys/getSysInterfaceConfig，存为
 * base_interface_info 供 ServerConfig 读取），再用 NettyClient 连上网关，登记当前用户。
 * 与网关之间每行一个 JSON 对象：登记 {"type":"register","accessToken","cid"}；
 * 网关下发 {"type":"message", LinkMessageBean 的各字段}。收到的消息存入数据库，发出消息变化广播并显示通知，
 * 点击通知由 MessageTurnReceiver 处理。
 */
public class MsgService extends Service implements ClientListener {
    public static final String TAG = "MsgService";
    public static final String ACTION_HTTP_REGISTER = "com.link.jmt.action.HTTP_REGISTER_SERVICE";

    /**
     * 已收到、还不满一行的数据
     */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the register action with a logged-in user does anything; any other start is
        // ignored.
        if (intent != null && ACTION_HTTP_REGISTER.equals(intent.getAction()) && LoginSession.isLoggedIn()) {
            httpRegister();
        }
        return START_NOT_STICKY;
    }

    private void httpRegister() {
        new ApiRequestBuilder<ApiResponse>(TAG).readMode(2).needCache(false).build()
                .getSysInterfaceConfig(new DataCallback<ApiResponse>() {
                    @Override
                    public void prepare(String initiator) {
                    }

                    @Override
                    public void success(ApiResponse data, String initiator) {
                        // The config is saved before ServerConfig.load reads it back, and a false
                        // return skips the connection.
                        ConfigStore.saveConfig(new Gson().toJson(data.getData()));
                        if (ServerConfig.load()) {
                            connect();
                        }
                    }

                    @Override
                    public void dataEmpty(int code, String error) {
                        DebugLog.warn(error);
                    }

                    @Override
                    public void error(int code, String error) {
                        DebugLog.warn(error);
                    }
                });
    }

    /**
     * 已连接时重新登记（登录的用户可能已换），否则在后台线程连接网关，连上后登记
     */
    private void connect() {
        final NettyClient client = NettyClient.getInstance();
        if (client.isConnected()) {
            register();
            return;
        }
        // The receiver is set before connecting so the first status callback reaches this service;
        // connect runs on its own thread, off the caller's thread.
        client.setReceiver(this);
        new Thread() {
            @Override
            public void run() {
                client.connect();
            }
        }.start();
    }

    private void register() {
        JsonObject register = new JsonObject();
        register.addProperty("type", "register");
        register.addProperty("accessToken", ServerConfig.getAccessToken());
        register.addProperty("cid", ServerConfig.getCid());
        // The trailing newline frames the outgoing object the same way as incoming lines;
        // CLOSE_ON_FAILURE closes the channel when the write fails.
        NettyClient.getInstance().send((register + "\n").getBytes(StandardCharsets.UTF_8),
                ChannelFutureListener.CLOSE_ON_FAILURE);
    }

    @Override
    public void onStatus(int status) {
        // Registration is sent on every new connection, so a reconnect registers the user again. A
        // close marks the client disconnected, so the next connect call dials again, and it drops
        // any half line so it is not joined to data from the next connection.
        if (status == ClientHandler.STATUS_CONNECTED) {
            register();
        } else if (status == ClientHandler.STATUS_CLOSED) {
            NettyClient.getInstance().setConnected(false);
            pending.reset();
        }
    }

    @Override
    public void onData(ByteBuf byteBuf) {
        // Bytes are gathered until a newline and the whole line is decoded at once, so a
        // multi-byte UTF-8 character split across two chunks stays intact. Example: a chunk
        // holding a full line, its newline and then the start of a second line handles the first
        // line and keeps the remainder; the next chunk ending in a newline completes the second
        // line. The newline itself never enters the buffer.
        while (byteBuf.isReadable()) {
            byte b = byteBuf.readByte();
            if (b == '\n') {
                handleLine(new String(pending.toByteArray(), StandardCharsets.UTF_8));
                pending.reset();
            } else {
                pending.write(b);
            }
        }
    }

    private void handleLine(String line) {
        DebugLog.log(TAG, line);
        JsonObject o = JsonParser.parseString(line).getAsJsonObject();
        // Only the message type is stored; lines of any other type are just logged above.
        if ("message".equals(o.get("type").getAsString())) {
            LinkMessageBean message = new Gson().fromJson(o, LinkMessageBean.class);
            // Messages are filed under whoever is logged in now, and insertOrReplace lets a resent
            // message with the same key overwrite the stored copy.
            message.setUserId(LoginSession.getUserId());
            DBManager.getInstance().getDaoSession().getLinkMessageBeanDao().insertOrReplace(message);
            sendBroadcast(new Intent(BroadcastActions.ACTION_MESSAGE_CHANGED));
            showNotification(message);
        }
    }

    private void showNotification(LinkMessageBean message) {
        LinkMessageContentBean content = message.getContentBean();
        // A message with no content is still stored and broadcast but gets no notification.
        if (content == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is TAG; creating a channel that already exists only updates its name,
            // so doing it for each message does no harm.
            manager.createNotificationChannel(new NotificationChannel(TAG, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, TAG);
        } else {
            builder = new Notification.Builder(this);
        }
        Intent click = new Intent("net.lanvevan.ZSJmt.receiver.MessageReceiver.click_msg")
                .setPackage(getPackageName())
                .putExtra("msg_id", message.getMsgId());
        builder.setContentTitle(content.getTitle())
                .setContentText(content.getText())
                .setSmallIcon(R.mipmap.ic_app_icon)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(this, message.getMsgId().hashCode(), click,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        manager.notify(message.getMsgId().hashCode(), builder.build());
    }
}
