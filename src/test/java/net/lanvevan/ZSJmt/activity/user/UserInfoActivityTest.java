/*
 * Tests the user info screen's avatar change and the third-party account binding screen it opens.
 * A fresh UserInfoActivity is built after login before each test. The avatar test walks the album
 * pick, the crop result and the asynchronous upload, then runs the refresh service by hand to see
 * the new picture reach LoginSession. The binding test checks the server's account list and that a
 * cancelled WeChat authorization rebuilds the list with the switch off.
 */
package net.lanvevan.ZSJmt.activity.user;

import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obbevo.baselib.util.FileUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.FileOutputStream;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.RecordingWeChat;
import net.lanvevan.ZSJmt.TestSession;
import net.lanvevan.ZSJmt.service.AppService;
import net.lanvevan.ZSJmt.wxapi.WXEntryActivity;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.view.switchbutton.SwitchButton;
import net.lanvevan.server.JmtServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class UserInfoActivityTest {

    private UserInfoActivity userInfo;

    @Before
    public void signIn() throws Exception {
        JmtServer.start().reset();
        TestSession.login();
        // Built after login so the screen loads the logged-in user.
        userInfo = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    @Test
    public void anAvatarPickedFromTheAlbumIsUploadedAndStored() throws Exception {
        userInfo.findViewById(R.id.ll_m_act_user_info_p_userhead).performClick();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The dialog's content holds the option list as the first child of its first child;
        // position 1 is the album entry.
        ListView list = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        list.performItemClick(null, 1, 1); // 手机相册
        ShadowActivity.IntentForResult album = shadowOf(userInfo).getNextStartedActivityForResult();
        // The album result carries a content URI; the screen answers it by starting a crop.
        shadowOf(userInfo).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        ShadowActivity.IntentForResult crop = shadowOf(userInfo).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The cropped image is written to the path the screen reads it from, before the crop
        // result is delivered.
        try (FileOutputStream out = new FileOutputStream(FileUtils.getPhotoFile())) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        // The result has no data, since the screen takes the image from the file rather than from
        // the intent.
        shadowOf(userInfo).receiveResult(crop.intent, Activity.RESULT_OK, null);

        Application app = RuntimeEnvironment.getApplication();
        // The upload runs asynchronously; once it succeeds, the screen starts AppService with the
        // refresh action.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(AppService.ACTION_REFRESH, refresh.getAction());
        String stored = TestSession.userInfo().getPicture();
        // The stored value is used as the failure message, so a mismatch shows what was actually
        // saved.
        assertTrue(stored, stored.contains("filepath=upload/") && stored.endsWith(".jpg"));
        // Robolectric doesn't run started services, so the refresh is run by hand to update
        // LoginSession.
        Robolectric.buildService(AppService.class, refresh).create().startCommand(0, 1);
        waitFor(() -> stored.equals(LoginSession.getUserInfo().getPicture()));
    }

    @Test
    public void theAccountsComeFromTheServerAndACancelledWeChatBindingTurnsTheSwitchBackOff() throws Exception {
        userInfo.findViewById(R.id.ll_m_act_user_info_p_bind_another_account).performClick();
        BindMoreThirdPartyAccountActivity bind = Robolectric.buildActivity(BindMoreThirdPartyAccountActivity.class,
                shadowOf(userInfo).getNextStartedActivity()).setup().get();
        ListView accounts = bind.findViewById(R.id.lv_m_act_bind_more_third_party_account_p_accounts);
        // Two rows come from the server's account list.
        waitFor(() -> accounts.getChildCount() == 2);
        assertEquals("支付宝", title(accounts, 0));
        assertEquals("微信", title(accounts, 1));

        SwitchButton weChat = accounts.getChildAt(1).findViewById(R.id.sb_m_list_item_third_party_account_p_status);
        assertFalse(weChat.isChecked());
        // Installed before the click so the request to the WeChat SDK is recorded.
        RecordingWeChat sdk = RecordingWeChat.install();
        weChat.performClick();
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sdk.sent.get(0)).scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The SDK's callback is imitated by calling onResp on the entry activity with a
        // user-cancel code.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        waitFor(() -> "用户取消绑定".equals(ShadowToast.getTextOfLatestToast()));
        // A different switch instance in row 1 shows that the list was rebuilt after the cancel,
        // not just toggled.
        waitFor(() -> accounts.getChildCount() == 2 && accounts.getChildAt(1).findViewById(R.id.sb_m_list_item_third_party_account_p_status) != weChat);
        assertFalse(((SwitchButton) accounts.getChildAt(1).findViewById(R.id.sb_m_list_item_third_party_account_p_status)).isChecked());
    }

    /**
     * The title text of a visible row of the account list.
     */
    private static String title(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_m_list_item_third_party_account_p_title)).getText().toString();
    }
}
