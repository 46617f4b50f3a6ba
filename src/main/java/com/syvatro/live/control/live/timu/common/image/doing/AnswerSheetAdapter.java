/*
 * Backs a grid answer sheet of numbered cells, one per AnswerSheetItem, showing whether each has
 * an answer and reporting taps to an AnswerSheetItemListener. The host supplies the list through
 * setItems and the listener through setListener. onCreateViewHolder inflates a cell and bind reads
 * the item at that position, while isFirstRow and isLastRow use spanCount to add extra padding on
 * the first and last grid rows. isAllAnswered uses the same answered test as bind, so the sheet
 * counts as complete exactly when no cell shows the state image.
 */
package com.syvatro.live.control.live.timu.common.image.doing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.live.timu.common.AnswerSheetItemListener;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class AnswerSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Number of grid columns; a position's row is position / spanCount, so it must be positive.
     */
    private int spanCount;
    private AnswerSheetItemListener listener;
    private ArrayList<AnswerSheetItem> items;
    private final int topPadding;
    private final int bottomPadding;

    public AnswerSheetAdapter(Context context, int spanCount) {
        this.spanCount = spanCount;
        topPadding = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
        bottomPadding = context.getResources().getDimensionPixelSize(R.dimen.dp_69);
    }

    @Override
    public int getItemCount() {
        // A null list, as before setItems, yields an empty grid rather than an exception.
        return items == null ? 0 : items.size();
    }

    public ArrayList<AnswerSheetItem> getItems() {
        return items;
    }
    /**
     * 是否所有题目都回答
     */
    public boolean isAllAnswered() {
        if (items == null) {
            return false;
        }
        for (AnswerSheetItem item : items) {
            if(item.isSubjective()){
                if(item.isAnswerEmpty()){
                    return false;
                }
            }else {
                if (TextUtils.isEmpty(item.getAnswer())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Example with spanCount 4 and 10 items: lastRow is 9 / 4 = 2, so positions 8 and 9 are
     * last-row cells and get the bottom padding.
     */
    public boolean isLastRow(int position) {
        int row = position / spanCount;
        int lastRow = (getItemCount() - 1) / spanCount;
        return row == lastRow;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((AnswerViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        return new AnswerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_timu_item_answer_sheet, parent, false));
    }

    public boolean isFirstRow(int position) {
        int row = position / spanCount;
        return row == 0;
    }

    /**
     * Only the reference is stored; no notify method is called here.
     */
    public void setItems(ArrayList<AnswerSheetItem> items) {
        this.items = items;
    }

    public void setListener(AnswerSheetItemListener listener) {
        this.listener = listener;
    }

    private class AnswerViewHolder extends RecyclerView.ViewHolder {
        private TextView numberText;
        private ImageView stateImage;

        private DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    // getLayoutPosition is read at click time, so the reported index follows the
                    // cell's current place rather than the position it was bound with.
                    listener.onAnswerSheetItemClick(getLayoutPosition());
                }
            }
        };

        public AnswerViewHolder(View view) {
            super(view);
            numberText = (TextView) view.findViewById(R.id.num_textview);
            stateImage = (ImageView) view.findViewById(R.id.state_image);
            numberText.setOnClickListener(clickListener);
        }

        void bind(int position) {
            AnswerSheetItem item = items.get(position);
            // Padding is set on every bind, with 0 for middle rows, so a recycled view from an
            // edge row does not keep its extra padding.
            itemView.setPadding(0, isFirstRow(position) ? topPadding : 0, 0, isLastRow(position) ? bottomPadding : 0);
            numberText.setText(String.valueOf(position + 1));
            if(item.isSubjective()){
                // Selected marks the number as answered while the state image marks it unanswered,
                // so the two always show opposite states.
                numberText.setSelected(!item.isAnswerEmpty());
                stateImage.setVisibility(item.isAnswerEmpty() ? View.VISIBLE : View.GONE);
            }else {
                numberText.setSelected(!TextUtils.isEmpty(item.getAnswer()));
                stateImage.setVisibility(TextUtils.isEmpty(item.getAnswer()) ? View.VISIBLE : View.GONE);
            }
        }
    }
}
