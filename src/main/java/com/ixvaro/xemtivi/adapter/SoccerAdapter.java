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
import com.ixvaro.xemtivi.model.SoccerChannel;
import com.ixvaro.xemtivi.util.ImageLoader;
import com.ixvaro.xemtivi.view.NativeAdViewHolder;
import com.tvviet.tivi247.R;

import java.util.ArrayList;
import java.util.List;

public class SoccerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<SoccerChannel> channels;
	private Context context;
    private LayoutInflater inflater;
    private NativeAdsManager adsManager;
	/**
	 * Package-visible so the three row click listeners can call it; null turns their taps into
	 * no-ops.
	 */
	OnSoccerClickListener listener;
	private boolean showAllWatch = false;
	/**
	 * When true, no row shows the watch button, overriding showAllWatch.
	 */
	private boolean watchDisabled = false;
    private List<NativeAd> loadedAds;
    
	public SoccerAdapter(Context context, List<SoccerChannel> objects, OnSoccerClickListener listener, final NativeAdsManager adsManager) {
		this.channels = objects;
		this.context = context;
		this.adsManager = adsManager;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
        loadedAds = new ArrayList<NativeAd>();
	}

	/**
	 * Takes effect on rows bound after the call; rows already on screen keep their button state
	 * until they are rebound.
	 */
	public void setShowAllWatch(boolean showAllWatch) {
		this.showAllWatch = showAllWatch;
	}

	private static class SoccerViewHolder extends RecyclerView.ViewHolder {
		View itemView;
		ImageView flag1View;
		ImageView flag2View;
		TextView team1View;
		TextView team2View;
		TextView timeView;
		TextView leagueView;
		TextView alarmView;
		TextView watchView;
		SoccerViewHolder(View v) {
			super(v);
			this.itemView = v;
			this.flag1View = itemView.findViewById(R.id.flag1View);
			this.team1View = itemView.findViewById(R.id.team1View);
			this.flag2View = itemView.findViewById(R.id.flag2View);
			this.team2View = itemView.findViewById(R.id.team2View);
			this.timeView = itemView.findViewById(R.id.timeView);
			this.leagueView = itemView.findViewById(R.id.leagueView);
			this.alarmView = itemView.findViewById(R.id.alarmView);
			this.watchView = itemView.findViewById(R.id.watchView);
		}
	}

	@Override
	public int getItemCount() {
	    // once ads are loaded, one ad row ahead of every four items
	    if (adsManager != null && adsManager.isLoaded()) {
	        // n matches gain ceil(n/4) ad rows: 12 matches give 12 + 15/4 = 15 rows.
	        return channels.size() + (channels.size() + 3) / 4;
	    }
		return channels.size();
	}

    @Override
    public int getItemViewType(int position) {
        if (adsManager != null && adsManager.isLoaded()) {
            // 1 means an ad row and 0 a match row; onCreateViewHolder picks the layout by these
            // codes.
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
            // The ad for slot index / 5 is reused once cached; a new one from the manager is
            // cached only when not invalidated.
            if (count > index / 5) {
                ad = loadedAds.get(index / 5);
            } else {
                ad = adsManager == null ? null : adsManager.nextNativeAd();
                if (adsManager != null) {
                    if (!ad.isAdInvalidated()) {
                        loadedAds.add(ad);
                    } else {
                        AppLogger.error(SoccerAdapter.class.getSimpleName(), "Ad is invalidated!");
                    }
                }
            }
            NativeAdViewHolder adHolder = (NativeAdViewHolder)holder;
            // Cleared first so rebinding a recycled ad row does not stack options views.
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
            SoccerViewHolder matchHolder = (SoccerViewHolder)holder;
            // map the adapter position back to the data index, skipping ad rows
            if (adsManager != null && adsManager.isLoaded()) {
                // Position 11 maps to 11 - (2 + 1) = 8, the ninth match, after the ad rows at 0, 5
                // and 10.
                index -= (index / 5 + 1);
            }
            final SoccerChannel channel = channels.get(index);
        	ImageLoader.displayImage(context, matchHolder.flag1View, channel.flag1);
        	ImageLoader.displayImage(context, matchHolder.flag2View, channel.flag2);
        	matchHolder.team2View.setText(channel.team2);
        	matchHolder.team1View.setText(channel.team1);
        	matchHolder.timeView.setText(channel.time);
        	matchHolder.leagueView.setText(channel.league);
        	// Listeners are recreated on each bind so a recycled row reports the match it now
        	// shows.
        	matchHolder.alarmView.setOnClickListener(new SoccerAlarmClickListener(this, channel));
        	matchHolder.watchView.setOnClickListener(new SoccerWatchClickListener(this, channel));
        	matchHolder.itemView.setOnClickListener(new SoccerRowClickListener(this, channel));
        	// A nonzero alarm id means an alarm is set, so the button offers removal.
        	if (channel.alarmId != 0) {
        		matchHolder.alarmView.setText(R.string.remove_alarm);
        	} else {
        		matchHolder.alarmView.setText(R.string.set_alarm);
        	}
        	// Zero resource ids clear any fire icon a recycled row may still carry.
        	if (channel.hot) {
        		matchHolder.leagueView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fire, 0, 0, 0);
        	} else {
        		matchHolder.leagueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        	}
        	if (watchDisabled || (channel.copyright && !showAllWatch)) {
        		matchHolder.watchView.setVisibility(View.GONE);
        	} else {
        		matchHolder.watchView.setVisibility(View.VISIBLE);
        	}
        }
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       if (viewType == 1) {
            NativeAdLayout adContainer = (NativeAdLayout) inflater.inflate(R.layout.f_native_ad_unit, parent, false);
            return new NativeAdViewHolder(adContainer);
        } else {
        	View v = inflater.inflate(R.layout.item_soccer_match, parent, false);
            return new SoccerViewHolder(v);
        }
	}

	/**
	 * Like setShowAllWatch, this only affects rows bound afterwards.
	 */
	public void setWatchDisabled(boolean b) {
		watchDisabled = b;
	}

    /**
     * Implemented by the host; onChannelClick serves both the watch button and the row tap.
     */
    public interface OnSoccerClickListener {
    	void onAlarmClick(SoccerChannel channel);
    	void onChannelClick(SoccerChannel channel);
    }
}
