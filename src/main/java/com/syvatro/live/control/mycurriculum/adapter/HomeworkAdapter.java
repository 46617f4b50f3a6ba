/*
 * Binds homework lessons into a richer row with its own holder and layout. It overrides holder
 * creation and binding, so the base bindItem path is not used. Binding sets the spacing, index,
 * title, tip text, subjective action row, status badge and progress. For lesson type 5 it also
 * sets a countdown to the next point deadline. When that countdown finishes it calls
 * updateCountdown again to pick the next deadline. The click listeners are attached once per
 * holder and read the current item at click time.
 */
package com.syvatro.live.control.mycurriculum.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.textview.CountDownTextView;
import com.syvatro.live.control.timu.image.pager.TimuSubjectUploadAty;
import com.syvatro.live.control.timu.image.pager.TimuSubjectiveActivity;
import com.syvatro.live.domain.response.HomeworkListResp;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.DateUtil;
import com.evdeto.wx.R;

public class HomeworkAdapter extends CurriculumAdapter<HomeworkListResp.LessonsBean> {

    /**
     * Extra badge icons for the status line, loaded and bounded once like the base icons, because
     * setCompoundDrawables draws them at their own bounds.
     */
    private Drawable subjectiveUndoIcon;
    private Drawable spokenUndoIcon;
    private Drawable returnTagIcon;
    private Drawable correctingTagIcon;
    /**
     * Pixel sizes of dp_28 and dp_12, resolved once. They become the status line's right margin.
     */
    private int largeMargin;
    private int smallMargin;

