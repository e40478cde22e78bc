/*
 * Parcelable factory for ChannelMetadata: rebuilds one through its package-private Parcel
 * constructor and allocates typed arrays.
 */
package com.ixvaro.xemtivi.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ChannelMetadataCreator implements Parcelable.Creator<ChannelMetadata> {
    @Override
    public ChannelMetadata createFromParcel(Parcel source) {
        return new ChannelMetadata(source);
    }

    @Override
    public ChannelMetadata[] newArray(int size) {
        return new ChannelMetadata[size];
    }
}
