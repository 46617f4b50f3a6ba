/*
 * Groups a lesson's learning progress: nested before-class, in-class and after-class exercise
 * objects, a period exam, and three int statuses for sync exercise, focus and learning report.
 * @SerializedName ties each field to its snake_case JSON key for Gson. writeToParcel and the
 * Parcel constructor walk the same fields in one fixed order to make the whole tree Parcelable.
 * The constant groups list the codes for the three int statuses.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LearnProgress implements Parcelable {
    @SerializedName("before_class_exercise")
    private LessonBeforeClassExercise beforeClassExercise;
    @SerializedName("in_class_exercise")
    private LessonInClassExercise inClassExercise;
    @SerializedName("lesson_period_exam")
    private PeriodExam lessonPeriodExam;
    @SerializedName("sync_exercise_status")
    private int syncExerciseStatus;
    @SerializedName("after_class_exercise")
    private LessonAfterClassExercise afterClassExercise;
    @SerializedName("focus_status")
    private int focusStatus;
    @SerializedName("learning_report_status")
    private int learningReportStatus;

    /**
     * Sync exercise codes run 0 to 5. 0 is also an unset int's default, so a missing JSON key
     * reads as SYNC_NONE.
     */
    public static final int SYNC_NONE = 0;
    public static final int SYNC_NOT_START = 1;
    public static final int SYNC_UN_UPLOAD = 2;
    public static final int SYNC_UPLOADED = 3;
    public static final int SYNC_RETURN_BACK = 4;
    public static final int SYNC_FINISHED = 5;


    /**
     * Focus and report codes also start at 0, so an absent key yields FOCUS_NONE or REPORT_NONE.
     */
    public static final int FOCUS_NONE = 0;
    public static final int FOCUS = 1;


    public static final int REPORT_NONE = 0;
    public static final int REPORT_LIVE_END_NO_REPORT = 1;
    public static final int REPORT_END15MIN = 2;
    public static final int REPORT_FINISHED = 3;

    /**
     * Leaves every nested object null and every status 0. Gson uses this no-argument constructor
     * when building instances.
     */
    public LearnProgress() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: three parcelables, an int, a parcelable,
     * then two ints. Changing one side without the other shifts every later field. Each nested
     * read uses that type's class loader, and a nested object written as null comes back as null.
     */
    protected LearnProgress(Parcel in) {
        beforeClassExercise = in.readParcelable(LessonBeforeClassExercise.class.getClassLoader());
        inClassExercise = in.readParcelable(LessonInClassExercise.class.getClassLoader());
        lessonPeriodExam = in.readParcelable(PeriodExam.class.getClassLoader());
        syncExerciseStatus = in.readInt();
        afterClassExercise = in.readParcelable(LessonAfterClassExercise.class.getClassLoader());
        focusStatus = in.readInt();
        learningReportStatus = in.readInt();
    }

    public LessonBeforeClassExercise getBeforeClassExercise() {
        return beforeClassExercise;
    }

    public void setBeforeClassExercise(LessonBeforeClassExercise beforeClassExercise) {
        this.beforeClassExercise = beforeClassExercise;
    }

    public LessonInClassExercise getInClassExercise() {
        return inClassExercise;
    }

    public void setInClassExercise(LessonInClassExercise inClassExercise) {
        this.inClassExercise = inClassExercise;
    }

    public PeriodExam getLessonPeriodExam() {
        return lessonPeriodExam;
    }

    public void setLessonPeriodExam(PeriodExam lessonPeriodExam) {
        this.lessonPeriodExam = lessonPeriodExam;
    }

    public int getSyncExerciseStatus() {
        return syncExerciseStatus;
    }

    public void setSyncExerciseStatus(int syncExerciseStatus) {
        this.syncExerciseStatus = syncExerciseStatus;
    }

    public LessonAfterClassExercise getAfterClassExercise() {
        return afterClassExercise;
    }

    public void setAfterClassExercise(LessonAfterClassExercise afterClassExercise) {
        this.afterClassExercise = afterClassExercise;
    }

    public int getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }

    public int getLearningReportStatus() {
        return learningReportStatus;
    }

    public void setLearningReportStatus(int learningReportStatus) {
        this.learningReportStatus = learningReportStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the concrete class name so readParcelable can find its
        // CREATOR, and it writes a marker for null.
        dest.writeParcelable(beforeClassExercise, flags);
        dest.writeParcelable(inClassExercise, flags);
        dest.writeParcelable(lessonPeriodExam, flags);
        dest.writeInt(syncExerciseStatus);
        dest.writeParcelable(afterClassExercise, flags);
        dest.writeInt(focusStatus);
        dest.writeInt(learningReportStatus);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }
    /**
     * Required by Parcelable. createFromParcel delegates to the Parcel constructor, and newArray
     * sizes arrays for bulk reads.
     */
    public static final Creator<LearnProgress> CREATOR = new Creator<LearnProgress>() {
        @Override
        public LearnProgress createFromParcel(Parcel in) {
            return new LearnProgress(in);
        }

        @Override
        public LearnProgress[] newArray(int size) {
            return new LearnProgress[size];
        }
    };
}
