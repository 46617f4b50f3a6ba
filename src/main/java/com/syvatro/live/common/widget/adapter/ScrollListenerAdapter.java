/*
 * Lets a RecyclerView adapter react when scrolling stops. The adapter owns a scroll listener that
 * the caller must attach to the RecyclerView through getScrollListener. The listener records the
 * latest scroll state. Each time that state becomes idle, it calls onItemIdle for every child view
 * currently attached, passing the child's view holder and adapter position.
 */
package com.syvatro.live.common.widget.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollListenerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Kept in a field so that isSettling can report the state between callbacks.
            scrollState = newState;

            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View child = recyclerView.getChildAt(i);
                    VH vh = (VH) recyclerView.getChildViewHolder(child);
                    int index = recyclerView.getChildAdapterPosition(child);
                    ScrollListenerAdapter.this.onItemIdle(vh, index);
                }
            }
        }
    };

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    /**
     * True only in the settling state, where the list keeps moving after a fling without a finger
     * on it; false while idle or dragging.
     */
    protected boolean isSettling() {
        return scrollState != RecyclerView.SCROLL_STATE_IDLE && scrollState != RecyclerView.SCROLL_STATE_DRAGGING;
    }

    protected abstract void onItemIdle(VH vh, int index);
}
