/*
 * Process-wide singleton that holds server URLs, session tokens, cached TV and football channel
 * lists, refresh timestamps and ExoPlayer data source plumbing. onCreate publishes the instance,
 * sets the API and base URLs, starts the ad SDK, builds the user agent and registers a data source
 * provider with ExoMedia. Media sources come from createDataSourceFactory, which wraps one lazily
 * created HTTP factory, whose default headers callers can set, clear or drop, and one lazily
 * created disk cache. The refresh checks compare the time since the matching mark call with
 * thresholds chosen by fastRefresh.
 */
package com.ixvaro.xemtivi;

import android.support.multidex.MultiDexApplication;

import com.devbrackets.android.exomedia.ExoMedia;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAdsManager;
import com.ixvaro.xemtivi.model.SoccerChannel;
import com.ixvaro.xemtivi.model.TiviChannel;
import com.ixvaro.xemtivi.util.ViettelStreamApi;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.tvviet.tivi247.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class TiviApplication extends MultiDexApplication {
    /**
     * Set in onCreate; getInstance returns null until the application has been created.
     */
    private static TiviApplication instance;
    private NativeAdsManager adsManager;
    private String bannerAdId;
    private String callbackUrl;
    private String userId, deviceId, authToken, refreshToken, epgUrl, streamUrl, channelUrl, apiUrl, baseUrl, logoUrl, region, appVersion;
    private ArrayList<TiviChannel> tiviChannels = new ArrayList<>();
    private ArrayList<SoccerChannel> soccerChannels = new ArrayList<>();
    private boolean dataLoaded = false, adsShown = false, fastRefresh = true;
    /**
     * Both start at 0, so each refresh check is due until the matching mark call is made.
     */
    private long lastChannelRefresh = 0, lastSoccerRefresh = 0;
    private String userAgent;
    /**
     * Created lazily and shared by every data source factory built afterwards, so default request
     * properties set on it apply to later HTTP requests until cleared or reset.
     */
    private HttpDataSource.Factory httpFactory;
    private Cache downloadCache;
    private File storageDir;

    private HttpDataSource.Factory createHttpFactory() {
        return new DefaultHttpDataSourceFactory(userAgent);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two SimpleCache instances over the
     * same folder. Least recently used content is evicted beyond 100 MiB (104,857,600 bytes).
     */
    private synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getStorageDir(), "downloads");
            downloadCache = new SimpleCache(downloadContentDirectory, new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024));
        }
        return downloadCache;
    }

    /**
     * Prefers the app's external files directory and falls back to internal storage when that
     * returns null.
     */
    private File getStorageDir() {
        if (storageDir == null) {
            storageDir = getExternalFilesDir(null);
            if (storageDir == null) storageDir = getFilesDir();
        }
        return storageDir;
    }

    public static TiviApplication getInstance() {
        return instance;
    }

    /**
     * The threshold is 180 s when fastRefresh is on and 60 s when it is off; e.g. 120 s after the
     * last mark this returns false with fastRefresh and true without.
     */
    public boolean isChannelRefreshDue() {
        return fastRefresh ? (System.currentTimeMillis() - lastChannelRefresh) > 180 * 1000 : (System.currentTimeMillis() - lastChannelRefresh) > 60 * 1000;
    }

    /**
     * Same scheme with 120 s when fastRefresh is on and 60 s otherwise; the check stays due until
     * markSoccerRefresh is called.
     */
    public boolean isSoccerRefreshDue() {
        return fastRefresh ? (System.currentTimeMillis() - lastSoccerRefresh) > 2 * 60 * 1000 : (System.currentTimeMillis() - lastSoccerRefresh) > 60 * 1000;
    }

    public void markSoccerRefresh() {
        this.lastSoccerRefresh = System.currentTimeMillis();
    }

    public void markChannelRefresh() {
        this.lastChannelRefresh = System.currentTimeMillis();
    }

    public void setAdsManager(NativeAdsManager adsManager) {
        this.adsManager = adsManager;
    }

    public void setAdsShown(boolean adsShown) {
        this.adsShown = adsShown;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setBannerAdId(String bannerAdId) {
        this.bannerAdId = bannerAdId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getStoredDeviceId() {
        return deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setEpgUrl(String epgUrl) {
        this.epgUrl = epgUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getBannerAdId() {
        return bannerAdId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published first so that code run from the calls below can already use getInstance.
        instance = this;
        setApiUrl(getString(R.string.api_url));
        setBaseUrl(getString(R.string.base_url));
        // Ad SDK start-up is wrapped so that any Throwable is only logged and does not stop
        // start-up.
        try {
            AudienceNetworkAds.isInAdsProcess(this);
            AudienceNetworkAds.initialize(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Must be set before the first HTTP factory exists, because createHttpFactory reads it.
        userAgent = Util.getUserAgent(this, "Firefox");
        ExoMedia.setDataSourceFactoryProvider(new ExoMediaDataSourceProvider(this));
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public NativeAdsManager getAdsManager() {
        return adsManager;
    }

    public String getStoredUserId() {
        return userId;
    }

    public String getEpgUrl() {
        return epgUrl;
    }

    /**
     * Returns the live list, not a copy; setSoccerChannels and clearSoccerChannels change this
     * same object.
     */
    public ArrayList<SoccerChannel> getSoccerChannels() {
        return soccerChannels;
    }

    public ArrayList<TiviChannel> getTiviChannels() {
        return tiviChannels;
    }

    public String getRegion() {
        return region;
    }

    public boolean isFastRefresh() {
        return fastRefresh;
    }

    public boolean isAdsShown() {
        return adsShown;
    }

    public void setFastRefresh(boolean fastRefresh) {
        this.fastRefresh = fastRefresh;
    }

    public void setAppVersion(String appVersionName) {
        appVersion = appVersionName;
    }

    public void clearRequestProperties() {
        // Clears the headers of an existing factory and does nothing when none has been created.
        if (httpFactory != null) httpFactory.getDefaultRequestProperties().clear();
    }

    public void resetHttpFactory() {
        // Dropping the factory makes the next setRequestProperties or createDataSourceFactory
        // build a new one with no default headers.
        httpFactory = null;
    }

    public void clearSoccerChannels() {
        soccerChannels.clear();
    }

    public void clearTiviChannels() {
        tiviChannels.clear();
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public void setTiviChannels(ArrayList<TiviChannel> channels) {
        if (channels != null) {
            tiviChannels.clear();
            tiviChannels.addAll(channels);
        }
    }

    /**
     * Copies into the owned list so later changes to the argument are not seen; null is ignored
     * and the old contents remain.
     */
    public void setSoccerChannels(ArrayList<SoccerChannel> channels) {
        if (channels != null) {
            soccerChannels.clear();
            soccerChannels.addAll(channels);
        }
    }

    public void clearChannelCache() {
        ViettelStreamApi.getInstance().clearSession();
    }

    public void setRequestProperties(Map<String, String> props) {
        if (httpFactory == null) httpFactory = createHttpFactory();
        // Merges these properties into the factory's defaults, replacing values whose names
        // already exist and keeping the others.
        httpFactory.getDefaultRequestProperties().set(props);
    }

    public DataSource.Factory createDataSourceFactory() {
        if (httpFactory == null) httpFactory = createHttpFactory();
        // Each call wraps a new DefaultDataSourceFactory around the shared HTTP factory and the
        // shared download cache.
        return createCacheFactory(new DefaultDataSourceFactory(this, httpFactory), getDownloadCache());
    }

    private static CacheDataSourceFactory createCacheFactory(DefaultDataSourceFactory upstream, Cache downloadCache) {
        // Cache reads go through FileDataSourceFactory, and FLAG_IGNORE_CACHE_ON_ERROR makes a
        // source bypass the cache after a cache error instead of failing.
        return new CacheDataSourceFactory(downloadCache, upstream, new FileDataSourceFactory(), null, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }
}
