/*
 * Reward popup that shows the points earned for answering in time, for answering all correctly, or
 * both, or a failure message without points. The constructors fill the same fields and differ only
 * in one optional extra each: failure flag, SVGA entity, dismiss callback, or light ring. onCreate
 * calls initViews, which starts the entry animation at once and then chooses the single-row or
 * two-row layout; tapping the root dismisses, and onDismiss cancels the animations, drops the SVGA
 * reference and calls the callback. preloadSound is a separate static helper that creates a shared
 * SoundPool and loads the reward sound.
 */
package com.syvatro.live.control.others;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.syvatro.live.common.widget.dialog.AbsEyeProtectionDialog;
import com.evdeto.wx.R;

import java.lang.ref.SoftReference;

public class XpointGotDialog extends AbsEyeProtectionDialog implements View.OnClickListener, DialogInterface.OnDismissListener {


    /**
     * Together with allRight, chooses the layout: both true shows two rows, only one true shows a
     * single row.
     */
    private boolean inTime;
    private boolean allRight;
    private boolean showLight = false; //是否展示光圈
    private boolean isFail = false;//是否答题失败
    private int points; //分
    private int bonusPoints; //分
    private String tipText;//速度快提示文案
    private String allRightText;//全对提示文案
    private DismissCallback dismissCallback; //关闭回调

    private View allOrTimeLayout;
    private View allAndTimeLayout;
    private ImageView rewardImage;
    private TextView oneTipText;
    private TextView oneTipPointText;
    private TextView inTimePointText;
    private TextView inAllRightPointText;
    private TextView inTimeText;
    private TextView inAllRightText;
    private ImageView lightImage;
    private AnimatorSet animatorSet; //入场动画
    /**
     * Static, so all dialogs share one pool; the soft reference lets the pool be reclaimed under
     * memory pressure, and preloadSound creates it again when that happens.
     */
    private static int soundId;
    private static SoftReference<SoundPool> soundPoolRef;

    private SVGAVideoEntity rewardSvga;

    /**
     * Only this constructor sets isFail; when it is true, initViews ignores inTime and allRight.
     */
    public XpointGotDialog(Context context, boolean inTime, boolean allRight, int points, int bonsuPoints, String tipText, String allRightText, SVGAVideoEntity entity, boolean isFail) {
        super(context, R.style.comm_dialog);
        this.inTime = inTime;
        this.allRight = allRight;
        this.points = points;
        this.bonusPoints = bonsuPoints;
        this.rewardSvga = entity;
        this.tipText = tipText;
        this.allRightText = allRightText;
        this.isFail = isFail;
        setOnDismissListener(this);
    }

    /**
     * Leaves isFail and showLight false and sets no dismiss callback.
     */
    public XpointGotDialog(Context context, boolean inTime, boolean allRight, int points, int bonsuPoints, String tipText, String allRightText, SVGAVideoEntity entity) {
        super(context, R.style.comm_dialog);
        this.inTime = inTime;
        this.allRight = allRight;
        this.points = points;
        this.bonusPoints = bonsuPoints;
        this.rewardSvga = entity;
        this.tipText = tipText;
        this.allRightText = allRightText;
        setOnDismissListener(this);
    }

    /**
     * Only this constructor sets dismissCallback.
     */
    public XpointGotDialog(Context context, boolean inTime, boolean allRight, int points, int bonsuPoints, String tipText, String allRightText, SVGAVideoEntity entity, DismissCallback dismissCallback) {
        super(context, R.style.comm_dialog);
        this.inTime = inTime;
        this.allRight = allRight;
        this.points = points;
        this.bonusPoints = bonsuPoints;
        this.rewardSvga = entity;
        this.tipText = tipText;
        this.allRightText = allRightText;
        this.dismissCallback = dismissCallback;
        setOnDismissListener(this);
    }

