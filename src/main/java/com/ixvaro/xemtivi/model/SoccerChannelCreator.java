package com.ixvaro.xemtivi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for SoccerChannel: rebuilds one through its protected Parcel constructor and
 * allocates typed arrays.
 */
final class SoccerChannelCreator implements Parcelable.Creator<SoccerChannel> {
    @Override
    public SoccerChannel createFromParcel(Parcel source) {
        return new SoccerChannel(source);
    }

    @Override
    public SoccerChannel[] newArray(int size) {
        return new SoccerChannel[size];
    }
}
