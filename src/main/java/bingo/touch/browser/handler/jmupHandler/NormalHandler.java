/*
 * Logs each URL and always returns false, so no URL is ever reported as handled.
 */
package bingo.touch.browser.handler.jmupHandler;

import android.webkit.WebView;

import com.obbevo.baselib.util.log.DebugLog;

/**
 * normal handler
 */
@Deprecated
public class NormalHandler extends UrlJumpHandler {

    @Override
    public boolean handle(WebView webView, String url) {
        DebugLog.log("JmtJumpHandler", "NormalHandler--url==" + url);
        return false;
    }
}
