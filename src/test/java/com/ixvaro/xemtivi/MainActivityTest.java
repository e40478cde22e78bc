/*
 * Tests MainActivity under Robolectric against a BackendServer serving copies of four sample
 * files, which the tests edit before starting the activity. Most tests preset the first-start
 * flags, then startHome waits until the channel adapter has rows. Dialogs are answered through
 * accept and decline. The main looper is idled or advanced with idleFor so that posted work and
 * timed steps run before each check. Those timed steps include the ad countdown, the delayed
 * second rating dialog and the drawer slide. The tests cover first start, storing and reusing the
 * channel list, favourites, drawer items and the exit dialogs.
 */
package com.ixvaro.xemtivi;

import static com.ixvaro.xemtivi.AppStartTest.accept;
import static com.ixvaro.xemtivi.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.ixvaro.xemtivi.fragment.FootballFragment;
import com.ixvaro.xemtivi.fragment.HighlightFragment;
import com.ixvaro.xemtivi.model.TiviChannel;
import com.ixvaro.xemtivi.util.CryptoUtils;
import com.tvviet.tivi247.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import backend.BackendServer;

/** The home screen: first start, channel list, favourites, drawer, leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer server;
    private File data;

    @Before
    public void startBackend() throws Exception {
        // The files are copied fresh for each test, so one test's edits to metadata.json or
        // channels.json never reach another test.
        data = folder.newFolder("data");
        for (String name : new String[]{"metadata.json", "channels.json", "token.json", "soccer.json"}) {
            Files.copy(new File("stubs/backend/sample", name).toPath(), new File(data, name).toPath());
        }
        server = new BackendServer(data, 0);
        server.start();
        // The application's API address must point at this server before any activity is built, or
        // the activity would load from elsewhere.
        TiviApplication.getInstance().setApiUrl(server.getBaseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Writing both flags to "channelPref" with commit puts them in place before the next activity
     * reads them. The first-start test shows these are the flags that stop the terms and guide
     * dialogs.
     */
    private void skipFirstStartDialogs() {
        app().getSharedPreferences("channelPref", Context.MODE_PRIVATE).edit()
                .putBoolean("shownTermDialog", true).putBoolean("shownHomeGuide", true).commit();
    }

    private MainActivity startHome() throws Exception {
        // setup takes the activity through creation to resumed, but channels load in the
        // background. So waitFor polls until the adapter has at least one row.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.channelAdapter.getItemCount() > 0);
        return activity;
    }

    private long channelRequests() {
        // Both channels.json and metadata.json requests are counted, so an unchanged count shows
        // neither was fetched.
        return server.getRequests().stream().filter(r -> r.path.endsWith("channels.json") || r.path.endsWith("metadata.json")).count();
    }

    private static void decline(AlertDialog dialog) {
        // Idling the main looper after the click lets work posted by the dialog's handler run
        // before the test checks it, such as finishing the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Without a real layout pass the grid has no view holders. Measuring it and laying it out over
     * a 1080 by 4000 box creates holders for the visible positions. Position 0 is the first
     * category header, so position 1 is the first channel.
     */
    private static View tile(MainActivity activity, int position) {
        RecyclerView grid = (RecyclerView) activity.tvLayout;
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void firstStartAsksTermsThenGuideCountsDownAndSwitchesTabs() throws Exception {
        // Declining the terms dialog on a fresh start must finish the activity.
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        decline((AlertDialog) ShadowDialog.getLatestDialog());
        assertTrue(refused.isFinishing());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Accepting the terms brings up the home guide, and accepting the guide stores
        // shownHomeGuide.
        accept((AlertDialog) ShadowDialog.getLatestDialog());
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.home_guide), shadowOf(guide).getMessage().toString());
        accept(guide);
        assertTrue(activity.prefs.getBoolean("shownHomeGuide", false));

        // Right after the guide, the ad notice shows and back is blocked. Six seconds of looper
        // time run the countdown to "0", hide the notice, unblock back and mark ads as shown in
        // the application.
        assertEquals(View.VISIBLE, activity.notifyAdLayout.getVisibility());
        assertTrue(activity.backBlocked);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, activity.notifyAdLayout.getVisibility());
        assertFalse(activity.backBlocked);
        assertEquals("0", activity.countdownView.getText().toString());
        assertTrue(TiviApplication.getInstance().isAdsShown());

        // With both flags stored, a third activity must open no dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("no terms or guide once agreed", shown, ShadowDialog.getShownDialogs().size());

        // Tab clicks post fragment transactions, so the looper is idled before checking which
        // fragment holds footballLayout.
        activity.footballTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.tvLayout.getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.footballLayout) instanceof FootballFragment);
        activity.helpTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.footballLayout) instanceof HighlightFragment);
        assertEquals(activity.getResources().getColor(R.color.home_tab_selected_text), activity.helpTab.getCurrentTextColor());
        activity.tvTab.performClick();
        assertEquals(View.VISIBLE, activity.tvLayout.getVisibility());
        assertEquals(View.GONE, activity.footballLayout.getVisibility());
    }

    @Test
    public void channelListIsStoredEncryptedAndShownOffline() throws Exception {
        skipFirstStartDialogs();
        // The added option points at gone.json, which is not in the data folder, so its token
        // cannot be fetched. The sample's own option must still have its token saved below.
        File metadata = new File(data, "metadata.json"); // a first token that can't be had doesn't stop the next
        Files.write(metadata.toPath(), new String(Files.readAllBytes(metadata.toPath()), StandardCharsets.UTF_8).replace(
                "\"options\": [", "\"options\": [{\"name\": \"gone.example\", \"value\": \"{{base}}gone.json\"},")
                .getBytes(StandardCharsets.UTF_8));
        File list = new File(data, "channels.json");
        // vtv1 gets a relative icon2 path to fall back on.
        Files.write(list.toPath(), new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8)
                .replace("logo/vtv1.png\"", "logo/vtv1.png\", \"icon2\": \"logo/x.png\"").getBytes(StandardCharsets.UTF_8));
        // The base URL starts as the resource value. The trailing slash is removed so that the
        // relative icon resolves to "/logo/x.png" on the server.
        assertEquals(app().getString(R.string.base_url), TiviApplication.getInstance().getBaseUrl());
        TiviApplication.getInstance().setBaseUrl(server.getBaseUrl().replaceAll("/$", ""));
        MainActivity activity = startHome();
        tile(activity, 1); // vtv1's logo is missing: its relative icon2 is asked from the base URL
        // Idling in 200 ms steps inside waitFor lets Picasso's delayed retry and the fallback
        // request run.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // Picasso retries after 500 ms
            return server.getRequests().stream().anyMatch(r -> r.path.equals("/logo/x.png"));
        });
        assertTrue(server.getRequests().stream().anyMatch(r -> r.path.equals("/logo/x.png")));
        // The stored copy must decrypt with getKey, contain vtv1 and have no "{{base}}" left, so
        // the placeholder is filled in before saving.
        File stored = new File(app().getFilesDir(), "channels.json");
        String plain = CryptoUtils.decryptString(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8),
                CryptoUtils.getKey());
        assertTrue(plain.contains("\"vtv1\"") && !plain.contains("{{base}}"));
        // The sample list has two categories, VTV and Thể thao, so there are two headers.
        assertEquals(2, activity.channelAdapter.getHeaders().size());

        // TokenSaveRunnable keeps the token JSON of the metadata's option, encrypted
        waitFor(() -> app().getSharedPreferences("crawledTokenPref", 0).contains("127.0.0.1"));
        String token = app().getSharedPreferences("crawledTokenPref", 0).getString("127.0.0.1", null);
        // The token is kept under the host's key and decrypts with getCachedKey, not getKey.
        assertTrue(CryptoUtils.decryptString(token, CryptoUtils.getCachedKey()).contains("sample-token-1"));

        // The offline start must show as many rows as the online one while adding no list or
        // metadata requests, so the rows come from the stored file.
        long requests = channelRequests();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = startHome();
        assertEquals(activity.channelAdapter.getItemCount(), offline.channelAdapter.getItemCount());
        assertEquals(requests, channelRequests());
    }

    @Test
    public void failedDownloadToasts() throws Exception {
        skipFirstStartDialogs();
        // With channels.json gone the download fails, so a toast is shown and the grid stays
        // empty.
        new File(data, "channels.json").delete();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.update_channels_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.channelAdapter.getItemCount());
    }

    @Test
    public void longPressAndPlayerResultToggleFavourites() throws Exception {
        skipFirstStartDialogs();
        MainActivity activity = startHome();
        int rows = activity.channelAdapter.getItemCount();
        View vtv1 = tile(activity, 1);
        assertTrue("name below the logo", vtv1.findViewById(R.id.nameView).getTop() >= vtv1.findViewById(R.id.logoView).getBottom());

        // A long press adds a favourites header and the channel at the top, which makes two more
        // rows. The channel's id goes into the favoriteChannels set.
        vtv1.performLongClick();
        assertEquals(rows + 2, activity.channelAdapter.getItemCount());
        assertEquals(activity.getString(R.string.favorite_category), activity.channelAdapter.getHeaders().get(0).name);
        String id = TiviApplication.getInstance().getTiviChannels().get(0).id;
        assertTrue(activity.prefs.getStringSet("favoriteChannels", null).contains(id));
        ListView drawer = activity.findViewById(R.id.categoryList);
        assertEquals(3, drawer.getAdapter().getCount()); // the drawer follows: favourites, VTV, Thể thao
        // Drawer item 1, VTV, now maps to adapter position 2, after the favourites header and its
        // single channel.
        assertEquals(2, activity.channelAdapter.getPosition((TiviChannel) drawer.getAdapter().getItem(1)));

        tile(activity, 1).performLongClick(); // the favourite's own tile
        assertEquals(rows, activity.channelAdapter.getItemCount());
        assertFalse(activity.prefs.getStringSet("favoriteChannels", null).contains(id));

        // A click opens ViewActivity for result with request code 99 and the channel as an extra.
        // A result flagged isFavoriteChannel adds the favourite back, so the count is two more
        // again.
        tile(activity, 1).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ViewActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(99, opened.requestCode);
        TiviChannel channel = opened.intent.getParcelableExtra("channel");
        Intent result = new Intent().putExtra("channel", channel).putExtra("isFavoriteChannel", true);
        shadowOf(activity).receiveResult(opened.intent, MainActivity.RESULT_OK, result);
        assertEquals(rows + 2, activity.channelAdapter.getItemCount());
    }

    @Test
    public void drawerListsCategoriesAndHelpMailsUs() throws Exception {
        skipFirstStartDialogs();
        MainActivity activity = startHome();
        ListView categories = activity.findViewById(R.id.categoryList);
        assertEquals(2, categories.getAdapter().getCount());
        assertEquals("VTV", ((TiviChannel) categories.getAdapter().getItem(0)).name);

        // Help asks for confirmation first, and accepting sends a SENDTO intent addressed to
        // contact_email.
        activity.findViewById(R.id.helpView).performClick();
        accept((AlertDialog) ShadowDialog.getLatestDialog());
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(activity.getString(R.string.contact_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The drawer is opened without animation for each item, and each click must start that
        // item's screen and close the drawer.
        int[] items = {R.id.soccerView, R.id.premiumView};
        String[] screens = {SoccerActivity.class.getName(), "com.solmenex.premium.PaymentActivity"};
        for (int i = 0; i < items.length; i++) {
            activity.drawerLayout.openDrawer(Gravity.START, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            activity.findViewById(items[i]).performClick();
            assertEquals(screens[i], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Forty 20 ms steps, 800 ms in all, each followed by computeScroll, drive the closing
            // slide to its end.
            for (int frame = 0; frame < 40; frame++) { // no frames are drawn here: run the drawer's slide by hand
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                activity.drawerLayout.computeScroll();
            }
            assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));
        }
    }

    @Test
    public void backAsksForRatingThenLeaves() throws Exception {
        skipFirstStartDialogs();
        MainActivity activity = startHome();
        // Back is ignored while the countdown runs; six seconds later it is free again.
        activity.onBackPressed();
        assertFalse("blocked while the ad counts down", activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        // Accepting the rating opens the market page for the app's own package and stores
        // ratedApp. Two seconds later a second dialog with rate_finish_msg appears, and declining
        // it finishes the activity without starting anything.
        activity.onBackPressed();
        accept((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getData().toString());
        assertTrue(activity.prefs.getBoolean("ratedApp", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.rate_finish_msg), shadowOf(again).getMessage().toString());
        decline(again);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateDeclinedOffersTheMetadataAppOnExit() throws Exception {
        skipFirstStartDialogs();
        // The metadata's language field is set to another package id. After the rating is
        // declined, the next dialog offers that package's market page, and accepting it opens the
        // page and finishes the activity.
        File metadata = new File(data, "metadata.json");
        Files.write(metadata.toPath(), new String(Files.readAllBytes(metadata.toPath()), StandardCharsets.UTF_8)
                .replace("\"language\": \"\"", "\"language\": \"com.example.other\"").getBytes(StandardCharsets.UTF_8));
        MainActivity activity = startHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        activity.onBackPressed();
        decline((AlertDialog) ShadowDialog.getLatestDialog());
        accept((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("market://details?id=com.example.other", shadowOf(activity).getNextStartedActivity().getData().toString());
        assertTrue(activity.isFinishing());
    }
}
