/*
 * Shows one blocking dialog on the top activity when a ValueHolder event arrives on RxBus while a
 * user is logged in. The event's value picks the wording: 40301 means an invalid account, -1 means
 * the user asked to log out, and any other value means the token expired. Both buttons dismiss the
 * dialog. Confirming logs out and calls MainActivity.relogin, while cancelling logs out and
 * restarts MainActivity for every value except -1. watchTokenExpiry must be subscribed before
 * events arrive, and each call to it adds another subscriber.
 */
package com.syvatro.live.account;

import android.app.Activity;
import android.app.Dialog;

import com.syvatro.live.MainActivity;
import com.syvatro.live.common.activity.ActivityStack;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.xhwx.comm.ValueHolder;
import com.syvatro.xhwx.comm.util.LazyValue;
import com.evdeto.wx.R;

import rx.functions.Action1;

public class ReloginManager {

    private static final LazyValue<ReloginManager> INSTANCE = new LazyValue<ReloginManager>() {
        @Override
        protected ReloginManager createValue() {
            return new ReloginManager();
        }
    };
    /**
     * Kept only to check whether a dialog is already up, so a second event that arrives while it
     * shows is dropped.
     */
    private Dialog reloginDialog;

    private ReloginManager() {
    }

    public static ReloginManager getInstance() {
        return INSTANCE.getValue();
    }

    /**
     * The top activity is read after logout, so it is whatever is on the stack when the button is
     * pressed.
     */
    private void logoutAndRelogin() {
        AccountManager.userLogout();
        MainActivity.relogin(ActivityStack.getInstance().getTopActivity());
    }

    public void watchTokenExpiry() {
        RxBus.getInstance().observe(ValueHolder.class)
                .subscribe(new Action1<ValueHolder>() {
                    @Override
                    public void call(final ValueHolder valueHolder) {
                        if (!AccountManager.getInstance().hasUserLogined()) {
                            return;
                        }

                        if (reloginDialog != null && reloginDialog.isShowing()) {
                            return;
                        }

                        // These defaults fit the expired-token case; both that case and 40301 pass
                        // an empty title.
                        String title = "";
                        int contentResourceId = R.string.token_out_of_date_promote;
                        int cancelResourceId = R.string.login_later_on;
                        int loginResourceId = R.string.login_again;
                        final int code = valueHolder.getValue();
                        if (code == 40301) {
                            contentResourceId = R.string.invalid_account;
                        } else if (code == -1) {
                            // A value of -1 turns the dialog into a logout confirmation, so its
                            // buttons become cancel and confirm.
                            title = "退出登录";
                            contentResourceId = R.string.are_you_sure_to_logout;
                            cancelResourceId = R.string.cancel;
                            loginResourceId = R.string.sure;
                        }

                        Activity topActivity = ActivityStack.getInstance().getTopActivity();

                        // With nowhere to show the dialog, the event is lost and no state changes.
                        if (topActivity == null || topActivity.isFinishing()) {
                            return;
                        }

                        // Neither a back press nor a touch outside closes the dialog, so the user
                        // must choose a button.
                        CommonDialog.Builder builder = new CommonDialog.Builder(topActivity)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setTitle(title)
                                .setMessageRes(contentResourceId)
                                .setNegativeButton(cancelResourceId, new CommonDialog.DialogClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                        // Cancelling a logout confirmation only closes the dialog;
                                        // for every other value the session is cleared even on
                                        // cancel.
                                        if (code != -1) {
                                            AccountManager.userLogout();
                                            MainActivity.start(ActivityStack.getInstance().getTopActivity());
                                        }
                                    }
                                })
                                .setPositiveButton(loginResourceId, new CommonDialog.DialogClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                        logoutAndRelogin();
                                    }
                                });
                        reloginDialog = builder.show();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
}
