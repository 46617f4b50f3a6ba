/*
 * Guide overlay for subjective questions. A full-screen tip area dismisses the dialog on a
 * debounced click, and a photo-tip image is placed vertically at tipOffsetY. onCreate binds the
 * views and pads the bottom tip above the navigation bar. show() then stretches the tip area to
 * the display's pixel size and positions the image.
 */
package com.syvatro.live.control.timu;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.dialog.AbsEyeProtectionDialog;
import com.syvatro.xhwx.comm.util.BarUtils;
import com.evdeto.wx.R;

public class TimuSubjectiveDialog extends AbsEyeProtectionDialog {
    private View notSubmitTips;
    private ImageView takePicTip;
    /**
     * Vertical position in pixels for takePicTip, relative to its parent and supplied by the
     * caller.
     */
    private int tipOffsetY;

    public TimuSubjectiveDialog(Context context, int tipOffsetY) {
        super(context, R.style.dialog_timu_guide);
        this.tipOffsetY = tipOffsetY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_timu_subjective_guide);
        notSubmitTips = findViewById(R.id.fl_subjective_not_submit_tips);
        takePicTip = (ImageView) findViewById(R.id.iv_subjective_takepic_tip);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_anim_timu_guide);
        findViewById(R.id.fl_subjective_not_submit_tips).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
            	dismiss();
            }
        });
        // Bottom padding equal to the navigation bar height keeps this image from sitting
        // underneath the bar.
        findViewById(R.id.iv_subjective_tip).setPadding(0,0,0, BarUtils.getNavigationBarHeight(getContext()));
    }

    /**
     * The sizing is done here rather than in onCreate because the base show() runs onCreate on
     * first use, so the fields are only bound after super.show() returns.
     */
    @Override
    public void show() {
        super.show();
        VdsAgent.showDialog(this);
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) notSubmitTips.getLayoutParams();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // These metrics describe the display area available to the app, which can be smaller than
        // the physical panel when system decor is excluded.
        wm.getDefaultDisplay().getMetrics(metrics);
        linearParams.width = metrics.widthPixels;
        linearParams.height = metrics.heightPixels;

        // setY sets a position relative to the parent, and it is reapplied on every show.
        takePicTip.setY(tipOffsetY);
        notSubmitTips.setLayoutParams(linearParams);
    }

}
