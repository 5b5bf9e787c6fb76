/*
 * Hosts the app's main web page in a WebView and connects it to native features. initWebView picks
 * the first address: the server main page, or a returnUrl from an app-scheme launch restricted to
 * the server host. MainWebViewClient then routes every navigation: app-scheme links run native
 * actions (push toggles, clipboard, SMS, store and tag changes), other schemes go to other
 * activities or apps, and plain http(s) loads in place. Push changes go through the FingerPush
 * manager, whose callbacks answer the page by loading javascript: URLs. The accelerometer listener
 * lives between onResume and onPause, and a file-chooser callback stored by the chrome client is
 * completed in onActivityResult.
 */
package com.ak.android.akplaza.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ak.android.akplaza.R;
import com.ak.android.akplaza.utils.AppState;
import com.ak.android.akplaza.utils.AppUtils;
import com.ak.android.akplaza.utils.BooleanCallback;
import com.ak.android.akplaza.utils.FilePathResolver;
import com.ak.android.akplaza.utils.PhdLogger;
import com.ak.android.akplaza.utils.PrefsHelper;
import com.ak.android.akplaza.utils.http.DataControlHttpExecutor;
import com.ak.android.akplaza.utils.http.DataControlManager;
import com.ak.android.akplaza.utils.http.RequestCompletionListener;
import com.ak.android.akplaza.utils.http.RequestFailureListener;
import com.ak.android.akplaza.utils.http.URLManager;
import com.ak.android.akplaza.utils.device.DeviceUtils;
import com.fingerpush.android.FingerPushManager;
import com.fingerpush.android.NetworkUtility;
import com.fingerpush.android.dataset.DeviceInfo;
import com.fingerpush.android.dataset.TagList;
import com.igaworks.IgawCommon;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the single main WebView and the shake detector.
 */
public class MainActivity extends FragmentActivity implements SensorEventListener {
    /**
     * Set on every page start and cleared once the alarm popup script has been injected in
     * onPageFinished; being static, it is shared by every instance of this activity.
     */
    private static boolean alarmPending;
    /**
     * Written only by page-driven app-scheme links and onDestroy: 1 after a Y state or a non-empty
     * user id, 0 after N, an empty user id or cookie removal, and 2 for any other logState value.
     */
    public static int loginState;
    private WebView webView;
    private ProgressBar progressBar;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ImageView logoView;
    /**
     * Last login-page address seen in onPageStarted; if the same address starts again while
     * loginState is not 0, that load is stopped and the view steps back.
     */
    private String currentUrl;
    /**
     * Same repeat guard as currentUrl, but for the fixed main-page address checked in
     * onPageStarted.
     */
    private String currentUrlAlt;
    /**
     * Pending file-chooser callbacks: the single-Uri form on older platforms, the array form from
     * onShowFileChooser; each is answered and cleared in onActivityResult.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageArray;
    /**
     * file: URI string of the temp image the camera is asked to write; resolveChooserResult uses
     * it when the chooser returns no data.
     */
    private String cameraImagePath;
    /**
     * Time of the last accepted accelerometer sample; readings less than 100 ms after it are
     * dropped.
     */
    private long lastShakeTime;
    private float shakeSpeed;
    /**
     * Largest speed computed so far by this instance.
     */
    private float maxShakeSpeed;
    /**
     * Axis readings from the previous accepted sample, subtracted from the current sum to get the
     * change; they start at 0.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    private float currentX;
    private float currentY;
    private float currentZ;
    /**
     * The activity itself, captured in the field initializer so inner listeners can pass it as a
     * Context.
     */
    private Context context = this;
    /**
     * Two-phase shake state: a fast sample sets shakeStarted, a later slow one sets shakeDetected,
     * and both reset once the page script fires.
     */
    private boolean shakeStarted;
    private boolean shakeDetected;


