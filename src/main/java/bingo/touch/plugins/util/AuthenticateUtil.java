/*
 * Opens the real-name authentication screen, which is loaded by class name through reflection, and
 * picks its auth_type from the logged-in user's rank. Ranks 4 and 3 go straight to the screen,
 * while lower ranks first get a two-item list dialog that chooses the type. The permission and
 * result hooks inherited from Util are left empty, and auth never answers through callbackContext,
 * so the web side gets no result from it.
 */
package bingo.touch.plugins.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obbevo.baselib.util.ActivityStack;

import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.view.dialog.SimpleListDialog;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;

/**
 * @Description: 身份认证工具类
 */
public class AuthenticateUtil extends Util {

    public AuthenticateUtil(Context context, CallbackContext callbackContext, JSONArray args) {
        super(context, callbackContext, args);
    }

    public AuthenticateUtil(Context context, CallbackContext callbackContext, JSONArray args, String action) {
        super(context, callbackContext, args, action);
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

    /**
     * Rank mapping traced: rank 4 starts auth_type 1, rank 3 starts auth_type 2, rank 2 or below
     * shows the dialog, and any rank above 4 matches no branch, so nothing happens.
     */
    public void auth() {
        try {
            // If the class cannot be found, the catch below only prints the stack trace and no
            // screen opens.
            final Class authClass = Class.forName("net.lanvevan.ZSJmt.activity.user.AuthenticateActivity");
            if (LoginSession.getUserInfo().getRank() == 4) {
                context.startActivity(new Intent(ActivityStack.currentActivity, authClass).putExtra("auth_type", 1));
            } else if (LoginSession.getUserInfo().getRank() == 3) {
                context.startActivity(new Intent(ActivityStack.currentActivity, authClass).putExtra("auth_type", 2));
            } else if (LoginSession.getUserInfo().getRank() < 3) {
                new SimpleListDialog.Builder(ActivityStack.currentActivity)
                        .withItems(new String[]{"初级实名认证", "高级实名认证"})
                        .withOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Item 0, the first label, maps to auth_type 2, the same value
                                // rank 3 gets, and item 1 maps to auth_type 4; any other position
                                // does nothing.
                                if (0 == position) {
                                    context.startActivity(new Intent(ActivityStack.currentActivity, authClass).putExtra("auth_type", 2));
                                } else if (1 == position) {
                                    context.startActivity(new Intent(ActivityStack.currentActivity, authClass).putExtra("auth_type", 4));
                                }

                            }
                        }).create();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }
}
