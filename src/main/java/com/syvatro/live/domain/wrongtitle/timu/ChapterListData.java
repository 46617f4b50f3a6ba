/*
 * Holds a list of Chapter objects that Gson fills from the JSON key "list", and lets Android pass
 * that list between components as a Parcelable. The parcel carries only the list: writeToParcel
 * writes it, and the Parcel constructor rebuilds it through Chapter.CREATOR.
 */
package com.syvatro.live.domain.wrongtitle.timu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.wrongtitle.Chapter;

import java.util.ArrayList;

public class ChapterListData implements Parcelable{
    @SerializedName("list")
    private ArrayList<Chapter> chapterArrayList;

    public ArrayList<Chapter> getChapterArrayList() {
        return chapterArrayList;
    }

    public void setChapterArrayList(ArrayList<Chapter> chapterArrayList) {
        this.chapterArrayList = chapterArrayList;
    }

    protected ChapterListData(Parcel in) {
        // A list written as null by writeTypedList comes back here as null, not as an empty list,
        // so a caller of getChapterArrayList must still check for null.
        chapterArrayList = in.createTypedArrayList(Chapter.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(chapterArrayList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChapterListData> CREATOR = new Creator<ChapterListData>() {
        @Override
        public ChapterListData createFromParcel(Parcel in) {
            return new ChapterListData(in);
        }

        @Override
        public ChapterListData[] newArray(int size) {
            return new ChapterListData[size];
        }
    };
}
