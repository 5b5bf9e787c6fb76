/*
 * Builds the server's endpoint URLs from a base address that a system property can override, and
 * splits or joins a URL's query string.
 */
package com.ak.android.akplaza.utils.http;

import com.ak.android.akplaza.utils.ServerConfig;

import java.util.ArrayList;
import java.util.Arrays;

public class URLManager {

	// The server the barcode scanner's URLs are checked against.
	public static final String SERVER_URL_DEBUG = getServerUrl();

	// The system property "akplaza.server", when set, points the app at another server.
	public static String getServerUrl() {
		return System.getProperty("akplaza.server", ServerConfig.serverUrl);
	}

	public static String getMain() {
		return getServerUrl() + "/main.do";
	}

	public static String getSplash() {
		return getServerUrl() + "/app/splash.do";
	}

	public static String getVersion() {
		return getServerUrl() + "/app/version.do?act=version";
	}

	public static String getWidget() {
		return getServerUrl() + "/app/widget.do";
	}

	public static String getWidgetBarcode() {
		// Returns the same URL as getWidget.
		return getServerUrl() + "/app/widget.do";
	}

	public static String getGCMRegist() {
		return getServerUrl() + "/app/push.do";
	}

	public static String getStroe() {
		return getServerUrl() + "/app/store.do";
	}

	// "a=1&b=2" of a URL as ["a=1", "b=2"]
	public static ArrayList<String> getQueryArrayListFromUrlString(String url) {
		int q = url.indexOf('?');
		ArrayList<String> list = new ArrayList<String>();
		if (q > -1 && q < url.length() - 1) {
			list.addAll(Arrays.asList(url.substring(q + 1).split("&")));
		}
		return list;
	}

	public static String getUrlPathOnly(String url) {
		int q = url.indexOf('?');
		return q > -1 ? url.substring(0, q) : url;
	}

	public static String getUrlQueryStringFromContentValues(ArrayList<String> queryList) {
		// Inverse of the split above: ["a=1", "b=2"] gives "a=1&b=2", and an empty list gives "".
		return String.join("&", queryList);
	}
}
