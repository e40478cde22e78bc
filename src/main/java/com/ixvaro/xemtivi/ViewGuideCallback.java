/*
 * On confirm, sets the shownVideoGuide flag in ViewActivity's preferences, written asynchronously
 * with apply.
 */
package com.ixvaro.xemtivi;

import com.ixvaro.xemtivi.util.DialogUtils;

class ViewGuideCallback implements DialogUtils.ConfirmCallback {
    final ViewActivity activity;

    ViewGuideCallback(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.prefs.edit().putBoolean("shownVideoGuide", true).apply();
    }
}
