package com.ixvaro.xemtivi;

class StartLoadRunnable implements Runnable {

    final ViewWebViewClient webViewClient;

    StartLoadRunnable(ViewWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public void run() {
        webViewClient.startFallback();
    }
}
