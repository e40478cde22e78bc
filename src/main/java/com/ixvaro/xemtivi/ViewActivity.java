/*
 * Plays one TV channel passed in the launching intent, trying its links in order until one yields
 * a playable stream. Each link is dispatched by its type and parsed method: semicolon-separated
 * stream URLs go straight to the video view, some methods resolve URLs on background tasks that
 * report back through the listener callbacks, and the rest load a page into the WebView, whose
 * JavaScript bridge reports playback state or a URL. Resolved URLs are queued in streamLinks and
 * consumed from the front; when the queue empties, tryNextLink advances linkIndex to the next
 * channel link. The channel, link index, stream URL and queue are saved and restored across
 * recreation, and finish returns the channel to the caller when its favorite status changed.
 */
package com.ixvaro.xemtivi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.ixvaro.xemtivi.common.AppLogger;
import com.ixvaro.xemtivi.mail.MailSender;
import com.ixvaro.xemtivi.mail.api.ApiAuth;
import com.ixvaro.xemtivi.mail.api.ApiRequest;
import com.ixvaro.xemtivi.model.AbstractSource;
import com.ixvaro.xemtivi.model.ChannelLink;
import com.ixvaro.xemtivi.model.SimpleSource;
import com.ixvaro.xemtivi.model.SoccerChannel;
import com.ixvaro.xemtivi.model.TiviChannel;
import com.ixvaro.xemtivi.model.UrlMatcher;
import com.ixvaro.xemtivi.task.ApiUrlTask;
import com.ixvaro.xemtivi.task.LinkFetchTask;
import com.ixvaro.xemtivi.task.StreamUrlTask;
import com.ixvaro.xemtivi.util.AccentRemover;
import com.ixvaro.xemtivi.util.ApiClient;
import com.ixvaro.xemtivi.util.CryptoUtils;
import com.ixvaro.xemtivi.util.DialogUtils;
import com.ixvaro.xemtivi.util.NetworkHelper;
import com.ixvaro.xemtivi.util.SecureUtils;
import com.ixvaro.xemtivi.util.ViettelStreamApi;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Log;
import com.tvviet.tivi247.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Registers as the listener for LinkFetchTask, ApiUrlTask and StreamUrlTask, so their results come
 * back into this activity through the callback methods below (onUrlReady, onTaskStarted,
 * onLinksLoaded, onStreamResolved and the empty ones).
 */
