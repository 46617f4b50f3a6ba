/*
 * Models one question parsed by Gson from camelCase JSON. Analysis, answer and content are nested
 * objects, and typeId is a numeric code kept as a string and compared against the TYPE_ constants.
 * The answer helpers read from QuestionAnswer and the process helper reads from QuestionAnalysis.
 * Each returns null or an empty array when its source is missing or empty. copyEntity builds a new
 * entity and copies each non-null part through that part's own copyEntity. Parcel writing and
 * reading must keep the same field order.
 */
package com.syvatro.live.domain.timu.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class TimuInfoEntity implements Parcelable {
    /**
     * 单选
     */
    public final static int TYPE_CHOICE_SINGLE = 9;
    /**
     * 双选
     */
    public final static int TYPE_CHOICE_DOUBLE = 10;
    /**
     * 填空
     */
    public final static int TYPE_CHOICE_FILL_SPACE = 12;
    /**
     * 多选
     */
    public final static int TYPE_CHOICE_MULTIPLE = 13;
    /**
     * 单选
     */
    public final static int TYPE_CHOICE = 37;
    /**
     * 类型未知
     */
    public final static int TYPE_CHOICE_UNKNOWN = 1;

    /**
     * typeId is parsed to an int on every type check. Null or empty values are rejected first, but
     * a non-numeric string throws NumberFormatException.
     */
    @SerializedName("typeId")
    private String typeId;
    @SerializedName("questionAnalysis")
    private QuestionAnalysis questionAnalysis;
    @SerializedName("questionAnswer")
    private QuestionAnswer questionAnswer;
    @SerializedName("questionContent")
    private QuestionContent questionContent;

    public TimuInfoEntity() {
    }

    /**
     * typeId is shared, since strings are immutable. Each non-null part is copied through its own
     * copyEntity, and null parts stay null in the copy.
     */
    public TimuInfoEntity copyEntity() {
        TimuInfoEntity mTimuInfoEntity = new TimuInfoEntity();
        mTimuInfoEntity.setTypeId(getTypeId());
        if (getQuestionAnalysis() != null) {
            mTimuInfoEntity.setQuestionAnalysis(getQuestionAnalysis().copyEntity());
        }
        if (getQuestionAnswer() != null) {
            mTimuInfoEntity.setQuestionAnswer(getQuestionAnswer().copyEntity());
        }
        if (getQuestionContent() != null) {
            mTimuInfoEntity.setQuestionContent(getQuestionContent().copyEntity());
        }
        return mTimuInfoEntity;
    }

    /**
     * Returns the raw right-answer string as one element, without splitting. It returns null when
     * the answer object is missing or the string is empty.
     */
    public String[] getBlankRightAnswerArray() {
        if (getQuestionAnswer() != null && !TextUtils.isEmpty(getQuestionAnswer().getRightAnswer())) {
            return new String[]{getQuestionAnswer().getRightAnswer()};
        }
        return null;
    }

    /**
     * Works like QuestionAnswer.getRightChoiceIndexs but returns strings. For example, "B,D" gives
     * ["1","3"]. Empty input gives an empty array rather than null, and an empty piece between
     * commas makes charAt(0) throw.
     */
    public String[] getChoiceRightAnswerNumArray() {
        String rightChoiceStr;
        if (getQuestionAnswer() != null && !TextUtils.isEmpty(getQuestionAnswer().getRightAnswer())) {
            rightChoiceStr = getQuestionAnswer().getRightAnswer();
            String[] chocieArray = rightChoiceStr.split(",");
            for (int i = 0; i < chocieArray.length; i++) {
                char a = chocieArray[i].charAt(0);
                char b = 'A';
                chocieArray[i] = String.valueOf(a - b);
            }
            return chocieArray;
        } else {
            return new String[0];
        }
    }

    /**
     * Uses the same rule as getBlankRightAnswerArray: the full answer in one element, or null.
     */
    public String[] getJiedaRightAnswerArray() {
        if (getQuestionAnswer() != null && !TextUtils.isEmpty(getQuestionAnswer().getRightAnswer())) {
            return new String[]{getQuestionAnswer().getRightAnswer()};
        }
        return null;
    }

    /**
     * Wraps questionProcess in a one-element array, or returns null when the analysis is missing
     * or the text is empty.
     */
    public String[] getProcessArray() {
        if (getQuestionAnalysis() != null && !TextUtils.isEmpty(getQuestionAnalysis().getQuestionProcess())) {
            return new String[]{getQuestionAnalysis().getQuestionProcess()};
        }
        return null;
    }

    public QuestionAnalysis getQuestionAnalysis() {
        return questionAnalysis;
    }

    public QuestionAnswer getQuestionAnswer() {
        return questionAnswer;
    }

    public QuestionContent getQuestionContent() {
        return questionContent;
    }

    public String getTypeId() {
        return typeId;
    }

    /**
     * Codes 1, 13, 9, 10 and 37 count as choice questions. Fill-in code 12 and any other number
     * return false.
     */
    public boolean isChoice() {
        if (TextUtils.isEmpty(typeId)) {
            return false;
        }
        int typeInt = Integer.valueOf(typeId);
        return typeInt == TYPE_CHOICE_UNKNOWN || typeInt == TYPE_CHOICE_MULTIPLE || typeInt == TYPE_CHOICE_SINGLE
                || typeInt == TYPE_CHOICE_DOUBLE || typeInt == TYPE_CHOICE;
    }

    /**
     * Only code 10 counts as double choice.
     */
    public boolean isDoubleChoice() {
        if (TextUtils.isEmpty(typeId)) {
            return false;
        }
        int typeInt = Integer.valueOf(typeId);
        return typeInt == TYPE_CHOICE_DOUBLE;
    }

    /**
     * Codes 9 and 37 are both treated as single choice.
     */
    public boolean isSingleChoice() {
        if (TextUtils.isEmpty(typeId)) {
            return false;
        }
        int typeInt = Integer.valueOf(typeId);
        return typeInt == TYPE_CHOICE_SINGLE || typeInt == TYPE_CHOICE;
    }

    public void setQuestionAnalysis(QuestionAnalysis questionAnalysis) {
        this.questionAnalysis = questionAnalysis;
    }

    public void setQuestionAnswer(QuestionAnswer questionAnswer) {
        this.questionAnswer = questionAnswer;
    }

    public void setQuestionContent(QuestionContent questionContent) {
        this.questionContent = questionContent;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The typeId string comes first, then the three nested parcelables in the order analysis,
        // answer, content. The Parcel constructor reads them back in that order.
        dest.writeString(this.typeId);
        dest.writeParcelable(this.questionAnalysis, flags);
        dest.writeParcelable(this.questionAnswer, flags);
        dest.writeParcelable(this.questionContent, flags);
    }


    protected TimuInfoEntity(Parcel in) {
        this.typeId = in.readString();
        // Each nested object is read with its own class loader. A null written by writeParcelable
        // comes back as null.
        this.questionAnalysis = in.readParcelable(QuestionAnalysis.class.getClassLoader());
        this.questionAnswer = in.readParcelable(QuestionAnswer.class.getClassLoader());
        this.questionContent = in.readParcelable(QuestionContent.class.getClassLoader());

    }

    public static final Creator<TimuInfoEntity> CREATOR = new Creator<TimuInfoEntity>() {
        @Override
        public TimuInfoEntity createFromParcel(Parcel source) {
            return new TimuInfoEntity(source);
        }

        @Override
        public TimuInfoEntity[] newArray(int size) {
            return new TimuInfoEntity[size];
        }
    };
}
