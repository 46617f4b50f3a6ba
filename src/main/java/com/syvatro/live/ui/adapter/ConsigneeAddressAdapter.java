/*
 * Shows a list of consignee addresses in a RecyclerView, one row per ConsigneeBean, through the
 * BaseListAdapter hooks for count, view type, holder creation and binding. Each row fills in its
 * name, phone and full address, and shows either a default badge or a set-default action, never
 * both. Edit, delete and set-default taps in a row all go through one click listener in the
 * holder. That listener looks up the row's item when the tap happens and passes it, with its
 * position, to the OnConsigneeActionListener given to setListener, if one is set.
 */
package com.syvatro.live.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.domain.user.ConsigneeBean;
import com.evdeto.wx.R;

public class ConsigneeAddressAdapter extends BaseListAdapter<ConsigneeBean> {

    /**
     * Receives the row actions. It may stay null, and then taps do nothing.
     */
    private OnConsigneeActionListener listener;

    public ConsigneeAddressAdapter(Context context) {
        super(context);
    }

    public void setListener(OnConsigneeActionListener listener){
        this.listener = listener;
    }
    /**
     * Every row uses the same layout, so one view type, 0, is returned for all positions.
     */
    @Override
    public int getRealItemViewType(int fakePosition) {
        return 0;
    }

    /**
     * There is no header or footer row, so the row count is exactly the data count.
     */
    @Override
    public int getRealItemCount() {
        return getDataCount();
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, int fakePosition) {
        final ConsigneeBean data = getItem(fakePosition);
        ConsigneeViewHolder consigneeHolder = (ConsigneeViewHolder) holder;
        consigneeHolder.nameText.setText(data.getName());
        consigneeHolder.phoneText.setText(data.getPhone());
        // The address parts are joined with a single space between them.
        consigneeHolder.addrText.setText(data.getEntireAddrByDivider(" "));
        // The default flag drives two views in opposite ways. A default address shows the badge
        // and hides the set-default action, and any other address does the reverse. Each change is
        // also reported to VdsAgent with the same value.
        int defaultVisibility = data.isIs_default()?View.VISIBLE:View.GONE;
        consigneeHolder.defaultText.setVisibility(defaultVisibility);
        VdsAgent.onSetViewVisibility(consigneeHolder.defaultText, defaultVisibility);
        int setDefaultVisibility = data.isIs_default()?View.GONE:View.VISIBLE;
        consigneeHolder.setDefaultText.setVisibility(setDefaultVisibility);
        VdsAgent.onSetViewVisibility(consigneeHolder.setDefaultText, setDefaultVisibility);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ConsigneeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consignee_addr_manage,parent,false));
    }

    /**
     * It is an inner class, not a static one, so its click listener can reach the outer adapter's
     * items and its listener field.
     */
    private class ConsigneeViewHolder extends RecyclerView.ViewHolder{

        ConsigneeViewHolder(@NonNull View view) {
            super(view);
            nameText = view.findViewById(R.id.consignee_manage_name_tv);
            phoneText = view.findViewById(R.id.consignee_manage_phone_tv);
            defaultText = view.findViewById(R.id.consignee_manage_default_tv);
            addrText = view.findViewById(R.id.consignee_manage_addr_tv);
            setDefaultText = view.findViewById(R.id.consignee_manage_set_default_tv);
            TextView editText = view.findViewById(R.id.consignee_manage_edit_tv);
            TextView deleteText = view.findViewById(R.id.consignee_manage_delete_tv);


            // clickListener has a field initializer, which Java runs right after super(view) and
            // before these lines, so it is already set when it is attached here.
            setDefaultText.setOnClickListener(clickListener);
            deleteText.setOnClickListener(clickListener);
            editText.setOnClickListener(clickListener);
        }

        private final TextView nameText;
        private final TextView phoneText;
        private final TextView defaultText;
        private final TextView addrText;
        private final TextView setDefaultText;

        private View.OnClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The item comes from the layout position at tap time rather than being captured
                // at bind time, so the position and item passed on match what the row shows now.
                ConsigneeBean data = getOwner().getItem(getLayoutPosition());
                // The tapped view's id picks the callback, and each branch checks the listener for
                // null first.
                if (v.getId() == R.id.consignee_manage_edit_tv) {
                    if (null != listener) {
                        listener.edit(getLayoutPosition(),data);
                    }
                } else if (v.getId() == R.id.consignee_manage_delete_tv) {
                    if (null != listener) {
                        listener.delete(getLayoutPosition(),data);
                    }
                } else if (v.getId() == R.id.consignee_manage_set_default_tv) {
                    if (null != listener) {
                        listener.setDefault(getLayoutPosition(),data);
                    }
                }
            }
        };

        /**
         * Inside the anonymous listener, this means the listener itself, so this helper is how it
         * reaches the outer adapter.
         */
        final ConsigneeAddressAdapter getOwner() {

            return ConsigneeAddressAdapter.this;
        }
    }

    /**
     * Callbacks for the three row actions. Each gets the row's layout position and its item.
     */
    public interface OnConsigneeActionListener{
        void edit(int position,ConsigneeBean data);
        void delete(int position,ConsigneeBean data);
        void setDefault(int position,ConsigneeBean data);
    }
}
