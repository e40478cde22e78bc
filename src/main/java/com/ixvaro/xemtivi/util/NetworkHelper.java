package com.ixvaro.xemtivi.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.ixvaro.xemtivi.TiviApplication;
import com.ixvaro.xemtivi.model.ChannelMetadata;
import com.ixvaro.xemtivi.model.NameValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class NetworkHelper {

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "NONE" : String.valueOf(info.getTypeName());
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        return conn;
    }

    // GET with the given request headers; the body as text
    public static String httpGet(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = open(url, headers);
        try {
            return readStreamToString(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    public static String fetchUrlContent(String url) throws IOException {
        return httpGet(url, new HashMap<String, String>());
    }

    // addHeader: the host wants to be asked from its own site (Referer)
    public static String fetchTokenJson(String url, boolean addHeader) throws IOException {
        Map<String, String> headers = new HashMap<>();
        if (addHeader) {
            URL u = new URL(url);
            headers.put("Referer", u.getProtocol() + "://" + u.getHost() + "/");
        }
        return httpGet(url, headers);
    }

    public static String readStreamToString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    static void download(String url, String path) throws IOException {
        HttpURLConnection conn = open(url, new HashMap<String, String>());
        try {
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(path);
            try {
                copy(in, out);
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    public static ChannelMetadata loadChannelMetadata() {
        try {
            return createChannelMetadata(fetchUrlContent(TiviApplication.getInstance().getApiUrl() + "metadata.json"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Parses the metadata JSON; the raw text is kept as the token (saved as prefs "channelMetadata")
    public static ChannelMetadata createChannelMetadata(String json) {
        try {
            JSONObject o = new JSONObject(json);
            ChannelMetadata m = new ChannelMetadata();
            m.title = o.optString("title", null);
            m.version = o.optInt("version", m.version);
            m.author = o.optString("author", null);
            m.hidden = o.optBoolean("hidden", m.hidden);
            m.description = o.optString("description", null);
            m.locked = o.optBoolean("locked", m.locked);
            m.website = o.optString("website", null);
            m.visible = o.optBoolean("visible", m.visible);
            m.active = o.optBoolean("active", m.active);
            m.premium = o.optBoolean("premium", m.premium);
            m.secure = o.optBoolean("secure", m.secure);
            m.language = o.optString("language", null);
            m.autoplay = o.optBoolean("autoplay", m.autoplay);
            m.muted = o.optBoolean("muted", m.muted);
            m.tags = toArray(o.optJSONArray("tags"));
            m.aliases = toArray(o.optJSONArray("aliases"));
            m.cached = o.optBoolean("cached", m.cached);
            m.loop = o.optBoolean("loop", m.loop);
            JSONArray options = o.optJSONArray("options");
            for (int i = 0; options != null && i < options.length(); i++) {
                JSONObject option = options.getJSONObject(i);
                m.options.add(new NameValue(option.optString("name", null), option.optString("value", null)));
            }
            m.setToken(json);
            return m;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String[] toArray(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.getString(i);
        }
        return result;
    }

    public static void downloadChannelFile(String path) throws IOException {
        download(TiviApplication.getInstance().getApiUrl() + "channels.json", path);
    }

    public static void downloadSoccerFile(String path) throws IOException {
        download(TiviApplication.getInstance().getApiUrl() + "soccer.json", path);
    }

    // A field of the stored channel metadata (prefs "channelPref"/"channelMetadata"), null when absent
    private static String getStoredField(String key) {
        String json = TiviApplication.getInstance().getSharedPreferences("channelPref", Context.MODE_PRIVATE)
                .getString("channelMetadata", null);
        if (json == null || json.length() <= 0) {
            return null;
        }
        try {
            return new JSONObject(json).optString(key, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // javascript: URL run again when a player screen resumes with its page shown
    public static String getStoredSetting() {
        return getStoredField("setting");
    }

    // script for page links of parsedMethod 5, also run on the odds page
    public static String getStoredPrimaryUrl() {
        return getStoredField("primaryUrl");
    }

    // script for page links of parsedMethod 3
    public static String getStoredSecondaryUrl() {
        return getStoredField("secondaryUrl");
    }

    // script for page links of parsedMethod 4
    public static String getStoredTertiaryUrl() {
        return getStoredField("tertiaryUrl");
    }

    // javascript: URL loaded as is for page links of parsedMethod 2 without their own cmd
    public static String getStoredQuaternaryUrl() {
        return getStoredField("quaternaryUrl");
    }

    // script for page links of parsedMethod 6
    public static String getStoredBaseUrl() {
        return getStoredField("baseUrl");
    }

    // script for page links of parsedMethod 11
    public static String getStoredUserAgent() {
        return getStoredField("userAgent");
    }

    public static boolean isPlaylistUrl(String url) {
        return url != null && url.toLowerCase().contains(".m3u8");
    }

    public static boolean isTsUrl(String path) {
        return path != null && path.toLowerCase().endsWith(".ts");
    }

    public static boolean isStreamSegmentUrl(String url) {
        return isPlaylistUrl(url) || isTsUrl(url);
    }

    public static boolean isImageUrl(String path) {
        if (path == null) {
            return false;
        }
        String p = path.toLowerCase();
        return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif")
                || p.endsWith(".webp") || p.endsWith(".bmp") || p.endsWith(".ico") || p.endsWith(".svg");
    }

    // Opens the app's store page in the store app, else in the browser
    public static void openStoreListing(Context context, String packageName, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }
}
