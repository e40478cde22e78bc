package com.ixvaro.xemtivi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gamemenu.engine.SDK;

public abstract class BaseAdFragmentActivity extends AppCompatActivity {

    /**
     * Subclasses supply the layout. onCreate sets it before the ad check, so their views exist
     * once super.onCreate returns.
     */
    protected abstract int getLayoutId();

    protected boolean isAdEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (isAdEnabled()) {
            // the banner slot: the ad SDK serves no banner here
            runOnUiThread(new BaseAdFragmentNoopTask(this));
        }
    }

    protected void showInterstitialAd() {
        SDK.onShowInteristitial();
    }
}
