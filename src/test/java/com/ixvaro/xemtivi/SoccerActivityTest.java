/*
 * Drives SoccerActivity under Robolectric against a local BackendServer. The server serves the
 * sample back-end files plus a generated soccer.json whose match times are relative to the current
 * time. The helpers build match JSON and lay out the RecyclerView at a fixed size so its rows
 * exist. They then find a row by its first team and count requests by path suffix, while the tests
 * read the activity's allChannels and visibleChannels fields directly. One test covers loading,
 * tabs, search, refresh and opening a match. The other covers setting alarms, keeping them in
 * channelPref across restarts, notifications and cancelling.
 */
package com.ixvaro.xemtivi;

import static com.ixvaro.xemtivi.AppStartTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.ixvaro.xemtivi.model.SoccerChannel;
import com.tvviet.tivi247.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import backend.BackendServer;

/** SoccerActivity against the back-end stand-in: schedule, tabs, search, refresh, watch, alarms. */
@RunWith(RobolectricTestRunner.class)
public class SoccerActivityTest {
    /**
     * One minute in milliseconds, the unit used for match offsets and alarm ids.
     */
    static final long MIN = 60000L;

    /**
     * A fresh folder for each test, so copied files never collide with an earlier run.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    BackendServer server;

    /** Match start "HH:mm dd/MM/yyyy" at now + offset. */
    static String at(long offset) {
        // Uses the same pattern as the match "time" field; for example, an offset of -30 * MIN
        // gives a match that started half an hour ago. Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.US).format(new Date(System.currentTimeMillis() + offset));
    }

    static String match(String id, String name, boolean hot, boolean copyright, String time) {
        // The name must contain " - ", otherwise teams[1] throws; the two halves become team1 and
        // team2.
        String[] teams = name.split(" - ");
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"icon\":\"\",\"category\":\"Bóng đá\",\"categoryId\":10,"
                + "\"hot\":" + hot + ",\"copyright\":" + copyright + ",\"team1\":\"" + teams[0] + "\",\"team2\":\""
                + teams[1] + "\",\"league\":\"V.League\",\"time\":\"" + time + "\",\"links\":[{\"type\":\"stream\","
                + "\"parsedMethod\":0,\"data\":\"{{base}}live/" + id + ".m3u8\"}]}";
    }

    /** Started hot m1, future m2, copyrighted m3, m4 ended 3 hours ago; odds, news and video sections. */
    static String soccerFile(String... extra) {
        String matches = match("m1", "Hà Nội FC - Hải Phòng", true, false, at(-30 * MIN)) + ","
                + match("m2", "Việt Nam - Thái Lan", false, false, at(2 * 24 * 60 * MIN)) + ","
                + match("m3", "Arsenal - Chelsea", false, true, at(-10 * MIN)) + ","
                + match("m4", "Quảng Nam - Bình Dương", true, false, at(-180 * MIN));
        // Extra matches follow the four fixed ones, so the fixed ones keep their positions in the
        // list.
        for (String m : extra) {
            matches += "," + m;
        }
        return "{\"channels\":[" + matches + "],\"odds\":{\"link\":\"{{base}}odds.html\",\"parsedGuide\":\"table:#odds\"},"
                + "\"news\":{\"links\":[\"{{base}}news.json\"]},\"video\":{\"links\":[\"{{base}}highlights.json\"]}}";
    }

    /** Two matches that start at the same minute, next year. */
    static String[] sameMinute() {
        // Next year's date keeps both matches in the future whenever the test runs.
        String time = "20:00 02/01/" + (Calendar.getInstance().get(Calendar.YEAR) + 1);
        return new String[]{match("m5", "Huế - Đà Nẵng", false, false, time), match("m6", "Cần Thơ - Bình Định", false, false, time)};
    }

    /** The match of the only alarm set. */
    static String alarmedMatch(ShadowAlarmManager alarms) {
        // Fails unless exactly one alarm is scheduled, so the match read from that alarm is
        // unambiguous.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The match name comes from the "matchName" extra of the intent saved in the alarm's
        // PendingIntent.
        return shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra("matchName");
    }

