/*
 * Plays the channel's second link when it has at least two, setting linkIndex to 1 for later
 * fallbacks.
 */
package com.ixvaro.xemtivi;

import android.view.View;

class SecondItemClickListener implements View.OnClickListener {
    final ViewActivity activity;

    SecondItemClickListener(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Fewer than two links, or no channel, leaves the tap with no effect.
        if (activity.channel != null && activity.channel.links.size() > 1) {
            activity.linkIndex = 1;
            activity.playLink(activity.channel.links.get(activity.linkIndex));
        }
    }
}
