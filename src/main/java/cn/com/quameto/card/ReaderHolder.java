/*
 * Holds the Bluetooth reader that subclasses use to send commands.
 */
package cn.com.quameto.card;

import cn.com.quameto.reader.BluetoothReader;

public class ReaderHolder {
    public BluetoothReader reader;

    public ReaderHolder(BluetoothReader reader) {
        this.reader = reader;
    }
}
