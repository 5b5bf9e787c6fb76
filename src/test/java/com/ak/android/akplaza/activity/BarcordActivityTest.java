/*
 * Tests how BarcordActivity routes a scan. The activity starts an external scanner for a result,
 * then finishes on RESULT_OK. Addresses on the app's server open in MyWebviewActivity, other web
 * addresses open in WebviewActivity, and a plain barcode opens nothing.
 */
package com.ak.android.akplaza.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ak.android.akplaza.utils.http.URLManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BarcordActivityTest {

    // starts the scanner, hands it the scan and gives back what the activity opened
    private static Intent scan(String result) {
        // setup runs the full lifecycle, and the scanner is started during it.
        BarcordActivity activity = Robolectric.buildActivity(BarcordActivity.class).setup().get();
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        // The for-result start is also in the plain started queue. Popping it here makes the last
        // getNextStartedActivity return only what the result opened.
        assertEquals(scanner.intent, shadowOf(activity).getNextStartedActivity());
        assertEquals("com.google.zxing.client.android.SCAN", scanner.intent.getAction());
        // The test's package manager must resolve the scan action, or no scanner could be started.
        assertNotNull(activity.getPackageManager().resolveActivity(scanner.intent, 0));
        // The scanned text travels in the SCAN_RESULT extra of a RESULT_OK reply.
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", result));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void routesScannedUrls() {
        String page = URLManager.SERVER_URL_DEBUG + "/event/view.do?no=3";
        Intent own = scan(page);
        assertEquals(MyWebviewActivity.class.getName(), own.getComponent().getClassName());
        assertEquals(page, own.getStringExtra("url"));
        Intent other = scan("https://other.example/p");
        assertEquals(WebviewActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("https://other.example/p", other.getStringExtra("url"));
        // A numeric barcode that is not a URL starts no activity.
        assertNull(scan("8801234567890"));
    }
}
