/*
 * Holds one wallpaper record that Firebase fills in and that is passed between activities as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the five fields in the same
 * order.
 */
package com.ralvovio.wallstash;

import android.os.Parcel;
import android.os.Parcelable;

public class Upload implements Parcelable {
    private String id;
    private String tag;
    private String imageUrl;
    private String thumbnailUrl;
    private long timestamp;

    Upload() {
        //empty constructor needed
    }

    /**
     * tag must not be null, because trim is called on it; a blank or whitespace-only tag becomes
     * No Name.
     */
    Upload(String id, long timestamp, String imageUrl, String thumbnailUrl, String tag) {

        if (tag.trim().equals("")) {
            tag = "No Name";
        }

        this.id = id;

        this.tag = tag;

        this.imageUrl = imageUrl;

        this.thumbnailUrl = thumbnailUrl;

        // Stored negated so that an ascending sort puts newer items first: 1000 and 2000 become
        // -1000 and -2000, and -2000 sorts ahead. setTimestamp and the Parcel constructor store
        // their values unchanged.
        this.timestamp = (timestamp * -1);

    }

    public String getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTag(String name) {
        this.tag = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings and a long, with no file descriptors.
        return 0;
    }


    public static final Parcelable.Creator<Upload> CREATOR = new Parcelable.Creator<Upload>() {

        public Upload createFromParcel(Parcel in) {
            return new Upload(in);
        }

        public Upload[] newArray(int size) {
            return new Upload[size];
        }
    };


    protected Upload(Parcel in) {

        id = in.readString();
        tag = in.readString();
        imageUrl = in.readString();
        thumbnailUrl = in.readString();
        timestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(id);
        dest.writeString(tag);
        dest.writeString(imageUrl);
        dest.writeString(thumbnailUrl);
        dest.writeLong(timestamp);
    }
}
