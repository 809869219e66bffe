/*
 * Holds article details parsed by Gson and passes them between Android components as a Parcelable.
 * The details are the current and total section numbers, title, avatar, time, content id, nickname
 * and two content colors. writeToParcel and the private Parcel constructor list the fields in the
 * same order, and the getters give read-only access.
 */
package com.dorvabex.app.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WriteArticleDetailInfo implements Parcelable {
    /**
     * Both section numbers are stored as received with no relation checked between them; for
     * example, 2 and 5 stay 2 and 5 through a parcel round trip.
     */
    @SerializedName("current_section_num")
    int mCurrentSectionNum;

    @SerializedName("title")
    String mTitle;

    @SerializedName("total_section_num")
    int mTotalSectionNum;

    @SerializedName("avatar")
    String mAvatar;

    @SerializedName("time")
    String mTime;

    /**
     * Written with writeLong and read with readLong; changing the field's type means changing both
     * calls.
     */
    @SerializedName("content_id")
    long mContentId;

    @SerializedName("nickname")
    String mNickName;

    @SerializedName("content_word_color")
    String mContentWordColor;

    @SerializedName("content_background_color")
    String mContentBackgroundColor;

    /**
     * Prints mContentId in single quotes like the string fields, even though it is a long.
     */
    @Override
    public String toString() {
        return "WriteArticleDetailInfo{" +
                "mCurrentSectionNum=" + mCurrentSectionNum +
                ", mTitle='" + mTitle + '\'' +
                ", mTotalSectionNum=" + mTotalSectionNum +
                ", mAvatar='" + mAvatar + '\'' +
                ", mTime='" + mTime + '\'' +
                ", mContentId='" + mContentId + '\'' +
                ", mNickName='" + mNickName + '\'' +
                ", mContentWordColor='" + mContentWordColor + '\'' +
                ", mContentBackgroundColor='" + mContentBackgroundColor + '\'' +
                '}';
    }

    public int getCurrentSectionNum() {
        return mCurrentSectionNum;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getTotalSectionNum() {
        return mTotalSectionNum;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getTime() {
        return mTime;
    }

    public long getContentId() {
        return mContentId;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getContentWordColor() {
        return mContentWordColor;
    }

    public String getContentBackgroundColor() {
        return mContentBackgroundColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints, strings and the long are interleaved in declaration order. Parcel data carries no
        // type tags, so a mismatched order misreads values instead of raising an error.
        dest.writeInt(this.mCurrentSectionNum);
        dest.writeString(this.mTitle);
        dest.writeInt(this.mTotalSectionNum);
        dest.writeString(this.mAvatar);
        dest.writeString(this.mTime);
        dest.writeLong(this.mContentId);
        dest.writeString(this.mNickName);
        dest.writeString(this.mContentWordColor);
        dest.writeString(this.mContentBackgroundColor);
    }

    /**
     * Gson can use this no-argument constructor, leaving 0 or null for any key missing from the
     * JSON.
     */
    public WriteArticleDetailInfo() {
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them; one shifted read offsets
     * every field after it.
     */
    private WriteArticleDetailInfo(Parcel in) {
        this.mCurrentSectionNum = in.readInt();
        this.mTitle = in.readString();
        this.mTotalSectionNum = in.readInt();
        this.mAvatar = in.readString();
        this.mTime = in.readString();
        this.mContentId = in.readLong();
        this.mNickName = in.readString();
        this.mContentWordColor = in.readString();
        this.mContentBackgroundColor = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild WriteArticleDetailInfo from Intent
     * extras or Bundles.
     */
    public static final Parcelable.Creator<WriteArticleDetailInfo> CREATOR = new Parcelable.Creator<WriteArticleDetailInfo>() {
        @Override
        public WriteArticleDetailInfo createFromParcel(Parcel source) {
            return new WriteArticleDetailInfo(source);
        }

        @Override
        public WriteArticleDetailInfo[] newArray(int size) {
            return new WriteArticleDetailInfo[size];
        }
    };
}
