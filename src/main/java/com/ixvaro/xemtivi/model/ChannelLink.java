/*
 * Describes one link of a channel: data strings, a type, parsing and view settings, flags and
 * timing values. toJson writes each field under its own name, and toString prints that JSON,
 * falling back to the default Object form only if building it throws. For Android parceling,
 * writeToParcel and the Parcel constructor must handle the same fields in the same order. The four
 * booleans travel together as one array, so both sides must agree on its length and order.
 */
package com.ixvaro.xemtivi.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelLink implements Parcelable {
    public String data;
    public String data2;
    public String type;
    public int parsedMethod = 1;
    public String parsedGuide;
    public int viewMode = 1;
    public boolean debug = false;
    public boolean keepLoading = false;
    public int triedCount = 0;
    public String cmd;
    public boolean loadImg = false;
    public boolean referer = false;
    public int requiredVersion = 0;
    public String ignoredResources;
    public int waitingTime = 0;

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        // JSONObject.put with a null value removes the key, so unset string fields are simply
        // absent from the result.
        json.put("data", data);
        json.put("data2", data2);
        json.put("type", type);
        json.put("parsedMethod", parsedMethod);
        json.put("parsedGuide", parsedGuide);
        json.put("viewMode", viewMode);
        json.put("debug", debug);
        json.put("keepLoading", keepLoading);
        json.put("triedCount", triedCount);
        json.put("cmd", cmd);
        json.put("loadImg", loadImg);
        json.put("referer", referer);
        json.put("requiredVersion", requiredVersion);
        json.put("ignoredResources", ignoredResources);
        json.put("waitingTime", waitingTime);

        return json;
    }

    @Override
    public String toString() {
        try {
            return this.toJson().toString();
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
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.data);
        dest.writeString(this.data2);
        dest.writeString(this.type);
        dest.writeInt(this.parsedMethod);
        dest.writeString(this.parsedGuide);
        dest.writeInt(this.viewMode);
        // Packs debug, keepLoading, loadImg and referer into one array; the constructor unpacks
        // them by index 0 to 3 in this same order.
        dest.writeBooleanArray(new boolean[]{this.debug, this.keepLoading, this.loadImg, this.referer});
        dest.writeInt(this.triedCount);
        dest.writeString(this.cmd);
        dest.writeInt(this.requiredVersion);
        dest.writeString(this.ignoredResources);
        dest.writeInt(this.waitingTime);
    }

    public ChannelLink() {
    }

    /**
     * Package-private; reached through ChannelLinkCreator, which CREATOR points to.
     */
    ChannelLink(final Parcel in) {
        this.data = in.readString();
        this.data2 = in.readString();
        this.type = in.readString();
        this.parsedMethod = in.readInt();
        this.parsedGuide = in.readString();
        this.viewMode = in.readInt();

        // Length must equal the four written values; readBooleanArray fills the given array and
        // fails on a length mismatch.
        final boolean[] flags = new boolean[4];
        in.readBooleanArray(flags);

        this.debug = flags[0];
        this.keepLoading = flags[1];
        this.loadImg = flags[2];
        this.referer = flags[3];

        this.triedCount = in.readInt();
        this.cmd = in.readString();
        this.requiredVersion = in.readInt();
        this.ignoredResources = in.readString();
        this.waitingTime = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ChannelLink> CREATOR = new ChannelLinkCreator();
}
