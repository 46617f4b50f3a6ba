/*
 * Turns the JSON of custom system messages, and of SEI payloads, into BaseSysMsg subclasses.
 * parseSysMsg and parseSeiMsg each pull out a numeric type and a content string and hand them to
 * buildSysMsg. buildSysMsg picks the subclass by type and fills it with Gson, and the caller then
 * stamps the type onto the result. Parse errors are printed and give null, as does a type that
 * buildSysMsg does not handle.
 */
package com.syvatro.live.control.live.im;

import com.google.gson.Gson;
import com.syvatro.live.domain.common.sysmsg.BanChatRoomMsg;
import com.syvatro.live.domain.common.sysmsg.BanSysMsg;
import com.syvatro.live.domain.common.sysmsg.BaseSysMsg;
import com.syvatro.live.domain.common.sysmsg.CRQuestionSysMsg;
import com.syvatro.live.domain.common.sysmsg.ComboNumOneMsg;
import com.syvatro.live.domain.common.sysmsg.EnteringStartEndMsg;
import com.syvatro.live.domain.common.sysmsg.EvaluateSysMsg;
import com.syvatro.live.domain.common.sysmsg.ExamStartMsg;
import com.syvatro.live.domain.common.sysmsg.IsMonitoredMsg;
import com.syvatro.live.domain.common.sysmsg.KickedSysMsg;
import com.syvatro.live.domain.common.sysmsg.LiveGameInClassSysMsg;
import com.syvatro.live.domain.common.sysmsg.LiveStatusMsg;
import com.syvatro.live.domain.common.sysmsg.MvpSysMsg;
import com.syvatro.live.domain.common.sysmsg.OneTouchPraiseSysMsg;
import com.syvatro.live.domain.common.sysmsg.OpenHomeworkMsg;
import com.syvatro.live.domain.common.sysmsg.RemoteMeetingSysMsg;
import com.syvatro.live.domain.common.sysmsg.RevocationSysMsg;
import com.syvatro.live.domain.common.sysmsg.RoomPeopleCountSysMsg;
import com.syvatro.live.domain.common.sysmsg.TestEndSysMsg;
import com.syvatro.live.domain.common.sysmsg.TestStartSysMsg;
import com.syvatro.live.domain.common.sysmsg.XPointSysMsg;
import com.syvatro.live.domain.live.SeiBean;
import com.syvatro.live.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SysMsgParser {


    /**
     * Expects an object with an optional int sysType (0 when absent) and an optional string
     * content. Without content, a bare BaseSysMsg is returned whatever the type, e.g.
     * {"sysType":5} gives a BaseSysMsg with type 5.
     */
    public static BaseSysMsg parseSysMsg(String sysCustomMsgContentJson) {
        BaseSysMsg baseSysMsg = null;
        try {
            JSONObject json = new JSONObject(sysCustomMsgContentJson);
            int sysType = json.optInt("sysType",0);
            if (json.has("content")) {
                String content = json.getString("content");
                baseSysMsg = buildSysMsg(sysType, content);
            } else {
                baseSysMsg = new BaseSysMsg();
            }
            // Gson yields null for null content and buildSysMsg yields null for unknown types, so
            // the type is set only on a real object. Writing it after parsing makes it match the
            // outer sysType.
            if(baseSysMsg!=null){
                baseSysMsg.setSysType(sysType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseSysMsg;
    }

    /**
     * Follows the same flow for an SEI payload parsed with Gson into SeiBean, using its action as
     * the type and its payload as the content. Null or empty input makes Gson return null, and the
     * NullPointerException on getAction is caught, giving null.
     */
    public static BaseSysMsg parseSeiMsg(String sysCustomMsgContentJson){
        BaseSysMsg baseSysMsg = null;
        try {
            SeiBean seiBean = new Gson().fromJson(sysCustomMsgContentJson, SeiBean.class);
            baseSysMsg = buildSysMsg(seiBean.getAction(),seiBean.getPayload());
            if(baseSysMsg!=null){
                baseSysMsg.setSysType(seiBean.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseSysMsg;
    }


    /**
     * Returns null for a type with no case. content is the raw JSON of the message body. Several
     * types share one class, so callers must tell them apart by the sysType set afterwards.
     */
    private static BaseSysMsg buildSysMsg(int sysType, String content){
        BaseSysMsg baseSysMsg;
        Map<String,String> param;
        switch (sysType) {
            case BaseSysMsg.TYPE_TEST_START:
                baseSysMsg = new Gson().fromJson(content, TestStartSysMsg.class);
                break;
            case BaseSysMsg.TYPE_TEST_END:
                baseSysMsg = new Gson().fromJson(content, TestEndSysMsg.class);
                break;
            case BaseSysMsg.TYPE_BAN:
            case BaseSysMsg.TYPE_BAN_REMOVE:
                baseSysMsg = new Gson().fromJson(content, BanSysMsg.class);
                break;
            case BaseSysMsg.TYPE_ROOM_PEOPLE_COUNT:
                baseSysMsg = new Gson().fromJson(content, RoomPeopleCountSysMsg.class);
                break;
            case BaseSysMsg.TYPE_LIVE_STATUS:
                baseSysMsg = new Gson().fromJson(content, LiveStatusMsg.class);
                break;
            // Both chatroom ban types ignore content and return an empty BanChatRoomMsg.
            case BaseSysMsg.TYPE_CHATROOM_BAN:
                baseSysMsg = new BanChatRoomMsg();
                break;
            case BaseSysMsg.TYPE_CHATROOM_BAN_REMOVE:
                baseSysMsg = new BanChatRoomMsg();
                break;
            // Closing a test or a classroom question reads content into a plain BaseSysMsg,
            // keeping only the base fields.
            case BaseSysMsg.TYPE_CLOSE_TEST:
            case BaseSysMsg.TYPE_CLOSE_CLASSROOM_QUESTION:
                baseSysMsg = new Gson().fromJson(content, BaseSysMsg.class);
                break;
            case BaseSysMsg.TYPE_MVP:
                baseSysMsg = new Gson().fromJson(content, MvpSysMsg.class);
                break;
            case BaseSysMsg.TYPE_KICKED:
                baseSysMsg = new Gson().fromJson(content, KickedSysMsg.class);
                break;
            // All of these point-award types share XPointSysMsg.
            case BaseSysMsg.TYPE_POINT_ATTENDANCE:
            case BaseSysMsg.TYPE_POINT_CLASS_ATTENDANCE:
            case BaseSysMsg.TYPE_POINT_KTTW:
            case BaseSysMsg.TYPE_POINT_CHAT:
            case BaseSysMsg.TYPE_POINT_KTT:
            case BaseSysMsg.TYPE_POINT_KTT_CLASS:
            case BaseSysMsg.TYPE_POINT_BOX_STUDENT_OPEN:
            case BaseSysMsg.TYPE_POINT_BOX_TEACHER_SEND:
            case BaseSysMsg.TYPE_POINT_TEACHER_CUSTOM:
            case BaseSysMsg.TYPE_POINT_ENTERING:
            case BaseSysMsg.TYPE_POINT_ENTERING_CLASS:
            case BaseSysMsg.TYPE_POINT_TUTOR_GROUP_MSG:
                baseSysMsg = new Gson().fromJson(content, XPointSysMsg.class);
                break;
            case BaseSysMsg.TYPE_CLASSROOM_QUESTION:
            case BaseSysMsg.TYPE_CLASSROOM_QUESTION_IS_UNDERSTAND:
                baseSysMsg = new Gson().fromJson(content, CRQuestionSysMsg.class);
                break;
            // TYPE_ZHIBO_SPOKEN_IN_START reuses TestStartSysMsg.
            case BaseSysMsg.TYPE_ZHIBO_SPOKEN_IN_START:
                baseSysMsg = new Gson().fromJson(content, TestStartSysMsg.class);
                break;
            case BaseSysMsg.TYPE_TO_DO_HOMEWORK:
                baseSysMsg = new Gson().fromJson(content, OpenHomeworkMsg.class);
                break;
            case BaseSysMsg.TYPE_REVOCATION:
                baseSysMsg = new Gson().fromJson(content, RevocationSysMsg.class);
                break;
            case BaseSysMsg.TYPE_EVALUATE:
                baseSysMsg = new Gson().fromJson(content, EvaluateSysMsg.class);
                break;

            case BaseSysMsg.TYPE_STU_NOTIFY_CONNECTION:
            case BaseSysMsg.TYPE_STU_CONNECTED:
            case BaseSysMsg.TYPE_NOTIFY_CONN_NUM:
            case BaseSysMsg.TYPE_END_CONNECTION:
                baseSysMsg = new Gson().fromJson(content, RemoteMeetingSysMsg.class);
                break;
            case BaseSysMsg.TYPE_EXAM_TO_START:
                baseSysMsg = new Gson().fromJson(content, ExamStartMsg.class);
                break;
            case BaseSysMsg.TYPE_IS_MONITOR:
                baseSysMsg = new Gson().fromJson(content, IsMonitoredMsg.class);
                break;
            // These return at once rather than break. The outcome is the same, since nothing else
            // runs after the switch.
            case BaseSysMsg.TYPE_ZHIBO_GAMEINCLASS_START:
            case BaseSysMsg.TYPE_ZHIBO_GAMEINCLASS_END:
                return new Gson().fromJson(content, LiveGameInClassSysMsg.class);
            // This message is built by hand instead of by Gson. When praise_type is present, it is
            // copied into the message and also added under the key type, and then the whole JSON
            // text becomes the parameters. E.g. {"praise_type":2} gives praise_type 2 and
            // parameters holding both praise_type and type as 2.
            case BaseSysMsg.ONE_KEY_PRAISE:
                OneTouchPraiseSysMsg oneTouchPraiseSysMsg = new OneTouchPraiseSysMsg();
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.has("praise_type")) {
                        // A praise_type that is not an int throws ClassCastException. That is not
                        // a JSONException, so it leaves this method and parseSysMsg or parseSeiMsg
                        // returns null.
                        int praiseType = (int) json.get("praise_type");
                        oneTouchPraiseSysMsg.setPraise_type(praiseType);
                        json.put("type",praiseType);
                    }
                    oneTouchPraiseSysMsg.setParameters(json.toString());
                   return oneTouchPraiseSysMsg;
                } catch (JSONException e) {
                    return oneTouchPraiseSysMsg;
                }
            case BaseSysMsg.TYPE_IS_NUM_ONE_MSG : //comboIsNumOne
                // Besides being parsed, the raw content is sent to the remote log with type
                // comboIsNumOne.
                baseSysMsg = new Gson().fromJson(content, ComboNumOneMsg.class);
                param = new HashMap<>();
                param.put("type", "comboIsNumOne");
                param.put("detail", content);
                LogUtils.logRemoteMap("im\u6d88\u606f\u8fde\u5bf9\u7b2c\u4e00\u540d", param);
                break;
            case BaseSysMsg.TYPE_ENERING_TEST_START :
            case BaseSysMsg.TYPE_ENERING_TEST_END :
                baseSysMsg = new Gson().fromJson(content, EnteringStartEndMsg.class);
                break;
            default:
                baseSysMsg = null;
                break;
        }
        return baseSysMsg;
    }

}
