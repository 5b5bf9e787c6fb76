// Stand-in for the push SDK's NetworkUtility (com.fingerpush.android): only the listener type
// through which FingerPushManager answers the app.
package com.fingerpush.android;

import org.json.JSONObject;

public class NetworkUtility {

	public interface ObjectListener {
		void onComplete(String code, String message, JSONObject data);

		void onError(String code, String message);
	}
}
