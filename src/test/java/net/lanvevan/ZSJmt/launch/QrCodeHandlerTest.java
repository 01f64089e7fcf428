/*
 * Feeds scanned QR texts to a signed-in main screen by sending the decoder's result broadcast,
 * then checks where each text leads. A web address on another site opens BrowserActivity directly.
 * Interface codes and links to the app's own web service are resolved by asking the local server,
 * whose answer decides between a toast and opening the address it returns.
 */
package net.lanvevan.ZSJmt.launch;

import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import bingo.touch.browser.BrowserActivity;

import com.obbevo.baselib.config.AppConfig;
import com.obbevo.baselib.config.PrefsHelper;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.TestSession;
import net.lanvevan.ZSJmt.activity.MainActivity;
import net.lanvevan.middlelib.scan.decoder.QrCodeDecoder;
import net.lanvevan.server.JmtServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class QrCodeHandlerTest {

    @Test
    public void aScannedWebAddressOpensTheBrowserAndAnUrineTestCodeOrLinkAsksTheServer() throws Exception {
        MainActivity main = signedInMain();

        // An outside https address opens directly in the browser, with the address as the url
        // extra.
        scanned(main, "https://www.example.org/guide/index.html");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://www.example.org/guide/index.html", browser.getStringExtra("url"));

        // With area 4420 set, the server answers code smnj with a no-scan-needed message, shown as
        // a toast.
        scanned(main, "interface:smnj");
        waitFor(() -> "您无需进行扫码尿检".equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the toasts makes the next wait see only the reply to the link.
        ShadowToast.reset();
        scanned(main, AppConfig.getWebService() + "/qr?id=smnj"); // the app's own code link asks the server too
        waitFor(() -> "您无需进行扫码尿检".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aCodeLinkWithoutARankOpensItsAddressAndABareInterfaceCodeIsLeft() throws Exception {
        MainActivity main = signedInMain();

        // A bare interface code with nothing after it starts nothing, and idling lets its handling
        // finish before the next scan.
        scanned(main, "interface");
        shadowOf(Looper.getMainLooper()).idle();
        scanned(main, AppConfig.getWebService() + "/qr?id=guide");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // For guide the server returns the local page's address, which the browser gets as its url
        // extra.
        assertEquals("http://127.0.0.1:18620/extra/page.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    /** The main screen of a signed-in user in an area, its location permission request taken off. */
    private static MainActivity signedInMain() throws Exception {
        JmtServer.start().reset();
        TestSession.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrefsHelper.getInstance(main).putSys("area", "{\"areaId\":\"4420\",\"name\":\"示例城\"}");
        shadowOf(main).getNextStartedActivity(); // the main screen's location permission request
        return main;
    }

    /** The decoder's broadcast of a scanned code, which the home tab hands to QrCodeHandler. */
    private static void scanned(MainActivity main, String text) {
        // Sent as an ordered broadcast limited to this package, it reaches only the app's own
        // receivers, as a real decoder result would.
        main.sendOrderedBroadcast(new Intent(QrCodeDecoder.ACTION_RESULT).putExtra("result", text)
                .setPackage(main.getPackageName()), null);
    }
}
