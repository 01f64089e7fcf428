/*
 * Watchdog thread that posts a message every four seconds to a handler that increments a shared
 * counter. The handler is bound to the looper of the thread that constructs the watchdog. If the
 * counter has not changed since the previous check, the thread throws AnrException.
 */
package net.lanvevan.middlelib.anr;

import android.os.Handler;
import android.os.Message;

public class AnrWatchdog extends Thread {
	private static int tickCount = 0;
	private static int lastTick = -1;

	private Handler tickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			tickCount++;
			tickCount = tickCount % Integer.MAX_VALUE; // 防越界
		}
	};

	@Override
	public void run() {
		while (true) {
			tickHandler.sendEmptyMessage(0);
			try {
				Thread.sleep(4000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			int currentTick = tickCount;
			if (currentTick == lastTick) {
				throw new AnrException();
			} else {
				lastTick = currentTick;
			}
		}
	}
}
