/*
 * Shows a full-screen dialog that counts down before an automatic submit. When the countdown ends,
 * it either closes or switches to a loading view with a "submitting" message, depending on
 * dismissWhenFinished. The back key is consumed and outside touches do not cancel, so the user
 * cannot leave this way. The timer is created in onCreate and stopped by onStop or
 * cancelCountDown. Its callbacks check that they still belong to the current timer.
 */
package com.syvatro.live.control.live.timu.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.dialog.AbsEyeProtectionDialog;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.util.StatusBarDarkModeUtils;
import com.evdeto.wx.R;

public class LiveTimuAutoSubmittingDialog extends AbsEyeProtectionDialog {

    private TextView countDownText;
    private CountDownTimer countDownTimer;
    private GifTipsView tipsView;
    private View countDownLayout;
    private View loadingLayout;
    /**
     * Defaults to false, so by default the loading view replaces the countdown when it ends.
     */
    private boolean dismissWhenFinished = false;

    public LiveTimuAutoSubmittingDialog(Context context) {
        super(context, R.style.dialog_live_timu_submitting);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true for every back-key event, so back never closes the dialog; other
                // keys keep their default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    private void showCountDown() {
        countDownLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(countDownLayout, View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingLayout, View.GONE);
    }

    private void showLoading() {
        countDownLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(countDownLayout, View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadingLayout, View.VISIBLE);
    }

    private void updateCountDown(int time) {
        // The seconds value is formatted into the countdown string resource.
        countDownText.setText(getContext().getString(R.string.exercises_autocommit_countdown, time));
    }

    public void setDismissWhenFinished(boolean dismiss) {
        this.dismissWhenFinished = dismiss;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_timu_dialog_auto_submitting);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        StatusBarDarkModeUtils.setStatusBarDarkIcon(window, true);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // An empty ColorDrawable is transparent, which removes the theme's framed background so
        // the full-screen layout shows edge to edge.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setAttributes(params);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        countDownLayout = findViewById(R.id.cut_down_layout);
        countDownText = findViewById(R.id.cut_down_textview);
        tipsView = findViewById(R.id.gifTipsView);
        loadingLayout = findViewById(R.id.auto_commit_loading_layout);

        showCountDown();

        // Runs for 4 seconds with a tick each second. Integer division truncates the remaining
        // time, so 2999 ms shows as 2.
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skips UI updates once the dialog is no longer showing.
                if (!isShowing()) {
                    return;
                }
                // cancelCountDown nulls the field, so a late callback from a cancelled or replaced
                // timer finds a mismatch and does nothing.
                if (countDownTimer != this) {
                    return;
                }
                updateCountDown((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                if (!isShowing()) {
                    return;
                }
                if (countDownTimer != this) {
                    return;
                }
                if (dismissWhenFinished) {
                    dismiss();
                } else {
                    showLoading();
                    tipsView.showLoadingNow(R.drawable.tips_timu_gif, getContext().getString(R.string.perfect_info_commiting));
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelCountDown();
    }

    /**
     * Clears the field so the guards in onTick and onFinish reject any callback still queued from
     * this timer.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        tipsView.hide();
    }

    /**
     * True only while the dialog is showing and still in countdown; false once onFinish has
     * switched to loading.
     */
    public boolean isCountDownShowing() {
        return countDownLayout.getVisibility() == View.VISIBLE && isShowing();
    }
}
