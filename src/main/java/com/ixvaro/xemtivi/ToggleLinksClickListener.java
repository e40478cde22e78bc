/*
 * Flips VideoPlayerActivity's controls between hidden (0) and shown (overlayColor), then refreshes
 * the views. updateLinkViews uses the same value both for visibility and for the overlay
 * background.
 */
package com.ixvaro.xemtivi;

import android.view.View;

class ToggleLinksClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    ToggleLinksClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.controlsColor == 0) {
            activity.controlsColor = VideoPlayerActivity.overlayColor;
        } else {
            activity.controlsColor = 0;
        }
        activity.updateLinkViews();
    }
}
