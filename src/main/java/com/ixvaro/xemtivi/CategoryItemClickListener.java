/*
 * Handles a tap in the drawer's category list by closing the drawer and scrolling the channel grid
 * to that category's header row.
 */
package com.ixvaro.xemtivi;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    CategoryItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.drawerLayout.closeDrawer(Gravity.START);
        // position indexes MainActivity.categories, which mirrors the adapter's headers, so
        // getPosition finds the header row and offset 0 puts it at the top.
        activity.layoutManager.scrollToPositionWithOffset(
                activity.channelAdapter.getPosition(activity.categories.get(position)), 0);
    }
}
