/*
 * Robolectric tests of JMTPlugin's device actions: camera and gallery pictures, video, voice
 * recording, plate OCR, location, and a QR scan behind a permission prompt. Each test opens a
 * BrowserActivity on a page URL and calls the plug-in through the WebView's _cordovaNative bridge
 * with its own callback id. It then hands the started activity the result a device would return,
 * and polls for the success callback, because compressing and uploading run off the main thread.
 * Uploaded files are downloaded again from JmtServer by the path in the callback, so the tests
 * compare bytes or image widths end to end.
 */
package bingo.touch.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import bingo.touch.browser.BrowserActivity;
import bingo.touch.core.R;

import com.amap.api.location.AMapLocationClient;
import com.kernal.Constant;
import com.obbevo.baselib.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.middlelib.activity.VideoCameraActivity;
import net.lanvevan.middlelib.scan.CaptureActivity;
import net.lanvevan.server.JmtServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The page's device actions: the device's result is handed to the plug-in, the upload goes to the stand-in server. */
@RunWith(AppTestRunner.class)
public class JMTPluginDeviceTest {

    private Activity browser;
    private WebView webView;

    @Before
    public void openBrowser() {
        // The server is started and reset before the browser opens, because uploads in every test
        // go to it.
        JmtServer.start().reset();
        // All permissions the plug-in may ask for are granted up front, so actions go straight to
        // the device. The permission test denies the camera again itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.VIBRATE, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = new Intent().putExtra(BrowserActivity.KEY_UTL, "http://127.0.0.1:18620/extra/page.html");
        browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        webView = (WebView) browser.findViewById(R.id.wv_m_act_browser);
    }

    @Test
    public void aPhotoTakenOrPickedIsUploadedAndThePageGetsItsPath() throws Exception {
        // the camera writes its picture into the file the plug-in gave it
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        // takeType 1 with selectType 1 starts an ACTION_IMAGE_CAPTURE activity for a photo.
        exec("takeCameraUpload", "JMTPlugin1", "[{\"uploadSize\":512,\"takeType\":1,\"selectType\":1}]");
        ShadowActivity.IntentForResult camera = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The picture is written into FileUtils.getPhotoFile() before the OK result, as the camera
        // app would. The result carries no data intent, so the plug-in must read that file.
        picture(FileUtils.getPhotoFile(), 400, 300);
        shadowOf(browser).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Bitmap uploaded = bitmap(uploaded(answer("JMTPlugin1").getJSONObject("data").getString("path")));
        // A 400x300 picture keeps its width of 400 after compression and upload.
        assertEquals(400, uploaded.getWidth());

        // a picture picked from the gallery is compressed and uploaded, and stays where it was
        File picked = picture(new File(browser.getCacheDir(), "picked.jpg"), 300, 500);
        // takeType 3 opens the gallery instead. The picked picture's URI comes back as the data of
        // the result intent.
        exec("takeCameraUpload", "JMTPlugin2", "[{\"uploadSize\":512,\"takeType\":3,\"selectType\":1}]");
        ShadowActivity.IntentForResult gallery = shadowOf(browser).getNextStartedActivityForResult();
        shadowOf(browser).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        uploaded = bitmap(uploaded(answer("JMTPlugin2").getJSONObject("data").getString("path")));
        assertEquals(300, uploaded.getWidth());
        assertTrue(picked.exists());
    }

