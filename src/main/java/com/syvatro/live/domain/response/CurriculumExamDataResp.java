/*
 * Holds a curriculum's exam list, filled from JSON by Gson through the @SerializedName keys and
 * passed between Android components as a Parcelable. Each Exam carries its timing, status codes,
 * question count, an optional Resit and Report, a button state and a countdown. The int constants
 * on the outer class give named values for the report, resit, exam, finish and button codes. Every
 * class parcels itself by hand. Its writeToParcel and its Parcel constructor must handle the same
 * fields in the same order with the same types, because a Parcel is read back by position and
 * carries no field names.
 */
package com.syvatro.live.domain.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * This is the top-level response, and examList is its only data. The outer parcel holds nothing
 * but that typed list, so each Exam's layout is nested inside it.
 */
public class CurriculumExamDataResp implements Parcelable {
    /**
     * Gson fills this from the exam_list array. If the key is missing the field stays null;
     * writeTypedList then writes a null marker, and createTypedArrayList turns it back into null.
     */
    @SerializedName("exam_list")
    private ArrayList<Exam> examList;

    /**
     * One exam entry. Its parcel layout is the field order of the Parcel constructor below. A new
     * field has to go in at the same position in both that constructor and writeToParcel, or every
     * later value is misread.
     */
    public static class Exam implements Parcelable {
        @SerializedName("lesson_id")
        private String lessonId;
        @SerializedName("num")
        private int num;
        @SerializedName("start_time")
        private long startTime;
        @SerializedName("end_time")
        private long endTime;
        @SerializedName("status")
        private int status;
        /**
         * The Java name differs from the JSON key finish_status. The outer EXAM_FINISH_STATUS_*
         * constants hold the values 1, 2 and 3 under matching names.
         */
        @SerializedName("finish_status")
        private int finishStates;
        @SerializedName("question_num")
        private int questionNum;
        @SerializedName("title")
        private String title;
        @SerializedName("state")
        private int state;
        /**
         * Stays null when the JSON has no resit object. writeParcelable and readParcelable carry
         * that null through a parcel, so callers of getResit still need a null check.
         */
        @SerializedName("resit")
        //补考数据
        private Resit resit;
        @SerializedName("report")
        //课后报告
        private Report report;
        @SerializedName("paper_assignment_id")
        private String assignmentId;
        /**
         * The outer BUTTON_EXAM_STATUS_* constants cover values 0 through 7 under matching names.
         */
        @SerializedName("button_status")
        private int buttonStatus;
        @SerializedName("count_down")
        private int countDown;
        @SerializedName("exam_id")
        private String examId;
        /**
         * 是否绑定课
         */
        @SerializedName("is_bind_lesson")
        private boolean isBindLesson;
        @SerializedName("curriculum_id")
        private String curriculumId;

        /**
         * Reads the fields in the exact order writeToParcel writes them. Resit and report are
         * looked up by class name with their own class loaders, and a null written for either
         * comes back as null.
         */
        protected Exam(Parcel in) {
            lessonId = in.readString();
            num = in.readInt();
            startTime = in.readLong();
            endTime = in.readLong();
            status = in.readInt();
            finishStates = in.readInt();
            questionNum = in.readInt();
            title = in.readString();
            state = in.readInt();
            resit = in.readParcelable(Resit.class.getClassLoader());
            report = in.readParcelable(Report.class.getClassLoader());
            assignmentId = in.readString();
            buttonStatus = in.readInt();
            countDown = in.readInt();
            examId = in.readString();
            isBindLesson = in.readBoolean();
            curriculumId = in.readString();
        }

        /**
         * Required by the Parcelable contract. createTypedArrayList in the outer Parcel
         * constructor calls createFromParcel once per list element.
         */
        public static final Creator<Exam> CREATOR = new Creator<Exam>() {
            @Override
            public Exam createFromParcel(Parcel in) {
                return new Exam(in);
            }

            @Override
            public Exam[] newArray(int size) {
                return new Exam[size];
            }
        };

        public String getAssgnmentId() {
            return assignmentId;
        }

        public void setAssgnmentId(String assgnmentId) {
            this.assignmentId = assgnmentId;
        }

        public int getButtonStatus() {
            return buttonStatus;
        }

        public void setButtonStatus(int buttonStatus) {
            this.buttonStatus = buttonStatus;
        }

        public int getCountDown() {
            return countDown;
        }

