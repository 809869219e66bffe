/*
 * Holds one home-feed entry that Gson fills from JSON, with each @SerializedName key mapped onto
 * an m-prefixed field, and that travels between Android components as a Parcelable. Nested JSON is
 * carried by three nested Parcelable types: SummaryItem for summary_list entries, PicItem for
 * pic_list entries and ColorDict for the color_dict object. HomeItem.writeToParcel writes its own
 * fields and hands the nested lists and the ColorDict to their own writeToParcel. The private
 * Parcel constructor reads everything back in the same sequence, so the two must stay in step. The
 * only setters are setIsFollow and SummaryItem.setContent.
 */
package com.dorvabex.app.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeItem implements Parcelable {
    /**
     * Counts and ids are read into int or long fields, while comment_num, time and share_num are
     * kept as strings; a key missing from the JSON leaves its field at 0 or null.
     */
    @SerializedName("follow_num")
    int mFollowNum;

    @SerializedName("title")
    String mTitle;

    @SerializedName("comment_num")
    String mCommentNum;

    @SerializedName("time")
    String mTime;

    @SerializedName("summary")
    String mSummary;

    @SerializedName("summary_list")
    ArrayList<SummaryItem> mSummaryList;

    @SerializedName("tag_id")
    int mTagId;

    @SerializedName("tag")
    String mTag;

    @SerializedName("avatar")
    String mAvatar;

    /**
     * Read from the JSON as an int flag and changed afterwards only through setIsFollow;
     * writeToParcel passes on whatever value is current.
     */
    @SerializedName("is_follow")
    int mIsFollow;

    @SerializedName("content_id")
    long mContentId;

    @SerializedName("nickname")
    String mNickname;

    @SerializedName("share_num")
    String mShareNum;

    @SerializedName("color_dict")
    ColorDict mColorDict;

    @SerializedName("pic_list")
    ArrayList<PicItem> mPicList;

    public ArrayList<SummaryItem> getSummaryList() {
        return mSummaryList;
    }


    public int getTagId() {
        return mTagId;
    }

    public int getFollowNum() {
        return mFollowNum;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getCommentNum() {
        return mCommentNum;
    }


    public String getTime() {
        return mTime;
    }


    public String getSummary() {
        return mSummary;
    }


    public String getTag() {
        return mTag;
    }

    public ArrayList<PicItem> getPicList() {
        return mPicList;
    }

    public String getAvatar() {
        return mAvatar;
    }

    /**
     * Changes only the in-memory copy; a parcel written after this call carries the new value.
     */
    public void setIsFollow(int isFollow) {
        mIsFollow = isFollow;
    }

    public int getIsFollow() {
        return mIsFollow;
    }

    public long getContentId() {
        return mContentId;
    }

    public String getNickname() {
        return mNickname;
    }

    public String getShareNum() {
        return mShareNum;
    }

    public ColorDict getColorDict() {
        return mColorDict;
    }

    /**
     * One picture of the entry, held as a small and a big URL string; its parcel layout is small
     * then big.
     */
    public static class PicItem implements Parcelable {
        @SerializedName("small_pic")
        String mSmallPic;

        @SerializedName("big_pic")
        String mBigPic;

        public String getBigPic() {
            return mBigPic;
        }

        public String getSmallPic() {
            return mSmallPic;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mSmallPic);
            dest.writeString(mBigPic);
        }

        /**
         * No-argument constructor that Gson can use when it builds pic_list elements from JSON.
         */
        public PicItem() {
        }

        private PicItem(Parcel in) {
            mSmallPic = in.readString();
            mBigPic = in.readString();
        }

        /**
         * Android looks up this static field by name to rebuild PicItem objects, and HomeItem's
         * createTypedArrayList uses it for pic_list.
         */
        public static final Parcelable.Creator<PicItem> CREATOR = new Parcelable.Creator<PicItem>() {
            @Override
            public PicItem createFromParcel(Parcel source) {
                return new PicItem(source);
            }

            @Override
            public PicItem[] newArray(int size) {
                return new PicItem[size];
            }
        };
    }

    /**
     * Color strings from the color_dict object, kept exactly as they appear in the JSON with no
     * parsing or validation.
     */
    public static class ColorDict implements Parcelable {
        @SerializedName("title_color")
        String mTitleColor;

        @SerializedName("tag_color")
        String mTagColor;

        @SerializedName("nickname_color")
        String mNicknameColor;

        @SerializedName("summary_color")
        String mSummaryColor;

        @SerializedName("content_word_color")
        String mContentWordColor;

        @SerializedName("word_color")
        String mWordColor;

        @SerializedName("content_background_color")
        String mContentBackgroundColor;

        @SerializedName("background_color")
        String mBackgroundColor;

        public String getContentWordColor() {
            return mContentWordColor;
        }

        public String getTitleColor() {
            return mTitleColor;
        }

        public String getContentBackgroundColor() {
            return mContentBackgroundColor;
        }

        public String getTagColor() {
            return mTagColor;
        }

        public String getNicknameColor() {
            return mNicknameColor;
        }

        public String getSummaryColor() {
            return mSummaryColor;
        }

        public String getWordColor() {
            return mWordColor;
        }

        public String getBackgroundColor() {
            return mBackgroundColor;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order differs from the field declarations, with content background second;
            // ColorDict(Parcel) reads in this same order, so both lists must change together.
            dest.writeString(mTitleColor);
            dest.writeString(mContentBackgroundColor);
            dest.writeString(mTagColor);
            dest.writeString(mNicknameColor);
            dest.writeString(mSummaryColor);
            dest.writeString(mContentWordColor);
            dest.writeString(mWordColor);
            dest.writeString(mBackgroundColor);
        }

        public ColorDict() {
        }

        private ColorDict(Parcel in) {
            mTitleColor = in.readString();
            mContentBackgroundColor = in.readString();
            mTagColor = in.readString();
            mNicknameColor = in.readString();
            mSummaryColor = in.readString();
            mContentWordColor = in.readString();
            mWordColor = in.readString();
            mBackgroundColor = in.readString();
        }

        public static final Parcelable.Creator<ColorDict> CREATOR = new Parcelable.Creator<ColorDict>() {
            @Override
            public ColorDict createFromParcel(Parcel source) {
                return new ColorDict(source);
            }

            @Override
            public ColorDict[] newArray(int size) {
                return new ColorDict[size];
            }
        };
    }

    /**
     * One piece of the summary, made of a type, a content string and a link, each read from the
     * JSON key of the same name.
     */
    public static class SummaryItem implements Parcelable {
        @SerializedName("type")
        String mType;

        @SerializedName("content")
        String mContent;

        @SerializedName("link")
        String mLink;

        public String getType() {
            return mType;
        }

        /**
         * The only setter in SummaryItem; it replaces the content in place, and a later parcel
         * write carries the new text.
         */
        public void setContent(String s){
            mContent = s;
        }

        public String getContent() {
            return mContent;
        }

        public String getLink() {
            return mLink;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mType);
            dest.writeString(mContent);
            dest.writeString(mLink);
        }

        public SummaryItem() {
        }

        private SummaryItem(Parcel in) {
            mType = in.readString();
            mContent = in.readString();
            mLink = in.readString();
        }

        /**
         * Used by HomeItem's createTypedArrayList to rebuild each summary_list element.
         */
        public static final Parcelable.Creator<SummaryItem> CREATOR = new Parcelable.Creator<SummaryItem>() {
            @Override
            public SummaryItem createFromParcel(Parcel source) {
                return new SummaryItem(source);
            }

            @Override
            public SummaryItem[] newArray(int size) {
                return new SummaryItem[size];
            }
        };
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout, and each write has a matching read at the same
        // position in HomeItem(Parcel). Adding or moving a field in one place only shifts every
        // later read and corrupts the rebuilt object.
        dest.writeInt(this.mFollowNum);
        dest.writeString(this.mTitle);
        dest.writeString(this.mCommentNum);
        dest.writeString(this.mTime);
        dest.writeString(this.mSummary);
        // writeTypedList writes the element count and then each element through
        // SummaryItem.writeToParcel; a null list is written as -1 and comes back as null from
        // createTypedArrayList.
        dest.writeTypedList(this.mSummaryList);
        dest.writeInt(this.mTagId);
        dest.writeString(this.mTag);
        dest.writeString(this.mAvatar);
        dest.writeInt(this.mIsFollow);
        dest.writeLong(this.mContentId);
        dest.writeString(this.mNickname);
        dest.writeString(this.mShareNum);
        // writeParcelable records the class name ahead of the data so readParcelable can find
        // ColorDict's CREATOR; a null ColorDict comes back as null.
        dest.writeParcelable(this.mColorDict, 0);
        dest.writeTypedList(this.mPicList);
    }

    public HomeItem() {
    }

    private HomeItem(Parcel in) {
        this.mFollowNum = in.readInt();
        this.mTitle = in.readString();
        this.mCommentNum = in.readString();
        this.mTime = in.readString();
        this.mSummary = in.readString();
        // Reads the count written by writeTypedList and builds that many SummaryItem objects
        // through SummaryItem.CREATOR.
        this.mSummaryList = in.createTypedArrayList(SummaryItem.CREATOR);
        this.mTagId = in.readInt();
        this.mTag = in.readString();
        this.mAvatar = in.readString();
        this.mIsFollow = in.readInt();
        this.mContentId = in.readLong();
        this.mNickname = in.readString();
        this.mShareNum = in.readString();
        // The class loader is needed to resolve the ColorDict class name stored by
        // writeParcelable.
        this.mColorDict = in.readParcelable(ColorDict.class.getClassLoader());
        this.mPicList = in.createTypedArrayList(PicItem.CREATOR);

    }

    /**
     * Lets a HomeItem be passed in Intent extras or Bundles and rebuilt through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<HomeItem> CREATOR = new Parcelable.Creator<HomeItem>() {
        @Override
        public HomeItem createFromParcel(Parcel source) {
            return new HomeItem(source);
        }

        @Override
        public HomeItem[] newArray(int size) {
            return new HomeItem[size];
        }
    };
}
