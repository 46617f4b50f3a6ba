/*
 * Backs the grid answer sheet for a set of questions: each cell shows a question number and, from
 * the shared TimuAnswerEntity list, whether it still waits for an answer. The host supplies the
 * list with setAnswerList and a listener with setItemClickListener; taps on a number are passed to
 * that listener by position. isAllEmpty and isAllAnswered read the same list, so the host can
 * check overall progress.
 */
package com.syvatro.live.control.timu.tiku.pager.doing;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class AnswerSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set by the host and read in place, so any change the host makes to these entities shows up
     * on the next bind.
     */
    private ArrayList<TimuAnswerEntity> answerList;

    private int columnCount;
    private int itemWidth;
    private int itemHeight;
    private int offsetY;
    private int offsetX;

    private TimuTikuAnswerSheetView.AnswerSheetListener itemClickListener;

    public AnswerSheetAdapter(Context context, int columnCount){
        this.columnCount = columnCount;
        // Cell size scales with screen width against a 720-pixel base, so a 1080-pixel-wide screen
        // gives 1080 * 40 / 720 = 60 pixels, and cells stay square.
        this.itemWidth = DisplayUtils.getScreenWidth(context) * 40 / 720;
        this.itemHeight = itemWidth;
        this.offsetX = 0;
        this.offsetY = 0;
    }

    @Override
    public int getItemCount() {
        // A sheet with no list yet shows no cells instead of failing.
        return answerList == null ? 0 : answerList.size();
    }

    public ArrayList<TimuAnswerEntity> getAnswerList() {
        return answerList;
    }

    /**
     * True when there is no list, when the list is empty, or when every entity reports
     * isUnanswered.
     */
    public boolean isAllEmpty(){
        if(answerList == null){
            return true;
        }
        for(TimuAnswerEntity answerEntity : answerList){
            if(!answerEntity.isUnanswered()){
                return false;
            }
        }
        return true;
    }

    /**
     * A missing list counts as not answered, but an empty list passes because the loop never runs.
     * Each question needs at least one answer; what else is needed depends on its type.
     */
    public boolean isAllAnswered(){
        if(answerList == null){
            return false;
        }
        for(TimuAnswerEntity answerEntity : answerList){
            if(answerEntity.getAnswers().isEmpty()){
                return false;
            }
            if(answerEntity.isChoiceType()){
                // 选择题有答案即算已作答
            }else if(answerEntity.isBlankType()){
                // A blank question counts only once its first answer is non-empty, which matches
                // isUnanswered for blank types.
                if(TextUtils.isEmpty(answerEntity.getAnswers().get(0))){
                    return false;
                }
            }else{
                // For other types, an answer that is still uploading or has failed does not count,
                // even though it is present.
                if(answerEntity.hasFailed() || answerEntity.hasUploading()){
                    return false;
                }
            }
        }
        return true;
    }

    public void setAnswerList(ArrayList<TimuAnswerEntity> answerList) {
        this.answerList = answerList;
    }

    public void setItemClickListener(TimuTikuAnswerSheetView.AnswerSheetListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AnswerViewHolder)holder).bind(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timu_answer_result_grid, parent, false);
        return new AnswerViewHolder(view);
    }

    private class AnswerViewHolder extends RecyclerView.ViewHolder{

        private TextView numberView;
        private ImageView statusView;
        private int position;
        /**
         * One listener per holder, created once; it reads the holder's position field at click
         * time, so it always reports the question most recently bound to this cell.
         */
        private DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onQuestionClick(position);
                }
            }
        };

        public AnswerViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.num_textview);
            statusView = itemView.findViewById(R.id.iv_status);
            numberView.setOnClickListener(clickListener);
        }

        void bind(int position){
            // Stored so the shared click listener reports the current row, because holders are
            // reused for other rows.
            this.position = position;
            TimuAnswerEntity answerEntity = answerList.get(this.position);
            numberView.setText(String.valueOf(this.position + 1));
            if (answerEntity.isUnanswered()) {
                //待作答
                numberView.setBackgroundResource(R.drawable.timu_bg_answer_result_wait);
                numberView.setTextColor(Color.parseColor("#8A8A8A"));
                statusView.setImageResource(R.drawable.exercise_card_undo);
                statusView.setVisibility(View.VISIBLE);
            } else {
                //已作答
                numberView.setBackgroundResource(R.drawable.timu_bg_answer_result_right);
                numberView.setTextColor(Color.parseColor("#00C55D"));
                // INVISIBLE rather than GONE keeps the status icon's space, so answered and
                // waiting cells keep the same layout.
                statusView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