        public void setCountDown(int countDown) {
            this.countDown = countDown;
        }

        public String getExamId() {
            return examId;
        }

        public void setExamId(String examId) {
            this.examId = examId;
        }

        public String getLessonId() {
            return lessonId;
        }

        public void setLessonId(String lessonId) {
            this.lessonId = lessonId;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getFinishStates() {
            return finishStates;
        }

        public void setFinishStates(int finishStates) {
            this.finishStates = finishStates;
        }

        public int getQuestionNum() {
            return questionNum;
        }

        public void setQuestionNum(int questionNum) {
            this.questionNum = questionNum;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getState() {
            return state;
        }

        /**
         * The result depends only on state: 1 makes this true. Together with isLock, state 0 gives
         * locked, state 1 gives experience, and any other value, such as 2, makes both false.
         */
        public boolean isExperienceCurriculum() {
            return getState() == 1;
        }

        /**
         * True only for state 0. This is also the default when Gson finds no state key.
         */
        public boolean isLock() {
            return getState() == 0;
        }

        public void setState(int state) {
            this.state = state;
        }

        public Resit getResit() {
            return resit;
        }

        public void setResit(Resit resit) {
            this.resit = resit;
        }

        public Report getReport() {
            return report;
        }

        public void setReport(Report report) {
            this.report = report;
        }

        public boolean isBindLesson() {
            return isBindLesson;
        }

        public void setBindLesson(boolean bindLesson) {
            isBindLesson = bindLesson;
        }

        public String getCurriculumId() {
            return curriculumId;
        }

        public void setCurriculumId(String curriculumId) {
            this.curriculumId = curriculumId;
        }

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the same order the Parcel constructor reads. The flags value i is passed to the
         * nested resit and report, so their own writeToParcel gets the same flags.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(lessonId);
            parcel.writeInt(num);
            parcel.writeLong(startTime);
            parcel.writeLong(endTime);
            parcel.writeInt(status);
            parcel.writeInt(finishStates);
            parcel.writeInt(questionNum);
            parcel.writeString(title);
            parcel.writeInt(state);
            // Writes either a null marker or the class name followed by Resit's fields.
            // readParcelable in the constructor consumes this at the same position.
            parcel.writeParcelable(resit, i);
            parcel.writeParcelable(report, i);
            parcel.writeString(assignmentId);
            parcel.writeInt(buttonStatus);
            parcel.writeInt(countDown);
            parcel.writeString(examId);
            parcel.writeBoolean(isBindLesson);
            parcel.writeString(curriculumId);
        }
    }

    /**
     * Resit data for one exam. It parcels three fields, as int, int and long in that order.
     */
    public static class Resit implements Parcelable {
        @SerializedName("resit_state")
        //0:无补考 1:补考加载态 2:补考开始 3:补考结束
        private int resitState;
        /**
         * A separate value from Exam.countDown under the same JSON key. Each object parcels its
         * own copy.
         */
        @SerializedName("count_down")
        private int countDown;
        @SerializedName("resit_end_time")
        private long resitEndTime;

        /**
         * Reads must keep the order and types resitState int, countDown int, resitEndTime long.
         * Swapping the int and long reads would also misalign every later field of the enclosing
         * Exam.
         */
        protected Resit(Parcel in) {
            resitState = in.readInt();
            countDown = in.readInt();
            resitEndTime = in.readLong();
        }

        /**
         * Used by readParcelable in Exam's Parcel constructor once the class name has been
         * resolved.
         */
        public static final Creator<Resit> CREATOR = new Creator<Resit>() {
            @Override
            public Resit createFromParcel(Parcel in) {
                return new Resit(in);
            }

            @Override
            public Resit[] newArray(int size) {
                return new Resit[size];
            }
        };

        public int getCountDown() {
            return countDown;
        }

        public void setCountDown(int countDown) {
            this.countDown = countDown;
        }

        public long getResitEndTime() {
            return resitEndTime;
        }

        public void setResitEndTime(long resitEndTime) {
            this.resitEndTime = resitEndTime;
        }

        public int getResitState() {
            return resitState;
        }

        public void setResitState(int resitState) {
            this.resitState = resitState;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(resitState);
            parcel.writeInt(countDown);
            parcel.writeLong(resitEndTime);
        }
    }

