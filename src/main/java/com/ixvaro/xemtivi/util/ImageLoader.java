/*
 * Loads images into an ImageView through Picasso and picks the loading path from the URL prefix.
 * loadImage can first serve a copy saved in the app files directory, reports progress through an
 * optional callback, and hands its per-path Picasso callbacks the details they need. displayImage
 * uses the same prefix dispatch with no cache, placeholder or callback.
 */
package com.ixvaro.xemtivi.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class ImageLoader {

    public interface Callback {
        void onLoadStart();
        void onLoadError();
        void onLoadFinish();
    }

    static final HashMap<String, Boolean> loadedUrls = new HashMap<>();

    public static void loadImage(Context context, final ImageView imageView,
                                 String url, String fileName, int placeholderId,
                                 boolean useCache, final Callback listener) {
        // URLs shorter than two characters are ignored entirely, and no callback fires.
        if (url != null && url.length() > 1) {
            File cacheFile = null;
            if (listener != null)
                listener.onLoadStart();
            if (useCache) {
                try {
                    // Without an explicit file name, the cache file is named by the SHA-1 hex of
                    // the trimmed URL, so one URL always maps to the same file.
                    if (TextUtils.isEmpty(fileName))
                        fileName = CryptoUtils.sha1Hex(url.trim());
                    cacheFile = new File(context.getFilesDir(), fileName);
                    // A nonempty cached file is shown directly and onLoadFinish is called at once,
                    // before Picasso has finished loading it. An empty or missing file falls
                    // through to the normal load.
                    if (cacheFile.length() > 0) {
                        Picasso.with(context)
                                .load(cacheFile)
                                .into(imageView);
                        if (listener != null)
                            listener.onLoadFinish();
                        return;
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:///")) {
                RequestCreator req = Picasso.with(context).load(url);
                req.placeholder(placeholderId);
                req.error(placeholderId);
                // cacheFile is null here when useCache is false.
                req.into(imageView, new DownloadCacheCallback(useCache, cacheFile, url, context, listener));
            } else if (url.startsWith("drawable://")) {
                try {
                    // The remainder must be an integer resource id. A parse failure is only
                    // logged, so no image, finish or error callback follows.
                    url = url.substring("drawable://".length());
                    int resId = Integer.parseInt(url);
                    RequestCreator req = Picasso.with(context).load(resId);
                    req.placeholder(placeholderId);
                    req.into(imageView, new DownloadDoneCallback(listener));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (url.startsWith("assets://")) {
                String resFile = url.substring(9);
                RequestCreator req = Picasso.with(context).
                        load(Uri.parse("file:///android_asset/" + resFile));
                req.placeholder(placeholderId);
                req.into(imageView, new ImageLoadDoneCallback(listener));
            } else {
                // Any other string is treated as a local file path; the offline network policy
                // keeps Picasso from fetching it over the network.
                RequestCreator req = Picasso.with(context)
                        .load(new File(url));
                req.placeholder(placeholderId);
                req.error(placeholderId);
                req.networkPolicy(NetworkPolicy.OFFLINE);
                req.into(imageView, new NetworkRetryCallback(listener, context, url, placeholderId, imageView));
            }
        }
    }

    public static void displayImage(Context context, final ImageView imageView,
                                    String url) {
        if (url != null && url.length() > 1) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                Picasso.with(context)
                        .load(url)
                        .into(imageView);
            } else if (url.startsWith("drawable://")) {
                try {
                    url = url.substring("drawable://".length());
                    int resId = Integer.parseInt(url);
                    Picasso.with(context).load(resId).into(imageView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (url.startsWith("assets://")) {
                String resFile = url.substring(9);
                Picasso.with(context).
                        load(Uri.parse("file:///android_asset/" + resFile))
                        .into(imageView);
            } else {
                Picasso.with(context)
                        .load(new File(url))
                        .into(imageView);
            }
        }
    }

    static void downloadToFile(final String url, File targetFile, File tempFile) {
        // Runs asynchronously through SaveFileTask, so the method returns before the download
        // completes.
        new SaveFileTask(tempFile, url, targetFile).execute();
    }
}
