/*
 * Carries a video status change for a live room, with the room id and a status string. Gson parses
 * both, and they are parcelled after the base fields.
 */
package com.syvatro.live.control.live.im.sysmsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 *         视频状态变更信息
 */

public class LiveStatusMsg extends BaseSysMsg implements Parcelable {

	@SerializedName(value = "liveroom_id")
	private String liveroomId;

	@SerializedName(value = "video_status")
	private String videoStatus;

	public String getLiveroomId() {
		return liveroomId;
	}

	public String getVideoStatus() {
		return videoStatus;
	}

	/**
	 * Reads liveroomId before videoStatus to match writeToParcel. Both are strings, so a swapped
	 * order would not fail but would exchange the two values.
	 */
	protected LiveStatusMsg(Parcel in) {
		super(in);
		liveroomId = in.readString();
		videoStatus = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(liveroomId);
		dest.writeString(videoStatus);
	}

	public static final Creator<LiveStatusMsg> CREATOR = new Creator<LiveStatusMsg>() {
		@Override
		public LiveStatusMsg createFromParcel(Parcel in) {
			return new LiveStatusMsg(in);
		}

		@Override
		public LiveStatusMsg[] newArray(int size) {
			return new LiveStatusMsg[size];
		}
	};

	/**
	 * Returns 0 since the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
}
