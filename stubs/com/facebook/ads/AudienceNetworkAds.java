// Stand-in for Facebook Audience Network's com.facebook.ads.AudienceNetworkAds (the SDK is not served here).
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {

    // the stand-in runs no separate ads process
    public static boolean isInAdsProcess(Context context) {
        return false;
    }

    public static void initialize(Context context) {
        Log.i("AudienceNetworkAds", "initialize (stand-in: no ads are served)");
    }
}
