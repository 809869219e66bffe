/*
 * Holds one stream entry: its id, title, pictures, like, hate and share counts, share data, and
 * the user's like and hate flags. The fields are filled either by Gson through the SerializedName
 * keys or by fromCursor from a database row. fromCursor reads columns named like the JSON keys,
 * and turns the pic_list and share_info_dict text columns back into objects with Gson. Every
 * getter returns the stored reference or value as is, and nothing is changed after construction.
 */
package com.dorvabex.app.dao.model;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StreamItem extends BaseModel {

    @SerializedName(value = "content_id")
    long mContentId;

    @SerializedName(value = "title")
    String mTitle;

    @SerializedName(value = "pic_list")
    ArrayList<PicItem> mPicList;

    // this article's like number
    @SerializedName(value = "like_num")
    int mLikeNum;

    @SerializedName(value = "hate_num")
    int mHateNum;

    @SerializedName(value = "share_num")
    int mShareNum;

    @SerializedName(value = "share_info_dict")
    ShareInfo mShareInfo;


    @SerializedName(value = "is_like")
    int mIsLike;

    @SerializedName(value = "is_hate")
    int mIsHate;


    public StreamItem(long contentId, String title, ArrayList<PicItem> picList, int likeNum, int hateNum, int shareNum, ShareInfo shareInfo, int isLike, int isHate) {
        mContentId = contentId;
        mTitle = title;
        mPicList = picList;
        mLikeNum = likeNum;
        mHateNum = hateNum;
        mShareNum = shareNum;
        mShareInfo = shareInfo;
        mIsLike = isLike;
        mIsHate = isHate;
    }

    public static StreamItem fromCursor(Cursor cursor) {
        long contentId = getLong(cursor, "content_id");
        String jsonPicList = getString(cursor, "pic_list");
        ArrayList<PicItem> picList;
        // A pic_list of 10 characters or fewer counts as no pictures and is left null. An empty
        // JSON array "[]" has length 2, so it also gives null rather than an empty list.
        if (jsonPicList == null || jsonPicList.length() <= 10) {
            picList = null;
        } else {

            // The TypeToken keeps the generic element type, so Gson builds PicItem objects instead
            // of untyped maps.
            Type type = new TypeToken<ArrayList<PicItem>>() {
            }.getType();
            picList = new Gson().fromJson(jsonPicList, type);
        }

        // Counts and flags are read as long and cast to int, which keeps only the low 32 bits if a
        // stored value exceeds the int range.
        return new StreamItem(
                contentId,
                getString(cursor, "title"),
                picList,
                (int) getLong(cursor, "like_num"),
                (int) getLong(cursor, "hate_num"),
                (int) getLong(cursor, "share_num"),
                new Gson().fromJson(getString(cursor, "share_info_dict"), ShareInfo.class),
                (int) getLong(cursor, "is_like"),
                (int) getLong(cursor, "is_hate")
        );
    }

    public long getContentId() {
        return mContentId;
    }

    public int getHateNum() {
        return mHateNum;
    }

    public int getIsHate() {
        return mIsHate;
    }

    public int getIsLike() {
        return mIsLike;
    }

    public int getLikeNum() {
        return mLikeNum;
    }

    public ArrayList<PicItem> getPicList() {
        return mPicList;
    }

    public ShareInfo getShareInfo() {
        return mShareInfo;
    }

    public int getShareNum() {
        return mShareNum;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StreamItem{");
        sb.append("mIsHate=").append(mIsHate);
        sb.append(", mPicList=").append(mPicList);
        sb.append(", mLikeNum=").append(mLikeNum);
        sb.append(", mIsLike=").append(mIsLike);
        sb.append(", mTitle='").append(mTitle).append('\'');
        sb.append(", mHateNum=").append(mHateNum);
        sb.append(", mContentId=").append(mContentId);
        sb.append(", mShareInfo=").append(mShareInfo);
        sb.append(", mShareNum=").append(mShareNum);
        sb.append('}');
        return sb.toString();
    }
}
