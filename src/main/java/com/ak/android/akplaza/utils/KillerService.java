/*
 * Unbindable service whose only behavior is logging when the app's task is removed, for example
 * swiped from the recent-apps list.
 */
package com.ak.android.akplaza.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class KillerService extends Service{

	 @Override
	 public IBinder onBind(Intent intent) {
	  return null;
	 }

	 @Override
	 public void onTaskRemoved(Intent rootIntent) {
	  super.onTaskRemoved(rootIntent);
	  PhdLogger.logInfo("\uc571\ub4a4\uc9d0!@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
	 }
}
