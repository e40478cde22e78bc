/*
 * Checks the football data rules under Robolectric against a BackendServer that
 * SoccerActivityTest.serve starts over a temporary folder. The tests rewrite or delete files in
 * that folder to steer the server. load runs FootballTask on the thread pool, records each
 * callback in a Result, and polls until the video callback marks it done. One test covers the
 * soccer file's sections and how match times are kept, shortened or dropped. One binds every row
 * of three adapters that are given ad managers reporting ads as loaded. One calls the date, accent
 * and odds guide helpers directly.
 */
package com.ixvaro.xemtivi;

import static com.ixvaro.xemtivi.AppStartTest.waitFor;
import static com.ixvaro.xemtivi.SoccerActivityTest.MIN;
import static com.ixvaro.xemtivi.SoccerActivityTest.at;
import static com.ixvaro.xemtivi.SoccerActivityTest.count;
import static com.ixvaro.xemtivi.SoccerActivityTest.match;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.ixvaro.xemtivi.adapter.HighlightAdapter;
import com.ixvaro.xemtivi.adapter.NewsAdapter;
import com.ixvaro.xemtivi.adapter.SoccerAdapter;
import com.ixvaro.xemtivi.fragment.OddsFragment;
import com.ixvaro.xemtivi.model.FootballNews;
import com.ixvaro.xemtivi.model.FootballOdds;
import com.ixvaro.xemtivi.model.FootballVideo;
import com.ixvaro.xemtivi.model.Highlight;
import com.ixvaro.xemtivi.model.NewsItem;
import com.ixvaro.xemtivi.model.SoccerChannel;
import com.ixvaro.xemtivi.task.FootballTask;
import com.ixvaro.xemtivi.util.AccentRemover;
import com.ixvaro.xemtivi.util.DateUtils;
import com.tvviet.tivi247.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import backend.BackendServer;

/** The rules the football screens rest on: soccer file sections and match times, ad rows, dates, accents, odds guide. */
@RunWith(RobolectricTestRunner.class)
public class FootballRulesTest {
    /**
     * A new folder is made for each test, so a soccer.json rewritten by one test is gone before
     * the next test starts.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    BackendServer server;

    @Before
    public void start() throws Exception {
        // serve returns a running server that reads its files from folder; stop shuts it down
        // after each test.
        server = SoccerActivityTest.serve(folder);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** What FootballTask hands its callback. */
    static class Result implements FootballTask.Callback {
        List<SoccerChannel> channels = List.of();
        FootballOdds odds;
        FootballNews news;
        FootballVideo video;
        boolean done;

        public void onLoadStart() {}
        public void onChannelsLoaded(List<SoccerChannel> result) { channels = result; }
        public void onOddsLoaded(FootballOdds o) { odds = o; }
        public void onNewsLoaded(FootballNews n) { news = n; }
        public void onVideoLoaded(FootballVideo v) { video = v; done = true; }
    }

