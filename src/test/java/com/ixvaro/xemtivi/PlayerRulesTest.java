/*
 * Checks three rules the player relies on, against the local BackendServer that the shared base
 * starts for each test. UrlMatcher accepts a URL only when it has the base path and every required
 * query parameter. YouTubeUtils picks a video format, falling back to a lower one, and appends
 * that format's signature. StreamUrlTask resolves a stream URL, sending a header token that it
 * fetches once and keeps encrypted. Each test writes JSON responses into the served folder with
 * serve() and then checks the result together with the requests the server recorded.
 */
package com.ixvaro.xemtivi;

import static org.junit.Assert.*;


import com.ixvaro.xemtivi.model.UrlMatcher;
import com.ixvaro.xemtivi.task.StreamUrlTask;
import com.ixvaro.xemtivi.util.CryptoUtils;
import com.ixvaro.xemtivi.util.YouTubeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest extends PlayerTestBase {

    @Test
    public void urlMatcherNeedsTheBasePathAndEveryParam() {
        // The pattern has surrounding spaces, a mixed-case scheme and host, and the parameter
        // names token and exp after '?'. The assertions below show that the spaces are dropped and
        // that case is ignored.
        UrlMatcher m = new UrlMatcher(" HTTP://Cdn.Example/live/index.m3u8 ?token&exp");
        // The path matches but exp is missing, so the URL is rejected.
        assertFalse(m.accept("http://cdn.example/live/index.m3u8?token=1"));
        assertFalse(m.accept("http://other.example/live/index.m3u8?token=1&exp=2"));
        assertFalse(m.accept("http://cdn.example/live/index.m3u8"));
        // Nothing has been matched after the three rejections.
        assertTrue(m.hasNoMatch());
        // Parameter order and name case do not matter, and getMatchedUrl returns the accepted URL
        // exactly as it was given.
        assertTrue(m.accept("http://CDN.example/live/index.m3u8?EXP=2&token=1"));
        assertEquals("http://CDN.example/live/index.m3u8?EXP=2&token=1", m.getMatchedUrl());
        // A pattern without parameters accepts any URL under it, here a segment inside live/.
        assertTrue(new UrlMatcher("http://cdn.example/live/").accept("http://cdn.example/live/a.ts"));
    }

    @Test
    public void youTubeStreamTakesTheQualityOrTheNextLowerAndSignsIt() throws Exception {
        // The URLs are URL-encoded because each sits inside the url= parameter of a stream entry.
        String u17 = URLEncoder.encode("http://h/17?a=1", "UTF-8"), u18 = URLEncoder.encode("http://h/18?a=1", "UTF-8");
        serve("api/video-info", "{\"fmt_list\":[\"17/176x144\",\"18/640x360\"],\"streams\":[\"fmt=17&url=" + u17
                + "&sig=A\",\"fmt=18&url=" + u18 + "&sig=B\"]}");
        // Format 17 is listed, so its URL is returned with &signature= and its sig value appended.
        assertEquals("http://h/17?a=1&signature=A", YouTubeUtils.getYouTubeStreamUrl("17", true, "id 1"));
        // Format 22 is not listed, so the next lower listed format, 18, is used.
        assertEquals("http://h/18?a=1&signature=B", YouTubeUtils.getYouTubeStreamUrl("22", true, "id 1"));
        assertEquals("http://h/18?a=1&signature=B", YouTubeUtils.getYouTubeStreamUrl("37", true, "id 1"));
        // With the second argument false, a missing format gives null instead of a lower one.
        assertNull(YouTubeUtils.getYouTubeStreamUrl("22", false, "id 1"));
        // No listed format is lower than 13, so there is nothing to fall back to.
        assertNull(YouTubeUtils.getYouTubeStreamUrl("13", true, "id 1"));
        // The video id is form-encoded into the query, so its space becomes '+'.
        assertEquals("/api/video-info?id=id+1", server.getRequests().get(0).path);
    }

    @Test
    public void streamUrlTaskFetchesTheHostTokenOnceAndKeepsItEncrypted() throws Exception {
        TiviApplication.getInstance().getSharedPreferences("channelPref", 0).edit().putString("channelMetadata",
                "{'options':[{'name':'other.example','value':'x'},{'name':'127.0.0.1','value':'"
                        + serve("tok.json", "{\"access\":\"A1\"}") + "'}]}").commit();
        serve("api/s", "{\"link\":\"http:\\/\\/v.example\\/s.m3u8\",\"other\":\"http://w.example/\"}");
        List<String> resolved = new ArrayList<>();
        StreamUrlTask.StreamUrlListener listener = new StreamUrlTask.StreamUrlListener() { // the task holds it weakly
            public void onStreamResolved(String url, String data) { resolved.add(url); }
            public void onLoadStarted(String url) { }
        };
        // Running the task twice shows that the second run reuses the stored token instead of
        // fetching it again.
        for (int i = 1; i <= 2; i++) {
            new StreamUrlTask(base + "api/s", "1;X-Auth;access", "UA/1", listener).execute();
            final int n = i;
            // Naming listener inside the lambda keeps a strong reference to it for as long as the
            // wait runs.
            AppStartTest.waitFor(() -> resolved.size() == n && listener != null);
            // The last recorded request is the api/s call itself, made after any token fetch.
            BackendServer.Request last = server.getRequests().get(server.getRequests().size() - 1);
            assertEquals("A1", last.headers.get("X-Auth"));
            assertEquals("UA/1", last.headers.get("User-Agent"));
        }
        assertEquals(Arrays.asList("http://v.example/s.m3u8", "http://v.example/s.m3u8"), resolved);
        // Over both runs the token URL was requested once.
        assertEquals(1, count("/tok.json"));
        String stored = TiviApplication.getInstance().getSharedPreferences("crawledTokenPref", 0).getString("127.0.0.1", "");
        // The token is stored under the host key, encrypted with the app key, and decrypts to the
        // raw token JSON.
        assertEquals("{\"access\":\"A1\"}", CryptoUtils.decryptString(stored, CryptoUtils.getKey()));
    }
}
