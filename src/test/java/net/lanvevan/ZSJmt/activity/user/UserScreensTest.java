/*
 * Tests user profile editing against the test server: changing the nickname, verifying the old
 * mobile number and binding a new one, and editing details through the dictionary picker. Each
 * test resets the server and logs in first. The server field is kept so verification codes can be
 * read from it. Results are checked on the server through TestSession.userInfo, or in LoginSession
 * after the refresh service is run by hand.
 */
package net.lanvevan.ZSJmt.activity.user;

import static net.lanvevan.ZSJmt.TestSession.MOBILE;
import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.obbevo.baselib.view.actionbar.ActionbarView;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.TestSession;
import net.lanvevan.ZSJmt.activity.AppSimpleListActivity;
import net.lanvevan.ZSJmt.activity.login.VerifyActivity;
import net.lanvevan.ZSJmt.service.AppService;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.db.jmtBean.UserInfoBean;
import net.lanvevan.server.JmtServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class UserScreensTest {

    /**
     * Kept so tests can read the verification codes this server issued.
     */
    private JmtServer server;

    @Before
    public void signIn() throws Exception {
        server = JmtServer.start();
        server.reset();
        TestSession.login();
    }

    @Test
    public void aNewNicknameIsSavedAndTheUsersInfoReloaded() throws Exception {
        ChangeUserNameActivity activity = Robolectric.buildActivity(ChangeUserNameActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_m_act_change_username_p_name)).setText("老城居民");
        ((ActionbarView) activity.findViewById(R.id.abv_m_act_change_username)).getViewRight().performClick();
        // The screen finishes once the server accepts the nickname.
        waitFor(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // The save starts the app's refresh service; running it by hand is what reloads
        // LoginSession.
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppService.ACTION_REFRESH, refresh.getAction());
        Robolectric.buildService(AppService.class, refresh).create().startCommand(0, 1);
        waitFor(() -> "老城居民".equals(LoginSession.getUserInfo().getNickname()));
    }

    @Test
    public void theOldNumberIsVerifiedThenANewOneBound() throws Exception {
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class,
                new Intent().putExtra("key_type", 2).putExtra("title", "验证原手机号")).setup().get();
        // The current number is shown masked with asterisks.
        assertTrue(((EditText) verify.findViewById(R.id.et_m_act_verify_p_phone)).getText().toString().contains("*"));
        verify.findViewById(R.id.ctv_m_act_verify_p_get_ver_code).performClick();
        waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) verify.findViewById(R.id.et_m_act_verify_p_ver_code)).setText(server.issuedCode(MOBILE, "JSJYZM"));
        verify.findViewById(R.id.ctv_m_act_verify_p_commit).performClick();
        waitFor(verify::isFinishing);

        // The verify screen starts the bind screen as it finishes; that intent builds
        // BindMobileActivity.
        Intent next = shadowOf(verify).getNextStartedActivity();
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, next).setup().get();
        ((EditText) bind.findViewById(R.id.et_m_act_bind_mobile_p_new_phone)).setText("13900139000");
        // Clears the earlier identical toast, so the wait below only matches the new send.
        ShadowToast.reset();
        bind.findViewById(R.id.ctv_m_act_bind_mobile_p_get_ver_code).performClick();
        waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.et_m_act_bind_mobile_p_ver_code)).setText(server.issuedCode("13900139000", "XSJYZM"));
        bind.findViewById(R.id.ctv_m_act_bind_mobile_p_commit).performClick();
        waitFor(bind::isFinishing);
        assertEquals("绑定新手机成功", ShadowToast.getTextOfLatestToast());
        // The server's user now holds the new number.
        assertEquals("13900139000", TestSession.userInfo().getMobile());
    }

    @Test
    public void detailsEditedThroughTheDictionaryPickerAreSaved() throws Exception {
        UserInfoDetailActivity detail = Robolectric.buildActivity(UserInfoDetailActivity.class).setup().get();
        EditText nation = detail.findViewById(R.id.et_m_act_user_info_detail_p_nation);
        // Waits until the user's details have loaded into the form.
        waitFor(() -> "汉族".equals(nation.getText().toString()));

        nation.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        // The picker is opened with the dictionary code for this field.
        assertEquals("NATION", pick.intent.getStringExtra("key_dictcode"));
        AppSimpleListActivity picker = Robolectric.buildActivity(AppSimpleListActivity.class, pick.intent).setup().get();
        ListView list = picker.findViewById(R.id.lv_m_act_simplelist);
        waitFor(() -> list.getAdapter() != null);
        // Position 2 of the loaded list is the item picked below.
        assertEquals("回族", list.getAdapter().getItem(2));
        list.performItemClick(null, 2, 2);
        // The picker's result code is passed back to the detail screen unchanged.
        assertEquals(258, shadowOf(picker).getResultCode());
        shadowOf(detail).receiveResult(pick.intent, 258, shadowOf(picker).getResultIntent());
        assertEquals("回族", nation.getText().toString());

        ((EditText) detail.findViewById(R.id.et_m_act_user_info_detail_p_address)).setText("中山市东区兴中道2号");
        ((ActionbarView) detail.findViewById(R.id.abv_m_act_user_info_detail)).getViewRight().performClick();
        waitFor(detail::isFinishing);
        UserInfoBean saved = TestSession.userInfo();
        // The saved nation is the dictionary code, not the name shown in the form.
        assertEquals("03", saved.getNation());
        assertEquals("中山市东区兴中道2号", saved.getCuraddress());
    }
}
