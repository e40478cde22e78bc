/*
 * Replays the current link, falling back to the channel's first link when none is set yet.
 */
package com.ixvaro.xemtivi;

import android.view.View;

class ViewReloadClickListener implements View.OnClickListener {
    final ViewActivity activity;

    ViewReloadClickListener(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The first link is stored into link, so later reloads reuse it.
        if (this.activity.link == null && this.activity.channel != null && this.activity.channel.links.size() > 0) {
            this.activity.link = this.activity.channel.links.get(0);
        }
        // With no link and no usable channel, the tap does nothing.
        if (this.activity.link != null) {
            this.activity.playLink(this.activity.link);
        }
    }
}
