/*
 * Hides the news screen's progress view once the web view finishes loading a page.
 */
package com.ixvaro.xemtivi;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NewsWebViewClient extends WebViewClient {
    final ViewNewsActivity activity;

    NewsWebViewClient(ViewNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The progress view is hidden on every finished page, including later navigations within
        // the web view.
        super.onPageFinished(view, url);
        activity.progressView.setVisibility(View.GONE);
    }
}
