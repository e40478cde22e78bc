/*
 * Fetches the text at the current link's data URL on a background thread and treats it as the
 * stream address. On the main thread it dismisses the player's progress dialog and either plays
 * the trimmed address or shows a help toast.
 */
package com.ixvaro.xemtivi;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ixvaro.xemtivi.util.NetworkHelper;
import com.tvviet.tivi247.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

class FetchStreamTask extends AsyncTask<Void, Void, String> {

    /**
     * Weak so a pending fetch does not keep a closed player screen in memory; onPostExecute checks
     * for null.
     */
    private WeakReference<VideoPlayerActivity> activityRef;

    private String url;

    FetchStreamTask(VideoPlayerActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        // The URL is read here, on the calling thread, so doInBackground never touches the
        // activity.
        this.url = activity.link.data;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return NetworkHelper.fetchUrlContent(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException; onPostExecute treats null like an empty reply.
        return null;
    }

    @Override
    protected void onPostExecute(String streamUrl) {
        super.onPostExecute(streamUrl);

        VideoPlayerActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            VideoPlayerActivity.progressDialog.dismiss();
            // A reply of only whitespace counts as empty, so "  " shows the help toast rather than
            // trying to play.
            if (streamUrl != null && streamUrl.trim().length() > 0) {
                activity.playVideo(streamUrl.trim());
            } else {
                Toast.makeText(activity.getApplicationContext(), R.string.help_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
