/*
 * Gson-mapped past evaluation holding a list of dimension items, a conclusion, a star count and an
 * error code with message, and Parcelable as a whole. Each nested SubmitEvaluateItem carries a
 * dimension name, its available levels and the chosen level, and parcels itself. HistoryEvaluate
 * writes the item list with writeTypedList, which calls each item's writeToParcel, and reads it
 * back through SubmitEvaluateItem.CREATOR, so the two classes' parcel formats must change
 * together.
 */
package com.syvatro.live.domain.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HistoryEvaluate implements Parcelable {

    /**
     * Null when the key is missing from the JSON; star and err read 0 when their keys are missing.
     */
    @SerializedName("dimension_list")
    private ArrayList<SubmitEvaluateItem> dimension_list;
    @SerializedName("conclusion")
    private String conclusion;
    @SerializedName("star")
    private int star;
    @SerializedName("err")
    private int err;
    @SerializedName("msg")
    private String msg;

    public ArrayList<SubmitEvaluateItem> getDimension_list() {
        return dimension_list;
    }

    public String getConclusion() {
        return conclusion;
    }

    public int getStar() {
        return star;
    }

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    public void setDimension_list(ArrayList<SubmitEvaluateItem> dimension_list) {
        this.dimension_list = dimension_list;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class SubmitEvaluateItem implements Parcelable {

        @SerializedName("dimension")
        private String dimension;
        @SerializedName("level_list")
        private ArrayList<String> level_list;
        @SerializedName("choose_level")
        private String choose_level;

        /**
         * Keeps the caller's list instance as given, so later changes to that list show through
         * getLevel_list(). This type has no no-argument constructor.
         */
        public SubmitEvaluateItem(String dimension, ArrayList<String> list, String choose_level) {
            this.dimension = dimension;
            this.level_list = list;
            this.choose_level = choose_level;
        }

        public String getDimension() {
            return dimension;
        }

        public ArrayList<String> getLevel_list() {
            return level_list;
        }

        public String getChoose_level() {
            return choose_level;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public void setDimension(String dimension) {
            this.dimension = dimension;
        }

        public void setLevel_list(ArrayList<String> level_list) {
            this.level_list = level_list;
        }

        public void setChoose_level(String choose_level) {
            this.choose_level = choose_level;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.dimension);
            // Writes dimension, level list and chosen level in that order, matched by the Parcel
            // constructor; a null list round-trips as null through writeStringList and
            // createStringArrayList.
            parcel.writeStringList(this.level_list);
            parcel.writeString(this.choose_level);
        }

        protected SubmitEvaluateItem(Parcel in) {
            this.dimension = in.readString();
            this.level_list = in.createStringArrayList();
            this.choose_level = in.readString();
        }

        /**
         * Public because HistoryEvaluate's Parcel constructor passes it to createTypedArrayList to
         * rebuild each item.
         */
        public static final Creator<SubmitEvaluateItem> CREATOR = new Creator<SubmitEvaluateItem>() {
            @Override
            public SubmitEvaluateItem createFromParcel(Parcel source) {
                return new SubmitEvaluateItem(source);
            }

            @Override
            public SubmitEvaluateItem[] newArray(int size) {
                return new SubmitEvaluateItem[size];
            }
        };
    }

    /**
     * Explicit because the Parcel constructor would otherwise remove the implicit no-argument
     * constructor.
     */
    public HistoryEvaluate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The list goes first, then conclusion, star, err and msg; the Parcel constructor reads in
        // the same order, so the list's length and items must be read back before any later field.
        parcel.writeTypedList(this.dimension_list);
        parcel.writeString(this.conclusion);
        parcel.writeInt(this.star);
        parcel.writeInt(this.err);
        parcel.writeString(this.msg);
    }

    protected HistoryEvaluate(Parcel in) {
        this.dimension_list = in.createTypedArrayList(SubmitEvaluateItem.CREATOR);
        this.conclusion = in.readString();
        this.star = in.readInt();
        this.err = in.readInt();
        this.msg = in.readString();
    }

    public static final Creator<HistoryEvaluate> CREATOR = new Creator<HistoryEvaluate>() {
        @Override
        public HistoryEvaluate createFromParcel(Parcel source) {
            return new HistoryEvaluate(source);
        }

        @Override
        public HistoryEvaluate[] newArray(int size) {
            return new HistoryEvaluate[size];
        }
    };
}
