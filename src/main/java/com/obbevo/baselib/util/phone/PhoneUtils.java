/*
 * Starts a direct call to the given number with ACTION_CALL, which needs the CALL_PHONE permission
 * granted at run time; NEW_TASK allows a non-activity context.
 */
package com.obbevo.baselib.util.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 电话
 */
public class PhoneUtils {

    public static void call(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
