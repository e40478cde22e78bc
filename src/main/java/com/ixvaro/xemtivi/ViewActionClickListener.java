package com.ixvaro.xemtivi;

import android.view.View;

class ViewActionClickListener implements View.OnClickListener {
    final ViewActivity activity;

    ViewActionClickListener(ViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.tryNextLink();
    }
}
