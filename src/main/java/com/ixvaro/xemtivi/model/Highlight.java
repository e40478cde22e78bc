/*
 * Parcelable match highlight (image url, time, team, league and two links) that travels between
 * screens inside intents.
 */
package com.ixvaro.xemtivi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Highlight implements Parcelable {

    public Highlight() {
    }

    public String imageUrl;
    public String time;
    public String team;
    public String league;
    public String link1;
    public String link2;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, which reads the six strings back in
        // the same sequence; a mismatch would shift values into the wrong fields.
        dest.writeString(this.imageUrl);
        dest.writeString(this.time);
        dest.writeString(this.team);
        dest.writeString(this.league);
        dest.writeString(this.link1);
        dest.writeString(this.link2);
    }

    Highlight(Parcel in) {
        this.imageUrl = in.readString();
        this.time = in.readString();
        this.team = in.readString();
        this.league = in.readString();
        this.link1 = in.readString();
        this.link2 = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<Highlight> CREATOR = new HighlightCreator();
}
