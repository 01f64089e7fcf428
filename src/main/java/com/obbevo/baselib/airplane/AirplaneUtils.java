/*
 * Opens the airplane-mode settings screen and reads whether airplane mode is on.
 */
package com.obbevo.baselib.airplane;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class AirplaneUtils {

    public static void openAirplaneSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
    }

    /**
     * @return true:飞行模式; false:非飞行模式
     */
    public static boolean isAirplaneModeOn(Context context) {
        // True only when the stored value is 1; a missing value counts as 0.
        return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }
}
