/*
 * Drives the ViewActivity WebView that opens a channel page to find the real stream. As resources
 * load, onLoadResource either collects URLs into activity.urlMatchers (method 8) or captures a
 * playlist URL as streamLink, then starts the fallback that switches to the video player. The
 * intercept methods blank out resources the link says to skip. When a page finishes,
 * loadChannelPage runs after the link's waiting time and, depending on parsedMethod, loads a
 * stored script or URL or starts link fetching. State is shared through ViewActivity fields, and
 * onPageStarted resets some of them for each page.
 */
package com.ixvaro.xemtivi;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.Crashlytics;
import com.ixvaro.xemtivi.common.AppLogger;
import com.ixvaro.xemtivi.model.ChannelLink;
import com.ixvaro.xemtivi.model.UrlMatcher;
import com.ixvaro.xemtivi.task.LinkFetchTask;
import com.ixvaro.xemtivi.util.NetworkHelper;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;

class ViewWebViewClient extends WebViewClient {

    final ViewActivity activity;

    ViewWebViewClient(ViewActivity activity) {
        this.activity = activity;
    }

    // Returns an empty response for URLs starting with one of the ignored prefixes
    private WebResourceResponse blockedResponse(String url) {
        if (url != null && activity.link != null && activity.link.ignoredResources != null
                && activity.link.ignoredResources.length() > 0) {
            // ignoredResources is a ';'-separated list of prefixes: with "a;b", any URL starting
            // with a or b gets an empty reply instead of being fetched.
            String[] prefixes = activity.link.ignoredResources.split(";");
            if (prefixes != null && prefixes.length > 0) {
                for (String prefix : prefixes) {
                    if (url.startsWith(prefix)) {
                        return new WebResourceResponse(
                                "text/plain", "UTF-8",
                                new ByteArrayInputStream("".getBytes()));
                    }
                }
            }
        }
        // Null tells the callers to let the request go through normally.
        return null;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (url == null || url.length() < 1) {
            return;
        }
        // Only links of type "page" are scraped; resources of other link types are left alone.
        if (activity.link != null && activity.link.type != null && activity.link.type.equals("page")) {
            if (activity.link.parsedMethod == 8) {
                // Each URL is offered in turn to matchers that have no match yet, and the loop
                // stops at the first one that accepts it, so one URL fills at most one matcher.
                if (url.startsWith("http")) {
                    for (UrlMatcher matcher : activity.urlMatchers) {
                        if (matcher.hasNoMatch()) {
                            if (matcher.accept(url)) {
                                break;
                            }
                        }
                    }
                    // Once every matcher has a URL, stop the page and play the collected links
                    boolean allMatched = true;
                    for (UrlMatcher matcher : activity.urlMatchers) {
                        if (matcher.hasNoMatch()) {
                            allMatched = false;
                            break;
                        }
                    }
                    // loadStreamLinks acts only while selectedLink is null, so later resource
                    // callbacks on this page start no second fetch.
                    if (allMatched) {
                        loadStreamLinks();
                        activity.webView.stopLoading();
                        activity.webView.loadUrl("");
                    }
                }
            } else if (NetworkHelper.isPlaylistUrl(url)) {
                // playlistSeen stays set, so later non-playlist resources are checked below for ts
                // paths.
                activity.playlistSeen = true;
                if (activity.link.parsedMethod == 1) {
                    // A repeated playlist URL is ignored, so each distinct URL is counted once.
                    if (activity.streamLink == null || !activity.streamLink.equals(url)) {
                        activity.streamLink = url;
                        // triedCount sets how many distinct playlist URLs to wait for. Below 2,
                        // the first one is played at once. With 3, the first URL also posts a
                        // fallback for 4 seconds later and the third URL triggers it directly.
                        // Whichever comes first plays, using the latest streamLink.
                        if (activity.link.triedCount < 2) {
                            startFallback();
                        } else {
                            activity.streamAttempts += 1;
                            if (activity.streamAttempts >= activity.link.triedCount) {
                                startFallback();
                            } else if (activity.streamAttempts == 1) {
                                activity.handler.postDelayed(new StartFallbackRunnable(this), 4000);
                            }
                        }
                    }
                }
            } else if (activity.playlistSeen) {
                try {
                    URL connect = new URL(url);
                    // pageVideoPlaying follows the latest resource seen after a playlist. While it
                    // is true, the intercept methods blank out other requests unless keepLoading
                    // is set.
                    activity.pageVideoPlaying = NetworkHelper.isTsUrl(connect.getPath());
                } catch (Exception e) {
                    // A malformed URL leaves pageVideoPlaying as it was.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        AppLogger.info(ViewActivity.TAG, "onPageFinished, url=" + url);
        // Only http or www URLs, and only when a link is set, go on to the channel-specific
        // loading.
        if (url != null && (url.startsWith("http") || url.startsWith("www"))
                && activity.link != null) {
            // waitingTime is in seconds: 0 runs loadChannelPage at once, while 3 posts it for
            // 3,000 ms later.
            if (activity.link.waitingTime < 1) {
                loadChannelPage(view, url);
            } else {
                activity.handler.postDelayed(new PageFinishedRunnable(this, view, url),
                        activity.link.waitingTime * 1000);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        AppLogger.info("WebView", "started url=" + url);
        // Resets the per-page state, so playlist counting and the play-once guard start again for
        // each page.
        activity.streamAttempts = 0;
        activity.streamLinkPlayed = false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String path = request.getUrl().getPath();
        // Stream segment requests, and every request while no link is set, get the default
        // handling.
        if (activity.link != null && !NetworkHelper.isStreamSegmentUrl(path)) {
            // Once the page's video is detected, every other request gets an empty text reply
            // unless keepLoading is set.
            if (activity.pageVideoPlaying && !activity.link.keepLoading) {
                return new WebResourceResponse(
                        "text/plain", "UTF-8",
                        new ByteArrayInputStream("".getBytes()));
            }
            // When loadImg is off, images get an empty image/png reply so they are not downloaded.
            if (!activity.link.loadImg && NetworkHelper.isImageUrl(path)) {
                return new WebResourceResponse(
                        "image/png", "UTF-8",
                        new ByteArrayInputStream("".getBytes()));
            }
            // Prefix blocking compares the full URL, whereas the checks above use only the path.
            WebResourceResponse response = blockedResponse(request.getUrl().toString());
            if (response != null) {
                return response;
            }
            return super.shouldInterceptRequest(view, request);
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        AppLogger.info("WebView", "shouldOverrideUrlLoading, request=" + request.getUrl());
        // Returning false lets the WebView follow every navigation itself; the call is only
        // logged.
        return false;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLogger.info("WebView", "shouldOverrideUrlLoading, url=" + url);
        // Same as above for the older overload, which earlier Android versions call.
        return false;
    }

    @Override
    @SuppressWarnings("deprecation")
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // This older overload receives the full URL, so the path is parsed here; otherwise the
        // checks run in the same order as in the newer overload.
        if (activity.link != null && !NetworkHelper.isStreamSegmentUrl(url)) {
            if (url != null && url.startsWith("http")) {
                try {
                    URL connect = new URL(url);
                    String path = connect.getPath();
                    if (activity.pageVideoPlaying && !activity.link.keepLoading) {
                        return new WebResourceResponse(
                                "text/plain", "UTF-8",
                                new ByteArrayInputStream("".getBytes()));
                    }
                    if (!activity.link.loadImg && NetworkHelper.isImageUrl(path)) {
                        return new WebResourceResponse(
                                "image/png", "UTF-8",
                                new ByteArrayInputStream("".getBytes()));
                    }
                } catch (MalformedURLException e) {
                    // A malformed URL skips the playing and image checks, but prefix blocking
                    // still runs.
                    e.printStackTrace();
                }
            }
            WebResourceResponse response = blockedResponse(url);
            if (response != null) {
                return response;
            }
            return super.shouldInterceptRequest(view, url);
        }
        return super.shouldInterceptRequest(view, url);
    }

    // Applies "key:value" replacements from the link's guide to the script
    private String createScript(String input) {
        // A null input yields an empty string, which loadChannelPage then loads as is, and the
        // case is reported to Crashlytics.
        if (input == null) {
            Crashlytics.logException(new Exception("createScript, Script is null"));
            return "";
        }
        String script = input;
        // A non-empty cmd replaces the input script entirely before the replacements are applied.
        if (activity.link.cmd != null && activity.link.cmd.length() > 0) {
            script = activity.link.cmd;
        }
        if (activity.link.parsedGuide != null && activity.link.parsedGuide.length() > 0) {
            String[] guideItems = activity.link.parsedGuide.split(";");
            if (guideItems != null && guideItems.length > 0) {
                for (String item : guideItems) {
                    // Only the first ':' splits key from value, so values may hold colons: "NAME:
                    // a:b" replaces every "NAME" with "a:b". Items without ':' are skipped.
                    // Replacements are literal and applied in order, so a later key can match text
                    // that an earlier one inserted.
                    String[] parts = item.split(":");
                    if (parts != null && parts.length >= 2) {
                        String key = parts[0].trim();
                        item = item.substring(key.length() + 1).trim();
                        script = script.replace(key, item);
                    }
                }
            }
        }
        return script;
    }

    private void loadStreamLinks() {
        AppLogger.info(ViewActivity.TAG, "loadStreamLinks, mTmpChannelLink=" + activity.selectedLink);
        // Runs only while selectedLink is null. It stays set even when no URL matched, so every
        // later call does nothing.
        if (activity.selectedLink == null) {
            activity.selectedLink = new ChannelLink();
            activity.selectedLink.data = "";
            // Joins the matched URLs with ';' and then drops the trailing separator: matches a and
            // b give "a;b". With no matches, data stays empty and no fetch starts.
            for (UrlMatcher matcher : activity.urlMatchers) {
                if (!matcher.hasNoMatch()) {
                    activity.selectedLink.data = activity.selectedLink.data.concat(
                            matcher.getMatchedUrl()).concat(";");
                }
            }
            if (activity.selectedLink.data != null && activity.selectedLink.data.length() > 0) {
                activity.selectedLink.data = activity.selectedLink.data.substring(
                        0, activity.selectedLink.data.length() - 1);
                // parsedGuide gets a single "User-Agent:" entry. In view mode 0 this is the
                // WebView's own agent, or the fixed string if that is empty; in any other mode it
                // is the fixed string.
                activity.selectedLink.parsedGuide = "User-Agent:";
                if (activity.link != null && activity.link.viewMode == 0) {
                    String userAgent = activity.webView.getSettings().getUserAgentString();
                    if (userAgent == null || userAgent.length() < 1) {
                        userAgent = "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:47.0) Gecko/20100101 Firefox/47.0";
                    }
                    activity.selectedLink.parsedGuide = activity.selectedLink.parsedGuide.concat(userAgent);
                } else {
                    activity.selectedLink.parsedGuide = activity.selectedLink.parsedGuide.concat(
                            "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:47.0) Gecko/20100101 Firefox/47.0");
                }
                AppLogger.info(ViewActivity.TAG, "mTmpChannelLink.data=" + activity.selectedLink.data);
                // LinkFetchTask runs on the shared thread pool with the newly built link.
                new LinkFetchTask(activity).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, activity.selectedLink);
            }
        }
    }

    final void loadChannelPage(WebView view, String url) {
        if (url != null && (url.startsWith("http") || url.startsWith("www"))) {
            // The hide task is added to pendingPosts as well as posted, and it fires 5 seconds
            // later.
            HideLoadingRunnable hideLoadingRunnable = new HideLoadingRunnable(this);
            activity.pendingPosts.add(hideLoadingRunnable);
            activity.handler.postDelayed(hideLoadingRunnable, 5000);
            if (activity.link != null && activity.link.type != null && activity.link.type.equals("page")) {
                // Method 2 loads cmd as is, or a stored URL when cmd is empty. Methods 3 to 6 and
                // 11 pass a stored value through createScript, where a non-empty cmd overrides it.
                // Method 8 starts link fetching, and any other value loads nothing more.
                if (activity.link.parsedMethod == 2) {
                    if (activity.link.cmd != null && activity.link.cmd.length() > 0) {
                        view.loadUrl(activity.link.cmd);
                    } else {
                        view.loadUrl(NetworkHelper.getStoredQuaternaryUrl());
                    }
                } else if (activity.link.parsedMethod == 3) {
                    view.loadUrl(createScript(NetworkHelper.getStoredSecondaryUrl()));
                } else if (activity.link.parsedMethod == 4) {
                    view.loadUrl(createScript(NetworkHelper.getStoredTertiaryUrl()));
                } else if (activity.link.parsedMethod == 5) {
                    view.loadUrl(createScript(NetworkHelper.getStoredPrimaryUrl()));
                } else if (activity.link.parsedMethod == 6) {
                    view.loadUrl(createScript(NetworkHelper.getStoredBaseUrl()));
                } else if (activity.link.parsedMethod == 8) {
                    loadStreamLinks();
                } else if (activity.link.parsedMethod == 11) {
                    view.loadUrl(createScript(NetworkHelper.getStoredUserAgent()));
                }
            }
        }
    }

    final void startFallback() {
        // Posting to the UI thread means the WebView and player are touched there, whichever
        // thread calls this.
        activity.runOnUiThread(new FallbackLoadRunnable(this));
    }
}
