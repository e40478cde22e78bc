/*
 * Gives header rows the full width of the grid and every other item one span, asking the channel
 * adapter whether a position is a header.
 */
package com.ixvaro.xemtivi;

import android.support.v7.widget.GridLayoutManager;

class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final MainActivity activity;
    final GridLayoutManager layoutManager;

    GridSpanSizeLookup(MainActivity activity, GridLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (activity.channelAdapter.isHeaderPosition(position)) {
            // With a span count of 3, for example, a header takes all 3 cells and so sits on a row
            // of its own.
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
