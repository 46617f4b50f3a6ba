// Stand-in for NetEase IM (NIM): the IM server and the local client state behind NIMClient's services.
// It keeps chat rooms (members, mute flags) and every message sent to a room or an account. The app
// is one client: it logs in, enters rooms, sends messages (status sending, then success or fail) and
// its observers receive what other accounts send to its account or to rooms it has entered. Other
// accounts (a teacher, the class system) are driven through sendText/sendCustom/sendCustomNotification,
// which a test or the start command calls; messagesTo() shows what the app sent. Callbacks and
// observers run on the main thread, after the call that started them, as the SDK's do. Its state
// lasts as long as the application (process) that uses it.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every service call posts its work to the main looper and returns at once, so a result or event
 * arrives on a later main-thread turn. Room, inbox and client fields are guarded by this object's
 * monitor, and the observer lists are copy-on-write, so an observer may unregister while it is
 * being notified. A request returns a Call, which holds the outcome until a callback is set,
 * whichever comes first.
 */
public final class NimServer {

    /** Failure codes handed to RequestCallback.onFailed. */
    public static final int CODE_NOT_LOGGED_IN = 1000;
    public static final int CODE_BAD_TOKEN = 302;
    public static final int CODE_NO_ROOM = 404;
    public static final int CODE_NOT_IN_ROOM = 13002;
    public static final int CODE_MEMBER_MUTED = 13004;
    public static final int CODE_ROOM_MUTED = 13006;

    private static final NimServer INSTANCE = new NimServer();
    private static Object owner;

    /** The server and client of the running application; a new application (process) starts afresh. */
    public static NimServer get() {
        Object app = currentApplication();
        synchronized (INSTANCE) {
            if (app != owner) {
                owner = app;
                INSTANCE.reset();
            }
        }
        return INSTANCE;
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static final class Room {
        final Set<String> members = new HashSet<>();
        final Set<String> mutedMembers = new HashSet<>();
        boolean mute;
    }

    // server side
    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, List<IMMessage>> inbox = new HashMap<>();

    // the app's client
    private String account;
    private StatusCode status = StatusCode.UNLOGIN;
    private MsgAttachmentParser parser;
    private final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<IMMessage>>> messageObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<CustomNotification>> notificationObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<ChatRoomMessage>>> roomMessageObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<ChatRoomStatusChangeData>> roomStatusObservers = new CopyOnWriteArrayList<>();

    private NimServer() {
    }

    private void reset() {
        rooms.clear();
        inbox.clear();
        account = null;
        status = StatusCode.UNLOGIN;
        parser = null;
        statusObservers.clear();
        messageObservers.clear();
        notificationObservers.clear();
        roomMessageObservers.clear();
        roomStatusObservers.clear();
    }

    @SuppressWarnings("unchecked")
    <T> T service(Class<T> type) {
        Object service;
        if (type == AuthService.class) {
            service = authService;
        } else if (type == AuthServiceObserver.class) {
            service = authObserver;
        } else if (type == MsgService.class) {
            service = msgService;
        } else if (type == MsgServiceObserve.class) {
            service = msgObserver;
        } else if (type == ChatRoomService.class) {
            service = roomService;
        } else if (type == ChatRoomServiceObserver.class) {
            service = roomObserver;
        } else {
            // Only these six services exist here; any other class, such as TeamService, throws,
            // whereas NIMClient in the NIM SDK provides many more services.
            throw new IllegalArgumentException("no such service: " + type);
        }
        return (T) service;
    }

    /** A message the app is about to send; MessageBuilder and ChatRoomMessageBuilder create them. */
    public ChatRoomMessage newOutgoing(String sessionId, SessionTypeEnum sessionType, String text) {
        NimMessage message = new NimMessage(sessionId, sessionType, MsgTypeEnum.text, MsgDirectionEnum.Out, text, null);
        message.fromAccount = account;
        return message;
    }

    // ---- other accounts, driven by a test or the start command ----

    /** Another account sends a text message to a room or to an account. */
    public IMMessage sendText(String fromAccount, String fromNick, SessionTypeEnum type, String target,
                              String text, Map<String, Object> remoteExtension) {
        NimMessage message = incoming(fromAccount, type, target, MsgTypeEnum.text, text, null);
        message.fromNick = fromNick;
        message.setRemoteExtension(remoteExtension);
        deliver(message, target);
        return message;
    }

    /** Another account sends a custom message whose attachment is the given JSON. */
    public IMMessage sendCustom(String fromAccount, SessionTypeEnum type, String target, String json) {
        MsgAttachment attachment;
        synchronized (this) {
            attachment = parser != null ? parser.parse(json) : null;
        }
        NimMessage message = incoming(fromAccount, type, target, MsgTypeEnum.custom, null, attachment);
        deliver(message, target);
        return message;
    }

    /** Another account sends a custom notification to an account. */
    public void sendCustomNotification(String fromAccount, String toAccount, String content) {
        final CustomNotification notification =
                new CustomNotification(fromAccount, SessionTypeEnum.P2P, content, System.currentTimeMillis());
        post(() -> {
            if (toAccount.equals(loggedInAccount())) {
                for (Observer<CustomNotification> observer : notificationObservers) {
                    observer.onEvent(notification);
                }
            }
        });
    }

    public synchronized void setRoomMuted(String roomId, boolean mute) {
        room(roomId).mute = mute;
    }

    public synchronized void setMemberMuted(String roomId, String memberAccount, boolean muted) {
        if (muted) {
            room(roomId).mutedMembers.add(memberAccount);
        } else {
            room(roomId).mutedMembers.remove(memberAccount);
        }
    }

    /** Every message that reached the server for a room id or an account, oldest first. */
    public synchronized List<IMMessage> messagesTo(String target) {
        List<IMMessage> messages = inbox.get(target);
        return messages == null ? Collections.emptyList() : new ArrayList<>(messages);
    }

    public synchronized String loggedInAccount() {
        return status == StatusCode.LOGINED ? account : null;
    }

    // ---- internals ----

    private NimMessage incoming(String fromAccount, SessionTypeEnum type, String target, MsgTypeEnum msgType,
                                String text, MsgAttachment attachment) {
        // A P2P message's session, for its receiver, is the account that sent it.
        String sessionId = type == SessionTypeEnum.P2P ? fromAccount : target;
        NimMessage message = new NimMessage(sessionId, type, msgType, MsgDirectionEnum.In, text, attachment);
        message.fromAccount = fromAccount;
        message.setStatus(MsgStatusEnum.success);
        return message;
    }

    private Room room(String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room();
            rooms.put(roomId, room);
        }
        return room;
    }

