package com.ak.android.akplaza.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.ak.android.akplaza.R;
import com.ak.android.akplaza.server.StubServer;
import com.ak.android.akplaza.utils.BigWidgetProvider;
import com.ak.android.akplaza.utils.SmallWidgetProvider;
import com.ak.android.akplaza.utils.device.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private String server;
    private MainActivity activity;
    private WebView web;

    // a navigation as the engine hands it to the WebViewClient
    static boolean go(WebView view, String url) {
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    static WebView content(Activity a) {
        return (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Before
    public void setUp() {
        server = StubServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = activity.findViewById(R.id.MAIN_WEBVIEW);
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private String last() {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void loadsMainPageAndRoutesSchemes() throws Exception {
        assertEquals(server + "/main.do?isApp=Y", last());
        String page = "http://news.example/a?b=1&c=%ED%95%9C";
        assertTrue(go(web, "newtab:" + URLEncoder.encode(page, "UTF-8")));
        Intent tab = started();
        assertEquals(WebviewActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(page, shadowOf(content(Robolectric.buildActivity(WebviewActivity.class, tab).setup().get())).getLastLoadedUrl());

        go(web, "videotab:" + URLEncoder.encode(page, "UTF-8"));
        Intent video = started();
        assertEquals(page, shadowOf(content(Robolectric.buildActivity(VideoActivity.class, video).setup().get())).getLastLoadedUrl());
        String ebook = server + "/branch/ebook.do?act=detail&no=1";
        go(web, ebook);
        video = started();
        assertEquals(ebook, shadowOf(content(Robolectric.buildActivity(VideoActivity.class, video).setup().get())).getLastLoadedUrl());

        go(web, "newtab:" + URLEncoder.encode("http://loyalty.example/p", "UTF-8"));
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://loyalty.example/p", browser.getDataString());
        go(web, "akplaza://setup");
        assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
        go(web, "akplaza://appcode");
        assertEquals(BarcordActivity.class.getName(), started().getComponent().getClassName());
        go(web, "akplaza://alarm");
        assertEquals(NoticeStoreActivity.class.getName(), started().getComponent().getClassName());
        go(web, "tel:0311234567");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0311234567", dial.getDataString());
    }

    @Test
    public void clipAndLoginState() {
        go(web, "akplaza://clip?body=copy%2520me");
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clip.getPrimaryClip().getItemAt(0).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        MainActivity.loginState = 0;
        go(web, "akplaza://logState?r=Y");
        assertEquals(1, MainActivity.loginState);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(BigWidgetProvider.class.getName(), sent.get(0).getComponent().getClassName());
        assertEquals(SmallWidgetProvider.class.getName(), sent.get(1).getComponent().getClassName());
    }

    @Test
    public void pushBridgesAnswerThePage() {
        go(web, "akplaza://pushPopup?deny=0");
        go(web, "akplaza://pushStatus");
        assertEquals("javascript:pushStatus(false,false)", last());
        go(web, "akplaza://activity?activity=true");
        assertEquals("javascript:pushStatus(true,false)", last());
        DeviceUtils.storeRegistrationId(activity, "tok-main");
        go(web, "akplaza://callToken");
        assertEquals("javascript:callToken('tok-main')", last());
    }

    @Test
    public void loadErrorOnServerOffersRetryOrExit() {
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", "http://other.example/x");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", server + "/event.do");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, web.getVisibility());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server + "/event.do", last());
        assertEquals(View.VISIBLE, web.getVisibility());
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", server + "/event.do");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnMainPageAsksBeforeLeaving() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shakeCallsPageEvent() throws InterruptedException {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        for (float x : new float[]{0, 50, 50}) {
            Thread.sleep(150);
            activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, 0, 0}).build());
        }
        assertEquals("javascript:AppShakkingEvent.init()", last());
    }

    @Test
    public void pickedImageReachesFileCallback() {
        Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> got[0] = value;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/7");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, got[0]);
    }
}
