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
    private WeakReference<LinkFetchListener> weakReference;

    public LinkFetchTask(LinkFetchListener listener) {
        weakReference = new WeakReference<>(listener);
    }

    @Override
    protected List<String> doInBackground(ChannelLink... params) {
        ChannelLink channelLink = params[0];
        String str = "";
        if (channelLink.parsedGuide != null) {
            str = channelLink.parsedGuide;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        if (str != null && str.length() > 0) {
            if (str.startsWith("User-Agent:")) {
                hashMap.put("User-Agent", str.substring("User-Agent:".length()));
            } else {
                // "Name: value;Name: value" header list
                String[] headers = str.split(";");
                if (headers != null && headers.length > 0) {
                    for (String split : headers) {
                        String[] split2 = split.split(":");
                        hashMap.put(split2[0].trim(), split.substring(split2[0].length() + 1));
                    }
                }
            }
        }
        List<String> arrayList = new ArrayList<>();
        String[] split3 = channelLink.data.split(";");
        if (split3 != null) {
            for (String str2 : split3) {
                try {
                    str = NetworkHelper.httpGet(str2.trim(), hashMap);
                    if (str.length() > 0) {
                        arrayList.add(str);
                        publishProgress(new String[]{str});
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return arrayList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (weakReference != null) {
            LinkFetchListener listener = weakReference.get();
            if (listener != null) {
                listener.onTaskStarted();
            }
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (weakReference != null) {
            LinkFetchListener listener = weakReference.get();
            if (listener != null) {
                listener.onLinkFound(values[0]);
            }
        }
    }

    @Override
    protected void onPostExecute(List<String> s) {
        super.onPostExecute(s);
        if (weakReference != null) {
            LinkFetchListener listener = weakReference.get();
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
