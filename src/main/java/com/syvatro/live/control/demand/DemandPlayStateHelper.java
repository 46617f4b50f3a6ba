/*
 * Keeps a lesson's stored play marker in Realm in step with its cached local playlist. Both
 * methods act only when cacheStatus is 0, and both build a LocalM3u8Index from the lesson id and
 * transcode key. resolvePlayUrl returns the local playlist and may set the record's extraValue2 to
 * "playing". clearPlayingState deletes the cached index and, if that succeeds, resets extraValue2
 * to null.
 */
package com.syvatro.live.control.demand;

import com.syvatro.live.account.RealmManager;
import com.syvatro.live.domain.realm.download.LessonRealm;
import com.syvatro.live.download.cache.LocalM3u8Index;

import io.realm.Realm;

import java.io.IOException;

public class DemandPlayStateHelper {

    public static void clearPlayingState(final String lessonId, String transcodeKey, final int cacheStatus) {
        // Any other cache status leaves both the index and the record untouched.
        if (cacheStatus == 0) {
            LocalM3u8Index mediaIndex = new LocalM3u8Index(lessonId, transcodeKey);
            // The Realm record is changed only when the cached index was actually deleted.
            if (mediaIndex.deleteCachedIndex()) {
                Realm mRealm = RealmManager.getInstance().getRealm();
                mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Finds the first LessonRealm row with this lesson id; if there is none,
                        // nothing is written.
                        LessonRealm lessonRealm = realm.where(LessonRealm.class)
                                .equalTo("lessonId",lessonId)
                                .findFirst();
                        if (lessonRealm != null) {
                            lessonRealm.setExtraValue2(null);
                        }
                    }
                });
            }
        }
    }

    public static String resolvePlayUrl(final String lessonId, String transcodeKey, int cacheStatus) {
        // The empty string is returned for other cache statuses or when reading the playlist
        // throws IOException.
        String playUrl = "";
        if (cacheStatus == 0) {
            LocalM3u8Index mediaIndex = new LocalM3u8Index(lessonId, transcodeKey);
            try {
                String localPlayList = mediaIndex.getLocalPlaylist();
                // Only a playlist ending in "0000" marks the record as playing, but the playlist
                // is returned either way.
                if (localPlayList.endsWith("0000")) {
                    Realm mRealm = RealmManager.getInstance().getRealm();
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            LessonRealm lessonRealm = realm.where(LessonRealm.class)
                                    .equalTo("lessonId",lessonId)
                                    .findFirst();
                            if (lessonRealm != null) {
                                lessonRealm.setExtraValue2("playing");
                            }
                        }
                    });
                }
                playUrl = localPlayList;
            } catch (IOException e1) {
                playUrl = "";
            }
        }
        return playUrl;
    }
}
