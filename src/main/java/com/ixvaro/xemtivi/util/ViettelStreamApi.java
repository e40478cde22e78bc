package com.ixvaro.xemtivi.util;

import com.ixvaro.xemtivi.TiviApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Live stream API of the app's back-end, under TiviApplication.getApiUrl():
 * GET api/stream?id=<player id> (header "X-Session: <session>" once the server gave one)
 * -> {"url":"<stream url>","session":"<session for the next calls, optional>"}
 */
public class ViettelStreamApi {

    private static ViettelStreamApi instance;
    private String session;

    public static synchronized ViettelStreamApi getInstance() {
        if (instance == null)
            instance = new ViettelStreamApi();
        return instance;
    }

    public synchronized String getStreamUrl(String playerId) throws IOException, JSONException {
        Map<String, String> headers = new HashMap<>();
        if (session != null)
            headers.put("X-Session", session);
        String url = TiviApplication.getInstance().getApiUrl() + "api/stream?id=" + URLEncoder.encode(playerId, "UTF-8");
        JSONObject json = new JSONObject(NetworkHelper.httpGet(url, headers));
        session = json.optString("session", session);
        return json.optString("url", null);
    }

    public synchronized void clearSession() {
        session = null;
    }
}
