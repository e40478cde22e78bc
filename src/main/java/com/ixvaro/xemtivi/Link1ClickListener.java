/*
 * Click handler that plays the activity's current channel from its first link and sets the
 * activity's link index to 0. It does nothing when there is no channel or the channel has no
 * links.
 */
package com.ixvaro.xemtivi;

import android.view.View;

class Link1ClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    Link1ClickListener(VideoPlayerActivity videoPlayerActivity) {
        activity = videoPlayerActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.channel != null && activity.channel.links.size() > 0) {
            activity.linkIndex = 0;
            activity.startStreaming(activity.channel.links.get(activity.linkIndex));
        }
    }
}
