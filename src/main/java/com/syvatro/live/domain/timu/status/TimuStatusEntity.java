/*
 * Tracks one question or sub-question from the student's side: its ids, type code, marking state,
 * correctness, attached videos, the student's text or photo answers and the teacher's comment. The
 * answer getters turn the comma-separated student answer or the photo list into arrays, and the
 * type checks group question type codes into choice and fill-blank families that the count limit
 * in getChooseAbleCount also relies on. Three fields have no serialized name and hold screen
 * state: selection, a choice count and an image bean. All fields, including these three, go
 * through the parcel in one fixed order shared by writeToParcel and the parcel constructor.
 */
package com.syvatro.live.domain.timu.status;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTikuChangeImgBean;

import java.util.ArrayList;

public class TimuStatusEntity implements Parcelable {
    //0错误，1正确，2半对，-1空着提交，-2，没有提交
    public static final int ANSWER_WRONG = 0;
    public static final int ANSWER_RIGHT = 1;
    public static final int ANSWER_HALF_RIGHT = 2;
    //代表答案已经提交，但是答案为空的情况
    public static final int ANSWER_NULL_COMMITED = -1;
    public static final int ANSWER_NOT_COMMITED = -2;

    private static final int CORRECT_NOT = 1;
    public static final int CORRECT_HAD = 2;

    public static final int TYPE_BLANK_ANSWER_MAX_LENGTH = 100;
    @SerializedName("questionId")
    private String questionId;//题目id
    @SerializedName("subQuestionId")
    private String subQuestionId;//小题id
    @SerializedName("questionNum")
    private String questionNum;//题目序号
    @SerializedName("questionType")
    private int questionType;
    @SerializedName("questionUrl")
    private String questionUrl;//题目地址
    @SerializedName("correctFlag")
    private int correctFlag;//是否批改  1，未批改    2,已被批改
    /**
     * Starts at -99999, which matches none of the ANSWER_* constants, so if the JSON omits
     * rightFlag the value stays distinguishable from every listed result; the no-arg constructor
     * lets this initializer run before Gson fills fields.
     */
    @SerializedName("rightFlag")
    private int rightFlag = -99999;//是否正确
    @SerializedName("questionVideoList")
    private ArrayList<TimuVideoEntity> videoInfoList;
    //===============我的答案==================
    @SerializedName("stuAnswer")
    private String stuAnswer;//多个答案以逗号分隔
    @SerializedName("stuAnswerPicList")
    private ArrayList<String> stuAnswerPicList;//拍题的时候用到
    @SerializedName("teacherComment")
    private String teacherComment;//老师评论
    @SerializedName("titleNamePrefix")
    private String titleNamePrefix;
    @SerializedName("titleNameSuffix")
    private String titleNameSuffix;
    /**
     * These three fields are carried through the parcel along with the JSON fields, so selection
     * state, choice count and image bean survive being passed between components.
     */
    private boolean isSelected;

    private int choiceNum;
    private CurriculumTikuChangeImgBean changeImgBean;

    public TimuStatusEntity() {
    }


    /**
     * Unlike SubQuestionEntity's answer getters, an empty student answer gives an empty array, not
     * null, so callers can read length directly.
     */
    public String[] getBlankMyAnswerArray() {
        if (TextUtils.isEmpty(getStuAnswer())) {
            return new String[0];
        } else {
            String[] answerArray = new String[1];
            answerArray[0] = getStuAnswer();
            return answerArray;
        }
    }

    public CurriculumTikuChangeImgBean getChangeImgBean() {
        return changeImgBean;
    }

    public String[] getChoiceMyAnswerNumArray() {
        if (TextUtils.isEmpty(getStuAnswer())) {
            return new String[0];
        } else {
            // A stored answer "B,D" becomes ["1","3"], the zero-based option indexes taken from
            // the first character of each token.
            String[] answerArray = getStuAnswer().split(",");
            for (int i = 0; i < answerArray.length; i++) {
                answerArray[i] = String.valueOf(answerArray[i].charAt(0) - 'A');
            }
            return answerArray;
        }
    }

    public int getChoiceNum() {
        return choiceNum;
    }

    /**
     * @return 可选个数
     */
    public int getChooseAbleCount(int maxChoice) {
        // Caps the number of options the student may pick by type code: types 1 and 13 allow all
        // maxChoice, 37 and 9 at most one, 10 at most two, and any other type none; for example
        // type 10 with maxChoice 4 gives 2, with maxChoice 1 gives 1.
        switch (getQuestionType()) {
            case 1:
            case 13:
                return maxChoice;
            case 37:
            case 9:
                return Math.min(1, maxChoice);
            case 10:
                return Math.min(2, maxChoice);
            default:
                return 0;
        }
    }


    public int getCorrectFlag() {
        return correctFlag;
    }

