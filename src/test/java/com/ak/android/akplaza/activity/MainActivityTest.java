/*
 * Robolectric tests that drive MainActivity's WebView through its WebViewClient against a
 * StubServer started fresh for each test. Each test feeds a URL through go(), as the engine would,
 * then checks one of three things: the next started activity, the last URL the WebView loaded
 * (including javascript: calls back into the page), or what the push service now holds. Started
 * activities are popped one at a time from the shared queue, so each check consumes exactly one
 * start. MainActivity.loginState is static, so the tests that read it set it first.
 */
package com.ak.android.akplaza.activity;

import static com.ak.android.akplaza.Host.until;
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
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.ak.android.akplaza.R;
import com.ak.android.akplaza.server.StubServer;
import com.ak.android.akplaza.utils.BigWidgetProvider;
import com.ak.android.akplaza.utils.SmallWidgetProvider;
import com.ak.android.akplaza.utils.device.DeviceUtils;
import com.fingerpush.android.FingerPushManager;
import com.fingerpush.android.NetworkUtility;
import com.fingerpush.android.dataset.TagList;

import org.json.JSONObject;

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
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The base address StubServer.start returned; expected page URLs are built from it.
     */
    private String server;
    private MainActivity activity;
    private WebView web;

    // a navigation as the engine hands it to the WebViewClient
    static boolean go(WebView view, String url) {
        // Returns shouldOverrideUrlLoading's answer, where true means the activity handled the URL
        // instead of letting the WebView load it. The request is described as a main-frame GET
        // with a user gesture and no redirect.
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
        // Assumes the shell's WebView is the first child of the content frame; any other layout
        // throws ClassCastException here.
        return (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Before
    public void setUp() {
        // Started before the activity is built, because the first load (checked at the start of
        // loadsMainPageAndRoutesSchemes) goes to this server's address.
        server = StubServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = activity.findViewById(R.id.MAIN_WEBVIEW);
    }

    private Intent started() {
        // Each call removes one start from the queue and returns null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String last() {
        // Covers javascript: URLs too, which is how the activity's answers to the page are
        // checked.
        return shadowOf(web).getLastLoadedUrl();
    }

    // what the push service answers for this device
    private static JSONObject push(Consumer<NetworkUtility.ObjectListener> ask) {
        // A one-element array, because the anonymous listener can only write to an effectively
        // final local. The result stays null if onError runs or the listener fires after the call
        // returns.
        JSONObject[] got = new JSONObject[1];
        ask.accept(new NetworkUtility.ObjectListener() {
            public void onComplete(String code, String message, JSONObject data) { got[0] = data; }
            public void onError(String code, String message) { }
        });
        return got[0];
    }

    @Test
    public void loadsMainPageAndRoutesSchemes() throws Exception {
        // The first load is the server's main page with isApp=Y appended.
        assertEquals(server + "/main.do?isApp=Y", last());
        // The query and percent-encoded UTF-8 test exact decoding. URLEncoder turns "%" into
        // "%25", so "%ED" travels as "%25ED", and the opened tab must load the original string,
        // decoded once.
        String page = "http://news.example/a?b=1&c=%ED%95%9C";
        assertTrue(go(web, "newtab:" + URLEncoder.encode(page, "UTF-8")));
        Intent tab = started();
        assertEquals(WebviewActivity.class.getName(), tab.getComponent().getClassName());
        // Builds the started shell to confirm it loads the decoded page.
        assertEquals(page, shadowOf(content(Robolectric.buildActivity(WebviewActivity.class, tab).setup().get())).getLastLoadedUrl());

        // videotab opens the same page in VideoActivity.
        go(web, "videotab:" + URLEncoder.encode(page, "UTF-8"));
        Intent video = started();
        assertEquals(page, shadowOf(content(Robolectric.buildActivity(VideoActivity.class, video).setup().get())).getLastLoadedUrl());
        // An ebook address on the server is expected to open in VideoActivity rather than in
        // place.
        String ebook = server + "/branch/ebook.do?act=detail&no=1";
        go(web, ebook);
        video = started();
        assertEquals(ebook, shadowOf(content(Robolectric.buildActivity(VideoActivity.class, video).setup().get())).getLastLoadedUrl());

        // A newtab for this host is expected to leave the app as ACTION_VIEW rather than open
        // WebviewActivity.
        go(web, "newtab:" + URLEncoder.encode("http://loyalty.example/p", "UTF-8"));
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://loyalty.example/p", browser.getDataString());
        // The app scheme's setup, appcode and alarm hosts each open their own screen.
        go(web, "akplaza://setup");
        assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
        go(web, "akplaza://appcode");
        assertEquals(BarcordActivity.class.getName(), started().getComponent().getClassName());
        go(web, "akplaza://alarm");
        assertEquals(NoticeStoreActivity.class.getName(), started().getComponent().getClassName());
        // tel: opens the dialer with the number filled in; it does not place a call.
        go(web, "tel:0311234567");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0311234567", dial.getDataString());
    }

    @Test
    public void clipAndLoginState() {
        // The URL layer turns %2520 into %20, and the clipboard gets "copy me", so the activity
        // decodes the body a second time.
        go(web, "akplaza://clip?body=copy%2520me");
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clip.getPrimaryClip().getItemAt(0).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // Reset first so the change to 1 comes from logState.
        MainActivity.loginState = 0;
        // r=Y sets loginState to 1 and refreshes both widget providers by broadcast, big first and
        // small second.
        go(web, "akplaza://logState?r=Y");
        assertEquals(1, MainActivity.loginState);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(BigWidgetProvider.class.getName(), sent.get(0).getComponent().getClassName());
        assertEquals(SmallWidgetProvider.class.getName(), sent.get(1).getComponent().getClassName());
    }

    @Test
    public void pushBridgesAnswerThePage() {
        // With deny=0 the status first reads false,false.
        go(web, "akplaza://pushPopup?deny=0");
        go(web, "akplaza://pushStatus");
        // The first argument follows the activity flag and the second follows ad_activity, as the
        // later true values show.
        assertEquals("javascript:pushStatus(false,false)", last());
        go(web, "akplaza://activity?activity=true");
        assertEquals("javascript:pushStatus(true,false)", last());
        // callToken answers with the stored registration id in single quotes.
        DeviceUtils.storeRegistrationId(activity, "tok-main");
        go(web, "akplaza://callToken");
        assertEquals("javascript:callToken('tok-main')", last());
    }

    @Test
    public void deviceHandOffs() {
        // The body is encoded twice, like the clip body, so "see%2520you" reaches the SMS app as
        // "see you".
        go(web, "akplaza://sms?body=see%2520you");
        Intent sms = started();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("see you", sms.getStringExtra("sms_body"));
        // The url parameter is encoded once and decoded once.
        go(web, "akplaza://openBrowser?url=http%3A%2F%2Fnews.example%2Fa%3Fb%3D1");
        assertEquals("http://news.example/a?b=1", started().getDataString());
        // Nothing in the test resolves this intent URI, so the expected fallback is the store page
        // of its package.
        go(web, "intent://scan/#Intent;scheme=zxing;package=com.example.scan;end");
        assertEquals("market://details?id=com.example.scan", started().getDataString());
        go(web, "market://details?id=com.example.app");
        assertEquals("market://details?id=com.example.app", started().getDataString());
        go(web, "intent://pay?srCode=77#Intent;scheme=kb-acp;package=com.example.kb;end");
        assertEquals("kb-acp://pay?srCode=77&kb-acp://", started().getDataString());
        // Each share scheme goes out as ACTION_SEND with the whole URL as data.
        for (String share : new String[]{"storylink://post?a=1", "kakaolink://send?a=1", "fb://share?a=1", "instagram://share?a=1"}) {
            go(web, share);
            Intent send = started();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(share, send.getDataString());
        }
    }

    @Test
    public void identityStoreAndAlarmBridges() throws Exception {
        // Stores a token and creates its device record, so the push service can answer calls for
        // this device.
        DeviceUtils.storeRegistrationId(activity, "tok-store");
        StubServer.devices.put("tok-store", new JSONObject());
        FingerPushManager fp = FingerPushManager.getInstance(activity);
        MainActivity.loginState = 0;
        // setUserid both logs in (loginState 1) and sets the device identity.
        go(web, "akplaza://setUserid?userid=hong");
        assertEquals(1, MainActivity.loginState);
        assertEquals("hong", push(fp::getDeviceInfo).getString("identity"));

        // The store update completes off the calling thread, so until polls the device record
        // until it changes.
        go(web, "akplaza://storePopup?store=02");
        until(() -> "02".equals(StubServer.devices.get("tok-store").optString("store")));

        // Seeds an old store tag and an unrelated tag.
        push(listener -> fp.setTag("쇼핑알림 - Suwon", listener));
        push(listener -> fp.setTag("event", listener));
        // setAlarmStore replaces only the old store tag: event stays, and the Bundang tag is added
        // after it.
        go(web, "akplaza://setAlarmStore?storeNm=Bundang");
        assertEquals("[{\"tag\":\"event\"},{\"tag\":\"쇼핑알림 - Bundang\"}]", push(fp::getDeviceTag).getJSONArray(TagList.TAGLIST).toString());

        // ad_activity=true sets the second pushStatus argument.
        go(web, "akplaza://ad_activity?ad_activity=true");
        assertEquals("javascript:pushStatus(true,true)", last());
    }

    // the page a shell opens when started with this intent
    private static String opens(Class<? extends Activity> shell, Intent intent) {
        Activity a = Robolectric.buildActivity(shell, intent).setup().get();
        // MainActivity keeps its WebView under MAIN_WEBVIEW, and the other shells keep theirs
        // under MY_WEBVIEW.
        return shadowOf((WebView) a.findViewById(shell == MainActivity.class ? R.id.MAIN_WEBVIEW : R.id.MY_WEBVIEW)).getLastLoadedUrl();
    }

    @Test
    public void deepLinksOpenTheirPage() {
        String event = server + "/event/view.do?no=3";
        // returnUrl carries the target page, encoded once.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("akplaza://open?returnUrl=" + Uri.encode(event)));
        assertEquals(event, opens(MainActivity.class, link));
        assertEquals(event, opens(MyWebviewActivity.class, link));
        // An address off the server is refused. MainActivity falls back to its main page, and
        // MyWebviewActivity's last loaded URL is the empty string.
        link.setData(Uri.parse("akplaza://open?returnUrl=" + Uri.encode("http://other.example/x")));
        assertEquals(server + "/main.do?isApp=Y", opens(MainActivity.class, link));
        assertEquals("", opens(MyWebviewActivity.class, link));
        // A plain url extra pointing off the server is refused the same way.
        assertEquals("", opens(MyWebviewActivity.class, new Intent().putExtra("url", "http://other.example/x")));

        // mtracker keeps MainActivity on its main page, and r names the page to open next.
        link.setData(Uri.parse("mtracker://click?r=" + event));
        assertEquals(server + "/main.do?isApp=Y", opens(MainActivity.class, link));
        // started() reads the application-wide queue, so it returns the start made by the
        // MainActivity built in opens().
        assertEquals(event, opens(MyWebviewActivity.class, started()));
        // An approval_key return makes MyWebviewActivity finish at once.
        link.setData(Uri.parse("akplaza://pay?approval_key=k1"));
        assertTrue(Robolectric.buildActivity(MyWebviewActivity.class, link).setup().get().isFinishing());
    }

    @Test
    public void loadErrorOnServerOffersRetryOrExit() {
        // An error on an address off the server is ignored, so no dialog appears.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", "http://other.example/x");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // An error on the server hides the WebView and offers retry or exit.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", server + "/event.do");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, web.getVisibility());
        // The negative button retries: it reloads the failed URL and shows the WebView again.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server + "/event.do", last());
        assertEquals(View.VISIBLE, web.getVisibility());
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", server + "/event.do");
        // The positive button exits and finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noTokenEmptyCookieOrBareIntentKeepShellWorking() {
        // While a page loads, the window ignores touches through FLAG_NOT_TOUCHABLE; the flag is
        // cleared when the page finishes.
        shadowOf(web).getWebViewClient().onPageStarted(web, server + "/event.do", null);
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        shadowOf(web).getWebViewClient().onPageFinished(web, server + "/event.do");
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // With no stored token and an sdvc cookie without a value, a server address is still
        // handled and loaded.
        CookieManager.getInstance().setCookie(server, "sdvc=");
        assertTrue(go(web, server + "/event.do?no=2"));
        assertEquals(server + "/event.do?no=2", last());
        // An intent URI that nothing resolves is consumed without starting anything.
        assertTrue(go(web, "intent:#Intent;action=com.example.NONE;end"));
        assertNull(started());
    }

    @Test
    public void backOnMainPageAsksBeforeLeaving() {
        // With history, goBack only steps back and asks nothing.
        shadowOf(web).setCanGoBack(true);
        go(web, "akplaza://goBack");
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Without history, goBack asks before leaving. The negative button stays, and the back key
        // asks again.
        shadowOf(web).setCanGoBack(false);
        go(web, "akplaza://goBack");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        // The positive button leaves; the finish lands after the looper runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shakeCallsPageEvent() throws InterruptedException {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Three accelerometer readings spaced 150 ms apart, with x going 0, 50, 50, are expected
        // to count as a shake.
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
        // The chooser is started for a result. The picked URI must reach the page's callback as a
        // one-element array.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/7");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, got[0]);
    }
}
