/*
 * Models one collected wrong question: its images, marked images, knowledge chapters, revision
 * flags, timestamps and question-card data, filled by Gson from the key on each field. The list
 * getters create and store an empty list when the field is null, so callers can add to the result
 * and the additions are kept. writeToParcel and the Parcel constructor handle all eleven fields in
 * the same order, so any new field must go into both at the same position. isTK decides the
 * question's kind from tkid alone.
 */
package com.syvatro.live.domain.wrongtitle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WrongTitleQuestion implements Parcelable {

    /** 搜集错题类型，题卡 **/
    public static final int TK = 0;
    /** 搜集错题类型，图片 **/
    public static final int IMAGE = -1;

    @SerializedName("createdAt")
    private long createdAt;
    @SerializedName("updatedAt")
    private long updatedAt;
    @SerializedName("imageList")
    private ArrayList<TitleImageInfo> imageList;
    /**
     * Stored under knowledgeList in JSON, and parceled after tkInfo rather than next to the other
     * two lists.
     */
    @SerializedName("knowledgeList")
    private ArrayList<Chapter> knowledgesList;
    @SerializedName("markImageList")
    private ArrayList<TitleImageInfo> markImageList;
    @SerializedName("questionID")
    private int questionID;
    @SerializedName("hasKnowledge")
    private boolean hasKnowledge;
    @SerializedName("hasRevised")
    private boolean hasRevised;
    @SerializedName("tkid")
    private int tkid;
    @SerializedName("typeID")
    private int typeID;
    @SerializedName("tkInfo")
    private TKInfo tkInfo;

    protected WrongTitleQuestion(Parcel in) {
        // createTypedArrayList gives null for a list that was written as null, so the lazy getters
        // below still matter after unparceling.
        imageList = in.createTypedArrayList(TitleImageInfo.CREATOR);
        markImageList = in.createTypedArrayList(TitleImageInfo.CREATOR);
        questionID = in.readInt();
        // Each boolean travels as one byte, and any nonzero byte reads as true, matching the 1 or
        // 0 that writeToParcel writes.
        hasKnowledge = in.readByte() != 0;
        hasRevised = in.readByte() != 0;
        tkid = in.readInt();
        typeID = in.readInt();
        // Uses TKInfo's class loader so the nested Parcelable class can be found; a null tkInfo
        // written by writeParcelable comes back as null.
        tkInfo = in.readParcelable(TKInfo.class.getClassLoader());
        knowledgesList = in.createTypedArrayList(Chapter.CREATOR);
        createdAt = in.readLong();
        updatedAt = in.readLong();
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public ArrayList<TitleImageInfo> getImageList() {
        // A null list is replaced with a new empty one kept in the field, so every later call
        // returns that same instance.
        if (imageList==null) {
            imageList = new ArrayList<>();
        }
        return imageList;
    }

    public ArrayList<Chapter> getKnowledgesList() {
        if (knowledgesList==null) {
            knowledgesList = new ArrayList<>();
        }
        return knowledgesList;
    }

    public ArrayList<TitleImageInfo> getMarkImageList() {
        if (markImageList==null) {
            markImageList = new ArrayList<>();
        }
        return markImageList;
    }

    public int getQuestionID() {
        return questionID;
    }

    public TKInfo getTkInfo() {
        return tkInfo;
    }

    public int getTkid() {
        return tkid;
    }

    public int getTypeID() {
        return typeID;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public boolean isHasKnowledge() {
        return hasKnowledge;
    }

    public boolean isHasRevised() {
        return hasRevised;
    }

    /**
     * True only for a positive tkid: tkid 12 gives true, while 0 or any negative value gives
     * false.
     */
    public boolean isTK() {
        return getTkid() > 0;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setHasKnowledge(boolean hasKnowledge) {
        this.hasKnowledge = hasKnowledge;
    }

    public void setHasRevised(boolean hasRevised) {
        this.hasRevised = hasRevised;
    }

    public void setImageList(ArrayList<TitleImageInfo> imageList) {
        this.imageList = imageList;
    }

    public void setKnowledgesList(ArrayList<Chapter> knowledgesList) {
        this.knowledgesList = knowledgesList;
    }

    public void setMarkImageList(ArrayList<TitleImageInfo> markImageList) {
        this.markImageList = markImageList;
    }

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }

    public void setTkInfo(TKInfo tkInfo) {
        this.tkInfo = tkInfo;
    }

    public void setTkid(int tkid) {
        this.tkid = tkid;
    }

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the list size and then each element, or a null marker, and the
        // constructor's createTypedArrayList reads it back at the same position.
        dest.writeTypedList(imageList);
        dest.writeTypedList(markImageList);
        dest.writeInt(questionID);
        dest.writeByte((byte) (hasKnowledge ? 1 : 0));
        dest.writeByte((byte) (hasRevised ? 1 : 0));
        dest.writeInt(tkid);
        dest.writeInt(typeID);
        dest.writeParcelable(tkInfo, flags);
        dest.writeTypedList(knowledgesList);
        dest.writeLong(createdAt);
        dest.writeLong(updatedAt);
    }

    public static final Creator<WrongTitleQuestion> CREATOR = new Creator<WrongTitleQuestion>() {
        @Override
        public WrongTitleQuestion createFromParcel(Parcel in) {
            return new WrongTitleQuestion(in);
        }

        @Override
        public WrongTitleQuestion[] newArray(int size) {
            return new WrongTitleQuestion[size];
        }
    };
}
