/*
 * Opens another app by a code read from the first argument object, calling a static
 * openApp(Context, String) that is looked up by reflection on a class named at runtime. Lookup or
 * invocation failures are only printed, and the callback is never answered in either case.
 */
package bingo.touch.plugins.util;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppUtil extends Util {

    private String appCode;

    public WebAppUtil(Context context, CallbackContext callbackContext, JSONArray args) {
        super(context, callbackContext, args);
        try {
            JSONObject params = args.getJSONObject(0);
            // getString throws on a missing key, leaving appCode null, and that null is then
            // passed to openApp as is.
            appCode = params.getString("appCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void openApp() {
        try {
            Class cls = Class.forName("net.lanvevan.ZSJmt.util.AppUtilByPlugin");
            Method method = cls.getDeclaredMethod("openApp", Context.class, String.class);
            // The null receiver means openApp has to be static; an exception thrown inside it
            // arrives wrapped in InvocationTargetException.
            method.invoke(null, context, appCode);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * No activity result or permission flow is used here.
     */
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
