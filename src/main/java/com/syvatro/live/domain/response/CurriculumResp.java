/*
 * Describes one curriculum, filled from JSON by Gson through the @SerializedName keys and passed
 * between Android components as a Parcelable. Besides plain accessors it derives several answers
 * from raw codes. It takes the subject name and id from the subject list, long-term flags from
 * genre, purchase checks from service_status and the finished check from course_status.
 * writeToParcel and the Parcel constructor must keep the same field order and types, because the
 * parcel is read back by position.
 */
package com.syvatro.live.domain.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.common.ClassInfo;
import com.syvatro.live.domain.common.Lecturer;
import com.syvatro.live.domain.common.NextLesson;
import com.syvatro.live.domain.common.PriceActivity;
import com.syvatro.live.domain.common.TutorInfo;
import com.syvatro.live.domain.user.SubjectInfo;

import java.util.ArrayList;

/**
 * Has a public no-arg constructor for building an instance directly. The protected Parcel
 * constructor is used only through CREATOR.
 */
public class CurriculumResp implements Parcelable {
    @SerializedName("curriculum_id")
    private String mCurriculumId;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("subject_list")
    private ArrayList<SubjectInfo> mSubjects;
    @SerializedName("start_datetime")
    private long mStartTime;
    @SerializedName("end_datetime")
    private long mEndTime;
    /**
     * The Java name differs from its JSON key broadcast_status, so search by the annotation value
     * when tracing this server field.
     */
    @SerializedName("broadcast_status")
    private int mLiveStatus;
    @SerializedName("lecturers")
    private ArrayList<Lecturer> mLecturers;
    @SerializedName("next_lesson")
    private NextLesson mNextLesson;
    @SerializedName("price")
    private float mPrice;
    @SerializedName("activity")
    private PriceActivity mPriceActivity;
    @SerializedName("student_num")
    private int mStudentNum;
    /**
     * Has no getter or setter. Outside code sees it only through isLongTermCourse,
     * isLongTermCourseForSynExercise and the parcel.
     */
    @SerializedName("genre")
    private int genre;
    /**
     * Raw service_status code. isHasBuy treats 2 as bought, and isCanShowAddOrFollow accepts 2 or
     * 4.
     */
    @SerializedName("service_status")
    private int mBuyState;
    @SerializedName("class")
    private ClassInfo mClassInfo;
    @SerializedName("tutor")
    private TutorInfo mTutorInfo;
    @SerializedName("cover_img")
    private String mCoverImg;
    @SerializedName("is_new_curriculum_materials")
    private boolean hasNewHandout;
    @SerializedName("un_do_exam")
    private int unDoExam;
    @SerializedName("status_type")
    private int status_type;
    @SerializedName("next_lesson_start_datetime")
    private long mNextLessonStartTime;
    @SerializedName("next_lesson_end_datetime")
    private long mNextLessonEndTime;
    @SerializedName("live_lesson_id")
    private String liveLessonId;
    //是否不提醒顾问老师
    @SerializedName("allow_not_remind_tutor")
    private boolean allowNotRemindTutor;
    @SerializedName("order_num")
    private String orderNum;
    //课程结束状态。9-课程结束
    @SerializedName("course_status")
    private int courseStatus;
    @SerializedName("questionnaire_id")
    private String questionnaireId;

    public CurriculumResp() {
    }

    public String getCurriculumId() {
        return mCurriculumId;
    }

