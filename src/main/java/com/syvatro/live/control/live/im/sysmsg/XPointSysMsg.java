/*
 * Carries an xpoint award for a student in a lesson: class, teacher and student details, the
 * points, correct answers, a box id and type, title count, rank, a best-luck flag and a reason,
 * all mapped from JSON by Gson. Callers can also set a timestamp through setTimestamp. Every value
 * crosses a parcel in one fixed order after the base fields, and both the constructor and
 * writeToParcel must keep that order.
 */
package com.syvatro.live.control.live.im.sysmsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class XPointSysMsg extends BaseSysMsg implements Parcelable {

	// 课节ID
	@SerializedName("lesson_id")
	private String lessonId;

	// xpoint数值
	@SerializedName("x_point_num")
	private int xPointNum;

	// 班级id
	@SerializedName("class_id")
	private String classId;

	// 班级名称
	@SerializedName("class_name")
	private String className;

	// 老师名称
	@SerializedName("teacher_name")
	private String teacherName;

	// 学生id
	@SerializedName("student_id")
	private String studentId;

	// 学生名称
	@SerializedName("student_name")
	private String studentName;

	// 答对题个数
	@SerializedName("right_num")
	private int rightNum;

	// 宝箱id
	@SerializedName("box_id")
	private String boxId;

	// 宝箱类型
	@SerializedName("box_type")
	private int boxType;

	// 头衔个数
	@SerializedName("title_num")
	private int titleNum;

	// 名次
	@SerializedName("rank_num")
	private int rankNum;

	// 是否是本节课最幸运的学生
	@SerializedName("is_best_luck")
	private boolean bestLuck;

	// 加分原因
	@SerializedName("reason")
	private String reason;

	/**
	 * No SerializedName, so Gson maps it from a key named timestamp. Otherwise it stays 0 until
	 * setTimestamp is called.
	 */
	private long timestamp;

	/**
	 * Fifteen values are read by position after the base fields. Adding a field means inserting
	 * its read and its write at the same position in both methods.
	 */
	protected XPointSysMsg(Parcel in) {
		super(in);
		lessonId = in.readString();
		xPointNum = in.readInt();
		classId = in.readString();
		className = in.readString();
		teacherName = in.readString();
		studentId = in.readString();
		studentName = in.readString();
		rightNum = in.readInt();
		boxId = in.readString();
		boxType = in.readInt();
		titleNum = in.readInt();
		rankNum = in.readInt();
		// The flag is one byte, written as 1 or 0, and any non-zero byte reads as true.
		bestLuck = in.readByte() != 0;
		reason = in.readString();
		timestamp = in.readLong();
	}

	public XPointSysMsg() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(lessonId);
		dest.writeInt(xPointNum);
		dest.writeString(classId);
		dest.writeString(className);
		dest.writeString(teacherName);
		dest.writeString(studentId);
		dest.writeString(studentName);
		dest.writeInt(rightNum);
		dest.writeString(boxId);
		dest.writeInt(boxType);
		dest.writeInt(titleNum);
		dest.writeInt(rankNum);
		// Written as a byte to pair with readByte in the constructor.
		dest.writeByte((byte) (bestLuck ? 1 : 0));
		dest.writeString(reason);
		dest.writeLong(timestamp);
	}

	public static final Creator<XPointSysMsg> CREATOR = new Creator<XPointSysMsg>() {
		@Override
		public XPointSysMsg createFromParcel(Parcel in) {
			return new XPointSysMsg(in);
		}

		@Override
		public XPointSysMsg[] newArray(int size) {
			return new XPointSysMsg[size];
		}
	};

	public String getLessonId() {
		return lessonId;
	}

	public void setLessonId(String lessonId) {
		this.lessonId = lessonId;
	}

	public int getXPointNum() {
		return xPointNum;
	}

	public String getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getStudentId() {
		return studentId;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getBoxId() {
		return boxId;
	}

	/**
	 * Box id and type, together with lessonId and timestamp, are the only values here that can be
	 * changed after parsing.
	 */
	public void setBoxId(String boxId) {
		this.boxId = boxId;
	}

	public int getBoxType() {
		return boxType;
	}

	public void setBoxType(int boxType) {
		this.boxType = boxType;
	}

	public int getTitleNum() {
		return titleNum;
	}

	public int getRankNum() {
		return rankNum;
	}

	public boolean isBestLuck() {
		return bestLuck;
	}

	public String getReason() {
		return reason;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
