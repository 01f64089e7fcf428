/*
 * Starts an activity named by the web caller and forwards string extras to it. jump reads args[0]
 * as {keyA: class name, paramer: optional object}, resolves the class by reflection, copies every
 * paramer entry into the Intent and reports the outcome through callbackContext.
 */
package bingo.touch.plugins.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obbevo.baselib.util.common.ToastUtils;

import java.util.Iterator;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description JumpPage
 * @keyA 类名
 * @paramer 参数
 */
public class JumpPageUtil extends Util {


    public JumpPageUtil(Context context, CallbackContext callbackContext, JSONArray args) {
        super(context, callbackContext, args);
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

    public void jump(){
        try {
            JSONObject jsonObject = args.getJSONObject(0);
            //解析类名
            String className = jsonObject.getString("keyA");
            // An empty name shows a toast and returns without any callback, unlike the failures
            // below.
            if (TextUtils.isEmpty(className)){
                ToastUtils.show(context,"");
                return;
            }
            Class clazz = Class.forName(className);
            Intent intent = new Intent(context,clazz);
            JSONObject obj = jsonObject.optJSONObject("paramer");
            if (null != obj){
                for (Iterator iter = obj.keys(); iter.hasNext();){
                    String key = (String)iter.next();
                    // getString coerces non-string values, so {"id":5} arrives as the string extra
                    // "5".
                    intent.putExtra(key,obj.getString(key));
                }
            }
            context.startActivity(intent);
            // The failures below are also sent through success, only with message fail, so the
            // caller must read message rather than rely on the error path.
            callbackContext.success("{\"message\":\"successs\"}");
        } catch (JSONException e) {
            callbackContext.success("{\"message\":\"fail\"}");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            callbackContext.success("{\"message\":\"fail\"}");
            e.printStackTrace();
        }
    }
}
