/*
 * Plays the channel's first link when it has one, setting linkIndex to 0 so later fallbacks start
 * counting from there.
 */
package com.ixvaro.xemtivi;

import android.view.View;

class FirstItemClickListener implements View.OnClickListener {
    final ViewActivity activity;

    FirstItemClickListener(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A missing channel or empty link list leaves the tap with no effect.
        if (activity.channel != null && activity.channel.links.size() > 0) {
            activity.linkIndex = 0;
            activity.playLink(activity.channel.links.get(activity.linkIndex));
        }
    }
}
