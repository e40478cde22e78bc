/*
 * Static calls to the back-end video API. getAuthToken fetches a token once and caches it in
 * TiviApplication. fetchVideoLink then uses that token as a Bearer header to ask for a playable
 * link for a video id.
 */
package com.ixvaro.xemtivi.util;

import com.ixvaro.xemtivi.TiviApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Video API of the app's back-end, under TiviApplication.getApiUrl():
 * GET api/token -> {"token":"..."} (kept in TiviApplication.authToken)
 * GET api/video-link?id=&version=&platform=&session=&ts= with header "Authorization: Bearer <token>"
 * -> {"link":"<playable url>"}
 */
public class ApiClient {

    public static String getAuthToken() throws IOException, JSONException {
        TiviApplication app = TiviApplication.getInstance();
        // A network request happens only while no token is stored; later calls return the cached
        // value directly.
        if (app.getAuthToken() == null) {
            String json = NetworkHelper.httpGet(app.getApiUrl() + "api/token", new HashMap<String, String>());
            app.setAuthToken(new JSONObject(json).getString("token"));
        }
        return app.getAuthToken();
    }

    public static String fetchVideoLink(String videoId, String token, String version, String platform,
                                        String sessionHash, String timestamp) throws IOException, JSONException {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        // Only the id is URL-encoded. Version, platform, session and ts go into the query exactly
        // as given.
        String url = TiviApplication.getInstance().getApiUrl() + "api/video-link?id=" + URLEncoder.encode(videoId, "UTF-8")
                + "&version=" + version + "&platform=" + platform + "&session=" + sessionHash + "&ts=" + timestamp;
        // optString with a null fallback returns null when the answer has no "link" field, instead
        // of throwing.
        return new JSONObject(NetworkHelper.httpGet(url, headers)).optString("link", null);
    }
}
