package com.ixvaro.xemtivi.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixvaro.xemtivi.TiviApplication;
import com.ixvaro.xemtivi.model.ChannelMetadata;
import com.ixvaro.xemtivi.model.NameValue;
import com.ixvaro.xemtivi.util.CryptoUtils;
import com.ixvaro.xemtivi.util.HttpUtils;
import com.ixvaro.xemtivi.util.NetworkHelper;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;

public class StreamUrlTask extends AsyncTask<Void, Void, String> {
    private WeakReference<StreamUrlListener> weakReference;
    private String streamUrl;
    private String config;
    private String userAgent;

    public StreamUrlTask(String streamUrl, String config, String userAgent, StreamUrlListener listener) {
        weakReference = new WeakReference<>(listener);
        this.streamUrl = streamUrl;
        this.config = config;
        this.userAgent = userAgent;
    }

    @Override
    protected String doInBackground(Void... params) {
        String s = null;
        try {
            if (config == null || config.length() <= 0) {
                return null;
            }
            String authHeader = null;
            SharedPreferences prefManager = TiviApplication.getInstance().getSharedPreferences("crawledTokenPref", Context.MODE_PRIVATE);
            URL url = new URL(streamUrl);
            String host = url.getHost();
            String encryptedStr = prefManager.getString(host, null);
            String tokenJson = null;
            if (!TextUtils.isEmpty(encryptedStr)) {
                tokenJson = CryptoUtils.decryptString(encryptedStr, CryptoUtils.getKey());
            }
            String[] arrConfig = config.split(";");
            // No cached token for this host: fetch one through the host's entry in the channel metadata
            if (TextUtils.isEmpty(tokenJson) && arrConfig.length >= 3 && "1".equalsIgnoreCase(arrConfig[0])) {
                SharedPreferences mSharedPreferences = TiviApplication.getInstance().getSharedPreferences("channelPref", Context.MODE_PRIVATE);
                String metaStr = mSharedPreferences.getString("channelMetadata", null);
                if (metaStr != null && metaStr.length() > 0) {
                    ChannelMetadata metadata = NetworkHelper.createChannelMetadata(metaStr);
                    if (metadata != null) {
                        NameValue option = null;
                        List<NameValue> options = metadata.options;
                        for (NameValue candidate : options) {
                            if (candidate.name != null && candidate.name.equalsIgnoreCase(host) && !TextUtils.isEmpty(candidate.value)) {
                                option = candidate;
                                break;
                            }
                        }
                        if (option != null) {
                            boolean addHeader = false;
                            if (option.name.equals("viettel.com.vn")) {
                                addHeader = true;
                            }
                            String jsonData = NetworkHelper.fetchTokenJson(option.value, addHeader);
                            tokenJson = jsonData;
                            if (!TextUtils.isEmpty(jsonData)) {
                                String encryptedData = CryptoUtils.encryptBase64(jsonData, CryptoUtils.getKey());
                                prefManager.edit().putString(host, encryptedData).commit();
                            }
                        }
                    }
                }
            }
            String tokenKey;
            if (arrConfig.length >= 3) {
                authHeader = arrConfig[1];
                tokenKey = arrConfig[2];
            } else {
                authHeader = arrConfig[0];
                tokenKey = arrConfig[1];
            }
            if (!TextUtils.isEmpty(authHeader) && !TextUtils.isEmpty(tokenKey)) {
                s = HttpUtils.fetchAndExtract(streamUrl, tokenJson, userAgent, authHeader, tokenKey);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return s;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        StreamUrlListener listener = weakReference.get();
        if (listener == null) {
            return;
        }
        if (streamUrl != null) {
            listener.onLoadStarted(streamUrl);
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        StreamUrlListener listener = weakReference.get();
        if (listener == null) {
            return;
        }
        listener.onStreamResolved(s, streamUrl);
    }

    public interface StreamUrlListener {
        void onStreamResolved(String streamUrl, String url);

        void onLoadStarted(String url);
    }
}
