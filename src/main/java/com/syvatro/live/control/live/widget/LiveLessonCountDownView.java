/*
 * Frame that inflates a single countdown text view and gives itself a dark rounded background with
 * equal padding on every side.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdeto.wx.R;
import com.syvatro.live.util.DensityUtil;

public class LiveLessonCountDownView extends FrameLayout {

    private TextView countDownText;
    private CountDownTimer countDownTimer;

    public LiveLessonCountDownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveLessonCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View countDownView = inflater.inflate(R.layout.view_live_lesson_count_down, this);
        countDownText = countDownView.findViewById(R.id.live_lesson_count_down_text);
        setBackground(context.getResources().getDrawable(R.drawable.bg_65black_corner_8dp));
        // The 12 dp padding is converted to pixels for the current screen density.
        int padding = DensityUtil.dp2px(context, 12f);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any running timer on detach and drops the reference, so no further ticks reach a
        // view that has left the window.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }
}
