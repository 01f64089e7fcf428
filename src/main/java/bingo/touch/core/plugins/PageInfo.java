/*
 * Holds one page's random ID, URL and JSON parameters in public fields; the constructor takes the
 * ID first.
 */
package bingo.touch.core.plugins;

import org.json.JSONObject;

public class PageInfo
{
	public String url;
	public JSONObject params;
	public String randomId;
	
	public PageInfo(String randomId, String url, JSONObject params)
	{
		this.url = url;
		this.params = params;
		this.randomId = randomId;
	}
}
