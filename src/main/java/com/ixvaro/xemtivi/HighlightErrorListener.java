/*
 * On a playback error in HighlightPlayerActivity, falls back to the highlight's link2 if that link
 * exists and differs from highlightUrl. The player is reset and pointed at link2, and link2 is
 * stored as highlightUrl, so a later error on link2 does not retry again. The method returns true
 * on every path, so the error counts as handled.
 */
package com.ixvaro.xemtivi;

import android.net.Uri;
import android.text.TextUtils;

import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.ixvaro.xemtivi.common.AppLogger;

class HighlightErrorListener implements OnErrorListener {
    final HighlightPlayerActivity activity;

    HighlightErrorListener(HighlightPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(Exception e) {
        e.printStackTrace();
        if (activity.highlight == null || TextUtils.isEmpty(activity.highlight.link2)
                || activity.highlight.link2.equals(activity.highlightUrl)) {
        } else {
            activity.videoView.reset();
            AppLogger.info(HighlightPlayerActivity.TAG,
                    "play URL=" + activity.highlight.link2);
            activity.highlightUrl = activity.highlight.link2;
            activity.videoView.setVideoURI(Uri.parse(activity.highlight.link2));
        }
        return true;
    }
}
