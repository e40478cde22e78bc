/*
 * Holds a WebView and URL so that onPageFinished can call loadChannelPage after the link's waiting
 * time instead of at once.
 */
package com.ixvaro.xemtivi;

import android.webkit.WebView;

class PageFinishedRunnable implements Runnable {

    final ViewWebViewClient webViewClient;
    final WebView view;
    final String url;

    PageFinishedRunnable(ViewWebViewClient webViewClient, WebView view, String url) {
        this.webViewClient = webViewClient;
        this.view = view;
        this.url = url;
    }

    @Override
    public void run() {
        webViewClient.loadChannelPage(view, url);
    }
}
