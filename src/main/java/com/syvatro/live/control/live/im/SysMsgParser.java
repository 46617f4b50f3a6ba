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

/**
 * Turns system-message JSON into BaseSysMsg subclasses chosen by a numeric type. The JSON comes
 * from IM custom messages or SEI payloads. Every failure yields null rather than an exception.
 */
public class SysMsgParser {


    /**
     * Expects {"sysType": n, "content": "..."}. A missing sysType counts as 0. Without "content",
     * a bare BaseSysMsg comes back for any type. With content, an unknown type gives null, and
     * malformed JSON also gives null.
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
            // The type is set after parsing because the content body need not carry it. This
            // overrides any value Gson read from the body.
            if(baseSysMsg!=null){
                baseSysMsg.setSysType(sysType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseSysMsg;
    }

    /**
     * Follows the same result rules as parseSysMsg, but takes the type from the SeiBean action and
     * the body from its payload. Null or unparsable input ends in the catch and returns null.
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
     * Maps a type code to the class its content is parsed into; several codes share a class, e.g.
     * 3 and 4 both give BanSysMsg. Unlisted codes return null. Gson returns null for empty
     * content, so a listed code can still yield null.
     */
    private static BaseSysMsg buildSysMsg(int sysType, String content){
        BaseSysMsg baseSysMsg;
        Map<String,String> param;
        switch (sysType) {
            case 1:
                baseSysMsg = new Gson().fromJson(content, TestStartSysMsg.class);
                break;
            case 2:
                baseSysMsg = new Gson().fromJson(content, TestEndSysMsg.class);
                break;
            case 3:
            case 4:
                baseSysMsg = new Gson().fromJson(content, BanSysMsg.class);
                break;
            case 5:
                baseSysMsg = new Gson().fromJson(content, RoomPeopleCountSysMsg.class);
                break;
            case 6:
                baseSysMsg = new Gson().fromJson(content, LiveStatusMsg.class);
                break;
            // Types 14 and 15 ignore the content entirely and build an empty BanChatRoomMsg.
            case 14:
                baseSysMsg = new BanChatRoomMsg();
                break;
            case 15:
                baseSysMsg = new BanChatRoomMsg();
                break;
            case 8:
            case 10:
                baseSysMsg = new Gson().fromJson(content, BaseSysMsg.class);
                break;
            case 11:
                baseSysMsg = new Gson().fromJson(content, MvpSysMsg.class);
                break;
            case 12:
                baseSysMsg = new Gson().fromJson(content, KickedSysMsg.class);
                break;
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 93:
            case 94:
            case 101:
                baseSysMsg = new Gson().fromJson(content, XPointSysMsg.class);
                break;
            case 9:
            case 61:
                baseSysMsg = new Gson().fromJson(content, CRQuestionSysMsg.class);
                break;
            case 80:
                baseSysMsg = new Gson().fromJson(content, TestStartSysMsg.class);
                break;
            case 50:
                baseSysMsg = new Gson().fromJson(content, OpenHomeworkMsg.class);
                break;
            case 22:
                baseSysMsg = new Gson().fromJson(content, RevocationSysMsg.class);
                break;
            case 23:
                baseSysMsg = new Gson().fromJson(content, EvaluateSysMsg.class);
                break;

            case 27:
            case 28:
            case 29:
            case 51:
                baseSysMsg = new Gson().fromJson(content, RemoteMeetingSysMsg.class);
                break;
            case 60:
                baseSysMsg = new Gson().fromJson(content, ExamStartMsg.class);
                break;
            case 31:
                baseSysMsg = new Gson().fromJson(content, IsMonitoredMsg.class);
                break;
            case 70:
            case 71:
                return new Gson().fromJson(content, LiveGameInClassSysMsg.class);
            // Parameters hold the content JSON with praise_type also copied under "type", e.g.
            // {"praise_type":2} becomes {"praise_type":2,"type":2}. On a JSONException the message
            // comes back without parameters. Only JSONException is caught here, so a non-integer
            // praise_type throws ClassCastException, which reaches the caller's catch and yields
            // null.
            case 2000:
                OneTouchPraiseSysMsg oneTouchPraiseSysMsg = new OneTouchPraiseSysMsg();
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.has("praise_type")) {
                        int praiseType = (int) json.get("praise_type");
                        oneTouchPraiseSysMsg.setPraise_type(praiseType);
                        json.put("type",praiseType);
                    }
                    oneTouchPraiseSysMsg.setParameters(json.toString());
                   return oneTouchPraiseSysMsg;
                } catch (JSONException e) {
                    return oneTouchPraiseSysMsg;
                }
            // Besides parsing, the raw content is also sent to the remote log under type
            // "comboIsNumOne".
            case 103 : //comboIsNumOne
                baseSysMsg = new Gson().fromJson(content, ComboNumOneMsg.class);
                param = new HashMap<>();
                param.put("type", "comboIsNumOne");
                param.put("detail", content);
                LogUtils.logRemoteMap("im\u6d88\u606f\u8fde\u5bf9\u7b2c\u4e00\u540d", param);
                break;
            case 90 :
            case 91 :
                baseSysMsg = new Gson().fromJson(content, EnteringStartEndMsg.class);
                break;
            default:
                baseSysMsg = null;
                break;
        }
        return baseSysMsg;
    }

}
