/*
 * Binds preview items to the same lesson card layout used for pre-exercises, showing a numbered
 * title, the curriculum name and a relative time taken from preview_start_time. Only one view type
 * is returned, so each row is built as a PreviewViewHolder, which bindRealViewHolder casts to.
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
import com.syvatro.live.domain.response.PreviewResp;
import com.syvatro.live.util.DateUtil;
import com.evdeto.wx.R;

public class PreviewListAdapter extends BaseListAdapter<PreviewResp.PreviewBean> {

    public PreviewListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getRealItemCount() {
        return getDataCount();
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PreviewViewHolder itemHolder = (PreviewViewHolder) holder;
        // learning_index_title is formatted with the item number and the title together.
        itemHolder.titleView.setText(getContext().getString(R.string.learning_index_title, getItem(position).getNum(),getItem(position).getTitle()));
        itemHolder.subtitleView.setText(getItem(position).getCurriculum_name());
        // preview_start_time is in seconds and is turned into milliseconds with 1000L before
        // relative formatting.
        itemHolder.timeView.setText(DateUtil.formatChatTimeRelative(getContext(), getItem(position).getPreview_start_time() * 1000L));
        // With n items only position n - 1 gets dp_12 bottom padding, leaving space below the end
        // of the list; the others are set back to 0.
        itemHolder.itemView.setPadding(0, 0, 0, getDataCount() - 1 == position ? getContext().getResources().getDimensionPixelSize(R.dimen.dp_12) : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PreviewViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_learning_lesson_info, parent, false));
    }

    @Override
    public int getRealItemViewType(int position) {
        return 0;
    }

    private class PreviewViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView subtitleView;
        TextView timeView;

        public PreviewViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.learning_title_tv);
            subtitleView = itemView.findViewById(R.id.learning_subtitle_tv);
            timeView = itemView.findViewById(R.id.learning_time_tv);
        }

    }

}
