// Stand-in for the interface Realm's annotation processor generates for OfflinePlayRecordlm (io.realm.u in the
// first commit, a shortened name): the accessors through which Realm reads and writes its fields.
package io.realm;

public interface com_syvatro_live_domain_realm_download_OfflinePlayRecordlmRealmProxyInterface {
    long realmGet$curTime();

    String realmGet$curriculumId();

    long realmGet$enterTime();

    long realmGet$exitTime();

    String realmGet$lessonId();

    String realmGet$studentId();

    void realmSet$curTime(long curTime);

    void realmSet$curriculumId(String curriculumId);

    void realmSet$enterTime(long enterTime);

    void realmSet$exitTime(long exitTime);

    void realmSet$lessonId(String lessonId);

    void realmSet$studentId(String studentId);
}
