/*
 * Singleton that controls an eye-protection mask overlay on every activity in ActivityStack, and a
 * reminder countdown. Enabling adds a colored View with the eye_protect_mask id to each activity's
 * decor view and sets the activity's status to 4. Disabling removes that view and sets the status
 * to 1, and both paths save the enabled flag in AppPrefs. startCountDown reads the countdown
 * seconds from AppPrefs and, when the timer finishes, shows a tip dialog over the top activity
 * while the app is in the foreground. checkOnResume compares the resume time with the timestamp
 * given to setBackgroundTimestamp to decide whether to restart the countdown or show a pending tip
 * again.
 */
package com.syvatro.live.control.eyeprotect;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.AnimRes;

import com.syvatro.live.common.activity.ActivityStack;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.control.others.EyeProtectionTipDialog;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.util.LazyValue;
import com.evdeto.wx.R;

public class EyeProtectionManager {
    /**
     * LazyValue builds the single instance on the first getInstance call.
     */
    private static final LazyValue<EyeProtectionManager> instanceHolder = new LazyValue<EyeProtectionManager>() {
        @Override
        protected EyeProtectionManager createValue() {
            return new EyeProtectionManager();
        }
    };

    private CountDownTimer countDownTimer;
    /**
     * Set when a countdown finishes and cleared by startCountDown; checkOnResume reads it to
     * decide whether to show the tip again.
     */
    private boolean tipPending = false;
    private long backgroundTimestamp;
    /**
     * Resolved once when the instance is created, so every mask view gets this same color.
     */
    private final int maskColor = BaseApplication.getApplication().getResources().getColor(R.color.color_protectionMask);
    /**
     * Read from the stored pref, so the in-memory flag starts out matching the last enable or
     * disable.
     */
    private boolean enabled = AppPrefs.isProtectionOpened();
    private EyeProtectionTipDialog tipDialog;
    private long lastResumeTime;

    public static EyeProtectionManager getInstance() {
        return instanceHolder.getValue();
    }

    private EyeProtectionManager() {

    }

