package com.ixvaro.xemtivi.util;

import com.ixvaro.xemtivi.TiviApplication;
import com.ixvaro.xemtivi.model.DefaultSource;
import com.ixvaro.xemtivi.model.VideoFormat;
import com.ixvaro.xemtivi.model.SignedVideoUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Video info of the app's back-end, under TiviApplication.getApiUrl():
 * GET api/playlist?id=<playlist id> -> {"videos":["<video id>", ...]}
 * GET api/video-info?id=<video id> -> {"fmt_list":["22/1280x720","18/640x360"],
 * "streams":["fmt=22&url=<url-encoded url>&sig=<signature>", ...]} (streams in fmt_list order)
 */
public class YouTubeUtils {

    // formats from low to high quality, for the fallback
    private static final int[] FORMAT_IDS = {13, 17, 18, 22, 37};

    public static String getPlaylistFirstVideoId(DefaultSource playlist) throws IOException, JSONException {
        String url = TiviApplication.getInstance().getApiUrl() + "api/playlist?id=" + URLEncoder.encode(playlist.getUrl(), "UTF-8");
        JSONArray videos = new JSONObject(NetworkHelper.httpGet(url, new HashMap<String, String>())).getJSONArray("videos");
        return videos.length() > 0 ? videos.getString(0) : null;
    }

    public static String getYouTubeStreamUrl(String quality, boolean fallback, String videoId) throws IOException, JSONException {
        String url = TiviApplication.getInstance().getApiUrl() + "api/video-info?id=" + URLEncoder.encode(videoId, "UTF-8");
        JSONObject info = new JSONObject(NetworkHelper.httpGet(url, new HashMap<String, String>()));
        JSONArray fmtList = info.getJSONArray("fmt_list");
        JSONArray streams = info.getJSONArray("streams");
        List<VideoFormat> formats = new ArrayList<>();
        for (int i = 0; i < fmtList.length(); i++)
            formats.add(new VideoFormat(fmtList.getString(i)));

        int formatId = Integer.parseInt(quality);
        while (!formats.contains(new VideoFormat(formatId)) && fallback) {
            int lower = getFallbackId(formatId);
            if (lower == formatId)
                break;
            formatId = lower;
        }
        int index = formats.indexOf(new VideoFormat(formatId));
        if (index < 0)
            return null;
        return URLDecoder.decode(new SignedVideoUrl(streams.getString(index)).getSignedUrl(), "UTF-8");
    }

    private static int getFallbackId(int formatId) {
        for (int i = FORMAT_IDS.length - 1; i > 0; i--)
            if (FORMAT_IDS[i] == formatId)
                return FORMAT_IDS[i - 1];
        return formatId;
    }
}
