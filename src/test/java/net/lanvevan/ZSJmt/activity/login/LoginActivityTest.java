/*
 * Drives the account screens against JmtServer, which is reset before each test. It covers
 * registering with a texted code, password login with a wrong and then a right password, logout
 * from settings, a cancelled third-party login reply, and the account picker on a later login
 * screen. Codes are read back with server.issuedCode, so no message has to arrive. Each network
 * step is awaited through waitFor, which pumps the main looper until its condition holds or 20 s
 * pass.
 */
package net.lanvevan.ZSJmt.activity.login;

import static net.lanvevan.ZSJmt.TestSession.MOBILE;
import static net.lanvevan.ZSJmt.TestSession.PASSWORD;
import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.TestSession;
import net.lanvevan.ZSJmt.activity.MainActivity;
import net.lanvevan.ZSJmt.activity.setting.SettingActivity;
import net.lanvevan.ZSJmt.service.AppService;
import net.lanvevan.ZSJmt.wxapi.WXEntryActivity;
import net.lanvevan.message2.service.MsgService;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.server.JmtServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    private JmtServer server;

    @Before
    public void startServer() {
        server = JmtServer.start();
        server.reset();
    }

    @Test
    public void aNewUserRegistersWithATextedCodeAndIsLoggedIn() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_m_act_register_p_phone)).setText("13900139001");
        // A code must have been issued before it can be read from the server, and waiting on the
        // success toast enforces that order.
        register.findViewById(R.id.ctv_m_act_register_p_get_ver_code).performClick();
        waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) register.findViewById(R.id.et_m_act_register_p_psw)).setText("pass1234");
        ((EditText) register.findViewById(R.id.et_m_act_register_p_psw_confirm)).setText("pass1234");
        ((EditText) register.findViewById(R.id.et_m_act_register_p_ver_code)).setText(server.issuedCode("13900139001", "ZC"));
        register.findViewById(R.id.ctv_m_act_register_p_commit).performClick();
        // Waiting for the screen to finish gives the commit's requests time to complete before the
        // session is checked.
        waitFor(register::isFinishing);

        assertTrue(LoginSession.isLoggedIn());
        assertEquals(RegisterSuccessActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // A fresh password login, outside the app's screens, proves the server holds the account
        // with this password; mode:ok is the reply line on success.
        assertTrue(TestSession.passwordLogin("13900139001", "pass1234").contains("mode:ok"));
    }

    @Test
    public void aWrongPasswordIsRefusedTheRightOneOpensTheMainScreenAndLogoutEndsTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_m_act_login_p_acount)).setText(MOBILE);
        EditText password = login.findViewById(R.id.et_m_act_login_p_psw);
        password.setText("wrong123");
        login.findViewById(R.id.ctv_m_act_login_p_login).performClick();
        // The refusal only shows as a toast, so the test waits for its text and then checks that
        // no session was kept.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginSession.isLoggedIn());

        password.setText(PASSWORD);
        login.findViewById(R.id.ctv_m_act_login_p_login).performClick();
        waitFor(LoginSession::isLoggedIn);
        // Logging in starts AppService with ACTION_START and also MsgService; both intents are
        // read back before the main screen is checked.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AppService.ACTION_START, service.getAction());
        assertEquals(MsgService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Services do not run by themselves here, so AppService is created and started with its
        // intent before the login screen is awaited.
        Robolectric.buildService(AppService.class, service).create().startCommand(0, 1);
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The user info stored in LoginSession must carry the number that signed in.
        assertEquals(MOBILE, LoginSession.getUserInfo().getMobile());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ctv_m_act_setting_p_logout).performClick();
        // Logout asks for confirmation first; clicking the dialog's positive button carries it
        // out, and the checks follow with no wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_m_view_app_dialog_p_positive).performClick();
        assertFalse(LoginSession.isLoggedIn());
        // Logout clears the stored login bean as well as the logged-in flag.
        assertEquals(null, LoginSession.getLoginBean());
    }

    @Test
    public void weChatLoginAnsweredAsCancelledIsReported() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The click only sends the request; the reply is fed in by building WXEntryActivity and
        // calling its onResp directly.
        login.findViewById(R.id.iv_m_act_login_p_login_wechat).performClick();

        SendAuth.Resp resp = new SendAuth.Resp();
        // ERR_USER_CANCEL must end in the cancel toast and leave no session behind.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        waitFor(() -> "用户取消登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginSession.isLoggedIn());
    }

    @Test
    public void theLoggedInAccountIsOfferedOnTheLoginScreenAndPickingItFillsTheField() throws Exception {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.et_m_act_login_p_acount)).setText(MOBILE);
        ((EditText) first.findViewById(R.id.et_m_act_login_p_psw)).setText(PASSWORD);
        first.findViewById(R.id.ctv_m_act_login_p_login).performClick();
        waitFor(LoginSession::isLoggedIn);

        // The second screen is given window focus, as after a real start, before its account popup
        // is opened.
        ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class).setup().windowFocusChanged(true);
        EditText account = again.get().findViewById(R.id.et_m_act_login_p_acount);
        // The remembered account is only offered, not filled in, so the field starts empty.
        assertEquals("", account.getText().toString());
        again.get().findViewById(R.id.ib_m_act_login_p_more_acount).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView accounts = (ListView) popup.getContentView();
        // Exactly one account, the one that just logged in, is offered.
        assertEquals(1, accounts.getAdapter().getCount());
        // Clicking the row's view, built by the adapter, must fill the account field and close the
        // popup.
        accounts.getAdapter().getView(0, null, accounts).performClick();
        assertEquals(MOBILE, account.getText().toString());
        assertFalse(popup.isShowing());
    }
}
