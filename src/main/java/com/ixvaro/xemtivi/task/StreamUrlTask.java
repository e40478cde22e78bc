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
    private String jsonTokenUrl;

    public StreamUrlTask(String streamUrl, String configcookie, String configreferer, StreamUrlListener listener) {
        weakReference = new WeakReference<>(listener);
        this.streamUrl = streamUrl;
        config = configcookie;
        jsonTokenUrl = configreferer;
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
            URL mUrl = new URL(streamUrl);
            String h = mUrl.getHost();
            String encryptedStr = prefManager.getString(h, null);
            String decryptedStr = null;
            if (!TextUtils.isEmpty(encryptedStr)) {
                decryptedStr = CryptoUtils.decryptString(encryptedStr, CryptoUtils.getKey());
            }
            String[] arrConfig = config.split(";");
            // No cached token for this host: fetch one through the host's entry in the channel metadata
            if (TextUtils.isEmpty(decryptedStr) && arrConfig.length >= 3 && "1".equalsIgnoreCase(arrConfig[0])) {
                SharedPreferences mSharedPreferences = TiviApplication.getInstance().getSharedPreferences("channelPref", Context.MODE_PRIVATE);
                String metaStr = mSharedPreferences.getString("channelMetadata", null);
                if (metaStr != null && metaStr.length() > 0) {
                    ChannelMetadata metadata = NetworkHelper.createChannelMetadata(metaStr);
                    if (metadata != null) {
                        NameValue e = null;
                        List<NameValue> l = metadata.options;
                        for (NameValue e1 : l) {
                            if (e1.name != null && e1.name.equalsIgnoreCase(h) && !TextUtils.isEmpty(e1.value)) {
                                e = e1;
                                break;
                            }
                        }
                        if (e != null) {
                            boolean addHeader = false;
                            if (e.name.equals("viettel.com.vn")) {
                                addHeader = true;
                            }
                            String jsonData = NetworkHelper.fetchTokenJson(e.value, addHeader);
                            decryptedStr = jsonData;
                            if (!TextUtils.isEmpty(jsonData)) {
                                String encryptedData = CryptoUtils.encryptBase64(jsonData, CryptoUtils.getKey());
                                prefManager.edit().putString(h, encryptedData).commit();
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
                s = HttpUtils.fetchAndExtract(streamUrl, decryptedStr, jsonTokenUrl, authHeader, tokenKey);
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
