/*
 * Gson and Parcelable model of one lesson's in-class exercise. It holds the lesson number and
 * title, a subject list, the source, question and done counts, and one QuestionResult per
 * question. The helper methods read the result list: getQuestionResults swaps a null list for an
 * empty one, getRightAccuary counts results marked STATUS_RIGHT, and getWrongTimuList filters by
 * status. The parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.syvatro.live.domain.exercise.inclassexercise;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.user.SubjectInfo;

import java.util.ArrayList;

public class InClassExercise implements Parcelable {
    //来源直播间
    public final static int FROM_ZHIBO = 0;
    //来源题库
    public final static int FROM_TIKU = 1;

    /**
     * getRightAccuary and getWrongTimuList compare QuestionResult.getStatus() against these
     * values.
     */
    public final static int STATUS_RIGHT = 1;
    public final static int STATUS_WRONG = 0;
    //未提交
    public final static int STATUS_NO_COMMIT = -2;
    //答案为空
    public final static int STATUS_COMMIT_EMPTY = -1;

    //筛选那些未做
    public static final int SELECT_NODONE = -1;
    //筛选那些错误的题
    public static final int SELECT_WRONG = 0;
    //筛选那些正确的题
    public static final int SELECT_RIGHT = 1;
    //筛选全部题目
    public static final int SELECT_ALL = 2;
    /**
     * 课程编号
     */
    @SerializedName("lesson_num")
    private int lessonNum;

    /**
     * 课程标题
     */
    @SerializedName("lesson_title")
    private String lessonTitle;

    /**
     * 该课程程对应的学科数组
     */
    @SerializedName("subject_list")
    private ArrayList<SubjectInfo> subjects;

    /**
     * 0来源直播间 1来源题库
     */
    @SerializedName("source")
    private int source;

    /**
     * 该练习的题目数量
     */
    @SerializedName("title_num")
    private int title_num;

    /**
     * 该已完成的题目数量
     */
    @SerializedName("done_num")
    private int done_num;

    /**
     * 每道题的结果信息
     */
    @SerializedName("question_result")
    private ArrayList<QuestionResult> questionResults;


    /**
     * Leaves every field at its default, so both lists stay null until set; getQuestionResults
     * covers that case for the result list.
     */
    public InClassExercise() {

    }

    public InClassExercise(int lessonNum, String lessonTitle, ArrayList<SubjectInfo> subjects, int source, int title_num, int done_num, ArrayList<QuestionResult> questionResults) {
        this.lessonNum = lessonNum;
        this.lessonTitle = lessonTitle;
        this.subjects = subjects;
        this.source = source;
        this.title_num = title_num;
        this.done_num = done_num;
        this.questionResults = questionResults;
    }

    public int getDoneNum() {
        return done_num;
    }

    public int getLessonNum() {
        return lessonNum;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public ArrayList<QuestionResult> getQuestionResults() {
        // Stores the empty list in the field, so later calls return the same list and items a
        // caller adds to it are kept.
        if (questionResults == null) {
            questionResults = new ArrayList<>();
        }
        return questionResults;
    }

    /**
     * Counts STATUS_RIGHT results and divides by the result list size, not title_num. For example,
     * statuses 1, 0, 1, 1 give 3 / 4 = 0.75. Float division means an empty list yields NaN instead
     * of throwing.
     */
    public float getRightAccuary() {
        int count = 0;
        for (QuestionResult result : getQuestionResults()) {
            if (result.getStatus() == STATUS_RIGHT) {
                count++;
            }
        }
        return (float) count / (float) getQuestionResults().size();
    }

    public int getSource() {
        return source;
    }

    public ArrayList<SubjectInfo> getSubjects() {
        return subjects;
    }

    public int getTitleNum() {
        return title_num;
    }

    public void setDoneNum(int done_num) {
        this.done_num = done_num;
    }

    public void setLessonNum(int lessonNum) {
        this.lessonNum = lessonNum;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public void setQuestionResults(ArrayList<QuestionResult> questionResults) {
        this.questionResults = questionResults;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSubjects(ArrayList<SubjectInfo> subjects) {
        this.subjects = subjects;
    }

    public void setTitleNum(int title_num) {
        this.title_num = title_num;
    }

    /**
     * Returns a new list, so removing from it does not touch questionResults.
     */
    public ArrayList<QuestionResult> getWrongTimuList() {
        ArrayList<QuestionResult> result = new ArrayList<>();
        for (QuestionResult questionResult : getQuestionResults()) {
            // Keeps results whose status is STATUS_WRONG or 2. For statuses 1, 0, 2, -1 the result
            // holds the second and third entries. STATUS_COMMIT_EMPTY and STATUS_NO_COMMIT results
            // are left out.
            if (questionResult.getStatus() == 2 || questionResult.getStatus() == STATUS_WRONG) {
                result.add(questionResult);
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Write order is int, string, typed list, three ints, typed list; the parcel constructor
        // must follow the same sequence.
        dest.writeInt(this.lessonNum);
        dest.writeString(this.lessonTitle);
        dest.writeTypedList(this.subjects);
        dest.writeInt(this.source);
        dest.writeInt(this.title_num);
        dest.writeInt(this.done_num);
        dest.writeTypedList(this.questionResults);
    }

    protected InClassExercise(android.os.Parcel in) {
        this.lessonNum = in.readInt();
        this.lessonTitle = in.readString();
        // Each typed list comes back null if null was written, so after unparceling, getSubjects
        // can return null.
        this.subjects = in.createTypedArrayList(SubjectInfo.CREATOR);
        this.source = in.readInt();
        this.title_num = in.readInt();
        this.done_num = in.readInt();
        this.questionResults = in.createTypedArrayList(QuestionResult.CREATOR);
    }

    public static final Creator<InClassExercise> CREATOR = new Creator<InClassExercise>() {
        @Override
        public InClassExercise createFromParcel(android.os.Parcel source) {
            return new InClassExercise(source);
        }

        @Override
        public InClassExercise[] newArray(int size) {
            return new InClassExercise[size];
        }
    };
}
