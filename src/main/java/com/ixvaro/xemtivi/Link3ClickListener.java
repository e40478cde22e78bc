/*
 * Switches VideoPlayerActivity to the channel's third link. Nothing happens without a channel or
 * with fewer than three links. linkIndex is set first so that startStreaming highlights the third
 * button.
 */
package com.ixvaro.xemtivi;

import android.view.View;

class Link3ClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    Link3ClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.channel != null && activity.channel.links.size() > 2) {
            activity.linkIndex = 2;
            activity.startStreaming(activity.channel.links.get(activity.linkIndex));
        }
    }
}
