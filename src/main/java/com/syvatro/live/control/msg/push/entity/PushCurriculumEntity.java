package com.syvatro.live.control.msg.push.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "curriculum" object of a push payload. PushEntity only carries it through a Parcel; nothing
 * reads its fields.
 */
public class PushCurriculumEntity implements Parcelable {

    protected PushCurriculumEntity(Parcel in) {
    }

    public static final Creator<PushCurriculumEntity> CREATOR = new Creator<PushCurriculumEntity>() {
        @Override
        public PushCurriculumEntity createFromParcel(Parcel in) {
            return new PushCurriculumEntity(in);
        }

        @Override
        public PushCurriculumEntity[] newArray(int size) {
            return new PushCurriculumEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
