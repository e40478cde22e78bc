package com.ixvaro.xemtivi.util;

// the same report as a finished download: onLoadFinish on success, onLoadError on error
class ImageLoadDoneCallback extends DownloadDoneCallback {

    ImageLoadDoneCallback(ImageLoader.Callback listener) {
        super(listener);
    }
}
