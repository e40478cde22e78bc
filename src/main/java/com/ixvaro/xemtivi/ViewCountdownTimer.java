/*
 * Counts down the ad shown over the player in ViewActivity, updating the seconds label and
 * progressBar at each tick and hiding adView when time runs out.
 */
package com.ixvaro.xemtivi;

import android.os.CountDownTimer;
import android.view.View;

class ViewCountdownTimer extends CountDownTimer {

    final ViewActivity activity;
    final int totalDuration;

    ViewCountdownTimer(ViewActivity activity, long millis, long interval, int totalDuration) {
        super(millis, interval);
        this.activity = activity;
        this.totalDuration = totalDuration;
    }

    @Override
    public void onFinish() {
        activity.timeView.setText("0");
        activity.adView.setVisibility(View.GONE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Division truncates, so 4,999 ms left of a 10,000 ms total shows "4" and 49 percent.
        int secondsLeft = (int) (millisUntilFinished / 1000);
        double progressPercent = millisUntilFinished / (double) totalDuration * 100;
        activity.progressBar.setProgress((int) progressPercent);
        activity.timeView.setText("" + secondsLeft);
    }
}
