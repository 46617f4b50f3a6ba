/*
 * Describes one downloadable lesson as a Realm row keyed by lessonId: names, curriculum and
 * teacher data, download id, url, path, state, size, speed, progress and several times. Public
 * getters and setters call the realmGet$ and realmSet$ methods, so a managed proxy subclass can
 * override those to read and write the stored row, while a plain instance keeps values in its own
 * fields. copy() builds such a plain instance from either kind, and isZBOO and getTitleString
 * derive values from stored fields.
 */
package com.syvatro.live.domain.realm.download;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.com_syvatro_live_domain_realm_download_LessonRealmRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * 课时 实体
 */
public class LessonRealm extends RealmObject implements com_syvatro_live_domain_realm_download_LessonRealmRealmProxyInterface {

    /**
     * Primary key: at most one stored row per lessonId.
     */
    @PrimaryKey
    private String lessonId;
    private String lessonName;

    private String curriculumId;
    private String curriculumName;

    /**
     * downloadId, downloadPath and downloadUrl are independent values; nothing here checks that
     * they agree.
     */
    private int downloadId;
    private String downloadPath;
    private String downloadUrl;
    /**
     * Kept as a raw int; this class attaches no meaning to its values.
     */
    private int state;
    /**
     * startTime and endTime are separate from lessonStartTime and lessonEndTime below; all four
     * are plain longs with no unit or ordering enforced.
     */
    private long startTime;
    private long endTime;
    private String teacherName;
    /**
     * curriculumCover, teacherName and subjectName are String columns held as given, and any of
     * them may be null.
     */
    private String curriculumCover;

    /**
     * Plain int with no check for negative values or for duplicates across lessons.
     */
    private int lessonIndex;

    private int definition;

    /**
     * videoTime and fileSize are longs with no unit fixed in this class; copy() keeps them
     * unchanged.
     */
    private long videoTime;

    private long fileSize;

    /**
     * Only the value 1 gets a meaning here, through isZBOO(); every other value, including the
     * default 0, makes isZBOO() false.
     */
    private int downloadType;

    private long speed;

    /**
     * The only field copy() leaves out, so a copy always has 0.0 here whatever the source held.
     */
    private float downloadPercent;

    private long lessonStartTime;

    private long lessonEndTime;

    private String subjectName;

    /**
     * Two free-form String columns with no meaning assigned in this class; copy() carries both.
     */
    private String extraValue1;

    private String extraValue2;

    /**
     * A plain new LessonRealm() is not a proxy, so it skips the context injection and stays
     * unmanaged, which is what copy() gets when it creates its result.
     */
    public LessonRealm() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads each value through the getters, so a managed source supplies its stored values, and
     * writes through the setters of a new plain instance, so the result is detached and changing
     * it does not touch the database.
     */
    public LessonRealm copy() {
        LessonRealm lessonRealm = new LessonRealm();
        lessonRealm.setCurriculumCover(getCurriculumCover());
        lessonRealm.setCurriculumId(getCurriculumId());
        lessonRealm.setCurriculumName(getCurriculumName());
        lessonRealm.setDownloadId(getDownloadId());
        lessonRealm.setDownloadPath(getDownloadPath());
        lessonRealm.setDownloadUrl(getDownloadUrl());
        // The key is copied too, so saving the copy targets the same row as the source.
        lessonRealm.setLessonId(getLessonId());
        lessonRealm.setLessonName(getLessonName());
        lessonRealm.setState(getState());
        // videoTime is set before startTime and endTime, but the order of these calls does not
        // matter because each writes a separate field.
        lessonRealm.setVideoTime(getVideoTime());
        lessonRealm.setStartTime(getStartTime());
        lessonRealm.setEndTime(getEndTime());
        lessonRealm.setTeacherName(getTeacherName());
        lessonRealm.setLessonIndex(getLessonIndex());
        lessonRealm.setDefinition(getDefinition());
        lessonRealm.setFileSize(getFileSize());
        lessonRealm.setDownloadType(getDownloadType());
        lessonRealm.setSpeed(getSpeed());
        lessonRealm.setLessonStartTime(getLessonStartTime());
        lessonRealm.setLessonEndTime(getLessonEndTime());
        lessonRealm.setSubjectName(getSubjectName());
        lessonRealm.setExtraValue1(getExtraValue1());
        lessonRealm.setExtraValue2(getExtraValue2());
        // The new object is not added to any Realm here; saving it is left to the caller.
        return lessonRealm;
    }