    public MainActivity() {
        new BooleanCallback() {
            @Override
            public void onResult(boolean result) {
                if (!result) {
                    Toast.makeText(MainActivity.this, R.string.fail_regist_alarm, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Both phases start unset, so the first fast sample begins a new detection.
        shakeStarted = false;
        shakeDetected = false;
    }

    /**
     * Completes a page's file upload: request code 1 with RESULT_OK passes the resolved Uri to the
     * callback for the running platform level, and any other code or result answers both pending
     * callbacks with null so the page's file input is released. Callbacks are nulled after use so
     * the next chooser starts fresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in launchImageChooser.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (uploadMessageArray == null) {
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                // The array callback gets a one-element array holding whatever
                // resolveChooserResult returns, which can be null when there is neither data nor a
                // camera path.
                uploadMessageArray.onReceiveValue(new Uri[]{resolveChooserResult(data)});
                uploadMessageArray = null;
            } else {
                if (uploadMessage == null) {
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }

                Uri result = resolveChooserResult(data);
                Log.d(MainActivity.class.getName(), "openFileChooser : " + result);
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else {
            // Canceled or unrelated results still answer the page; null tells the WebView the
            // chooser ended without a file.
            if (uploadMessageArray != null) uploadMessageArray.onReceiveValue(null);
            if (uploadMessage != null) uploadMessage.onReceiveValue(null);
            uploadMessageArray = null;
            uploadMessage = null;
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Order matters: cookie syncing and analytics start, the device registers with the push
     * service, the instance is published to AppState and widgets refresh, then views and the
     * accelerometer are looked up before initWebView, whose clients use the progress bar and logo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        PhdLogger.logDebug("MainActivity 생성");

        currentUrl = null;
        currentUrlAlt = null;

        // CookieSyncManager must exist before getInstance is called here and in onPause, onResume
        // and onPageFinished.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        IgawCommon.startApplication(this);

        // Registers this device with the push service; both outcomes are only logged.
        FingerPushManager.getInstance(context).setDevice(new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject obj) {
                PhdLogger.logDebug("FingerPush main 1 code: " + code + "/" + message);
            }

            @Override
            public void onError(String code, String message) {
                PhdLogger.logDebug("FingerPush main 2 code: " + code + "/" + message);
            }
        });

        // Publishes the running activity through AppState so other code can reach it.
        AppState.mainActivity = this;
        startService(new Intent(this, com.ak.android.akplaza.utils.KillerService.class));
        AppUtils.updateBigWidget(this);
        AppUtils.updateSmallWidget(this);

        progressBar = (ProgressBar) findViewById(R.id.barProgressBar);
        logoView = (ImageView) findViewById(R.id.img_webview_logo);
        // The sensor is only looked up here; listening starts in onResume.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        initWebView();
    }

    /**
     * When AppUtils reports no kept login, every WebView cookie is removed and loginState drops to
     * 0 before the widgets refresh, so the refresh sees the logged-out state.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!AppUtils.isLoggedIn()) {
            // 자동로그인 체크 해제시 쿠키 제거
            PhdLogger.logDebug("자동로그인 아님!! 쿠키 삭제!!");

            CookieManager.getInstance().removeAllCookie();
            loginState = 0;
        }
        AppUtils.updateBigWidget(this);
        AppUtils.updateSmallWidget(this);
    }

    /**
     * Back on the server's main page asks before finishing; on any other page it steps back in
     * WebView history. The key is always consumed, so the default back handling never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Both tests are needed: a /main.do path on another host still steps back instead of
            // offering to exit.
            if (webView.getUrl().contains("/main.do") && webView.getUrl().startsWith(URLManager.getServerUrl())) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming finishes only this activity; cancelling just closes the
                        // dialog and keeps the page.
                        finish();
                    }
                });
                builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setTitle("MY STORE");
                builder.setMessage("종료하시겠습니까?");
                builder.show();
            } else {
                PhdLogger.logDebug("<< 뒤로가기 클릭 >>");
                // goBack with no history does nothing, so back on a first non-main page leaves the
                // user where they are.
                webView.goBack();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Flushes and stops cookie syncing, ends the analytics session and unregisters the sensor so
     * no shake events arrive while paused; onResume reverses each step.
     */
    @Override
    protected void onPause() {
        super.onPause();
        IgawCommon.endSession();
        CookieSyncManager.getInstance().stopSync();
        CookieSyncManager.getInstance().sync();
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
        IgawCommon.startSession(this);
        // SENSOR_DELAY_UI events are still thinned by the 100 ms check in onSensorChanged.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Detects a shake as a fast sample followed by a slow one, then tells the page by running
     * AppShakkingEvent.init(). Speed is the absolute change in the sum of the three axes, divided
     * by the elapsed milliseconds and multiplied by 10000.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long currentTime = System.currentTimeMillis();
            // Samples under 100 ms after the last accepted one are ignored and do not move
            // lastShakeTime, so the gap keeps growing until one passes.
            long gabOfTime = (currentTime - lastShakeTime);
            if (gabOfTime > 100) {
                lastShakeTime = currentTime;
                currentX = event.values[0];
                currentY = event.values[1];
                currentZ = event.values[2];
                // Worked example: axes summing 12.0 after a previous 9.0 over 150 ms give 3.0 /
                // 150 * 10000 = 200. Because the axes are summed before differencing, opposite
                // changes on two axes cancel out.
                shakeSpeed = Math.abs(currentX + currentY + currentZ - lastX - lastY - lastZ) / gabOfTime * 10000;
                if (shakeSpeed > maxShakeSpeed) {
                    maxShakeSpeed = shakeSpeed;
                }
                // A speed above 1800 starts a shake; a later sample under 300, such as the 200 in
                // the example, completes it.
                if (shakeSpeed > 1800) {
                    shakeStarted = true;
                }
                if (shakeSpeed < 300 && shakeStarted) {
                    shakeDetected = true;
                }
                // Both flags reset after firing, so one shake runs the page script once.
                if (shakeStarted && shakeDetected) {
                    PhdLogger.logDebug("가속도!! speed = " + shakeSpeed);
                    webView.loadUrl("javascript:AppShakkingEvent.init()");
                    shakeStarted = false;
                    shakeDetected = false;
                }
                // The baseline moves only on accepted samples, so each change spans the whole gap
                // since the previous accepted one.
                lastX = event.values[0];
                lastY = event.values[1];
                lastZ = event.values[2];
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Creates an empty, uniquely named file in the shared Pictures directory for the camera to
     * write into; createTempFile inserts a random part between the timestamp prefix and the .png
     * suffix, so two calls in the same second still get different files. An IOException makes
     * launchImageChooser drop the camera option.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".png", storageDir);
        return imageFile;
    }

    /**
     * Picks the first page, configures and loads the WebView, then may open a second activity for
     * an incoming link. An app-scheme launch can redirect the main view through its returnUrl, but
     * only onto the server host; any other incoming URI opens in MyWebviewActivity on top while
     * the main page still loads underneath.
     */
    private void initWebView() {
        // Default start page: the server main page with the isApp flag.
        String url = URLManager.getServerUrl() + "/main.do?isApp=Y";
        String url2 = "";
        final Intent intent = getIntent();
        final Uri intentUri = intent.getData();
        if (intentUri != null) {
            PhdLogger.logDebug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>    >>  >>");
            if (!"akplaza".equals(intentUri.getScheme())) {
                url2 = intentUri.toString();
                // A tracking-scheme URI carries the real address inside it; everything from the
                // first http onward is kept.
                if (url2.startsWith("mtracker")) {
                    url2 = url2.substring(url2.indexOf("http"));
                }
            } else {
                String returnUrl = intentUri.getQueryParameter("returnUrl");
                if (isServerUrl(returnUrl)) {
                    url = returnUrl;
                }
            }
        }

        webView = (WebView) findViewById(R.id.MAIN_WEBVIEW);
        // Fixed text zoom and no cache make every load fetch fresh content at the page's own font
        // size.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        try {
            // The app marker, version name and device id are appended to the default user agent,
            // so every request from this view carries them; if the package lookup fails the agent
            // stays unchanged.
            String android_id = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            final String nowVersion = pinfo.versionName;

            String userAgent = webView.getSettings().getUserAgentString();
            webView.getSettings().setUserAgentString(userAgent + ";NEW-AKPLAZA" + ";appv=" + nowVersion + ";appid=" + android_id);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript and DOM storage are required for the javascript: calls this class injects and
        // the page scripts they call.
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging follows AppState.releaseMode and is on only when it is false.
            WebView.setWebContentsDebuggingEnabled(!AppState.releaseMode);
        }

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false); // 줌버튼 제거
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.loadUrl(url);
        webView.setWebChromeClient(new MainWebChromeClient());
        webView.setWebViewClient(new MainWebViewClient());

        // Multiple-window support makes target=_blank links and window.open reach onCreateWindow
        // in MainWebChromeClient instead of loading in place.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.requestFocusFromTouch();
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        // url2 stays empty unless a non-app-scheme URI arrived, so the extra activity opens only
        // for those.
        if (!url2.equals("")) {
            PhdLogger.logDebug("devuser 11111");
            startActivity(new Intent(this, MyWebviewActivity.class).putExtra("url", url2));
        }
    }

    private boolean isServerUrl(String target) {
        if (target == null) return false;
        Uri base = Uri.parse(URLManager.getServerUrl());
        Uri uri = Uri.parse(target);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) return false;
        return base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost());
    }

