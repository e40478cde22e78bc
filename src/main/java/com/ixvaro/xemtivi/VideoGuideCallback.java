/*
 * Records that the video guide was confirmed by setting "shownVideoGuide" in the given
 * preferences; the activity it holds is not used here.
 */
package com.ixvaro.xemtivi;

import android.content.SharedPreferences;

import com.ixvaro.xemtivi.util.DialogUtils;

class VideoGuideCallback implements DialogUtils.ConfirmCallback {
    final VideoPlayerActivity activity;
    final SharedPreferences prefs;

    VideoGuideCallback(VideoPlayerActivity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void onConfirm() {
        // apply writes in the background and does not wait for the disk.
        prefs.edit().putBoolean("shownVideoGuide", true).apply();
    }
}
