package com.ixvaro.xemtivi.util;

import android.content.Context;

import com.squareup.picasso.Callback;

import java.io.File;

class DownloadCacheCallback implements Callback {
    final boolean useCache;
    final File cacheFile;
    final String url;
    final Context context;
    final ImageLoader.Callback listener;

    DownloadCacheCallback(boolean useCache, File cacheFile, String url, Context context, ImageLoader.Callback listener) {
        this.useCache = useCache;
        this.cacheFile = cacheFile;
        this.url = url;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        // keep a copy of the image in the cache file, once per url
        if (useCache && cacheFile != null && !ImageLoader.loadedUrls.containsKey(url)) {
            ImageLoader.loadedUrls.put(url, true);
            ImageLoader.downloadToFile(url, cacheFile, new File(context.getCacheDir(), cacheFile.getName() + ".tmp"));
        }
        if (listener != null)
            listener.onLoadFinish();
    }

    @Override
    public void onError() {
        if (listener != null)
            listener.onLoadError();
    }
}
