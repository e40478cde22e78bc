/*
 * On confirm, records the shownHomeGuide flag in MainActivity's preferences, written
 * asynchronously with apply.
 */
package com.ixvaro.xemtivi;

import com.ixvaro.xemtivi.util.DialogUtils;

class HomeGuideCallback implements DialogUtils.ConfirmCallback {
    final MainActivity activity;

    HomeGuideCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.prefs.edit().putBoolean("shownHomeGuide", true).apply();
    }
}
