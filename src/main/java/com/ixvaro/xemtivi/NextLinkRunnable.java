package com.ixvaro.xemtivi;

/**
 * The bridge's context must be a ViewActivity, or the cast throws.
 */
class NextLinkRunnable implements Runnable {
    final ViewActivity.HtmlViewerBridge bridge;

    NextLinkRunnable(ViewActivity.HtmlViewerBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // the page gave no link: go on to the next one
        ((ViewActivity) bridge.context).tryNextLink();
    }
}
