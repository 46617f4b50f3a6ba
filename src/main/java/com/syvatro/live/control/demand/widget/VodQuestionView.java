/*
 * Extends the live QuestionView for on-demand playback. showForSeconds shows the answer options
 * for a question and schedules a hide after the given number of seconds. A close button appended
 * after the options lets the user hide them sooner. A single hideRunnable serves as the timer, and
 * it is cancelled when the view is detached from its window.
 */
package com.syvatro.live.control.demand.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.evdeto.wx.R;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.control.live.widget.QuestionView;

public class VodQuestionView extends QuestionView {

    public VodQuestionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VodQuestionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showForSeconds(int questionId, int answerType, int seconds) {
        super.showOptions(questionId, answerType);
        // The delay is in milliseconds, so 5 seconds gives 5000. Each call drops any pending hide
        // before posting its own.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, seconds * 1000);
    }

    /**
     * One shared instance lets removeCallbacks find and cancel exactly the hide that was posted.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    @Override
    protected void addOptionViews(AnswerOption[] answerOptions) {
        // The superclass adds the options first, so the close button becomes the last child after
        // them.
        super.addOptionViews(answerOptions);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.tiwen_close_btn);

        int closeViewSize = getResources().getDimensionPixelSize(R.dimen.dp_40);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(closeViewSize, closeViewSize);
        layoutParams.gravity = Gravity.BOTTOM;
        // A negative start margin of half the button size, 20 dp for a 40 dp button, pulls the
        // button back so it overlaps the edge of the view before it.
        layoutParams.setMarginStart(-(closeViewSize >> 1));
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_29);
        addView(imageView, layoutParams);
        imageView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                hide();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending timed hide so that it cannot run after the view has left the window.
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }
}
