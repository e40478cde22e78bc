/*
 * Runnable that, when run, passes a NoOpRunnable built around itself to the activity's
 * runOnUiThread.
 */
package com.ixvaro.xemtivi;

class VideoUiPoster implements Runnable {
    final VideoPlayerActivity activity;

    VideoUiPoster(VideoPlayerActivity videoPlayerActivity) {
        activity = videoPlayerActivity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new NoOpRunnable(this));
    }
}
