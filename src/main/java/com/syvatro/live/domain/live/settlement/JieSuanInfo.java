package com.syvatro.live.domain.live.settlement;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Settlement result for one student; the point totals are summed from the in-class reason list and
 * the box list.
 */
public class JieSuanInfo implements Parcelable {

    public static final Creator<JieSuanInfo> CREATOR = new Creator<JieSuanInfo>() {
        @Override
        public JieSuanInfo createFromParcel(Parcel source) {
            return new JieSuanInfo(source);
        }

        @Override
        public JieSuanInfo[] newArray(int size) {
            return new JieSuanInfo[size];
        }
    };

    @SerializedName("student_id")
    private String mStudentId;

    @SerializedName("student_name")
    private String mStudentName;

    @SerializedName("student_portrait")
    private String mStudentPortrait;

    @SerializedName("num")
    private int mTotalPointNum;

    @SerializedName("rank")
    private int mRank;

    @SerializedName("class_num")
    private int mClassPeopleNum;

    /**
     * The "exercise_status" key backs isHasHomework().
     */
    @SerializedName("exercise_status")
    private boolean mHasHomework;

    @SerializedName("isHomeworkOpenInLive")
    private boolean mIsHomeworkOpenInLive;

    @SerializedName("homework_source")
    private int mHomeworkSource;

    @SerializedName("paperAssignmentId")
    private String mPaperAssignmentId;

    @SerializedName("reason")
    private ArrayList<JieSuanPointEntity> mXPointList;

    @SerializedName("box")
    private ArrayList<JieSuanBoxEntity> mBoxList;

    @SerializedName("game_point")
    private int mGamePoint;

    private List<CountdownPointList> countdown_point_list;
    private boolean is_finish_homework;

    /**
     * Creates and stores an empty list when null, so callers can iterate or add without a null
     * check.
     */
    public ArrayList<JieSuanBoxEntity> getBoxList() {
        if (mBoxList == null) {
            mBoxList = new ArrayList<>();
        }
        return mBoxList;
    }

    /**
     * Sum of box points; e.g. boxes of 3 and 5 give 8, and no boxes give 0.
     */
    public int getBoxTotalPointCount() {
        int count = 0;
        for (JieSuanBoxEntity boxEntity : getBoxList()) {
            count += boxEntity.getPointNum();
        }
        return count;
    }

    public int getClassPeopleNum() {
        return mClassPeopleNum;
    }

    public List<CountdownPointList> getCountdown_point_list() {
        return countdown_point_list;
    }

    public int getGamePoint() {
        return mGamePoint;
    }

    /**
     * Negative game points count as zero: -5 gives 0, 12 gives 12.
     */
    public int getGamePointCount() {
        return (getGamePoint() > 0) ? getGamePoint() : 0;
    }

    public int getHomeworkSource() {
        return mHomeworkSource;
    }

    /**
     * Sum of in-class reason points; 0 when the list is empty or null.
     */
    public int getInClassTotalPointCount() {
        int count = 0;
        for (JieSuanPointEntity pointEntity : getXPointList()) {
            count += pointEntity.getTotalPoint();
        }
        return count;
    }

    public String getPaperAssignmentId() {
        return mPaperAssignmentId;
    }

    /**
     * A null or empty portrait falls back to the avatar path under the goat base URL; a null
     * student id is formatted as "null" in that path.
     */
    public String getPortraitUrl() {
        String portrait = getStudentPortrait();
        return TextUtils.isEmpty(portrait) ? ApiUrls.getGoatBaseUrl() + String.format(
                "tequila/student/%s/avatar?time=%s", getStudentId(), DateUtil.getQuarterHourTimestamp()) : portrait;
    }

    public int getRank() {
        return mRank;
    }

    public String getStudentId() {
        return mStudentId;
    }

    public String getStudentName() {
        return mStudentName;
    }

    public String getStudentPortrait() {
        return mStudentPortrait;
    }

    public int getTotalPointNum() {
        return mTotalPointNum;
    }

    public ArrayList<JieSuanPointEntity> getXPointList() {
        if (mXPointList == null) {
            mXPointList = new ArrayList<>();
        }
        return mXPointList;
    }

    public boolean isHasHomework() {
        return mHasHomework;
    }

    public boolean isHomeworkOpenInLive() {
        return mIsHomeworkOpenInLive;
    }

    public boolean isIs_finish_homework() {
        return is_finish_homework;
    }

    public void setBoxList(ArrayList<JieSuanBoxEntity> boxList) {
        mBoxList = boxList;
    }

