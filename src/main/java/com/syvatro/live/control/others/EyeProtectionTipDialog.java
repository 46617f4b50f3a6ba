/*
 * Shows a fixed-width reminder dialog that ignores outside touches and runs a 61-second countdown,
 * closing itself when the countdown ends; the close view also closes it. Each dismiss clears the
 * background image through the loader if one is held, then asks EyeProtectionManager to start its
 * countdown again, whether the dialog was closed by a tap or by timeout.
 */
package com.syvatro.live.control.others;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.dialog.AbsEyeProtectionDialog;
import com.syvatro.live.common.widget.textview.CountDownTextView;
import com.syvatro.live.control.eyeprotect.EyeProtectionManager;
import com.evdeto.wx.R;

/**
 * 护眼模式上课时长提醒
 */

public class EyeProtectionTipDialog extends AbsEyeProtectionDialog{
    private  ImageView bgImage;
    private ImageLoader imageLoader;
    private TextView studyTimeText;
    private TextView studyTipText;
    private View closeText;
    private View contentLayout;
    private CountDownTextView countDownText;

    private int type;

    public EyeProtectionTipDialog(Context context, int type) {
        super(context, R.style.comm_dialog);
        this.type = type;
    }

    @Override
    public void dismiss() {
        // Checked and set to null, so repeated dismiss calls clear the view only once.
        if(imageLoader != null){
            imageLoader.clearView(bgImage);
            imageLoader = null;
        }
        super.dismiss();
        // Runs after the dialog is closed on every dismiss, including the automatic one from
        // onFinish2.
        EyeProtectionManager.getInstance().startCountDown();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_eye_protection);
        bgImage = (ImageView) findViewById(R.id.bg_image);
        contentLayout= findViewById(R.id.content_layout);
        studyTimeText = (TextView) findViewById(R.id.study_time_text);
        studyTipText = (TextView) findViewById(R.id.study_tip_text);
        closeText = findViewById(R.id.close_text);
        countDownText = (CountDownTextView) findViewById(R.id.eye_protect_tip_countdown);
        setCanceledOnTouchOutside(false);

        setContentWidth(getContext().getResources().getDimensionPixelSize(R.dimen.dp_290));
        closeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });

        // Counts 61000 ms in 1000 ms steps; the integer division in onTick2 truncates, so 59400 ms
        // left shows as "59s".
        countDownText.startCountDown(61*1000L, 1000L, new CountDownTextView.CountDownTextListener() {
            @Override
            public void onTick2(CountDownTextView countDownText, long millisUntilFinished) {
                countDownText.setText(millisUntilFinished/1000+"s");
            }

            @Override
            public void onFinish2(CountDownTextView countDownText) {
                // Timeout path: dismiss restarts the manager's countdown, then the text is set to
                // its final value.
                dismiss();
                countDownText.setText("0s");
            }
        });
    }

    @Override
    protected void onStart() {
        Log.e("kie", "onStart: " );
        super.onStart();
    }
}
