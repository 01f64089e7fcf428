/*
 * Runs a pushed message end to end. The test starts the local JmtServer and PushServer, logs in,
 * starts MsgService with the register action and pushes a rich-text message to the user. It then
 * waits until the message is notified, stored unread and broadcast as changed. Next it opens
 * MessageTypeActivity, waits for the types to load and checks the unread badge. Tapping the first
 * type opens MessageListActivity, where the message should render as ChatAppRichTxtView, be marked
 * read and clear the badge. Each wait is a polling loop around idle() with a 20-second wall-clock
 * deadline.
 */
package net.lanvevan.message2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obbevo.baselib.BroadcastActions;

import java.time.Duration;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.TestSession;
import net.lanvevan.ZSJmt.activity.message.MessageListActivity;
import net.lanvevan.ZSJmt.activity.message.MessageTypeActivity;
import net.lanvevan.message2.view.chatview.ChatAppRichTxtView;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.db.greendao.LinkMessageBeanDao;
import net.lanvevan.middlelib.db.util.DBManager;
import net.lanvevan.pushserver.PushServer;
import net.lanvevan.server.JmtServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class MsgServiceTest {

    @Test
    public void aPushedMessageIsStoredCountedListedUnderItsTypeAndReadWhenOpened() throws Exception {
        // Both servers are reset so that messages left by another test cannot change the counts
        // asserted below.
        JmtServer.start().reset();
        PushServer push = PushServer.start();
        push.reset();
        TestSession.login();
        assertEquals(TestSession.MOBILE, LoginSession.getUserInfo().getMobile());
        MsgService service = Robolectric.buildService(MsgService.class,
                new Intent(MsgService.ACTION_HTTP_REGISTER)).create().startCommand(0, 1).get();

        // push returns the message id, which is then used as the DAO key for loading the stored
        // message.
        String msgId = push.push(LoginSession.getUserId(), message("系统通知", "证件到期提醒", "您的居住证将于下月到期"));
        // stored, announced to the message tip, and notified (in this order)
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The loop stops as soon as a notification appears. If the deadline passes first, get(0)
        // throws and the test fails. Each idle() sleeps at least 10 ms, so the loop runs at most
        // about 2000 times.
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(notifications).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals("证件到期提醒", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        LinkMessageBeanDao dao = DBManager.getInstance().getDaoSession().getLinkMessageBeanDao();
        // The message is already stored but still unread, because no screen has shown it yet.
        assertFalse(dao.load(msgId).isRead());
        boolean changed = false;
        // Scans every broadcast sent so far, since ACTION_MESSAGE_CHANGED need not be the only or
        // the last one. Once a match is found, the |= keeps changed true.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            changed |= BroadcastActions.ACTION_MESSAGE_CHANGED.equals(sent.getAction());
        }
        assertTrue(changed);

        // the types (from the server) with their unread counts
        MessageTypeActivity types = Robolectric.buildActivity(MessageTypeActivity.class).setup().get();
        ListView typeList = (ListView) types.findViewById(R.id.lv_m_act_message_type_p_types);
        end = System.currentTimeMillis() + 20000;
        // The types load asynchronously from the server, so the loop waits until the adapter has
        // at least two rows.
        while (typeList.getAdapter().getCount() < 2 && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(View.VISIBLE, unreadTip(typeList).getVisibility());

        shadowOf(typeList).performItemClick(0);
        Intent opened = shadowOf(types).getNextStartedActivity();
        assertEquals("系统通知", opened.getStringExtra("from_name"));
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, opened).setup().get();
        ListView messages = (ListView) list.findViewById(R.id.lv_m_act_message_list_p_messages);
        assertEquals(1, messages.getAdapter().getCount());
        assertTrue(messages.getAdapter().getView(0, null, messages) instanceof ChatAppRichTxtView);
        // Opening the list is what is expected to mark the message read in the database.
        assertTrue(dao.load(msgId).isRead());
        // unreadTip inflates row 0 again after the list was opened, so GONE shows the count for
        // that type has dropped to zero.
        assertEquals(View.GONE, unreadTip(typeList).getVisibility());
    }

    /**
     * Passing a null convertView makes getView build a new row on every call, so the badge
     * reflects the adapter's current data.
     */
    private static View unreadTip(ListView typeList) {
        return typeList.getAdapter().getView(0, null, typeList).findViewById(R.id.ntv_m_list_item_message_type_p_num);
    }

    /** A rich-text (type 5) pass-through message from a message service, as the app's server sends it. */
    private static JsonObject message(String from, String title, String brief) {
        JsonObject item = new JsonObject();
        item.addProperty("action_type", 2);
        item.addProperty("action_param", "<p>" + brief + "</p>");
        JsonObject itemContent = new JsonObject();
        itemContent.addProperty("title", title);
        itemContent.addProperty("brief", brief);
        item.add("content", itemContent);
        JsonObject body = new JsonObject();
        body.addProperty("type", 5);
        body.addProperty("invokeType", 2);
        body.addProperty("brief", brief);
        body.add("contents4Type5", new JsonArray());
        body.getAsJsonArray("contents4Type5").add(item);
        JsonObject transmission = new JsonObject();
        transmission.addProperty("from_name", from);
        transmission.add("content", body);
        JsonObject content = new JsonObject();
        content.addProperty("title", title);
        content.addProperty("text", brief);
        content.addProperty("isTransmission", 1);
        content.addProperty("transmissionContent", transmission.toString());
        JsonObject message = new JsonObject();
        message.addProperty("msgType", 1);
        message.addProperty("contentType", "62");
        message.addProperty("fromName", from);
        message.addProperty("content", content.toString());
        return message;
    }

    /**
     * idleFor advances the paused main looper by 20 ms and runs the tasks that fall due. The real
     * 10 ms sleep gives background threads time to make progress between polls.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(10);
    }
}
