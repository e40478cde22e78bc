/*
 * Orders channels ascending by category id, with the difference of the two ids giving the sign;
 * the stored adapter is not consulted.
 */
package com.ixvaro.xemtivi.adapter;

import com.ixvaro.xemtivi.model.TiviChannel;

import java.util.Comparator;

class ChannelComparator implements Comparator<TiviChannel>
{
    final ChannelAdapter owner;

    ChannelComparator(ChannelAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public int compare(TiviChannel first, TiviChannel second)
    {
        return first.categoryId - second.categoryId;
    }
}
