package com.ixvaro.xemtivi;

import static com.ixvaro.xemtivi.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvaro.xemtivi.model.ChannelMetadata;
import com.ixvaro.xemtivi.model.TiviChannel;
import com.ixvaro.xemtivi.task.ChannelLoadTask;
import com.ixvaro.xemtivi.util.CryptoUtils;
import com.ixvaro.xemtivi.util.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;

/** The rules the channel list rests on: review/copyright filters, the metadata date check, storage formats. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer server;
    private File data;
    private SharedPreferences prefs;

    @Before
    public void startBackend() throws Exception {
        data = folder.newFolder("data");
        server = new BackendServer(data, 0);
        server.start();
        TiviApplication.getInstance().setApiUrl(server.getBaseUrl());
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("channelPref", Context.MODE_PRIVATE);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private void serve(String title, boolean cached, String... channels) throws Exception {
        Files.write(new File(data, "metadata.json").toPath(), ("{\"title\":\"" + title + "\",\"cached\":" + cached
                + ",\"options\":[]}").getBytes(StandardCharsets.UTF_8));
        StringBuilder json = new StringBuilder("{\"channels\":[");
        for (int i = 0; i < channels.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"id\":\"").append(channels[i].split(" ")[0])
                    .append("\",\"name\":\"n\",\"icon\":\"i\",\"category\":\"c\",\"categoryId\":1,")
                    .append(channels[i].contains("review") ? "\"androidReview\":true," : "")
                    .append(channels[i].contains("copyright") ? "\"copyright\":true," : "")
                    .append("\"links\":[{\"type\":\"stream\",\"parsedMethod\":0,\"data\":\"http://x/a.m3u8\"}]}");
        }
        Files.write(new File(data, "channels.json").toPath(), json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the task as MainActivity does and returns the ids of its final list. */
    private List<String> load() throws Exception {
        final List<String> ids = new ArrayList<>();
        final boolean[] done = {false};
        new ChannelLoadTask(RuntimeEnvironment.getApplication(), new ChannelLoadTask.ChannelLoadListener() {
            @Override
            public void onChannelsUpdated(ChannelMetadata metadata, List<TiviChannel> channels, boolean finished) {
                if (finished) {
                    done[0] = true;
                    for (TiviChannel channel : channels) {
                        ids.add(channel.id);
                    }
                }
            }

            @Override
            public void onLoadStarted() {
            }
        }).execute();
        waitFor(() -> done[0]);
        return ids;
    }

    private long downloads() {
        return server.getRequests().stream().filter(r -> r.path.endsWith("channels.json")).count();
    }

    @Test
    public void reviewChannelsAreHiddenUntilKnownAndCopyrightOnesWhenCached() throws Exception {
        serve("01/06/2025 08:00", false, "a", "r review", "c copyright");
        assertEquals(List.of("a", "c"), load());

        // every id of the first download is known, not only the first one
        serve("01/06/2025 09:00", false, "a", "r review", "c review");
        assertEquals(List.of("a", "c"), load());

        // a channel already known keeps showing when it turns review-only; a new review channel stays hidden
        serve("02/06/2025 08:00", false, "a review", "r review", "c copyright");
        assertEquals(List.of("a", "c"), load());

        // a cached (review) list with no known ids drops copyright channels instead
        prefs.edit().clear().commit();
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "channels.json").delete();
        serve("03/06/2025 08:00", true, "a", "r review", "c copyright");
        assertEquals(List.of("a", "r"), load());
    }

    @Test
    public void channelFileIsDownloadedOnlyWhenTheMetadataDateIsNewer() throws Exception {
        serve("01/06/2025 08:00", false, "a");
        load();
        assertEquals(1, downloads());
        serve("01/06/2025 08:00", false, "a", "b");
        assertEquals(List.of("a"), load());
        assertEquals(1, downloads());
        serve("01/06/2025 09:00", false, "a", "b");
        assertEquals(2, load().size());
        assertEquals(2, downloads());
    }

    @Test
    public void storedTextRoundTripsOnlyWithItsKey() throws Exception {
        String secret = CryptoUtils.encryptBase64("{\"channels\":[]} Tiếng Việt", CryptoUtils.getKey());
        assertNotEquals("{\"channels\":[]} Tiếng Việt", secret);
        assertEquals("{\"channels\":[]} Tiếng Việt", CryptoUtils.decryptString(secret, CryptoUtils.getKey()));
        try {
            CryptoUtils.decryptString(secret, "0123456789abcdef");
            fail("decrypted with another key");
        } catch (GeneralSecurityException expected) {
        }
    }

    @Test
    public void datesParseInEachStoredFormat() {
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtils.parseDate("20:30 25/12/2030"));
        assertEquals(List.of(2030, 11, 25, 20, 30), List.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
        assertEquals(DateUtils.parseDate("20:30 25/12/2030"), DateUtils.parseDate("25/12/2030 20:30"));
        c.setTime(DateUtils.parseDate("25/12/2030"));
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
        assertNull(DateUtils.parseDate("20:30 25/12"));
        assertNull(DateUtils.parseDate("hôm nay"));
    }
}