    static void write(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The sample back-end with our own soccer file; the app points at it. */
    static BackendServer serve(TemporaryFolder folder) throws Exception {
        File dir = folder.getRoot();
        // The sample files are read from a path relative to the working directory; soccer.json is
        // overwritten right after with this test's own matches.
        for (File f : new File("stubs/backend/sample").listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        write(dir, "soccer.json", soccerFile());
        BackendServer server = new BackendServer(dir, 0);
        server.start();
        // The app sends its API requests to this server from here on.
        TiviApplication.getInstance().setApiUrl(server.getBaseUrl());
        return server;
    }

    static int count(BackendServer server, String path) {
        // Uses endsWith, unlike the base class's startsWith, so it counts requests for that exact
        // file.
        return (int) server.getRequests().stream().filter(r -> r.path.endsWith(path)).count();
    }

    /** The row of the laid-out list whose first team is team1. */
    static View row(RecyclerView list, String team1) {
        // The list is laid out first so that its rows exist as children; the method returns null
        // when no laid-out row has that first team.
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView team = list.getChildAt(i).findViewById(R.id.team1View);
            if (team != null && team1.equals(team.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static RecyclerView laidOut(RecyclerView list) {
        // 480 by 4000 pixels is tall enough for every test match to get a bound row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Before
    public void start() throws Exception {
        server = serve(folder);
    }

    @After
    public void stop() {
        server.stop();
    }

    private SoccerActivity open(Intent intent) throws Exception {
        // setup() runs the activity up to resumed; the wait lasts until the schedule load has
        // filled allChannels.
        SoccerActivity activity = Robolectric.buildActivity(SoccerActivity.class, intent).setup().get();
        waitFor(() -> activity.allChannels.size() > 0);
        return activity;
    }

    private static List<String> shown(SoccerActivity activity) {
        // The names of the rows the current tab and search leave visible.
        return activity.visibleChannels.stream().map(c -> c.name).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void scheduleLoadsFiltersRefreshesAndOpensStartedMatches() throws Exception {
        // The userAgent extra is passed on to the watch intent, as checked further down.
        SoccerActivity activity = open(new Intent().putExtra("userAgent", "UA-test"));
        assertEquals(3, activity.channelAdapter.getItemCount()); // m4 ended long ago
        // Opening the activity fetched the schedule once.
        assertEquals(1, count(server, "/soccer.json"));
        assertEquals(activity.getResources().getColor(R.color.tab_background), // readable white tab text
                ((ColorDrawable) ((View) activity.allTabView.getParent().getParent()).getBackground()).getColor());

        // Only m1 shows on the hot tab: m4 is hot too, but it is over.
        activity.hotTabView.performClick();
        assertEquals(List.of("Hà Nội FC - Hải Phòng"), shown(activity));
        activity.allTabView.performClick();
        assertEquals(3, shown(activity).size());

        // Idling lets the options menu be created before its items are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // A query in a different case, without diacritics and with a double space still finds "Hải
        // Phòng".
        search.setQuery("HAI  phong", false);
        assertEquals(List.of("Hà Nội FC - Hải Phòng"), shown(activity));
        search.setQuery("", false);
        assertEquals(3, shown(activity).size());
        activity.hotTabView.performClick();
        search.setQuery("a", false);
        search.setQuery("", false); // clearing the search keeps to the hot tab
        assertEquals(List.of("Hà Nội FC - Hải Phòng"), shown(activity));
        activity.allTabView.performClick();

        // refresh reads the soccer file again: a match added since shows up
        // (its news section lacks "links": the matches still show)
        write(folder.getRoot(), "soccer.json", soccerFile(match("m5", "Đà Nẵng - Huế", false, false, at(60 * MIN)))
                .replace("\"news\":{\"links\"", "\"news\":{\"urls\""));
        // The refresh action is handled and reports true.
        assertTrue(menu.performIdentifierAction(R.id.action_refresh, 0));
        // The new m5 makes four matches, because m4 stays excluded.
        waitFor(() -> activity.allChannels.size() == 4);
        assertEquals(2, count(server, "/soccer.json"));
        assertEquals(4, shown(activity).size());

        RecyclerView list = activity.findViewById(R.id.listView);
        row(list, "Việt Nam").findViewById(R.id.watchView).performClick(); // not started yet
        // A match that has not started only shows a toast and opens nothing.
        assertEquals(activity.getString(R.string.soccer_match_not_starting_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        View copyrighted = row(list, "Arsenal");
        assertEquals(View.GONE, copyrighted.findViewById(R.id.watchView).getVisibility());
        copyrighted.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A started match shows the watch label, and clicking it opens ViewActivity with the match
        // and the user agent.
        assertEquals(activity.getString(R.string.watch), text(row(list, "Hà Nội FC"), R.id.watchView));
        row(list, "Hà Nội FC").findViewById(R.id.watchView).performClick();
        Intent watch = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("m1", ((SoccerChannel) watch.getParcelableExtra("channel")).id);
        assertEquals("UA-test", watch.getStringExtra("userAgent"));

        // matches handed in: no load runs, so no progress shows
        SoccerActivity given = Robolectric.buildActivity(SoccerActivity.class,
                new Intent().putParcelableArrayListExtra("channels", activity.allChannels)).setup().get();
        // Idling lets the menu be built before its progress item is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, shown(given).size());
        assertFalse(((Toolbar) given.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_show_progress).isVisible());

        // With disableWatchingFootball set, even a started match hides its watch button and
        // ignores clicks on its row.
        SoccerActivity disabled = open(new Intent().putExtra("disableWatchingFootball", true));
        View started = row(disabled.findViewById(R.id.listView), "Hà Nội FC");
        assertEquals(View.GONE, started.findViewById(R.id.watchView).getVisibility());
        started.performClick();
        assertNull(shadowOf(disabled).getNextStartedActivity());
    }

    @Test
    public void alarmIsSetKeptAcrossRestartsNotifiesAndCancels() throws Exception {
        // Adds m5 and m6, which start at the same minute next year.
        write(folder.getRoot(), "soccer.json", soccerFile(sameMinute()));
        // The controller is kept so that the activity can later be taken through pause, stop and
        // destroy.
        ActivityController<SoccerActivity> controller = Robolectric.buildActivity(SoccerActivity.class).setup();
        SoccerActivity activity = controller.get();
        waitFor(() -> activity.allChannels.size() > 0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        View vietnam = row(activity.findViewById(R.id.listView), "Việt Nam");
        assertEquals(activity.getString(R.string.set_alarm), text(vietnam, R.id.alarmView));
        vietnam.findViewById(R.id.alarmView).performClick();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Index 1 is m2, because m4 is excluded from allChannels.
        SoccerChannel m2 = activity.allChannels.get(1);
        // The loaded time has no year, so "/yyyy" is taken from at(0) and appended before parsing;
        // at(0).substring(11) is the '/' followed by the year.
        long start = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.US).parse(m2.time + at(0).substring(11)).getTime();
        // The alarm is set to go off 30 seconds before kick-off.
        assertEquals(start - 30000, alarm.triggerAtTime);
        // The alarm id is the start time in whole minutes; for example, a start of 1,800,000 ms
        // gives 30.
        assertEquals(start / MIN, m2.alarmId);
        assertEquals(activity.getString(R.string.remove_alarm),
                text(row(activity.findViewById(R.id.listView), "Việt Nam"), R.id.alarmView));

        // Firing the alarm posts one notification whose text is the match name.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shownNotes = shadowOf((NotificationManager) activity.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shownNotes.size());
        assertEquals("Việt Nam - Thái Lan", shadowOf(shownNotes.get(0)).getContentText().toString());

        activity.hotTabView.performClick(); // the alarmed match is not hot: hidden when leaving
        // Destroying the activity saves its alarms.
        controller.pause().stop().destroy();
        SharedPreferences prefs = activity.getSharedPreferences("channelPref", Context.MODE_PRIVATE);
        // Saved as "id_alarmId" strings, one for each alarmed match.
        assertEquals(Set.of("m2_" + m2.alarmId), prefs.getStringSet("alarmSoccer", null));

        prefs.edit().putStringSet("alarmSoccer", Set.of("m2_" + m2.alarmId, "m1_x", "m3")).commit(); // + broken keys
        SoccerActivity again = open(new Intent());
        // Keys that do not fit the "id_alarmId" form restore no alarm, so m1 and m3 both keep an
        // id of 0.
        assertEquals(0, again.allChannels.get(0).alarmId + again.allChannels.get(2).alarmId);
        View restored = row(again.findViewById(R.id.listView), "Việt Nam");
        // m2's alarm is restored from the preferences, and clicking the button cancels it.
        assertEquals(again.getString(R.string.remove_alarm), text(restored, R.id.alarmView));
        restored.findViewById(R.id.alarmView).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // two matches at the same minute get an alarm each; cancelling one keeps the other
        RecyclerView list = again.findViewById(R.id.listView);
        // Alarms are not identified by minute alone: each of the two same-minute matches gets its
        // own alarm.
        row(list, "Huế").findViewById(R.id.alarmView).performClick();
        row(list, "Cần Thơ").findViewById(R.id.alarmView).performClick();
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Cancelling Huế removes only that match's alarm.
        row(list, "Huế").findViewById(R.id.alarmView).performClick();
        assertEquals("Cần Thơ - Bình Định", alarmedMatch(alarms));
    }
}
