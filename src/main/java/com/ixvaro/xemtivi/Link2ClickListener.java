/*
 * Switches VideoPlayerActivity to the channel's second link. Nothing happens without a channel or
 * with fewer than two links. linkIndex is set first so that startStreaming highlights the second
 * button.
 */
package com.ixvaro.xemtivi;

import android.view.View;

class Link2ClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    Link2ClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.channel != null && activity.channel.links.size() > 1) {
            activity.linkIndex = 1;
            activity.startStreaming(activity.channel.links.get(activity.linkIndex));
        }
    }
}
