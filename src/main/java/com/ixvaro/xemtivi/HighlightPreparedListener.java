/*
 * Starts HighlightPlayerActivity's video view as soon as the media is prepared, so playback begins
 * without a tap.
 */
package com.ixvaro.xemtivi;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

class HighlightPreparedListener implements OnPreparedListener {
    final HighlightPlayerActivity activity;

    HighlightPreparedListener(HighlightPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared() {
        activity.videoView.start();
    }
}
