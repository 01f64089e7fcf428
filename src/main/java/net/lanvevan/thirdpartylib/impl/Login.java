/*
 * Declares the single entry point a platform uses to start a login.
 */
package net.lanvevan.thirdpartylib.impl;

public interface Login {
	/**
	 * 登陆实现
	 */
	public void login();
}