    /**
     * Only this constructor turns on the light ring; it has no SVGA entity.
     */
    public XpointGotDialog(Context context, boolean inTime, boolean allRight, int points, int bonsuPoints, String tipText, String allRightText, boolean showLight) {
        super(context, R.style.comm_dialog);
        this.inTime = inTime;
        this.allRight = allRight;
        this.points = points;
        this.bonusPoints = bonsuPoints;
        this.rewardSvga = null;
        this.tipText = tipText;
        this.allRightText = allRightText;
        this.showLight = showLight;
        setOnDismissListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_xpoint_got);
        initViews();
    }

    private void initViews() {
        View container = findViewById(R.id.root_layout); //背景容器
        allOrTimeLayout = findViewById(R.id.rl_all_or_time); //一个奖励容器
        rewardImage = findViewById(R.id.iv_reward); //奖励图片
        oneTipText = findViewById(R.id.tv_one_tip); //提示文案
        oneTipPointText = findViewById(R.id.tv_one_tip_point);//提示文案分数
        inTimePointText = findViewById(R.id.tv_in_time_point); //速度快分数
        inAllRightPointText = findViewById(R.id.tv_in_allright_point); //全对分数
        allAndTimeLayout = findViewById(R.id.rl_all_and_time); //两个个奖励容器
        inTimeText = findViewById(R.id.tv_in_time); //速度快文案提示
        inAllRightText = findViewById(R.id.tv_in_allright); //全对文案提示
        lightImage = findViewById(R.id.iv_light); //光圈
        //动画
        animatorSet = new AnimatorSet();
        // The reward scales through the keyframes 0.8, 1.1 and 1.0 over 500 ms while fading in
        // over the first 250 ms.
        ObjectAnimator rewardScaleAnimatorX = ObjectAnimator.ofFloat(rewardImage, "scaleX", 0.8f, 1.1f, 1f).setDuration(500);
        ObjectAnimator rewardScaleAnimatorY = ObjectAnimator.ofFloat(rewardImage, "scaleY", 0.8f, 1.1f, 1f).setDuration(500);
        ObjectAnimator rewardAlphaAnimator = ObjectAnimator.ofFloat(rewardImage, "alpha", 0f, 1f).setDuration(250);
        if (showLight) {
            // With the light ring shown, the single-row tip text is aligned to the left.
            oneTipText.setGravity(Gravity.LEFT);
            //展示光圈
            lightImage.setVisibility(View.VISIBLE);
            // Repeats without end, so the set never finishes by itself and is cancelled in
            // onDismiss.
            ObjectAnimator lightRotationAnimator = ObjectAnimator.ofFloat(lightImage, "rotation", 0, 360).setDuration(8_000);
            lightRotationAnimator.setInterpolator(new LinearInterpolator());
            lightRotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            animatorSet.play(rewardScaleAnimatorX).with(rewardScaleAnimatorY).with(rewardAlphaAnimator).with(lightRotationAnimator);
        } else {

            animatorSet.play(rewardScaleAnimatorX).with(rewardScaleAnimatorY).with(rewardAlphaAnimator);
        }

        // Starts during onCreate, so the animation begins as soon as the dialog content is
        // created.
        animatorSet.start();

        // Failure takes priority over inTime and allRight. The single row then shows the message
        // without points.
        if (isFail) {
            rewardImage.setImageResource(R.drawable.fail_popup_reward);
            oneTipText.setText("下次努力把题目做对一起拿灵晶吧！");
            allOrTimeLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(allOrTimeLayout, View.VISIBLE);
            oneTipPointText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(oneTipPointText, View.GONE);
            allAndTimeLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(allAndTimeLayout, View.GONE);
        } else {
            // If inTime, allRight and isFail are all false, no branch runs and both layouts keep
            // the visibility set in the layout file.
            if (inTime && allRight) {
                allOrTimeLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(allOrTimeLayout, View.GONE);
                allAndTimeLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(allAndTimeLayout, View.VISIBLE);
                inTimeText.setText(tipText);
                inAllRightText.setText(allRightText);
                // The time row shows points and the all-correct row shows bonusPoints, e.g. points
                // 5 gives "+5".
                inTimePointText.setText("+" + points);
                inAllRightPointText.setText("+" + bonusPoints);
            } else if (inTime) {
                allOrTimeLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(allOrTimeLayout, View.VISIBLE);
                allAndTimeLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(allAndTimeLayout, View.GONE);
                oneTipText.setText(tipText);
                oneTipPointText.setText("+" + points);
            } else if (allRight) {
                allOrTimeLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(allOrTimeLayout, View.VISIBLE);
                allAndTimeLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(allAndTimeLayout, View.GONE);
                oneTipText.setText(allRightText);
                oneTipPointText.setText("+" + bonusPoints);
            }
        }
        // Tapping anywhere on the root container dismisses the dialog.
        container.setOnClickListener(this);
    }

    public static void preloadSound(Context context) {
        // A new pool is built only when none exists yet or the soft reference has been cleared.
        if (soundPoolRef == null || soundPoolRef.get() == null) {
            SoundPool soundPool;
            // On Lollipop and later the builder is used with music-stream attributes; both paths
            // limit the pool to one stream, so only one reward sound plays at a time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setMaxStreams(1);
                AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
                attributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                AudioAttributes attributes = attributesBuilder.build();
                builder.setAudioAttributes(attributes);
                soundPool = builder.build();

            } else {
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }
            // SoundPool.load returns the id at once but loads in the background, so the sound can
            // only be played after loading finishes; the id is replaced each time the pool is
            // rebuilt.
            soundId = soundPool.load(context, R.raw.reward, 1);
            soundPoolRef = new SoftReference<>(soundPool);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Drops the SVGA entity so a closed dialog no longer keeps it.
        rewardSvga = null;
        //动画取消
        if (animatorSet != null) {
            // Cancelling stops the endless light rotation when it was started; the null check
            // skips this on a second dismissal.
            animatorSet.cancel();
            animatorSet = null;
        }
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
    }

    public interface DismissCallback {
        void onDismissed();
    }
}
