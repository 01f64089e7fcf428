/*
 * Starts a barcode scanning activity for a result and sends the scanned text back through the
 * callback context saved from the scan request.
 */
package bingo.touch.core.plugins;

import android.annotation.SuppressLint;
import android.content.Intent;

import bingo.touch.core.BTPlugin;

import com.google.zxing.BTScanCaptureActivity;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;

public class ZxingPlugin extends BTPlugin
{

	public static final int REQUEST_CODE = 195543262;

	CallbackContext callbackContext;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext)
	{
		this.callbackContext = callbackContext;
		if (action.equals("scan"))
		{
			try
			{
				Intent intent = new Intent(this.cordova.getActivity(),
						BTScanCaptureActivity.class);
				// Registering this plugin before starting the activity routes the result to
				// onActivityResult below.
				this.cordova.setActivityResultCallback(this);
				this.cordova.getActivity().startActivityForResult(intent,
						REQUEST_CODE);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				this.callbackContext.error(e.getMessage());
			}
		}
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Only this request code paired with result code 12646 produces a reply; any other result
		// leaves the stored callback unanswered, and an empty result string is sent as an error.
		if (requestCode == REQUEST_CODE && resultCode == 12646)
		{
			String ScanResult = intent.getStringExtra("result");
			if (!ScanResult.isEmpty())
			{
				this.callbackContext.success(ScanResult);
			}
			else
			{
				this.callbackContext.error("抱歉,什么都没扫描到!");
			}
		}
	}
}
