package com.ixvaro.xemtivi.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.ads.NativeAdsManager;
import com.ixvaro.xemtivi.MainActivity;
import com.ixvaro.xemtivi.ViewActivity;
import com.ixvaro.xemtivi.adapter.SoccerAdapter;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Футбольное расписание
 *
 */
public class MatchesFragment extends BaseFragment implements SoccerAdapter.OnSoccerClickListener {

    /**
     * User agent request header
     */
    private String userAgent;
    /**
     * Показывать матчи, защищённые авторским правом
     */
    private boolean showCopyrightMatches = false;
    /**
     * Запретить просмотр трансляции
     */
    private boolean disableWatchingFootball = false;

    /**
     * RecyclerView
     */
    private RecyclerView recyclerView;
    /**
     * Список горячих каналов
     */
    private ArrayList<SoccerChannel> hotChannels = new ArrayList<>();
    /**
     * Список показанных каналов
     */
    private ArrayList<SoccerChannel> displayedChannels = new ArrayList<>();
    /**
     * Список всех каналов
     */
    private ArrayList<SoccerChannel> allChannels = new ArrayList<>();
    /**
     * SharedPreferences для хранения настроек
     */
    private SharedPreferences prefs;
    /**
     * Идентификаторы сигналов тревоги, если есть
     */
    private Set<String> alarmKeys = new HashSet<>();
    /**
     * Показывать только горячие каналы
     */
    private boolean hotOnly = false;
    /**
     * Менеджер рекламы
     */
    private NativeAdsManager adsManager;
    /**
     * Адаптер
     */
    private SoccerAdapter adapter;

    @Override
    public void onAlarmClick(SoccerChannel channel) {
        // A nonzero alarmId means an alarm is set, so a click toggles it.
        if (channel.alarmId != 0) {// then just cancel alarm
            cancelAlarm(channel);
        } else {// set alarm for user
            setAlarm(channel);
        }
    }

