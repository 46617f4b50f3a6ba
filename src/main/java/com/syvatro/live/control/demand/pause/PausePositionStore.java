/*
 * Saves and loads each lesson's playback position through RealmManager's Realm.
 */
package com.syvatro.live.control.demand.pause;

import com.syvatro.live.account.RealmManager;
import com.syvatro.live.domain.realm.VodPauseRealm;

import io.realm.Realm;

/**
 * 回放播放进度存储类
 */

public class PausePositionStore {
    /**
     * Looks the record up by lessonId only, and returns 0 when no record is stored.
     */
    public static long loadPausePosition(String lessonId) {
        VodPauseRealm pauseRealm = RealmManager.getInstance().getRealm().where(VodPauseRealm.class).equalTo("lessonId", lessonId).findFirst();
        if (pauseRealm != null) {
            return pauseRealm.getPausePosition();
        }
        return 0;
    }

    public static void savePausePosition(long position, String curriculumId, String lessonId) {
        // Negative positions are ignored, so any earlier saved value is kept.
        if (position >= 0) {
            final VodPauseRealm pauseRealm = new VodPauseRealm();
            pauseRealm.setCurriculumId(curriculumId);
            pauseRealm.setLessonId(lessonId);
            pauseRealm.setPausePosition(position);
            pauseRealm.setPauseTime(System.currentTimeMillis());
            RealmManager.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Replaces an existing record that has the same primary key, or inserts a new
                    // one.
                    realm.copyToRealmOrUpdate(pauseRealm);
                }
            });
        }
    }
}
