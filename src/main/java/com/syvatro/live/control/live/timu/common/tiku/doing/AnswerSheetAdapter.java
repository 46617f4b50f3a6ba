/*
 * Backs the answer-sheet grid, with one cell per QuestionAnswer2 in the list given to
 * setQuestions. Each cell shows the 1-based question number and, while the question is unanswered,
 * a state icon; tapping the number reports the cell's position to the AnswerSheetItemListener.
 * isAllAnswered and isAllUnanswered check the whole list with the same emptiness rule as
 * QuestionAnswer2.isAnswerEmpty. The adapter holds the caller's list itself, so setQuestions must
 * be called before the sheet can show any rows.
 */
package com.syvatro.live.control.live.timu.common.tiku.doing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.control.live.timu.common.AnswerSheetItemListener;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.Iterator;

public class AnswerSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 列数
    private int columnCount;

    private int verticalSpacing;

    private int horizontalSpacing;

    private int paddingLeft;

    private int paddingRight;

    private ArrayList<QuestionAnswer2> questions;

    private AnswerSheetItemListener listener;


    /**
     * Sizes scale with screen width. On a 1280 px wide screen, horizontal and vertical spacing
     * both come out to 20 px, and each side's padding is (124 - dp2px(37)) / 2 px.
     */
    public AnswerSheetAdapter(Context context,int columnCount) {
        this.columnCount = columnCount;
        int screenW = DisplayUtils.getScreenWidth(context);
        int padding=(screenW * 124 / 1280- DisplayUtils.dp2px(context,37.0F))/2;
        horizontalSpacing = screenW *20/1280;
        verticalSpacing = horizontalSpacing;
        paddingLeft=padding;
        paddingRight=padding;
    }
    @Override
    public int getItemCount() {
        // A null list means no rows, not an error.
        return questions == null ? 0 : questions.size();
    }

    public ArrayList<QuestionAnswer2> getQuestions() {
        return questions;
    }

    /**
     * Returns false as soon as one question has content: a non-empty answer list that is either
     * not fill-blank or has a non-empty first entry. A null list or an empty list gives true.
     */
    public boolean isAllUnanswered() {
        if (questions == null) return true;
        Iterator<QuestionAnswer2> it = questions.iterator();
        while (it.hasNext()){
            QuestionAnswer2 questionAnswer2 = it.next();
            if(!questionAnswer2.getAnswers().isEmpty()&&(!questionAnswer2.isFillBlankQuestion() || !TextUtils.isEmpty(questionAnswer2.getAnswers().get(0)))) return false;
        }
        return true;
    }

    /**
     * A null list gives false, but an empty list passes the loop and gives true. A fill-blank
     * question whose only entry is "" still counts as unanswered.
     */
    public boolean isAllAnswered() {
        if (questions == null) return false;
        Iterator<QuestionAnswer2> it = questions.iterator();
        while (it.hasNext()){
            QuestionAnswer2 questionAnswer2 = it.next();
            if(questionAnswer2.getAnswers().isEmpty()) return false;
            if(questionAnswer2.isFillBlankQuestion() && TextUtils.isEmpty(questionAnswer2.getAnswers().get(0))) return false;
        }
        return true;
    }

    /**
     * columnCount must be non-zero, or the modulo throws ArithmeticException. With 5 columns,
     * positions 0 and 5 are first, and positions 4 and 9 are last.
     */
    public boolean isFirstColumn(int position) {
        return position % columnCount == 0;
    }

    public boolean isLastColumn(int position) {
        return position % columnCount == (columnCount - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AnswerSheetViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnswerSheetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_timu_item_answer_sheet, parent, false));
    }

    public void setQuestions(ArrayList<QuestionAnswer2> questions) {
        this.questions = questions;
    }

    private class AnswerSheetViewHolder extends RecyclerView.ViewHolder {

        private TextView numberView;
        private ImageView stateView;
        /**
         * Set in bind so the click listener reports the row this holder shows now, not the row it
         * was created for.
         */
        private int position;

        public AnswerSheetViewHolder(View itemView) {
            super(itemView);
            numberView = (TextView) itemView.findViewById(R.id.num_textview);
            stateView = (ImageView) itemView.findViewById(R.id.state_image);
            // clickListener is a field initializer, so it is set before this constructor body runs
            // and is not null here.
            numberView.setOnClickListener(clickListener);
        }

        private DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(listener!=null){
                    listener.onAnswerSheetItemClick(position);
                }
            }
        };

        void bind(int position) {
            this.position = position;
            QuestionAnswer2 qaData = questions.get(this.position);
            numberView.setText(String.valueOf(this.position + 1));
            // Unanswered shows the state icon and clears the number's selected state; answered
            // hides the icon and selects the number.
            if (qaData.isAnswerEmpty()) {
                stateView.setVisibility(View.VISIBLE);
            } else {
                stateView.setVisibility(View.GONE);
            }
            numberView.setSelected(!qaData.isAnswerEmpty());
        }
    }

    public void setListener(AnswerSheetItemListener listener) {
        this.listener = listener;
    }
}
