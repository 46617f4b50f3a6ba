/*
 * Loading dialog with a looping Lottie animation and an optional message line. createWithTheme
 * sets cancel behaviour, shows the dialog and only then applies the message. Showing runs
 * onCreate, which inflates the layout, binds the views, applies any stored message and starts the
 * animation. setMessage always stores the text and, once the views exist, updates the line and
 * hides it when the text is empty. updateLayout has an effect only after onCreate.
 */
package com.syvatro.live.common.widget.progress;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.dialog.AbsEyeProtectionDialog;
import com.evdeto.wx.R;

public class KProgressDialog extends AbsEyeProtectionDialog {

    private LinearLayout rootLayout;
    private TextView messageView;
    private CharSequence message;
    private LottieAnimationView loadingView;
    private Context context;

    public KProgressDialog(Context context, int theme) {
        super(context, R.style.dialog_normal);
        this.context = context;
    }

    public static KProgressDialog create(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        KProgressDialog dialog = createWithTheme(context, title, message, indeterminate, cancelable,
                cancelListener, 0);
       return dialog;
    }

    public static KProgressDialog createWithTheme(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener,int theme) {
        KProgressDialog dialog = new KProgressDialog(context,theme);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Showing first makes onCreate run, so the setMessage call below finds messageView and
        // updates it directly rather than only storing the text.
        dialog.show();
        // VdsAgent is notified of the show here, and of each message visibility change further
        // down.
        VdsAgent.showDialog(dialog);
        dialog.setTitle(title);
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        rootLayout = findViewById(R.id.root_layout);
        messageView = (TextView) findViewById(com.evdeto.wx.R.id.message);
        messageView.setText(message);
        messageView = (TextView) findViewById(com.evdeto.wx.R.id.message);
        // A null or empty message hides the line, leaving only the animation on screen.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(messageView, View.GONE);
        }
        loadingView = findViewById(R.id.loading_lottie_view);
        // The animation asset is loaded by path and set to repeat indefinitely once playback
        // starts.
        loadingView.setAnimation("anim/public_loading.json");
        loadingView.setRepeatCount(Animation.INFINITE);
        loadingView.playAnimation();
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        // Before onCreate messageView is null, so only the stored text changes, and onCreate
        // applies it later.
        if (messageView != null) {
            if (!TextUtils.isEmpty(message)) {
                messageView.setText(this.message);
                messageView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(messageView, View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(messageView, View.GONE);
            }
            messageView.setText(message);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    public void setIndeterminate(boolean indeterminate) {
    }

    public void updateLayout() {
        // rootLayout is null until onCreate, so calling this before the dialog is shown does
        // nothing. The cast needs the root's layout params to be MarginLayoutParams, and the new
        // size comes from the dp_260 and dp_192 dimensions.
        if(rootLayout != null) {
            rootLayout.setBackgroundResource(R.drawable.me_content_white_bg_12);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();
            layoutParams.width = this.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_260);
            layoutParams.height = this.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_192);
            rootLayout.setLayoutParams(layoutParams);
        }
    }
}
