/*
 * Shows a one-time consent dialog and decides whether the app may go on. `show` returns at once
 * once AppPrefs records acceptance. Otherwise it builds a dialog whose body text links two
 * character ranges to the user agreement and privacy pages. Cancel closes the dialog and finishes
 * the top activity without saving anything, so the dialog comes back on the next call. Agree saves
 * acceptance, starts the application's SDKs, closes the dialog and reports to the callback.
 */
package com.syvatro.live;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.activity.ActivityStack;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.textview.span.ColorClickableSpan;
import com.syvatro.live.control.user.UserAgreementActivity;
import com.syvatro.live.control.user.UserAgreementBeforeAgreeActivity;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.xhwx.comm.BaseApplication;
import com.evdeto.wx.R;

public class AgreementDialog {

    public interface AgreementCallback {
        void onAgree(boolean agreed);
    }

    public static void show(final Context context, AgreementCallback callback) {
        // When consent is already stored, the callback is not invoked at all, so callers must not
        // wait on it in that case.
        if (AppPrefs.isAgreementAccepted()) {
            return;
        }

        final CommonDialog.Builder builder = new CommonDialog.Builder(context, R.style.custom_dialog);
        // Inflated with a null parent, so the root view's XML layout params are not applied; the
        // builder's setWidth sets the dialog width instead.
        final View popView = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null);
        final TextView agreementTv = popView.findViewById(R.id.agreement_tv);
        final SpannableString spannableString = new SpannableString("感谢您选择晨光书院APP！\n我们非常重视您的个人信息和隐私保护，为了更好的保障您的个人权益，在您使用我们的产品前，请务必认真阅读晨光书院《用户协议》和《隐私协议》的全部内容。\n同意并接受全部条款后即可开始使用我们的产品和服务。");
        // Offsets 68 to 74 (end exclusive) are character positions in the text above. Any edit to
        // the text shifts which characters are linked, so these offsets and the ones below must be
        // kept in step with it.
        spannableString.setSpan(new ColorClickableSpan(
                context.getResources().getColor(R.color.color_00C55D)
                , context.getResources().getColor(R.color.color_00C55D)
                , 0, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View view) {
                VdsAgent.onClick(this, view);
                openUserAgreement(view.getContext());
            }
        }, false), 68, 74, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The privacy link goes through DebouncedClickListener rather than the VdsAgent hook, so
        // rapid repeat taps are filtered here.
        spannableString.setSpan(new ColorClickableSpan(
                context.getResources().getColor(R.color.color_00C55D)
                , context.getResources().getColor(R.color.color_00C55D)
                , 0, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(final View view) {
                openPrivacyPolicy(view.getContext());
            }
        }, false), 75, 81, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementTv.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans draw but never receive taps.
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Back presses and outside touches cannot close the dialog, so the two buttons below are
        // the only way out.
        final Dialog dialog = builder.setContentView(popView)
                .setCancelable(false)
                .setWidth(context.getResources().getDimensionPixelSize(R.dimen.dp_290))
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .show();
        popView.findViewById(R.id.agreement_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                // Finishes whatever activity ActivityStack reports on top, which need not be the
                // activity behind `context`.
                ActivityStack.getInstance().getTopActivity().finish();
            }
        });
        popView.findViewById(R.id.agreement_tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The flag is stored before the SDKs start, so SDK start-up only follows consent
                // and every later `show` call returns early.
                AppPrefs.setAgreementAccepted(true);
                BaseApplication application = BaseApplication.getApplication();
                ((MainApplication) application).initAllSdk();
                dialog.dismiss();
                if (callback != null) {
                    // Only this path calls the callback, and it always passes true.
                    callback.onAgree(true);
                }
            }
        });
    }

    private static void openPrivacyPolicy(Context context) {
        UserAgreementBeforeAgreeActivity.start(context, UserAgreementActivity.PRIVACY_URL, "隐私协议");
    }

    private static void openUserAgreement(Context context) {
        UserAgreementBeforeAgreeActivity.start(context, UserAgreementActivity.USERAGREEMENT_URL, "用户协议");
    }
}
