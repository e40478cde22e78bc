/*
 * Parcelable wrapper around an array of url strings. The array, including a null array, is the
 * only value written to and read back from the parcel.
 */
package com.ixvaro.xemtivi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FootballNews  implements Parcelable {

    public FootballNews() {
    }

    public String[] urls;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(this.urls);
    }

    FootballNews(Parcel in) {
        this.urls = in.createStringArray();
    }

    public static final Parcelable.Creator<FootballNews> CREATOR = new FootballNewsCreator();
}
