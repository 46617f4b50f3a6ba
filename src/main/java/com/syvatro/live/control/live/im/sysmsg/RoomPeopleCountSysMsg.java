/*
 * Carries a live room headcount update: the room id and the count. Gson maps both from JSON, and
 * they are parcelled after the base fields as a string, then an int.
 */
package com.syvatro.live.control.live.im.sysmsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 *         直播间人数变化通知
 */

public class RoomPeopleCountSysMsg extends BaseSysMsg implements Parcelable{

	@SerializedName(value = "liveroom_id")
	private String liveroomId;
	@SerializedName(value = "count")
	private int count;

	/**
	 * Reads in the same order writeToParcel writes. The count is an int, so a missing count key
	 * leaves it at 0 after Gson parsing.
	 */
	protected RoomPeopleCountSysMsg(Parcel in) {
		super(in);
		liveroomId = in.readString();
		count = in.readInt();
	}

	public int getCount() {
		return count;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(liveroomId);
		dest.writeInt(count);
	}

	public static final Creator<RoomPeopleCountSysMsg> CREATOR = new Creator<RoomPeopleCountSysMsg>() {
		@Override
		public RoomPeopleCountSysMsg createFromParcel(Parcel in) {
			return new RoomPeopleCountSysMsg(in);
		}

		@Override
		public RoomPeopleCountSysMsg[] newArray(int size) {
			return new RoomPeopleCountSysMsg[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
