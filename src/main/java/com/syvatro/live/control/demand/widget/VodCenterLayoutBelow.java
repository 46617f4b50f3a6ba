/*
 * Holds the end-of-playback tip and the error tip in one inflated layout. Both children are looked
 * up once in the constructor and handed out through getters, so callers drive each tip directly.
 * This container only controls its own visibility.
 */
package com.syvatro.live.control.demand.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evdeto.wx.R;

public class VodCenterLayoutBelow extends ConstraintLayout {

    private VodEndTip endTip;
    private VodCenterErrorTip errorTip;

    public VodCenterLayoutBelow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodCenterLayoutBelow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_vod_center_below, this);
        endTip = findViewById(R.id.vod_center_below_end_tip);
        errorTip = findViewById(R.id.vod_center_below_error_tip_view);
    }

    public VodEndTip getEndTip() {
        return endTip;
    }

    public VodCenterErrorTip getErrorTip() {
        return errorTip;
    }

    public void show(){
        setVisibility(VISIBLE);
        // Reports the visibility change to the GrowingIO agent alongside the real setVisibility
        // call.
        VdsAgent.onSetViewVisibility(this, VISIBLE);
    }
}
