/*
 * Shows a list of timed events in a RecyclerView, each row giving an event's time as a clock
 * string and its title. Rows are inflated from one layout and wrapped in a private holder. Each
 * row is then filled by position from the event list, and that position also decides whether the
 * row gets the first-row or last-row margin.
 */
package com.syvatro.live.control.demand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.domain.response.ClipsInteractiveResp;
import com.evdeto.wx.R;

import java.util.List;
import java.util.Locale;

class ClipsInteractiveAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ClipsInteractiveResp.EventFlowsBean> events;

    public ClipsInteractiveAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_interactive, viewGroup, false);
        return new InteractiveViewHolder(itemView);
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, and shows the hour field only
     * when at least one full hour is present. For example, 3725 gives hour 1, then 3725 % 3600 =
     * 125 / 60 = 2 minutes and 3725 % 60 = 5 seconds, so "01:02:05"; 125 gives "02:05". Locale.US
     * keeps the digits ASCII whatever the device locale.
     */
    private String formatTime(long time) {
        long hour = time / 3600;
        long min = time % 3600 / 60;
        long sec = time % 60;
        String formatTime;
        if (hour > 0) {
            formatTime = String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec);
        } else {
            formatTime = String.format(Locale.US, "%02d:%02d", min, sec);
        }
        return formatTime;
    }

    @Override
    public int getItemCount() {
        // A null event list counts as empty, so the view shows no rows until events exist.
        return events == null ? 0 : events.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Margins are reset on every bind because a recycled item view keeps the margins of the
        // row it last showed. Only position 0 gets the top gap and only the last position gets the
        // bottom gap; a single-row list gets both.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
        layoutParams.topMargin = i == 0 ? context.getResources().getDimensionPixelSize(R.dimen.dp_8) : 0;
        layoutParams.bottomMargin = i == getItemCount() - 1 ? context.getResources().getDimensionPixelSize(R.dimen.dp_10) : 0;

        InteractiveViewHolder holder = (InteractiveViewHolder) viewHolder;
        // Each event's time value goes through formatTime, so it is treated as a number of
        // seconds.
        holder.timeView.setText(formatTime(events.get(i).getEvent_time()));
        holder.titleView.setText(events.get(i).getEventTitle());
    }

    //互动列表Item
    private class InteractiveViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView titleView;

        public InteractiveViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_interactive_time);
            titleView = itemView.findViewById(R.id.tv_interactive_title);
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {

                }
            });
        }
    }
}
