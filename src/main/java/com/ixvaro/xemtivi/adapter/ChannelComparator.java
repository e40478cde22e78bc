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
    public int compare(TiviChannel single1, TiviChannel single2)
    {
        return single1.categoryId - single2.categoryId;
    }
}
