/*
 * Carries one share-wall entry: image data kept as a Base64 string and a flag for whether the
 * current user added it. As a Parcelable it can pass between Android components, and writeToParcel
 * and the protected Parcel constructor must handle fields in the same order. base64ToBitmap
 * decodes whatever string it is given into raw bytes, not a Bitmap, and does not read imgData
 * itself.
 */
package com.syvatro.live.domain.share;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

public class ShareWallInfo implements Parcelable {
    /**
     * 图片数据
     */
    private String imgData;
    /**
     * 是否是自己添加的墙
     */
    private boolean isMyself;

    public ShareWallInfo() {
    }

    public byte[] base64ToBitmap(String base64Data){
        return Base64.decode(base64Data,Base64.DEFAULT);
    }

    public String getImgData() {
        return imgData;
    }

    public boolean isMyself() {
        return isMyself;
    }

    public void setImgData(String imgData) {
        this.imgData = imgData;
    }

    public void setMyself(boolean myself) {
        isMyself = myself;
    }

    public static final Creator<ShareWallInfo> CREATOR = new Creator<ShareWallInfo>() {
        @Override
        public ShareWallInfo createFromParcel(Parcel in) {
            return new ShareWallInfo(in);
        }

        @Override
        public ShareWallInfo[] newArray(int size) {
            return new ShareWallInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgData);
        // The boolean travels as one byte, 1 for true and 0 otherwise; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isMyself ? (byte) 1 : (byte) 0);
    }

    protected ShareWallInfo(Parcel in) {
        this.imgData = in.readString();
        this.isMyself = in.readByte() != 0;
    }
}
