/*
 * Binds curriculum lesson reports into rows of one shared layout for a list built on
 * BaseListAdapter. createRealViewHolder inflates a row, and ItemViewHolder looks up its views
 * once. bindRealViewHolder then fills those views from the item at the given position. It shows
 * the lesson and curriculum titles and the report send time, formatted by DateUtil. It shows a
 * badge while the in-class report is unread, and it gives bottom padding to the last row only.
 */
package com.syvatro.live.control.learningtask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.domain.response.CurriculumReportResp;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.util.DateUtil;
import com.evdeto.wx.R;

public class CurriculumReportAdapter extends BaseListAdapter<CurriculumReportResp.LessonsBean> {


    public CurriculumReportAdapter(Context context) {
        super(context);
    }

    @Override
    public int getRealItemCount() {
        return getDataCount();
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.titleView.setText(getContext().getString(R.string.learning_index_title,getItem(position).getLesson_num(),getItem(position).getLesson_title()));
        itemViewHolder.titleView.setText(getItem(position).getLesson_title());
        itemViewHolder.subtitleView.setText(getItem(position).getCurriculum_title());
        // The send time is multiplied by 1000L to get milliseconds. The L keeps the product a
        // long, so 1,700,000,000 becomes 1,700,000,000,000 instead of overflowing an int.
        itemViewHolder.timeView.setText(DateUtil.formatChatTimeRelative(getContext(),
                getItem(position).getIn_class_report().getSend_time_unix() * 1000L));
        // The badge is visible while is_read is false and GONE once it is true. GONE also removes
        // its space from the row.
        itemViewHolder.newBadgeView
                .setVisibility(getItem(position).getIn_class_report().isIs_read() ? View.GONE : View.VISIBLE);
        // Only the last position gets the dp_12 bottom padding, and every other row is reset to 0
        // so a recycled holder doesn't keep it. Example: with 5 items, position 4 gets the padding
        // and positions 0 to 3 get 0.
        holder.itemView.setPadding(0, 0, 0, getDataCount() - 1 != position ? 0 : getContext().getResources()
                .getDimensionPixelSize(R.dimen.dp_12));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(getContext())
                .inflate(R.layout.item_learning_report_info, parent, false));
    }

    @Override
    public int getRealItemViewType(int realPosition) {
        return 0;
    }


    /**
     * Holds the row's four views, found once when the row is inflated, so each bind reuses them
     * instead of searching the layout again.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView subtitleView;
        TextView timeView;
        ImageView newBadgeView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.learning_title_tv);
            this.subtitleView = itemView.findViewById(R.id.learning_subtitle_tv);
            this.timeView = itemView.findViewById(R.id.learning_time_tv);
            this.newBadgeView = itemView.findViewById(R.id.learning_report_new_iv);
        }
    }

}
