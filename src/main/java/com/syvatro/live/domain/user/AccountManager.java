/*
 * Holds the single signed-in account in memory and keeps it in step with LoginPrefs and several
 * SDKs. userLogin saves the user to LoginPrefs and then calls the private login. login fills the
 * user and student fields, recomputes hasStudentId, pushes the student to EventTracker,
 * CrashReport and CustomerServiceHelper, and posts a PendingMarker on RxBus. offlineLogin runs the
 * same login from the saved prefs. userLogout clears prefs, logs the device off, runs the private
 * logout (which posts a QueueMarker), then stops notifications, downloads and Realm. The getters
 * return null or empty values until a login has run.
 */
package com.syvatro.live.domain.user;

import android.content.Context;
import android.text.TextUtils;

import com.growingio.android.sdk.collection.AbstractGrowingIO;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.bugly.crashreport.CrashReport;
import com.syvatro.live.account.RealmManager;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.stat.EventTracker;
import com.syvatro.live.control.msg.push.notification.PushNotificationHelper;
import com.syvatro.live.download.cache.M3u8DownloadManager;
import com.syvatro.live.holder.PendingMarker;
import com.syvatro.live.holder.QueueMarker;
import com.syvatro.live.prefs.LoginPrefs;
import com.syvatro.live.prefs.OssLogConfigPrefs;
import com.syvatro.live.support.CustomerServiceHelper;
import com.syvatro.live.domain.push.UpdateDeviceRecord;
import com.syvatro.live.util.AppInfoUtils;
import com.syvatro.xhwx.comm.BaseApplication;

public class AccountManager {
    /**
     * Student now in use; normally the user's student info, but update(StudentList) can switch it
     * to another entry of the list.
     */
    private StudentInfo mStudent;
    /**
     * Non-null exactly while someone is logged in; hasUserLogined and the id, name, phone and
     * token getters test only this field.
     */
    private WxUserInfo mLoginUser;
    /**
     * Cache for getBuriedPoint; once non-null it is only replaced through setBuriedPoint.
     */
    private BuriedPointBean mBuriedPoint;
    /**
     * True only when the logged-in student's id is listed in the OSS log config; recomputed by
     * refreshStudentLogId and cleared by logout.
     */
    public boolean hasStudentId = false;

    /**
     * Holder idiom: INSTANCE is built lazily when getInstance first touches this class, and class
     * initialisation runs once.
     */
    private static class SingletonHolder {
        private static final AccountManager INSTANCE = new AccountManager();
    }

    public static AccountManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Expects the user to carry student info with a gender object, both used below without null
     * checks.
     */
    private void login(WxUserInfo user) {
        mLoginUser = user;
        mStudent = user.getStudentInfo();
        // Must follow the two assignments, since the check reads the student id through
        // hasUserLogined and mStudent.
        refreshStudentLogId();

        //统计学生信息
        if (mStudent.getGrade()!=null && !TextUtils.isEmpty(mStudent.getGrade().getName())){
            // A missing grade or a blank grade name is sent as an empty string instead.
            EventTracker.setUserInfo(mStudent.getId(), mStudent.getName(), mStudent.getGenderObj().getId(),
                    mStudent.getGrade().getName());
        }else {
            EventTracker.setUserInfo(mStudent.getId(), mStudent.getName(), mStudent.getGenderObj().getId(),
                   "");
        }

        //bugly页面统计
        CrashReport.setUserId(mStudent.getId());
        CrashReport.putUserData(BaseApplication.getApplication(), "studentName", mStudent.getName());
        // The version code is attached as text, e.g. 120 becomes "120".
        CrashReport.putUserData(BaseApplication.getApplication(), "vc", AppInfoUtils.getVersionCode(BaseApplication.getApplication()) + "");
        CustomerServiceHelper.uploadUserInfo();

        // Announces the login on RxBus; logout posts a QueueMarker instead.
        RxBus.getInstance().post(new PendingMarker());
    }


    /**
     * Clears only in-memory state and SDK identities; the saved prefs are cleared by userLogout.
     */
    private void logout() {
        mLoginUser = null;
        mStudent = null;
        hasStudentId = false;
        AbstractGrowingIO.getInstance().clearUserId();

        CrashReport.setUserId(null);
        CrashReport.putUserData(BaseApplication.getApplication(), "studentName", null);
        // The version code stays attached after logout, unlike the user id and name.
        CrashReport.putUserData(BaseApplication.getApplication(), "vc", AppInfoUtils.getVersionCode(BaseApplication.getApplication()) + "");

        Unicorn.logout();

        RxBus.getInstance().post(new QueueMarker());
    }


    /**
     * Restores the session from LoginPrefs without the push, download and device steps of
     * userLogin; does nothing when no user was saved.
     */
    public static void offlineLogin(Context context) {
        WxUserInfo userInfo = LoginPrefs.getLoginUserInfo(context);
        if (userInfo != null){
            getInstance().login(userInfo);
        }
    }


    /**
     * Saves the user and its student id before the in-memory login, so a later offlineLogin finds
     * them.
     */
    public static void userLogin(WxUserInfo user) {
        LoginPrefs.setLoginUserInfo(BaseApplication.getApplication(), user);
        LoginPrefs.setLoginStudentId(BaseApplication.getApplication(), user.getStudentInfo().getId());
        getInstance().login(user);
        M3u8DownloadManager.getInstance().resetStates();
        // An empty device id means push is not registered yet, so the upload waits for the
        // registration callback; otherwise device info is sent at once.
        if (TextUtils.isEmpty(UpdateDeviceRecord.deviceId)) {
            // 检查是否已经注册过推送, 如果没有注册, 则进行注册操作, 然后上传设备信息
            UpdateDeviceRecord.register(new UpdateDeviceRecord.PushRegisterObserver() {
                @Override
                public void finishRegister() {
                    // 注册成功后, 进行上传设备信息
                    UpdateDeviceRecord.uploadDeviceInfo();
                }
            });
        } else {
            UpdateDeviceRecord.uploadDeviceInfo();
        }
    }


