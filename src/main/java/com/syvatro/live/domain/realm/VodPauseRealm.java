/*
 * Stores a curriculum id and two long values, pause time and pause position, for a lesson as a
 * Realm row keyed by lessonId. The public getters and setters go through the realmGet$ and
 * realmSet$ methods, so a managed proxy subclass can override those to read and write the stored
 * row, while an unmanaged instance uses its own fields.
 */
package com.syvatro.live.domain.realm;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.com_syvatro_live_domain_realm_VodPauseRealmRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class VodPauseRealm extends RealmObject implements com_syvatro_live_domain_realm_VodPauseRealmRealmProxyInterface {
    /**
     * Primary key, so there is at most one stored row per lessonId.
     */
    @PrimaryKey
    private String lessonId;
    private String curriculumId;
    private long pauseTime;
    private long pausePosition;

    /**
     * When the instance is a RealmObjectProxy, its object context is injected before any accessor
     * is used; a plain new instance skips this.
     */
    public VodPauseRealm() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getCurriculumId() {
        return realmGet$curriculumId();
    }

    public String getLessonId() {
        return realmGet$lessonId();
    }

    public long getPausePosition() {
        return realmGet$pausePosition();
    }

    public long getPauseTime() {
        return realmGet$pauseTime();
    }

    public void setCurriculumId(String curriculumId) {
        realmSet$curriculumId(curriculumId);
    }

    public void setLessonId(String lessonId) {
        realmSet$lessonId(lessonId);
    }

    public void setPausePosition(long pausePosition) {
        realmSet$pausePosition(pausePosition);
    }

    public void setPauseTime(long pauseTime) {
        realmSet$pauseTime(pauseTime);
    }

    /**
     * These bodies touch only the plain fields; on a managed object the proxy's overrides run in
     * their place.
     */
    @Override
    public String realmGet$curriculumId() {
        return curriculumId;
    }

    @Override
    public String realmGet$lessonId() {
        return lessonId;
    }

    @Override
    public long realmGet$pausePosition() {
        return pausePosition;
    }

    @Override
    public long realmGet$pauseTime() {
        return pauseTime;
    }

    @Override
    public void realmSet$curriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    @Override
    public void realmSet$lessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    @Override
    public void realmSet$pausePosition(long pausePosition) {
        this.pausePosition = pausePosition;
    }

    @Override
    public void realmSet$pauseTime(long pauseTime) {
        this.pauseTime = pauseTime;
    }
}
