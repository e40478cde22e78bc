package com.ixvaro.xemtivi.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvaro.xemtivi.TiviApplication;
import com.ixvaro.xemtivi.common.AppLogger;
import com.ixvaro.xemtivi.model.ChannelLink;
import com.ixvaro.xemtivi.model.ChannelMetadata;
import com.ixvaro.xemtivi.model.SoccerChannel;
import com.ixvaro.xemtivi.model.TiviChannel;
import com.ixvaro.xemtivi.util.CryptoUtils;
import com.ixvaro.xemtivi.util.DateUtils;
import com.ixvaro.xemtivi.util.NetworkHelper;
import com.tvviet.tivi247.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelLoadTask extends AsyncTask<Void, List<TiviChannel>, List<TiviChannel>> {
    private static final String TAG = "c";
    private int versionCode = 0;
    private ChannelMetadata metadata;
    private SharedPreferences prefs;
    private WeakReference<Context> contextRef;
    private WeakReference<ChannelLoadListener> listenerRef;

    public ChannelLoadTask(Context context, ChannelLoadListener listener) {
        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(listener);
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Throwable th) {
            th.printStackTrace();
        }
        prefs = context.getSharedPreferences("channelPref", Context.MODE_PRIVATE);
    }

    // Review-only channels are kept only if their id is already known; with z set, ids of new channels are recorded
    private List<TiviChannel> filterReviewChannels(List<TiviChannel> list, boolean z, boolean z2) {
        if (prefs.getBoolean("disableReview", false)) {
            return list;
        }
        List<TiviChannel> arrayList = new ArrayList<>();
        boolean z3 = false;
        String string = prefs.getString("oldChannelIds", null);
        String[] split = (string == null || string.length() <= 0 || string.equalsIgnoreCase("-1")) ? null : string.split(",");
        if (z2 && (split == null || split.length < 1)) {
            return removeCopyrightChannels(list);
        }
        for (TiviChannel tiviChannel : list) {
            if (tiviChannel.androidReview) {
                if (split != null && split.length > 0) {
                    boolean z4 = false;
                    String[] strArr = split;
                    int length = strArr.length;
                    int i = 0;
                    while (i < length) {
                        String str = strArr[i];
                        if (str != null && str.equalsIgnoreCase(tiviChannel.id)) {
                            z4 = true;
                            break;
                        }
                        i++;
                    }
                    if (z4) {
                        arrayList.add(tiviChannel);
                    }
                }
            } else {
                arrayList.add(tiviChannel);
                if (z) {
                    if (string == null || string.trim().length() < 1 || "-1".equalsIgnoreCase(string)) {
                        string = tiviChannel.id;
                        split = string.split(",");
                        z3 = true;
                    } else if (split != null && split.length > 0) {
                        boolean z5;
                        String[] strArr2 = split;
                        int length = strArr2.length;
                        int i = 0;
                        while (true) {
                            if (i >= length) {
                                z5 = false;
                                break;
                            } else if (strArr2[i].equalsIgnoreCase(tiviChannel.id)) {
                                z5 = true;
                                break;
                            } else {
                                i++;
                            }
                        }
                        if (!z5) {
                            string = string.concat(",").concat(tiviChannel.id);
                            z3 = true;
                        }
                    }
                }
            }
        }
        if (z && z3) {
            prefs.edit().putString("oldChannelIds", string).commit();
        }
        return arrayList;
    }

    private List<TiviChannel> removeCopyrightChannels(List<TiviChannel> list) {
        List<TiviChannel> arrayList = new ArrayList<>();
        for (TiviChannel tiviChannel : list) {
            if (!tiviChannel.copyright) {
                arrayList.add(tiviChannel);
            }
        }
        return arrayList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ChannelLoadListener listener = listenerRef.get();
        if (listener != null) {
            listener.onLoadStarted();
        }
    }

    @Override
    protected List<TiviChannel> doInBackground(Void... params) {
        Context context = contextRef.get();
        if (context != null) {
            String str2 = prefs.getString("channelMetadata", null);
            ChannelMetadata channelMetadata = (str2 == null || str2.length() <= 0) ? null : NetworkHelper.createChannelMetadata(str2);
            File filesDir = context.getFilesDir();
            File file = new File(filesDir, "channels.json");
            List<TiviChannel> arrayList = new ArrayList<>();
            List<TiviChannel> list = new ArrayList<>();
            String readChannelFile = null;
            try {
                readChannelFile = readChannelFile(file, false);
                if (readChannelFile != null && readChannelFile.length() > 0) {
                    arrayList = parseChannels(readChannelFile, channelMetadata);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!(prefs.getString("oldChannelIds", null) != null || !file.exists() || file.length() <= 0 || arrayList == null || arrayList.size() <= 0)) {
                int i;
                str2 = "";
                int size = arrayList.size();
                for (i = 0; i < size; i++) {
                    TiviChannel tiviChannel = arrayList.get(i);
                    if (tiviChannel.id != null && tiviChannel.id.length() > 0) {
                        str2 = str2.concat(tiviChannel.id);
                        if (i < size - 1) {
                            str2 = str2.concat(",");
                        }
                    }
                }
                if (str2.length() > 0) {
                    prefs.edit().putString("oldChannelIds", str2).commit();
                } else {
                    prefs.edit().putString("oldChannelIds", "-1").commit();
                }
            } else if (prefs.getString("oldChannelIds", null) == null) {
                prefs.edit().putString("oldChannelIds", "-1").commit();
            }
            if (arrayList == null || arrayList.size() <= 0) {
                List<TiviChannel> t = null;
                try {
                    Object[] reviewChannels = loadReviewChannels();
                    if (reviewChannels != null) {
                        metadata = (ChannelMetadata) reviewChannels[0];
                        t = (List) reviewChannels[1];
                        publishProgress(new List[]{t});
                    }
                } catch (Throwable e12) {
                    e12.printStackTrace();
                }
            } else {
                list = filterReviewChannels(arrayList, false, channelMetadata != null && channelMetadata.cached);
                metadata = channelMetadata;
                publishProgress(new List[]{list});
            }
            if (!NetworkHelper.isNetworkConnected(context)) {
                return null;
            }
            ChannelMetadata loadChannelMetadata = NetworkHelper.loadChannelMetadata();
            if (loadChannelMetadata == null) {
                return list;
            }
            AppLogger.info(TAG, "load channels from server");
            // Set while a newer channel file is being fetched; the metadata is not saved if that fails
            boolean z = false;
            try {
                Date date;
                Date newDate;
                if (channelMetadata != null) {
                    date = DateUtils.parseDate(channelMetadata.title);
                } else {
                    date = null;
                }
                newDate = DateUtils.parseDate(loadChannelMetadata.title);
                if (date != null && newDate != null && newDate.getTime() <= date.getTime()) {
                    List<TiviChannel> cachedChannels = parseChannels(readChannelFile, loadChannelMetadata);
                    if (cachedChannels != null) {
                        list = filterReviewChannels(cachedChannels, false, loadChannelMetadata.cached);
                    }
                } else {
                    z = true;
                    String absolutePath = new File(filesDir, "channels.tmp").getAbsolutePath();
                    NetworkHelper.downloadPrimaryFile(absolutePath);
                    File file2 = new File(absolutePath);
                    String downloaded = readChannelFile(file2, true);
                    if (downloaded != null && downloaded.length() > 0) {
                        List<TiviChannel> downloadedChannels = parseChannels(downloaded, loadChannelMetadata);
                        if (!loadChannelMetadata.cached) {
                            String str = CryptoUtils.encryptBase64(downloaded, CryptoUtils.getKey());
                            PrintWriter printWriter = new PrintWriter(file);
                            printWriter.print(str);
                            printWriter.flush();
                            printWriter.close();
                            file2.delete();
                        }
                        z = false;
                        list = filterReviewChannels(downloadedChannels, true, loadChannelMetadata.cached);
                    } else {
                        list = null;
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
                list = null;
            }
            if (!loadChannelMetadata.cached) {
                if (!z) {
                    prefs.edit().putString("channelMetadata", loadChannelMetadata.getToken()).commit();
                }
            } else if (list != null && list.size() > 0) {
                try {
                    JSONObject jSONObject = new JSONObject();
                    JSONArray jSONArray = new JSONArray();
                    for (TiviChannel toJson : list) {
                        jSONArray.put(toJson.toJson());
                    }
                    jSONObject.put("channels", jSONArray);
                    str2 = jSONObject.toString();
                    str2 = CryptoUtils.encryptBase64(str2, CryptoUtils.getKey());
                    prefs.edit().putString("reviewChannels", str2).commit();
                    prefs.edit().putString("reviewChannelMetadata", loadChannelMetadata.getToken()).commit();
                } catch (Throwable th2) {
                    th2.printStackTrace();
                }
            }
            metadata = loadChannelMetadata;
            return list;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(List<TiviChannel>... listArr) {
        super.onProgressUpdate(listArr);
        ChannelLoadListener listener = listenerRef.get();
        if (listener != null && listArr != null && listArr.length > 0) {
            listener.onChannelsUpdated(metadata, listArr[0], false);
        }
    }

    @Override
    protected void onPostExecute(List<TiviChannel> list) {
        super.onPostExecute(list);
        Context applicationContext = contextRef.get();
        if (applicationContext == null) {
            applicationContext = TiviApplication.getInstance();
        }
        if ((list == null || list.size() < 1) && applicationContext != null) {
            Toast.makeText(applicationContext.getApplicationContext(), R.string.update_channels_failed, Toast.LENGTH_LONG).show();
        }
        ChannelLoadListener listener = listenerRef.get();
        if (listener != null) {
            listener.onChannelsUpdated(metadata, list, true);
        }
    }

    // z: the file holds plain JSON; otherwise it is stored encrypted
    private String readChannelFile(File file, boolean z) {
        String str = null;
        try {
            if (file.exists() && file.length() > 0) {
                String readStreamToString = NetworkHelper.readStreamToString(new FileInputStream(file));
                if (readStreamToString != null && readStreamToString.length() > 0) {
                    if (z) {
                        str = readStreamToString;
                    } else {
                        str = CryptoUtils.decryptString(readStreamToString, CryptoUtils.getKey());
                    }
                }
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private List<TiviChannel> parseChannels(String str, ChannelMetadata channelMetadata) throws JSONException {
        List<TiviChannel> arrayList = new ArrayList<>();
        return (str == null || str.length() < 1) ? arrayList : createChannelsFromJson(new JSONObject(str), versionCode, channelMetadata);
    }

    private Object[] loadReviewChannels() {
        try {
            String string = prefs.getString("reviewChannelMetadata", null);
            if (string != null && string.length() > 0) {
                ChannelMetadata channelMetadata = NetworkHelper.createChannelMetadata(string);
                String string2 = prefs.getString("reviewChannels", null);
                if (!TextUtils.isEmpty(string2)) {
                    List<TiviChannel> channels = parseChannels(CryptoUtils.decryptString(string2, CryptoUtils.getKey()), channelMetadata);
                    return new Object[]{channelMetadata, channels};
                }
            }
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
        return null;
    }

    static List<TiviChannel> createChannelsFromJson(JSONObject jSONObject, int i, ChannelMetadata channelMetadata) throws JSONException {
        boolean z = TiviApplication.getInstance().getSharedPreferences("channelPref", Context.MODE_PRIVATE).getBoolean("disableReview", false);
        List<TiviChannel> arrayList = new ArrayList<>();
        JSONArray jSONArray = jSONObject.getJSONArray("channels");
        int JSONArrayLength = jSONArray.length();
        for (int JSONArrayIndex = 0; JSONArrayIndex < JSONArrayLength; JSONArrayIndex++) {
            JSONObject jSONObject2 = jSONArray.getJSONObject(JSONArrayIndex);
            String team1 = null;
            TiviChannel createChannelsFromJson;
            if (jSONObject2.has("team1")) {
                team1 = jSONObject2.getString("team1");
                if (team1 == null || team1.length() <= 0) {
                    createChannelsFromJson = new TiviChannel();
                } else {
                    createChannelsFromJson = new SoccerChannel();
                }
            } else {
                createChannelsFromJson = new TiviChannel();
            }
            if (jSONObject2.has("debug")) {
                createChannelsFromJson.debug = jSONObject2.getBoolean("debug");
            }
            if (jSONObject2.has("androidReview")) {
                createChannelsFromJson.androidReview = jSONObject2.getBoolean("androidReview");
            }
            createChannelsFromJson.id = jSONObject2.getString("id");
            if (channelMetadata != null && (channelMetadata.loop || z)) {
                if (channelMetadata.aliases != null && channelMetadata.aliases.length > 0) {
                    boolean z2 = false;
                    String[] strArr = channelMetadata.aliases;
                    int i2 = 0;
                    while (i2 < strArr.length) {
                        if (strArr[i2] == null || !strArr[i2].equalsIgnoreCase(createChannelsFromJson.id)) {
                            i2++;
                        } else {
                            z2 = true;
                            break;
                        }
                    }
                    if (z2) {
                        createChannelsFromJson.debug = false;
                        createChannelsFromJson.androidReview = false;
                    }
                }
            }
            if (!createChannelsFromJson.debug) {
                createChannelsFromJson.name = jSONObject2.getString("name");
                createChannelsFromJson.icon = jSONObject2.getString("icon");
                if (jSONObject2.has("icon2")) {
                    createChannelsFromJson.icon2 = jSONObject2.getString("icon2");
                }
                createChannelsFromJson.category = jSONObject2.getString("category");
                createChannelsFromJson.categoryId = jSONObject2.getInt("categoryId");
                if (jSONObject2.has("showName")) {
                    createChannelsFromJson.showName = jSONObject2.getBoolean("showName");
                }
                if (jSONObject2.has("hot")) {
                    createChannelsFromJson.hot = jSONObject2.getBoolean("hot");
                }
                if (jSONObject2.has("copyright")) {
                    createChannelsFromJson.copyright = jSONObject2.getBoolean("copyright");
                }
                if (z) {
                    createChannelsFromJson.copyright = false;
                }
                if (createChannelsFromJson instanceof SoccerChannel) {
                    SoccerChannel soccerChannel = (SoccerChannel) createChannelsFromJson;
                    if (jSONObject2.has("time")) {
                        soccerChannel.time = jSONObject2.getString("time");
                    }
                    if (soccerChannel.time != null && soccerChannel.time.length() > 0) {
                        Date parseDate = DateUtils.parseDate(soccerChannel.time);
                        if (parseDate != null) {
                            // Skip matches that started more than 2.5 hours ago
                            if (parseDate.getTime() + 9000000 < System.currentTimeMillis()) {
                                continue;
                            }
                            Calendar instance = Calendar.getInstance();
                            int i3 = instance.get(Calendar.YEAR);
                            instance.setTime(parseDate);
                            if (instance.get(Calendar.YEAR) == i3) {
                                soccerChannel.time = soccerChannel.time.substring(0, soccerChannel.time.length() - 5);
                            }
                        }
                    }
                    if (jSONObject2.has("league")) {
                        soccerChannel.league = jSONObject2.getString("league");
                    }
                    if (jSONObject2.has("team1")) {
                        soccerChannel.team1 = jSONObject2.getString("team1");
                    }
                    if (jSONObject2.has("flag1")) {
                        soccerChannel.flag1 = jSONObject2.getString("flag1");
                    }
                    if (jSONObject2.has("team2")) {
                        soccerChannel.team2 = jSONObject2.getString("team2");
                    }
                    if (jSONObject2.has("flag2")) {
                        soccerChannel.flag2 = jSONObject2.getString("flag2");
                    }
                }
                JSONArray jSONArray3 = jSONObject2.getJSONArray("links");
                int linksLength = jSONArray3.length();
                for (int i2 = 0; i2 < linksLength; i2++) {
                    JSONObject jSONObject3 = jSONArray3.getJSONObject(i2);
                    ChannelLink channelLink = new ChannelLink();
                    if (jSONObject3.has("requiredVersion")) {
                        channelLink.requiredVersion = jSONObject3.getInt("requiredVersion");
                    }
                    if (i > 0) {
                        if (channelLink.requiredVersion > i) {
                            continue;
                        }
                    }
                    channelLink.data = jSONObject3.getString("data");
                    if (channelLink.data != null) {
                        channelLink.data = channelLink.data.trim();
                    }
                    if (jSONObject3.has("data2")) {
                        channelLink.data2 = jSONObject3.getString("data2");
                        if (channelLink.data2 != null) {
                            channelLink.data2 = channelLink.data2.trim();
                        }
                    }
                    channelLink.type = jSONObject3.getString("type");
                    channelLink.parsedMethod = jSONObject3.getInt("parsedMethod");
                    if (jSONObject3.has("viewMode")) {
                        channelLink.viewMode = jSONObject3.getInt("viewMode");
                    }
                    if (jSONObject3.has("parsedGuide")) {
                        channelLink.parsedGuide = jSONObject3.getString("parsedGuide");
                    }
                    if (jSONObject3.has("debug")) {
                        channelLink.debug = jSONObject3.getBoolean("debug");
                    }
                    if (jSONObject3.has("keepLoading")) {
                        channelLink.keepLoading = jSONObject3.getBoolean("keepLoading");
                    }
                    if (jSONObject3.has("triedCount")) {
                        channelLink.triedCount = jSONObject3.getInt("triedCount");
                    }
                    if (jSONObject3.has("loadImg")) {
                        channelLink.loadImg = jSONObject3.getBoolean("loadImg");
                    }
                    if (jSONObject3.has("referer")) {
                        channelLink.referer = jSONObject3.getBoolean("referer");
                    }
                    if (jSONObject3.has("ignoredResources")) {
                        channelLink.ignoredResources = jSONObject3.getString("ignoredResources");
                    }
                    if (jSONObject3.has("waitingTime")) {
                        channelLink.waitingTime = jSONObject3.getInt("waitingTime");
                    }
                    if (!channelLink.debug) {
                        try {
                            if (jSONObject3.has("cmd")) {
                                String string = jSONObject3.getString("cmd");
                                if (string != null) {
                                    string = string.trim();
                                    if (string.length() > 0) {
                                        channelLink.cmd = CryptoUtils.decryptString(string, CryptoUtils.getKey());
                                    }
                                }
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        createChannelsFromJson.links.add(channelLink);
                    }
                }
                if (createChannelsFromJson.links.size() > 0) {
                    if (Build.VERSION.SDK_INT < 21) {
                        List<ChannelLink> arrayList2 = new ArrayList<>();
                        List<ChannelLink> arrayList3 = new ArrayList<>();
                        List<ChannelLink> arrayList4 = new ArrayList<>();
                        for (ChannelLink channelLink2 : createChannelsFromJson.links) {
                            String str = channelLink2.type;
                            if (str != null) {
                                if ("stream".equals(channelLink2.type) || "api".equals(channelLink2.type) || ("page".equals(channelLink2.type) && 7 == channelLink2.parsedMethod)) {
                                    arrayList2.add(channelLink2);
                                } else if ("page".equals(channelLink2.type) && 10 == channelLink2.parsedMethod) {
                                    arrayList3.add(channelLink2);
                                } else if ("page".equals(channelLink2.type) && 1 == channelLink2.parsedMethod) {
                                    arrayList3.add(channelLink2);
                                } else {
                                    arrayList4.add(channelLink2);
                                }
                            } else {
                                arrayList4.add(channelLink2);
                            }
                        }
                        createChannelsFromJson.links.clear();
                        createChannelsFromJson.links.addAll(arrayList2);
                        createChannelsFromJson.links.addAll(arrayList3);
                        createChannelsFromJson.links.addAll(arrayList4);
                        if (createChannelsFromJson.links.size() > 0) {
                            arrayList.add(createChannelsFromJson);
                        }
                    } else {
                        arrayList.add(createChannelsFromJson);
                    }
                    // Direct links first, in random order, then the rest
                    List<ChannelLink> arrayList22 = new ArrayList<>();
                    List<ChannelLink> arrayList32 = new ArrayList<>();
                    Iterator<ChannelLink> it = createChannelsFromJson.links.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        ChannelLink channelLink3 = it.next();
                        if (!"stream".equalsIgnoreCase(channelLink3.type)) {
                            if (!"api".equalsIgnoreCase(channelLink3.type)) {
                                if (!"page".equalsIgnoreCase(channelLink3.type) || channelLink3.parsedMethod != 10) {
                                    arrayList32.add(channelLink3);
                                    continue;
                                }
                                arrayList22.add(channelLink3);
                            } else {
                                arrayList22.add(channelLink3);
                            }
                        } else {
                            arrayList22.add(channelLink3);
                        }
                    }
                    Collections.shuffle(arrayList22);
                    createChannelsFromJson.links.clear();
                    createChannelsFromJson.links.addAll(arrayList22);
                    createChannelsFromJson.links.addAll(arrayList32);
                }
            }
        }
        return arrayList;
    }

    public interface ChannelLoadListener {
        void onChannelsUpdated(ChannelMetadata metadata, List<TiviChannel> channels, boolean z);

        void onLoadStarted();
    }
}
