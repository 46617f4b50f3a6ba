/*
 * Provides a slide-in panel for eye protection settings: a switch turns the protection mask on or
 * off through EyeProtectionManager, and a time label opens a dialog for choosing a countdown. Both
 * controls start from values saved in AppPrefs when the view is built. showPanel and hidePanel
 * slide the whole view horizontally and record the state in panelShown, and a touch on the strip
 * beside the panel closes it.
 */
package com.syvatro.live.control.demand;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvatro.live.control.eyeprotect.EyeProtectionCountdownSelector;
import com.syvatro.live.control.eyeprotect.EyeProtectionManager;
import com.syvatro.live.control.learningtree.view.SwitchButton;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.DateUtil;
import com.evdeto.wx.R;

public class EyehelpView extends FrameLayout {
    private View leftTouchView;
    private View rightContentLayout;
    private TextView timeText;
    private SwitchButton eyeSwitchButton;
    /**
     * Width in pixels of the content column and the distance the view slides when hiding.
     */
    private int panelWidth;
    /**
     * Starts false, so hidePanel does nothing until showPanel has run once.
     */
    private boolean panelShown;
    private int defaultDuration = 1;

    public EyehelpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_eye_help, this, true);
        leftTouchView = rootView.findViewById(R.id.left_touch_view);
        rightContentLayout = rootView.findViewById(R.id.right_content_layout);
        timeText = rootView.findViewById(R.id.tv_eye_help_time);
        eyeSwitchButton = rootView.findViewById(R.id.set_eye_protection_switch_button);
        panelWidth = getResources().getDimensionPixelSize(R.dimen.dp_250);
        rightContentLayout.getLayoutParams().width = panelWidth;

        timeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountdownDialog();
            }
        });

        // Clearing the click listener keeps touches on the content column from reaching the left
        // strip's handler.
        rightContentLayout.setOnClickListener(null);
        leftTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Hides with the slide animation on the first touch of a gesture; returning
                    // true consumes the rest of it.
                    hidePanel(true);
                }
                return true;
            }
        });

        // A countdown of zero or less means none is set, and the label shows the fallback text
        // instead of a formatted time.
        int countDown = AppPrefs.getProtectionCountdown();
        timeText.setText(countDown>0?DateUtil.formatHoursMinutes(countDown):"未开启");
        eyeSwitchButton.setChecked(AppPrefs.isProtectionOpened());
        // The switch starts from the saved state, and each toggle enables or disables the mask
        // directly in EyeProtectionManager.
        eyeSwitchButton.setSwitchListener(new SwitchButton.SwitchListener() {
            @Override
            public void onSwitchOn() {
                EyeProtectionManager.getInstance().enableMask();
            }

            @Override
            public void onSwitchOff() {
                EyeProtectionManager.getInstance().disableMask();
            }
        });
    }

    /**
     * Opens a dialog holding the countdown selector. The listener is attached after show(), so it
     * applies to the dialog already on screen.
     */
    private void showCountdownDialog(){
        //显示对话框
        final EyeProtectionCountdownSelector countdownSelector = new EyeProtectionCountdownSelector(getContext(),3);
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
        builder.setWidth(getContext().getResources().getDimensionPixelSize(R.dimen.dp_410));
         final Dialog dialog = builder
                .setTitle(R.string.eye_protection_countdown_title)
                .setContentView(countdownSelector)
                .show();
        countdownSelector.setOnCountdownSelectedListener(new EyeProtectionCountdownSelector.OnCountdownSelectedListener() {
            @Override
            public void onCountdownSelected(View view, int duration) {
                // The dialog is dismissed first, then the label is updated with the same rule as
                // at startup (zero or less shows the fallback text), then the manager's countdown
                // is started.
                dialog.dismiss();
                timeText.setText(duration>0?DateUtil.formatHoursMinutes(duration):"未开启");
                EyeProtectionManager.getInstance().startCountDown();
            }
        });
    }

    public EyehelpView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void hidePanel(boolean anim) {
        // Repeated calls while hidden return at once, so the hide animation and its listener are
        // not set up twice.
        if (!panelShown) return;
        panelShown = false;
        // Stops any running slide-in before starting the slide-out.
        animate().cancel();
        if (anim) {
            // Over 250 ms at constant speed the view shifts right by panelWidth; only when that
            // finishes does it become GONE, so the slide stays visible.
            animate().setDuration(250).setInterpolator(new LinearInterpolator())
                    .translationX(panelWidth).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The listener stays on the view's animator until showPanel clears it.
                    EyehelpView.this.setVisibility(GONE);
                }
            }).start();
        } else {
            setVisibility(GONE);
        }
    }

    public boolean isPanelShown() {
        return panelShown;
    }

    public void showPanel() {
        if (panelShown) return;
        panelShown = true;
        setVisibility(VISIBLE);
        // The listener is cleared before cancel, because cancelling a running hide would otherwise
        // fire its end callback and set the view GONE right after it was made visible.
        animate().setListener(null).cancel();
        // Slides back to translationX 0, the laid-out position, over the same 250 ms with no end
        // callback.
        animate().setDuration(250).setInterpolator(new LinearInterpolator()).translationX(0).setListener(null).start();
    }
}
