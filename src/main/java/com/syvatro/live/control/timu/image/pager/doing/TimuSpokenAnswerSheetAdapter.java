/*
 * Lists spoken questions as rows with a number and title, a score or status line, an optional
 * result button, a redo or start button, and a divider between rows. Each bind picks the row's
 * look from the question's status code (0; 1 or 2 with a record; -1; -2; anything else) and from
 * its type. Taps on the two buttons reach an AnswerSheetListener, debounced. The redo button calls
 * onQuestionClick with the row position, and the result button calls onAnswerChanged with the
 * question id and position. The caller sets the list, and the adapter reads it in place.
 */
package com.syvatro.live.control.timu.image.pager.doing;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.domain.timu.SpokenQuestionListBean;
import com.evdeto.wx.R;

import java.util.List;

public class TimuSpokenAnswerSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SpokenQuestionListBean> questions;

    private TimuSpokenAnswerSheetView.AnswerSheetListener listener;

    public List<SpokenQuestionListBean> getItems() {
        return questions;
    }

    /**
     * Stores the list as given and triggers no refresh, so the caller must notify the adapter.
     */
    public void setItems(List<SpokenQuestionListBean> questions) {
        this.questions = questions;
    }

    public void setOnItemClickListener(TimuSpokenAnswerSheetView.AnswerSheetListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (questions == null) ? 0 : questions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SpokenViewHolder viewHolder = (SpokenViewHolder) holder;
        viewHolder.bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_timu_spoken_answer_result, parent, false);
        return new SpokenViewHolder(view);
    }

    private class SpokenViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView scoreView;
        private TextView resultView;
        private TextView doAgainView;
        private View lineView;
        private int position;

        public SpokenViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_spoken_title);
            scoreView = itemView.findViewById(R.id.tv_spoken_score);
            resultView = itemView.findViewById(R.id.tv_spoken_result);
            doAgainView = itemView.findViewById(R.id.tv_spoken_do_again);
            lineView = itemView.findViewById(R.id.view_spoken_line);

            // Both buttons share one listener, which tells them apart by comparing the clicked
            // view. The field is already set because field initializers run before this
            // constructor body.
            doAgainView.setOnClickListener(clickListener);
            resultView.setOnClickListener(clickListener);
        }

        void bind(int position) {
            // The divider is hidden only on the last row: with 5 questions, position 4 hides it
            // and positions 0 to 3 show it.
            if (position == getItemCount() - 1) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            this.position = position;
            SpokenQuestionListBean spokenQuestionBean = questions.get(this.position);
            titleView.setText(spokenQuestionBean.getNo() + "." + spokenQuestionBean.getQuestion_title());
            // The enabled state and button text are reset on every bind because the
            // upload-in-progress and not-yet-answered branches change them and holders are reused.
            resultView.setEnabled(true);
            doAgainView.setText("重做");
            // Status 1 or 2 with a null question record matches no branch but the last, so it
            // shows an empty score line.
            if (spokenQuestionBean.getStatus() == 0) {
                // 待做状态
                scoreView.setText("还未答题");
                scoreView.setTextColor(Color.parseColor("#8A8A8A"));
                resultView.setVisibility(View.GONE);
                doAgainView.setText("进入诊断");
            } else if ((spokenQuestionBean.getStatus() == 1 ||
                    spokenQuestionBean.getStatus() == 2) &&
                    spokenQuestionBean.getQuestion_record() != null) {
                // 已经答题
                if (spokenQuestionBean.getType() == 1) {
                    resultView.setVisibility(View.VISIBLE);
                } else {
                    resultView.setVisibility(View.GONE);
                }
                // Scores above 59 take the first colour, so 60 is drawn in it while 59 takes the
                // second. The text is the same either way: the score cast to int followed by 分.
                if (spokenQuestionBean.getQuestion_record().getScore() > 59) {
                    scoreView.setText((int) spokenQuestionBean.getQuestion_record().getScore() + "分");
                    scoreView.setTextColor(Color.parseColor("#00C55D"));
                } else {
                    scoreView.setText((int) spokenQuestionBean.getQuestion_record().getScore() + "分");
                    scoreView.setTextColor(Color.parseColor("#FF9D2B"));
                }
            } else if (spokenQuestionBean.getStatus() == -1) {
                // 音频上传中
                scoreView.setText("录音上传中…");
                scoreView.setTextColor(Color.parseColor("#8A8A8A"));
                if (spokenQuestionBean.getType() == 1) {
                    resultView.setVisibility(View.VISIBLE);
                } else {
                    resultView.setVisibility(View.GONE);
                }
                // While uploading, the result button may be visible but is disabled until a later
                // bind enables it again.
                resultView.setEnabled(false);
                scoreView.setTextColor(Color.parseColor("#B3B3B3"));
            } else if (spokenQuestionBean.getStatus() == -2) {
                resultView.setVisibility(View.GONE);
                scoreView.setText("录音上传失败");
                scoreView.setTextColor(Color.parseColor("#FD7663"));
            } else {
                scoreView.setText("");
            }
        }

        private DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Uses the holder's current layout position rather than the one saved in bind. It
                // looks the question up through getItems to pass its id, as a string, to
                // onAnswerChanged.
                if (v == doAgainView) {
                    if (listener != null) {
                        listener.onQuestionClick(getLayoutPosition());
                    }
                } else if (v == resultView) {
                    if (listener != null) {
                        listener.onAnswerChanged(String.valueOf(getItems().get(getLayoutPosition()).getQuestion_id()), getLayoutPosition());
                    }
                }
            }
        };
    }
}
