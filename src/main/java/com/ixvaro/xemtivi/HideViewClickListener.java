/*
 * Click handler that hides ViewActivity's loading layout directly, so a tap dismisses the loading
 * overlay.
 */
package com.ixvaro.xemtivi;

import android.view.View;

class HideViewClickListener implements View.OnClickListener {

    final ViewActivity activity;

    HideViewClickListener(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadingLayout.setVisibility(View.GONE);
    }
}
