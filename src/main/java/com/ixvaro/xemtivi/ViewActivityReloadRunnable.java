package com.ixvaro.xemtivi;

class ViewActivityReloadRunnable implements Runnable {
    final ViewActivity.HtmlViewerBridge bridge;

    ViewActivityReloadRunnable(ViewActivity.HtmlViewerBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // the page gave no link: go on to the next one
        ((ViewActivity) bridge.context).tryNextLink();
    }
}
