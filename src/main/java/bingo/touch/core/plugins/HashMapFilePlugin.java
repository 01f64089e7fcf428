/*
 * Stores string key-value pairs in an Android SharedPreferences file whose name is params[0] for
 * every action. On each call, execute reloads the Activity context and that preferences object
 * into fields. set, remove and clear then build an editor and commit it synchronously, answering
 * "ok" or "commit failed". get and the three read actions only read. Unknown actions send no
 * callback but still return true.
 */
package bingo.touch.core.plugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import bingo.touch.core.BTPlugin;

import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HashMapFilePlugin extends BTPlugin
{
	String TAG = "HashMapFilePlugin";

	SharedPreferences sp;
	SharedPreferences.Editor editor;
	Context cx;

	public HashMapFilePlugin()
	{
	}

	@Override
	public boolean execute(String action, JSONArray params, CallbackContext cc)
			throws JSONException
	{
		boolean isSuccess = true;
		cx = cordova.getActivity();

		String spName = params.getString(0);
		sp = cx.getSharedPreferences(spName, cx.MODE_PRIVATE);
		if (action.equals("set"))
		{
			String key = params.getString(1);
			String value = params.getString(2);
			editor = sp.edit();
			editor.putString(key, value);
			if (editor.commit())
				cc.success("ok");
			else
				cc.error("commit failed");

			Log.i(TAG, "key:" + key + "," + "value:" + value);
		}
		else if (action.equals("get"))
		{
			// Results line up with params[1] by index, and a key that is not present yields JSON
			// null; for example, keys ["a","b"] with only a stored give [value of a, null].
			JSONArray keysArr = params.getJSONArray(1);
			JSONArray resultArr = new JSONArray();
			for (int i = 0; i < keysArr.length(); i++)
			{
				String key = keysArr.getString(i);
				if (sp.contains(key))
				{
					resultArr.put(sp.getString(key, ""));
				}
				else
				{
					resultArr.put(JSONObject.NULL);
				}
			}
			cc.success(resultArr);
		}
		else if (action.equals("remove"))
		{
			JSONArray keysArr = params.getJSONArray(1);
			editor = sp.edit();
			// All removals go into one editor, so they are committed together in a single write.
			for (int i = 0; i < keysArr.length(); i++)
			{
				String key = keysArr.getString(i);
				if (sp.contains(key))
				{
					editor.remove(key);
				}
			}
			if (editor.commit())
				cc.success("ok");
			else
				cc.error("commit failed");
		}
		else if (action.equals("clear"))
		{
			editor = sp.edit();
			editor.clear();
			if (editor.commit())
				cc.success("ok");
			else
				cc.error("commit failed");
		}
		else if (action.equals("readKeys"))
		{
			// Keys come out in the iteration order of the map that getAll returns.
			Map<String, ?> map = sp.getAll();
			Iterator<String> iterator = map.keySet().iterator();
			JSONArray resultArr = new JSONArray();
			while (iterator.hasNext())
			{
				resultArr.put(iterator.next());
			}
			cc.success(resultArr);
		}
		else if (action.equals("readValues"))
		{
			Map<String, ?> map = sp.getAll();
			Iterator<String> iterator = map.keySet().iterator();
			JSONArray resultArr = new JSONArray();
			while (iterator.hasNext())
			{
				String key = iterator.next();
				// Values are fetched with getString, so the entries are expected to be strings, as
				// set stores them.
				resultArr.put(sp.getString(key, ""));
			}
			cc.success(resultArr);
		}
		else if (action.equals("readAll"))
		{
			Map<String, ?> map = sp.getAll();
			Iterator<String> iterator = map.keySet().iterator();
			JSONObject resultObj = new JSONObject();
			String key = "";
			while (iterator.hasNext())
			{
				key = iterator.next();
				resultObj.put(key, sp.getString(key, ""));
			}
			cc.success(resultObj);
		}
		return isSuccess;
	}

}
