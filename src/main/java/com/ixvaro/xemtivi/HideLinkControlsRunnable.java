package com.ixvaro.xemtivi;

class HideLinkControlsRunnable implements Runnable {
    final ViewActivity activity;

    HideLinkControlsRunnable(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // hide the link controls a while after the screen opens
        activity.linkBackgroundColor = 0;
        // Redraws the buttons with the cleared background colour.
        activity.updateLinkButtons();
    }
}
