/*
 * Handles a tap on a channel row. For a soccer entry whose match time parses to a moment still in
 * the future, it only shows a short not-started message and goes no further. Every other tap opens
 * the viewer screen with the channel and the owning adapter's user agent, then notifies the
 * adapter's listener. The context, userAgent and listener all come from the ChannelAdapter passed
 * to the constructor.
 */
package com.ixvaro.xemtivi.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ixvaro.xemtivi.ViewActivity;
import com.ixvaro.xemtivi.model.SoccerChannel;
import com.ixvaro.xemtivi.model.TiviChannel;
import com.ixvaro.xemtivi.util.DateUtils;
import com.tvviet.tivi247.R;

import java.util.Calendar;
import java.util.Date;

class ChannelClickListener implements View.OnClickListener
{
    final ChannelAdapter owner;

    final TiviChannel channel;

    ChannelClickListener(ChannelAdapter owner,
        TiviChannel channel)
    {
        this.owner = owner;
        this.channel = channel;
    }

    @Override
    public void onClick(View v)
    {
        if (channel instanceof SoccerChannel)
        {
            String str = ((SoccerChannel) channel).time;
            int yr = Calendar.getInstance().get(Calendar.YEAR);
            // append the current year when the match time carries none nearby
            if (str != null
                && !str.endsWith("" + yr)
                && !str.endsWith("" + (yr + 1))
                && !str.endsWith("" + (yr - 1)))
            {
                str += "/" + yr;
            }
            // A null or unparseable time yields null here, and the tap then falls through to
            // opening the viewer.
            Date date = DateUtils.parseDate(str);
            if (date != null
                && date.getTime() > System.currentTimeMillis())
            {
                Toast.makeText(owner.context.getApplicationContext(),
                    R.string.soccer_match_not_starting_msg,
                    Toast.LENGTH_SHORT)
                    .show();
                return;
            }
        }
        Intent intent = new Intent(owner.context, ViewActivity.class);
        intent.putExtra("channel", channel);
        intent.putExtra("userAgent", owner.userAgent);
        // Request code 99 identifies this launch when the viewer returns a result; the listener is
        // told after the start call in every case.
        owner.context.startActivityForResult(intent, 99);
        if (owner.listener != null)
        {
            owner.listener.onChannelSelected(channel);
        }
    }
}
