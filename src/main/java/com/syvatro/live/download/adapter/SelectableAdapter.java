/*
 * Adds per-row selection and a single swipe-open row to BaseListAdapter, whose items are
 * SelectParamBean wrappers. selectionState is 0 when nothing is selected, 1 when all items are and
 * 2 when some are. Inserts and removals keep it, swipedPosition and lastPosition consistent with
 * the list. As SwipeListener it is driven by a SwipeCallback, whose swipe switch it updates after
 * each list change. setSwipeCallback must run before any mutator, since they dereference the
 * callback.
 */
package com.syvatro.live.download.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.domain.realm.download.SelectParamBean;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.swipe.SwipeCallback;
import com.syvatro.live.swipe.SwipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选的BaseListAdapter
 */

public abstract class SelectableAdapter<T> extends BaseListAdapter<SelectParamBean<T>> implements SwipeListener {

    /**
     * Layout position of the row most recently swiped, or -1; lets onSwiping tell a continuing
     * drag from a drag on another row.
     */
    int lastPosition;
    protected int selectionState;
    protected SwipeCallback swipeCallback;
    protected boolean swipeLocked;
    /**
     * Position of the row left fully open, meaning its scrollX equals the callback's max, or -1.
     */
    protected int swipedPosition;

    public SelectableAdapter(Context context) {
        super(context);
        this.swipedPosition = -1;
        this.lastPosition = -1;
        this.swipeLocked = false;
        this.selectionState = 0;
    }

    public void insertItem(int position, SelectParamBean<T> itemData) {
        getItems().add(position, itemData);
        // Shifts both tracked positions when the insert lands at or above the open row; -1 never
        // shifts because positions are never negative.
        if (position <= swipedPosition) {
            swipedPosition++;
            lastPosition++;
        }
        // A fully selected list is marked partial after any insert, whatever the new bean's own
        // flag.
        if (selectionState == 1) {
            selectionState = 2;
        }
        // swipeCallback must already be set through setSwipeCallback, here and in every other
        // mutator.
        swipeCallback.setSwipeEnabled(!swipeLocked && getItems().size() > 0);
    }

    @Override
    public void addItems(List<SelectParamBean<T>> insertData) {
        super.addItems(insertData);
        swipeCallback.setSwipeEnabled(!swipeLocked && getItems().size() > 0);
    }

    @Override
    public void clearItems() {
        super.clearItems();
        lastPosition = -1;
        swipedPosition = -1;
        swipeCallback.setSwipeEnabled(!swipeLocked && getItems().size() > 0);
    }

    /**
     * Only the beans' flags and the tracked state change here; nothing is notified to the
     * RecyclerView.
     */
    public void clearSelection() {
        for (SelectParamBean<T> v : getItems()) {
            v.setSeleted(false);
        }
        selectionState = 0;
        lastPosition = -1;
        swipedPosition = -1;
    }

    /**
     * The holder is null when the open row is not laid out; then only the bookkeeping is cleared,
     * and the row's scroll is reset when it is next bound.
     */
    public void closeOpenItem(RecyclerView mRecyclerView) {
        if (swipedPosition >= 0) {
            RecyclerView.ViewHolder itemHolder = mRecyclerView.findViewHolderForAdapterPosition(swipedPosition);
            if (itemHolder != null) {
                resetSwipe(itemHolder);
            }
            swipedPosition = -1;
            lastPosition = -1;
        }
    }

    public int getSelectionState() {
        return selectionState;
    }

    // 取出已选中的项，并将其从列表中移除
    public List<SelectParamBean<T>> getSelectedItems() {
        // Walks backwards so removals do not shift indices still to be visited; the result is in
        // reverse list order. For example, selected A and C out of A, B, C come back as C, A, and
        // each removal goes through removeItemAt.
        List<SelectParamBean<T>> paramBeans = new ArrayList<>();
        for (int i = getItems().size() - 1; i >= 0; i--) {
            SelectParamBean<T> itemData = getItem(i);
            if (itemData.isSeleted()) {
                paramBeans.add(itemData);
                removeItemAt(i);
            }
        }
        return paramBeans;

    }

