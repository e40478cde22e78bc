/*
 * Once the player has prepared the stream, it starts playback and then asks ViewActivity to
 * schedule its ad checks.
 */
package com.ixvaro.xemtivi;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

class PreparedListener implements OnPreparedListener {

    final ViewActivity activity;

    PreparedListener(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared() {
        activity.videoView.start();
        activity.scheduleAdChecks();
    }
}
