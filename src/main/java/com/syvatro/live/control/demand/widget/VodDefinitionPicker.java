/*
 * Slide-in panel that lists the available replay definitions and reports the user's choice.
 * setVideos builds one row per video, marks the row whose definition matches the one saved in
 * AppPrefs, and records its index. show and hide slide the panel by animating scrollX over the
 * width of the background panel. Clicking a different row moves the selection and passes that
 * video to the listener. A tap outside the panel closes it.
 */
package com.syvatro.live.control.demand.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.domain.common.LessonDetail;
import com.evdeto.wx.R;

import java.util.List;

/**
 * 视频回放   清晰度 的设置。
 */
public class VodDefinitionPicker extends ConstraintLayout implements View.OnClickListener {

    private View background;
    private LinearLayout container;
    private boolean showing;
    /**
     * Lets onClick map a row's view id back to its video; set by setVideos.
     */
    List<LessonDetail.Video> videos;

    public interface OnDefinitionSelectedListener {
        void onDefinitionSelected(LessonDetail.Video definition);
    }

    public VodDefinitionPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodDefinitionPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.vod_definition_view, this);
        background = findViewById(R.id.vod_definition_picker_bg);
        // A clickable panel consumes its own taps, so only taps outside it reach the root listener
        // that closes the picker.
        background.setClickable(true);
        container = findViewById(R.id.vod_definition_picker_container);

        setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hide(true);
            }
        });
    }

    /**
     * The showing flag turns repeated hides into no-ops. When animated, scrollX runs from 0 to
     * minus the panel width over 250 ms, shifting the content right by its own width. The view
     * goes GONE only when the animation ends.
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
                    VdsAgent.onSetViewVisibility(VodDefinitionPicker.this, GONE);
                }
            });
            animator.setDuration(250).start();
        } else {
            setVisibility(GONE);
            VdsAgent.onSetViewVisibility(this, GONE);
        }
    }

    public void setVideos(List<LessonDetail.Video> videos) {
        this.videos = videos;
        container.removeAllViews();
        // Starts from the definition saved in preferences; selectedIndex stays 0 when no row
        // matches it.
        currentDefinition = AppPrefs.getReplayDefinition(getContext());
        selectedIndex = 0;
        for (int i = 0; i < videos.size(); i++) {
            TextView textView = (TextView) inflate(getContext(), R.layout.vod_definition_item, null);
            textView.setText(videos.get(i).getDefinitionName());
            if (currentDefinition == videos.get(i).getDefinition()) {
                textView.setSelected(true);
                currentDefinition = videos.get(i).getDefinition();
                selectedIndex = i;
            }
            // The row's id is its index in videos, which onClick uses to find both the video and
            // the previously selected row.
            textView.setId(i);
            container.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_60)));
            textView.setOnClickListener(this);
        }
    }

    private OnDefinitionSelectedListener listener;
    private int currentDefinition;
    private int selectedIndex;

    public void setListener(OnDefinitionSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        showing = true;
        // Starts shifted right by the panel width, then animates scrollX back to 0 over 250 ms so
        // the panel slides in.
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

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // A tap on the row already selected does nothing. Example: with rows 0, 1, 2 and row 1
        // selected, tapping row 2 deselects row 1, sets selectedIndex to 2 and reports
        // videos.get(2).
        if (v.getId() != selectedIndex) {
            v.setSelected(true);
            container.getChildAt(selectedIndex).setSelected(false);
            selectedIndex = v.getId();
            if (listener != null) {
                listener.onDefinitionSelected(videos.get(selectedIndex));
            }
        }
    }
}
