/*
 * Web view screen for videotab: links. It strips the scheme and URL-decodes the rest before
 * WebviewActivity loads it, then lets media play without a tap and installs a WebChromeClient.
 */
package com.ak.android.akplaza.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;

import com.ak.android.akplaza.utils.PhdLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

// videotab: 링크와 e-book 페이지: 동영상이 터치 없이 재생될 수 있다
public class VideoActivity extends WebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("url");
        if (url != null && url.startsWith("videotab:")) {
            try {
                getIntent().putExtra("url", URLDecoder.decode(url.replace("videotab:", ""), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                PhdLogger.logError("VideoActivity >> " + e.getMessage());
            }
        }
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate because webView is only created there.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
    }
}
