/*
 * A RecyclerView set up for chat. Both constructors end with a LinearLayoutManager that stacks
 * from the end, so a short list sits against the bottom edge. Calls to setAlpha are swallowed, so
 * the list keeps its opacity.
 */
package com.syvatro.live.control.live.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 聊天列表view
 */
public class ChatListView extends RecyclerView {
    public ChatListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setStackFromEnd(true);
        setLayoutManager(linearLayoutManager);
    }

    @Override
    public void setAlpha(float alpha) {
        // 忽略透明度变化
    }

}
