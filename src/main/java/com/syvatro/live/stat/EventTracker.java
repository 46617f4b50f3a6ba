/*
 * Static helpers that report analytics to the GrowingIO SDK. Most methods build a JSONObject of
 * properties, call track with a fixed or given event name, and catch and print any exception so
 * the caller never sees it. setUserProfile and setUserInfo set the user id first and then send
 * people variables. No state is kept between calls.
 */
package com.syvatro.live.stat;

import android.app.Activity;

import com.growingio.android.sdk.collection.AbstractGrowingIO;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.BuriedPointBean;
import com.syvatro.live.domain.user.StudentInfo;
import com.syvatro.live.util.AppInfoUtils;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.util.DisplayUtils;

import org.json.JSONObject;

/***
 *
 *
 *@description 数据埋点
 */
public class EventTracker {

    /*
    添加微信*/
    public static void trackAddWechat(String eventName,String type) {
        // Any exception, including a JSONException from put or one from the SDK, is caught and
        // printed, so this call never throws to its caller.
        try {
            AbstractGrowingIO instance = AbstractGrowingIO.getInstance();
            JSONObject properties = new JSONObject();
            properties.put("addwechat_type", type);
            instance.track(eventName, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    弹窗 */
    public static void trackPopup(String eventName,String type) {
        // Same pattern as trackAddWechat; only the property key "popup_type" differs.
        try {
            AbstractGrowingIO instance = AbstractGrowingIO.getInstance();
            JSONObject properties = new JSONObject();
            properties.put("popup_type", type);
            instance.track(eventName, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method and setPageVariable have no try/catch, so exceptions from the SDK reach the
     * caller.
     */
    public static void track(String eventName){
        AbstractGrowingIO.getInstance().track(eventName);
    }

    public static void setPageVariable(Activity activity,String key,String variable){
        AbstractGrowingIO.getInstance().setPageVariable(activity,key,variable);
    }

    /**
     * 跟踪课程id
     *
     * @param lessonId 课程id
     */
    public static void trackLesson(String lessonId) {
        try {
            AbstractGrowingIO instance = AbstractGrowingIO.getInstance();
            JSONObject properties = new JSONObject();
            properties.put("lessonID", lessonId);//人为定义的名称，可按需要命名，建议简洁明了
            instance.track("lessonID_event", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跟踪SingSound SDK调用事件
     *
     * @param b      是否成功调起
     * @param callId 调用ID
     */
    public static void trackSingSoundCall(boolean b, String callId) {
        try {
            AbstractGrowingIO instance = AbstractGrowingIO.getInstance();
            JSONObject properties = new JSONObject();
            properties.put("call_id", callId);//人为定义的名称，可按需要命名，建议简洁明了
            // The outcome is sent as the presence of a key with value 1, so each event carries
            // only one of "seccess" or "fail", never both.
            if (b) {
                properties.put("seccess", 1);
            } else {
                properties.put("fail", 1);
            }
            instance.track("SingSoundSDK_call", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置用户属性
     */
    public static void setUserProfile() {
        // Sends nothing unless a logged-in user, their student info and the buried-point data are
        // all present; without this check, the lines below would throw outside the try.
        if(AccountManager.getInstance().getLoginUser()==null
                || AccountManager.getInstance().getLoginUser().getStudentInfo()==null
                || AccountManager.getInstance().getBuriedPoint()==null){
            return;
        }
        StudentInfo studentInfo = AccountManager.getInstance().getLoginUser().getStudentInfo();
        BuriedPointBean buriedPointBean = AccountManager.getInstance().getBuriedPoint();
        try {
            AbstractGrowingIO instance=AbstractGrowingIO.getInstance();
            // The user id is set before the people variables, so the properties belong to this
            // student's id.
            instance.setUserId(studentInfo.getId());
            JSONObject properties = new JSONObject();
            properties.put("id", studentInfo.getId());
            // The booleans are sent as text labels rather than true or false.
            properties.put("is_paid", buriedPointBean.isIs_paid() ? "付费用户" : "非付费用户");
            properties.put("auth_type", buriedPointBean.getAuthTypeStr());
            properties.put("is_referral", buriedPointBean.getReferralStr());
            properties.put("class_status", buriedPointBean.getClassStatusStr());
            properties.put("has_balance", buriedPointBean.isHas_balance() ? "有余额" : "没有余额");
            properties.put("source", buriedPointBean.getSourceStr());
            // Grade and city fall back to "" when absent, while name and phone are put as
            // returned; with org.json, putting a null value removes the key, so a null name or
            // phone is left out of the properties.
            properties.put("grade_name", studentInfo.getGrade()==null?"":studentInfo.getGrade().getName());
            properties.put("name", studentInfo.getName());
            properties.put("city_name", studentInfo.getStudentLocation()!=null ?studentInfo.getStudentLocation().getCity() : "");
            properties.put("phone", studentInfo.getPhone());
            properties.put("os_type", "android");
            properties.put("os_version", AppInfoUtils.getOsVersion());
            // device_bounds holds only the screen width from DisplayUtils, not a pair of
            // dimensions.
            properties.put("device_bounds", DisplayUtils.getScreenWidth(BaseApplication.getApplication()));
            properties.put("device_brand", AppInfoUtils.getDeviceBrand());
            properties.put("device_model", AppInfoUtils.getDeviceModel());
            // If an exception occurs before this line, setUserId has already been applied but no
            // properties are sent.
            instance.setPeopleVariable(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置用户信息
     *
     * @param userId     用户id
     * @param userName   用户name
     * @param userGender 用户性别
     * @param userGrade  用户年级
     */
    public static void setUserInfo(String userId, String userName, String userGender, String userGrade) {
        try {
            AbstractGrowingIO instance = AbstractGrowingIO.getInstance();
            // Uses the same id-then-properties order as setUserProfile. Arguments are put as
            // given, so a null name, gender or grade leaves that key out.
            instance.setUserId(userId);
            JSONObject properties = new JSONObject();
            properties.put("userName", userName);
            properties.put("userGender", userGender);
            properties.put("userGrade", userGrade);
            instance.setPeopleVariable(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackSpokenTopicLoading(boolean isSuccess) {
        try {
            AbstractGrowingIO instance = AbstractGrowingIO.getInstance();
            JSONObject properties = new JSONObject();
            // Uses the same one-key-with-value-1 scheme as trackSingSoundCall.
            if (isSuccess) {
                properties.put("seccess", 1);
            } else {
                properties.put("fail", 1);
            }
            instance.track("spoken_topic_loading", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackClassPractiseClick(boolean isOralSubject) {
        try {
            AbstractGrowingIO instance = AbstractGrowingIO.getInstance();
            JSONObject properties = new JSONObject();
            // Sends the same two topic_type labels as trackSpokenExerciseClick; the two methods
            // differ only in the event name.
            if (isOralSubject) {
                properties.put("topic_type", "口语题");
            } else {
                properties.put("topic_type", "笔试题");
            }
            instance.track("class_practise_click", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackNetworkChange(String netWorkType) {
        try {
            AbstractGrowingIO instance = AbstractGrowingIO.getInstance();
            JSONObject properties = new JSONObject();
            // netWorkType is put as given, so a null type sends the event with no network_type
            // key.
            properties.put("network_type", netWorkType);
            instance.track("network_change", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void trackSpokenPracticeEnd(int practiseNumber, boolean isTimeless) {
        try {
            AbstractGrowingIO instance = AbstractGrowingIO.getInstance();
            JSONObject properties = new JSONObject();
            // practise_number is sent as a number, not as text.
            properties.put("practise_number", practiseNumber);
            if (isTimeless) {
                properties.put("error_reason", "timeless");

            } else {
                properties.put("error_reason", "timefull");
            }
            instance.track("all_spoken_practise_end", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackSpokenTopicClose(int totalTime) {
        try {
            AbstractGrowingIO instance = AbstractGrowingIO.getInstance();
            JSONObject properties = new JSONObject();
            // totalTime is sent as given, with no unit conversion here.
            properties.put("use_time", totalTime);
            instance.track("spoken_topic_close", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackSpokenExerciseClick(boolean isOralSubject) {
        try {
            AbstractGrowingIO instance = AbstractGrowingIO.getInstance();
            JSONObject properties = new JSONObject();
            if (isOralSubject) {
                properties.put("topic_type", "口语题");
            } else {
                properties.put("topic_type", "笔试题");
            }
            instance.track("spokenexercise_click", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
