/*
 * Handles video errors by first restarting a stream that had already played, and otherwise moving
 * to the channel's next link if there is one. It always returns true, so the error counts as
 * handled.
 */
package com.ixvaro.xemtivi;

import com.devbrackets.android.exomedia.listener.OnErrorListener;

class PlaybackErrorListener implements OnErrorListener {

    final VideoPlayerActivity activity;

    PlaybackErrorListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(Exception ex) {
        ex.printStackTrace();
        // playbackStarted is cleared first, so a stream that fails again after a restart goes to
        // the next link instead of restarting forever.
        if (activity.playbackStarted) {
            activity.playbackStarted = false;
            if (activity.videoView.restart()) {
                return true;
            }
        }
        // With 3 links and linkIndex 1, the test 1 < 2 moves to link 2; at linkIndex 2 the links
        // are used up and nothing more happens.
        if (activity.channel != null && activity.linkIndex < activity.channel.links.size() - 1) {
            activity.linkIndex++;
            activity.startStreaming(activity.channel.links.get(activity.linkIndex));
        }
        return true;
    }
}
