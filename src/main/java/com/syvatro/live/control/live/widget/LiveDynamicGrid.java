/*
 * Frame holding a horizontal RecyclerView pinned to its bottom-start corner, whose adapter shows
 * items of LiveDynamicType with a count each. updateItem adds or updates an item when its count is
 * positive and removes it when the count is zero or negative. bindItems passes the host to the
 * adapter as its listener.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LiveDynamicGrid extends FrameLayout {
    private LiveDynamicAdapter gridAdapter;

    public LiveDynamicGrid(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveDynamicGrid(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        RecyclerView recyclerView = new RecyclerView(context);
        addView(recyclerView, params);
        recyclerView.setLayoutManager(layoutManager);
        // Lets child views draw outside this frame's bounds.
        setClipChildren(false);
        gridAdapter = new LiveDynamicAdapter();
        recyclerView.setAdapter(gridAdapter);
    }

    public void bindItems(LiveRoomWidgetHost controller) {
        gridAdapter.setListener(controller);
    }

    public void updateItem(LiveDynamicType item, int itemCount) {
        // Example: a count of 3 adds the item or updates it to 3, while a count of 0 removes it.
        if(itemCount>0) {
            gridAdapter.addOrUpdateItem(item,itemCount);
        }else {
            gridAdapter.removeItem(item);
        }
    }
}
