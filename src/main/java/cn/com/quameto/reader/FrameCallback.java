/*
 * Receives each complete parsed frame; the default onFrame does nothing.
 */
package cn.com.quameto.reader;

public abstract class FrameCallback {

    public void onFrame(boolean complete, byte [] resp){}

}
