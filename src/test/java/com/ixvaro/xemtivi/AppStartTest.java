package com.ixvaro.xemtivi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ixvaro.xemtivi.model.TiviChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.BackendServer;

/**
 * Starts the app as a person would: the back-end stand-in serves the sample data, MainActivity opens, the
 * first-start dialogs are accepted and the channel grid fills. Prints what the home screen shows and writes
 * target/home.png (the README's start command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer(new File("stubs/backend/sample"), 0);
        server.start();
        TiviApplication.getInstance().setApiUrl(server.getBaseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void accept(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeShowsServedChannelsByCategory() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();

        accept((AlertDialog) ShadowAlertDialog.getLatestDialog()); // terms
        assertTrue(activity.prefs.getBoolean("shownTermDialog", false));
        accept((AlertDialog) ShadowAlertDialog.getLatestDialog()); // home guide
        assertTrue(activity.prefs.getBoolean("shownHomeGuide", false));

        waitFor(() -> activity.channelAdapter.getItemCount() > 0);
        List<TiviChannel> channels = TiviApplication.getInstance().getTiviChannels();
        assertFalse(channels.isEmpty());
        assertTrue(server.getRequests().size() >= 2);
        StringBuilder shown = new StringBuilder("Home screen\n");
        int headers = 0;
        for (int i = 0; i < activity.channelAdapter.getItemCount(); i++) {
            if (activity.channelAdapter.isHeaderPosition(i)) {
                headers++;
            }
        }
        for (TiviChannel header : activity.channelAdapter.getHeaders()) {
            shown.append("[").append(header.name).append("]\n");
            for (TiviChannel channel : channels) {
                if (header.name.equals(channel.category)) {
                    shown.append("  ").append(channel.name).append('\n');
                }
            }
        }
        System.out.print(shown);
        assertEquals(channels.size() + headers, activity.channelAdapter.getItemCount());
        assertTrue(headers >= 2);

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
