/*
 * until waits for work finished on other threads or posted back to the main looper. offline
 * changes only the shadow ConnectivityManager, so it affects code that reads network info from
 * that service.
 */
package com.ak.android.akplaza;

import static android.net.ConnectivityManager.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

// What the tests do as the device: wait for the app's background work, take the network away.
public class Host {
	public static void until(BooleanSupplier done) throws InterruptedException {
		// At most 500 passes, 20 ms apart, which is about 10 s, before the final assert fails the
		// test.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			// Idling the main looper runs callbacks posted from background threads, so their
			// results land before the next check.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	public static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[]{TYPE_MOBILE, TYPE_WIFI}) {
			// Both types get the same disconnected state, so neither reports a connection.
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
		}
	}
}
