package com.ixvaro.xemtivi.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvaro.xemtivi.util.NetworkHelper;

/**
 * Клиент для отображения тоталов и форы
 *
 * Class OddsWebViewClient, displays current odds for required match!
 */
class OddsWebViewClient extends WebViewClient {

    /**
     * Parent fragment
     */
    final OddsFragment fragment;

    OddsWebViewClient(OddsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Only pages whose URL starts with "http" take this path. A follow-up load with any other
        // URL scheme does not run it again.
        if (url.startsWith("http")) {
            final String primaryUrl = NetworkHelper.getStoredPrimaryUrl();// get stored primary server url

            // load stored url with replaced vars
            if (primaryUrl != null) {// the metadata may not be stored yet
                String newUrl = OddsFragment.applyReplacements(primaryUrl, fragment.parsedGuide);
                // The replaced text has this call removed before it is loaded.
                newUrl = newUrl.replace("window.HtmlViewer.showHTML(1);", "");
                fragment.webView.loadUrl(newUrl);
            }

            // The reveal runs after a fixed 1000 ms, whether or not the follow-up load has
            // finished. The Handler posts to the UI thread, where onPageFinished runs.
            new Handler().postDelayed(new RevealWebViewTask(this), 1000);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The loader is shown again at the start of every load, including the follow-up load.
        fragment.progressBar.setVisibility(View.VISIBLE);
    }
}
