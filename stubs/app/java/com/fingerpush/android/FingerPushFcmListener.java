// Stand-in for the push SDK's FingerPushFcmListener (com.fingerpush.android): the service a push
// is delivered to. A delivered push is an Intent whose extras are the push data ("data.title",
// "data.message", "data.code", "data.msgTag", ...); it is kept for the push list and handed to
// onMessage.
package com.fingerpush.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class FingerPushFcmListener extends Service {

	public abstract void onMessage(Context context, Bundle data);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle data = intent == null ? null : intent.getExtras();
		if (data == null) return START_NOT_STICKY;
		// Only a push of this service (one with a msgTag) is kept for the list.
		if (data.containsKey("data.msgTag")) FingerPushManager.getInstance(this).record(data);
		onMessage(this, data);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
