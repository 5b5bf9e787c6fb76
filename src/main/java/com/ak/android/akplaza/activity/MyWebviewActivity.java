/*
 * Hosts one in-app browser screen that loads a server page chosen from a deep link or an intent
 * extra, and acts as the bridge between that page and native features. Every navigation passes
 * through CustomWebViewClient, which runs app-scheme commands natively, hands phone, payment and
 * share links to other apps, and lets everything else load in place. CustomWebChromeClient handles
 * file uploads, new-window requests and confirm dialogs, and onActivityResult completes the upload
 * callback it stored. On the first routed navigation after onCreate, an sdvc cookie check decides
 * whether to register the device for push. Push consent and tag changes go to the FingerPush
 * library, and results reach the page through javascript: URLs.
 */
package com.ak.android.akplaza.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
 * Registers itself with AppState between onCreate and onDestroy and owns one WebView. Its clients
 * are inner classes so they can reach the progress bar, the logo and the pending upload callbacks.
 */
public class MyWebviewActivity extends Activity {

    /**
     * Assigned in setUpWebView. The back key, the callGoBack command and onCreateWindow's fallback
     * load all use this field rather than the view passed to a callback.
     */
    private WebView webView;
    /**
     * Holds the activity itself, so system services, dialogs and package lookups made through it
     * are tied to this screen.
     */
    private Context context = this;
    /**
     * Static, so every instance of this activity shares it. onCreate sets it to true, and the
     * first URL that reaches either shouldOverrideUrlLoading overload clears it after running the
     * sdvc cookie check once.
     */
    private static boolean firstLoad;

    /**
     * 이미지 추가를 위한 변수
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * String form of the file URI the camera was told to write to, set in launchFileChooser.
     * parseResultUri falls back to it when the chooser result carries no data, which is how a
     * camera capture comes back.
     */
    private String photoPath;

    private ProgressBar progressBar;
    private ImageView logoImage;

    /**
     * Pending upload callback for Lollipop and newer, set by onShowFileChooser. It must receive a
     * value, either a URI array or null, for the page's file input to finish.
     */
    private ValueCallback<Uri[]> filePathCallbacks;

