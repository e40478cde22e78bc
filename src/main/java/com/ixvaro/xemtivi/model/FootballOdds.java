/*
 * Parcelable pair of a link and a parsedGuide string, written to and read from the parcel in that
 * order.
 */
package com.ixvaro.xemtivi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FootballOdds  implements Parcelable {

    public FootballOdds() {
    }

    public String link;
    public String parsedGuide;

    @Override
    public String toString() {
        // With a link set, joins guide and link with a dash, so guide "g" and link "l" give "g-l",
        // and a null guide prints as "null"; otherwise it uses the default Object form.
        if (this.link != null) {
            return this.parsedGuide + "-" + this.link;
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
        dest.writeString(this.link);
        dest.writeString(this.parsedGuide);
    }

    FootballOdds(Parcel in) {
        this.link = in.readString();
        this.parsedGuide = in.readString();
    }

    public static final Parcelable.Creator<FootballOdds> CREATOR = new FootballOddsCreator();
}
