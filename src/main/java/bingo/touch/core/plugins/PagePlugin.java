/*
 * Drives the WebView for page navigation: loading a URL, going back, reloading, and reporting the
 * current URL or the page parameters stored on the activity. Loads and back navigations share a
 * static one-second click guard. Actions not handled here go to BTPlugin.execute.
 */
package bingo.touch.core.plugins;

import bingo.touch.core.BTPlugin;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagePlugin extends BTPlugin
{
	private String TAG = "PagePlugin";
	private int backFlag = 0;

	private static long lastClickTime;

	/**
	 * 判断点击时间间隔，防止多次跳转
	 * 
	 * @return
	 */
	public static boolean isFastDoubleClick()
	{
		// Within 1000 ms of the last accepted call this returns true without updating
		// lastClickTime; for example, after a call accepted at 5000, a call at 5600 is rejected
		// and one at 6100 is accepted. A zero or negative gap counts as accepted.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000)
		{
			return true;
		}
		lastClickTime = time;
		return false;
	}

	@Override
	public boolean execute(String action, JSONArray params, CallbackContext cc)
			throws JSONException
	{

		if (action.equals("loadUrl"))
		{
			loadPage(params);
			return true;
		}
		else if (action.equals("getPageParams"))
		{
			getPageParams(cc);
			return true;
		}
		else if (action.equals("back"))
		{
			loadBack(params, cc);
			return true;
		}
		else if (action.equals("refresh"))
		{
			refreshPage();
			return true;
		}
		else if (action.equals("getCurrentUri"))
		{
			getUri(cc);
			return true;
		}
		return super.execute(action, params, cc);
	}

	/**
	 * 跳转链接
	 * 
	 * @param params
	 */
	private void loadPage(JSONArray params)
	{
		if (!isFastDoubleClick())
		{
			if (this.activity.isFinishing())
			{
				return;
			}

			try
			{
				// params[0] must be an object with a url string; a JSON error is printed and
				// ignored, and no callback is sent.
				String url = params.getJSONObject(0).getString("url");
				this.webView.loadUrl(url);

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * 返回
	 * 
	 * @param params
	 * @param cc
	 */
	private void loadBack(JSONArray params, CallbackContext cc)
	{
		if (!isFastDoubleClick())
		{
			if (this.activity.isFinishing())
			{
				return;
			}
			this.webView.goBack();
		}
	}

	/**
	 * 获取来源时从传过来的参数
	 * 
	 * @param cc
	 */
	private void getPageParams(CallbackContext cc)
	{
		// When no "params" runtime variable is set, no callback is sent at all.
		Object jsonPageParams = this.activity.getRuntimeVariable("params", null);
		if (jsonPageParams != null)
		{
			cc.success((JSONObject) jsonPageParams);
			return;
		}
	}

	/**
	 * 刷新
	 */
	private void refreshPage()
	{
		// WebView methods must be called on the UI thread, so reload is posted there rather than
		// called directly.
		this.activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				PagePlugin.this.webView.reload();
			}
		});
	}

	/**
	 * 获取Uri
	 * 
	 * @param cc
	 */
	private void getUri(CallbackContext cc)
	{
		String uri = this.webView.getUrl();
		cc.success(uri);
	}
}
