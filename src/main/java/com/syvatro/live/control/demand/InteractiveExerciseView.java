/*
 * Provides a slide-in panel holding a vertical list of interactive exercises backed by
 * ClipsInteractiveAdapter, plus a GifTipsView for loading and failure states. Everything is wired
 * once in initView. A touch on the strip beside the panel slides it out with the same 250 ms
 * animation the other panels use, and detaching from the window unsubscribes its request handle.
 */
package com.syvatro.live.control.demand;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.evdeto.wx.R;

public class InteractiveExerciseView extends FrameLayout {
    private View rightContentLayout;
    private View leftTouchView;
    private RecyclerView recyclerView;
    private ClipsInteractiveAdapter exerciseAdapter;
    protected GifTipsView tipsView;
    /**
     * Request handle that is unsubscribed when the view is detached from its window.
     */
    private BaseSubscriber requestHandle;
    private int panelWidth;
    private boolean panelShown;

    public InteractiveExerciseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_interactive_exercise, this, true);
        leftTouchView = rootView.findViewById(R.id.left_touch_view);
        rightContentLayout = rootView.findViewById(R.id.right_content_layout);
        recyclerView = rootView.findViewById(R.id.rv_interactive_exercise);
        tipsView = rootView.findViewById(R.id.gtv_intereractive);
        // Restyles the tips view for this panel: white loading text and a failure image sized by
        // the dp_100 dimension in both directions.
        tipsView.getLoadingText().setTextColor(getContext().getResources().getColor(R.color.white));
        tipsView.getFailedImage().getLayoutParams().width = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_100);
        tipsView.getFailedImage().getLayoutParams().height = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_100);
        // The content column width also sets how far the view slides when hiding.
        panelWidth = getResources().getDimensionPixelSize(R.dimen.dp_300);
        rightContentLayout.getLayoutParams().width = panelWidth;
        // The panel is shown as inflated, unless the layout hides it.
        panelShown = getVisibility() == VISIBLE;
        // Clearing the click listener keeps touches on the content column from reaching the left
        // strip's handler.
        rightContentLayout.setOnClickListener(null);
        leftTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch beside the panel hides it with animation; returning true consumes the
                // whole gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hidePanel(true);
                }
                return true;
            }
        });
        // The adapter is created once and set on a vertical LinearLayoutManager.
        exerciseAdapter = new ClipsInteractiveAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(exerciseAdapter);
    }

    public InteractiveExerciseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void hidePanel(boolean anim) {
        // Does nothing when already hidden; this depends on panelShown having been set from the
        // initial visibility.
        if (!panelShown) return;
        panelShown = false;
        animate().cancel();
        if (anim) {
            // Shifts right by panelWidth over 250 ms, then becomes GONE once the slide ends.
            animate().setDuration(250).setInterpolator(new LinearInterpolator())
                    .translationX(panelWidth).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    InteractiveExerciseView.this.setVisibility(GONE);
                }
            }).start();
        } else {
            setVisibility(GONE);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribing on detach means no response for this handle is processed after the view
        // leaves the screen.
        HttpManager.unsubscribe(requestHandle);
    }
}
