/*
 * Sends playback statistics to remote logging. Each method builds a string map with type, topic
 * and lesson_id, adds action for play results, and passes the map with a label to
 * LogUtils.logRemoteMap. All methods are static and keep no state.
 */
package com.syvatro.live.control.demand;

import com.syvatro.live.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class DemandStatistics {

    public static void sendBecomeActiveStat(String lessonId) {
        Map<String , String> data = new HashMap<>();
        data.put("type" , "liveBecomeActive");//打点类型
        data.put("topic" , "stat");//打点主题
        data.put("lesson_id" , lessonId);//课程ID
        LogUtils.logRemoteMap("回放-从后台重新进入" , data);
    }

    public static void sendResignActiveStat(String lessonId) {
        Map<String , String> data = new HashMap<>();
        data.put("type" , "liveResignActive");//打点类型
        data.put("topic" , "stat");//打点主题
        data.put("lesson_id" , lessonId);//课程ID
        LogUtils.logRemoteMap("回放-退到后台" , data);
    }

    public static void sendPlaySuccessStat(String lessonId) {
        Map<String , String> data = new HashMap<>();
        data.put("type" , "playback");//打点类型
        data.put("action" , "succ");//打点动作
        data.put("topic" , "stat");//打点主题
        data.put("lesson_id" , lessonId);//课程ID
        LogUtils.logRemoteMap("回放播放成功" , data);
    }

    /**
     * The error code is sent as a string. The detail field joins the lesson id and play URL into
     * one text, where a null value appears as "null".
     */
    public static void sendPlayFailStat(int errCode , String lessonId,String playUrl) {
        Map<String , String> data = new HashMap<>();
        data.put("type" , "playback");//打点类型
        data.put("action" , "fail");//打点动作
        data.put("errtype" , errCode + "");
        data.put("topic" , "stat");//打点主题
        data.put("detail" , "lessonId:" + lessonId + " ,playUrl:" + playUrl);//打点细节
        data.put("lesson_id" , lessonId);//课程ID

        LogUtils.logRemoteMap("回放播放失败onPlayerError" , data);
    }
}
