/*
 * Shows a list of in-video exercise markers, one row per ProgressMarker, with the marker's
 * playback position formatted as a time and a label chosen from its integer type. Rows are
 * inflated from item_vod_exercise by the nested holder. A tap on a row looks up the marker at the
 * holder's current layout position and hands it to the optional Listener.
 */
package com.syvatro.live.control.demand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.control.demand.controller.ProgressMarker;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.util.DateUtil;
import com.evdeto.wx.R;

public class ExerciseAdapter extends BaseListAdapter<ProgressMarker> {

    /**
     * Optional; while null, row taps are ignored.
     */
    Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public ExerciseAdapter(Context context) {
        super(context);
    }

    @Override
    public int getRealItemCount() {
        // One row per data item; no extra rows are counted here.
        return getDataCount();
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both texts are rewritten on every bind because a recycled holder still carries the
        // previous row's text.
        ProgressMarker progressMarker = getItem(position);
        ((ExerciseViewHolder) holder).timeText.setText(DateUtil.formatMinutesSeconds(progressMarker.position));
        ((ExerciseViewHolder) holder).titleText.setText(getTypeName(progressMarker.type));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExerciseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_vod_exercise, parent, false));
    }

    /**
     * Maps the marker type to a fixed label: 1, 2 and 4 each have their own text, and any other
     * value, such as 3, falls through the switch and leaves the title empty.
     */
    private String getTypeName(int type) {
        String title = "";
        switch (type) {
            case 1:
                title = "课堂练习";
                break;
            case 2:
                title = "入堂诊断（客观题）";
                break;
            case 4:
                title = "出堂诊断（客观题）";
                break;
        }
        return title;
    }

    @Override
    public int getRealItemViewType(int position) {
        // A single view type, so any holder can be recycled for any row.
        return 0;
    }

    private class ExerciseViewHolder extends RecyclerView.ViewHolder {

        private final ImageView coverView;
        private final TextView timeText;
        private final TextView titleText;

        public ExerciseViewHolder(@NonNull View itemView) {
            super(itemView);

            coverView = itemView.findViewById(R.id.vod_exercise_list_play_iv);
            timeText = itemView.findViewById(R.id.vod_exercise_list_time_tv);
            titleText = itemView.findViewById(R.id.vod_exercise_list_title_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The position is read at click time rather than captured at bind time, so the
                    // marker matches the row as it is laid out now, even after items have moved.
                    int pos = getLayoutPosition();
                    ProgressMarker progressMarker = getItem(pos);
                    if (listener != null) {
                        listener.onItemClick(progressMarker);
                    }
                }
            });
        }
    }

    public interface Listener {
        void onItemClick(ProgressMarker progressMarker);
    }
}
