/*
 * Handles a tap on the help tab: it highlights that tab and reuses the football container,
 * replacing its fragment with highlightFragment while the TV layout is hidden.
 */
package com.ixvaro.xemtivi;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.tvviet.tivi247.R;

class HighlightTabClickListener implements View.OnClickListener {

    final MainActivity activity;

    HighlightTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.highlightTab(activity.helpTab);
        // The football tab uses this same container, so each tab's tap swaps in its own fragment.
        activity.footballLayout.setVisibility(View.VISIBLE);
        activity.tvLayout.setVisibility(View.GONE);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(
                R.id.footballLayout, activity.highlightFragment).commit();
    }
}
