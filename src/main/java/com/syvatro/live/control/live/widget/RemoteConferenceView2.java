/*
 * Card widget showing a live room's mic seat and the local user's hand-raise controls, driven by a
 * presenter through ConferenceContract. All status goes through applyStatus and applyMicSlot,
 * which merge their bits into the shared state field via applyStateMask and redraw only when those
 * bits change. refreshQueueText and the loading spinner read the same field. setPresenter must
 * come before clicks, polling or an occupied-seat update, since those call the presenter directly.
 * setFolded slides the card sideways with an AnimatorSet, and release tears down timers, polling,
 * animations and any queued request.
 */
package com.syvatro.live.control.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evdeto.wx.R;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.control.live.conference.ConferenceContract;
import com.syvatro.live.domain.user.AccountManager;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * 上麦视图
 */
public class RemoteConferenceView2 extends CardView implements ConferenceContract.ConferenceView {

    private ImageView headView, borderView, loadingView, loadingRingView;
    private TextView nameView, classView, numView, connectView, micView;
    private LinearLayout rootView;
    private VolumeView volumeView;
    private FrameLayout foldView;
    private ImageView foldIconView;
    private ConstraintLayout layoutView;


    private ImageLoader imageLoader;
    private ConferenceContract.ConferencePresenter presenter;
    private CountDownTimer timeoutTimer;
    /**
     * Countdown for status 3; startRaiseCountdown cancels the previous one, so at most one runs.
     */
    private CountDownTimer raiseCountdown;
    /**
     * Live interval from startPolling; stopPolling unsubscribes it but keeps the reference.
     */
    private Subscription pollSubscription;
    private ObjectAnimator loadingAnimator;
    /**
     * Bit set: the low three bits hold the hand-raise status from applyStatus and bits 0x18 hold
     * the mic slot from applyMicSlot. For the status, 0 shows the raise button, 1 the cancel
     * button, 2 is set while a click's request runs, 3 runs the countdown, and 4 to 6 hide the
     * button.
     */
    private int state;
    private Drawable microphoneIcon, silenceIcon;
    /**
     * Must be set by the owner before the first collapse, because it becomes part of
     * slideDistance.
     */
    public int panelMargin;
    /**
     * Computed only when collapsing and reused by the expand animation, so an expand before any
     * collapse slides from 0.
     */
    private int slideDistance;
    /**
     * Current fold or fade animation. The fold listener nulls it when the set ends, but the fade
     * set leaves it in place.
     */
    private AnimatorSet animatorSet;
    private boolean folded;
    private String userId;

    public RemoteConferenceView2(Context context) {
        this(context, null);
    }

