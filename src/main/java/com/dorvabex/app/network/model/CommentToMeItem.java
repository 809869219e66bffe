/*
 * One entry in a list of comments: the content and section it belongs to, the commenting user,
 * that user's comment text next to my_comment_content, a time, and two colour strings. Gson fills
 * it from JSON, and it is Parcelable with the fields written and read in declaration order. The
 * colours stay as raw strings and nothing here parses them.
 */
package com.dorvabex.app.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommentToMeItem implements Parcelable {
    @SerializedName("content_id")
    int mContentId;

    @SerializedName("section_id")
    int mSectionId;

    @SerializedName("comment_user_id")
    int mCommentUserId;

    @SerializedName("title")
    String mTitle;

    @SerializedName("avatar")
    String mAvatar;

    @SerializedName("nickname")
    String mNickName;

    @SerializedName("comment_content")
    String mCommentContent;

    @SerializedName("my_comment_content")
    String mMyCommentContent;

    @SerializedName("time")
    String mTime;

    /**
     * Raw text from the server and not checked here; a bad value only shows up where the string is
     * parsed.
     */
    @SerializedName("content_word_color")
    String mContentWordColor;

    @SerializedName("content_background_color")
    String mContentBackgroundColor;

    public int getContentId() {
        return mContentId;
    }

    public int getSectionId() {
        return mSectionId;
    }

    public int getCommentUserId() {
        return mCommentUserId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getCommentContent() {
        return mCommentContent;
    }

    public String getMyCommentContent() {
        return mMyCommentContent;
    }

    public String getTime() {
        return mTime;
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
        // The write order of three ints followed by eight Strings must match the private
        // constructor's read order.
        dest.writeInt(this.mContentId);
        dest.writeInt(this.mSectionId);
        dest.writeInt(this.mCommentUserId);
        dest.writeString(this.mTitle);
        dest.writeString(this.mAvatar);
        dest.writeString(this.mNickName);
        dest.writeString(this.mCommentContent);
        dest.writeString(this.mMyCommentContent);
        dest.writeString(this.mTime);
        dest.writeString(this.mContentWordColor);
        dest.writeString(this.mContentBackgroundColor);
    }

    /**
     * No-argument constructor used by Gson; fields absent from the JSON stay 0 or null.
     */
    public CommentToMeItem() {
    }

    private CommentToMeItem(Parcel in) {
        this.mContentId = in.readInt();
        this.mSectionId = in.readInt();
        this.mCommentUserId = in.readInt();
        this.mTitle = in.readString();
        this.mAvatar = in.readString();
        this.mNickName = in.readString();
        this.mCommentContent = in.readString();
        this.mMyCommentContent = in.readString();
        this.mTime = in.readString();
        this.mContentWordColor = in.readString();
        this.mContentBackgroundColor = in.readString();
    }

    /**
     * Lets Parcel and Bundle reads rebuild single items and arrays of items.
     */
    public static final Parcelable.Creator<CommentToMeItem> CREATOR = new Parcelable.Creator<CommentToMeItem>() {
        @Override
        public CommentToMeItem createFromParcel(Parcel source) {
            return new CommentToMeItem(source);
        }

        @Override
        public CommentToMeItem[] newArray(int size) {
            return new CommentToMeItem[size];
        }
    };
}
