/*
 * Describes one tag, filled by Gson from follow_tag_num, content_num, tag_id, tag_name,
 * background_color and icon, or built in code through the six-argument constructor. It is passed
 * between components as a Parcelable. writeToParcel writes the three ints before the three
 * strings, and the private Parcel constructor reads them back in exactly that order.
 */
package com.dorvabex.app.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TagItem implements Parcelable {
    @SerializedName("follow_tag_num")
    int mFollowNum;

    @SerializedName("content_num")
    int mContentNum;

    @SerializedName("tag_id")
    int mTagId;

    @SerializedName("tag_name")
    String mTagName;

    @SerializedName("background_color")
    String mBackgroundColor;

    @SerializedName("icon")
    String mIconUrl;

    /**
     * Sets every field directly, with arguments in the same order as the parcel layout; the value
     * read from the follow_tag_num key is stored in mFollowNum.
     */
    public TagItem(final int followNum, final int contentNum,
                   final int tagId, final String tagName, final String backgroundColor
            , final String iconUrl) {
        this.mFollowNum = followNum;
        this.mContentNum = contentNum;
        this.mTagId = tagId;
        this.mTagName = tagName;
        this.mBackgroundColor = backgroundColor;
        this.mIconUrl = iconUrl;
    }

    public int getFollowNum() {
        return mFollowNum;
    }


    public int getContentNum() {
        return mContentNum;
    }

    public int getTagId() {
        return mTagId;
    }


    public String getTagName() {
        return mTagName;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    /**
     * Wraps the strings in single quotes, so a null name prints as 'null' and an empty one as ''.
     */
    @Override
    public String toString() {
        return "TagItem{" +
                "mFollowNum=" + mFollowNum +
                ", mContentNum=" + mContentNum +
                ", mTagId=" + mTagId +
                ", mTagName='" + mTagName + '\'' +
                ", mBackgroundColor='" + mBackgroundColor + '\'' +
                ", mIconUrl='" + mIconUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel reads are purely positional with no field names, so any reordering here must be
        // repeated in TagItem(Parcel).
        dest.writeInt(this.mFollowNum);
        dest.writeInt(this.mContentNum);
        dest.writeInt(this.mTagId);
        dest.writeString(this.mTagName);
        dest.writeString(this.mBackgroundColor);
        dest.writeString(this.mIconUrl);
    }

    /**
     * Gson can use this no-argument constructor, leaving 0 or null for any key the JSON lacks.
     */
    public TagItem() {
    }

    private TagItem(Parcel in) {
        this.mFollowNum = in.readInt();
        this.mContentNum = in.readInt();
        this.mTagId = in.readInt();
        this.mTagName = in.readString();
        this.mBackgroundColor = in.readString();
        this.mIconUrl = in.readString();
    }

    /**
     * Rebuilds TagItem objects from a Parcel through the private constructor, and sizes arrays for
     * typed array reads.
     */
    public static final Parcelable.Creator<TagItem> CREATOR = new Parcelable.Creator<TagItem>() {
        @Override
        public TagItem createFromParcel(Parcel source) {
            return new TagItem(source);
        }

        @Override
        public TagItem[] newArray(int size) {
            return new TagItem[size];
        }
    };
}
