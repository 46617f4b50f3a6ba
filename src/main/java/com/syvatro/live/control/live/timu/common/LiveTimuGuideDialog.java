package com.syvatro.live.control.live.timu.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.dialog.AbsEyeProtectionDialog;
import com.syvatro.live.util.StatusBarDarkModeUtils;
import com.evdeto.wx.R;

public class LiveTimuGuideDialog extends AbsEyeProtectionDialog {
    private ImageView bgImage;
    private TextView tipText;
    private TextView knowButton;
    private ImageView guideImage;

    public LiveTimuGuideDialog(Context context) {
        super(context, R.style.dialog_live_timu_guide);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_timu_guide);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        StatusBarDarkModeUtils.setStatusBarDarkIcon(window,true);
        window.setBackgroundDrawable(new ColorDrawable());
        // Gives the guide its own enter and exit animation style.
        window.setWindowAnimations(R.style.dialog_anim_timu_guide);
        setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Hides the status and navigation bars while the guide is up; IMMERSIVE lets the user
        // swipe them back temporarily.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        bgImage = findViewById(R.id.iv_guide_bg);
        tipText = findViewById(R.id.tv_guide_tip);
        knowButton = findViewById(R.id.i_know_textview);
        guideImage = findViewById(R.id.iv_bg);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }

    public void showGuideImage(int resId) {
        // The views are null until onCreate runs, so a call before the dialog is shown does
        // nothing.
        if (bgImage == null || tipText == null || knowButton == null || guideImage == null) {
            return;
        }
        // Hides the default background, tip and button, leaving only the supplied image, which now
        // acts as the close control.
        bgImage.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tipText, View.GONE);
        knowButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(knowButton, View.GONE);
        guideImage.setImageResource(resId);
        guideImage.setVisibility(View.VISIBLE);
        // Debounced, so rapid taps call dismiss once per debounce window.
        guideImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });
    }
}
