package com.ixvaro.xemtivi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for FootballOdds: rebuilds one through its package-private Parcel constructor
 * and allocates typed arrays.
 */
final class FootballOddsCreator implements Parcelable.Creator<FootballOdds> {
    @Override
    public FootballOdds createFromParcel(Parcel source) {
        return new FootballOdds(source);
    }

    @Override
    public FootballOdds[] newArray(int size) {
        return new FootballOdds[size];
    }
}
