/*
 * Runnable that ignores the poster it holds and does nothing when run.
 */
package com.ixvaro.xemtivi;

class NoOpRunnable implements Runnable {
    final VideoUiPoster poster;

    NoOpRunnable(VideoUiPoster poster) {
        this.poster = poster;
    }

    @Override
    public void run() {
        // do nothing
    }
}