    public String getCurriculumCover() {
        return realmGet$curriculumCover();
    }

    public String getCurriculumId() {
        return realmGet$curriculumId();
    }

    public String getCurriculumName() {
        return realmGet$curriculumName();
    }

    public int getDefinition() {
        return realmGet$definition();
    }

    public int getDownloadId() {
        return realmGet$downloadId();
    }

    public String getDownloadPath() {
        return realmGet$downloadPath();
    }

    public float getDownloadPercent() {
        return realmGet$downloadPercent();
    }

    public int getDownloadType() {
        return realmGet$downloadType();
    }

    public String getDownloadUrl() {
        return realmGet$downloadUrl();
    }

    public long getEndTime() {
        return realmGet$endTime();
    }

    public String getExtraValue1() {
        return realmGet$extraValue1();
    }

    public String getExtraValue2() {
        return realmGet$extraValue2();
    }

    public long getFileSize() {
        return realmGet$fileSize();
    }

    public long getLessonEndTime() {
        return realmGet$lessonEndTime();
    }

    public String getLessonId() {
        return realmGet$lessonId();
    }

    public int getLessonIndex() {
        return realmGet$lessonIndex();
    }

    public String getLessonName() {
        return realmGet$lessonName();
    }

    public long getLessonStartTime() {
        return realmGet$lessonStartTime();
    }

    public long getSpeed() {
        return realmGet$speed();
    }

    public long getStartTime() {
        return realmGet$startTime();
    }

    public int getState() {
        return realmGet$state();
    }

    public String getSubjectName() {
        return realmGet$subjectName();
    }

    public String getTeacherName() {
        return realmGet$teacherName();
    }

    /**
     * Returns the same value as getLessonName(), so changing the name changes the title.
     */
    public String getTitleString() {
        return getLessonName();
    }

    public long getVideoTime() {
        return realmGet$videoTime();
    }

    /**
     * Example: downloadType 1 gives true; 0 or 2 gives false.
     */
    public boolean isZBOO() {
        return getDownloadType() == 1;
    }

    public void setCurriculumCover(String curriculumCover) {
        realmSet$curriculumCover(curriculumCover);
    }

    public void setCurriculumId(String curriculumId) {
        realmSet$curriculumId(curriculumId);
    }

    public void setCurriculumName(String curriculumName) {
        realmSet$curriculumName(curriculumName);
    }

    public void setDefinition(int definition) {
        realmSet$definition(definition);
    }

    public void setDownloadId(int downloadId) {
        realmSet$downloadId(downloadId);
    }

    public void setDownloadPath(String downloadPath) {
        realmSet$downloadPath(downloadPath);
    }

    /**
     * Takes any float; no 0 to 100 or 0 to 1 range is enforced.
     */
    public void setDownloadPercent(float downloadPercent) {
        realmSet$downloadPercent(downloadPercent);
    }

    public void setDownloadType(int downloadType) {
        realmSet$downloadType(downloadType);
    }

    public void setDownloadUrl(String downloadUrl) {
        realmSet$downloadUrl(downloadUrl);
    }

    public void setEndTime(long endTime) {
        realmSet$endTime(endTime);
    }

    public void setExtraValue1(String extraValue1) {
        realmSet$extraValue1(extraValue1);
    }

    public void setExtraValue2(String extraValue2) {
        realmSet$extraValue2(extraValue2);
    }

    public void setFileSize(long fileSize) {
        realmSet$fileSize(fileSize);
    }

    public void setLessonEndTime(long lessonEndTime) {
        realmSet$lessonEndTime(lessonEndTime);
    }

    public void setLessonId(String lessonId) {
        realmSet$lessonId(lessonId);
    }

    public void setLessonIndex(int lessonIndex) {
        realmSet$lessonIndex(lessonIndex);
    }

    public void setLessonName(String lessonName) {
        realmSet$lessonName(lessonName);
    }

    public void setLessonStartTime(long lessonStartTime) {
        realmSet$lessonStartTime(lessonStartTime);
    }

    /**
     * On a managed instance Realm rejects a set made outside a write transaction; this holds for
     * every setter here.
     */
    public void setSpeed(long speed) {
        realmSet$speed(speed);
    }

    public void setStartTime(long startTime) {
        realmSet$startTime(startTime);
    }

    public void setState(int state) {
        realmSet$state(state);
    }

