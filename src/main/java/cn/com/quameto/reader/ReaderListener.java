/*
 * Listener for reader connection, readiness and data events; its methods do nothing by default.
 */
package cn.com.quameto.reader;

public abstract class ReaderListener {

    public void onConnectionChanged(boolean connected){
    }

    public void onReadyChanged(boolean ready){
    }

    public void onDataReceived(byte [] resp){
    }

}
