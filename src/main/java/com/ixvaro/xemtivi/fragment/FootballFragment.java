/*
 * Hosts the football screen. Three text tabs swap one of three child fragments (matches, news,
 * odds) into the footballContent container, and a search box sends its text to the matches and
 * news children. The children are created once in onCreate and reused when the view is rebuilt, so
 * data pushed through setChannels, showOdds and the news callbacks reaches them even before they
 * are shown. News is fetched by a NewsTask on the thread pool. Its callbacks keep a copy in the
 * news list: the first batch of each load replaces the list, and later batches are appended.
 */
package com.ixvaro.xemtivi.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvaro.xemtivi.MainActivity;
import com.ixvaro.xemtivi.model.FootballNews;
import com.ixvaro.xemtivi.model.FootballOdds;
import com.ixvaro.xemtivi.model.NewsItem;
import com.ixvaro.xemtivi.model.SoccerChannel;
import com.ixvaro.xemtivi.task.NewsTask;
import com.tvviet.tivi247.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Футбол: расписание, новости и тоталы во вкладках
 *
 */
public class FootballFragment extends BaseFragment implements View.OnClickListener, NewsTask.Callback,
        SearchView.OnQueryTextListener {

    /**
     * Загруженные новости
     */
    private ArrayList<NewsItem> news = new ArrayList<>();
    /**
     * Признак загрузки новостей
     */
    private boolean loadingNews = false;
    /**
     * Первая порция новостей заменяет старые
     */
    private boolean firstNews = true;
    /**
     * Выбранная вкладка
     */
    private int selectedTabId = R.id.matchesTab;

    /**
     * Created once per fragment instance in onCreate. The null checks in the public methods cover
     * calls that arrive before onCreate has run.
     */
    private MatchesFragment matchesFragment;
    private NewsFragment newsFragment;
    private OddsFragment oddsFragment;
    private TextView matchesTab, newsTab, oddsTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        matchesFragment = new MatchesFragment();
        // The matches child gets its own copy of the arguments bundle, so putting a key into one
        // bundle does not change the other.
        if (getArguments() != null) {// userAgent, showCopyrightMatches, disableWatchingFootball
            matchesFragment.setArguments(new Bundle(getArguments()));
        }
        newsFragment = new NewsFragment();
        oddsFragment = new OddsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_football, container, false);
        matchesTab = view.findViewById(R.id.matchesTab);
        newsTab = view.findViewById(R.id.newsTab);
        oddsTab = view.findViewById(R.id.oddsTab);
        matchesTab.setOnClickListener(this);
        newsTab.setOnClickListener(this);
        oddsTab.setOnClickListener(this);
        ((SearchView) view.findViewById(R.id.searchView)).setOnQueryTextListener(this);
        // Must come after the tab views are found, because showTab colours them. selectedTabId
        // starts as the matches tab and survives view rebuilds, so the last chosen tab is
        // restored.
        showTab(selectedTabId);

        // Fetches only when nothing is stored yet, so a rebuilt view keeps the news already
        // loaded. activity was set in onAttach and is cast to MainActivity, so the host must be
        // that activity.
        if (news.isEmpty()) {
            loadNews(((MainActivity) activity).getFootballNews());
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        showTab(v.getId());
    }

    /**
     * Показать вкладку
     *
     * @param tabId id вкладки
     */
    private void showTab(int tabId) {
        selectedTabId = tabId;
        // Any id other than the news or odds tab falls back to the matches child. For example, an
        // unknown id shows matches while selectedTabId keeps that unknown id.
        Fragment child = tabId == R.id.newsTab ? newsFragment : tabId == R.id.oddsTab ? oddsFragment : matchesFragment;
        int normalColor = getResources().getColor(R.color.home_tab_normal_text);
        int selectedColor = getResources().getColor(R.color.home_tab_selected_text);
        matchesTab.setTextColor(child == matchesFragment ? selectedColor : normalColor);
        newsTab.setTextColor(child == newsFragment ? selectedColor : normalColor);
        oddsTab.setTextColor(child == oddsFragment ? selectedColor : normalColor);
        // replace removes whatever child is in footballContent. commit is asynchronous, so the new
        // child appears after the transaction runs, not at once.
        getChildFragmentManager().beginTransaction().replace(R.id.footballContent, child).commit();
    }

    /**
     * Загруженные новости
     *
     * @return список новостей
     */
    public ArrayList<NewsItem> getNews() {
        // Returns the field itself, so callers see later batches that are appended to the same
        // list.
        return news;
    }

    /**
     * Загрузить новости по ссылкам
     *
     * @param footballNews {@link FootballNews}
     */
    public void loadNews(FootballNews footballNews) {
        // A call is ignored while a load runs: loadingNews is true from onLoadStart until
        // onLoadFinish. A null argument or null urls also starts nothing.
        if (footballNews == null || footballNews.urls == null || loadingNews) {
            return;
        }
        // Runs on the shared thread pool instead of AsyncTask's serial default, so the task does
        // not wait behind other AsyncTasks.
        new NewsTask(this, footballNews.urls).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Передать матчи расписанию
     *
     * @param channels матчи
     */
    public void setChannels(List<SoccerChannel> channels) {
        if (matchesFragment != null) {
            matchesFragment.setChannels(channels);
        }
    }

    /**
     * Передать тоталы вкладке тоталов
     *
     * @param odds {@link FootballOdds}
     */
    public void showOdds(FootballOdds odds) {
        if (oddsFragment != null) {
            oddsFragment.showOdds(odds);
        }
    }

    /**
     * Фильтр поиска для вкладок
     *
     * @param newText {@link String} Фильтр
     * @return всегда true
     */
    public boolean onQueryTextChange(String newText) {
        // The odds child takes no filter; only the matches and news children receive the text.
        if (matchesFragment != null) {
            matchesFragment.onQueryTextChange(newText);
        }
        if (newsFragment != null) {
            newsFragment.onQueryTextChange(newText);
        }
        // Returning true tells the SearchView that the change was handled.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling.
        return false;
    }

    @Override
    public void onLoadStart() {
        loadingNews = true;
        // Each new load resets firstNews, so its first batch replaces the old list instead of
        // appending to it.
        firstNews = true;
    }

    @Override
    public void onNewsParsed(ArrayList<NewsItem> result) {
        // Example: a load that delivers batches of 10 and 5 leaves 15 items. The next load's first
        // batch of 8 clears the list to 8 and goes to setNews; later batches go to addNews.
        if (firstNews) {
            firstNews = false;
            news.clear();
            news.addAll(result);
            if (newsFragment != null) {
                newsFragment.setNews(result);
            }
        } else {
            news.addAll(result);
            if (newsFragment != null) {
                newsFragment.addNews(result);
            }
        }
    }

    @Override
    public void onLoadFinish() {
        loadingNews = false;
    }
}
