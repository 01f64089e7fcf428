/*
 * Checks that LoginSession still returns the stored login after clearAll, which the test treats as
 * a process restart, and that logoutAndRedirect clears the login and broadcasts ACTION_LOGOUT.
 */
package net.lanvevan.middlelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obbevo.baselib.BroadcastActions;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.middlelib.db.jmtBean.LoginBean;
import net.lanvevan.middlelib.db.jmtBean.UserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class LoginSessionTest {

    @Test
    public void keepsTheLoggedInUserAcrossARestartAndClearsItOnLogout() {
        LoginBean login = new LoginBean();
        login.setAccount("13800138000");
        login.setOauth_access_token("token-1");
        UserInfoBean user = new UserInfoBean();
        user.setUserId("u1");
        LoginSession.setLoginBean(login);
        LoginSession.setUserInfo(user);
        LoginSession.setLoggedIn(true);

        // The token and user id must still read back after clearAll. This shows the getters
        // restore them from somewhere other than the in-memory state that clearAll drops.
        LoginSession.clearAll(); // what a new process starts with
        assertEquals("token-1", LoginSession.getLoginBean().getOauth_access_token());
        assertEquals("u1", LoginSession.getUserId());

        LoginSession.logoutAndRedirect(false, false);
        assertFalse(LoginSession.isLoggedIn());
        assertNull(LoginSession.getLoginBean());
        // After logout, getUserId returns an empty string rather than null, while getLoginBean
        // returns null.
        assertEquals("", LoginSession.getUserId());
        // Any matching broadcast is enough; how many were sent, and in what order, does not
        // matter.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> BroadcastActions.ACTION_LOGOUT.equals(intent.getAction())));
    }
}
