/*
 * A TiviChannel extended with match details: time, league, two teams with their flags, and an
 * alarm id. toJson starts from the parent's object and adds these keys, so all parent keys appear
 * as well. Parceling writes every parent field first through super and then the match fields. The
 * Parcel constructor calls super(in) first, so both sides consume the stream in the same order.
 */
package com.ixvaro.xemtivi.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SoccerChannel extends TiviChannel {

    public String time;
    public String league;
    public String team1;
    public String flag1;
    public String team2;
    public String flag2;
    public int alarmId = 0;

    public SoccerChannel() {
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        json.put("time", this.time);
        json.put("league", this.league);
        json.put("team1", this.team1);
        json.put("flag1", this.flag1);
        json.put("team2", this.team2);
        json.put("flag2", this.flag2);
        json.put("alarmId", this.alarmId);

        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first: the parent layout precedes the match fields, mirroring super(in) in the
        // constructor.
        super.writeToParcel(dest, flags);

        dest.writeString(this.time);
        dest.writeString(this.league);
        dest.writeString(this.team1);
        dest.writeString(this.flag1);
        dest.writeString(this.team2);
        dest.writeString(this.flag2);
        dest.writeInt(this.alarmId);
    }

    protected SoccerChannel(Parcel in) {
        super(in);

        this.time = in.readString();
        this.league = in.readString();
        this.team1 = in.readString();
        this.flag1 = in.readString();
        this.team2 = in.readString();
        this.flag2 = in.readString();
        this.alarmId = in.readInt();
    }

    /**
     * Hides the parent's CREATOR so a parceled SoccerChannel is rebuilt as a SoccerChannel, not as
     * a plain TiviChannel.
     */
    public static final Parcelable.Creator<SoccerChannel> CREATOR = new SoccerChannelCreator();
}
