/*
 * Extends the submitted-result entity with three extra values and appends them to the parent's
 * parcel data. Writing calls super first and reading calls super(in) first, so the parent's fields
 * lead the parcel and these three follow in a fixed order.
 */
package com.syvatro.live.domain.timu;

import android.os.Parcel;
import android.os.Parcelable;

public class TimuSubjectiveEntity extends TimuTikuSubmittedEntity {

    /**
     * There is no setter for this field; in this class only the parcel constructor assigns it, and
     * isFromTiku compares it with 2.
     */
    private int exerciseSource;
    private boolean exerciseTodo;
    private boolean isFirstTime;

    public boolean isExerciseTodo() {
        return exerciseTodo;
    }

    public boolean isFirstTime() {
        return isFirstTime;
    }

    public boolean isFromTiku() {
        return 2 == exerciseSource;
    }

    public void setExerciseTodo(boolean exerciseTodo) {
        this.exerciseTodo = exerciseTodo;
    }

    public void setFirstTime(boolean firstTime) {
        isFirstTime = firstTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must run before the subclass writes its own values, to match super(in) at the start
        // of the constructor. Otherwise the exerciseTodo byte would be read as the parent's first
        // field.
        super.writeToParcel(dest, flags);
        dest.writeByte(this.exerciseTodo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFirstTime ? (byte) 1 : (byte) 0);
        dest.writeInt(this.exerciseSource);
    }

    public TimuSubjectiveEntity() {
    }

    protected TimuSubjectiveEntity(Parcel in) {
        super(in);
        this.exerciseTodo = in.readByte() != 0;
        this.isFirstTime = in.readByte() != 0;
        this.exerciseSource = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TimuSubjectiveEntity> CREATOR = new Parcelable.Creator<TimuSubjectiveEntity>() {
        @Override
        public TimuSubjectiveEntity createFromParcel(Parcel source) {
            return new TimuSubjectiveEntity(source);
        }

        @Override
        public TimuSubjectiveEntity[] newArray(int size) {
            return new TimuSubjectiveEntity[size];
        }
    };
}
