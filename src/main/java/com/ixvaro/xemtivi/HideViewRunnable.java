/*
 * Hides ViewActivity's hdMessageView when run. The caller must run it on the UI thread, because it
 * changes a view.
 */
package com.ixvaro.xemtivi;

import android.view.View;

class HideViewRunnable implements Runnable {
    final ViewActivity activity;

    HideViewRunnable(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hdMessageView.setVisibility(View.GONE);
    }
}
