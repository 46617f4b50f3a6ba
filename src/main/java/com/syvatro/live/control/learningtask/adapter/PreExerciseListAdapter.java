/*
 * Binds pre-exercise lessons to a plain card showing a numbered title, the curriculum name and a
 * relative time taken from lesson_review_time. All rows share one layout and one view type, so the
 * cast in bindRealViewHolder always meets a PreExerciseViewHolder.
 */
package com.syvatro.live.control.learningtask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.domain.mycurriculum.PreExerciseResp;
import com.syvatro.live.util.DateUtil;
import com.evdeto.wx.R;

public class PreExerciseListAdapter extends BaseListAdapter<PreExerciseResp.LessonsBean> {

    public PreExerciseListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getRealItemCount() {
        return getDataCount();
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PreExerciseViewHolder itemHolder = (PreExerciseViewHolder) holder;
        // learning_index_title is formatted with the lesson number and the title together.
        itemHolder.titleView.setText(getContext().getString(R.string.learning_index_title, getItem(position).getNum(),getItem(position).getTitle()));
        itemHolder.subtitleView.setText(getItem(position).getCurriculum_name());
        // lesson_review_time is in seconds; multiplying by 1000L gives the milliseconds
        // formatChatTimeRelative takes.
        itemHolder.timeView.setText(DateUtil.formatChatTimeRelative(getContext(), getItem(position).getLesson_review_time() * 1000L));
        // Only the last row gets dp_12 bottom padding, so with 3 items only position 2 gets it;
        // other rows are set back to 0 because holders are recycled.
        itemHolder.itemView.setPadding(0, 0, 0, getDataCount() - 1 == position ? getContext().getResources().getDimensionPixelSize(R.dimen.dp_12) : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PreExerciseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_learning_lesson_info, parent, false));
    }

    @Override
    public int getRealItemViewType(int position) {
        return 0;
    }

    private class PreExerciseViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView subtitleView;
        TextView timeView;

        public PreExerciseViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.learning_title_tv);
            subtitleView = itemView.findViewById(R.id.learning_subtitle_tv);
            timeView = itemView.findViewById(R.id.learning_time_tv);
        }

    }

}
