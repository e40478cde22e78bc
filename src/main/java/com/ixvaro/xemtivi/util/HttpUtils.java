package com.ixvaro.xemtivi.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

    private static final Pattern LINK = Pattern.compile("https?://[^\\s\"'<>]+");

    /**
     * Asks the stream API at url, sending the header authHeader with the value of tokenKey in the
     * token JSON (and the user agent when given), and returns the first link in its answer.
     */
    public static String fetchAndExtract(String url, String tokenJson, String userAgent, String authHeader,
                                         String tokenKey) throws IOException, JSONException {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(tokenJson)) {
            headers.put(authHeader, new JSONObject(tokenJson).optString(tokenKey));
        }
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put("User-Agent", userAgent);
        }
        Matcher m = LINK.matcher(NetworkHelper.httpGet(url, headers).replace("\\/", "/"));
        return m.find() ? m.group() : null;
    }
}
