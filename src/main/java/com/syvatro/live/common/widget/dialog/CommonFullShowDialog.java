/*
 * Passes its context and theme resource straight to AbsEyeProtectionDialog and adds no behaviour
 * of its own.
 */
package com.syvatro.live.common.widget.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

public class CommonFullShowDialog extends AbsEyeProtectionDialog {


    public CommonFullShowDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
