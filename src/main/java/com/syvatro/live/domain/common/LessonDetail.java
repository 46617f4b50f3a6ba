/*
 * Holds one lesson's data, read from JSON through the SerializedName keys plus a few values set
 * locally, such as the downloaded flag and the local file path, and carries it between Android
 * components as a Parcelable. Nested objects (teacher, playback, homework, report, preview,
 * in-class exercise, exam and exam report) are parceled through their own Creators. Playback URLs
 * per quality, badge flags and the title line are worked out from the stored fields on every call;
 * the per-quality Video list is built once and then cached. The nested Video, Report and Midterm
 * types hold the per-quality video entries, the exam report and the exam data.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.exercise.inclassexercise.InClassExercise;

import java.util.ArrayList;
import java.util.List;

public class LessonDetail implements Parcelable{

    /**
     * Code tables for the int status fields; the shown methods compare the raw numbers directly,
     * e.g. isLock checks buyStatus == 0 and hasReportRedPoint checks broadcastStatus == 2.
     */
    public static final int UPLOAD_STATUS_NO = 0;   //0-未上报
    public static final int UPLOAD_STATUS_HAD = 1;  //1-已上报
    public static final int FROM_ZHIBO = 0;  // 0-直播课， 录播课
    public static final int FROM_TIKU = 2;  // 2-题库
    public static final int REPORT_STATUS_NO = 0;            //0不用
    public static final int REPORT_STATUS_NO_READ = 1;      //1未读
    public static final int REPORT_STATUS_HAVE_READ = 2;   //2已读
    public static final int REPORT_STATUE_NO = 0;   //0不用
    public static final int REPORT_STATUE_NO_READ = 1;   //1未读

    public static final int EXAM_STATUS_NO_START=1;//未开始
    public static final int EXAM_STATUS_PROCESSING=2; //进行中
    public static final int EXAM_STATUS_END=3; //已结束

    public static final int EXAM_FINISH_STATUS_FINISH=1;//考试完成
    public static final int EXAM_FINISH_STATUS_LOADING=2; //考试加载中
    public static final int EXAM_FINISH_STATUS_NO_FINISH=3; //考试未完成

    /**
     * Start and end come from JSON as doubles and are parceled with writeDouble, so fractional
     * values survive a parcel round trip.
     */
    @SerializedName("start_datetime")
    private double startTime;

    @SerializedName("end_datetime")
    private double endTime;

    @SerializedName("lesson_title")
    private String lessonTitle;

    @SerializedName("lesson_id")
    private String lessonId;

    /**
     * Used by getTitleString to build the displayed lesson title.
     */
    @SerializedName("lesson_num")
    private int lessonNum;

    @SerializedName("live_teacher")
    private LiveTeacher liveTeacher;

    /**
     * Kept as a raw int; hasReportRedPoint requires it to equal 2.
     */
    @SerializedName("broadcast_status")
    private int broadcastStatus;

    @SerializedName("in_class_exercise_status")
    private int inClassExerciseStatus;
    @SerializedName("in_class_exercise_source")
    private int inClassExerciseSource;

    @SerializedName("in_class_exercise")
    private InClassExercise inClassExercise;

    /**
     * Has no SerializedName and is not written to the Parcel, so a copy rebuilt from a Parcel
     * starts with null here and getVideoList rebuilds it from playback on the first call.
     */
    private List<Video> mVideoList;

    /**
     * Source of every playback URL; getUrl, getVideoList and the has*Url checks all handle it
     * being null.
     */
    @SerializedName("playback")
    private LessonPlayBack playback;

    /**
     * Parceled as a single byte, 1 for true and 0 for false.
     */
    @SerializedName("is_homework_submitted")
    private boolean isHomeworkSubmitted;

    @SerializedName("is_preview_submitted")
    private boolean isPreviewSubmitted;

    @SerializedName("homework_status")
    private int homeworkStatus;

    /**
     * Has no accessor here but is still parceled, so it keeps its slot in the parcel order.
     */
    @SerializedName("uploading_status")
    private int uploadingStatus;

    /** 课后反馈信息 */
    @SerializedName("homework")
    private ZhiboHomework zhiboHomework;

    /** 公开课   课堂报告信息 */
    @SerializedName("in_class_report")
    private LessonReportState lessonReportState;

    /** 预习信息 */
    @SerializedName("preview")
    private Preview preview;

    /** 预习作业 0:未布置预习作业    1:有预习作业 */
    @SerializedName("preview_status")
    private int previewStatus;

    /** 公开课状态 0:未购买     1:试听     2:已购买 */
    @SerializedName("service_status")
    private int buyStatus;

    /** 回放是否免费 */
    @SerializedName("is_free_playback")
    private boolean isFreePlayback;

    // 标记是否已下载，该参数本地自用
    private boolean mIsDownloaded;

    /** 是否有讲义更新 */
    @SerializedName("is_new_materials")
    private boolean isHandoutHasRed;

    /** 是否上传了讲义 */
    @SerializedName("is_materials_upload")
    private boolean isHandoutUpload;

    /** 讲义地址 */
    @SerializedName("materials_url")
    private String handoutUrl;

    /** 是否开启课堂评价 */
    @SerializedName("is_open_evaluation")
    private boolean isOpenEvaluation;

    /** 是否参与过课堂评价 */
    @SerializedName("is_evaluated")
    private boolean isEvaluated;

    /**
     * Raw subject code, passed through unchanged by parceling and the accessors.
     */
    @SerializedName("subject")
    private int subjectCode;

    /**
     * 期中考试数据
     */
    @SerializedName("exam")
    private Midterm midterm;

    /**
     * 考试报告
     */
    @SerializedName("exam_report")
    private Report examReport;

    /**
     * Returns 0 because none of the parceled content carries file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each parceled field in one fixed order that the Parcel constructor reads back one for
     * one; adding, removing or reordering a field here without the same change there shifts every
     * later read and corrupts the rebuilt object. Nested objects go through writeParcelable, which
     * also handles a null value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mValidTimeStamp and localPath are declared further down but are written first; only the
        // order of the writes matters, not the order of the declarations.
        dest.writeLong(this.mValidTimeStamp);
        dest.writeString(this.localPath);
        dest.writeString(this.lessonId);
        dest.writeInt(this.lessonNum);
        dest.writeString(this.lessonTitle);
        dest.writeParcelable(this.liveTeacher, flags);
        dest.writeInt(this.broadcastStatus);
        dest.writeDouble(this.startTime);
        dest.writeDouble(this.endTime);
        dest.writeParcelable(this.playback, flags);
        // Booleans go out as one byte each: 1 for true, 0 for false.
        dest.writeByte(isHomeworkSubmitted ? (byte) 1 : (byte) 0);
        dest.writeInt(this.homeworkStatus);
        dest.writeInt(this.uploadingStatus);
        dest.writeParcelable(this.lessonReportState, flags);
        dest.writeInt(this.inClassExerciseStatus);
        dest.writeInt(this.inClassExerciseSource);
        dest.writeParcelable(this.zhiboHomework, flags);
        dest.writeByte(isPreviewSubmitted ? (byte) 1 : (byte) 0);
        dest.writeInt(this.previewStatus);
        dest.writeParcelable(this.preview, flags);
        dest.writeInt(this.buyStatus);
        dest.writeByte(this.isFreePlayback ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.inClassExercise, flags);
        dest.writeByte(this.mIsDownloaded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHandoutHasRed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHandoutUpload ? (byte) 1 : (byte) 0);
        dest.writeString(this.handoutUrl);
        dest.writeByte(this.isOpenEvaluation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEvaluated ? (byte) 1 : (byte) 0);
        dest.writeInt(this.subjectCode);
        // hasExam is written just before midterm, and the constructor must read it at the same
        // position.
        dest.writeByte(this.hasExam ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.midterm, flags);
        dest.writeParcelable(this.examReport, flags);
        dest.writeString(this.assignmentId);
    }

    /**
     * Public no-argument constructor for building a lesson in code; Gson also uses it when
     * parsing, so fields absent from the JSON keep their Java defaults.
     */
    public LessonDetail() {
    }

    /**
     * Mirror of writeToParcel: each read must match the type and position of the matching write,
     * or every later field picks up the wrong bytes.
     */
    protected LessonDetail(Parcel in) {
        this.mValidTimeStamp = in.readLong();
        this.localPath = in.readString();
        this.lessonId = in.readString();
        this.lessonNum = in.readInt();
        this.lessonTitle = in.readString();
        // Each nested readParcelable is given that class's own class loader so that the concrete
        // Creator can be found.
        this.liveTeacher = in.readParcelable(LiveTeacher.class.getClassLoader());
        this.broadcastStatus = in.readInt();
        this.startTime = in.readDouble();
        this.endTime = in.readDouble();
        this.playback = in.readParcelable(LessonPlayBack.class.getClassLoader());
        // Any nonzero byte reads back as true, matching the 1 or 0 that writeToParcel emits.
        this.isHomeworkSubmitted = in.readByte() != 0;
        this.homeworkStatus = in.readInt();
        this.uploadingStatus = in.readInt();
        this.lessonReportState = in.readParcelable(LessonReportState.class.getClassLoader());
        this.inClassExerciseStatus = in.readInt();
        this.inClassExerciseSource = in.readInt();
        this.zhiboHomework = in.readParcelable(ZhiboHomework.class.getClassLoader());
        this.isPreviewSubmitted = in.readByte() != 0;
        this.previewStatus = in.readInt();
        this.preview = in.readParcelable(Preview.class.getClassLoader());
        this.buyStatus = in.readInt();
        this.isFreePlayback = in.readByte() != 0;
        this.inClassExercise = in.readParcelable(InClassExercise.class.getClassLoader());
        this.mIsDownloaded = in.readByte() != 0;
        this.isHandoutHasRed = in.readByte() != 0;
        this.isHandoutUpload = in.readByte() != 0;
        this.handoutUrl = in.readString();
        this.isOpenEvaluation = in.readByte() != 0;
        this.isEvaluated = in.readByte() != 0;
        this.subjectCode = in.readInt();
        this.hasExam = in.readByte() != 0;
        this.midterm = in.readParcelable(Midterm.class.getClassLoader());
        this.examReport=in.readParcelable(Report.class.getClassLoader());
        this.assignmentId=in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray
     * supplies typed arrays.
     */
    public static final Creator<LessonDetail> CREATOR = new Creator<LessonDetail>() {
        @Override
        public LessonDetail createFromParcel(Parcel source) {
            return new LessonDetail(source);
        }

        @Override
        public LessonDetail[] newArray(int size) {
            return new LessonDetail[size];
        }
    };

    public double getEndTime() {
        return endTime;
    }

    public double getStartTime() {
        return startTime;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public String getLessonId() {
        return lessonId;
    }

    public LiveTeacher getLiveTeacher() {
        return liveTeacher;
    }

    public LessonPlayBack getPlayback() {
        return playback;
    }

    public int getHomeworkStatus() {
        return homeworkStatus;
    }

    /** 获取课堂报告信息 */
    public LessonReportState getLessonReportState() {
        return lessonReportState;
    }

    public int getInClassExerciseStatus() {
        return inClassExerciseStatus;
    }

    public int getInClassExerciseSource() {
        return inClassExerciseSource;
    }

    /** 课后反馈 */
    public ZhiboHomework getZhiboHomework() {
        return zhiboHomework;
    }

    /** 是否提交过作业 */
    public boolean isHomeworkSubmitted() {
        return isHomeworkSubmitted;
    }

    public boolean isPreviewSubmitted() {
        return isPreviewSubmitted;
    }

    /** 预习 */
    public Preview getPreview() {
        return preview;
    }

    public int getPreviewStatus() {
        return previewStatus;
    }

    /**
     * 获取购买状态
     * @return 0:未购买     1:试听     2:已购买
     */
    public int getBuyStatus() {
        return buyStatus;
    }

    public int getBroadcastStatus() {
        return broadcastStatus;
    }

    /** 获取课程号码 */
    public int getLessonNum() {
        return lessonNum;
    }

    /** 公开课/回放视频是否免费 */
    public boolean isFreePlayback() {
        return isFreePlayback;
    }

    /** 是否已下载 */
    public boolean isDownloaded() {
        return mIsDownloaded;
    }

    /** 是否有讲义更新 */
    public boolean isHandoutHasRed() {
        return isHandoutHasRed;
    }

    /** 是否上传了讲义 */
    public boolean isHandoutUpload() {
        return isHandoutUpload;
    }

    private long mValidTimeStamp;

    public void setEndTime(double endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonNum(int lessonNum) {
        this.lessonNum = lessonNum;
    }

    public void setLiveTeacher(LiveTeacher liveTeacher) {
        this.liveTeacher = liveTeacher;
    }

    public void setInClassExerciseStatus(int inClassExerciseStatus) {
        this.inClassExerciseStatus = inClassExerciseStatus;
    }

    public void setInClassExerciseSource(int inClassExerciseSource) {
        this.inClassExerciseSource = inClassExerciseSource;
    }

    public void setPlayback(LessonPlayBack playback) {
        this.playback = playback;
    }

    public void setHomeworkStatus(int homeworkStatus) {
        this.homeworkStatus = homeworkStatus;
    }

    public void setZhiboHomework(ZhiboHomework zhiboHomework) {
        this.zhiboHomework = zhiboHomework;
    }

    public void setHomeworkSubmitted(boolean isHomeworkSubmitted) {
        this.isHomeworkSubmitted = isHomeworkSubmitted;
    }

    public void setPreviewSubmitted(boolean isPreviewSubmitted) {
        this.isPreviewSubmitted = isPreviewSubmitted;
    }

    public void setLessonReportState(LessonReportState lessonReportState) {
        this.lessonReportState = lessonReportState;
    }

    public void setPreview(Preview preview) {
        this.preview = preview;
    }

    public void setPreviewStatus(int previewStatus) {
        this.previewStatus = previewStatus;
    }

    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    public void setBroadcastStatus(int broadcastStatus) {
        this.broadcastStatus = broadcastStatus;
    }

    public void setFreePlayback(boolean freePlayback) {
        isFreePlayback = freePlayback;
    }

    public void setDownloaded(boolean downloaded) {
        mIsDownloaded = downloaded;
    }

    public void setHandoutHasRed(boolean handoutHasRed) {
        isHandoutHasRed = handoutHasRed;
    }

    public void setHandoutUpload(boolean handoutUpload) {
        isHandoutUpload = handoutUpload;
    }

    public String getHandoutUrl() {
        return handoutUrl;
    }

    public void setHandoutUrl(String handoutUrl) {
        this.handoutUrl = handoutUrl;
    }

    public InClassExercise getInClassExercise() {
        return inClassExercise;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Builds the list on the first call only and returns the same list afterwards, so later
     * setPlayback calls do not change it. Entries follow the order UD, HD, SD with definition
     * codes 0, 1 and 2, the same codes getUrl takes, and a quality whose URL is null or empty is
     * skipped. Example: a playback with only HD and SD URLs gives two entries, definitions 1 then
     * 2; a null playback gives an empty list, never null.
     */
    public List<Video> getVideoList() {
        if (mVideoList == null) {
            mVideoList = new ArrayList<>();
            if (playback != null) {
                if (!TextUtils.isEmpty(playback.getVideoUD())) {
                    Video video = new Video();
                    video.definition = 0;
                    video.url = playback.getVideoUD();
                    // Each entry's size is copied from the playback size field of the same
                    // quality.
                    video.size = playback.getSizeUD();
                    // The label is a fixed display string for each quality, not a value taken from
                    // playback.
                    video.definitionName = "超清";
                    mVideoList.add(video);

                }
                if (!TextUtils.isEmpty(playback.getVideoHD())) {
                    Video video = new Video();
                    video.definition = 1;
                    video.url = playback.getVideoHD();
                    video.size = playback.getSizeHD();
                    video.definitionName = "高清";
                    mVideoList.add(video);
                }
                if (!TextUtils.isEmpty(playback.getVideoSD())) {
                    Video video = new Video();
                    video.definition = 2;
                    video.url = playback.getVideoSD();
                    video.size = playback.getSizeSD();
                    video.definitionName = "标清";
                    mVideoList.add(video);
                }
            }

        }
        return mVideoList;
    }

    /**
     * When non-empty, getUrl returns it for every quality; it is parceled second, right after
     * mValidTimeStamp.
     */
    private String localPath;

    /**
     * EN:Different from getVideoList
     */
    public String getUrl(int quality) {
        // A local file path takes priority over every remote URL.
        if (!TextUtils.isEmpty(localPath)) {
            return localPath;
        }
        // With no local path and no playback there is nothing to resolve, so the result is null.
        if (playback == null) {
            return null;
        }
        // Quality 0 picks UD and 1 picks HD; any other value, e.g. 2 or 7, falls through to SD.
        // Unlike getVideoList, missing qualities are not skipped, so the result may be null or
        // empty.
        if (quality == 0) {
            return playback.getVideoUD();
        } else if (quality == 1) {
            return playback.getVideoHD();
        } else {
            return playback.getVideoSD();
        }
    }

    public boolean hasSuperUrl() {
        // Uses the same non-empty test that getVideoList applies before adding the UD entry.
        return playback != null && !TextUtils.isEmpty(playback.getVideoUD());
    }

    public boolean hasHighUrl() {
        // Uses the same non-empty test that getVideoList applies before adding the HD entry.
        return playback != null && !TextUtils.isEmpty(playback.getVideoHD());
    }

    public boolean hasStandardUrl() {
        // Uses the same non-empty test that getVideoList applies before adding the SD entry.
        return playback != null && !TextUtils.isEmpty(playback.getVideoSD());
    }

    /** 是否参与过课堂评价 */
    public boolean isEvaluated() {
        return isEvaluated;
    }

    /** 是否开启课堂评价 */
    public boolean isOpenEvaluation() {
        return isOpenEvaluation;
    }

    /** 是否是试听*/
    public boolean isTrialLesson() {
        // Only buyStatus 1 counts; 2 is neither trial nor locked.
        return getBuyStatus()==1;
    }

    /** 是否是锁定课*/
    public boolean isLock() {
        // Only buyStatus 0 counts as locked; any other value, including unknown codes, is not
        // locked.
        return getBuyStatus()==0 ;
    }

    public int getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(int subjectCode) {
        this.subjectCode = subjectCode;
    }

    /**
     * 判断是否需要显示“新”标识：课后反馈或课堂报告有新内容时需要在课次信息处显示“新”标识。
     * @return true需要，false不需要
     */
    public boolean hasNew() {
        // A null homework or report counts as nothing new. Otherwise the result is true if the
        // homework's to-view count is above 0, if it has a new comment, or if the report is
        // flagged to view. Example: null homework and isToView() true gives true.
        return (getZhiboHomework() != null && (getZhiboHomework().getToViewNum() > 0 || getZhiboHomework().isNewComment()))
                || (getLessonReportState() != null && getLessonReportState().isToView());
    }

    /**
     * 判断是否需要显示“红色”标识：教师布置作业且学生尚未提交时需要在课次信息处显示“新”标识。
     * @return true需要，false不需要
     */
    public boolean hasRed() {
        // True only when homework exists and its to-submit count is above 0; a count of 0 or less
        // gives false.
        return getZhiboHomework() != null && getZhiboHomework().getToSubmitNum() > 0;
    }

    public boolean hasRedOrNew() {
        // hasNew is evaluated only when hasRed is false, because || short-circuits.
        return hasRed() || hasNew();
    }

    public String getTitleString() {
       // Puts fixed text around the lesson number, then a space and the title; for example,
       // lessonNum 3 gives the digit 3 inside that text. A null title appears as the text "null",
       // as Java string concatenation does.
       return "第" + getLessonNum() + "次课 " + getLessonTitle();
    }

    public boolean isHasExam() {
        return hasExam;
    }

    public void setHasExam(boolean hasExam) {
        this.hasExam = hasExam;
    }

    @SerializedName("has_exam")
    private boolean hasExam;

    public Midterm getMidterm() {
        return midterm;
    }

    public void setMidterm(Midterm midterm) {
        this.midterm = midterm;
    }

    /**
     * 某课堂报告是否需要显示红点，需要则返回true，否则返回false。
     * @return 结果
     */
    public boolean hasReportRedPoint() {
        // Every condition must hold: broadcastStatus is 2, a report state exists, it is not in
        // time, its status is 1, buyStatus is not 0, and it is unread. The null check runs before
        // any call on the report, so a missing report returns false rather than throwing.
        return getBroadcastStatus() == 2 && getLessonReportState() != null && !getLessonReportState().isInTime()
                && getLessonReportState().getStatus() == 1 && getBuyStatus() != 0
                && !getLessonReportState().isRead();
    }

    public Report getExamReport() {
        return examReport;
    }

    public void setExamReport(Report examReport) {
        this.examReport = examReport;
    }

    /**
     * Written last by writeToParcel and read last by the Parcel constructor.
     */
    @SerializedName("assignment_id")
    private String assignmentId;

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }


    /**
     * Plain holder for one playback quality. getVideoList fills the package-private fields
     * directly; the public setters let outside code fill one too.
     */
    public static class Video {
        /**
         * 0, 1 or 2 when built by getVideoList, the same codes that getUrl accepts.
         */
        int definition;
        String definitionName;
        /**
         * Copied from the playback size field of the matching quality.
         */
        long size;
        String url;

        public void setDefinition(int definition) {
            this.definition = definition;
        }

        public void setDefinitionName(String definitionName) {
            this.definitionName = definitionName;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getDefinition() {
            return definition;
        }

        public String getDefinitionName() {
            return definitionName;
        }

        public long getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }
    }


    /**
     * 感言、报告类
     */
    public static class Report implements Parcelable {
        @SerializedName("status")
        private int status;//（0无报告，1已发布但未读，2已阅读）

        @SerializedName("url")
        private String url;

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

        /**
         * Writes status then url; the Parcel constructor reads them back in that same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.status);
            dest.writeString(this.url);
        }

        protected Report(Parcel in) {
            this.status = in.readInt();
            this.url = in.readString();
        }

        public static final Creator<Report> CREATOR = new Creator<Report>() {
            @Override
            public Report createFromParcel(Parcel source) {
                return new Report(source);
            }

            @Override
            public Report[] newArray(int size) {
                return new Report[size];
            }
        };
    }


    public static class Midterm implements Parcelable {
        @SerializedName("title")
        private String title;
        /**
         * Kept as long here, while the lesson's own start and end are doubles; no conversion
         * between the two happens in this code.
         */
        @SerializedName("start_time")
        private long startTime;
        @SerializedName("end_time")
        private long endTime;
        @SerializedName("state")
        private int state;

        @SerializedName("resit_state")
        private int resitState;

        /**
         * 0：表示未完成全部提交
         * 1：已提交全部完成
         */
        @SerializedName("finish_status")
        private int finishStates;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getFinishStates() {
            return finishStates;
        }

        public void setFinishStates(int finishStates) {
            this.finishStates = finishStates;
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

        /**
         * The fixed order title, startTime, endTime, state, resitState, finishStates must match
         * the reads in the Parcel constructor below.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeLong(this.startTime);
            dest.writeLong(this.endTime);
            dest.writeInt(this.state);
            dest.writeInt(this.resitState);
            dest.writeInt(this.finishStates);
        }

        /**
         * Mirror of writeToParcel; changing one order without the other corrupts every later
         * field.
         */
        protected Midterm(Parcel in) {
            this.title = in.readString();
            this.startTime = in.readLong();
            this.endTime = in.readLong();
            this.state = in.readInt();
            this.resitState = in.readInt();
            this.finishStates = in.readInt();
        }

        public static final Creator<Midterm> CREATOR = new Creator<Midterm>() {
            @Override
            public Midterm createFromParcel(Parcel source) {
                return new Midterm(source);
            }

            @Override
            public Midterm[] newArray(int size) {
                return new Midterm[size];
            }
        };
    }

}
