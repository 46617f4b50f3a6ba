// Stand-in for the interface Realm's annotation processor generates for LessonRealm (io.realm.n in the
// first commit, a shortened name): the accessors through which Realm reads and writes its fields.
package io.realm;

public interface com_syvatro_live_domain_realm_download_LessonRealmRealmProxyInterface {
    String realmGet$curriculumCover();

    String realmGet$curriculumId();

    String realmGet$curriculumName();

    int realmGet$definition();

    int realmGet$downloadId();

    String realmGet$downloadPath();

    float realmGet$downloadPercent();

    int realmGet$downloadType();

    String realmGet$downloadUrl();

    long realmGet$endTime();

    String realmGet$extraValue1();

    String realmGet$extraValue2();

    long realmGet$fileSize();

    long realmGet$lessonEndTime();

    String realmGet$lessonId();

    int realmGet$lessonIndex();

    String realmGet$lessonName();

    long realmGet$lessonStartTime();

    long realmGet$speed();

    long realmGet$startTime();

    int realmGet$state();

    String realmGet$subjectName();

    String realmGet$teacherName();

    long realmGet$videoTime();

    void realmSet$curriculumCover(String curriculumCover);

    void realmSet$curriculumId(String curriculumId);

    void realmSet$curriculumName(String curriculumName);

    void realmSet$definition(int definition);

    void realmSet$downloadId(int downloadId);

    void realmSet$downloadPath(String downloadPath);

    void realmSet$downloadPercent(float downloadPercent);

    void realmSet$downloadType(int downloadType);

    void realmSet$downloadUrl(String downloadUrl);

    void realmSet$endTime(long endTime);

    void realmSet$extraValue1(String extraValue1);

    void realmSet$extraValue2(String extraValue2);

    void realmSet$fileSize(long fileSize);

    void realmSet$lessonEndTime(long lessonEndTime);

    void realmSet$lessonId(String lessonId);

    void realmSet$lessonIndex(int lessonIndex);

    void realmSet$lessonName(String lessonName);

    void realmSet$lessonStartTime(long lessonStartTime);

    void realmSet$speed(long speed);

    void realmSet$startTime(long startTime);

    void realmSet$state(int state);

    void realmSet$subjectName(String subjectName);

    void realmSet$teacherName(String teacherName);

    void realmSet$videoTime(long videoTime);
}
