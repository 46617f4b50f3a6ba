/*
 * Carries a post-class exercise start notice with one lesson id. Gson fills the id, and it is
 * parcelled as the base fields followed by that id.
 */
package com.syvatro.live.control.live.im.sysmsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 课后习题开始通知
 */
public class OpenHomeworkMsg extends BaseSysMsg implements Parcelable {

	//课节ID
	@SerializedName(value = "lesson_id")
	private String lessonId;

	/**
	 * Reads lessonId after the base fields, the same order writeToParcel writes them.
	 */
	protected OpenHomeworkMsg(Parcel in) {
		super(in);
		lessonId = in.readString();
	}

	public static final Creator<OpenHomeworkMsg> CREATOR = new Creator<OpenHomeworkMsg>() {
		@Override
		public OpenHomeworkMsg createFromParcel(Parcel in) {
			return new OpenHomeworkMsg(in);
		}

		@Override
		public OpenHomeworkMsg[] newArray(int size) {
			return new OpenHomeworkMsg[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(lessonId);
	}

	/**
	 * The id is null when the JSON lacked lesson_id, since Gson leaves absent fields unset.
	 */
	public String getLessonId() {
		return lessonId;
	}

}