    @Test
    public void aVideoRecordedOrPickedIsUploaded() throws Exception {
        // For video, takeType 2 starts VideoCameraActivity. Its result code 1 and the
        // key_video_path extra give the recorded file.
        exec("takeCameraUpload", "JMTPlugin1", "[{\"uploadSize\":50,\"takeType\":2,\"selectType\":2}]");
        ShadowActivity.IntentForResult recorder = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(VideoCameraActivity.class.getName(), recorder.intent.getComponent().getClassName());
        byte[] video = "recorded video".getBytes();
        File recorded = file("recorded.mp4", video);
        shadowOf(browser).receiveResult(recorder.intent, 1, new Intent().putExtra("key_video_path", recorded.getAbsolutePath()));
        // Video bytes are uploaded unchanged, so the downloaded file equals what was written.
        assertArrayEquals(video, uploaded(answer("JMTPlugin1").getJSONObject("data").getString("path")));

        exec("takeCameraUpload", "JMTPlugin2", "[{\"uploadSize\":50,\"takeType\":3,\"selectType\":2}]");
        ShadowActivity.IntentForResult gallery = shadowOf(browser).getNextStartedActivityForResult();
        byte[] picked = "picked video".getBytes();
        shadowOf(browser).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("picked.mp4", picked))));
        assertArrayEquals(picked, uploaded(answer("JMTPlugin2").getJSONObject("data").getString("path")));
    }

    @Test
    public void aVoiceRecordingIsUploadedWithItsLength() throws Exception {
        // a press shorter than a second is no recording
        press(recordButton("JMTPlugin1"), 300);
        // The short press is still reported through the success callback, with its message field
        // set, since answer matches only success callbacks.
        assertEquals("录音时间太短", answer("JMTPlugin1").getString("message"));

        // the user holds the button for two seconds; the recorder encodes the microphone's sound to MP3
        press(recordButton("JMTPlugin2"), 2100);
        // A failed recording shows the plug-in's error toast, so the latest toast must not be that
        // one.
        assertNotEquals("报错了", ShadowToast.getTextOfLatestToast());
        JSONObject data = answer("JMTPlugin2").getJSONObject("data");
        // A 2100 ms press gives 00:02 in minutes and seconds.
        assertEquals("00:02", data.getString("time"));
        byte[] mp3 = uploaded(data.getString("path"));
        // MP3 data starts either with an ID3 tag or with an MPEG frame sync, whose first 11 bits
        // are all ones: byte 0 is 0xff and the top three bits of byte 1 are set.
        assertTrue("an MP3 frame or ID3 tag", (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0
                || new String(mp3, 0, 3).equals("ID3"));
    }

    @Test
    public void aPlatePhotoIsUploadedWithThePlateRead() throws Exception {
        // OCR type 1 starts CaptureActivity. The result code Constant.RES_CODE_PLATEID carries the
        // photo path, the plate number and the colour.
        exec("ocr", "JMTPlugin1", "[{\"type\":1}]");
        ShadowActivity.IntentForResult scanner = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        File photo = picture(new File(browser.getCacheDir(), "plate.jpg"), 640, 480);
        shadowOf(browser).receiveResult(scanner.intent, Constant.RES_CODE_PLATEID, new Intent().putExtra(Constant.KEY_PATH, photo.getAbsolutePath())
                .putExtra(Constant.KEY_NUMBER, "粤T12345").putExtra(Constant.KEY_COLOR, "蓝"));
        JSONObject data = answer("JMTPlugin1").getJSONObject("data");
        assertEquals("粤T12345", data.getString("number"));
        assertEquals("蓝", data.getString("color"));
        // The plate photo is uploaded at its original width of 640.
        assertEquals(640, bitmap(uploaded(data.getString("path"))).getWidth());
    }

    @Test
    public void theLocationFixReachesThePage() throws Exception {
        Location fix = new Location("gps");
        fix.setLatitude(22.517);
        fix.setLongitude(113.392);
        // The fix given to provideFix is what getLocation answers, with code 1 and the same
        // latitude and longitude to within 1e-9.
        AMapLocationClient.provideFix(fix);
        exec("getLocation", "JMTPlugin1", "[]");
        JSONObject answer = answer("JMTPlugin1");
        assertEquals(1, answer.getInt("code"));
        assertEquals(22.517, answer.getJSONObject("data").getDouble("latitude"), 1e-9);
        assertEquals(113.392, answer.getJSONObject("data").getDouble("longitude"), 1e-9);
    }

    @Test
    public void aDeniedPermissionReachesThePageAsAnErrorAndAGrantedOneResumesTheScan() throws Exception {
        // With the camera denied, qrcode starts a permission request instead of the scanner.
        // Answering it as denied gives result 0 and the message shown.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        exec("qrcode", "JMTPlugin1", "[]");
        answerPermission(PackageManager.PERMISSION_DENIED);
        JSONObject answer = answer("JMTPlugin1");
        assertEquals(0, answer.getInt("result"));
        assertEquals("权限请求失败", answer.getString("message"));

        exec("qrcode", "JMTPlugin2", "[]");
        // The second request is granted both in the app and in the answer, so the plug-in goes on
        // to start CaptureActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult scanner = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        shadowOf(browser).receiveResult(scanner.intent, 12646, new Intent().putExtra("result", "ZSJmt-42"));
        assertEquals("ZSJmt-42", answer("JMTPlugin2").getJSONObject("data").getString("result"));
    }

    /** Calls the bridge as the page's JS does. */
    private void exec(String action, String callbackId, String args) throws Exception {
        // The service is always JMTPlugin and the caller picks the callback id, unlike
        // CorePluginsTest's counter.
        Object bridge = shadowOf(webView).getJavascriptInterface("_cordovaNative");
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        exec.invoke(bridge, "JMTPlugin", action, callbackId, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user answers the permission dialog the plug-in opened. */
    private void answerPermission(int result) {
        // The permission prompt shows up as an activity started for a result, carrying the
        // requested names. Each name gets the same answer: two names and PERMISSION_DENIED give
        // two denied results.
        Intent request = shadowOf(browser).getNextStartedActivityForResult().intent;
        String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[permissions.length];
        Arrays.fill(results, result);
        shadowOf(browser).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Waits (compressing and uploading run off the main thread) for the page's callback and returns its answer. */
    private JSONObject answer(String callbackId) throws Exception {
        String head = "cordova.callbackFromNative(\"" + callbackId + "\",true,";
        // Up to 200 rounds 50 ms apart, about 10 seconds in all. The main looper is idled each
        // round so callbacks posted from worker threads can run.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            // Only a success callback for this id ends the wait. An error callback keeps the loop
            // going until the timeout fails the test with the last script.
            if (js != null && js.startsWith(head)) {
                // The first callback argument is returned as the answer object.
                return new JSONArray(js.substring(js.indexOf('['), js.lastIndexOf(']') + 1)).getJSONObject(0);
            }
            Thread.sleep(50);
        }
        fail("no answer for " + callbackId + ": " + shadowOf(webView).getLastEvaluatedJavascript());
        return null;
    }

    /** The file the stand-in server keeps at the path it answered. */
    private static byte[] uploaded(String path) throws Exception {
        // The whole stored file is read into memory.
        try (InputStream in = new URL("http://127.0.0.1:18620/jmt/component/upload.do?action=download&filepath=" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    private static Bitmap bitmap(byte[] jpeg) {
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    private static File picture(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every pixel is filled with one opaque colour before encoding, so the JPEG decodes to the
        // given width and height.
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private File file(String name, byte[] content) throws Exception {
        // Files.write creates the file or overwrites it in the cache directory, and the File is
        // returned for building URIs or paths.
        return Files.write(new File(browser.getCacheDir(), name).toPath(), content).toFile();
    }

    /** The device's media store, which takes a picture's file path from an app of targetSdk 26 (Robolectric's refuses). */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // insert answers the given URI with id 1 appended, which is what the plug-in uses for
            // its camera output. Nothing is stored, so query answers null.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The sound dialog's button of the page's recording action. */
    private View recordButton(String callbackId) throws Exception {
        // The recording action with a 60 limit opens the sound dialog. Its press-to-record button
        // is taken from the latest dialog.
        exec("recording", callbackId, "[{\"durationLimit\":60}]");
        return ShadowDialog.getLatestDialog().findViewById(R.id.iv_m_view_sound_dialog_p_button);
    }

    private static void press(View button, long millis) throws Exception {
        // Both events carry event time 0, so the press length the recorder sees comes from the
        // real sleep between DOWN and UP, not from the events.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(millis);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
