/*
 * Holds an id, a related id, publish and book version ids and names, and a chapter list, filled by
 * Gson and passed between Android components as a Parcelable. hasBookVersion, hasChapter and
 * hasRelevant reduce this data to yes/no checks. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.syvatro.live.domain.wrongtitle.timu;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.wrongtitle.Chapter;

import java.util.ArrayList;

public class WtTimuInfo implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("relevantID")
    private int relevantID;
    @SerializedName("publishVersionID")
    private String publishVersionID;
    @SerializedName("publishVersionName")
    private String publishVersionName;
    @SerializedName("bookVersionID")
    private String bookVersionID;
    @SerializedName("bookVersionName")
    private String bookVersionName;
    /**
     * The JSON key is "knowledgeList", but its items are read as Chapter objects here.
     * WtTimuDetailInfo reads the key of the same name as WtKnowledgeInfo.
     */
    @SerializedName("knowledgeList")
    private ArrayList<Chapter> chapterList;

    public String getPublishVersionID() {
        return publishVersionID;
    }

    public void setPublishVersionID(String publishVersionID) {
        this.publishVersionID = publishVersionID;
    }

    public String getPublishVersionName() {
        return publishVersionName;
    }

    public void setPublishVersionName(String publishVersionName) {
        this.publishVersionName = publishVersionName;
    }

    public String getBookVersionID() {
        return bookVersionID;
    }

    public void setBookVersionID(String bookVersionID) {
        this.bookVersionID = bookVersionID;
    }

    public String getBookVersionName() {
        return bookVersionName;
    }

    public void setBookVersionName(String bookVersionName) {
        this.bookVersionName = bookVersionName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRelevantID() {
        return relevantID;
    }

    public void setRelevantID(int relevantID) {
        this.relevantID = relevantID;
    }

    /**
     * Turns a null list into an empty one stored in the field. hasChapter relies on this to treat
     * a missing list as having no chapters.
     */
    public ArrayList<Chapter> getChapterList() {
        if(chapterList == null){
            chapterList = new ArrayList<>();
        }
        return chapterList;
    }

    public void setChapterList(ArrayList<Chapter> chapterList) {
        this.chapterList = chapterList;
    }

    /**
     * All four version strings must be non-null and non-empty. For example, with the ids and
     * publishVersionName present but bookVersionName empty, the result is false.
     */
    public boolean hasBookVersion(){
        return !TextUtils.isEmpty(getPublishVersionID()) && !TextUtils.isEmpty(getPublishVersionName())
                && !TextUtils.isEmpty(getBookVersionID()) && !TextUtils.isEmpty(getBookVersionName());
    }

    public boolean hasChapter(){
        return !getChapterList().isEmpty();
    }

    /**
     * Zero, which Gson leaves when "relevantID" is absent, and negative values both count as
     * having no related entry.
     */
    public boolean hasRelevant(){
        return getRelevantID() > 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. The chapter list goes
     * last, and a null list is written as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.relevantID);
        dest.writeString(this.publishVersionID);
        dest.writeString(this.publishVersionName);
        dest.writeString(this.bookVersionID);
        dest.writeString(this.bookVersionName);
        dest.writeTypedList(this.chapterList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WtTimuInfo> CREATOR = new Creator<WtTimuInfo>() {
        @Override
        public WtTimuInfo createFromParcel(Parcel in) {
            return new WtTimuInfo(in);
        }

        @Override
        public WtTimuInfo[] newArray(int size) {
            return new WtTimuInfo[size];
        }
    };

    /**
     * A chapter list written as null is restored as null. getChapterList then swaps it for an
     * empty list on first use.
     */
    protected WtTimuInfo(Parcel in) {
        this.id = in.readInt();
        this.relevantID = in.readInt();
        this.publishVersionID = in.readString();
        this.publishVersionName = in.readString();
        this.bookVersionID = in.readString();
        this.bookVersionName = in.readString();
        this.chapterList = in.createTypedArrayList(Chapter.CREATOR);
    }

}
