/*
 * Callback for the rating dialog. Accepting opens the app's own store listing, stores
 * ratedApp=true in preferences and schedules the exit check. Declining carries on with
 * MainActivity's normal back-press handling.
 */
package com.ixvaro.xemtivi;

import android.content.DialogInterface;

import com.ixvaro.xemtivi.util.DialogUtils;
import com.ixvaro.xemtivi.util.NetworkHelper;

class RateDialogListener implements DialogUtils.DialogActionCallback {

    final MainActivity activity;

    RateDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(DialogInterface dialog) {
        NetworkHelper.openStoreListing(activity, activity.getPackageName(), true);
        activity.prefs.edit().putBoolean("ratedApp", true).apply();
        activity.scheduleExitCheck();
    }

    @Override
    public void onNegative(DialogInterface dialog) {
        activity.processBackPressed();
    }
}
