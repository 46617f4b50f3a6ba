/*
 * Describes the course a feed item refers to, with course, lesson, grade, subject, room and exam
 * details mapped from JSON. Its main logic is getLessonInDynamicShowText, which picks a lesson
 * label by the course type string. It hands off to per-type helpers that give either the lesson
 * number alone or the number followed by the lesson name. getLessonName turns a null name into an
 * empty string and stores it, so later reads and parcels see "" rather than null. Parcel writing
 * and reading follow one shared field order.
 */
package com.syvatro.live.domain.dynamic;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 描述：动态中的课程信息
 */
public class DynamicCurriculum implements Parcelable {
    // 课程ID
    @SerializedName("id")
    private String mId;
    // 课程名称
    @SerializedName("name")
    private String mName;
    // 课程类型
    @SerializedName("type")
    private String mType;

    @SerializedName("lessonID")
    private String mLessonID;
    @SerializedName("lessonName")
    private String mLessonName;
    @SerializedName("lessonNo")
    private int mLessonNo;
    @SerializedName("gradeID")
    private String mGradeID;
    @SerializedName("gradeName")
    private String mGradeName;
    @SerializedName("subjectID")
    private String mSubjectID;
    @SerializedName("subjectName")
    private String mSubjectName;

    /**
     * Stored as an int, so a roomID absent from the JSON reads as 0 rather than null.
     */
    @SerializedName("roomID")
    private int roomID;

    @SerializedName("termName")
    private String termName;

    @SerializedName("progressName")
    private String progressName;

    @SerializedName("examTitle")
    private String examTitle;

    public String getExamTitle() {
        return examTitle;
    }

    public String getGradeID() {
        return mGradeID;
    }

    public String getGradeName() {
        return mGradeName;
    }

    public String getId() {
        return mId;
    }

    public String getLessonID() {
        return mLessonID;
    }

    /**
     * Returns null, not a label, when the type is null or empty. The types zhibo and zbOneOnOne
     * append the lesson name: lessonNo 3 with the name "Algebra" gives "第3次课 Algebra", and with a
     * null name gives "第3次课 " with a trailing space. The types shuangshi, shiRenKeTang, xhOneOnOne
     * and pySmallClass, and any unknown type, give the number alone, such as "第3次课". A lessonNo
     * absent from the JSON stays 0, which gives "第0次课".
     */
    public String getLessonInDynamicShowText() {
        if (TextUtils.isEmpty(mType)) {
            return null;
        }
        switch (mType) {
            case "shuangshi":
                return getTTLessonInDynamicShowText();
            // 直播课的话，展示的时候把直播课的名字也展示进去
            case "zbOneOnOne":
                return getZhiboLessonInDynamicShowText();
            case "shiRenKeTang":
                return getTenLessonInDynamicShowText();
            case "zhibo":
                return getZhiboLessonInDynamicShowText();
            case "xhOneOnOne":
                return getOOLessonInDynamicShowText();
            case "pySmallClass":
                return getPyLessonInDynamicShowText();
            default:
                // 其余的按照老样子
                return "第" + getLessonNo() + "次课";
        }
    }

    public String getLessonName() {
        // Replacing null here also changes the stored field, so a later writeToParcel writes an
        // empty string instead of null.
        if (mLessonName == null) {
            mLessonName = "";
        }
        return mLessonName;
    }

    public int getLessonNo() {
        return mLessonNo;
    }

    public String getName() {
        return mName;
    }

    /**
     * Gives the same output as the other number-only helpers; a change here affects only the types
     * that getLessonInDynamicShowText routes to this method.
     */
    public String getOOLessonInDynamicShowText() {
        return "第" + getLessonNo() + "次课";
    }

    public String getProgressName() {
        return progressName;
    }

    public String getPyLessonInDynamicShowText() {
        return "第" + getLessonNo() + "次课";
    }

    public int getRoomID() {
        return roomID;
    }

    public String getSubjectID() {
        return mSubjectID;
    }

    public String getSubjectName() {
        return mSubjectName;
    }

    public String getTTLessonInDynamicShowText() {
        return "第" + getLessonNo() + "次课";
    }

    public String getTenLessonInDynamicShowText() {
        return "第" + getLessonNo() + "次课";
    }

    public String getTermName() {
        return termName;
    }

    public String getType() {
        return mType;
    }

    /**
     * Calls getLessonName rather than reading the field, so a null name becomes "" instead of the
     * text "null".
     */
    public String getZhiboLessonInDynamicShowText() {
        return "第" + getLessonNo() + "次课 " + getLessonName();
    }


    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    public void setGradeID(String gradeID) {
        mGradeID = gradeID;
    }

    public void setGradeName(String gradeName) {
        mGradeName = gradeName;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setLessonID(String lessonID) {
        mLessonID = lessonID;
    }

    public void setLessonName(String lessonName) {
        mLessonName = lessonName;
    }

    public void setLessonNo(int lessonNo) {
        mLessonNo = lessonNo;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setProgressName(String progressName) {
        this.progressName = progressName;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public void setSubjectID(String subjectID) {
        mSubjectID = subjectID;
    }

    public void setSubjectName(String subjectName) {
        mSubjectName = subjectName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fourteen values in field-declaration order. The Parcel constructor reads them
        // back by position, so the two lists of fields must change together.
        dest.writeString(this.mId);
        dest.writeString(this.mName);
        dest.writeString(this.mType);
        dest.writeString(this.mLessonID);
        dest.writeString(this.mLessonName);
        dest.writeInt(this.mLessonNo);
        dest.writeString(this.mGradeID);
        dest.writeString(this.mGradeName);
        dest.writeString(this.mSubjectID);
        dest.writeString(this.mSubjectName);
        dest.writeInt(this.roomID);
        dest.writeString(this.termName);
        dest.writeString(this.progressName);
        dest.writeString(this.examTitle);
    }

    protected DynamicCurriculum(Parcel in) {
        this.mId = in.readString();
        this.mName = in.readString();
        this.mType = in.readString();
        this.mLessonID = in.readString();
        this.mLessonName = in.readString();
        this.mLessonNo = in.readInt();
        this.mGradeID = in.readString();
        this.mGradeName = in.readString();
        this.mSubjectID = in.readString();
        this.mSubjectName = in.readString();
        this.roomID = in.readInt();
        this.termName = in.readString();
        this.progressName = in.readString();
        this.examTitle = in.readString();
    }

    public static final Creator<DynamicCurriculum> CREATOR = new Creator<DynamicCurriculum>() {
        @Override
        public DynamicCurriculum createFromParcel(Parcel source) {
            return new DynamicCurriculum(source);
        }

        @Override
        public DynamicCurriculum[] newArray(int size) {
            return new DynamicCurriculum[size];
        }
    };
}
