/*
 * Battery gauge built from an inflated layout. setProgress scales the visible width of a
 * right-cropped image and marks low charge through that image's selected state. setCharging marks
 * charging through the same image's hovered state and shows or hides the charging icon.
 */
package com.syvatro.live.common.widget.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.FloatRange;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.syvatro.live.common.widget.imageview.CropImageView;
import com.evdeto.wx.R;

public class BatteryProgress extends ConstraintLayout {

    private ImageView chargingView;
    private CropImageView progressView;
    private int maxWidth;

    public BatteryProgress(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BatteryProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewGroup.inflate(context, R.layout.view_battery_progress,this);
        chargingView = findViewById(R.id.battery_charging_iv);
        progressView = findViewById(R.id.battery_progress_iv);
        progressView.setCropType(CropImageView.CropType.RIGHT_CROP);
        // The dp_20 dimension in pixels is the image width at progress 1.
        maxWidth = getResources().getDimensionPixelSize(R.dimen.dp_20);
    }

    public void setCharging(boolean isCharging){
        progressView.setHovered(isCharging);
        chargingView.setVisibility(isCharging?VISIBLE:GONE);
    }

    public void setProgress(@FloatRange(from = 0, to = 1) float progress){
        // Below 0.2 the image is marked selected. The width is truncated and not clamped: with
        // maxWidth 40 px, 0.25 gives 10 px and 1.5 would give 60 px.
        progressView.setSelected(progress<0.2f);
        progressView.setVisibleWidth((int)(maxWidth * progress));
    }
}
