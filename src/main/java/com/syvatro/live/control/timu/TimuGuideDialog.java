/*
 * Full-screen guide overlay that closes only through its i_know_textview. Outside touches are
 * disabled, and the window is sized to the real screen width and height. It also gets dark
 * status-bar icons, a plain ColorDrawable background and the guide's enter and exit animation.
 */
package com.syvatro.live.control.timu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.widget.dialog.AbsEyeProtectionDialog;
import com.syvatro.live.util.StatusBarDarkModeUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

public class TimuGuideDialog extends AbsEyeProtectionDialog{

    public TimuGuideDialog(Context context) {
        super(context,R.style.dialog_timu_guide);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_timu_guide);

        setCanceledOnTouchOutside(false);

        Window window = getWindow();

        StatusBarDarkModeUtils.setStatusBarDarkIcon(window,true);
        setContentWidth(DisplayUtils.getRealScreenWidth(getContext()));
        setContentHeight(DisplayUtils.getRealScreenHeight(getContext()));
        // A ColorDrawable created without arguments is transparent, so this replaces whatever
        // background the dialog style supplies.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setWindowAnimations(R.style.dialog_anim_timu_guide);
        TextView textView = (TextView) findViewById(R.id.i_know_textview);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Dismissing here is the only way out, since back handling is left to the base
                // class and outside touches are ignored.
                dismiss();
            }
        });
    }
}
