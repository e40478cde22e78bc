package com.ixvaro.xemtivi;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseAdActivity extends Activity {

    /**
     * Returns false here, so onCreate posts nothing unless a subclass overrides this.
     */
    protected boolean isAdEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAdEnabled()) {
            // the banner slot: the ad SDK serves no banner here
            runOnUiThread(new BaseAdActivityNoopTask(this));
        }
    }
}
