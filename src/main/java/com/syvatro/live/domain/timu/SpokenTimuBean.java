/*
 * Carries a list of spoken-question entries plus a confirmation flag, and Android can pass it
 * between components as a Parcelable. writeToParcel and the parcel constructor must keep the same
 * field order: the flag first, then the list.
 */
package com.syvatro.live.domain.timu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SpokenTimuBean implements Parcelable {

    private List<SpokenQuestionListBean> question_list;
    private boolean is_confirmed;

    /**
     * Never returns null. A missing list, for example one left null after unparcelling a null
     * list, is replaced once by an empty ArrayList, and later calls share that list.
     */
    public List<SpokenQuestionListBean> getQuestion_list() {
        if (question_list == null) {
            question_list = new ArrayList<>();
        }
        return question_list;
    }

    public boolean isIs_confirmed() {
        return is_confirmed;
    }

    public void setIs_confirmed(boolean is_confirmed) {
        this.is_confirmed = is_confirmed;
    }

    public void setQuestion_list(List<SpokenQuestionListBean> question_list) {
        this.question_list = question_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as a byte, 1 for true and 0 for false, and the constructor turns it
        // back with != 0.
        dest.writeByte((byte) (this.is_confirmed ? 1 : 0));
        dest.writeTypedList(this.question_list);
    }

    protected SpokenTimuBean(Parcel in) {
        this.is_confirmed = in.readByte() != 0;
        this.question_list = in.createTypedArrayList(SpokenQuestionListBean.CREATOR);
    }

    public static final Creator<SpokenTimuBean> CREATOR = new Creator<SpokenTimuBean>() {
        @Override
        public SpokenTimuBean createFromParcel(Parcel source) {
            return new SpokenTimuBean(source);
        }

        @Override
        public SpokenTimuBean[] newArray(int size) {
            return new SpokenTimuBean[size];
        }
    };
}
