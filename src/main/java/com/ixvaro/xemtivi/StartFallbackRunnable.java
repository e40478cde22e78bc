/*
 * Delayed task posted by onLoadResource that calls startFallback, which hands the stream link over
 * on the UI thread.
 */
package com.ixvaro.xemtivi;

class StartFallbackRunnable implements Runnable {

    final ViewWebViewClient webViewClient;

    StartFallbackRunnable(ViewWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public void run() {
        webViewClient.startFallback();
    }
}
