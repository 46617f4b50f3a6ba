/*
 * Wraps AlertDialog so every button takes the theme color and clicks reach one ButtonCallback.
 * Builder creates the KDialog at once and its setters write straight into it, so create returns
 * that same instance. Colors are read from resources in the constructor and applied in show, once
 * the buttons exist.
 */
package com.syvatro.live.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Button;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evdeto.wx.R;

public class KDialog extends AlertDialog {

    /**
     * All three are set only in initColors, so show reapplies theme_color each time.
     */
    private int positiveColor;
    private int negativeColor;
    private int neutralColor;

    protected KDialog(Context context) {
        super(context);
        initColors(context);
    }

    private void initColors(Context context) {
        Resources resources = context.getResources();
        positiveColor = resources.getColor(R.color.theme_color);
        negativeColor = resources.getColor(R.color.theme_color);
        neutralColor = resources.getColor(R.color.theme_color);
    }
    /**
     * Sets the color, as a Color integer, to apply to the negative action button text.
     *
     * @param color Color integer.
     */
    public void setNegativeTextColor(int color) {
        // getButton returns null until the dialog's views are built, so before the first show this
        // does nothing.
        Button dialogButton = getButton(DialogInterface.BUTTON_NEGATIVE);
        if (dialogButton != null) {
            dialogButton.setTextColor(color);
        }
    }

    /**
     * Sets the color, as a Color integer, to apply to the neutral action button text.
     *
     * @param color Color integer.
     */
    public void setNeutralTextColor(int color) {
        Button dialogButton = getButton(DialogInterface.BUTTON_NEUTRAL);
        if (dialogButton != null) {
            dialogButton.setTextColor(color);
        }
    }

    /**
     * Sets the color, as a Color integer, to apply to the positive action button text.
     *
     * @param color Color integer.
     */
    public void setPositiveTextColor(int color) {
        Button dialogButton = getButton(DialogInterface.BUTTON_POSITIVE);
        if (dialogButton != null) {
            dialogButton.setTextColor(color);
        }
    }

    /////////////////////
    // PUBLIC OVERRIDES
    /////////////////////

    @Override
    public void show() {
        // Colors are applied after super.show because AlertDialog creates its buttons during the
        // first show; earlier calls would hit the null checks and change nothing.
        super.show();
        VdsAgent.showDialog(this);
        setPositiveTextColor(positiveColor);
        setNegativeTextColor(negativeColor);
        setNeutralTextColor(neutralColor);
    }

    public static class Builder {
        private KDialog dialog;

        public Builder(Context context) {
            // Creating the dialog here means setMessage, setButton and setTitle act on the live
            // instance as each builder method runs.
            this.dialog = new KDialog(context);
        }

        public KDialog create() {
            return this.dialog;
        }

        public Builder setCallback(ButtonCallback callback) {
            // The callback is read at click time, so setCallback may come before or after the
            // button setters.
            this.listener = callback;
            return this;
        }

        public Builder setMessageResId(int messageRes) {
            return setMessage(this.dialog.getContext().getString(messageRes));
        }

        public Builder setMessage(CharSequence message) {
            this.dialog.setMessage(message);
            return this;
        }

        public Builder setNegativeButtonResId(int textRes) {
            return setNegativeButton(this.dialog.getContext().getString(textRes));
        }

        public Builder setNegativeButton(CharSequence text) {
            // Both buttons get the same clickListener, which dispatches on the which code.
            this.dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, clickListener);
            return this;
        }

        public Builder setPositiveButtonResId(int textRes) {
            return setPositiveButton(this.dialog.getContext().getString(textRes));
        }

        public Builder setPositiveButton(CharSequence text) {
            this.dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, clickListener);
            return this;
        }

        public Builder setTitle(int titleRes) {
            this.dialog.setTitle(titleRes);
            return this;
        }

        private ButtonCallback listener;

        /**
         * Though written after the constructor, this field initializer runs before the constructor
         * body, so the listener exists by the time any button setter passes it on.
         */
        private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Each known code reaches its callback method; with a null callback only the
                // analytics call happens, and any other code throws IllegalArgumentException.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (listener != null) listener.onPositive(dialog);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        if (listener != null) listener.onNegative(dialog);
                        break;

                    case DialogInterface.BUTTON_NEUTRAL:
                        if (listener != null) listener.onNeutral(dialog);
                        break;

                    default:
                        throw new IllegalArgumentException("Button does not exist");
                }
            }
        };

    }

    /**
     * Only onPositive must be implemented; onNegative and onNeutral default to no-ops.
     */
    public static abstract class ButtonCallback {
        public abstract void onPositive(DialogInterface dialog);

        public void onNegative(DialogInterface dialog) {
        }

        public void onNeutral(DialogInterface dialog) {
        }
    }
}
