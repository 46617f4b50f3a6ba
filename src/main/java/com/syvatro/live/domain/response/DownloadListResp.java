/*
 * Combines a lesson's server data (id, three video URLs with sizes, teacher, times, subjects) with
 * local download fields (status, percent, size, path) in one object. getDefinition turns the three
 * URLs into DefinitionBean entries keyed 0 for ultra-high, 1 for high and 2 for standard. It
 * caches these in a SparseArray on first use and answers later lookups from that cache.
 * getSubjectName collapses the subject list into one display string. Apart from those two methods,
 * every accessor reads or writes a single field.
 */
package com.syvatro.live.domain.response;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.StringRes;

import com.evdeto.wx.R;

import java.util.List;

public class DownloadListResp {
    private String lesson_id;
    //课时号
    private int lesson_num;
    //课程名字
    private String lesson_title;
    //是否解锁
    private int lesson_state;
    private int uploading_status;
    //时长
    private float duration;
    //SD大小
    private long size_sd;
    //HD大小
    private long size_hd;
    //UD大小
    private long size_ud;
    //SD Url
    private String video_sd;
    //HD Url
    private String video_hd;
    //UD Url
    private String video_ud;
    //老师名字
    private String teacher_name;
    //课程开始时间
    private long lesson_start_time;
    //课程结束时间
    private long lesson_end_time;
    private int broadcast_status;
    //科目
    private List<SubjectBean> subject_list;

    //标题
    private String title;

    //状态
    private int status;
    //下载的百分比
    private float downloadPercent = 0;
    //下载文件大小
    private long downloadSize;
    //文件存储路径
    private String downloadPath;

    //清晰度 集合
    private SparseArray<DefinitionBean> definitionList;

    public int getBroadcast_status() {
        return broadcast_status;
    }

