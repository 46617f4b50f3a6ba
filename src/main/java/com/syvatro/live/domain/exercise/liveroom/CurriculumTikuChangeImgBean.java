/*
 * Holds a question image's URL and size, is Parcelable so it can pass between components, and
 * gives the aspect ratio used for layout.
 */
package com.syvatro.live.domain.exercise.liveroom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The picture version of a question-bank question: its URL and pixel size.
 */
public class CurriculumTikuChangeImgBean implements Parcelable {
    private String url;
    private int width;
    private int height;

    public CurriculumTikuChangeImgBean() {
    }

    public String getUrl() {
        return url;
    }

    /**
     * Width over height; 1 when the size is unknown.
     */
    public float widthDividerHeightOnLandscape() {
        // Example: 1200 wide and 400 high gives 3.0; float division keeps the fraction, and a zero
        // or negative side returns 1 instead of dividing by zero.
        return width > 0 && height > 0 ? (float) width / height : 1f;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is url, width, height; the Parcel constructor reads in the same order, so both
        // must change together.
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    protected CurriculumTikuChangeImgBean(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public static final Creator<CurriculumTikuChangeImgBean> CREATOR = new Creator<CurriculumTikuChangeImgBean>() {
        @Override
        public CurriculumTikuChangeImgBean createFromParcel(Parcel source) {
            return new CurriculumTikuChangeImgBean(source);
        }

        @Override
        public CurriculumTikuChangeImgBean[] newArray(int size) {
            return new CurriculumTikuChangeImgBean[size];
        }
    };
}
