// Stand-in for the push SDK's DeviceInfo keys (com.fingerpush.android.dataset): the keys of
// FingerPushManager.getDeviceInfo's answer, each "A" (on) or "D" (off).
package com.fingerpush.android.dataset;

public class DeviceInfo {
	public static final String ACTIVITY = "activity";
	public static final String AD_ACTIVITY = "ad_activity";
}
