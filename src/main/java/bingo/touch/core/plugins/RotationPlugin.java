/*
 * Sets the activity's requested screen orientation from a name in params[0].
 */
package bingo.touch.core.plugins;

import android.content.pm.ActivityInfo;

import bingo.touch.core.BTPlugin;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 动态切换手机屏幕旋转方向
 */
public class RotationPlugin extends BTPlugin
{

	@Override
	public boolean execute(String action, JSONArray params, CallbackContext cc)
			throws JSONException
	{
		boolean isSuccess = true;
		if (action.equals("setRotation"))
		{
			String orientation = params.getString(0);
			// Only "landscape", "portrait" and "user" change the orientation; any other value or
			// action is ignored, and execute returns true without a callback.
			if (orientation.equals("landscape"))
			{
				this.activity
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else if (orientation.equals("portrait"))
			{
				this.activity
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else if (orientation.equals("user"))
			{
				this.activity
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			}
		}
		return isSuccess;
	}
}
