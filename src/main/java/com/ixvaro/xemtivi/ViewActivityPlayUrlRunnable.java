/*
 * Plays a given URL on the ViewActivity reached through the bridge's context, which must be a
 * ViewActivity.
 */
package com.ixvaro.xemtivi;

class ViewActivityPlayUrlRunnable implements Runnable {
    final ViewActivity.HtmlViewerBridge bridge;
    final String url;

    ViewActivityPlayUrlRunnable(ViewActivity.HtmlViewerBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public void run() {
        ((ViewActivity) bridge.context).playVideo(url);
    }
}
