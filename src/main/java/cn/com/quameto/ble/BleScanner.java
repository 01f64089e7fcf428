/*
 * Scans for BLE peripherals without connecting to them. The constructor checks for BLE support and
 * turns the adapter on if it is off. startScan begins a legacy LE scan, ending it after
 * maxScanTime milliseconds when that is positive. Each reported device is added to a shared list
 * and passed to the BleScanCallback and to the optional result listener. stopScan and the timeout
 * both end the scan and report onScanStopped.
 */
package cn.com.quameto.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：扫描BLE从设备,但没有连接
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BleScanner {
    private Context context;
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private boolean scanning;
    /**
     * Static, so devices from every scanner instance collect in one list; each report is appended,
     * so a device that advertises repeatedly appears more than once.
     */
    public static List<BluetoothDevice> scannedDevices = new ArrayList<>();

    public ScanResultListener resultListener;

    public BleScanner(Context context, BleScanCallback callback) {
        this.context = context;
        this.callback = callback;
        // On a device without BLE this only shows a toast, and construction still completes.
        checkBluetooth();
    }

    /**
     * 检测手机是否支持BLE蓝牙
     */
    private boolean checkBluetooth() {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(context, "此手机不支持BLE", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (adapter != null && !adapter.isEnabled()) {
            // Asks the adapter to turn on directly, without a prompt to the user.
            adapter.enable();
        }
        return true;
    }

    /**
     * 开始扫描
     */
    public void startScan(long maxScanTime) {
        setScanning(true, maxScanTime);
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        setScanning(false, 0);
        if (callback != null) {
            callback.onScanStopped();
        }
    }


    /**
     * Created on the constructing thread, so the timeout runs on that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Field initializers run before the constructor body, so callback is first set to null and
     * then to the constructor's argument.
     */
    private BleScanCallback callback = null;
    private BluetoothAdapter.LeScanCallback leScanCallback;

    {
            leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    scannedDevices.add(device);
                    callback.onDeviceFound(device, rssi, scanRecord);
                    if (resultListener != null) {
                        resultListener.onScanResult(device, rssi, scanRecord);
                    }
                }
            };
    }


    /**
     * 设置BLE扫描状态
     *
     * @param enable
     */
    private void setScanning(boolean enable, long maxScanTime) {
        if (enable) {
            // A zero or negative time sets no timeout, and the scan runs until stopScan.
            if (maxScanTime > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If stopScan already ended the scan, the timeout does nothing, so
                        // onScanStopped is not reported a second time.
                        if (!scanning) {
                            return;
                        }
                        scanning = false;

                        adapter.stopLeScan(leScanCallback);
                        adapter.cancelDiscovery();
                        if (callback != null) {
                            callback.onScanStopped();
                        }
                    }
                }, maxScanTime);
            }
            scanning = true;

                adapter.startLeScan(leScanCallback);

        } else {
            scanning = false;
                adapter.stopLeScan(leScanCallback);
        }
    }

    public interface ScanResultListener {
        void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord);
    }

    public boolean isScanning() {
        return scanning;
    }
}
