package com.ixvaro.xemtivi;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

/**
 * Swaps the web page for the page's fullscreen player view inside the container, and swaps it back
 * on hide.
 */
public class FullscreenChromeClient extends WebChromeClient {

    private View contentView; // embed video view in webpage

    private ViewGroup container; // container of content view and player view

    private View customView; // player view

    private CustomViewCallback customViewCallback; // callback to hide the embedded player view in webpage

    private Window window; // Activity window

    public FullscreenChromeClient(View contentView, ViewGroup container, Window window) {
        this.contentView = contentView;
        this.container = container;
        this.window = window;
    }

    // return true if video player is playing
    public boolean exitFullscreen() {
        // Read before onHideCustomView clears customView. The result tells the caller whether a
        // player was actually closed.
        boolean customVideo = customView != null;

        onHideCustomView();

        return customVideo;
    }

    /**
     * Hide the video player view from fullScreen container and show original
     * webpage
     */
    @Override
    public void onHideCustomView() {
        // No player is shown, so there is nothing to remove and no callback to notify.
        if (customView == null) {
            return;
        }

        container.setVisibility(View.GONE);
        container.removeView(customView);
        contentView.setVisibility(View.VISIBLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Cleared before the callback runs, so an onHideCustomView re-entered from the callback
        // returns early.
        customView = null;
        customViewCallback.onCustomViewHidden();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Grants only the protected media ID resource, whatever else the page requested.
            request.grant(new String[]{PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID});
        }
    }

    /**
     * Handle embed video in HTML document, show fullScreen mode and hide the
     * original web page
     *
     * @param view     the video player view embed in web page
     * @param callback callback to close the player view
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A show request while a player is displayed closes the current player and ignores the new
        // view.
        if (customView != null) {
            // don't display two embed player view at same time
            onHideCustomView();
            return;
        }

        customViewCallback = callback;
        customView = view;

        // These flags are cleared together in onHideCustomView.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        contentView.setVisibility(View.GONE);
        container.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
    }
}
