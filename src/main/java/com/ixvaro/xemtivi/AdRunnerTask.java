package com.ixvaro.xemtivi;

/**
 * Can be run from any thread, because it passes the ad check to the activity's UI thread.
 */
class AdRunnerTask implements Runnable {
    final ViewActivity activity;

    AdRunnerTask(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // need to start this task on UI thread
        activity.runOnUiThread(new AdCheckRunnable(this));
    }
}
