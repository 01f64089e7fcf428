/*
 * Unchecked error whose stack trace is replaced by the main looper thread's current stack, showing
 * where it is stuck.
 */
package net.lanvevan.middlelib.anr;

import android.os.Looper;

/**
 * 无响应异常
 */
public class AnrException extends RuntimeException {

	public AnrException() {
		super("应用程序无响应，快来改BUG啊！！");
		setStackTrace(Looper.getMainLooper().getThread().getStackTrace());
	}
}
