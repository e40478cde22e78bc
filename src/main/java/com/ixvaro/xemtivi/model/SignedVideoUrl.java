package com.ixvaro.xemtivi.model;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Class xử lý metadata dạng key=value nối bằng &, ghép giá trị url với sig thành url có signature
 * exp.
 * <code>
 * fmt=22&quality=hd720&url=...&sig=...&itag=0
 * </code>
 */
public class SignedVideoUrl {

    protected String signedUrl;

    /**
     * metadata must not be null. Pieces without '=' are skipped, and a repeated key keeps its last
     * value. For example, "fmt=22&url=A&sig=B" gives "A&signature=B".
     */
    public SignedVideoUrl(final String metadata) {
        final String[] params = metadata.split("&");

        final Map<String, String> map = new HashMap<String, String>();

        for (int i = 0; i < params.length; i++) {
            final String[] keyValue = params[i].split("=");

            if (keyValue != null && keyValue.length >= 2) {
                map.put(keyValue[0], keyValue[1]);
            }
        }

        this.signedUrl = map.get("url") + "&signature=" + map.get("sig");

        Log.d ("VideoStream", "url=" + this.signedUrl);
    }

    public String getSignedUrl() {
        return this.signedUrl;
    }
}
