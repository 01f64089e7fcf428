/*
 * Accepts every action by storing the latest callback context in cc and returning true without
 * sending any result; initialize and onDestroy only delegate to BTPlugin.
 */
package bingo.touch.core.plugins;

import bingo.touch.core.BTPlugin;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocationPlugin extends BTPlugin
{
	public CallbackContext cc = null;
	private JSONObject result = new JSONObject();

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView)
	{
		super.initialize(cordova, webView);
	}

	public LocationPlugin()
	{

	}

	@Override
	public boolean execute(String action, JSONArray params, CallbackContext cc)
	{
		// cc is overwritten on each call, so only the most recent caller's callback is kept.
		this.cc = cc;
		return true;
	}

	private void setLocationOption()
	{
	}

}
