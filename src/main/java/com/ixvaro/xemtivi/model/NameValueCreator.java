package com.ixvaro.xemtivi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for NameValue: rebuilds one through its package-private Parcel constructor
 * and allocates typed arrays.
 */
final class NameValueCreator implements Parcelable.Creator<NameValue> {
    @Override
    public NameValue createFromParcel(Parcel source) {
        return new NameValue(source);
    }

    @Override
    public NameValue[] newArray(int size) {
        return new NameValue[size];
    }
}
