/*
 * Top bar of the live player with back, title, definition, rank, box, projection and setting
 * controls, plus a clock and a battery gauge. Taps go through one debounced listener that forwards
 * to the MenuWidgetHost set by setActionListener. The rank icon is handled differently and opens a
 * local popup whose items also forward to the host. updateLessonInfo fills and shows parts of the
 * bar from room and stream data. showControls and hideControls fade the bar, and in addition
 * refresh the clock or close the popup. A battery receiver registered in the constructor stays
 * active until unregisterBatteryReceiver is called.
 */
package com.syvatro.live.control.live.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.progress.BatteryProgress;
import com.syvatro.live.domain.live.xhwxlive.LiveRoomInfoResp;
import com.syvatro.live.domain.live.xhwxlive.UrlPullResp;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.util.ViewAnimUtil;
import com.evdeto.wx.R;

public class LiveTopLayout extends LinearLayout {
    private final static String TAG = LiveTopLayout.class.getSimpleName();
    private ImageView backButton, rankIcon;
    private View titleLayout, projectionIcon, settingIcon, boxLayout;
    private PopupWindow rankPopup;
    private TextView teacherText, courseNameText, timeText, definitionText;
    private MenuWidgetHost actionListener;
    private BatteryProgress batteryProgress;
    private ImageView boxLoadingIcon;
    /**
     * The battery fraction is level divided by scale: level 42 with scale 100 gives 0.42. Missing
     * extras default to 0 and 100, which reads as empty.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            float finalProgress = (float) level / scale;
            batteryProgress.setProgress(finalProgress);
            // Any plugged value other than 0 counts as charging, including the -1 default used
            // when the extra is absent.
            boolean isCharging = (intent.getIntExtra("plugged", -1) != 0);
            Log.e(TAG, "onReceive: "+isCharging);
            batteryProgress.setCharging(isCharging);
        }
    };

    public LiveTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_live_top, this);
        backButton = findViewById(R.id.live_top_back_iv);
        titleLayout = findViewById(R.id.live_top_title_layout);
        teacherText = findViewById(R.id.live_top_teacher_tv);
        courseNameText = findViewById(R.id.live_top_course_name_tv);
        definitionText = findViewById(R.id.live_top_definition_tv);
        rankIcon = (ImageView) findViewById(R.id.iv_top_rank_iv);
        boxLayout = findViewById(R.id.live_top_box_layout);
        boxLoadingIcon = findViewById(R.id.live_top_box_loading_iv);
        projectionIcon = findViewById(R.id.live_top_projection_iv);
        settingIcon = findViewById(R.id.iv_live_setting_iv);
        batteryProgress = (BatteryProgress) findViewById(R.id.live_battery_info_iv);
        timeText = findViewById(R.id.live_time_tv);
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current state arrives right after
        // registering instead of waiting for the next change. The owner must call
        // unregisterBatteryReceiver exactly once, because Android throws on a second unregister.
        context.registerReceiver(batteryReceiver, batteryFilter);
        // All six views share one listener, which picks the action by comparing the clicked view's
        // identity.
        rankIcon.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        definitionText.setOnClickListener(clickListener);
        boxLayout.setOnClickListener(clickListener);
        projectionIcon.setOnClickListener(clickListener);
        settingIcon.setOnClickListener(clickListener);
    }

    public void hideControls(boolean needAnim) {
        if (needAnim) {
            ViewAnimUtil.fadeOutWithAnim(getContext(), this, R.anim.player_control_out);
        } else {
            setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this, View.GONE);
        }
        // The popup is anchored to the rank icon, so it is closed along with the bar instead of
        // being left floating.
        dismissRankPopup();
    }

    public void updateLessonInfo(LiveRoomInfoResp liveRoomInfoResp, UrlPullResp urlPullInfo, @StringRes int definitionTextId) {
        if (urlPullInfo != null) {
            // The definition label shows only when stream info exists, it is publishing and a
            // non-zero string id is given; every other case hides it.
            if (urlPullInfo.isIs_publishing() && definitionTextId != 0) {
                definitionText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(definitionText, View.VISIBLE);
                definitionText.setText(definitionTextId);
            } else {
                definitionText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(definitionText, View.GONE);
            }
        } else {
            definitionText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(definitionText, View.GONE);
        }
        // Lesson info must be non-null whenever liveRoomInfoResp is, because the lecturer name is
        // read without a check.
        if (liveRoomInfoResp != null) {
            titleLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleLayout, View.VISIBLE);
            teacherText.setText(liveRoomInfoResp.getLesson_info().getLecturer_name());
            courseNameText.setText(liveRoomInfoResp.getTitleString());
        }
        // The title goes INVISIBLE and keeps its space, while rank and box go GONE. This
        // overwrites the VISIBLE set above, so the title's visibility depends only on whether
        // liveRoomInfoResp is null.
        int titleVisibility = liveRoomInfoResp == null ? View.INVISIBLE : View.VISIBLE;
        titleLayout.setVisibility(titleVisibility);
        VdsAgent.onSetViewVisibility(titleLayout, titleVisibility);
        rankIcon.setVisibility(liveRoomInfoResp == null ? View.GONE : View.VISIBLE);
        int boxVisibility = liveRoomInfoResp == null ? View.GONE : View.VISIBLE;
        boxLayout.setVisibility(boxVisibility);
        VdsAgent.onSetViewVisibility(boxLayout, boxVisibility);
    }

    public void setActionListener(MenuWidgetHost listener) {
        actionListener = listener;
    }

    /**
     * Always false, so the bar never claims touches for itself.
     */
    public boolean isInterceptingTouch() {
        return false;
    }

