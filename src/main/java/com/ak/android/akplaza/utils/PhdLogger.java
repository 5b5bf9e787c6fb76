/*
 * Static logging wrappers over android.util.Log: logInfo and logDebug both write at info level,
 * choosing the tag from AppState.releaseMode, and substitute a fixed message for null.
 */
package com.ak.android.akplaza.utils;

import android.util.Log;

public class PhdLogger {

	public static void logInfo(String msg) {
		if (msg == null) {
			Log.i("< PHD >", "msg is Null!");
			return;
		}

		if (AppState.releaseMode) {

			Log.i("< PHD >", msg);

		} else {

			Log.i("< PHD 디버그모드 아님>", msg);
		}

	}

	public static void logDebug(String msg) {
		if (msg == null) {
			Log.i("< PHD >", "msg is Null!");
			return;
		}

		if (AppState.releaseMode) {

			Log.i("< PHD >", msg);

		} else {

			Log.i("< PHD 디버그모드 아님>", msg);
		}

	}

	public static void logError(String msg) {

		Log.e("< PHD >", msg);

	}
}
