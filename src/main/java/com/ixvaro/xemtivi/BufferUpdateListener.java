/*
 * Turns buffering progress reports into player state on the shared ViewActivity: enough
 * well-filled buffer reports hide the loading view, and more of them mark the link as good.
 */
package com.ixvaro.xemtivi;

import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;

class BufferUpdateListener implements OnBufferUpdateListener {

    final ViewActivity activity;

    BufferUpdateListener(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (percent >= 70) {
            activity.bufferedUpdates++;
        }
        if (activity.bufferedUpdates >= 3) {
            activity.hideLoading();
        }
        // At the sixth report of 70 percent or more, the counter starts again from zero, and
        // goodStreamLink lets ErrorListener retry this link once.
        if (activity.bufferedUpdates >= 6) {
            activity.bufferedUpdates = 0;
            activity.goodStreamLink = true;
        }
    }
}