public class ViewActivity extends BaseTiviActivity implements LinkFetchTask.LinkFetchListener, ApiUrlTask.Callback, StreamUrlTask
        .StreamUrlListener {

    static final String TAG = ViewActivity.class.getSimpleName();

    /**
     * ARGB value with alpha 0x30 out of 0xFF over black. It becomes linkBackgroundColor, and any
     * nonzero value makes updateLinkButtons show the link controls.
     */
    static final int backgroundColor = Color.parseColor("#30000000");

    private String defaultUserAgent;
    private String userAgent;
    /**
     * Reset to null every time playLink starts a new link.
     */
    ChannelLink selectedLink;
    View adView;
    private ViewGroup containerView;
    /**
     * Removed from handler in finish if set; nothing shown here assigns it.
     */
    private Runnable pendingRunnable;
    ProgressBar progressBar;
    private ViewGroup videoLayout;
    private CountDownTimer adTimer;
    TextView timeView;
    private View progressLayout;
    View loadingLayout;
    /**
     * Second player used only when a stream link also carries data2 (see playVideo); built by
     * playHls and torn down by releasePlayer.
     */
    private SimpleExoPlayer player;
    private FullscreenChromeClient chromeClient;

    SharedPreferences prefs;
    /**
     * Channel ids read from the "favoriteChannels" preference; finish compares membership of the
     * current channel against wasFavorite.
     */
    Set<String> favoriteChannels;
    TiviChannel channel;
    /**
     * The ChannelLink now being played, set by playLink; playVideo reads its type, referer,
     * parsedGuide and data2 to build request headers.
     */
    ChannelLink link;
    VideoView videoView;
    WebView webView;
    /**
     * A resolved URL saved with the instance state; when present after recreation, onCreate plays
     * it before anything else.
     */
    String streamLink;

    private View linkSelectLayout;
    private TextView firstLinkButton;
    private TextView secondLinkButton;
    private TextView thirdLinkButton;

    private View reportView;
    private View reloadView;
    private View nextLinkView;
    TextView likeView;
    TextView hdMessageView;

    private ImageView clickableImage;

    Handler handler = new Handler();

    /**
     * Index into channel.links of the current link; only tryNextLink advances it, and it is saved
     * so recreation resumes on the same link.
     */
    int linkIndex = 0;
    /**
     * Zero means the link controls are hidden; updateLinkButtons branches on this value.
     */
    int linkBackgroundColor = 0;

    private boolean active = false;
    boolean pageVideoPlaying = false;

    /**
     * These per-link flags and counters are all cleared by playLink before a new link starts.
     */
    boolean playlistSeen = false;
    boolean goodStreamLink = false;
    int bufferedUpdates = 0;

    boolean streamLinkPlayed = false;

    int streamAttempts = 0;

    /**
     * Favorite status captured in onCreate, so finish can tell whether the user changed it during
     * this screen.
     */
    private boolean wasFavorite = false;

    /**
     * Ad-check runnables posted on handler; scheduleAdCheck allows at most two, and only finish
     * removes and clears them.
     */
    private Vector<Runnable> pendingTimers = new Vector<Runnable>();

    /**
     * Queue of candidate URLs for the current link, always consumed from index 0 by playNextLink,
     * onLinksLoaded and playLink.
     */
    Vector<String> streamLinks = new Vector<String>();

    /**
     * Runnables cancelled and cleared at the start of every playLink, so none posted for a
     * previous link fire on the new one.
     */
    Vector<Runnable> pendingPosts = new Vector<Runnable>();

    /**
     * Rebuilt from parsedGuide whenever a parsed-method-8 link is loaded in the WebView.
     */
    Vector<UrlMatcher> urlMatchers = new Vector<UrlMatcher>();

    @Override
    public void finish() {

        // Pending ad checks are cancelled before super.finish so none runs after the screen is
        // closing.
        active = false;
        for (Runnable timer : pendingTimers) {
            handler.removeCallbacks(timer);
        }
        pendingTimers.clear();
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }

        // Example: the channel was not a favorite on entry (wasFavorite false) and the user liked
        // it, so found is true and the channel plus the new flag are returned with RESULT_OK; if
        // the status is unchanged no result is set at all.
        boolean found = favoriteChannels.contains(channel.id);
        if (found != wasFavorite) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("channel", channel);
            returnIntent.putExtra("isFavoriteChannel", found);
            setResult(BaseTiviActivity.RESULT_OK, returnIntent);
        }

        super.finish();
    }

    @Override
    public void onBackPressed() {
        AppLogger.info(TAG, "onBackPressed");
        // When exitFullscreen returns true the press is consumed there; otherwise, or if no chrome
        // client exists yet, the normal back handling runs.
        if (chromeClient == null || !chromeClient.exitFullscreen()) {
            super.onBackPressed();
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view);
        // Intent extras are read first and then overwritten by the saved bundle below, so a
        // recreated activity resumes the same channel, link, user agent and queue.
        channel = (TiviChannel) getIntent().getParcelableExtra("channel");
        userAgent = getIntent().getStringExtra("userAgent");
        prefs = getSharedPreferences("channelPref", Context.MODE_PRIVATE);

        if (savedInstanceState != null) {
            channel = savedInstanceState.getParcelable("mTiviChannel");
            linkIndex = savedInstanceState.getInt("mLinkIdx", 0);
            userAgent = savedInstanceState.getString("mUpdatedUA");
            goodStreamLink = savedInstanceState.getBoolean("mGoodStreamLink");
            streamLink = savedInstanceState.getString("mStreamLink");
            ArrayList<String> linkList = savedInstanceState.getStringArrayList("mStreamLinkList");
            streamLinks.addAll(linkList);
        }
        loadingLayout = findViewById(R.id.loadingLayout);
        loadingLayout.setOnClickListener(new HideViewClickListener(this));
        progressBar = findViewById(R.id.progressBarToday);
        timeView = findViewById(R.id.timeView);
        progressLayout = findViewById(R.id.progressLayout);

        videoView = findViewById(R.id.videoView);
        webView = findViewById(R.id.webview);
        videoLayout = findViewById(R.id.videoLayout);
        // JavaScript is needed because loaded pages report back through the HtmlViewer bridge
        // registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setAllowFileAccess(true);
        // The WebView's own user agent is captured before it is overridden; it is restored for
        // viewMode 0 links and included in reports.
        defaultUserAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(getUserAgent());
        CookieManager.getInstance().setAcceptCookie(true);

        // setMediaPlaybackRequiresUserGesture exists only from API 17, so the call is guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // "HtmlViewer" is the JavaScript global name through which page scripts call showHTML and
        // showLink.
        webView.addJavascriptInterface(new HtmlViewerBridge(this), "HtmlViewer");
        View nonVideoLayout = findViewById(R.id.defaultLayout);
        ViewGroup customViewContainer = findViewById(R.id.customViewContainer);
        chromeClient = new FullscreenChromeClient(nonVideoLayout, customViewContainer, getWindow());
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new ViewWebViewClient(this));

        linkSelectLayout = findViewById(R.id.selectLinkLayout);

        // Posted on the view, not on handler, so handler.removeCallbacksAndMessages in onDestroy
        // does not cancel this 15 s runnable (or the 5 s one below).
        linkSelectLayout.postDelayed(new HideLinkControlsRunnable(this), 15000);

        firstLinkButton = findViewById(R.id.link1);
        firstLinkButton.setOnClickListener(new FirstItemClickListener(this));

        secondLinkButton = findViewById(R.id.link2);
        secondLinkButton.setOnClickListener(new SecondItemClickListener(this));

        thirdLinkButton = findViewById(R.id.link3);
        thirdLinkButton.setOnClickListener(new ThirdItemClickListener(this));

        reportView = findViewById(R.id.report);
        reportView.setOnClickListener(new ReportViewClickListener(this));

        reloadView = findViewById(R.id.reload);
        reloadView.setOnClickListener(new ViewReloadClickListener(this));

        clickableImage = findViewById(R.id.clickableView);
        clickableImage.setOnClickListener(new ViewToggleClickListener(this));

        hdMessageView = findViewById(R.id.msgHD);
        hdMessageView.postDelayed(new HideViewRunnable(this), 5000);

        // Falls back to an empty set both through the default argument and the null check below,
        // so later contains calls have a set to work on.
        favoriteChannels = prefs.getStringSet("favoriteChannels", new HashSet<String>());
        if (favoriteChannels == null) {
            favoriteChannels = new HashSet<String>();
        }
        wasFavorite = favoriteChannels.contains(channel.id);

        likeView = findViewById(R.id.like);
        if (channel instanceof SoccerChannel) {
            likeView.setVisibility(View.GONE);
        }
        likeView.setOnClickListener(new FavoriteClickListener(this));
        // If the current channel id is among the favorites, the like control switches to its
        // "unlike" text and is tagged "like".
        for (String key : favoriteChannels) {
            if (key != null && channel != null && key.equals(channel.id)) {
                likeView.setText(R.string.unlike);
                likeView.setTag("like");
            }
        }
        nextLinkView = findViewById(R.id.nextLink);
        nextLinkView.setOnClickListener(new NextLinkClickListener(this));

        showBanner();

        // The controls start visible because the initial color is nonzero.
        linkBackgroundColor = backgroundColor;

        updateLinkButtons();

        updateLinkColors();

        // Start-up order: a saved stream URL first, then the saved queue, otherwise the channel
        // link at linkIndex. A null channel or one with no links plays nothing.
        if (channel != null && channel.links.size() > 0) {
            if (streamLink != null && streamLink.length() > 0) {
                playVideo(streamLink);
            } else if (streamLinks.size() > 0) {
                playVideo(streamLinks.remove(0));
            } else {
                playLink(channel.links.get(linkIndex));
            }
        }

        // The guide dialog is shown until the "shownVideoGuide" preference is true; a failure to
        // show it is swallowed so the activity still starts.
        if (!prefs.getBoolean("shownVideoGuide", false)) {
            try {
                DialogUtils.showMessageDialog(this, R.string.app_name, R.string.view_guide, new ViewGuideCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Tear-down runs before super.onDestroy: the page is stopped, the ad countdown cancelled,
        // every callback and message on handler dropped (null token) and the HLS player released.
        webView.stopLoading();
        webView.loadUrl("");
        if (adTimer != null) {
            adTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("mTiviChannel", channel);
        outState.putInt("mLinkIdx", linkIndex);

        outState.putString("mUpdatedUA", userAgent);

        outState.putBoolean("mGoodStreamLink", goodStreamLink);

        outState.putString("mStreamLink", streamLink);

        // The Vector queue is copied into an ArrayList because the Bundle stores string lists as
        // ArrayList.
        ArrayList<String> linkList = new ArrayList<String>();
        linkList.addAll(streamLinks);

        outState.putStringArrayList("mStreamLinkList", linkList);
    }

    private void createVideoView() {
        AppLogger.info(TAG, "createVideoView");
        // The old view is reset before being replaced; the new one fills videoLayout and gets its
        // listeners only on the next playVideo call.
        if (videoView != null) {
            videoView.reset();
        }
        videoView = new VideoView(this);
        videoLayout.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        videoLayout.addView(videoView, params);
    }

    final void playNextLink() {

        // A fresh video view is created first, so the next queued URL never plays on a view left
        // in an error state; with an empty queue control moves on to the next channel link.
        createVideoView();
        if (streamLinks.size() > 0) {
            showLoading();
            playVideo(streamLinks.remove(0));
        } else {
            hideLoading();
            tryNextLink();
        }
    }

    final void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    private String getUserAgent() {
        // Uses the user agent from the intent or saved state when non-empty, else a fixed desktop
        // browser user-agent string.
        if (userAgent != null && userAgent.length() > 0) {
            return userAgent;
        }

        return "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:47.0) Gecko/20100101 Firefox/47.0";
    }

    final boolean tryNextLink() {
        // Example with three links: at index 0 it moves to 1 and plays links.get(1), returning
        // true; at index 2 the test 2 < 2 fails, loading is hidden and false is returned.
        if (channel != null && linkIndex < channel.links.size() - 1) {
            ++linkIndex;
            playLink(channel.links.get(linkIndex));
            return true;
        }
        hideLoading();
        return false;
    }

    private void releasePlayer() {
        try {
            // Catching Throwable and nulling player in both paths means a failed stop or release
            // never leaves a half-released player for playHls to reuse.
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            player = null;
        }
    }

    final void sendReport() {

        if (channel != null) {

            // No report is sent without credentials; element 0 is used as sender address and auth,
            // element 1 only for the MailSender.
            String[] credentials = MailSender.getCredentials();
            if (credentials == null) return;

            // String.concat throws on null, so a missing user agent is replaced by an empty string
            // before the report is built.
            if (defaultUserAgent == null) defaultUserAgent = "";

            // The report body is one HTML pre block: device info, the default user agent, the
            // network type and the channel's toString.
            String report = "<pre>".concat(AccentRemover.buildDeviceInfo(this)).concat("\n").concat("User Agent: ")
                    .concat(defaultUserAgent).concat("\n")
                    .concat("Network Type: ").concat(NetworkHelper.getNetworkType(this)).concat("\n\n")
                    .concat(channel.toString()).concat("</pre>");

            MailSender sender = new MailSender(credentials[0], credentials[1]);

            ApiRequest.ApiRequestBuilder requestBuilder = new ApiRequest.ApiRequestBuilder();
            requestBuilder.setSender(credentials[0]);
            requestBuilder.setAuth(new ApiAuth(credentials[0]));
            requestBuilder.setSubject("DL");

            requestBuilder.setContent(report);

            sender.sendMail(requestBuilder.build(), new ApiResultListener(this));
        }

    }

    final void scheduleAdChecks() {
        // Two checks, at 30 and 90 minutes; scheduleAdCheck caps the list at two, so repeated
        // calls add nothing until finish clears it.
        scheduleAdCheck(30);
        scheduleAdCheck(90);
    }

    final void updateLinkButtons() {

        // A nonzero color shows the controls with one button per link up to three (one link shows
        // none, two show two, three or more show three); a zero color hides every control and
        // clears the toggle image.
        linkSelectLayout.setBackgroundColor(linkBackgroundColor);

        if (channel != null && channel.links.size() > 0) {
            if (linkBackgroundColor != 0) {
                clickableImage.setImageResource(R.drawable.ic_hide_white);
                reloadView.setVisibility(View.VISIBLE);
                reportView.setVisibility(View.VISIBLE);
                if (channel instanceof SoccerChannel) {
                    if (likeView.getVisibility() != View.GONE) {
                        likeView.setVisibility(View.GONE);
                    }
                } else {
                    if (likeView.getVisibility() != View.VISIBLE) {
                        likeView.setVisibility(View.VISIBLE);
                    }
                }

                firstLinkButton.setVisibility(View.GONE);
                secondLinkButton.setVisibility(View.GONE);
                thirdLinkButton.setVisibility(View.GONE);

                if (channel.links.size() == 2) {
                    firstLinkButton.setVisibility(View.VISIBLE);
                    secondLinkButton.setVisibility(View.VISIBLE);
                } else if (channel.links.size() > 2) {
                    firstLinkButton.setVisibility(View.VISIBLE);
                    secondLinkButton.setVisibility(View.VISIBLE);
                    thirdLinkButton.setVisibility(View.VISIBLE);
                }

                // The next-link control appears only with more than three links and while not on
                // the last; with five links it shows at index 2 and hides at index 4.
                if (linkIndex < channel.links.size() - 1 && channel.links.size() > 3) {
                    nextLinkView.setVisibility(View.VISIBLE);
                } else {
                    nextLinkView.setVisibility(View.GONE);
                }
            } else {
                reportView.setVisibility(View.GONE);
                reloadView.setVisibility(View.GONE);
                likeView.setVisibility(View.GONE);

                firstLinkButton.setVisibility(View.GONE);
                secondLinkButton.setVisibility(View.GONE);
                thirdLinkButton.setVisibility(View.GONE);
                nextLinkView.setVisibility(View.GONE);
                clickableImage.setImageBitmap(null);
            }
        }
    }

    final void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    final void stopWebLoading() {
        if (webView != null) {
            webView.stopLoading();
            // Loading about:blank after stopLoading replaces the current page so its scripts and
            // media stop.
            webView.loadUrl("about:blank");
        }
    }

    private void updateLinkColors() {
        // Same next-link visibility rule as updateLinkButtons, reapplied whenever the current link
        // changes.
        if (linkIndex < channel.links.size() - 1 && channel.links.size() > 3) {
            nextLinkView.setVisibility(View.VISIBLE);
        } else {
            nextLinkView.setVisibility(View.GONE);
        }

        int textActiveColor = getResources().getColor(R.color.selected_link);
        int textNormalColor = getResources().getColor(R.color.normal_link);

        firstLinkButton.setTextColor(textNormalColor);
        secondLinkButton.setTextColor(textNormalColor);
        thirdLinkButton.setTextColor(textNormalColor);

        // Only the first three buttons exist, so for linkIndex 3 and above every button keeps the
        // normal color.
        switch (linkIndex) {
            case 0:
                firstLinkButton.setTextColor(textActiveColor);
                break;
            case 1:
                secondLinkButton.setTextColor(textActiveColor);
                break;
            case 2:
                thirdLinkButton.setTextColor(textActiveColor);
                break;
        }

    }

    final void onCleared() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppLogger.info(TAG, "onResume");

        // A visible WebView is reloaded on resume with the URL returned by
        // NetworkHelper.getStoredSetting.
        if (webView.getVisibility() == View.VISIBLE) {
            webView.loadUrl(NetworkHelper.getStoredSetting());
        }
    }

    private static void setCookieForWebView(WebView webView, String url, String cookie) {

        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webView.getContext());

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // Session and expired cookies are removed before the new ones are set, so even a null
        // cookie string clears earlier session state for every site.
        cookieManager.removeSessionCookie();
        cookieManager.removeExpiredCookie();

        if (cookie != null && !TextUtils.isEmpty(cookie)) {
            // Each semicolon-separated part is set on its own; for "a=1; b=2" the calls receive
            // "a=1" and " b=2" for the same URL.
            String[] cookies = cookie.split(";");
            for (String s : cookies) {
                cookieManager.setCookie(url, s);
            }
        }
        cookieSyncManager.sync();

        // Reads back the cookies for the URL only to log whether any are now present.
        String setCookie = cookieManager.getCookie(url);
        Log.i(TAG, "setCookieForWebView, cookieSet=" + !TextUtils.isEmpty(setCookie));
    }

    /**
     * Its annotated methods are called from page JavaScript off the UI thread, which is why each
     * one hands its view work to runOnUiThread.
     */
    class HtmlViewerBridge {
        Context context;

        HtmlViewerBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showHTML(int code) {
            AppLogger.info(TAG, "showHTML, code=" + code);
            // Code 1 marks the page's video as playing; any other value clears the flag.
            if (code == 1) {
                pageVideoPlaying = true;
                runOnUiThread(new ShowWebViewRunnable(this));
            } else {
                pageVideoPlaying = false;
                runOnUiThread(new HideWebViewRunnable(this));
            }
        }

        @JavascriptInterface
        public void showLink(String link) {
            AppLogger.info(TAG, "showLink, url=" + link);
            // An empty result from the page passes control to a NextLinkRunnable instead of trying
            // to play anything.
            if (TextUtils.isEmpty(link)) {
                runOnUiThread(new NextLinkRunnable(this));
                return;
            }
            // strip surrounding quotes left by the JavaScript result
            String trimmed = link.trim();
            if (trimmed.startsWith("\"")) {
                trimmed = trimmed.substring(1);
            }
            if (trimmed.endsWith("\"")) {
                trimmed = trimmed.substring(0, trimmed.length() - 1);
            }
            runOnUiThread(new ViewActivityPlayUrlRunnable(this, trimmed.trim()));
        }
    }

    @Override
    public void onUrlReady(String url) {
        // A null or empty URL counts as failure of this link and moves to the next one.
        if (url != null && url.length() > 0) {
            playVideo(url);
        } else {
            tryNextLink();
        }
    }

    private void startAdTimer(int duration) {
        AppLogger.info(TAG, "startAdTimer, duration=" + duration);
        if (adTimer != null) {
            adTimer.cancel();
        }
        // Duration is in milliseconds; 5000 shows "5" and the countdown ticks every 200 ms
        // starting from a full bar.
        int seconds = duration / 1000;
        progressBar.setMax(100);
        progressBar.setProgress(100);
        timeView.setText("" + seconds);
        progressLayout.setVisibility(View.VISIBLE);
        adView.setVisibility(View.VISIBLE);
        adTimer = new ViewCountdownTimer(this, duration, 200, duration).start();
    }

    private void playHls(String url) {
        try {
            // Any previous player is released first, so at most one ExoPlayer exists at a time.
            releasePlayer();
            // 1. Create a default TrackSelector

            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            ExoTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            // Adaptive selection with a default bandwidth meter lets the player switch between HLS
            // variants as throughput changes.
            TrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);

            // 2. Create the player
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();

            // Produces DataSource instances through which media data is loaded.
            DataSource.Factory dataSourceFactory =
                    TiviApplication.getInstance().createDataSourceFactory();

            // playVideo has already set or cleared the application's request properties before
            // this runs.
            HlsDataSourceFactory hlsDataSourceFactory = new DefaultHlsDataSourceFactory(dataSourceFactory);
            // This is the MediaSource representing the media to be played.
            MediaSource videoSource = new HlsMediaSource.Factory(hlsDataSourceFactory).createMediaSource(Uri.parse(url));

            // Prepare the player with the source.
            player.prepare(videoSource);

            // Any failure while building or preparing is only printed, which can leave player
            // null.
            player.setPlayWhenReady(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskStarted() {
        showLoading();
    }

    @Override
    public void onLinksLoaded(List<String> links) {
        // The queue is replaced, not appended; with [a, b] it plays a and leaves b for
        // playNextLink. Null or empty input moves to the next channel link.
        if (links != null && links.size() > 0) {
            streamLinks.clear();
            streamLinks.addAll(links);
            playVideo(streamLinks.remove(0));
        } else {
            tryNextLink();
        }
    }

    void playLink(ChannelLink link) {
        // Cancelling these first keeps delayed work from a previous link from acting on the new
        // one.
        for (Runnable pendingPost : pendingPosts) {
            handler.removeCallbacks(pendingPost);
        }
        pendingPosts.clear();

        this.link = link;
        // Both views are hidden and stopped and every per-link flag is reset, so state from the
        // last link cannot leak into this one.
        videoView.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        webView.stopLoading();
        webView.loadUrl("");
        videoView.stopPlayback();
        pageVideoPlaying = false;
        playlistSeen = false;
        streamLink = null;
        goodStreamLink = false;
        bufferedUpdates = 0;
        streamLinkPlayed = false;
        streamAttempts = 0;

        selectedLink = null;
        releasePlayer();
        updateLinkColors();

        if (link != null) {

            // Without a network the method returns after the toast with loading hidden and nothing
            // playing; the user has to retry.
            if (NetworkHelper.isNetworkConnected(this) == false) {
                try {
                    Toast.makeText(getApplicationContext(), R.string.no_network_connection, Toast.LENGTH_SHORT).show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }

            showLoading();

            // Dispatch is by type, then by parsedMethod. For "stream", data "u1;u2" plays u1 and
            // queues u2.
            if (link.type != null && link.type.equals("stream")) {

                String[] links = link.data.split(";");
                if (links != null && links.length > 0) {
                    streamLinks.clear();
                    for (String tmpLink : links) {
                        streamLinks.add(tmpLink);
                    }
                    playVideo(streamLinks.remove(0));
                }
            } else if (link.type != null && link.type.equals("api")) {
                // For "api" links only methods 1 and 2 start a task; any other method leaves the
                // loading view up with nothing started.
                if (link.parsedMethod == 1) {
                    new SignedLinkTask(this, link).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (link.parsedMethod == 2) {
                    new ResolveLinkTask(this, link).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                // Methods 7, 9 and 10 resolve URLs on background tasks whose callbacks land in
                // this activity; any other method loads link.data into the WebView.
                if (link.parsedMethod == 7) {
                    new LinkFetchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link);
                } else if (link.parsedMethod == 9) {
                    if (!TextUtils.isEmpty(link.data)) {
                        new ApiUrlTask(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new AbstractSource[]{new SimpleSource(link.data)});
                    }
                } else if (link.parsedMethod == 10) {
                    if (!TextUtils.isEmpty(link.data)) {
                        String userAgent = null;
                        // The custom user agent is passed to StreamUrlTask only for viewMode 1;
                        // otherwise it gets null.
                        if (link.viewMode == 1) {
                            userAgent = getUserAgent();
                        }
                        new StreamUrlTask(link.data, link.parsedGuide, userAgent, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {

                    // viewMode 0 restores the WebView's original user agent; any other mode uses
                    // getUserAgent.
                    if (link.viewMode == 0) {
                        webView.getSettings().setUserAgentString(defaultUserAgent);
                    } else {
                        webView.getSettings().setUserAgentString(getUserAgent());
                    }

                    if (link.parsedMethod == 8) {
                        urlMatchers.clear();
                        if (link.parsedGuide != null && link.parsedGuide.length() > 0) {
                            // Each semicolon-separated part of the guide becomes one UrlMatcher,
                            // replacing the matchers of any previous link.
                            String[] guideLines = link.parsedGuide.split(";");
                            if (guideLines != null && guideLines.length > 0) {
                                for (String s : guideLines) {
                                    UrlMatcher matcher = new UrlMatcher(s);
                                    urlMatchers.add(matcher);
                                }
                            }
                        }
                    }

                    if (link.loadImg) {
                        webView.getSettings().setLoadsImagesAutomatically(true);
                        webView.getSettings().setBlockNetworkImage(false);
                    } else {
                        webView.getSettings().setLoadsImagesAutomatically(false);
                        webView.getSettings().setBlockNetworkImage(true);
                    }

                    // Cookies are set before loadUrl so the first page request already carries
                    // them.
                    setCookies(link);

                    webView.loadUrl(link.data);
                }

            }

        }
    }

    private void scheduleAdCheck(int minuteDelay) {
        // Once two checks are pending further calls are ignored. A delay of 30 minutes posts after
        // 1,800,000 ms.
        if (pendingTimers.size() < 2) {
            Runnable task = new AdRunnerTask(this);
            pendingTimers.add(task);
            // delay is given in minutes
            handler.postDelayed(task, minuteDelay * 60 * 1000);
        }
    }

    private void setCookies(ChannelLink link) {
        if (webView != null && link != null && !TextUtils.isEmpty(link.data)) {
            try {
                SharedPreferences tokenPrefs = TiviApplication.getInstance().getSharedPreferences("crawledTokenPref", Context.MODE_PRIVATE);
                URL url = new URL(link.data);
                String host = url.getHost();
                String protocol = url.getProtocol();
                String domain = protocol + "://" + host;
                String encryptedCookies = tokenPrefs.getString(host, null);
                String cookies = null;
                if (!TextUtils.isEmpty(encryptedCookies)) {
                    cookies = CryptoUtils.decryptString(encryptedCookies, CryptoUtils.getCachedKey());
                    // With no stored value the call still runs with null, which only clears
                    // session and expired cookies.
                    setCookieForWebView(webView, domain, cookies);
                } else {
                    setCookieForWebView(webView, domain, null);
                }

            } catch (Throwable e) {
                // A malformed URL or a failed decryption is only printed, and the page then loads
                // without cookie changes.
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onStreamResolved(String url, String data) {
        ArrayList<String> list = new ArrayList<String>();
        // The data argument is not used; an empty URL becomes an empty list, which onLinksLoaded
        // turns into a move to the next link.
        if (!TextUtils.isEmpty(url)) {
            list.add(url);
        }
        onLinksLoaded(list);
    }

    final void playVideo(String url) {
        AppLogger.info(TAG, "playVideo, url=" + url);
        try {

            boolean usingLinkReferer = false;
            if (link != null) {
                // A stream link whose guide starts with "http" uses that guide as the Referer; for
                // other links with referer set, non-stream links send their page URL (link.data).
                if ("stream".equals(link.type) && link.parsedGuide != null && link.parsedGuide.trim().startsWith("http")) {
                    usingLinkReferer = true;
                }
            }

            if (link != null && (link.referer || usingLinkReferer)) {
                Map<String, String> requestProperties = new HashMap<String, String>();
                if (usingLinkReferer) {
                    requestProperties.put("Referer", link.parsedGuide.trim());
                } else {
                    if (!"stream".equals(link.type)) {
                        requestProperties.put("Referer", link.data);
                    }
                }

                // Example: a stream link with referer true but no http guide builds an empty map,
                // so the properties are cleared instead of set.
                if (requestProperties.size() > 0) {
                    TiviApplication.getInstance().setRequestProperties(requestProperties);
                } else {
                    TiviApplication.getInstance().clearRequestProperties();
                }
            } else {
                TiviApplication.getInstance().clearRequestProperties();
            }

            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            Uri uri = Uri.parse(url.trim());

            // Listeners are attached on every call because createVideoView may have replaced
            // videoView with a fresh instance.
            videoView.reset();
            videoView.setVideoURI(uri);
            videoView.requestFocus();
            videoView.setVisibility(View.VISIBLE);

            videoView.setOnBufferUpdateListener(new BufferUpdateListener(this));

            videoView.setOnPreparedListener(new PreparedListener(this));

            videoView.setOnErrorListener(new ErrorListener(this));

            // A stream link with data2 also starts the separate HLS player on that URL, alongside
            // the video view.
            if (link != null && !TextUtils.isEmpty(link.data2) && "stream".equalsIgnoreCase(link.type)) {
                playHls(link.data2);
            }

        } catch (Exception e) {
            // Any failure here, including a null url, hides the loading view and plays nothing.
            hideLoading();
            e.printStackTrace();
        }
    }

    private void showBanner() {
        // Only writes a debug log line; no banner is created.
        android.util.Log.d("SDK_TEST", "showBanner_ViewActivity...................");
    }

    @Override
    public void onLinkFound(String link) {

    }

    @Override
    public void onLoadStarted(String playerId) {

    }

    private static class ResolveLinkTask extends AsyncTask<Void, Void, List<String>> {

        /**
         * A weak reference lets the activity be collected while the task is still running.
         */
        private WeakReference<ViewActivity> activityRef;

        private ChannelLink link;

        @Override
        protected List<String> doInBackground(Void... voids) {
            // Data of length one or less is skipped and null is returned, which onLinksLoaded
            // treats as failure.
            if (link.data != null && link.data.length() > 1) {

                try {
                    String playerId = link.data.trim();

                    // The trimmed data is the player id; a non-empty resolved URL becomes a
                    // one-element list.
                    String streamLink = ViettelStreamApi.getInstance().getStreamUrl(playerId);
                    if (streamLink != null && streamLink.length() > 0) {
                        List<String> newLinks = new ArrayList<String>();
                        newLinks.add(streamLink);
                        return newLinks;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        private ResolveLinkTask(ViewActivity a, ChannelLink link) {
            this.activityRef = new WeakReference<ViewActivity>(a);
            this.link = link;
        }

        @Override
        protected void onPostExecute(List<String> list) {
            super.onPostExecute(list);

            ViewActivity a = activityRef.get();
            // Results are dropped when the activity is gone or finishing, so no playback starts on
            // a closing screen.
            if (a != null && !a.isFinishing()) {
                a.onLinksLoaded(list);
            }
        }
    }

    private static class SignedLinkTask extends AsyncTask<Void, Void, List<String>> {

        private WeakReference<ViewActivity> activityRef;

        private ChannelLink link;

        @Override
        protected List<String> doInBackground(Void... voids) {
            // Each semicolon-separated part of parsedGuide is a video id fetched on its own; a
            // failure for one id is printed and the rest are still tried, so the list can come
            // back empty.
            if (link.parsedGuide != null && link.parsedGuide.length() > 1) {
                final String[] segments = link.parsedGuide.split(";");
                if (segments != null && segments.length > 0) {
                    List<String> newLinks = new ArrayList<String>();
                    for (String videoId : segments) {
                        try {
                            // Each request gets the auth token, a fresh session hash and a
                            // timestamp built per id.
                            String plainLink = ApiClient.fetchVideoLink(videoId, ApiClient.getAuthToken(), "2",
                                    "android", SecureUtils.generateSessionHash(), SecureUtils.buildTimestamp());
                            if (plainLink != null && plainLink.length() > 0) {
                                newLinks.add(plainLink.trim());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return newLinks;
                }
            }
            return null;
        }

        private SignedLinkTask(ViewActivity a, ChannelLink link) {
            this.activityRef = new WeakReference<ViewActivity>(a);
            this.link = link;
        }

        @Override
        protected void onPostExecute(List<String> list) {
            super.onPostExecute(list);

            ViewActivity a = activityRef.get();
            if (a != null && !a.isFinishing()) {
                a.onLinksLoaded(list);
            }
        }
    }

    /**
     * Treats the whole body of a plain GET (sent with an empty header map) as one stream URL; a
     * failed request or empty body yields an empty list, which moves to the next link.
     */
    static class FetchUrlTask extends AsyncTask<Void, Void, String> {

        private WeakReference<ViewActivity> activityRef;

        private String url;

        @Override
        protected String doInBackground(Void... voids) {
            try {
                return NetworkHelper.httpGet(url, new HashMap<String, String>());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        FetchUrlTask(ViewActivity a, String url) {
            this.activityRef = new WeakReference<ViewActivity>(a);
            this.url = url;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            ViewActivity a = activityRef.get();
            if (a != null && !a.isFinishing()) {
                ArrayList<String> list = new ArrayList<String>();
                if (s != null && s.length() > 0) {
                    list.add(s);
                }
                a.onLinksLoaded(list);
            }
        }
    }
}
