/*
 * Turns the settlement reason list into ListView rows that each show a name, a point value and a
 * status label. Rows are recycled through a holder stored as the view's tag. Each bind reads
 * reasonList again at the holder's current position, so the row always shows the bean for that
 * position.
 */
package com.syvatro.live.control.live.settlement;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.domain.live.settlement.SettlementResp;
import com.syvatro.xhwx.comm.BaseApplication;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class SettlementListAdapter extends BaseAdapter {
    /**
     * Never null after construction: a null argument is replaced by an empty list, so getCount
     * returns 0 and the fragment shows its no-points tip.
     */
    private List<SettlementResp.ReasonListBean> reasonList;

    public SettlementListAdapter(Context context, List<SettlementResp.ReasonListBean> reasonList) {
        this.reasonList = reasonList;
        if (reasonList == null) {
            this.reasonList = new ArrayList<>();
        }

    }

    @Override
    public int getCount() {
        return reasonList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself rather than the bean. The fragment's item click reads the bean
        // from its own SettlementResp by that index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ReasonViewHolder holder;
        // A new row inflates the layout and caches its three TextViews in a holder kept as the
        // tag; a recycled row takes them from the tag without searching the views again.
        if (view == null) {
            View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_settlement_list, viewGroup, false);
            holder = new ReasonViewHolder();
            holder.bindViews(rootView);
            rootView.setTag(holder);
            view = rootView;
        } else {
            holder = (ReasonViewHolder) view.getTag();
        }
        // The position must be set before bindItem, which uses it to fetch the bean.
        holder.setPosition(i);
        holder.bindItem();
        return view;
    }

    private class ReasonViewHolder {
        private int position;
        private TextView descText;
        private TextView numText;
        private TextView statusText;

        void bindViews(View view) {
            descText = view.findViewById(R.id.point_desc_text);
            numText = view.findViewById(R.id.point_num_text);
            statusText = view.findViewById(R.id.settlement_status_tv);
        }

        void setPosition(int position) {
            this.position = position;
        }

        void bindItem() {
            SettlementResp.ReasonListBean reason = reasonList.get(position);
            descText.setText(reason.getName());
            numText.setText(reason.getNum());
            // Status 1 and 2 are plain text labels with no background, differing only in colour
            // and label. Status 3 is drawn as white text on an orange background in a smaller
            // font; rows with this status are the ones the fragment's item click responds to.
            if (reason.getStatus() == 1) {
                statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseApplication.getApplication().getResources().
                        getDimensionPixelSize(R.dimen.font_size_11));
                statusText.setTextColor(BaseApplication.getApplication().getResources().getColor(R.color.color_BF7256));
                statusText.setBackground(null);
                statusText.setText("已获得");
            } else if (reason.getStatus() == 2) {
                statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseApplication.getApplication().getResources().
                        getDimensionPixelSize(R.dimen.font_size_11));
                statusText.setTextColor(BaseApplication.getApplication().getResources().getColor(R.color.color_FF9D2B));
                statusText.setBackground(null);
                statusText.setText("未获得");
            } else if (reason.getStatus() == 3) {
                statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseApplication.getApplication().getResources().
                        getDimensionPixelSize(R.dimen.font_size_10));
                statusText.setBackgroundResource(R.drawable.selector_gradient_orange_corner_10dp);
                statusText.setTextColor(BaseApplication.getApplication().getResources().getColor(R.color.white));
                statusText.setText("去完成");
            } else {
                numText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(numText, View.GONE);
            }
        }
    }
}
