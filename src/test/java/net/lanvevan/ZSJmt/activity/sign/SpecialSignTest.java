/*
 * Drives the special-person sign screens under Robolectric against the local test server. Each
 * test resets the server and logs in, then works through the sign screen, the history calendar and
 * the record detail screen. signScreen supplies a fixed location and waits until the address is
 * shown. clickSigned finds and taps a signed calendar day, openDetail captures what the history's
 * detail button starts, and upload posts a small photo and returns the server's JSON reply.
 * Results arrive asynchronously, so each assertion follows a waitFor on the state it checks.
 */
package net.lanvevan.ZSJmt.activity.sign;

import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.location.Location;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import cn.zaltalor.sdk.wiiauth.activities.Auth66Activity;
import cn.zaltalor.sdk.wiiauth.activities.AuthEntryActivity;

import com.amap.api.location.AMapLocationClient;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.TestSession;
import net.lanvevan.ZSJmt.network.ApiCallBuilder;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.middlelib.db.jmtBean.SignHistoryBean;
import net.lanvevan.middlelib.view.calendar.CalendarDay;
import net.lanvevan.middlelib.view.calendar.DayAdapter;
import net.lanvevan.middlelib.view.photosquareview.PhotoSquareView;
import net.lanvevan.server.JmtServer;
import net.lanvevan.server.WiiAuthServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SpecialSignTest {

    @Before
    public void signIn() throws Exception {
        // The server is reset before logging in so each test starts from the same server state;
        // login has to come second because it talks to that server.
        JmtServer.start().reset();
        TestSession.login();
        // Grants location, camera and storage up front so the screens' permission checks pass
        // without a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The sign screen, opened once the location fix has been turned into an address. */
    private static ActivityController<SpesialPersonelSignInActivity> signScreen() throws Exception {
        Location fix = new Location("gps");
        fix.setLatitude(22.52);
        fix.setLongitude(113.38);
        // The fix is handed to the location client before the activity is built, because setup()
        // runs the lifecycle that starts locating.
        AMapLocationClient.provideFix(fix);
        ActivityController<SpesialPersonelSignInActivity> screen = Robolectric.buildActivity(SpesialPersonelSignInActivity.class).setup();
        TextView address = screen.get().findViewById(R.id.tv_address);
        waitFor(() -> address.getText().length() > 0);
        // The expected text is latitude and longitude, each with six decimals and joined by a
        // comma: 22.52 becomes 22.520000.
        assertEquals("22.520000,113.380000", address.getText().toString());
        return screen;
    }

    @Test
    public void theRefusedLivenessLicenceLeavesTheSignWithoutAFace() throws Exception {
        // The identity service is reset per test so registrations from earlier tests don't carry
        // over.
        WiiAuthServer wiiAuth = WiiAuthServer.start();
        wiiAuth.reset();
        // the app as registered with the identity service, on a device with an ANDROID_ID; the user real-named
        Application app = RuntimeEnvironment.getApplication();
        byte[] certificate = "ZSJmt signing certificate".getBytes();
        // Gives the package a known signing certificate; the same bytes are registered with the
        // identity service below so that it can match the app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(certificate)};
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3f0c2d9e81b467");
        wiiAuth.registerApp(app.getPackageName(), certificate);
        // Submits primary authentication through the API before the sign screen opens, so the user
        // is real-named as the comment above requires.
        TestSession.answer(cb -> new ApiRequestBuilder<String>("test").readMode(2).needCache(false).build()
                .submitPrimaryAuth("张三", "11010519491231002X", "20200101", "20400101", cb));

        ActivityController<SpesialPersonelSignInActivity> screen = signScreen();
        SpesialPersonelSignInActivity sign = screen.get();
        PhotoSquareView face = sign.findViewById(R.id.psv_verify_face);
        // Tapping the first slot of the face photo view starts the identity SDK's entry activity
        // instead of a camera.
        face.getChildAt(0).findViewById(R.id.iv_m_view_photo_square_p_pic).performClick();
        waitFor(() -> shadowOf(sign).peekNextStartedActivity() != null);
        Intent entry = shadowOf(sign).getNextStartedActivity();
        assertEquals(AuthEntryActivity.class.getName(), entry.getComponent().getClassName());
        // The sign screen is paused and stopped while the SDK activities run, then restarted and
        // resumed, as happens when other activities cover it and return.
        screen.pause().stop();
        // The entry activity finishes after starting the next flow activity, whose intent is taken
        // from its shadow to build Auth66Activity.
        Activity apply = Robolectric.buildActivity(AuthEntryActivity.class, entry).setup().get();
        waitFor(apply::isFinishing);
        Activity flow = Robolectric.buildActivity(Auth66Activity.class, shadowOf(apply).getNextStartedActivity()).setup().get();
        waitFor(flow::isFinishing);
        screen.restart().resume();

        // the screen's receiver takes the refusal (it only logs it) and the face stays unverified
        waitFor(() -> ShadowLog.getLogsForTag("WJ").stream().anyMatch(l -> l.msg.contains("许可证")));
        assertTrue(face.getPics().isEmpty());
        sign.findViewById(R.id.ccb_submit).performClick();
        // With no face photo, submit is refused with a toast before anything is sent.
        assertEquals("请先进行人脸验证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignedDayOfTheCalendarShowsItsRecordAndOpensItsDetail() throws Exception {
        SignInHistoryActivity history = Robolectric.buildActivity(SignInHistoryActivity.class).setup().get();
        // The seeded day is the 15th of the previous month, so it is in the past whatever the
        // current day.
        Calendar seeded = Calendar.getInstance();
        seeded.add(Calendar.MONTH, -1);
        seeded.set(Calendar.DAY_OF_MONTH, 15);
        // clickSigned returns false until the calendar has loaded and shows the day as signed, so
        // waitFor keeps retrying it.
        waitFor(() -> clickSigned(history, seeded));
        assertEquals("签到完成", ((TextView) history.findViewById(R.id.tv_sign_state)).getText().toString());
        assertEquals("中山市石岐街道孙文中路1号", ((TextView) history.findViewById(R.id.tv_location)).getText().toString());
        // %tF formats the seeded day as year-month-day, and the shown time must begin with that
        // date.
        assertTrue(((TextView) history.findViewById(R.id.tv_dt)).getText().toString().startsWith(
                String.format("%tF", seeded)));

        // The record travels as a Serializable extra under the key the detail activity exposes
        // through its companion.
        SignHistoryBean.SignRecord record = (SignHistoryBean.SignRecord) openDetail(history)
                .getSerializableExtra(SpesialPersonelSignInDetailActivity.Companion.getDetailKey());
        assertEquals("中山市石岐街道孙文中路1号", record.getAddr());
    }

    @Test
    public void theDetailShowsTheRecordsAddressRemarkAndPhotos() throws Exception {
        // Reuses the address the sign screen resolved, so the stored record holds the same text
        // the screen would send.
        String address = ((TextView) signScreen().get().findViewById(R.id.tv_address)).getText().toString();
        // Three separate uploads, each reply carrying its own filePath and url.
        JSONObject face = upload(), landmark1 = upload(), landmark2 = upload();
        String facePath = face.getString("filePath");
        // Landmark paths are sent as one comma-separated string, e.g. "a,b" for two photos.
        String landmarkPaths = landmark1.getString("filePath") + "," + landmark2.getString("filePath");
        TestSession.answer(cb -> new ApiRequestBuilder<String>("test").readMode(2).needCache(false).build()
                .signInWithPhotos(address, "居家隔离", facePath, landmarkPaths, cb));

        SignInHistoryActivity history = Robolectric.buildActivity(SignInHistoryActivity.class).setup().get();
        TextView state = history.findViewById(R.id.tv_sign_state);
        // The state text changing to the completed label shows that the history has loaded the new
        // record.
        waitFor(() -> "签到完成".equals(state.getText().toString()));
        SpesialPersonelSignInDetailActivity detail = Robolectric.buildActivity(SpesialPersonelSignInDetailActivity.class,
                openDetail(history)).setup().get();
        assertEquals(address, ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("居家隔离", ((TextView) detail.findViewById(R.id.tv_remark)).getText().toString());
        // The detail shows each photo by its url from the upload reply, not by its filePath.
        assertEquals(Arrays.asList(face.getString("url")), ((PhotoSquareView) detail.findViewById(R.id.psv_verify_face)).getPics());
        assertEquals(Arrays.asList(landmark1.getString("url"), landmark2.getString("url")),
                ((PhotoSquareView) detail.findViewById(R.id.psv_pics)).getPics());
    }

    /** Clicks the day (of the calendar c) when the calendar shows it signed; whether it did. */
    private static boolean clickSigned(SignInHistoryActivity history, Calendar c) {
        // Only the month pages the pager has built as children are searched.
        ViewPager pager = history.findViewById(R.id.vp_m_view_calendar_p_days);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            List<CalendarDay> days = ((DayAdapter) grid.getAdapter()).getItems();
            for (int p = 0; p < days.size(); p++) {
                CalendarDay day = days.get(p);
                // CalendarDay months count from 1 while Calendar.MONTH counts from 0, hence the
                // +1: Calendar.MONTH 1 matches getMonth() 2.
                if (day.isSigned() && day.getYear() == c.get(Calendar.YEAR) && day.getMonth() == c.get(Calendar.MONTH) + 1
                        && day.getDay() == c.get(Calendar.DAY_OF_MONTH)) {
                    // p is an adapter position; the grid only holds visible children, so the child
                    // index is p minus the first visible position. The result is whether a click
                    // listener handled the tap.
                    return grid.performItemClick(grid.getChildAt(p - grid.getFirstVisiblePosition()), p, p);
                }
            }
        }
        // False when no built page shows the day as signed, which makes waitFor try again.
        return false;
    }

    /** What the history's detail button starts: the detail screen with the shown record. */
    private static Intent openDetail(SignInHistoryActivity history) {
        // Tapping the detail button starts the detail activity; the intent is returned for the
        // caller to inspect or build from.
        history.findViewById(R.id.tv_sign_detail).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(SpesialPersonelSignInDetailActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /** Uploads a photo as the sign screen does; the server's reply (filePath, url). */
    private static JSONObject upload() throws Exception {
        // A fresh temp file per call, so each upload is a distinct file.
        File photo = File.createTempFile("signtests-photo", ".jpg");
        // Writes a four-byte file with a .jpg suffix.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // A one-element array lets the anonymous callback hand its reply back to this method.
        final String[] reply = new String[1];
        new ApiCallBuilder<String>("test").readMode(2).needCache(false).build().uploadFile(photo, "特殊人员和地标合照",
                new SimpleDataCallback<String>() {
                    @Override
                    public void prepare(String initiator) {
                    }

                    @Override
                    public void error(int code, String error) {
                        // On error the reply becomes "{}", so the wait still ends; a later
                        // getString on that empty object then throws.
                        reply[0] = "{}";
                    }

                    @Override
                    public void success(String data, String initiator) {
                        reply[0] = data;
                    }
                });
        // Blocks until either success or error has stored a reply.
        waitFor(() -> reply[0] != null);
        return new JSONObject(reply[0]);
    }
}
