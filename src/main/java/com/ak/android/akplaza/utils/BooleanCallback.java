/*
 * Single-method callback for reporting a yes-or-no result to a caller.
 */
package com.ak.android.akplaza.utils;

public interface BooleanCallback {
    void onResult(boolean value);
}
