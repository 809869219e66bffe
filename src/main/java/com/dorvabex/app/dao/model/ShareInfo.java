/*
 * Writes and reads the two share targets through a Parcel in one fixed order: friend first, then
 * timeline. Each target is an int presence flag followed, only when the flag is nonzero, by four
 * strings. writeToParcel and readItem must keep the same field order for the round trip to work.
 */
package com.dorvabex.app.dao.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Share title, description, cover and URL, with one Item for each target, friend and timeline.
 * Parcelable so that ArticleDetailInfo can carry it.
 */
public class ShareInfo implements Parcelable {

    public Item weixin_friend;
    public Item weixin_timeline;

    public class Item {
        public String share_cover;
        public String share_desc;
        public String share_title;
        public String share_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null target writes only a 0 flag, so a missing target comes back as null on reading
        // instead of failing.
        for (Item item : new Item[]{weixin_friend, weixin_timeline}) {
            dest.writeInt(item == null ? 0 : 1);
            if (item != null) {
                dest.writeString(item.share_cover);
                dest.writeString(item.share_desc);
                dest.writeString(item.share_title);
                dest.writeString(item.share_url);
            }
        }
    }

    /**
     * This is an instance method because Item is a non-static inner class that needs an enclosing
     * ShareInfo; the reads follow writeToParcel's order of cover, desc, title, url.
     */
    private Item readItem(Parcel in) {
        if (in.readInt() == 0) {
            return null;
        }
        Item item = new Item();
        item.share_cover = in.readString();
        item.share_desc = in.readString();
        item.share_title = in.readString();
        item.share_url = in.readString();
        return item;
    }

    public static final Parcelable.Creator<ShareInfo> CREATOR = new Parcelable.Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            ShareInfo info = new ShareInfo();
            // Friend is read before timeline to mirror the write loop; swapping these lines would
            // swap the two targets.
            info.weixin_friend = info.readItem(source);
            info.weixin_timeline = info.readItem(source);
            return info;
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