    /**
     * Cancel alarm
     *
     * @param channel {@link SoccerChannel}
     */
    private void cancelAlarm(SoccerChannel channel) {
        // The component and the "match:" data URI must equal those used in setAlarm, and alarmId
        // must equal the request code used there. Otherwise PendingIntent matching fails and
        // cancel() removes nothing. Extras play no part in matching.
        Intent alarmIntent = new Intent(getActivity(), SoccerReceiver.class);
        alarmIntent.putExtra("matchName", channel.name);
        alarmIntent.setData(Uri.parse("match:" + channel.id));

        PendingIntent notifyPendingIntent = PendingIntent.getBroadcast(
                getActivity().getApplicationContext(), channel.alarmId, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(notifyPendingIntent);
            // Zero is the "no alarm" marker read by onAlarmClick and skipped by onDestroy.
            channel.alarmId = 0;// reset alarm id for channel
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Set alarm notification to user
     *
     * @param channel {@link SoccerChannel}
     */
    private void setAlarm(SoccerChannel channel) {
        String time = channel.time;// get channel time
        if (time == null || time.length() <= 0) {
            return;
        }

        // get current year
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // set date
        boolean correctYear = true;
        // A time ending in the current, next or previous year is treated as already holding a
        // year. Any other time gets "/" plus the current year appended before parsing.
        if (time != null && !time.endsWith(year + "") && !time.endsWith((year + 1) + "") && !time.endsWith((year - 1) + "")) {// check year
            correctYear = false;
        }
        String fullDateString = correctYear ? time : time + "/" + year;
        Date d = DateUtils.parseDate(fullDateString);// get full date for channel

        // If the time cannot be parsed, no alarm is set and alarmId stays 0.
        if (d != null) {
            Intent alarmIntent = new Intent(getActivity(), SoccerReceiver.class);
            alarmIntent.putExtra("matchName", channel.name);
            // Setting the data URI keeps PendingIntents for different matches distinct, even when
            // they share a request code.
            alarmIntent.setData(Uri.parse("match:" + channel.id)); // one alarm per match, even at the same minute

            // Minutes since the epoch, which also becomes alarmId. For example, 1,700,000,000,000
            // ms / 60,000 = 28,333,333. This fits an int for roughly 4,000 years after the epoch.
            int requestCode = (int) (d.getTime() / 60000L);
            PendingIntent notifyPendingIntent = PendingIntent.getBroadcast(
                    getActivity().getApplicationContext(), requestCode, alarmIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // notify 30 seconds before the match starts
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // setExactAndAllowWhileIdle lets the alarm fire while the device is in Doze.
                    // Before M, plain set() is used.
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, d.getTime() - 30000L, notifyPendingIntent);
                }
                else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, d.getTime() - 30000L, notifyPendingIntent);
                }

                channel.alarmId = requestCode;
                adapter.notifyDataSetChanged();
                Toast.makeText(getActivity().getApplicationContext(), getString(android.R.string.ok), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Update alarm status for all channels
     */
    private void restoreAlarmTimes() {
        // Only sets alarmId from the stored keys and never resets it to 0. If several keys match
        // one channel, the last one iterated wins.
        for (SoccerChannel channel : allChannels) {// loop all channels
            Iterator<String> alarmSetIter = alarmKeys.iterator();// loop alarms
            while (alarmSetIter.hasNext()) {

                String alarmCode = alarmSetIter.next();
                // Only parts[0] is compared, so a channel id that itself contains "_" never
                // matches its stored key.
                String parts[] = alarmCode.split("_");// split alarm code, ChannelId_AlarmId, see #onDestroy method
                if (parts != null && parts.length >= 2) {
                    if (parts[0].equals(channel.id)) {// select channel if id equals to channel id!!
                        try {
                            // A key with a non-numeric alarm part is skipped, and that channel
                            // keeps its current alarmId.
                            int id = Integer.parseInt(parts[1]);// then parse alarm id
                            channel.alarmId = id;
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Установить каналы
     *
     * @param channels {@link com.ixvaro.xemtivi.model.SoccerChannel}
     */
    public void setChannels(List<SoccerChannel> channels) {
        // Ignored until the fragment is ready. A null or empty list also leaves every list as it
        // was.
        if(!isReady()) {
            return;
        }

        if (channels != null && channels.size() > 0) {
            displayedChannels.clear();// clear saved data
            allChannels.clear();// clear saved data

            allChannels.addAll(channels);// keep all channels for filtering

            hotChannels.clear();// clear saved data
            for (SoccerChannel item : channels) {
                if (item.hot) {// check hot channel
                    hotChannels.add(item);
                }
            }

            // load and set alarm times, from preferences
            restoreAlarmTimes();

            // A search query in effect before this call is not reapplied. The list is reset to all
            // channels or to hot channels only.
            if (!hotOnly) {
                displayedChannels.addAll(channels);
            } else {
                displayedChannels.addAll(hotChannels);
            }

            // refresh list in adapter!
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Вывод расписания футбольных матчей
     *
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // read arguments
        Bundle args = getArguments();
        if (args != null) {
            userAgent = args.getString("userAgent");
            showCopyrightMatches = args.getBoolean("showCopyrightMatches", false);
            disableWatchingFootball = args.getBoolean("disableWatchingFootball", false);
        }

        // saved state can override values
        if (savedInstanceState != null) {
            // A saved state replaces userAgent even when the stored value is null. The booleans
            // fall back to the argument values.
            userAgent = savedInstanceState.getString("mUserAgent");
            showCopyrightMatches = savedInstanceState.getBoolean("mShowCopyrightMatches", showCopyrightMatches);
            disableWatchingFootball = savedInstanceState.getBoolean("mDisableWatchingFootball", disableWatchingFootball);
        }

        // create list for data if missing
        if (allChannels == null) {
            allChannels = new ArrayList<>();
        }

        MainActivity activity = (MainActivity)this.activity;
        if (allChannels.isEmpty()) {
            // The cast assumes the host is a MainActivity. This is used only when no channels are
            // held yet, for example on first creation.
            allChannels.addAll(activity.getSoccerChannels());
        }

        displayedChannels.clear();
        displayedChannels.addAll(allChannels);// add all first

        // получить предпочтения для сохранения напоминаний
        prefs = getActivity().getSharedPreferences("channelPref", Context.MODE_PRIVATE);
        // получить ключи для тревожных каналов, если таковые имеются
        alarmKeys = prefs.getStringSet("alarmSoccer", new HashSet<String>());

        View view = inflater.inflate(R.layout.fragment_matches, container,
                false);// inflate view
        recyclerView = view.findViewById(R.id.listView);// get recycler list from view
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                getActivity(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);// set divider


        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            adsManager = mainActivity.getNativeAdsManager();
        }

        // The adapter holds displayedChannels by reference, so filtering mutates that list and
        // then notifies the adapter.
        adapter = new SoccerAdapter(getActivity(), displayedChannels, this, adsManager);
        adapter.setShowAllWatch(showCopyrightMatches);
        adapter.setWatchDisabled(disableWatchingFootball);
        recyclerView.setAdapter(adapter);// send adapter to list


        if (!allChannels.isEmpty()) {// set if already exists
            // A copy is passed because setChannels clears allChannels before adding the given
            // items. Passing allChannels itself would leave it empty.
            setChannels(new ArrayList<>(allChannels));
        }

        // save to analytics
        AnalyticsLogger.logSelectContent(activity, "matches_fragment", "Matches Fragment");

        return view;
    }

    @Override
    public void onDestroy() {
        // The set is rebuilt from the current alarmIds, so keys whose alarms were cancelled are
        // dropped. The format is "channelId_alarmId", which restoreAlarmTimes splits on "_".
        alarmKeys.clear();// clear old alarm keys from preferences
        for (SoccerChannel ch : allChannels) {
            if (ch.alarmId != 0) {
                final String alarmCode = ch.id + "_" + ch.alarmId;
                alarmKeys.add(alarmCode);
            }
        }
        if (prefs != null) {
            prefs.edit().remove("alarmSoccer").commit();// important to remove old items

            // With no active alarms the key stays removed, and the next load gets an empty set.
            if (alarmKeys.size() > 0) {
                prefs.edit()
                        .putStringSet("alarmSoccer", alarmKeys)
                        .commit();
            }
        }
        super.onDestroy();
    }

    public boolean onQueryTextChange(String newText) {
        if (newText == null || newText.trim().length() < 1) {
            // Restores all channels whenever the sizes differ, even if hotOnly is set. Always
            // returns true.
            if (displayedChannels.size() != allChannels.size()) {
                displayedChannels.clear();// clear
                displayedChannels.addAll(allChannels);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            return true;
        }

        return filterChannels(newText);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save current state
        outState.putString("mUserAgent", userAgent);
        outState.putBoolean("mShowCopyrightMatches", showCopyrightMatches);
        outState.putBoolean("mDisableWatchingFootball", disableWatchingFootball);
    }

    @Override
    public void onChannelClick(SoccerChannel channel) {
        // do not open the match if watching is disabled
        if (disableWatchingFootball) {
            return;
        }

        if (channel != null) {// careful
            if (channel.copyright && !showCopyrightMatches) {
                return;
            }

            String time = channel.time;
            // получить текущий год
            int year = Calendar.getInstance().get(Calendar.YEAR);
            // установить дату
            boolean correctYear = true;
            // Same year rule as setAlarm. A null time is passed to parseDate unchanged.
            if (time != null && !time.endsWith(year + "") && !time.endsWith((year + 1) + "") && !time.endsWith((year - 1) + "")) {// check year
                correctYear = false;
            }
            String fullDateString = correctYear ? time : time + "/" + year;
            Date d = DateUtils.parseDate(fullDateString);// current full date

            // Only a parsed start time in the future blocks opening. An unparseable time still
            // opens the player.
            if (d != null && d.getTime() > System.currentTimeMillis()) {// just show message to user
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.soccer_match_not_starting_msg,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(getActivity(), ViewActivity.class);
            intent.putExtra("channel", channel);
            intent.putExtra("userAgent", userAgent);
            startActivity(intent);
        }
    }

    /**
     * Отфильтрованные каналы
     *
     * @param channelName {@link String}
     * @return всегда true
     */
    private boolean filterChannels(String channelName) {
        // remove accents for filter
        String query = AccentRemover.removeAccents(channelName.toLowerCase());
        displayedChannels.clear();// update every time
        if (!hotOnly) {
            for (SoccerChannel ch : allChannels) {
                // Channels with a null name or id never appear in filtered results.
                if (ch.name == null || ch.id == null) {// critical null pointer
                    continue;
                }
                // remove accents for filter
                String chName = AccentRemover.removeAccents(ch.name.toLowerCase());
                String id = ch.id.toLowerCase();
                // filter!!
                if (chName.contains(query) || id.contains(query)) {
                    displayedChannels.add(ch);
                }
            }
        } else {
            for (SoccerChannel ch : hotChannels) {
                if (ch.name == null || ch.id == null) {// critical null pointer
                    continue;
                }
                // remove accents for filter
                String chName = AccentRemover.removeAccents(ch.name.toLowerCase());
                String id = ch.id.toLowerCase();
                // filter!!
                if (chName.contains(query) || id.contains(query)) {
                    displayedChannels.add(ch);
                }
            }
        }

        // refresh list in adapter
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return true;
    }
}
