/*
 * Scroll helpers for ListView and RecyclerView that do nothing for a null view or a negative
 * position. The smooth variants start an animated scroll and, 200 ms later, jump straight to the
 * position, so the list ends on the target however the animation ends.
 */
package com.syvatro.live.util;

import android.os.Build;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollUtils {

    public static void smoothScrollListView(final ListView listView, final int position){
        if (listView == null || position < 0){
            return;
        }
        listView.smoothScrollToPosition(position);
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        },200);
    }

    public static void smoothScrollRecyclerView(final RecyclerView recyclerView, final int position){
        if (recyclerView == null || position < 0){
            return;
        }
        recyclerView.smoothScrollToPosition(position);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(position);
            }
        },200);
    }

    public static void scrollListView(final ListView listView, final int position){
        if (listView == null || position < 0){
            return;
        }
        // Posted, so the selection runs after the work already queued on the view's message queue.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        });
    }

    public static void scrollListViewFromTop(final ListView listView, final int position,int top){
        if (listView == null || position < 0){
            return;
        }
        // From API 21 the position is placed top pixels below the list's top in one call. Older
        // versions select the item and then run a zero-duration scroll with the same offset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            listView.setSelectionFromTop(position,top);
        }else {
            listView.setSelection(position);
            listView.smoothScrollToPositionFromTop(position,top,0);
        }
    }

}
