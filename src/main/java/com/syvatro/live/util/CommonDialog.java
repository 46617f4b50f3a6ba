/*
 * Builds a general-purpose dialog through the nested Builder. Each setter stores a value in a
 * DialogParams object; create() makes a new dialog and copies those values onto it; onCreate then
 * builds the views from the copied fields. onCreate has two modes: a caller-supplied content view
 * placed alone in the layout's content frame, or the standard title, message, confirm and cancel
 * buttons plus an optional bottom view. Confirm and cancel taps are debounced and pass the dialog
 * to a DialogClickListener. Neither button dismisses the dialog itself, so the listener must do
 * so.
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
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.dialog.AbsEyeProtectionDialog;
import com.evdeto.wx.R;

public class CommonDialog extends AbsEyeProtectionDialog {

    // -3 marks a size that was not set
    private int dialogWidth = -3;
    private int dialogHeight = -3;
    private View contentView;
    private View bottomView;
    private CharSequence titleText;
    private CharSequence contentText;
    private CharSequence sureText;
    private CharSequence cancelText;
    /**
     * Applied only when above zero. A dialog made by the Builder gets 0 here from DialogParams,
     * which is also skipped, so the window keeps its default gravity.
     */
    private int gravity = -1;
    private DialogClickListener sureListener;
    private DialogClickListener cancelListener;
    /**
     * Found only in the standard branch of onCreate; it stays null when a custom content view is
     * used.
     */
    private ImageView closeButton;
    private boolean showCloseButton;
    /**
     * Title size in pixels, applied only when above zero. The default of -1 keeps the size set in
     * the layout.
     */
    private int titleTextSize = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom content view takes over the whole dialog. Title, message, buttons, the close
        // button and the bottom view are all ignored in this branch, even if they were set.
        if(contentView != null){
            setContentView(R.layout.dialog_common);
            FrameLayout frameLayout = findViewById(R.id.dialog_content);
            // The root background is cleared so only the custom view's own background shows.
            findViewById(R.id.dialog_root_view).setBackground(null);
            frameLayout.addView(contentView);
            frameLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(frameLayout, View.VISIBLE);
            // The default here is dp_310, wider than the dp_290 used by the standard branch.
            // Because only -3 means unset, -1 and -2 are passed through to setContentWidth
            // unchanged.
            if(dialogWidth != -3){
                setContentWidth(dialogWidth);
            }else{
                setContentWidth(getContext().getResources().getDimensionPixelSize(R.dimen.dp_310));
            }
        }else{
            setContentView(R.layout.dialog_common);
            closeButton = findViewById(R.id.iv_common_close);
            // The close button always dismisses, with no listener call. This differs from the
            // confirm and cancel buttons, which leave dismissal to their listeners.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dismiss();
                }
            });
            if (showCloseButton){
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
            // The title and its divider line appear together, and only for non-empty text. A null
            // title and an empty title both leave them hidden.
            if(!TextUtils.isEmpty(titleText)){
                TextView tvTitle = findViewById(R.id.tv_title);
                tvTitle.setText(titleText);
                tvTitle.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvTitle, View.VISIBLE);
                View line = findViewById(R.id.tv_line);
                line.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(line, View.VISIBLE);
                if(titleTextSize>0) {
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);
                }
            }
            if(!TextUtils.isEmpty(contentText)){
                TextView tvContent = findViewById(R.id.tv_content);
                tvContent.setText(contentText);
                tvContent.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvContent, View.VISIBLE);
                // Without a title, the message is restyled: larger font, a different colour and a
                // dp_32 top margin. This fills the space the title would have taken.
                if (TextUtils.isEmpty(titleText)){
                    tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimension(R.dimen.font_size_18));
                    tvContent.setTextColor(getContext().getResources().getColor(R.color.color_5a5a5a));
                    ((ViewGroup.MarginLayoutParams)tvContent.getLayoutParams()).topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dp_32);
                }
            }
            // The confirm button stays hidden unless its text is non-empty; a listener set with
            // empty text is never reachable. A null listener makes taps do nothing, and the dialog
            // stays open.
            if(!TextUtils.isEmpty(sureText)){
                TextView tvSure = findViewById(R.id.tv_sure);
                tvSure.setText(sureText);
                tvSure.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvSure, View.VISIBLE);
                tvSure.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if(sureListener != null){
                            sureListener.onClick(CommonDialog.this);
                        }
                    }
                });
            }
            if(!TextUtils.isEmpty(cancelText)){
                TextView tvCancel = findViewById(R.id.tv_cancel);
                tvCancel.setText(cancelText);
                tvCancel.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvCancel, View.VISIBLE);
                // Same rules as the confirm button: hidden for empty text, and no automatic
                // dismiss.
                tvCancel.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if(cancelListener != null){
                            cancelListener.onClick(CommonDialog.this);
                        }
                    }
                });
            }
            // The bottom view goes into the same dialog_content frame the custom branch uses,
            // below the standard parts in layout order.
            if (bottomView!=null){
                FrameLayout frameLayout = findViewById(R.id.dialog_content);
                frameLayout.addView(bottomView);
                frameLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(frameLayout, View.VISIBLE);
            }
            if(dialogWidth != -3){
                setContentWidth(dialogWidth);
            }else{
                setContentWidth(getContext().getResources().getDimensionPixelSize(R.dimen.dp_290));
            }
        }
        // Height is applied in both branches, but only when set. Unlike width, there is no default
        // height.
        if(dialogHeight != -3){
            setContentHeight(dialogHeight);
        }
        if (gravity > 0){
            setDialogGravity(gravity);
        }
    }

    /**
     * Private, so instances come only from Builder.create(), which fills the fields before
     * onCreate reads them.
     */
    private CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Collects the Builder's settings so they can be copied onto a fresh dialog in one step. The
     * size fields use the same -3 "unset" marker as the dialog.
     */
    private static class DialogParams{
        private View contentView;
        private View bottomView;
        private CharSequence titleText;
        private CharSequence contentText;
        private CharSequence sureText;
        private CharSequence cancelText;
        @StyleRes
        private int themeResId;
        private boolean canceledOnTouchOutside;
        private boolean cancelable;
        private int width = -3;
        private int height = -3;
        private DialogClickListener sureListener;
        private DialogClickListener cancelListener;
        private int gravity;
        private boolean showCloseButton;
        private int titleTextSize = -1;

        {
            canceledOnTouchOutside = true;
            cancelable = true;
        }

        /**
         * Copies each setting onto the dialog. The view and text fields take effect only when
         * onCreate runs, while the two cancel flags are applied to the dialog at once.
         */
        private void apply(CommonDialog dialog){
            dialog.contentView = contentView;
            dialog.bottomView = bottomView;
            dialog.dialogWidth = width;
            dialog.dialogHeight = height;
            dialog.titleText = titleText;
            dialog.contentText = contentText;
            dialog.sureText = sureText;
            dialog.cancelText = cancelText;
            dialog.sureListener = sureListener;
            dialog.cancelListener = cancelListener;
            dialog.gravity = gravity;
            dialog.showCloseButton = showCloseButton;
            dialog.titleTextSize = titleTextSize;
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
        }
    }

    public static class Builder{
        private Context context;
        private DialogParams params;
        /**
         * Holds the most recent dialog from create() or show(). Each call makes a new instance, so
         * a builder reused after create() yields a second dialog with the same settings.
         */
        private CommonDialog dialog;

        public Builder(Context context) {
            this(context, R.style.comm_dialog);
        }

        public Builder(Context context, @StyleRes int themeResId) {
            this.context = context;
            params = new DialogParams();
            params.themeResId = themeResId;
        }

        /**
         * Builder settings changed after this call do not reach the returned dialog, because apply
         * copies values instead of linking to params.
         */
        public CommonDialog create(){
            dialog = new CommonDialog(context, params.themeResId);
            params.apply(dialog);
            return dialog;
        }

        public Builder setCancelable(boolean cancelable){
            params.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
            params.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setBottomView(View view){
            params.bottomView = view;
            return this;
        }

        public Builder setHeight(int height){
            params.height = height;
            return this;
        }

        /**
         * Taken in pixels, the same unit as the getDimensionPixelSize defaults in onCreate.
         * Passing -3 is the same as not calling this.
         */
        public Builder setWidth(int width){
            params.width = width;
            return this;
        }

        public Builder setDialogGravity(int gravity){
            params.gravity = gravity;
            return this;
        }

        /**
         * The string is resolved right away with the builder's context, not when the dialog is
         * shown.
         */
        public Builder setContentText(@StringRes int id){
            params.contentText = context.getString(id);
            return this;
        }
        public Builder setContentText(CharSequence text){
            params.contentText = text;
            return this;
        }

        public Builder setSureButton(@StringRes int id, DialogClickListener listener){
            return setSureButton(context.getString(id), listener);
        }

        public Builder setSureButton(CharSequence text, DialogClickListener listener){
            params.sureText = text;
            params.sureListener = listener;
            return this;
        }

        public Builder setCancelButton(@StringRes int id, DialogClickListener listener){
            return setCancelButton(context.getString(id), listener);
        }

        public Builder setCancelButton(CharSequence text, DialogClickListener listener){
            params.cancelText = text;
            params.cancelListener = listener;
            return this;
        }

        public Builder setTitle(@StringRes int id){
            params.titleText = context.getString(id);
            return this;
        }
        public Builder setTitle(CharSequence text){
            params.titleText = text;
            return this;
        }
        public Builder setShowCloseButton(boolean showCloseButton){
            params.showCloseButton = showCloseButton;
            return this;
        }
        /**
         * Setting a content view switches onCreate to the custom branch. setContentView below is
         * only a second name for this method.
         */
        public Builder setContentView2(View view){
            params.contentView = view;
            return this;
        }
        public Builder setContentView(View view){
            return setContentView2(view);
        }
        /**
         * The gravity of the dialog window, e.g. Gravity.BOTTOM.
         */
        public Builder setGravity(int gravity){
            return setDialogGravity(gravity);
        }
        public Builder setMessage(CharSequence text){
            return setContentText(text);
        }
        public Builder setMessage(@StringRes int id){
            return setContentText(id);
        }
        public Builder setMessageRes(@StringRes int id){
            return setContentText(id);
        }
        public Builder setPositiveButton(@StringRes int id, DialogClickListener listener){
            return setSureButton(id, listener);
        }
        public Builder setPositiveButton(CharSequence text, DialogClickListener listener){
            return setSureButton(text, listener);
        }
        public Builder setNegativeButton(@StringRes int id, DialogClickListener listener){
            return setCancelButton(id, listener);
        }
        public Builder setNegativeButton(CharSequence text, DialogClickListener listener){
            return setCancelButton(text, listener);
        }
        /**
         * Creates a new dialog and shows it, then reports the shown dialog to VdsAgent. The result
         * is typed as Dialog, so callers needing CommonDialog methods should use create() and show
         * it themselves.
         */
        public Dialog show(){
            dialog = create();
            dialog.show();
            VdsAgent.showDialog(dialog);
            return dialog;
        }
    }

    /**
     * Receives the dialog so the handler can dismiss it or keep it open.
     */
    public interface DialogClickListener{
        void onClick(Dialog dialog);
    }
}
