/*
 * Reads and writes app settings through SharedPreferences and returns results to the callback. The
 * activity's default preferences are used unless an optional file name is passed: index 2 for get
 * and set, index 0 for load, and index 1 for remove. clear always works on the defaults. JSON
 * errors are answered with a JSON_EXCEPTION status, and unknown actions return false.
 */
package bingo.touch.core.plugins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import bingo.touch.core.BTPlugin;

import java.util.Map;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app键值对存储，取出结果都为字符串，eg.true-->"true"
 */
@SuppressLint("DefaultLocale")
public class SettingPlugin extends BTPlugin
{

	@SuppressLint("DefaultLocale")
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext)
	{
		boolean isSuccess = false;
		PluginResult.Status status = PluginResult.Status.OK;

		// Looked up on every call, so the defaults are in place before any action-specific file
		// name replaces aSP.
		SharedPreferences aSP = PreferenceManager.getDefaultSharedPreferences(this.activity);
		try
		{
			
			if (action.equals("get"))
			{
				if(args.length()>2&&args.getString(2)!=null)
				{
					aSP = this.cordova.getActivity().getSharedPreferences(args.getString(2), Activity.MODE_PRIVATE);
				}
				String key = args.getString(0);
				if (aSP.contains(key))
				{
					// The stored value is turned into text with toString, so a stored boolean
					// comes back as "true" or "false"; a missing key returns args[1] as the
					// default.
					String result = aSP.getAll().get(key).toString();
					callbackContext.success(result);
					isSuccess = true;
				}
				else
				{
					callbackContext.success(args.getString(1));
					isSuccess = true;
				}
			}
			else if (action.equals("set"))
			{
				if(args.length()>2&&args.getString(2)!=null)
				{
					aSP = this.cordova.getActivity().getSharedPreferences(args.getString(2), Activity.MODE_PRIVATE);
				}
				String key = args.getString(0);
				String value = args.getString(1);
				isSuccess = true;
				SharedPreferences.Editor aEditor = aSP.edit();
				// "true" or "false" in any letter case is stored as a boolean, so "TRUE" becomes
				// true and reads back as "true"; every other value is stored as a string.
				if ("true".equals(value.toLowerCase())
						|| "false".equals(value.toLowerCase()))
				{
					aEditor.putBoolean(key, Boolean.parseBoolean(value));
				}
				else
				{
					aEditor.putString(key, value);
				}
				// The callback receives the boolean result of commit, which writes synchronously.
				callbackContext.sendPluginResult(new PluginResult(status, aEditor.commit()));
			}
			else if (action.equals("load"))
			{
				if(args.length()>0&&args.getString(0)!=null)
				{
					aSP = this.cordova.getActivity().getSharedPreferences(args.getString(0), Activity.MODE_PRIVATE);
				}
				JSONObject json = new JSONObject();
				for (Map.Entry<String, ?> entry : aSP.getAll().entrySet())
				{
					json.put(entry.getKey(), entry.getValue().toString());
				}
				callbackContext.sendPluginResult(new PluginResult(status, json));
				isSuccess = true;
			}
			else if (action.equals("clear"))
			{
				SharedPreferences.Editor aEditor = aSP.edit();
				aEditor.clear();
				callbackContext.sendPluginResult(new PluginResult(status, aEditor.commit()));
				isSuccess = true;
			}
			else if (action.equals("remove"))
			{
				String key = args.getString(0);
				if(args.length()>1&&args.getString(1)!=null)
				{
					aSP = this.cordova.getActivity().getSharedPreferences(args.getString(1), Activity.MODE_PRIVATE);
				}
				// When the key is absent, nothing is committed and the callback gets false.
				if (aSP.contains(key))
				{
					SharedPreferences.Editor aEditor = aSP.edit();
					aEditor.remove(key);
					aEditor.commit();
					callbackContext.sendPluginResult(new PluginResult(status,aEditor.commit()));
				}
				else
				{
					callbackContext.sendPluginResult(new PluginResult(status,false));
				}
				isSuccess = true;
			}
		}
		catch (JSONException jsonEx)
		{
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, jsonEx.toString()));
			isSuccess = true;
		}
		return isSuccess;
	}
}