    /**
     * Clears saved user, other info and buried-point info, logs the device off before the
     * in-memory logout, then cancels notifications, stops downloads and closes Realm.
     */
    public static void userLogout() {
        LoginPrefs.setLoginUserInfo(BaseApplication.getApplication(), null);
        LoginPrefs.setLoginUserOtherInfo(BaseApplication.getApplication(), null);
        LoginPrefs.setLoginBuriedPointInfo(BaseApplication.getApplication(), null);

        UpdateDeviceRecord.logoffDevice();
        getInstance().logout();
        PushNotificationHelper.cancelAll(BaseApplication.getApplication());
        // 暂停下载
        M3u8DownloadManager.getInstance().stopAll();
        //关闭realm
        RealmManager.getInstance().close();
    }

    /**
     * Reads LoginPrefs only while the cache is null, so a null from prefs is retried on every
     * call.
     */
    public BuriedPointBean getBuriedPoint() {
        if (mBuriedPoint==null){
            mBuriedPoint = LoginPrefs.getLoginBuriedPointInfo(BaseApplication.getApplication());
        }
        return mBuriedPoint;
    }

    public boolean getHasStudentId() {
        return hasStudentId;
    }

    public StudentInfo getLoginStudent() {
        return mStudent;
    }

    /**
     * Returns null when logged out; the phone getter returns an empty string instead.
     */
    public String getLoginStudentId() {
        if (hasUserLogined()) {
            return getLoginStudent().getId();
        }
        return null;
    }

    public String getLoginStudentName() {
        if (hasUserLogined()) {
            return getLoginStudent().getName();
        }
        return null;
    }

    public String getLoginStudentPhone() {
        if (hasUserLogined()) {
            return getLoginStudent().getPhone();
        }
        return "";
    }

    public String getLoginToken() {
        if (hasUserLogined()) {
            return mLoginUser.getToken();
        }
        return null;
    }

    public WxUserInfo getLoginUser() {
        return mLoginUser;
    }

    public boolean hasUserLogined() {
        return mLoginUser != null;
    }

    /**
     * Starts from false and sets true only on a match, e.g. config ids ["7", "9"] with student "9"
     * give true; an empty student id, a missing config or an empty id list give false.
     */
    public void refreshStudentLogId() {
        hasStudentId = false;
        if (TextUtils.isEmpty(getLoginStudentId())) {
            hasStudentId = false;
        } else if (OssLogConfigPrefs.loadOssLogConfig(BaseApplication.getApplication()) == null ||
                OssLogConfigPrefs.loadOssLogConfig(BaseApplication.getApplication()).getStudentIds().length <= 0) {
            hasStudentId = false;
        } else {
            String[] logStudentId = OssLogConfigPrefs.loadOssLogConfig(BaseApplication.getApplication()).getStudentIds();
            for (int i = 0; i < logStudentId.length; i++) {
                if (logStudentId[i].equals(getLoginStudentId())) {
                    hasStudentId = true;
                    break;
                }
            }
        }
    }

    /**
     * Ignored when logged out; otherwise writes the token into the current user object and
     * persists the whole user.
     */
    public void refreshToken(String newToken) {
        if (mLoginUser == null) {
            return;
        }
        mLoginUser.setToken(newToken);
        LoginPrefs.setLoginUserInfo(BaseApplication.getApplication(), mLoginUser);
    }

    public void setBuriedPoint(BuriedPointBean mBuriedPoint) {
        this.mBuriedPoint = mBuriedPoint;
    }

    /**
     * No-op when logged out; the incoming user takes the current user id and token, overwriting
     * its own, then replaces user and student and is saved.
     */
    public void update(WxUserInfo loginUser){
        if (mLoginUser==null){
            return;
        }
        loginUser.setUserID(mLoginUser.getUserID());
        loginUser.setToken(mLoginUser.getToken());
        mLoginUser = loginUser;
        mStudent = loginUser.getStudentInfo();

        // Only the student name is refreshed in CrashReport; the version code is left as set at
        // login.
        CrashReport.putUserData(BaseApplication.getApplication(), "studentName", mStudent.getName());

        LoginPrefs.setLoginUserInfo(BaseApplication.getApplication(),loginUser);
    }

    /**
     * Switches to the entry whose id equals getCurrentStudentID, stores the list on the user and
     * saves it; no match changes nothing. Example: ids ["a", "b"] with current "b" make "b" the
     * student. A match needs a logged-in user, as mLoginUser is used unchecked.
     */
    public void update(StudentList studentList){
        if (studentList==null){
            return;
        }
        for (int i = 0 ; i!=studentList.getStudentList().size() ; i++){
            if (studentList.getStudentList().get(i).getId().equals(studentList.getCurrentStudentID())){
                mLoginUser.setStudentList(studentList.getStudentList());
                mStudent = studentList.getStudentList().get(i);
                LoginPrefs.setLoginUserInfo(BaseApplication.getApplication(),mLoginUser);
                break;
            }
        }

    }

}
