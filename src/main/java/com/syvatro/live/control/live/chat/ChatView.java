/*
 * Implements the live-room chat panel: a message list, a tap-to-type preview bar, and a floating
 * input bar that follows the soft keyboard. Text is sent through the NIM SDK to a chat room or a
 * one-to-one session. setSessionInfo must run first, because it sets the session type and target
 * and creates the ChatAdapter that several methods use without null checks. addHistoryMessages
 * feeds the adapter and a pending counter, which a one-second poll timer turns into a redraw plus
 * either an auto-scroll or a new-message badge.
 */
package com.syvatro.live.control.live.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.live.im.ImUser;
import com.syvatro.live.control.live.im.ImUserHelper;
import com.syvatro.live.domain.im.MvpStudent;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.player.callback.PlaybackStateListener;
import com.syvatro.live.account.SensitiveWordManager;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.WindowKeyboardObserver;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间聊天窗口
 */

public class ChatView extends FrameLayout {

    private View titleLayout;
    private ImageView backButton;
    private TextView titleText;
    /**
     * inputPressLayout is the collapsed bar the user taps. inputLayout is the real edit bar, shown
     * only while typing and placed above the keyboard.
     */
    private View inputLayout, inputPressLayout;
    private RecyclerView recyclerView;
    private EditText inputEdit;
    private TextView inputPreview;
    /**
     * Each bar has its own send button and filter toggle, so every state change below updates both
     * of them.
     */
    private TextView sendButton1, sendButton2;
    private TextView onlyTeacherText1, onlyTeacherText2;
    private TextView inputWarnText;
    private TextView newMessageText;

    private SessionTypeEnum sessionType;
    private String targetId;
    private String className;
    private String teacherAccount;
    private String teacherName;
    private String lessonId;
    /**
     * updateInputState honours these ban flags only outside P2P sessions.
     */
    private boolean banned = false, chatRoomBanned;
    /**
     * Wall-clock time of the last accepted chat-room send, used by the two-second throttle in
     * sendInputText.
     */
    private long lastSendTime;

    /**
     * Number shown on the new-message badge. It is capped at 5000 when accumulated and displayed
     * as 99+ above 99.
     */
    private int newMessageCount = 0;
    private List<MvpStudent> previousMvps;
    private int registerState;
    private boolean whiteListOnly = false;
    /**
     * Counts messages added since the last poll tick; each tick that finds it positive resets it
     * to zero.
     */
    private int pendingNewCount = 0;
    /**
     * Created once and ticks every second. The Long.MAX_VALUE duration keeps it running until it
     * is cancelled on detach.
     */
    private CountDownTimer pollTimer;
    private WindowKeyboardObserver keyboardHelper;

    private ChatAdapter adapter;
    private boolean teacherFilterEnabled;

    private int inputState = 0;  // 0-键盘收起 1-键盘弹出中 2-键盘弹出, 3-键盘收起中

