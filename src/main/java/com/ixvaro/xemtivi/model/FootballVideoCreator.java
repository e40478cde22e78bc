package com.ixvaro.xemtivi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for FootballVideo: rebuilds one through its package-private Parcel
 * constructor and allocates typed arrays.
 */
final class FootballVideoCreator implements Parcelable.Creator<FootballVideo> {
    @Override
    public FootballVideo createFromParcel(Parcel source) {
        return new FootballVideo(source);
    }

    @Override
    public FootballVideo[] newArray(int size) {
        return new FootballVideo[size];
    }
}