    /**
     * After-class report for one exam. Its status takes the values named by the outer
     * REPORT_STATUS_* constants.
     */
    public static class Report implements Parcelable {
        @SerializedName("status")
        //0:无课后报告 1:，课后报告未读 2:课后报告已读
        private int status;
        @SerializedName("url")
        private String url;

        /**
         * Reads status and then url, mirroring writeToParcel. A null url survives, because
         * writeString and readString carry null.
         */
        protected Report(Parcel in) {
            status = in.readInt();
            url = in.readString();
        }

        /**
         * Used by readParcelable in Exam's Parcel constructor when a report was written.
         */
        public static final Creator<Report> CREATOR = new Creator<Report>() {
            @Override
            public Report createFromParcel(Parcel in) {
                return new Report(in);
            }

            @Override
            public Report[] newArray(int size) {
                return new Report[size];
            }
        };

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(status);
            parcel.writeString(url);
        }
    }

    /**
     * 无报告
     */
    public static final int REPORT_STATUS_NO = 0;
    /**
     * 报告未读
     */
    public static final int REPORT_STATUS_NO_READ = 1;
    /**
     * 报告已读
     */
    public static final int REPORT_STATUS_HAVE_READ = 2;

    /**
     * 无补考
     */
    public static final int RESIT_STATUS_NO = 0;
    /**
     * 补考加载态
     */
    public static final int RESIT_STATUS_LOADING = 1;
    /**
     * 补考开始
     */
    public static final int RESIT_STATUS_PROCESSING = 2;
    /**
     * 补考结束
     */
    public static final int RESIT_STATUS_END = 3;

    /**
     * 考试未开始
     */
    public static final int EXAM_STATUS_NO_START = 1;
    /**
     * 考试开始
     */
    public static final int EXAM_STATUS_PROCESSING = 2;
    /**
     * 考试结束
     */
    public static final int EXAM_STATUS_END = 3;
    /**
     * 考试完成状态-完成
     */
    public static final int EXAM_FINISH_STATUS_FINISH = 1;
    /**
     * 考试完成状态-加载中
     */
    public static final int EXAM_FINISH_STATUS_LOADING = 2;
    /**
     * 考试完成状态-未完成
     */
    public static final int EXAM_FINISH_STATUS_NO_FINISH = 3;
    /**
     * 考试未开始 0
     */
    public static final int BUTTON_EXAM_STATUS_NO_START = 0;
    /**
     * 考试开始未交卷 1
     */
    public static final int BUTTON_EXAM_STATUS_PROCESSING_NOT_HAND_IN = 1;
    /**
     * 考试开始已交卷 2
     */
    public static final int BUTTON_EXAM_STATUS_PROCESSING_HAND_IN = 2;
    /**
     * 考试结束未参加 3
     */
    public static final int BUTTON_EXAM_STATUS_END_NOT_JOIN = 3;
    /**
     * 考试结束参加 4
     */
    public static final int BUTTON_EXAM_STATUS_END_JOIN = 4;
    /**
     * 补考开始未交卷 5
     */
    public static final int BUTTON_EXAM_STATUS_PROCESSING_MAKE_UP = 5;
    /**
     * 补考开始已交卷 6
     */
    public static final int BUTTON_EXAM_STATUS_MAKE_UP_HAND_IN = 6;
    /**
     * 补考结束 7
     */
    public static final int BUTTON_EXAM_STATUS_MAKE_UP_END = 7;

    /**
     * Returns the stored list itself, not a copy, so changes to it affect this response. It is
     * null when exam_list was absent.
     */
    public ArrayList<Exam> getExamList() {
        return examList;
    }

    public void setExamList(ArrayList<Exam> examList) {
        this.examList = examList;
    }

    /**
     * Rebuilds the list through Exam.CREATOR. The elements were written without class names, so
     * this read only matches writeTypedList in writeToParcel.
     */
    protected CurriculumExamDataResp(Parcel in) {
        examList = in.createTypedArrayList(Exam.CREATOR);
    }

    public static final Creator<CurriculumExamDataResp> CREATOR = new Creator<CurriculumExamDataResp>() {
        @Override
        public CurriculumExamDataResp createFromParcel(Parcel in) {
            return new CurriculumExamDataResp(in);
        }

        @Override
        public CurriculumExamDataResp[] newArray(int size) {
            return new CurriculumExamDataResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the list size and then each Exam's fields. It writes -1 instead when examList is
     * null, and the Parcel constructor reads that back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(examList);
    }
}
