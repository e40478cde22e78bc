/*
 * Feeds a RecyclerView of highlight entries, and once the native ads manager reports loaded it
 * places an ad row at every position divisible by five: ad, four highlights, ad, and so on. Item
 * count, view type and the position-to-data-index shift each repeat the same loaded check, so they
 * agree only while that state holds between calls. Ads pulled from the manager are kept so a
 * rebound ad row shows the same ad. Taps on highlight rows go to the listener passed in.
 */
package com.ixvaro.xemtivi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.ixvaro.xemtivi.common.AppLogger;
import com.ixvaro.xemtivi.model.Highlight;
import com.ixvaro.xemtivi.util.ImageLoader;
import com.ixvaro.xemtivi.view.NativeAdViewHolder;
import com.tvviet.tivi247.R;

import java.util.ArrayList;
import java.util.List;

public class HighlightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<Highlight> highlights;
	private Context context;
    private LayoutInflater inflater;
    private NativeAdsManager adsManager;
	/**
	 * Package-visible so HighlightClickListener can reach it; if null, taps do nothing.
	 */
	OnHighlightClickListener listener;
    /**
     * Slot k holds the ad shown at position 5k, appended in the order ad rows are first bound.
     */
    private List<NativeAd> loadedAds;
    
	public HighlightAdapter(Context context, List<Highlight> objects, OnHighlightClickListener listener, final NativeAdsManager adsManager) {
		this.highlights = objects;
		this.context = context;
		this.adsManager = adsManager;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
        loadedAds = new ArrayList<NativeAd>();
	}

	private static class HighlightViewHolder extends RecyclerView.ViewHolder {
		View itemView;
		ImageView imageView;
		TextView titleView;
		TextView detailView;
		TextView timeView;
		ImageView playButton;
		HighlightViewHolder(View v) {
			super(v);
			this.itemView = v;
			this.imageView = itemView.findViewById(R.id.imageView);
			this.titleView = itemView.findViewById(R.id.titleView);
			this.timeView = itemView.findViewById(R.id.timeView);
			this.detailView = itemView.findViewById(R.id.detailView);
			this.playButton = itemView.findViewById(R.id.playButton);
		}
	}

	@Override
	public int getItemCount() {
	    // once ads are loaded, one ad row ahead of every four items
	    if (adsManager != null && adsManager.isLoaded()) {
	        // For n highlights this adds ceil(n/4) ad rows: n = 8 gives 8 + 11/4 = 10 rows, with
	        // ads at 0 and 5; n = 0 gives 0, so an empty list shows no ad.
	        return highlights.size() + (highlights.size() + 3) / 4;
	    }
		return highlights.size();
	}

    @Override
    public int getItemViewType(int position) {
        if (adsManager != null && adsManager.isLoaded()) {
            // Type 1 marks an ad row and 0 a highlight row; onCreateViewHolder inflates by the
            // same codes.
            if (position % 5 == 0) {
                return 1;
            }
        }
        return 0;
    }

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			int index) {
        if (holder.getItemViewType() == 1) {
            NativeAd ad;
            int count = loadedAds.size();
            // A cached ad exists for this slot once count exceeds index / 5. Otherwise the next ad
            // is pulled and cached only if still valid, so an invalidated one is shown this once
            // and a fresh ad is pulled on the next bind.
            if (count > index / 5) {
                ad = loadedAds.get(index / 5);
            } else {
                ad = adsManager == null ? null : adsManager.nextNativeAd();
                if (adsManager != null) {
                    if (!ad.isAdInvalidated()) {
                        loadedAds.add(ad);
                    } else {
                        AppLogger.error(HighlightAdapter.class.getSimpleName(), "Ad is invalidated!");
                    }
                }
            }
            NativeAdViewHolder adHolder = (NativeAdViewHolder)holder;
            // Clearing first keeps a recycled holder from stacking options views; with a null ad
            // the row keeps whatever text it last showed.
            adHolder.adChoicesContainer.removeAllViews();
            if (ad != null) {
                adHolder.adTitle.setText(ad.getAdvertiserName());
                adHolder.adBody.setText(ad.getAdBodyText());
                adHolder.adSocialContext.setText(ad.getAdSocialContext());
                adHolder.adSponsoredLabel.setText(R.string.sponsored);
                adHolder.adCallToAction.setText(ad.getAdCallToAction());
                adHolder.adCallToAction.setVisibility(
                        ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                AdOptionsView adOptionsView = new AdOptionsView(context, ad, adHolder.nativeAdLayout);
                adHolder.adChoicesContainer.addView(adOptionsView, 0);
                List<View> clickableViews = new ArrayList<View>();
                clickableViews.add(adHolder.adMedia);
                clickableViews.add(adHolder.adIcon);
                clickableViews.add(adHolder.adCallToAction);
                ad.registerViewForInteraction(
                        adHolder.nativeAdLayout,
                        adHolder.adIcon,
                        adHolder.adMedia,
                        clickableViews);
            }
        } else {
            HighlightViewHolder highlightHolder = (HighlightViewHolder)holder;
            // map the adapter position back to the data index, skipping ad rows
            if (adsManager != null && adsManager.isLoaded()) {
                // Subtracts the ad rows at or before this position: position 1 maps to 0, position
                // 4 to 3, and position 6 to 6 - 2 = 4.
                index -= (index / 5 + 1);
            }
            final Highlight highlight = highlights.get(index);
        	ImageLoader.displayImage(context, highlightHolder.imageView, highlight.imageUrl);
        	highlightHolder.titleView.setText(highlight.team);
        	highlightHolder.timeView.setText(highlight.time);
        	highlightHolder.detailView.setText(highlight.league);
        	highlightHolder.playButton.setVisibility(View.VISIBLE);
        	// A new listener per bind ties the tap to the highlight the recycled row now shows.
        	highlightHolder.itemView.setOnClickListener(new HighlightClickListener(this, highlight));
        }
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       if (viewType == 1) {
            NativeAdLayout adContainer = (NativeAdLayout) inflater.inflate(R.layout.f_native_ad_unit, parent, false);
            return new NativeAdViewHolder(adContainer);
        } else {
            // Highlight rows reuse the news item layout, which must contain the play button id.
            View v = inflater.inflate(R.layout.item_news, parent, false);
            return new HighlightViewHolder(v);
        }
	}

    public interface OnHighlightClickListener {
    	void onHighlightClick(Highlight channel);
    }
}
