/*
 * Keeps the dynamic-grid entries in two parallel lists, one of types and one of counts, which must
 * stay index-aligned: adding, updating and removing all change both lists at the same index.
 * addOrUpdateItem appends a type it has not seen or updates the count of one it has, so each type
 * appears at most once. Binding sets the icon and count text and tags the view with its type; the
 * click listener reads that tag to call the matching ChatWidgetHost method.
 */
package com.syvatro.live.control.live.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of LiveDynamicGrid: one badge button per entry with a pending count. A tap opens the
 * entry through the host.
 */
public class LiveDynamicAdapter extends RecyclerView.Adapter<LiveDynamicAdapter.ItemHolder> {
    /**
     * Insertion order is display order.
     */
    private final List<LiveDynamicType> items = new ArrayList<>();
    private final List<Integer> counts = new ArrayList<>();
    /**
     * Clicks do nothing unless this host is also a ChatWidgetHost.
     */
    private LiveRoomWidgetHost listener;

    public void setListener(LiveRoomWidgetHost listener) {
        this.listener = listener;
    }

    public void addOrUpdateItem(LiveDynamicType item, int count) {
        int index = items.indexOf(item);
        // A new type goes to the end: adding HOMEWORK to [EXERCISE] puts it at position 1 and
        // notifies that insert.
        if (index < 0) {
            items.add(item);
            counts.add(count);
            notifyItemInserted(items.size() - 1);
        } else {
            counts.set(index, count);
            notifyItemChanged(index);
        }
    }

    public void removeItem(LiveDynamicType item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            // index is an int, so this removes by position rather than by value, which keeps
            // counts aligned with items.
            counts.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(new RedDotMsgImageView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        LiveDynamicType item = items.get(position);
        int count = counts.get(position);
        RedDotMsgImageView view = (RedDotMsgImageView) holder.itemView;
        view.setIconResource(iconOf(item));
        // Counts above 99 are capped: 150 shows "99+", while 99 shows "99".
        view.getMsgCountText().setText(count > 99 ? "99+" : String.valueOf(count));
        // The click listener is attached once per holder and reads this tag when a tap happens, so
        // it acts on whatever entry the holder was last bound to.
        view.setTag(item);
    }

    private static int iconOf(LiveDynamicType item) {
        switch (item) {
            case ENTERING:
                return R.drawable.selector_demand_entering_test_icon;
            case EXERCISE:
                return R.drawable.selector_liveroom_exercise;
            case HOMEWORK:
                return R.drawable.selector_liveroom_homework;
            // TEACHER reaches this default case and gets the chat-to-teacher icon.
            default:
                return R.drawable.selector_liveroom_chat_to_teacher;
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new DebouncedClickListener(400) {
                @Override
                public void onDebouncedClick(View v) {
                    if (!(listener instanceof ChatWidgetHost)) {
                        return;
                    }
                    ChatWidgetHost host = (ChatWidgetHost) listener;
                    switch ((LiveDynamicType) v.getTag()) {
                        case ENTERING:
                            host.showEntering();
                            break;
                        case EXERCISE:
                            host.showExercise();
                            break;
                        case HOMEWORK:
                            host.showHomework();
                            break;
                        // TEACHER reaches this default case and opens the chat to the teacher.
                        default:
                            host.showChatToTeacher();
                            break;
                    }
                }
            });
        }
    }
}
