/*
 * WebView client for the video player that logs each navigation request through AppLogger and
 * returns false from both overloads, so the WebView itself loads every URL.
 */
package com.ixvaro.xemtivi;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvaro.xemtivi.common.AppLogger;

class VideoWebViewClient extends WebViewClient {
    final VideoPlayerActivity activity;

    VideoWebViewClient(VideoPlayerActivity videoPlayerActivity) {
        super();
        activity = videoPlayerActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        AppLogger.info("WebView", "shouldOverrideUrlLoading, request="+request.getUrl());
        return false;
    }

    /**
     * Older String-based overload; it logs the same way and also lets the load proceed.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLogger.info("WebView", "shouldOverrideUrlLoading, url="+url);
        return false;
    }
}
