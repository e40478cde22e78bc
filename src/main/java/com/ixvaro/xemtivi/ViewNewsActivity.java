/*
 * Shows one news item in a WebView by building an HTML page from its title, time, summary and
 * content strings. These come from the launching intent or, on recreation, from saved state. The
 * strings go into the markup as they are, so the content is rendered as HTML. On finish, an
 * interstitial ad is shown only if the app has not already shown ads.
 */
package com.ixvaro.xemtivi;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixvaro.xemtivi.util.AnalyticsLogger;
import com.tvviet.tivi247.R;

/**
 * Activity to view select news
 */
public class ViewNewsActivity extends BaseAdFragmentActivity {
    private String title;
    private String time;
    private String summary;
    private String content;
    private WebView webView;
    View progressView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_news;
    }

    @Override
    public void finish() {
        if (!TiviApplication.getInstance().isAdsShown()) {
            showInterstitialAd();
        }

        super.finish();
    }

    @Override
    protected boolean isAdEnabled() {
        // Ads are always enabled on this screen.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is preferred over intent extras. A field left null is concatenated into the
        // page as the text "null".
        if (savedInstanceState != null) {
            this.title = savedInstanceState.getString("mTitle");
            this.time = savedInstanceState.getString("mTime");
            this.summary = savedInstanceState.getString("mSummary");
            this.content = savedInstanceState.getString("mContent");

        } else {
            if (getIntent() != null) {
                this.title = getIntent().getStringExtra("newsTitle");
                this.time = getIntent().getStringExtra("newsTime");
                this.summary = getIntent().getStringExtra("newsSummary");
                this.content = getIntent().getStringExtra("newsContent");
            }
        }

        webView = findViewById(R.id.webview);
        progressView = this.findViewById(R.id.progressView);
        // Matches the charset meta tag and the encoding passed to loadDataWithBaseURL.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new NewsWebViewClient(this));
        // Shown before loading starts. The field is package-visible, so NewsWebViewClient, which
        // is given this activity, can reach it.
        progressView.setVisibility(View.VISIBLE);

        String htmlData = "<html>\n" +
            "<head>\n" +
            "<meta charset=\"utf-8\">\n" +
            "<link rel=\"stylesheet\"  href=\"http://styles.example/style.css\" type=\"text/css\"/>\n" +
            "</head>\n" +
            "<body style=\"background-color:#FAFAFA;\">\n" +
            "<div id=\"news_content\">\n" +
            "<ul class=\"breadcump\">\n" +
            "</ul>\n";

        htmlData += "<h2 class=\"title\">" + title + "</h2>\n";
        htmlData += "<ul class=\"meta\"> \n" +
            "<li class=\"time\">" + time + "</li> \n" +
            "<li class=\"fblike\"></li>\t\t\n" +
            "</ul>\n";
        // Empty banner placeholders between the header and the summary.
        htmlData += "<div style=\"float:left; width:100%; text-align:center; margin-top:10px;\"> <div style=\"display: inline-block;\"> <ul class=\"ad_banners\"><li><div style=\"position: relative; overflow:hidden\"> <div style=\"margin-top:-25px\">\n" +
            "</div></div></li></ul> </div> </div>\n";
        htmlData += "<div class=\"summary\">" + summary + "</div>\n";
        htmlData += "<div style=\"clear:both; margin-bottom: 10px;\"> <ul class=\"ad_banners\"><li><div style=\"padding: 10px;text-align: center;font-size: 20px;\">\n" +
            "</div></li></ul> </div> ";
        htmlData += content + "</div>\n" + "</body>\n" + "</html>";

        // The base URL is null; the stylesheet link is absolute, so it does not depend on a base.
        webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
        AnalyticsLogger.logSelectContent(this, "view_news_activity", "View News Activity");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match the ones read in onCreate.
        outState.putString("mTitle", title);
        outState.putString("mTime", time);
        outState.putString("mSummary", summary);
        outState.putString("mContent", content);
    }
}
