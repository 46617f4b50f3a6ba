/*
 * Models a chapter listing: a total, the chosen publish and book version ids and names, and a list
 * of IfGraspData entries. Gson fills the fields by the @SerializedName keys, and Parcelable lets
 * the whole tree pass between Android components. Each constructor that takes a Parcel must read
 * fields in exactly the order its writeToParcel writes them. IfGraspData nests TitleImageInfo
 * lists and a TKInfo, so parcelling recurses through those types' own CREATORs.
 */
package com.syvatro.live.domain.wrongtitle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Describe：目录的依掌握标签数据
 */

public class ChapterIsGraspList implements Parcelable {
    /**
     * One entry in the chapter list, carrying counts and ids, two image lists and an optional
     * TKInfo; it parcels itself independently of the outer class.
     */
    public static class IfGraspData implements Parcelable{
        @SerializedName("count")
        private int count;
        @SerializedName("id")
        private int id;
        @SerializedName("sort")
        private  int sort;
        @SerializedName("name")
        private String name;
        @SerializedName("questionID")
        private int questionID;
        @SerializedName("tkid")
        private int tkid;
        @SerializedName("typeID")
        private int typeID;
        @SerializedName("imageList")
        private ArrayList<TitleImageInfo> imageList;
        @SerializedName("markImageList")
        private ArrayList<TitleImageInfo> markImageList;
        @SerializedName("tkInfo")
        private TKInfo tkInfo;

        /**
         * The read order here is count, id, sort, name, both image lists, questionID, tkid,
         * typeID, then tkInfo. This differs from the field declaration order, and only matching
         * writeToParcel matters. Reordering either side alone would silently shift every later
         * value.
         */
        protected IfGraspData(Parcel in) {
            count = in.readInt();
            id = in.readInt();
            sort = in.readInt();
            name = in.readString();
            // A list written as null with writeTypedList comes back as null here, not as an empty
            // list, so getImageList and getMarkImageList can return null.
            imageList = in.createTypedArrayList(TitleImageInfo.CREATOR);
            markImageList = in.createTypedArrayList(TitleImageInfo.CREATOR);
            questionID = in.readInt();
            tkid = in.readInt();
            typeID = in.readInt();
            // The TKInfo class loader is passed so the nested Parcelable can be resolved. A null
            // tkInfo written by writeParcelable reads back as null.
            tkInfo = in.readParcelable(TKInfo.class.getClassLoader());
        }

        /**
         * Android finds this field by reflection to rebuild instances, so it must stay public,
         * static and named CREATOR.
         */
        public static final Creator<IfGraspData> CREATOR = new Creator<IfGraspData>() {
            @Override
            public IfGraspData createFromParcel(Parcel in) {
                return new IfGraspData(in);
            }

            @Override
            public IfGraspData[] newArray(int size) {
                return new IfGraspData[size];
            }
        };

        public int getCount() {
            return count;
        }

        public int getId() {
            return id;
        }

        public ArrayList<TitleImageInfo> getImageList() {
            return imageList;
        }

        public ArrayList<TitleImageInfo> getMarkImageList() {
            return markImageList;
        }

        public String getName() {
            return name;
        }

        public int getQuestionID() {
            return questionID;
        }

        public int getSort() {
            return sort;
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

        public void setCount(int count) {
            this.count = count;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImageList(ArrayList<TitleImageInfo> imageList) {
            this.imageList = imageList;
        }

        public void setMarkImageList(ArrayList<TitleImageInfo> markImageList) {
            this.markImageList = markImageList;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setQuestionID(int questionID) {
            this.questionID = questionID;
        }

        public void setSort(int sort) {
            this.sort = sort;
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must mirror the Parcel constructor above field for field.
            dest.writeInt(count);
            dest.writeInt(id);
            dest.writeInt(sort);
            dest.writeString(name);
            dest.writeTypedList(imageList);
            dest.writeTypedList(markImageList);
            dest.writeInt(questionID);
            dest.writeInt(tkid);
            dest.writeInt(typeID);
            // Passes the same flags down so the nested TKInfo is written under the caller's
            // parcelling mode.
            dest.writeParcelable(tkInfo, flags);
        }
    }



    /**
     * Primitive, so it becomes 0 when the JSON lacks "total".
     */
    @SerializedName("total")
    private int total;
    @SerializedName("publishVersionID")
    private String publishVersionID;
    @SerializedName("publishVersionName")
    private String publishVersionName;
    @SerializedName("bookVersionID")
    private String bookVersionID;
    @SerializedName("bookVersionName")
    private String bookVersionName;
    /**
     * Bound to the JSON key "list", not the field name. It is null if the key is missing, because
     * the getter has no fallback.
     */
    @SerializedName("list")
    private ArrayList<IfGraspData> ifGraspDataList;

     /**
      * Reads the five scalar fields and then the entry list, in the same sequence that
      * writeToParcel writes them.
      */
     protected ChapterIsGraspList(Parcel in) {
        total = in.readInt();
        publishVersionID = in.readString();
        publishVersionName = in.readString();
        bookVersionID = in.readString();
        bookVersionName = in.readString();
        ifGraspDataList = in.createTypedArrayList(IfGraspData.CREATOR);
    }

    public String getBookVersionID() {
        return bookVersionID;
    }

    public String getBookVersionName() {
        return bookVersionName;
    }

    public ArrayList<IfGraspData> getIfGraspDataList() {
        return ifGraspDataList;
    }

    public String getPublishVersionID() {
        return publishVersionID;
    }

    public String getPublishVersionName() {
        return publishVersionName;
    }

    public int getTotal() {
        return total;
    }

    public void setBookVersionID(String bookVersionID) {
        this.bookVersionID = bookVersionID;
    }

    public void setBookVersionName(String bookVersionName) {
        this.bookVersionName = bookVersionName;
    }

    public void setIfGraspDataList(ArrayList<IfGraspData> ifGraspDataList) {
        this.ifGraspDataList = ifGraspDataList;
    }

    public void setPublishVersionID(String publishVersionID) {
        this.publishVersionID = publishVersionID;
    }

    public void setPublishVersionName(String publishVersionName) {
        this.publishVersionName = publishVersionName;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeString(publishVersionID);
        dest.writeString(publishVersionName);
        dest.writeString(bookVersionID);
        dest.writeString(bookVersionName);
        // The list goes last, so any new scalar field must be added before it on both the write
        // and read sides.
        dest.writeTypedList(ifGraspDataList);
    }

    public static final Creator<ChapterIsGraspList> CREATOR = new Creator<ChapterIsGraspList>() {
        @Override
        public ChapterIsGraspList createFromParcel(Parcel in) {
            return new ChapterIsGraspList(in);
        }

        @Override
        public ChapterIsGraspList[] newArray(int size) {
            return new ChapterIsGraspList[size];
        }
    };
}
