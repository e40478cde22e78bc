/*
 * Builds the channel grid's rows from a flat channel list: setChannels copies and sorts the
 * channels and picks favourites by id, then buildRows lays out a favourites section followed by
 * one section per run of equal categories, each led by a synthetic header item. rows and headers
 * are rebuilt together on each change and followed by notifyDataSetChanged, and view type, holder
 * choice and binding all read from rows. Favourite ids are loaded once from the channelPref
 * preferences in the constructor.
 */
package com.ixvaro.xemtivi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvaro.xemtivi.model.TiviChannel;
import com.ixvaro.xemtivi.util.ImageLoader;
import com.tvviet.tivi247.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Channel grid: a header row for each category (favourites first) followed by its channels.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnChannelSelectedListener {
        void onChannelSelected(TiviChannel channel);
    }

    static class ChannelViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        ProgressBar progressBar;
        TextView nameView;

        ChannelViewHolder(View v) {
            super(v);
            logo = v.findViewById(R.id.logoView);
            progressBar = v.findViewById(R.id.progressBar);
            nameView = v.findViewById(R.id.nameView);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        HeaderViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.textView);
        }
    }

    /**
     * Used for header strings and logo loading.
     */
    final Activity context;
    public String userAgent;
    final OnChannelSelectedListener listener;
    /**
     * A favourite also stays in channels, so it shows twice in the grid: once under favourites and
     * once under its own category.
     */
    final List<TiviChannel> favoriteChannels = new ArrayList<>();
    final Set<String> favoriteIds;
    final SharedPreferences prefs;
    /**
     * Sorted copy of the last list given to setChannels; buildRows reads only this and
     * favoriteChannels.
     */
    private final List<TiviChannel> channels = new ArrayList<>();
    /**
     * Every grid item in display order, header items and channels mixed; positions in the
     * RecyclerView are indexes here.
     */
    private final List<TiviChannel> rows = new ArrayList<>();
    /**
     * The header items in grid order; each is also in rows.
     */
    private final List<TiviChannel> headers = new ArrayList<>();
    private final LayoutInflater inflater;

    public ChannelAdapter(Activity context, OnChannelSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        prefs = context.getSharedPreferences("channelPref", Context.MODE_PRIVATE);
        // Copied into a new set because the set getStringSet returns must not be changed.
        favoriteIds = new HashSet<>(prefs.getStringSet("favoriteChannels", new HashSet<String>()));
    }

    public void setChannels(List<TiviChannel> list) {
        channels.clear();
        channels.addAll(list);
        // buildRows adds a header whenever the category changes between neighbours, so the sort
        // must keep each category together or it will get several headers.
        Collections.sort(channels, new ChannelComparator(this));
        favoriteChannels.clear();
        for (TiviChannel channel : channels) {
            // Favourites follow the sorted order and match ids exactly.
            if (favoriteIds.contains(channel.id)) {
                favoriteChannels.add(channel);
            }
        }
        buildRows();
    }

    /** The header rows, one per category, in grid order. */
    public List<TiviChannel> getHeaders() {
        return headers;
    }

    public int getPosition(TiviChannel row) {
        // Returns -1 when the item is not in the current rows, for example a header from before
        // the last rebuild.
        return rows.indexOf(row);
    }

    public void addFavorite(TiviChannel channel) {
        favoriteIds.add(channel.id);
        for (TiviChannel c : channels) {
            // Only the first channel whose id matches, ignoring case, is added; an id with no
            // match changes only favoriteIds.
            if (c.id.equalsIgnoreCase(channel.id)) {
                favoriteChannels.add(c);
                break;
            }
        }
        buildRows();
    }

    public void removeFavorite(TiviChannel channel) {
        favoriteIds.remove(channel.id);
        // Walks backwards so removing at i does not shift the items still to be checked.
        for (int i = favoriteChannels.size() - 1; i >= 0; i--) {
            if (favoriteChannels.get(i).id.equalsIgnoreCase(channel.id)) {
                favoriteChannels.remove(i);
            }
        }
        buildRows();
    }

    public boolean isHeaderPosition(int position) {
        // A row is a header when headers contains it; the check costs one pass over the headers
        // per call.
        return headers.contains(rows.get(position));
    }

    private void buildRows() {
        rows.clear();
        headers.clear();
        // With no favourites the section and its header are left out.
        if (!favoriteChannels.isEmpty()) {
            addHeader(context.getString(R.string.favorite_category));
            rows.addAll(favoriteChannels);
        }
        String category = null;
        for (TiviChannel channel : channels) {
            // For categories news, news, sport with favourite C (sport) the rows are: favourites
            // header, C, news header, A, B, sport header, C, with headers at 0, 2 and 5. A channel
            // with a null category gets a fresh header each time, since category stays null.
            if (category == null || !category.equals(channel.category)) {
                category = channel.category;
                addHeader(category);
            }
            rows.add(channel);
        }
        notifyDataSetChanged();
    }

    private void addHeader(String name) {
        // The header is a blank TiviChannel carrying only a name.
        TiviChannel header = new TiviChannel();
        header.name = name;
        headers.add(header);
        rows.add(header);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks header rows and 0 channel rows; onCreateViewHolder inflates a layout from
        // this.
        return isHeaderPosition(position) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_category, parent, false));
        }
        return new ChannelViewHolder(inflater.inflate(R.layout.item_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TiviChannel channel = rows.get(position);
        // Header rows only need their text.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).textView.setText(channel.name);
            return;
        }
        ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
        channelHolder.nameView.setText(channel.name);
        // Names show only for channels flagged showName.
        channelHolder.nameView.setVisibility(channel.showName ? View.VISIBLE : View.GONE);
        // Listeners are made anew on each bind, so a recycled holder acts on the channel now in
        // that row.
        channelHolder.itemView.setOnClickListener(new ChannelClickListener(this, channel));
        channelHolder.itemView.setOnLongClickListener(new ChannelLongClickListener(this, channel));
        // The launcher icon is the fallback image; the callback gets the holder and channel to
        // finish the cell once loading ends.
        ImageLoader.loadImage(context, channelHolder.logo, channel.icon, null, R.mipmap.ic_launcher, true,
                new ChannelLogoCallback(this, channelHolder, channel));
    }
}
