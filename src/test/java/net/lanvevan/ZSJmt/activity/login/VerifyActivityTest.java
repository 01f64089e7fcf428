/*
 * Covers password reset against JmtServer, which is reset before each test. VerifyActivity
 * requests a texted code, refuses a wrong one and, given the code the server issued, hands over to
 * ChangePasswordActivity. That screen refuses mismatched passwords and then sets the new one. The
 * second test reaches the same flow from UserInfoActivity while signed in, where the number is
 * shown masked. Each test ends with a fresh password login, which proves the server took the new
 * password.
 */
package net.lanvevan.ZSJmt.activity.login;

import static net.lanvevan.ZSJmt.TestSession.MOBILE;
import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.TestSession;
import net.lanvevan.ZSJmt.activity.user.UserInfoActivity;
import net.lanvevan.server.JmtServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class VerifyActivityTest {

    private JmtServer server;

    @Before
    public void startServer() {
        server = JmtServer.start();
        server.reset();
    }

    @Test
    public void aTextedCodeLetsAForgottenPasswordBeReset() throws Exception {
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        ((EditText) verify.findViewById(R.id.et_m_act_verify_p_phone)).setText(MOBILE);
        verify.findViewById(R.id.ctv_m_act_verify_p_get_ver_code).performClick();
        waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read back from the server by number and by the type this flow sends it
        // under.
        String code = server.issuedCode(MOBILE, "ZHMM");

        EditText codeInput = verify.findViewById(R.id.et_m_act_verify_p_ver_code);
        // The refusal needs any code but the real one: 654321 is used when the real code is
        // 123456, and 123456 otherwise, so the two can never match.
        codeInput.setText(code.equals("123456") ? "654321" : "123456");
        verify.findViewById(R.id.ctv_m_act_verify_p_commit).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        codeInput.setText(code);
        verify.findViewById(R.id.ctv_m_act_verify_p_commit).performClick();
        // Only a correct code finishes the verify screen and starts the change screen.
        waitFor(verify::isFinishing);
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        // The number typed on the verify screen is carried over in the intent and shown here
        // unmasked.
        assertEquals(MOBILE, ((EditText) change.findViewById(R.id.et_m_act_change_password_p_phone)).getText().toString());
        ((EditText) change.findViewById(R.id.et_m_act_change_password_p_psw)).setText("new12345");
        EditText confirm = change.findViewById(R.id.et_m_act_change_password_p_psw_confirm);
        confirm.setText("new54321");
        ((EditText) change.findViewById(R.id.et_m_act_change_password_p_ver_code)).setText(code);
        change.findViewById(R.id.ctv_m_act_change_password_p_commit).performClick();
        // The mismatch is caught on the screen before any request is sent, so no wait is needed.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        confirm.setText("new12345");
        change.findViewById(R.id.ctv_m_act_change_password_p_commit).performClick();
        waitFor(change::isFinishing);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password proves the change reached the server, not just that the
        // screen accepted it.
        assertTrue(TestSession.passwordLogin(MOBILE, "new12345").contains("mode:ok"));
    }

    @Test
    public void aSignedInUserChangesThePasswordFromUserInfoWithTheMaskedNumberShown() throws Exception {
        TestSession.login();
        UserInfoActivity userInfo = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        userInfo.findViewById(R.id.ll_m_act_user_info_p_password).performClick();
        // The password row starts VerifyActivity, which is built here from that intent; no number
        // is typed, so the screen must use the signed-in user's.
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, shadowOf(userInfo).getNextStartedActivity()).setup().get();
        verify.findViewById(R.id.ctv_m_act_verify_p_get_ver_code).performClick();
        waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.issuedCode(MOBILE, "ZHMM");
        ((EditText) verify.findViewById(R.id.et_m_act_verify_p_ver_code)).setText(code);
        verify.findViewById(R.id.ctv_m_act_verify_p_commit).performClick();
        waitFor(verify::isFinishing);

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(verify).getNextStartedActivity()).setup().get();
        // The signed-in number 13800138000 keeps its first three and last four digits: 138, then
        // ****, then 8000.
        assertEquals("138****8000", ((EditText) change.findViewById(R.id.et_m_act_change_password_p_phone)).getText().toString());
        ((EditText) change.findViewById(R.id.et_m_act_change_password_p_psw)).setText("new12345");
        ((EditText) change.findViewById(R.id.et_m_act_change_password_p_psw_confirm)).setText("new12345");
        ((EditText) change.findViewById(R.id.et_m_act_change_password_p_ver_code)).setText(code);
        waitFor(() -> change.findViewById(R.id.et_m_act_change_password_p_phone).getTag() != null); // the mobile rule
        change.findViewById(R.id.ctv_m_act_change_password_p_commit).performClick();
        // Submitting while the field shows the masked number must still reset the signed-in
        // account's password.
        waitFor(change::isFinishing);
        assertTrue(TestSession.passwordLogin(MOBILE, "new12345").contains("mode:ok"));
    }
}
