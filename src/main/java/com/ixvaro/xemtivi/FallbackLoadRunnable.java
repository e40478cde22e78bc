/*
 * Runs on the UI thread to switch from the WebView to the video player with the captured stream
 * link. The streamLinkPlayed flag makes repeated or delayed posts play at most once per page load,
 * always with the latest streamLink.
 */
package com.ixvaro.xemtivi;

class FallbackLoadRunnable implements Runnable {

    final ViewWebViewClient webViewClient;

    FallbackLoadRunnable(ViewWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public void run() {
        if (webViewClient.activity.streamLinkPlayed) {
            return;
        }
        if (webViewClient.activity.streamLink != null && webViewClient.activity.streamLink.length() > 0) {
            webViewClient.activity.streamLinkPlayed = true;
            webViewClient.activity.webView.stopLoading();
            webViewClient.activity.webView.loadUrl("");
            webViewClient.activity.playVideo(webViewClient.activity.streamLink);
        }
    }
}
