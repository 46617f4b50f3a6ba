/*
 * Builds and shows a themed dialog. CommonDialogBuilder collects options into a DialogParams
 * object. create() builds the dialog with the stored theme, and applyTo copies each option into
 * the dialog's fields. onCreate runs when the dialog is first shown and reads those fields to
 * build its views. It takes one of two paths: a caller-supplied content view placed in an empty
 * frame, or the standard layout with title, message, close button, confirm and cancel buttons and
 * an optional bottom view. Fields must be set before show, so the builder is the only way in.
 */
package com.syvatro.live.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evdeto.wx.R;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.common.widget.dialog.AbsEyeProtectionDialog;

public class CommonDiglog extends AbsEyeProtectionDialog {

    private CharSequence title;
    private CharSequence message;
    private CharSequence confirmText;
    private CharSequence cancelText;
    private CommonButtonListener confirmListener;
    private CommonButtonListener cancelListener;
    private View contentView;
    // -3 表示未设置
    private int width = -3;
    /**
     * height uses the same -3 sentinel. When height stays -3, onCreate applies no height at all,
     * whereas width falls back to a default size.
     */
    private int height = -3;
    /**
     * applyTo overwrites this with the params default of 0. Only values above 0 reach
     * setWindowAnimations.
     */
    private int animationRes = -1;
    private View bottomView;
    private boolean showClose;
    /**
     * closeButton is assigned only on the standard path and stays null when a contentView is
     * given.
     */
    private ImageView closeButton;
    /**
     * Holds a size in pixels, applied only when it is above 0.
     */
    private int titleTextSize = -1;

