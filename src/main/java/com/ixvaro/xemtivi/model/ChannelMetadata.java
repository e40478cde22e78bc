/*
 * Holds descriptive settings for a channel, including title, version, author, flags, tags,
 * aliases, name/value options and a private token, and moves them across Android parcels.
 * writeToParcel and the Parcel constructor must keep one field order. Each boolean goes as a
 * single byte, 1 for true and 0 for false, and any non-zero byte reads back as true. options is
 * written as a typed list of NameValue and rebuilt with NameValue.CREATOR, so that class's parcel
 * layout becomes part of this one.
 */
package com.ixvaro.xemtivi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChannelMetadata implements Parcelable {
    public String title;
    public int version = 0;
    public String author;
    public boolean hidden = false;
    public String description;
    public boolean locked = false;
    public String website;
    public boolean visible = true;
    public boolean active = false;
    public boolean premium = false;
    public boolean secure = false;
    public String language = null;
    public boolean autoplay = true;
    public boolean muted = false;
    public String[] tags;
    public String[] aliases;
    public boolean cached = false;
    public boolean loop = false;
    /**
     * Starts as an empty list; the Parcel constructor replaces it with a freshly created list.
     */
    public ArrayList<NameValue> options = new ArrayList<>();
    /**
     * Reachable only through setToken and getToken, yet still written into the parcel.
     */
    private String token;

    public ChannelMetadata() {
    }

    public void setToken(String t) {
        this.token = t;
    }

    public String getToken() {
        return this.token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.version);
        dest.writeString(this.author);
        dest.writeByte((byte) (this.hidden ? 1 : 0));
        dest.writeString(this.description);
        dest.writeByte((byte) (this.locked ? 1 : 0));
        dest.writeString(this.website);
        dest.writeByte((byte) (this.visible ? 1 : 0));
        dest.writeByte((byte) (this.active ? 1 : 0));
        dest.writeByte((byte) (this.premium ? 1 : 0));
        dest.writeByte((byte) (this.secure ? 1 : 0));
        dest.writeString(this.language);
        dest.writeByte((byte) (this.autoplay ? 1 : 0));
        dest.writeByte((byte) (this.muted ? 1 : 0));
        // writeStringArray accepts null and createStringArray then returns null, so a missing
        // array survives the round trip.
        dest.writeStringArray(this.tags);
        dest.writeStringArray(this.aliases);
        dest.writeByte((byte) (this.cached ? 1 : 0));
        dest.writeByte((byte) (this.loop ? 1 : 0));
        dest.writeTypedList(this.options);

        // Written last, after the options list, so the constructor must read it last as well.
        dest.writeString(this.token);
    }

    /**
     * Package-private; used by ChannelMetadataCreator.
     */
    ChannelMetadata(Parcel in) {
        this.title = in.readString();
        this.version = in.readInt();
        this.author = in.readString();
        this.hidden = in.readByte() != 0;
        this.description = in.readString();
        this.locked = in.readByte() != 0;
        this.website = in.readString();
        this.visible = in.readByte() != 0;
        this.active = in.readByte() != 0;
        this.premium = in.readByte() != 0;
        this.secure = in.readByte() != 0;
        this.language = in.readString();
        this.autoplay = in.readByte() != 0;
        this.muted = in.readByte() != 0;
        this.tags = in.createStringArray();
        this.aliases = in.createStringArray();
        this.cached = in.readByte() != 0;
        this.loop = in.readByte() != 0;
        this.options = in.createTypedArrayList(NameValue.CREATOR);

        this.token = in.readString();
    }

    public static final Parcelable.Creator<ChannelMetadata> CREATOR = new ChannelMetadataCreator();
}
