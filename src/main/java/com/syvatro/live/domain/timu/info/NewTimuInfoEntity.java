/*
 * Models one question parsed by Gson from snake_case JSON. typeId is a numeric code kept as a
 * string and compared against the TYPE_ constants. The answer helpers all read from
 * QuestionExplains. They either wrap its answer or solution text in a one-element array, or split
 * the answer's comma-separated letters into zero-based indexes. The type helpers parse typeId with
 * Integer.valueOf each time they run. Parcel writing and reading must follow the same field order.
 */
package com.syvatro.live.domain.timu.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewTimuInfoEntity implements Parcelable {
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
     * typeId arrives as a string such as "9". Every type check converts it to an int on each call.
     */
    @SerializedName("question_id")
    private long questionId;
    @SerializedName("type_id")
    private String typeId;
    @SerializedName("content")
    private String content;
    @SerializedName("content_without_option")
    private String contentWithoutOption;
    @SerializedName("options")
    private String[] options;
    /**
     * Parcelled with writeTypedList and createTypedArrayList. QuestionKnowledges must therefore
     * supply a CREATOR.
     */
    @SerializedName("knowledges")
    private List<QuestionKnowledges> listKnowledges;
    @SerializedName("question_explains")
    private QuestionExplains questionExplains;
    @SerializedName("video_info_list")
    private List<QuestionVideoInfo> videoInfoList;

    public NewTimuInfoEntity() {
    }

    /**
     * Returns the whole answer string as a single element, with no splitting. It returns null when
     * there are no explains or the answer is empty. getChoiceRightAnswerNumArray returns an empty
     * array in that case instead.
     */
    public String[] getBlankRightAnswerArray() {
        if (getQuestionExplains() != null && !TextUtils.isEmpty(getQuestionExplains().getAnswer())) {
            return new String[]{getQuestionExplains().getAnswer()};
        }
        return null;
    }

    /**
     * Turns comma-separated letters into zero-based indexes, stored as strings. For example, "A,C"
     * splits to ["A","C"], and 'A'-'A'=0 and 'C'-'A'=2 give ["0","2"]. Only the first character of
     * each piece counts, so "AB" gives "0". Each piece must be non-empty, or charAt(0) throws.
     */
    public String[] getChoiceRightAnswerNumArray() {
        String rightChoiceStr;
        if (getQuestionExplains() != null && !TextUtils.isEmpty(getQuestionExplains().getAnswer())) {
            rightChoiceStr = getQuestionExplains().getAnswer();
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
     * Gives the maximum number of options that can be selected, capped by arraySize. With typeId
     * "10" and arraySize 4 the result is min(2,4)=2. Types 1 and 13 allow all arraySize options.
     * Fill-in type 12 and any other code give 0. There is no empty check on typeId, so a null or
     * non-numeric value throws NumberFormatException.
     */
    public int getChooseAbleCount(int arraySize) {
        int typeInt = Integer.valueOf(typeId);
        switch (typeInt) {
            case TYPE_CHOICE:
            case TYPE_CHOICE_SINGLE:
                return Math.min(1, arraySize);
            case TYPE_CHOICE_DOUBLE:
                return Math.min(2, arraySize);
            case TYPE_CHOICE_UNKNOWN:
            case TYPE_CHOICE_MULTIPLE:
                return arraySize;
            default:
                return 0;
        }
    }

    public String getContent() {
        return content;
    }

    public String getContentWithoutOption() {
        return contentWithoutOption;
    }

    /**
     * Same rule as getBlankRightAnswerArray: the full answer in one element, or null when it is
     * absent.
     */
    public String[] getJiedaRightAnswerArray() {
        if (getQuestionExplains() != null && !TextUtils.isEmpty(getQuestionExplains().getAnswer())) {
            return new String[]{getQuestionExplains().getAnswer()};
        }
        return null;
    }

    public List<QuestionKnowledges> getListKnowledges() {
        return listKnowledges;
    }

    public String[] getOptions() {
        return options;
    }

    /**
     * Wraps the solution text in a one-element array, or returns null when there are no explains
     * or the solution is empty.
     */
    public String[] getProcessArray() {
        if (getQuestionExplains() != null && !TextUtils.isEmpty(getQuestionExplains().getSolution())) {
            return new String[]{getQuestionExplains().getSolution()};
        }
        return null;
    }

    public QuestionExplains getQuestionExplains() {
        return questionExplains;
    }

    public long getQuestionId() {
        return questionId;
    }

    public String getTypeId() {
        return typeId;
    }

    /**
     * Stores an empty list in the field on first call so callers can iterate without a null check.
     * writeToParcel reads the field directly, so a list never fetched here is parcelled as null.
     */
    public List<QuestionVideoInfo> getVideoInfoList() {
        if (videoInfoList == null) {
            videoInfoList = new ArrayList<>();
        }
        return videoInfoList;
    }

    /**
     * Codes 1, 13, 9, 10 and 37 count as choice questions; 12 does not. An empty typeId returns
     * false before parsing, but a non-numeric one still throws.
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
     * Only code 10 is treated as double choice.
     */
    public boolean isDoubleChoice() {
        if (TextUtils.isEmpty(typeId)) {
            return false;
        }
        int typeInt = Integer.valueOf(typeId);
        return typeInt == TYPE_CHOICE_DOUBLE;
    }

    /**
     * Both 9 and 37 are treated as single choice, matching the two cases getChooseAbleCount caps
     * at 1.
     */
    public boolean isSingleChoice() {
        if (TextUtils.isEmpty(typeId)) {
            return false;
        }
        int typeInt = Integer.valueOf(typeId);
        return typeInt == TYPE_CHOICE_SINGLE || typeInt == TYPE_CHOICE;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentWithoutOption(String contentWithoutOption) {
        this.contentWithoutOption = contentWithoutOption;
    }

    public void setListKnowledges(List<QuestionKnowledges> listKnowledges) {
        this.listKnowledges = listKnowledges;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public void setQuestionExplains(QuestionExplains questionExplains) {
        this.questionExplains = questionExplains;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setVideoInfoList(List<QuestionVideoInfo> videoInfoList) {
        this.videoInfoList = videoInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (long, three strings, string array, typed list, parcelable, typed
        // list) is the order the Parcel constructor reads back.
        dest.writeLong(this.questionId);
        dest.writeString(this.typeId);
        dest.writeString(this.content);
        dest.writeString(this.contentWithoutOption);
        dest.writeStringArray(this.options);
        dest.writeTypedList(this.listKnowledges);
        dest.writeParcelable(this.questionExplains, flags);
        dest.writeTypedList(this.videoInfoList);
    }


    protected NewTimuInfoEntity(Parcel in) {
        this.questionId = in.readLong();
        this.typeId = in.readString();
        this.content = in.readString();
        this.contentWithoutOption = in.readString();
        this.options = in.createStringArray();
        this.listKnowledges = in.createTypedArrayList(QuestionKnowledges.CREATOR);
        // Uses QuestionExplains' class loader so the nested Parcelable can be found when it is
        // rebuilt.
        this.questionExplains = in.readParcelable(QuestionExplains.class.getClassLoader());
        this.videoInfoList = in.createTypedArrayList(QuestionVideoInfo.CREATOR);
    }

    public static final Creator<NewTimuInfoEntity> CREATOR = new Creator<NewTimuInfoEntity>() {
        @Override
        public NewTimuInfoEntity createFromParcel(Parcel source) {
            return new NewTimuInfoEntity(source);
        }

        @Override
        public NewTimuInfoEntity[] newArray(int size) {
            return new NewTimuInfoEntity[size];
        }
    };
}
