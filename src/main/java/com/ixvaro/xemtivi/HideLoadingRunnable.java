/*
 * Delayed task that hides ViewActivity's loading view; loadChannelPage posts it five seconds after
 * a page finishes.
 */
package com.ixvaro.xemtivi;

class HideLoadingRunnable implements Runnable {

    final ViewWebViewClient webViewClient;

    HideLoadingRunnable(ViewWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public void run() {
        webViewClient.activity.hideLoading();
    }
}
