/*
 * Resolves a playable stream URL for a source on a background thread and hands it to a listener on
 * the main thread. A quality code is chosen from the current network and a video id is taken from
 * the source. Both go to YouTubeUtils.getYouTubeStreamUrl. The result, or null after an error,
 * reaches Callback.onUrlReady.
 */
package com.ixvaro.xemtivi.task;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.ixvaro.xemtivi.TiviApplication;
import com.ixvaro.xemtivi.model.AbstractSource;
import com.ixvaro.xemtivi.model.DefaultSource;
import com.ixvaro.xemtivi.model.SimpleSource;
import com.ixvaro.xemtivi.util.YouTubeUtils;

import java.lang.ref.WeakReference;

public class ApiUrlTask extends AsyncTask<AbstractSource, Void, String> {

    private WifiManager wifiManager;
    private TelephonyManager telephonyManager;
    /**
     * Held weakly so a pending task does not keep the listener alive; if the listener is gone when
     * the task ends, the result is dropped.
     */
    private WeakReference<Callback> listenerRef;

    public interface Callback {
        void onUrlReady(String url);
    }

    public ApiUrlTask(Context context, Callback listener) {
        listenerRef = new WeakReference<>(listener);
        wifiManager = (WifiManager) TiviApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    protected String doInBackground(AbstractSource... playlist) {
        if (isCancelled())
            return null;
        String streamUrl = null;
        try {
            // Higher quality on Wi-Fi or a connected 3G-class mobile network
            String quality = "18";
            // Wi-Fi counts only when it is enabled and holds a nonzero IP address, which shows a
            // real connection rather than a radio that is merely on. Mobile counts only for the
            // listed network types with data connected. Either case switches the code from "18" to
            // "22".
            if ((wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo() != null
                    && wifiManager.getConnectionInfo().getIpAddress() != 0)
                    || ((telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS
                    || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA
                    || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA
                    || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA
                    || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A)
                    && telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED))
                quality = "22";
            String videoId = null;
            // Only the first source is used. A DefaultSource is resolved to its playlist's first
            // video id, a SimpleSource's URL is used directly as the id, and any other type leaves
            // the id null.
            if (playlist[0] instanceof DefaultSource)
                videoId = YouTubeUtils.getPlaylistFirstVideoId((DefaultSource) playlist[0]);
            else if (playlist[0] instanceof SimpleSource)
                videoId = playlist[0].getUrl();
            // Cancellation is checked between the slow network steps, so a cancelled task stops
            // before the next request.
            if (isCancelled())
                return null;

            streamUrl = YouTubeUtils.getYouTubeStreamUrl(quality, true, videoId);
            if (isCancelled())
                return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return streamUrl;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The listener also receives null, so it must handle a missing URL.
        Callback listener = listenerRef.get();
        if (listener != null)
            listener.onUrlReady(s);
    }
}
