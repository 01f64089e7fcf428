/*
 * Robolectric tests that drive BingoTouch core plug-ins as a page does. Before each test a
 * BrowserActivity opens on a page URL with an appCode parameter. exec calls the WebView's
 * _cordovaNative bridge by reflection, and answer reads the result from the last JavaScript the
 * WebView evaluated, which must be a cordova.callbackFromNative call for the expected callback id.
 * Some plug-ins first open a dialog or start an activity. For those, the test clicks the dialog or
 * hands the activity a result, then calls answer to read the callback that arrives afterwards.
 */
package bingo.touch.core.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import bingo.touch.browser.BrowserActivity;
import bingo.touch.core.R;

import com.google.zxing.BTScanCaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;

import net.lanvevan.ZSJmt.AppTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The BingoTouch core plug-ins named in res/xml/config.xml, called by a page's JS through the browser's bridge. */
@RunWith(AppTestRunner.class)
public class CorePluginsTest {

    private Activity browser;
    private WebView webView;
    /**
     * Counts exec calls within one test. JUnit makes a new instance for each test, so ids restart
     * at 1 and a test can name a later callback directly, such as DateTimePickerPlugin1.
     */
    private int calls;

    @Before
    public void openBrowser() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appCode", "hzyw");
        // The HashMap under KEY_PARAMS is what PagePlugin's getPageParams later returns to the
        // page.
        Intent intent = new Intent().putExtra(BrowserActivity.KEY_UTL, "http://127.0.0.1:18620/extra/page.html")
                .putExtra(BrowserActivity.KEY_PARAMS, params);
        browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        webView = (WebView) browser.findViewById(R.id.wv_m_act_browser);
    }

    /** Calls the bridge as the page's JS would; returns what the page's success callback got, or null (no answer yet). */
    private JSONArray exec(String service, String action, String args) throws Exception {
        // _cordovaNative is the JavascriptInterface name the browser registers. exec is reached by
        // reflection with setAccessible, so the call works whatever the bridge class's visibility.
        Object bridge = shadowOf(webView).getJavascriptInterface("_cordovaNative");
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        // The callback id is the service name plus the running count. In aWrittenFileIsReadBack,
        // for example, the four calls use FilePlugin1 to FilePlugin4.
        exec.invoke(bridge, service, action, service + (++calls), args);
        // Idling the main looper runs whatever the plug-in posted back, so a plug-in that answers
        // at once has evaluated its callback before answer reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return answer(service + calls);
    }

    private JSONArray answer(String callbackId) throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // Null when the last evaluated script is not a callback for this id, as when the plug-in
        // is still waiting for a dialog click or an activity result.
        if (js == null || !js.startsWith("cordova.callbackFromNative(\"" + callbackId + "\",")) {
            return null;
        }
        // Once the callback is for this id, it must be a success (true). An error callback fails
        // the test, with the script as the message.
        assertTrue(js, js.startsWith("cordova.callbackFromNative(\"" + callbackId + "\",true,"));
        // Everything from the first '[' to the last ']' inclusive is parsed as the JSON array of
        // callback arguments.
        return new JSONArray(js.substring(js.indexOf('['), js.lastIndexOf(']') + 1));
    }

    @Test
    public void pageParamsTheBrowserWasOpenedWithComeBackToThePage() throws Exception {
        JSONObject params = exec("PagePlugin", "getPageParams", "[]").getJSONObject(0);
        assertEquals("hzyw", params.getString("appCode"));
    }

    @Test
    public void aPickedDateComesBackWithItsMonthCountedFromOne() throws Exception {
        // The picker answers only after OK is clicked, so this exec returns null. The result is
        // read afterwards as callback DateTimePickerPlugin1.
        exec("DateTimePickerPlugin", "date", "[{\"year\":2021,\"month\":6,\"day\":17,\"hour\":8,\"minute\":30},\"日期\"]");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(net.lanvevan.middlelib.R.id.tv_m_dialog_date_time_picker_p_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The full date has no zero padding: year 2021, month 6 and day 17 give 2021-6-17.
        assertEquals("2021-6-17", answer("DateTimePickerPlugin1").getJSONObject(0).getString("full"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureIsShownInADialog() throws Exception {
        File picture = new File(browser.getCacheDir(), "pic.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The arguments are the picture's file URL and the string dialog.
        exec("DialogPlugin", "showPic", new JSONArray().put("file://" + picture).put("dialog").toString());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(((ImageView) dialog.findViewById(R.id.innerImg)).getDrawable());
    }

    @Test
    public void aWrittenFileIsReadBack() throws Exception {
        String path = new File(browser.getCacheDir(), "note.txt").getPath();
        // writeAsString answers ok. The second write replaces the content instead of appending to
        // it, and the newline survives the round trip.
        assertEquals("ok", exec("FilePlugin", "writeAsString", new JSONArray().put(path).put("中山").toString()).get(0));
        assertEquals("中山", exec("FilePlugin", "readAsString", new JSONArray().put(path).toString()).get(0));
        exec("FilePlugin", "writeAsString", new JSONArray().put(path).put("中山\n石岐").toString());
        assertEquals("中山\n石岐", exec("FilePlugin", "readAsString", new JSONArray().put(path).toString()).get(0));
    }

    @Test
    public void aHashMapFileValueIsReadBack() throws Exception {
        // set takes a file name, a key and a value. get takes a list of keys and answers a list of
        // values in the same order.
        assertEquals("ok", exec("HashMapFilePlugin", "set", "[\"jmt\",\"city\",\"zs\"]").get(0));
        assertEquals("zs", exec("HashMapFilePlugin", "get", "[\"jmt\",[\"city\"]]").getJSONArray(0).get(0));
        JSONArray values = exec("HashMapFilePlugin", "get", "[\"jmt\",[\"none\",\"city\"]]").getJSONArray(0);
        // A key that was never set comes back as JSON null at its position, and the other values
        // are unaffected.
        assertTrue(values.isNull(0));
        assertEquals("zs", values.get(1));
    }

    @Test
    public void aNotificationIsPosted() throws Exception {
        // Only the title, the first argument, is checked against the posted notification.
        exec("NotificationPlugin", "notify", "[\"办事提醒\",\"材料已受理\",false,0,\"open\",{}]");
        NotificationManager manager = (NotificationManager) browser.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("办事提醒", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void dialCallsTheNumber() throws Exception {
        exec("PhonePlugin", "dial", "[\"12345\"]");
        Intent call = shadowOf(browser).getNextStartedActivity();
        // ACTION_CALL means the number is called directly instead of being shown in a dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:12345"), call.getData());
    }

    @Test
    public void theScreenTurnsToLandscape() throws Exception {
        exec("RotationPlugin", "setRotation", "[\"landscape\"]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, browser.getRequestedOrientation());
    }

    @Test
    public void aSettingIsReadBack() throws Exception {
        // set answers a boolean true, not the string ok that FilePlugin uses.
        assertEquals(true, exec("SettingPlugin", "set", "[\"city\",\"zs\"]").get(0));
        assertEquals("zs", exec("SettingPlugin", "get", "[\"city\",\"none\"]").get(0));
    }

    @Test
    public void aScannedCodeComesBackToThePage() throws Exception {
        exec("ZxingPlugin", "scan", "[]");
        ShadowActivity.IntentForResult scan = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(BTScanCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan result goes back under the extra named result with the request code shown, and
        // the plug-in then answers callback ZxingPlugin1 with that text.
        shadowOf(browser).receiveResult(scan.intent, 12646, new Intent().putExtra("result", "hzyw"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hzyw", answer("ZxingPlugin1").get(0));
    }
}
