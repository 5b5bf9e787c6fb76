/*
 * Single-method callback that receives one object of any type.
 */
package com.ak.android.akplaza.utils.http;

public interface RequestOperationListener {
	void onRequestOperation(Object object);
}
