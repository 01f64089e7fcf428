/*
 * Logs in with a recording WeChat installed and opens MainActivity on its mine tab. A tap on share
 * opens a channel popup, and its first channel is tapped. The first recorded request must go to a
 * friend session, titled ZSJmt. Its web page link must start with the local server's share
 * address, carrying the logged-in user as inviter.
 */
package net.lanvevan.ZSJmt.fragment.homepage;

import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.RecordingWeChat;
import net.lanvevan.ZSJmt.TestSession;
import net.lanvevan.ZSJmt.activity.MainActivity;
import net.lanvevan.server.JmtServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class MineFragmentTest {

    @Test
    public void sharingTheAppToAWeChatFriendSendsTheServersShareLink() throws Exception {
        JmtServer.start().reset();
        TestSession.login();
        // Installed before the activity is built, so the share code sends its requests to this
        // recorder, whose sent list is read below.
        RecordingWeChat weChat = RecordingWeChat.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(R.id.ll_m_act_zs_main_p_mine);
        main.findViewById(R.id.ll_m_frg_mine_p_share).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The popup is polled for because it need not appear within the click itself.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView().findViewById(R.id.channel_list)).getChildAt(0).performClick(); // 微信好友

        // The first recorded request is cast to SendMessageToWX.Req; a request of another type
        // would fail the test here.
        SendMessageToWX.Req req = (SendMessageToWX.Req) weChat.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("ZSJmt", req.message.title);
        String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        // The URL is passed as the assertion message, so a failure shows the actual link.
        assertTrue(url, url.startsWith("http://127.0.0.1:18620/jmt/view/share?type=1&inviter=U10001"));
    }
}
