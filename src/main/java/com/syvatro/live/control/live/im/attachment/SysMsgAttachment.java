/*
 * Holds a parsed BaseSysMsg as a chat attachment and serializes it back to JSON. Only a MonitorMsg
 * is serialized. It becomes an object with sysType at the top level, and the monitor photo URL
 * plus the student, liveroom, class and lesson ids nested under content. Any other message type, a
 * null message or a JSONException yields null.
 */
package com.syvatro.live.control.live.im.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.syvatro.live.domain.common.sysmsg.BaseSysMsg;
import com.syvatro.live.domain.common.sysmsg.MonitorMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class SysMsgAttachment implements MsgAttachment {
	
	private BaseSysMsg msg;

	public BaseSysMsg getMsg() {
		return msg;
	}

	public void setMsg(BaseSysMsg msg) {
		this.msg = msg;
	}

	@Override
	public String toJson(boolean send) {
		if(msg==null) return null;
		if(msg instanceof MonitorMsg){
			try{
				MonitorMsg monitorMsg = (MonitorMsg) msg;
				JSONObject content = new JSONObject();
				content.put("monitor_photo_url", monitorMsg.getPhotoUrl());
				content.put("student_id", monitorMsg.getStudentId());
				content.put("liveroom_id", monitorMsg.getLiveroomId());
				content.put("class_id", monitorMsg.getClassId());
				content.put("lesson_id", monitorMsg.getLessonId());
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("sysType", monitorMsg.getSysType());
				jsonObject.put("content",content);
				return jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
