// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd. The stand-in NativeAdsManager
// never hands one out (no fill), so an instance carries no ad content.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd {

    public boolean isAdInvalidated() {
        return true;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    /**
     * Unlike the SDK, registers no click handling.
     */
    public void registerViewForInteraction(View view, ImageView iconView, ImageView mediaView, List<View> clickableViews) {
    }
}
