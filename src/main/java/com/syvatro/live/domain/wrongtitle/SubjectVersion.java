/*
 * Holds one subject's version state: its id and name, the publish and book versions currently
 * chosen, a hasShow flag, and the publish versions on offer. The chosen ids are resolved against
 * the offered list with getPublishVersionByID, and then PublishVersion.getBookVersionByID is used.
 * hasSetVersion reports whether all four chosen fields are filled. Parcelling writes the six
 * strings, the flag as a byte, then the list.
 */
package com.syvatro.live.domain.wrongtitle;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Describe：各个学科的版本信息
 */

public class SubjectVersion implements Parcelable {
    @SerializedName("subjectID")
    private String subjectID;
    @SerializedName("subjectName")
    private String subjectName;
    @SerializedName("publishVersionID")
    private String publishVersionID;
    @SerializedName("publishVersionName")
    private String publishVersionName;
    @SerializedName("bookVersionID")
    private String bookVersionID;
    @SerializedName("bookVersionName")
    private String bookVersionName;
    /**
     * Primitive, so it is false when the JSON omits "hasShow".
     */
    @SerializedName("hasShow")
    private boolean hasShow;
    @SerializedName("publishVersionList")
    private ArrayList<PublishVersion> publishVersionList;

    /**
     * The read order must match writeToParcel: six strings, the flag byte, then the list.
     */
    protected SubjectVersion(Parcel in) {
        subjectID = in.readString();
        subjectName = in.readString();
        publishVersionID = in.readString();
        publishVersionName = in.readString();
        bookVersionID = in.readString();
        bookVersionName = in.readString();
        // Parcel has no boolean write here, so the flag travels as one byte. Any non-zero value
        // reads as true.
        hasShow = in.readByte() != 0;
        publishVersionList = in.createTypedArrayList(PublishVersion.CREATOR);
    }

    public String getBookVersionID() {
        return bookVersionID;
    }

    public String getBookVersionName() {
        return bookVersionName;
    }

    /**
     * Scans for the first PublishVersion with a matching id. A null or empty argument always gives
     * null, as does no match. The lookup goes through the getter, so a null list is treated as
     * empty.
     */
    public PublishVersion getPublishVersionByID(String publishVersionID){
        int size = getPublishVersionList().size();
        for (int i = 0; i < size; i++) {
            if (!TextUtils.isEmpty(publishVersionID) && publishVersionID.equals(getPublishVersionList().get(i).getId())){
                return getPublishVersionList().get(i);
            }
        }
        return null;
    }

    public String getPublishVersionID() {
        return publishVersionID;
    }

    public ArrayList<PublishVersion> getPublishVersionList() {
        // A missing list becomes an empty list held in the field. SubjectVersionList relies on
        // this when it calls size() on each subject.
        if (publishVersionList == null){
            publishVersionList = new ArrayList<>();
        }
        return publishVersionList;
    }

    public String getPublishVersionName() {
        return publishVersionName;
    }

    public String getSubjectID() {
        return subjectID;
    }

    public String getSubjectName() {
        return subjectName;
    }

    /**
     * True only when all four chosen version fields are non-null and non-empty. For example, with
     * the publish id and name set but bookVersionName empty, the result is false.
     */
    public boolean hasSetVersion(){
        return (!TextUtils.isEmpty(getPublishVersionID()) && !TextUtils.isEmpty(getPublishVersionName())
                && !TextUtils.isEmpty(getBookVersionID()) && !TextUtils.isEmpty(getBookVersionName()));
    }

    public boolean isHasShow() {
        return hasShow;
    }

    public void setBookVersionID(String bookVersionID) {
        this.bookVersionID = bookVersionID;
    }

    public void setBookVersionName(String bookVersionName) {
        this.bookVersionName = bookVersionName;
    }

    public void setHasShow(boolean hasShow) {
        this.hasShow = hasShow;
    }

    public void setPublishVersionID(String publishVersionID) {
        this.publishVersionID = publishVersionID;
    }

    public void setPublishVersionList(ArrayList<PublishVersion> publishVersionList) {
        this.publishVersionList = publishVersionList;
    }

    public void setPublishVersionName(String publishVersionName) {
        this.publishVersionName = publishVersionName;
    }

    public void setSubjectID(String subjectID) {
        this.subjectID = subjectID;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subjectID);
        dest.writeString(subjectName);
        dest.writeString(publishVersionID);
        dest.writeString(publishVersionName);
        dest.writeString(bookVersionID);
        dest.writeString(bookVersionName);
        // Encodes the flag as 1 or 0 to match the readByte check in the constructor.
        dest.writeByte((byte) (hasShow ? 1 : 0));
        // Writes the raw field, so null survives a round trip unless the getter ran first.
        dest.writeTypedList(publishVersionList);
    }

    public static final Creator<SubjectVersion> CREATOR = new Creator<SubjectVersion>() {
        @Override
        public SubjectVersion createFromParcel(Parcel in) {
            return new SubjectVersion(in);
        }

        @Override
        public SubjectVersion[] newArray(int size) {
            return new SubjectVersion[size];
        }
    };
}