    /**
     * Every branch except rankIcon calls actionListener without a null check, so setActionListener
     * must run before these views can be clicked.
     */
    private OnClickListener clickListener = new DebouncedClickListener(400) {
        @Override
        public void onDebouncedClick(View v) {
            if (v == backButton) {
                actionListener.performQuit();
            } else if (v == definitionText) {
                actionListener.changeDefinition();
            } else if (v == rankIcon){
                showComboRankPopup();
            }else if (v == boxLayout) {
                actionListener.showBoxAward();
            } else if (v == projectionIcon) {
                actionListener.showProjection();
            } else if (v == settingIcon) {
                actionListener.showSetting();
            }
        }
    };

    /**
     * Each call builds a new popup and keeps it in rankPopup, where dismissRankPopup and
     * hideControls find it.
     */
    private void showComboRankPopup() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_live_combo_rank,null);
        v.findViewById(R.id.tv_praise).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                actionListener.showXPointRank();
                dismissRankPopup();
            }
        });
        v.findViewById(R.id.tv_combo).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                actionListener.showComboRank();
                dismissRankPopup();
            }
        });

        // It is non-focusable, so it does not take key focus from the window, and touches outside
        // it can close it.
        rankPopup = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        rankPopup.setAnimationStyle(R.style.pop_animation);
        rankPopup.setFocusable(false);
        rankPopup.setOutsideTouchable(true);

        // The negative offset places the popup dp_30 to the left of the icon's left edge, directly
        // below the icon.
        int offsetX = -getResources().getDimensionPixelOffset(R.dimen.dp_30);
        rankPopup.showAsDropDown(rankIcon, offsetX, 0);
        VdsAgent.showAsDropDown(rankPopup, rankIcon, offsetX, 0);
        // Tapping empty space in the popup's own root closes it.
        v.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (rankPopup != null && rankPopup.isShowing()) {
                    rankPopup.dismiss();
                }
            }
        });
    }

    private void  dismissRankPopup() {
        // Does nothing when no popup has been shown or it is already closed.
        if (rankPopup != null && rankPopup.isShowing()){
            rankPopup.dismiss();
        }
    }

    public void showControls(boolean needAnim) {
        if (needAnim) {
            ViewAnimUtil.fadeInWithAnim(getContext(), this, R.anim.player_control_in);
        } else {
            setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(this, View.VISIBLE);
        }
        // The clock is refreshed only here, so it shows the time at which the controls last
        // appeared.
        updateTime();
    }

    private void updateTime() {
        // Uses the 24-hour hours and minutes of the device's current time.
        timeText.setText(DateUtil.formatDateMillis(System.currentTimeMillis(), "HH:mm"));
    }

    public void unregisterBatteryReceiver() {
        getContext().unregisterReceiver(batteryReceiver);
    }

    public ImageView getBoxLoadingIcon() {
        return boxLoadingIcon;
    }
    public View getBoxLayout() {
        return boxLayout;
    }
    public TextView getDefinitionText() {
        return definitionText;
    }
}
