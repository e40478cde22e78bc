/*
 * Restarts streaming of the current link. If no link has been chosen yet, it falls back to the
 * channel's first link. Without a channel or links, nothing happens, and linkIndex is left
 * unchanged.
 */
package com.ixvaro.xemtivi;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    ReloadClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.link == null && this.activity.channel != null && this.activity.channel.links.size() > 0) {
            this.activity.link = this.activity.channel.links.get(0);
        }
        if (this.activity.link != null) {
            this.activity.startStreaming(this.activity.link);
        }
    }
}
