package com.ixvaro.xemtivi.view;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.tvviet.tivi247.R;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {
    public NativeAdLayout nativeAdLayout;
    public LinearLayout adChoicesContainer;
    public TextView adTitle;
    public TextView adBody;
    public TextView adSocialContext;
    public TextView adSponsoredLabel;
    public Button adCallToAction;
    public ImageView adMedia;
    public ImageView adIcon;

    public NativeAdViewHolder(NativeAdLayout adLayout) {
        super(adLayout);
        this.nativeAdLayout = adLayout;
        this.adIcon = adLayout.findViewById(R.id.native_ad_icon);
        this.adTitle = adLayout.findViewById(R.id.native_ad_title);
        this.adSponsoredLabel = adLayout.findViewById(R.id.native_ad_sponsored_label);
        this.adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
        this.adMedia = adLayout.findViewById(R.id.native_ad_media);
        this.adSocialContext = adLayout.findViewById(R.id.native_ad_social_context);
        this.adBody = adLayout.findViewById(R.id.native_ad_body);
        this.adCallToAction = adLayout.findViewById(R.id.native_ad_call_to_action);
    }
}
