/*
 * End-of-playback panel offering a replay button and, optionally, a next button. showReplay hides
 * the next button while showNext reveals it, and both make the panel visible. Clicks on either
 * button are forwarded to the EndTipListener when one is set.
 */
package com.syvatro.live.control.demand.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evdeto.wx.R;

public class VodEndTip extends ConstraintLayout implements View.OnClickListener {

    private TextView replayView, nextView;
    EndTipListener listener;

    public interface EndTipListener {
        /**
         * Callbacks for the two buttons; both are skipped while no listener is set.
         */
        void onReplay();

        void onNext();
    }

    public VodEndTip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodEndTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_vod_end_tip, this);
        replayView = findViewById(R.id.vod_end_replay_tv);
        nextView = findViewById(R.id.vod_end_next_tv);

        replayView.setOnClickListener(this);
        nextView.setOnClickListener(this);
    }

    public void hide() {
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
    }

    public void setListener(EndTipListener listener) {
        this.listener = listener;
    }

    /**
     * Only the next button's visibility changes here; the replay button keeps whatever visibility
     * the layout gives it.
     */
    public void showReplay() {
        nextView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(nextView, GONE);
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
    }

    public void showNext() {
        nextView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(nextView, VISIBLE);
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Buttons are told apart by comparing the clicked view with the stored references; any
        // other view is ignored.
        if (v == nextView) {
            if (listener != null) {
                listener.onNext();
            }
        } else if (v == replayView) {
            if (listener != null) {
                listener.onReplay();
            }
        }
    }
}
