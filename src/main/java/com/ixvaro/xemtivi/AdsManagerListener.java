/*
 * Reacts to the native ads manager's load result for MainActivity. Success and error both end in
 * loadHome, so the home screen loads either way. The error path first logs the error code and
 * message.
 */
package com.ixvaro.xemtivi;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.ixvaro.xemtivi.common.AppLogger;

class AdsManagerListener implements NativeAdsManager.Listener {
    final MainActivity activity;

    AdsManagerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdError(AdError adError) {
        AppLogger.info(MainActivity.TAG, "mNativeAdsManager, onAdError, code="
            + adError.getErrorCode() + ", errMsg=" + adError.getErrorMessage());
        activity.loadHome(); // load default home when Facebook native ad cannot load
    }

    @Override
    public void onAdsLoaded() {
        AppLogger.info(MainActivity.TAG, "mNativeAdsManager, onAdsLoaded");
        activity.loadHome();
    }
}
