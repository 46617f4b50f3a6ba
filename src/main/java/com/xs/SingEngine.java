/*
 * Turns each JSON string returned by the sound evaluation engine into listener notifications and
 * an end result. ssoundCallBack sorts each message into one of three kinds: errors carrying errId,
 * volume and voice-activity updates, and scores. For scores, eof 0 marks a real-time partial,
 * while eof 1 or a missing eof marks the final result. Instances come only from newInstance, and
 * the state read here (mIsRecording, mResultTag, mEngineState) belongs to BaseSingEngine.
 */
package com.xs;

import android.content.Context;

import com.constraint.ServerType;
import com.tt.SSound;
import com.xs.utils.LocalLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SingEngine extends BaseSingEngine {

    private SingEngine(Context context) {
        super(context);
    }

    /**
     * 创建实例
     */
    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    /**
     * Writes the result to the native engine log only when the result tag equals the NATIVE server
     * type value. A null tag skips the log.
     */
    private void ssound_log(JSONObject resultStr) {
     if (mResultTag != null && mResultTag.equals(ServerType.NATIVE.getValue())) {
            SSound.ssound_log(mEngineState, resultStr.toString());
        }
    }

    /**
     * 评测结果回调
     *
     * @param resultTag     结果标识
     * @param ssoundResults 评测结果
     */
    @Override
    protected void ssoundCallBack(String resultTag, String ssoundResults) {
        long startTime = System.currentTimeMillis();

        LocalLog.w("BaseSingEngine", "standard ssoundCallBack: start " + ssoundResults + "  thread:" + Thread.currentThread().getId());
        try {
            JSONObject jsonObject = new JSONObject(ssoundResults);
            // Error handling comes first: any message containing errId is treated as an error,
            // even if it also has score fields. Recording is stopped before the end result is
            // built.
            if (jsonObject.has("errId")) {
                //发生错误
                updateWssUrl(ssoundResults);
                if (mIsRecording) {
                    stop();
                }
                buildEndResult(resultTag, ssoundResults);
            } else if (jsonObject.has("vad_status") || jsonObject.has("sound_intensity")) {
                // sound_intensity 录音音量，vad_status 断句状态
                int vadStatus = jsonObject.optInt("vad_status");
                LocalLog.e("vad_status", "" + vadStatus);
                notifyUpdateVolume(jsonObject.optInt("sound_intensity"));
                // vad_status 2 stops recording and then reports a back timeout, while 3 only
                // reports a front timeout without stopping. Both are ignored once recording has
                // ended. optInt returns 0 for a missing key, so a message carrying only volume
                // triggers neither.
                if (vadStatus == 2 && mIsRecording) {
                    //语音断句
                    stop();
                    notifyBackVadTimeOut();
                }
                if (vadStatus == 3 && mIsRecording) {
                    // 录音超时
                    notifyFrontVadTimeOut();
                }
                LocalLog.w("MainActivity_Log", "vad_status: " + jsonObject.optInt("vad_status"));
            } else {
                if (jsonObject.has("eof")) {
                    if (jsonObject.optInt("eof") == 1) {
                        // A final result notifies listeners first, then ends the evaluation with
                        // code 0, and only then logs it.
                        notifyResult(jsonObject);
                        buildEndResult(0, "success", resultTag);
                        ssound_log(jsonObject);
                    } else {
                        notifyRealTimeEval(jsonObject);
                    }
                } else {
                    notifyResult(jsonObject);
                    buildEndResult(0, "success", resultTag);
                    ssound_log(jsonObject);
                }
            }
        } catch (JSONException e) {
            // Text that cannot be parsed ends the evaluation with code 70001. This overload of
            // buildEndResult is called without resultTag, unlike the success path.
            buildEndResult(70001, "server result string error");
            LocalLog.w("MainActivity_Log", "result: " + ssoundResults);
            SSound.ssound_log(mEngineState, "Error resault can't covert to json: " + ssoundResults);
            e.printStackTrace();
        }
        LocalLog.w("BaseSingEngine", "standard ssoundCallBack: end   thread:" + Thread.currentThread().getId() + "  time:  " + (System
                .currentTimeMillis() - startTime));
    }
}
