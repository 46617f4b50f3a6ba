/*
 * Shows each exam of an ExamineResp list as a card whose labels, buttons and colors follow the
 * item's integer button_status, with a per-row countdown for items whose count_down is positive.
 * bindRealViewHolder fills in the text and passes the countdown to a CountDownPool keyed by
 * adapter position. It then lets bindButtons set visibility, enabled state and text for each
 * control. Each button's tag is reset to the bound bean on every bind, and the click listeners,
 * created once per holder, read that tag to decide which screen to open. Clearing the items also
 * cancels the pooled timers.
 */
package com.syvatro.live.control.learningtask.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.textview.CountDownPool;
import com.syvatro.live.control.learningtask.DotTextView;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.timu.reexam.ReExamIntroduceActivity;
import com.syvatro.live.control.timu.tiku.pager.PortraitExamPagerActivity;
import com.syvatro.live.control.timu.tiku.result.TimuTikuAnswerResultActivity;
import com.syvatro.live.control.webreport.ZBJdcsReportWebActivity;
import com.syvatro.live.domain.response.ExamineResp;
import com.syvatro.live.util.DateUtil;
import com.syvatro.xhwx.comm.BaseApplication;
import com.evdeto.wx.R;

public class ExamListAdapter extends BaseListAdapter<ExamineResp.ExamListBean> {

    /**
     * Timers are stored by adapter position, not by item, so the pool outlives any single holder
     * and is consulted again when a row at the same position is rebound.
     */
    private final CountDownPool countDownTimers = new CountDownPool();

    public ExamListAdapter(Context context) {
        super(context);
    }

    @Override
    public void clearItems() {
        super.clearItems();
        countDownTimers.cancelAll();
    }

