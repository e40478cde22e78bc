/*
 * Hides the ViewActivity's web view, reached through the bridge's context, which must be a
 * ViewActivity for the cast to succeed.
 */
package com.ixvaro.xemtivi;

import android.view.View;

class HideWebViewRunnable implements Runnable {
    final ViewActivity.HtmlViewerBridge bridge;

    HideWebViewRunnable(ViewActivity.HtmlViewerBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        ((ViewActivity) bridge.context).webView.setVisibility(View.GONE);
    }
}
