/*
 * Holds one article as parsed from network JSON, read from a database row, or passed between
 * components in a Parcel. Gson fills the fields by the ArticleDBInfo column names, and fromCursor
 * rebuilds an article from a row. writeToParcel and the Parcel constructor must handle the fields
 * in the same order. The tab name is not covered by either mapping, so callers set it with
 * setTabName.
 */
package com.dorvabex.app.dao.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dorvabex.app.dao.ArticleDataHelper.ArticleDBInfo;
import com.dorvabex.app.network.model.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

public class Article extends BaseModel implements Parcelable {
    @SerializedName(ArticleDBInfo.CONTENT_ID)
    private long mContentId;
    @SerializedName(ArticleDBInfo.URL)
    private String mUrl;
    @SerializedName(ArticleDBInfo.TITLE)
    private String mTitle;
    @SerializedName(ArticleDBInfo.SUMMARY)
    private String mSummary;
    @SerializedName(ArticleDBInfo.LIKE_NUM)
    private long mLikeNum;
    @SerializedName(ArticleDBInfo.VISIT_NUM_TEXT)
    private String mVisitNum;
    @SerializedName(ArticleDBInfo.IS_READ)
    private int mIsRead;
    @SerializedName(ArticleDBInfo.COVER_URL)
    private String mCoverUrl;
    @SerializedName(ArticleDBInfo.PIC_LIST)
    private ArrayList<String> mPicList;
    /**
     * Filled only from JSON; the constructor, database row and Parcel do not carry it, so it is 0
     * on articles built any other way.
     */
    @SerializedName("is_collect")
    private int mIsCollect;

    /**
     * Has no SerializedName, so Gson matches it by field name.
     */
    private String mTabName;

    /**
     * Looks the column up by name on each call, so the cursor does not need any fixed column
     * order.
     */
    public static String getString(Cursor cursor, String columnName) {
        int columnIdx = cursor
                .getColumnIndex(columnName);
        return cursor.getString(columnIdx);
    }

    public static long getLong(Cursor cursor, String columnName) {
        int columnIdx = cursor
                .getColumnIndex(columnName);
        return cursor.getLong(columnIdx);
    }

    public static Article fromCursor(Cursor cursor) {
        long contentId = getLong(cursor, ArticleDBInfo.CONTENT_ID);
        ArrayList<String> picList = null;
        String picListJson = getString(cursor, ArticleDBInfo.PIC_LIST);
        // Values of 10 characters or fewer, such as "null" or "[]", leave picList null; longer
        // values are parsed as a JSON array.
        if (picListJson != null && picListJson.length() > 10) {
            picList = new ArrayList<String>();
            // picList.getClass() gives Gson only the raw ArrayList type, so elements are not
            // checked as strings; the empty list created above serves just to supply that class.
            picList = new Gson().fromJson(
                    picListJson, picList.getClass());
        }

        return new Article(
                contentId,
                getString(cursor, ArticleDBInfo.URL),
                getString(cursor, ArticleDBInfo.TITLE),
                getString(cursor, ArticleDBInfo.SUMMARY),
                getLong(cursor, ArticleDBInfo.LIKE_NUM),
                getString(cursor, ArticleDBInfo.VISIT_NUM_TEXT),
                (int) getLong(cursor, ArticleDBInfo.IS_READ),
                getString(cursor, ArticleDBInfo.COVER_URL),
                picList,
                "");
    }

    public long getContentId() {
        return mContentId;
    }

    public String getTabName() {
        return mTabName;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSummary() {
        return mSummary;
    }

    public long getLikeNum() {
        return mLikeNum;
    }

    public String getVisitNum() {
        return mVisitNum;
    }

    public int getIsRead() {
        return mIsRead;
    }

    public int getIsCollect() {
        return mIsCollect;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public List<String> getPicList() {
        return mPicList;
    }

    public void setTabName(String tabName) {
        mTabName = tabName;
    }

    /**
     * Stores the flag as 1 or 0, the same form kept in the IS_READ column.
     */
    public void setIsRead(boolean isRead) {
        mIsRead = isRead ? 1 : 0;
    }

    public Article(long contentId, String url, String title,
                   String summary, long likeNum,
                   String visitNum, int isRead,
                   String coverUrl, ArrayList<String> picList,
                   String tabName) {
        mContentId = contentId;
        mUrl = url;
        mTitle = title;
        mSummary = summary;
        mLikeNum = likeNum;
        mVisitNum = visitNum;
        mIsRead = isRead;
        mCoverUrl = coverUrl;
        mPicList = picList;
        mTabName = tabName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mContentId);
        dest.writeString(mUrl);
        dest.writeString(mTitle);
        dest.writeString(mSummary);
        dest.writeLong(mLikeNum);
        dest.writeString(mVisitNum);
        dest.writeInt(mIsRead);
        dest.writeString(mCoverUrl);
        // The list is written with Java serialization, which ArrayList supports; a null list reads
        // back as null.
        dest.writeSerializable(mPicList);
        dest.writeString(mTabName);
    }

    public static final Creator<Article> CREATOR
            = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them; mIsCollect is not in the
     * Parcel, so it is 0 after unparceling.
     */
    private Article(Parcel in) {
        mContentId = in.readLong();
        mUrl = in.readString();
        mTitle = in.readString();
        mSummary = in.readString();
        mLikeNum = in.readLong();
        mVisitNum = in.readString();
        mIsRead = in.readInt();
        mCoverUrl = in.readString();
        mPicList = (ArrayList<String>) in.readSerializable();
        mTabName = in.readString();
    }

    /**
     * Shape of a response whose content array Gson fills with articles; getArticles returns null
     * when the response has no content.
     */
    public static class ArticleRequestData extends BaseRequestData {
        private ArrayList<Article> content;

        public ArrayList<Article> getArticles() {
            return content;
        }
    }
}
