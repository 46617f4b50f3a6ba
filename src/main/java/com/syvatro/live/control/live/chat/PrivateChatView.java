/*
 * Shows a private-chat panel that slides in from the side: a bottom-anchored message list, a
 * read-only input line that asks the hosting LiveActivity to open its real input view, and a send
 * button. Sending hands the text to inputListener, with at most one accepted send every three
 * seconds. Incoming and locally created messages reach the adapter through addTextMessage or
 * addMessage. The ChatController builds those messages and calls back into this view as its host.
 * show and hide animate scrollX between minus the background width and 0, and post a
 * MenuVisibilityEvent on RxBus so other menus can react.
 */
package com.syvatro.live.control.live.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.control.event.TimuEvents;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.live.message.PrivateMessage;
import com.syvatro.live.control.live.widget.ChatController;
import com.syvatro.live.control.live.widget.ChatMessageHolder;
import com.syvatro.live.control.live.widget.LivePrivateChatInputView;
import com.syvatro.live.control.live.widget.chat.ChatItem;
import com.syvatro.xhwx.comm.toast.ToastUtils;

public class PrivateChatView extends FrameLayout implements ChatController.ChatHost, ChatMessageHolder.Callback {

    private TextView sendView;
    private TextView inputView;
    private RecyclerView recyclerView;
    private PrivateChatAdapter adapter;
    private ChatController controller;
    private View bgView;
    /**
     * Time in milliseconds of the last accepted send; it starts at 0, so the first send always
     * passes the three-second check.
     */
    private long lastSendTime;
    public LivePrivateChatInputView.PrivateMessageSender inputListener;

    public PrivateChatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrivateChatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_private_chat, this);
        bgView = findViewById(R.id.private_chat_bg);
        recyclerView = (RecyclerView) findViewById(R.id.private_chat_rv);
        inputView = (TextView) findViewById(R.id.private_chat_input_tv);
        sendView = (TextView) findViewById(R.id.private_chat_send_tv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Stacking from the end keeps a short list pinned to the bottom, next to the input line.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PrivateChatAdapter(context);
        recyclerView.setAdapter(adapter);
        // Registers this view as the holders' callback, so updateMessage and processMessage below
        // are driven by the adapter's rows.
        adapter.setCallback(this);

        // One listener serves three views and is dispatched by identity: a tap on the panel itself
        // hides it, the send button sends, and the input line opens the activity's input view only
        // when the context is a LiveActivity.
        SingleClickListener singleClickListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (v == PrivateChatView.this) {
                    hide();
                } else if (v == sendView) {
                    sendMessage();
                } else if (v == inputView && getContext() instanceof LiveActivity) {
                    ((LiveActivity) getContext()).showPrivateChatInputView();
                }
            }
        };

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only while the input holds text; the watcher fires
                // only on changes, so the state before the first change comes from the layout.
                sendView.setEnabled(s.length() > 0);
            }
        });
        sendView.setOnClickListener(singleClickListener);
        inputView.setOnClickListener(singleClickListener);
        setOnClickListener(singleClickListener);
    }

    public void setInputText(CharSequence text) {
        inputView.setText(text);
    }

    private void sendMessage() {
        // Empty text shows a toast and sends nothing; a null inputListener drops the send silently
        // and leaves lastSendTime unchanged.
        if (TextUtils.isEmpty(inputView.getText())) {
            ToastUtils.show(R.string.chat_send_empty, null, 0, 1);
        } else if (inputListener != null) {
            long sendTime = System.currentTimeMillis();
            // at most one message every three seconds
            if (sendTime - lastSendTime < 3000) {
                ToastUtils.show((CharSequence) "哎呀，太频繁啦～", (Integer) null, 0, 1);
            } else {
                // The window runs from the last accepted send, not the last attempt: if a send was
                // accepted at 10,000 ms, a tap at 12,500 gives 2,500 < 3000 and is refused, and a
                // tap at 13,000 is accepted.
                lastSendTime = sendTime;
                // The text is read into a String before the input is cleared below.
                inputListener.sendPrivateMessage(inputView.getText().toString());
                if (getContext() instanceof LiveActivity) {
                    ((LiveActivity) getContext()).resetInput();
                }
                // Clearing the text triggers afterTextChanged, which disables the send button
                // again.
                inputView.setText(null);
            }
        }
    }

    public void setInputListener(LivePrivateChatInputView.PrivateMessageSender listener) {
        this.inputListener = listener;
    }

    public void show() {
        // Starts the panel shifted by the background's layout width, so that width must be a fixed
        // pixel size; the animator below then drives setScrollX back to 0, which slides the panel
        // into view.
        setScrollX(-bgView.getLayoutParams().width);
        setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this, "ScrollX", 0);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        objectAnimator.setDuration(250).start();
        // The menu-hidden event is posted as the slide starts, not when it ends.
        RxBus.getInstance().post(new TimuEvents.MenuVisibilityEvent(false));
    }

    public void hide() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this, "ScrollX", 0, -bgView.getLayoutParams().width);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility changes to GONE only when the slide ends, so isPanelVisible still
                // returns true while the panel is sliding out.
                setVisibility(View.GONE);
            }
        });
        objectAnimator.setDuration(250).start();
        RxBus.getInstance().post(new TimuEvents.MenuVisibilityEvent(true));
    }

    public void setController(ChatController controller) {
        this.controller = controller;
        // The controller must be non-null; it receives this view as its host.
        this.controller.setHost(this);
    }

    public ChatController getController() {
        return controller;
    }

    public void addTextMessage(String text) {
        // Requires setController to have been called first; the controller builds the message from
        // the raw text.
        ChatMessage<PrivateMessage> message = controller.createMessage(text);
        adapter.addMessage(message);
        // After the add, the new message is the last item, at count minus 1.
        recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
    }

    public void addMessage(ChatMessage message) {
        // Messages with null or empty text are dropped without touching the list.
        if (TextUtils.isEmpty(message.text)) {
            return;
        }
        adapter.addMessage(message);
        recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
    }

    public boolean isPanelVisible() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void updateMessage(ChatItem chatItem, String text) {
        adapter.updateItem(chatItem, text);
    }

    @Override
    public void processMessage(ChatMessage<PrivateMessage> message) {
        recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        // Replaces the message content with the controller's rebuilt version of it, passing true
        // as the third argument.
        message.content = controller.buildContent(message.content, message.text, true);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
