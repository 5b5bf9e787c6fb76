package com.ak.android.akplaza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ak.android.akplaza.utils.PhdLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class VideoActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        String url = getIntent().getStringExtra("url");
        if (url != null && url.startsWith("videotab:")) {
            try {
                url = URLDecoder.decode(url.replace("videotab:", ""), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                PhdLogger.logError("VideoActivity >> " + e.getMessage());
            }
        }
        PhdLogger.logDebug("VideoActivity >> url = " + url);
        if (url != null) webView.loadUrl(url);
    }
}
