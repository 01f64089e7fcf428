package bingo.touch.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import bingo.touch.plugins.util.RecordingUtil;

import com.amap.api.location.AMapLocationClient;
import com.obbevo.baselib.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.lamehelper.recorder.Mp3Recorder;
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
        JmtServer.start().reset();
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
        exec("takeCameraUpload", "JMTPlugin1", "[{\"uploadSize\":512,\"takeType\":1,\"selectType\":1}]");
        ShadowActivity.IntentForResult camera = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        picture(FileUtils.getPhotoFile(), 400, 300);
        shadowOf(browser).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Bitmap uploaded = bitmap(uploaded(answer("JMTPlugin1").getJSONObject("data").getString("path")));
        assertEquals(400, uploaded.getWidth());

        // a picture picked from the gallery is compressed and uploaded, and stays where it was
        File picked = picture(new File(browser.getCacheDir(), "picked.jpg"), 300, 500);
        exec("takeCameraUpload", "JMTPlugin2", "[{\"uploadSize\":512,\"takeType\":3,\"selectType\":1}]");
        ShadowActivity.IntentForResult gallery = shadowOf(browser).getNextStartedActivityForResult();
        shadowOf(browser).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        uploaded = bitmap(uploaded(answer("JMTPlugin2").getJSONObject("data").getString("path")));
        assertEquals(300, uploaded.getWidth());
        assertTrue(picked.exists());
    }

    @Test
    public void aVideoRecordedOrPickedIsUploaded() throws Exception {
        exec("takeCameraUpload", "JMTPlugin1", "[{\"uploadSize\":50,\"takeType\":2,\"selectType\":2}]");
        ShadowActivity.IntentForResult recorder = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(VideoCameraActivity.class.getName(), recorder.intent.getComponent().getClassName());
        byte[] video = "recorded video".getBytes();
        File recorded = file("recorded.mp4", video);
        shadowOf(browser).receiveResult(recorder.intent, 1, new Intent().putExtra("key_video_path", recorded.getAbsolutePath()));
        assertArrayEquals(video, uploaded(answer("JMTPlugin1").getJSONObject("data").getString("path")));

        exec("takeCameraUpload", "JMTPlugin2", "[{\"uploadSize\":50,\"takeType\":3,\"selectType\":2}]");
        ShadowActivity.IntentForResult gallery = shadowOf(browser).getNextStartedActivityForResult();
        byte[] picked = "picked video".getBytes();
        shadowOf(browser).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("picked.mp4", picked))));
        assertArrayEquals(picked, uploaded(answer("JMTPlugin2").getJSONObject("data").getString("path")));
    }

    @Test
    public void aVoiceRecordingIsUploadedWithItsLength() throws Exception {
        exec("recording", "JMTPlugin1", "[{\"durationLimit\":60}]");
        View button = ShadowDialog.getLatestDialog().findViewById(R.id.iv_m_view_sound_dialog_p_button);

        // the user holds the button for two seconds; here the MP3 encoder (a device library) cannot load
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("报错了", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        // a device's recorder finishes with the record file
        byte[] voice = "recorded voice, long enough to be a recording: ".repeat(8).getBytes();
        Files.write(FileUtils.getRecordFile().toPath(), voice);
        recorderListener().onFinish(FileUtils.getRecordFile().getAbsolutePath());
        JSONObject data = answer("JMTPlugin1").getJSONObject("data");
        assertEquals("00:02", data.getString("time"));
        assertArrayEquals(voice, uploaded(data.getString("path")));
    }

    @Test
    public void aPlatePhotoIsUploadedWithThePlateRead() throws Exception {
        exec("ocr", "JMTPlugin1", "[{\"type\":1}]");
        ShadowActivity.IntentForResult scanner = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        File photo = picture(new File(browser.getCacheDir(), "plate.jpg"), 640, 480);
        shadowOf(browser).receiveResult(scanner.intent, 1089, new Intent().putExtra("path", photo.getAbsolutePath())
                .putExtra("number", "粤T12345").putExtra("color", "蓝"));
        JSONObject data = answer("JMTPlugin1").getJSONObject("data");
        assertEquals("粤T12345", data.getString("number"));
        assertEquals("蓝", data.getString("color"));
        assertEquals(640, bitmap(uploaded(data.getString("path"))).getWidth());
    }

    @Test
    public void theLocationFixReachesThePage() throws Exception {
        Location fix = new Location("gps");
        fix.setLatitude(22.517);
        fix.setLongitude(113.392);
        AMapLocationClient.provideFix(fix);
        exec("getLocation", "JMTPlugin1", "[]");
        JSONObject answer = answer("JMTPlugin1");
        assertEquals(1, answer.getInt("code"));
        assertEquals(22.517, answer.getJSONObject("data").getDouble("latitude"), 1e-9);
        assertEquals(113.392, answer.getJSONObject("data").getDouble("longitude"), 1e-9);
    }

    @Test
    public void aDeniedPermissionReachesThePageAsAnErrorAndAGrantedOneResumesTheScan() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        exec("qrcode", "JMTPlugin1", "[]");
        answerPermission(PackageManager.PERMISSION_DENIED);
        JSONObject answer = answer("JMTPlugin1");
        assertEquals(0, answer.getInt("result"));
        assertEquals("权限请求失败", answer.getString("message"));

        exec("qrcode", "JMTPlugin2", "[]");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult scanner = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        shadowOf(browser).receiveResult(scanner.intent, 12646, new Intent().putExtra("result", "ZSJmt-42"));
        assertEquals("ZSJmt-42", answer("JMTPlugin2").getJSONObject("data").getString("result"));
    }

    /** Calls the bridge as the page's JS does. */
    private void exec(String action, String callbackId, String args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("_cordovaNative");
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        exec.invoke(bridge, "JMTPlugin", action, callbackId, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user answers the permission dialog the plug-in opened. */
    private void answerPermission(int result) {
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
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.startsWith(head)) {
                return new JSONArray(js.substring(js.indexOf('['), js.lastIndexOf(']') + 1)).getJSONObject(0);
            }
            Thread.sleep(50);
        }
        fail("no answer for " + callbackId + ": " + shadowOf(webView).getLastEvaluatedJavascript());
        return null;
    }

    /** The file the stand-in server keeps at the path it answered. */
    private static byte[] uploaded(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:18620/jmt/component/upload.do?action=download&filepath=" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    private static Bitmap bitmap(byte[] jpeg) {
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    private static File picture(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private File file(String name, byte[] content) throws Exception {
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

    /** The recorder's listener, which a device's recorder calls when its file is written. */
    private static Mp3Recorder.OnRecordingListener recorderListener() throws Exception {
        Field utils = JMTPlugin.class.getDeclaredField("utils");
        Field recorder = RecordingUtil.class.getDeclaredField("mp3Recorder");
        Field listener = Mp3Recorder.class.getDeclaredField("listener");
        utils.setAccessible(true);
        recorder.setAccessible(true);
        listener.setAccessible(true);
        for (Object util : (List<?>) utils.get(null)) {
            if (util instanceof RecordingUtil) {
                return (Mp3Recorder.OnRecordingListener) listener.get(recorder.get(util));
            }
        }
        throw new AssertionError("no recording in progress");
    }
}
