/*
 * Marks playback as started once the video is prepared, starts it, and schedules a reload with the
 * value 30.
 */
package com.ixvaro.xemtivi;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

class PlaybackPreparedListener implements OnPreparedListener {

    final VideoPlayerActivity activity;

    PlaybackPreparedListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared() {
        // Set before starting so PlaybackErrorListener tries a restart first on a later error.
        activity.playbackStarted = true;
        activity.videoView.start();
        activity.scheduleReload(30);
    }
}
