/*
 * Shows a points history as a header row with the total, one row per record, and an optional
 * no-more-data footer. Positions are shifted by one for the header: row 0 is the total, rows 1 to
 * n map to items 0 to n-1, and the footer comes after them. Callers set showFooter and totalCount
 * directly through the public fields.
 */
package com.syvatro.live.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.control.discovery.NoMoreDataViewHolder;
import com.syvatro.live.domain.response.XpointDetailResp;
import com.syvatro.live.util.DateUtil;
import com.evdeto.wx.R;

public class XpointDetailAdapter extends BaseListAdapter<XpointDetailResp.ListBean> {
    /**
     * The footer is added only when this is true and there are more than 8 items.
     */
    public boolean showFooter;
    public int totalCount = 0;

    public XpointDetailAdapter(Context context) {
        super(context);
    }

    /**
     * Example with 10 items and showFooter true: row 0 is type 1, rows 1 to 10 are type 0, and row
     * 11 is type 2.
     */
    @Override
    public int getRealItemViewType(int fakePosition) {
        if(fakePosition == 0){
            return 1;
        } else if(showFooter && fakePosition == getDataCount() + 1){
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public int getRealItemCount() {
        // With 8 or fewer items the footer is left out even when showFooter is set, so 5 items
        // give 6 rows and 9 items give 11.
        if(showFooter && getDataCount() > 8){
            return getDataCount() + 2;
        } else {
            return getDataCount() + 1;
        }
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, int fakePosition) {
        // A footer holder matches neither branch and stays as it was inflated.
        if(holder instanceof DetailViewHolder) {
            // One is subtracted to skip the header row, so row 1 shows item 0.
            XpointDetailResp.ListBean detail = getItem(fakePosition - 1);
            DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
            detailViewHolder.titleText.setText(detail.getDesc());
            // The time is in seconds and is scaled to milliseconds, so 1 becomes 1000.
            detailViewHolder.subtitleText.setText(DateUtil.formatDateMillis(detail.getGet_time() * 1000L, "yyyy/MM/dd HH:mm:ss"));
            // A negative amount marks the view selected and keeps its own minus sign. Any other
            // amount gets a plus, so 5 shows as +5 and 0 as +0.
            detailViewHolder.numText.setSelected(detail.getNum() < 0);
            detailViewHolder.numText.setText(detail.getNum() < 0 ? detail.getNum() + "" : "+" + detail.getNum());
        } else if(holder instanceof TotalCountHolder){
            ((TotalCountHolder)holder).totalCountText.setText(totalCount + "");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1, and any type other than 0 and 2, gets the total-count header.
        if(viewType == 0) {
            return new DetailViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_xpoint_detail, parent, false));
        } else if(viewType == 2){
            return new NoMoreDataViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_no_more_data, parent, false));
        } else {
            return new TotalCountHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_xpoint_top, parent, false));
        }
    }

    private class TotalCountHolder extends RecyclerView.ViewHolder {

        private TotalCountHolder(@NonNull View itemView) {
            super(itemView);
            totalCountText = itemView.findViewById(R.id.xpoint_detail_total_count_tv);
        }

        final TextView totalCountText;
    }

    private class DetailViewHolder extends RecyclerView.ViewHolder{

        DetailViewHolder(@NonNull View view) {
            super(view);
            titleText = view.findViewById(R.id.xpoint_detail_title_tv);
            subtitleText = view.findViewById(R.id.xpoint_detail_subtitle_tv);
            numText = view.findViewById(R.id.xpoint_detail_num_tv);
        }

        private final TextView titleText;
        private final TextView subtitleText;
        private final TextView numText;
    }
}
