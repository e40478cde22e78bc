// Stand-in for the com.gamemenu.engine interstitial-ad SDK: it shows nothing, it only logs.
package com.gamemenu.engine;

import android.util.Log;

public class SDK {

    public static void onShowInteristitial() {
        Log.i("SDK", "onShowInteristitial (stand-in: no interstitial shown)");
    }
}
