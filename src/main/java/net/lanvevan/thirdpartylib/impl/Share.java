/*
 * Declares the sharing calls a platform action offers, one per content kind. The shown WeChat
 * actions build one message per call and send it through WXManager's API.
 */
package net.lanvevan.thirdpartylib.impl;

import android.graphics.Bitmap;

public interface Share {
	public abstract void shareText(String text);

	public abstract void shareImage(String title, String description, String imagePath, String transaction, String extInfo);

	public abstract void shareVoice(String title, String description, String transaction, String musicLowBandDataUrl, String musicLowBandUrl,
			String extInfo);

	public abstract void shareVideo(String title, String description, String transaction, String url, String context, String extInfo);

	public abstract void shareWebPage(String title, String description, Bitmap thumb, String transaction, String url, String extInfo);

	/**
	 * Unlike the other methods, extObj rather than extInfo comes last here, and extInfo sits
	 * before filePath.
	 */
	public abstract void shareApp(String title, String description, String transaction, String extInfo, String filePath, String extObj);

	public abstract void shareFile(String title, String description, String transaction, String extInfo);

}
