/*
 * Robolectric tests run SplashActivity against StubServer, whose live JSON in StubServer.data is
 * changed per case before launch. The splash helper finishes the splash page by hand and advances
 * the main clock past the delay. next then reads the queued activity starts in order. The cases
 * cover the first launch into MainActivity, optional and forced update dialogs, the rooted-device
 * and offline notices, login redirects, and version comparison with and without a splash page.
 */
package com.ak.android.akplaza.activity;

import static com.ak.android.akplaza.Host.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ak.android.akplaza.Host;
import com.ak.android.akplaza.R;
import com.ak.android.akplaza.server.StubServer;
import com.ak.android.akplaza.utils.device.DeviceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	/**
	 * Base URL from StubServer.start, used to build expected page addresses.
	 */
	String server;

	@Before
	public void setUp() {
		server = StubServer.start();
		// branchList is static, so it is cleared before each test; otherwise one test's fetched
		// branches could satisfy another test's wait.
		SplashActivity.branchList = null;
	}

	// Runs the splash; finishes its page as the WebView engine would, then waits out the delay.
	static SplashActivity splash(Intent intent) throws Exception {
		SplashActivity a = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		WebView web = a.findViewById(R.id.SPLASH_WEBVIEW);
		// The splash page URL is loaded only after a server answer, so this waits for it.
		until(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The shadow WebView never finishes a load by itself, so the page-finished callback is
		// invoked directly.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		// Moving the main looper clock one second forward runs the delayed start of the next
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return a;
	}

	/**
	 * Each call consumes one queued intent, so tests can read several starts in order. A missing
	 * url extra prints as "null", and no start at all gives null.
	 */
	static String next(SplashActivity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getShortClassName() + " " + i.getStringExtra("url");
	}

	static JSONObject version() throws Exception {
		return StubServer.data.getJSONObject("version");
	}

	/**
	 * Text of the update dialog's second button, which tells the optional form from the forced
	 * one.
	 */
	static String otherButton() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_other)).getText().toString();
	}

	@Test
	public void firstLaunchOpensMainPage() throws Exception {
		// a Wi-Fi only device: it has no mobile network at all
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null mobile entry checks that the splash copes with a missing network type, not just a
		// disconnected one.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		SplashActivity a = splash(new Intent());
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// a redirect finishes the splash page a second time: still one main screen
		WebView web = a.findViewById(R.id.SPLASH_WEBVIEW);
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The second page-finished call starts nothing more, so the next screen is started at most
		// once per splash.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(a.isFinishing());
		// Building MainActivity from the captured intent checks that the intent leads to the
		// server's main page.
		MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		assertEquals(server + "/main.do?isApp=Y", shadowOf((WebView) m.findViewById(R.id.MAIN_WEBVIEW)).getLastLoadedUrl());
		assertFalse(DeviceUtils.getDeviceToken(a).isEmpty());
		// branchList is filled by a background fetch, so it is polled before reading the first
		// branch.
		until(() -> SplashActivity.branchList != null);
		assertEquals("Bundang", SplashActivity.branchList.get(0).getBRANCH_NAME());
	}

	@Test
	public void newerVersionShowsUpdateDialog() throws Exception {
		// 1.0.1 is newer than the running 1.0.0, and with no btnType set the dialog is the
		// optional form.
		version().put("latest", "1.0.1");
		SplashActivity a = splash(new Intent());
		assertEquals("나중에", otherButton());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_other).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Continuing from the optional dialog starts MainActivity with no url extra.
		assertEquals(".activity.MainActivity null", next(a));

		// btnType "F" makes the update forced: the other button finishes the splash and starts
		// nothing.
		version().put("latest", "10.0.0").put("btnType", "F");
		a = splash(new Intent());
		assertEquals("종료", otherButton());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_other).performClick();
		assertTrue(a.isFinishing());
		assertNull(next(a));
	}

	@Test
	public void offlineOrRootedGivesNoticeAndFinishes() throws Exception {
		// externalStorageDir is private and static, so reflection reads it to plant a su file
		// where the root check looks.
		Field storage = SplashActivity.class.getDeclaredField("externalStorageDir");
		storage.setAccessible(true);
		File su = new File(storage.get(null) + "/system/bin/su");
		su.getParentFile().mkdirs();
		su.createNewFile();
		SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The file is removed right after setup, so the offline launch below is judged on network
		// state alone.
		su.delete();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(notice).getMessage().toString().contains("순정상태"));
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());

		Host.offline();
		a = Robolectric.buildActivity(SplashActivity.class).setup().get();
		notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("인터넷 연결을 확인하세요.", shadowOf(notice).getMessage().toString());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertTrue(StubServer.acts.isEmpty());
	}

	@Test
	public void moveLoginOpensLoginPageAfterMain() throws Exception {
		// move=login queues two starts, read in this order: the login page in MyWebviewActivity,
		// then MainActivity.
		SplashActivity a = splash(new Intent().putExtra("move", "login"));
		assertEquals(".activity.MyWebviewActivity " + server + "/auth.do?act=login&isApp=Y", next(a));
		assertEquals(".activity.MainActivity null", next(a));
		a = splash(new Intent().putExtra("move", "ak_login"));
		// ak_login goes to a fixed external signup address rather than to the stub server.
		assertEquals(".activity.MyWebviewActivity https://m.shopclub.example/signup/signup.do?act=login&members=2", next(a));
	}

	@Test
	public void versionCompareAcrossPaths() throws Exception {
		// no splash page: the first run checks the version once push registration is done
		StubServer.data.getJSONObject("splash").put("page", "");
		version().put("latest", "2.0.0");
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The dialog appears only after push registration finishes, so it is polled for.
		until(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("나중에", otherButton());
		// a later launch (token stored) with no splash page still opens the main screen after the delay
		version().put("latest", "1.0.0");
		SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// With no page there is no onPageFinished to call, so the loop steps the main clock 100 ms
		// at a time until the delayed start is queued.
		until(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); return shadowOf(later).peekNextStartedActivity() != null; });
		assertEquals(".activity.MainActivity null", next(later));

		StubServer.data.getJSONObject("splash").put("page", "/app/splash.html");
		// With a splash page and a forced button type, neither an equal nor an older latest
		// version shows a dialog; both go straight to MainActivity.
		for (String latest : new String[]{"1.0.0", "0.9.9"}) {
			version().put("latest", latest).put("btnType", "F");
			assertEquals(".activity.MainActivity null", next(splash(new Intent())));
		}
	}
}
