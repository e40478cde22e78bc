/*
 * Relays each change notice from the channel grid adapter to MainActivity.refreshCategories,
 * keeping the drawer's category list in step with the grid's header rows.
 */
package com.ixvaro.xemtivi;

import android.support.v7.widget.RecyclerView;

class CategoryRefreshObserver extends RecyclerView.AdapterDataObserver {
    final MainActivity activity;

    CategoryRefreshObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.refreshCategories();
    }
}
