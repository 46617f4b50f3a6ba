/*
 * Holds the state of one question within HomeworkCoverBean: its number, type, status and choice
 * count, each filled by Gson from its JSON key. Its four ints are parceled in a fixed order.
 * HomeworkCoverBean treats status 0 or 2 as wrong and status 3 as waiting to be corrected.
 */
package com.syvatro.live.domain.homework.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TitleState implements Parcelable {
    @SerializedName("num")
    private int num;
    @SerializedName("type")
    private int type;         //0代表选择题，1代表回答题
    @SerializedName("status")
    private int status;
    /**
     * Filled from the JSON key choice_num.
     */
    @SerializedName("choice_num")
    private int choicenum;

    
    /**
     * These match the type values described on the type field, but getType returns the raw int, so
     * callers compare against these constants themselves.
     */
    public static final int CHOICE_TYPE=0;
    public static final int ANSWER_TYPE=1;

    /**
     * Reads num, type, status and choicenum in the same order writeToParcel writes them.
     */
    protected TitleState(Parcel in) {
        num = in.readInt();
        type = in.readInt();
        status = in.readInt();
        choicenum = in.readInt();
    }

    public static final Creator<TitleState> CREATOR = new Creator<TitleState>() {
        @Override
        public TitleState createFromParcel(Parcel in) {
            return new TitleState(in);
        }

        @Override
        public TitleState[] newArray(int size) {
            return new TitleState[size];
        }
    };

    public int getChoicenum() {
        return choicenum;
    }

    public int getNum() {
        return num;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setChoicenum(int choicenum) {
        this.choicenum = choicenum;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(num);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeInt(choicenum);
    }
}
