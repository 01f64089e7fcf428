/*
 * Opens a fixed native screen chosen by the type string the web side sends in args[0]. The
 * constructor reads type once, and executeNative maps register, signin and appStore to activities
 * loaded by class name; the appStore case opens the main screen with key_turnto_position set to
 * appStore.
 */
package bingo.touch.plugins.util;

import android.content.Context;
import android.content.Intent;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class NativeFunctionUtil extends Util {
    private String type;

    public NativeFunctionUtil(Context context, CallbackContext callbackContext, JSONArray args) {
        super(context, callbackContext, args);
        // If args[0] or its type key is missing, the exception is only printed and type stays
        // null.
        try {
            this.type = args.getJSONObject(0).getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final String TYPE_SIGNIN = "signin";
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_GO_APP_STORE = "appStore";

    @Override
    public void permissionSuccess(int requestCode) {

    }

    @Override
    public void permissionFail(int requestCode) {

    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {

    }

    public void executeNative(){
        // A type matching none of the three constants falls through the switch and does nothing;
        // no case answers through callbackContext.
        switch (type){
            case TYPE_REGISTER:
                //注册
                try {
                    context.startActivity(new Intent(context, Class.forName("net.lanvevan.ZSJmt.activity.login.RegisterActivity")));

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;

            case TYPE_SIGNIN:
                try {
                    context.startActivity(new Intent(context, Class.forName("net.lanvevan.ZSJmt.activity.sign.SignInActivity")));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;

            case TYPE_GO_APP_STORE:
                //进入应用中心
                try {
                    context.startActivity(new Intent(context, Class.forName("net.lanvevan.ZSJmt.activity.MainActivity")).putExtra("key_turnto_position",TYPE_GO_APP_STORE));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;

        }
    }
}
