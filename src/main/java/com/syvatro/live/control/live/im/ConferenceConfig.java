/*
 * Connects the app to the NetEase NIM SDK and fans its events out to a list of LiveImListener
 * objects. The constructor subscribes five observers for online status, direct messages, custom
 * notifications, chat room messages and chat room status. logout unsubscribes them, and the
 * constructor is the only place they are subscribed, so an instance stops receiving events after
 * logout. login, the status observer and the login callbacks share connected and loginFuture.
 * Incoming messages are split into plain chat batches and parsed system messages.
 */
package com.syvatro.live.control.live.im;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.syvatro.live.control.live.im.attachment.SysMsgAttachment;
import com.syvatro.live.domain.common.sysmsg.BanChatRoomMsg;
import com.syvatro.live.domain.common.sysmsg.BaseSysMsg;
import com.syvatro.live.domain.common.sysmsg.XPointSysMsg;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ConferenceConfig {
    /**
     * The login request in flight; it is non-null only until one of its callbacks runs or it is
     * aborted.
     */
    private AbortableFuture loginFuture;
    /**
     * Set true by a LOGINED status or a successful login. Set false by a failed login, by a status
     * that will not auto-login, by logout, or by setConnected.
     */
    private boolean connected;
    /**
     * Last status seen, starting at INVALID so the first real status counts as a change.
     */
    private StatusCode status = StatusCode.INVALID;
    /**
     * Created in the constructor with the first listener. Nothing removes entries, and a listener
     * added twice receives each event twice.
     */
    private List<LiveImListener> listeners;

    private Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // The SDK can repeat a status; repeats are ignored so listeners hear LOGINED once per
            // transition.
            if (status == code) {
                LogUtils.logVerbose("IMHelper", "same status " + code);
                return;
            }

            status = code;
            LogUtils.logVerbose("IMHelper", "User status changed to: " + code);


            // Only LOGINED notifies listeners. Statuses the SDK keeps retrying from leave
            // connected unchanged, while ones it will not auto-login from clear it.
            if (code == StatusCode.LOGINED) {
                connected = true;
                for (LiveImListener listener : listeners) {
                    listener.onLoggedIn();
                }
            } else if (code.wontAutoLogin()) {
                connected = false;
            }
        }
    };



    private Observer<ChatRoomStatusChangeData> chatRoomStatusObserver = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData data) {
            if (data == null) {
                return;
            }
            LogUtils.logVerbose("IMHelper", "chatroom changed " + data.status + "   " + data.roomId);
            for (LiveImListener listener : listeners) {
                listener.onChatRoomStatusChanged(data.status, data.roomId);
            }
        }
    };

    private Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {

        @Override
        public void onEvent(List<IMMessage> messages) {
            // Messages with a SysMsgAttachment take the system path; every other message,
            // including those with no attachment, is treated as chat. For example, three texts and
            // one system message produce one onChatMsgs call with three items and one onSysMsg
            // call per listener.
            if (messages != null && messages.size() > 0) {
                List<IMMessage> chatMsgs = new ArrayList<>();
                List<IMMessage> sysMsgs = new ArrayList<>();
                for (IMMessage msg : messages) {
                    if (msg == null) {
                        continue;
                    }
                    if (msg.getAttachment() != null &&
                            msg.getAttachment() instanceof SysMsgAttachment) {
                        sysMsgs.add(msg);
                    } else {
                        chatMsgs.add(msg);
                    }
                }
                LogUtils.logVerbose("IMHelper", "p_chat_msg:" + chatMsgs.size() + "   sys_msg:" + sysMsgs.size());
                //处理普通文本消息
                if (!chatMsgs.isEmpty()) {
                    for (LiveImListener listener : listeners) {
                        listener.onChatMsgs(chatMsgs);
                    }
                }
                //处理自定义通知消息
                for (IMMessage msg : sysMsgs) {
                    // A null parsed message is skipped. XPointSysMsg is stamped with the message's
                    // time before delivery; ban messages are not stamped on this path.
                    BaseSysMsg baseSysMsg = ((SysMsgAttachment) msg.getAttachment()).getMsg();
                    if (baseSysMsg != null) {
                        if (baseSysMsg instanceof XPointSysMsg) {
                            ((XPointSysMsg) baseSysMsg).setMsgtime(msg.getTime());
                        }

                        for (LiveImListener listener : listeners) {
                            listener.onSysMsg(msg.getSessionType(), msg.getSessionId(), baseSysMsg);
                        }
                    }

                }
            }
        }
    };

    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {

        @Override
        public void onEvent(CustomNotification msg) {
            // Only peer-to-peer notifications are handled. Their text content is parsed by
            // SysMsgParser, and content it cannot parse (null) is dropped.
            if (msg != null && msg.getSessionType() == SessionTypeEnum.P2P) {
                String content = msg.getContent();
                LogUtils.logVerbose("IMHelper", "custom: " + content);
                BaseSysMsg baseSysMsg = SysMsgParser.parseSysMsg(content);
                // The ban-type branch casts to BanChatRoomMsg, so the parser must return that
                // class for both ban types or the cast throws.
                if (baseSysMsg != null) {
                    // 类型 14、15 为禁言消息
                    if (baseSysMsg.getSysType() == BaseSysMsg.TYPE_CHATROOM_BAN ||
                            baseSysMsg.getSysType() == BaseSysMsg.TYPE_CHATROOM_BAN_REMOVE) {
                        ((BanChatRoomMsg) baseSysMsg).setMsgtime(msg.getTime());
                    }
                    if (baseSysMsg instanceof XPointSysMsg) {
                        ((XPointSysMsg) baseSysMsg).setMsgtime(msg.getTime());
                    }
                    for (LiveImListener listener : listeners) {
                        listener.onSysMsg(msg.getSessionType(), msg.getSessionId(), baseSysMsg);
                    }
                }

            }
        }
    };

    private Observer<List<ChatRoomMessage>> chatRoomMessageObserver = new Observer<List<ChatRoomMessage>>() {

        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            // Same split and fan-out as messageObserver, except that ban messages are also stamped
            // with the message time here.
            if (messages != null && messages.size() > 0) {
                List<IMMessage> chatMsgs = new ArrayList<>();
                List<IMMessage> sysMsgs = new ArrayList<>();
                for (IMMessage msg : messages) {
                    if (msg == null) {
                        continue;
                    }
                    if (msg.getAttachment() != null &&
                            msg.getAttachment() instanceof SysMsgAttachment) {
                        sysMsgs.add(msg);
                    } else {
                        chatMsgs.add(msg);
                    }
                }
                LogUtils.logVerbose("IMHelper", "chat_msg:" + chatMsgs.size() + "   sys_msg:" + sysMsgs.size());
                //处理普通文本消息
                if (!chatMsgs.isEmpty()) {
                    for (LiveImListener listener : listeners) {
                        listener.onChatMsgs(chatMsgs);
                    }
                }
                //处理自定义通知消息
                for (IMMessage msg : sysMsgs) {
                    BaseSysMsg baseSysMsg = ((SysMsgAttachment) msg.getAttachment()).getMsg();
                    if (baseSysMsg != null) {
                        // 类型 14、15 为禁言消息
                        if (baseSysMsg.getSysType() == BaseSysMsg.TYPE_CHATROOM_BAN ||
                                baseSysMsg.getSysType() == BaseSysMsg.TYPE_CHATROOM_BAN_REMOVE) {
                            ((BanChatRoomMsg) baseSysMsg).setMsgtime(msg.getTime());
                        }
                        if (baseSysMsg instanceof XPointSysMsg) {
                            ((XPointSysMsg) baseSysMsg).setMsgtime(msg.getTime());
                        }
                        for (LiveImListener listener : listeners) {
                            listener.onSysMsg(msg.getSessionType(), msg.getSessionId(), baseSysMsg);
                        }
                    }

                }
            }
        }
    };

    /**
     * Passing true subscribes each observer and logout passes false for the same five. The given
     * listener becomes the first entry in the list.
     */
    public ConferenceConfig(LiveImListener listener) {
        // 注册状态变化监听
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatRoomMessageObserver, true);
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(chatRoomStatusObserver, true);
        listeners = new ArrayList<>();
        listeners.add(listener);
    }

    /**
     * Appends the listener without a duplicate check.
     */
    public void addListener(LiveImListener listener) {
        listeners.add(listener);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Overrides the flag directly; while it is true, login returns without contacting the SDK.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Called from the login success callback after connected and loginFuture have been updated.
     */
    private void onLoginSuccess() {

    }

    /**
     * Does nothing unless the app user is logged in through AccountManager and the SDK is not
     * already connected. A pending request is aborted and replaced, so only the latest login's
     * callbacks matter.
     */
    public void login(String account, String token) {
        if (!AccountManager.getInstance().hasUserLogined()) {
            LogUtils.logVerbose("IMHelper", "user not login");
            return;
        }
        if (connected) {
            LogUtils.logVerbose("IMHelper", "mIsConnected");
            return;
        }
        if (loginFuture != null) {
            LogUtils.logVerbose("IMHelper", "abort");
            loginFuture.abort();
            loginFuture = null;
        }
        LogUtils.logDebug("IMHelper", "login");
        LoginInfo info = new LoginInfo(account, token);
        // Stored so a later login or logout can abort it.
        loginFuture = NIMClient.getService(AuthService.class).login(info);
        // Each callback clears loginFuture. Success sets connected directly, without waiting for
        // the status observer.
        loginFuture.setCallback(new RequestCallback() {
            @Override
            public void onException(Throwable throwable) {
                if (throwable != null) {
                    throwable.printStackTrace();
                }
                LogUtils.logRemote("IMHelper", "login exception");
                connected = false;
                loginFuture = null;
            }

            @Override
            public void onFailed(int i) {
                LogUtils.logRemote("IMHelper", "login failed " + i);
                connected = false;
                loginFuture = null;
            }

            @Override
            public void onSuccess(Object o) {
                LogUtils.logVerbose("IMHelper", "login success");
                connected = true;
                loginFuture = null;
                onLoginSuccess();
            }
        });
    }

    /**
     * Unsubscribes first, so listeners hear nothing from the logout itself, then aborts any
     * pending login. The SDK logout and the status reset to INVALID run only when connected is
     * true.
     */
    public void logout() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatRoomMessageObserver, false);
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(chatRoomStatusObserver, false);
        if (loginFuture != null) {
            LogUtils.logVerbose("IMHelper", "abort");
            loginFuture.abort();
            loginFuture = null;
        }
        if (!connected) {
            return;
        }
        LogUtils.logDebug("IMHelper", "logout");
        connected = false;
        status = StatusCode.INVALID;
        NIMClient.getService(AuthService.class).logout();
    }

}
