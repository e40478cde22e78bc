/*
 * Handles a tap on the TV tab by highlighting it and showing the TV channel layout in place of the
 * shared football container.
 */
package com.ixvaro.xemtivi;

import android.view.View;

class ChannelTabClickListener implements View.OnClickListener {

    final MainActivity activity;

    ChannelTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.highlightTab(activity.tvTab);
        activity.footballLayout.setVisibility(View.GONE);
        activity.tvLayout.setVisibility(View.VISIBLE);
    }
}
