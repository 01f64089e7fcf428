/*
 * Opens a paper-binding activity found by class name at run time, passing the paper type and title
 * read from the first element of the plugin's JSON arguments.
 */
package bingo.touch.plugins.util;

import android.content.Context;
import android.content.Intent;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaperUtil extends Util {
    private String paperType;
    private String title;

    /**
     * On a JSONException the trace is printed and the fields stay null, so bindPaper then sends
     * null extras.
     */
    public PaperUtil(Context context, CallbackContext callbackContext, JSONArray json) {
        super(context, callbackContext, json);
        try {
            JSONObject jo = json.getJSONObject(0);
            paperType = jo.getString("paperType");
            title = jo.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void permissionSuccess(int requestCode) {

    }

    @Override
    public void permissionFail(int requestCode) {

    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {

    }

    public void bindPaper() {
        try {

            // When the class cannot be found, the exception is printed and no activity starts.
            Class cls = Class.forName("net.lanvevan.ZSJmt.activity.paper.BindMorePaperWorkActivity");
            Intent i = new Intent(context,cls);
            i.putExtra("key_from_bind_more_paper", paperType);
            i.putExtra("key_title_bind_more_paper", title);
            // Always sent as true, marking a new binding.
            i.putExtra("key_is_new_bind_more_paper", true);
            context.startActivity(i);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
