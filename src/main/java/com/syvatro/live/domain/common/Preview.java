/*
 * Holds counts and flags for one paper assignment, as parsed by Gson, and passes them between
 * Android components as a Parcelable. The accessors mirror the field names, so is_new_comment is
 * read through isIs_new_comment, while isHint is bound to the is_hint key and read through isHint.
 * The Parcel constructor at the top and writeToParcel must agree on one order: the id, then three
 * counts, then two flag bytes.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Preview implements Parcelable {
    /**
     * Reads a string, three ints and two bytes, and a nonzero byte becomes true.
     */
    protected Preview(Parcel in) {
        paperAssignmentId = in.readString();
        title_num = in.readInt();
        not_submit_num = in.readInt();
        not_view_num = in.readInt();
        is_new_comment = in.readByte() != 0;
        isHint = in.readByte() != 0;
    }

    /**
     * Unlike the other keys this one is camelCase, so Gson binds it only when the JSON name is
     * exactly paperAssignmentId.
     */
    @SerializedName("paperAssignmentId")
    private String paperAssignmentId;

    @SerializedName("title_num")
    private int title_num;

    @SerializedName("not_submit_num")
    private int not_submit_num;

    @SerializedName("not_view_num")
    private int not_view_num;

    @SerializedName("is_new_comment")
    private boolean is_new_comment;

    /**
     * The JSON key is is_hint even though the Java field is isHint.
     */
    @SerializedName("is_hint")
    private boolean isHint;

    public String getPaperAssignmentId() {
        return paperAssignmentId;
    }

    public int getTitle_num() {
        return title_num;
    }

    public int getNot_submit_num() {
        return not_submit_num;
    }

    public int getNot_view_num() {
        return not_view_num;
    }

    public boolean isIs_new_comment() {
        return is_new_comment;
    }

    public boolean isHint() {
        return isHint;
    }

    public void setPaperAssignmentId(String paperAssignmentId) {
        this.paperAssignmentId = paperAssignmentId;
    }

    public void setTitle_num(int title_num) {
        this.title_num = title_num;
    }

    public void setNot_submit_num(int not_submit_num) {
        this.not_submit_num = not_submit_num;
    }

    public void setNot_view_num(int not_view_num) {
        this.not_view_num = not_view_num;
    }

    public void setIs_new_comment(boolean is_new_comment) {
        this.is_new_comment = is_new_comment;
    }

    public void setHint(boolean hint) {
        isHint = hint;
    }

    public static final Creator<Preview> CREATOR = new Creator<Preview>() {
        @Override
        public Preview createFromParcel(Parcel in) {
            return new Preview(in);
        }

        @Override
        public Preview[] newArray(int size) {
            return new Preview[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paperAssignmentId);
        dest.writeInt(title_num);
        dest.writeInt(not_submit_num);
        dest.writeInt(not_view_num);
        // The flags are written as 1 or 0 bytes after the three counts, in the order the reader
        // expects.
        dest.writeByte((byte) (is_new_comment ? 1 : 0));
        dest.writeByte((byte) (isHint ? 1 : 0));
    }
}
