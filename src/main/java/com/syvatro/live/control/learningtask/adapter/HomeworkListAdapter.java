/*
 * Lists homework lessons. Each row shows a type icon before the numbered title, a time and color
 * chosen from homework_status, a finish percentage, and for status 1 a countdown to the next point
 * deadline. bindRealViewHolder sets the text and colors, then updateCountDown picks the first
 * point in the lesson's countdown list that has not yet run out, measured from lesson_review_time.
 * It starts the holder's CountDownTextView toward that point. When that countdown finishes,
 * updateCountDown runs again for the same holder and position, moving on to the next point or
 * hiding the section.
 */
package com.syvatro.live.control.learningtask.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.common.widget.textview.CountDownTextView;
import com.syvatro.live.common.widget.textview.DrawableSpan;
import com.syvatro.live.domain.response.HomeworkResp;
import com.syvatro.live.util.DateUtil;
import com.evdeto.wx.R;

public class HomeworkListAdapter extends BaseListAdapter<HomeworkResp.LessonsBean> {

    /**
     * Shared by every status 3 row. Its bounds are set once in the constructor because
     * setCompoundDrawables draws a drawable at its own bounds rather than at its intrinsic size.
     */
    private Drawable warningIcon;

    public HomeworkListAdapter(Context context) {
        super(context);
        warningIcon = context.getResources().getDrawable(R.drawable.warning_icon);
        warningIcon.setBounds(0, 0, warningIcon.getMinimumWidth(), warningIcon.getMinimumHeight());
    }

