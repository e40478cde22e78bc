/*
 * Runs after MainActivity.scheduleExitCheck's delay and shows the rate-or-exit choice dialog,
 * answered by RateFinishDialogListener.
 */
package com.ixvaro.xemtivi;

import com.ixvaro.xemtivi.util.DialogUtils;
import com.tvviet.tivi247.R;

class ExitCheckRunnable implements Runnable {
    final MainActivity activity;

    ExitCheckRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The delay means the activity may already be closing; showing a dialog on a finishing
        // activity is skipped.
        if (!activity.isFinishing()) {
            DialogUtils.showChoiceDialog(activity, R.string.app_name, R.string.rate_finish_msg,
                    R.string.rate, R.string.exit, new RateFinishDialogListener(activity));
        }
    }
}