    /**
     * Completes the upload started by launchFileChooser, which uses request code 1. A successful
     * result is turned into one URI by parseResultUri and handed to the callback that matches the
     * OS level. Any other outcome, including a cancelled chooser or another request code, sends
     * null to both callbacks so the page's pending file input is released.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri results = null;

            // Lollipop and newer deliver uploads through the array callback from
            // onShowFileChooser; older versions use the single-URI callback.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                // With no pending upload the result is not meant for this page, so it is passed on
                // untouched.
                if(this.filePathCallbacks == null) {
                    super.onActivityResult(requestCode, resultCode, intent);
                    return;
                }

                // The single parsed URI is wrapped in a one-element array because the array
                // callback takes a list. A null URI still becomes a one-element array that holds
                // null.
                results = parseResultUri(intent);
                Uri[] datas = new Uri[1];
                datas[0] = results;
                filePathCallbacks.onReceiveValue(datas);

                // Cleared after delivery so a later cancel or a new onShowFileChooser cannot
                // answer the same callback twice.
                filePathCallbacks = null;
            }
            else {
                if (this.filePathCallback == null) {
                    super.onActivityResult(requestCode, resultCode, intent);
                    return;
                }

                // On older systems this is a file: URI built from the resolved path whenever the
                // chooser returned content.
                results = parseResultUri(intent);
                Log.d(MyWebviewActivity.class.getName(), "openFileChooser : " + results);

                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
            }
        } else {
            // On this path both callbacks are answered with null and cleared. Answering both
            // covers whichever one was left pending.
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
            }

            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }

            filePathCallbacks = null;
            filePathCallback = null;

            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Order matters here. The activity is pushed onto AppState, the push device is registered,
     * firstLoad is reset, and only then does setUpWebView choose and load the URL.
     * CookieSyncManager is created last but still before onResume, whose startSync depends on that
     * instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhdLogger.logDebug("MyWebviewActivity 생성");
        setContentView(R.layout.mywebview_activity);

        AppState.pushActivity(this);

        progressBar = (ProgressBar) findViewById(R.id.barProgressBar);
        logoImage = (ImageView) findViewById(R.id.img_webview_logo);

        // The returned token is not used here. registerGcmPush, signinDevice and the other
        // requests fetch the token again when they need it.
        DeviceUtils.getDeviceToken(this);
        // Re-arms the one-time sdvc check for this instance's first routed navigation, even if an
        // earlier instance already cleared the shared flag.
        firstLoad = true;

        // Registers the device with the push service. Both outcomes are only logged, and setup
        // continues without waiting for either.
        FingerPushManager.getInstance(context).setDevice(new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String result, String resultMessage, JSONObject jsons) {
                PhdLogger.logDebug("FingerPush mywebview 3 code: " + result +"/"+resultMessage);
            }
            @Override
            public void onError(String errorCode, String errorMessage) {
                PhdLogger.logDebug("FingerPush mywebview 4 code: " + errorCode+"/"+errorMessage);
            }
        });

        setUpWebView();

        // Created here so that onResume, onPause and onPageFinished can call getInstance on it.
        CookieSyncManager.createInstance(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from AppState, balancing the push in onCreate.
        AppState.popActivity(this);
    }

    /**
     * The back key walks the WebView history first and closes the screen only when there is
     * nothing left to go back to. Returning true consumes the key in both cases, so the default
     * back handling never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses cookie syncing while the screen is hidden. onResume restarts it, and
        // onPageFinished forces a sync after each page load.
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
    }

    /**
     * Creates an empty file in the shared Pictures directory for the camera to write into.
     * createTempFile inserts a unique number between the timestamp prefix and the suffix, so two
     * captures in the same second still get separate files. It throws IOException when the file
     * cannot be created, and launchFileChooser then drops the camera target.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".png", storageDir);

        return imageFile;
    }

    private Uri parseResultUri(Intent intent) {
        Uri results = null;

        // Falls back to photoPath, which launchFileChooser set when it gave the camera a target
        // file. If no target was ever set this stays null, and the callback receives null.
        if (intent == null || TextUtils.isEmpty(intent.getDataString())) {
            // If there is not data, then we may have taken a photo
            if (photoPath != null) {
                results = Uri.parse(photoPath);
            }
        } else {
            // On Lollipop and newer the picker's data URI is passed to the page unchanged.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                results = Uri.parse(intent.getDataString());
            }
            else {
                // Older systems get the picked item's path from FilePathResolver, prefixed with
                // file:. For example, a resolved path /storage/x.jpg becomes file:/storage/x.jpg.
                results = Uri.parse("file:" + FilePathResolver.resolvePath(MyWebviewActivity.this, intent.getData()));
            }
        }

        return results;
    }


    /**
     * Sends the push flag, ANDROID_ID, device code and token to the server as one scheduled
     * request. A flag of exactly "1" gives the consent toast and any other value gives the refusal
     * toast. On success it chains to signinDevice, whose cookie stops the first-load check from
     * calling this again. A failure is ignored, so the next first navigation without the sdvc
     * cookie tries again.
     */
    private void registerGcmPush(String isChecked, WebView v) {
        String uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Concatenating with the empty string turns the device code into text; a null reference
        // would become the word null.
        String deviceCode = "" + DeviceUtils.getDeviceCode(this);
        String deviceToken = DeviceUtils.getDeviceToken(this);
        // Attaches registrationListener, which shows a toast only when registration reports
        // failure.
        DeviceUtils.registerPushListener(this, registrationListener);
        // Copied into a final local so the anonymous completion listener can read it.
        final String pushFlag = isChecked;
        DataControlManager dcm = DataControlManager.getInstance();
        DataControlHttpExecutor httpExec = new DataControlHttpExecutor();

        dcm.addSchedule(httpExec.requestGCMRegister(MyWebviewActivity.this, uid, pushFlag, deviceCode, deviceToken,
                new RequestCompletionListener() {
                    @Override
                    public void onDataControlCompleted(Object object) {
                        PhdLogger.logDebug("<< -- Push result -->> " + object.toString());
                        // Saved as true on every completed response, before and regardless of
                        // which toast is shown.
                        PrefsHelper.saveFlag(MyWebviewActivity.this, "PUSH_ALARM", true);

                        Calendar cal = Calendar.getInstance();
                        // Calendar months are zero-based, so one is added. The date comes from the
                        // device clock when the reply arrives, not when the request was sent.
                        String date = cal.get(Calendar.YEAR) + "년 " + (cal.get(Calendar.MONTH) + 1) + "월 " + cal.get(Calendar.DAY_OF_MONTH) + "일";

                        if (pushFlag.equals("1")) {
                            String message = "[예시스토어] 마케팅(광고성) 앱 알림 수신 동의가\n" + date + "\n" + "정상적으로 처리 되었습니다.";
                            Spannable centeredText = new SpannableString(message);
                            // Wraps the three-line message in a centre alignment span so the toast
                            // text is centred rather than left-aligned.
                            centeredText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, message.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            Toast toast = Toast.makeText(MyWebviewActivity.this, centeredText, Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            String message = "[예시스토어] 마케팅(광고성) 앱 알림 수신 거부가\n" + date + "\n" + "정상적으로 처리 되었습니다.";
                            Spannable centeredText = new SpannableString(message);
                            centeredText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, message.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            Toast toast = Toast.makeText(MyWebviewActivity.this, centeredText, Toast.LENGTH_LONG);
                            toast.show();
                        }

                        // Chained after a successful registration, so the device sign-in always
                        // follows the registration that was just made.
                        signinDevice();
                    }
                },
                new RequestFailureListener() {
                    @Override
                    public void onDataControlFailed(Object errCode, Object object) {
                    }
                }
        ));
        // Queueing with addSchedule and then running the schedule is the pattern every server
        // request in this class follows.
        dcm.runScheduledCommandOnAsync();
    }

    /**
     * Passed to DeviceUtils.registerPushListener in registerGcmPush. A success result is silent;
     * only a false result shows the fail_regist_alarm message.
     */
    private BooleanCallback registrationListener = new BooleanCallback() {

        @Override
        public void onResult(boolean isSuccess) {
            if (isSuccess == false) {
                Toast.makeText(MyWebviewActivity.this, R.string.fail_regist_alarm, Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * Reports the current device token to the server after the page signals a login change through
     * the logState command. The reply is only logged and a failure is ignored.
     */
    private void updateDeviceToken() {
        String deviceToken = DeviceUtils.getDeviceToken(this);

        DataControlManager dcm = DataControlManager.getInstance();
        DataControlHttpExecutor httpExec = new DataControlHttpExecutor();

        dcm.addSchedule(httpExec.requestSettingUpdateDeviceToken(MyWebviewActivity.this, deviceToken, new RequestCompletionListener() {

                    @Override
                    public void onDataControlCompleted(Object object) {
                        PhdLogger.logDebug("UpdateDeviceToken() >> " + object.toString());
                    }
                },

                new RequestFailureListener() {

                    @Override
                    public void onDataControlFailed(Object errCode, Object object) {
                    }

                }
        ));
        dcm.runScheduledCommandOnAsync();

    }

    /**
     * Chooses the start URL, configures the WebView and loads it. A deep-link URI in the launching
     * intent comes first, then the url extra. The result is kept only when it contains the server
     * URL or one of three listed host fragments; anything else is blanked. All settings are
     * applied before loadUrl, so the first request already carries the extended user agent and the
     * cookie rules.
     */
    void setUpWebView(){
        String webUrl = "";

        //app scheme를 통하여 들어온 경우
        Uri uri = getIntent().getData();
        if(uri != null) {
            PhdLogger.logDebug("dohyun>>>>>>>>>>>>>>>>>>>>>>>>>>>>>    >>  "+">>" + uri.toString());
            // Any scheme other than the app's own, including plain http or https links, is taken
            // as the URL to open.
            if (!"akplaza".equals(uri.getScheme())) {
                webUrl = uri.toString();
                if (webUrl.startsWith("mtracker")) {
                    webUrl = webUrl.substring(webUrl.indexOf("http"));
                }
            } else {
                // For the app's own scheme, the page comes from the returnUrl query parameter. It
                // is null when that parameter is absent.
                String url = uri.getQueryParameter("returnUrl");
                String approvalKey = uri.getQueryParameter("approval_key");
                // A non-empty approval_key finishes the activity. finish only takes effect after
                // onCreate returns, so the rest of setup and the load still run.
                if (approvalKey != null && !"".equals(approvalKey)) {
                    finish();
                }
                webUrl = url;
            }
        }
        PhdLogger.logDebug("dohyun>>>>>>>>>>>>>>>>>>>>>>>>>>>>>    >>  " + ">>" + webUrl);

        Intent intent = getIntent();
        String url2 = intent.getStringExtra("url");
        // Only an empty webUrl, meaning the intent had no data, falls back to the url extra. A
        // null returnUrl from the app scheme stays null and skips this fallback.
        if( "".equals(webUrl) ){
            webUrl = url2;
        }
        // The allow-list check matches substrings, so a listed fragment anywhere in the URL
        // passes, including inside its query. A rejected URL becomes the empty string rather than
        // null, so the null check before loadUrl does not skip it.
        if( webUrl != null && !(webUrl.contains( URLManager.getServerUrl() ) || webUrl.contains("recopick.com") || webUrl.contains("kakao.com") || webUrl.contains("m.shopclub.example"))  ){
            webUrl = "";
        }

        PhdLogger.logDebug("MyWebviewActivity > onCreate() >> url = " + webUrl);



        webView = (WebView) findViewById(R.id.MY_WEBVIEW);
        // Fixes text zoom at 100 percent so the system font-size setting does not rescale the
        // page.
        webView.getSettings().setTextZoom(100);

        // Drops any cached files and turns caching off, so every load fetches fresh content.
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The callToken and pushStatus replies are delivered as javascript: URLs, which only run
        // with JavaScript enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        // With multiple-window support on, target=_blank links and window.open calls go to
        // CustomWebChromeClient.onCreateWindow instead of loading in place.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setFocusable(true);

        webView.getSettings().setUseWideViewPort(true);

        try {
            String deviceId = Settings.Secure.getString(MyWebviewActivity.this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String versionName = context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            String defUserAgent = webView.getSettings().getUserAgentString();
            // The server sees the app marker, the version name and ANDROID_ID in every request. If
            // the package lookup throws, the default user agent is kept.
            webView.getSettings().setUserAgentString(defUserAgent + ";NEW-AKPLAZA;appv=" + versionName + ";appid=" + deviceId);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is enabled in every build where
            // AppState.releaseMode is false.
            WebView.setWebContentsDebuggingEnabled(!AppState.releaseMode);
        }

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            // Allows http resources inside https pages, and cookies from third-party hosts, in
            // this WebView.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        // Takes touch focus up front so form fields can accept keyboard input on the first tap.
        webView.requestFocusFromTouch();

        // A null URL occurs when an app-scheme link has no returnUrl, since the allow-list only
        // checks non-null values. In that case the WebView is left empty.
        if(webUrl != null)
            webView.loadUrl(webUrl);

        // Requests focus again on every press and release, which works together with
        // onPageFinished clearing focus. Returning false leaves the touch itself for the WebView
        // to handle.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_DOWN:
                        if (!view.hasFocus()) {
                            view.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Decides for each navigation whether the WebView loads it, another app opens it, or a native
     * command runs. There are two overloads because the string one serves systems before Android N
     * and the request one serves N and later. Both follow the same chain of checks and must be
     * changed together.
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Writes cookies to storage after each page, so a cookie the page just set is kept
            // without waiting for the next periodic sync.
            CookieSyncManager.getInstance().sync();

            progressBar.setVisibility(View.GONE);

            // Focus is cleared and requested again after each load, together with the touch
            // listener in setUpWebView that requests it on taps.
            view.clearFocus();
            view.requestFocus();
        }

        /**
         * Shows the progress bar for each new page and hides the splash logo. Only onReceivedError
         * shows the logo again.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favIcon) {
            super.onPageStarted(view, url, favIcon);
            progressBar.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.GONE);
        }

        /**
         * Only failures whose URL starts with the server URL switch to the offline screen. Errors
         * from other hosts are logged and left to the WebView.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            PhdLogger.logDebug("웹뷰 에러 >> " + description);

            if(failingUrl.startsWith(URLManager.getServerUrl())) {
                view.setVisibility(View.GONE);
                logoImage.setVisibility(View.VISIBLE);
                // Replaces the WebView's built-in error page, which stays hidden behind the logo
                // until a retry.
                view.loadUrl("about:blank");

                AlertDialog.Builder builder = new AlertDialog.Builder(MyWebviewActivity.this);

                builder.setPositiveButton("앱종료", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Closes this activity and every activity below it in the same task.
                        androidx.core.app.ActivityCompat.finishAffinity(MyWebviewActivity.this);
                    }
                });

                builder.setNegativeButton("재시도", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        view.setVisibility(View.VISIBLE);
                        // Retry makes the WebView visible again and reloads the exact URL that
                        // failed. A second failure brings the dialog back.
                        view.loadUrl(failingUrl);
                    }
                });

                builder.setTitle("EXAMPLE STORE");
                builder.setMessage("네트워크에 접속할 수 없습니다. 네트워크 연결상태를 확인해 주세요.");

                builder.show();
            }
        }

        /**
         * Routing for systems before Android N. Checks run in a fixed order: null and about:blank
         * load normally, main.do opens MainActivity, then tel: and newtab: links are handled. Next
         * the one-time sdvc check runs, followed by the host lists, app-scheme commands, and
         * payment and share schemes. Anything left over is loaded explicitly with loadUrl and true
         * is returned.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            PhdLogger.logDebug("MyWebviewActivity >> " + url);

            String logUrl = "";

            if(url == null) {
                return false;
            }

            else if(url.indexOf("about:blank") > -1) {
                // Returning false lets the WebView load the page itself, skipping all the routing
                // below.
                return false;
            }

            else if(url.contains("/main.do")) {
                // Opens the main screen and finishes this one. There is no return, so the same URL
                // still runs through the checks below.
                try {
                    startActivity(new Intent(MyWebviewActivity.this, MainActivity.class));
                    finish();
                } catch(NullPointerException e) {
                    startActivity(new Intent(MyWebviewActivity.this, MainActivity.class));
                    finish();
                }
            }

            // Phone links open the dialer with the number filled in; nothing is dialled
            // automatically.
            if (url.startsWith("tel:")) {
                Intent telIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(telIntent);
                return true;
            }

            if( url.startsWith("newtab") ) {
                String removeNewtab = url.replace("newtab:", "");
                try {
                    logUrl = URLDecoder.decode(removeNewtab,"UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    PhdLogger.logError("MainActivity >> " + e1.getMessage());
                }
                if(logUrl.contains("rewards.example") || logUrl.contains("eshop.example") ) {
                    openUrlExternally(logUrl);
                    return true;
                } else if ( logUrl.contains("/branch/ebook.do?act=magazineView") ) {
                    // The magazine path already contains a ?act= query, so appending with & adds
                    // inAndroid=Y as one more parameter. For example,
                    // ...ebook.do?act=magazineView&id=5 becomes ...&id=5&inAndroid=Y.
                    openUrlExternally(logUrl + "&inAndroid=Y");
                    return true;
                } else {
                    startActivity(new Intent(MyWebviewActivity.this, WebviewActivity.class).putExtra("url", logUrl ));
                    return true;
                }
            }

            // Runs once per activity creation, on the first URL routed here. That is the first
            // link or redirect the page triggers, not the initial loadUrl from setUpWebView.
            if( firstLoad ) {

                String cookie = CookieManager.getInstance().getCookie( URLManager.getServerUrl() );
                String value = "";
                if( cookie != null ) {
                    // Parses the cookie header by hand. For a=1; sdvc=true the pieces are a=1 and
                    // " sdvc=true"; the name before = is trimmed and compared, and the text after
                    // the first = becomes value, here true. A later sdvc entry overwrites an
                    // earlier one.
                    for (String key : cookie.split(";")) {
                        if (key.split("=")[0].trim().equals("sdvc")) {
                            value = AppUtils.nullToEmpty(key.split("=", 2)[1].trim());
                        }
                    }
                }

                PhdLogger.logDebug("DOHYUN sdvc === "+value);
                // Any value other than the exact text true, including a missing cookie, registers
                // push with flag 1 and sends store code 03. signinDevice sets sdvc=true once the
                // server accepts the device, which stops this on later launches.
                if (!"true".equals(value)) {
                    registerGcmPush("1", view);
                    requestStoreChange("03");
                }

                // Cleared even if registration later fails, so it is only retried after the
                // activity is created again.
                firstLoad = false;
            }

            // Links on the two listed external hosts leave the WebView through openUrlExternally.
            if( url.contains("rewards.example") || url.contains("eshop.example") ) {
                openUrlExternally(url);
                return true;
            } else if ( url.contains("/branch/ebook.do?act=magazineView") ) {
                openUrlExternally(url + "&inAndroid=Y");
                return true;
            } else if( url.startsWith("akplaza://") ) {
                // The whole app-scheme URL is decoded once before matching, and the clip and sms
                // bodies are decoded a second time below. The first matching prefix wins. Every
                // app-scheme URL returns true, recognised or not, so the WebView never tries to
                // load one.
                String decUrl = "";
                try {
                    decUrl = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    PhdLogger.logError( e1.getMessage() );
                }
                // goBack mirrors the back key: it uses page history first and closes the screen
                // when there is none.
                if( decUrl.startsWith("akplaza://goBack") ) {
                    if( view.canGoBack() ) {
                        view.goBack();
                    } else {
                        MyWebviewActivity.this.finish();
                    }
                    return true;

                } else if( decUrl.startsWith("akplaza://logState") ) {
                    // The text after logState?r= sets MainActivity.loginState: Y gives 1, N gives
                    // 0, and any other text, including empty text, gives 2. Every state except N
                    // also reports the device token to the server.
                    if(decUrl.replace("akplaza://logState?r=", "").equals("Y")) {
                        MainActivity.loginState = 1;
                        updateDeviceToken();
                    } else if(decUrl.replace("akplaza://logState?r=", "").equals("N")) {
                        MainActivity.loginState = 0;
                    } else {
                        MainActivity.loginState = 2;
                        updateDeviceToken();
                    }

                    // Reloads the main screen so it reflects the new login state. The
                    // NullPointerException catch covers the case where AppState holds no main
                    // activity.
                    try {
                        AppState.mainActivity.reloadWebView();
                    } catch (NullPointerException e) {
                        PhdLogger.logDebug("Feature.currentMain.reLoadWebView null !!");
                    }

                    // Both home-screen widgets are refreshed so they pick up the changed login
                    // state.
                    AppUtils.updateBigWidget(MyWebviewActivity.this);
                    AppUtils.updateSmallWidget(MyWebviewActivity.this);
                    return true;
                } else if( decUrl.startsWith("akplaza://setUserid") ) {
                    // The user id is the text after userid=. A non-empty id marks the user as
                    // logged in and becomes the push identity. An empty id marks logged out and
                    // leaves the existing push identity as it is.
                    String id = decUrl.replace("akplaza://setUserid?userid=", "");
                    PhdLogger.logDebug("setFingerPushIdentity() >> "+id);
                    if( !id.isEmpty() ) {
                        MainActivity.loginState = 1;
                        setFingerPushIdentity(id);
                    } else {
                        MainActivity.loginState = 0;
                    }
                    AppUtils.updateBigWidget(MyWebviewActivity.this);
                    AppUtils.updateSmallWidget(MyWebviewActivity.this);
                    return true;
                } else if( decUrl.startsWith("akplaza://setup") ) {
                    Intent intent = new Intent(MyWebviewActivity.this, SettingActivity.class);
                    startActivity(intent);
                    return true;
                } else if( decUrl.startsWith("akplaza://appcode") ) {
                    Intent intent = new Intent(MyWebviewActivity.this, BarcordActivity.class);
                    startActivity(intent);
                    return true;
                } else if( decUrl.startsWith("akplaza://alarm") ) {
                    Intent intent = new Intent(MyWebviewActivity.this, NoticeStoreActivity.class);
                    intent.putExtra("alarm", "MyWebviewActivity");
                    startActivity(intent);
                    return true;
                } else if( decUrl.contains("akplaza://clip") ) {
                    String clip = "";
                    try {
                        // Decodes a second time on top of the whole-URL decode. A body sent as
                        // %2520 becomes %20 after the first pass and a space after this one. The
                        // text then replaces the primary clipboard content, and a toast confirms
                        // the copy.
                        clip = URLDecoder.decode(decUrl.replace("akplaza://clip?body=", ""), "UTF-8");

                        PhdLogger.logDebug("MainActivity() clip ==> " + clip);
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip1 = ClipData.newPlainText("label", clip);
                        clipboard.setPrimaryClip(clip1);
                        Toast.makeText(context, "클립보드에 복사되었습니다.", Toast.LENGTH_SHORT).show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if( decUrl.startsWith("akplaza://sms") ) {
                    String msg = "";
                    try {
                        msg = URLDecoder.decode(decUrl.replace("akplaza://sms?body=", ""), "UTF-8");

                        PhdLogger.logDebug("sms body => " + msg);

                        // Opens a messaging screen with the body filled in and an empty recipient,
                        // so the user still chooses who to send to.
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.putExtra("sms_body", msg);
                        it.putExtra("address", "");
                        it.setType("vnd.android-dir/mms-sms");
                        context.startActivity(it);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if( decUrl.startsWith("akplaza://openBrowser") ) {
                    // The target is everything after openBrowser?url=, already decoded once. It is
                    // handed to whatever app handles ACTION_VIEW for it.
                    String returnMsg = decUrl.replace("akplaza://openBrowser?url=", "");
                    openUrlExternally(returnMsg);
                    return true;
                } else if( decUrl.startsWith("akplaza://pushPopup") ) {
                    // A value of exactly 1 turns both general and advertising push on; any other
                    // value turns both off. Each call shows its own toast when the push service
                    // answers.
                    String returnMsg = decUrl.replace("akplaza://pushPopup?deny=", "");
                    boolean isChecked = returnMsg.equals("1");

                    /***********************************
                     * 핑거 푸시 서비스 여부를 선택하는 부분
                     */
                    setPushAlive(isChecked);
                    setAdvertisePush(isChecked);

                    return true;
                } else if( url.contains("akplaza://storePopup") ) {
                    // 앱 최초 스토어 구분 저장
                    String store = decUrl.replace("akplaza://storePopup?store=", "");
                    // Sends the store code after store= to the server with the device token. This
                    // is the same request the first-load check makes with code 03.
                    requestStoreChange(store);

                    return true;
                } else if( url.contains("akplaza://setAlarmStore") ) {
                    // 지점공지 알림을 선택한 지점에 대해서 설정하는 부분
                    String storeName = decUrl.replace("akplaza://setAlarmStore?storeNm=", "");
                    // Builds the shopping-alert tag for the chosen branch. setAlarmTag adds it and
                    // removes every other shopping-alert tag, so only one branch stays subscribed.
                    String tagName = "쇼핑알림 - "+storeName;
                    setAlarmTag(tagName);

                    return true;
                } else if( url.contains("akplaza://activity") ) {
                    // 일반 FCM 테이블 신청 상태
                    String store = decUrl.replace("akplaza://activity?activity=", "");
                    // Only A counts as active. The general push setting is updated, and the
                    // device's status is then read back and sent to the page. The read-back is
                    // started right away rather than from the update's callback.
                    boolean isChecked = store.equals("A");

                    setPushAlive(isChecked);

                    sendPushStatus(view);
                    return true;
                } else if( url.contains("akplaza://ad_activity") ) {
                    // 광고성 FCM 테이블 신청 상태
                    String store = decUrl.replace("akplaza://ad_activity?ad_activity=", "");
                    // Works like the activity command but for the advertising flag. The
                    // ad_activity URL does not contain the activity command's full prefix, so the
                    // earlier branch never catches it.
                    boolean isChecked = store.equals("A");

                    setAdvertisePush(isChecked);

                    sendPushStatus(view);
                    return true;
                } else if( url.contains("akplaza://pushStatus") ){
                    sendPushStatus(view);
                    return true;
                } else if( url.startsWith("akplaza://callToken")) {

                    // Hands the current push token to the page by calling its callToken function,
                    // with the token placed between single quotes in the script.
                    String deviceToken = DeviceUtils.getDeviceToken(MyWebviewActivity.this);

                    view.loadUrl("javascript:callToken('"+deviceToken+"')");
                }
                // Reached for callToken and for any unrecognised app-scheme command, and both are
                // consumed here.
                return true;

            } else if( url.startsWith("akplaza:callGoBack") ) {
                // callGoBack with r=1 asks the page's own goBack script function to step back. Any
                // other value steps back through the WebView history directly.
                String decUrl = url.replace("akplaza:callGoBack?r=", "");
                if( decUrl.equals("1") ) {
                    webView.loadUrl("javascript:goBack(-1)");
                    return true;
                }
                view.goBack();
                return true;
            } else if( url.startsWith("tel:") ) {
                Intent telIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(telIntent);
                return true;
            } else if( url.startsWith("intent") ) {
                try {
                    PhdLogger.logDebug("카카오톡 >> " + URLDecoder.decode(url.replace("newtab:", ""),"UTF-8"));
                } catch (UnsupportedEncodingException e1) {
                    PhdLogger.logError("MainActivity >> " + e1.getMessage());
                }
            }

            // Intent URLs and the listed payment and security app URLs are handed to AppUtils.
            // URLs with the kb-acp marker go to openKbCard; all others go to openIntentUrl.
            if( url.startsWith("intent") || url.contains("cpy")||url.contains("hanaansim")
                    ||url.contains("market://")||url.contains("com.ahnlab.v3mobileplus") ) {
                if( url.contains("kb-acp") ) {
                    AppUtils.openKbCard(MyWebviewActivity.this, url);
                } else {
                    AppUtils.openIntentUrl(MyWebviewActivity.this, url);
                }
                return true;

            } else if( url.startsWith("shinhancard-sr-ansimclick")) {
                // Tries the card app's own scheme first. If AppUtils.openUrl reports it could not
                // open it, a fixed fallback web page is opened instead.
                boolean opened = AppUtils.openUrl(MyWebviewActivity.this, url, R.string.abc_action_bar_home_description);
                if ( !opened ) {
                    opened = AppUtils.openUrl(MyWebviewActivity.this, "http://m.shinhancard.com/fw.jsp?c=a2", R.string.abc_action_bar_home_description);
                }
                return true;
            } else if( url.startsWith("intent://mvaccine") ) {
                AppUtils.openIntentUrl(MyWebviewActivity.this, url);
                return true;
            } else if( url.startsWith("ispmobile") ) {
                boolean opened = AppUtils.openUrl(MyWebviewActivity.this, url, R.string.abc_action_bar_home_description);
                if ( !opened ) {
                    // When the payment app cannot be opened, its store listing opens so the user
                    // can install it.
                    AppUtils.openUrl(MyWebviewActivity.this, "market://details?id=kvp.jjy.MispAndroid320", R.string.abc_action_bar_home_description);
                }
                return true;
            } else if( url.startsWith("vguard") || url.contains("droidxantivirus")
                    || url.startsWith("smshinhanansimclick") || url.startsWith("smshinhancardusim")
                    || url.startsWith("smhyundaiansimclick") || url.contains("ansimclick")
                    || url.startsWith("Lottesmartpay") || url.startsWith("lottesmartpay")
                    || url.startsWith("lotteappcard") ) {

                // A vguardend URL is consumed without opening anything. Every other URL in this
                // group goes to AppUtils.openUrl.
                if( !url.startsWith("vguardend") ) {
                    AppUtils.openUrl(MyWebviewActivity.this, url, R.string.abc_action_bar_home_description);
                    return true;
                }
                return true;

            } else if( url.startsWith("intent") || url.contains("cpy") || url.contains("hanaansim") ||
                    url.contains("market://") || url.contains("com.ahnlab.v3mobileplus") || url.contains("ahnlabv3mobileplus") ) {
                if( url.contains("kb-acp") ) {
                    AppUtils.openKbCard(MyWebviewActivity.this, url);
                } else {
                    AppUtils.openIntentUrl(MyWebviewActivity.this, url);
                }
                return true;

            } else if ( url.startsWith("kakaolink://") ) {
                try
                {
                    // The share link is sent as ACTION_SEND with the link as data, and this screen
                    // closes. If no app handles it, the share app's store listing opens instead
                    // and the screen stays open.
                    Uri u = Uri.parse(url);

                    Intent sharing = new Intent(android.content.Intent.ACTION_SEND, u);
                    startActivity(sharing);
                    finish();
                }
                catch(ActivityNotFoundException ae)
                {
                    Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                    marketLaunch.setData(Uri.parse("market://details?id=com.kakao.talk"));
                    startActivity(marketLaunch);
                }
                return true;
            }

            // Everything else is loaded explicitly and true is returned, which keeps the load
            // inside this WebView.
            view.loadUrl(url);

            return true;
        }

        /**
         * Used from Android N on. The checks and their order copy the string overload. It differs
         * in two ways: callToken returns directly, and an unmatched URL returns false so the
         * WebView loads it itself, while redirects are loaded explicitly.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            String url = request.getUrl().toString();
            PhdLogger.logInfo("MainActivity>> VERSION_CODES.N  "+url);

            String logUrl = "";

            if(url == null) {
                return false;
            }

            else if(url.indexOf("about:blank") > -1) {
                return false;
            }

            else if(url.contains("/main.do")) {
                try {
                    startActivity(new Intent(MyWebviewActivity.this, MainActivity.class));
                    finish();
                } catch(NullPointerException e) {
                    startActivity(new Intent(MyWebviewActivity.this, MainActivity.class));
                    finish();
                }
            }

            if (url.startsWith("tel:")) {
                Intent telIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(telIntent);
                return true;
            }

            if( url.startsWith("newtab") ) {
                String removeNewtab = url.replace("newtab:", "");
                try {
                    logUrl = URLDecoder.decode(removeNewtab, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    PhdLogger.logError("MainActivity >> " + e1.getMessage());
                }
                if (logUrl.contains("rewards.example") || logUrl.contains("eshop.example")) {
                    openUrlExternally(logUrl);
                    return true;
                } else if ( logUrl.contains("/branch/ebook.do?act=magazineView") ) {
                    openUrlExternally(logUrl + "&inAndroid=Y");
                    return true;
                } else {
                    startActivity(new Intent(MyWebviewActivity.this, WebviewActivity.class).putExtra("url", logUrl));
                    return true;
                }
            }

            // The same one-time sdvc check as in the string overload. Whichever overload sees the
            // first URL clears the shared flag.
            if( firstLoad ) {

                String cookie = CookieManager.getInstance().getCookie( URLManager.getServerUrl() );
                String value = "";
                if( cookie != null ) {
                    for (String key : cookie.split(";")) {
                        if (key.split("=")[0].trim().equals("sdvc")) {
                            value = AppUtils.nullToEmpty(key.split("=", 2)[1].trim());
                        }
                    }
                }

                PhdLogger.logDebug("DOHYUN sdvc === "+value);
                if (!"true".equals(value)) {
                    registerGcmPush("1", view);
                    requestStoreChange("03");
                }


                firstLoad = false;
            }


            // External hosts and the magazine viewer leave the WebView here exactly as in the
            // string overload, with inAndroid=Y appended for the magazine.
            if( url.contains("rewards.example") || url.contains("eshop.example") ) {
                openUrlExternally(url);
                return true;
            } else if ( url.contains("/branch/ebook.do?act=magazineView") ) {
                openUrlExternally(url + "&inAndroid=Y");
                return true;
            } else if( url.startsWith("akplaza://") ) {
                String decUrl = "";
                try {
                    decUrl = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    PhdLogger.logError( e1.getMessage() );
                }
                if( decUrl.startsWith("akplaza://goBack") ) {
                    if( view.canGoBack() ) {
                        view.goBack();
                    } else {
                        MyWebviewActivity.this.finish();
                    }
                    return true;

                } else if( decUrl.startsWith("akplaza://logState") ) {
                    if(decUrl.replace("akplaza://logState?r=", "").equals("Y")) {
                        MainActivity.loginState = 1;
                        updateDeviceToken();
                    } else if(decUrl.replace("akplaza://logState?r=", "").equals("N")) {
                        MainActivity.loginState = 0;
                    } else {
                        MainActivity.loginState = 2;
                        updateDeviceToken();
                    }

                    try {
                        AppState.mainActivity.reloadWebView();
                    } catch (NullPointerException e) {
                        PhdLogger.logDebug("Feature.currentMain.reLoadWebView null !!");
                    }

                    AppUtils.updateBigWidget(MyWebviewActivity.this);
                    AppUtils.updateSmallWidget(MyWebviewActivity.this);
                    return true;
                } else if( decUrl.startsWith("akplaza://setUserid") ) {
                    String id = decUrl.replace("akplaza://setUserid?userid=", "");
                    PhdLogger.logDebug("setFingerPushIdentity() >> "+id);
                    if( !id.isEmpty() ) {
                        MainActivity.loginState = 1;
                        setFingerPushIdentity(id);
                    } else {
                        MainActivity.loginState = 0;
                    }
                    AppUtils.updateBigWidget(MyWebviewActivity.this);
                    AppUtils.updateSmallWidget(MyWebviewActivity.this);
                    return true;
                } else if( decUrl.startsWith("akplaza://setup") ) {
                    Intent intent = new Intent(MyWebviewActivity.this, SettingActivity.class);
                    startActivity(intent);
                    return true;
                } else if( decUrl.startsWith("akplaza://appcode") ) {
                    Intent intent = new Intent(MyWebviewActivity.this, BarcordActivity.class);
                    startActivity(intent);
                    return true;
                } else if( decUrl.startsWith("akplaza://alarm") ) {
                    Intent intent = new Intent(MyWebviewActivity.this, NoticeStoreActivity.class);
                    intent.putExtra("alarm","MyWebviewActivity");
                    startActivity(intent);
                    return true;
                } else if( decUrl.contains("akplaza://clip") ) {
                    String clip = "";
                    try {
                        clip = URLDecoder.decode(decUrl.replace("akplaza://clip?body=", ""), "UTF-8");

                        PhdLogger.logDebug("MainActivity() clip ==> " + clip);
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip1 = ClipData.newPlainText("label", clip);
                        clipboard.setPrimaryClip(clip1);
                        Toast.makeText(context, "클립보드에 복사되었습니다.", Toast.LENGTH_SHORT).show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if( decUrl.startsWith("akplaza://sms") ) {
                    String msg = "";
                    try {
                        msg = URLDecoder.decode(decUrl.replace("akplaza://sms?body=", ""), "UTF-8");

                        PhdLogger.logDebug("sms body => " + msg);

                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.putExtra("sms_body", msg);
                        it.putExtra("address", "");
                        it.setType("vnd.android-dir/mms-sms");
                        context.startActivity(it);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if( decUrl.startsWith("akplaza://openBrowser") ) {
                    String returnMsg = decUrl.replace("akplaza://openBrowser?url=", "");
                    openUrlExternally(returnMsg);
                    return true;
                } else if( decUrl.startsWith("akplaza://pushPopup") ) {
                    String returnMsg = decUrl.replace("akplaza://pushPopup?deny=", "");
                    boolean isChecked = returnMsg.equals("1");

                    /***********************************
                     * 핑거 푸시 서비스 여부를 선택하는 부분
                     */
                    setPushAlive(isChecked);
                    setAdvertisePush(isChecked);

                    return true;
                } else if( url.contains("akplaza://storePopup") ) {
                    // 앱 최초 스토어 구분 저장
                    String store = decUrl.replace("akplaza://storePopup?store=", "");
                    requestStoreChange(store);

                    return true;
                } else if( url.contains("akplaza://setAlarmStore") ) {
                    // 지점공지 알림을 선택한 지점에 대해서 설정하는 부분
                    String storeName = decUrl.replace("akplaza://setAlarmStore?storeNm=", "");
                    String tagName = "쇼핑알림 - "+storeName;
                    setAlarmTag(tagName);

                    return true;
                } else if( url.contains("akplaza://activity") ) {
                    // 일반 FCM 테이블 신청 상태
                    String store = decUrl.replace("akplaza://activity?activity=", "");
                    boolean isChecked = store.equals("A");

                    setPushAlive(isChecked);

                    sendPushStatus(view);
                    return true;
                } else if( url.contains("akplaza://ad_activity") ) {
                    // 광고성 FCM 테이블 신청 상태
                    String store = decUrl.replace("akplaza://ad_activity?ad_activity=", "");
                    boolean isChecked = store.equals("A");

                    setAdvertisePush(isChecked);

                    sendPushStatus(view);
                    return true;
                } else if( url.contains("akplaza://pushStatus") ){
                    sendPushStatus(view);
                    return true;
                } else if( url.startsWith("akplaza://callToken")) {

                    String deviceToken = DeviceUtils.getDeviceToken(MyWebviewActivity.this);
                    view.loadUrl("javascript:callToken('"+deviceToken+"')");
                    return true;
                }
                // Unrecognised app-scheme commands are consumed here, as they are in the string
                // overload.
                return true;

            } else if( url.startsWith("akplaza:callGoBack") ) {
                String decUrl = url.replace("akplaza:callGoBack?r=", "");
                if( decUrl.equals("1") ) {
                    webView.loadUrl("javascript:goBack(-1)");
                    return true;
                }
                view.goBack();
                return true;
            } else if( url.startsWith("tel:") ) {
                Intent telIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(telIntent);
                return true;
            } else if( url.startsWith("intent") ) {
                try {
                    PhdLogger.logDebug("카카오톡 >> " + URLDecoder.decode(url.replace("newtab:", ""),"UTF-8"));
                } catch (UnsupportedEncodingException e1) {
                    PhdLogger.logError("MainActivity >> " + e1.getMessage());
                }
            }

            // The same payment-app handoff as in the string overload. The kb-acp marker selects
            // openKbCard and every other match goes to openIntentUrl.
            if( url.startsWith("intent") || url.contains("cpy")||url.contains("hanaansim")||url.contains("market://")||url.contains("com.ahnlab.v3mobileplus") ) {
                if( url.contains("kb-acp") ) {
                    AppUtils.openKbCard(MyWebviewActivity.this, url);
                } else {
                    AppUtils.openIntentUrl(MyWebviewActivity.this, url);
                }
                return true;
            } else if( url.startsWith("shinhancard-sr-ansimclick")) {
                boolean opened = AppUtils.openUrl(MyWebviewActivity.this, url, R.string.abc_action_bar_home_description);
                if ( !opened ) {
                    opened = AppUtils.openUrl(MyWebviewActivity.this, "http://m.shinhancard.com/fw.jsp?c=a2", R.string.abc_action_bar_home_description);
                }
                return true;
            } else if( url.startsWith("intent://mvaccine") ) {
                AppUtils.openIntentUrl(MyWebviewActivity.this, url);
                return true;
            } else if( url.startsWith("ispmobile") ) {
                boolean opened = AppUtils.openUrl(MyWebviewActivity.this, url, R.string.abc_action_bar_home_description);
                if ( !opened ) {
                    AppUtils.openUrl(MyWebviewActivity.this, "market://details?id=kvp.jjy.MispAndroid320", R.string.abc_action_bar_home_description);
                }
                return true;
            } else if( url.startsWith("vguard") || url.contains("droidxantivirus")
                    || url.startsWith("smshinhanansimclick") || url.startsWith("smshinhancardusim")
                    || url.startsWith("smhyundaiansimclick") || url.contains("ansimclick")
                    || url.startsWith("Lottesmartpay") || url.startsWith("lottesmartpay")
                    || url.startsWith("lotteappcard") ) {
                if( !url.startsWith("vguardend") ) {
                    AppUtils.openUrl(MyWebviewActivity.this, url, R.string.abc_action_bar_home_description);
                    return true;
                }
                return true;
            } else if( url.startsWith("intent") || url.contains("cpy") || url.contains("hanaansim") || url.contains("market://") || url.contains("com.ahnlab.v3mobileplus") || url.contains("ahnlabv3mobileplus") ) {
                if( url.contains("kb-acp") ) {
                    AppUtils.openKbCard(MyWebviewActivity.this, url);
                } else {
                    AppUtils.openIntentUrl(MyWebviewActivity.this, url);
                }
                return true;
            } else if ( url.startsWith("kakaolink://") ) {
                try
                {
                    Uri u = Uri.parse(url);

                    Intent sharing = new Intent(android.content.Intent.ACTION_SEND, u);
                    startActivity(sharing);
                    finish();
                }
                catch(ActivityNotFoundException ae)
                {
                    Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                    marketLaunch.setData(Uri.parse("market://details?id=com.kakao.talk"));
                    startActivity(marketLaunch);
                }
                return true;
            }

            // A redirect is loaded explicitly and consumed. A normal link returns false, so the
            // WebView loads it without going through loadUrl.
            if( request.isRedirect() ) {
                view.loadUrl(url);
                return true;
            }
            return false;
        }
    }

