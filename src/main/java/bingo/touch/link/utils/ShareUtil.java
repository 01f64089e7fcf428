/*
 * Static hooks taking an activity, a URL, a title and a view; CommonActionSheet's share item calls
 * loadUrl.
 */
package bingo.touch.link.utils;

import android.app.Activity;
import android.view.View;

public class ShareUtil {

    public static void loadUrl(Activity activity, String url, String title, View v) {
    }

    public static void share(Activity activity, String url, String title, View v) {
    }

    public static void getRemote(Activity activity, String url, String title, View v) {
    }

}
