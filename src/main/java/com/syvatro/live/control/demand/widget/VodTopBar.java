/*
 * Top panel of the video player with the title, back and menu buttons, a teacher-only button, a
 * clock and a battery view. Callers wire the buttons through the getters. show and animateIn write
 * the current time as HH:mm each time the panel appears; nothing here updates the clock while the
 * panel stays visible.
 */
package com.syvatro.live.control.demand.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.progress.BatteryProgress;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.util.ViewAnimUtil;
import com.evdeto.wx.R;

/**
 * 视频播放器顶部控制面板
 */
public class VodTopBar extends ConstraintLayout {

    /**
     * These fields are package-private; onlyTeacherButton and timeText have no getters.
     */
    TextView titleText;
    ImageView backButton;
    ImageView menuButton;
    ImageView onlyTeacherButton;
    TextView timeText;
    BatteryProgress batteryView;

    public VodTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_vod_top, this);
        titleText = findViewById(R.id.vod_top_title_tv);
        backButton = findViewById(R.id.vod_top_back_iv);
        menuButton = findViewById(R.id.vod_top_menu_iv);
        onlyTeacherButton = findViewById(R.id.vod_top_only_teacher_iv);
        timeText = findViewById(R.id.vod_top_time_tv);
        batteryView = findViewById(R.id.vod_battery_info_iv);
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public BatteryProgress getBatteryView() {
        return batteryView;
    }

    public ImageView getMenuButton() {
        return menuButton;
    }

    public TextView getTitleText() {
        return titleText;
    }

    /**
     * 隐藏面板
     */
    public void hide() {
        // Hides at once and reports the change to VdsAgent, unlike animateOut, which leaves
        // visibility to ViewAnimUtil.
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
    }

    /**
     * 隐藏面板（动画）
     */
    public void animateOut() {
        ViewAnimUtil.fadeOutWithAnim(getContext(), this, R.anim.player_control_out);
    }

    /**
     * 显示面板
     */
    public void show() {
        // The clock text is set from the current time on each show, so it matches the moment the
        // panel appears.
        timeText.setText(DateUtil.formatDateMillis(System.currentTimeMillis(), "HH:mm"));
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
    }

    /**
     * 显示面板（动画）
     */
    public void animateIn() {
        timeText.setText(DateUtil.formatDateMillis(System.currentTimeMillis(), "HH:mm"));
        ViewAnimUtil.fadeInWithAnim(getContext(), this, R.anim.player_control_in);
    }
}
