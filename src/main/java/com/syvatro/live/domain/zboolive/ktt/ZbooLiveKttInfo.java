/*
 * Holds one lesson work's questions, split into the list and last arrays, as read by Gson and
 * passed between Android components through Parcel. getTimuList merges both arrays into one
 * TimuList. It converts each entry with ZbooLiveKttTimuEntity.toTimuStatusEntity and chooses which
 * entries to keep by their submit flag. The lazy getters give non-null lists, which the merge
 * loops rely on.
 */
package com.syvatro.live.domain.zboolive.ktt;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.timu.TimuList;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;

import java.util.ArrayList;

public class ZbooLiveKttInfo implements Parcelable {
    @SerializedName("lesson_work_id")
    private int mLessonWorkId;
    @SerializedName("list")
    private ArrayList<ZbooLiveKttTimuEntity> mList;
    @SerializedName("last")
    private ArrayList<ZbooLiveKttTimuEntity> mLastList;

    /**
     * Reads in the order writeToParcel writes: id, list, last; changing one side without the other
     * would misread the parcel. A list written as null comes back null, and the getters then
     * replace it with an empty list.
     */
    protected ZbooLiveKttInfo(Parcel in) {
        mLessonWorkId = in.readInt();
        mList = in.createTypedArrayList(ZbooLiveKttTimuEntity.CREATOR);
        mLastList = in.createTypedArrayList(ZbooLiveKttTimuEntity.CREATOR);
    }

    public ArrayList<ZbooLiveKttTimuEntity> getLastList() {
        if (mLastList == null) {
            mLastList = new ArrayList<>();
        }
        return mLastList;
    }

    public int getLessonWorkId() {
        return mLessonWorkId;
    }

    public ArrayList<ZbooLiveKttTimuEntity> getList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        return mList;
    }

    /**
     * Builds the full list and the unfinished list in one pass, with list entries before last
     * entries and each converted entity shared by both lists. Example: list flags 1 and 0 with
     * last flag 1 gives a TimuList holding only the second entry, finished false. All three flags
     * 1 gives all three entries, finished true.
     */
    public TimuList getTimuList() {
        ArrayList<TimuStatusEntity> unfinishedList = new ArrayList<>();
        ArrayList<TimuStatusEntity> list = new ArrayList<>();
        TimuStatusEntity statusEntity;
        for (ZbooLiveKttTimuEntity entity : getList()) {
            statusEntity = entity.toTimuStatusEntity();
            list.add(statusEntity);
            // Only 0 counts as unfinished; any other flag, not just 1, is treated as done here.
            if (entity.getSubmitFlag() == 0) {
                unfinishedList.add(statusEntity);
            }
        }
        for (ZbooLiveKttTimuEntity entity : getLastList()) {
            statusEntity = entity.toTimuStatusEntity();
            list.add(statusEntity);
            if (entity.getSubmitFlag() == 0) {
                unfinishedList.add(statusEntity);
            }
        }
        TimuList timuList = new TimuList();
        // Two empty arrays also land here and yield an empty list marked finished.
        if (unfinishedList.isEmpty()) {
            timuList.setFinished(true);
            timuList.setTimuList(list);
        } else {
            timuList.setFinished(false);
            timuList.setTimuList(unfinishedList);
        }
        timuList.setLessonWorkId(getLessonWorkId());
        return timuList;
    }

    public void setLastList(ArrayList<ZbooLiveKttTimuEntity> lastList) {
        mLastList = lastList;
    }

    public void setLessonWorkId(int lessonWorkId) {
        mLessonWorkId = lessonWorkId;
    }

    public void setList(ArrayList<ZbooLiveKttTimuEntity> list) {
        mList = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mLessonWorkId);
        dest.writeTypedList(mList);
        dest.writeTypedList(mLastList);
    }

    /**
     * Required by Parcelable so a receiver can rebuild the object through the protected Parcel
     * constructor.
     */
    public static final Creator<ZbooLiveKttInfo> CREATOR = new Creator<ZbooLiveKttInfo>() {
        @Override
        public ZbooLiveKttInfo createFromParcel(Parcel in) {
            return new ZbooLiveKttInfo(in);
        }

        @Override
        public ZbooLiveKttInfo[] newArray(int size) {
            return new ZbooLiveKttInfo[size];
        }
    };
}