    private Result load() throws Exception {
        Result result = new Result();
        // The task runs on the thread pool so that waitFor can poll result.done on the test thread
        // while the task works.
        new FootballTask(result).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> result.done);
        return result;
    }

    @Test
    public void soccerFileSectionsAndMatchTimes() throws Exception {
        // The first load reads the soccer file that serve provides, and each section's address is
        // expected to sit under the server's base URL.
        Result all = load();
        assertEquals(server.getBaseUrl() + "odds.html", all.odds.link);
        assertEquals("table:#odds", all.odds.parsedGuide);
        assertArrayEquals(new String[]{server.getBaseUrl() + "news.json"}, all.news.urls);
        assertArrayEquals(new String[]{server.getBaseUrl() + "highlights.json"}, all.video.urls);

        // next falls in the following year, so it always keeps its year. started is 148 minutes
        // ago, inside the 150-minute (2.5 h) window, so match a stays. Match b began 152 minutes
        // ago, past the window, so it is dropped.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String next = "20:00 02/01/" + (year + 1), started = at(-148 * MIN);
        String noTeams = "{\"id\":\"tv\",\"name\":\"TV\",\"icon\":\"\",\"category\":\"c\",\"categoryId\":1,\"links\":"
                + "[{\"type\":\"stream\",\"parsedMethod\":0,\"data\":\"x\"}]}";
        // The file now holds four matches and the noTeams channel. noTeams is the entry the
        // comment below calls a non-match.
        SoccerActivityTest.write(folder.getRoot(), "soccer.json", "{\"channels\":["
                + match("a", "A - B", false, false, started) + "," + match("b", "C - D", false, false, at(-152 * MIN))
                + "," + match("c", "E - F", false, false, next) + "," + match("d", "G - H", false, false, "sắp đá")
                + "," + noTeams + "]}");
        Result some = load();
        // this year's times lose "/yyyy", later years keep it, unreadable ones stay, ended (2.5 h) and non-matches go
        assertEquals(List.of("a " + started.substring(0, started.length() - 5), "c " + next, "d sắp đá"), some.channels.stream().map(c -> c.id + " " + c.time).collect(Collectors.toList()));
        // The rewritten file has only channels, so every other section comes back null.
        assertNull(some.odds);
        assertNull(some.news);
        assertNull(some.video);

        // With the file gone, the callback receives null channels, not the empty list Result
        // starts with. That lets a failed load be told apart from a file with no matches.
        new File(folder.getRoot(), "soccer.json").delete();
        assertNull(load().channels);
        // With no active network, the request count for soccer.json must not change, so the task
        // must not contact the server at all.
        ConnectivityManager cm = (ConnectivityManager) TiviApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        int asked = count(server, "/soccer.json");
        assertNull(load().channels);
        assertEquals(asked, count(server, "/soccer.json"));
    }

    /** Ads as Audience Network has them once loadAds succeeds. */
    static NativeAdsManager loadedAds() {
        return new NativeAdsManager(RuntimeEnvironment.getApplication(), "placement", 5) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public NativeAd nextNativeAd() {
                return new NativeAd();
            }
        };
    }

    /** The text of view id in each item row of the adapter, ad rows skipped. */
    static List<String> shown(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int id) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        List<String> texts = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            if (holder.getItemViewType() == 0) {
                texts.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void listsWithAdsShowEveryItem() {
        // Five items, plus ad rows from the loaded ads, still have to show up as exactly these
        // five names in order.
        List<String> names = List.of("1", "2", "3", "4", "5");
        List<NewsItem> news = new ArrayList<>();
        List<Highlight> highlights = new ArrayList<>();
        List<SoccerChannel> matches = new ArrayList<>();
        for (String name : names) {
            NewsItem item = new NewsItem();
            item.title = name;
            news.add(item);
            Highlight highlight = new Highlight();
            highlight.team = name;
            highlights.add(highlight);
            SoccerChannel match = new SoccerChannel();
            match.team1 = name;
            matches.add(match);
        }
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(names, shown(new NewsAdapter(app, news, null, loadedAds()), R.id.titleView));
        assertEquals(names, shown(new HighlightAdapter(app, highlights, null, loadedAds()), R.id.titleView));
        assertEquals(names, shown(new SoccerAdapter(app, matches, null, loadedAds()), R.id.team1View));
    }

    @Test
    public void dateAccentAndOddsGuideRules() {
        // Time-then-date, date-then-time with spaces around it, and a date alone (midnight) all
        // parse.
        assertEquals(new GregorianCalendar(2025, Calendar.JUNE, 15, 20, 30).getTime(), DateUtils.parseDate("20:30 15/06/2025"));
        assertEquals(new GregorianCalendar(2025, Calendar.JUNE, 1, 8, 0).getTime(), DateUtils.parseDate(" 01/06/2025 08:00 "));
        assertEquals(new GregorianCalendar(2025, Calendar.JUNE, 1).getTime(), DateUtils.parseDate("01/06/2025"));
        // Each input here must give null: null, empty, a missing year, an impossible day (so
        // parsing is strict), trailing text, and free text.
        for (String bad : new String[]{null, "", "20:30 15/06", "20:30 31/02/2025", "20:30 15/06/2025 x", "sắp đá"}) {
            assertNull(bad, DateUtils.parseDate(bad));
        }
        assertEquals(new GregorianCalendar(2025, Calendar.JUNE, 15).getTimeInMillis(),
                DateUtils.parseTimestamp("2025-06-15", "yyyy-MM-dd", Locale.US));
        // A string that does not match the pattern returns 0 rather than throwing.
        assertEquals(0, DateUtils.parseTimestamp("15/06/2025", "yyyy-MM-dd", Locale.US));

        // The output is lowercase with Đ turned into d, marks stripped, runs of spaces collapsed
        // to one and the ends trimmed. Null gives an empty string.
        assertEquals("doi tuyen viet nam - hai phong", AccentRemover.removeAccents("  ĐỘI TUYỂN   Việt Nam - Hải Phòng "));
        assertEquals("quang ninh, ha noi, hue, bay", AccentRemover.removeAccents("Quảng Ninh, Hà Nội, Huế, Bảy"));
        assertEquals("", AccentRemover.removeAccents(null));

        String script = "javascript:show('table', 'url', 1)";
        assertEquals("javascript:show('#odds', 'http://x.vn/a', 1)",
                OddsFragment.applyReplacements(script, "table : #odds; url:http://x.vn/a;broken;"));
        assertEquals(script, OddsFragment.applyReplacements(script, ""));
        assertEquals(script, OddsFragment.applyReplacements(script, null));
    }
}
