/*
 * Opens apps for URLs that start with one of the listed schemes (weixin, alipays, mailto, tel,
 * intent and others) by firing an ACTION_VIEW intent for the URL from the application instance,
 * and reports the URL as handled; any other URL returns false.
 */
package bingo.touch.browser.handler.jmupHandler;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import net.lanvevan.middlelib.BingoApplication;

/**
 * other app handler
 */
public class AppJumpHandler extends UrlJumpHandler {
	@Override
	public boolean handle(WebView view, String url) {
		try {
			if (url.startsWith("weixin://") //微信
					|| url.startsWith("alipays://") //支付宝
					|| url.startsWith("mailto://") //邮件
					|| url.startsWith("tel:") //拨打电话
					|| url.startsWith("dianping:") //大众点评
					|| url.startsWith("imeituan:") //美团
					|| url.startsWith("baiduboxlite://") //手机百度lite
					|| url.startsWith("baiduboxapp://") //手机百度
					|| url.startsWith("intent://")
					) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// The new-task flag is set because the intent is started from the application
				// instance rather than from an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				BingoApplication.getInstance().startActivity(intent);
				return true;
			}
		} catch (Exception e) {
			// A failed launch, such as no app for the scheme or a null url, still returns true, so
			// the caller treats the URL as consumed.
			return true;
		}
		return false;
	}
}
