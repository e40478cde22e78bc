package com.ixvaro.xemtivi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for FootballNews: rebuilds one through its package-private Parcel constructor
 * and allocates typed arrays.
 */
final class FootballNewsCreator implements Parcelable.Creator<FootballNews> {
    @Override
    public FootballNews createFromParcel(Parcel source) {
        return new FootballNews(source);
    }

    @Override
    public FootballNews[] newArray(int size) {
        return new FootballNews[size];
    }
}