    /**
     * Nothing is shown if no activity is on top or the top one is finishing. tipDialog keeps the
     * last dialog so checkOnResume can test whether it is still showing.
     */
    private void showTipDialog() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null ||  activity.isFinishing()) {
            return;
        }
        tipDialog = new EyeProtectionTipDialog(activity, 0);
        tipDialog.show();
    }

    /**
     * Status 4 marks the activity as masked, and applyMaskIfEnabled checks it so it does not add a
     * second mask.
     */
    public void addMask(BaseActivity activity) {
        FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
        frameLayout.addView(createMaskView(activity));
        activity.setEyeProtectionStatus(4);
    }

    public void addMaskWithAnimation(BaseActivity activity, @AnimRes int animId) {
        FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
        View view = createMaskView(activity);
        // The view starts out gone so that ViewAnimUtil can fade it in.
        view.setVisibility(View.GONE);
        frameLayout.addView(view);
        ViewAnimUtil.fadeInWithAnim(activity, view, animId);
        activity.setEyeProtectionStatus(4);
    }

    /**
     * For an activity that appears after the mask was enabled; activities present at enable time
     * are masked by enableMask.
     */
    public void applyMaskIfEnabled(BaseActivity activity) {
        if (isEnabled() && activity.getEyeProtectionStatus() != 4) {
            addMask(activity);
        }
    }

    public void startCountDown() {
        // Any running timer is cancelled first, so only one countdown is live.
        cancelCountDown();
        int interval = AppPrefs.getProtectionCountdown();
        if (interval <= 0) {
            return;
        }
        // interval is seconds. For example, 5400 gives a timer of 5,400,000 ms that ticks once per
        // second.
        countDownTimer = new CountDownTimer(interval * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("kie", "eye_onTick: " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                if (BaseApplication.getApplication().isAppForeground()) {
                    showTipDialog();
                }
                // Set even when the dialog was shown, so a resume within one minute can show it
                // again once it is no longer on screen.
                tipPending = true;
            }
        };
        // Cleared before the new timer starts, so a resume does not show the previous countdown's
        // tip again.
        tipPending = false;
        countDownTimer.start();
    }

    public void checkOnResume() {
        lastResumeTime = System.currentTimeMillis();
        // Example: going to background at t and resuming at t+90000 ms exceeds 60000, so the
        // countdown restarts, while resuming at t+30000 keeps the current timer. If
        // setBackgroundTimestamp was never called, its 0 makes the gap exceed one minute.
        if (lastResumeTime - backgroundTimestamp > 60000L) {
            //离开超过一分钟，重新开始计时，并重置弹窗的标志位
            startCountDown();
        } else {
            if (tipPending) {
                //本次计时已结束，若提示框已创建但未显示，则再次弹出
                if (tipDialog != null && !tipDialog.isShowing()) {
                    showTipDialog();
                }
            }
        }
    }

    /**
     * Stops the timer without touching tipPending or the timer reference.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The removal loop runs only while the mask is enabled, but the flag and the pref are set to
     * false in every case.
     */
    public void disableMask() {
        if (enabled) {
            for (BaseActivity activity : ActivityStack.getInstance().getActivities()) {
                FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
                // Removes the first mask child found in each decor view and then stops scanning
                // that view.
                for (int i = 0 ; i< frameLayout.getChildCount() ; i++) {
                    if (frameLayout.getChildAt(i).getId() == R.id.eye_protect_mask) {
                            frameLayout.removeView(frameLayout.getChildAt(i));
                        break;
                    }
                }
                activity.setEyeProtectionStatus(1);
                // resetProgressDialog runs on each activity after its mask changes.
                activity.resetProgressDialog();
            }
        }
        enabled = false;
        AppPrefs.setProtectionOpened(false);
    }

    public void disableMaskWithAnimation(@AnimRes final int animId) {
        if (enabled) {
            BaseActivity topActivity = ActivityStack.getInstance().getTopActivity();
            for (BaseActivity activity : ActivityStack.getInstance().getActivities()) {
                // Only the top activity animates its mask out. The mask is removed in
                // onAnimationEnd, and the animation is cancelled if the activity is released
                // first.
                if (topActivity == activity) {
                    final FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
                    for (int i = 0 ; i< frameLayout.getChildCount() ; i++) {
                        if (frameLayout.getChildAt(i).getId() == R.id.eye_protect_mask) {
                            final View maskView = frameLayout.getChildAt(i);
                            final Animation animation = AnimationUtils.loadAnimation(activity, animId);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    frameLayout.removeView(maskView);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            maskView.startAnimation(animation);
                            activity.addOnReleaseListener(new BaseActivity.OnReleaseListener() {
                                @Override
                                public void onRelease() {
                                    animation.cancel();
                                }
                            });
                            break;
                        }
                    }
                } else {
                    // Activities that are not on top drop their mask immediately, without
                    // animation.
                    FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
                    for (int i = 0 ; i< frameLayout.getChildCount() ; i++) {
                        if (frameLayout.getChildAt(i).getId() == R.id.eye_protect_mask) {
                            frameLayout.removeView(frameLayout.getChildAt(i));
                        }
                    }
                }
                activity.setEyeProtectionStatus(1);
                activity.resetProgressDialog();
            }
        }
        enabled = false;
        AppPrefs.setProtectionOpened(false);
    }

    /**
     * The id is how the disable methods find the mask among the decor view's children.
     */
    public View createMaskView(Context context) {
        View view = new View(context);
        view.setBackgroundColor(maskColor);
        view.setId(R.id.eye_protect_mask);
        return view;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Masks each activity in ActivityStack only when not already enabled, which prevents duplicate
     * masks.
     */
    public void enableMask() {
        if (!enabled) {
            for (BaseActivity activity : ActivityStack.getInstance().getActivities()) {
                addMask(activity);
                activity.resetProgressDialog();
            }
        }
        enabled = true;
        AppPrefs.setProtectionOpened(true);
    }

    /**
     * Same as enableMask, except that the top activity fades its mask in using animId.
     */
    public void enableMaskWithAnimation(@AnimRes int animId) {
        if (!enabled) {
            BaseActivity topActivity = ActivityStack.getInstance().getTopActivity();
            for (BaseActivity activity : ActivityStack.getInstance().getActivities()) {
                if (topActivity == activity) {
                    addMaskWithAnimation(activity, animId);
                } else {
                    addMask(activity);
                }
                activity.resetProgressDialog();
            }
        }
        enabled = true;
        AppPrefs.setProtectionOpened(true);
    }

    /**
     * checkOnResume measures the gap from this value against System.currentTimeMillis, so the
     * caller should pass a time on that same clock.
     */
    public void setBackgroundTimestamp(long timestamp) {
        backgroundTimestamp = timestamp;
    }
}
