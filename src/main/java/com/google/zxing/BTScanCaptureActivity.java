package com.google.zxing;

public class BTScanCaptureActivity extends CaptureActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.bt_scan_capture_activity;
    }
}
