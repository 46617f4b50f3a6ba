/*
 * Full-width, non-cancellable dialog that counts down before an automatic submission. onCreate
 * sizes the window to the screen height minus heightOffset, shows the countdown panel and starts a
 * timer. When the timer finishes, the dialog either dismisses itself (autoSubmit true) or
 * crossfades to a submitting panel with a loading GIF. stopCountDown, called from onStop or by the
 * host, cancels the timer and hides the GIF.
 */
package com.syvatro.live.control.timu;

import android.content.Context;
import android.content.DialogInterface;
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
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

public class TimuAutoSubmittingDialog extends AbsEyeProtectionDialog {

    private int heightOffset;
    private View cutDownLayout,submittingLayout;
    private TextView cutDownText;
    private CountDownTimer countDownTimer;
    private GifTipsView gifTipsView;
    private boolean autoSubmit = false;

    public TimuAutoSubmittingDialog(Context context, int heightOffset) {
        super(context, R.style.dialog_full_transparent);
        this.heightOffset = heightOffset;
        // Consumes the back key so it cannot close the dialog; every other key falls through to
        // default handling.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * Requires onCreate to have run, since cutDownLayout is bound there.
     */
    public boolean isCountDownShowing(){
        return cutDownLayout.getVisibility()==View.VISIBLE && isShowing();
    }

    private void showCountDownLayout(){
        cutDownLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(cutDownLayout, View.VISIBLE);
        submittingLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(submittingLayout, View.GONE);
    }

    private void resetLayoutViews(){
        ViewAnimUtil.fadeOut(getContext(),cutDownLayout);
        ViewAnimUtil.fadeIn(getContext(),submittingLayout);
    }

    private void updateCountDownText(int second) {
        cutDownText.setText(String.format("时间到，要自动提交啦！( %ds )", second));
    }

    public void setAutoSubmit(boolean autoSubmit){
        this.autoSubmit = autoSubmit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timu_dialog_auto_submitting);

        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // For example, a 1920 px tall screen with heightOffset 200 gives a 1720 px tall window,
        // leaving the top strip uncovered.
        lp.height = DisplayUtils.getScreenHeight(getContext())-heightOffset;
        window.setAttributes(lp);

        cutDownLayout = findViewById(R.id.cut_down_layout);
        cutDownText = (TextView) findViewById(R.id.cut_down_textview);

        submittingLayout = findViewById(R.id.submiting_layout);
        gifTipsView = (GifTipsView) findViewById(R.id.gifTipsView);

        showCountDownLayout();

        // The timer runs 4000 ms with 1000 ms ticks. Integer division truncates the remaining
        // time, so a first tick at, say, 3998 ms shows 3 s.
        countDownTimer = new CountDownTimer(1000*(5-1),1000){

            @Override
            public void onTick(long millisUntilFinished) {
                if(!isShowing()){
                    return;
                }
                // A cancelled timer can still deliver a queued callback. Comparing against the
                // field ignores callbacks from any timer that stopCountDown has already nulled
                // out.
                if(countDownTimer != this){
                    return;
                }
                int second = (int) (millisUntilFinished/1000);
                updateCountDownText(second);
            }
            @Override
            public void onFinish() {
                if(!isShowing()){
                    return;
                }
                if(countDownTimer != this){
                    return;
                }
                // With autoSubmit set, the dialog just closes; otherwise it stays up showing the
                // submitting state until the host dismisses it.
                if(autoSubmit){
                    dismiss();
                } else {
                    resetLayoutViews();
                    gifTipsView.showLoadingNow(R.drawable.tips_timu_gif, "正在提交…");
                }

            }
        };
        countDownTimer.start();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the dialog also stops the timer, so no tick or finish callback runs against a
        // hidden dialog.
        stopCountDown();
    }

    /**
     * Repeated calls are harmless for the timer because the field is nulled, but gifTipsView is
     * hidden on every call and must already be bound by onCreate.
     */
    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        gifTipsView.hide();
    }

}
