package com.ixvaro.xemtivi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for TiviChannel: rebuilds one through its protected Parcel constructor and
 * allocates typed arrays.
 */
final class TiviChannelCreator implements Parcelable.Creator<TiviChannel> {
    @Override
    public TiviChannel createFromParcel(Parcel source) {
        return new TiviChannel(source);
    }

    @Override
    public TiviChannel[] newArray(int size) {
        return new TiviChannel[size];
    }
}
