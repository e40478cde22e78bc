/*
 * Plays one channel, switching between its links. onCreate reads the channel from the intent or
 * saved state, wires the link, report, reload and overlay listeners, then calls startStreaming on
 * the link at linkIndex. startStreaming clears both the video view and the web view and highlights
 * the chosen button. It then plays a "stream" link directly through playVideo, or hands any other
 * link to FetchStreamTask. The channel, link, linkIndex and controlsColor fields are
 * package-visible, so the listener classes change them and call back into startStreaming or
 * updateLinkViews.
 */
package com.ixvaro.xemtivi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.gamemenu.engine.SDK;
import com.ixvaro.xemtivi.common.AppLogger;
import com.ixvaro.xemtivi.mail.MailSender;
import com.ixvaro.xemtivi.mail.api.ApiAuth;
import com.ixvaro.xemtivi.mail.api.ApiRequest;
import com.ixvaro.xemtivi.model.ChannelLink;
import com.ixvaro.xemtivi.model.TiviChannel;
import com.ixvaro.xemtivi.util.AccentRemover;
import com.ixvaro.xemtivi.util.DialogUtils;
import com.ixvaro.xemtivi.util.NetworkHelper;
import com.tvviet.tivi247.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Activity to handle video playing and controls
 */
public class VideoPlayerActivity extends Activity {
    static final String TAG = ViewActivity.class.getSimpleName();
    /**
     * Static, so it is not tied to one instance. Each startStreaming call with a network creates a
     * new dialog here, and onDestroy dismisses whichever one is current.
     */
    static ProgressDialog progressDialog;
    /**
     * ARGB value with alpha 0x30 (48 of 255, about 19%) over black, giving a translucent dark
     * overlay behind the controls.
     */
    static final int overlayColor = Color.parseColor("#30000000");
    static Handler handler = new Handler();
    /**
     * Null when the intent has no "channel" extra and there is no saved state; its links list is
     * indexed by linkIndex.
     */
    TiviChannel channel;
    /**
     * Link last passed to startStreaming; ReloadClickListener falls back to the first link while
     * this is null.
     */
    ChannelLink link;
    VideoView videoView;
    private View linkLayout;
    private TextView link1View;
    private TextView link2View;
    private TextView link3View;
    private View reportView;
    private View reloadView;
    WebView webView;
    private String userAgent;
    /**
     * Backs scheduleReload and is shut down in onDestroy; scheduling after that throws
     * RejectedExecutionException.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(10);
    /**
     * Values 0 to 2 map to the link1 to link3 buttons; any other value highlights no button.
     */
    int linkIndex = 0;
    /**
     * 0 means the controls are hidden; any other value means they are shown and is used as the
     * overlay background.
     */
    int controlsColor = 0;
    boolean playbackStarted = false;
    private String currentUrl;

    /**
     * Calls the SDK interstitial hook on every finish() call, before the normal finish.
     */
    @Override
    public void finish() {
        SDK.onShowInteristitial();
        super.finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tivi);

        // Saved state overrides the intent extra. It is written on every save, even when the
        // channel is null, so after recreation it wins even if it holds null.
        channel = getIntent().getParcelableExtra("channel");
        if (savedInstanceState != null) {
            channel = savedInstanceState.getParcelable("mTiviChannel");
            linkIndex = savedInstanceState.getInt("mLinkIdx", 0);
        }

        videoView = findViewById(R.id.videoView);
        webView = findViewById(R.id.webview);
        // Captured once here, for later use in sendReport.
        userAgent = webView.getSettings().getUserAgentString();
        CookieManager.getInstance().setAcceptCookie(true);

        // The setting exists from API 17 on. Turning it off lets pages start media without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new VideoWebViewClient(this));

        // linking UI objects
        linkLayout = findViewById(R.id.selectLinkLayout);
        link1View = findViewById(R.id.link1);
        link1View.setOnClickListener(new Link1ClickListener(this));
        link2View = findViewById(R.id.link2);
        link2View.setOnClickListener(new Link2ClickListener(this));
        link3View = findViewById(R.id.link3);
        link3View.setOnClickListener(new Link3ClickListener(this));
        reportView = findViewById(R.id.report);
        reportView.setOnClickListener(new ReportClickListener(this));
        reloadView = findViewById(R.id.reload);
        reloadView.setOnClickListener(new ReloadClickListener(this));
        findViewById(R.id.clickableView).setOnClickListener(new ToggleLinksClickListener(this));

        // Controls start visible. updateLinkViews must run after every view above is bound,
        // because it touches all of them.
        controlsColor = overlayColor;
        updateLinkViews();

        // now start streaming
        if (channel != null && channel.links.size() > 0) {
            // Assumes linkIndex is within the list. On recreation, both the index and the channel
            // come from the same saved state.
            startStreaming(channel.links.get(linkIndex));
        }

        // show an instruction dialog if needed
        SharedPreferences prefs = getSharedPreferences("channelPref", Context.MODE_PRIVATE);

