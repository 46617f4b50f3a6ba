/*
 * Wraps the lesson_focus_list array and an upload status from JSON, and reports whether the points
 * may be shown yet.
 */
package com.syvatro.live.domain.live.keypoint;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class KeyPointList {

    @SerializedName("lesson_focus_list")
    private ArrayList<KeyPoint> mKeyPoints;

    /**
     * 上传状态
     * 1:知识点上传完成(可以查知识点了)
     */
    @SerializedName("uploading_status")
    private int uploadingStatus;

    public int getUploadingStatus() {
        return uploadingStatus;
    }

    public void setUploadingStatus(int uploadingStatus) {
        this.uploadingStatus = uploadingStatus;
    }

    /**
     * Creates and stores an empty list when the key was absent or was set to null. Callers
     * therefore never get null, and later calls return the same list.
     */
    public ArrayList<KeyPoint> getKeyPoints() {
        if (null == mKeyPoints) {
            mKeyPoints = new ArrayList<>();
        }

        return mKeyPoints;
    }

    public void setKeyPoints(ArrayList<KeyPoint> keyPoints) {
        this.mKeyPoints = keyPoints;
    }

    public boolean isCanSee(){
        if (uploadingStatus == 1){
            return true;
        }else {
            return false;
        }
    }
}