    public String[] getJiedaMyAnswerArray() {
        // Copies the photo list into a new array; through the getter a missing list gives an empty
        // array, never null.
        String[] answerArray = new String[getStuAnswerPicList().size()];
        for (int i = 0; i < answerArray.length; i++) {
            answerArray[i] = getStuAnswerPicList().get(i);
        }
        return answerArray;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionNum() {
        return questionNum;
    }

    public int getQuestionType() {
        return questionType;
    }

    public String getQuestionUrl() {
        return questionUrl;
    }

    public int getRightFlag() {
        return rightFlag;
    }

    public String getStuAnswer() {
        return stuAnswer;
    }

    public ArrayList<String> getStuAnswerPicList() {
        // Stores the empty list it creates, so items added by a caller stay on this object.
        if (stuAnswerPicList == null) {
            stuAnswerPicList = new ArrayList<>();
        }
        return stuAnswerPicList;
    }


    public String getSubQuestionId() {
        return subQuestionId;
    }

    public String getTeacherComment() {
        return teacherComment;
    }

    public String getTitleNamePrefix() {
        return titleNamePrefix;
    }

    public String getTitleNameSuffix() {
        return titleNameSuffix;
    }

    public ArrayList<TimuVideoEntity> getVideoInfoList() {
        if (videoInfoList == null) {
            videoInfoList = new ArrayList<>();
        }
        return videoInfoList;
    }

    public boolean hasVideo() {
        return !getVideoInfoList().isEmpty();
    }

    /**
     * Covers the same type codes as isTypeChoice, namely 1, 13, 37, 9 and 10, reaching 9, 37 and
     * 10 through isSingleChoice and isDoubleChoice.
     */
    public boolean isChoice() {
        int questionType = getQuestionType();
        return questionType == 1
                || questionType == 13
                || questionType == 37
                || isSingleChoice()
                || isDoubleChoice();
    }

    public boolean isChoiceFillSpace() {
        return getQuestionType() == 12;
    }

    public boolean isCorrected() {
        // Only correctFlag 2 counts as marked; 0, which the field holds before it is set, and 1
        // both read as not marked.
        return getCorrectFlag() == CORRECT_HAD;
    }

    public boolean isDoubleChoice() {
        return getQuestionType() == 10;
    }

    public boolean isMyChoice(String choiceNum) {
        if (TextUtils.isEmpty(getStuAnswer())) {
            return false;
        }
        // Matches by substring, so with a stored answer "A,C" the call isMyChoice("C") is true and
        // isMyChoice("B") is false; an empty or null answer is never a match.
        return getStuAnswer().indexOf(choiceNum) >= 0;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isSingleChoice() {
        // Types 9 and 37 form the single-choice group, the same set isTypeSingleChoice checks.
        int questionType = getQuestionType();
        return questionType == 9
                || questionType == 37;
    }

    public boolean isTypeChoice() {
        int questionType = getQuestionType();
        return questionType == 1
                || questionType == 13
                || questionType == 37
                || questionType == 9
                || questionType == 10;
    }

    public boolean isTypeFillBlank() {
        return getQuestionType() == 12;
    }

    public boolean isTypeSingleChoice() {
        int questionType = getQuestionType();
        return questionType == 9
                || questionType == 37;
    }

    public void setChangeImgBean(CurriculumTikuChangeImgBean changeImgBean) {
        this.changeImgBean = changeImgBean;
    }

    public void setChoiceNum(int choiceNum) {
        this.choiceNum = choiceNum;
    }

    public void setCorrectFlag(int correctFlag) {
        this.correctFlag = correctFlag;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setQuestionUrl(String questionUrl) {
        this.questionUrl = questionUrl;
    }

    public void setRightFlag(int rightFlag) {
        this.rightFlag = rightFlag;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStuAnswer(String stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    public void setStuAnswerPicList(ArrayList<String> stuAnswerPicList) {
        this.stuAnswerPicList = stuAnswerPicList;
    }

    public void setSubQuestionId(String subQuestionId) {
        this.subQuestionId = subQuestionId;
    }

    public void setTeacherComment(String teacherComment) {
        this.teacherComment = teacherComment;
    }

    public void setTitleNamePrefix(String titleNamePrefix) {
        this.titleNamePrefix = titleNamePrefix;
    }

    public void setTitleNameSuffix(String titleNameSuffix) {
        this.titleNameSuffix = titleNameSuffix;
    }

    public void setVideoInfoList(ArrayList<TimuVideoEntity> videoInfoList) {
        this.videoInfoList = videoInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must stay identical to the read order in the parcel constructor;
        // adding, removing or reordering a field on one side alone shifts every later value.
        dest.writeString(this.questionId);
        dest.writeString(this.subQuestionId);
        dest.writeString(this.questionNum);
        dest.writeInt(this.questionType);
        dest.writeString(this.questionUrl);
        dest.writeInt(this.correctFlag);
        dest.writeInt(this.rightFlag);
        dest.writeTypedList(this.videoInfoList);
        dest.writeString(this.stuAnswer);
        dest.writeStringList(this.stuAnswerPicList);
        dest.writeString(this.teacherComment);
        dest.writeString(this.titleNamePrefix);
        dest.writeString(this.titleNameSuffix);
        // The boolean goes in as a single byte, 1 for true and 0 for false, and is read back as
        // true for any nonzero byte.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.choiceNum);
        dest.writeParcelable(this.changeImgBean, flags);
    }

    protected TimuStatusEntity(Parcel in) {
        this.questionId = in.readString();
        this.subQuestionId = in.readString();
        this.questionNum = in.readString();
        this.questionType = in.readInt();
        this.questionUrl = in.readString();
        this.correctFlag = in.readInt();
        this.rightFlag = in.readInt();
        this.videoInfoList = in.createTypedArrayList(TimuVideoEntity.CREATOR);
        this.stuAnswer = in.readString();
        this.stuAnswerPicList = in.createStringArrayList();
        this.teacherComment = in.readString();
        this.titleNamePrefix = in.readString();
        this.titleNameSuffix = in.readString();
        this.isSelected = in.readByte() != 0;
        this.choiceNum = in.readInt();
        this.changeImgBean = in.readParcelable(CurriculumTikuChangeImgBean.class.getClassLoader());
    }

    public static final Creator<TimuStatusEntity> CREATOR = new Creator<TimuStatusEntity>() {
        @Override
        public TimuStatusEntity createFromParcel(Parcel source) {
            return new TimuStatusEntity(source);
        }

        @Override
        public TimuStatusEntity[] newArray(int size) {
            return new TimuStatusEntity[size];
        }
    };
}
