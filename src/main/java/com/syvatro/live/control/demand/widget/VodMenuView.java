/*
 * Slide-in settings menu for the video player, with a soft-light switch, an eye-protection
 * countdown entry and a screen-projection entry. show and hide move the whole view sideways by the
 * background panel's width by animating scrollX. The isShowing flag makes hide do nothing until
 * show has run. Taps outside the panel reach this view's own click listener and close the menu,
 * while the clickable background absorbs taps inside it. Projection actions go out through
 * MenuListener, and eye-protection changes go to the shared EyeProtectionManager.
 */
package com.syvatro.live.control.demand.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.eyeprotect.EyeProtectionCountdownSelector;
import com.syvatro.live.control.eyeprotect.EyeProtectionManager;
import com.syvatro.live.control.learningtree.view.SwitchButton;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.DateUtil;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.util.List;

public class VodMenuView extends ConstraintLayout {
    /**
     * Set by show and cleared by hide; while it is false hide returns at once, so repeated hides
     * do not restart the slide-out.
     */
    private boolean isShowing;

    /**
     * Its layout width is the slide distance for show and hide, negated into scrollX.
     */
    private View background;
    private SwitchButton softLightSwitch;
    private TextView eyeProtectionText;
    private TextView projectionText;

    private MenuListener listener;

    public VodMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.vod_set_view, this);
        background = findViewById(R.id.vod_set_bg);
        softLightSwitch = findViewById(R.id.vod_setting_softlight_sbtn);
        eyeProtectionText = findViewById(R.id.vod_setting_eyeprotection_tv);
        projectionText = findViewById(R.id.vod_setting_Projection_tv);

        // The switch starts from the manager's enabled state, not from a fixed default.
        softLightSwitch.setChecked(EyeProtectionManager.getInstance().isEnabled());
        softLightSwitch.setSwitchListener(new SwitchButton.SwitchListener() {
            // Shared by both callbacks: a toggle within 300 ms of the last accepted one, in either
            // direction, is ignored, so the mask is not animated in and out in quick succession.
            long lastToggleTime;

            @Override
            public void onSwitchOn() {
                long currentTime = System.currentTimeMillis();
                if ((System.currentTimeMillis() - lastToggleTime) > 300) {
                    lastToggleTime = currentTime;
                    EyeProtectionManager.getInstance().enableMaskWithAnimation(R.anim.softlight_mask_in);
                }
            }

            @Override
            public void onSwitchOff() {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastToggleTime > 300) {
                    lastToggleTime = currentTime;
                    EyeProtectionManager.getInstance().disableMaskWithAnimation(R.anim.softlight_mask_out);
                }
            }
        });

        // A clickable background consumes taps inside the panel, so only taps outside it fall
        // through to this view's click listener and close the menu.
        background.setClickable(true);
        eyeProtectionText.setOnClickListener(clickListener);
        projectionText.setOnClickListener(clickListener);
        setOnClickListener(clickListener);

        // A countdown of zero or less shows 未开启; a positive value is formatted as hours and
        // minutes by DateUtil, the same rule used when a new value is picked.
        int time = AppPrefs.getProtectionCountdown();
        eyeProtectionText.setText(time <= 0 ? "未开启" : DateUtil.formatHoursMinutes(time));
    }

    /**
     * One listener, debounced by 400 ms, serves both text entries and the view itself, telling
     * them apart by reference.
     */
    private OnClickListener clickListener = new DebouncedClickListener(400) {
        @Override
        public void onDebouncedClick(View v) {
            if (v == eyeProtectionText) {
                showEyeProtectionDialog();
                // The dialog is shown first, then the menu slides out with animation.
                hide(true);
            } else if (v == projectionText) {
                // When a device is connected, the tap ends projection to the first connected
                // device instead of starting a new one. The menu stays open, and the listener and
                // toast run only when disConnect reports success.
                List<LelinkServiceInfo> list = LelinkSourceSDK.getInstance().getConnectInfos();
                if (list != null && list.size() > 0) {
                    LelinkSourceSDK.getInstance().stopPlay();
                    boolean disconnected = LelinkSourceSDK.getInstance().disConnect(list.get(0));
                    if (disconnected) {
                        if (listener != null) listener.onProjectionStopped();
                        ToastUtils.showToastWithIcon("投屏已结束", null, Toast.LENGTH_SHORT, 1);
                    }
                } else {
                    // With no connection the menu hides at once, without animation, before the
                    // listener is asked to start projection.
                    hide(false);
                    if (listener != null) listener.onProjectionClick();
                }
            } else if (v == VodMenuView.this) {
                hide(true);
            }
        }
    };

    private void showEyeProtectionDialog() {
        EyeProtectionCountdownSelector countdownSelector = new EyeProtectionCountdownSelector(getContext(), 3);
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
        // Dialog width is the real screen height minus twice the status bar height; its height is
        // the dp_410 dimension.
        builder.setWidth(DisplayUtils.getRealScreenHeight(getContext()) - 2 * DisplayUtils.getStatusBarHeightInternal(getContext()));
        builder.setHeight(getContext().getResources().getDimensionPixelSize(R.dimen.dp_410));

        Dialog dialog = builder
                .setTitle(R.string.eye_protection_countdown_title)
                .setContentView(countdownSelector)
                .show();

        // The listener is attached after show. Picking a value dismisses the dialog, relabels the
        // entry, and starts the manager's countdown; here the picked value only sets the label.
        countdownSelector.setOnCountdownSelectedListener(new EyeProtectionCountdownSelector.OnCountdownSelectedListener() {
            @Override
            public void onCountdownSelected(View view, int countdown) {
                dialog.dismiss();
                eyeProtectionText.setText(countdown <= 0 ? "未开启" : DateUtil.formatHoursMinutes(countdown));
                EyeProtectionManager.getInstance().startCountDown();
            }
        });
    }

    public SwitchButton getSoftLightSwitch() {
        return softLightSwitch;
    }

    /**
     * Hide this menu view.
     *
     * @param animate A flag which indicate should we animate this hiding action.
     */
    public void hide(boolean animate) {
        if (!isShowing) return;
        isShowing = false;
        if (animate) {
            // Slides from scrollX 0 to minus the panel width over 250 ms. For example, with a 400
            // px panel the content ends 400 px to the right.
            ObjectAnimator animation = ObjectAnimator.ofInt(this, "ScrollX", 0, -background.getLayoutParams().width);
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility changes only when the animation ends, so the view stays visible
                    // while it slides. isShowing is already false by then.
                    setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(VodMenuView.this, GONE);
                }
            });
            animation.setDuration(250).start();
        } else {
            setVisibility(GONE);
            VdsAgent.onSetViewVisibility(this, GONE);
        }
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    /**
     * Show this menu view.
     */
    public void show() {
        isShowing = true;
        // Starts shifted by the full panel width, then animates scrollX back to 0 over 250 ms.
        // isShowing is set first, so a hide during the slide-in is not ignored.
        setScrollX(-background.getLayoutParams().width);
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
        ObjectAnimator animation = ObjectAnimator.ofInt(this, "ScrollX", 0);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        animation.setDuration(250).start();
    }

    /**
     * onProjectionClick fires when no device is connected; onProjectionStopped fires after a
     * disconnect made from this menu succeeds.
     */
    public interface MenuListener {
        void onProjectionClick();

        void onProjectionStopped();
    }
}
