package com.ixvaro.xemtivi.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

class NetworkRetryCallback extends DownloadDoneCallback {
    final Context context;
    final String url;
    final int placeholderId;
    final ImageView imageView;

    NetworkRetryCallback(ImageLoader.Callback listener, Context context, String url, int placeholderId, ImageView imageView) {
        super(listener);
        this.context = context;
        this.url = url;
        this.placeholderId = placeholderId;
        this.imageView = imageView;
    }

    @Override
    public void onError() {
        // not readable as an offline file: retry the url as a uri, network allowed
        Picasso.with(context)
                .load(url)
                .placeholder(placeholderId)
                .error(placeholderId)
                .into(imageView, new ImageLoadDoneCallback(listener));
    }
}
