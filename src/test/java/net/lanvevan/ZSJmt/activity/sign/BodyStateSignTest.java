/*
 * One Robolectric test of the body-state sign form, from a fixed location to the saved day's
 * detail screen. It fills and submits the form against the reset server, then opens the history
 * screen and finds the detail button by its tag. It checks that the detail screen, built from the
 * Intent that button starts, shows the same address, temperature choice, switch state and remark.
 */
package net.lanvevan.ZSJmt.activity.sign;

import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;

import java.io.File;
import java.nio.file.Files;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.TestSession;
import net.lanvevan.middlelib.view.photosquareview.PhotoSquareView;
import net.lanvevan.middlelib.view.switchbutton.SwitchButton;
import net.lanvevan.server.JmtServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class BodyStateSignTest {

    @Test
    public void aSubmittedFormIsShownInTheDaysDetail() throws Exception {
        JmtServer.start().reset();
        TestSession.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location fix = new Location("gps");
        fix.setLatitude(22.52);
        fix.setLongitude(113.38);
        // The fix is given to the location client before the form is built, and the form's address
        // text is then filled from it.
        AMapLocationClient.provideFix(fix);

        SpesialPersonelSignInBodyStateActivity form = Robolectric.buildActivity(SpesialPersonelSignInBodyStateActivity.class).setup().get();
        TextView address = form.findViewById(R.id.tv_address);
        waitFor(() -> address.getText().length() > 0);
        // A height above 0 shows the photo view was laid out with its add button.
        assertTrue("the face photo's add button shows", form.findViewById(R.id.psv_verify_face).getHeight() > 0);
        ((RadioButton) form.findViewById(R.id.rb_temperature_1)).setChecked(true);
        // Clicking toggles the switch on, which the detail screen later shows as checked.
        form.findViewById(R.id.sb_keke).performClick();
        ((EditText) form.findViewById(R.id.et_remark)).setText("居家隔离");
        // the face photo the face check leaves
        File face = File.createTempFile("face", ".jpg");
        Files.write(face.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        ((PhotoSquareView) form.findViewById(R.id.psv_verify_face)).addPic(face.getAbsolutePath());
        form.findViewById(R.id.ccb_submit).performClick();
        // Submitting is asynchronous, so the test waits for the form to finish.
        waitFor(form::isFinishing);

        SignInHistory4BodyStateActivity history = Robolectric.buildActivity(SignInHistory4BodyStateActivity.class).setup().get();
        // The history loads from the server, so the test polls until a detail button is tagged.
        waitFor(() -> detailButton(history) != null);
        detailButton(history).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        SpesialPersonelSignInBodyStateActivity detail = Robolectric.buildActivity(SpesialPersonelSignInBodyStateActivity.class, open).setup().get();
        // The detail must show the address the form showed when it was submitted.
        assertEquals(address.getText().toString(), ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());
        assertTrue(((RadioButton) detail.findViewById(R.id.rb_temperature_1)).isChecked());
        assertTrue(((SwitchButton) detail.findViewById(R.id.sb_keke)).isChecked());
        assertEquals("居家隔离", ((EditText) detail.findViewById(R.id.et_remark)).getText().toString());
    }

    /**
     * Checks the three day slots in order and returns the first whose tag equals the detail text's
     * string resource id, boxed so equals compares two Integers. An untagged view never matches,
     * and null is returned if none does.
     */
    private static TextView detailButton(SignInHistory4BodyStateActivity history) {
        for (int id : new int[]{R.id.tv_sign_detail_1, R.id.tv_sign_detail_2, R.id.tv_sign_detail_3}) {
            TextView button = history.findViewById(id);
            if (Integer.valueOf(R.string.text_sign_detail).equals(button.getTag())) return button;
        }
        return null;
    }
}