    public void setSubjectName(String subjectName) {
        realmSet$subjectName(subjectName);
    }

    public void setTeacherName(String teacherName) {
        realmSet$teacherName(teacherName);
    }

    public void setVideoTime(long videoTime) {
        realmSet$videoTime(videoTime);
    }

    /**
     * The realmGet$ methods below read the plain fields; a managed proxy overrides them, so these
     * bodies run only on unmanaged instances.
     */
    @Override
    public String realmGet$curriculumCover() {
        return curriculumCover;
    }

    @Override
    public String realmGet$curriculumId() {
        return curriculumId;
    }

    @Override
    public String realmGet$curriculumName() {
        return curriculumName;
    }

    @Override
    public int realmGet$definition() {
        return definition;
    }

    @Override
    public int realmGet$downloadId() {
        return downloadId;
    }

    @Override
    public String realmGet$downloadPath() {
        return downloadPath;
    }

    @Override
    public float realmGet$downloadPercent() {
        return downloadPercent;
    }

    @Override
    public int realmGet$downloadType() {
        return downloadType;
    }

    @Override
    public String realmGet$downloadUrl() {
        return downloadUrl;
    }

    @Override
    public long realmGet$endTime() {
        return endTime;
    }

    @Override
    public String realmGet$extraValue1() {
        return this.extraValue1;
    }

    @Override
    public String realmGet$extraValue2() {
        return this.extraValue2;
    }

    @Override
    public long realmGet$fileSize() {
        return fileSize;
    }

    @Override
    public long realmGet$lessonEndTime() {
        return lessonEndTime;
    }

    @Override
    public String realmGet$lessonId() {
        return lessonId;
    }

    @Override
    public int realmGet$lessonIndex() {
        return lessonIndex;
    }

    @Override
    public String realmGet$lessonName() {
        return lessonName;
    }

    @Override
    public long realmGet$lessonStartTime() {
        return lessonStartTime;
    }

    @Override
    public long realmGet$speed() {
        return speed;
    }

    @Override
    public long realmGet$startTime() {
        return startTime;
    }

    @Override
    public int realmGet$state() {
        return state;
    }

    @Override
    public String realmGet$subjectName() {
        return subjectName;
    }

    @Override
    public String realmGet$teacherName() {
        return teacherName;
    }

    @Override
    public long realmGet$videoTime() {
        return videoTime;
    }

    /**
     * Likewise the realmSet$ methods only assign fields; on a managed proxy the override writes
     * the stored row instead.
     */
    @Override
    public void realmSet$curriculumCover(String curriculumCover) {
        this.curriculumCover = curriculumCover;
    }

    @Override
    public void realmSet$curriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    @Override
    public void realmSet$curriculumName(String curriculumName) {
        this.curriculumName = curriculumName;
    }

    @Override
    public void realmSet$definition(int definition) {
        this.definition = definition;
    }

    @Override
    public void realmSet$downloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    public void realmSet$downloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    @Override
    public void realmSet$downloadPercent(float downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    @Override
    public void realmSet$downloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    @Override
    public void realmSet$downloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void realmSet$endTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public void realmSet$extraValue1(String extraValue1) {
        this.extraValue1 = extraValue1;
    }

    @Override
    public void realmSet$extraValue2(String extraValue2) {
        this.extraValue2 = extraValue2;
    }

    @Override
    public void realmSet$fileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public void realmSet$lessonEndTime(long lessonEndTime) {
        this.lessonEndTime = lessonEndTime;
    }

    /**
     * Realm does not let the primary key of a managed object change, so this assignment matters
     * for unmanaged instances such as a copy() result.
     */
    @Override
    public void realmSet$lessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    @Override
    public void realmSet$lessonIndex(int lessonIndex) {
        this.lessonIndex = lessonIndex;
    }

    @Override
    public void realmSet$lessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    @Override
    public void realmSet$lessonStartTime(long lessonStartTime) {
        this.lessonStartTime = lessonStartTime;
    }

    @Override
    public void realmSet$speed(long speed) {
        this.speed = speed;
    }

    @Override
    public void realmSet$startTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void realmSet$state(int state) {
        this.state = state;
    }

    @Override
    public void realmSet$subjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    @Override
    public void realmSet$teacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * Each of the 24 fields has exactly one realmGet$ and one realmSet$ method here, matching the
     * proxy interface this class implements.
     */
    @Override
    public void realmSet$videoTime(long videoTime) {
        this.videoTime = videoTime;
    }
}
