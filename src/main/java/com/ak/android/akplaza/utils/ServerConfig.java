/*
 * Chooses the sender id and server host from AppState.releaseMode at class load and derives the
 * base and library URLs.
 */
package com.ak.android.akplaza.utils;

public class ServerConfig {
	
	public static String projectNumber;
	public static String serverHost; // 서버 호스트

    static {
    	
    	if(!AppState.releaseMode) {
    		projectNumber = "YOUR_SENDER_ID_A";
    		serverHost = "m.shop.example";
    	} else {
    		projectNumber = "YOUR_SENDER_ID_B";
    		serverHost = "203.0.113.10";
    	}
    }
    
    public static final String serverUrl = "http://" + serverHost;

    public static final String libUrl = serverUrl + "/app/lib/lib.do?";
    
}
