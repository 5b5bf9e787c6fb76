/*
 * Robolectric tests drive MyWebviewActivity through its WebView. They feed URLs to the page client
 * with MainActivityTest.go, then read what the activity loaded, started or sent to StubServer. The
 * first test stores a registration id and clears cookies. It then follows one session through the
 * first load, device registration, app-scheme commands, a load error and the return to the main
 * page. The second test covers external payment and share schemes and the JavaScript confirm
 * dialog. Both rely on StubServer.start returning the base URL and on StubServer.devices recording
 * what each token posted.
 */
package com.ak.android.akplaza.activity;

import static com.ak.android.akplaza.Host.until;
import static com.ak.android.akplaza.activity.MainActivityTest.go;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.ak.android.akplaza.R;
import com.ak.android.akplaza.server.StubServer;
import com.ak.android.akplaza.utils.device.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyWebviewActivityTest {

    @Test
    public void firstLoadRegistersDeviceAndMainReturns() throws Exception {
        String server = StubServer.start();
        DeviceUtils.storeRegistrationId(RuntimeEnvironment.getApplication(), "tok-my");
        CookieManager.getInstance().removeAllCookies(null);
        // The start URL travels as the "url" extra. setup() runs the creation lifecycle, so the
        // page is already requested when the assert below reads it.
        MyWebviewActivity activity = Robolectric.buildActivity(MyWebviewActivity.class,
                new Intent().putExtra("url", server + "/event/view.do?no=1")).setup().get();
        WebView web = activity.findViewById(R.id.MY_WEBVIEW);
        assertEquals(server + "/event/view.do?no=1", shadowOf(web).getLastLoadedUrl());

        go(web, server + "/event/view.do?no=2");
        // Registration is answered by StubServer off the main thread, so this polls.
        // String.valueOf turns a missing cookie into "null" instead of throwing while the loop
        // waits.
        until(() -> String.valueOf(CookieManager.getInstance().getCookie(server)).contains("sdvc=true"));
        // Registration for this token must have reached StubServer with its deny field stored as
        // the string "1".
        assertEquals("1", StubServer.devices.get("tok-my").getString("deny"));
        go(web, "akplaza://storePopup?store=02");
        until(() -> "02".equals(StubServer.devices.get("tok-my").optString("store")));
        // go returns whether the client took over the URL. callToken is answered by loading a
        // javascript: URL that hands the stored registration id back to the page.
        assertTrue(go(web, "akplaza://callToken"));
        assertEquals("javascript:callToken('tok-my')", shadowOf(web).getLastLoadedUrl());
        // The single-colon form with r=1 is accepted as well, and the page receives goBack(-1).
        assertTrue(go(web, "akplaza:callGoBack?r=1"));
        assertEquals("javascript:goBack(-1)", shadowOf(web).getLastLoadedUrl());

        // Error code -2 on the current page raises an alert. Pressing its negative button and then
        // idling the main looper lets the posted reaction run before visibility is read.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", server + "/event/view.do?no=2");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.getVisibility());
        // The main page with isApp=Y is not shown in this WebView. The activity starts
        // MainActivity and finishes itself instead.
        go(web, server + "/main.do?isApp=Y");
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payAppsShareAndConfirmDialog() {
        StubServer.start();
        MyWebviewActivity activity = Robolectric.buildActivity(MyWebviewActivity.class, new Intent().putExtra("url", "http://shop.example/")).setup().get();
        WebView web = activity.findViewById(R.id.MY_WEBVIEW);
        // A payment-scheme URL leaves the WebView. The activity starts an intent whose data is the
        // URL unchanged.
        go(web, "ispmobile://pay?no=1");
        assertEquals("ispmobile://pay?no=1", shadowOf(activity).getNextStartedActivity().getDataString());

        // The empty receiver keeps the result inside the JsResult, where getResult and the shadow
        // can read it back.
        JsResult ok = new JsResult(r -> { });
        // onJsConfirm must return true: the activity shows its own dialog and holds the JsResult
        // until a button is pressed.
        assertTrue(shadowOf(web).getWebChromeClient().onJsConfirm(web, "http://shop.example/", "Go on?", ok));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ok.getResult());
        assertFalse(activity.isFinishing());
        JsResult no = new JsResult(r -> { });
        shadowOf(web).getWebChromeClient().onJsConfirm(web, "http://shop.example/", "Go on?", no);
        // The negative button cancels the result and also finishes the activity, which the
        // positive button did not.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(no).wasCancelled());
        assertTrue(activity.isFinishing());

        // The share scheme becomes an ACTION_SEND intent rather than a view intent.
        go(web, "kakaolink://send?a=1");
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