    /**
     * Sends the URL to the app the system picks for ACTION_VIEW, while this activity stays open
     * behind it.
     */
    private void openUrlExternally(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
        return;
    }

    /**
     * Handles the page's file inputs, new-window requests, JavaScript confirm dialogs and load
     * progress.
     */
    private class CustomWebChromeClient extends WebChromeClient {

        /**
         * Answers any upload still waiting with null before storing the new callback, so an
         * earlier file input is released rather than left pending. Returning true means this
         * activity takes over answering the callback, which onActivityResult does.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFile, FileChooserParams fileChooserParams) {
            System.out.println("WebViewActivity A>5, OS Version : " + Build.VERSION.SDK_INT + "\t onSFC(WV,VCUB,FCP), n=3");

            if( MyWebviewActivity.this.filePathCallbacks != null ) {
                MyWebviewActivity.this.filePathCallbacks.onReceiveValue(null);
            }

            MyWebviewActivity.this.filePathCallbacks = uploadFile;

            launchFileChooser();

            return true;
        }

        /**
         * Builds a system chooser for picking an image, adding a camera capture as an extra option
         * when a target file could be created. The result comes back to onActivityResult with
         * request code 1.
         */
        private void launchFileChooser () {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");

            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INTENT, i);
            chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File imageFile = null;
                try {
                    imageFile = createImageFile();
                    cameraIntent.putExtra("PhotoPath", photoPath);
                } catch (IOException ex) {
                    Log.e(MyWebviewActivity.CustomWebChromeClient.class.getName(), "Unable to create Image File", ex);
                }

