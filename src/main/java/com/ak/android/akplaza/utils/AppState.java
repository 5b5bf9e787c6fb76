/*
 * Process-wide static state: the releaseMode flag read by logging, server config and the widgets,
 * a list of live activities, and a MainActivity reference.
 */
package com.ak.android.akplaza.utils;

import android.app.Activity;

import com.ak.android.akplaza.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class AppState {
	
	public static Boolean releaseMode = true;
	
	//액티비티 관리를 위한 ArrayList
	private static List<Activity> activityStack = new ArrayList<Activity>();
	
	public static MainActivity mainActivity;
	
	
	public static void pushActivity(Activity activity) {
		activityStack.add(activity);
		
    }
    
    public static void popActivity(Activity activity) {
    	activityStack.remove(activity);
    }
	
	
}
