/*
 * Holds one exercise's numeric id, question id and answer, filled by Gson from the "id",
 * "questionId" and "questionAnswer" keys and passed between Android components as a Parcelable.
 * The Parcel constructor reads the three fields in exactly the order writeToParcel writes them, so
 * the two must change together.
 */
package com.syvatro.live.domain.exercise.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.homework.list.paper.QuestionAnswer;

public class TikuExerciseId implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("questionId")
    private String questionId;
    @SerializedName("questionAnswer")
    private QuestionAnswer questionAnswer;

    protected TikuExerciseId(Parcel in) {
        id = in.readInt();
        questionId = in.readString();
        // QuestionAnswer is rebuilt with its own class loader, and an answer written as null by
        // writeParcelable comes back as null here.
        questionAnswer = (QuestionAnswer) in.readParcelable(QuestionAnswer.class.getClassLoader());
    }

    public static final Creator<TikuExerciseId> CREATOR = new Creator<TikuExerciseId>() {
        @Override
        public TikuExerciseId createFromParcel(Parcel in) {
            return new TikuExerciseId(in);
        }

        @Override
        public TikuExerciseId[] newArray(int size) {
            return new TikuExerciseId[size];
        }
    };

    public int getId() {
        return id;
    }

    public QuestionAnswer getQuestionAnswer() {
        return questionAnswer;
    }

    public String getQuestionId() {
        return questionId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.questionId);
        dest.writeParcelable(this.questionAnswer, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
