/*
 * Click handler that passes every click straight to ViewActivity.tryNextLink, without any checks
 * of its own.
 */
package com.ixvaro.xemtivi;

import android.view.View;

class NextLinkClickListener implements View.OnClickListener {
    final ViewActivity activity;

    NextLinkClickListener(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.tryNextLink();
    }
}
