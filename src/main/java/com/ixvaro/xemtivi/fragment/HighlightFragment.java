/*
 * Shows match highlights in a RecyclerView and opens a player screen for the tapped one. On view
 * creation it builds a HighlightAdapter over the highlights list, with the host MainActivity's
 * native ads manager. It starts a HighlightTask only when the list is empty. The task's result
 * refills that same list and notifies the adapter. A tap sends the Highlight as a Parcelable extra
 * to HighlightPlayerActivity.
 */
package com.ixvaro.xemtivi.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvaro.xemtivi.HighlightPlayerActivity;
import com.ixvaro.xemtivi.MainActivity;
import com.ixvaro.xemtivi.adapter.HighlightAdapter;
import com.ixvaro.xemtivi.model.FootballVideo;
import com.ixvaro.xemtivi.model.Highlight;
import com.ixvaro.xemtivi.task.HighlightTask;
import com.tvviet.tivi247.R;

import java.util.ArrayList;

/**
 * Список обзоров матчей
 *
 */
public class HighlightFragment extends BaseFragment implements HighlightTask.Callback, HighlightAdapter.OnHighlightClickListener {

    /**
     * Список обзоров
     */
    private ArrayList<Highlight> highlights = new ArrayList<>();
    /**
     * Адаптер обзоров
     */
    private HighlightAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        MainActivity mainActivity = (MainActivity) activity;
        // The adapter holds the same list object, so onHighlightsLoaded can clear and refill it in
        // place and only needs to call notifyDataSetChanged.
        adapter = new HighlightAdapter(activity, highlights, this, mainActivity.getNativeAdsManager());
        recyclerView.setAdapter(adapter);

        if (highlights.isEmpty()) {
            loadHighlights(mainActivity.getFootballVideo());
        }
        return view;
    }

    /**
     * Загрузить обзоры по первой ссылке
     *
     * @param video {@link FootballVideo}
     */
    public void loadHighlights(FootballVideo video) {
        // Only urls[0] is requested. Nothing starts when video or its urls are null or the array
        // is empty.
        if (video != null && video.urls != null && video.urls.length > 0) {
            new HighlightTask(this, video.urls[0]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onHighlightsLoaded(ArrayList<Highlight> result) {
        // A null or empty result keeps the current list, so a failed load does not blank the
        // screen.
        if (result != null && result.size() > 0) {
            highlights.clear();
            highlights.addAll(result);
            // adapter is null until onCreateView runs. In that case the list still fills, and the
            // adapter shows it once it is created over the same list.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onHighlightClick(Highlight highlight) {
        Intent intent = new Intent(activity, HighlightPlayerActivity.class);
        // Highlight is Parcelable, so the player activity can read it back from the extra under
        // the same key.
        intent.putExtra("highlight", highlight);
        startActivity(intent);
    }
}
