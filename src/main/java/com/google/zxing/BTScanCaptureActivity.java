/*
 * Screen for scanning codes, reusing the inherited capture logic with its own layout.
 */
package com.google.zxing;

import net.lanvevan.middlelib.scan.CaptureActivity;

public class BTScanCaptureActivity extends CaptureActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.bt_scan_capture_activity;
    }
}
