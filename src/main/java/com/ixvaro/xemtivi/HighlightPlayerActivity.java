/*
 * Plays a highlight passed in the launching intent under the key "highlight": onCreate sets
 * prepared and error listeners on the video view, then loads link1 when the extra is present.
 * Playback stops in onDestroy.
 */
package com.ixvaro.xemtivi;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.ixvaro.xemtivi.common.AppLogger;
import com.ixvaro.xemtivi.model.Highlight;
import com.tvviet.tivi247.R;

/**
 * Activity to play a match highlight: link1 first, link2 on error
 */
public class HighlightPlayerActivity extends Activity {
    static final String TAG = HighlightPlayerActivity.class.getSimpleName();
    Highlight highlight;
    String highlightUrl;
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_highlight_player);

        // Without the extra, highlight is null and the view is left with no source.
        highlight = getIntent().getParcelableExtra("highlight");
        videoView = findViewById(R.id.videoView);
        // Listeners are set before setVideoURI so the prepared and error callbacks for this source
        // reach them.
        videoView.setOnPreparedListener(new HighlightPreparedListener(this));
        videoView.setOnErrorListener(new HighlightErrorListener(this));

        if (highlight != null) {
            highlightUrl = highlight.link1;
            AppLogger.info(TAG, "play URL=" + highlightUrl);
            videoView.setVideoURI(Uri.parse(highlightUrl));
        }
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy so the player is released while the view is still
        // attached.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
