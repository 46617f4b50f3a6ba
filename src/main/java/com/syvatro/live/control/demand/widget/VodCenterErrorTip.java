/*
 * Shows an error message with a retry button in the centre of the player. showError sets the text
 * and reveals the tip, and hide removes it. A tap on the retry button goes to the RetryCallback
 * given through setRetryCallback.
 */
package com.syvatro.live.control.demand.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evdeto.wx.R;

public class VodCenterErrorTip extends ConstraintLayout {

    private TextView errorText;
    private TextView retryButton;
    /**
     * May be null; until setRetryCallback is called, retry taps do nothing.
     */
    private RetryCallback retryCallback;

    public VodCenterErrorTip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodCenterErrorTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_vod_error_tip_center, this);
        errorText = findViewById(R.id.vod_error_tip_tv);
        retryButton = findViewById(R.id.vod_tip_retry_btn);

        retryButton.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The null check lets the button be tapped before any callback is set without
                // throwing.
                if (retryCallback != null) {
                    retryCallback.onRetry();
                }
            }
        });
    }

    /**
     * Only hides the view; the error text stays until the next showError.
     */
    public  void hide(){
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this,GONE);
    }

    /**
     * Replaces any earlier callback; passing null turns retry taps off.
     */
    public void setRetryCallback(RetryCallback onRetryCallback) {
        this.retryCallback = onRetryCallback;
    }

    /**
     * Sets the text before making the view visible, so the new message is already in place when it
     * shows.
     */
    public void showError(CharSequence error) {
        errorText.setText(error);
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this,VISIBLE);
    }

    /**
     * Implemented by the caller to restart playback or reload after an error; onRetry runs on each
     * tap of the retry button.
     */
    public interface RetryCallback {
        void onRetry();
    }
}
