/*
 * Callback for the exit dialog: both choices dismiss it and finish MainActivity, and the positive
 * one first opens a store listing for the value in channelMetadata.language.
 */
package com.ixvaro.xemtivi;

import android.content.DialogInterface;

import com.ixvaro.xemtivi.util.DialogUtils;
import com.ixvaro.xemtivi.util.NetworkHelper;

class ExitDialogListener implements DialogUtils.DialogActionCallback {

    final MainActivity activity;

    ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(DialogInterface dialog) {
        // A failure to dismiss is only logged, so the activity is still finished afterwards.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetworkHelper.openStoreListing(activity, activity.channelMetadata.language, true);
        activity.finish();
    }

    @Override
    public void onNegative(DialogInterface dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.finish();
    }
}
