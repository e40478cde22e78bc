/*
 * Models a TV channel with naming, icons, a category, display flags and a list of ChannelLink
 * entries. It can copy another channel's values, serialize itself to JSON with nested link
 * objects, and move across Android parcels. The parcel layout holds the strings, then categoryId,
 * then the typed links list, and finally a five-entry boolean array. The Parcel constructor reads
 * in exactly that order, and SoccerChannel appends its own fields after this layout.
 */
package com.ixvaro.xemtivi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TiviChannel implements Parcelable {

    public String name;
    public String icon;
    public String icon2;
    public String id;
    public String category;
    public int categoryId = 0;
    public boolean debug = false;
    public boolean showName = false;
    public boolean hot = false;
    public boolean androidReview = false;
    public boolean copyright = false;

    public ArrayList<ChannelLink> links = new ArrayList<>();

    public TiviChannel() {
    }

    /**
     * Copies every field of prev. links keeps its own list object but is refilled with the same
     * ChannelLink instances, so both channels then share those links.
     */
    public void copyFrom(TiviChannel prev) {
        this.name = prev.name;
        this.icon = prev.icon;
        this.icon2 = prev.icon2;
        this.id = prev.id;
        this.category = prev.category;
        this.categoryId = prev.categoryId;
        this.debug = prev.debug;
        this.hot = prev.hot;
        this.showName = prev.showName;
        this.androidReview = prev.androidReview;
        this.copyright = prev.copyright;

        this.links.clear();
        this.links.addAll(prev.links);
    }

    @Override
    public String toString() {
        try {
            // Indented by two spaces; falls back to the default Object form only when building the
            // JSON throws.
            return this.toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.icon2);
        dest.writeString(this.id);
        dest.writeString(this.category);
        dest.writeInt(this.categoryId);
        dest.writeTypedList(this.links);
        // The boolean order here starts with showName and differs from the field declaration
        // order; the constructor reads indices 0 to 4 in this same order.
        dest.writeBooleanArray(new boolean[]{ this.showName, this.debug, this.hot, this.androidReview, this.copyright});
    }

    protected TiviChannel(Parcel in) {
        this.name = in.readString();
        this.icon = in.readString();
        this.icon2 = in.readString();
        this.id = in.readString();
        this.category = in.readString();
        this.categoryId = in.readInt();
        // Replaces the field's initial empty list with one rebuilt through ChannelLink.CREATOR.
        this.links = in.createTypedArrayList(ChannelLink.CREATOR);

        // Length must match the five written values, or readBooleanArray fails.
        final boolean[] flags = new boolean[5];
        in.readBooleanArray(flags);

        this.showName = flags[0];
        this.debug = flags[1];
        this.hot = flags[2];
        this.androidReview = flags[3];
        this.copyright = flags[4];
    }

    public static final Parcelable.Creator<TiviChannel> CREATOR = new TiviChannelCreator();

    /**
     * Each link becomes a nested object from ChannelLink.toJson inside the "links" array, and an
     * empty list yields an empty array. Null string fields are left out, because put removes a key
     * given null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();

        object.put("id", this.id);
        object.put("name", this.name);
        object.put("icon", this.icon);
        object.put("icon2", this.icon2);
        object.put("category", this.category);
        object.put("categoryId", this.categoryId);
        object.put("showName", this.showName);
        object.put("debug", this.debug);
        object.put("hot", this.hot);
        object.put("androidReview", this.androidReview);
        object.put("copyright", this.copyright);

        JSONArray links = new JSONArray();

        for (ChannelLink link : this.links) {
            links.put(link.toJson());
        }

        object.put("links", links);

        return object;
    }
}
