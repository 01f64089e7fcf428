/*
 * A portrait scanning screen that shows a camera preview, passes preview frames to a decoder
 * chosen from the "scan_type" extra (0 for QR codes, 1 for car plates), and waits for a result
 * broadcast. onCreate builds the views and registers the result receiver, and onResume opens the
 * camera, attaches the frame callback and starts the preview. When a result broadcast arrives, the
 * screen beeps or vibrates, returns the broadcast intent as the activity result, may abort the
 * broadcast, and finishes. onDestroy stops the preview and unregisters the receiver.
 */
package net.lanvevan.middlelib.scan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.kernal.Constant;
import com.obbevo.baselib.BroadcastActions;
import com.obbevo.baselib.util.device.SoundUtils;
import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.view.actionbar.ActionbarView;

import net.lanvevan.middlelib.R;
import net.lanvevan.middlelib.scan.callback.PreviewCallbackListener;
import net.lanvevan.middlelib.scan.decoder.CarPlateDecoder;
import net.lanvevan.middlelib.scan.decoder.QrCodeDecoder;
import net.lanvevan.middlelib.scan.decoder.ScanDecoder;
import net.lanvevan.middlelib.scan.util.CameraUtils;
import net.lanvevan.middlelib.scan.view.ViewfinderView;

/**
 * 二维码界面
 */
public class CaptureActivity extends Activity {

    private ImageView lightningButton;// 闪光灯
    private ImageView takePicButton;// 拍照
    private ActionbarView actionbar;
    private SurfaceView preview;
    private ViewfinderView viewfinder;

    /**
     * Both flags are reset on every onResume and read by giveFeedback when a result arrives.
     */
    private boolean vibrateEnabled, beepEnabled; // 震动和声音

    //qrcode或者carplate
    private int scanType  = 0;
    //解析器
    private ScanDecoder decoder;

    /**
     * Set in setupScan from the scan type, but the receiver's filter below listens for both result
     * actions whatever the type.
     */
    private String resultAction = "";
    /**
     * Registered once in setupScan and unregistered in onDestroy, so the two calls stay paired
     * over the activity's life.
     */
    private BroadcastReceiver scanResultReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A subclass that overrides getLayoutId must still provide every view id that initViews
        // looks up.
        setContentView(getLayoutId());
        ActivityStack.pushActivity(this);

        // Order matters: the listeners and setupScan dereference the views that initViews finds.
        initViews();
        initListeners();
        setupScan();
    }

    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns early without the camera permission or if the camera fails to open.
        startPreview();

        // Calls startPreview a second time, one second later, on a background thread; if the sleep
        // is interrupted, the stack trace is printed and that second call is skipped.
        if (CameraUtils.isCameraAllowed(this)) new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    sleep(1000);
                    CameraManager.getInstance(CaptureActivity.this).startPreview();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        // 获取声音模式判断是否开启声音
        beepEnabled = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes both turn the beep off; vibration stays on in every
        // mode.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            beepEnabled = false;
        }
        vibrateEnabled = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CameraManager.getInstance(this).stopPreview();
        // Pairs with the registration in setupScan, which always runs in onCreate.
        unregisterReceiver(scanResultReceiver);
        ActivityStack.popActivity(this);
    }

    /**
     * View初始化
     */
    private void initViews() {
        preview = (SurfaceView) findViewById(R.id.sv_m_act_capture_p_preview);
        viewfinder = (ViewfinderView) findViewById(R.id.vfv_m_act_capture_p_scan);
        takePicButton = (ImageView) findViewById(R.id.iv_m_act_capture_p_take_pic);
        lightningButton = (ImageView) findViewById(R.id.iv_m_act_capture_p_lightning);
        actionbar = (ActionbarView) findViewById(R.id.abv_m_act_capture);
        takePicButton.setClickable(true);
    }

    /**
     * 事件监听
     */
    private void initListeners() {
        actionbar.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRight() {

            }
        });
        lightningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraManager.getInstance(CaptureActivity.this).toggleFlash();
            }
        });
        takePicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicButton.setClickable(false);
            }
        });
    }

    private void setupScan(){
        // A missing extra defaults to 0, the QR code mode.
        scanType = getIntent().getIntExtra("scan_type",0);
        // Defaults to true, which lets the result broadcast go on to other receivers; false makes
        // the receiver abort it.
        final boolean needCast = getIntent().getBooleanExtra("need_cast",true);

        switch (scanType){
            case 0:
                resultAction = QrCodeDecoder.ACTION_RESULT;
                viewfinder.setTipWord("请将二维码对准此取景框");
                // The photo button is hidden in both scan types; its click handler only makes it
                // unclickable.
                takePicButton.setVisibility(View.GONE);
                decoder = new QrCodeDecoder(this);
                break;
            case 1:
                decoder = new CarPlateDecoder(this);
                resultAction = "net.lanvevan.zsjmt.action.action_scan_car_plate_result";
                viewfinder.setTipWord("请将车辆对准此取景框");
                takePicButton.setVisibility(View.GONE);
                break;
        }

        scanResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                giveFeedback();
                switch (scanType){
                    case 0:
                        // Each scan type returns the broadcast intent under its own result code:
                        // 12646 for QR and Constant.RES_CODE_PLATEID for plates.
                        CaptureActivity.this.setResult(12646,intent);
                        break;
                    case 1:
                        CaptureActivity.this.setResult(Constant.RES_CODE_PLATEID,intent);
                        break;
                }
                if(!needCast) {
                    // For an ordered broadcast, this stops delivery to lower-priority receivers;
                    // the high priority set below makes this receiver one of the first to run.
                    abortBroadcast();
                }
                finish();
            }
        };
        IntentFilter filter = new IntentFilter(QrCodeDecoder.ACTION_RESULT);
        filter.addAction("net.lanvevan.zsjmt.action.action_scan_car_plate_result");
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // On Android 13 and later the receiver is not exported, so it only gets broadcasts from
        // this app; earlier versions instead require senders to hold BroadcastActions.PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(scanResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(scanResultReceiver, filter, BroadcastActions.PERMISSION, null);
        }
    }

    private void startPreview(){
        if(!CameraUtils.isCameraAllowed(this)) {
            return;
        }
        CameraManager cameraManager = CameraManager.getInstance(this);
        cameraManager.openCamera();
        // openCamera can leave no camera, for example when opening fails; nothing else is set up
        // then.
        if (cameraManager.getCamera() == null) {
            return;
        }
        cameraManager.setPreviewCallback(new PreviewCallbackListener() {

            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // Every frame goes straight to the decoder picked in setupScan.
                decoder.decode(data,camera);
            }

            @Override
            public void onOpenFailed() {
            }
        });
        cameraManager.configure(1.0f);
        cameraManager.bindSurface(preview);
        cameraManager.startPreview();
    }

    private void giveFeedback(){
        if (beepEnabled) {
            SoundUtils.playBeep();
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 milliseconds through the single-duration Vibrator call.
            vibrator.vibrate(200);
        }
    }
}
