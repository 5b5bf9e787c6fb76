/*
 * Push counts as on only when the stored "push" string is exactly "on".
 */
package com.ak.android.akplaza.utils;

import android.content.Context;

public class PushPreferences {

	public static final boolean isPushOn(Context ctx) {
		final String val = PrefsHelper.loadString(ctx, "push");
		return "on".equals(val);
	}
}
