package com.ixvaro.xemtivi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixvaro.xemtivi.model.ChannelLink;
import com.ixvaro.xemtivi.model.TiviChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import backend.BackendServer;

/** Player tests: a back-end stand-in over a temporary folder, and the links and channels they play. */
abstract class PlayerTestBase {
    /**
     * Each test gets a fresh folder, so files served by one test never reach another.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    BackendServer server;
    String base;

    @Before public void startBackend() throws Exception {
        server = new BackendServer(folder.getRoot(), 0);
        server.start();
        base = server.getBaseUrl();
        // Points the app's API calls at this back-end.
        TiviApplication.getInstance().setApiUrl(base);
    }

    @After public void stopBackend() {
        server.stop();
    }

    /** Serves text at path; returns its URL. */
    String serve(String path, String text) throws Exception {
        File file = new File(folder.getRoot(), path);
        // Paths may nest, such as "api/video-info", so parent folders are made first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        // Paths carry no leading "/", so base must end with one.
        return base + path;
    }

    /** An HLS playlist that loads without error (ended, no segments); returns its URL. */
    String live(String name) throws Exception {
        // EXT-X-ENDLIST marks the playlist as ended, so the player needs no segments to load it.
        return serve("live/" + name + ".m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n");
    }

    static ChannelLink link(String type, int method, String data) {
        ChannelLink link = new ChannelLink();
        link.type = type;
        link.parsedMethod = method;
        link.data = data;
        return link;
    }

    /** The Intent adapter/ChannelClickListener makes: a TiviChannel in the "channel" extra. */
    static Intent intent(ChannelLink... links) {
        TiviChannel channel = new TiviChannel();
        channel.id = "c1";
        channel.links.addAll(java.util.Arrays.asList(links));
        return new Intent().putExtra("channel", channel);
    }

    static void idle(long ms) throws InterruptedException {
        // Runs main-looper work due within ms of app time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // The short real sleep lets background fetch threads make progress.
        Thread.sleep(20);
    }

    /** Runs the app (its clock too) until the back-end got a request whose path starts so; returns it. */
    BackendServer.Request await(String path) throws Exception {
        // Gives up after 500 rounds of 50 ms of app time, which is 25 s.
        for (int i = 0; i < 500; i++) {
            for (BackendServer.Request request : server.getRequests()) {
                if (request.path.startsWith(path)) {
                    return request;
                }
            }
            idle(50);
        }
        throw new AssertionError("no request " + path + " in " + server.getRequests());
    }

    long count(String path) {
        // Matches by path prefix, so a query string may follow.
        return server.getRequests().stream().filter(r -> r.path.startsWith(path)).count();
    }

    void awaitCount(String path, int n) throws Exception {
        // Stops silently after 200 rounds; callers assert the count themselves.
        for (int i = 0; i < 200 && count(path) < n; i++) {
            idle(20);
        }
    }
}
