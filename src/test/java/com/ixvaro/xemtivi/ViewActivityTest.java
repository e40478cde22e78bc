/*
 * Drives ViewActivity, which plays channel links either directly as streams or through a WebView
 * page, against the local BackendServer. Each link has a type, a numeric method and data, and each
 * test sets only the optional fields it needs, such as parsedGuide, data2, cmd, waitingTime or
 * ignoredResources. The WebView's client, chrome client and JavaScript bridge are taken from
 * Robolectric shadows and called directly to simulate page events. Assertions read the recorded
 * requests, the last URL loaded into the WebView, the queue left in streamLinks and the colours of
 * the link buttons.
 */
package com.ixvaro.xemtivi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvaro.xemtivi.adapter.ChannelAdapter;
import com.ixvaro.xemtivi.model.ChannelLink;
import com.ixvaro.xemtivi.model.SoccerChannel;
import com.ixvaro.xemtivi.util.CryptoUtils;
import com.tvviet.tivi247.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.Arrays;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest extends PlayerTestBase {

    /**
     * Builds the activity up to resumed.
     */
    static ViewActivity open(Intent intent) {
        return Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
    }

    /** Link button i (0-2) has the selected colour, the others the normal one (-1: none selected). */
    static void assertSelected(Activity a, int selected) {
        int[] ids = {R.id.link1, R.id.link2, R.id.link3};
        for (int i = 0; i < 3; i++) {
            assertEquals("link" + (i + 1), a.getResources().getColor(i == selected ? R.color.selected_link
                    : R.color.normal_link, null), ((TextView) a.findViewById(ids[i])).getCurrentTextColor());
        }
    }

    static WebViewClient client(ViewActivity a) {
        return shadowOf(a.webView).getWebViewClient();
    }

    static String loaded(ViewActivity a) {
        // The last URL or script loaded into the WebView.
        return shadowOf(a.webView).getLastLoadedUrl();
    }

    @Test
    public void streamLinkPlaysEachPartWithGuideRefererThenErrorsMoveOn() throws Exception {
        // The data holds two URLs separated by ';', and neither is served, so both fail with 404.
        ChannelLink first = link("stream", 0, base + "live/gone1.m3u8;" + base + "live/gone2.m3u8");
        // The guide is trimmed and sent as the Referer header for every part of this link.
        first.parsedGuide = " http://ref.example/page ";
        // data2 names a further playlist for this link, requested with the same Referer.
        first.data2 = live("hd");
        ViewActivity a = open(intent(first, link("stream", 0, live("next"))));

        assertEquals("http://ref.example/page", await("/live/gone1.m3u8").headers.get("Referer"));
        assertEquals("http://ref.example/page", await("/live/hd.m3u8").headers.get("Referer"));
        // While playing, the parts still to try wait in streamLinks.
        assertEquals(Arrays.asList(base + "live/gone2.m3u8"), a.streamLinks);
        // 404: the next part, then the next link (no guide: no Referer)
        assertEquals("http://ref.example/page", await("/live/gone2.m3u8").headers.get("Referer"));
        // The next link has no guide, so no Referer is sent.
        assertNull(await("/live/next.m3u8").headers.get("Referer"));
        assertSelected(a, 1);
    }

    @Test
    public void apiLinksAskTheBackendForTheStream() throws Exception {
        // One token response is shared by the signed requests.
        serve("api/token", "{\"token\":\"T1\"}");
        // The returned link is padded with spaces and is trimmed before playing.
        serve("api/video-link", "{\"link\":\" " + live("signed") + " \"}");
        serve("api/stream", "{\"url\":\"" + live("viettel") + "\"}");
        ChannelLink signed = link("api", 1, "");
        // For an api link with method 1, the guide lists video ids separated by ';'.
        signed.parsedGuide = "v1;v2";
        ViewActivity a = open(intent(signed, link("api", 2, "player7")));

        await("/live/signed.m3u8");
        for (String id : new String[]{"v1", "v2"}) {
            // Each id is requested with version, platform and an empty session, authorised with
            // the bearer token.
            BackendServer.Request r = await("/api/video-link?id=" + id + "&version=2&platform=android&session=");
            assertEquals("Bearer T1", r.headers.get("Authorization"));
        }
        // The token was fetched once for both ids.
        assertEquals(1, count("/api/token"));
        // The result for the second id waits in the queue.
        assertEquals(Arrays.asList(base + "live/signed.m3u8"), a.streamLinks);

        a.findViewById(R.id.link2).performClick();
        // An api link with method 2 asks /api/stream with its data as the id and plays the
        // returned url.
        await("/api/stream?id=player7");
        await("/live/viettel.m3u8");
        assertSelected(a, 1);
    }

    @Test
    public void leavingWithoutFinishDropsTheDelayedRetry() throws Exception {
        ChannelLink page = link("page", 1, base + "page/one.html");
        // triedCount starts at 3 for this page link.
        page.triedCount = 3;
        ActivityController<ViewActivity> controller = Robolectric.buildActivity(ViewActivity.class, intent(page)).setup();
        client(controller.get()).onLoadResource(controller.get().webView, live("late")); // retried in 4 s
        // The activity is torn down without finish() while the retry is still pending.
        controller.pause().stop().destroy();
        // Advances the main clock past the 4-second delay, then gives background threads time to
        // run.
        idle(5000);
        for (int i = 0; i < 50; i++) {
            idle(20);
        }
        // The dropped retry never requested the playlist.
        assertEquals(0, count("/live/late.m3u8"));
    }

    @Test
    public void pageMethod7PlaysEachFetchedBody() throws Exception {
        // Method 7 data: four URLs separated by ';', with spaces. fetch/none is a 404 and
        // fetch/empty has an empty body; the other two bodies are playlist URLs.
        ChannelLink page = link("page", 7, " " + serve("fetch/a", live("p7a") + "\n") + " ;" + base + "fetch/none;"
                + serve("fetch/empty", "") + ";" + serve("fetch/b", live("p7b")));
        page.parsedGuide = "Referer: http://ref.example/; ;X-Client: tv:1"; // a blank entry is skipped
        ViewActivity a = open(intent(page));

        BackendServer.Request fetch = await("/fetch/a");
        assertEquals("http://ref.example/", fetch.headers.get("Referer"));
        // Each guide entry is "Name: value", split at the first colon with the value trimmed, so
        // "X-Client: tv:1" gives "tv:1".
        assertEquals("tv:1", fetch.headers.get("X-Client"));
        await("/live/p7a.m3u8");
        // The failed and empty fetches are dropped, so only p7b is queued.
        assertEquals(Arrays.asList(base + "live/p7b.m3u8"), a.streamLinks);
    }

    @Test
    public void pageMethod9PlaysTheSignedVideoUrl() throws Exception {
        String video = URLEncoder.encode(base + "yt/v.mp4?id=1", "UTF-8");
        // Only format 18 is listed, and its URL is signed with S1.
        serve("api/video-info", "{\"fmt_list\":[\"18/640x360\"],\"streams\":[\"fmt=18&url=" + video + "&sig=S1\"]}");
        open(intent(link("page", 9, "vidY")));
        await("/api/video-info?id=vidY");
        // The played URL has the signature appended.
        await("/yt/v.mp4?id=1&signature=S1");
    }

    @Test
    public void pageMethod10SendsTheStoredToken() throws Exception {
        // The token is stored encrypted under the server's host key, as StreamUrlTask stores it.
        TiviApplication.getInstance().getSharedPreferences("crawledTokenPref", 0).edit()
                .putString("127.0.0.1", CryptoUtils.encryptBase64("{\"tk\":\"secret\"}", CryptoUtils.getKey())).commit();
        // The slashes are escaped in the JSON, as JSON allows.
        serve("api/live", "{\"url\":\"" + live("ten").replace("/", "\\/") + "\"}");
        ChannelLink page = link("page", 10, base + "api/live?ch=1");
        // The guide is "header;field": the value of the stored token's field tk is sent in
        // X-Token.
        page.parsedGuide = "X-Token;tk";
        open(intent(page).putExtra("userAgent", "Agent/1"));

        BackendServer.Request r = await("/api/live?ch=1");
        assertEquals("secret", r.headers.get("X-Token"));
        // The userAgent extra from the intent is sent with the request.
        assertEquals("Agent/1", r.headers.get("User-Agent"));
        await("/live/ten.m3u8");
    }

    @Test
    public void webPagePlaysThePlaylistItLoadsOrThatItsScriptShows() throws Exception {
        ChannelLink page = link("page", 1, base + "page/one.html");
        // With referer set, the page URL goes out as the Referer of the playlist request.
        page.referer = true;
        ViewActivity a = open(intent(page, link("page", 3, base + "page/two.html")));
        // Simulates the page loading a playlist as a resource.
        client(a).onLoadResource(a.webView, live("seen"));
        assertEquals(page.data, await("/live/seen.m3u8").headers.get("Referer"));

        // The page talks to the activity through the bridge registered as "HtmlViewer".
        ViewActivity.HtmlViewerBridge bridge =
                (ViewActivity.HtmlViewerBridge) shadowOf(a.webView).getJavascriptInterface("HtmlViewer");
        // showHTML(1) reveals the WebView and hides the loading layout; showHTML(0) hides the
        // WebView again.
        bridge.showHTML(1);
        assertEquals(View.VISIBLE, a.webView.getVisibility());
        assertEquals(View.GONE, a.loadingLayout.getVisibility());
        bridge.showHTML(0);
        assertEquals(View.GONE, a.webView.getVisibility());
        // The quotes and spaces around the link are dropped before it is played.
        bridge.showLink(" \"" + live("shown") + "\" ");
        await("/live/shown.m3u8");
        // An empty link moves on to the next link, which loads page two.
        bridge.showLink("");
        assertEquals(base + "page/two.html", loaded(a));

        // the page's video goes fullscreen and back: the window leaves fullscreen and may sleep again
        int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Entering the page's custom view sets both the fullscreen and keep-screen-on window
        // flags.
        shadowOf(a.webView).getWebChromeClient().onShowCustomView(new View(a), () -> { });
        assertEquals(fullscreen, a.getWindow().getAttributes().flags & fullscreen);
        // Back while in fullscreen leaves the custom view and clears both flags without finishing
        // the activity.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(0, a.getWindow().getAttributes().flags & fullscreen);
    }

    @Test
    public void webPageMethodsRunTheStoredScriptsWithTheGuideApplied() throws Exception {
        // The stored metadata holds the script templates that page methods run.
        TiviApplication.getInstance().getSharedPreferences("channelPref", 0).edit().putString("channelMetadata",
                "{'quaternaryUrl':'Q()','secondaryUrl':'S(KEY)','tertiaryUrl':'T(KEY)','primaryUrl':'P(KEY)',"
                + "'baseUrl':'B(KEY)','userAgent':'U(KEY)'}").commit();
        String[][] cases = { // method, cmd, guide, script expected
                {"2", null, null, "Q()"}, {"2", "C()", null, "C()"},
                {"3", null, "KEY:http://v.example/a.m3u8", "S(http://v.example/a.m3u8)"},
                {"4", null, "KEY: 4 ;OTHER:y", "T(4)"}, {"5", "X(KEY)", "KEY:5", "X(5)"},
                {"6", null, null, "B(KEY)"}, {"11", null, "KEY:11", "U(11)"}};
        // Method 2 runs quaternaryUrl unless cmd is set; method 3 runs secondaryUrl, method 4
        // tertiaryUrl and method 11 userAgent, each with KEY replaced by the guide's value; method
        // 5 runs cmd with KEY replaced, and method 6 runs baseUrl with KEY left as is when there
        // is no guide.
        ChannelLink[] links = new ChannelLink[cases.length];
        for (int i = 0; i < cases.length; i++) {
            links[i] = link("page", Integer.parseInt(cases[i][0]), base + "page/" + i + ".html");
            links[i].cmd = cases[i][1];
            links[i].parsedGuide = cases[i][2];
        }
        // Index 5 is the method 6 link; its script is delayed by waitingTime, which the 2000 ms
        // idle below covers.
        links[5].waitingTime = 2;
        ViewActivity a = open(intent(links));
        for (int i = 0; i < cases.length; i++) {
            // Each link first loads its page URL.
            assertEquals(links[i].data, loaded(a));
            // Only when the page has finished loading does the link's script run.
            client(a).onPageFinished(a.webView, links[i].data);
            if (links[i].waitingTime > 0) {
                assertEquals(links[i].data, loaded(a));
                idle(2000);
            }
            assertEquals("method " + cases[i][0], cases[i][3], loaded(a));
            // nextLink moves on to the next case.
            a.findViewById(R.id.nextLink).performClick();
        }
    }

    @Test
    public void webPageMethod8FetchesTheMatchedUrlsOnceAllAreSeen() throws Exception {
        // Each api endpoint serves the URL of a playlist as its body.
        String m8a = serve("api/m8a", live("m8a")), m8b = serve("api/m8b", live("m8b"));
        ChannelLink page = link("page", 8, base + "page/eight.html");
        // The guide lists the patterns to wait for: the m8a URL must carry tok, while m8b needs no
        // parameters.
        page.parsedGuide = m8a + "?tok;" + m8b;
        ViewActivity a = open(intent(page));

        // Without tok, this resource does not match the first pattern.
        client(a).onLoadResource(a.webView, m8a + "?x=1");
        client(a).onLoadResource(a.webView, m8a + "?x=1&tok=2");
        // With only one pattern matched, the page stays loaded.
        assertEquals(page.data, loaded(a));
        client(a).onLoadResource(a.webView, m8b);
        // Once both patterns are matched, the WebView is cleared with an empty URL and the matched
        // URLs are fetched.
        assertEquals("", loaded(a));
        // The matched URLs are fetched with a fixed desktop browser user agent.
        assertEquals("Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:47.0) Gecko/20100101 Firefox/47.0",
                await("/api/m8a?x=1&tok=2").headers.get("User-Agent"));
        await("/live/m8a.m3u8");
        // m8a was fetched once, although two resources for it were seen.
        assertEquals(1, count("/api/m8a"));
        assertEquals(Arrays.asList(base + "live/m8b.m3u8"), a.streamLinks);
    }

    @Test
    public void webViewBlocksIgnoredResourcesImagesAndAllButSegmentsOnceTheVideoPlays() throws Exception {
        ChannelLink strict = link("page", 3, base + "page/strict.html");
        // ignoredResources lists URL prefixes separated by ';'.
        strict.ignoredResources = "http://ads.example/;http://track.example/px";
        ChannelLink lenient = link("page", 3, base + "page/lenient.html");
        // The lenient link loads images and keeps loading other resources after playback starts.
        lenient.loadImg = lenient.keepLoading = true;
        ViewActivity a = open(intent(strict, lenient));

        // Resources under an ignored prefix get a non-null, blocking response.
        assertNotNull(intercept(a, "http://ads.example/a.js"));
        assertNotNull(intercept(a, "http://track.example/px?id=1"));
        assertNull(intercept(a, "http://cdn.example/app.js"));
        // Images are blocked with an image/png response, and the extension is matched
        // case-insensitively.
        assertEquals("image/png", intercept(a, "http://cdn.example/l.PNG").getMimeType());
        for (ChannelLink link : new ChannelLink[]{strict, lenient}) {
            // A playlist and then a segment loading marks the video as playing.
            client(a).onLoadResource(a.webView, "http://cdn.example/live/x.m3u8");
            client(a).onLoadResource(a.webView, "http://cdn.example/live/seg1.ts?t=1");
            // After that, the strict link blocks other resources while the lenient link lets them
            // through.
            assertEquals(link == strict, intercept(a, "http://cdn.example/app.js") != null);
            // Segments always pass.
            assertNull(intercept(a, "http://cdn.example/live/seg2.ts"));
            a.findViewById(R.id.nextLink).performClick();
        }
        // The lenient link, which is current now, lets images through.
        assertNull(intercept(a, "http://cdn.example/l.png"));
    }

    static android.webkit.WebResourceResponse intercept(ViewActivity a, String url) {
        // The proxy answers every call with the parsed Uri, which is enough for getUrl.
        return client(a).shouldInterceptRequest(a.webView, (WebResourceRequest) Proxy.newProxyInstance(
                WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (p, m, args) -> Uri.parse(url)));
    }

    @Test
    public void controlsSwitchLinksReloadToggleReportAndGuideOnce() throws Exception {
        // Four links but only three buttons, so the fourth can be reached only through nextLink.
        Intent intent = intent(link("stream", 0, live("l1")), link("stream", 0, live("l2")),
                link("stream", 0, live("l3")), link("stream", 0, live("l4")));
        ViewActivity a = open(intent);
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.view_guide), shadowOf(guide).getMessage().toString());
        AppStartTest.accept(guide);
        View next = a.findViewById(R.id.nextLink);
        await("/live/l1.m3u8");
        assertSelected(a, 0);
        // nextLink shows while there are further links.
        assertEquals(View.VISIBLE, next.getVisibility());

        int[] links = {R.id.link1, R.id.link2, R.id.link3};
        for (int i = 1; i < 3; i++) {
            a.findViewById(links[i]).performClick();
            await("/live/l" + (i + 1) + ".m3u8");
            assertSelected(a, i);
        }
        next.performClick();
        await("/live/l4.m3u8");
        // On the fourth link no button is selected and nextLink is hidden.
        assertSelected(a, -1);
        assertEquals(View.GONE, next.getVisibility());

        a.findViewById(R.id.reload).performClick();
        // Reload requests the current playlist a second time.
        awaitCount("/live/l4.m3u8", 2);
        assertEquals(2, count("/live/l4.m3u8"));

        for (int shown : new int[]{View.GONE, View.VISIBLE}) {
            a.findViewById(R.id.clickableView).performClick();
            // This activity also toggles the like button.
            for (int id : new int[]{R.id.link1, R.id.link2, R.id.link3, R.id.reload, R.id.report, R.id.like}) {
                assertEquals(shown, a.findViewById(id).getVisibility());
            }
        }

        a.prefs.edit().putString("mailCredentials", "none").commit(); // no "user:password": nothing is sent
        a.findViewById(R.id.report).performClick();
        assertEquals(a.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        idle(500);
        assertEquals(0, count("/api/mail"));
        // The user part before the first colon becomes the sender, the subject and the auth user,
        // while the header carries the whole string.
        a.prefs.edit().putString("mailCredentials", "u@x:p:w").commit();
        a.findViewById(R.id.report).performClick();
        BackendServer.Request mail = await("/api/mail");
        assertEquals("POST Basic " + Base64.encodeToString("u@x:p:w".getBytes(), Base64.NO_WRAP),
                mail.method + " " + mail.headers.get("Authorization"));
        JSONObject body = new JSONObject(mail.body);
        assertEquals("u@x DL u@x", body.getString("sender") + " " + body.getString("subject") + " "
                + body.getJSONObject("auth").getString("user"));
        // The mail content includes the network type and the playlist being played.
        assertTrue(body.getString("content").contains("Network Type") && body.getString("content").contains("l4.m3u8"));

        open(intent);
        // The second launch shows no new guide dialog.
        assertEquals(guide, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void soccerMatchOpensOnlyOnceStarted() throws Exception {
        // A plain activity hosts the adapter so that the activities it starts can be inspected.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelAdapter adapter = new ChannelAdapter(home, null);
        // The times have no year: "23:59 31/12" is the year's last minute and has not started,
        // while "00:00 01/01" has.
        SoccerChannel later = match("23:59 31/12", live("later")), started = match("00:00 01/01", live("started"));
        adapter.setChannels(Arrays.asList(later, started));
        for (SoccerChannel match : new SoccerChannel[]{later, started}) {
            // Binds a row for each match and clicks it.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(home), 0);
            adapter.onBindViewHolder(holder, adapter.getPosition(match));
            holder.itemView.performClick();
        }
        assertEquals(home.getString(R.string.soccer_match_not_starting_msg), ShadowToast.getTextOfLatestToast());
        // Only the match that has not started shows a toast.
        assertEquals(1, ShadowToast.shownToastCount());
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        // The started match opens with request code 99, and no second activity is started.
        assertEquals(99, opened.requestCode);
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        ViewActivity a = open(opened.intent);
        // For a soccer match the like button is hidden.
        assertEquals(View.GONE, a.likeView.getVisibility());
        await("/live/started.m3u8");
        // The later match's stream was never requested.
        assertEquals(0, count("/live/later.m3u8"));
    }

    static SoccerChannel match(String time, String stream) {
        SoccerChannel match = new SoccerChannel();
        match.id = match.name = stream;
        match.time = time;
        match.links.add(link("stream", 0, stream));
        return match;
    }
}
