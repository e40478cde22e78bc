/*
 * Flips ViewActivity's linkBackgroundColor between 0 and ViewActivity.backgroundColor, then calls
 * updateLinkButtons to redraw. Only zero is tested, so any other color counts as set.
 */
package com.ixvaro.xemtivi;

import android.view.View;

class ViewToggleClickListener implements View.OnClickListener {
    final ViewActivity activity;

    ViewToggleClickListener(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.linkBackgroundColor == 0) {
            activity.linkBackgroundColor = ViewActivity.backgroundColor;
        } else {
            activity.linkBackgroundColor = 0;
        }
        activity.updateLinkButtons();
    }
}
