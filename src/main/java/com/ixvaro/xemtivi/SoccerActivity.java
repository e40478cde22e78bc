/*
 * Screen that lists football matches in two tabs, all and hot, with a search box, per-match
 * kickoff alarms and a way to open a match for viewing. The match list comes from the launching
 * intent or, after recreation, from the TiviApplication singleton. When that list is empty, a
 * FootballTask fetches it and reports back through onLoadStart and onChannelsLoaded. allChannels
 * is the master list, hotChannels is its hot subset, and visibleChannels is the list shared with
 * SoccerAdapter, which each search or load refills in place before notifying the adapter. Alarm
 * request codes live in each channel's alarmId; onDestroy saves them to SharedPreferences and
 * restoreAlarms reapplies them.
 */
package com.ixvaro.xemtivi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvaro.xemtivi.adapter.SoccerAdapter;
import com.ixvaro.xemtivi.task.FootballTask;
import com.ixvaro.xemtivi.model.FootballNews;
import com.ixvaro.xemtivi.model.FootballOdds;
import com.ixvaro.xemtivi.model.FootballVideo;
import com.ixvaro.xemtivi.model.SoccerChannel;
import com.ixvaro.xemtivi.receiver.SoccerReceiver;
import com.ixvaro.xemtivi.util.AccentRemover;
import com.ixvaro.xemtivi.util.AnalyticsLogger;
import com.ixvaro.xemtivi.util.DateUtils;
import com.tvviet.tivi247.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SoccerActivity extends BaseAdFragmentActivity implements FootballTask.Callback, SoccerAdapter.OnSoccerClickListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    private RecyclerView recyclerView;
    TextView allTabView, hotTabView;
    private View selectedTab, allTabIndicator, hotTabIndicator;
    SoccerAdapter channelAdapter;
    private MenuItem progressMenuItem;
    private SearchView searchView;
    private View progressBar;
    private String userAgent;
    /**
     * Set read from the "alarmSoccer" preference; onDestroy rebuilds it from allChannels.
     */
    private Set<String> alarmKeys;
    private SharedPreferences prefs;
    /**
     * Starts true so the progress menu item stays hidden until a load begins; onLoadStart clears
     * it and onChannelsLoaded sets it again.
     */
    private boolean loaded = true;
    private boolean showCopyright = false;
    private boolean footballDisabled = false;
    /**
     * visibleChannels is the same list object handed to SoccerAdapter, so it is always refilled in
     * place and never reassigned; allChannels and hotChannels are the sources it is copied from.
     */
    ArrayList<SoccerChannel> hotChannels = new ArrayList<>();
    ArrayList<SoccerChannel> visibleChannels = new ArrayList<>();
    ArrayList<SoccerChannel> allChannels = new ArrayList<>();

    // Stored alarm keys have the form "<channel id>_<alarm request code>".
    private void restoreAlarms() {
        // Checks every stored key against every channel, so the cost is channels times keys; a
        // channel with several matching keys keeps whichever the set yields last.
        for (SoccerChannel channel : allChannels) {
            for (String key : alarmKeys) {
                String[] parts = key.split("_");
                // Keys with fewer than two parts are skipped and parts after the second are
                // ignored; e.g. "m12_28333334" gives id "m12" and alarmId 28333334.
                if (parts != null && parts.length >= 2) {
                    if (parts[0].equals(channel.id)) {
                        // A number that fails to parse is logged and leaves alarmId unchanged.
                        try {
                            channel.alarmId = Integer.parseInt(parts[1]);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        // Shows the interstitial on leaving only while the app-wide flag says no ad has been
        // shown.
        if (!TiviApplication.getInstance().isAdsShown()) showInterstitialAd();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().setElevation(0f);

        allChannels = getIntent().getParcelableArrayListExtra("channels");
        userAgent = getIntent().getStringExtra("userAgent");
        showCopyright = getIntent().getBooleanExtra("showCopyrightMatches", false);
        footballDisabled = getIntent().getBooleanExtra("disableWatchingFootball", false);
        // On recreation the list comes from the application singleton, where onSaveInstanceState
        // left it, and not from the intent; a fresh start clears that copy so stale matches are
        // not reused.
        if (savedInstanceState != null) {
            if (allChannels == null) allChannels = new ArrayList<>();
            allChannels.clear();
            allChannels.addAll(TiviApplication.getInstance().getSoccerChannels());

            userAgent = savedInstanceState.getString("mUserAgent");
            showCopyright = savedInstanceState.getBoolean("mShowCopyrightMatches", showCopyright);
            footballDisabled = savedInstanceState.getBoolean("mDisableWatchingFootball", footballDisabled);
        } else {
            TiviApplication.getInstance().clearSoccerChannels();
        }

        // The intent may carry no list, so this guarantees a non-null list for the rest of the
        // activity.
        if (allChannels == null) allChannels = new ArrayList<>();

        visibleChannels.clear();
        visibleChannels.addAll(allChannels);

        allTabView = findViewById(R.id.allTabView);
        allTabIndicator = findViewById(R.id.selectedAllTabView);
        hotTabView = findViewById(R.id.hotTabView);
        hotTabIndicator = findViewById(R.id.selectedHotTabView);

        allTabView.setOnClickListener(new SoccerRestoreClickListener(this));
        hotTabView.setOnClickListener(new SoccerFilterClickListener(this));
        // The all tab starts selected; selectedTab is compared by identity with allTabView to
        // choose between allChannels and hotChannels.
        selectedTab = allTabView;
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        channelAdapter = new SoccerAdapter(this, visibleChannels, this, TiviApplication.getInstance().getAdsManager());
        channelAdapter.setShowAllWatch(showCopyright);
        channelAdapter.setWatchDisabled(footballDisabled);
        recyclerView.setAdapter(channelAdapter);

        prefs = getSharedPreferences("channelPref", Context.MODE_PRIVATE);
        alarmKeys = prefs.getStringSet("alarmSoccer", new HashSet<String>());
        // An empty list starts a fetch on the thread pool, whose results get their alarms restored
        // in onChannelsLoaded; otherwise saved alarm ids are reattached at once.
        if (visibleChannels.isEmpty()) new FootballTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else restoreAlarms();
        AnalyticsLogger.logSelectContent(this, "soccer_activity", "Soccer Activity");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.soccer, menu);
        progressMenuItem = menu.findItem(R.id.action_show_progress);
        // The menu can be created after a load has already started, so the spinner item's
        // visibility is synced to loaded here as well.
        if (progressMenuItem != null) progressMenuItem.setVisible(!loaded);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            if (searchView != null) {
                searchView.setOnQueryTextListener(this);
                searchView.setOnCloseListener(this);
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Rebuilds the stored set from scratch so cancelled alarms (alarmId 0) drop out; each kept
        // entry is "<id>_<alarmId>", the form restoreAlarms parses.
        alarmKeys.clear();
        for (SoccerChannel channel : allChannels) {
            if (channel.alarmId != 0) {
                String key = channel.id + "_" + channel.alarmId;
                alarmKeys.add(key);
            }
        }
        // The key is removed first and rewritten only when entries remain, so having no alarms
        // leaves no preference entry at all.
        prefs.edit().remove("alarmSoccer").commit();
        if (alarmKeys.size() > 0) prefs.edit().putStringSet("alarmSoccer", alarmKeys).commit();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // Each refresh starts a new fetch, whose results arrive through onChannelsLoaded.
            new FootballTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (progressMenuItem != null) progressMenuItem.setVisible(!loaded);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // A null or blank query restores the whole list of the selected tab instead of filtering.
        if (query == null || query.trim().length() < 1) {
            visibleChannels.clear();
            visibleChannels.addAll(selectedTab == allTabView ? allChannels : hotChannels);
            if (channelAdapter != null) channelAdapter.notifyDataSetChanged();
            return true;
        }

        return filterChannels(query);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The channel list goes to the application singleton, not the bundle; onCreate reads it
        // back from there when savedInstanceState is present.
        TiviApplication.getInstance().setSoccerChannels(allChannels);
        outState.putString("mUserAgent", userAgent);
        outState.putBoolean("mShowCopyrightMatches", showCopyright);
        outState.putBoolean("mDisableWatchingFootball", footballDisabled);
    }

    @Override
    public void onVideoLoaded(FootballVideo video) {

    }

    @Override
    public void onNewsLoaded(FootballNews news) {

    }

    @Override
    public void onOddsLoaded(FootballOdds odds) {

    }

    private void cancelAlarm(SoccerChannel channel) {
        Intent intent = new Intent(this, SoccerReceiver.class);
        intent.putExtra("matchName", channel.name);
        // The data URI and the request code must equal those used in scheduleAlarm so the
        // PendingIntent matches the scheduled alarm; the extra plays no part in matching.
        intent.setData(Uri.parse("match:" + channel.id));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), channel.alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            // alarmId is reset only when the AlarmManager was available; otherwise the channel
            // keeps showing an alarm.
            channel.alarmId = 0;
            channelAdapter.notifyDataSetChanged();
        }
    }

    private void scheduleAlarm(SoccerChannel channel) {
        if (channel.time != null && channel.time.length() > 0) {
            String dateTime = channel.time;
            // Times ending in last, this or next year keep their suffix. Any other time gets "/"
            // plus the current year, so times near a year boundary are not shifted.
            int year = Calendar.getInstance().get(Calendar.YEAR);
            // Match times may come without a year; assume the current one.
            if (dateTime != null && !dateTime.endsWith("" + year) && !dateTime.endsWith("" + (year + 1)) && !dateTime.endsWith("" + (year - 1))) {
                dateTime += "/" + year;
            }
            // A time that cannot be parsed yields null, and nothing is scheduled or shown.
            Date date = DateUtils.parseDate(dateTime);
            if (date != null) {
                Intent intent = new Intent(this, SoccerReceiver.class);
                intent.putExtra("matchName", channel.name);
                intent.setData(Uri.parse("match:" + channel.id)); // one alarm per match, even at the same minute
                // The request code is the kickoff in whole minutes since the epoch, cast to int;
                // e.g. 1,700,000,040,000 ms gives 28,333,334. It becomes the channel's alarmId,
                // which is non-zero for any time after the epoch's first minute.
                int requestCode = (int) (date.getTime() / 60000);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    // From Android M the alarm is exact and may fire while idle; older versions
                    // use set, which from API 19 may be delivered inexactly. Both fire 30 s before
                    // the parsed kickoff.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, date.getTime() - 30 * 1000, pendingIntent);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime() - 30 * 1000, pendingIntent);
                    }
                    channel.alarmId = requestCode;
                    channelAdapter.notifyDataSetChanged();

                    // Confirms with the platform's "OK" string.
                    Toast.makeText(getApplicationContext(), getString(android.R.string.ok), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onAlarmClick(SoccerChannel channel) {
        // alarmId 0 means no alarm is set, so the same button both schedules and cancels.
        if (channel.alarmId != 0) {
            cancelAlarm(channel);
        } else {
            scheduleAlarm(channel);
        }
    }

    /**
     * Only restyles the two tabs and records the selection; it does not touch visibleChannels.
     */
    void switchTab(View selectedTab) {
        this.selectedTab = selectedTab;
        int normalColor = getResources().getColor(R.color.home_tab_normal_text), selectedColor = getResources().getColor(R.color.home_tab_selected_text);
        allTabView.setTextColor(normalColor);
        allTabIndicator.setVisibility(View.INVISIBLE);
        hotTabView.setTextColor(normalColor);
        hotTabIndicator.setVisibility(View.INVISIBLE);
        if (selectedTab == allTabView) {
            allTabView.setTextColor(selectedColor);
            allTabIndicator.setVisibility(View.VISIBLE);
        } else {
            hotTabView.setTextColor(selectedColor);
            hotTabIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadStart() {
        progressBar.setVisibility(View.VISIBLE);
        loaded = false;
        if (progressMenuItem != null) progressMenuItem.setVisible(!loaded);
    }

    @Override
    public void onChannelsLoaded(List<SoccerChannel> channels) {
        loaded = true;
        if (progressMenuItem != null) progressMenuItem.setVisible(!loaded);
        // A null or empty result keeps the previous lists on screen, and only the spinners are
        // cleared.
        if (channels != null && channels.size() > 0) {
            visibleChannels.clear();
            allChannels.clear();
            allChannels.addAll(channels);
            hotChannels.clear();
            // hotChannels is rebuilt from each channel's hot flag on every load, and restoreAlarms
            // reattaches the stored alarm ids to the new objects.
            for (SoccerChannel ch : channels)
                if (ch.hot) hotChannels.add(ch);
            restoreAlarms();
            // Refills the visible list for the selected tab; an active search query is not
            // reapplied.
            if (selectedTab == allTabView)
                visibleChannels.addAll(channels);
            else
                visibleChannels.addAll(hotChannels);
            channelAdapter.notifyDataSetChanged();
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onChannelClick(SoccerChannel channel) {
        if (footballDisabled) return;
        if (channel != null) {
            if (channel.copyright && !showCopyright) return;

            // Same year normalisation as scheduleAlarm before parsing.
            String dateTime = channel.time;
            int year = Calendar.getInstance().get(Calendar.YEAR);
            if (dateTime != null && !dateTime.endsWith("" + year) && !dateTime.endsWith("" + (year + 1)) && !dateTime.endsWith("" + (year - 1))) {
                dateTime += "/" + year;
            }
            Date date = DateUtils.parseDate(dateTime);
            // Only a time that parses and lies in the future blocks opening; a time that cannot be
            // parsed lets the match open.
            if (date != null && date.getTime() > System.currentTimeMillis()) {
                Toast.makeText(getApplicationContext(), R.string.soccer_match_not_starting_msg, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, ViewActivity.class);
                intent.putExtra("channel", channel);
                intent.putExtra("userAgent", userAgent);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onClose() {
        // Returning false lets SearchView perform its default close handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to SearchView's default; filtering already happens on
        // each text change.
        return false;
    }

    private boolean filterChannels(String query) {
        // The query and names are lowercased and passed through AccentRemover.removeAccents before
        // a substring test, while ids are only lowercased; e.g. query "ars" matches id "ARS_CHE"
        // even when the name lacks it.
        query = query.toLowerCase();
        query = AccentRemover.removeAccents(query);
        visibleChannels.clear();

        // Search covers only the list of the selected tab.
        if (selectedTab == allTabView) {
            for (SoccerChannel channel : allChannels) {
                String channelName = channel.name;
                // Entries missing a name or an id are never shown while a query is active.
                if (channelName == null || channel.id == null) continue;
                channelName = channelName.toLowerCase();
                channelName = AccentRemover.removeAccents(channelName);

                if (channelName.contains(query) || channel.id.toLowerCase().contains(query)) {
                    visibleChannels.add(channel);
                }
            }
        } else {
            for (SoccerChannel channel : hotChannels) {
                String channelName = channel.name;
                if (channelName == null || channel.id == null) continue;
                channelName = channelName.toLowerCase();
                channelName = AccentRemover.removeAccents(channelName);

                if (channelName.contains(query) || channel.id.toLowerCase().contains(query)) {
                    visibleChannels.add(channel);
                }
            }
        }
        if (channelAdapter != null) channelAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_soccer;
    }
}
