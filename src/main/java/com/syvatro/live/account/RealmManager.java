/*
 * Hands out one Realm for the app. It is opened on demand, with one file per logged-in student and
 * a shared file when nobody is logged in. getRealm opens it through buildRealmConfig whenever the
 * held instance is missing or closed, and close() releases it. UserRealmMigration walks an older
 * schema forward step by step when the file's version is below the configured one. The file is
 * chosen at open time, so a realm opened before login keeps using noLogin.realm until close() runs
 * and getRealm opens it again.
 */
package com.syvatro.live.account;

import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.LogUtils;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class RealmManager {


    private Realm realm;

    /**
     * The holder class loads on the first getInstance call, so the instance is created then, once,
     * under the JVM's class initialisation lock.
     */
    private static class InstanceHolder{
        private static final RealmManager INSTANCE = new RealmManager();
    }

    public static RealmManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private void openRealm(){
        realm = Realm.getInstance(buildRealmConfig());
    }

    /**
     * 构建用户数据库
     */
    private RealmConfiguration buildRealmConfig() {
        if (AccountManager.getInstance().hasUserLogined()) {
            final String studentId = AccountManager.getInstance().getLoginStudentId();
            // Example: a student id of 1234 opens 1234.realm, and the same id also keys the
            // migration that equals compares below.
            return new RealmConfiguration.Builder().name(studentId + ".realm")
                    //数据库版本号
                    //若数据库升级一定要改当时版本号，否则会因版本升级而崩溃
                    .schemaVersion(7)
                    //升级处理类
                    .migration(new UserRealmMigration(studentId))
                    .build();
        } else {
            return new RealmConfiguration.Builder().name("noLogin.realm")
                    .schemaVersion(7)
                    .migration(new UserRealmMigration("empty"))
                    .build();
        }
    }

/*用户数据库升级处理类*/
    private static class UserRealmMigration implements RealmMigration {
        /**
         * Read only by equals and hashCode; migrate never uses it.
         */
        private String key;
        public UserRealmMigration(String key){
            this.key = key;
        }
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
            LogUtils.logDebug("RealmManager", "migrate oldVersion:"+oldVersion+
                    "   newVersion:"+newVersion);
            // Every step but the last ends by incrementing oldVersion, so the checks fire in order
            // within one call: a file at version 3 gets the version 3, 4, 5 and 6 changes in turn,
            // and a file at 5 gets only the last two.
            RealmSchema schema = realm.getSchema();

            //version3  LessonRealm增加lessonStartTime、lessonEndTime、speed、downloadPercent字段
            if(3 == oldVersion){
                schema.get("LessonRealm")
                        .addField("lessonStartTime",long.class)
                        .addField("lessonEndTime",long.class)
                        .addField("speed",long.class)
                        .addField("downloadPercent",float.class);
                oldVersion++;

            }
            //version4  增加离线播放记录表
            if(4 == oldVersion){

                // The new table is keyed by curTime, so two records with the same timestamp cannot
                // both be stored.
                schema.create("OfflinePlayRecordlm")
                        .addField("lessonId", String.class)
                        .addField("curriculumId", String.class)
                        .addField("studentId",String.class)
                        .addField("enterTime",long.class)
                        .addField("exitTime",long.class)
                        .addField("curTime",long.class,  FieldAttribute.PRIMARY_KEY);
                oldVersion++;
            }

            //version5  下载课程信息表增加subjectName字段
            if(5 == oldVersion){
                schema.get("LessonRealm")
                        .addField("subjectName",String.class)
                        .addField("extraValue1",String.class)
                        .addField("extraValue2",String.class);
                oldVersion++;
            }

            //version6  增加VodPauseRealm表
            if(6 == oldVersion) {
                // Last step in the chain: a version 6 file gains VodPauseRealm keyed by lessonId,
                // which allows one pause entry per lesson.
                schema.create("VodPauseRealm")
                        .addField("lessonId", String.class, FieldAttribute.PRIMARY_KEY)
                        .addField("curriculumId", String.class)
                        .addField("pauseTime", long.class)
                        .addField("pausePosition", long.class);
            }
        }

        /**
         * Two migrations are equal only when both keys are non-null and match, so a migration
         * built with a null key equals no other.
         */
        @Override
        public boolean equals(Object o) {
            //用来判断是同一个类
            if (o instanceof UserRealmMigration) {
                UserRealmMigration migration = (UserRealmMigration) o;
                if (key != null && migration.key != null) {
                    if (key.equals(migration.key)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            // The class name is prefixed to the key, so migrations with equal keys hash alike, as
            // equals requires.
            return (String.valueOf(UserRealmMigration.class) + key).hashCode();
        }
    }

    /**
     * 关闭数据库
     */
    public void close(){
        if (realm!=null){
            // Realm counts opens per thread, so close() is repeated, at most four times, and the
            // loop stops as soon as isClosed reports true.
            int i=0;
            try {
                do {
                    if (realm.isClosed()){
                        break;
                    }
                    realm.close();
                    i++;
                }while (i<4);
            }catch (Exception e){
                // An exception from isClosed or close ends the loop and is logged remotely, not
                // rethrown.
                LogUtils.logRemote("RealmManager", "close error");
            }
        }
    }

    /**
     * 获取数据库
     */
    public Realm getRealm(){
        // Reopening here reads the login state at this moment to pick the database file.
        if (realm==null||realm.isClosed()){
            openRealm();
        }
        return realm;
    }
}
