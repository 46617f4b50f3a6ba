/*
 * Turns ItemTouchHelper swipes into a horizontal scroll of the row's own view that reveals up to
 * maxScrollX pixels, instead of swiping the row away. onChildDraw maps the finger offset to
 * scrollX and animates the release, and clearView clamps the final position. The SwipeListener
 * hears each move and the end of each gesture.
 */
package com.syvatro.live.swipe;

import android.graphics.Canvas;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item 手指载左滑组件SwipeCallback
 *
 */

public class SwipeCallback extends ItemTouchHelper.Callback {

  /**
   * The widest scroll, in pixels, that a row may stay open at; clearView clamps the scroll to
   * 0..maxScrollX.
   */
  private final int maxScrollX;
  private final SwipeListener listener;

  /**
   * 是否允许滑动
   */
  private boolean swipeEnabled = true;

  /**
   *    滑动开始时的偏移量
   */
  private int scrollStartX;

  /**
   *    手指结束时的偏移量
   */
  private int releaseScrollX;
  private float releaseDx;
  private boolean dragStarted;

  public SwipeCallback(SwipeListener listener, int maxScrollX) {
    this.listener = listener;
    this.maxScrollX = maxScrollX;
  }

  public int getMaxScrollX() {
    return maxScrollX;
  }

  public void setSwipeEnabled(boolean swipeEnabled) {
    this.swipeEnabled = swipeEnabled;
  }

  @Override
  public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
    super.clearView(recyclerView, viewHolder);
    if (viewHolder.itemView.getScrollX() > maxScrollX) {
      viewHolder.itemView.scrollTo(maxScrollX, 0);
    } else if (viewHolder.itemView.getScrollX() < 0) {
      viewHolder.itemView.scrollTo(0, 0);
    }

    Log.e("kie", "clearView: ");
    listener.onSwipeEnd(recyclerView, viewHolder);
  }

  @Override public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
  }

  @Override
  public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
    return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
  }

  @Override
  public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                        @NonNull RecyclerView.ViewHolder target) {
    return true;
  }

  /**
   * An unreachable threshold and escape velocity mean a swipe never completes, so onSwiped is
   * never triggered and the row is never dismissed.
   */
  @Override public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
    return Integer.MAX_VALUE;
  }

  /**
   * 左滑结束的临界速度
   */
  @Override public float getSwipeEscapeVelocity(float defaultValue) {
    return Integer.MAX_VALUE;
  }

  @Override public boolean isItemViewSwipeEnabled() {
    return swipeEnabled;
  }

  @Override
  public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX,
                          float dY, int actionState, boolean isCurrentlyActive) {
    // dX is 0 at the start of a gesture, so the row's current scroll becomes the base, and an
    // already open row continues from where it is.
    if (dX == 0) {

      scrollStartX = viewHolder.itemView.getScrollX();
      dragStarted = true;
    }
    if (isCurrentlyActive) {

      // Swiping left gives a negative dX: from base 0, a dX of -120 scrolls to 120. Negative
      // results are ignored.
      int newScrollX = scrollStartX + (int) -dX;
      if (newScrollX >= 0) {
        viewHolder.itemView.scrollTo(newScrollX, 0);
        listener.onSwiping(recyclerView, viewHolder);
      }
    } else {
      // The first frame after release records the scroll and the dX that the return animation
      // scales against.
      if (dragStarted) {
        // this is called after ACTION_UP
        dragStarted = false;

        releaseScrollX = viewHolder.itemView.getScrollX();
        releaseDx = dX;
      }
      // A row released at or past maxScrollX stays at least maxScrollX open: with base 0 and max
      // 200, dX going from -300 to -100 gives a scroll of 300, then 200.
      if (viewHolder.itemView.getScrollX() >= maxScrollX) {
        viewHolder.itemView.scrollTo(Math.max(scrollStartX + (int) -dX, maxScrollX), 0);
      } else {
        // Otherwise the scroll shrinks in proportion to dX: released at 80 with a dX of -80, a dX
        // of -40 gives 40.
        viewHolder.itemView.scrollTo((int) (releaseScrollX * dX / releaseDx), 0);
      }
    }
  }
}