                // Continue only if the File was successfully created
                if (imageFile != null) {
                    // Remembered for parseResultUri, because a camera writing to EXTRA_OUTPUT
                    // hands back no data URI. The file: prefix makes Uri.parse treat the string as
                    // a file URI.
                    photoPath = "file:" + imageFile.getAbsolutePath();
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                } else {
                    // Without a file to write into, the camera entry is dropped from the chooser.
                    cameraIntent = null;
                }
            }

            // An empty array keeps the chooser limited to the image picker.
            Intent[] intents = new Intent[0];
            if (cameraIntent != null) {
                intents = new Intent[]{cameraIntent};
            }

            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
            startActivityForResult(chooser, 1);
        }

        /**
         * Called for target=_blank links and window.open because multiple windows are enabled. The
         * link under the last touch, taken from the hit test, is routed like a navigation:
         * external hosts and share schemes go to other apps, and anything else loads in the
         * activity's own WebView. Only an image inside a link gets a new WebView, handed back
         * through the transport message. Returns true in every case, and when there is no link
         * under the touch nothing opens.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg){
            WebView.HitTestResult result = view.getHitTestResult();
            String data = result.getExtra();
            PhdLogger.logInfo("MyWebviewActivity _blank data>> "+data);
            if (data != null){
                // For an image inside a link, a new WebView is placed in the WebViewTransport, and
                // sendToTarget delivers it to complete the window request.
                if (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    WebView childWebView = new WebView(MyWebviewActivity.this);
                    ((WebView.WebViewTransport) resultMsg.obj).setWebView(childWebView);
                    resultMsg.sendToTarget();
                } else {
                    if (data.contains("rewards.example") || data.contains("eshop.example")) {
                        openUrlExternally(data);
                        return true;
                    } else if ( data.contains("/branch/ebook.do?act=magazineView") ) {
                        openUrlExternally(data + "&inAndroid=Y");
                        return true;
                    } else if (data.startsWith("storylink:")) {
                        try {
                            // Each share scheme is sent as ACTION_SEND with the link as data. When
                            // no app handles it, the matching app's store listing opens instead.
                            Uri u = Uri.parse(data);
                            Intent sharing = new Intent(android.content.Intent.ACTION_SEND, u);
                            context.startActivity(sharing);
                        } catch (ActivityNotFoundException ae) {
                            Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                            marketLaunch.setData(Uri.parse("market://details?id=com.kakao.story"));
                            context.startActivity(marketLaunch);
                        }

                    } else if (data.startsWith("kakaolink:")) {
                        try {
                            Uri u = Uri.parse(data);
                            Intent sharing = new Intent(android.content.Intent.ACTION_SEND, u);
                            context.startActivity(sharing);
                        } catch (ActivityNotFoundException ae) {
                            Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                            marketLaunch.setData(Uri.parse("market://details?id=com.kakao.talk"));
                            context.startActivity(marketLaunch);
                        }
                    } else if (data.startsWith("fb://")) {
                        try {
                            Uri u = Uri.parse(data);
                            Intent sharing = new Intent(android.content.Intent.ACTION_SEND, u);
                            context.startActivity(sharing);
                        } catch (ActivityNotFoundException ae) {
                            Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                            marketLaunch.setData(Uri.parse("market://details?id=com.facebook.katana"));
                            context.startActivity(marketLaunch);
                        }
                    } else if (data.startsWith("instagram://")) {
                        try {
                            Uri u = Uri.parse(data);
                            Intent sharing = new Intent(android.content.Intent.ACTION_SEND, u);
                            context.startActivity(sharing);
                        } catch (ActivityNotFoundException ae) {
                            Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                            marketLaunch.setData(Uri.parse("market://details?id=com.instagram.android"));
                            context.startActivity(marketLaunch);
                        }
                    } else {
                        // Any other link replaces the current page instead of opening a second
                        // window.
                        webView.loadUrl(data);
                    }
                }
            }
            return true;
        }

        /**
         * Keeps the default alert handling; only confirm dialogs are customised.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            return super.onJsAlert(view, url, message, result);
        }

        /**
         * Shows the confirm() text in a dialog that cannot be dismissed without a button, so the
         * page always gets an answer. OK confirms. Cancel answers false to the page and also
         * closes this activity.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {
            new AlertDialog.Builder(view.getContext())
                    .setTitle("알림")
                    .setMessage(message)
                    .setPositiveButton("확인",  new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            result.confirm();
                        }
                    })
                    .setNegativeButton("취소", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            result.cancel();
                            MyWebviewActivity.this.finish();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }

        /**
         * Progress runs from 0 to 100 and drives the bar that onPageStarted shows and
         * onPageFinished hides.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }
    }


    /**
     * Signs the device in with its token and app version. A reply whose result field is success
     * stores sdvc=true for the server URL, which is the cookie the first-load check reads. Any
     * other result, or a failure, leaves the cookie unset, so registration repeats on the next
     * launch.
     */
    private void signinDevice() {
        String deviceToken = DeviceUtils.getDeviceToken(this);
        // Default used when the package lookup below throws.
        String versionName = "1.0";
        try {
            versionName = context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        DataControlManager dcm = DataControlManager.getInstance();
        DataControlHttpExecutor httpExec = new DataControlHttpExecutor();

        dcm.addSchedule(httpExec.signinDevice(MyWebviewActivity.this, deviceToken, versionName,
                new RequestCompletionListener() {
                    @Override
                    public void onDataControlCompleted(Object object) throws JSONException {
                        PhdLogger.logDebug("DOHYUN signinDevice() >> " + object.toString());
                        // The reply is parsed as JSON. A missing result field throws
                        // JSONException, which the listener's signature passes on to its caller.
                        JSONObject obj = new JSONObject(object.toString());
                        String result = obj.getString("result");
                        PhdLogger.logDebug("result >> " + result);
                        if (result.equals("success")) {
                            //접속후 쿠키 인증을 위한 설정
                            CookieManager.getInstance().setCookie(URLManager.getServerUrl(), "sdvc=true");
                        }
                    }
                },

                new RequestFailureListener() {
                    @Override
                    public void onDataControlFailed(Object errCode, Object object) {
                    }

                }));
        dcm.runScheduledCommandOnAsync();
    }

    /**
     * 언어 : JAVA
     * 함수 설명 : 핑거푸시 유저 아이덴티티 설정
     */
    private void setFingerPushIdentity(final String userId){
        // Links the push registration to the user id from the setUserid command. The outcome is
        // only logged.
        FingerPushManager.getInstance(this).setIdentity(userId, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String result, String resultMessage, JSONObject jsons) {
                Log.d("","onComplete : code : " + result + ", message : " + resultMessage);
            }
            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.d("","onError : code : " + errorCode + ", message : " + errorMessage);
            }
        });
    }

    /**
     * Adds one tag to this device on the push service; setAlarmTag uses it for the chosen branch.
     */
    private void setPushTag(final String tagName) {
        FingerPushManager fingerPushManager = FingerPushManager.getInstance(context);
        fingerPushManager.setTag(tagName
                , new NetworkUtility.ObjectListener() {
                    @Override
                    public void onComplete(String result, String resultMessage, JSONObject jsons) {

                        Log.e("쇼핑알림 지점 설정 완료 ==", result + " " + resultMessage);
                    }


                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        Log.e("==", errorCode + " " + errorMessage);
                    }
                }
        );
    }

    /**
     * Removes one tag from this device; setAlarmTag calls it for each stale shopping-alert tag.
     */
    private void removePushTag(String tagName) {
        FingerPushManager fingerPushManager = FingerPushManager.getInstance(context);
        fingerPushManager.removeTag(tagName
                , new NetworkUtility.ObjectListener() {
                    @Override
                    public void onComplete(String result, String resultMessage, JSONObject jsons) {
                        Log.e("==", result + " " + resultMessage);

                    }
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        Log.e("==", errorCode + " " + errorMessage);
                    }
                }

        );

    }

    /**
     * Keeps one shopping-alert branch tag. It reads the device's tags and removes every tag whose
     * name contains the shopping-alert word but differs from the new tag; with tags for branches A
     * and B and a new tag for B, only A is removed. setPushTag is called right after the read
     * starts, not from its callback, so the add and the removals can finish in either order. The
     * name comparison keeps the new tag from being removed.
     */
    private void setAlarmTag(final String tag) {

        FingerPushManager fingerPushManager = FingerPushManager.getInstance(context);
        fingerPushManager.getDeviceTag(new NetworkUtility.ObjectListener() {

            @Override
            public void onComplete(String result, String resultMessage, JSONObject jsons) {

                // Only a non-null body with result code 200 is processed; otherwise the reply is
                // ignored and no tags are removed.
                if(jsons != null){
                    if(result.equals("200")){
                        try {
                            String total = "";
                            total = jsons.getString("total");
                            // A total of 0 means the device has no tags, so there is nothing to
                            // remove.
                            if(total.equals("0")){

                            }else{
                                JSONArray taglistArray = jsons.getJSONArray(TagList.TAGLIST);
                                if(taglistArray.length() > 0){
                                    ArrayList<TagList> tagList = new ArrayList<>();
                                    for(int i = 0 ; i < taglistArray.length(); i++){
                                        JSONObject object = null;
                                        object = taglistArray.getJSONObject(i);
                                        String key = "";
                                        String value = "";
                                        String tagName = "";

                                        // Walks every key of the tag object and keeps the value of
                                        // the tag-name key. Other keys are read but not used.
                                        Iterator<?> keys = object.keys();
                                        while(keys.hasNext()){
                                            key = keys.next().toString();
                                            value = object.getString(key);
                                            if(key.equals(TagList.TAG)){
                                                tagName = value;

                                            }
                                        }

                                        // 선택한 지점 외의 쇼핑알림 태그는 삭제한다.
                                        if(tagName.contains("쇼핑알림")) {
                                            if (!tag.equals(tagName)) {
                                                removePushTag(tagName);
                                            }
                                        }
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e("==", "code : " + errorCode  + "|msg : " + errorMessage);
            }
        });

        setPushTag(tag);

    }

    /**
     * Sends a store code and the device token to the server. The first-load check calls it with
     * 03, and the storePopup command calls it with the page's choice. The reply is only logged.
     */
    private void requestStoreChange(String storeCode) {
        String deviceToken = DeviceUtils.getDeviceToken(this);

        DataControlManager dcm = DataControlManager.getInstance();
        DataControlHttpExecutor httpExec = new DataControlHttpExecutor();

        dcm.addSchedule(httpExec.requestSettingStoreChange(MyWebviewActivity.this, storeCode, deviceToken, new RequestCompletionListener() {

                    @Override
                    public void onDataControlCompleted(Object object) {
                        PhdLogger.logDebug("requestStoreChange() >> " + object.toString());
                    }
                },

                new RequestFailureListener() {
                    @Override
                    public void onDataControlFailed(Object errCode, Object object) {
                    }

                }
        ));
        dcm.runScheduledCommandOnAsync();

    }

    /**
     * 언어 : JAVA
     * 함수 설명 : 수신동의 여부 켜고 끄기(일반)
     * @param setting - 수신여부
     */
    private void setPushAlive(final boolean setting){
        // Turns general push on or off on the push service. When the call completes, it saves the
        // PUSH_ALARM flag and shows a dated toast. The toast is worded as consent or refusal by
        // the requested setting, not by the server's reply.
        FingerPushManager fingerPushManager = FingerPushManager.getInstance(context);
        fingerPushManager.setPushAlive(setting, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String result, String resultMessage, JSONObject jsons) {
                Log.e("==", "code : " + result  + "|msg : " + resultMessage);

                // Stored as true whether push was turned on or off, so it only records that a
                // choice was made.
                PrefsHelper.saveFlag(MyWebviewActivity.this, "PUSH_ALARM", true);
                Calendar cal = Calendar.getInstance();
                String date = cal.get(Calendar.YEAR) + "년 " + (cal.get(Calendar.MONTH)+1) + "월 " + cal.get(Calendar.DAY_OF_MONTH) + "일";

                if(setting){
                    String message = "[예시스토어] 앱 알림 수신 동의가\n" + date + "\n" +  "정상적으로 처리 되었습니다.";
                    Spannable centeredText = new SpannableString(message);
                    centeredText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, message.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    Toast toast = Toast.makeText(MyWebviewActivity.this,centeredText , Toast.LENGTH_LONG);
                    toast.show();
                }else{
                    String message = "[예시스토어] 앱 알림 수신 거부가\n" + date + "\n" +  "정상적으로 처리 되었습니다.";
                    Spannable centeredText = new SpannableString(message);
                    centeredText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, message.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    Toast toast = Toast.makeText(MyWebviewActivity.this,centeredText , Toast.LENGTH_LONG);
                    toast.show();
                }
            }


            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e("==", "code : " + errorCode  + "|msg : " + errorMessage);
            }
        });
    }

    //광고
    private void setAdvertisePush(final boolean flag) {
        // Turns advertising push on or off. The completion toast mirrors setPushAlive but names
        // marketing notifications, and unlike setPushAlive it does not save the PUSH_ALARM flag.
        FingerPushManager fingerPushManager = FingerPushManager.getInstance(context);
        fingerPushManager.setAdvertisePushEnable(flag, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String result, String resultMessage, JSONObject jsons) {
                Log.e("==", "code : " + result + "|msg : " + resultMessage);

                // Calendar months are zero-based, so one is added to get the month shown in the
                // toast.
                Calendar cal = Calendar.getInstance();
                String date = cal.get(Calendar.YEAR) + "년 " + (cal.get(Calendar.MONTH)+1) + "월 " + cal.get(Calendar.DAY_OF_MONTH) + "일";

                if(flag){
                    String message = "[예시스토어] 마케팅(광고성) 앱 알림 수신 동의가\n" + date + "\n" +  "정상적으로 처리 되었습니다.";
                    Spannable centeredText = new SpannableString(message);
                    centeredText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, message.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    Toast toast = Toast.makeText(MyWebviewActivity.this,centeredText , Toast.LENGTH_LONG);
                    toast.show();
                }else{
                    String message = "[예시스토어] 마케팅(광고성) 앱 알림 수신 거부가\n" + date + "\n" +  "정상적으로 처리 되었습니다.";
                    Spannable centeredText = new SpannableString(message);
                    centeredText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, message.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    Toast toast = Toast.makeText(MyWebviewActivity.this,centeredText , Toast.LENGTH_LONG);
                    toast.show();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e("==", "code : " + errorCode + "|msg : " + errorMessage);
            }
        });
    }

    //현재 푸시 설정 정보를 웹뷰에 전달해준다.
    private void sendPushStatus(final WebView view) {

        // Reads the device's current push state from the push service and passes it to the page by
        // calling its pushStatus function with two strings. Nothing reaches the page unless the
        // result is 200 with a body.
        FingerPushManager fingerPushManager = FingerPushManager.getInstance(context);
        fingerPushManager.getDeviceInfo(new NetworkUtility.ObjectListener() {

            @Override
            public void onComplete(String result, String resultMessage, JSONObject jsons) {
                if(result.equals("200")){
                    if(jsons != null) {

                        String activity = jsons.optString(DeviceInfo.ACTIVITY);
                        String adActivity = jsons.optString(DeviceInfo.AD_ACTIVITY);

                        // Only the status A counts as on. For example, activity A and ad activity
                        // D produce pushStatus('true','false'). A missing field gives optString's
                        // empty string and therefore false.
                        boolean isParsedActivity = activity.equals("A");

                        boolean inParsedAdActivity = adActivity.equals("A");

                        PhdLogger.logDebug("fingerpush status :: "+ isParsedActivity+ inParsedAdActivity );
                        view.loadUrl("javascript:pushStatus('"+isParsedActivity+"','"+inParsedAdActivity+"')");
                    }
                }

            }
            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e("==", "code : " + errorCode  + "|msg : " + errorMessage);
            }
        });

    }
}