    /**
     * Builds definitionList only while it is null, and nothing in the class resets it, so later
     * setVideo_* or setSize_* calls leave the cached entries unchanged. Entries exist only for
     * non-empty URLs. The requested id is returned when present; otherwise valueAt(0) is used, and
     * because SparseArray keeps keys in ascending order this is the smallest id, meaning the
     * highest definition available. For example, with only HD and SD set, getDefinition(0) finds
     * no key 0 and returns the HD entry with id 1.
     */
    public DefinitionBean getDefinition(int definitionId) {
        if (definitionList==null){
            definitionList = new SparseArray<DefinitionBean>();
            if (!TextUtils.isEmpty(getVideo_ud())){//优先超高清
                DefinitionBean ultraHigh = new DefinitionBean();
                ultraHigh.setFileSize(getSize_ud());
                ultraHigh.setUrl(getVideo_ud());
                ultraHigh.setDefinitionId(0);
                ultraHigh.setTextString(R.string.definition_a_ultra_high);
                // Each key equals the bean's definitionId, so the get(definitionId) lookup below
                // finds it. The order of the put calls does not affect valueAt, which follows key
                // order.
                definitionList.put(ultraHigh.getDefinitionId(),ultraHigh);
            }
            if (!TextUtils.isEmpty(getVideo_hd())){//次高清
                DefinitionBean high = new DefinitionBean();
                high.setFileSize(getSize_hd());
                high.setUrl(getVideo_hd());
                high.setDefinitionId(1);
                high.setTextString(R.string.definition_b_high);
                definitionList.put(high.getDefinitionId(),high);
            }
            if (!TextUtils.isEmpty(getVideo_sd())){//标清
                DefinitionBean standard = new DefinitionBean();
                standard.setFileSize(getSize_sd());
                standard.setUrl(getVideo_sd());
                standard.setDefinitionId(2);
                standard.setTextString(R.string.definition_c_standard);
                definitionList.put(standard.getDefinitionId(),standard);
            }
        }

        DefinitionBean definitionBean = definitionList.get(definitionId);
        if (definitionBean!=null)return definitionBean;
        return definitionList.valueAt(0);
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public float getDownloadPercent() {
        return downloadPercent;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public float getDuration() {
        return duration;
    }

    public long getLesson_end_time() {
        return lesson_end_time;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public int getLesson_num() {
        return lesson_num;
    }

    public long getLesson_start_time() {
        return lesson_start_time;
    }

    public int getLesson_state() {
        return lesson_state;
    }

    public String getLesson_title() {
        return lesson_title;
    }

    public long getSize_hd() {
        return size_hd;
    }

    public long getSize_sd() {
        return size_sd;
    }

    public long getSize_ud() {
        return size_ud;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns an empty string for a null or empty list, the fixed label "多科" when there is more
     * than one subject, and otherwise the zh_cn of the only entry, which may itself be null.
     */
    public String getSubjectName() {
        if (subject_list==null||subject_list.isEmpty()){
            return "";
        }else if (subject_list.size()>1){//多科
            return "多科";
        }else {
            return subject_list.get(0).getZh_cn();
        }
    }

    /**
     * Returns the list as stored, possibly null, whereas getSubjectName handles null itself.
     */
    public List<SubjectBean> getSubject_list() {
        return subject_list;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getTitle() {
        return title;
    }

    public int getUploading_status() {
        return uploading_status;
    }

    public String getVideo_hd() {
        return video_hd;
    }

    public String getVideo_sd() {
        return video_sd;
    }

    public String getVideo_ud() {
        return video_ud;
    }

    public void setBroadcast_status(int broadcast_status) {
        this.broadcast_status = broadcast_status;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setDownloadPercent(float downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setLesson_end_time(long lesson_end_time) {
        this.lesson_end_time = lesson_end_time;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public void setLesson_num(int lesson_num) {
        this.lesson_num = lesson_num;
    }

    public void setLesson_start_time(long lesson_start_time) {
        this.lesson_start_time = lesson_start_time;
    }

    public void setLesson_state(int lesson_state) {
        this.lesson_state = lesson_state;
    }

    public void setLesson_title(String lesson_title) {
        this.lesson_title = lesson_title;
    }

    public void setSize_hd(long size_hd) {
        this.size_hd = size_hd;
    }

    public void setSize_sd(long size_sd) {
        this.size_sd = size_sd;
    }

    public void setSize_ud(long size_ud) {
        this.size_ud = size_ud;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubject_list(List<SubjectBean> subject_list) {
        this.subject_list = subject_list;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUploading_status(int uploading_status) {
        this.uploading_status = uploading_status;
    }

    public void setVideo_hd(String video_hd) {
        this.video_hd = video_hd;
    }

    public void setVideo_sd(String video_sd) {
        this.video_sd = video_sd;
    }

    public void setVideo_ud(String video_ud) {
        this.video_ud = video_ud;
    }


    /**
     * One subject entry: a numeric code plus the zh_cn name that getSubjectName reads.
     */
    public static class SubjectBean {
        private int code;
        private String zh_cn;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getZh_cn() {
            return zh_cn;
        }

        public void setZh_cn(String zh_cn) {
            this.zh_cn = zh_cn;
        }
    }

    /**
     * One playable definition built by getDefinition. It holds the URL and size copied from the
     * matching video and size fields, its id of 0, 1 or 2, and a string resource id for its label.
     */
    public static class DefinitionBean{
        /**
         * Holds a string resource id such as R.string.definition_b_high, not the text itself;
         * resolve it through a Context before display.
         */
        @StringRes
        private int textString;
        private int definitionId;
        private String url;
        private long fileSize;

        public int getDefinitionId() {
            return definitionId;
        }

        public long getFileSize() {
            return fileSize;
        }

        public int getTextString() {
            return textString;
        }

        public String getUrl() {
            return url;
        }

        public void setDefinitionId(int definitionId) {
            this.definitionId = definitionId;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public void setTextString(int textString) {
            this.textString = textString;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
