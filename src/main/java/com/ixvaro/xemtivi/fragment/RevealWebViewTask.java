package com.ixvaro.xemtivi.fragment;

import android.view.View;

/**
 * Hides the progress indicator and shows the odds web view.
 *
 */
class RevealWebViewTask implements Runnable {

    /**
     * Parent web view client
     */
    final OddsWebViewClient client;

    /**
     * Constructor
     *
     * @param client {@link OddsWebViewClient}
     */
    RevealWebViewTask(OddsWebViewClient client) {
        this.client = client;
    }

    /**
     * Runs on the UI thread 1000 ms after an "http" page finishes, as posted by OddsWebViewClient.
     */
    @Override
    public void run() {
        // hide progress
        client.fragment.progressBar.setVisibility(View.GONE);
        // show web view, data loaded
        client.fragment.webView.setVisibility(View.VISIBLE);
    }
}
