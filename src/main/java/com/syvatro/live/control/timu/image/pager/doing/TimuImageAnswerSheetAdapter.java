/*
 * Shows a grid answer sheet with one numbered cell per AnswerSheetItem, styled by whether the item
 * has an answer. Debounced taps on a number reach an AnswerSheetListener as the zero-based
 * position. The caller supplies the list with setItems and the listener with
 * setOnSheetItemClickListener. The adapter keeps that same list object, so bind and isAllAnswered
 * read the caller's current items.
 */
package com.syvatro.live.control.timu.image.pager.doing;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.live.timu.common.image.doing.AnswerSheetItem;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class TimuImageAnswerSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private int spanCount;
    private ArrayList<AnswerSheetItem> items;
    private TimuImageAnswerSheetView.AnswerSheetListener listener;

    private int itemWidth;
    private int itemHeight;
    private int itemSpacing;
    private int itemMargin;

    /**
     * Cell width is a share of the screen width in integer arithmetic, multiplied before dividing:
     * a 1080 px screen gives 1080 * 40 / 720 = 60 px and a 1440 px screen gives 80 px. Cells are
     * square, and spacing and margin both take the dp_20 pixel offset.
     */
    public TimuImageAnswerSheetAdapter(Context context, int spanCount) {
        this.spanCount = spanCount;
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int horizontalMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_20);
        itemWidth = screenWidth * 40 / 720;
        itemHeight = itemWidth;
        itemSpacing = horizontalMargin;
        itemMargin = itemSpacing;
    }

    public ArrayList<AnswerSheetItem> getItems() {
        return items;
    }

    /**
     * Keeps the given list without copying and does not notify the RecyclerView, so the caller
     * must call a notify method after setting or changing items.
     */
    public void setItems(ArrayList<AnswerSheetItem> items) {
        this.items = items;
    }

    public void setOnSheetItemClickListener(TimuImageAnswerSheetView.AnswerSheetListener listener){
        this.listener=listener;
    }

    public int getItemMargin() {
        return itemMargin;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid instead of an error.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GridViewHolder gridViewHolder = (GridViewHolder) holder;
        gridViewHolder.bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_timu_answer_result_grid, parent, false);
        return new GridViewHolder(view);
    }

    private class GridViewHolder extends RecyclerView.ViewHolder {

        private TextView numberView;
        private ImageView statusView;
        private int position;

        /**
         * clickListener is already set here, because field initializers run right after
         * super(itemView) and before the rest of the constructor. Only the number text is
         * clickable.
         */
        GridViewHolder(View itemView){
            super(itemView);
            numberView = itemView.findViewById(R.id.num_textview);
            statusView = itemView.findViewById(R.id.iv_status);
            numberView.setOnClickListener(clickListener);
        }

        /**
         * Each branch sets the background, the text colour and the status icon visibility, because
         * holders are reused and would otherwise keep an earlier item's look. The label is
         * one-based, so position 0 shows "1". Subjective items are judged empty by isAnswerEmpty,
         * and others by whether getAnswer is null or "".
         */
        void bind(int position){
            this.position = position;
            //根据题目类型及作答情况设置答题卡样式
            AnswerSheetItem item = items.get(this.position);
            numberView.setText(String.valueOf(this.position+1));
            if(item.isSubjective()){
                if(item.isAnswerEmpty()){
                    numberView.setBackgroundResource(R.drawable.timu_bg_answer_result_wait);
                    numberView.setTextColor(Color.parseColor("#8A8A8A"));
                    statusView.setImageResource(R.drawable.exercise_card_undo);
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    numberView.setBackgroundResource(R.drawable.timu_bg_answer_result_right);
                    numberView.setTextColor(Color.parseColor("#00C55D"));
                    statusView.setVisibility(View.GONE);
                }
            } else {
                if(TextUtils.isEmpty(item.getAnswer())){
                    numberView.setBackgroundResource(R.drawable.timu_bg_answer_result_wait);
                    numberView.setTextColor(Color.parseColor("#8A8A8A"));
                    statusView.setImageResource(R.drawable.exercise_card_undo);
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    numberView.setBackgroundResource(R.drawable.timu_bg_answer_result_right);
                    numberView.setTextColor(Color.parseColor("#00C55D"));
                    statusView.setVisibility(View.GONE);
                }
            }
        }

        private DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Reports the position saved by the latest bind of this holder. Nothing happens
                // while no listener is set.
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        };
    }

    /**
     * Returns false for a null list but true for an empty one, since the loop then finds nothing
     * unanswered. A subjective item counts as answered when its answer array is non-null and
     * non-empty, and any other item when getAnswer is non-empty. The first unanswered item ends
     * the check.
     */
    public boolean isAllAnswered(){
        if(items == null){
            return false;
        }
        for(AnswerSheetItem item : items){
            if(item.isSubjective()){
                if(item.getAnswerArray() == null || item.getAnswerArray().length == 0){
                    return false;
                }
            } else {
                if(TextUtils.isEmpty(item.getAnswer())){
                    return false;
                }
            }
        }
        return true;
    }

}
