/*
 * Base RecyclerView adapter that holds a typed item list and, while that list is empty, can
 * replace all rows with one placeholder row showing loading, failed, empty or a custom view.
 * emptyState picks the placeholder: the show-state methods set it, clear items and refresh, while
 * addItems switches it to content. Whenever no placeholder is shown, count, view type, binding and
 * creation fall through to the abstract subclass methods. Item clicks are attached when holders
 * are created.
 */
package com.syvatro.live.player.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.CommEmptyTipView2;
import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {
    private Context context;
    private OnItemClickListener<T> itemClickListener;

    /**
     * getItems returns this same list, so callers that change it change what the adapter shows
     * after the next refresh.
     */
    private List<T> items = new ArrayList<>();
    // -1 hidden, 0 content, 1 loading, 2 failed, 3 empty, 4 custom view
    private int emptyState = 1;
    /**
     * Config applied to each placeholder view at creation; showCustomEmptyView stores its content
     * view here.
     */
    private EmptyTipViewConfig emptyTipView;

    public BaseListAdapter(Context context) {
        this.context = context;
        emptyTipView = new EmptyTipViewConfig(context);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * 获取列表个数
     */
    @Override
    public int getItemCount() {
        // An empty list with state 1 to 4 yields exactly one row, so a new adapter shows the
        // loading row. After addItems with an empty list the state is 0 and the count is
        // getRealItemCount, not 1.
        if (items.size() == 0 && emptyState != -1 && emptyState != 0) {
            return 1;
        }
        return getRealItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Must match getItemCount so that the single placeholder row at position 0 gets
        // EMPTY_TYPE.
        if (items.size() == 0 && emptyState != -1 && emptyState != 0) {
            if (position == 0) {
                return EMPTY_TYPE;
            }
        }
        return getRealItemViewType(position);
    }

    public void addItems(List<T> insertData) {
        // State 0 drops the placeholder even when insertData is empty.
        emptyState = 0;
        items.addAll(insertData);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
    }

    public Context getContext() {
        return context;
    }

    public int getDataCount() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }

    public EmptyTipViewConfig getEmptyTipView() {
        return emptyTipView;
    }

    /**
     * 根据ItemType绑定ViewHolder
     */
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder is re-rendered from emptyState on every bind, so a state change plus
        // notifyDataSetChanged updates it; states 0 and -1 hide it.
        if (holder instanceof EmptyViewHolder) {
            if (emptyState == 4) {
                ((CommEmptyTipView2) holder.itemView).showCustomContent(emptyTipView.contentView);
            } else if (emptyState == 1) {
                ((CommEmptyTipView2) holder.itemView).showLoading();
            } else if (emptyState == 2) {
                ((CommEmptyTipView2) holder.itemView).showFailed();
            } else if (emptyState == 3) {
                ((CommEmptyTipView2) holder.itemView).showEmpty();
            } else {
                ((CommEmptyTipView2) holder.itemView).hide();
            }
        } else {
            bindRealViewHolder(holder, position);
        }
    }

    /**
     * View type reserved for the placeholder; a subclass type equal to 33 would also be created as
     * a placeholder, so subclasses must avoid it.
     */
    private static final int EMPTY_TYPE = 33;

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (EMPTY_TYPE == viewType) {
            CommEmptyTipView2 commEmptyTipView2 = (CommEmptyTipView2) LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view, parent, false);
            //扩展配置
            commEmptyTipView2.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            // The cast requires empty_content_view to sit in a FrameLayout; its content is pinned
            // to the top with a dp_140 margin.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) commEmptyTipView2.findViewById(R.id.empty_content_view).getLayoutParams();
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dp_140);
            // The config is applied once per created holder, while the custom content view is
            // passed again on each bind.
            commEmptyTipView2.applyConfig(emptyTipView);
            return new EmptyViewHolder(commEmptyTipView2);
        }

        RecyclerView.ViewHolder viewHolder = createRealViewHolder(parent, viewType);

        // A click handler is attached only when the subclass left the row without one and a
        // listener is already set, so setOnItemClickListener must be called before holders are
        // created.
        if (!viewHolder.itemView.hasOnClickListeners() && itemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read at click time, so it follows later inserts and
                        // removals; it indexes items directly, so subclass rows must line up with
                        // the list.
                        itemClickListener.onItemClick(viewHolder.getLayoutPosition(), getItem(viewHolder.getLayoutPosition()));
                    }
                }
            });
        }

        return viewHolder;
    }

    public T removeItem(int index) {
        return items.remove(index);
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        private EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Items are kept, so the custom view appears only while the list is empty.
     */
    public void showCustomEmptyView(View contentView) {
        emptyTipView.contentView = contentView;
        emptyState = 4;
        notifyDataSetChanged();
    }

    /**
     * Clearing items makes the loading row appear at once; the empty and error states work the
     * same way with their own codes.
     */
    public void showLoadingState() {
        this.emptyState = 1;
        items.clear();
        notifyDataSetChanged();
    }

    public void showEmptyState() {
        this.emptyState = 3;
        items.clear();
        notifyDataSetChanged();
    }

    public void showErrorState() {
        this.emptyState = 2;
        items.clear();
        notifyDataSetChanged();
    }

    public void hideEmptyState() {
        // No placeholder is shown in this state, and items are left as they are, so an empty list
        // falls back to the subclass count.
        this.emptyState = -1;
        notifyDataSetChanged();
    }


    public abstract int getRealItemViewType(int position);

    public abstract int getRealItemCount();


    public abstract void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);

    public abstract @NonNull
    RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup parent, int viewType);

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }
}