    private void store(IMMessage message, String target) {
        List<IMMessage> messages = inbox.get(target);
        if (messages == null) {
            messages = new ArrayList<>();
            inbox.put(target, messages);
        }
        messages.add(message);
    }

    /** Keeps the message and hands it to the app's observers when the app is its receiver. */
    private void deliver(NimMessage message, String target) {
        synchronized (this) {
            store(message, target);
        }
        post(() -> {
            String me = loggedInAccount();
            if (me == null || me.equals(message.getFromAccount())) {
                return;
            }
            if (message.getSessionType() == SessionTypeEnum.ChatRoom) {
                boolean inRoom;
                synchronized (NimServer.this) {
                    Room room = rooms.get(target);
                    inRoom = room != null && room.members.contains(me);
                }
                if (inRoom) {
                    List<ChatRoomMessage> batch = Collections.singletonList(message);
                    for (Observer<List<ChatRoomMessage>> observer : roomMessageObservers) {
                        observer.onEvent(batch);
                    }
                }
            } else if (me.equals(target)) {
                List<IMMessage> batch = Collections.singletonList(message);
                for (Observer<List<IMMessage>> observer : messageObservers) {
                    observer.onEvent(batch);
                }
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static <T> void register(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    private void setStatus(StatusCode code) {
        status = code;
        for (Observer<StatusCode> observer : statusObservers) {
            observer.onEvent(code);
        }
    }

    /** The app's message reaches the server: it is checked, kept, and its status moves on. */
    private Call<Void> send(IMMessage message) {
        Call<Void> call = new Call<>();
        message.setStatus(MsgStatusEnum.sending);
        post(() -> {
            int code = 0;
            synchronized (NimServer.this) {
                String me = status == StatusCode.LOGINED ? account : null;
                if (me == null) {
                    code = CODE_NOT_LOGGED_IN;
                } else if (message.getSessionType() == SessionTypeEnum.ChatRoom) {
                    Room room = rooms.get(message.getSessionId());
                    if (room == null || !room.members.contains(me)) {
                        code = CODE_NOT_IN_ROOM;
                    } else if (room.mutedMembers.contains(me)) {
                        code = CODE_MEMBER_MUTED;
                    } else if (room.mute) {
                        code = CODE_ROOM_MUTED;
                    }
                }
                if (code == 0) {
                    if (message instanceof NimMessage) {
                        ((NimMessage) message).fromAccount = me;
                    }
                    store(message, message.getSessionId());
                }
            }
            if (code == 0) {
                message.setStatus(MsgStatusEnum.success);
                call.succeed(null);
            } else {
                message.setStatus(MsgStatusEnum.fail);
                call.fail(code);
            }
        });
        return call;
    }

    /** A request's outcome, handed to the callback once both are known. */
    static final class Call<T> implements AbortableFuture<T> {
        private RequestCallback<T> callback;
        private boolean done;
        private boolean aborted;
        private T result;
        private int code;
        private Throwable error;

        @Override
        public synchronized void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
            if (done) {
                report();
            }
        }

        @Override
        public synchronized boolean abort() {
            if (done) {
                return false;
            }
            aborted = true;
            return true;
        }

        synchronized boolean isAborted() {
            return aborted;
        }

        synchronized void succeed(T value) {
            result = value;
            finish();
        }

        synchronized void fail(int failCode) {
            code = failCode;
            finish();
        }

        synchronized void error(Throwable throwable) {
            error = throwable;
            finish();
        }

        private void finish() {
            if (done || aborted) {
                return;
            }
            done = true;
            if (callback != null) {
                report();
            }
        }

        private void report() {
            RequestCallback<T> target = callback;
            if (error != null) {
                target.onException(error);
            } else if (code != 0) {
                target.onFailed(code);
            } else {
                target.onSuccess(result);
            }
        }
    }

    // ---- services ----

    private final AuthService authService = new AuthService() {
        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            Call<LoginInfo> call = new Call<>();
            post(() -> {
                if (call.isAborted()) {
                    return;
                }
                if (TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
                    call.fail(CODE_BAD_TOKEN);
                    setStatus(StatusCode.PWD_ERROR);
                    return;
                }
                synchronized (NimServer.this) {
                    account = info.getAccount();
                }
                call.succeed(info);
                // Status observers get only PWD_ERROR or LOGINED here, whereas the NIM SDK also
                // reports connecting and logging-in states on the way to LOGINED.
                setStatus(StatusCode.LOGINED);
            });
            return call;
        }

        @Override
        public void logout() {
            synchronized (NimServer.this) {
                for (Room room : rooms.values()) {
                    room.members.remove(account);
                }
                account = null;
                status = StatusCode.UNLOGIN;
            }
        }
    };

    private final AuthServiceObserver authObserver = (observer, register) -> register(statusObservers, observer, register);

    private final MsgService msgService = new MsgService() {
        @Override
        public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
            // The resend flag is ignored, so a resend is checked and stored like a first send.
            return send(message);
        }

        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser attachmentParser) {
            synchronized (NimServer.this) {
                parser = attachmentParser;
            }
        }
    };

    private final MsgServiceObserve msgObserver = new MsgServiceObserve() {
        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            register(messageObservers, observer, register);
        }

        @Override
        public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
            register(notificationObservers, observer, register);
        }
    };

    private final ChatRoomService roomService = new ChatRoomService() {
        @Override
        public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
            Call<EnterChatRoomResultData> call = new Call<>();
            post(() -> {
                if (call.isAborted()) {
                    return;
                }
                String roomId = data.getRoomId();
                EnterChatRoomResultData result;
                synchronized (NimServer.this) {
                    String me = status == StatusCode.LOGINED ? account : null;
                    if (me == null) {
                        result = null;
                    } else {
                        Room room = room(roomId);
                        room.members.add(me);
                        result = new EnterChatRoomResultData(roomId, new ChatRoomInfo(roomId, room.mute),
                                new ChatRoomMember(roomId, me, room.mutedMembers.contains(me), false));
                    }
                }
                if (result == null) {
                    call.error(new IllegalStateException("im not logined"));
                    return;
                }
                call.succeed(result);
                ChatRoomStatusChangeData change = new ChatRoomStatusChangeData(StatusCode.LOGINED, roomId);
                for (Observer<ChatRoomStatusChangeData> observer : roomStatusObservers) {
                    observer.onEvent(change);
                }
            });
            return call;
        }

        @Override
        public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
            return send(message);
        }

        @Override
        public InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts) {
            Call<List<ChatRoomMember>> call = new Call<>();
            post(() -> {
                List<ChatRoomMember> members = new ArrayList<>();
                synchronized (NimServer.this) {
                    Room room = rooms.get(roomId);
                    if (room != null) {
                        for (String member : accounts) {
                            if (room.members.contains(member)) {
                                members.add(new ChatRoomMember(roomId, member, room.mutedMembers.contains(member), false));
                            }
                        }
                    } else {
                        members = null;
                    }
                }
                if (members == null) {
                    call.fail(CODE_NO_ROOM);
                } else {
                    call.succeed(members);
                }
            });
            return call;
        }

        @Override
        public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
            Call<ChatRoomInfo> call = new Call<>();
            post(() -> {
                ChatRoomInfo info;
                synchronized (NimServer.this) {
                    Room room = rooms.get(roomId);
                    info = room == null ? null : new ChatRoomInfo(roomId, room.mute);
                }
                if (info == null) {
                    call.fail(CODE_NO_ROOM);
                } else {
                    call.succeed(info);
                }
            });
            return call;
        }
    };

    private final ChatRoomServiceObserver roomObserver = new ChatRoomServiceObserver() {
        @Override
        public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
            register(roomMessageObservers, observer, register);
        }

        @Override
        public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
            register(roomStatusObservers, observer, register);
        }
    };
}
