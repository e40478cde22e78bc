package com.ixvaro.xemtivi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAdsManager;
import com.ixvaro.xemtivi.MainActivity;
import com.ixvaro.xemtivi.ViewNewsActivity;
import com.ixvaro.xemtivi.adapter.NewsAdapter;
import com.ixvaro.xemtivi.model.NewsItem;
import com.ixvaro.xemtivi.util.AccentRemover;
import com.ixvaro.xemtivi.util.AnalyticsLogger;
import com.tvviet.tivi247.R;

import java.util.ArrayList;

/**
 * Список спортивных  новостей
 *
 */
public class NewsFragment extends BaseFragment implements NewsAdapter.OnNewsClickListener {

    /**
     * RecyclerView
     */
    private RecyclerView recyclerView;
    /**
     * Список всех новосте
     */
    private ArrayList<NewsItem> allNews = new ArrayList<>();
    /**
     * Список текущих новостей
     */
    private ArrayList<NewsItem> displayedNews = new ArrayList<>();
    /**
     * Менеджер рекламы
     */
    private NativeAdsManager adsManager;
    /**
     * Адаптер новостей
     */
    private NewsAdapter adapter;


    /**
     * Просмотр новости
     *
     * @param news {@link NewsItem}
     */
    @Override
    public void onNewsClick(NewsItem news) {
        Intent intent = new Intent(activity, ViewNewsActivity.class);
        intent.putExtra("newsTitle", news.title);
        intent.putExtra("newsTime", news.time);
        intent.putExtra("newsSummary", news.summary);
        intent.putExtra("newsContent", news.content);
        startActivity(intent);
    }

    /**
     * Добавить новости
     *
     * @param list Новости
     */
    public void addNews(ArrayList<NewsItem> list) {
        if(!isReady()) {
            return;
        }
        // check initialized adapter and array list not null
        if (adapter != null && list != null && list.size() > 0) {
            // Items are appended without a duplicate check. They are shown even while a search
            // filter is active, until the next query change.
            allNews.addAll(list);

            // add all
            displayedNews.addAll(list);

            // refresh list in adapter
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Установить новости
     *
     * @param list Новости
     */
    public void setNews(ArrayList<NewsItem> list) {
        // An empty or null list leaves the current news unchanged. The lists cannot be cleared
        // through this method.
        if(!isReady()) {
            return;
        }

        // check initialized adapter and array list not null
        if (adapter != null && list != null && list.size() > 0) {

            allNews.clear();
            displayedNews.clear();

            allNews.addAll(list);

            // add all
            displayedNews.addAll(list);

            // refresh list in adapter
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Вывод списка новостей
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_news, container,
                false);// inflate view
        recyclerView = view.findViewById(R.id.listView);// get recycler list from view
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                activity, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);// set divider

        // get ads manager
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            adsManager = mainActivity.getNativeAdsManager();
        }

        // recheck lists, remove old list for this!!
        displayedNews.clear();
        allNews.clear();

        if (getParentFragment() != null && getParentFragment() instanceof FootballFragment) {
            // get current items in parent fragment!!
            FootballFragment parentFragment = (FootballFragment) getParentFragment();
            ArrayList<NewsItem> list = parentFragment.getNews();
            if (list != null && list.size() > 0) {
                allNews.addAll(list);

                // add all
                displayedNews.addAll(list);
            }
        }

        // The adapter holds displayedNews by reference, so onQueryTextChange edits that list and
        // then notifies it.
        adapter = new NewsAdapter(activity, displayedNews , this, adsManager);
        recyclerView.setAdapter(adapter);// send adapter to list

        // save to analytics
        AnalyticsLogger.logSelectContent(activity, "news_fragment", "News Fragment");

        return view;
    }

    /**
     * Отобразить новости в зависимости от текущий значения виджета поиска
     * @param newText {@link String} Фильтр
     */
    public void onQueryTextChange(String newText) {
        // only when the adapter is initialized
        if (adapter != null) {
            // Does nothing before onCreateView creates the adapter. An empty query restores the
            // full list only when the sizes differ.
            if (TextUtils.isEmpty(newText)) {
                if (displayedNews.size() != allNews.size()) {
                    displayedNews.clear();// clear
                    displayedNews.addAll(allNews);

                    // refresh list in adapter
                    adapter.notifyDataSetChanged();
                }
                return;
            }

            // remove accents for proper filter
            String query = AccentRemover.removeAccents(newText.toLowerCase());
            displayedNews.clear();// update every time
            for (NewsItem item : allNews) {
                // remove accents
                String title = AccentRemover.removeAccents(item.title).toLowerCase();

                // get summary
                String summary = AccentRemover.removeAccents(item.summary).toLowerCase();

                // filter!!
                if (title.contains(query) || summary.contains(query)) {
                    displayedNews.add(item);
                }
            }

            // refresh list in adapter
            adapter.notifyDataSetChanged();
        }
    }
}