    /**
     * Private, so instances come only from CommonDialogBuilder.create, which fills the fields
     * before show triggers onCreate.
     */
    private CommonDiglog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs on the first show. Fields changed after this point no longer affect the views.
        super.onCreate(savedInstanceState);
        // With a contentView, the title, message, buttons, close button and bottomView settings
        // are all ignored; only width, height and animation still apply.
        if(contentView !=null){
            setContentView(R.layout.dialog_common); ;
            FrameLayout contentFrame = findViewById(R.id.dialog_content);
            // The root loses its layout background, leaving the look to the supplied view.
            findViewById(R.id.dialog_root_view).setBackground(null);
            contentFrame.addView(contentView);
            contentFrame.setVisibility(View.VISIBLE);
            // The default here is dp_310, while the standard path below defaults to dp_290.
            if (width != -3){
                setContentWidth(width);
            } else {
                int defaultWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dp_310);
                setContentWidth(defaultWidth);
            }
        }else{
            setContentView(R.layout.dialog_common);

            closeButton = findViewById(R.id.iv_common_close);
            // The close button dismisses directly and never calls cancelListener.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dismiss();
                }
            });
            // showClose defaults to false, so the close button is hidden unless the builder asked
            // for it.
            if(showClose){
                closeButton.setVisibility(View.VISIBLE);
            }else{
                closeButton.setVisibility(View.GONE);
            }

            // The title view and tv_line are made visible only here. Without a title they keep the
            // visibility the layout gives them.
            if (!TextUtils.isEmpty(title)) {
                TextView titleTV = findViewById(R.id.tv_title);
                titleTV.setText(title);
                titleTV.setVisibility(View.VISIBLE);
                View lineView= findViewById(R.id.tv_line);
                lineView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(lineView, View.VISIBLE);
                // Applied in pixel units; the default -1 skips it.
                if(titleTextSize>0){
                    titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                }
            }
            if (!TextUtils.isEmpty(message)) {
                TextView messageTV = findViewById(R.id.tv_content);
                messageTV.setText(message);
                messageTV.setVisibility(View.VISIBLE);
                // Applies only to a message without a title: the message gets the font_size_18
                // dimension, a colour and a dp_32 top margin.
                if (TextUtils.isEmpty(title)) {
                    messageTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimension(R.dimen.font_size_18));
                    messageTV.setTextColor(getContext().getResources().getColor(R.color.color_5a5a5a));
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) messageTV.getLayoutParams();
                    layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dp_32);
                }
            }
            // A button appears only when its text is non-empty, so a listener passed with empty
            // text is never attached.
            if (!TextUtils.isEmpty(confirmText)) {
                TextView confirmTV = findViewById(R.id.tv_sure);
                confirmTV.setText(confirmText);
                confirmTV.setVisibility(View.VISIBLE);
                confirmTV.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Clicking does not dismiss the dialog. The listener gets the dialog and
                        // must dismiss it itself, and with a null listener the click does nothing.
                        if (confirmListener != null) {
                            confirmListener.onClick(CommonDiglog.this);
                        }
                    }
                });
            }
            if (!TextUtils.isEmpty(cancelText)) {
                TextView cancelTV = findViewById(R.id.tv_cancel);
                cancelTV.setText(cancelText);
                cancelTV.setVisibility(View.VISIBLE);
                cancelTV.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (cancelListener != null) {
                            cancelListener.onClick(CommonDiglog.this);
                        }
                    }
                });
            }
            // bottomView goes into the same dialog_content frame that the custom-content path
            // uses.
            if (bottomView != null) {
                FrameLayout contentFrame = findViewById(R.id.dialog_content);
                contentFrame.addView(bottomView);
                contentFrame.setVisibility(View.VISIBLE);
            }
            if (width != -3) {
                setContentWidth(width);
            } else {
                int defaultWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dp_290);
                setContentWidth(defaultWidth);
            }
        }

        // Height is applied on both paths, after width.
        if (height != -3) {
            setContentHeight(height);
        }

        if(animationRes>0){
            getWindow().setWindowAnimations(animationRes);
        }
    }

    /**
     * Each setter writes into params and returns the builder for chaining. Nothing reaches a
     * dialog until create or show.
     */
    public static class CommonDialogBuilder {
        private Context context;
        private DialogParams params;
        /**
         * Holds only the most recently created dialog.
         */
        private CommonDiglog dialog;

        public CommonDialogBuilder(Context context) {
            this(context, R.style.comm_dialog);
        }

        public CommonDialogBuilder(Context context, @StyleRes int themeResId) {
            this.context = context;
            this.params = new DialogParams();
            this.params.themeResId = themeResId;
        }

        public CommonDialogBuilder setContentView(View contentView){
            this.params.contentView = contentView;
            return this;
        }

        public CommonDialogBuilder setTitle(CharSequence title) {
            this.params.title = title;
            return this;
        }

        public CommonDialogBuilder setShowClose(boolean showClose) {
            this.params.showClose = showClose;
            return this;
        }

        /**
         * The string is resolved immediately with the builder's context, not when the dialog is
         * built.
         */
        public CommonDialogBuilder setTitleRes(@StringRes int title) {
            this.params.title = context.getString(title);
            return this;
        }

        public CommonDialogBuilder setMessage(CharSequence message) {
            this.params.message = message;
            return this;
        }

        public CommonDialogBuilder setMessageRes(@StringRes int message) {
            this.params.message = context.getString(message);
            return this;
        }

        /**
         * Pass -3 to keep the default width; any other value goes to setContentWidth as given.
         */
        public CommonDialogBuilder setWidth(int width) {
            this.params.width = width;
            return this;
        }

        public CommonDialogBuilder setAnimationRes(int animationRes) {
            this.params.animationRes = animationRes;
            return this;
        }

        public CommonDialogBuilder setConfirmButton(CharSequence confirmText, CommonButtonListener confirmListener) {
            this.params.confirmText = confirmText;
            this.params.confirmListener = confirmListener;
            return this;
        }

        public CommonDialogBuilder setConfirmButtonRes(@StringRes int confirmText, CommonButtonListener confirmListener) {
            setConfirmButton(context.getString(confirmText), confirmListener);
            return this;
        }

        public CommonDialogBuilder setCancelButton(CharSequence cancelText, CommonButtonListener cancelListener) {
            this.params.cancelText = cancelText;
            this.params.cancelListener = cancelListener;
            return this;
        }

        public CommonDialogBuilder setCancelButtonRes(@StringRes int cancelText, CommonButtonListener cancelListener) {
            setCancelButton(context.getString(cancelText), cancelListener);
            return this;
        }

        public CommonDialogBuilder setBottomView(View view) {
            this.params.bottomView = view;
            return this;
        }

        public CommonDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.params.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public CommonDialogBuilder setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        /**
         * Each call creates a new dialog, so calling show twice gives two dialogs.
         */
        public Dialog show() {
            dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * applyTo runs before the dialog is returned, so its fields are set before show triggers
         * onCreate. Every create reuses the same params, including any View objects. A View can
         * have only one parent when onCreate adds it.
         */
        public CommonDiglog create() {
            dialog = new CommonDiglog(context, this.params.themeResId);
            this.params.applyTo(dialog);
            return dialog;
        }
    }

    /**
     * Holds builder options until create. Its defaults mirror the dialog's own defaults, except
     * animationRes, which defaults to 0 here.
     */
    private static class DialogParams {
        @StyleRes
        private int themeResId;
        private View contentView;
        private CharSequence title;
        private boolean showClose;
        private CharSequence message;
        private CharSequence confirmText;
        private CharSequence cancelText;
        private CommonButtonListener confirmListener;
        private CommonButtonListener cancelListener;
        private int width = -3;
        private int height = -3;
        /**
         * Both flags default to true, so the dialog can be dismissed by an outside touch or by
         * back unless the builder turns this off.
         */
        private boolean canceledOnTouchOutside = true;
        private boolean cancelable = true;
        private View bottomView;
        private int animationRes;
        private int titleTextSize = -1;

        /**
         * Copies references, not copies, so a listener or view passed in is the same object the
         * dialog uses.
         */
        private void applyTo(CommonDiglog dialog) {
            dialog.contentView = this.contentView;
            dialog.bottomView = this.bottomView;
            dialog.width = this.width;
            dialog.height = this.height;
            dialog.title = this.title;
            dialog.message = this.message;
            dialog.confirmText = this.confirmText;
            dialog.cancelText = this.cancelText;
            dialog.confirmListener = this.confirmListener;
            dialog.cancelListener = this.cancelListener;
            dialog.animationRes= this.animationRes;
            dialog.showClose= this.showClose;
            dialog.titleTextSize = this.titleTextSize;

            // These two go straight to the Dialog's own setters, because onCreate does not read
            // them.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
        }
    }

    /**
     * The callback receives the dialog so it can dismiss it, since button clicks do not dismiss on
     * their own.
     */
    public interface CommonButtonListener {

        /**
         * 按钮回调
         *
         * @param dialog
         */
        void onClick(Dialog dialog);
    }
}
