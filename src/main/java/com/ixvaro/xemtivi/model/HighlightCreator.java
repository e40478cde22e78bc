/*
 * Parcelable factory for Highlight; it hands reconstruction to a Highlight constructor that takes
 * a Parcel.
 */
package com.ixvaro.xemtivi.model;

import android.os.Parcel;
import android.os.Parcelable;

final class HighlightCreator implements Parcelable.Creator<Highlight> {
    @Override
    public Highlight createFromParcel(Parcel source) {
        return new Highlight(source);
    }

    @Override
    public Highlight[] newArray(int size) {
        return new Highlight[size];
    }
}