    @Override
    public int getRealItemCount() {
        return getDataCount();
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ExamineResp.ExamListBean bean = getItem(position);
        ExamViewHolder itemHolder = (ExamViewHolder) holder;
        itemHolder.titleView.setText(bean.getTitle());
        itemHolder.subtitleView.setText(bean.getCurriculum_name());
        // start_time and end_time are seconds; multiplying by 1000L in long arithmetic gives the
        // milliseconds DateUtil takes, without int overflow.
        itemHolder.timeView.setText(DateUtil.getTimeRangeText(bean.getStart_time() * 1000L, bean.getEnd_time() * 1000L));
        itemHolder.examNumView.setText(getContext().getString(R.string.learningtask_examine_total_questions, bean.getQuestion_num()));
        // The dot shows only when report status is 1; whether the report button itself is shown is
        // decided later in bindButtons by whether the report URL is empty.
        itemHolder.reportButton.setDotVisible(bean.getReport().getStatus() == 1);
        bindCountDown(bean, itemHolder.countDownView, position);
        // Statuses 3 and 5 use the retest background and all others the committed one; bindButtons
        // applies the matching text color by the same rule.
        itemHolder.retestButton.setBackgroundResource(bean.getButton_status() == 3 || bean.getButton_status() == 5 ? R.drawable.selector_exam_retest : R.drawable.selector_exam_commited);
        bindButtons(itemHolder, bean);

        // Tags are refreshed on every bind because the listeners are attached once in the holder
        // constructor and must act on the bean now shown, not the one the holder was first built
        // for.
        itemHolder.entryButton.setTag(bean);
        itemHolder.retestButton.setTag(bean);
        itemHolder.scanButton.setTag(bean);
        itemHolder.reportButton.setTag(bean);

        // Only the last row gets dp_12 bottom padding, so with 5 items only position 4 gets it;
        // every other row is set back to 0 because holders are recycled.
        itemHolder.itemView.setPadding(0, 0, 0, getDataCount() - 1 == position ? getContext().getResources().getDimensionPixelSize(R.dimen.dp_12) : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExamViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_learning_exam_info, parent, false));
    }

    @Override
    public int getRealItemViewType(int position) {
        return 0;
    }

    /**
     * Maps button_status to the row's controls. Status 1 shows the entry layout, the countdown and
     * an enabled entry button. Status 2 shows the entry layout, the countdown and a disabled
     * retest button. Status 4 or 7 shows only the scan layout, with the countdown kept INVISIBLE.
     * Status 0 shows only examNoView.
     */
    private void bindButtons(ExamViewHolder holder, ExamineResp.ExamListBean bean) {
        holder.entryLayout.setVisibility(statusVisibilityDefault(bean.getButton_status(), 1, 2, 3, 5));
        holder.scanLayout.setVisibility(statusVisibilityDefault(bean.getButton_status(), 4, 7));
        holder.examNoView.setVisibility(statusVisibilityDefault(bean.getButton_status(), 0));
        // Passing false makes the countdown INVISIBLE rather than GONE when it does not match, so
        // it keeps its space in the layout.
        holder.countDownView.setVisibility(statusVisibility(bean.getButton_status(), false, 1, 2, 5));
        holder.entryButton.setVisibility(statusVisibilityDefault(bean.getButton_status(), 1, 5));
        holder.retestButton.setVisibility(statusVisibilityDefault(bean.getButton_status(), 2, 3));

        holder.retestButton.setEnabled(2 != bean.getButton_status());
        holder.entryButton.setEnabled(6 != bean.getButton_status());
        // Status 3 labels the retest button with the retest string; status 2, the other status
        // where it is visible, gets the committed string.
        holder.retestButton.setText(bean.getButton_status() == 3 ?
                BaseApplication.getApplication().getText(R.string.learningtask_examine_retest) :
                BaseApplication.getApplication().getText(R.string.learningtask_examine_commited));
        // Status 5 labels the entry button with the retesting string; status 1 gets the plain
        // entry string.
        holder.entryButton.setText(bean.getButton_status() == 5 ?
                BaseApplication.getApplication().getText(R.string.learningtask_examine_retesting) :
                BaseApplication.getApplication().getText(R.string.learningtask_examine_entry));

        holder.retestButton.setTextColor(bean.getButton_status() == 3 || bean.getButton_status() == 5 ?
                BaseApplication.getApplication().getResources().getColorStateList(R.color.selector_examlist_retest) :
                BaseApplication.getApplication().getResources().getColorStateList(R.color.selector_examlist_commited));

        holder.reportButton.setVisibility(TextUtils.isEmpty(bean.getReport().getUrl()) ? View.GONE : View.VISIBLE);
    }

    // Visible when status matches one of visWhens; otherwise GONE or INVISIBLE
    private int statusVisibility(int status, boolean notVisitable, int... visWhens) {
        // An empty visWhens never matches, so the result then depends only on notVisitable. For
        // example, status 4 checked against 1, 2 and 5 with notVisitable false yields INVISIBLE.
        for (int when : visWhens) {
            if (status == when)
                return View.VISIBLE;
        }
        return notVisitable ? View.GONE : View.INVISIBLE;
    }

    /**
     * Shorthand that hides non-matching controls with GONE, so they take no space.
     */
    private int statusVisibilityDefault(int status, int... visWhens) {
        return statusVisibility(status, true, visWhens);
    }

    /**
     * Only items with a positive count_down get a timer; otherwise any timer for this position is
     * detached from the view through unbind.
     */
    private void bindCountDown(final ExamineResp.ExamListBean bean, View view, int position) {
        if (bean.getCount_down() > 0) {
            CountDownPool.ViewCountDownTimer timer = countDownTimers.getTimer(position);
            // A timer already pooled for this position is reused and only rebound to the new view,
            // so scrolling a row away and back does not restart it from the full count_down. A new
            // timer lasts count_down seconds and ticks each second, so a count_down of 90 becomes
            // 90000 ms.
            if (timer == null) {
                timer = new CountDownPool.ViewCountDownTimer(bean.getCount_down() * 1000L, 1000L);
                countDownTimers.putTimer(position, timer);
            }
            timer.bindAndResume(view, new CountDownPool.CountDownListener() {
                @Override
                public void onTick3(View view, long millisUntilFinished) {
                    String text;
                    // Above one hour (3,600,000 ms) a fixed text is shown. At or below one hour
                    // the label string is followed by minutes and seconds, so 59,000 ms passes 59
                    // to formatMinutesSeconds. Status 5 uses the retesting label and all others
                    // the examining one.
                    if (bean.getButton_status() == 5) {
                        text = millisUntilFinished > (1000 * 60 * 60) ?
                                "补考中" : BaseApplication.getApplication().getText(R.string.learningtask_retesting) + DateUtil.formatMinutesSeconds((int) (millisUntilFinished / 1000));
                    } else {
                        text = millisUntilFinished > (1000 * 60 * 60) ?
                                "考试中" : BaseApplication.getApplication().getText(R.string.learningtask_examing) + DateUtil.formatMinutesSeconds((int) (millisUntilFinished / 1000));
                    }

                    ((TextView) view).setText(text);
                }

                @Override
                public void onFinish3(View view) {
                    ((TextView) view).setText(R.string.learningtask_examine_finish);
                    // Zeroing count_down on the bean makes a later bind of this item take the
                    // unbind branch instead of creating a fresh timer.
                    bean.setCount_down(0);
                }
            });
        } else {
            countDownTimers.unbind(view, position);
        }
    }

    /**
     * Looks up the row's views once and attaches the click listeners; the bean each listener acts
     * on comes from the button's tag, which is set on every bind.
     */
    private class ExamViewHolder extends RecyclerView.ViewHolder {

        LinearLayout scanLayout, entryLayout;
        TextView examNoView;
        TextView titleView;
        TextView subtitleView;
        TextView timeView;
        TextView examNumView;
        TextView countDownView;
        TextView retestButton;
        TextView entryButton;
        DotTextView scanButton, reportButton;

        public ExamViewHolder(@NonNull View itemView) {
            super(itemView);
            scanLayout = itemView.findViewById(R.id.learning_exam_scan_ll);
            entryLayout = itemView.findViewById(R.id.learning_exam_entry_ll);
            examNoView = itemView.findViewById(R.id.learning_exam_no_tv);
            titleView = itemView.findViewById(R.id.learning_title_tv);
            subtitleView = itemView.findViewById(R.id.learning_subtitle_tv);
            timeView = itemView.findViewById(R.id.learning_time_tv);
            examNumView = itemView.findViewById(R.id.learning_exam_num_tv);
            countDownView = itemView.findViewById(R.id.learning_countdown_tv);

            entryButton = itemView.findViewById(R.id.learning_exam_entry_tv);
            retestButton = itemView.findViewById(R.id.learning_exam_retest_tv);
            scanButton = itemView.findViewById(R.id.learning_exam_scan_tv);
            reportButton = itemView.findViewById(R.id.learning_exam_report_tv);

            initClickListeners();
        }

        private void initClickListeners() {
            entryButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    ExamineResp.ExamListBean bean = (ExamineResp.ExamListBean) v.getTag();
                    // Status 1 opens the live screen when the exam is bound to a lesson and the
                    // portrait exam pager when it is not. Any other status reaching this button,
                    // such as 5, opens the re-exam introduction dialog.
                    if (bean.getButton_status() == 1 && bean.isIs_bind_lesson()) {
                        LiveActivity.start(v.getContext(), bean.getLesson_id(), bean.getExam_id());
                    } else if (bean.getButton_status() == 1 && !bean.isIs_bind_lesson()) {
                        PortraitExamPagerActivity.start(ExamListAdapter.this.getContext(), bean.getCurriculum_id(), bean.getLesson_id(), bean.getExam_id());
                    } else {
                        ReExamIntroduceActivity.startReExamIntroduceDialog(v.getContext(), bean.getCurriculum_id(), bean.getLesson_id(), bean.getExam_id());
                    }
                }
            });
            retestButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    ExamineResp.ExamListBean bean = (ExamineResp.ExamListBean) v.getTag();
                    ReExamIntroduceActivity.startReExamIntroduceDialog(v.getContext(), bean.getCurriculum_id(), bean.getLesson_id(), bean.getExam_id());
                }
            });
            scanButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    ExamineResp.ExamListBean bean = (ExamineResp.ExamListBean) v.getTag();
                    // The constant 11 is passed through as the first argument after the context,
                    // followed by the exam and lesson ids.
                    TimuTikuAnswerResultActivity.start(v.getContext(),
                            11,
                            bean.getExam_id(), bean.getLesson_id());
                }
            });
            reportButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    ExamineResp.ExamListBean bean = (ExamineResp.ExamListBean) v.getTag();
                    // The final flag is true only when the report status is 2.
                    ZBJdcsReportWebActivity.start(v.getContext(),
                            bean.getReport().getUrl(),
                            bean.getCurriculum_id(),
                            bean.getCurriculum_name(),
                            bean.getLesson_id(),
                            bean.getNum(),
                            bean.getTitle(),bean.getReport().getStatus()==2);
                }
            });
        }

    }

}
