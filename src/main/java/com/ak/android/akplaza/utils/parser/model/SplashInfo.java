/*
 * Holds the splash page link and its display delay, both as strings.
 */
package com.ak.android.akplaza.utils.parser.model;

public class SplashInfo {
	public String link; // splash page, null when the server gives none
	public String dtime; // splash delay in seconds
}
