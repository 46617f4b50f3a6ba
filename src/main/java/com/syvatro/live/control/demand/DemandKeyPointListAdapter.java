/*
 * Lists a lesson's key points, each with a time and a title, in rows that can swipe open to show
 * delete and edit buttons. The adapter is every row's swipe listener: a row reports when its menu
 * opens, and the adapter keeps that row as the selected one. Swiping another row, or tapping any
 * row, closes that open menu first. Taps on a row, delete or edit are passed to
 * OnKeyPointActionListener with the row's current layout position. updateFocusTitle and
 * removeKeyPoint change one entry found by focus id and notify only that row.
 */
package com.syvatro.live.control.demand;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.presslayout.PressLinearLayout;
import com.syvatro.live.domain.live.keypoint.KeyPoint;
import com.syvatro.live.util.DateUtil;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class DemandKeyPointListAdapter extends RecyclerView.Adapter<DemandKeyPointListAdapter.KeyPointViewHolder> implements DemandKeyPointListItemView.SwipeListener {

    /**
     * The single row whose swipe menu is open, or null; set by onMenuClick and cleared by
     * dismissSelectedItem.
     */
    private DemandKeyPointListItemView selectedItemView = null;
    private OnKeyPointActionListener listener;
    private Context context;
    private ArrayList<KeyPoint> keyPoints = new ArrayList<>();

    public DemandKeyPointListAdapter(OnKeyPointActionListener listener, Context context) {
        this.context = context;
        this.listener = listener;
    }

    public Boolean hasSelectedItem() {

        Boolean hasSelectedItem;

        if (selectedItemView == null) {
            hasSelectedItem = false;
        } else {
            hasSelectedItem = true;
        }

        return hasSelectedItem;
    }

    /**
     * Closes the open row's menu and forgets it; does nothing when no menu is open.
     */
    public void dismissSelectedItem() {
        if (selectedItemView != null) {
            selectedItemView.close();
            selectedItemView = null;
        }
    }

    /**
     * Updates the first key point whose focus id matches, then redraws only that row. An empty or
     * null focusId matches nothing, so the list is left unchanged.
     */
    public void updateFocusTitle(String focusId , String newTitle) {
        int count = getKeyPoints().size();
        for (int i = 0; i < count; i++) {
            if (!TextUtils.isEmpty(focusId)) {
                if (focusId.equals(getKeyPoints().get(i).getFocusId())) {
                    keyPoints.get(i).setFocusTitle(newTitle);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Removes the first key point with the given focus id. The loop breaks right after the
     * removal, so the size counted beforehand is never used to index the shorter list.
     * notifyItemRemoved lets the list animate that single row away.
     */
    public void removeKeyPoint(String focusId) {
        int count = getKeyPoints().size();
        for (int i = 0; i < count; i++) {
            if (!TextUtils.isEmpty(focusId)) {
                if (focusId.equals(getKeyPoints().get(i).getFocusId())) {
                    keyPoints.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
    }

    /**
     * Replaces a null list with an empty one, so callers never get null.
     */
    public ArrayList<KeyPoint> getKeyPoints() {
        if (keyPoints == null) {
            keyPoints = new ArrayList<>();
        }
        return keyPoints;
    }

    /**
     * Keeps the given list itself, not a copy, and turns null into an empty list. No notify call
     * is made here, so the view shows the new data only after the caller refreshes it.
     */
    public void setKeyPoints(ArrayList<KeyPoint> keyPoints) {
        this.keyPoints = keyPoints;
        if (this.keyPoints == null) {
            this.keyPoints = new ArrayList<>();
        }
    }

    @Override
    public KeyPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View membershipViewHolder = LayoutInflater.from(context).inflate(R.layout.item_demand_key_point_list, parent, false);
        return new KeyPointViewHolder(membershipViewHolder);
    }

    @Override
    public void onBindViewHolder(final KeyPointViewHolder holder, int position) {
        // An empty or null title shows a fixed placeholder text instead.
        holder.timeView.setText(DateUtil.formatMinutesSeconds(keyPoints.get(position).getFocusTime()));
        holder.nameView.setText(TextUtils.isEmpty(keyPoints.get(position).getFocusTitle()) ? "未命名" : keyPoints.get(position).getFocusTitle());
        // Only the first row shows the top divider; every later row shows the regular divider
        // instead. Both are set in each branch because views are recycled.
        if (position == 0) {
            holder.topDivider.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.topDivider.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        }

        // While a swipe menu is open, a tap only closes it. The click reaches the listener only
        // when no menu is open.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSelectedItem()) {
                    dismissSelectedItem();
                } else {
                    // The position is read at click time rather than captured at bind time, since
                    // rows shift after a removal without being rebound.
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(v, position);
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                listener.onDeleteClick(v, position);
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                listener.onEditClick(v, position);
            }
        });
    }

    @Override
    public void onSwiping(DemandKeyPointListItemView view) {
        if (hasSelectedItem()) {
            if (selectedItemView != view) {
                dismissSelectedItem();
            }
        }
    }

    @Override
    public void onMenuClick(View view) {
        selectedItemView = (DemandKeyPointListItemView) view;
    }

    @Override
    public int getItemCount() {
        return keyPoints.size();
    }

    class KeyPointViewHolder extends RecyclerView.ViewHolder {

        public PressLinearLayout layout;
        public TextView timeView;
        public TextView nameView;
        private View deleteButton;
        private View editButton;
        private View divider;
        private View topDivider;

        /**
         * The inflated root view must be a DemandKeyPointListItemView, because the constructor
         * casts it to register this adapter as its swipe listener.
         */
        public KeyPointViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.key_point_layout);
            timeView = itemView.findViewById(R.id.key_point_time_textview);
            nameView = itemView.findViewById(R.id.key_point_name_textview);
            deleteButton = itemView.findViewById(R.id.delete_btn);
            editButton = itemView.findViewById(R.id.edit_btn);
            divider = itemView.findViewById(R.id.divider);
            topDivider = itemView.findViewById(R.id.top_divider);
            ((DemandKeyPointListItemView) itemView).setSwipeListener(DemandKeyPointListAdapter.this);
        }
    }

    /**
     * Receives row actions; each position is the holder's layout position at the moment of the
     * tap.
     */
    public interface OnKeyPointActionListener {
        void onItemClick(View view, int position);
        void onDeleteClick(View view, int position);
        void onEditClick(View view, int position);
    }
}
