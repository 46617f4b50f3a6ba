/*
 * Routes log calls either to Logcat or to LogUploader, which receives each entry as a string map
 * with a "tag" and, for plain messages, a "content" entry. Only logDebugIf and logException write
 * to Logcat, and logException also uploads the full stack trace.
 */
package com.syvatro.live.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LogUtils {


    public static void logInfo(String tag, String str){
    }

    public static void logInfoWithThrowable(String tag, String str, Throwable e){
        logInfo(tag, str);
    }

    public static void logVerbose(String tag, String str){
    }

    public static void logDebug(String tag, String str){
    }

    public static void logDebugIf(String tag, String str, boolean print){
        if(print){
            Log.d(tag, str);
        }
    }

    public static void logRemote(String tag, String str){
        reportLog(tag, str);
    }

    public static void logRemoteMap(String tag, Map<String, String> logmap){
        reportLogMap(tag, logmap);
    }

    public static void logException(String tag, Throwable throwable) {
        if (throwable == null) {
            return;
        }

        String msg = Log.getStackTraceString(throwable);
        Log.e(tag, msg);
        reportLog(tag, msg);
    }

    public static void reportLog(String tag, String str) {
        Map<String, String> logMap = new HashMap<>();
        logMap.put("content", str);
        logMap.put("tag", tag);
        LogUploader.getInstance().addLog(logMap);
    }

    public static void reportLogMap(String tag, Map<String,String> logmap) {
        if (logmap == null) {
            return;
        }
        // The caller's map is changed in place: any existing "tag" entry is overwritten, and the
        // map must accept put.
        logmap.put("tag", tag);
        LogUploader.getInstance().addLog(logmap);
    }
}
