package com.ixvaro.xemtivi.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import c.c.a.C;
import c.c.a.J;
import c.c.a.y;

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
        if (url != null && url.length() > 1) {
            File cacheFile = null;
            if (listener != null)
                listener.onLoadStart();
            if (useCache) {
                try {
                    if (TextUtils.isEmpty(fileName))
                        fileName = CryptoUtils.sha1Hex(url.trim());
                    cacheFile = new File(context.getFilesDir(), fileName);
                    if (cacheFile.length() > 0) {
                        C.a(context)
                                .a(cacheFile)
                                .a(imageView);
                        if (listener != null)
                            listener.onLoadFinish();
                        return;
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:///")) {
                J req = C.a(context).a(url);
                req.a(placeholderId);
                req.b(placeholderId);
                req.a(imageView, new DownloadCacheCallback(useCache, cacheFile, url, context, listener));
            } else if (url.startsWith("drawable://")) {
                try {
                    url = url.substring("drawable://".length());
                    int resId = Integer.parseInt(url);
                    J req = C.a(context).a(resId);
                    req.a(placeholderId);
                    req.a(imageView, new DownloadDoneCallback(listener));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (url.startsWith("assets://")) {
                String resFile = url.substring(9);
                J req = C.a(context).
                        a(Uri.parse("file:///android_asset/" + resFile));
                req.a(placeholderId);
                req.a(imageView, new ImageLoadDoneCallback(listener));
            } else {
                J req = C.a(context)
                        .a(new File(url));
                req.a(placeholderId);
                req.b(placeholderId);
                req.a(y.OFFLINE);
                req.a(imageView, new GlideLoadCallback(listener, context, url, placeholderId, imageView));
            }
        }
    }

    public static void displayImage(Context context, final ImageView imageView,
                                    String url) {
        if (url != null && url.length() > 1) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                C.a(context)
                        .a(url)
                        .a(imageView);
            } else if (url.startsWith("drawable://")) {
                try {
                    url = url.substring("drawable://".length());
                    int resId = Integer.parseInt(url);
                    C.a(context).a(resId).a(imageView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (url.startsWith("assets://")) {
                String resFile = url.substring(9);
                C.a(context).
                        a(Uri.parse("file:///android_asset/" + resFile))
                        .a(imageView);
            } else {
                C.a(context)
                        .a(new File(url))
                        .a(imageView);
            }
        }
    }

    static void downloadToFile(final String url, File targetFile, File tempFile) {
        new SaveFileTask(tempFile, url, targetFile).execute();
    }
}
