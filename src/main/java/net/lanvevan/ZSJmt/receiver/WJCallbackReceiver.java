/*
 * Handles the result broadcast of an external identity verification flow. It first reopens
 * AuthenticateActivity with need_get_result set, then reads the outcome code from the "wzresp"
 * bundle and logs it.
 */
package net.lanvevan.ZSJmt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obbevo.baselib.util.log.DebugLog;

import net.lanvevan.ZSJmt.activity.user.AuthenticateActivity;

public class WJCallbackReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The activity is started before the intent is checked, so it opens even for a null intent
        // or a missing bundle.
        context.startActivity(new Intent(context,AuthenticateActivity.class).putExtra("need_get_result",true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        if(intent == null)
            return;
        Bundle bundle = intent.getBundleExtra("wzresp");
        // -1 means no result. It stays when the bundle is absent or has no "ret", and like any
        // unlisted code it matches no case in the switch, so nothing is logged.
        int errorCode = -1;
        if (bundle != null) {
            errorCode = bundle.getInt("ret", -1);
            String certToken = bundle.getString("cert_token");
        }else {
            DebugLog.log("bundle为空");
        }
        switch (errorCode) {
            // Only 110 reports completion; the other listed codes name failure reasons and are
            // only logged.
            case 110:
                DebugLog.log("认证流程完成");
                break;
            case 101:
                DebugLog.log("调起失败，缺少参数");
                break;
            case 102:
                DebugLog.log("调起失败，无效的cert_token");
                break;
            case 103:
                DebugLog.log("调起失败，网络超时");
                break;
            case 104:
                DebugLog.log("调起失败，微证后台错误");
                break;
            case 105:
                DebugLog.log("其他异常");
                break;
            case 107:
                DebugLog.log("无法获取认证人信息，full_name/id_num/mode 存在为空的情况");
                break;
            case 108:
                DebugLog.log("用户拒绝了本次认证");
                break;
        }
    }
}
