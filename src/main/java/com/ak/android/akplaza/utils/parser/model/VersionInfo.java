/*
 * Holds a version check's result code, latest version and update-button type.
 */
package com.ak.android.akplaza.utils.parser.model;

public class VersionInfo {
	public String resultCode;
	public String LASTEST_VERSION;
	public String BTN_TYPE; // "C": the user may go on without updating
}
