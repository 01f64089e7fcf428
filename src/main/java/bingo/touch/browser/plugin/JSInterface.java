/*
 * Bridge object whose execute method page JavaScript can call by action name. It forwards the
 * getLocation action to a new LocationPlugin, which answers through the shared JSCallbackHandler.
 * The "test" action only shows a toast, and any other action is ignored.
 */
package bingo.touch.browser.plugin;

import android.content.Context;
import android.webkit.JavascriptInterface;

import bingo.touch.browser.handler.JSCallbackHandler;

import com.obbevo.baselib.util.common.ToastUtils;

import net.lanvevan.middlelib.BingoApplication;

import org.json.JSONArray;

public class JSInterface {
    public static final String ACTION_LOCATION = "getLocation";
    private JSCallbackHandler jsCallbackHandler;
    private Context context;
    public JSInterface(Context context,JSCallbackHandler jsCallbackHandler){
        this.context = context;
        this.jsCallbackHandler = jsCallbackHandler;
    }

    /**
     * The annotation exposes this method to page scripts once the object is registered on a
     * WebView.
     */
    @JavascriptInterface
    public void execute(String action, JSONArray args) {
        // Runs on every call, including a null action, and shows the raw action and args text.
        ToastUtils.show(BingoApplication.getInstance(),"action=="+action+"\r\n args==" +(args == null?"null":args));
        // Required because a switch on a null String throws NullPointerException.
        if (action == null)
            return;
        switch (action) {
            case ACTION_LOCATION:
                // Each request builds its own plugin, so no plugin state is carried from one call
                // to the next.
                new LocationPlugin(context,action,jsCallbackHandler).execute(args);
                break;
            case "test":
                ToastUtils.show(context,"测试");
                break;
        }
    }

}
