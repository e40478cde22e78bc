/*
 * Runs the home screen. onCreate wires the three tabs, a three-column channel grid, the category
 * drawer and a native ad manager, then either shows the terms dialog on first run or starts
 * loading ads. loadHome, guarded to run once, starts the channel and football background tasks,
 * whose callbacks fill the grid adapter, the football and highlight fragments and application-wide
 * caches. Grid adapter change notices rebuild the drawer's categories, and back presses go through
 * drawer, ad block, rating and exit checks in that order.
 */
package com.ixvaro.xemtivi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.NativeAdsManager;
import com.gamemenu.engine.SDK;
import com.ixvaro.xemtivi.adapter.CategoryAdapter;
import com.ixvaro.xemtivi.adapter.ChannelAdapter;
import com.ixvaro.xemtivi.adapter.MarginDecoration;
import com.ixvaro.xemtivi.common.AppLogger;
import com.ixvaro.xemtivi.fragment.FootballFragment;
import com.ixvaro.xemtivi.fragment.HighlightFragment;
import com.ixvaro.xemtivi.model.ChannelMetadata;
import com.ixvaro.xemtivi.model.FootballNews;
import com.ixvaro.xemtivi.model.FootballOdds;
import com.ixvaro.xemtivi.model.FootballVideo;
import com.ixvaro.xemtivi.model.SoccerChannel;
import com.ixvaro.xemtivi.model.TiviChannel;
import com.ixvaro.xemtivi.task.ChannelLoadTask;
import com.ixvaro.xemtivi.task.FootballTask;
import com.ixvaro.xemtivi.util.AnalyticsLogger;
import com.ixvaro.xemtivi.util.DialogUtils;
import com.tvviet.tivi247.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: the channel grid by category, the football and highlight tabs, the category drawer.
 */
