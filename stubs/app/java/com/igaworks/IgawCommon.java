// Stand-in for the ad analytics entry point com.igaworks.IgawCommon: a plain stand-in that only
// notes whether a session is open (ad analytics are not rebuilt).
package com.igaworks;

import android.content.Context;

public class IgawCommon {
	private static boolean inSession;

	public static void startApplication(Context context) {
	}

	public static void startSession(Context context) {
		inSession = true;
	}

	public static void endSession() {
		inSession = false;
	}
}
