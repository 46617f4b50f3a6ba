/*
 * Fills the extra-reward list on the settlement screen. Each BoxBean becomes one cell: its box
 * type picks the background and its point count is shown with a leading plus sign. Counting and
 * item lookup come from BaseListAdapter's data. There is a single view type, so every holder this
 * adapter creates is an ExtraAwardViewHolder.
 */
package com.syvatro.live.control.live.settlement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.domain.live.settlement.SettlementResp;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.evdeto.wx.R;

public class ExtraAwardAdapter extends BaseListAdapter<SettlementResp.BoxBean> {
    public ExtraAwardAdapter(Context context) {
        super(context);
    }

    @Override
    public int getRealItemCount() {
        return getDataCount();
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SettlementResp.BoxBean boxBean = getItem(position);
        // The server does not send type 99; SettlementFragment appends a type 99 entry for points
        // dropped during the in-class game.
        int BoxBeanType = boxBean.getBox_type();
        holder.itemView.setBackgroundResource(boxTypeBackground(BoxBeanType));
        // The cast holds because createRealViewHolder builds only this holder type for the one
        // view type 0.
        ExtraAwardViewHolder extraAwardViewHolder = ((ExtraAwardViewHolder) holder);
        // Example: a point_num of 15 is shown as "+15".
        extraAwardViewHolder.extraAwardText.setText("+"+boxBean.getPoint_num());
    }

    @Override
    public int getRealItemViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ExtraAwardViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_extra_award,viewGroup,false));
    }


    /**
     * Maps 0, 1, 2 and 99 to their own drawables; any other type falls back to the same background
     * as type 0.
     */
    private int boxTypeBackground(int boxType) {
        switch (boxType) {
            case 2:
                return R.drawable.inclass_lingjing_settlement_box_3;
            case 1:
                return R.drawable.inclass_lingjing_settlement_box_2;
            case 99:
                return R.drawable.inclass_lingjing_game;
            case 0:
                return R.drawable.inclass_lingjing_settlement_box_1;
        }
        return R.drawable.inclass_lingjing_settlement_box_1;
    }

    private class ExtraAwardViewHolder extends RecyclerView.ViewHolder{
        private final TextView extraAwardText;
        private ExtraAwardViewHolder(@NonNull View itemView) {
            super(itemView);
            extraAwardText = itemView.findViewById(R.id.extra_award_tv);
        }
    }
}
