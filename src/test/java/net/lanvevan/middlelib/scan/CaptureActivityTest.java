/*
 * Follows a QR scan requested by a web page from start to finish. The test grants camera
 * permission, registers a camera, opens BrowserActivity and calls the Cordova bridge's exec the
 * way page JavaScript would. It then builds the CaptureActivity that was started for a result and
 * feeds it a synthetic preview frame containing a QR code. Finally it returns the scanner's result
 * to the browser and checks that the JavaScript callback carries the encoded text.
 */
package net.lanvevan.middlelib.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.webkit.WebView;

import bingo.touch.browser.BrowserActivity;
import bingo.touch.core.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Method;
import java.util.Arrays;

import net.lanvevan.ZSJmt.AppTestRunner;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(AppTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void aPageScansAQrCodeAndGetsItsText() throws Exception {
        // Permission and a camera entry with id 0 are set before any activity is built, so the
        // scanner finds a camera it is allowed to open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Intent page = new Intent().putExtra(BrowserActivity.KEY_UTL, "http://127.0.0.1:18620/extra/page.html");
        Activity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        WebView webView = (WebView) browser.findViewById(R.id.wv_m_act_browser);

        // the page's JS asks JMTPlugin for a scan: the scanner opens
        Object bridge = shadowOf(webView).getJavascriptInterface("_cordovaNative");
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        // The arguments are service, action, callback id and a JSON argument array. The callback
        // id JMTPlugin1 must reappear in the callback JavaScript checked at the end.
        exec.invoke(bridge, "JMTPlugin", "qrcode", "JMTPlugin1", "[]");
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(browser).getNextStartedActivityForResult().intent;
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();

        // the camera shows a QR code
        String text = "http://127.0.0.1:18620/jmt/view/app/hzyw";
        Camera camera = CameraManager.getInstance(capture).getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // Allocates a YUV 4:2:0 frame: width*height luma bytes followed by a chroma block half
        // that size. For a 640x480 preview that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the frame has no colour. The luma bytes are overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // The code is encoded at the preview size, so each matrix cell maps to one pixel.
                // Dark modules become luma 0 and light modules 255, stored row by row at
                // y*width+x.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(capture.isFinishing());
        // The scanner finishes with this fixed result code, which is passed back to the browser
        // unchanged.
        assertEquals(12646, shadowOf(capture).getResultCode());

        // the scanner's answer goes back to the page
        shadowOf(browser).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("cordova.callbackFromNative(\"JMTPlugin1\",true,"));
        // The callback's arguments are cut from the first '[' to the last ']' and parsed as a JSON
        // array. The first element's data.result must equal the encoded text.
        JSONArray args = new JSONArray(js.substring(js.indexOf('['), js.lastIndexOf(']') + 1));
        assertEquals(text, args.getJSONObject(0).getJSONObject("data").getString("result"));
    }
}
