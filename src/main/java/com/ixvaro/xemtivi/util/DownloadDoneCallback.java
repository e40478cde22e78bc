/*
 * Adapts a Picasso Callback to ImageLoader.Callback: success calls onLoadFinish and error calls
 * onLoadError. A null listener makes both calls do nothing.
 */
package com.ixvaro.xemtivi.util;

import com.squareup.picasso.Callback;

class DownloadDoneCallback implements Callback {
    final ImageLoader.Callback listener;

    DownloadDoneCallback(ImageLoader.Callback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        if (listener != null)
            listener.onLoadFinish();
    }

    @Override
    public void onError() {
        if (listener != null)
            listener.onLoadError();
    }
}