    public void setClassPeopleNum(int classPeopleNum) {
        mClassPeopleNum = classPeopleNum;
    }

    public void setCountdown_point_list(
            List<CountdownPointList> countdown_point_list) {
        this.countdown_point_list = countdown_point_list;
    }

    public void setGamePoint(int gamePoint) {
        mGamePoint = gamePoint;
    }

    public void setHasHomework(boolean hasHomework) {
        mHasHomework = hasHomework;
    }

    public void setHomeworkOpenInLive(boolean isHomeworkOpenInLive) {
        mIsHomeworkOpenInLive = isHomeworkOpenInLive;
    }

    public void setHomeworkSource(int homeworkSource) {
        mHomeworkSource = homeworkSource;
    }

    public void setIs_finish_homework(boolean is_finish_homework) {
        this.is_finish_homework = is_finish_homework;
    }

    public void setPaperAssignmentId(String paperAssignmentId) {
        mPaperAssignmentId = paperAssignmentId;
    }

    public void setRank(int rank) {
        mRank = rank;
    }

    public void setStudentId(String studentId) {
        mStudentId = studentId;
    }

    public void setStudentName(String studentName) {
        mStudentName = studentName;
    }

    public void setStudentPortrait(String studentPortrait) {
        mStudentPortrait = studentPortrait;
    }

    public void setTotalPointNum(int totalPointNum) {
        mTotalPointNum = totalPointNum;
    }

    public void setXPointList(ArrayList<JieSuanPointEntity> XPointList) {
        mXPointList = XPointList;
    }

    /**
     * Field order must mirror writeToParcel exactly; one mismatch misreads every later field.
     */
    protected JieSuanInfo(Parcel in) {
        this.mStudentId = in.readString();
        this.mStudentName = in.readString();
        this.mStudentPortrait = in.readString();
        this.mTotalPointNum = in.readInt();
        this.mRank = in.readInt();
        this.mClassPeopleNum = in.readInt();
        // Booleans travel as one byte; any nonzero byte reads as true.
        this.mHasHomework = in.readByte() != 0;
        this.mIsHomeworkOpenInLive = in.readByte() != 0;
        this.mHomeworkSource = in.readInt();
        this.mPaperAssignmentId = in.readString();
        // A null list written by writeTypedList comes back as null; the getters replace it with an
        // empty list.
        this.mXPointList = in.createTypedArrayList(JieSuanPointEntity.CREATOR);
        this.mBoxList = in.createTypedArrayList(JieSuanBoxEntity.CREATOR);
        this.mGamePoint = in.readInt();
        this.is_finish_homework = in.readByte() != 0;
        // A size of -1 marks a null countdown point list.
        int countdownSize = in.readInt();
        if (countdownSize >= 0) {
            this.countdown_point_list = new ArrayList<>(countdownSize);
            for (int i = 0; i < countdownSize; i++) {
                CountdownPointList item = new CountdownPointList();
                item.setCountdown(in.readLong());
                item.setPoint(in.readInt());
                this.countdown_point_list.add(item);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mStudentId);
        dest.writeString(this.mStudentName);
        dest.writeString(this.mStudentPortrait);
        dest.writeInt(this.mTotalPointNum);
        dest.writeInt(this.mRank);
        dest.writeInt(this.mClassPeopleNum);
        // true is written as 1 and false as 0, matching the readByte() != 0 check.
        dest.writeByte((byte) (this.mHasHomework ? 1 : 0));
        dest.writeByte((byte) (this.mIsHomeworkOpenInLive ? 1 : 0));
        dest.writeInt(this.mHomeworkSource);
        dest.writeString(this.mPaperAssignmentId);
        dest.writeTypedList(this.mXPointList);
        dest.writeTypedList(this.mBoxList);
        dest.writeInt(this.mGamePoint);
        dest.writeByte((byte) (this.is_finish_homework ? 1 : 0));
        if (this.countdown_point_list == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.countdown_point_list.size());
            for (CountdownPointList item : this.countdown_point_list) {
                dest.writeLong(item.getCountdown());
                dest.writeInt(item.getPoint());
            }
        }
    }


    /**
     * Gson fills these from countdown_point_list by field name: a long countdown and an int point.
     */
    public static class CountdownPointList {

        private long countdown;
        private int point;

        public long getCountdown() {
            return countdown;
        }

        public int getPoint() {
            return point;
        }

        public void setCountdown(long countdown) {
            this.countdown = countdown;
        }

        public void setPoint(int point) {
            this.point = point;
        }
    }
}