    /**
     * Exercise types 1 and 2 each have their own tag drawable, and any other value falls back to
     * the third. The tag is sized dp_45 by dp_21, and the dp_3 value is passed as DrawableSpan's
     * third argument. The span covers only index 0, leaving the two spaces before the title.
     */
    private SpannableString buildTitleSpan(int exerciseType, String title) {
        Drawable drawable;
        if (exerciseType == 1) {
            drawable = getContext().getResources().getDrawable(R.drawable.question_zhuguan_tag);
        } else if (exerciseType == 2) {
            drawable = getContext().getResources().getDrawable(R.drawable.question_spoken_tag);
        } else {
            drawable = getContext().getResources().getDrawable(R.drawable.question_keguan_tag);
        }
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_45);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.dp_21);
        int right = getContext().getResources().getDimensionPixelSize(R.dimen.dp_3);
        drawable.setBounds(0, 0, width, height);
        DrawableSpan iconSpan = new DrawableSpan(drawable, 0.0F, right);

        // The leading "0" is replaced by the type icon
        SpannableString requestSpan = new SpannableString("0  " + title);
        requestSpan.setSpan(iconSpan, 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return requestSpan;
    }

    @Override
    public int getRealItemCount() {
        return getDataCount();
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final HomeworkResp.LessonsBean bean = getItem(position);
        final HomeworkViewHolder itemHolder = (HomeworkViewHolder) holder;
        // The numbered title from learning_index_title is wrapped with the exercise type icon.
        itemHolder.titleView.setText(buildTitleSpan(bean.getExercise_type(), getContext().getString(R.string.learning_index_title, bean.getNum(), bean.getTitle())));
        itemHolder.subtitleView.setText(bean.getCurriculum_name());
        // Each branch sets the time text, its color, the compound drawable and the status label,
        // because a recycled holder would otherwise keep the warning icon or label from an item
        // with another status. Statuses 3 and 4 use correct_time and the others use
        // lesson_review_time, both in seconds.
        if (bean.getHomework_status() == 3) {
            itemHolder.timeView.setText(DateUtil.formatChatTimeRelative(getContext(), bean.getCorrect_time() * 1000L));
            itemHolder.timeView.setCompoundDrawables(warningIcon, null, null, null);
            itemHolder.timeView.setTextColor(getContext().getResources().getColor(R.color.color_F28200));
            itemHolder.correctStatusView.setVisibility(View.VISIBLE);
            itemHolder.correctStatusView.setTextColor(getContext().getResources().getColor(R.color.color_F28200));
            itemHolder.correctStatusView.setText("已退回");
        } else if (bean.getHomework_status() == 4) {
            itemHolder.timeView.setText(DateUtil.formatChatTimeRelative(getContext(), bean.getCorrect_time() * 1000L));
            itemHolder.timeView.setTextColor(getContext().getResources().getColor(R.color.color_00C55D));
            itemHolder.timeView.setCompoundDrawables(null, null, null, null);
            itemHolder.correctStatusView.setVisibility(View.VISIBLE);
            itemHolder.correctStatusView.setTextColor(getContext().getResources().getColor(R.color.color_00C55D));
            itemHolder.correctStatusView.setText("已批改");
        } else {
            itemHolder.timeView.setText(DateUtil.formatChatTimeRelative(getContext(), bean.getLesson_review_time() * 1000L));
            itemHolder.timeView.setTextColor(getContext().getResources().getColor(R.color.color_B3B3B3));
            itemHolder.timeView.setCompoundDrawables(null, null, null, null);
            itemHolder.correctStatusView.setVisibility(View.GONE);
        }
        // finish_level drives both the label and the bar, so 40 shows "40%" and progress 40.
        itemHolder.unfinishPercentView.setText(bean.getFinish_level() + "%");
        itemHolder.unfinishProgress.setProgress(bean.getFinish_level());
        updateCountDown(itemHolder, position);
        // Only the last row gets dp_12 bottom padding; others are set back to 0 for recycled
        // holders.
        itemHolder.itemView.setPadding(0, 0, 0, getDataCount() - 1 == position ? getContext().getResources().getDimensionPixelSize(R.dimen.dp_12) : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeworkViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_learning_homework, parent, false));
    }

    @Override
    public int getRealItemViewType(int position) {
        return 0;
    }

    private class HomeworkViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView subtitleView;
        TextView timeView;
        TextView correctStatusView;

        private final View unfinishLayout;
        private final ImageView unfinishCountIcon;
        private final TextView unfinishPercentView;
        private final ProgressBar unfinishProgress;
        private final TextView unfinishCountView;
        private final CountDownTextView unfinishCountDownView;

        public HomeworkViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.learning_homework_title_tv);
            subtitleView = itemView.findViewById(R.id.learning_homework_subtitle_tv);
            timeView = itemView.findViewById(R.id.learning_homework_time_tv);
            correctStatusView = itemView.findViewById(R.id.learning_homework_correct_status_tv);
            unfinishLayout = itemView.findViewById(R.id.learning_homework_unfinish_cl);
            unfinishCountIcon = itemView.findViewById(R.id.learning_homework_unfinish_count_iv);
            unfinishPercentView = itemView.findViewById(R.id.learning_homework_unfinish_percent_tv);
            unfinishProgress = itemView.findViewById(R.id.learning_homework_unfinish_percent_pb);
            unfinishCountView = itemView.findViewById(R.id.learning_homework_unfinish_count_tv);
            unfinishCountDownView = itemView.findViewById(R.id.learning_homework_unfinish_countdown_tv);
        }

    }

    /**
     * Reads the item again by position, so a rerun from onFinish2 acts on whatever item is at that
     * position at that moment.
     */
    private void updateCountDown(HomeworkViewHolder holder, int position){
        HomeworkResp.LessonsBean item = getItem(position);
        // Stopping any earlier countdown first keeps a recycled holder from ticking for the item
        // it showed before.
        holder.unfinishCountDownView.cancelCountDown();
        holder.unfinishLayout.setVisibility(item.getHomework_status() == 1 ? View.VISIBLE : View.GONE);
        if(item.getHomework_status() == 1) {
            if (item.getCountdown_point_list() != null && item.getCountdown_point_list().size() > 0) {
                // Seconds elapsed since lesson_review_time by the current clock; zero or negative
                // means the review time has not passed yet, and the section is hidden.
                long hasPassLearningSeconds = System.currentTimeMillis() / 1000 - item.getLesson_review_time();
                if (hasPassLearningSeconds > 0) {
                    // First point whose countdown has not elapsed yet
                    HomeworkResp.LessonsBean.CountdownPointListBean countdown = null;
                    // Picks the first point in list order whose countdown exceeds the elapsed
                    // seconds. With 1000 s elapsed and countdowns of 600, 1800 and 3600, the 1800
                    // point is chosen.
                    for (HomeworkResp.LessonsBean.CountdownPointListBean bean : item.getCountdown_point_list()) {
                        if (hasPassLearningSeconds < bean.getCountdown()) {
                            countdown = bean;
                            break;
                        }
                    }
                    if (countdown != null) {
                        holder.unfinishLayout.setVisibility(View.VISIBLE);
                        holder.unfinishCountView.setText(String.valueOf(countdown.getPoint()));
                        if (countdown.getPoint() == 1) {
                            holder.unfinishCountIcon.setImageResource(R.drawable.detail_point1);
                        } else if (countdown.getPoint() == 2) {
                            holder.unfinishCountIcon.setImageResource(R.drawable.detail_point2);
                        } else if (countdown.getPoint() == 3) {
                            holder.unfinishCountIcon.setImageResource(R.drawable.detail_point3);
                        } else {
                            // Points other than 1, 2 and 3 share one icon.
                            holder.unfinishCountIcon.setImageResource(R.drawable.detail_point4s);
                        }
                        // Remaining seconds to the chosen point. In the example, 1800 minus 1000
                        // gives 800 s, started as 800,000 ms ticking each second.
                        long targetSeconds = countdown.getCountdown() - hasPassLearningSeconds;
                        holder.unfinishCountDownView.startCountDown(targetSeconds * 1000, 1000, new CountDownTextView.CountDownTextListener() {
                            @Override
                            public void onTick2(CountDownTextView view, long millisUntilFinished) {
                                view.setText(DateUtil.formatElapsedFull(millisUntilFinished));
                            }
                            @Override
                            public void onFinish2(CountDownTextView view) {
                                // By now the elapsed time has reached the finished point's
                                // countdown, so the rerun skips that point and moves to the next
                                // one, or hides the section when none is left.
                                updateCountDown(holder, position);
                            }
                        });
                        // Returning keeps the section visible; each path that falls through below
                        // hides it.
                        return;
                    }
                    holder.unfinishLayout.setVisibility(View.GONE);
                } else {
                    holder.unfinishLayout.setVisibility(View.GONE);
                }
            } else {
                holder.unfinishLayout.setVisibility(View.GONE);
            }
        }else{
            holder.unfinishCountDownView.cancelCountDown();
        }
    }
}
