/*
 * Drives the app's launch under Robolectric and prints what each screen shows, from SplashActivity
 * through to MainActivity's main page. It starts StubServer, builds SplashActivity, and waits for
 * the splash web view to load a page or for a dialog to appear. It then stands in for the web
 * engine by calling the page's WebViewClient, advances the main looper until the splash screen
 * starts another activity, and builds MainActivity from that intent. Page text is fetched over
 * HTTP with the app's cookies, because Robolectric's WebView never loads anything itself.
 */
package com.ak.android.akplaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ak.android.akplaza.activity.MainActivity;
import com.ak.android.akplaza.activity.SplashActivity;
import com.ak.android.akplaza.server.StubServer;
import com.ak.android.akplaza.utils.device.DeviceUtils;
import com.ak.android.akplaza.utils.parser.model.BranchInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The app's start: runs the launcher, SplashActivity, under Robolectric (the host) against the
 * server stand-in (stubs/server) and prints what each screen shows until MainActivity has loaded
 * the server's main page. Robolectric's WebView runs no pages: where the app waits on the engine
 * (a page finishing), this calls the app's WebViewClient as the engine would.
 *
 *   mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void run() throws Exception {
		String server = StubServer.start();
		say("Server stand-in at " + server);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		say("SplashActivity: " + describe(splash.getWindow().getDecorView()));
		WebView splashWeb = splash.findViewById(R.id.SPLASH_WEBVIEW);
		// Either outcome counts as progress: the splash can load its page, or it can stop on a
		// dialog without loading one.
		waitFor(splash, () -> shadowOf(splashWeb).getLastLoadedUrl() != null || ShadowDialog.getLatestDialog() != null);
		showDialog();
		String page = shadowOf(splashWeb).getLastLoadedUrl();
		if (page != null) {
			say("SplashActivity: splash page " + page + " shows \"" + fetch(page) + "\"");
			// Without this call the app's client never hears that the page finished, so anything
			// the splash does after the page loads would never run.
			finishPage(splashWeb, page);
			showDialog();
		}
		say("Push token stored: " + DeviceUtils.getDeviceToken(splash));

		Intent next = null;
		// Runs for at most 100 steps of 100 ms of looper time, about 10 s of simulated clock.
		// idleFor moves the clock forward, so delayed posts such as a splash delay also fire;
		// getNextStartedActivity removes the intent it returns.
		for (int i = 0; i < 100 && next == null && !splash.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null) {
			say("SplashActivity finished without opening another screen.");
			return;
		}
		StringBuilder branches = new StringBuilder();
		// branchList is a static field of SplashActivity that may still be null here, so a null
		// list is printed as an empty one.
		for (BranchInfo b : SplashActivity.branchList == null ? new java.util.ArrayList<BranchInfo>() : SplashActivity.branchList) {
			branches.append(b.getBRANCH_CD()).append(' ').append(b.getBRANCH_NAME()).append("; ");
		}
		say("Branch list: " + branches);
		say("SplashActivity " + (splash.isFinishing() ? "finished" : "still open") + ", opening " + next.getComponent().getShortClassName());

		// MainActivity is built from the exact intent the splash started, so any extras the splash
		// put on it reach the new activity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		say("MainActivity: " + describe(main.getWindow().getDecorView()));
		WebView mainWeb = main.findViewById(R.id.MAIN_WEBVIEW);
		String mainPage = shadowOf(mainWeb).getLastLoadedUrl();
		say("MainActivity: loading " + mainPage);
		finishPage(mainWeb, mainPage);
		say("MainActivity: main page loaded, shows \"" + fetch(mainPage) + "\"");
		String last = shadowOf(mainWeb).getLastLoadedUrl();
		// If the client's onPageFinished loaded another URL, the last loaded URL no longer matches
		// the main page.
		if (!mainPage.equals(last)) {
			say("MainActivity: then asks the page for " + last);
		}
		say("MainActivity: " + describe(main.getWindow().getDecorView()));
	}

	private static void say(String line) {
		System.out.println(line);
	}

	// Waits for the app's background work (its HTTP requests run off the main thread).
	private static void waitFor(Activity a, java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls for at most 500 rounds of 20 ms of real time, about 10 s. After each sleep it
		// idles the main looper so that callbacks posted from worker threads, such as
		// DataControlManager's deliveries, actually run. It stops early when done holds or the
		// activity is finishing.
		for (int i = 0; i < 500 && !done.getAsBoolean() && !a.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// What the WebView engine does when a page has loaded: tells the page's client.
	private static void finishPage(WebView web, String url) {
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, url, null);
		client.onPageFinished(web, url);
		// Runs whatever the client posted to the main looper while handling the callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void showDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			say("Dialog: " + describe(d.getWindow().getDecorView()));
		}
	}

	// The visible texts and web views of a screen.
	private static String describe(View v) {
		// An invisible view hides its whole subtree, so none of its children are walked.
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof WebView) return "[web view " + ((WebView) v).getUrl() + "] ";
		if (v instanceof TextView) return ((TextView) v).getText().length() == 0 ? "" : "[" + ((TextView) v).getText() + "] ";
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup) {
			// Example: a visible group holding a TextView "Hi" and an ImageView with id logo gives
			// "[Hi] [logo] ". A leaf view with no id and no text adds nothing.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(describe(((ViewGroup) v).getChildAt(i)));
		} else if (v.getId() != View.NO_ID) {
			s.append("[").append(v.getResources().getResourceEntryName(v.getId())).append("] ");
		}
		return s.toString();
	}

	// The page's text, as the engine would fetch it (with the app's cookies).
	private static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Sends the cookies the app stored for this URL, so the server answers the way it would
		// answer the app's own web view.
		String cookie = CookieManager.getInstance().getCookie(url);
		if (cookie != null) c.setRequestProperty("Cookie", cookie);
		try (InputStream in = c.getInputStream()) {
			// Tags are replaced with spaces and runs of whitespace collapse to one space, so
			// "<p>Hello  <b>x</b></p>" becomes "Hello x".
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
		}
	}
}
