/*
 * Switches the soccer screen back to its all tab and shows every channel again.
 */
package com.ixvaro.xemtivi;

import android.view.View;

class SoccerRestoreClickListener implements View.OnClickListener {
    final SoccerActivity activity;

    SoccerRestoreClickListener(SoccerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.switchTab(activity.allTabView);
        // Refilled in place, since the adapter shows visibleChannels, then redrawn.
        activity.visibleChannels.clear();
        activity.visibleChannels.addAll(activity.allChannels);
        activity.channelAdapter.notifyDataSetChanged();
    }
}
