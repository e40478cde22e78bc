/*
 * Forwards a tap on a highlight row to the adapter's listener with the highlight bound at that
 * time, doing nothing when no listener was given.
 */
package com.ixvaro.xemtivi.adapter;

import android.view.View;

import com.ixvaro.xemtivi.model.Highlight;

class HighlightClickListener implements View.OnClickListener
{
    final HighlightAdapter adapter;

    final Highlight highlight;

    HighlightClickListener(HighlightAdapter adapter,
        Highlight highlight)
    {
        this.adapter = adapter;
        this.highlight = highlight;
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.listener != null)
        {
            adapter.listener.onHighlightClick(highlight);
        }
    }
}
