/*
 * Callback given a successful request's payload; it may throw JSONException, which the manager
 * sends to the failure listener.
 */
package com.ak.android.akplaza.utils.http;

import org.json.JSONException;

public interface RequestCompletionListener {
	void onDataControlCompleted(Object responseObject) throws JSONException;
}
