// Stand-in for the interface Realm's annotation processor generates for VodPauseRealm (io.realm.u0 in the
// first commit, a shortened name): the accessors through which Realm reads and writes its fields.
package io.realm;

public interface com_syvatro_live_domain_realm_VodPauseRealmRealmProxyInterface {
    String realmGet$curriculumId();

    String realmGet$lessonId();

    long realmGet$pausePosition();

    long realmGet$pauseTime();

    void realmSet$curriculumId(String curriculumId);

    void realmSet$lessonId(String lessonId);

    void realmSet$pausePosition(long pausePosition);

    void realmSet$pauseTime(long pauseTime);
}
