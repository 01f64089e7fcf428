/*
 * Shares a web page built from the first argument object, passing title, summary, target URL and
 * image URL to ShareUtil2.shareWebPage together with the given view. The three-argument base
 * constructor is used, so the shared tag becomes "Util". Nothing is sent back on the callback.
 */
package bingo.touch.plugins.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.lanvevan.middlelib.share.listener.ShareListener;
import net.lanvevan.middlelib.helper.ShareUtil2;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtil extends Util {

    private View view;
    private String title;
    private String summary;
    private String targetUrl;
    private String imgUrl;

    public ShareUtil(Activity context, View view, CallbackContext callbackContext, JSONArray args) {
        super(context, callbackContext, args);
        this.view = view;

        // Keys are read in order; the first missing one throws and leaves that field and every
        // later one null.
        try {
            JSONObject arg = args.getJSONObject(0);
            title = arg.getString("title");
            summary = arg.getString("summary");
            targetUrl = arg.getString("targetUrl");
            imgUrl = arg.getString("imgUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void share() {
        // The cast holds because the constructor accepts only an Activity.
        ShareUtil2.shareWebPage((Activity) context, view, title, summary, targetUrl, imgUrl, new ShareListener("ShareUtil", "FX"));
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void permissionSuccess(int requestCode) {

    }

    @Override
    public void permissionFail(int requestCode) {

    }
}
