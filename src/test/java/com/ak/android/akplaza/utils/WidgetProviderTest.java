/*
 * Tests the big and small home-screen widgets created through ShadowAppWidgetManager. Login
 * cookies are set for the stub server's URL, then the AppUtils update calls refresh both widgets.
 * The test polls their rendered views until member data appears. After logging out, it checks that
 * the login views show and that the login button opens SplashActivity with move=login.
 */
package com.ak.android.akplaza.utils;

import static com.ak.android.akplaza.Host.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.ak.android.akplaza.R;
import com.ak.android.akplaza.activity.MainActivity;
import com.ak.android.akplaza.activity.SplashActivity;
import com.ak.android.akplaza.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
	/**
	 * Field initialisers run per test instance, so each test gets fresh widget ids.
	 */
	Context c = RuntimeEnvironment.getApplication();
	ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(c));
	int big = widgets.createWidget(BigWidgetProvider.class, R.layout.widget_bigbig);
	int small = widgets.createWidget(SmallWidgetProvider.class, R.layout.widget_smallsmall);

	/**
	 * Reads from the widget's current rendered view, so the result reflects the latest update.
	 */
	String text(int widget, int id) {
		return ((TextView) widgets.getViewFor(widget).findViewById(id)).getText().toString();
	}

	boolean shown(int widget, int id) {
		return widgets.getViewFor(widget).findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void widgetsShowMemberCardOrLoginButton() throws Exception {
		// refreshes that earlier tests started (MainActivity asks for one) may still be answering: let them land first
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		String server = StubServer.start();
		// The cookie pair is set on the server URL that the update requests member data from.
		CookieManager.getInstance().setCookie(server, "loginToken=member-token-1");
		CookieManager.getInstance().setCookie(server, "logined=true");
		AppUtils.updateBigWidget(c);
		AppUtils.updateSmallWidget(c);
		// The updates fetch from the stub off the main thread, so this polls. The big widget shows
		// store name, hours, card number, coupon text and mileage; the small one shows the coupon
		// count alone.
		until(() -> shown(big, R.id.login_OK) && shown(small, R.id.login_OK)
				&& ("Bundang 10:30~20:00 9410-1234-5678-9012 할인쿠폰 3개 12,500").equals(text(big, R.id.storeNm) + " " + text(big, R.id.startTime)
				+ " " + text(big, R.id.membersCardNo) + " " + text(big, R.id.saleCoupon) + " " + text(big, R.id.mileage))
				&& "9410-1234-5678-9012 3 12,500".equals(text(small, R.id.membersCardNo) + " " + text(small, R.id.saleCoupon) + " " + text(small, R.id.mileage)));
		// a release build writes no member data to the system log
		for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
			assertFalse(log.msg.contains("9410-1234-5678-9012"));
		}

		CookieManager.getInstance().removeAllCookies(null);
		// The static loginState is cleared together with the cookies, so neither one still signals
		// a login.
		MainActivity.loginState = 0;
		AppUtils.updateBigWidget(c);
		AppUtils.updateSmallWidget(c);
		// The small widget's logged-out view is login_NO_NO, not login_NO.
		until(() -> shown(big, R.id.login_NO) && shown(small, R.id.login_NO_NO) && !shown(big, R.id.login_OK));
		widgets.getViewFor(big).findViewById(R.id.widget_loing_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The click's intent starts from the application context, so it is read from the
		// application's shadow rather than from an activity's.
		Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertEquals("login", splash.getStringExtra("move"));
	}
}
