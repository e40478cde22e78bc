package com.ixvaro.xemtivi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixvaro.xemtivi.MainActivity;
import com.ixvaro.xemtivi.common.AppLogger;
import com.ixvaro.xemtivi.model.FootballOdds;
import com.ixvaro.xemtivi.util.AnalyticsLogger;
import com.tvviet.tivi247.R;

/**
 * Фрагмент просмотра текущих тоталов и форы
 *
 */
public class OddsFragment extends BaseFragment {

    private static final String TAG = "l";

    /**
     * WebView
     */
    WebView webView;
    /**
     * Progress индикатор
     */
    View progressBar;
    /**
     * Руководство
     */
    String parsedGuide;
    /**
     * Признак загрузки
     */
    public boolean loaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check saved state
        if (savedInstanceState != null) {
            // parsedGuide is restored so OddsWebViewClient can still apply the replacement rules
            // after recreation.
            parsedGuide = savedInstanceState.getString("mParsedGuide");
        }
    }

    /**
     * Вывод тоталов и форы
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_odds, container,
                false);// get view

        webView = view.findViewById(R.id.webview);// get webview
        progressBar = view.findViewById(R.id.progressBar);

        // set browser params
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Load WebView with overview mode
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportZoom(false);
        // Images are neither loaded nor fetched from the network in this view.
        webView.getSettings().setLoadsImagesAutomatically(false);
        webView.getSettings().setBlockNetworkImage(true);
        webView.setWebChromeClient(new WebChromeClient());
        // web view client
        webView.setWebViewClient(new OddsWebViewClient(this));

        // Reset on every view creation, so showOdds loads the link once per view. Later calls
        // return early until the view is recreated.
        loaded = false;// not loaded yet!!
        progressBar.setVisibility(View.GONE);// not visible yet
        // draw current data in app
        FootballOdds footballOdds = ((MainActivity)activity).getFootballOdds();
        if (footballOdds != null) {// current loaded
            showOdds(footballOdds);
        }

        // save to analytics
        AnalyticsLogger.logSelectContent(activity, "odds_fragment", "Odds Fragment");
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mParsedGuide", parsedGuide);
    }

    /**
     * Applies "key:value" replacements, separated by ';', to the given string.
     *
     * @param origin string to apply the replacements to
     * @param rules  replacement rules
     * @return string with replacements applied
     */
    public static String applyReplacements(final String origin,
                                           final String rules) {
        String newUrl = origin;
        // Empty or null rules return origin unchanged. Rules apply in order, so a later key can
        // match text inserted by an earlier rule.
        if (rules != null && rules.length() > 0) {// check for init template!
            final String splitPattern = ";";
            final String splitPattern2 = ":";
            String items[] = rules.split(splitPattern);
            if (items != null && items.length > 0) {// has parts
                for (String rule : items) {
                    String parts[] = rule.split(splitPattern2);
                    // Rules without ":" are skipped. The key is trimmed, and the value is
                    // everything after the first ":", trimmed. For example, origin "p=K1&q=K2"
                    // with rules "K1:10; K2 : a:b" gives "p=10&q=a:b".
                    if (parts != null && parts.length >= 2) {
                        final String key = parts[0].trim();// current key, first
                        newUrl = newUrl.replace(key, rule.substring(rule.indexOf(splitPattern2) + 1).trim());
                    }
                }
            }
        }

        return newUrl;
    }

    /**
     * Show data, show progress first, and replace show with view!!
     *
     * @param footballOdds {@link FootballOdds}
     */
    public void showOdds(FootballOdds footballOdds) {
        AppLogger.info(TAG, "showData: " + footballOdds);
        // Returns before onCreateView has set the views, and after the link has already been
        // loaded once.
        if (webView == null || progressBar == null || loaded) {// check initialized already!!
            return;
        }

        if (footballOdds != null && !TextUtils.isEmpty(footballOdds.link)) {
            progressBar.setVisibility(View.VISIBLE);// show loader while loading empty data
            // parsed guide!
            parsedGuide = footballOdds.parsedGuide;

            webView.loadUrl(footballOdds.link); // url
            loaded = true;
        } else {// nothing to show
            progressBar.setVisibility(View.GONE);
        }

    }
}
