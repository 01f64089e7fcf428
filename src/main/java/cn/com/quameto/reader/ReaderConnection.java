/*
 * Ties a BleConnector to a FrameParser: each BLE notification goes to the parser, and each
 * complete frame goes to the optional ReaderListener and to the DataCallback of the latest send.
 * Connection results and readiness are forwarded to the listener, and readiness also to
 * connectionCallback. send keeps a single callback field, so a newer send replaces the callback of
 * any earlier command still awaiting its reply.
 */
package cn.com.quameto.reader;

import android.content.Context;

import cn.com.quameto.ble.BleConnector;

public class ReaderConnection {
    public BleConnector link = null;
    private ReaderListener listener = null;

    public StateCallback connectionCallback;
    public DataCallback dataCallback;
    /**
     * The listener gets only the frame bytes, while dataCallback also gets whether the frame's
     * status byte was zero.
     */
    private FrameCallback frameListener = new FrameCallback() {
        @Override
        public void onFrame(boolean complete, byte[] resp) {
            super.onFrame(complete, resp);
            if(listener != null){
                listener.onDataReceived(resp);
            }
            if(dataCallback!=null){
                dataCallback.onData(complete,resp);
            }
        }
    };
    /**
     * Field initializers run in declaration order, so frameListener is already set here; declared
     * earlier, the parser would get null.
     */
    private FrameParser frameParser = new FrameParser(frameListener);

    public ReaderConnection(Context context) {
        link = new BleConnector(context);
        link.setDataListener(new BleConnector.NotifyListener() {
            public void onNotify(byte[] bytes) {
                frameParser.parseFrame(bytes);
            }
        });

        link.setReadyListener(new BleConnector.ReadyListener() {
            public void onReady() {
                if(listener != null){
                    listener.onReadyChanged(true);
                }
                if(connectionCallback !=null){
                    connectionCallback.onStateChanged(true);
                }
            }
        });
    }

    public void setListener(ReaderListener listener) {
        this.listener = listener;
    }

    public void connect(String addr) {
        if (addr == null) {
            return;
        }
        boolean res = link.connect(addr, new BleConnector.ConnectListener() {
            public void onConnected(boolean connected) {
                if (listener != null) {
                    if (connected) {
                        listener.onConnectionChanged(true);
                    } else {
                        listener.onConnectionChanged(false);
                    }
                }
            }
        });

        // A false return from link.connect is reported to the listener as disconnected.
        if (!res) {
            if (listener != null) {
                listener.onConnectionChanged(false);
            }
        }
    }

    public void send(byte[] command, DataCallback callback) {
        // The callback is stored before the write so that the reply to this command reaches it
        // rather than an earlier callback.
        dataCallback = callback;
        link.write(command);
    }

    public void disconnect() {
        link.disconnect();
    }

    public int getStatus(){
        return link.state;
    }

    public interface DataCallback {
        void onData(boolean ok, byte[] resp);
    }

    public interface StateCallback {
        void onStateChanged(boolean ready);
    }

}
