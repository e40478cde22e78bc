/*
 * Forwards a tap on the watch button to the adapter listener's onChannelClick with the row's
 * match, so watching and tapping the row reach the host the same way; ignored without a listener.
 */
package com.ixvaro.xemtivi.adapter;

import android.view.View;

import com.ixvaro.xemtivi.model.SoccerChannel;

class SoccerWatchClickListener implements View.OnClickListener
{
    final SoccerAdapter adapter;

    final SoccerChannel channel;

    SoccerWatchClickListener(SoccerAdapter adapter,
        SoccerChannel channel)
    {
        this.adapter = adapter;
        this.channel = channel;
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.listener != null)
        {
            adapter.listener.onChannelClick(channel);
        }
    }
}
