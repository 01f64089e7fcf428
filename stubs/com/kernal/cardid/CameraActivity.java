/*
 * Stand-in for Kernal's ID-document OCR SDK (com.kernal.cardid, not served): the camera screen that photographs a
 * document (extras nMainId: document type, devcode, flag, nCropType) and reads it. Its engine runs only with a
 * devcode it is licensed for. No engine and no licence are here: no devcode is licensed, so the screen closes at
 * once with the SDK's result for an unlicensed devcode, result code 1088 with the error in the extra "exception"
 * (and no "recogResult"), which the callers report as a failed recognition.
 */
package com.kernal.cardid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.Set;

public class CameraActivity extends Activity {
    private static final Set<String> LICENSED_DEVCODES = Collections.emptySet();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String devcode = getIntent().getStringExtra("devcode");
        if (!LICENSED_DEVCODES.contains(devcode)) {
            setResult(1088, new Intent().putExtra("exception", "devcode " + devcode + " is not licensed"));
        }
        finish();
    }
}
