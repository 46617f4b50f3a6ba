/*
 * RecyclerView adapter over the question list passed to setData, drawing rows of view type 1 as a
 * score-and-rating row fed by finishBean and all other rows as a question row with number, title
 * and score. The finished flag chooses both how question scores are shown and which activity a
 * tapped row opens. setData only stores references and sends no change notification, so the list
 * on screen changes only when the adapter is notified from outside.
 */
package com.syvatro.live.control.timu.tiku.pager;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.domain.timu.SpokenQuestionListBean;
import com.syvatro.live.domain.timu.SpokenTimuBean;
import com.syvatro.live.domain.timu.SpokenTimuFinishBean;
import com.evdeto.wx.R;

import java.util.List;

/**
 * 口语引导Adapter
 */

public class SpokenGuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed unchanged to whichever activity a question row opens.
     */
    private String lessonId;

    /**
     * Handed to TimuSpokenDoingActivity only, on taps made while finished is false.
     */
    private SpokenTimuBean spokenBean;
    /**
     * When null, the rating row keeps whatever its layout or an earlier bind left in its views.
     */
    private SpokenTimuFinishBean finishBean;

    /**
     * Held by reference, not copied; null means zero rows.
     */
    private List<SpokenQuestionListBean> questions;
    /**
     * When true, every question row shows a score and taps open TimuSoundPagerActivity.
     */
    private boolean finished;

    public SpokenGuideAdapter(String lessonId) {
        this.lessonId = lessonId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 gets the rating layout; getItemViewType maps every other bean type to 0, so
        // the two methods always agree.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timu_spoken_guide_rating, parent, false);
            return new RatingViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timu_spoken_guide, parent, false);
            return new GuideViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GuideViewHolder) {
            ((GuideViewHolder) holder).bind(position);
        } else if (holder instanceof RatingViewHolder) {
            ((RatingViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list keeps getItemViewType and bind from ever indexing a missing
        // list.
        if (null == questions) {
            return 0;
        } else {
            return questions.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (questions.get(position).getViewType() == 1) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Replaces all three values together; callers refresh the view themselves.
     */
    public void setData(boolean finished, SpokenTimuFinishBean finishBean, List<SpokenQuestionListBean> questions) {
        this.finished = finished;
        this.finishBean = finishBean;
        this.questions = questions;
    }

    public void setSpokenBean(SpokenTimuBean spokenBean) {
        this.spokenBean = spokenBean;
    }


    private class RatingViewHolder extends RecyclerView.ViewHolder {

        public TextView scoreText;
        public ImageView ratingImage;
        public TextView rankText;
        public TextView scoreTipText;

        private int position;

        public RatingViewHolder(@NonNull View itemView) {
            super(itemView);
            scoreText = itemView.findViewById(R.id.tv_rating_score);
            ratingImage = itemView.findViewById(R.id.iv_rating);
            rankText = itemView.findViewById(R.id.tv_spoken_rank);
            scoreTipText = itemView.findViewById(R.id.tv_score_tip);
        }

        /**
         * Position is stored but not used; all content comes from finishBean. For rank 3 of 40
         * students the text reads 排名：3/40, and a score of 87.9 shows as 87 because the cast
         * truncates.
         */
        void bind(int position) {
            this.position = position;
            if (finishBean != null) {
                rankText.setText(String.format("排名：%s", finishBean.getRank() + "/" + finishBean.getStudent_count()));
                int scoreTemp = (int) finishBean.getScore();
                scoreText.setText(String.valueOf(scoreTemp));
                // Ratings 1, 2 and 3 pick the three-, two- and one-level images with their own
                // text color; any other value, 0 included, falls to the zero image.
                if (finishBean.getRating() == 1) {
                    ratingImage.setImageResource(R.drawable.spoken_score_three);
                    scoreText.setTextColor(Color.parseColor("#00C55D"));
                    scoreTipText.setTextColor(Color.parseColor("#00C55D"));
                } else if (finishBean.getRating() == 2) {
                    ratingImage.setImageResource(R.drawable.spoken_score_two);
                    scoreText.setTextColor(Color.parseColor("#4290EC"));
                    scoreTipText.setTextColor(Color.parseColor("#4290EC"));
                } else if (finishBean.getRating() == 3) {
                    ratingImage.setImageResource(R.drawable.spoken_score_one);
                    scoreText.setTextColor(Color.parseColor("#FFB946"));
                    scoreTipText.setTextColor(Color.parseColor("#FFB946"));
                } else {
                    ratingImage.setImageResource(R.drawable.spoken_score_zero);
                    scoreText.setTextColor(Color.parseColor("#FD7663"));
                    scoreTipText.setTextColor(Color.parseColor("#FD7663"));
                }
            }
        }
    }


    private class GuideViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView scoreText;

        private View divider;

        private int position;


        public GuideViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_spoken_title);
            scoreText = itemView.findViewById(R.id.tv_spoken_score);
            divider = itemView.findViewById(R.id.view_spoken_line);
            itemView.setOnClickListener(clickListener);
        }

        /**
         * When finished, the index sent is the layout position minus 1, so the row at position 1
         * opens index 0; otherwise the position is sent unchanged.
         */
        private DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (finished) {
                    TimuSoundPagerActivity.startPosition(itemView.getContext(), 18, lessonId, getLayoutPosition() - 1, true);
                } else {
                    TimuSpokenDoingActivity.startPosition(itemView.getContext(), 18, lessonId, getLayoutPosition(), spokenBean);
                }
            }
        };

        void bind(int position) {
            // The else branch resets padding because holders are recycled, so a holder that once
            // showed row 0 would otherwise keep its top padding.
            if (position == 0) {
                itemView.setPadding(0, itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_11), 0, 0);
            } else {
                itemView.setPadding(0, 0, 0, 0);
            }
            this.position = position;
            SpokenQuestionListBean bean = questions.get(this.position);
            // For number 2 and title Greeting the row reads 2.Greeting.
            titleText.setText(bean.getNo() + "." + bean.getQuestion_title());
            // A score is shown once finished or once the question status is nonzero; 92.5 shows as
            // 92分, an unanswered one as - -.
            if (finished || bean.getStatus() != 0) {
                int scoreTemp = (int) bean.getScore();
                scoreText.setText(scoreTemp + "分");
            } else {
                scoreText.setText("- -");
            }
        }
    }

}
