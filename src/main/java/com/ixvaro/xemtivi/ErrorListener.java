/*
 * Handles player errors. A link that earlier buffered well (goodStreamLink, set by
 * BufferUpdateListener) gets one restart, and the flag is cleared so a second error moves on.
 * Otherwise, or when restart returns false, the next link is played.
 */
package com.ixvaro.xemtivi;

import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.ixvaro.xemtivi.common.AppLogger;

class ErrorListener implements OnErrorListener {

    final ViewActivity activity;

    ErrorListener(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(Exception ex) {
        ex.printStackTrace();
        if (activity.goodStreamLink) {
            AppLogger.info(ViewActivity.TAG, "restart, e=" + ex.getMessage());
            activity.goodStreamLink = false;
            if (!activity.videoView.restart()) {
                activity.playNextLink();
            }
        } else {
            activity.playNextLink();
        }
        return true;
    }
}