    public void setCurriculumId(String curriculumId) {
        this.mCurriculumId = curriculumId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * Replaces a null list with a new empty one and stores it, so this never returns null.
     * writeToParcel, however, writes mSubjects directly. An instance that never called this getter
     * therefore still parcels null.
     */
    public ArrayList<SubjectInfo> getSubjects() {
        if (mSubjects == null) {
            mSubjects = new ArrayList<>();
        }
        return mSubjects;
    }

    /**
     * Returns an empty string when there are no subjects and the fixed label 多科 for two or more.
     * For exactly one it returns that subject's getZhCN: one subject gives its name, three
     * subjects give 多科.
     */
    public String getSubjectName() {
        String subjectName = "";
        if (getSubjects() != null && !getSubjects().isEmpty()) {
            subjectName = getSubjects().size() > 1 ? "多科" : getSubjects().get(0).getZhCN();
        }
        return subjectName;
    }

    /**
     * Uses only the first subject's code, turned into text with String.valueOf, even when there
     * are several subjects. Returns null, not an empty string, when the list is empty.
     */
    public String getSubjectId() {
        if (getSubjects() != null && !getSubjects().isEmpty()) {
            return String.valueOf(getSubjects().get(0).getCode());
        }
        return null;
    }

    public void setSubjects(ArrayList<SubjectInfo> subjects) {
        this.mSubjects = subjects;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public int getLiveStatus() {
        return mLiveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.mLiveStatus = liveStatus;
    }

    /**
     * Unlike getSubjects, this returns null when the lecturers key was missing.
     */
    public ArrayList<Lecturer> getLecturer() {
        return mLecturers;
    }

    public void setLecturer(ArrayList<Lecturer> lecturers) {
        this.mLecturers = lecturers;
    }

    public NextLesson getNextLesson() {
        return mNextLesson;
    }

    public void setNextLesson(NextLesson nextLesson) {
        this.mNextLesson = nextLesson;
    }

    public float getPrice() {
        return mPrice;
    }

    public void setPrice(float price) {
        this.mPrice = price;
    }

    public PriceActivity getPriceActivity() {
        return mPriceActivity;
    }

    public void setPriceActivity(PriceActivity priceActivity) {
        this.mPriceActivity = priceActivity;
    }

    public int getStudentNum() {
        return mStudentNum;
    }

    public void setStudentNum(int studentNum) {
        this.mStudentNum = studentNum;
    }

    /**
     * True for genre 1, 6 or 8. isLongTermCourseForSynExercise also accepts 9, so genre 9 counts
     * as long-term only for that check.
     */
    public boolean isLongTermCourse() {
        return genre == 1 || genre == 6 || genre == 8;
    }

    public boolean isLongTermCourseForSynExercise() {
        return genre == 1 || genre == 6 || genre == 8 || genre == 9;
    }

    public int getBuyState() {
        return mBuyState;
    }

    public void setBuyState(int buyState) {
        this.mBuyState = buyState;
    }

    public boolean isHasBuy() {
        return mBuyState == 2;
    }

    /**
     * A buy state of 4 passes here but fails isHasBuy.
     */
    public boolean isCanShowAddOrFollow() {
        return mBuyState == 2 || mBuyState == 4;
    }

    public ClassInfo getClassInfo() {
        return mClassInfo;
    }

    public void setClassInfo(ClassInfo classInfo) {
        this.mClassInfo = classInfo;
    }

    public TutorInfo getTutorInfo() {
        return mTutorInfo;
    }

    public String getCoverImg() {
        return mCoverImg;
    }

    public void setCoverImg(String coverImg) {
        this.mCoverImg = coverImg;
    }

    /**
     * Assigns mTutorInfo. Apart from the Parcel constructor, it is the only code that writes that
     * field.
     */
    public void TutorInfo(TutorInfo tutorInfo) {
        this.mTutorInfo = tutorInfo;
    }

    public boolean isHasNewHandout() {
        return hasNewHandout;
    }

    public void setHasNewHandout(boolean hasNewHandout) {
        this.hasNewHandout = hasNewHandout;
    }

    public int getUnDoExam() {
        return unDoExam;
    }

    public void setUnDoExam(int unDoExam) {
        this.unDoExam = unDoExam;
    }

    public int getStatus_type() {
        return status_type;
    }

    public void setStatus_type(int status_type) {
        this.status_type = status_type;
    }

    public long getNextLessonStartTime() {
        return mNextLessonStartTime;
    }

    public void setNextLessonStartTime(long nextLessonStartTime) {
        this.mNextLessonStartTime = nextLessonStartTime;
    }

    public long getNextLessonEndTime() {
        return mNextLessonEndTime;
    }

    public void setNextLessonEndTime(long nextLessonEndTime) {
        this.mNextLessonEndTime = nextLessonEndTime;
    }

    public String getLiveLessonId() {
        return liveLessonId;
    }

    public void setLiveLessonId(String liveLessonId) {
        this.liveLessonId = liveLessonId;
    }


    public boolean isAllowNotRemindTutor() {
        return allowNotRemindTutor;
    }

    public void setAllowNotRemindTutor(boolean allowNotRemindTutor) {
        this.allowNotRemindTutor = allowNotRemindTutor;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * courseStatus has no accessor, and this is its only reader besides writeToParcel. Any value
     * but 9 counts as not finished, including 0 when course_status is absent.
     */
    public boolean classIsFinish(){
        return courseStatus == 9;
    }

    public String getQuestionnaireId() {
        return questionnaireId;
    }

    public void setQuestionnaireId(String questionnaireId) {
        this.questionnaireId = questionnaireId;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as one byte, 1 or 0, and are read back as true when nonzero. The lists use
     * writeTypedList, so the constructor can only rebuild them with SubjectInfo.CREATOR and
     * Lecturer.CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mCurriculumId);
        dest.writeString(this.mTitle);
        // Writes the stored field rather than calling getSubjects, so a null list stays null
        // across the parcel.
        dest.writeTypedList(this.mSubjects);
        dest.writeLong(this.mStartTime);
        dest.writeLong(this.mEndTime);
        dest.writeInt(this.mLiveStatus);
        dest.writeTypedList(this.mLecturers);
        dest.writeParcelable(this.mNextLesson, flags);
        dest.writeFloat(this.mPrice);
        dest.writeParcelable(this.mPriceActivity, flags);
        dest.writeInt(this.mStudentNum);
        dest.writeInt(this.genre);
        dest.writeInt(this.mBuyState);
        dest.writeParcelable(this.mClassInfo, flags);
        dest.writeParcelable(this.mTutorInfo, flags);
        dest.writeString(this.mCoverImg);
        dest.writeByte(this.hasNewHandout ? (byte) 1 : (byte) 0);
        dest.writeInt(this.unDoExam);
        dest.writeInt(this.status_type);
        dest.writeLong(this.mNextLessonStartTime);
        dest.writeLong(this.mNextLessonEndTime);
        dest.writeString(this.liveLessonId);
        dest.writeByte(this.allowNotRemindTutor ? (byte) 1 : (byte) 0);
        dest.writeString(this.orderNum);
        dest.writeInt(this.courseStatus);
        dest.writeString(this.questionnaireId);
    }

    /**
     * Mirrors writeToParcel line for line. Each nested parcelable is resolved with its own class's
     * loader and comes back null if null was written.
     */
    protected CurriculumResp(Parcel in) {
        this.mCurriculumId = in.readString();
        this.mTitle = in.readString();
        this.mSubjects = in.createTypedArrayList(SubjectInfo.CREATOR);
        this.mStartTime = in.readLong();
        this.mEndTime = in.readLong();
        this.mLiveStatus = in.readInt();
        this.mLecturers = in.createTypedArrayList(Lecturer.CREATOR);
        this.mNextLesson = in.readParcelable(NextLesson.class.getClassLoader());
        this.mPrice = in.readFloat();
        this.mPriceActivity = in.readParcelable(PriceActivity.class.getClassLoader());
        this.mStudentNum = in.readInt();
        this.genre = in.readInt();
        this.mBuyState = in.readInt();
        this.mClassInfo = in.readParcelable(ClassInfo.class.getClassLoader());
        this.mTutorInfo = in.readParcelable(TutorInfo.class.getClassLoader());
        this.mCoverImg = in.readString();
        this.hasNewHandout = in.readByte() != 0;
        this.unDoExam = in.readInt();
        this.status_type = in.readInt();
        this.mNextLessonStartTime = in.readLong();
        this.mNextLessonEndTime = in.readLong();
        this.liveLessonId = in.readString();
        this.allowNotRemindTutor = in.readByte() != 0;
        this.orderNum = in.readString();
        this.courseStatus = in.readInt();
        this.questionnaireId = in.readString();
    }

    /**
     * Required by the Parcelable contract. It is used when another parcel or a Bundle reads a
     * CurriculumResp back.
     */
    public static final Creator<CurriculumResp> CREATOR = new Creator<CurriculumResp>() {
        @Override
        public CurriculumResp createFromParcel(Parcel source) {
            return new CurriculumResp(source);
        }

        @Override
        public CurriculumResp[] newArray(int size) {
            return new CurriculumResp[size];
        }
    };
}
