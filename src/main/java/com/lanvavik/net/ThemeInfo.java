/*
 * Holds one theme as the theme service returns it and moves it between components as a Parcelable.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them. That order
 * differs from the declaration order (summary before size, iconUrl right after packageName), so a
 * field that is added or moved must go into both methods at the same position. CREATOR is what
 * Android uses to rebuild instances and arrays from a Parcel.
 */
package com.lanvavik.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载主题信息类。
 */
public class ThemeInfo implements Parcelable {
    public int themeId;
    public String title;
    public String author;
    public long size;
    public String summary;
    public String gpUrl;
    public String zipUrl;
    public String thumbUrl;// 主题缩略图url
    public List<String> dimgUrls; // json数据中的多个图片url
    public String packageName;
    public int categoryId;
    public long downloadCount;
    public long likeCount;
    public long createTime;
    public String logoUrl;
    public String price;
    public String mark1;
    public String mark2;
    public String mark3;
    public String mark4;
    /**
     * Carried in parcels as a one-element boolean array.
     */
    public boolean top;
    public String facebookId;

    /**
     * ThemeInfoParser leaves this null; it is only carried through parcels.
     */
    public String iconUrl;

    public static int parcelVersion = 2;
    public static final Creator<ThemeInfo> CREATOR = new Creator<ThemeInfo>() {
        @Override
        public ThemeInfo createFromParcel(Parcel source) {
            return new ThemeInfo(source);
        }

        @Override
        public ThemeInfo[] newArray(int size) {
            return new ThemeInfo[size];
        }
    };

    public ThemeInfo() {
    }

    public ThemeInfo(Parcel in) {
        themeId = in.readInt();
        title = in.readString();
        author = in.readString();
        summary = in.readString();
        size = in.readLong();
        gpUrl = in.readString();
        zipUrl = in.readString();
        thumbUrl = in.readString();
        // readStringList fills a new list, so dimgUrls is never null after unparcelling.
        ArrayList<String> list = new ArrayList<String>();
        in.readStringList(list);
        dimgUrls = list;
        downloadCount = in.readLong();
        likeCount = in.readLong();
        categoryId = in.readInt();
        packageName = in.readString();
        iconUrl = in.readString();
        price = in.readString();
        logoUrl = in.readString();
        createTime = in.readLong();

        mark1 = in.readString();
        mark2 = in.readString();
        mark3 = in.readString();
        mark4 = in.readString();

        // The array length must be 1 to match the array writeToParcel writes; readBooleanArray
        // throws when the lengths differ.
        boolean[] boolArr = new boolean[1];
        in.readBooleanArray(boolArr);
        top = boolArr[0];

        facebookId = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor field for field.
        dest.writeInt(themeId);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(summary);
        dest.writeLong(size);
        dest.writeString(gpUrl);
        dest.writeString(zipUrl);
        dest.writeString(thumbUrl);
        dest.writeStringList(dimgUrls);
        dest.writeLong(downloadCount);
        dest.writeLong(likeCount);
        dest.writeInt(categoryId);
        dest.writeString(packageName);
        dest.writeString(iconUrl);
        dest.writeString(price);
        dest.writeString(logoUrl);
        dest.writeLong(createTime);

        dest.writeString(mark1);
        dest.writeString(mark2);
        dest.writeString(mark3);
        dest.writeString(mark4);

        // The Parcel constructor reads this back with a length-1 array.
        dest.writeBooleanArray(new boolean[]{top});
        dest.writeString(facebookId);
    }
}
