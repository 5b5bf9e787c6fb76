// Stand-in for the push SDK's TagList keys (com.fingerpush.android.dataset): the keys of
// FingerPushManager.getDeviceTag's answer.
package com.fingerpush.android.dataset;

public class TagList {
	public static final String TAGLIST = "tagList";
	public static final String TAG = "tag";
}