public class MainActivity extends AppCompatActivity implements ChannelLoadTask.ChannelLoadListener,
        FootballTask.Callback, ChannelAdapter.OnChannelSelectedListener {

    /**
     * Log tag passed to AppLogger.
     */
    static final String TAG = MainActivity.class.getSimpleName();

    TextView tvTab;
    TextView footballTab;
    TextView helpTab;
    View tvLayout;
    View footballLayout;
    /**
     * Both fragments exist from construction, so football callbacks always have a target; news and
     * highlights are pushed only once the fragment reports isReady.
     */
    FootballFragment footballFragment = new FootballFragment();
    HighlightFragment highlightFragment = new HighlightFragment();
    ChannelAdapter channelAdapter;
    DrawerLayout drawerLayout;
    TextView countdownView;
    ProgressBar todayProgressBar;
    View notifyAdLayout;
    /**
     * While true, onBackPressed ignores back; in the code here only loadHome sets it, when ads
     * have not yet been shown.
     */
    boolean backBlocked = false;
    SharedPreferences prefs;
    NativeAdsManager nativeAdsManager;
    ChannelMetadata channelMetadata;

    GridLayoutManager layoutManager;
    /**
     * Shared with categoryAdapter, so it is refilled in place and never replaced.
     */
    final List<TiviChannel> categories = new ArrayList<>();
    /**
     * Filled in place by onChannelsLoaded and sent whole to the soccer screen by
     * SoccerClickListener.
     */
    final ArrayList<SoccerChannel> soccerChannels = new ArrayList<>();
    private CategoryAdapter categoryAdapter;
    private FootballOdds footballOdds;
    private FootballNews footballNews;
    private FootballVideo footballVideo;
    /**
     * Set on the first loadHome call so the background tasks start once per activity.
     */
    private boolean homeLoaded = false;
    /**
     * Created on the main thread with the activity, so posted runnables run there.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The same preferences file ChannelAdapter reads favourite ids from; it also holds the
        // terms, guide and rating flags.
        prefs = getSharedPreferences("channelPref", Context.MODE_PRIVATE);

        drawerLayout = findViewById(R.id.drawerLayout);
        tvTab = findViewById(R.id.tvTab);
        footballTab = findViewById(R.id.footballTab);
        helpTab = findViewById(R.id.helpTab);
        tvLayout = findViewById(R.id.tvLayout);
        footballLayout = findViewById(R.id.footballLayout);
        countdownView = findViewById(R.id.countdownView);
        todayProgressBar = findViewById(R.id.todayProgressBar);
        notifyAdLayout = findViewById(R.id.notifyAdLayout);

        tvTab.setOnClickListener(new ChannelTabClickListener(this));
        footballTab.setOnClickListener(new FootballTabClickListener(this));
        helpTab.setOnClickListener(new HighlightTabClickListener(this));
        // Starts with the TV tab marked as selected.
        highlightTab(tvTab);

        // The layout must make tvLayout a RecyclerView, or this cast throws.
        RecyclerView channelList = (RecyclerView) tvLayout;
        // Three columns; the span lookup decides how many columns each row takes.
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this, layoutManager));
        channelList.setLayoutManager(layoutManager);
        channelList.addItemDecoration(new MarginDecoration(this));
        channelAdapter = new ChannelAdapter(this, this);
        channelList.setAdapter(channelAdapter);
        // Every buildRows in the adapter calls notifyDataSetChanged, which reaches onChanged here,
        // so the drawer is refreshed after each grid rebuild.
        channelAdapter.registerAdapterDataObserver(new CategoryRefreshObserver(this));

        ListView categoryList = findViewById(R.id.categoryList);
        // The adapter reads the categories list directly, so refreshCategories only has to notify
        // it.
        categoryAdapter = new CategoryAdapter(this, categories);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(new CategoryItemClickListener(this));
        findViewById(R.id.helpView).setOnClickListener(new HelpClickListener(this));
        findViewById(R.id.soccerView).setOnClickListener(new SoccerClickListener(this));
        findViewById(R.id.premiumView).setOnClickListener(new PremiumClickListener(this));

        // Asks for up to 5 native ads for the configured placement and hands the manager to the
        // application for other screens.
        nativeAdsManager = new NativeAdsManager(this, getString(R.string.native_ad_placement), 5);
        nativeAdsManager.setListener(new AdsManagerListener(this));
        TiviApplication.getInstance().setAdsManager(nativeAdsManager);

        // On first run ads are not loaded here; the terms dialog and its callback come first.
        if (!prefs.getBoolean("shownTermDialog", false)) {
            DialogUtils.showTermsDialog(this, new TermDialogCallback(this));
        } else {
            nativeAdsManager.loadAds();
        }
    }

    /**
     * Gives the passed tab the selected text colour and the other two the normal colour; passing a
     * view that is none of the tabs greys all three.
     */
    void highlightTab(View tab) {
        int normal = getResources().getColor(R.color.home_tab_normal_text);
        tvTab.setTextColor(tab == tvTab ? getResources().getColor(R.color.home_tab_selected_text) : normal);
        footballTab.setTextColor(tab == footballTab ? getResources().getColor(R.color.home_tab_selected_text) : normal);
        helpTab.setTextColor(tab == helpTab ? getResources().getColor(R.color.home_tab_selected_text) : normal);
    }

    /** Shown once the terms are agreed and the ads have answered: loads channels and matches. */
    void loadHome() {
        // Later calls return at once, so channel and match loading happen at most once per
        // activity.
        if (homeLoaded) {
            return;
        }
        homeLoaded = true;
        // The guide dialog shows until its flag is set, which its callback is passed to handle.
        if (!prefs.getBoolean("shownHomeGuide", false)) {
            DialogUtils.showMessageDialog(this, R.string.app_name, R.string.home_guide, new HomeGuideCallback(this));
        }
        // Both tasks use the thread pool executor so they run in parallel rather than one after
        // the other on the serial default.
        new ChannelLoadTask(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new FootballTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // When the application has not yet shown ads, back is blocked, the notice is shown and the
        // countdown drives a progress bar ranging 0 to 100.
        if (!TiviApplication.getInstance().isAdsShown()) {
            backBlocked = true;
            notifyAdLayout.setVisibility(View.VISIBLE);
            todayProgressBar.setMax(100);
            new MainCountdownTimer(this, 5000, 200, 5000).start();
        }
    }

    /**
     * Records in the application that ads were shown, so later loadHome calls skip the countdown
     * and back block.
     */
    void onAdsReady() {
        SDK.onShowInteristitial();
        TiviApplication.getInstance().setAdsShown(true);
    }

    @Override
    public void onLoadStarted() {
        AppLogger.info(TAG, "loading channels");
    }

    @Override
    public void onChannelsUpdated(ChannelMetadata metadata, List<TiviChannel> channels, boolean finished) {
        // Metadata is kept even when no channels arrive, since processBackPressed reads its
        // language.
        if (metadata != null) {
            channelMetadata = metadata;
            // The token is saved only on the final update, on a separate thread so the main thread
            // is not blocked.
            if (finished) {
                new Thread(new TokenSaveRunnable(this, metadata)).start();
            }
        }
        // A null or empty update leaves the grid and the application's cached channels as they
        // were.
        if (channels == null || channels.isEmpty()) {
            return;
        }
        // The application gets its own copy; the adapter also copies into its own list, so later
        // changes to the passed list affect neither.
        TiviApplication.getInstance().setTiviChannels(new ArrayList<>(channels));
        TiviApplication.getInstance().markChannelRefresh();
        channelAdapter.setChannels(channels);
    }

    /** The drawer lists the grid's current header rows. */
    void refreshCategories() {
        // clear and addAll keep the list instance that categoryAdapter holds.
        categories.clear();
        categories.addAll(channelAdapter.getHeaders());
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChannelSelected(TiviChannel channel) {
        // Selection only logs an analytics event here.
        AnalyticsLogger.logSelectContent(this, channel.id, channel.name);
    }

    @Override
    public void onLoadStart() {
        AppLogger.info(TAG, "loading matches");
    }

    @Override
    public void onChannelsLoaded(List<SoccerChannel> result) {
        // A null result keeps the previous match list.
        if (result != null) {
            // Refilled in place because SoccerClickListener passes this very list.
            soccerChannels.clear();
            soccerChannels.addAll(result);
            TiviApplication.getInstance().markSoccerRefresh();
            footballFragment.setChannels(result);
        }
    }

    @Override
    public void onOddsLoaded(FootballOdds odds) {
        // Odds go to the fragment at once whatever its state, while news and video are only stored
        // when it is not ready; the getters let fragments fetch stored values later.
        footballOdds = odds;
        footballFragment.showOdds(odds);
    }

    @Override
    public void onNewsLoaded(FootballNews news) {
        footballNews = news;
        if (footballFragment.isReady()) footballFragment.loadNews(news);
    }

    @Override
    public void onVideoLoaded(FootballVideo video) {
        footballVideo = video;
        if (highlightFragment.isReady()) highlightFragment.loadHighlights(video);
    }

    public ArrayList<SoccerChannel> getSoccerChannels() {
        return soccerChannels;
    }

    public NativeAdsManager getNativeAdsManager() {
        return nativeAdsManager;
    }

    public FootballOdds getFootballOdds() {
        return footballOdds;
    }

    public FootballNews getFootballNews() {
        return footballNews;
    }

    public FootballVideo getFootballVideo() {
        return footballVideo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 99 that returned OK with data are handled; the extras
        // decide whether the channel joins or leaves the favourites, and either way the grid is
        // rebuilt.
        if (requestCode == 99 && resultCode == RESULT_OK && data != null) {
            TiviChannel channel = data.getParcelableExtra("channel");
            if (channel != null) {
                if (data.getBooleanExtra("isFavoriteChannel", false)) {
                    channelAdapter.addFavorite(channel);
                } else {
                    channelAdapter.removeFavorite(channel);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer is closed first, then the ad block wins, then the rating
        // prompt shows until "ratedApp" is set, and only then does the exit flow run.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (backBlocked) {
            AppLogger.info(TAG, "back blocked until the ad shows");
        } else if (!prefs.getBoolean("ratedApp", false)) {
            DialogUtils.showChoiceDialog(this, R.string.app_name, R.string.rate_msg, R.string.rate,
                    R.string.exit, new RateDialogListener(this));
        } else {
            processBackPressed();
        }
    }

    /** Leaves the app, first offering the app that the channel metadata promotes. */
    void processBackPressed() {
        // The exit dialog shows only when metadata is loaded and its language is non-empty;
        // otherwise the screen finishes straight away.
        if (channelMetadata != null && channelMetadata.language != null && channelMetadata.language.length() > 0) {
            DialogUtils.showChoiceDialog(this, R.string.app_name, R.string.exit_msg, android.R.string.ok,
                    R.string.exit, new ExitDialogListener(this));
        } else {
            finish();
        }
    }

    /** After the store listing opened for rating, asks once more when the user comes back. */
    void scheduleExitCheck() {
        // Waits one second before asking again.
        handler.postDelayed(new ExitCheckRunnable(this), 1000);
    }
}