    public RemoteConferenceView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteConferenceView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_remote_conference2, this);
        setCardElevation(getResources().getDimension(R.dimen.dp_5));
        setRadius(getResources().getDimension(R.dimen.dp_4));

        headView = findViewById(R.id.remote_conference_head);
        borderView = findViewById(R.id.remote_conference_border);
        nameView = findViewById(R.id.remote_conference_name);
        classView = findViewById(R.id.remote_conference_class);
        numView = findViewById(R.id.remote_conference_num);
        connectView = findViewById(R.id.remote_conference_connect);
        volumeView = findViewById(R.id.remote_conference_volume);
        micView = findViewById(R.id.remote_conference_mic);
        foldView = findViewById(R.id.remote_conference_fold);
        foldIconView = findViewById(R.id.remote_conference_fold_icon);
        rootView = findViewById(R.id.remote_conference_root);
        layoutView = findViewById(R.id.remote_conference_layout);
        loadingView = findViewById(R.id.remote_conference_loading);
        loadingRingView = findViewById(R.id.remote_conference_loading2);

        imageLoader = ImageLoader.getInstance(getContext());

        // One listener serves both buttons and dispatches on the clicked view.
        SingleClickListener singleClickListener = new SingleClickListener(400L) {
            @Override
            public void onSingleClick(View v) {
                if (v == connectView) {
                    // The button stays unclickable until applyStatus re-enables it for status 0 or
                    // 1. startLoadingAnimation runs first because it picks its spinner from the
                    // status the click started in, which handleConnectClick then overwrites with
                    // 2.
                    connectView.setClickable(false);
                    startLoadingAnimation();
                    handleConnectClick();
                } else if (v == foldView) {
                    setFolded(!folded);
                }
            }
        };

        connectView.setOnClickListener(singleClickListener);
        foldView.setOnClickListener(singleClickListener);

        // Must run after the views are found, since it writes into them.
        reset();

        microphoneIcon = getResources().getDrawable(R.drawable.microphone_loudspeaker_icon);
        silenceIcon = getResources().getDrawable(R.drawable.microphone_silence_icon);
        int size = getResources().getDimensionPixelSize(R.dimen.dp_12);
        microphoneIcon.setBounds(0, 0, size, size);
        silenceIcon.setBounds(0, 0, size, size);
    }

    /**
     * 处理点击
     */
    private void handleConnectClick() {
        // Status 2 is applied before the presenter call, so the button is disabled while the
        // request runs. Any other status makes the click a no-op.
        int business = state & 7;
        if (business == 0) {
            //举手
            applyStatus(2);
            presenter.applyMic();
        } else if (business == 1) {
            //取消排队
            applyStatus(2);
            presenter.cancelApply();
        }
    }

    public void setPresenter(ConferenceContract.ConferencePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void reset() {
        // Starting from 9 (status 1, slot 8) makes both calls below see a change: applyStatus(0)
        // moves state to 8 and applyMicSlot(0) moves it to 0, so neither returns early.
        state = 9;
        applyStatus(0);
        applyMicSlot(0);
    }

    /**
     * 折叠/展开
     *
     * @param folded 折叠
     */
    public void setFolded(boolean folded) {

        this.folded = folded;
        // While collapsed, the raise button cannot be clicked; setAvailable keeps this rule too.
        connectView.setClickable(!folded);

        // A fresh set is created first because the play methods add their animators to it.
        animatorSet = new AnimatorSet();

        // True runs the collapse (slide left, fade content, darken the button) and false runs the
        // expand.
        if (folded) {
            playUnfoldAnimation();
        } else {
            playFoldAnimation();
        }

        // The fold button is disabled for the whole animation, so a second tap cannot start an
        // overlapping set.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                foldView.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                foldView.setClickable(true);
                animatorSet = null;
            }
        });
        animatorSet.start();
    }

    /**
     * 收起面板，图标切换为展开
     */
    private void playUnfoldAnimation() {

        // The icon turns edge-on at the midpoint (-90°), jumps to +90° and rotates back to 0 while
        // fading out and in, which hides the image swap below.
        Keyframe kf0 = Keyframe.ofFloat(0f, 0f);
        Keyframe kf1 = Keyframe.ofFloat(0.5f, -90f);
        Keyframe kf2 = Keyframe.ofFloat(0.5f, 90f);
        Keyframe kf3 = Keyframe.ofFloat(1f, 0f);
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(
                "rotation", kf0, kf1, kf2, kf3);

        Keyframe alphaKeyframe0 = Keyframe.ofFloat(0f, 1f);
        Keyframe alphaKeyframe1 = Keyframe.ofFloat(0.5f, 0f);
        Keyframe alphaKeyframe2 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder vhAlpha = PropertyValuesHolder
                .ofKeyframe("alpha", alphaKeyframe0, alphaKeyframe1, alphaKeyframe2);
        ObjectAnimator foldIconAnimator = ObjectAnimator.ofPropertyValuesHolder(foldIconView, pvhRotation, vhAlpha);
        foldIconAnimator.setDuration(200);
        // The 300 ms delay makes the icon turn over only as the 300 ms slide finishes.
        foldIconAnimator.setStartDelay(300);

        foldIconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean hasChanged = false;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // hasChanged limits the swap to one, made at the first frame past halfway while
                // the icon is fully transparent.
                if (animation.getAnimatedFraction() > 0.5f && !hasChanged) {
                    hasChanged = true;
                    foldIconView.setImageResource(R.drawable.liveroom_unfold);
                }
            }
        });

        // The fold button background blends between the two ARGB colours in step with the icon.
        ValueAnimator backgroundValueAnimator = ValueAnimator.ofArgb(0xD9FFFFFF, 0xA65A5A5A);
        backgroundValueAnimator.setDuration(200);
        backgroundValueAnimator.setStartDelay(300);
        backgroundValueAnimator.addUpdateListener(animation -> applyUnfoldBackground(animation));

        // Example: getRight 600, panelMargin 20 and a fold width of 80 give 500, so the card's
        // right edge lands at 100, which is panelMargin plus the fold button width from the
        // parent's left.
        slideDistance = getRight() - panelMargin - foldView.getWidth();
        ObjectAnimator moveValueAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, -slideDistance);
        moveValueAnimator.setDuration(300);

        // Content fades between 100 and 200 ms, well before the slide ends.
        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(layoutView, "alpha", 1, 0);
        contentAnimator.setStartDelay(100);
        contentAnimator.setDuration(100);

        animatorSet.playTogether(moveValueAnimator, contentAnimator, backgroundValueAnimator, foldIconAnimator);

    }

    /**
     * 应用展开背景
     */
    private void applyUnfoldBackground(ValueAnimator animation) {
        int color = (int) animation.getAnimatedValue();
        foldView.setBackgroundColor(color);
    }

    /**
     * 展开面板，图标切换为折叠
     */
    private void playFoldAnimation() {

        // Over 500 ms the rotation reaches 90° by 10% and swings to -90° while alpha stays 0 until
        // 80%, then the icon returns upright and opaque.
        Keyframe kf0 = Keyframe.ofFloat(0f, 0f);
        Keyframe kf1 = Keyframe.ofFloat(0.1f, 90f);
        Keyframe kf2 = Keyframe.ofFloat(0.8f, -90f);
        Keyframe kf3 = Keyframe.ofFloat(1f, 0f);
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(
                "rotation", kf0, kf1, kf2, kf3);

        Keyframe alphaKeyframe0 = Keyframe.ofFloat(0f, 1f);
        Keyframe alphaKeyframe1 = Keyframe.ofFloat(0.1f, 0f);
        Keyframe alphaKeyframe2 = Keyframe.ofFloat(0.8f, 0f);
        Keyframe alphaKeyframe3 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder vhAlpha = PropertyValuesHolder
                .ofKeyframe("alpha", alphaKeyframe0, alphaKeyframe1, alphaKeyframe2, alphaKeyframe3);
        ObjectAnimator foldIconValueAnimator = ObjectAnimator.ofPropertyValuesHolder(foldIconView, pvhRotation, vhAlpha);
        foldIconValueAnimator.setDuration(500);
        foldIconValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean hasChanged = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Swaps once, just after the icon has faded out at 10%.
                if (animation.getAnimatedFraction() > 0.1f && !hasChanged) {
                    hasChanged = true;
                    foldIconView.setImageResource(R.drawable.liveroom_fold);
                }
            }
        });

        ValueAnimator backgroundValueAnimator = ValueAnimator.ofArgb(0xA65A5A5A, 0xD9FFFFFF);
        // No delay and only 50 ms, so the background snaps back at the start of the expand.
        backgroundValueAnimator.setDuration(50);
        backgroundValueAnimator.addUpdateListener(animation -> applyFoldBackground(animation));

        // Reuses the distance stored by the last collapse instead of recomputing it.
        ObjectAnimator moveValueAnimator = ObjectAnimator.ofFloat(this, "translationX", -slideDistance, 0);
        moveValueAnimator.setDuration(300);

        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(layoutView, "alpha", 0, 1);
        contentAnimator.setStartDelay(100);
        contentAnimator.setDuration(100);

        animatorSet.playTogether(moveValueAnimator, contentAnimator, backgroundValueAnimator, foldIconValueAnimator);

    }

    /**
     * 应用折叠背景
     */
    private void applyFoldBackground(ValueAnimator animation) {
        int color = (int) animation.getAnimatedValue();
        foldView.setBackgroundColor(color);
    }

    public void setAvailable(boolean available) {
        // Calls made while the card is gone are ignored, so clickability and alpha stay as they
        // were.
        if (getVisibility() == View.GONE) {
            return;
        }
        foldView.setClickable(available);
        // Availability never makes the raise button clickable while the panel is collapsed.
        connectView.setClickable(available && !folded);
        if (available) {
            setAlpha(1.0f);
        } else {
            setAlpha(0.2f);
        }
    }

    /**
     * 设置面板是否显示
     */
    public void setPanelVisible(boolean is) {
        // Returns when the card already has the requested visibility, so repeated calls do not
        // restart the fade.
        if (getVisibility() == (is ? VISIBLE : GONE)) {
            return;
        }
        if (is) {
            setVisibility(View.VISIBLE);
            ObjectAnimator animX = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
            // Cancelling a running fold set fires its end listener, which makes the fold button
            // clickable again, before the field is replaced.
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(100);
            animatorSet.play(animX);
            animatorSet.start();
        } else {
            setAlpha(0f);
            setVisibility(GONE);
        }
    }

    /**
     * 设置音量
     */
    public void setVolume(int volume) {
        // Twenty-five volume units per bar: 60 gives level 2 and 250 gives 10. VolumeView stops at
        // ten bars, so larger values fill them all.
        volumeView.setLevel(volume / 25);
    }

    @Override
    public void applyStatus(int status) {
        // Returns when the low three bits are unchanged, so repeating a status neither redraws nor
        // restarts the countdown.
        if (applyStateMask(status, 7)) return;

        int business = status & 7;

        // These three checks compare the whole argument, not the masked bits.
        if (status == 5) {
            numView.setVisibility(View.GONE);
            connectView.setVisibility(View.GONE);
            volumeView.setVisibility(View.INVISIBLE);
            micView.setVisibility(VISIBLE);
            micView.setText("上麦中...");
            // Going on mic expands a collapsed panel.
            if (folded) {
                setFolded(false);
            }
        }
        if (status == 6) {
            numView.setVisibility(View.GONE);
            connectView.setVisibility(View.GONE);
            micView.setVisibility(VISIBLE);
            volumeView.setVisibility(View.INVISIBLE);
            micView.setText("下麦中...");
        }
        // Shows a disabled button with a countdown starting at 5; the timer's finish moves the
        // status back to 0.
        if (status == 3) {
            connectView.setText("举手(5)");
            connectView.setEnabled(false);
            connectView.setTextColor(0xffffffff);
            connectView.setBackgroundResource(R.drawable.bg_green_corner_disable_24dp);
            refreshQueueText();

            startRaiseCountdown();
        }

        connectView.setVisibility(business != 4 &&
                business != 5 &&
                business != 6
                ? View.VISIBLE : View.GONE);

        // Disabled during a request (2) and during the countdown (3).
        connectView.setEnabled(business != 3 &&
                business != 2);

        // Both idle and queued show the queue counter and hide the volume and mic views.
        if (business == 1 ||
                business == 0) {
            connectView.setBackground(null);
            numView.setVisibility(View.VISIBLE);
            volumeView.setVisibility(View.GONE);
            micView.setVisibility(View.GONE);

            if (business == 1) {
                connectView.setText("取 消");
                connectView.setTextColor(getResources().getColor(R.color.color_00C55D));
                connectView.setBackgroundResource(R.drawable.bg_lightgreen_corner_24dp);
            } else {
                connectView.setText("举 手");
                connectView.setTextColor(0xffffffff);
                connectView.setBackgroundResource(R.drawable.bg_green_corner_24dp);
            }
            // Re-enables the click that the listener disabled.
            connectView.setClickable(true);
            refreshQueueText();
        }

        // The local user holds the mic: shows the volume meter and the speaking prompt.
        if (business == 4) {
            nameView.setText("我");
            numView.setVisibility(View.GONE);
            connectView.setVisibility(View.GONE);
            volumeView.setVisibility(View.VISIBLE);
            micView.setVisibility(View.VISIBLE);
            micView.setText("请发言");

        }
    }

    @Override
    public void applyMicSlot(int status) {
        // Returns when bits 0x18 are unchanged.
        if (applyStateMask(status, 0x18)) return;
        // Only 0 and 16 are handled explicitly. 8 and 24 fall to the last branch, which shows the
        // empty seat but, unlike 0, also shows the raise button and leaves micView as it was.
        int mic = (status & 0x18);

        if (mic == 0) {
            nameView.setText("麦上无人");
            classView.setText("快举手吧");
            nameView.setTextColor(getResources().getColor(R.color.color_B3B3B3));
            classView.setTextColor(getResources().getColor(R.color.color_B3B3B3));
            borderView.setVisibility(View.GONE);
            volumeView.setVisibility(View.GONE);
            micView.setVisibility(View.GONE);
            Glide.with(getContext())
                    .load(R.drawable.liveroom_mic_none)
                    .apply(new RequestOptions().circleCrop())
                    .into(headView);
        } else if (mic == 16) {
            // Needs the presenter and conference info with a student; isLoginStudent reads them
            // too.
            if (isLoginStudent()) {
                //展示自己信息
                nameView.setText("我");
                numView.setVisibility(GONE);
                connectView.setVisibility(View.GONE);
                volumeView.setVisibility(View.VISIBLE);
                micView.setVisibility(View.VISIBLE);
                micView.setText("请发言");
            } else {
                //展示麦上学生信息
                nameView.setText(presenter.getConferenceInfo().getStudent().getStudent_name());
                numView.setVisibility(VISIBLE);
                connectView.setVisibility(VISIBLE);
                volumeView.setVisibility(GONE);
                micView.setVisibility(GONE);
            }
            classView.setText(presenter.getConferenceInfo().getStudent().getClass_name());
            nameView.setTextColor(getResources().getColor(R.color.color_282828));
            classView.setTextColor(getResources().getColor(R.color.color_8A8A8A));
            borderView.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(presenter.getConferenceInfo().getStudent().getPortrait())
                    .apply(new RequestOptions().circleCrop())
                    .into(headView);
        } else {
            nameView.setText("麦上无人");
            classView.setText("快举手吧");
            nameView.setTextColor(getResources().getColor(R.color.color_B3B3B3));
            classView.setTextColor(getResources().getColor(R.color.color_B3B3B3));
            borderView.setVisibility(View.GONE);
            connectView.setVisibility(View.VISIBLE);
            volumeView.setVisibility(View.GONE);
            Glide.with(getContext())
                    .load(R.drawable.liveroom_mic_none)
                    .apply(new RequestOptions().circleCrop())
                    .into(headView);
        }
        // Runs for every slot value because the seat change can alter the counts shown.
        refreshQueueText();
    }

    private void startRaiseCountdown() {
        cancelRaiseCountdown();
        // The label shows whole seconds left, truncated by integer division, and onFinish returns
        // the status to 0.
        raiseCountdown = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String s = "举手(" + millisUntilFinished / 1000 + ")";
                connectView.setText(s);
            }

            @Override
            public void onFinish() {
                applyStatus(0);
            }
        };
        raiseCountdown.start();
    }

    private void cancelRaiseCountdown() {
        if (raiseCountdown != null) {
            raiseCountdown.cancel();
            raiseCountdown = null;
        }
    }

    /**
     * 刷新排队情况
     */
    public void refreshQueueText() {
        // Does nothing until a presenter with conference info is set.
        if (presenter == null || presenter.getConferenceInfo() == null) {
            return;
        }
        int people = presenter.getConferenceInfo().getWaiting_count();
        int count = presenter.getConferenceInfo().getApply_count();
        // Reads state rather than a parameter, so it must run after applyStateMask has stored the
        // new bits.
        int business = state & 7;
        // Queued shows position over total, such as 麦序3/12. Idle and countdown show only the
        // total, and other statuses keep the old text.
        if (business == 1) {
            numView.setText(String.format(Locale.CHINA, "麦序%s/%s", formatCount(people), formatCount(count)));
        } else if (business == 0 ||
                business == 3) {
            numView.setText(String.format(Locale.CHINA, "%s人举手", formatCount(count)));
        }
    }

    @Override
    public void onQueueChanged(int size) {
        refreshQueueText();
    }

    private String formatCount(int count) {
        // Caps the label: 150 becomes 99+.
        return count > 99 ? "99+" : String.valueOf(count);
    }

    private void cancelPollTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * 开启轮询
     */
    public void startPolling() {
        // Unsubscribing the previous subscription keeps only one interval running.
        if (pollSubscription != null) {
            pollSubscription.unsubscribe();
        }
        // With no scheduler given, RxJava's interval emits on its computation scheduler, first
        // after 5 s and then every 5 s, so presenter.refresh is called off the main thread.
        pollSubscription = Observable.interval(5L, TimeUnit.SECONDS)
                .subscribe(l -> onPollTick(l));
    }

    private void onPollTick(Long aLong) {
        presenter.refresh();
    }

    /**
     * 停止轮询
     */
    public void stopPolling() {
        if (pollSubscription != null) {
            pollSubscription.unsubscribe();
        }
    }

    /**
     * 释放
     */
    public void release() {
        // Cancels timers, polling and the spinner before touching the presenter.
        cancelPollTimer();
        cancelRaiseCountdown();
        stopPolling();
        stopLoadingAnimation();
        // A queued request (status 1) is withdrawn through the presenter, which must therefore
        // still be set.
        if ((state & 7) == 1) {
            presenter.cancelApply();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * 是否是登录学生
     */
    private boolean isLoginStudent() {
        // Needs a non-null login student id and conference info with a student.
        return AccountManager.getInstance().getLoginStudentId().equals(presenter.getConferenceInfo().getStudent().getStudent_id());
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 使用bit mask切换状态（低3位为举手状态，第3、4位为麦位状态）
     *
     * @return 状态是否未变化
     */
    private boolean applyStateMask(int status, int mask) {
        // Example: with state 8, status 1 and mask 7, (1&7)|(8&~7) = 9, which differs from 8, so
        // it returns false. A second call with 1 leaves 9 and returns true.
        int old_state = state;
        state = (status & mask) | (state & (~mask));
        return ((state ^ old_state) == 0);
    }

    /**
     * 启动加载动画
     */
    public void startLoadingAnimation() {
        // The label is cleared so the spinner shows in its place. Statuses other than 0 and 1
        // leave the old animator cancelled and no spinner shown.
        connectView.setText("");

        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }

        int business = state & 7;

        // Queued spins the ring view and idle spins the other loading view, each one turn per 2 s
        // until stopLoadingAnimation.
        if (business == 1) {
            loadingRingView.setVisibility(View.VISIBLE);
            loadingAnimator = ObjectAnimator.ofFloat(loadingRingView, "rotation", 0f, 360f);
            loadingAnimator.setDuration(2000);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.start();
        } else if (business == 0) {
            loadingView.setVisibility(View.VISIBLE);
            loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f);
            loadingAnimator.setDuration(2000);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.start();
        }
    }

    /**
     * 停止加载动画
     */
    public void stopLoadingAnimation() {
        // Both spinners are hidden whichever one was started.
        loadingView.setVisibility(View.GONE);
        loadingRingView.setVisibility(View.GONE);

        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
    }
}
