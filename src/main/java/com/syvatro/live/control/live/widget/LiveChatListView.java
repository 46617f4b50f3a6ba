/*
 * Chat list with two adapters over one RecyclerView: one gets only teacher and system messages,
 * the other gets every message, and teacherMode picks which one is shown. Outside teacher mode,
 * incoming messages for the full list are queued and flushed by a one-second timer, so that list
 * changes at most once per tick. Messages in teacher mode and messages sent from here go in at
 * once. The list follows new messages only when it is already at the bottom, and a
 * scroll-to-bottom button appears once scrolling stops with at least three screens of content
 * left. setPresenter must come before sending or resending; it registers this view for send-status
 * updates on both lists.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.live.chat.ChatItem;
import com.syvatro.live.control.live.im.ImUser;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class LiveChatListView extends FrameLayout implements ChatHost.StatusListener, ChatMessageAdapter.OnResendListener {
    private RecyclerView chatRecyclerView;
    private ImageView scrollToBottomIv;
    private boolean teacherMode;

    private LinearLayoutManager layoutManager;
    private ChatMessageAdapter studentAdapter;
    private ChatMessageAdapter teacherAdapter;
    /**
     * Messages waiting for the next timer tick. Only addMessage fills it, outside teacher mode; a
     * tick or setTeacherMode(true) empties it.
     */
    private List<ChatItem<ImUser>> pendingMessages = new ArrayList<>();

    private ChatHost presenter;
    private CountDownTimer flushTimer;
    private boolean userScrolling;

    public LiveChatListView(@NonNull Context context) {
        this(context, null);
    }

    public LiveChatListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveChatListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_chat_list, this);
        chatRecyclerView = findViewById(R.id.chat_list_rv);
        scrollToBottomIv = findViewById(R.id.scroll_to_bottom_iv);
        layoutManager = new LinearLayoutManager(context);
        // Stacking from the end keeps the newest messages at the bottom of the viewport when the
        // list is short.
        layoutManager.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(layoutManager);

        studentAdapter = new ChatMessageAdapter(context, this);
        teacherAdapter = new ChatMessageAdapter(context, this);
        // The full list is shown until setTeacherMode(true) switches adapters.
        chatRecyclerView.setAdapter(studentAdapter);
        setupListeners();
    }

    private void setupListeners() {
        // Effectively never finishes and ticks every second; onAttachedToWindow restarts it and
        // onDetachedFromWindow cancels it.
        flushTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("Kie", "chatview mCountDownTimer: ");
                // Flushes the queue in one batch and clears it. The list follows only if it could
                // not scroll further down, so someone reading older messages keeps their place.
                if(pendingMessages.size()>0){
                    studentAdapter.addMessages(pendingMessages);
                    if (!chatRecyclerView.canScrollVertically(1)) {
                        chatRecyclerView.scrollToPosition(studentAdapter.getMessageCount() - 1);
                    }
                    pendingMessages.clear();
                }
            }
            @Override
            public void onFinish() {

            }
        }.start();
        scrollToBottomIv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
                if(teacherMode){
                    // With more than 30 items below the last fully visible one, it jumps straight
                    // to the end; with fewer, it scrolls smoothly. Example: 120 messages with item
                    // 80 last fully visible gives 40, so it jumps.
                    if(teacherAdapter.getMessageCount() - lastPos>30){
                        chatRecyclerView.scrollToPosition(teacherAdapter.getMessageCount()-1);
                    }else {
                        chatRecyclerView.smoothScrollToPosition(teacherAdapter.getMessageCount()-1);
                    }
                }else {
                    if((studentAdapter.getMessageCount() - lastPos)>30){
                        chatRecyclerView.scrollToPosition(studentAdapter.getMessageCount()-1);
                    }else {
                        chatRecyclerView.smoothScrollToPosition(studentAdapter.getMessageCount()-1);
                    }
                }
                scrollToBottomIv.setVisibility(View.GONE);
            }
        });
        chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e("LiveChatListView", "onScrollStateChanged: "+newState );
                // Dragging hides the button until scrolling settles; the rest of this branch only
                // logs item positions.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    userScrolling = true;
                    scrollToBottomIv.setVisibility(View.GONE);
                    int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
                    int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
                    View lastVi = layoutManager.findViewByPosition(lastPos);
                    View fV = layoutManager.findViewByPosition(firstPos);
                    if(lastVi!=null) {
                        Log.e("LiveChatListView11", " lastvi.getTop(): " + lastVi.getTop());
                    }
                    if(fV != null) {
                        Log.e("LiveChatListView11", " fV.getTop(): " + fV.getTop());
                    }
                }else if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    userScrolling = false;
                    // 停止滚动
                    // 剩余内容不少于3屏高度时展示回到底部按钮
                    int range = recyclerView.computeVerticalScrollRange();
                    int offset = recyclerView.computeVerticalScrollOffset();
                    // range - offset is the content from the current top to the end. Example:
                    // height 600, range 5000 and offset 2800 give 2200, which is at least 1800, so
                    // the button shows.
                    if((range-offset)>=recyclerView.getHeight()*3){
                        scrollToBottomIv.setVisibility(View.VISIBLE);
                    }else {
                        scrollToBottomIv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Jumps such as scrollToPosition report here without a state change, so the button
                // is checked again for them too.
                if(recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE){
                    // 停止滚动
                    // 剩余内容不少于3屏高度时展示回到底部按钮
                    int range = recyclerView.computeVerticalScrollRange();
                    int offset = recyclerView.computeVerticalScrollOffset();
                    if((range-offset)>=recyclerView.getHeight()*3){
                        scrollToBottomIv.setVisibility(View.VISIBLE);
                    }else {
                        scrollToBottomIv.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onResend(ChatItem<ImUser> message) {
        // Scrolls to the end of whichever adapter is shown, then stores the id the presenter
        // returns so later status updates match this message.
        chatRecyclerView.scrollToPosition(chatRecyclerView.getAdapter().getItemCount()-1);
        message.messageId = presenter.resendMessage(message.messageId, message.text);
    }

    @Override
    public void onStatusChanged(SendStatus status, String messageId) {
        // Both adapters are updated because one message can sit in both lists; each matches it by
        // id.
        teacherAdapter.updateMessageStatus(status, messageId);
        studentAdapter.updateMessageStatus(status, messageId);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Log.e("LiveChatListView", "draw: "+this.getAlpha());
    }

    public ChatHost getPresenter(){
        return presenter;
    }

    public boolean isUserScrolling(){
        return userScrolling;
    }

    public void markMessageRevoked(String msgId) {
        ChatItem<ImUser> message;
        // Scans from the newest message and turns only the first match in each list into a fixed
        // system tip, then redraws that row.
        for(int i = studentAdapter.messages.size()-1;i>=0;i--){
            message = studentAdapter.messages.get(i);
            if(message.messageId.equals(msgId)){
                message.sender = ChatSenderType.FROM_SYS;
                message.messageType = ChatMessageType.TYPE_SYS_TIP;
                message.text = "老师撤回了一条消息";
                studentAdapter.notifyItemChanged(i);
                break;
            }
        }
        for(int i = teacherAdapter.messages.size()-1;i>=0;i--){
            message = teacherAdapter.messages.get(i);
            if(message.messageId.equals(msgId)){
                message.sender = ChatSenderType.FROM_SYS;
                message.messageType = ChatMessageType.TYPE_SYS_TIP;
                message.text = "老师撤回了一条消息";
                teacherAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    public void addMessage(ChatItem message) {
        // Messages with an empty text are dropped and reach neither list.
        if(TextUtils.isEmpty(message.text)){
            return;
        }
        // Teacher and system messages also go to the teacher list, which scrolls only if it is the
        // list on screen and already at the bottom.
        if (message.sender == ChatSenderType.FROM_TEACHER || message.sender == ChatSenderType.FROM_SYS) {
            teacherAdapter.addMessage(message);

            // 检测是否需要滚动
            if (teacherMode && !chatRecyclerView.canScrollVertically(1)) {
                chatRecyclerView.scrollToPosition(chatRecyclerView.getAdapter().getItemCount() - 1);
            }
        }

        // Every non-empty message reaches the full list: directly in teacher mode, otherwise
        // through the queue.
        if(teacherMode){
            studentAdapter.addMessage(message);
        }else {
            pendingMessages.add(message);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cancel then start restarts the timer from the beginning on each attach, after
        // onDetachedFromWindow stopped it.
        if(null!=flushTimer){
            flushTimer.cancel();
            flushTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(null!=flushTimer){
            flushTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e("LiveChatListView", "onDraw: "+this.getAlpha());
    }

    public void addTextMessage(String string) {
        // Needs setPresenter first. The sent item goes into both lists at once, skipping the
        // queue, so it shows in either mode.
        ChatItem<ImUser> message = presenter.sendTextMessage(string);

        teacherAdapter.addMessage(message);
        studentAdapter.addMessage(message);

        // 检测是否需要滚动
        if (!chatRecyclerView.canScrollVertically(1)) {
            chatRecyclerView.scrollToPosition(chatRecyclerView.getAdapter().getItemCount() - 1);
        }
    }

    public void setTeacherMode(boolean mode) {
        this.teacherMode = mode;
        if(teacherMode){
            chatRecyclerView.setAdapter(teacherAdapter);
            // Entering teacher mode moves any queued messages into the full list right away
            // instead of waiting for the timer.
            if(pendingMessages.size()>0){
                studentAdapter.addMessages(pendingMessages);
                pendingMessages.clear();
            }
        }else {
            chatRecyclerView.setAdapter(studentAdapter);
        }
    }

    public void setPresenter(ChatHost presenter) {
        this.presenter = presenter;
        // Registers this view so onStatusChanged receives send results.
        presenter.setStatusListener(this);
    }
}
