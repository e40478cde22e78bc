package com.ixvaro.xemtivi;

import android.os.AsyncTask;

import com.ixvaro.xemtivi.util.NetworkHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;

class FetchStreamTask extends AsyncTask<Void, Void, String> {

    private WeakReference<VideoPlayerActivity> activityRef;

    private String url;

    FetchStreamTask(VideoPlayerActivity activity) {
        this.activityRef = new WeakReference<VideoPlayerActivity>(activity);
        this.url = activity.link.data;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return NetworkHelper.fetchUrlContent(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        VideoPlayerActivity a = activityRef.get();
        if (a != null && !a.isFinishing()) {
            VideoPlayerActivity.progressDialog.dismiss();
            if (s != null && s.trim().length() > 0) {
                a.playVideo(s.trim());
            }
        }
    }
}
