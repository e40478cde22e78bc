package com.ixvaro.xemtivi;

class TimeoutReloadRunnable implements Runnable {

    final ViewWebViewClient webViewClient;

    TimeoutReloadRunnable(ViewWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public void run() {
        webViewClient.activity.hideLoading();
    }
}
