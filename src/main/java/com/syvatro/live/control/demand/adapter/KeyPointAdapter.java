/*
 * Lists key points, each with a cover image, an "n/total" page label, a title and an optional play
 * time, and works in two modes. In normal mode a tap on the title asks the Listener to edit it,
 * but only when titles are editable. A tap on the row or the time shows a toast and asks the
 * Listener to seek. In select mode any of those taps toggles the point. Selection is kept both in
 * each KeyPoint's select flag and in selectedPoints, and selectAll, deselectAll and the click
 * handler keep the two in step.
 */
package com.syvatro.live.control.demand.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.domain.live.keypoint.KeyPoint;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.util.DateUtil;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class KeyPointAdapter extends BaseListAdapter<KeyPoint> {

    /**
     * Built once from the constructor's context and reused for every cover image.
     */
    private final ImageLoader imageLoader;
    private boolean titleEditable;
    /**
     * Neither setter refreshes rows: bound rows pick up a change only on their next bind, so
     * callers must notify the adapter themselves.
     */
    private boolean selectMode;

    private Listener listener;
    // selected key points, keyed by adapter position
    private SparseArray<KeyPoint> selectedPoints = new SparseArray<>();

    public KeyPointAdapter(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        imageLoader = ImageLoader.withContext(context);
    }

    /**
     * Clears the flag and the map entry for every index from 0 to the item count minus one, then
     * rebinds all rows so the selected look is dropped.
     */
    public void deselectAll() {
        for (int i = 0; i < getItems().size(); i++) {
            getItem(i).setSelect(false);
            selectedPoints.remove(i);
        }
        notifyDataSetChanged();
    }

    /**
     * SparseArray keeps its keys sorted, so points come back in position order: selecting
     * positions 4 and then 1 returns the point at 1 first.
     */
    public List<KeyPoint> getSelectedPoints() {
        List<KeyPoint> points = new ArrayList<>();
        for (int i = 0; i < selectedPoints.size(); i++) {
            points.add(selectedPoints.valueAt(i));
        }
        return points;
    }

    public boolean isAllSelected() {
        // Compares counts only; with no items and no selection, 0 == 0 gives true.
        return selectedPoints.size() == getDataCount();
    }

    /**
     * Matches on focus id and copies only the title onto the stored point. The break means that
     * only the first matching point is updated and rebound.
     */
    public void updateTitle(KeyPoint keyPoint) {
        for (int i = 0; i < getDataCount(); i++) {
            KeyPoint point = getItem(i);
            if (point.getFocusId().equals(keyPoint.getFocusId())) {
                point.setFocusTitle(keyPoint.getFocusTitle());
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Stores every item under its own position and replaces any earlier entry for that index, so
     * afterwards the map size equals the data count.
     */
    public void selectAll() {
        for (int i = 0; i < getItems().size(); i++) {
            getItem(i).setSelect(true);
            selectedPoints.put(i, getItem(i));
        }
        notifyDataSetChanged();
    }

    public void setTitleEditable(boolean titleEditable) {
        this.titleEditable = titleEditable;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public int getRealItemCount() {
        return getDataCount();
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The page label is built left to right, so position + 1 is added as numbers before the
        // slash is joined: position 0 of 5 items shows 1/5.
        KeyPoint keyPoint = getItem(position);
        imageLoader.displayUrl(keyPoint.getFocusImageUrl(), ((KeyPointViewHolder) holder).coverView, ImageLoader.problemOptions);
        ((KeyPointViewHolder) holder).pageText.setText(position + 1 + "/" + getDataCount());
        if (titleEditable) {
            TextView tv = ((KeyPointViewHolder) holder).titleText;
            // When titles are editable, an empty or null title is replaced with a fixed
            // placeholder; otherwise the title is shown as stored.
            tv.setText(TextUtils.isEmpty(keyPoint.getFocusTitle()) ? "未命名" : keyPoint.getFocusTitle());
        } else {
            ((KeyPointViewHolder) holder).titleText.setText(keyPoint.getFocusTitle());
        }
        // A negative focus time hides the play label and removes it from layout; a time of zero or
        // more shows the label with the formatted time.
        if (keyPoint.getFocusTime() < 0) {
            ((KeyPointViewHolder) holder).playText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(((KeyPointViewHolder) holder).playText, View.GONE);
        } else {
            ((KeyPointViewHolder) holder).playText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(((KeyPointViewHolder) holder).playText, View.VISIBLE);
            ((KeyPointViewHolder) holder).playText.setText(DateUtil.formatMinutesSeconds(keyPoint.getFocusTime()));
        }
        ((KeyPointViewHolder) holder).titleText.setHovered(selectMode);
        ((KeyPointViewHolder) holder).titleText.setSelected(keyPoint.isSelect());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KeyPointViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_vod_key_point, parent, false));
    }

    @Override
    public int getRealItemViewType(int position) {
        return 0;
    }

    private class KeyPointViewHolder extends RecyclerView.ViewHolder {

        private final ImageView coverView;
        private final TextView pageText;
        private final TextView titleText;
        private final TextView playText;

        public KeyPointViewHolder(@NonNull View itemView) {
            super(itemView);

            coverView = itemView.findViewById(R.id.vod_key_point_iv);
            pageText = itemView.findViewById(R.id.vod_key_point_page_tv);
            titleText = itemView.findViewById(R.id.vod_key_point_title_tv);
            playText = itemView.findViewById(R.id.vod_key_point_play_tv);

            itemView.setOnClickListener(clickListener);
            playText.setOnClickListener(clickListener);
            // titleEditable is read only here, so a holder created while it is false loses its
            // compound drawables for good, even if editing is enabled later.
            if (!titleEditable) {
                titleText.setCompoundDrawablesRelative(null, null, null, null);
            }
            titleText.setOnClickListener(clickListener);

        }

        /**
         * One listener instance per holder serves all three clickable views, and the view argument
         * tells them apart.
         */
        private View.OnClickListener clickListener = new DebouncedClickListener(300L) {
            @Override
            public void onDebouncedClick(View view) {
                // The position is read at click time so that the toggled point and its map key
                // match the row's current place in the list.
                int pos = getLayoutPosition();
                KeyPoint keyPoint = getItem(pos);
                if (selectMode) {
                    if (view == titleText || view == itemView || view == playText) {
                        // In select mode any of the three views toggles the point. The map entry
                        // follows the point's selected state.
                        keyPoint.setSelect(!keyPoint.isSelect());
                        titleText.setSelected(keyPoint.isSelect());
                        if (keyPoint.isSelect()) {
                            selectedPoints.put(pos, keyPoint);
                        } else {
                            selectedPoints.remove(pos);
                        }
                        if (listener != null) {
                            // Passes true while at least one point is selected and false once the
                            // last one is removed.
                            listener.onSelectionChanged(!(selectedPoints.size() <= 0));
                        }
                    }
                } else {
                    if (view == titleText) {
                        if (listener != null && titleEditable) {
                            listener.onTitleClick(keyPoint);
                        }
                    } else if (view == playText || view == itemView) {
                        if (listener != null) {
                            // The toast and the seek happen only when a listener is set.
                            ToastUtils.showToast("跳转到" + DateUtil.formatMinutesSeconds(keyPoint.getFocusTime()) + "的笔记", Toast.LENGTH_LONG);
                            listener.onSeek(keyPoint.getFocusTime());
                        }
                    }
                }
            }
        };
    }

    public interface Listener {
        void onSelectionChanged(boolean isSelectionMode);

        void onTitleClick(KeyPoint keyPoint);

        void onSeek(int time);
    }
}
