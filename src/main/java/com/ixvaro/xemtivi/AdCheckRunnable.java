/*
 * Runs on the UI thread once AdRunnerTask posts it. If the app reports ads as already shown, it
 * calls the owning ViewActivity's onCleared. Any throwable is caught, the ad view is hidden, and
 * the error is logged and reported.
 */
package com.ixvaro.xemtivi;

import android.view.View;

import com.crashlytics.android.Crashlytics;

class AdCheckRunnable implements Runnable {
    final AdRunnerTask owner;

    AdCheckRunnable(AdRunnerTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            if (TiviApplication.getInstance().isAdsShown()) {
                this.owner.activity.onCleared();
            }
        } catch (Throwable e) {
            this.owner.activity.adView.setVisibility(View.GONE);
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
