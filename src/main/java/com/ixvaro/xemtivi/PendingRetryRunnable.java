package com.ixvaro.xemtivi;

class PendingRetryRunnable implements Runnable {
    final ViewActivity activity;

    PendingRetryRunnable(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // hide the link controls a while after the screen opens
        activity.linkBackgroundColor = 0;
        activity.updateLinkButtons();
    }
}
