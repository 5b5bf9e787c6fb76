/*
 * Callback given the failing request's id and its error object.
 */
package com.ak.android.akplaza.utils.http;

public interface RequestFailureListener {
	void onDataControlFailed(Object serviceName, Object errorObject);
}
