/*
 * Shows a full-screen sample picture with a pulsing tip marker, upright or sideways depending on
 * which concrete subclass is launched. start picks the subclass and plays the enter animation.
 * onCreate binds the views, closes the screen on an image tap, and waits for the first real layout
 * before layoutForOrientation sizes the image and tip and starts the looping animators.
 * releaseResources cancels those animators and drops the image.
 */
package com.syvatro.live.control.dynamic.camera.sample;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.imageview.TouchImageView;
import com.evdeto.wx.R;

public abstract class CameraSampleActivity extends BaseActivity {

    /**
     * Set in onCreate from the runtime type and read by layoutForOrientation to pick the layout.
     */
    private boolean isPortrait;

    private View rootLayout;
    private TouchImageView sampleImageView;
    private View tipsLayout;
    private View tipsShadow0;
    private View tipsShadow1;
    private View tipsShadow2;
    /**
     * Kept so releaseResources can cancel the endlessly repeating animation; it is null before the
     * first layout pass and after release.
     */
    private AnimatorSet tipsAnimatorSet;

    /**
     * A subclass is chosen instead of passing a flag because onCreate derives the orientation from
     * the instance type.
     */
    public static void start(Activity activity, boolean isPortrait) {
        Intent intent;
        if (isPortrait) {
            intent = new Intent(activity, CameraSamplePortraitActivity.class);
        } else {
            intent = new Intent(activity, CameraSampleLandscapeActivity.class);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.big_picture_in, 0);
    }

    /**
     * Sets each animator to loop forever from its start values but does not start it; the caller
     * still has to play it. A null array or null entries are skipped.
     */
    private void startRepeating(ObjectAnimator... animators) {
        if (animators == null) {
            return;
        }
        for (ObjectAnimator oa : animators) {
            if (oa != null) {
                oa.setRepeatCount(ObjectAnimator.INFINITE);
                oa.setRepeatMode(ObjectAnimator.RESTART);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the zoom-out exit animation replaces the default transition,
        // pairing with the one set in start.
        overridePendingTransition(0, R.anim.big_picture_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_sample);

        // The portrait class extends the landscape class, so only this more specific check tells
        // them apart; testing for the landscape type would match both.
        if (this instanceof CameraSamplePortraitActivity) {
            isPortrait = true;
        } else {
            isPortrait = false;
        }

        rootLayout = findViewById(R.id.root_layout);
        sampleImageView = findViewById(R.id.sample_imageview);
        tipsLayout = findViewById(R.id.sample_tips_layout);
        tipsShadow0 = findViewById(R.id.sample_tips_shadow_0);
        tipsShadow1 = findViewById(R.id.sample_tips_shadow_1);
        tipsShadow2 = findViewById(R.id.sample_tips_shadow_2);

        sampleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // 判断宽度是不是大于0，如果不大于0，则getHeight进去是0
                if (rootLayout.getWidth() <= 0) {
                    return;
                } else {
                    // Removing the listener once the width is real limits layoutForOrientation,
                    // and the animator set it builds, to a single run, although global layout
                    // fires many times.
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                layoutForOrientation();
            }
        });
    }

    private void layoutForOrientation() {
        // Landscape swaps the root's measured sides and turns the image a quarter turn. With a
        // 1080x1920 root the image becomes 1920 wide and 1080 tall, then is rotated 90 degrees to
        // lie across the screen.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sampleImageView.getLayoutParams();

        if (isPortrait) {
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            params.width = rootLayout.getHeight();
            params.height = rootLayout.getWidth();
            sampleImageView.animate().rotation(90).setDuration(1);// todo 旋转有一点丑
        }

        // layout tips
        Resources res = getResources();
        // The tip is pinned top-right when upright; sideways it moves to bottom-left and is turned
        // 90 degrees along with the picture.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tipsLayout.getLayoutParams();
        if (isPortrait) {
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParams.setMargins(0, res.getDimensionPixelSize(R.dimen.dp_150), res.getDimensionPixelSize(R.dimen.dp_37), 0);
        } else {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            layoutParams.setMargins(res.getDimensionPixelSize(R.dimen.dp_88), 0, 0, res.getDimensionPixelSize(R.dimen.dp_128));
            tipsLayout.setRotation(90);
        }
        // Each of the three shadow views gets scale animators from 1x to 2.1x and an alpha
        // animator from 1 to 0, each over one second.
        ObjectAnimator shadow0ScaleX = ObjectAnimator.ofFloat(tipsShadow0, "scaleX", 1f, 2.1f).setDuration(1000);
        ObjectAnimator shadow0ScaleY = ObjectAnimator.ofFloat(tipsShadow0, "scaleY", 1f, 2.1f).setDuration(1000);
        ObjectAnimator shadow0Alpha = ObjectAnimator.ofFloat(tipsShadow0, "alpha", 1f, 0f).setDuration(1000);
        ObjectAnimator shadow1ScaleX = ObjectAnimator.ofFloat(tipsShadow1, "scaleX", 1f, 2.1f).setDuration(1000);
        ObjectAnimator shadow1ScaleY = ObjectAnimator.ofFloat(tipsShadow1, "scaleY", 1f, 2.1f).setDuration(1000);
        ObjectAnimator shadow1Alpha = ObjectAnimator.ofFloat(tipsShadow1, "alpha", 1f, 0f).setDuration(1000);
        ObjectAnimator shadow2ScaleX = ObjectAnimator.ofFloat(tipsShadow2, "scaleX", 1f, 2.1f).setDuration(1000);
        ObjectAnimator shadow2ScaleY = ObjectAnimator.ofFloat(tipsShadow2, "scaleY", 1f, 2.1f).setDuration(1000);
        ObjectAnimator shadow2Alpha = ObjectAnimator.ofFloat(tipsShadow2, "alpha", 1f, 0f).setDuration(1000);
        startRepeating(shadow0ScaleX, shadow0ScaleY, shadow0Alpha, shadow1ScaleX, shadow1ScaleY, shadow1Alpha, shadow2ScaleX, shadow2ScaleY, shadow2Alpha);

        tipsAnimatorSet = new AnimatorSet();
        // The set's 1000 ms duration overrides each child's own, and because the children repeat
        // forever the set never ends on its own.
        tipsAnimatorSet.playTogether(shadow0ScaleX, shadow0ScaleY, shadow1ScaleX, shadow1ScaleY, shadow2ScaleX, shadow2ScaleY);
        tipsAnimatorSet.setDuration(1000);
        tipsAnimatorSet.start();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();

        // Nulling the field after the cancel makes a second call do nothing.
        if (tipsAnimatorSet != null) {
            tipsAnimatorSet.cancel();
            tipsAnimatorSet = null;
        }
        if (sampleImageView != null) {
            // Clearing the drawable releases the view's hold on the sample image.
            sampleImageView.setImageDrawable(null);
        }
    }
}
