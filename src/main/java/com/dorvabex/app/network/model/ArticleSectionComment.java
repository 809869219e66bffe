/*
 * One comment on an article section: who wrote it, who it replies to, the text, the time, and like
 * state. Gson fills it by key, and the full constructor lets code build one directly, for example
 * from other comment data. It is Parcelable; all ten fields are written and read in the same order
 * as the constructor parameters. The like count and flag are mutable through setters.
 */
package com.dorvabex.app.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ArticleSectionComment implements Parcelable {

    public ArticleSectionComment() {

    }

    /**
     * Parameters include several int and String values next to each other, so swapping two of the
     * same type, such as receiverId and commentatorId, compiles without error and silently stores
     * the wrong value.
     */
    public ArticleSectionComment(int receiverId,
                                 String commentatorAvatar,
                                 int commentId,
                                 String commentatorNickName,
                                 String content,
                                 int likeNum,
                                 String time,
                                 int isLike,
                                 String receiverNickName,
                                 int commentatorId) {
        this.mReceiverId = receiverId;
        this.mCommentatorAvatar = commentatorAvatar;
        this.mCommentId = commentId;
        this.mCommentatorNickName = commentatorNickName;
        this.mContent = content;
        this.mLikeNum = likeNum;
        this.mTime = time;
        this.mIsLike = isLike;
        this.mReceiverNickName = receiverNickName;
        this.mCommentatorId = commentatorId;
    }

    @SerializedName("receiver_id")
    int mReceiverId;

    @SerializedName("commentator_avatar")
    String mCommentatorAvatar;

    @SerializedName("comment_id")
    int mCommentId;

    @SerializedName("commentator_nickname")
    String mCommentatorNickName;

    @SerializedName("content")
    String mContent;

    @SerializedName("like_num")
    int mLikeNum;

    /**
     * Changes only this object's count. setIsLike must be called separately to keep the flag in
     * step.
     */
    public void setLikeNum(int likeNum) {
        this.mLikeNum = likeNum;
    }

    public void setIsLike(int isLike) {
        this.mIsLike = isLike;
    }

    @SerializedName("time")
    String mTime;

    @SerializedName("is_like")
    int mIsLike;

    public int getIsLike() {
        return mIsLike;
    }

    @SerializedName("receiver_nickname")
    String mReceiverNickName;

    @SerializedName("commentator_id")
    int mCommentatorId;

    public int getReceiverId() {
        return mReceiverId;
    }

    public String getCommentatorAvatar() {
        return mCommentatorAvatar;
    }

    public int getCommentId() {
        return mCommentId;
    }

    public String getCommentatorNickName() {
        return mCommentatorNickName;
    }

    public String getContent() {
        return mContent;
    }

    public int getLikeNum() {
        return mLikeNum;
    }

    public String getTime() {
        return mTime;
    }

    public String getReceiverNickName() {
        return mReceiverNickName;
    }

    public int getCommentatorId() {
        return mCommentatorId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in constructor-parameter order, and the Parcel constructor reads them back in
     * that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mReceiverId);
        dest.writeString(this.mCommentatorAvatar);
        dest.writeInt(this.mCommentId);
        dest.writeString(this.mCommentatorNickName);
        dest.writeString(this.mContent);
        dest.writeInt(this.mLikeNum);
        dest.writeString(this.mTime);
        dest.writeInt(this.mIsLike);
        dest.writeString(this.mReceiverNickName);
        dest.writeInt(this.mCommentatorId);
    }

    /**
     * Any change to the write order in writeToParcel must be copied here field for field, or the
     * values are misassigned.
     */
    private ArticleSectionComment(Parcel in) {
        this.mReceiverId = in.readInt();
        this.mCommentatorAvatar = in.readString();
        this.mCommentId = in.readInt();
        this.mCommentatorNickName = in.readString();
        this.mContent = in.readString();
        this.mLikeNum = in.readInt();
        this.mTime = in.readString();
        this.mIsLike = in.readInt();
        this.mReceiverNickName = in.readString();
        this.mCommentatorId = in.readInt();
    }

    /**
     * Needed by ArticleSection, which rebuilds its comment list with createTypedArrayList through
     * this creator.
     */
    public static final Parcelable.Creator<ArticleSectionComment> CREATOR = new Parcelable.Creator<ArticleSectionComment>() {
        @Override
        public ArticleSectionComment createFromParcel(Parcel source) {
            return new ArticleSectionComment(source);
        }

        @Override
        public ArticleSectionComment[] newArray(int size) {
            return new ArticleSectionComment[size];
        }
    };
}
