/*
 * Switches the soccer screen to its hot tab and shows only the channels flagged hot.
 */
package com.ixvaro.xemtivi;

import android.view.View;

import com.ixvaro.xemtivi.model.SoccerChannel;

class SoccerFilterClickListener implements View.OnClickListener {
    final SoccerActivity activity;

    SoccerFilterClickListener(SoccerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.switchTab(activity.hotTabView);
        // hotChannels is rebuilt from allChannels on every tap, so it reflects the latest full
        // list.
        activity.hotChannels.clear();
        for (SoccerChannel channel : activity.allChannels) {
            if (channel.hot) activity.hotChannels.add(channel);
        }
        // visibleChannels is refilled in place because the adapter shows that list; notifying
        // afterwards redraws it.
        activity.visibleChannels.clear();
        activity.visibleChannels.addAll(activity.hotChannels);
        activity.channelAdapter.notifyDataSetChanged();
    }
}
