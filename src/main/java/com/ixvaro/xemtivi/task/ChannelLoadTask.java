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

    // Review-only channels are kept only if their id is already known; with recordNewIds set, ids of new channels are recorded
    private List<TiviChannel> filterReviewChannels(List<TiviChannel> list, boolean recordNewIds, boolean cached) {
        if (prefs.getBoolean("disableReview", false)) {
            return list;
        }
        List<TiviChannel> filtered = new ArrayList<>();
        boolean idsChanged = false;
        String knownIds = prefs.getString("oldChannelIds", null);
        String[] knownIdList = (knownIds == null || knownIds.length() <= 0 || knownIds.equalsIgnoreCase("-1")) ? null : knownIds.split(",");
        if (cached && (knownIdList == null || knownIdList.length < 1)) {
            return removeCopyrightChannels(list);
        }
        for (TiviChannel tiviChannel : list) {
            if (tiviChannel.androidReview) {
                if (knownIdList != null && knownIdList.length > 0) {
                    boolean known = false;
                    int length = knownIdList.length;
                    int i = 0;
                    while (i < length) {
                        String str = knownIdList[i];
                        if (str != null && str.equalsIgnoreCase(tiviChannel.id)) {
                            known = true;
                            break;
                        }
                        i++;
                    }
                    if (known) {
                        filtered.add(tiviChannel);
                    }
                }
            } else {
                filtered.add(tiviChannel);
                if (recordNewIds) {
                    if (knownIds == null || knownIds.trim().length() < 1 || "-1".equalsIgnoreCase(knownIds)) {
                        knownIds = tiviChannel.id;
                        knownIdList = knownIds.split(",");
                        idsChanged = true;
                    } else if (knownIdList != null && knownIdList.length > 0) {
                        boolean known;
                        int length = knownIdList.length;
                        int i = 0;
                        while (true) {
                            if (i >= length) {
                                known = false;
                                break;
                            } else if (knownIdList[i].equalsIgnoreCase(tiviChannel.id)) {
                                known = true;
                                break;
                            } else {
                                i++;
                            }
                        }
                        if (!known) {
                            knownIds = knownIds.concat(",").concat(tiviChannel.id);
                            idsChanged = true;
                        }
                    }
                }
            }
        }
        if (recordNewIds && idsChanged) {
            prefs.edit().putString("oldChannelIds", knownIds).commit();
        }
        return filtered;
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
            List<TiviChannel> storedChannels = new ArrayList<>();
            List<TiviChannel> list = new ArrayList<>();
            String storedJson = null;
            try {
                storedJson = readChannelFile(file, false);
                if (storedJson != null && storedJson.length() > 0) {
                    storedChannels = parseChannels(storedJson, channelMetadata);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!(prefs.getString("oldChannelIds", null) != null || !file.exists() || file.length() <= 0 || storedChannels == null || storedChannels.size() <= 0)) {
                int i;
                str2 = "";
                int size = storedChannels.size();
                for (i = 0; i < size; i++) {
                    TiviChannel tiviChannel = storedChannels.get(i);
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
            if (storedChannels == null || storedChannels.size() <= 0) {
                List<TiviChannel> reviewList = null;
                try {
                    Object[] reviewChannels = loadReviewChannels();
                    if (reviewChannels != null) {
                        metadata = (ChannelMetadata) reviewChannels[0];
                        reviewList = (List) reviewChannels[1];
                        publishProgress(new List[]{reviewList});
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                list = filterReviewChannels(storedChannels, false, channelMetadata != null && channelMetadata.cached);
                metadata = channelMetadata;
                publishProgress(new List[]{list});
            }
            if (!NetworkHelper.isNetworkConnected(context)) {
                return null;
            }
            ChannelMetadata serverMetadata = NetworkHelper.loadChannelMetadata();
            if (serverMetadata == null) {
                return list;
            }
            AppLogger.info(TAG, "load channels from server");
            // Set while a newer channel file is being fetched; the metadata is not saved if that fails
            boolean downloadPending = false;
            try {
                Date date;
                Date newDate;
                if (channelMetadata != null) {
                    date = DateUtils.parseDate(channelMetadata.title);
                } else {
                    date = null;
                }
                newDate = DateUtils.parseDate(serverMetadata.title);
                if (date != null && newDate != null && newDate.getTime() <= date.getTime()) {
                    List<TiviChannel> cachedChannels = parseChannels(storedJson, serverMetadata);
                    if (cachedChannels != null) {
                        list = filterReviewChannels(cachedChannels, false, serverMetadata.cached);
                    }
                } else {
                    downloadPending = true;
                    String absolutePath = new File(filesDir, "channels.tmp").getAbsolutePath();
                    NetworkHelper.downloadChannelFile(absolutePath);
                    File tmpFile = new File(absolutePath);
                    String downloaded = readChannelFile(tmpFile, true);
                    if (downloaded != null && downloaded.length() > 0) {
                        List<TiviChannel> downloadedChannels = parseChannels(downloaded, serverMetadata);
                        if (!serverMetadata.cached) {
                            String encrypted = CryptoUtils.encryptBase64(downloaded, CryptoUtils.getKey());
                            PrintWriter printWriter = new PrintWriter(file);
                            printWriter.print(encrypted);
                            printWriter.flush();
                            printWriter.close();
                            tmpFile.delete();
                        }
                        downloadPending = false;
                        list = filterReviewChannels(downloadedChannels, true, serverMetadata.cached);
                    } else {
                        list = null;
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
                list = null;
            }
            if (!serverMetadata.cached) {
                if (!downloadPending) {
                    prefs.edit().putString("channelMetadata", serverMetadata.getToken()).commit();
                }
            } else if (list != null && list.size() > 0) {
                try {
                    JSONObject json = new JSONObject();
                    JSONArray channelsJson = new JSONArray();
                    for (TiviChannel channel : list) {
                        channelsJson.put(channel.toJson());
                    }
                    json.put("channels", channelsJson);
                    str2 = json.toString();
                    str2 = CryptoUtils.encryptBase64(str2, CryptoUtils.getKey());
                    prefs.edit().putString("reviewChannels", str2).commit();
                    prefs.edit().putString("reviewChannelMetadata", serverMetadata.getToken()).commit();
                } catch (Throwable th2) {
                    th2.printStackTrace();
                }
            }
            metadata = serverMetadata;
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
        Context context = contextRef.get();
        if (context == null) {
            context = TiviApplication.getInstance();
        }
        if ((list == null || list.size() < 1) && context != null) {
            Toast.makeText(context.getApplicationContext(), R.string.update_channels_failed, Toast.LENGTH_LONG).show();
        }
        ChannelLoadListener listener = listenerRef.get();
        if (listener != null) {
            listener.onChannelsUpdated(metadata, list, true);
        }
    }

    // plain: the file holds plain JSON; otherwise it is stored encrypted
    private String readChannelFile(File file, boolean plain) {
        String json = null;
        try {
            if (file.exists() && file.length() > 0) {
                String content = NetworkHelper.readStreamToString(new FileInputStream(file));
                if (content != null && content.length() > 0) {
                    if (plain) {
                        json = content;
                    } else {
                        json = CryptoUtils.decryptString(content, CryptoUtils.getKey());
                    }
                }
            }
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private List<TiviChannel> parseChannels(String json, ChannelMetadata channelMetadata) throws JSONException {
        List<TiviChannel> arrayList = new ArrayList<>();
        return (json == null || json.length() < 1) ? arrayList : createChannelsFromJson(new JSONObject(json), versionCode, channelMetadata);
    }

    private Object[] loadReviewChannels() {
        try {
            String metadataJson = prefs.getString("reviewChannelMetadata", null);
            if (metadataJson != null && metadataJson.length() > 0) {
                ChannelMetadata channelMetadata = NetworkHelper.createChannelMetadata(metadataJson);
                String channelsJson = prefs.getString("reviewChannels", null);
                if (!TextUtils.isEmpty(channelsJson)) {
                    List<TiviChannel> channels = parseChannels(CryptoUtils.decryptString(channelsJson, CryptoUtils.getKey()), channelMetadata);
                    return new Object[]{channelMetadata, channels};
                }
            }
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
        return null;
    }

    static List<TiviChannel> createChannelsFromJson(JSONObject json, int versionCode, ChannelMetadata channelMetadata) throws JSONException {
        boolean disableReview = TiviApplication.getInstance().getSharedPreferences("channelPref", Context.MODE_PRIVATE).getBoolean("disableReview", false);
        List<TiviChannel> channels = new ArrayList<>();
        JSONArray channelsJson = json.getJSONArray("channels");
        int channelCount = channelsJson.length();
        for (int channelIndex = 0; channelIndex < channelCount; channelIndex++) {
            JSONObject channelJson = channelsJson.getJSONObject(channelIndex);
            String team1 = null;
            TiviChannel channel;
            if (channelJson.has("team1")) {
                team1 = channelJson.getString("team1");
                if (team1 == null || team1.length() <= 0) {
                    channel = new TiviChannel();
                } else {
                    channel = new SoccerChannel();
                }
            } else {
                channel = new TiviChannel();
            }
            if (channelJson.has("debug")) {
                channel.debug = channelJson.getBoolean("debug");
            }
            if (channelJson.has("androidReview")) {
                channel.androidReview = channelJson.getBoolean("androidReview");
            }
            channel.id = channelJson.getString("id");
            if (channelMetadata != null && (channelMetadata.loop || disableReview)) {
                if (channelMetadata.aliases != null && channelMetadata.aliases.length > 0) {
                    boolean isAlias = false;
                    String[] aliases = channelMetadata.aliases;
                    int i2 = 0;
                    while (i2 < aliases.length) {
                        if (aliases[i2] == null || !aliases[i2].equalsIgnoreCase(channel.id)) {
                            i2++;
                        } else {
                            isAlias = true;
                            break;
                        }
                    }
                    if (isAlias) {
                        channel.debug = false;
                        channel.androidReview = false;
                    }
                }
            }
            if (!channel.debug) {
                channel.name = channelJson.getString("name");
                channel.icon = channelJson.getString("icon");
                if (channelJson.has("icon2")) {
                    channel.icon2 = channelJson.getString("icon2");
                }
                channel.category = channelJson.getString("category");
                channel.categoryId = channelJson.getInt("categoryId");
                if (channelJson.has("showName")) {
                    channel.showName = channelJson.getBoolean("showName");
                }
                if (channelJson.has("hot")) {
                    channel.hot = channelJson.getBoolean("hot");
                }
                if (channelJson.has("copyright")) {
                    channel.copyright = channelJson.getBoolean("copyright");
                }
                if (disableReview) {
                    channel.copyright = false;
                }
                if (channel instanceof SoccerChannel) {
                    SoccerChannel soccerChannel = (SoccerChannel) channel;
                    if (channelJson.has("time")) {
                        soccerChannel.time = channelJson.getString("time");
                    }
                    if (soccerChannel.time != null && soccerChannel.time.length() > 0) {
                        Date matchDate = DateUtils.parseDate(soccerChannel.time);
                        if (matchDate != null) {
                            // Skip matches that started more than 2.5 hours ago
                            if (matchDate.getTime() + 9000000 < System.currentTimeMillis()) {
                                continue;
                            }
                            Calendar calendar = Calendar.getInstance();
                            int currentYear = calendar.get(Calendar.YEAR);
                            calendar.setTime(matchDate);
                            if (calendar.get(Calendar.YEAR) == currentYear) {
                                soccerChannel.time = soccerChannel.time.substring(0, soccerChannel.time.length() - 5);
                            }
                        }
                    }
                    if (channelJson.has("league")) {
                        soccerChannel.league = channelJson.getString("league");
                    }
                    if (channelJson.has("team1")) {
                        soccerChannel.team1 = channelJson.getString("team1");
                    }
                    if (channelJson.has("flag1")) {
                        soccerChannel.flag1 = channelJson.getString("flag1");
                    }
                    if (channelJson.has("team2")) {
                        soccerChannel.team2 = channelJson.getString("team2");
                    }
                    if (channelJson.has("flag2")) {
                        soccerChannel.flag2 = channelJson.getString("flag2");
                    }
                }
                JSONArray linksJson = channelJson.getJSONArray("links");
                int linksLength = linksJson.length();
                for (int i2 = 0; i2 < linksLength; i2++) {
                    JSONObject linkJson = linksJson.getJSONObject(i2);
                    ChannelLink channelLink = new ChannelLink();
                    if (linkJson.has("requiredVersion")) {
                        channelLink.requiredVersion = linkJson.getInt("requiredVersion");
                    }
                    if (versionCode > 0) {
                        if (channelLink.requiredVersion > versionCode) {
                            continue;
                        }
                    }
                    channelLink.data = linkJson.getString("data");
                    if (channelLink.data != null) {
                        channelLink.data = channelLink.data.trim();
                    }
                    if (linkJson.has("data2")) {
                        channelLink.data2 = linkJson.getString("data2");
                        if (channelLink.data2 != null) {
                            channelLink.data2 = channelLink.data2.trim();
                        }
                    }
                    channelLink.type = linkJson.getString("type");
                    channelLink.parsedMethod = linkJson.getInt("parsedMethod");
                    if (linkJson.has("viewMode")) {
                        channelLink.viewMode = linkJson.getInt("viewMode");
                    }
                    if (linkJson.has("parsedGuide")) {
                        channelLink.parsedGuide = linkJson.getString("parsedGuide");
                    }
                    if (linkJson.has("debug")) {
                        channelLink.debug = linkJson.getBoolean("debug");
                    }
                    if (linkJson.has("keepLoading")) {
                        channelLink.keepLoading = linkJson.getBoolean("keepLoading");
                    }
                    if (linkJson.has("triedCount")) {
                        channelLink.triedCount = linkJson.getInt("triedCount");
                    }
                    if (linkJson.has("loadImg")) {
                        channelLink.loadImg = linkJson.getBoolean("loadImg");
                    }
                    if (linkJson.has("referer")) {
                        channelLink.referer = linkJson.getBoolean("referer");
                    }
                    if (linkJson.has("ignoredResources")) {
                        channelLink.ignoredResources = linkJson.getString("ignoredResources");
                    }
                    if (linkJson.has("waitingTime")) {
                        channelLink.waitingTime = linkJson.getInt("waitingTime");
                    }
                    if (!channelLink.debug) {
                        try {
                            if (linkJson.has("cmd")) {
                                String cmd = linkJson.getString("cmd");
                                if (cmd != null) {
                                    cmd = cmd.trim();
                                    if (cmd.length() > 0) {
                                        channelLink.cmd = CryptoUtils.decryptString(cmd, CryptoUtils.getKey());
                                    }
                                }
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        channel.links.add(channelLink);
                    }
                }
                if (channel.links.size() > 0) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        List<ChannelLink> firstLinks = new ArrayList<>();
                        List<ChannelLink> middleLinks = new ArrayList<>();
                        List<ChannelLink> lastLinks = new ArrayList<>();
                        for (ChannelLink link : channel.links) {
                            if (link.type != null) {
                                if ("stream".equals(link.type) || "api".equals(link.type) || ("page".equals(link.type) && 7 == link.parsedMethod)) {
                                    firstLinks.add(link);
                                } else if ("page".equals(link.type) && 10 == link.parsedMethod) {
                                    middleLinks.add(link);
                                } else if ("page".equals(link.type) && 1 == link.parsedMethod) {
                                    middleLinks.add(link);
                                } else {
                                    lastLinks.add(link);
                                }
                            } else {
                                lastLinks.add(link);
                            }
                        }
                        channel.links.clear();
                        channel.links.addAll(firstLinks);
                        channel.links.addAll(middleLinks);
                        channel.links.addAll(lastLinks);
                        if (channel.links.size() > 0) {
                            channels.add(channel);
                        }
                    } else {
                        channels.add(channel);
                    }
                    // Direct links first, in random order, then the rest
                    List<ChannelLink> directLinks = new ArrayList<>();
                    List<ChannelLink> otherLinks = new ArrayList<>();
                    Iterator<ChannelLink> it = channel.links.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        ChannelLink link = it.next();
                        if (!"stream".equalsIgnoreCase(link.type)) {
                            if (!"api".equalsIgnoreCase(link.type)) {
                                if (!"page".equalsIgnoreCase(link.type) || link.parsedMethod != 10) {
                                    otherLinks.add(link);
                                    continue;
                                }
                                directLinks.add(link);
                            } else {
                                directLinks.add(link);
                            }
                        } else {
                            directLinks.add(link);
                        }
                    }
                    Collections.shuffle(directLinks);
                    channel.links.clear();
                    channel.links.addAll(directLinks);
                    channel.links.addAll(otherLinks);
                }
            }
        }
        return channels;
    }

    public interface ChannelLoadListener {
        void onChannelsUpdated(ChannelMetadata metadata, List<TiviChannel> channels, boolean finished);

        void onLoadStarted();
    }
}
