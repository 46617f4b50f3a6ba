/*
 * Full-screen dimmed guide overlay with two tip groups. showTip1 and showTip2 each show one group
 * and hide the other while making the mask visible. Taps on the take-key-point icon, on the
 * key-point icon and on the mask itself go to the GuideListener through DebouncedClickListener,
 * each only when a listener is set.
 */
package com.syvatro.live.control.demand.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.evdeto.wx.R;

public class VodGuideMaskView extends FrameLayout {

    /**
     * Both groups come from one inflated layout, so switching steps only flips their visibility
     * instead of inflating again.
     */
    private Group tip1Group,tip2Group;

    public interface GuideListener {
        void onTakeKeyPointClick();

        void onKeyPointClick();

        void cancel();
    }

    private GuideListener listener;

    public VodGuideMaskView(@NonNull Context context) {
        this(context, null);
    }

    public VodGuideMaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodGuideMaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The COLOR_60Black colour fills the whole view behind the tips.
        setBackgroundColor(getResources().getColor(R.color.COLOR_60Black));

        inflate(getContext(), R.layout.view_demand_guide_step1, this);
        tip1Group = findViewById(R.id.vod_guide_tip1_group);
        tip2Group = findViewById(R.id.vod_guide_tip2_group);

        // The icons have their own click listeners, so they consume their taps and do not also
        // trigger the mask's cancel.
        findViewById(R.id.vod_guide_take_key_point_iv).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onTakeKeyPointClick();
                }
            }
        });

        findViewById(R.id.vod_guide_key_point_iv).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onKeyPointClick();
                }
            }
        });

        // A tap anywhere else on the mask counts as cancel.
        setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
    }

    public void hide() {
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
    }

    public void onMaskAnimate(View view, long animDuration) {
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    public void showTip1() {
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
        tip1Group.setVisibility(VISIBLE);
        tip2Group.setVisibility(GONE);
    }

    public void showTip2() {
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
        tip2Group.setVisibility(VISIBLE);
        tip1Group.setVisibility(GONE);
    }
}
