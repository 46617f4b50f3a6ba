/*
 * A FrameLayout holding the answer sheet for spoken questions: a back button, a list of questions,
 * a tips bar and a submit button. setQuestions loads the list and updateItem refreshes one row,
 * and both then recount how many questions are unfinished. While any question has a status other
 * than 1 or 2, the tips bar shows and submit is disabled. Debounced back and submit taps go to
 * AnswerSheetListener, which is also handed to the adapter for item clicks.
 */
package com.syvatro.live.control.timu.image.pager.doing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.domain.timu.SpokenQuestionListBean;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.List;

/**
 * 口语题答题卡视图
 */
public class TimuSpokenAnswerSheetView extends FrameLayout {

    private TimuSpokenAnswerSheetAdapter answerAdapter;

    private ImageView backImage;
    private TextView submitTextView;
    private RecyclerView answerRecyclerView;
    private View tipsLayout;

    private TextView tipsText;
    private ImageView tipsImage;

    private AnswerSheetListener listener;

    public TimuSpokenAnswerSheetView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public TimuSpokenAnswerSheetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TimuSpokenAnswerSheetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the layout into this view, then finds the child views before the listeners and the
     * list are set up, since both steps use those fields.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_timu_spoken_answer_sheet, this, true);

        backImage = findViewById(R.id.title_left_image);
        answerRecyclerView = findViewById(R.id.recyclerView);
        tipsLayout = findViewById(R.id.tips_layout);
        tipsText = findViewById(R.id.tips_text);
        tipsImage = findViewById(R.id.tips_image);
        submitTextView = findViewById(R.id.submit_textview);

        bindClickListeners();
        setupRecyclerView();
    }

    private void bindClickListeners() {
        backImage.setOnClickListener(clickListener);
        tipsLayout.setOnClickListener(clickListener);
        submitTextView.setOnClickListener(clickListener);
    }

    /**
     * Counts unfinished questions and updates the tips bar and submit button. For example,
     * statuses 1, 2 and 0 give a count of 1, so tips show and submit is off. An empty list gives 0
     * and enables submit. A null list returns and leaves both unchanged.
     */
    private void updateSubmitState() {
        if (answerAdapter.getItems() == null) {
            return;
        }
        int uncompletedCount = 0;
        // 状态 1、2 视为已完成
        for (SpokenQuestionListBean bean : answerAdapter.getItems()) {
            if (bean.getStatus() != 1
                    && bean.getStatus() != 2) {
                uncompletedCount++;
            }
        }
        if (uncompletedCount > 0) {
            tipsLayout.setVisibility(View.VISIBLE);
            submitTextView.setEnabled(false);
        } else {
            // INVISIBLE rather than GONE, so the bar keeps its space in the layout.
            tipsLayout.setVisibility(View.INVISIBLE);
            submitTextView.setEnabled(true);
        }
    }

    /**
     * Only the back and submit buttons reach the listener. A tap that arrives while listener is
     * null does nothing.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == backImage) {
                if (listener != null) {
                    listener.onBackClick();
                }
            } else if (v == submitTextView) {
                if (listener != null) {
                    listener.onSubmitClick();
                }
            }
        }
    };

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        answerRecyclerView.setLayoutManager(layoutManager);
        // A change duration of 0 makes updateItem redraw a row at once, with no change animation.
        answerRecyclerView.getItemAnimator().setChangeDuration(0);
        answerAdapter = new TimuSpokenAnswerSheetAdapter();
        answerRecyclerView.setAdapter(answerAdapter);
        // The tips bar starts hidden until the first count runs.
        tipsLayout.setVisibility(GONE);
    }

    /**
     * 提交作答状态
     *
     * @param isSubmitted       是否已提交
     * @param submitFailed      是否提示提交失败
     * @param showUncompleted   是否显示未完成提示
     * @param isTheLastQuestion 是否是最后一题
     * */
    public void showSubmitResult(boolean isSubmitted, boolean submitFailed, boolean showUncompleted, boolean isTheLastQuestion) {
        // After a successful submit the tips bar is hidden entirely on the last question;
        // otherwise only its text is hidden, and only if the bar is showing. submitFailed is
        // checked only when isSubmitted is false.
        if (isSubmitted) {
            if (isTheLastQuestion) {
                tipsLayout.setVisibility(GONE);
            } else if (tipsLayout.getVisibility() == VISIBLE) {
                tipsText.setVisibility(GONE);
            }
        } else if (submitFailed) {
            ToastUtils.showToastWithIcon("出了点小问题，提交失败", null, Toast.LENGTH_SHORT, 1);
            submitTextView.setText("提交答卷");
        }
    }

    public void setQuestions(List<SpokenQuestionListBean> data) {
        answerAdapter.setItems(data);
        answerAdapter.notifyDataSetChanged();
        updateSubmitState();
    }

    /**
     * The adapter already exists from the constructor, so this can be called any time after
     * construction.
     */
    public void setListener(AnswerSheetListener listener) {
        this.listener = listener;
        answerAdapter.setOnItemClickListener(listener);
    }

    /**
     * Redraws one row, then recounts, since that question's status may have changed.
     */
    public void updateItem(int index) {
        answerAdapter.notifyItemChanged(index);
        updateSubmitState();
    }

    public interface AnswerSheetListener {
        void onQuestionClick(int index);

        void onAnswerChanged(String answer, int index);

        void onSubmitClick();

        void onBackClick();

    }
}
