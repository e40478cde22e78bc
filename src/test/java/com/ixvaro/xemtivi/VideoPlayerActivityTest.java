/*
 * Drives VideoPlayerActivity with channel intents built by PlayerTestBase. Links of type stream
 * play their URL directly, while a page link with method 1 is fetched and its trimmed body is
 * played. Playback is observed through the requests the local server records. The tests cover the
 * guide dialog, link switching and button colours, reload, toggling the controls and the report
 * mail. They also cover the toast for a failed fetch and how leaving during buffering closes the
 * progress dialog and stops the reload scheduler.
 */
package com.ixvaro.xemtivi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.tvviet.tivi247.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest extends PlayerTestBase {

    @Test
    public void playsLinksResolvesPagesAndRunsControls() throws Exception {
        // The page body for the second link is the v2 playlist URL padded with a space and a
        // newline, which must be trimmed before playing.
        Intent intent = intent(link("stream", 0, live("v1")),
                link("page", 1, serve("resolve/v2", " " + live("v2") + "\n")), link("stream", 0, live("v3")));
        VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertSame(a.findViewById(R.id.videoView), a.videoView);
        // The guide dialog shows first and is accepted before playback is awaited.
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        String guideText = a.getString(R.string.view_guide);
        assertEquals(guideText, shadowOf(guide).getMessage().toString());
        AppStartTest.accept(guide);
        await("/live/v1.m3u8");
        assertEquals(View.VISIBLE, a.videoView.getVisibility());
        // The first link button is marked as selected.
        ViewActivityTest.assertSelected(a, 0);

        int[] links = {R.id.link1, R.id.link2, R.id.link3};
        // Clicking link buttons 2 and 3 loads their playlists in turn, and the selection follows.
        for (int i = 1; i < 3; i++) {
            a.findViewById(links[i]).performClick();
            await("/live/v" + (i + 1) + ".m3u8");
            ViewActivityTest.assertSelected(a, i);
        }
        // The page of the second link was fetched only once.
        assertEquals(1, count("/resolve/v2"));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // "buffering" closed

        // Reload requests the current playlist, v3, a second time.
        a.findViewById(R.id.reload).performClick();
        awaitCount("/live/v3.m3u8", 2);
        assertEquals(2, count("/live/v3.m3u8"));

        // Each click on clickableView flips the controls: the first click hides them and the
        // second shows them again.
        for (int shown : new int[]{View.GONE, View.VISIBLE}) {
            a.findViewById(R.id.clickableView).performClick();
            for (int id : new int[]{R.id.link1, R.id.link2, R.id.link3, R.id.reload, R.id.report}) {
                assertEquals(shown, a.findViewById(id).getVisibility());
            }
        }

        a.findViewById(R.id.report).performClick(); // out of the box: mail_credentials "user:password"
        assertEquals(a.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        // The Authorization header is Basic auth built from the configured credentials.
        assertEquals("Basic " + Base64.encodeToString("user:password".getBytes(), Base64.NO_WRAP),
                await("/api/mail").headers.get("Authorization"));

        Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        // A second launch does not show the guide message again.
        assertNotEquals(guideText, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void failedFetchIsToldAndLeavingWhileBufferingReleasesTheDialogAndTheReload() throws Exception {
        // The page at resolve/none is not served, so the fetch fails.
        VideoPlayerActivity failed = Robolectric.buildActivity(VideoPlayerActivity.class,
                intent(link("page", 1, base + "resolve/none"))).setup().get();
        await("/resolve/none"); // 404
        AppStartTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A failed fetch shows the help message as a toast.
        assertEquals(failed.getString(R.string.help_msg), ShadowToast.getTextOfLatestToast());

        List<Runnable> held = new ArrayList<>(); // the fetch never ends
        // Tasks started during setup are queued in held instead of being run, so the activity
        // stays buffering.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
                intent(link("page", 1, base + "resolve/v"))).setup();
        // Restores the normal executor so that later tasks run.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The static progress dialog is shown while the fetch is pending.
        assertTrue(VideoPlayerActivity.progressDialog.isShowing());
        // A pending reload is scheduled so that teardown has something to cancel.
        controller.get().scheduleReload(30);
        controller.pause().stop().destroy();
        assertFalse(VideoPlayerActivity.progressDialog.isShowing());
        Field scheduler = VideoPlayerActivity.class.getDeclaredField("scheduler");
        scheduler.setAccessible(true);
        // The private scheduler is read by reflection; awaitTermination returning true means
        // teardown shut it down despite the queued reload.
        assertTrue(((ExecutorService) scheduler.get(controller.get())).awaitTermination(1, TimeUnit.SECONDS));
    }
}
