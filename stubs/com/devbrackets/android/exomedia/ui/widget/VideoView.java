// Stand-in for ExoMedia 4's com.devbrackets.android.exomedia.ui.widget.VideoView: a FrameLayout that hands
// the playing on to an ExoPlayer 2.14 SimpleExoPlayer drawing on a SurfaceView child, loading through the
// DataSource.Factory of the provider registered with ExoMedia.setDataSourceFactoryProvider.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.ExoMedia;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class VideoView extends FrameLayout {

    private final SurfaceView surfaceView;
    private SimpleExoPlayer player;
    private boolean prepared;
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnBufferUpdateListener bufferUpdateListener;

    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            if (state == Player.STATE_READY && !prepared) {
                prepared = true;
                if (preparedListener != null) preparedListener.onPrepared();
            }
            reportBuffer();
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            reportBuffer();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (errorListener != null) errorListener.onError(error);
        }
    };

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
        bufferUpdateListener = listener;
    }

    public void setVideoURI(Uri uri) {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(getContext()).build();
            player.setVideoSurfaceView(surfaceView);
            player.addListener(playerListener);
        }
        prepared = false;
        player.setMediaSource(createMediaSource(uri));
        player.prepare();
    }

    private MediaSource createMediaSource(Uri uri) {
        String userAgent = Util.getUserAgent(getContext(), "ExoMedia");
        ExoMedia.DataSourceFactoryProvider provider = ExoMedia.getDataSourceFactoryProvider();
        DataSource.Factory factory = provider != null ? provider.provide(userAgent, null)
                : new DefaultDataSourceFactory(getContext(), userAgent);
        MediaItem item = MediaItem.fromUri(uri);
        // This stub treats only a uri containing .m3u8 as HLS and plays every other uri as a
        // progressive file, including DASH (.mpd) and SmoothStreaming manifests. ExoMedia's
        // VideoView also chooses DASH and SmoothStreaming sources from the uri's extension.
        if (uri.toString().contains(".m3u8")) {
            return new HlsMediaSource.Factory(factory).createMediaSource(item);
        }
        return new ProgressiveMediaSource.Factory(factory).createMediaSource(item);
    }

    private void reportBuffer() {
        if (bufferUpdateListener != null && player != null) {
            bufferUpdateListener.onBufferingUpdate(player.getBufferedPercentage());
        }
    }

    public void start() {
        if (player != null) player.setPlayWhenReady(true);
    }

    // like ExoMedia: only a failed (idle) or ended playback is restarted from the beginning
    public boolean restart() {
        if (player == null || player.getCurrentMediaItem() == null) return false;
        int state = player.getPlaybackState();
        if (state != Player.STATE_IDLE && state != Player.STATE_ENDED) return false;
        prepared = false;
        player.seekTo(0);
        player.prepare();
        player.setPlayWhenReady(true);
        return true;
    }

    public void stopPlayback() {
        if (player != null) player.stop();
    }

    public void reset() {
        if (player != null) {
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }
}
