/*
 * Models one article section: summary content, pictures, comments, and like and comment counts,
 * filled by Gson and passed between components as a Parcelable. The like count and like flag have
 * setters, so a holder can change them in place. The parcel order differs from the field
 * declaration order, with comment_num written first, and the private constructor must follow
 * writeToParcel exactly.
 */
package com.dorvabex.app.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ArticleSection implements Parcelable {

    public ArticleSection() {

    }

    @SerializedName("summary_list")
    ArrayList<HomeItem.SummaryItem> mContent;

    @SerializedName("section_id")
    int mSectionId;

    @SerializedName("section_num")
    int mSectionNum;

    @SerializedName("like_num")
    int mLikeNum;

    /**
     * Only assigns the field. mIsLike is set separately, so keeping the count and the flag in step
     * is up to the caller.
     */
    public void setLikeNum(int likeNum) {
        this.mLikeNum = likeNum;
    }

    public void setIsLike(int isLike) {
        this.mIsLike = isLike;
    }

    @SerializedName("time")
    String mTime;


    @SerializedName("comment_num")
    int mCommentNum;

    @SerializedName("is_like")
    int mIsLike;

    @SerializedName("pic_list")
    ArrayList<HomeItem.PicItem> mPicList;

    public int getIsLike() {
        return mIsLike;
    }

    @SerializedName("comment_list")
    ArrayList<ArticleSectionComment> mCommentList;

    public ArrayList<ArticleSectionComment> getCommentList() {
        return mCommentList;
    }

    public int getCommentNum() {
        return mCommentNum;
    }

    public int getSectionId() {
        return mSectionId;
    }


    public ArrayList<HomeItem.SummaryItem> getContent() {
        return mContent;
    }

    public int getSectionNum() {
        return mSectionNum;
    }


    public int getLikeNum() {
        return mLikeNum;
    }

    public String getTime() {
        return mTime;
    }

    public ArrayList<HomeItem.PicItem> getPicList() {
        return mPicList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the wire contract: comment num, section id, content list, section num,
        // like num, time, is-like, pictures, comments.
        dest.writeInt(this.mCommentNum);
        dest.writeInt(this.mSectionId);
        // The three lists hold Parcelables and go as typed lists, read back with their CREATORs.
        dest.writeTypedList(this.mContent);
        dest.writeInt(this.mSectionNum);
        dest.writeInt(this.mLikeNum);
        dest.writeString(this.mTime);
        dest.writeInt(this.mIsLike);
        dest.writeTypedList(this.mPicList);
        dest.writeTypedList(this.mCommentList);
    }

    /**
     * Mirrors writeToParcel step by step. Reading a String where an int was written, or the
     * reverse, would shift every later field.
     */
    private ArticleSection(Parcel in) {
        this.mCommentNum = in.readInt();
        this.mSectionId = in.readInt();
        // Each list is rebuilt with its element type's CREATOR, and a list written as null comes
        // back null.
        this.mContent = in.createTypedArrayList(HomeItem.SummaryItem.CREATOR);
        this.mSectionNum = in.readInt();
        this.mLikeNum = in.readInt();
        this.mTime = in.readString();
        this.mIsLike = in.readInt();
        this.mPicList = in.createTypedArrayList(HomeItem.PicItem.CREATOR);
        this.mCommentList = in.createTypedArrayList(ArticleSectionComment.CREATOR);
    }

    /**
     * Used by ArticleDetailInfo's createTypedArrayList and by Parcel reads to rebuild sections.
     */
    public static final Parcelable.Creator<ArticleSection> CREATOR = new Parcelable.Creator<ArticleSection>() {
        @Override
        public ArticleSection createFromParcel(Parcel source) {
            return new ArticleSection(source);
        }

        @Override
        public ArticleSection[] newArray(int size) {
            return new ArticleSection[size];
        }
    };
}
