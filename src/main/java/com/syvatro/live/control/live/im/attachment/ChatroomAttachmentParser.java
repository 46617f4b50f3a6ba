/*
 * Turns a chatroom custom message's JSON into a SysMsgAttachment by handing it to SysMsgParser and
 * wrapping the BaseSysMsg it returns.
 */
package com.syvatro.live.control.live.im.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.syvatro.live.control.live.im.SysMsgParser;
import com.syvatro.live.domain.common.sysmsg.BaseSysMsg;
import com.syvatro.live.util.LogUtils;

public class ChatroomAttachmentParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        LogUtils.logVerbose("IMHelper", "chatroom custom: " + json);
        BaseSysMsg baseSysMsg = SysMsgParser.parseSysMsg(json);
        if(baseSysMsg!=null){
            SysMsgAttachment sysMsgAttachment = new SysMsgAttachment();
            sysMsgAttachment.setMsg(baseSysMsg);
            return sysMsgAttachment;
        }
        // When SysMsgParser yields null, the parser returns null instead of an empty wrapper, so
        // no attachment is created.
        return null;
    }
}
