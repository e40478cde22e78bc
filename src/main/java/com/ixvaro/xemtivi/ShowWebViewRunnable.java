/*
 * Shows the ViewActivity's web view and hides its loading indicator, reaching the activity through
 * the bridge's context, which must be a ViewActivity.
 */
package com.ixvaro.xemtivi;

import android.view.View;

class ShowWebViewRunnable implements Runnable {
    final ViewActivity.HtmlViewerBridge bridge;

    ShowWebViewRunnable(ViewActivity.HtmlViewerBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        ViewActivity activity = (ViewActivity) bridge.context;
        activity.webView.setVisibility(View.VISIBLE);
        activity.hideLoading();
    }
}
