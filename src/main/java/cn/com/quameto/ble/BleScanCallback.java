package cn.com.quameto.ble;

import android.bluetooth.BluetoothDevice;

/**
 * 功能：BLE 扫描回调类
 */
public abstract class BleScanCallback{

    /**
     * 当发现BLE从设备时的回调
     *
     * @param device   设备对象
     * @param rssi     信号强度
     * @param scanData 广播包数据
     */
    public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanData) {
    }

    /**
     * 当扫描停止时的回调
     */
    public void onScanStopped() {
    }
}
