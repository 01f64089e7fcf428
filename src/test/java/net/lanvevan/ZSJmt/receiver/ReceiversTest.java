/*
 * Checks where the app's notifications lead when tapped, starting each test from a signed-in
 * session. One test starts AppService to schedule the sign-in reminder, fires that alarm by hand
 * and reads the back stack stored in the notification. The other two feed a pushed message line
 * into MsgService.onData, send the notification's content intent and read the activities that were
 * started. Notifications and started activities appear asynchronously, so each test polls with
 * waitFor before it asserts. pushedMessage builds the nested JSON that both message tests push.
 */
package net.lanvevan.ZSJmt.receiver;

import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obbevo.baselib.config.PrefsHelper;

import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.List;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.activity.MainActivity;
import net.lanvevan.ZSJmt.activity.message.MessageListActivity;
import net.lanvevan.ZSJmt.activity.sign.SignInActivity;
import net.lanvevan.ZSJmt.activity.webactivity.RichTextActivity;
import net.lanvevan.ZSJmt.service.AppService;
import net.lanvevan.message2.service.MsgService;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.db.jmtBean.LoginBean;
import net.lanvevan.middlelib.db.jmtBean.UserInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ReceiversTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        UserInfoBean user = new UserInfoBean();
        user.setUserId("U10001");
        LoginSession.setLoginBean(new LoginBean());
        LoginSession.setUserInfo(user);
        LoginSession.setLoggedIn(true);
    }

    @Test
    public void theSignInReminderAlarmPostsANotificationThatOpensSignIn() throws Exception {
        // Both keys end with the signed-in user's id. The reminder is switched on and its time is
        // stored as the pair {8, 30}.
        PrefsHelper.getInstance(app).putOtherBoolean("is_alarm_clock_open" + "U10001", true);
        PrefsHelper.getInstance(app).putInts("alarm_clock" + "U10001", new int[]{8, 30});
        // Starting the service with ACTION_ALARM_CLOCK is the step expected to schedule the alarm.
        // startCommand passes flags 0 and start id 1.
        Robolectric.buildService(AppService.class, new Intent(app, AppService.class).setAction(AppService.ACTION_ALARM_CLOCK))
                .create().startCommand(0, 1);
        // Sends the next scheduled alarm's PendingIntent directly instead of waiting for the
        // clock. If nothing was scheduled, getNextScheduledAlarm returns null and the test fails
        // here.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).endsWith("提醒您签到"));
        // getSavedIntents returns the intents the content PendingIntent was built from. The test
        // expects two of them, with MainActivity at the bottom and SignInActivity on top.
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opens[0].getComponent().getClassName());
        assertEquals(SignInActivity.class.getName(), opens[1].getComponent().getClassName());
    }

    @Test
    public void aTappedMessageNotificationOpensTheRichTextItCarries() throws Exception {
        MsgService service = Robolectric.buildService(MsgService.class).create().get();
        // Type 5 marks rich text. The notification title is expected to come from the message, and
        // after a tap the HTML should arrive unchanged in RichTextActivity's content extra.
        service.onData(Unpooled.copiedBuffer(pushedMessage("M1", 5, "停水通知", "<p>明日停水</p>") + "\n", StandardCharsets.UTF_8));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals("停水通知", posted.get(0).extras.getString(Notification.EXTRA_TITLE));

        posted.get(0).contentIntent.send();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(RichTextActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("停水通知", opened.getStringExtra("title"));
        assertEquals("<p>明日停水</p>", opened.getStringExtra("content"));
    }

    @Test
    public void aTappedTextMessageWithNoScreenOpenWakesTheAppAndOpensTheInbox() throws Exception {
        MsgService service = Robolectric.buildService(MsgService.class).create().get();
        // Type 0 marks a text message. No activity has been started in this test, so the tap is
        // expected to start the main screen as well as the inbox.
        service.onData(Unpooled.copiedBuffer(pushedMessage("M2", 0, "办证提醒", "请带齐材料") + "\n", StandardCharsets.UTF_8));
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent inbox = shadowOf(app).getNextStartedActivity(); // the last one started, over the woken main screen
        assertEquals(MessageListActivity.class.getName(), inbox.getComponent().getClassName());
        // from_name is expected to carry the transmission's from_name set by pushedMessage.
        assertEquals("系统通知", inbox.getStringExtra("from_name"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A pushed message line as the push gateway delivers it: text (type 0) or rich text (type 5). */
    private static String pushedMessage(String msgId, int type, String title, String html) {
        // The JSON nests in this order: item inside body.contents4Type5, body inside
        // transmission.content, and transmission inside content.transmissionContent, which sits in
        // message.content. The last two levels are added as serialized strings rather than
        // objects, so a reader has to parse the JSON again at each of them.
        JsonObject itemContent = new JsonObject();
        itemContent.addProperty("title", title);
        JsonObject item = new JsonObject();
        item.addProperty("action_type", 2);
        item.addProperty("action_param", html);
        item.add("content", itemContent);
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("invokeType", 2);
        body.add("contents4Type5", new JsonArray());
        body.getAsJsonArray("contents4Type5").add(item);
        JsonObject transmission = new JsonObject();
        transmission.addProperty("from_name", "系统通知");
        transmission.add("content", body);
        JsonObject content = new JsonObject();
        content.addProperty("title", title);
        content.addProperty("text", title);
        content.addProperty("isTransmission", 1);
        content.addProperty("transmissionContent", transmission.toString());
        JsonObject message = new JsonObject();
        // type and msgId are set only in this builder. MsgServiceTest's builder leaves them out
        // and gets the id back from PushServer.push.
        message.addProperty("type", "message");
        message.addProperty("msgId", msgId);
        message.addProperty("msgType", 1);
        message.addProperty("contentType", "62");
        message.addProperty("fromName", "系统通知");
        message.addProperty("content", content.toString());
        return message.toString();
    }
}