        // The flag is the same key that ViewGuideCallback writes. A failure to show the dialog is
        // swallowed, since playback has already been started.
        if (!prefs.getBoolean("shownVideoGuide", false)) {
            try {
                DialogUtils.showMessageDialog(this, R.string.app_name,
                    R.string.view_guide, new VideoGuideCallback(this, prefs));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the page and replaces it with an empty URL before teardown. shutdownNow then
        // cancels pending reloads.
        webView.stopLoading();
        webView.loadUrl("");

        // terminate executor service
        scheduler.shutdownNow();
        // Null if startStreaming never ran with a network connection.
        if (progressDialog != null) progressDialog.dismiss();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppLogger.info(TAG, "onResume");

        // startStreaming hides the web view, so this reload only happens once other code has shown
        // it again.
        if (webView.getVisibility() == View.VISIBLE) {
            webView.loadUrl(NetworkHelper.getStoredSetting());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match the ones read back in onCreate.
        outState.putParcelable("mTiviChannel", channel);
        outState.putInt("mLinkIdx", linkIndex);
    }

    /**
     * Send a report with device info, user agent and current channel
     */
    final void sendReport() {
        if (channel == null)
            return;

        final String[] credentials = MailSender.getCredentials();
        // Without credentials nothing is sent, and the caller is not told.
        if (credentials == null) {
            return;
        }

        if (userAgent == null)
            userAgent = "";
        // Wrapped in pre tags so the line breaks survive in the HTML body.
        String content = "<pre>" + AccentRemover.buildDeviceInfo(this) + "\n" + "User Agent: "
                + userAgent + "\n\n" + channel.toString() + "</pre>";
        // credentials[0] serves as account, sender and auth; credentials[1] goes only to the
        // MailSender constructor. ReportCallback receives the result.
        MailSender sender = new MailSender(credentials[0], credentials[1]);
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder();
        builder.setSender(credentials[0]);
        builder.setAuth(new ApiAuth(credentials[0]));
        builder.setSubject("DL");
        builder.setContent(content);

        sender.sendMail(builder.build(), new ReportCallback(this));
    }

    /**
     * Toggle UI controls for select links
     */
    final void updateLinkViews() {
        // The background is applied even without links. Visibility is only changed when the
        // channel has links, so otherwise the views keep their previous state.
        linkLayout.setBackgroundColor(controlsColor);

        if (channel != null && channel.links.size() > 0) {
            if (controlsColor != 0) {
                reloadView.setVisibility(View.VISIBLE);
                reportView.setVisibility(View.VISIBLE);

                link1View.setVisibility(View.GONE);
                link2View.setVisibility(View.GONE);
                link3View.setVisibility(View.GONE);

                // With 1 link no link buttons show; with 2, link1 and link2 show; with 3 or more,
                // all three show.
                if (channel.links.size() == 2) {
                    link1View.setVisibility(View.VISIBLE);
                    link2View.setVisibility(View.VISIBLE);
                } else if (channel.links.size() > 2) {
                    link1View.setVisibility(View.VISIBLE);
                    link2View.setVisibility(View.VISIBLE);
                    link3View.setVisibility(View.VISIBLE);
                }

            } else {
                reportView.setVisibility(View.GONE);
                reloadView.setVisibility(View.GONE);

                link1View.setVisibility(View.GONE);
                link2View.setVisibility(View.GONE);
                link3View.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetch the stream URL in background
     */
    public void fetchStreamUrl() {
        // FetchStreamTask receives this activity, not the link.
        new FetchStreamTask(this).execute();
    }

    void scheduleReload(int minutes) {
        // One-shot run, not repeating. For example, scheduleReload(5) runs VideoUiPoster once,
        // five minutes later, on a scheduler thread.
        scheduler.schedule(new VideoUiPoster(this), minutes, TimeUnit.MINUTES);
    }

    /**
     * Start streaming video from link
     *
     * @param link the channel link to play
     */
    void startStreaming(ChannelLink link) {
        // Callers must pass a non-null link, since its fields are read here for logging.
        AppLogger.info(TAG, "startStreaming, link=" + link.data + ", type=" + link.type + ", method=" + link.parsedMethod);
        this.link = link;

        // Tears down any previous playback in both views before starting the new one.
        videoView.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        webView.stopLoading();
        webView.loadUrl("");
        videoView.stopPlayback();
        currentUrl = null;

        // highlight selected link
        int selectedColor = getResources().getColor(R.color.selected_link);
        int normalColor = getResources().getColor(R.color.normal_link);
        link1View.setTextColor(normalColor);
        link2View.setTextColor(normalColor);
        link3View.setTextColor(normalColor);
        // Highlighting follows linkIndex, not the link argument, so callers set linkIndex before
        // calling.
        switch (linkIndex) {
            case 0:
                link1View.setTextColor(selectedColor);
                break;
            case 1:
                link2View.setTextColor(selectedColor);
                break;
            case 2:
                link3View.setTextColor(selectedColor);
                break;
            default:
                break;
        }

        if (this.link != null) {
            // Without a network, only a toast is shown and both views stay hidden.
            if (NetworkHelper.isNetworkConnected(this)) {
                progressDialog = ProgressDialog.show(this, "",
                    getString(R.string.buffering_video), true);
                progressDialog.setCancelable(true);

                // play direct video stream without fetching
                if (this.link.type != null && this.link.type.equals("stream")) {
                    playVideo(this.link.data);
                    progressDialog.dismiss();
                } else {
                    fetchStreamUrl();
                }

            } else {
                Toast.makeText(getApplicationContext(), R.string.no_network_connection,
                    Toast.LENGTH_SHORT).show();
            }
        }
    }

    void playVideo(String url) {
        AppLogger.info(TAG, "playVideo, url=" + url);
        try {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);

            Uri videoUri = Uri.parse(url);

            videoView.setVideoURI(videoUri);
            videoView.requestFocus();
            videoView.setVisibility(View.VISIBLE);
            // The listeners are attached again on every call and replace the previous ones.
            videoView.setOnPreparedListener(new PlaybackPreparedListener(this));
            videoView.setOnErrorListener(new PlaybackErrorListener(this));

        } catch (Exception e) {
            // Dismisses the buffering dialog, so a failed parse or set does not leave it on
            // screen.
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

}
