// Stand-in for Facebook Audience Network's com.facebook.ads.AdOptionsView (the AdChoices icon); empty, as no ad is served.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {

    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
