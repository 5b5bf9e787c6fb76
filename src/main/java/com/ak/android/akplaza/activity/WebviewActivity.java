/*
 * Full-screen WebView that opens the intent's "url" extra with JavaScript and DOM storage on. It
 * keeps navigation inside the view, and Back steps through the page history before closing the
 * screen.
 */
package com.ak.android.akplaza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ak.android.akplaza.utils.PhdLogger;

public class WebviewActivity extends Activity {

    /**
     * Protected so that subclasses can adjust settings or clients once super.onCreate has created
     * it.
     */
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link clicks inside this view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        String url = getIntent().getStringExtra("url");
        PhdLogger.logDebug("WebviewActivity >> url = " + url);
        // When there is no url, the view stays blank.
        if (url != null) webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it goes back a page while there is history, and otherwise
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) webView.goBack();
            else finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
