/*
 * Reads and writes single values in the app-private "bcSP" SharedPreferences file, which every
 * method here opens by the same name so they share one store. Missing keys read as "" for strings
 * and false for flags.
 */
package com.ak.android.akplaza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

	public static void saveFlag(Context ctx, String name, boolean value) {
		final String BC_PREFS_NAME = "bcSP";
    
    	final SharedPreferences settings = ctx.getSharedPreferences(BC_PREFS_NAME, Activity.MODE_PRIVATE);

        SharedPreferences.Editor ed = settings.edit();
        
        ed.putBoolean(name, value);
        // commit writes to storage before returning; its boolean success result is not checked.
        ed.commit();
	}

	public static String loadString(Context ctx, String name) {
		final String BC_PREFS_NAME = "bcSP";

		final SharedPreferences settings = ctx.getSharedPreferences(BC_PREFS_NAME, Activity.MODE_PRIVATE);
		final String value = settings.getString(name, "");
		return value;
	}

	public static boolean loadFlag(Context ctx, String name) {
		final String BC_PREFS_NAME = "bcSP";

		final SharedPreferences settings = ctx.getSharedPreferences(BC_PREFS_NAME, Activity.MODE_PRIVATE);
		final boolean value = settings.getBoolean(name, false);
		return value;
	}

}
