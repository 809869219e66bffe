/*
 * Holds one article's detail, with its metadata, its list of sections and its share info. Gson
 * fills the fields from the JSON keys named in @SerializedName. The class is also Parcelable, so
 * it can travel in Intents and Bundles. writeToParcel and the private Parcel constructor must
 * handle fields in the same order and with the same types; if one side changes without the other,
 * every later field is read wrongly. Sections are written through ArticleSection's own parceling
 * and share info as a nested Parcelable.
 */
package com.dorvabex.app.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvabex.app.dao.model.ShareInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ArticleDetailInfo implements Parcelable {

    /**
     * Gson uses this no-argument constructor, and any field missing from the JSON keeps its Java
     * default of 0 or null.
     */
    public ArticleDetailInfo() {

    }

    @SerializedName("section_list")
    ArrayList<ArticleSection> mSectionList;

    @SerializedName("follow_num")
    int mFollowNum;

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

    @SerializedName("content_id")
    long mContentId;

    @SerializedName("nickname")
    String mNickName;

    @SerializedName("is_collect")
    int mIsCollect;

    @SerializedName("share_info_dict")
    ShareInfo mShareInfo;

    public ArrayList<ArticleSection> getSectionList() {
        return mSectionList;
    }

    public int getFollowNum() {
        return mFollowNum;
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


    public ShareInfo getShareInfo() {
        return mShareInfo;
    }

    public int getIsCollect() {
        return mIsCollect;
    }

    public long getContentId() {
        return mContentId;
    }

    public String getNickName() {
        return mNickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mFollowNum);
        dest.writeInt(this.mCurrentSectionNum);
        dest.writeString(this.mTitle);
        dest.writeInt(this.mTotalSectionNum);
        dest.writeString(this.mAvatar);
        dest.writeString(this.mTime);
        dest.writeLong(this.mContentId);
        dest.writeString(this.mNickName);
        dest.writeInt(this.mIsCollect);
        // Sections are Parcelables: the list goes as a typed list, and a null list comes back null.
        dest.writeTypedList(this.mSectionList);
        // writeParcelable also writes the class name, which is why the reader passes a class
        // loader. A null mShareInfo is written as null and read back as null.
        dest.writeParcelable(this.mShareInfo, flags);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: the nine scalar fields, then the
     * section list, then share info.
     */
    private ArticleDetailInfo(Parcel in) {
        this.mFollowNum = in.readInt();
        this.mCurrentSectionNum = in.readInt();
        this.mTitle = in.readString();
        this.mTotalSectionNum = in.readInt();
        this.mAvatar = in.readString();
        this.mTime = in.readString();
        this.mContentId = in.readLong();
        this.mNickName = in.readString();
        this.mIsCollect = in.readInt();
        this.mSectionList = in.createTypedArrayList(ArticleSection.CREATOR);
        // ShareInfo's class loader resolves the class name that writeParcelable recorded.
        this.mShareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
    }

    /**
     * Parcel and Intent extras use this creator to rebuild instances and arrays of them.
     */
    public static final Parcelable.Creator<ArticleDetailInfo> CREATOR = new Parcelable.Creator<ArticleDetailInfo>() {
        @Override
        public ArticleDetailInfo createFromParcel(Parcel source) {
            return new ArticleDetailInfo(source);
        }

        @Override
        public ArticleDetailInfo[] newArray(int size) {
            return new ArticleDetailInfo[size];
        }
    };
}
