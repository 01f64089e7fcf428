/*
 * Runs the WiiAuth SDK's authentication flow from its entry activity against the local JmtServer
 * and WiiAuthServer. setUp resets both servers and logs in. It gives the app a signing certificate
 * and an ANDROID_ID, registers the package with that certificate, asks the app server for a cert
 * token, and listens on LocalBroadcastManager for the results the SDK sends. apply() turns the
 * token into a request for one mode, runs AuthEntryActivity until it finishes and returns the
 * activity it started, or null. The tests check which flow each mode opens, the failure for an
 * unregistered app, a refused licence, a cancelled flow and the auth code that is passed on.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.provider.Settings;
import android.widget.EditText;
import android.support.v4.content.LocalBroadcastManager;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.entities.AuthResultContent;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.page.InputRzmPage;
import cn.zaltalor.sdk.wiiauth.util.AuthUtils;
import cn.zaltalor.sdk.wiiauth.util.WaUtils;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.TestSession;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.middlelib.db.jmtBean.WJAuthBean;
import net.lanvevan.server.JmtServer;
import net.lanvevan.server.WiiAuthServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class AuthFlowTest {
    /**
     * The identity number sent with the cert token request; the apply response must carry it back
     * in its id info.
     */
    private static final String ID = "11010519491231002X";
    /**
     * The same bytes become the package's signature and are registered with the service, so the
     * service finds the app's signature as registered.
     */
    private static final byte[] CERTIFICATE = "ZSJmt signing certificate".getBytes();

    /**
     * Filled by the receiver in the order the SDK broadcasts; while it is empty, the flow has
     * reported nothing.
     */
    private final List<AuthResultContent> results = new ArrayList<>();
    private WiiAuthServer wiiAuth;
    private WJAuthBean cert;

    @Before
    public void setUp() throws Exception {
        // The servers live once per JVM, so reset clears what earlier tests left in them.
        JmtServer.start().reset();
        wiiAuth = WiiAuthServer.start();
        wiiAuth.reset();
        TestSession.login();
        // the app as signed and registered with the identity service, on a device with an ANDROID_ID
        Application app = RuntimeEnvironment.getApplication();
        // Without a signature on the package info, the app has no certificate to compare with the
        // one registered below.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(CERTIFICATE)};
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3f0c2d9e81b467");
        // This registration is what the second half of theApplyStepOpensTheFlowOfEachMode removes
        // again with reset().
        wiiAuth.registerApp(app.getPackageName(), CERTIFICATE);
        // The resulting bean supplies the token and signature that apply() copies into every
        // request.
        cert = (WJAuthBean) TestSession.answer(cb -> new ApiRequestBuilder<WJAuthBean>("test").readMode(2)
                .needCache(false).build().getCertToken("张三", ID, "20200101", "00000000", cb)).getData();
        // AppTestRunner clears LocalBroadcastManager's instance, so only this test's receiver gets
        // the results.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getParcelableExtra(WaUtils.getKeyResult()));
            }
        }, new IntentFilter(WaUtils.getWaReceiverAction()));
    }

    @Test
    public void theApplyStepOpensTheFlowOfEachMode() throws Exception {
        // Each row pairs a mode with the activity that the apply step is expected to start for it.
        Object[][] flows = {{22, Auth22Activity.class}, {66, Auth66Activity.class}, {79, Auth79NfcActivity.class}};
        for (Object[] flow : flows) {
            // Each apply() run starts a new entry activity, so the three modes do not share state.
            Intent next = apply((Integer) flow[0]);
            assertEquals(((Class<?>) flow[1]).getName(), next.getComponent().getClassName());
            IDAuthApplResp resp = AuthUtils.getIdAuthApplResp(next.getExtras());
            assertEquals(flow[0], resp.getAuthData().getMode());
            assertEquals(ID, resp.getIdInfo().getIdNum());
        }
        // A successful apply step opens the next activity but broadcasts no result.
        assertTrue(results.isEmpty());

        wiiAuth.reset();  // the app is no longer registered with the service
        // With the registration gone, the entry activity finishes without starting a flow and
        // reports the failure as its one result.
        assertNull(apply(66));
        assertEquals(1, results.size());
        assertEquals("应用未在认证服务登记", results.get(0).getRetMessage());
    }

    @Test
    public void theRefusedLivenessLicenceEndsTheFlowWithAFailure() throws Exception {
        // Camera and storage are granted, so the flow does not end for lack of a permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity flow = Robolectric.buildActivity(Auth66Activity.class, apply(66)).setup().get();
        // The flow finishes on its own once the licence is refused; waitFor polls until then.
        waitFor(flow::isFinishing);
        assertNull(shadowOf(flow).getNextStartedActivity());
        TestSession.waitFor(() -> !results.isEmpty());
        // The failure result carries the cert token of the request it answers.
        assertEquals(cert.getCertToken(), results.get(0).getCertToken());
        // A code other than 10000 and a message containing the expected word identify the licence
        // refusal.
        assertTrue(results.get(0).getRetCode() != 10000 && results.get(0).getRetMessage().contains("许可证"));
    }

    @Test
    public void aCancelledFlowReachesTheCallerAsCancelled() throws Exception {
        Activity flow = Robolectric.buildActivity(Auth66Activity.class, apply(66)).setup().get();
        // Back shows a confirmation dialog; clicking its right button confirms the cancel.
        flow.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        TestSession.waitFor(() -> !results.isEmpty());
        // A cancelled flow reports code 10005 and finishes the activity.
        assertEquals(10005, results.get(0).getRetCode());
        assertTrue(flow.isFinishing());
    }

    @Test
    public void aCorrectedAuthCodeIsTheOneGivenOn() throws Exception {
        Activity flow = Robolectric.buildActivity(Auth22Activity.class, apply(22)).setup().get();
        EditText code = flow.findViewById(R.id.edt_rzm);
        List<String> given = new ArrayList<>();
        ((InputRzmPage) code.getParent().getParent()).setNextListener(given::add);
        code.setText("12345678");
        // Replacing the last character turns 12345678 into 12345679, so the listener must get the
        // edited text and not the one first set.
        code.getText().replace(7, 8, "9");
        flow.findViewById(R.id.btn_next).performClick();
        assertEquals("[12345679]", given.toString());
    }

    /** Starts the SDK as the app does; returns the flow it opens, or null when it ends without one. */
    private Intent apply(int mode) throws Exception {
        AuthRequestContent request = new AuthRequestContent();
        request.setCertToken(cert.getCertToken());
        request.setCertTokenSignature(cert.getCertTokenSignature());
        request.setMode(mode);
        Activity entry = Robolectric.buildActivity(AuthEntryActivity.class,
                new Intent().putExtra(WaUtils.getKeyRequest(), request)).setup().get();
        // The entry activity works asynchronously, so its next started activity can only be read
        // once it is finishing.
        waitFor(entry::isFinishing);
        return shadowOf(entry).getNextStartedActivity();
    }
}
