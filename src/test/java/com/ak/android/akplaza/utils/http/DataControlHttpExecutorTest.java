/*
 * Drives DataControlHttpExecutor's requests through DataControlManager against the stub server and
 * checks where each answer lands. run puts the executors on the manager's shared instance, starts
 * the async run and waits until each executor has answered through one of the two listeners. heard
 * and failed collect those answers for the whole test, so later checks read them by position. The
 * tests cover every request reaching the server and answering on the main thread, the offline
 * answer, and the two ways into the failure listener.
 */
package com.ak.android.akplaza.utils.http;

import static com.ak.android.akplaza.Host.until;
import static org.junit.Assert.*;

import android.content.Context;
import android.os.Looper;
import android.webkit.CookieManager;

import com.ak.android.akplaza.Host;
import com.ak.android.akplaza.server.StubServer;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DataControlHttpExecutorTest {
	Context c = RuntimeEnvironment.getApplication();
	List<Object> heard = new ArrayList<>(), failed = new ArrayList<>();
	/**
	 * Keeps the answer only when it arrives on the main looper; otherwise it stores the marker
	 * "off main", which the first test then rules out.
	 */
	RequestCompletionListener ok = o -> heard.add(Looper.myLooper() == Looper.getMainLooper() ? o : "off main");
	RequestFailureListener bad = (id, e) -> failed.add(e);

	static DataControlHttpExecutor x() {
		return new DataControlHttpExecutor();
	}

	/**
	 * Counts the answers before starting so that it waits for exactly one new answer per executor,
	 * whichever listener takes it.
	 */
	void run(DataControlHttpExecutor... executors) throws Exception {
		for (DataControlHttpExecutor e : executors) DataControlManager.getInstance().addSchedule(e);
		int before = heard.size() + failed.size();
		DataControlManager.getInstance().runScheduledCommandOnAsync();
		until(() -> heard.size() + failed.size() == before + executors.length);
	}

	@Test
	public void everyRequestReachesServerAndAnswersOnMainThread() throws Exception {
		// The server looks members up by this loginToken cookie, so the member-only barcode act
		// gets an image rather than a 404.
		CookieManager.getInstance().setCookie(StubServer.start(), "loginToken=member-token-1");
		run(x().requestMain(c, ok, bad), x().requestSplash(c, ok, bad), x().requestWidget(c, ok, bad),
				x().requestWidgetBarcode(c, ok, bad), x().signinDevice(c, "t", "1.0.0", ok, bad),
				x().requestSettingVersionCheck(c, ok, bad), x().requestGCMRegister(c, "id", "1", "2", "t", ok, bad),
				x().requestSettingbarcode(c, "r1", ok, bad), x().requestNoticeSetting(c, "1", "t", ok, bad),
				x().requestSettingStoreCode(c, "01", "t", ok, bad), x().requestSettingStoreChange(c, "01", "t", ok, bad),
				x().requestSettingAlarmDeny(c, "1", "t", ok, bad), x().requestSettingAlarmDenyTime(c, "22", "08", "t", ok, bad),
				x().requestSettingInfoAlarm(c, "1", "t", ok, bad), x().requestSettingMarketAlarm(c, "1", "t", ok, bad),
				x().requestSettingSetting(c, "t", ok, bad), x().requestSettingUpdateDeviceToken(c, "t", ok, bad));
		// Compared as sets because the 17 requests reach only 13 distinct acts, so repeats and
		// arrival order drop out.
		assertEquals(new TreeSet<>(Arrays.asList("appSetting", "appleReceiptRegProc", "getAlarmList", "main", "membersBarcode",
				"newstore", "pushDeviceRegist", "signinDevice", "splash", "updateAlarmStatus", "updateDeviceTokenUserid",
				"version", "widget")), new TreeSet<>(StubServer.acts));
		// run waited for 17 answers in all, so 17 in heard means none went to failed.
		assertEquals(17, heard.size());
		assertFalse(heard.contains("off main") || heard.contains(""));
		// The barcode act answers a PNG image as raw bytes, and a PNG file's second byte is always
		// 'P'.
		assertTrue(heard.stream().anyMatch(o -> o instanceof byte[] && ((byte[]) o)[1] == 'P'));
	}

	@Test
	public void offlineAnswersNetworkDisconnect() throws Exception {
		StubServer.start();
		Host.offline();
		run(x().requestWidget(c, ok, bad));
		// With the network off, the executor answers through ok with the text "networkDisconnect"
		// and never sends a request, so the server records no act.
		assertEquals(Arrays.asList("networkDisconnect"), heard);
		assertTrue(StubServer.acts.isEmpty());
	}

	@Test
	public void listenerJsonErrorAndFailedRunGoToFailureListener() throws Exception {
		StubServer.start();
		run(x().requestMain(c, o -> { throw new JSONException("bad"); }, bad));
		// A JSONException thrown by the completion listener is passed to the failure listener
		// instead of escaping the run.
		assertTrue(failed.get(0) instanceof JSONException);
		// A server address that is not a URL makes the request itself fail; StubServer.start()
		// sets the property again, so other tests are not affected.
		System.setProperty("akplaza.server", "no server");
		run(x().requestMain(c, ok, bad));
		assertTrue(heard.isEmpty());
		assertTrue(failed.get(1) instanceof RuntimeException);
	}
}
