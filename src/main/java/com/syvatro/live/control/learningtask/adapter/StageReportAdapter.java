/*
 * Shows stage reports as list rows in the same layout the lesson report list uses: curriculum
 * title, teacher name, formatted send time and a badge. bindRealViewHolder reads every value from
 * the item at the position and sets each view on every bind. Because of that, a recycled row
 * carries nothing over from its previous item.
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

import com.syvatro.live.domain.response.StageReportResp;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.util.DateUtil;
import com.evdeto.wx.R;

public class StageReportAdapter extends BaseListAdapter<StageReportResp.ReportBean> {


    public StageReportAdapter(Context context) {
        super(context);
    }

    @Override
    public int getRealItemCount() {
        return getDataCount();
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.titleView.setText(getItem(position).getCurriculum_title());
        itemViewHolder.subtitleView.setText(getItem(position).getTeacher_name());
        // send_time_unix times 1000L gives milliseconds for DateUtil. The long literal keeps the
        // multiplication out of int range limits.
        itemViewHolder.timeView.setText(DateUtil.formatChatTimeRelative(getContext(),
                getItem(position).getSend_time_unix() * 1000L));
        // The badge is visible only when read_status equals 2. Any other value, such as 0 or 1,
        // hides it and frees its space.
        itemViewHolder.newBadgeView
                .setVisibility(getItem(position).getRead_status() == 2 ?  View.VISIBLE : View.GONE);
        // The bottom padding goes to the final position only. Every other row is set back to 0,
        // which matters when a holder that showed the last row is reused higher up.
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
     * Caches the title, subtitle, time and badge views of one inflated row for reuse across binds.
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
