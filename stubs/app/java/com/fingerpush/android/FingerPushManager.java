// Stand-in for the push SDK's FingerPushManager (com.fingerpush.android): a small working
// replacement that keeps the push service's state for this device in SharedPreferences (device
// id, identity, tags, push on/off, the pushes received and their opened flags). Answers are
// handed to the listener at once on the caller's thread. A push's code field is "KEY:VALUE"
// pairs split by ';' (e.g. "PT:DEFT;IM:0"); getReceiveCode parses it into those keys.
package com.fingerpush.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.fingerpush.android.dataset.DeviceInfo;
import com.fingerpush.android.dataset.PushList;
import com.fingerpush.android.dataset.TagList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class FingerPushManager {
	private final SharedPreferences prefs;

	private FingerPushManager(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("fingerpush", Context.MODE_PRIVATE);
	}

	public static FingerPushManager getInstance(Context context) {
		return new FingerPushManager(context);
	}

	public void setDevice(NetworkUtility.ObjectListener listener) {
		String id = prefs.getString("deviceId", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("deviceId", id).apply();
		}
		listener.onComplete("200", "device registered", json("deviceId", id));
	}

	public void setIdentity(String identity, NetworkUtility.ObjectListener listener) {
		prefs.edit().putString("identity", identity).apply();
		listener.onComplete("200", "identity set", null);
	}

	public void setTag(String tag, NetworkUtility.ObjectListener listener) {
		JSONArray tags = array("tags");
		if (indexOf(tags, tag) < 0) tags.put(tag);
		prefs.edit().putString("tags", tags.toString()).apply();
		listener.onComplete("200", "tag set", null);
	}

	public void removeTag(String tag, NetworkUtility.ObjectListener listener) {
		JSONArray tags = array("tags");
		int i = indexOf(tags, tag);
		if (i < 0) {
			listener.onError("404", "no such tag: " + tag);
			return;
		}
		tags.remove(i);
		prefs.edit().putString("tags", tags.toString()).apply();
		listener.onComplete("200", "tag removed", null);
	}

	public void getDeviceTag(NetworkUtility.ObjectListener listener) {
		JSONArray tags = array("tags");
		JSONArray list = new JSONArray();
		for (int i = 0; i < tags.length(); i++) list.put(json(TagList.TAG, tags.optString(i)));
		JSONObject answer = json("total", String.valueOf(list.length()));
		put(answer, TagList.TAGLIST, list);
		listener.onComplete("200", "OK", answer);
	}

	public void setPushAlive(boolean alive, NetworkUtility.ObjectListener listener) {
		prefs.edit().putBoolean(DeviceInfo.ACTIVITY, alive).apply();
		listener.onComplete("200", "push " + (alive ? "on" : "off"), null);
	}

	public void setAdvertisePushEnable(boolean enable, NetworkUtility.ObjectListener listener) {
		prefs.edit().putBoolean(DeviceInfo.AD_ACTIVITY, enable).apply();
		listener.onComplete("200", "ad push " + (enable ? "on" : "off"), null);
	}

	/** Push is on and ad push off until the user says otherwise. */
	public void getDeviceInfo(NetworkUtility.ObjectListener listener) {
		JSONObject answer = json(DeviceInfo.ACTIVITY, prefs.getBoolean(DeviceInfo.ACTIVITY, true) ? "A" : "D");
		put(answer, DeviceInfo.AD_ACTIVITY, prefs.getBoolean(DeviceInfo.AD_ACTIVITY, false) ? "A" : "D");
		put(answer, "identity", prefs.getString("identity", ""));
		listener.onComplete("200", "OK", answer);
	}

	/** The pushes this device received, newest first; total counts all of them. */
	public void getPushListPage(int page, int count, NetworkUtility.ObjectListener listener) {
		JSONArray pushes = array("pushes");
		JSONArray list = new JSONArray();
		int from = pushes.length() - 1 - (page - 1) * count;
		for (int i = from; i >= 0 && i > from - count; i--) list.put(pushes.optJSONObject(i));
		JSONObject answer = json("total", pushes.length());
		put(answer, PushList.PUSHLIST, list);
		listener.onComplete("200", "OK", answer);
	}

	/** Marks the received push with this msgTag opened. */
	public void checkPush(String msgTag, String mode, String labelCode, NetworkUtility.ObjectListener listener) {
		JSONArray pushes = array("pushes");
		for (int i = 0; i < pushes.length(); i++) {
			JSONObject push = pushes.optJSONObject(i);
			if (push.optString(PushList.MSGTAG).equals(msgTag)) {
				put(push, PushList.OPENED, "Y");
				prefs.edit().putString("pushes", pushes.toString()).apply();
				listener.onComplete("200", "push checked", null);
				return;
			}
		}
		listener.onError("404", "no such push: " + msgTag);
	}

	public JSONObject getReceiveCode(String code) {
		JSONObject keys = new JSONObject();
		if (code == null) return keys;
		for (String pair : code.split(";")) {
			int colon = pair.indexOf(':');
			if (colon > 0) put(keys, pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
		}
		return keys;
	}

	/** Keeps a delivered push (its "data.*" extras) for the push list. */
	void record(Bundle data) {
		JSONObject push = json(PushList.TITLE, data.getString("data.title", ""));
		put(push, PushList.CONTENT, data.getString("data.message", ""));
		put(push, PushList.IMGURL, data.getString("data.imgUrl", ""));
		put(push, PushList.LINK, data.getString("data.weblink", ""));
		put(push, PushList.MSGTAG, data.getString("data.msgTag", ""));
		put(push, PushList.LABELCODE, data.getString("data.labelCode", ""));
		put(push, PushList.MODE, getReceiveCode(data.getString("data.code")).optString("PT"));
		put(push, PushList.DATE, new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
		put(push, PushList.OPENED, "N");
		prefs.edit().putString("pushes", array("pushes").put(push).toString()).apply();
	}

	private JSONArray array(String key) {
		try {
			return new JSONArray(prefs.getString(key, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private static int indexOf(JSONArray array, String value) {
		for (int i = 0; i < array.length(); i++) {
			if (array.optString(i).equals(value)) return i;
		}
		return -1;
	}

	private static JSONObject json(String key, Object value) {
		return put(new JSONObject(), key, value);
	}

	private static JSONObject put(JSONObject object, String key, Object value) {
		try {
			return object.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
