/*
 * Loads news lists from several URLs in sequence and streams each parsed batch to a listener as
 * soon as it is ready. The listener sees onLoadStart, then one onNewsParsed for each URL that
 * parsed, in URL order, then onLoadFinish.
 */
package com.ixvaro.xemtivi.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixvaro.xemtivi.model.NewsItem;
import com.ixvaro.xemtivi.util.NetworkHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsTask extends AsyncTask<Void, ArrayList<NewsItem>, Void> {

    private WeakReference<Callback> listenerRef;
    private String[] urls;

    public interface Callback {
        void onLoadStart();
        void onNewsParsed(ArrayList<NewsItem> result);
        void onLoadFinish();
    }

    public NewsTask(Callback listener, String[] urls) {
        listenerRef = new WeakReference<>(listener);
        this.urls = urls;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (String url : urls) {
            // Errors are caught per URL, so a failed fetch or malformed response skips only that
            // URL's batch and the loop continues.
            try {
                String jsonString = NetworkHelper.fetchUrlContent(url);
                if (!TextUtils.isEmpty(jsonString)) {
                    ArrayList<NewsItem> items = new ArrayList<>();
                    JSONArray array = new JSONArray(jsonString);
                    int arrayLen = array.length();
                    NewsItem item;
                    JSONObject obj;
                    // Every object needs all five keys; a missing one throws and drops the batch
                    // for this URL.
                    for (int i = 0; i < arrayLen; i++) {
                        obj = array.getJSONObject(i);
                        item = new NewsItem();
                        item.imageUrl = obj.getString("Hinh");
                        item.title = obj.getString("Title");
                        item.time = obj.getString("Time");
                        item.summary = obj.getString("Sumary");
                        item.content = obj.getString("Content");
                        items.add(item);
                    }
                    // Delivers this URL's items to onProgressUpdate on the main thread while later
                    // URLs are still loading.
                    publishProgress(items);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Callback listener = listenerRef.get();
        if (listener != null)
            listener.onLoadStart();
    }

    @Override
    protected void onProgressUpdate(ArrayList<NewsItem>... values) {
        super.onProgressUpdate(values);
        Callback listener = listenerRef.get();
        if (listener != null)
            listener.onNewsParsed(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Callback listener = listenerRef.get();
        // Fires after every URL has been tried, whether or not any batch was delivered.
        if (listener != null)
            listener.onLoadFinish();
    }
}
