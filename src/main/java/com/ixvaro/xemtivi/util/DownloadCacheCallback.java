/*
 * Picasso callback that, after an image loads, copies it into a cache file through a .tmp file in
 * the app cache directory, then reports completion as its parent class does.
 */
package com.ixvaro.xemtivi.util;

import android.content.Context;


import java.io.File;

class DownloadCacheCallback extends DownloadDoneCallback {
    final boolean useCache;
    final File cacheFile;
    final String url;
    final Context context;

    DownloadCacheCallback(boolean useCache, File cacheFile, String url, Context context, ImageLoader.Callback listener) {
        super(listener);
        this.useCache = useCache;
        this.cacheFile = cacheFile;
        this.url = url;
        this.context = context;
    }

    @Override
    public void onSuccess() {
        // keep a copy of the image in the cache file, once per url
        if (useCache && cacheFile != null && !ImageLoader.loadedUrls.containsKey(url)) {
            // The url is recorded before the copy starts, so a second success for the same url in
            // the meantime starts no second copy.
            ImageLoader.loadedUrls.put(url, true);
            ImageLoader.downloadToFile(url, cacheFile, new File(context.getCacheDir(), cacheFile.getName() + ".tmp"));
        }
        // The listener is told only after the cache copy has been started.
        super.onSuccess();
    }
}
