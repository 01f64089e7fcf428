/*
 * Hands SMS composing and phone calls to other apps through Intents: "sms" opens a message to
 * params[0] with params[1] as the body, and "dial" calls params[0] directly.
 */
package bingo.touch.core.plugins;

import android.content.Intent;
import android.net.Uri;

import bingo.touch.core.BTPlugin;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class PhonePlugin extends BTPlugin
{
	public final String ACTION_SEND_SMS = "SendSMS";

	public PhonePlugin()
	{
	}

	@Override
	public boolean execute(String action, JSONArray params, CallbackContext cc) throws JSONException
	{
		boolean success = true;
		if (action.equals("sms"))
		{
			Uri uri = null;
			Intent it = null;
			try
			{
				uri = Uri.parse("smsto:" + params.getString(0));
				it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", params.getString(1));
				this.cordova.getActivity().startActivity(it);
			}
			catch (JSONException e)
			{
				// A JSON error here is printed and swallowed, so execute still returns true.
				e.printStackTrace();
			}
		}
		else if (action.equals("dial"))
		{
			String phoneNumber = params.getString(0);
			if (!phoneNumber.equals(""))
			{
				// ACTION_CALL places the call without a dialer confirmation and needs the
				// CALL_PHONE permission; an empty number makes execute return false.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
				this.cordova.getActivity().startActivity(intent);
			}
			else
			{
				success = false;
			}
		}
		return success;
	}

}
