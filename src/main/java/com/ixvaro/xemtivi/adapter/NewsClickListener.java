/*
 * Passes a tapped news row's item to the adapter's listener, read at tap time, and ignores the tap
 * while that listener is null.
 */
package com.ixvaro.xemtivi.adapter;

import android.view.View;

import com.ixvaro.xemtivi.model.NewsItem;

class NewsClickListener implements View.OnClickListener
{
    final NewsAdapter adapter;

    final NewsItem item;

    NewsClickListener(NewsAdapter adapter,
        NewsItem item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.listener != null)
        {
            adapter.listener.onNewsClick(item);
        }
    }
}
