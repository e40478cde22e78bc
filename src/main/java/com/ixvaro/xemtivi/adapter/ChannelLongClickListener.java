/*
 * Toggles a channel's favorite state on a long press and writes the owning adapter's favorite id
 * set back to shared preferences.
 */
package com.ixvaro.xemtivi.adapter;

import android.view.View;

import com.ixvaro.xemtivi.model.TiviChannel;

class ChannelLongClickListener implements View.OnLongClickListener
{
    final ChannelAdapter owner;

    final TiviChannel channel;

    ChannelLongClickListener(ChannelAdapter owner,
        TiviChannel channel)
    {
        this.owner = owner;
        this.channel = channel;
    }

    @Override
    public boolean onLongClick(View v)
    {
        boolean found = false;
        // found is set for a favorite with the same id in any letter case, even a different
        // object, and blocks adding a duplicate; removal uses contains instead.
        for (TiviChannel c : owner.favoriteChannels)
        {
            if (c.id.equalsIgnoreCase(channel.id))
            {
                found = true;
                break;
            }
        }
        if (owner.favoriteChannels.contains(channel))
        {
            owner.removeFavorite(channel);
        }
        else
        {
            if (!found)
            {
                owner.addFavorite(channel);
            }
        }
        owner.prefs.edit().remove("favoriteChannels").commit();
        owner.prefs.edit()
            .putStringSet("favoriteChannels", owner.favoriteIds)
            .commit();
        // Returning true consumes the press, so no regular click follows it.
        return true;
    }
}