    /**
     * Written into each sent message's extension and into the local sender ImUser; set through
     * setMaxCombo.
     */
    private int maxCombo;
    private boolean isNumOne;

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before initView so the adapter created later in setSessionInfo receives a non-null
        // list.
        previousMvps = new ArrayList<>();
        initView(context);
    }

    public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        previousMvps = new ArrayList<>();
        initView(context);
    }

    /**
     * Reports a NIM send result back to the UI. It sets the message status, notifies a
     * LiveActivity host, then redraws the list so status indicators refresh.
     */
    public class MessageCallback implements RequestCallback {

        private IMMessage message;
        public MessageCallback(IMMessage msg) {
            message = msg;
        }

        private void onMessageSent(boolean success, int errorCode) {
            Context context = ChatView.this.getContext();
            if (context instanceof LiveActivity) {
                ((LiveActivity) context).onMsgSent(message, success, errorCode);
            }
            adapter.notifyDataSetChanged();

        }

        @Override
        public void onSuccess(Object param) {
            LogUtils.logVerbose("IMHelper", "send success " + param);
            message.setStatus(MsgStatusEnum.success);
            onMessageSent(true, 0);
        }

        @Override
        public void onFailed(int code) {
            LogUtils.logRemote("IMHelper", "send failed " + code);
            message.setStatus(MsgStatusEnum.fail);
            onMessageSent(false, code);
        }

        @Override
        public void onException(Throwable exception) {
            if (exception != null)
                exception.printStackTrace();
            // An exception counts as a failure with code -1, so the message ends in fail status
            // like any other failed send.
            onFailed(-1);
        }

    }

    /**
     * 设置输入模式
     * @param normalMode true-允许输入
     */
    private void setInputMode(boolean normalMode) {
        // When enabled, the hint depends on the session: ask-the-teacher for P2P, general chat
        // otherwise. When locked, the warning is shown, the filter toggles are hidden, and any
        // draft and hints are cleared.
        if (normalMode) {
            inputEdit.setFocusableInTouchMode(true);
            inputWarnText.setVisibility(View.GONE);
            inputEdit.setHint(sessionType == SessionTypeEnum.P2P
                    ? R.string.chat_edit_hint_ask_teacher
                    : R.string.chat_edit_hint_want_to_say);
            inputPreview.setText(null);
            inputPreview.setHint(sessionType != SessionTypeEnum.P2P
                    ? R.string.chat_edit_hint_want_to_say
                    : R.string.chat_edit_hint_ask_teacher);
            // Focus is requested only while the panel is visible.
            if (isChatVisible()) {
                inputEdit.requestFocus();
            }
            if (teacherFilterEnabled) {
                onlyTeacherText1.setVisibility(View.VISIBLE);
                onlyTeacherText2.setVisibility(View.VISIBLE);
            }
        } else {
            inputWarnText.setVisibility(View.VISIBLE);
            onlyTeacherText1.setVisibility(View.GONE);
            onlyTeacherText2.setVisibility(View.GONE);
            inputEdit.setText(null);
            inputEdit.setHint(null);
            inputPreview.setText(null);
            inputPreview.setHint(null);
        }
        // These run in both branches, so the edit box, the tap bar and both send buttons always
        // match the mode.
        inputEdit.setFocusable(normalMode);
        inputEdit.setEnabled(normalMode);
        inputPressLayout.setEnabled(normalMode);
        sendButton1.setEnabled(normalMode);
        sendButton2.setEnabled(normalMode);
    }

    /**
     * Applied to every new text message in sendTextMessage, for chat rooms and P2P alike.
     */
    private CustomMessageConfig createMessageConfig() {
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = true; // 默认支持存离线，设置为false后，消息发送仅发送在线通道，不会发送离线
        config.enableRoaming = true; // 默认支持漫游消息
        config.enableSelfSync = true; // 默认支持多端同步
        config.enablePush = false;  // 默认对方可以收到推送，如果不想对方收到推送，设置为false
        config.enableUnreadCount = false; // 默认支持消息计数，设置为false后，该消息不会领消息未读数影响
        return config;
    }


    private void onBackClick() {
        close();
    }

    private void onNewMessageClick() {
        newMessageCount = 0;
        updateNewMessageCount();
        scrollToBottom(true);
    }

    private void sendInputText() {
        // Checks run in order: login first, then that the trimmed text is not empty; each failure
        // shows a toast and returns.
        if (!AccountManager.getInstance().hasUserLogined()) {
            ToastUtils.showToastById(R.string.chat_not_login, null, Toast.LENGTH_SHORT, 1);
            return;
        }
        String text = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToastById(R.string.chat_send_empty, null, Toast.LENGTH_SHORT, 1);
            return;
        }
        // Chat rooms accept one send per 2000 ms. With the last send at 10000, a send at 11500
        // gets the too-frequent toast and keeps the draft, while a send at 12100 goes through. P2P
        // has no throttle.
        if (sessionType == SessionTypeEnum.ChatRoom) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastSendTime > 2000) {
                lastSendTime = currentTime;
                // The draft is cleared before sending. A failed message then lives in the list for
                // resend, not in the box.
                inputEdit.setText(null);
                inputPreview.setText(null);
                sendTextMessage(text);
            } else {
                ToastUtils.show("哎呀，太频繁啦～", null, Toast.LENGTH_SHORT, 1);
            }
        } else {
            inputEdit.setText(null);
            inputPreview.setText(null);
            sendTextMessage(text);
        }
    }

    private void resetInputLayout(int chatHeight) {
        // Returns to the collapsed state: the edit bar is hidden with top gravity and no margin,
        // and the tap bar is shown. The list shrinks to leave room for the tap bar; e.g.
        // chatHeight 1200 with a 120px bar gives 1080px. The draft is copied into the preview.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) inputLayout.getLayoutParams();
        params.gravity = Gravity.TOP;
        params.setMargins(0, 0, 0, 0);
        inputLayout.setLayoutParams(params);
        inputPressLayout.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.GONE);
        // The tap handler sets alpha to 0 before the fade-in, so it is restored here.
        inputLayout.setAlpha(1.0f);
        ViewGroup.LayoutParams params2 = recyclerView.getLayoutParams();
        params2.height = chatHeight - inputPressLayout.getHeight();
        recyclerView.setLayoutParams(params2);
        inputPreview.setText(inputEdit.getText());
    }

    private void hideKeyboard() {
        KeyboardUtils.hideSoftInputFromView(getContext(), inputEdit);
    }

    private void initView(Context context) {
        // Because inflate attaches to this view, the lookups below on view and on this search the
        // same tree.
        View view = LayoutInflater.from(context).inflate(R.layout.view_chat, this, true);
        // The context must be an Activity, or the cast throws. When the keyboard shows, the input
        // bar is laid out with the height left above it; when it hides, the layout collapses back
        // to the full root height.
        keyboardHelper = WindowKeyboardObserver.attach((Activity) getContext(), new PlaybackStateListener() {
            @Override
            public void onKeyboardHeightChanged(boolean keyboardShown, int rootViewHeight, int keyboardHeight) {
                if (keyboardShown) {
                    showInputPanel(rootViewHeight - keyboardHeight, keyboardHeight);
                } else {
                    resetInputLayout(rootViewHeight);
                }
            }
        });

        titleLayout = view.findViewById(R.id.chat_title_layout);
        recyclerView = view.findViewById(R.id.chat_recycler_view);
        backButton = view.findViewById(R.id.chat_image_back);
        titleText = view.findViewById(R.id.chat_title);
        inputEdit = view.findViewById(R.id.chat_input_edittext);
        sendButton1 = view.findViewById(R.id.chat_input_send_textview1);
        sendButton2 = view.findViewById(R.id.chat_input_send_textview2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The badge is cleared whenever a scroll settles at the bottom.
                if (!recyclerView.canScrollVertically(1)) {
                    newMessageCount = 0;
                    updateNewMessageCount();
                }
            }
        });
        onlyTeacherText1 =  view.findViewById(R.id.chat_only_teacher1);
        onlyTeacherText2 = view.findViewById(R.id.chat_only_teacher2);
        onlyTeacherText1.setVisibility(View.GONE);
        onlyTeacherText2.setVisibility(View.GONE);
        inputWarnText = view.findViewById(R.id.chat_input_warn_textview);
        newMessageText = view.findViewById(R.id.chat_text_new_message);

        inputPressLayout = view.findViewById(R.id.chat_input_layout_press);
        inputLayout = view.findViewById(R.id.chat_input_layout);
        inputPreview = findViewById(R.id.chat_input_text);
        // Tapping swaps in the edit bar and opens the keyboard. Unless a collapse is under way
        // (state 3), the bar is made transparent and the state set to 1, so showInputPanel can
        // fade it in.
        inputPressLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (inputState != 3) {
                    inputState = 1;
                    inputLayout.setAlpha(0);
                }
                inputPressLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                inputEdit.setFocusableInTouchMode(true);
                inputEdit.requestFocus();

                KeyboardUtils.showSoftInputToView(getContext(), inputEdit);
            }
        });
        titleLayout.setVisibility(View.VISIBLE);

        bindListeners();
        // Runs before setSessionInfo, while sessionType is still null, so both hints fall to the
        // general-chat text.
        updateInputState();
        // Send buttons start disabled until the text watcher sees text.
        sendButton1.setEnabled(false);
        sendButton2.setEnabled(false);
        setVisibility(View.GONE);
    }

    private void scrollToBottom(boolean smooth) {
        // Does nothing with no adapter or fewer than two items.
        if (adapter == null || adapter.getItemCount() <= 1 || recyclerView == null)
            return;
        if (smooth) {
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        } else {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    private void sendTextMessage(String text) {
        // Builds a room or P2P text message with a sender extension and appends it locally with an
        // ImUser for the logged-in student. It is sent unless the sensitive-word check catches it.
        IMMessage message;
        if (sessionType == SessionTypeEnum.ChatRoom) {
            // The chat-room builder is needed because the send below casts to ChatRoomMessage.
            message = ChatRoomMessageBuilder.createChatRoomTextMessage(targetId, text);
        } else {
            message = MessageBuilder.createTextMessage(targetId, sessionType, text);
        }
        message.setConfig(createMessageConfig()); // 设置消息config
        message.setRemoteExtension(ImUserHelper.buildUserExtension(className, maxCombo, lessonId, isNumOne));

        // Filtered text is marked success and added only to the local list, so it looks sent to
        // its author.
        if (SensitiveWordManager.getInstance().containsSensitiveWord(text, "chat")) {
            //敏感词不发给服务器
            message.setStatus(MsgStatusEnum.success);
        } else {
            InvocationFuture<Void> future = sessionType == SessionTypeEnum.ChatRoom
                    ? NIMClient.getService(ChatRoomService.class).sendMessage((ChatRoomMessage) message, false)
                    : NIMClient.getService(MsgService.class).sendMessage(message, false);
            // By the time the callback fires, the message is already in the list, so the callback
            // only updates its status.
            future.setCallback(new MessageCallback(message));
        }

        ImUser imUser = new ImUser();
        imUser.setId(AccountManager.getInstance().getLoginStudentId());
        imUser.setName(AccountManager.getInstance().getLoginStudent().getName());
        imUser.setPortrait(AccountManager.getInstance().getLoginStudent().getUserUrl());

        imUser.setContinueTrueNum(maxCombo);
        imUser.setNumOne(isNumOne);
        ChatMessageWrapper messageWrapper = new ChatMessageWrapper(0, message.getTime(), message, imUser);
        adapter.addMessage(messageWrapper);
        adapter.notifyDataSetChanged();
        scrollToBottom(true);
    }

    /**
     * A 100 ms debounce shared by back, send, the filter toggles and the badge; the handler
     * dispatches on view identity.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener(100) {
        @Override
        public void onDebouncedClick(View v) {
            if (v == backButton) {
                onBackClick();
            } else if (v == sendButton1 || v == sendButton2) {
                sendInputText();
            } else if (v == onlyTeacherText1 || v == onlyTeacherText2) {
                // Flips the teacher-only filter and relabels both toggles to offer the other mode.
                // It then redraws and jumps to the bottom.
                adapter.setFilterMode(!adapter.isFilterMode());
                onlyTeacherText1.setText(adapter.isFilterMode() ? "全部讨论" : "只看老师");
                onlyTeacherText2.setText(!adapter.isFilterMode() ? "只看老师" : "全部讨论");
                adapter.notifyDataSetChanged();
                scrollToBottom(false);
            } else if (v == newMessageText) {
                onNewMessageClick();
            }
        }
    };

    private class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void afterTextChanged(Editable editable) {
            // Text that is only whitespace still enables the buttons; sendInputText rejects it
            // after trimming.
            sendButton1.setEnabled(editable.toString().length() > 0);
            sendButton2.setEnabled(editable.toString().length() > 0);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        backButton.setOnClickListener(clickListener);
        sendButton1.setOnClickListener(clickListener);
        sendButton2.setOnClickListener(clickListener);
        onlyTeacherText1.setOnClickListener(clickListener);
        onlyTeacherText2.setOnClickListener(clickListener);
        newMessageText.setOnClickListener(clickListener);
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN on the list hides the keyboard, and during a collapse (state 3) the
                // layout is reset at once. Returning false lets the list still scroll.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard();
                }
                if (inputState == 3) {
                    resetInputLayout(getHeight());
                }
                return false;
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action behaves like the send buttons.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendInputText();
                    return true;
                }
                return false;
            }
        });
        inputEdit.addTextChangedListener(new InputTextWatcher());
    }

    private void updateNewMessageCount() {
        // The badge shows only for a positive count; for example, 150 shows as 99+.
        if (newMessageCount > 0) {
            newMessageText.setVisibility(View.VISIBLE);
            newMessageText.setText(newMessageCount > 99 ? "99+" : String.valueOf(newMessageCount));
        } else {
            newMessageText.setVisibility(View.GONE);
        }
    }

    private void showInputPanel(int chatHeight, int keyboardHeight) {
        // The edit bar is pinned to the bottom with a margin equal to the keyboard height, and the
        // draft moves from the preview into the box. When the 250 ms fade ends, the list is sized
        // to the space above the keyboard minus the bar and scrolled down. E.g. root 1800 and
        // keyboard 700 give 1100; a 130px bar leaves 970.
        inputState = 2;
        inputLayout.animate().alpha(1).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                layoutParams.height = chatHeight - inputLayout.getHeight();
                recyclerView.setLayoutParams(layoutParams);
                resetNewMessages(true);
            }
        }).start();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) inputLayout.getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        params.setMargins(0, 0, 0, keyboardHeight);
        inputLayout.setLayoutParams(params);

        inputEdit.setText(inputPreview.getText());
    }

    private void updateInputState() {
        // The first matching rule wins: registration, then whitelist, then room ban, then personal
        // ban. A user who is banned and also unregistered sees only the register message.
        if (registerState == 1) {
            setInputMode(false);
            inputWarnText.setText("报名后参加讨论");
        } else if (whiteListOnly) {
            setInputMode(false);
            inputWarnText.setText(R.string.chat_input_warn_white_list);
        } else if (chatRoomBanned && sessionType != SessionTypeEnum.P2P) {
            setInputMode(false);
            inputWarnText.setText(R.string.chat_room_warn_ban);
        } else if (banned && sessionType != SessionTypeEnum.P2P) {
            setInputMode(false);
            inputWarnText.setText(R.string.chat_input_warn_ban);
        } else {
            setInputMode(true);
        }
    }

    private void startPollTimer() {
        // Creates and starts the timer on the first call only.
        if (pollTimer == null) {
            pollTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick batches pending additions into one redraw. At the bottom, the list
                    // follows new messages and the badge clears. Otherwise the pending count joins
                    // the badge, capped at 5000; e.g. 4990 plus 20 gives 5000.
                    if (pendingNewCount > 0) {
                        adapter.notifyDataSetChanged();
                        if (!recyclerView.canScrollVertically(1)) {
                            newMessageCount = 0;
                            scrollToBottom(true);
                        } else {
                            newMessageCount += pendingNewCount;
                            newMessageCount = Math.min(newMessageCount, 5000);
                        }
                        updateNewMessageCount();
                        pendingNewCount = 0;
                    }
                }

                @Override
                public void onFinish() {
                }
            };
            pollTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks so they no longer touch the views after detach.
        if (pollTimer != null)
            pollTimer.cancel();
        super.onDetachedFromWindow();
    }

    public void close() {
        // Hides the keyboard and the panel, and asks the LiveActivity host to hide its navigation
        // bar. If the keyboard was still opening (state 1), the state becomes 3 and the observer
        // is detached. The layout then collapses to this view's height.
        hideKeyboard();
        setVisibility(View.GONE);
        ((LiveActivity) getContext()).hideNavigationBar();
        if (inputState == 1) {
            inputState = 3;
            if (keyboardHelper != null) {
                keyboardHelper.detach();
            }
        }
        resetInputLayout(getHeight());
    }

    public boolean isChatVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void resetNewMessages(boolean scrollToBottom) {
        // Passing false does nothing.
        if (scrollToBottom) {
            newMessageCount = 0;
            updateNewMessageCount();
            scrollToBottom(false);
        }
    }

    public int addHistoryMessages(List<IMMessage> messages) {
        // Appends text messages and skips other types. It returns how many count: with the teacher
        // filter on, only those from teacherAccount count, so 5 texts with 2 from the teacher
        // return 2. Each counted message raises pendingNewCount. Redrawing is left to the poll
        // timer started at the end.
        int messageCount = 0;
        for (IMMessage message : messages) {
            if (message.getMsgType() != MsgTypeEnum.text) {
                LogUtils.logVerbose("IMHelper", "msg type unsupport " + message.getMsgType());
                continue;
            } else {
                LogUtils.logVerbose("IMHelper", message.getContent() != null ? message.getContent() : "null");
                LogUtils.logVerbose("IMHelper", message.getRemoteExtension() != null ? message.getRemoteExtension().toString() : "null");
            }
            ImUser imUser = ImUserHelper.getUserFromMessage(message);
            ChatMessageWrapper messageWrapper = new ChatMessageWrapper(0, message.getTime(), message, imUser);
            // Added whatever the filter says; the filter only decides whether the message counts.
            adapter.addMessage(messageWrapper);
            if (adapter.isFilterMode()) {
                if (messageWrapper.getMessage() != null
                        && messageWrapper.getMessage().getFromAccount() != null
                        && messageWrapper.getMessage().getFromAccount().equals(teacherAccount)) {
                    messageCount++;
                    pendingNewCount++;
                }
            } else {
                messageCount++;
                pendingNewCount++;
            }
        }
        startPollTimer();
        return messageCount;
    }

    public void resendMessage(IMMessage message, int position) {
        // Ignored while input is locked. Otherwise it marks the message as sending and sends it
        // again with true, where sendTextMessage passes false, plus a new callback.
        if (!inputEdit.isEnabled())
            return;
        message.setStatus(MsgStatusEnum.sending);
        InvocationFuture<Void> future = sessionType == SessionTypeEnum.ChatRoom
                ? NIMClient.getService(ChatRoomService.class).sendMessage((ChatRoomMessage) message, true)
                : NIMClient.getService(MsgService.class).sendMessage(message, true);
        future.setCallback(new MessageCallback(message));
    }

    public void setSessionInfo(SessionTypeEnum type, String targetId, String className,
                               String teacherAccount, String teacherName,
                               int popupType, String lessonId) {
        // Stores the session, sets the title (tutor label for P2P, class name otherwise) and
        // reapplies the input lock. The keyboard is hidden if the open panel just became locked.
        // The adapter is built only on the first call, so it keeps that call's session type,
        // target and teacher.
        this.sessionType = type;
        this.targetId = targetId;
        this.className = className;
        this.teacherName = teacherName;
        this.teacherAccount = teacherAccount;
        this.lessonId = lessonId;
        titleText.setText(sessionType == SessionTypeEnum.P2P
                ? "辅导老师"
                : TextUtils.isEmpty(className) ? "班级" : "班级：" + className);
        updateInputState();
        if (isChatVisible() && !inputEdit.isEnabled()) {
            hideKeyboard();
        }
        if (adapter == null) {
            adapter = new ChatAdapter(getContext(), sessionType, targetId, teacherAccount, popupType,
                    previousMvps, "zhibo", new ChatAdapter.ItemClickListener() {
                @Override
                public void onMessageClick(IMMessage message, int position) {
                    resendMessage(message, position);
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    public void setMaxCombo(int maxCombo,boolean isNumOne) {
        // Used only by sends made after this call.
        this.maxCombo = maxCombo;
        this.isNumOne = isNumOne;
    }

    public void setPreviousMvps(List<MvpStudent> previousMvps) {
        // Before the adapter exists, the list is kept and passed in when setSessionInfo creates
        // the adapter.
        this.previousMvps = previousMvps;
        if (adapter != null) {
            adapter.setMvpStudents(previousMvps);
        }
    }

    public void showChat() {
        // Opening the panel clears the badge and jumps, without animation, to the latest message.
        setVisibility(View.VISIBLE);
        newMessageCount = 0;
        updateNewMessageCount();
        scrollToBottom(false);
    }
}
