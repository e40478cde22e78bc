/*
 * Counts down the ad notice in MainActivity, showing the whole seconds left and the remaining
 * share on todayProgressBar at each tick. On finish it shows zero, calls onAdsReady, hides the
 * notice and lets back presses through again.
 */
package com.ixvaro.xemtivi;

import android.os.CountDownTimer;
import android.view.View;

class MainCountdownTimer extends CountDownTimer {

    final MainActivity activity;
    final int totalDuration;

    MainCountdownTimer(MainActivity activity, long millis, long interval, int totalDuration) {
        super(millis, interval);
        this.activity = activity;
        this.totalDuration = totalDuration;
    }

    @Override
    public void onFinish() {
        activity.countdownView.setText("0");
        activity.onAdsReady();
        activity.notifyAdLayout.setVisibility(View.GONE);
        activity.backBlocked = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        int secondsLeft = (int) (millisUntilFinished / 1000);
        // For example, 7,500 ms left of a 10,000 ms total sets the bar to 75 and the label to "7".
        double progressPercent = millisUntilFinished / (double) totalDuration * 100;
        activity.todayProgressBar.setProgress((int) progressPercent);
        activity.countdownView.setText("" + secondsLeft);
    }
}
