/*
 * Parcelable name/value string pair, used as the entries of ChannelMetadata options. The name is
 * written before the value and read back in the same order.
 */
package com.ixvaro.xemtivi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NameValue implements Parcelable {
    public String name;
    public String value;

    public NameValue(String n, String v) {
        this.name = n;
        this.value = v;
    }

    /**
     * No-argument form leaves both fields null.
     */
    public NameValue(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    NameValue(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<NameValue> CREATOR = new NameValueCreator();
}
