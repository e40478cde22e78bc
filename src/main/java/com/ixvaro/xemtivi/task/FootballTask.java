/*
 * Downloads a football data file, extracts its soccer channels and the optional odds, news and
 * video sections, and reports them to a listener. doInBackground writes the download to soccer.tmp
 * in the app files directory and reads it as text. It parses channels through
 * ChannelLoadTask.createChannelsFromJson, then reads the extra sections into fields. onPostExecute
 * passes the list and those three fields to the listener; AsyncTask makes values set in
 * doInBackground visible there.
 */
package com.ixvaro.xemtivi.task;

import android.os.AsyncTask;

import com.ixvaro.xemtivi.TiviApplication;
import com.ixvaro.xemtivi.model.FootballNews;
import com.ixvaro.xemtivi.model.FootballOdds;
import com.ixvaro.xemtivi.model.FootballVideo;
import com.ixvaro.xemtivi.model.SoccerChannel;
import com.ixvaro.xemtivi.model.TiviChannel;
import com.ixvaro.xemtivi.util.NetworkHelper;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootballTask extends AsyncTask<Void, Void, List<SoccerChannel>> {

    private WeakReference<Callback> listenerRef;
    private FootballOdds odds;
    private FootballNews news;
    private FootballVideo video;
    /**
     * Passed to the channel parser; stays 0 if the package lookup fails.
     */
    private int versionCode = 0;

    public interface Callback {
        void onLoadStart();
        void onChannelsLoaded(List<SoccerChannel> result);
        void onOddsLoaded(FootballOdds odds);
        void onNewsLoaded(FootballNews news);
        void onVideoLoaded(FootballVideo video);
    }

    public FootballTask(Callback listener) {
        listenerRef = new WeakReference<>(listener);
        try {
            versionCode = TiviApplication.getInstance().getPackageManager().getPackageInfo(TiviApplication.getInstance().getPackageName(), 0).versionCode;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    protected List<SoccerChannel> doInBackground(Void... params) {
        List<SoccerChannel> list = new ArrayList<>();
        String content;
        File filesDir = TiviApplication.getInstance().getFilesDir();
        // Without a network connection nothing is attempted and the result is null.
        if (NetworkHelper.isNetworkConnected(TiviApplication.getInstance())) {
            try {
                String tmpPath = new File(filesDir, "soccer.tmp").getAbsolutePath();
                NetworkHelper.downloadSoccerFile(tmpPath);
                File tmpFile = new File(tmpPath);
                content = readFile(tmpFile);
                if (content != null && content.length() > 0) {
                    List<TiviChannel> channels = parseChannels(content);
                    // The temporary file is deleted only after channel parsing has succeeded.
                    tmpFile.delete();
                    // Entries of any other TiviChannel subtype are discarded.
                    for (TiviChannel tiviChannel : channels) {
                        if (tiviChannel instanceof SoccerChannel) {
                            list.add((SoccerChannel) tiviChannel);
                        }
                    }
                    // The same text is parsed a second time to read the extra sections. Each
                    // section is optional, and its field stays null when the key is absent.
                    JSONObject json = new JSONObject(content);
                    if (json.has("odds")) {
                        JSONObject section = json.getJSONObject("odds");
                        odds = new FootballOdds();
                        odds.link = section.getString("link");
                        odds.parsedGuide = section.getString("parsedGuide");
                    }
                    if (json.has("news")) {
                        JSONObject section = json.getJSONObject("news");
                        news = new FootballNews();
                        // A news or video section without a "links" array throws, and the catch
                        // below then returns the partial result.
                        JSONArray arr = section.getJSONArray("links");
                        int len = arr.length();
                        news.urls = new String[len];
                        for (int i = 0; i < len; i++) {
                            news.urls[i] = arr.getString(i);
                        }
                    }
                    if (json.has("video")) {
                        JSONObject section = json.getJSONObject("video");
                        video = new FootballVideo();
                        JSONArray arr = section.getJSONArray("links");
                        int len = arr.length();
                        video.urls = new String[len];
                        for (int i = 0; i < len; i++) {
                            video.urls[i] = arr.getString(i);
                        }
                    }
                    return list;
                }
            } catch (Throwable t) {
                t.printStackTrace();
                if (!list.isEmpty()) return list;
            }
        }

        // Reached when offline, when the downloaded file is missing or empty, or when parsing
        // fails before any soccer channel is collected.
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Callback listener = listenerRef.get();
        if (listener != null)
            listener.onLoadStart();
    }

    @Override
    protected void onPostExecute(List<SoccerChannel> list) {
        super.onPostExecute(list);
        Callback listener = listenerRef.get();
        // All four callbacks fire in this order even when the list or some sections are null.
        if (listener != null) {
            listener.onChannelsLoaded(list);
            listener.onOddsLoaded(odds);
            listener.onNewsLoaded(news);
            listener.onVideoLoaded(video);
        }
    }

    /**
     * Returns the file's text, or null when the file does not exist, is empty, or cannot be read.
     */
    private String readFile(File file) {
        try {
            if (file.exists() && file.length() > 0) {
                FileInputStream fis = new FileInputStream(file);
                return NetworkHelper.readStreamToString(fis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private List<TiviChannel> parseChannels(String content) throws JSONException {
        List<TiviChannel> list = new ArrayList<>();
        // Null or empty content yields an empty list rather than a parse error.
        if (content != null && content.length() >= 1) {
            JSONObject json = new JSONObject(content);
            return ChannelLoadTask.createChannelsFromJson(json, versionCode, null);
        }
        return list;
    }
}
