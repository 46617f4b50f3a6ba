/*
 * Slide-out panel for choosing a video definition. Taps on the panel outside its clickable
 * background hide it, and a tap on an option child, once it is wired to this class's onClick,
 * moves the selection and reports the matching entry in videos to the listener. The selected
 * position is used both as a child index in the container and as an index into videos, so option
 * views, their ids and the list must line up. hide slides the panel away by the background's width
 * and then makes it GONE.
 */
package com.syvatro.live.control.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evdeto.wx.R;
import com.syvatro.live.control.live.wrapper.SlidePanel;
import com.syvatro.live.domain.common.LessonDetail;

import java.util.List;

public class LiveDefinitionPicker extends ConstraintLayout implements SlidePanel, View.OnClickListener {
    private LinearLayout container;
    /**
     * Starts at 0, so the first option is treated as selected until a different one is tapped.
     */
    private int selectedId;
    private boolean panelVisible;
    private View bgView;
    /**
     * Must be set, in the same order as the container's children, before an option is tapped while
     * a listener is registered.
     */
    List<LessonDetail.Video> videos;

    private OnSelectedListener listener;

    public LiveDefinitionPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveDefinitionPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.vod_definition_view, this);
        bgView = findViewById(R.id.vod_definition_picker_bg);
        // Making the background clickable lets it consume taps, so only taps outside it reach the
        // panel listener that hides the panel.
        bgView.setClickable(true);
        container = (LinearLayout) findViewById(R.id.vod_definition_picker_container);
        setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO SDK before handling it.
                VdsAgent.onClick(this, v);
                hide();
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Tapping the current option does nothing. Otherwise the view id doubles as the position:
        // with 0 selected, tapping the child whose id is 2 selects it, deselects child 0 and
        // reports videos.get(2).
        if (v.getId() != selectedId) {
            v.setSelected(true);
            container.getChildAt(selectedId).setSelected(false);
            selectedId = v.getId();
            if (listener != null) {
                listener.onSelected(videos.get(selectedId));
            }
        }
    }

    @Override
    public void hide() {
        // Slides from 0 to minus the background's layout width over 250 ms, and only then becomes
        // GONE, so isPanelVisible stays true during the slide.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this, "ScrollX", 0, -bgView.getLayoutParams().width);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LiveDefinitionPicker.this.setVisibility(View.GONE);
            }
        });
        objectAnimator.setDuration(250).start();
    }

    @Override
    public boolean isPanelVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public interface OnSelectedListener {
        void onSelected(LessonDetail.Video video);
    }
}