    public void deselectItem(int position) {
        getItem(position).setSeleted(false);
        updateSelectionState();
    }

    /**
     * Animates scrollX back to 0 over 200 ms; it does not touch swipedPosition, which callers
     * clear themselves.
     */
    protected void resetSwipe(RecyclerView.ViewHolder holder) {
        final View mView = holder.itemView;
        ObjectAnimator anim = ObjectAnimator.ofInt(mView, "ScrollX", mView.getScrollX(), 0);
        anim.setDuration(200);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    public SelectParamBean<T> removeItemAt(int position) {
        SelectParamBean<T> itemSelectParamBean = super.removeItem(position);
        // The open-row index follows the removal: an open row after it moves up one (open row 4,
        // remove 2 gives 3), and removing the open row itself clears it.
        if (swipedPosition > position) {
            swipedPosition--;
            lastPosition--;
        } else if (swipedPosition == position) {
            swipedPosition = -1;
            lastPosition = -1;
        }
        // All-selected stays all-selected unless the list empties; a partial selection with one
        // row left becomes 1 or 0 by that row's flag, otherwise it is recounted.
        if (selectionState == 1) {
            if (getDataCount() == 0) {
                selectionState = 0;
            }
        } else if (selectionState == 2) {
            if (getDataCount() == 0) {
                selectionState = 0;
            } else if (getDataCount() == 1) {
                selectionState = (getItem(0).isSeleted()) ? 1 : 0;
            } else {
                updateSelectionState();
            }
        }
        swipeCallback.setSwipeEnabled(!swipeLocked && getItems().size() > 0);
        return itemSelectParamBean;
    }

    public void selectAll() {
        for (SelectParamBean<T> v : getItems()) {
            v.setSeleted(true);
        }
        selectionState = 1;
    }

    public void selectItem(int position) {
        getItem(position).setSeleted(true);
        updateSelectionState();
    }

    /**
     * Unlocking enables swiping without the non-empty check that the list mutators apply.
     */
    public void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
        swipeCallback.setSwipeEnabled(!swipeLocked);
    }

    public void setSwipeCallback(SwipeCallback callback) {
        swipeCallback = callback;
        // Swiping starts disabled; the next insert, add, clear or removal enables it only if
        // unlocked and the list is non-empty.
        swipeCallback.setSwipeEnabled(false);
    }

    /**
     * Counts selected beans: none gives 0, all gives 1, otherwise 2; 3 of 5 gives 2, and an empty
     * list gives 0 because the zero check comes first.
     */
    protected void updateSelectionState() {
        int i = 0;
        for (SelectParamBean<T> v : getItems()) {
            if (v.isSeleted()) {
                ++i;
            }
        }
        if (i == 0) {
            selectionState = 0;
        } else if (i == getDataCount()) {
            selectionState = 1;
        } else {
            selectionState = 2;
        }
    }

    @Override
    public void onSwiping(RecyclerView mRecyclerView, RecyclerView.ViewHolder holder) {
        int swipingPosition = holder.getLayoutPosition();
        // Same row as before: it stops being the open row once dragged back below the maximum
        // scroll.
        if (swipingPosition == this.lastPosition) {
            if(holder.itemView.getScrollX() < swipeCallback.getMaxScrollX()){
                swipedPosition = -1;
            }

        } else {
            // A drag on another row animates the previously open row closed, so at most one row
            // stays open.
            if (swipedPosition >= 0) {
                RecyclerView.ViewHolder itemHolder = mRecyclerView.findViewHolderForAdapterPosition(swipedPosition);
                if (itemHolder != null) {
                    resetSwipe(itemHolder);
                }
            }

            this.lastPosition = swipingPosition;
            this.swipedPosition = -1;
        }
    }

    @Override
    public void onSwipeEnd(RecyclerView mRecyclerView, RecyclerView.ViewHolder holder) {
        // A row counts as open only at exactly the maximum scroll; any partial offset clears it.
        if (holder.itemView.getScrollX() == swipeCallback.getMaxScrollX()) {
            swipedPosition = holder.getLayoutPosition();
        } else {
            swipedPosition = -1;
        }
    }
}
