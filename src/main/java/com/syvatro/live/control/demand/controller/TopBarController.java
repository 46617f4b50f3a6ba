/*
 * Controls the top bar. Back finishes the activity, and the menu button opens the presenter's menu
 * and hides the other controls. A battery receiver keeps the battery icon's level and charging
 * state current. The receiver is registered in the constructor and unregistered in release, so
 * release must be called exactly once per instance.
 */
package com.syvatro.live.control.demand.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.demand.VodActivity;
import com.syvatro.live.control.demand.widget.VodTopBar;
import com.evdeto.wx.R;

public class TopBarController implements VodPanelController {

    private VodActivity activity;
    private VodController presenter;
    private VodTopBar topBar;

    public TopBarController(VodActivity activity, VodController presenter) {
        this.activity = activity;
        this.presenter = presenter;
        topBar = (VodTopBar) activity.findViewById(R.id.vod_top_bar);
        topBar.getBackButton().setOnClickListener(toolbarClickListener);
        topBar.getMenuButton().setOnClickListener(toolbarClickListener);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state arrives right
        // after registration.
        activity.registerReceiver(batteryReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The menu button starts hidden. showPanel shows it and resetMoreMenu hides it
        // again.
        hideMoreButton();
    }

    private void hideMoreButton() {
        topBar.getMenuButton().setVisibility(View.GONE);
    }

    private DebouncedClickListener toolbarClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == topBar.getBackButton()) {
                activity.finish();
            } else if (v == topBar.getMenuButton()) {
                // Opens the menu, then hides the center panel and the controls so that only the
                // menu stays on screen.
                presenter.showMenu();
                presenter.hideCenterBasePanel(false);
                presenter.hideControls(true);
            }
        }
    };

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // The level is divided by scale to get a fraction, so level 45 with scale 100 gives
            // 0.45. scale defaults to 100 when the extra is missing.
            int level = intent.getIntExtra("level", 0);//电池电量
            int scale = intent.getIntExtra("scale", 100);
            topBar.getBatteryView().setProgress(level / (float) scale);
            //充电、未充电
            boolean charging = intent.getIntExtra("plugged", -1) != 0;
            Log.e("VodTopBarWrapper", "onReceive: " + charging);

            topBar.getBatteryView().setCharging(charging);
        }
    };

    @Override
    public void release() {
        activity.unregisterReceiver(batteryReceiver);
    }

    @Override
    public void showPanel(boolean animate) {
        // Showing the bar always brings the menu button back.
        topBar.getMenuButton().setVisibility(View.VISIBLE);
        if (animate) {
            topBar.animateIn();
        } else {
            topBar.show();
        }
    }

    @Override
    public void hidePanel(boolean animate) {
        if (animate) {
            topBar.animateOut();
        } else {
            topBar.hide();
        }
    }

    public void setTitle(String title) {
        topBar.getTitleText().setText(title);
    }

    public void resetMoreMenu() {
        // Hides the menu button and shows the bar at once, without animation.
        topBar.getMenuButton().setVisibility(View.GONE);
        topBar.show();
    }


}
