/*
 * Sends chat-room text messages through the NIM chat room service and tracks the ones that failed
 * so they can be sent again. sendTextMessage builds the message and its ChatItem. It then drops
 * the message for a sensitive word, hands it to the service, or records a failure at once when
 * offline. Each send attaches a SendCallback that reports back into onSendResult, which keeps
 * failed messages in pendingMessages by UUID and forwards the status to the listener.
 * resendMessage takes a message out of that map and sends it again, so a second failure puts it
 * back.
 */
package com.syvatro.live.control.live.widget;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.syvatro.live.account.SensitiveWordManager;
import com.syvatro.live.control.live.chat.ChatItem;
import com.syvatro.live.control.live.im.ImUser;
import com.syvatro.live.control.live.im.ImUserHelper;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class ImMessageSender implements ChatHost, MessageSendListener {
    private String className;
    private String chatRoomId;
    /**
     * Failed messages keyed by UUID. An entry is removed on success or when resendMessage takes it
     * out, and is added again if that resend fails.
     */
    private Map<String, IMMessage> pendingMessages = new HashMap<>();
    private ChatHost.StatusListener listener;
    private ChatMessageFactory messageFactory;
    private String lessonId;

    public ImMessageSender(String chatRoomId, String className, ChatMessageFactory messageFactory, String lessonId) {
        this.chatRoomId = chatRoomId;
        this.className = className;
        this.messageFactory = messageFactory;
        this.lessonId = lessonId;
    }

    private void sendChatRoomMessage(IMMessage msg) {
        ChatRoomService service = NIMClient.getService(ChatRoomService.class);
        // The message must be a ChatRoomMessage, which holds for those built in sendTextMessage
        // and those taken from pendingMessages. The callback carries both the message and this
        // sender, so the result comes back to onSendResult.
        service.sendMessage((ChatRoomMessage) msg, false).setCallback(new SendCallback(msg, this));
    }

    @Override
    public void setStatusListener(StatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSendResult(SendStatus status, IMMessage msg) {
        // failed messages are kept so they can be resent later
        if (status == SendStatus.SUCCESS) {
            pendingMessages.remove(msg.getUuid());
        } else {
            pendingMessages.put(msg.getUuid(), msg);
        }
        // The status is recorded in pendingMessages even before setStatusListener, but nothing is
        // notified until a listener is set.
        if (listener != null) {
            listener.onStatusChanged(status, msg.getUuid());
        }
    }

    @Override
    public ChatItem<ImUser> sendTextMessage(String text) {
        IMMessage imMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(chatRoomId, text);
        imMessage.setConfig(ChatMessageFactory.createCustomMessageConfig());
        // Attaches user info built from the class name, the factory's maxCombo and isNumOne
        // values, and the lesson id as the remote extension of the message.
        imMessage.setRemoteExtension(ImUserHelper.buildUserExtension(className,
                messageFactory.maxCombo, lessonId, messageFactory.isNumOne));
        ChatItem item = messageFactory.createChatMessage(0, imMessage);
        // A text with a sensitive word is marked IGNORE and never sent. onSendResult is not called
        // for it, so it is neither stored for resend nor reported to the listener.
        if (SensitiveWordManager.getInstance().containsSensitiveWord(text,
                "chat")) {
            item.sendStatus = SendStatus.IGNORE;
        } else if (NetworkUtils.isNetworkAvailable(BaseApplication.getApplication())) {
            sendChatRoomMessage(imMessage);
        } else {
            item.sendStatus = SendStatus.FAILURE;
            LogUtils.logRemote("IMHelper", "send onFailed ,code " + " no net");
            // Going through onSendResult stores the message as pending and notifies the listener,
            // exactly as a failure reported by the service would.
            onSendResult(item.sendStatus, imMessage);
        }
        return item;
    }

    /**
     * messageId is treated as a pending message UUID. If that message is found it is resent and
     * the UUID is returned. Otherwise text goes out as a new message and that item's
     * messageId is returned. Offline, only FAILURE is reported and the pending entry stays.
     */
    @Override
    public String resendMessage(String messageId, String text) {
        if (NetworkUtils.isNetworkAvailable(BaseApplication.getApplication())) {
            IMMessage msg = pendingMessages.remove(messageId);
            if (msg != null) {
                sendChatRoomMessage(msg);
            } else {
                return sendTextMessage(text).messageId;
            }
        } else {
            if (listener != null) {
                listener.onStatusChanged(SendStatus.FAILURE, messageId);
            }
        }
        return messageId;
    }

    /**
     * Maps the three outcomes of the service request onto SendStatus: success gives SUCCESS, while
     * an error code or an exception gives FAILURE. With a null listener the result is dropped
     * after logging.
     */
    public static class SendCallback implements RequestCallback {
        private IMMessage message;
        private MessageSendListener listener;

        public SendCallback(IMMessage msg, MessageSendListener listener) {
            this.message = msg;
            this.listener = listener;
        }

        @Override
        public void onSuccess(Object param) {
            LogUtils.logVerbose("IMHelper", "send success " + param);
            if (listener != null) {
                listener.onSendResult(SendStatus.SUCCESS, message);
            }
        }

        @Override
        public void onFailed(int code) {
            LogUtils.logRemote("IMHelper", "send onFailed ,code " + code);
            if (listener != null) {
                listener.onSendResult(SendStatus.FAILURE, message);
            }
        }

        @Override
        public void onException(Throwable exception) {
            LogUtils.logRemote("IMHelper", "send onFailed ,code " + exception.getMessage());
            if (listener != null) {
                listener.onSendResult(SendStatus.FAILURE, message);
            }
        }
    }
}