    public HomeworkAdapter(Context context) {
        super(context);
        subjectiveUndoIcon = getContext().getResources().getDrawable(R.drawable.detail_subjective_undo);
        subjectiveUndoIcon.setBounds(0, 0, subjectiveUndoIcon.getMinimumWidth(), subjectiveUndoIcon.getMinimumHeight());
        spokenUndoIcon = getContext().getResources().getDrawable(R.drawable.detail_spoken_undo);
        spokenUndoIcon.setBounds(0, 0, spokenUndoIcon.getMinimumWidth(), spokenUndoIcon.getMinimumHeight());
        returnTagIcon = getContext().getResources().getDrawable(R.drawable.timu_return_tag);
        returnTagIcon.setBounds(0, 0, returnTagIcon.getMinimumWidth(), returnTagIcon.getMinimumHeight());
        correctingTagIcon = getContext().getResources().getDrawable(R.drawable.timu_correcting_tag);
        correctingTagIcon.setBounds(0, 0, correctingTagIcon.getMinimumWidth(), correctingTagIcon.getMinimumHeight());

        largeMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_28);
        smallMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_12);
    }

    /**
     * bindRealViewHolder is overridden below and never calls this, so the base hook stays empty.
     */
    @Override
    protected void bindItem(int position, CommonViewHolder itemHolder) { }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomeworkViewHolder itemHolder = (HomeworkViewHolder) holder;
        ViewGroup.MarginLayoutParams rootViewParams = (ViewGroup.MarginLayoutParams) itemHolder.rootView.getLayoutParams();
        // Only the first row gets a 12dp top margin. Others are set to 0 explicitly because a
        // recycled holder may have been row 0 before.
        rootViewParams.setMargins(rootViewParams.leftMargin, (position == 0 ? getContext().getResources().getDimensionPixelOffset(R.dimen.dp_12) : 0),
                rootViewParams.rightMargin, rootViewParams.bottomMargin);
        HomeworkListResp.LessonsBean bean = getItem(position);
        // Pads one-digit numbers with a leading zero: 7 becomes "07", and 12 stays "12".
        if (bean.getNum() < 10) {
            itemHolder.indexView.setText("0" + bean.getNum());
        } else {
            itemHolder.indexView.setText(String.valueOf(bean.getNum()));
        }
        itemHolder.titleView.setText(bean.getTitle());
        itemHolder.experienceIcon.setVisibility(bean.getService_status() == 1 ? View.VISIBLE : View.GONE);
        // The title is light grey for show_type 1 or 2 and dark grey for any other value, the
        // reverse of ExerciseAdapter's test on show_type 3.
        itemHolder.titleView.setTextColor((bean.getShow_type() == 1 || bean.getShow_type() == 2) ?
                getContext().getResources().getColor(R.color.color_B3B3B3) : getContext().getResources().getColor(R.color.color_464646));
        bindTipText(bean.getExercise_type(), bean.getShow_type(), bean.getLesson_type(), bean.getTotal_title_num(), itemHolder.subtitleView);
        // The subjective action row and its divider show only when isSubjectvieTimu and
        // isFinishTimu both return true and the lesson type is 5. Both are reset on every bind
        // because holders are recycled.
        if (bean.isSubjectvieTimu() && bean.isFinishTimu() && bean.getLesson_type() == 5) {
            itemHolder.subjectDoLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(itemHolder.subjectDoLine, View.VISIBLE);
            itemHolder.subjectLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(itemHolder.subjectLayout, View.VISIBLE);
        } else {
            itemHolder.subjectDoLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(itemHolder.subjectDoLine, View.GONE);
            itemHolder.subjectLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(itemHolder.subjectLayout, View.GONE);
        }
        ViewGroup.MarginLayoutParams itemParam = (ViewGroup.MarginLayoutParams) itemHolder.multiSubtitleView.getLayoutParams();
        // Homework status 3 or 4 gives a 16dp top margin and the small right margin; any other
        // status gives 30dp and the large right margin. Left and bottom are forced to 0.
        itemParam.setMargins(0, getContext().getResources().getDimensionPixelOffset(bean.getHomework_status() == 3 || bean.getHomework_status() == 4 ? R.dimen.dp_16 : R.dimen.dp_30),
                bean.getHomework_status() == 3 || bean.getHomework_status() == 4 ? smallMargin : largeMargin, 0);
        applyTypeStyle(bean.getLesson_type(), bean.getHomework_status(), itemHolder.multiSubtitleView, bean.getExercise_type());
        // finish_level drives both the percent text and the bar. Example: 40 shows "40%" and sets
        // the bar to 40.
        itemHolder.unfinishPercentView.setText(bean.getFinish_level() + "%");
        itemHolder.progressBar.setProgress(bean.getFinish_level());
        // Cancels any countdown left from an item this recycled holder showed before, before a new
        // one may be started.
        itemHolder.countdownView.cancelCountDown();
        if (bean.getLesson_type() == 5) {
            updateCountdown(itemHolder, position);
        } else {
            itemHolder.unfinishLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(itemHolder.unfinishLayout, View.GONE);
        }
    }

    /**
     * Shows the unfinished panel only for homework status 1 when the point list is non-empty and
     * the review time is in the past. It selects the first point in list order whose countdown, in
     * seconds, exceeds the time elapsed since review, and counts down the remainder. Example:
     * review 100 s ago with countdowns 60, 300 and 600 selects 300 and runs 200 s (200000 ms) in
     * 1000 ms ticks. When that finishes, this method runs again; after more than 300 s it selects
     * 600, and after 600 s no point matches and the panel hides.
     */
    private void updateCountdown(HomeworkViewHolder holder, int position) {
        HomeworkListResp.LessonsBean lessonsBean = getItem(position);
        int unfinishVisibility = lessonsBean.getHomework_status() == 1 ? View.VISIBLE : View.GONE;
        holder.unfinishLayout.setVisibility(unfinishVisibility);
        VdsAgent.onSetViewVisibility(holder.unfinishLayout, unfinishVisibility);
        if (lessonsBean.getHomework_status() != 1) {
            holder.unfinishLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.unfinishLayout, View.GONE);
            holder.countdownView.cancelCountDown();
            return;
        } else {
            if (lessonsBean.getCountdown_point_list() != null && lessonsBean.getCountdown_point_list().size() > 0) {
                // Both sides are in seconds: current millis divided by 1000 minus the review
                // timestamp. A result of 0 or less, meaning review is now or later, hides the
                // panel.
                long reviewSecond = (System.currentTimeMillis() / 1000) - lessonsBean.getLesson_review_time();
                if (reviewSecond > 0) {
                    // first point whose countdown has not yet run out
                    HomeworkListResp.LessonsBean.CountdownPointListBean selectPointBean = null;
                    for (HomeworkListResp.LessonsBean.CountdownPointListBean pointBean : lessonsBean.getCountdown_point_list()) {
                        if (reviewSecond < pointBean.getCountdown()) {
                            selectPointBean = pointBean;
                            break;
                        }
                    }
                    if (selectPointBean != null) {
                        holder.unfinishLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(holder.unfinishLayout, View.VISIBLE);
                        holder.unfinishCountView.setText(String.valueOf(selectPointBean.getPoint()));
                        // Points 1, 2 and 3 have their own icons. Any other value, including 0 or
                        // anything above 3, uses the 4s icon.
                        if (selectPointBean.getPoint() == 1) {
                            holder.unfinishCountIcon.setImageResource(R.drawable.detail_point1);
                        } else if (selectPointBean.getPoint() == 2) {
                            holder.unfinishCountIcon.setImageResource(R.drawable.detail_point2);
                        } else if (selectPointBean.getPoint() == 3) {
                            holder.unfinishCountIcon.setImageResource(R.drawable.detail_point3);
                        } else {
                            holder.unfinishCountIcon.setImageResource(R.drawable.detail_point4s);
                        }
                        long countdown = selectPointBean.getCountdown() - reviewSecond;
                        holder.countdownView.startCountDown(countdown * 1000, 1000, new CountDownTextView.CountDownTextListener() {
                            @Override
                            public void onTick2(CountDownTextView textView, long millisUntilFinished) {
                                textView.setText(DateUtil.formatElapsedFull(millisUntilFinished));
                            }

                            @Override
                            public void onFinish2(CountDownTextView textView) {
                                // Rebinds with the position captured at bind time and recomputes
                                // from the clock, so the next point's countdown starts on its own.
                                updateCountdown(holder, position);
                            }
                        });
                    } else {
                        holder.unfinishLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(holder.unfinishLayout, View.GONE);
                    }
                } else {
                    holder.unfinishLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.unfinishLayout, View.GONE);
                }
            } else {
                holder.unfinishLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.unfinishLayout, View.GONE);
            }
        }
    }

    /**
     * showType 1 and 2 give fixed texts. Otherwise exercise_type 1 gives the subjective tip, 2 the
     * spoken tip, and any other value the objective tip, each formatted with totalNum. The darker
     * grey is used only for showType 3 with lessonType 5.
     */
    private void bindTipText(int exercise_type, int showType, int lessonType, int totalNum, TextView subtitleView) {
        if (showType == 1) {
            subtitleView.setText(R.string.mycurriculum_prelive);
        } else if (showType == 2) {
            subtitleView.setText(R.string.mycurriculum_not_assignment);
        } else {
            if (exercise_type == 1) {
                subtitleView.setText(getContext().getString(R.string.mycurriculum_subjective_tip, totalNum));
            } else if (exercise_type == 2) {
                subtitleView.setText(getContext().getString(R.string.mycurriculum_spoken_tip, totalNum));
            } else {
                subtitleView.setText(getContext().getString(R.string.mycurriculum_objective_tip, totalNum));
            }
        }
        if (showType == 3 && lessonType == 5) {
            subtitleView.setTextColor(getContext().getResources().getColor(R.color.color_8A8A8A));
        } else {
            subtitleView.setTextColor(getContext().getResources().getColor(R.color.color_CCCCCC));
        }
    }

    /**
     * The right icon is chosen from the exercise type first. Subjective (1) uses the return tag
     * for status 3, the correcting tag for 4, or the subjective undo icon. Spoken (2) uses the
     * spoken undo icon, and anything else uses the base undo icon. Lesson types 1 to 4 then clear
     * the right icon and show the lock on top. Other types drop the lock. Example: type 5,
     * exercise 1, status 3 shows no lock, the return tag on the right and the empty text.
     */
    protected void applyTypeStyle(int lessonType, int status, TextView multiSubtitleView, int exercise_type) {
        int tipRes = R.string.mycurriculum_type_emptystr;
        Drawable leftDrawable = lockIcon, rightDrawable = null;
        if (exercise_type == 1) {
            if (status == 3) {
                rightDrawable = returnTagIcon;
            } else if (status == 4) {
                rightDrawable = correctingTagIcon;
            } else {
                rightDrawable = subjectiveUndoIcon;
            }
        } else if (exercise_type == 2) {
            rightDrawable = spokenUndoIcon;
        } else {
            rightDrawable = undoIcon;
        }
        switch (lessonType) {
            case 1:
                tipRes = R.string.mycurriculum_type_change;
                rightDrawable = null;
                break;
            case 2:
                tipRes = R.string.mycurriculum_type_drop;
                rightDrawable = null;
                break;
            case 3:
                rightDrawable = null;
                break;
            case 4:
                tipRes = R.string.mycurriculum_type_unlocking;
                rightDrawable = null;
                break;
            default:
                leftDrawable = null;
                break;
        }

        // As in updateStatusView, reference checks on the top and right drawables and a text
        // comparison skip redundant updates on recycled rows.
        Drawable[] drawables = multiSubtitleView.getCompoundDrawables();
        if (drawables[1] != leftDrawable || drawables[2] != rightDrawable) {
            multiSubtitleView.setCompoundDrawables(null, leftDrawable, rightDrawable, null);
        }
        String stringTip = multiSubtitleView.getResources().getString(tipRes);
        if (!multiSubtitleView.getText().equals(stringTip)) {
            multiSubtitleView.setText(tipRes);
        }

        // Unlike the base helper, this hides the line only for lesson type 5 with status 0 or 2;
        // any other combination, including unknown lesson types, shows it.
        if (lessonType == 5 && (status == 2 || status == 0)) {
            multiSubtitleView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(multiSubtitleView, View.GONE);
        } else {
            multiSubtitleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(multiSubtitleView, View.VISIBLE);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeworkViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_curriculum_homework, parent, false));
    }

    /**
     * Holds every view of item_curriculum_homework, looked up once. It also wires the two
     * subjective buttons here, not in onBind, so each holder gets one listener per button.
     */
    private class HomeworkViewHolder extends RecyclerView.ViewHolder {

        final TextView indexView;
        final TextView titleView;
        final TextView subtitleView;
        final ImageView experienceIcon;
        final TextView multiSubtitleView;
        private final View unfinishLayout;
        private final ImageView unfinishCountIcon;
        private final TextView unfinishPercentView;
        private final ProgressBar progressBar;
        private final TextView unfinishCountView;
        private final CountDownTextView countdownView;
        final View rootView;
        private final View subjectDoLine;
        private final View subjectLayout;
        private final TextView lookSubjectiveView;
        private final TextView uploadSubjectiveView;

        public HomeworkViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.curriculum_homework_root_view);
            indexView = itemView.findViewById(R.id.curriculum_homework_index_tv);
            titleView = itemView.findViewById(R.id.curriculum_homework_tittle_tv);
            subtitleView = itemView.findViewById(R.id.curriculum_homework_subtittle_tv);
            experienceIcon = itemView.findViewById(R.id.curriculum_homework_experience_iv);
            multiSubtitleView = itemView.findViewById(R.id.curriculum_homework_subtittle_multi_tv);

            unfinishLayout = itemView.findViewById(R.id.curriculum_homework_unfinish_cl);
            unfinishCountIcon = itemView.findViewById(R.id.curriculum_homework_unfinish_count_iv);
            unfinishPercentView = itemView.findViewById(R.id.curriculum_homework_unfinish_percent_tv);
            progressBar = itemView.findViewById(R.id.curriculum_homework_unfinish_percent_pb);
            unfinishCountView = itemView.findViewById(R.id.curriculum_homework_unfinish_count_tv);
            countdownView = itemView.findViewById(R.id.curriculum_homework_unfinish_countdown_tv);

            subjectDoLine = itemView.findViewById(R.id.curriculum_homework_subject_do_line);
            subjectLayout = itemView.findViewById(R.id.curriculum_homework_subject_ll);
            lookSubjectiveView = itemView.findViewById(R.id.curriculum_homework_look_subjective_tv);
            uploadSubjectiveView = itemView.findViewById(R.id.curriculum_homework_upload_subjective_tv);

            lookSubjectiveView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // getLayoutPosition fetches the item at click time, so a recycled holder acts
                    // on its current row. Only lesson type 5 reacts: status 1 opens the subjective
                    // screen, and any other status opens the subjective web page for the item id.
                    if (getItem(getLayoutPosition()).getLesson_type() == 5) {
                        if (getItem(getLayoutPosition()).getHomework_status() == 1) {
                            TimuSubjectiveActivity.start(getContext(), getItem(getLayoutPosition()).getId());
                        } else {
                            GetCodeWebActivity.start(getContext(), WebUrls.getMainUrl() + "subjective/" + getItem(getLayoutPosition()).getId());
                        }
                    }
                }
            });

            uploadSubjectiveView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (getItem(getLayoutPosition()).getLesson_type() == 5) {
                        // When isOverTime is true, a one-button dialog is shown and the method
                        // returns before any navigation.
                        if (getItem(getLayoutPosition()).isOverTime()) {
                            CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
                            builder.setMessage(R.string.subjective_over_time_tip);
                            builder.setPositiveButton(R.string.i_know, new CommonDialog.DialogClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                            return;
                        }
                        // Status 1 opens the upload screen with the item id and subjective
                        // deadline; any other status opens the same web page as the view button.
                        if (getItem(getLayoutPosition()).getHomework_status() == 1) {
                            TimuSubjectUploadAty.start(getContext(), getItem(getLayoutPosition()).getId(), "作业上传", null, getItem(getLayoutPosition()).getSubjective_deadline());
                        } else {
                            GetCodeWebActivity.start(getContext(), WebUrls.getMainUrl() + "subjective/" + getItem(getLayoutPosition()).getId());
                        }
                    }
                }
            });
        }
    }
}
