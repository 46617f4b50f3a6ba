/*
 * Stores one post upload in Realm: subject, text, image list, publish time, a separate sort time
 * and an upload status. The status is one of the three int constants, and the three is-methods
 * each compare getStatus() against one of them. A new object has status 0, so isUploadSuccess()
 * returns true until setStatus is called. Nothing here derives sortTime from time, so each has to
 * be set on its own.
 */
package com.syvatro.live.domain.realm.upload;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * desc: 朋友圈上传数据库实体
 */
public class UploadDynamicRealm extends RealmObject {

    public static final int STATUS_SUCCESS = 0; // 上传成功
    public static final int STATUS_FAILED = 1; // 上传失败
    public static final int STATUS_UPLOADING = 2; // 正在上传

    private String subjectId; // 学科ID
    private String subjectName; // 学科名称
    private String text; // 文字
    private RealmList<String> images; // 图片列表
    private long time; // 发布时间

    private long sortTime; //数据排序参考时间
    private int status;//上传状态

    public boolean isUploadSuccess(){
        // Reads through getStatus() rather than the field, because Realm intercepts accessor calls
        // on managed objects, so a direct field read would not see the stored value.
        return getStatus() == STATUS_SUCCESS;
    }

    public boolean isUploadFailed(){
        return getStatus() == STATUS_FAILED;
    }

    public boolean isUploading(){
        return getStatus() == STATUS_UPLOADING;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public RealmList<String> getImages() {
        return images;
    }

    public void setImages(RealmList<String> images) {
        this.images = images;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }
}
