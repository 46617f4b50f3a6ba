/*
 * Callbacks from SwipeCallback while a row scrolls and when its gesture ends.
 */
package com.syvatro.live.swipe;

import androidx.recyclerview.widget.RecyclerView;

public interface SwipeListener {
  void onSwiping(RecyclerView parent, RecyclerView.ViewHolder viewHolder);
  void onSwipeEnd(RecyclerView parent, RecyclerView.ViewHolder viewHolder);
}
