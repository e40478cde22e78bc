/*
 * Plays the channel's third link when it has at least three, setting linkIndex to 2 for later
 * fallbacks.
 */
package com.ixvaro.xemtivi;

import android.view.View;

class ThirdItemClickListener implements View.OnClickListener {
    final ViewActivity activity;

    ThirdItemClickListener(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Fewer than three links, or no channel, leaves the tap with no effect.
        if (activity.channel != null && activity.channel.links.size() > 2) {
            activity.linkIndex = 2;
            activity.playLink(activity.channel.links.get(activity.linkIndex));
        }
    }
}
