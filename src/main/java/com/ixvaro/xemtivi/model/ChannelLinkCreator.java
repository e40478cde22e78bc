/*
 * Parcelable factory for ChannelLink: rebuilds one through its package-private Parcel constructor
 * and allocates typed arrays.
 */
package com.ixvaro.xemtivi.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ChannelLinkCreator implements Parcelable.Creator<ChannelLink> {
    @Override
    public ChannelLink createFromParcel(Parcel source) {
        return new ChannelLink(source);
    }

    @Override
    public ChannelLink[] newArray(int size) {
        return new ChannelLink[size];
    }
}
