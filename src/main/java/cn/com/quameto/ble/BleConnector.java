/*
 * Connects to one BLE peripheral by address and exchanges data over its FEE0 service. connect
 * opens a GATT link, and the callback then discovers services, enables notifications on
 * characteristic FEE1 and keeps FEE2 for writes. It reports success through the connect and ready
 * listeners, or disconnects when either characteristic is missing. Incoming notifications go to
 * the data listener. write sends short payloads in one write and longer ones in 18-byte segments,
 * each waiting for its write callback. A one-permit semaphore allows one write at a time, and a
 * segmented write holds it until its last segment completes, a segment write fails or the link
 * drops.
 */
package cn.com.quameto.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 功能：连接BLE从设备
 */
public class BleConnector {
    private Context context;
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic = null;

    /**
     * Single permit shared by write and releaseSegmentLock; a short or refused write returns it
     * before write returns, while a segmented write leaves it taken.
     */
    final Semaphore writeLock = new Semaphore(1);
    /**
     * True while a segmented write owns writeLock; compareAndSet in releaseSegmentLock returns the
     * permit once, even when completion, failure and disconnect all try.
     */
    private final AtomicBoolean segmentWriting = new AtomicBoolean(false);
    /**
     * Standard Client Characteristic Configuration descriptor; writing the enable value to it
     * switches on notifications.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public BleConnector(Context context) {
        this.context = context;
    }

    public NotifyListener dataListener;
    public ConnectListener connectListener;
    public DisconnectListener disconnectListener;
    public CharacteristicWriteListener writeListener;
    public ReadyListener readyListener;

    public void setDataListener(NotifyListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public void setDisconnectListener(DisconnectListener disconnectListener) {
        this.disconnectListener = disconnectListener;
    }

    public void setWriteListener(CharacteristicWriteListener writeListener) {
        this.writeListener = writeListener;
    }

    public void setReadyListener(ReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    /**
     * 0：未连接  1：正在连接  2：已连接  3：正在断开
     */
    public int state = BluetoothProfile.STATE_DISCONNECTED;
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // 开启服务发现后，到onServicesDiscovered()回调函数中，
                // 再进行通信的准备工作.
                state = BluetoothProfile.STATE_CONNECTED;
                BleConnector.this.gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                state = BluetoothProfile.STATE_DISCONNECTED;
                // Clearing the characteristic makes write refuse, and releasing the segment lock
                // stops a segmented write cut off by the drop from holding writeLock and blocking
                // every later write.
                writeCharacteristic = null;
                releaseSegmentLock();
                if (disconnectListener != null) {
                    disconnectListener.onDisconnected();
                }
                // close also sets gatt to null, so a new connect is needed after any
                // disconnection.
                close();
            } else if(newState == BluetoothProfile.STATE_CONNECTING){
                state = BluetoothProfile.STATE_CONNECTING;
            }else if(newState == BluetoothProfile.STATE_DISCONNECTING){
                state = BluetoothProfile.STATE_DISCONNECTING;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // 在FEE0服务中查找通知特征(FEE1)与写特征(FEE2)
                Boolean notifyFound = false;
                Boolean writeFound = false;
                // The service list is copied so the loop walks over a snapshot.
                for (BluetoothGattService service : new ArrayList<>(BleConnector.this.gatt.getServices())) {
                    // The FEE0 service is matched by a substring test on the UUID string, in lower
                    // or upper case.
                    if (service.getUuid().toString().contains("fee0") || service.getUuid().toString().contains("FEE0")) {
                        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                            // For a Bluetooth base-form UUID such as
                            // 0000fee1-0000-1000-8000-00805f9b34fb, timestamp() returns the 16-bit
                            // short value, here 0xfee1.
                            if (characteristic.getUuid().timestamp() == 0xfee1L) {
                                notifyFound = true;
                                setNotify(characteristic, true);
                            } else if (characteristic.getUuid().timestamp() == 0xfee2L) {
                                writeFound = true;
                                BleConnector.this.writeCharacteristic = characteristic;
                            }
                        }
                    }
                }
                // Both characteristics must be present; the connect listener and then the ready
                // listener are told.
                if(notifyFound && writeFound){
                    if (connectListener != null) {
                        connectListener.onConnected(true);
                    }
                    if (readyListener != null) {
                        readyListener.onReady();
                    }
                }else{
                    // Without both characteristics the link is ended; state is set to disconnected
                    // at once, so write refuses before the disconnect callback arrives.
                    if(state == BluetoothProfile.STATE_CONNECTED){
                        BleConnector.this.gatt.disconnect();
                        state=BluetoothProfile.STATE_DISCONNECTED;
                        if (connectListener != null) {
                            connectListener.onConnected(false);
                        }
                    }
                }

            } else {
                // A failed discovery only reports false and leaves the link as it is.
                if (connectListener != null) {
                    connectListener.onConnected(false);
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (readListener != null) {
                    readListener.onRead(characteristic.getValue());
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {
                // Called whatever the status; during a segmented write this is the per-segment
                // listener installed by writeWithCallback, which posts the next segment.
                if (writeListener != null) {
                    writeListener.onWritten(characteristic);
                }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic) {
            byte[] data = characteristic.getValue();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                sb.append(String.format("%02x", data[i]));
            }

            // The listener receives the raw notification bytes as they came.
            if (dataListener != null) {
                dataListener.onNotify(data);
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            System.out.println("onReliableWriteCompleted：" + status);
        }
    };

    /*
     * 连接状态
     */
    public interface ConnectListener {
        void onConnected(boolean connected);
    }

    /*
     * 通知与写特征均已就绪，可以收发数据
     */
    public interface ReadyListener {
        void onReady();
    }

    /*
     * 断开连接
     */
    public interface DisconnectListener {
        void onDisconnected();
    }

    /**
     * 连接指定地址的设备
     *
     * @param address
     * @param listener
     * @return
     */
    public boolean connect(String address, ConnectListener listener) {
        // Returns true once the GATT connection is requested; the outcome arrives later through
        // the listener passed here.
        if (adapter == null || address == null) {
            return false;
        }
        final BluetoothDevice device = adapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }
        // autoConnect false asks for a direct connection attempt.
        gatt = device.connectGatt(context, false, gattCallback);
        setConnectListener(listener);
        return true;
    }


    /**
     * 设置通知
     *
     * @param characteristic
     * @param enable
     */
    private void setNotify(BluetoothGattCharacteristic characteristic, boolean enable) {
        // Enables local delivery first, then writes ENABLE_NOTIFICATION_VALUE to the configuration
        // descriptor so the peripheral starts sending; other descriptors are skipped.
        if (adapter == null || gatt == null) {
            return;
        }
        gatt.setCharacteristicNotification(characteristic, enable);
        for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
            if (!CLIENT_CONFIG_UUID.equals(descriptor.getUuid())) {
                continue;
            }
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * 写入数据，超过20字节时按18字节分段依次写入
     *
     * @param data
     * @return
     */
    public boolean write(final byte[] data) {
        try {
            // Blocks until any earlier write, including an unfinished segmented one, has given
            // back the permit.
            writeLock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // When not connected, or with no write characteristic or no data, the permit is returned
        // and false comes back.
        if (state == BluetoothProfile.STATE_CONNECTED) {
            if (writeCharacteristic != null && data != null) {
                // Payloads of up to 20 bytes go out in a single write without response.
                writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                if (data.length <= 20) {
                    writeCharacteristic.setValue(data);
                    this.gatt.writeCharacteristic(writeCharacteristic);
                } else {
                    // From here the permit stays taken; only releaseSegmentLock returns it.
                    segmentWriting.set(true);
                    // Segments run on the main looper: message what is the index of the next full
                    // 18-byte segment, and each segment's write callback posts the following
                    // index.
                    new Handler(context.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            final Handler target = msg.getTarget();
                            // Example with 45 bytes: 45/18 = 2, so messages 0 and 1 send bytes
                            // 0-17 and 18-35; message 2 sends the 9-byte rest, 36-44, and its
                            // callback releases the lock. With 36 bytes the rest is 0, so message
                            // 2 releases at once.
                            if (msg.what <= data.length / 18 - 1) {
                                final int segIndex = msg.what;
                                byte[] seg = new byte[18];
                                System.arraycopy(data, segIndex * 18, seg, 0, 18);
                                BleConnector.this.writeWithCallback(seg, new CharacteristicWriteListener() {
                                    @Override
                                    public void onWritten(BluetoothGattCharacteristic characteristic) {
                                        target.sendEmptyMessage(segIndex + 1);
                                    }
                                });
                            } else if (msg.what > data.length / 18 - 1) {
                                BleConnector.this.writeListener = null;
                                int remain = data.length % 18;
                                if (remain > 0) {
                                    byte[] lastSeg = new byte[remain];
                                    System.arraycopy(data, data.length - remain, lastSeg, 0, remain);
                                    BleConnector.this.writeWithCallback(lastSeg, new CharacteristicWriteListener() {
                                        @Override
                                        public void onWritten(BluetoothGattCharacteristic characteristic) {
                                            releaseSegmentLock();
                                        }
                                    });
                                } else {
                                    releaseSegmentLock();
                                }
                            }
                        }
                    }.sendEmptyMessage(0);
                    // Returns before the segments are sent; true only means the sequence has
                    // started.
                    return true;
                }
                writeLock.release();
                return true;
            }
        }
        writeLock.release();
        return false;
    }

    /**
     * Returns writeLock only while a segmented write holds it, so completion, a failed segment and
     * a disconnect release it at most once per segmented write.
     */
    private void releaseSegmentLock() {
        if (segmentWriting.compareAndSet(true, false)) {
            writeLock.release();
        }
    }


    /**
     * 特征值写入
     *
     * @param data
     * @param callback
     */
    public void writeWithCallback(final byte[] data, CharacteristicWriteListener callback) {
        // Writes with response so onCharacteristicWrite fires and calls the given listener, which
        // replaces the shared writeListener.
        if (writeCharacteristic != null) {
            setWriteListener(callback);
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            writeCharacteristic.setValue(data);

            // If the write cannot be started, no callback will come, so the segment lock is
            // released here.
            if (!gatt.writeCharacteristic(writeCharacteristic)) {
                releaseSegmentLock();
            }

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                sb.append(String.format("%02x", data[i]));
            }

        }
    }

    public CharacteristicReadListener readListener;

    /*
     * 读取特征值回调
     */
    public interface CharacteristicReadListener {
        void onRead(byte[] data);
    }

    /*
	 * 特征值写操作回调
     */
    public interface CharacteristicWriteListener {
        void onWritten(BluetoothGattCharacteristic characteristic);
    }


    /**
     * 数据通知回调
     */
    public interface NotifyListener {
        void onNotify(byte[] data);
    }


    /**
     * 关闭连接
     */
    public void close() {
        // Safe to call again: after the first call gatt is null and nothing happens.
        if (gatt == null) {
            return;
        }
        gatt.close();
        gatt = null;
    }

    /**
     * 断开连接
     */
    public boolean disconnect() {
        // Asks for disconnection only while connected; the cleanup then runs in the state
        // callback. The result is always true.
        if (gatt != null && state == BluetoothProfile.STATE_CONNECTED) {
            gatt.disconnect();
        }
        return true;
    }

}
