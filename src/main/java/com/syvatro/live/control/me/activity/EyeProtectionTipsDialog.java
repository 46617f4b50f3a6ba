/*
 * Shows an eye-protection tips dialog as wide as the real screen that cannot be dismissed by
 * tapping outside it; a debounced tap on its close area dismisses it.
 */
package com.syvatro.live.control.me.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.dialog.AbsEyeProtectionDialog;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

public class EyeProtectionTipsDialog extends AbsEyeProtectionDialog {

    private View contentLayout;
    private ImageView bgImage;
    private View closeLayout;

    /**
     * Reports the dialog to VdsAgent after showing it, so tracking sees it.
     */
    public static void showTipsDialog(Context context) {
        EyeProtectionTipsDialog tipsDialog = new EyeProtectionTipsDialog(context);
        tipsDialog.show();
        VdsAgent.showDialog(tipsDialog);
    }

    public EyeProtectionTipsDialog(Context context){
        super(context, R.style.comm_dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_eye_protection_tips);
        getWindow();
        // A touch outside the dialog does not dismiss it; the close area is the button meant for
        // that.
        this.setCanceledOnTouchOutside(false);
        contentLayout = findViewById(R.id.content_layout);
        // Sets the content width to the full real screen width.
        setContentWidth(DisplayUtils.getRealScreenWidth(getContext()));
        bgImage = findViewById(R.id.bg_image);
        closeLayout = findViewById(R.id.close_layout);
        closeLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });
    }
}
