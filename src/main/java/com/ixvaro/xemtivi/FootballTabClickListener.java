/*
 * Handles a tap on the football tab: it highlights the tab, swaps the TV layout for the football
 * container and puts footballFragment into that container, replacing whatever fragment was there.
 */
package com.ixvaro.xemtivi;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.tvviet.tivi247.R;

class FootballTabClickListener implements View.OnClickListener {

    final MainActivity activity;

    FootballTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.highlightTab(activity.footballTab);
        activity.footballLayout.setVisibility(View.VISIBLE);
        activity.tvLayout.setVisibility(View.GONE);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(
                R.id.footballLayout, activity.footballFragment).commit();
    }
}
