/*
 * Parcelable holder for an evaluation form: a flag saying whether evaluation is open, a list of
 * dimensions, and an error code with a message. Each Evaluate in the list holds a dimension, its
 * level labels and a selected position. The outer object and each nested Evaluate rebuild
 * themselves from a Parcel through their CREATOR. They read fields in exactly the order
 * writeToParcel wrote them, and the outer list is rebuilt through Evaluate.CREATOR.
 */
package com.syvatro.live.domain.live;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OpenEvaluate implements Parcelable {
    private boolean is_open_evaluation;
    private ArrayList<Evaluate> dimension_list;
    private int err;
    private String msg;

    protected OpenEvaluate(Parcel in) {
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        is_open_evaluation = in.readByte() != 0;
        // Reads the list written by writeTypedList; a null list written there comes back as null,
        // not as an empty list.
        dimension_list = in.createTypedArrayList(Evaluate.CREATOR);
        err = in.readInt();
        msg = in.readString();
    }

    public static final Creator<OpenEvaluate> CREATOR = new Creator<OpenEvaluate>() {
        @Override
        public OpenEvaluate createFromParcel(Parcel in) {
            return new OpenEvaluate(in);
        }

        @Override
        public OpenEvaluate[] newArray(int size) {
            return new OpenEvaluate[size];
        }
    };

    public ArrayList<Evaluate> getDimension_list() {
        return dimension_list;
    }

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isIs_open_evaluation() {
        return is_open_evaluation;
    }

    public void setDimension_list(ArrayList<Evaluate> dimension_list) {
        this.dimension_list = dimension_list;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public void setIs_open_evaluation(boolean is_open_evaluation) {
        this.is_open_evaluation = is_open_evaluation;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must stay identical to the reading constructor: byte, typed list, int,
        // string. Inserting or swapping one write shifts every later read.
        dest.writeByte((byte) (is_open_evaluation ? 1 : 0));
        dest.writeTypedList(dimension_list);
        dest.writeInt(err);
        dest.writeString(msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Evaluate implements Parcelable {
        private String dimension;
        private ArrayList<String> level_list;
        /**
         * Kept as given; nothing here checks it against the size of level_list.
         */
        private int selectPosition;

        public Evaluate(String dimension, ArrayList<String> level_list, int selectPosition) {
            this.dimension = dimension;
            this.level_list = level_list;
            this.selectPosition = selectPosition;
        }

        public String getDimension() {
            return dimension;
        }

        public ArrayList<String> getLevel_list() {
            return level_list;
        }

        public int getSelectPosition() {
            return selectPosition;
        }

        public void setDimension(String dimension) {
            this.dimension = dimension;
        }

        public void setLevel_list(ArrayList<String> level_list) {
            this.level_list = level_list;
        }

        public void setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes string, string list, int; the protected constructor below reads them back in
            // that same order.
            dest.writeString(this.dimension);
            dest.writeStringList(this.level_list);
            dest.writeInt(this.selectPosition);
        }

        protected Evaluate(Parcel in) {
            this.dimension = in.readString();
            // createStringArrayList returns null when a null level_list was written, so the field
            // may be null after unparcelling.
            this.level_list = in.createStringArrayList();
            this.selectPosition = in.readInt();
        }

        public static final Parcelable.Creator<Evaluate> CREATOR = new Parcelable.Creator<Evaluate>() {
            @Override
            public Evaluate createFromParcel(Parcel source) {
                return new Evaluate(source);
            }

            @Override
            public Evaluate[] newArray(int size) {
                return new Evaluate[size];
            }
        };
    }
}