    /**
     * Queues a device-token update on the shared DataControlManager and runs the queue
     * asynchronously right away; success only logs the response and failures are ignored. Called
     * for every logState value except N.
     */
    private void requestDeviceTokenUpdate() {
        String deviceToken = DeviceUtils.getDeviceToken(this);

        DataControlManager.getInstance().addSchedule(
                new DataControlHttpExecutor().requestSettingUpdateDeviceToken(this,
                        deviceToken,
                        new RequestCompletionListener() {
                            @Override
                            public void onDataControlCompleted(Object responseData) {
                                PhdLogger.logDebug("UpdateDeviceToken() >> " + responseData.toString());
                            }
                        },
                        new RequestFailureListener() {
                            @Override
                            public void onDataControlFailed(Object request, Object errorData) {
                            }
                        }));

        DataControlManager.getInstance().runScheduledCommandOnAsync();
    }

    /**
     * Removes one tag from this device on the push service; the outcome is only logged.
     * syncStoreAlarmTags calls it for each outdated store tag.
     */
    private void removePushTag(String tag) {
        FingerPushManager.getInstance(context).removeTag(tag, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject obj) {
                Log.e("==", code + " " + message);
            }

            @Override
            public void onError(String code, String message) {
                Log.e("==", code + " " + message);
            }
        });
    }

    /**
     * Public entry point that reloads the current page in the main WebView.
     */
    public void reloadWebView() {
        PhdLogger.logDebug("reLoadWebView() >> 들어옴!!");
        webView.reload();
    }

    /**
     * Turns general push on or off with the push service. On success it saves the PUSH_ALARM flag,
     * which stops onPageStarted from blocking touches and onPageFinished from injecting the alarm
     * popup, then shows a centred toast with today's date. Errors are only logged and leave the
     * flag unset.
     */
    private void setPushAlarm(final boolean isAlive) {
        FingerPushManager.getInstance(context).setPushAlive(isAlive, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject obj) {
                Log.e("==", "code : " + code + "|msg : " + message);
                PrefsHelper.saveFlag(MainActivity.this, "PUSH_ALARM", true);
                Calendar c = Calendar.getInstance();
                // Calendar months count from 0, hence the +1: March gives 2 + 1 = 3.
                String currentDate = c.get(Calendar.YEAR) + "년 " + (c.get(Calendar.MONTH) + 1) + "월 " + c.get(Calendar.DATE) + "일";
                if (isAlive) {
                    String msg = "[MY STORE] 앱 알림 수신 동의가\n" + currentDate + "\n정상적으로 처리 되었습니다.";
                    Spannable span = new SpannableString(msg);
                    // The alignment span centres every line of the multi-line toast text.
                    span.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, msg.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    Toast.makeText(MainActivity.this, span, Toast.LENGTH_LONG).show();
                } else {
                    String msg = "[MY STORE] 앱 알림 수신 거부가\n" + currentDate + "\n정상적으로 처리 되었습니다.";
                    Spannable span = new SpannableString(msg);
                    span.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, msg.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    Toast.makeText(MainActivity.this, span, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String code, String message) {
                Log.e("==", "code : " + code + "|msg : " + message);
            }
        });
    }

    /**
     * Hands the address to whichever app handles ACTION_VIEW; if none does, startActivity throws
     * ActivityNotFoundException to the caller.
     */
    private void openExternalUrl(String url) {
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(it);
    }

    /**
     * Decides for each navigation in the main view whether to load it, hand it off or run a native
     * action, and drives the progress bar, touch blocking and alarm popup around page loads.
     */
    private class MainWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            PhdLogger.logInfo("MainActivity>>   " + url);
            if (url == null) return false;

            // about:blank anywhere in the string is left to the WebView, including the blank page
            // onReceivedError loads.
            if (url.indexOf("about:blank") > -1) {
                return false;
            }

            // tel: links open the dialer with the number filled in, without placing the call.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // newtab: wraps a percent-encoded address; after decoding, partner-domain targets go
            // to an outside app and all others to WebviewActivity. If decoding fails nurl stays
            // empty and WebviewActivity receives an empty url.
            if (url.startsWith("newtab")) {
                String nurl = "";
                try {
                    nurl = URLDecoder.decode(url.replace("newtab:", ""), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    PhdLogger.logError("MainActivity >> " + e.getMessage());
                }
                if (nurl.contains("loyalty.example") || nurl.contains("eshop.example")) {
                    openExternalUrl(nurl);
                } else {
                    Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
                    intent.putExtra("url", nurl);
                    startActivity(intent);
                }
                return true;
            }

            // The whole videotab: URL, prefix included, is passed to VideoActivity.
            if (url.startsWith("videotab:")) {
                Intent intent = new Intent(MainActivity.this, VideoActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }

            // Reads the sdvc cookie for the server: the cookie header is split on semicolons, each
            // name is taken before the first equals sign, and the value after it, so a value that
            // itself contains = is kept whole.
            String sdvc = "";
            final String cookies = CookieManager.getInstance().getCookie(URLManager.getServerUrl());
            if (cookies != null) {
                final String[] arrCookie = cookies.split(";");
                for (String ar : arrCookie) {
                    final String tmp = ar.split("=")[0].trim();
                    if (tmp.equals("sdvc")) {
                        sdvc = AppUtils.nullToEmpty(ar.split("=", 2)[1].trim());
                    }
                }
            }

            PhdLogger.logDebug("DEVUSER sdvc === " + sdvc);
            boolean check = "true".equals(sdvc);


            if (!url.startsWith("http://sso") && (url.contains("loyalty.example") || url.contains("eshop.example"))) {
                openExternalUrl(url);
                return true;
            } else if (url.contains("/branch/ebook.do?act=magazineView") || url.contains("/branch/ebook.do?act=detail")) {
                startActivity(new Intent(MainActivity.this, VideoActivity.class).putExtra("url", url));
                return true;
            } else if (url.startsWith("akplaza://")) {
                String decodedUrl = "";
                try {
                    decodedUrl = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    PhdLogger.logError(e.getMessage());
                }

                if (decodedUrl.startsWith("akplaza://setup")) {
                    Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                    startActivity(intent);

                } else if (decodedUrl.startsWith("akplaza://appcode")) {
                    Intent intent = new Intent(MainActivity.this, BarcordActivity.class);
                    startActivity(intent);

                } else if (decodedUrl.startsWith("akplaza://alarm")) {
                    Intent intent = new Intent(MainActivity.this, NoticeStoreActivity.class);
                    intent.putExtra("alarm", "MainActivity");
                    startActivity(intent);

                } else if (decodedUrl.contains("akplaza://clip")) {
                    try {
                        String body = URLDecoder.decode(decodedUrl.replace("akplaza://clip?body=", ""), "UTF-8");
                        PhdLogger.logDebug("MainActivity() clip ==> " + body);
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("label", body);
                        clipboardManager.setPrimaryClip(clipData);
                        Toast.makeText(context, "클립보드에 복사되었습니다.", Toast.LENGTH_SHORT).show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else if (decodedUrl.startsWith("akplaza://sms")) {
                    // Opens the messaging app with the decoded body prefilled and an empty
                    // recipient.
                    try {
                        String body = URLDecoder.decode(decodedUrl.replace("akplaza://sms?body=", ""), "UTF-8");
                        PhdLogger.logDebug("sms body => " + body);
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.putExtra("sms_body", body);
                        it.putExtra("address", "");
                        it.setType("vnd.android-dir/mms-sms");
                        context.startActivity(it);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else if (decodedUrl.startsWith("akplaza://logState")) {
                    if (decodedUrl.replace("akplaza://logState?r=", "").equals("Y")) {
                        loginState = 1;
                        requestDeviceTokenUpdate();
                    } else if (decodedUrl.replace("akplaza://logState?r=", "").equals("N")) {
                        loginState = 0;
                    } else {
                        loginState = 2;
                        requestDeviceTokenUpdate();
                    }
                    AppUtils.updateBigWidget(MainActivity.this);
                    AppUtils.updateSmallWidget(MainActivity.this);

                } else if (decodedUrl.startsWith("akplaza://setUserid")) {
                    String userId = decodedUrl.replace("akplaza://setUserid?userid=", "");
                    PhdLogger.logDebug("setFingerPushIdentity() >> " + userId);

                    if (!userId.isEmpty()) {
                        loginState = 1;
                        setFingerPushIdentity(userId);
                    } else {
                        loginState = 0;
                    }
                    AppUtils.updateBigWidget(MainActivity.this);
                    AppUtils.updateSmallWidget(MainActivity.this);
                } else if (decodedUrl.startsWith("akplaza://goBack")) {
                    // Page-driven back: steps back when history allows, otherwise asks before
                    // finishing, like the back key on the main page.
                    if (webView.canGoBack()) webView.goBack();
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setTitle("MY STORE");
                        builder.setMessage("종료하시겠습니까?");
                        builder.show();
                    }

                } else if (decodedUrl.startsWith("akplaza://openBrowser")) {
                    // Everything after the prefix in the decoded string is opened outside the app.
                    String mUrl = decodedUrl.replace("akplaza://openBrowser?url=", "");
                    openExternalUrl(mUrl);

                } else if (decodedUrl.startsWith("akplaza://pushPopup")) {
                    String push = decodedUrl.replace("akplaza://pushPopup?deny=", "");
                    boolean isActiv = push.equals("1");
                    boolean isADActiv = push.equals("1");
                    setPushAlarm(isActiv);
                    setAdvertisePushEnabled(isADActiv);

                } else if (url.contains("akplaza://storePopup")) {
                    String storeCode = decodedUrl.replace("akplaza://storePopup?store=", "");
                    // The store code is sent to the server together with the device token.
                    requestStoreChange(storeCode);

                } else if (url.contains("akplaza://setAlarmStore")) {
                    String storeName = decodedUrl.replace("akplaza://setAlarmStore?storeNm=", "");
                    // The store name becomes a tag with the shopping-alarm prefix;
                    // syncStoreAlarmTags then removes other tags carrying that word.
                    syncStoreAlarmTags("쇼핑알림 - " + storeName);

                } else if (url.contains("akplaza://activity")) {
                    String push = decodedUrl.replace("akplaza://activity?activity=", "");
                    // Only the exact text true enables general push; the page is then sent the
                    // push status through sendPushStatus.
                    boolean isActiv = push.equals("true");
                    setPushAlarm(isActiv);
                    sendPushStatus(view);

                } else if (url.contains("akplaza://ad_activity")) {
                    String push = decodedUrl.replace("akplaza://ad_activity?ad_activity=", "");
                    boolean isADActiv = push.equals("true");
                    setAdvertisePushEnabled(isADActiv);
                    sendPushStatus(view);

                } else if (url.contains("akplaza://pushStatus")) {
                    sendPushStatus(view);

                } else if (url.startsWith("akplaza://callToken")) {
                    // The device token is passed to the page's callToken function inside single
                    // quotes.
                    view.loadUrl("javascript:callToken('" + DeviceUtils.getDeviceToken(MainActivity.this) + "')");
                }
                return true;

            } else if (url.startsWith("akplaza:defaultGoBack")) {
                String on = url.replace("akplaza:defaultGoBack?r=", "");
                PhdLogger.logDebug("------ akplaza:defaultGoBack ------");
                PhdLogger.logDebug("       defaultGoBack >> " + on);
                if (on.equals("1")) {
                    view.loadUrl("javascript:defaultGoBack()");
                } else if (view.canGoBack()) {
                    view.goBack();
                } else {
                    view.loadUrl(URLManager.getServerUrl() + "/main.do?isApp=Y");
                }
                return true;

            } else if (url.startsWith("intent")
                    || url.contains("cpy")
                    || url.contains("hanaansim")
                    || url.contains("market://")
                    || url.contains("com.ahnlab.v3mobileplus")
                    ) {
                // Any URL with one of these markers anywhere in it goes to AppUtils; those also
                // containing the card marker use openKbCard instead of openIntentUrl.
                if (url.contains("kb-acp")) {
                    AppUtils.openKbCard(MainActivity.this, url);
                } else {
                    AppUtils.openIntentUrl(MainActivity.this, url);
                }
                return true;

            } else if (url.startsWith("storylink:")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_SEND, uri);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.kakao.story"));
                    context.startActivity(intent);
                }
                return true;

            } else if (url.startsWith("kakaolink:")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_SEND, uri);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.kakao.talk"));
                    context.startActivity(intent);
                }
                return true;

            } else if (url.startsWith("fb://")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_SEND, uri);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.facebook.katana"));
                    context.startActivity(intent);
                }
                return true;

            } else if (url.startsWith("instagram://")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_SEND, uri);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.instagram.android"));
                    context.startActivity(intent);
                }
                return true;

            } else if (url.contains("kakao.com")) {
                startActivity(new Intent(MainActivity.this, MyWebviewActivity.class).putExtra("url", url));
                return true;

            } else if (url.contains("act=logout")) {
                view.loadUrl(url);
                return true;

            } else if (!url.startsWith("http")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "해당 어플을 설치해 주세요.", Toast.LENGTH_LONG).show();
                }
                return true;

            } else {
                view.loadUrl(url);
                return true;
            }
        }

        /**
         * API 24 and later call this overload with a request object; it turns the request Uri into
         * a string and applies the same ordered checks as the string overload, so a change to one
         * must be mirrored in the other.
         */
        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            PhdLogger.logInfo("MainActivity>> VERSION_CODES.N  " + url);
            if (url == null) return false;

            if (url.indexOf("about:blank") > -1) {
                return false;
            }

            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            if (url.startsWith("newtab")) {
                String nurl = "";
                try {
                    nurl = URLDecoder.decode(url.replace("newtab:", ""), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    PhdLogger.logError("MainActivity >> " + e.getMessage());
                }
                if (nurl.contains("loyalty.example") || nurl.contains("eshop.example")) {
                    openExternalUrl(nurl);
                } else {
                    Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
                    intent.putExtra("url", nurl);
                    startActivity(intent);
                }
                return true;
            }

            if (url.startsWith("videotab:")) {
                Intent intent = new Intent(MainActivity.this, VideoActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }

            String sdvc = "";
            final String cookies = CookieManager.getInstance().getCookie(URLManager.getServerUrl());
            if (cookies != null) {
                final String[] arrCookie = cookies.split(";");
                for (String ar : arrCookie) {
                    final String tmp = ar.split("=")[0].trim();
                    if (tmp.equals("sdvc")) {
                        sdvc = AppUtils.nullToEmpty(ar.split("=", 2)[1].trim());
                    }
                }
            }

            PhdLogger.logDebug("DEVUSER sdvc === " + sdvc);
            boolean check = "true".equals(sdvc);


            if (!url.startsWith("http://sso") && (url.contains("loyalty.example") || url.contains("eshop.example"))) {
                openExternalUrl(url);
                return true;
            } else if (url.contains("/branch/ebook.do?act=magazineView") || url.contains("/branch/ebook.do?act=detail")) {
                startActivity(new Intent(MainActivity.this, VideoActivity.class).putExtra("url", url));
                return true;
            } else if (url.startsWith("akplaza://")) {
                String decodedUrl = "";
                try {
                    decodedUrl = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    PhdLogger.logError(e.getMessage());
                }

                if (decodedUrl.startsWith("akplaza://setup")) {
                    Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                    startActivity(intent);

                } else if (decodedUrl.startsWith("akplaza://appcode")) {
                    Intent intent = new Intent(MainActivity.this, BarcordActivity.class);
                    startActivity(intent);

                } else if (decodedUrl.startsWith("akplaza://alarm")) {
                    Intent intent = new Intent(MainActivity.this, NoticeStoreActivity.class);
                    intent.putExtra("alarm", "MainActivity");
                    startActivity(intent);

                } else if (decodedUrl.contains("akplaza://clip")) {
                    try {
                        String body = URLDecoder.decode(decodedUrl.replace("akplaza://clip?body=", ""), "UTF-8");
                        PhdLogger.logDebug("MainActivity() clip ==> " + body);
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("label", body);
                        clipboardManager.setPrimaryClip(clipData);
                        Toast.makeText(context, "클립보드에 복사되었습니다.", Toast.LENGTH_SHORT).show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else if (decodedUrl.startsWith("akplaza://sms")) {
                    try {
                        String body = URLDecoder.decode(decodedUrl.replace("akplaza://sms?body=", ""), "UTF-8");
                        PhdLogger.logDebug("sms body => " + body);
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.putExtra("sms_body", body);
                        it.putExtra("address", "");
                        it.setType("vnd.android-dir/mms-sms");
                        context.startActivity(it);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else if (decodedUrl.startsWith("akplaza://logState")) {
                    if (decodedUrl.replace("akplaza://logState?r=", "").equals("Y")) {
                        loginState = 1;
                        requestDeviceTokenUpdate();
                    } else if (decodedUrl.replace("akplaza://logState?r=", "").equals("N")) {
                        loginState = 0;
                    } else {
                        loginState = 2;
                        requestDeviceTokenUpdate();
                    }
                    AppUtils.updateBigWidget(MainActivity.this);
                    AppUtils.updateSmallWidget(MainActivity.this);

                } else if (decodedUrl.startsWith("akplaza://setUserid")) {
                    String userId = decodedUrl.replace("akplaza://setUserid?userid=", "");
                    PhdLogger.logDebug("setFingerPushIdentity() >> " + userId);

                    if (!userId.isEmpty()) {
                        loginState = 1;
                        setFingerPushIdentity(userId);
                    } else {
                        loginState = 0;
                    }
                    AppUtils.updateBigWidget(MainActivity.this);
                    AppUtils.updateSmallWidget(MainActivity.this);
                } else if (decodedUrl.startsWith("akplaza://goBack")) {
                    if (webView.canGoBack()) webView.goBack();
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setTitle("MY STORE");
                        builder.setMessage("종료하시겠습니까?");
                        builder.show();
                    }

                } else if (decodedUrl.startsWith("akplaza://openBrowser")) {
                    String mUrl = decodedUrl.replace("akplaza://openBrowser?url=", "");
                    openExternalUrl(mUrl);

                } else if (decodedUrl.startsWith("akplaza://pushPopup")) {
                    String push = decodedUrl.replace("akplaza://pushPopup?deny=", "");
                    boolean isActiv = push.equals("1");
                    boolean isADActiv = push.equals("1");
                    setPushAlarm(isActiv);
                    setAdvertisePushEnabled(isADActiv);

                } else if (url.contains("akplaza://storePopup")) {
                    String storeCode = decodedUrl.replace("akplaza://storePopup?store=", "");
                    requestStoreChange(storeCode);

                } else if (url.contains("akplaza://setAlarmStore")) {
                    String storeName = decodedUrl.replace("akplaza://setAlarmStore?storeNm=", "");
                    syncStoreAlarmTags("쇼핑알림 - " + storeName);

                } else if (url.contains("akplaza://activity")) {
                    String push = decodedUrl.replace("akplaza://activity?activity=", "");
                    boolean isActiv = push.equals("true");
                    setPushAlarm(isActiv);
                    sendPushStatus(view);

                } else if (url.contains("akplaza://ad_activity")) {
                    String push = decodedUrl.replace("akplaza://ad_activity?ad_activity=", "");
                    boolean isADActiv = push.equals("true");
                    setAdvertisePushEnabled(isADActiv);
                    sendPushStatus(view);

                } else if (url.contains("akplaza://pushStatus")) {
                    sendPushStatus(view);

                } else if (url.startsWith("akplaza://callToken")) {
                    view.loadUrl("javascript:callToken('" + DeviceUtils.getDeviceToken(MainActivity.this) + "')");
                }
                return true;

            } else if (url.startsWith("akplaza:defaultGoBack")) {
                String on = url.replace("akplaza:defaultGoBack?r=", "");
                PhdLogger.logDebug("------ akplaza:defaultGoBack ------");
                PhdLogger.logDebug("       defaultGoBack >> " + on);
                if (on.equals("1")) {
                    view.loadUrl("javascript:defaultGoBack()");
                } else if (view.canGoBack()) {
                    view.goBack();
                } else {
                    view.loadUrl(URLManager.getServerUrl() + "/main.do?isApp=Y");
                }
                return true;

            } else if (url.startsWith("intent")
                    || url.contains("cpy")
                    || url.contains("hanaansim")
                    || url.contains("market://")
                    || url.contains("com.ahnlab.v3mobileplus")
                    ) {
                if (url.contains("kb-acp")) {
                    AppUtils.openKbCard(MainActivity.this, url);
                } else {
                    AppUtils.openIntentUrl(MainActivity.this, url);
                }
                return true;

            } else if (url.startsWith("storylink:")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_SEND, uri);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.kakao.story"));
                    context.startActivity(intent);
                }
                return true;

            } else if (url.startsWith("kakaolink:")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_SEND, uri);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.kakao.talk"));
                    context.startActivity(intent);
                }
                return true;

            } else if (url.startsWith("fb://")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_SEND, uri);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.facebook.katana"));
                    context.startActivity(intent);
                }
                return true;

            } else if (url.startsWith("instagram://")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_SEND, uri);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.instagram.android"));
                    context.startActivity(intent);
                }
                return true;

            } else if (url.contains("kakao.com")) {
                startActivity(new Intent(MainActivity.this, MyWebviewActivity.class).putExtra("url", url));
                return true;

            } else if (url.contains("act=logout")) {
                view.loadUrl(url);
                return true;

            } else if (!url.startsWith("http")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "해당 어플을 설치해 주세요.", Toast.LENGTH_LONG).show();
                }
                return true;

            } else {
                view.loadUrl(url);
                return true;
            }
        }

        /**
         * Shows the progress bar and re-arms the alarm popup. Until PUSH_ALARM is saved, the whole
         * window ignores touches while a page loads, and onPageFinished lifts that block. It also
         * breaks repeated starts of two addresses by remembering the last one and stepping back
         * when it starts again.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);

            alarmPending = true;
            PhdLogger.logDebug("-------------- onPageStarted in --------------");
            PhdLogger.logDebug(" << onPageStarted url >> " + url);
            if (!PrefsHelper.loadFlag(MainActivity.this, "PUSH_ALARM")) {
                MainActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            if (url.contains("/auth.do?act=login&returnUrl")) {
                // Example: a first start of login page A records A; a second start of A with
                // loginState not 0 stops, steps back and clears currentUrl; a third start of A
                // records it again.
                if (currentUrl != null && url != null && url.equals(currentUrl) && loginState != 0) {
                    PhdLogger.logDebug("<<<< mCurrentUrl 여기 들어옴 1111 >>>>");
                    currentUrl = null;
                    view.stopLoading();
                    view.goBack();
                } else {
                    PhdLogger.logDebug("#### mCurrentUrl 여기 들어옴 1111 ####");
                    currentUrl = url;
                    PhdLogger.logDebug("mCurrentUrl = " + currentUrl);
                }
            }
            // The same repeat check for the fixed main-page address, but without the login-state
            // condition.
            if (url.startsWith("http://www.store.example/main.do")) {
                if (currentUrlAlt != null && url != null && url.equals(currentUrlAlt)) {
                    PhdLogger.logDebug("<<<< mCurrentUrl2 여기 들어옴 2222 >>>>");
                    currentUrlAlt = null;
                    view.stopLoading();
                    view.goBack();
                } else {
                    PhdLogger.logDebug("#### mCurrentUrl2 여기 들어옴 2222 ####");
                    currentUrlAlt = url;
                    PhdLogger.logDebug("mCurrentUrl = " + currentUrlAlt);
                }
            }
        }

        /**
         * Flushes cookies, hides the progress bar and the logo, and always restores touch. If a
         * page start re-armed alarmPending, PUSH_ALARM is still unset and a device token exists,
         * the page's AppAlarmPopup.init() runs and alarmPending clears until the next page start.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            CookieSyncManager.getInstance().sync();
            progressBar.setVisibility(View.GONE);
            logoView.setVisibility(View.GONE);

            PhdLogger.logDebug("-------------- onPageFinished --------------");
            PhdLogger.logDebug(" << onPageFinished url >> " + url);

            String deviceToken = DeviceUtils.getDeviceToken(MainActivity.this);
            MainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // While the token is empty the popup is skipped and alarmPending stays set, so a later
            // finish can still show it.
            if (alarmPending && !PrefsHelper.loadFlag(MainActivity.this, "PUSH_ALARM") && !deviceToken.equals("")) {
                PhdLogger.logDebug("여기 들어옴 !!! javascript:AppAlarmPopup.init()");
                view.loadUrl("javascript:AppAlarmPopup.init()");
                alarmPending = false;
            }
        }

        /**
         * Only errors for addresses under the server URL hide the view behind the logo, load a
         * blank page and offer to quit the whole task or retry; errors on other hosts are only
         * logged.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            PhdLogger.logDebug("웹뷰 에러 >> " + description);
            if (failingUrl.startsWith(URLManager.getServerUrl())) {
                view.setVisibility(View.GONE);
                logoView.setVisibility(View.VISIBLE);
                view.loadUrl("about:blank");
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setPositiveButton("앱종료", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // finishAffinity closes this activity and those below it in the same task.
                        androidx.core.app.ActivityCompat.finishAffinity(MainActivity.this);
                    }
                });
                builder.setNegativeButton("재시도", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retry makes the view visible again and reloads the address that failed.
                        view.setVisibility(View.VISIBLE);
                        view.loadUrl(failingUrl);
                    }
                });
                builder.setTitle("MY STORE");
                builder.setMessage("네트워크에 접속할 수 없습니다. 네트워크 연결상태를 확인해 주세요.");
                builder.show();
            }
        }
    }

    /**
     * Asks the push service for this device's settings and, on code 200, calls the page's
     * pushStatus with two booleans, each true only when its field reads A; for example A and any
     * other value produce pushStatus(true,false). Errors and other codes leave the page without an
     * answer.
     */
    private void sendPushStatus(final WebView view) {
        FingerPushManager.getInstance(context).getDeviceInfo(new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject obj) {
                if (code.equals("200") && obj != null) {
                    boolean isActiv = obj.optString(DeviceInfo.ACTIVITY).equals("A");
                    boolean isADActiv = obj.optString(DeviceInfo.AD_ACTIVITY).equals("A");
                    PhdLogger.logDebug("fingerpush status :: " + isActiv + isADActiv);
                    view.loadUrl("javascript:pushStatus(" + isActiv + "," + isADActiv + ")");
                }
            }

            @Override
            public void onError(String code, String message) {
                Log.e("==", "code : " + code + "|msg : " + message);
            }
        });
    }

    /**
     * Handles new-window requests, progress and file uploads for the main view.
     */
    private class MainWebChromeClient extends WebChromeClient {

        /**
         * Builds a chooser that offers picking an existing image and, when a camera app exists and
         * the temp file could be made, taking a new photo. The photo path is kept in
         * cameraImagePath for resolveChooserResult, and the result arrives in onActivityResult
         * under request code 1.
         */
        private void launchImageChooser() {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A null resolveActivity means no camera app, so only the gallery intent is offered.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                } catch (IOException ex) {
                    Log.e(MainWebChromeClient.class.getName(), "Unable to create Image File", ex);
                }
                if (photoFile != null) {
                    // The file: prefix makes the stored path parse as a file Uri later.
                    cameraImagePath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    // Without a file the camera option is dropped entirely, so the chooser offers
                    // only existing images.
                    takePictureIntent = null;
                }
            }
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            // The gallery intent is the main choice; the camera intent goes in
            // EXTRA_INITIAL_INTENTS as an extra listed option.
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            startActivityForResult(chooserIntent, 1);

        }

        /**
         * Rather than opening real windows, reads the link under the last touch and routes it like
         * the navigation client: image links get a fresh WebView through the transport message,
         * partner domains and ebook pages leave this view, share schemes go to their apps, and
         * anything else loads in the main view. Always returns true; when the hit test has no URL
         * nothing opens.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            WebView.HitTestResult result = view.getHitTestResult();
            String url = result.getExtra();
            PhdLogger.logInfo("MainActivity _blank >> " + url);
            if (url != null) {
                // For an image inside a link the extra is the image source, so the new window is
                // handed back to the page instead of loading that image here.
                if (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    WebView mPopupWebView = new WebView(MainActivity.this);

                    ((WebView.WebViewTransport) resultMsg.obj).setWebView(mPopupWebView);
                    resultMsg.sendToTarget();

                } else if (url.contains("loyalty.example") || url.contains("eshop.example")) {
                    openExternalUrl(url);

                } else if (url.contains("/branch/ebook.do?act=magazineView") || url.contains("/branch/ebook.do?act=detail")) {
                    startActivity(new Intent(MainActivity.this, VideoActivity.class).putExtra("url", url));

                } else if (url.startsWith("storylink:")) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_SEND, uri);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.kakao.story"));
                        context.startActivity(intent);
                    }

                } else if (url.startsWith("kakaolink:")) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_SEND, uri);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.kakao.talk"));
                        context.startActivity(intent);
                    }

                } else if (url.startsWith("fb://")) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_SEND, uri);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.facebook.katana"));
                        context.startActivity(intent);
                    }

                } else if (url.startsWith("instagram://")) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_SEND, uri);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.instagram.android"));
                        context.startActivity(intent);
                    }

                } else {
                    webView.loadUrl(url);
                }
            }
            return true;
        }

        //alert 처리
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Keeps the WebView's default alert dialog.
            return super.onJsAlert(view, url, message, result);
        }

        //프로그래스바 처리
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress from 0 to 100 feeds the bar that onPageStarted shows and onPageFinished
            // hides.
            progressBar.setProgress(newProgress);
        }

        //하이브리드웹의 file upload시 처리 (5.0이상)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            System.out.println("WebViewActivity A>5, OS Version : " + Build.VERSION.SDK_INT + "\t onSFC(WV,VCUB,FCP), n=3" );
            // A chooser still pending is answered with null first, so its page request ends before
            // the new callback replaces it.
            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(null);
            }
            uploadMessageArray = filePathCallback;
            launchImageChooser();
            // Returning true tells the WebView the result will come back through the stored
            // callback.
            return true;
        }
    }

    /**
     * Queues the store change with the device token and runs the queue asynchronously; success is
     * logged and failures are ignored.
     */
    private void requestStoreChange(String storeCode) {
        String deviceToken = DeviceUtils.getDeviceToken(this);

        DataControlManager.getInstance().addSchedule(
                new DataControlHttpExecutor().requestSettingStoreChange(this,
                        storeCode,
                        deviceToken,
                        new RequestCompletionListener() {
                            @Override
                            public void onDataControlCompleted(Object responseData) {
                                PhdLogger.logDebug("requestStoreChange() >> " + responseData.toString());
                            }
                        },
                        new RequestFailureListener() {
                            @Override
                            public void onDataControlFailed(Object request, Object errorData) {
                            }
                        }));

        DataControlManager.getInstance().runScheduledCommandOnAsync();
    }


    /**
     * Turns advertising push on or off with the push service and, on success, shows a centred
     * dated toast; unlike setPushAlarm it never writes the PUSH_ALARM flag.
     */
    private void setAdvertisePushEnabled(final boolean isAlive) {
        FingerPushManager.getInstance(context).setAdvertisePushEnable(isAlive, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject obj) {
                Log.e("==", "code : " + code + "|msg : " + message);
                Calendar c = Calendar.getInstance();
                String currentDate = c.get(Calendar.YEAR) + "년 " + (c.get(Calendar.MONTH) + 1) + "월 " + c.get(Calendar.DATE) + "일";
                if (isAlive) {
                    String msg = "[MY STORE] 마케팅(광고성) 앱 알림 수신 동의가\n" + currentDate + "\n정상적으로 처리 되었습니다.";
                    Spannable span = new SpannableString(msg);
                    span.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, msg.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    Toast.makeText(MainActivity.this, span, Toast.LENGTH_LONG).show();
                } else {
                    String msg = "[MY STORE] 마케팅(광고성) 앱 알림 수신 거부가\n" + currentDate + "\n정상적으로 처리 되었습니다.";

                    Spannable span = new SpannableString(msg);
                    span.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, msg.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    Toast.makeText(MainActivity.this, span, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String code, String message) {
                Log.e("==", "code : " + code + "|msg : " + message);
            }
        });
    }

    /**
     * Adds the tag to this device on the push service; the outcome is only logged.
     */
    private void setAlarmTag(final String tag) {
        FingerPushManager.getInstance(context).setTag(tag, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject obj) {
                Log.e("쇼핑알림 지점 설정 완료 ==", code + " " + message);
            }

            @Override
            public void onError(String code, String message) {
                Log.e("==", code + " " + message);
            }
        });
    }

    /**
     * Keeps one store-alarm tag: it fetches the device's tags and removes each one containing the
     * shopping-alarm word that differs from the new tag, while setAlarmTag adds the new tag.
     * setAlarmTag is called after the fetch is requested, not from its callback, so it does not
     * depend on the fetch succeeding.
     */
    private void syncStoreAlarmTags(final String tag) {
        FingerPushManager.getInstance(context).getDeviceTag(new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject obj) {
                if (obj != null && code.equals("200")) {
                    try {
                        // A total of "0" ends early; the total is compared as text.
                        if (obj.getString("total").equals("0")) return;
                        JSONArray taglist = obj.getJSONArray(TagList.TAGLIST);
                        if (taglist.length() > 0) {
                            ArrayList<String> tags = new ArrayList<>();
                            for (int i = 0; i < taglist.length(); i++) {
                                JSONObject jobj = taglist.getJSONObject(i);
                                Iterator<String> iter = jobj.keys();
                                // Each entry is scanned for its TAG key; an entry without one
                                // yields an empty string and is never removed.
                                String deviceTag = "";
                                while (iter.hasNext()) {
                                    String key = iter.next().toString();
                                    String value = jobj.getString(key);

                                    if (key.equals(TagList.TAG)) {
                                        deviceTag = value;
                                    }
                                }
                                // 선택한 지점 외의 쇼핑알림 태그는 제거
                                if (deviceTag.contains("쇼핑알림") && !tag.equals(deviceTag)) {
                                    // Example: device tags with the shopping-alarm word for stores
                                    // A and B and a new tag for B remove only A's; the exact match
                                    // is kept.
                                    removePushTag(deviceTag);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String code, String message) {
                Log.e("==", "code : " + code + "|msg : " + message);
            }
        });
        setAlarmTag(tag);
    }


    /**
     * Turns the chooser result into a Uri: returned data wins (used as is on Lollipop and later,
     * before that turned into a file: path by FilePathResolver), then the camera file path, else
     * null. A capture written to EXTRA_OUTPUT usually returns no data string, hence the stored
     * path as fallback.
     */
    private Uri resolveChooserResult(Intent data) {
        Uri result = null;
        if (data != null && !TextUtils.isEmpty(data.getDataString())) {
            String filePath;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                filePath = data.getDataString();
            } else {
                filePath = "file:" + FilePathResolver.resolvePath(this, data.getData());
            }
            result = Uri.parse(filePath);
        } else {
            // no data returned, use the camera image path
            if (cameraImagePath != null) {
                result = Uri.parse(cameraImagePath);
            }
        }
        return result;
    }

    /**
     * Binds the given user id to this device on the push service; both outcomes are only logged.
     */
    private void setFingerPushIdentity(final String id) {
        FingerPushManager.getInstance(this).setIdentity(id, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject obj) {
                Log.d("", "setFingerPushIdentity onComplete : code : " + code + ", message : " + message);
            }

            @Override
            public void onError(String code, String message) {
                Log.d("", "setFingerPushIdentity onError : code : " + code + ", message : " + message);
            }
        });
    }
}
