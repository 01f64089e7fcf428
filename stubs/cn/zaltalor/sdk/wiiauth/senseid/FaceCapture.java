/*
 * Stand-in for the WiiAuth SDK's face liveness capture on SenseTime's SenseID silent liveness library (camera,
 * native engine and licence verification; not served). The SDK starts it for a result with the licence its
 * licence server issued (extra EXTRA_LICENSE); the capture runs only after the engine's licence check accepts that
 * licence. The engine that verifies SenseTime licences is not here, so no licence is accepted: the screen closes at
 * once with RESULT_CANCELED, and no portrait is captured (getCapturedPortrait() gives null), which the SDK's
 * screens show as a failed liveness check.
 */
package cn.zaltalor.sdk.wiiauth.senseid;

import android.app.Activity;
import android.os.Bundle;

public class FaceCapture extends Activity {
    public static final String EXTRA_LICENSE = "license";

    private static byte[] portrait;

    /** The JPEG portrait of the last capture that passed the liveness check, or null. */
    public static byte[] getCapturedPortrait() {
        return portrait;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        portrait = null;
        setResult(RESULT_CANCELED);
        finish();
    }
}
