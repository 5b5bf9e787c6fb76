// Stand-in for the push SDK's PushList keys (com.fingerpush.android.dataset): the keys of each
// push in FingerPushManager.getPushListPage's answer.
package com.fingerpush.android.dataset;

public class PushList {
	public static final String PUSHLIST = "pushList";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String IMGURL = "imgUrl";
	public static final String DATE = "date";
	public static final String MODE = "mode";
	public static final String MSGTAG = "msgTag";
	public static final String LABELCODE = "labelCode";
	public static final String OPENED = "opened";
	public static final String LINK = "link";
}
