/*
 * Records one offline play session as a Realm row: the student, curriculum and lesson, plus enter
 * and exit times. Rows are keyed by curTime rather than by any id, so two records written with the
 * same curTime value fall on one key. The public accessors go through realmGet$ and realmSet$, so
 * a managed proxy can serve stored values in place of the fields.
 */
package com.syvatro.live.domain.realm.download;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.com_syvatro_live_domain_realm_download_OfflinePlayRecordlmRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class OfflinePlayRecordlm extends RealmObject implements com_syvatro_live_domain_realm_download_OfflinePlayRecordlmRealmProxyInterface {
    /**
     * studentId, curriculumId and lessonId are plain Strings with no key or index, so many rows
     * may share them.
     */
    private String studentId;
    private String curriculumId;
    private String lessonId;
    /**
     * enterTime and exitTime are independent longs; nothing here requires exitTime to be at least
     * enterTime, and both stay 0 until set.
     */
    private long enterTime;
    private long exitTime;
    /**
     * Primary key on a long: each record needs a distinct curTime before saving, since a record
     * left at the default 0 shares its key with any other unset one.
     */
    @PrimaryKey
    private long curTime;

    public OfflinePlayRecordlm() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getCurTime() {
        return realmGet$curTime();
    }

    public String getCurriculumId() {
        return realmGet$curriculumId();
    }

    public long getEnterTime() {
        return realmGet$enterTime();
    }

    public long getExitTime() {
        return realmGet$exitTime();
    }

    public String getLessonId() {
        return realmGet$lessonId();
    }

    public String getStudentId() {
        return realmGet$studentId();
    }

    /**
     * Set this before saving; once the object is managed, Realm does not allow the key to change.
     */
    public void setCurTime(long curTime) {
        realmSet$curTime(curTime);
    }

    public void setCurriculumId(String curriculumId) {
        realmSet$curriculumId(curriculumId);
    }

    public void setEnterTime(long enterTime) {
        realmSet$enterTime(enterTime);
    }

    public void setExitTime(long exitTime) {
        realmSet$exitTime(exitTime);
    }

    public void setLessonId(String lessonId) {
        realmSet$lessonId(lessonId);
    }

    public void setStudentId(String studentId) {
        realmSet$studentId(studentId);
    }

    @Override
    public long realmGet$curTime() {
        return curTime;
    }

    @Override
    public String realmGet$curriculumId() {
        return curriculumId;
    }

    @Override
    public long realmGet$enterTime() {
        return enterTime;
    }

    @Override
    public long realmGet$exitTime() {
        return exitTime;
    }

    @Override
    public String realmGet$lessonId() {
        return lessonId;
    }

    @Override
    public String realmGet$studentId() {
        return studentId;
    }

    @Override
    public void realmSet$curTime(long curTime) {
        this.curTime = curTime;
    }

    @Override
    public void realmSet$curriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    @Override
    public void realmSet$enterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    @Override
    public void realmSet$exitTime(long exitTime) {
        this.exitTime = exitTime;
    }

    @Override
    public void realmSet$lessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    @Override
    public void realmSet$studentId(String studentId) {
        this.studentId = studentId;
    }
}
