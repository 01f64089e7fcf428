/*
 * Robolectric tests for the identity-paper screens, run against a local JmtServer that is reset
 * before each sign-in so every test starts from the same records. Each flow clicks a list row or
 * the action bar's right button and reads the Intent that was recorded. It then builds
 * BindMorePaperWorkActivity from that Intent, fills its form rows and waits for the activity to
 * finish. The bind screen's result code and Intent are handed back to the list with receiveResult,
 * which makes the list reload. addVehicle and waitForRefresh wrap the vehicle-licence flow, and
 * value and text read single views from a form or a list.
 */
package net.lanvevan.ZSJmt.activity.paper;

import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kernal.Constant;
import com.kernal.cardid.CameraActivity;
import com.obbevo.baselib.view.actionbar.ActionbarView;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.TestSession;
import net.lanvevan.ZSJmt.activity.AppSimpleListActivity;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.server.JmtServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class PaperWorkTest {

    @Before
    public void signIn() throws Exception {
        // The server is reset before logging in, so the ID card row starts as 未绑定 and the bound
        // count can be checked as exactly 1.
        JmtServer.start().reset();
        TestSession.login();
    }

    @Test
    public void anIdCardFailingItsRuleIsRefusedThenBoundAndCounted() throws Exception {
        MyPaperWorkActivity types = Robolectric.buildActivity(MyPaperWorkActivity.class).setup().get();
        ListView list = types.findViewById(R.id.lv_m_act_my_paperwork);
        // The adapter is filled after a server reply, so the test polls until it exists and holds
        // the three paper types the reset server returns.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("居民身份证", text(list, 0, R.id.tv_m_list_item_paperwork_type_p_name));
        assertEquals("未绑定", text(list, 0, R.id.tv_m_list_item_paperwork_type_p_status));

        shadowOf(list).performItemClick(0);
        // Robolectric only records started activities and does not launch them, so the bind screen
        // is built from the captured Intent.
        Intent open = shadowOf(types).getNextStartedActivity();
        BindMorePaperWorkActivity bind = Robolectric.buildActivity(BindMorePaperWorkActivity.class, open).setup().get();
        LinearLayout form = bind.findViewById(R.id.ll_m_act_bind_more_paperwork_p_content);
        // Form rows are added once the field list has loaded; here they are the name, the ID
        // number and a date row.
        waitFor(() -> form.getChildCount() == 3);
        value(form, 0).setText("Zhang San");
        value(form, 1).setText("11010519491231002X");
        // The third row opens a date-time picker dialog, and confirming it with OK fills the date
        // without typing.
        form.getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_m_dialog_date_time_picker_p_ok).performClick();
        View bindButton = bind.findViewById(R.id.ctv_m_act_bind_more_paperwork_p_bind);
        // A Latin-letter name is refused with a toast before any request is made, so the screen
        // stays open.
        bindButton.performClick();
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());

        value(form, 0).setText("张三");
        bindButton.performClick();
        // The second attempt goes to the server, and the activity finishes only after a successful
        // reply.
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Passing the result back by hand stands in for the framework and starts the list's
        // reload, which flips the row to 已绑定.
        shadowOf(types).receiveResult(open, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        waitFor(() -> "已绑定".equals(text(list, 0, R.id.tv_m_list_item_paperwork_type_p_status)));
        assertEquals(1, LoginSession.getPaperBoundCount());
    }

    @Test
    public void aSecondVehicleIsListedAndOneUnbound() throws Exception {
        // The two extras choose the vehicle licence kind (XSZ) and the list's title.
        MyPaperWorkListActivity vehicles = Robolectric.buildActivity(MyPaperWorkListActivity.class, new Intent()
                .putExtra("key_from_paperlist", "XSZ").putExtra("key_title_paperlist", "机动车行驶证")).setup().get();
        ListView list = vehicles.findViewById(R.id.lv_m_act_simplelist);
        addVehicle(vehicles, "粤A12345");
        // After the first vehicle the list settles at 2 rows, and after the second it settles at
        // 4.
        waitForRefresh(list, 2);
        addVehicle(vehicles, "粤B54321");
        waitForRefresh(list, 4);
        StringBuilder listed = new StringBuilder();
        // All four value texts are joined so the check does not depend on row order, and the
        // joined text is the failure message.
        for (int i = 0; i < 4; i++) listed.append(text(list, i, R.id.tv_m_list_item_act_my_paperwork_p_value));
        assertTrue(listed.toString(), listed.toString().contains("粤A12345") && listed.toString().contains("粤B54321"));

        // Opening an existing entry rather than a new one is expected to show the unbind button.
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(vehicles).getNextStartedActivity();
        BindMorePaperWorkActivity bind = Robolectric.buildActivity(BindMorePaperWorkActivity.class, open).setup().get();
        View unbind = bind.findViewById(R.id.ctv_m_act_bind_more_paperwork_p_unbind);
        assertEquals(View.VISIBLE, unbind.getVisibility());
        unbind.performClick();
        // Unbinding needs a confirmation, and its positive button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_m_view_app_dialog_p_positive).performClick();
        waitFor(bind::isFinishing);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        shadowOf(vehicles).receiveResult(open, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        // With one vehicle removed, the list is back to 2 rows.
        waitForRefresh(list, 2);
    }

    @Test
    public void theScanButtonReachesTheCameraWhichRefusesTheUnlicensedDevcode() throws Exception {
        BindMorePaperWorkActivity bind = Robolectric.buildActivity(BindMorePaperWorkActivity.class, new Intent()
                .putExtra("key_from_bind_more_paper", "XSZ").putExtra("key_is_new_bind_more_paper", true)).setup().get();
        LinearLayout form = bind.findViewById(R.id.ll_m_act_bind_more_paperwork_p_content);
        waitFor(() -> form.getChildCount() == 3);
        // The permission is granted before the click, and the test then expects the camera screen
        // as the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constant.PERMISSION);
        ((ActionbarView) bind.findViewById(R.id.abv_m_act_bind_more_paperwork)).getViewRight().performClick();

        Intent scan = shadowOf(bind).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), scan.getComponent().getClassName());
        // The recognition type passed in the nMainId extra must be the ZGXSZ constant, and 0 is
        // read if the extra is missing.
        assertEquals(Constant.ID_TYPE_ZGXSZ, scan.getIntExtra(Constant.KEY_NMAINID, 0));
        Activity camera = Robolectric.buildActivity(CameraActivity.class, scan).setup().get();
        // The camera screen finishes during setup with RES_CODE_IDCARD and without a recognised
        // result.
        assertEquals(Constant.RES_CODE_IDCARD, shadowOf(camera).getResultCode());
        shadowOf(bind).receiveResult(scan, Constant.RES_CODE_IDCARD, shadowOf(camera).getResultIntent());
        // The first field staying empty shows that nothing from the failed scan was written into
        // the form.
        assertEquals("", value(form, 0).getText().toString());
        assertFalse(bind.isFinishing());
        boolean reported = false;
        // Every entry under the HXB tag is checked, and |= keeps the flag true once any DEBUG
        // entry matches the devcode message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HXB")) {
            reported |= item.type == Log.DEBUG && item.msg.equals("exception==devcode YOUR_DEVCODE is not licensed");
        }
        assertTrue(reported);
    }

    /** Adds a vehicle licence from the list's "add" button: plate, type from the dictionary, engine number. */
    private static void addVehicle(MyPaperWorkListActivity vehicles, String plate) throws Exception {
        ((ActionbarView) vehicles.findViewById(R.id.abv_m_act_simplelist)).getViewRight().performClick();
        // The add button opens a blank bind form for a new vehicle.
        Intent open = shadowOf(vehicles).getNextStartedActivity();
        BindMorePaperWorkActivity bind = Robolectric.buildActivity(BindMorePaperWorkActivity.class, open).setup().get();
        LinearLayout form = bind.findViewById(R.id.ll_m_act_bind_more_paperwork_p_content);
        waitFor(() -> form.getChildCount() == 3);
        // Rows 0 and 2 are typed in (plate and engine number), while row 1 is filled from a
        // dictionary pick.
        value(form, 0).setText(plate);
        value(form, 2).setText("AB1234");

        // Row 1 opens AppSimpleListActivity. After its three entries load, picking the first and
        // returning the result shows 小型轿车 in the row's tag view.
        form.getChildAt(1).performClick();
        Intent pick = shadowOf(bind).getNextStartedActivity();
        AppSimpleListActivity dict = Robolectric.buildActivity(AppSimpleListActivity.class, pick).setup().get();
        ListView items = dict.findViewById(R.id.lv_m_act_simplelist);
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 3);
        shadowOf(items).performItemClick(0);
        shadowOf(bind).receiveResult(pick, shadowOf(dict).getResultCode(), shadowOf(dict).getResultIntent());
        assertEquals("小型轿车", ((TextView) form.getChildAt(1).findViewById(R.id.tv_m_list_item_paperwork_input_p_tag)).getText().toString());

        bind.findViewById(R.id.ctv_m_act_bind_more_paperwork_p_bind).performClick();
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The list gets the result and starts its reload, and the caller then waits for it with
        // waitForRefresh.
        shadowOf(vehicles).receiveResult(open, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
    }

    /** After an edit the list pulls itself down and reloads; waits until it is back at rest with the rows. */
    private static void waitForRefresh(ListView list, int rows) throws Exception {
        // The first wait sees the list pulled down (top above 0) so the second wait cannot pass on
        // the state before the reload. The second wait then needs the list back at top 0 with the
        // row count and an idle main looper.
        waitFor(() -> list.getTop() > 0);
        waitFor(() -> list.getTop() == 0 && list.getAdapter().getCount() == rows
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static EditText value(LinearLayout form, int row) {
        // The EditText inside the given form row, and row must be below the form's child count.
        return form.getChildAt(row).findViewById(R.id.et_m_list_item_paperwork_input_p_value);
    }

    private static String text(ListView list, int position, int id) {
        // A fresh row view is built from the adapter with no view to reuse, so this reads the
        // adapter's data even for rows not on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
