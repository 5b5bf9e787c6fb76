/*
 * Turns the server's JSON replies into SplashInfo, VersionInfo, push-setting and WidgetData
 * models. Required fields are read with getString, so a missing one ends up in the catch. Optional
 * fields use optString, which gives "" when the key is absent. Every parse error is logged.
 */
package com.ak.android.akplaza.utils.parser;

import com.ak.android.akplaza.utils.PhdLogger;
import com.ak.android.akplaza.utils.parser.model.BranchInfo;
import com.ak.android.akplaza.utils.parser.model.PushSettingInfo;
import com.ak.android.akplaza.utils.parser.model.SplashInfo;
import com.ak.android.akplaza.utils.parser.model.VersionInfo;
import com.ak.android.akplaza.utils.parser.model.WidgetData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's JSON answers. An answer that is not the expected JSON gives null (an empty
 * list for the push settings).
 */
public class ResponseParser {

	public static SplashInfo parsingSplash(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			SplashInfo info = new SplashInfo();
			// A missing link, JSON null or "" all become Java null, so callers need only one check
			// for "no splash page".
			info.link = obj.isNull("link") || obj.getString("link").isEmpty() ? null : obj.getString("link");
			info.dtime = obj.optString("dtime");
			return info;
		} catch (JSONException e) {
			PhdLogger.logDebug("parsingSplash >> " + e.getMessage());
			return null;
		}
	}

	public static VersionInfo parsingVersionCheck(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			VersionInfo info = new VersionInfo();
			// resultCode is required; without it the whole reply parses to null.
			info.resultCode = obj.getString("resultCode");
			info.LASTEST_VERSION = obj.optString("LASTEST_VERSION");
			info.BTN_TYPE = obj.optString("BTN_TYPE");
			return info;
		} catch (JSONException e) {
			PhdLogger.logDebug("parsingVersionCheck >> " + e.getMessage());
			return null;
		}
	}

	public static List<PushSettingInfo> parsingPushSetting(String response) {
		List<PushSettingInfo> list = new ArrayList<PushSettingInfo>();
		try {
			// A missing "list" throws and yields the empty list.
			JSONArray settings = new JSONObject(response).getJSONArray("list");
			for (int i = 0; i < settings.length(); i++) {
				PushSettingInfo info = new PushSettingInfo();
				// optJSONArray gives null when branchList is absent, and the loop condition then
				// adds no branches to that entry.
				JSONArray branches = settings.getJSONObject(i).optJSONArray("branchList");
				for (int j = 0; branches != null && j < branches.length(); j++) {
					BranchInfo branch = new BranchInfo();
					// BRANCH_CD and BRANCH_NAME are required for every branch.
					branch.BRANCH_CD = branches.getJSONObject(j).getString("BRANCH_CD");
					branch.BRANCH_NAME = branches.getJSONObject(j).getString("BRANCH_NAME");
					info.branchList.add(branch);
				}
				list.add(info);
			}
		} catch (JSONException e) {
			PhdLogger.logDebug("parsingPushSetting >> " + e.getMessage());
			// Any error discards the entries parsed so far, so the caller gets either every entry
			// or none.
			list.clear();
		}
		return list;
	}

	public static WidgetData parsingWidget(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// Any resultCode other than "0000" returns null before any field is read.
			if (!"0000".equals(obj.getString("resultCode"))) {
				return null;
			}
			WidgetData data = new WidgetData();
			data.storeNm = obj.optString("storeNm");
			data.startTime = obj.optString("startTime");
			data.endTime = obj.optString("endTime");
			data.membersCardNo = obj.optString("membersCardNo");
			data.saleCoupon = obj.optString("saleCoupon");
			data.mileage = obj.optString("mileage");
			data.barcodeNo = obj.optString("barcodeNo");
			return data;
		} catch (JSONException e) {
			PhdLogger.logDebug("parsingWidget >> " + e.getMessage());
			return null;
		}
	}
}
