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
        if (activity.highlight == null || TextUtils.isEmpty(activity.highlight.videoUrl)
                || activity.highlight.videoUrl.equals(activity.highlightUrl)) {
        } else {
            activity.videoView.reset();
            AppLogger.info(HighlightPlayerActivity.TAG2,
                    "play URL=" + activity.highlight.videoUrl);
            activity.highlightUrl = activity.highlight.videoUrl;
            activity.videoView.setVideoURI(Uri.parse(activity.highlight.videoUrl));
        }
        return true;
    }
}
