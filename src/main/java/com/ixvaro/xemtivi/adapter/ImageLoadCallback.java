/*
 * Watches the fallback logo load started by ChannelLogoCallback and hides that row's spinner
 * whether the load succeeds or fails. A start needs no action because the spinner is already
 * visible, and an error here ends the retries.
 */
package com.ixvaro.xemtivi.adapter;

import android.view.View;

import com.ixvaro.xemtivi.util.ImageLoader;

class ImageLoadCallback implements ImageLoader.Callback
{
    final ChannelLogoCallback callback;

    ImageLoadCallback(ChannelLogoCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onLoadStart()
    {
    }

    @Override
    public void onLoadError()
    {
        callback.holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFinish()
    {
        callback.holder.progressBar.setVisibility(View.GONE);
    }
}
