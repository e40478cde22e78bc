package com.ixvaro.xemtivi.task;

import android.os.AsyncTask;

import com.ixvaro.xemtivi.model.ChannelLink;
import com.ixvaro.xemtivi.util.NetworkHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LinkFetchTask extends AsyncTask<ChannelLink, String, List<String>> {
    private WeakReference<LinkFetchListener> listenerRef;

    public LinkFetchTask(LinkFetchListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    protected List<String> doInBackground(ChannelLink... params) {
        ChannelLink channelLink = params[0];
        String str = "";
        if (channelLink.parsedGuide != null) {
            str = channelLink.parsedGuide;
        }
        HashMap<String, String> requestHeaders = new HashMap<>();
        if (str != null && str.length() > 0) {
            if (str.startsWith("User-Agent:")) {
                requestHeaders.put("User-Agent", str.substring("User-Agent:".length()));
            } else {
                // "Name: value;Name: value" header list
                String[] headers = str.split(";");
                if (headers != null && headers.length > 0) {
                    for (String header : headers) {
                        if (!header.contains(":")) {
                            continue;
                        }
                        String[] nameValue = header.split(":");
                        requestHeaders.put(nameValue[0].trim(), header.substring(nameValue[0].length() + 1));
                    }
                }
            }
        }
        List<String> results = new ArrayList<>();
        String[] urls = channelLink.data.split(";");
        if (urls != null) {
            for (String url : urls) {
                try {
                    str = NetworkHelper.httpGet(url.trim(), requestHeaders);
                    if (str.length() > 0) {
                        results.add(str);
                        publishProgress(str);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return results;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listenerRef != null) {
            LinkFetchListener listener = listenerRef.get();
            if (listener != null) {
                listener.onTaskStarted();
            }
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (listenerRef != null) {
            LinkFetchListener listener = listenerRef.get();
            if (listener != null) {
                listener.onLinkFound(values[0]);
            }
        }
    }

    @Override
    protected void onPostExecute(List<String> s) {
        super.onPostExecute(s);
        if (listenerRef != null) {
            LinkFetchListener listener = listenerRef.get();
            if (listener != null) {
                listener.onLinksLoaded(s);
            }
        }
    }

    public interface LinkFetchListener {
        void onTaskStarted();

        void onLinkFound(String s);

        void onLinksLoaded(List<String> list);
    }
}
