/*
 * Builds the live room's top bar from a layout. It wires the back, definition, rank and setting
 * clicks to a MenuWidgetHost and shows the course title, a clock and the battery state. The
 * constructor registers a battery broadcast receiver on the given context, so release must be
 * called later to unregister it. Callers set the host with setListener before any of those clicks,
 * pass room and stream data through updateInfo, and toggle the bar with showBar and hideBar. The
 * clock text refreshes only at construction and on each showBar.
 */
package com.syvatro.live.control.live.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evdeto.wx.R;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.common.widget.progress.BatteryProgress;
import com.syvatro.live.domain.live.xhwxlive.LiveRoomInfoResp;
import com.syvatro.live.domain.live.xhwxlive.UrlPullResp;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.live.util.DateUtil;

/**
 * 直播间顶部栏
 */

public class LiveTopBar extends LinearLayout {

    private static final String TAG = LiveTopBar.class.getSimpleName();
    private ImageView backView;
    private View titleLayout;
    private TextView courseNameView;
    private TextView timeView;
    private TextView definitionView;
    private ImageView rankView;
    public ImageView settingView;
    public TextView emphasisAddView;
    private BatteryProgress batteryProgress;
    private PopupWindow popupWindow;
    /**
     * Receives every menu action; clicks on back, definition, rank or setting call it directly, so
     * it must be set through setListener before the bar receives clicks.
     */
    private MenuWidgetHost actionListener;
    /**
     * Optional extra callback for the setting button, checked for null before use.
     */
    private SettingClickListener settingListener;

    /**
     * One listener is shared by the four clickable views and dispatches on view identity; for
     * settingView the host's settings open first, then settingListener is notified.
     */
    private View.OnClickListener clickListener = new SingleClickListener(400L) {
        @Override
        public void onSingleClick(View v) {
            if (v == backView){
                actionListener.performQuit();
            } else if (v == definitionView){
                actionListener.changeDefinition();
            } else if (v == rankView){
                showRank();
            } else if (v == settingView){
                actionListener.showSetting();
                if (settingListener != null) {
                    settingListener.onClickSetting();
                }
            }
        }
    };

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // The fraction is level over scale, e.g. level 45 with scale 100 gives 0.45; scale
            // falls back to 100 when the extra is absent.
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            float percent = level / (float) scale;
            batteryProgress.setProgress(percent);
            // EXTRA_PLUGGED is 0 while running on battery; any other value, including the -1
            // default, turns the charging state on.
            boolean isPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) != 0;
            Log.e(TAG, "onReceive: " + isPlugged);
            batteryProgress.setCharging(isPlugged);
        }
    };

    public LiveTopBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTopBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this view, so the child lookups below must come after
        // inflating.
        inflate(context, R.layout.view_live_top, this);

        backView = (ImageView)findViewById(R.id.live_top_back_iv);
        titleLayout = findViewById(R.id.live_top_title_layout);
        courseNameView = (TextView) findViewById(R.id.live_top_course_name_tv);
        definitionView = (TextView)findViewById(R.id.live_top_definition_tv);
        rankView = (ImageView)findViewById(R.id.iv_top_rank_iv);
        settingView = (ImageView)findViewById(R.id.iv_live_setting_iv);
        emphasisAddView = (TextView)findViewById(R.id.live_top_emphasis_add_tv);
        batteryProgress = (BatteryProgress) findViewById(R.id.live_battery_info_iv);
        timeView = (TextView) findViewById(R.id.live_time_tv);
        // Registered on the constructor's context, the same one release reaches through
        // getContext() to unregister.
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        rankView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
        definitionView.setOnClickListener(clickListener);
        settingView.setOnClickListener(clickListener);
        updateTime();
    }

    public void setListener(MenuWidgetHost listener) {
        actionListener = listener;
    }

    /**
     * The definition label shows only when urlPullResp is present, reports publishing and
     * definitionResId is nonzero. The title follows whether roomInfoResp is present and becomes
     * INVISIBLE so it keeps its space, while the rank button becomes GONE.
     */
    public void updateInfo(LiveRoomInfoResp roomInfoResp, UrlPullResp urlPullResp, @StringRes int definitionResId){

        if (urlPullResp != null){
            if (!urlPullResp.isIs_publishing() || definitionResId ==0) definitionView.setVisibility(View.GONE);
            else {
                definitionView.setVisibility(View.VISIBLE);
                definitionView.setText(definitionResId);
            }
        } else definitionView.setVisibility(View.GONE);

        if (roomInfoResp != null){
            titleLayout.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(titleLayout, VISIBLE);
            courseNameView.setText(roomInfoResp.getTitleString());
        }
        // Final title visibility is decided here, so a null roomInfoResp hides a title that an
        // earlier call had shown.
        int titleVisibility = roomInfoResp !=null? VISIBLE : INVISIBLE;
        titleLayout.setVisibility(titleVisibility);
        VdsAgent.onSetViewVisibility(titleLayout, titleVisibility);

        rankView.setVisibility(roomInfoResp != null ? VISIBLE : GONE);
    }

    public TextView getDefinitionView() {
        return definitionView;
    }

    /**
     * Shows the bar with or without a fade, then refreshes the clock, since nothing else updates
     * it while the bar is visible.
     */
    public void showBar(boolean enableAnim){
        if (enableAnim) ViewAnimUtil.fadeInWithAnim(getContext(), this, R.anim.player_control_in);
        else this.setVisibility(VISIBLE);
        updateTime();
    }

    /**
     * Hides the bar and also closes any popup that is still showing.
     */
    public void hideBar(boolean enableAnim){
        if (enableAnim) ViewAnimUtil.fadeOutWithAnim(getContext(), this, R.anim.player_control_out);
        else this.setVisibility(GONE);
        dismissPopup();
    }

    /**
     * Call once when the bar is discarded; unregistering a receiver that is no longer registered
     * throws IllegalArgumentException, so a second call fails.
     */
    public void release(){
        getContext().unregisterReceiver(batteryReceiver);
    }

    private void updateTime(){
        // 24-hour clock text, e.g. 14:05.
        timeView.setText(DateUtil.formatDateMillis(System.currentTimeMillis(), "HH:mm"));
    }

    private void showRank() {
        actionListener.showXPointRank();
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface SettingClickListener{
        void onClickSetting();
    }
}
