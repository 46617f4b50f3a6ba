/*
 * Parcelable form holding a lesson id, a list of rated dimensions, a conclusion text and a star
 * count. Its SerializedName keys match the field names for Gson. Each SubmitEvaluateItem carries a
 * dimension, its level labels and the chosen level as text. Both types write and read their fields
 * through a Parcel in one fixed order, and the outer list is rebuilt through
 * SubmitEvaluateItem.CREATOR.
 */
package com.syvatro.live.domain.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubmitEvaluate implements Parcelable {
    @SerializedName("lesson_id")
    private String lesson_id;
    @SerializedName("dimension_list")
    private ArrayList<SubmitEvaluateItem> dimension_list;
    @SerializedName("conclusion")
    private String conclusion;
    @SerializedName("star")
    private int star;

    /**
     * The public empty constructor lets callers build an instance and fill it with setters; unset
     * object fields stay null and star stays 0.
     */
    public SubmitEvaluate() {
    }

    public String getConclusion() {
        return conclusion;
    }

    public ArrayList<SubmitEvaluateItem> getDimension_list() {
        return dimension_list;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public int getStar() {
        return star;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public void setDimension_list(ArrayList<SubmitEvaluateItem> dimension_list) {
        this.dimension_list = dimension_list;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public void setStar(int star) {
        this.star = star;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is string, typed list, string, int and must match the reading constructor exactly.
        // Changing one side alone misaligns every later field.
        dest.writeString(this.lesson_id);
        dest.writeTypedList(this.dimension_list);
        dest.writeString(this.conclusion);
        dest.writeInt(this.star);
    }

    protected SubmitEvaluate(Parcel in) {
        this.lesson_id = in.readString();
        // A null list written by writeTypedList reads back as null, not as an empty list.
        this.dimension_list = in.createTypedArrayList(SubmitEvaluateItem.CREATOR);
        this.conclusion = in.readString();
        this.star = in.readInt();
    }

    public static final Parcelable.Creator<SubmitEvaluate> CREATOR = new Parcelable.Creator<SubmitEvaluate>() {
        @Override
        public SubmitEvaluate createFromParcel(Parcel source) {
            return new SubmitEvaluate(source);
        }

        @Override
        public SubmitEvaluate[] newArray(int size) {
            return new SubmitEvaluate[size];
        }
    };

    public static class SubmitEvaluateItem implements Parcelable {
        @SerializedName("dimension")
        private String dimension;
        @SerializedName("level_list")
        private ArrayList<String> level_list;
        /**
         * Holds the chosen level as text rather than as an index; nothing here checks that it
         * appears in level_list.
         */
        @SerializedName("choose_level")
        private String choose_level;

        public SubmitEvaluateItem(String dimension, ArrayList<String> level_list, String choose_level) {
            this.dimension = dimension;
            this.level_list = level_list;
            this.choose_level = choose_level;
        }

        public String getChoose_level() {
            return choose_level;
        }

        public String getDimension() {
            return dimension;
        }

        public ArrayList<String> getLevel_list() {
            return level_list;
        }

        public void setChoose_level(String choose_level) {
            this.choose_level = choose_level;
        }

        public void setDimension(String dimension) {
            this.dimension = dimension;
        }

        public void setLevel_list(ArrayList<String> level_list) {
            this.level_list = level_list;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes string, string list, string; the reading constructor below must follow the
            // same order.
            dest.writeString(this.dimension);
            dest.writeStringList(this.level_list);
            dest.writeString(this.choose_level);
        }

        protected SubmitEvaluateItem(Parcel in) {
            this.dimension = in.readString();
            this.level_list = in.createStringArrayList();
            this.choose_level = in.readString();
        }

        public static final Parcelable.Creator<SubmitEvaluateItem> CREATOR = new Parcelable.Creator<SubmitEvaluateItem>() {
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
}
