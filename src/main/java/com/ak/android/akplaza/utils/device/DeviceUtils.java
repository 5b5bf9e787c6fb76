/*
 * Static helpers for the device's push token and device type. The token is read through
 * PrefsHelper and written straight to the "bcSP" shared preferences.
 */
package com.ak.android.akplaza.utils.device;

import android.app.Activity;
import android.content.Context;

import com.ak.android.akplaza.utils.BooleanCallback;
import com.ak.android.akplaza.utils.PrefsHelper;

public class DeviceUtils {
	private static final String PROPERTY_REG_ID = "registration_id";

	// Device code the server gives Android phones (phoneType=2)
	private static final int DEVICE_CODE_ANDROID = 2;

	// The stored push token, "" when none
	public static String getRegistrationId(Context context) {
		return PrefsHelper.loadString(context, PROPERTY_REG_ID);
	}

	public static void storeRegistrationId(Context context, String registrationId) {
		// commit writes synchronously, so the value is on disk when the method returns.
		context.getSharedPreferences("bcSP", Activity.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, registrationId).commit();
	}

	/**
	 * The device token is the stored registration id.
	 */
	public static String getDeviceToken(Context context) {
		return getRegistrationId(context);
	}

	/**
	 * context is ignored; the method always returns 2.
	 */
	public static int getDeviceCode(Context context) {
		return DEVICE_CODE_ANDROID;
	}

	// Tells the callback whether a push token is stored.
	public static void registerPushListener(Context context, BooleanCallback callback) {
		// The callback runs synchronously, before this method returns.
		callback.onResult(!getDeviceToken(context).isEmpty());
	}
}
