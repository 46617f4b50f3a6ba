package com.syvatro.live.control.live.widget;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.syvatro.live.control.live.chat.ChatItem;
import com.syvatro.live.control.live.im.ImUser;
import com.syvatro.live.control.live.im.ImUserHelper;
import com.syvatro.live.domain.common.sysmsg.BaseSysMsg;
import com.syvatro.live.domain.common.sysmsg.XPointSysMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Turns chat-room IM messages and system messages into the items of the live chat list. It also
 * holds what the student's own messages carry in their extension: the max combo (maxCombo)
 * and whether the student is number one (isNumOne), and the MVP ids that mark senders.
 * An item's messageId is its message key (the IM uuid) and text holds its text.
 */
public class ChatMessageFactory {
    private final String tutorId;
    private final String studentId;
    private List<String> mvpIds = new ArrayList<>();
    int maxCombo;
    boolean isNumOne;

    public ChatMessageFactory(String tutorId, String studentId) {
        this.tutorId = tutorId;
        this.studentId = studentId;
    }

    public static CustomMessageConfig createCustomMessageConfig() {
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = true;
        config.enableRoaming = true;
        return config;
    }

    public void setMvpIds(List<String> mvpIds) {
        this.mvpIds = mvpIds;
    }

    public void setMaxCombo(int maxCombo, boolean isNumOne) {
        this.maxCombo = maxCombo;
        this.isNumOne = isNumOne;
    }

    public ChatItem<ImUser> createChatMessage(int type, IMMessage message) {
        ImUser user = ImUserHelper.getUserFromMessage(message);
        user.setChecked(mvpIds.contains(user.getId()));
        ChatItem<ImUser> item = new ChatItem<>(message.getUuid(), message.getContent(), message.getTime(), user);
        if (studentId != null && studentId.equals(user.getId())) {
            item.sender = ChatSenderType.FROM_ME;
            item.sendStatus = message.getStatus() == MsgStatusEnum.success ? SendStatus.SUCCESS
                    : message.getStatus() == MsgStatusEnum.fail ? SendStatus.FAILURE : SendStatus.SENDING;
        } else if (tutorId != null && tutorId.equals(user.getId())) {
            item.sender = ChatSenderType.FROM_TEACHER;
        }
        return item;
    }

    public ChatItem<ImUser> createSysMessage(int type, BaseSysMsg msg) {
        String text;
        switch (type) {
            case BaseSysMsg.TYPE_CHATROOM_BAN:
                text = "老师已关闭讨论区";
                break;
            case BaseSysMsg.TYPE_CHATROOM_BAN_REMOVE:
                text = "老师已开启讨论区";
                break;
            default:
                // Anything but a points message gives an empty text, which the chat list drops.
                text = "";
                if (msg instanceof XPointSysMsg) {
                    XPointSysMsg point = (XPointSysMsg) msg;
                    String name = point.getStudentName() != null ? point.getStudentName() : point.getClassName();
                    text = name + " 获得 " + point.getXPointNum() + " 学点";
                }
                break;
        }
        ChatItem<ImUser> item = new ChatItem<>(UUID.randomUUID().toString(), text, System.currentTimeMillis(), new ImUser());
        item.sender = ChatSenderType.FROM_SYS;
        item.messageType = ChatMessageType.TYPE_SYS_TIP;
        return item;
    }
}
