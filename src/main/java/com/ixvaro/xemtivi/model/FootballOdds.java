package com.ixvaro.xemtivi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FootballOdds  implements Parcelable {

    public FootballOdds() {
    }

    public String away;
    public String home;

    @Override
    public String toString() {
        if (this.away != null) {
            return this.home + "-" + this.away;
        } else {
            return super.toString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.away);
        dest.writeString(this.home);
    }

    FootballOdds(Parcel in) {
        this.away = in.readString();
        this.home = in.readString();
    }

    public static final Parcelable.Creator<FootballOdds> CREATOR = new FootballOddsCreator();
}
