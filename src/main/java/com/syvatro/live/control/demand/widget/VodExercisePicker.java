/*
 * Slide-in panel listing a replay's exercise markers in a RecyclerView backed by ExerciseAdapter.
 * setExercises replaces the adapter's items, or shows an empty-state view for an empty list, and
 * then opens the panel. show and hide slide the panel by animating scrollX over the background
 * panel's width, guarded by a showing flag. Item clicks go to the adapter's listener, set through
 * setListener, and a tap outside the panel closes it.
 */
package com.syvatro.live.control.demand.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.control.demand.adapter.ExerciseAdapter;
import com.syvatro.live.control.demand.controller.ProgressMarker;
import com.evdeto.wx.R;

import java.util.List;

/**
 * 视频回放   问题列表 的弹窗
 */
public class VodExercisePicker extends ConstraintLayout {

    private View background;
    private RecyclerView recyclerView;
    private boolean showing;
    private ExerciseAdapter adapter;

    public VodExercisePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodExercisePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_vod_exercise_list, this);
        background = findViewById(R.id.vod_exercise_picker_bg);
        // A clickable panel consumes taps on itself, so they never reach the root click listener
        // that hides the picker.
        background.setClickable(true);
        recyclerView = findViewById(R.id.vod_exercise_picker_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ExerciseAdapter(context);
        recyclerView.setAdapter(adapter);
        setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hide(true);
            }
        });
    }

    /**
     * Does nothing unless showing. When animated, scrollX runs from 0 to minus the panel width
     * over 250 ms and the view is set GONE once the animation ends. Otherwise the view is hidden
     * at once.
     */
    public void hide(boolean anim) {
        if (!showing) {
            return;
        }
        showing = false;

        if (anim) {
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "ScrollX",
                    0, -background.getLayoutParams().width);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(VodExercisePicker.this, GONE);
                }
            });
            animator.setDuration(250).start();
        } else {
            setVisibility(GONE);
            VdsAgent.onSetViewVisibility(this, GONE);
        }
    }

    public void setListener(ExerciseAdapter.Listener listener) {
        adapter.setListener(listener);
    }

    public void show() {
        showing = true;
        // Starts shifted right by the panel width and scrolls back to 0 over 250 ms, so the panel
        // slides in from the right.
        setScrollX(-background.getLayoutParams().width);
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "ScrollX", 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animator.setDuration(250).start();
    }

    public void setExercises(List<ProgressMarker> exercises) {
        // Clearing first makes each call replace the list; a fresh empty view is inflated on every
        // call with an empty list.
        adapter.clearItems();
        if (exercises.size() == 0) {
            adapter.showCustomEmptyView(inflate(getContext(), R.layout.view_empty_vod_exercise, null));
        } else {
            adapter.addItems(exercises);
        }

        // Populating always opens the panel, even when only the empty view is shown.
        show();
    }
}
