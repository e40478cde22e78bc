package com.ixvaro.xemtivi;

import static com.ixvaro.xemtivi.AppStartTest.waitFor;
import static com.ixvaro.xemtivi.SoccerActivityTest.count;
import static com.ixvaro.xemtivi.SoccerActivityTest.row;
import static com.ixvaro.xemtivi.SoccerActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.ixvaro.xemtivi.model.Highlight;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import backend.BackendServer;

/** MainActivity's football tab (matches, news, odds) and highlight tab against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FootballFragmentTest {
    /**
     * Each test gets a fresh folder for the server's files, so rewriting or deleting a file never
     * reaches another test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    BackendServer server;
    SharedPreferences prefs;

    @Before
    public void start() throws Exception {
        server = SoccerActivityTest.serve(folder);
        // Two articles, so a search can narrow the list to one and an empty query can bring both
        // back.
        SoccerActivityTest.write(folder.getRoot(), "news.json", "[{\"Hinh\":\"\",\"Title\":\"Tuyển Việt Nam chốt danh sách\","
                + "\"Time\":\"10:00 20/12\",\"Sumary\":\"23 cầu thủ\",\"Content\":\"<p>Danh sách AFF Cup</p>\"},"
                + "{\"Hinh\":\"\",\"Title\":\"V.League khởi tranh\",\"Time\":\"08:30 21/12\",\"Sumary\":\"Vòng 1\",\"Content\":\"<p>Vòng 1</p>\"}]");
        // {{base}} becomes the server's base URL, as the highlight test expects; the player has to
        // end up on Link2.
        SoccerActivityTest.write(folder.getRoot(), "highlights.json", "[{\"Hinh\":\"\",\"Time\":\"24/12\",\"Team\":"
                + "\"Indonesia 1 - 2 Malaysia\",\"Leage\":\"AFF Cup\",\"Link1\":\"{{base}}video/hl1.mp4\",\"Link2\":\"{{base}}video/hl1b.mp4\"}]");
        // Marks the terms and the home guide as already shown, so no first-start dialog sits over
        // the tabs.
        prefs = TiviApplication.getInstance().getSharedPreferences("channelPref", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("shownTermDialog", true).putBoolean("shownHomeGuide", true).commit();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the home screen and the given tab, and only then lets the background loads run. */
    private ActivityController<MainActivity> open(int tab) {
        // Tasks started during setup and the tab click are queued here instead of run.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null hands AsyncTask back to its normal executor before the queued tasks go to the real
        // thread pool, so they run off the main thread.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        return controller;
    }

    private static void search(MainActivity activity, String text) {
        ((android.support.v7.widget.SearchView) activity.findViewById(R.id.searchView)).setQuery(text, false);
    }

    private static RecyclerView list(MainActivity activity) {
        // Looks only inside footballLayout, where the football and highlight fragments are placed.
        return activity.findViewById(R.id.footballLayout).findViewById(R.id.listView);
    }

    @Test
    public void matchesTabWatchesAndKeepsAlarmsAcrossRestart() throws Exception {
        ActivityController<MainActivity> controller = open(R.id.tvTab);
        MainActivity activity = controller.get();
        // The TV tab loads the matches on its own; the schedule below needs all three.
        waitFor(() -> activity.getSoccerChannels().size() == 3);
        activity.findViewById(R.id.soccerView).performClick(); // the schedule first, with the loaded matches
        Intent schedule = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, schedule.getParcelableArrayListExtra("channels").size());
        Robolectric.buildActivity(SoccerActivity.class, schedule).setup();
        activity.footballTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching tabs loads the match list again into the football fragment.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 3);
        assertEquals(3, list(activity).getAdapter().getItemCount());
        assertEquals(activity.getResources().getColor(R.color.tab_background), // readable white tab text
                ((ColorDrawable) ((View) activity.findViewById(R.id.matchesTab).getParent()).getBackground()).getColor());

        row(list(activity), "Hà Nội FC").findViewById(R.id.watchView).performClick();
        Intent watch = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), watch.getComponent().getClassName());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        row(list(activity), "Việt Nam").findViewById(R.id.alarmView).performClick();
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The expected key is the match id plus the trigger minute + 1. For example, triggerAtTime
        // 120000 ms gives 2 + 1 = 3 and "m2_3".
        long code = alarms.peekNextScheduledAlarm().triggerAtTime / 60000 + 1;
        search(activity, "hai phong"); // hides the alarmed match
        assertEquals(1, list(activity).getAdapter().getItemCount());
        controller.pause().stop().destroy();
        // The alarm key outlives both the search filter and the activity in the stored set.
        assertEquals(Set.of("m2_" + code), prefs.getStringSet("alarmSoccer", null));

        // Five matches, two of them at the same minute, for the restart and the shared-minute
        // check below.
        SoccerActivityTest.write(folder.getRoot(), "soccer.json", SoccerActivityTest.soccerFile(SoccerActivityTest.sameMinute()));
        MainActivity again = open(R.id.footballTab).get();
        waitFor(() -> list(again).getAdapter().getItemCount() == 5);
        View vietnam = row(list(again), "Việt Nam");
        // After the restart, the stored key alone marks the Việt Nam row as alarmed.
        assertEquals(again.getString(R.string.remove_alarm), text(vietnam, R.id.alarmView));
        vietnam.findViewById(R.id.alarmView).performClick();
        // Removing it also cancels the scheduled alarm, not just the row's label.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(again.getString(R.string.set_alarm), text(row(list(again), "Việt Nam"), R.id.alarmView));

        // two matches at the same minute get an alarm each; cancelling one keeps the other
        for (String team : new String[]{"Huế", "Cần Thơ", "Huế"}) {
            row(list(again), team).findViewById(R.id.alarmView).performClick();
        }
        // Huế is clicked twice, set and then removed, so only Cần Thơ's alarm is left.
        assertEquals("Cần Thơ - Bình Định", SoccerActivityTest.alarmedMatch(alarms));
    }

    @Test
    public void newsTabListsFiltersAndOpensArticle() throws Exception {
        MainActivity activity = open(R.id.footballTab).get();
        activity.findViewById(R.id.newsTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> list(activity).getAdapter().getItemCount() == 2);
        // Opening the tab fetches the news file exactly once.
        assertEquals(1, count(server, "/news.json"));

        // Matching ignores case and accents: "CHOT danh sach" finds "chốt danh sách".
        search(activity, "CHOT danh sach");
        RecyclerView list = list(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        // Rows exist as child views only after the list is laid out.
        View item = SoccerActivityTest.laidOut(list).getChildAt(0);
        assertEquals("Tuyển Việt Nam chốt danh sách", text(item, R.id.titleView));
        assertEquals("10:00 20/12", text(item, R.id.timeView));
        assertEquals("23 cầu thủ", text(item, R.id.detailView));
        item.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewNewsActivity.class.getName(), open.getComponent().getClassName());

        ViewNewsActivity news = Robolectric.buildActivity(ViewNewsActivity.class, open).setup().get();
        // loaded as a page, not read as a data: URL (its "#FAFAFA" would cut off the article)
        String page = shadowOf((WebView) news.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        for (String part : new String[]{"Tuyển Việt Nam chốt danh sách", "10:00 20/12", "23 cầu thủ", "<p>Danh sách AFF Cup</p>"}) {
            assertTrue(part, page.contains(part));
        }
        // An empty query shows the whole list again.
        search(activity, "");
        assertEquals(2, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void oddsTabLoadsLinkAndInjectsPrimaryScriptWithGuide() throws Exception {
        MainActivity activity = open(R.id.footballTab).get();
        activity.findViewById(R.id.oddsTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.webview);
        String odds = server.getBaseUrl() + "odds.html";
        // The metadata must be stored too, since the page-finished steps below read it.
        waitFor(() -> odds.equals(shadowOf(web).getLastLoadedUrl()) && prefs.getString("channelMetadata", null) != null);
        assertEquals(odds, shadowOf(web).getLastLoadedUrl());

        ShadowWebView shadow = shadowOf(web);
        String metadata = prefs.getString("channelMetadata", null);
        prefs.edit().putString("channelMetadata", "{}").commit(); // no primary script stored (yet)
        shadow.getWebViewClient().onPageFinished(web, odds); // the page has loaded
        // With no primary script, finishing the page loads nothing new.
        assertEquals(odds, shadow.getLastLoadedUrl());

        prefs.edit().putString("channelMetadata", metadata).commit();
        shadow.getWebViewClient().onPageFinished(web, odds); // the page has loaded
        // The guide "table:#odds" from the soccer file turns 'table' into '#odds' in the stored
        // script. The result is loaded as a javascript: URL.
        assertEquals("javascript:(function(){var t=document.querySelector('#odds');if(t){t.scrollIntoView();}})()",
                shadow.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second after the page finishes, the progress bar is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.footballLayout).findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void highlightTabListsVideosAndPlayerFallsBackToLink2() throws Exception {
        // The help tab holds the highlight list.
        MainActivity activity = open(R.id.helpTab).get();
        waitFor(() -> list(activity).getAdapter().getItemCount() == 1);
        View item = SoccerActivityTest.laidOut(list(activity)).getChildAt(0);
        assertEquals("Indonesia 1 - 2 Malaysia", text(item, R.id.titleView));
        assertEquals("AFF Cup", text(item, R.id.detailView));
        item.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.getBaseUrl() + "video/hl1.mp4", ((Highlight) play.getParcelableExtra("highlight")).link1);

        HighlightPlayerActivity player = Robolectric.buildActivity(HighlightPlayerActivity.class, play).setup().get();
        // Runs at most 200 rounds. Each round moves the main looper 100 ms and sleeps 25 ms of
        // real time so the server can answer. It stops as soon as the fallback link is asked for.
        for (int i = 0; i < 200 && count(server, "/video/hl1b.mp4") == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the player's clock runs on it
            Thread.sleep(25);
        }
        assertTrue(count(server, "/video/hl1.mp4") > 0); // link1 asked first, answered 404
        assertEquals(server.getBaseUrl() + "video/hl1b.mp4", player.highlightUrl);
    }
}
