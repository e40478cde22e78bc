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
            activity.retryCount++;
        }
        if (activity.retryCount >= 3) {
            activity.hideLoading();
        }
        if (activity.retryCount >= 6) {
            activity.retryCount = 0;
            activity.goodStreamLink = true;
        }
    }
}
