/*
 * Handles MainActivity's terms dialog. Agreeing stores shownTermDialog synchronously with commit,
 * then starts loading native ads; if that call throws, the home screen loads directly. Cancelling
 * finishes the activity.
 */
package com.ixvaro.xemtivi;

import com.ixvaro.xemtivi.util.DialogUtils;

class TermDialogCallback implements DialogUtils.TermsCallback {
    final MainActivity activity;

    TermDialogCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAgree() {
        this.activity.prefs.edit().putBoolean("shownTermDialog", true).commit();

        // only load ads after accept to term
        try {
            this.activity.nativeAdsManager.loadAds();
        } catch (Throwable e) {
            e.printStackTrace();
            this.activity.loadHome();
        }
    }

    @Override
    public void onCancel() {
        this.activity.finish();
    }
}
