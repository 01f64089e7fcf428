/*
 * Calls a RollListener repeatedly from its own background thread: each pass sleeps the interval,
 * then calls onRoll, until the running flag is cleared. The callback runs off the UI thread, so a
 * listener must hand UI work to the main thread itself.
 */
package net.lanvevan.middlelib.view.autorollviewpager;

/**
 * 轮播计时器
 */
public class AutoRollTimer {
    private Thread thread;
    private RollListener callback;
    private int intervalMillis;
    private boolean running=true;


    /**
     * 自定义轮播计时器
     * @param interval 轮播间隔（秒）
     * @param callback 定时回调
     */
    public AutoRollTimer(float interval,RollListener callback){
        intervalMillis=(int)(interval* 1000);
        this.callback=callback;
        thread=new Thread(new RollLoop());
    }

    /**
     * 开始计时
     */
    public void start(){
        // If the previous loop is still sleeping after stop, it sees running true again and
        // carries on, so stop followed by start never runs two loops.
        running=true;
        // 线程只能启动一次，已结束的线程需重新创建
        if (!thread.isAlive()) {
            if (thread.getState() != Thread.State.NEW) {
                thread = new Thread(new RollLoop());
            }
            thread.start();
        }
    }

    /**
     * 停止计时
     */
    public void stop(){
        running=false;
    }

    /**
     * 设置轮播间隔（秒）
     */
    public void setInterval(float interval){
        intervalMillis = (int) (interval * 1000);
    }

    /**
     * 计时循环
     */
    private class RollLoop implements Runnable{

        @Override
        public void run() {
            while (running){
                try {
                    // intervalMillis is reread on each pass, so setInterval takes effect after the
                    // current sleep.
                    Thread.sleep(intervalMillis);
                    callback.onRoll();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }
    public interface RollListener{
        /**
         * 轮播回调
         */
        public void onRoll();
    }
}
