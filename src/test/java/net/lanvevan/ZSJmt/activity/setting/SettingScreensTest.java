/*
 * Robolectric tests for the gesture lock and the update check. The gesture tests put a signed-in
 * user into LoginSession and draw patterns by sending touch events straight to the LockView. A
 * pattern must be drawn twice to be set, and it is then stored as comma-joined point indices. The
 * update test asks the reset server for a version, accepts the download, then raises the installed
 * version and checks that no update is offered.
 */
package net.lanvevan.ZSJmt.activity.setting;

import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obbevo.baselib.BaseConfig;
import com.obbevo.baselib.service.DownloadService;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.db.jmtBean.LoginBean;
import net.lanvevan.middlelib.db.jmtBean.UserInfoBean;
import net.lanvevan.middlelib.view.lockview.LockView;
import net.lanvevan.server.JmtServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SettingScreensTest {

    @Test
    public void aGestureDrawnTwiceIsSetThenUnlocksAndAWrongOneIsRefused() {
        // A session with no gesture, so the screen opens in set mode.
        signIn();

        LockActivity set = Robolectric.buildActivity(LockActivity.class).setup().get();
        draw(set, 0, 1, 2, 5);
        // The first drawing is held and a second one is asked for.
        assertEquals("请再次绘制解锁图案", ((TextView) set.findViewById(R.id.tv_m_act_lock_p_tip)).getText().toString());
        draw(set, 0, 1, 2, 5);
        assertTrue(set.isFinishing());
        // The stored lock joins the point indices with commas.
        assertEquals("0,1,2,5", LoginSession.getUserLock());

        // Type 2 opens the screen to check a pattern against the stored one rather than set a new
        // one.
        LockActivity verify = Robolectric.buildActivity(LockActivity.class, new Intent().putExtra("type", 2)).setup().get();
        draw(verify, 0, 3, 6, 7);
        assertEquals("手势密码错误，请重新输入", ((TextView) verify.findViewById(R.id.tv_m_act_lock_p_pwd_tip)).getText().toString());
        assertFalse(verify.isFinishing());
        draw(verify, 0, 1, 2, 5);
        assertTrue(verify.isFinishing());
    }

    @Test
    public void aResetGestureStartsOver() {
        signIn();

        LockActivity set = Robolectric.buildActivity(LockActivity.class).setup().get();
        draw(set, 0, 1, 2, 5);
        // The delete button drops the first drawing, so two matching new drawings set 0,3,6,7
        // instead.
        set.findViewById(R.id.iv_m_act_lock_p_delete).performClick();
        draw(set, 0, 3, 6, 7);
        draw(set, 0, 3, 6, 7);
        assertTrue(set.isFinishing());
        assertEquals("0,3,6,7", LoginSession.getUserLock());
    }

    /** A signed-in user with no gesture set. */
    private static void signIn() {
        // Only the session is filled in memory, and no server login is made.
        UserInfoBean user = new UserInfoBean();
        user.setUserId("U10001");
        LoginSession.setLoginBean(new LoginBean());
        LoginSession.setUserInfo(user);
        LoginSession.setLoggedIn(true);
    }

    /** Draws a path through the given points (0-8, row by row) with the finger. */
    private static void draw(LockActivity activity, int... points) {
        // Idling first lets layout finish so the LockView has a width.
        shadowOf(Looper.getMainLooper()).idle();
        LockView lockView = activity.findViewById(R.id.lkv_m_act_lock);
        // The view is split into a 3 by 3 grid, and the width is used for both axes.
        float cell = lockView.getWidth() / 3f;
        // Runs one step more than there are points, with the index clamped to the last point. For
        // 0,1,2,5 this sends DOWN at 0, MOVE at 1, 2 and 5, then UP at 5.
        for (int i = 0; i <= points.length; i++) {
            int point = points[Math.min(i, points.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each point is hit at its cell's centre. Point 5 is column 2, row 1, so x is 2.5
            // cells and y is 1.5 cells.
            MotionEvent event = MotionEvent.obtain(0, 0, action, (point % 3 + 0.5f) * cell, (point / 3 + 0.5f) * cell, 0);
            lockView.onTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void aNewerVersionIsOfferedForDownloadAndTheSameVersionIsNot() throws Exception {
        JmtServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        // Storage write permission is granted so the download can start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();

        activity.findViewById(R.id.ll_m_act_update_p_check).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The reset server offers version 1.1.0, and its name appears in the dialog title.
        assertEquals("发现新版本 1.1.0", ((TextView) dialog.findViewById(R.id.tv_m_view_app_dialog_p_title)).getText().toString());
        dialog.findViewById(R.id.tv_m_view_app_dialog_p_positive).performClick();
        // Accepting starts DownloadService, whose down_url extra points at the 1.1.0 apk.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.ACTION_DOWNLOAD, download.getAction());
        assertTrue(download.getStringExtra("down_url").endsWith("zsjmt-1.1.0.apk"));

        BaseConfig.versionNum = 2; // the installed version is the newest one
        activity.findViewById(R.id.ll_m_act_update_p_check).performClick();
        // With the installed version raised, the same check ends in a toast instead of a dialog.
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
