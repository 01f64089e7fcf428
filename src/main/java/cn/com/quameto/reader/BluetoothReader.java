/*
 * BLE reader connection that also reports the connected GATT device's name.
 */
package cn.com.quameto.reader;

import android.content.Context;

public class BluetoothReader extends ReaderConnection {

    public BluetoothReader(Context context) {
        super(context);
    }

    public String getDeviceName() {
        return link.gatt.getDevice().getName();
    }
}
