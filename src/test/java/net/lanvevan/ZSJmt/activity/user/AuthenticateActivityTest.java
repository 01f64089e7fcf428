/*
 * Exercises the real-name authentication screen. fill opens the screen in a given auth_type, types
 * a name and ID number, and picks both dates through the date dialog; submit taps save and
 * confirms the dialog. The tests check that a primary submission updates the server's user, that a
 * short ID number is refused locally, that auth_type 4 starts the identity SDK with a cert token,
 * and that the scan button opens the card camera after its permissions are granted.
 */
package net.lanvevan.ZSJmt.activity.user;

import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.zaltalor.sdk.wiiauth.activities.AuthEntryActivity;
import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.util.WaUtils;

import com.kernal.cardid.CameraActivity;
import com.obbevo.baselib.view.actionbar.ActionbarView;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.TestSession;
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
public class AuthenticateActivityTest {
    /**
     * An 18-character ID number that passes the screen's check.
     */
    private static final String ID = "11010519491231002X";

    @Before
    public void signIn() throws Exception {
        JmtServer.start().reset();
        TestSession.login();
    }

    @Test
    public void primaryAuthIsSubmittedWithACheckedIdNumber() throws Exception {
        AuthenticateActivity activity = fill(2, "张三", ID);
        submit(activity);
        TextView save = activity.findViewById(R.id.ctv_m_act_authenticate_p_save);
        // The save button's text changing is the sign that the primary submission completed.
        waitFor(() -> "申请高级实名认证".equals(save.getText().toString()));
        // Read back from the server: the card number is stored and the rank has moved to 3.
        assertEquals(ID, TestSession.userInfo().getCardNum());
        assertEquals(3, (int) TestSession.userInfo().getRank());
    }

    @Test
    public void aMalformedIdNumberIsRefusedBeforeSending() throws Exception {
        // Only 13 characters, so the screen rejects it before any request.
        AuthenticateActivity activity = fill(2, "张三", "1101051949123");
        activity.findViewById(R.id.ctv_m_act_authenticate_p_save).performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        // The rank is still 1, confirming that nothing reached the server.
        assertEquals(1, (int) TestSession.userInfo().getRank());
    }

    @Test
    public void advancedAuthStartsTheSdkWithTheCertToken() throws Exception {
        // Camera and storage are granted before submitting, since this path launches the SDK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AuthenticateActivity activity = fill(4, "张三", ID);
        submit(activity);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent entry = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthEntryActivity.class.getName(), entry.getComponent().getClassName());
        AuthRequestContent request = entry.getParcelableExtra(WaUtils.getKeyRequest());
        assertEquals(66, request.getMode());
        assertEquals(ID, request.getIdNum());
        // fill picked the end date with the dialog's extra button, and the request carries
        // "00000000" for it.
        assertEquals("00000000", request.getIdEndDate());
        assertNotNull(request.getCertToken());
        assertNotNull(request.getCertTokenSignature());
    }

    @Test
    public void theScanButtonOpensTheCardCameraOnceItsPermissionsAreGranted() throws Exception {
        AuthenticateActivity activity = Robolectric.buildActivity(AuthenticateActivity.class,
                new Intent().putExtra("auth_type", 2)).setup().get();
        ((ActionbarView) activity.findViewById(R.id.abv_m_act_authenticate)).getViewRight().performClick();
        // Reads the permission request the scan button made, so the same permissions and request
        // code are answered.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so every permission reads
        // as approved.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals(CameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the screen in the given auth state with the name, ID number and dates (today, long-term) filled in. */
    private static AuthenticateActivity fill(int authType, String name, String idNum) {
        AuthenticateActivity activity = Robolectric.buildActivity(AuthenticateActivity.class,
                new Intent().putExtra("auth_type", authType)).setup().get();
        ((EditText) activity.findViewById(R.id.et_m_act_authenticate_p_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_m_act_authenticate_p_card_num)).setText(idNum);
        activity.findViewById(R.id.tv_m_act_authenticate_p_start_date).performClick();
        // The OK button accepts the dialog's default, which the helper's comment gives as today.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_m_dialog_date_time_picker_p_ok).performClick();
        activity.findViewById(R.id.tv_m_act_authenticate_p_end_date).performClick();
        // The extra button sets the end date to long-term.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_m_dialog_date_time_picker_p_extra).performClick();
        return activity;
    }

    private static void submit(AuthenticateActivity activity) {
        activity.findViewById(R.id.ctv_m_act_authenticate_p_save).performClick();
        // The confirmation dialog's positive button is what sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_m_view_app_dialog_p_positive).performClick();
    }
}
