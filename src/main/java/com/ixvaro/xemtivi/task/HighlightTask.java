/*
 * Fetches a JSON array of highlight entries from one URL in the background and hands the parsed
 * list to a listener on the main thread.
 */
package com.ixvaro.xemtivi.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixvaro.xemtivi.model.Highlight;
import com.ixvaro.xemtivi.util.NetworkHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HighlightTask extends AsyncTask<Void, Void, ArrayList<Highlight>> {

    private WeakReference<Callback> listenerRef;
    private String url;

    public interface Callback {
        void onHighlightsLoaded(ArrayList<Highlight> result);
    }

    public HighlightTask(Callback listener, String url) {
        listenerRef = new WeakReference<>(listener);
        this.url = url;
    }

    @Override
    protected ArrayList<Highlight> doInBackground(Void... params) {
        try {
            String jsonString = NetworkHelper.fetchUrlContent(url);
            // An empty or null response gives a null result rather than an empty list.
            if (!TextUtils.isEmpty(jsonString)) {
                ArrayList<Highlight> items = new ArrayList<>();
                JSONArray array = new JSONArray(jsonString);
                int arrayLen = array.length();
                Highlight item;
                JSONObject obj;
                // Every object must carry all six keys. getString throws on a missing one, and the
                // catch then discards the whole list, so one bad entry makes the result null.
                for (int i = 0; i < arrayLen; i++) {
                    obj = array.getJSONObject(i);
                    item = new Highlight();
                    item.imageUrl = obj.getString("Hinh");
                    item.time = obj.getString("Time");
                    item.team = obj.getString("Team");
                    item.league = obj.getString("Leage");
                    item.link1 = obj.getString("Link1");
                    item.link2 = obj.getString("Link2");
                    items.add(item);
                }
                return items;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<Highlight> result) {
        super.onPostExecute(result);
        Callback listener = listenerRef.get();
        // The listener receives null for failures and empty responses alike.
        if (listener != null)
            listener.onHighlightsLoaded(result);
    }
}
