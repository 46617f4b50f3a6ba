/*
 * Runs the live room's view animations: a looping spin, scroll and slide transitions, a shrinking
 * crop, and a three-stage sequence for marking a lesson as collected. The rotation and the collect
 * sequence are kept in fields, so cancelAll or a new collect sequence can stop them. The scroll
 * and crop animators are only returned to the caller, and the slide animators are not kept at all.
 * Each setVisibility call is mirrored to VdsAgent.
 */
package com.syvatro.live.control.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.imageview.CropImageView;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

/**
 * Description: 动画工具类
 */
public class LiveViewAnimator {

    private ObjectAnimator rotateAnimator;

    private ObjectAnimator scrollAnimator;

    private ObjectAnimator translateAnimator;

    private ObjectAnimator cropAnimator;

    /**
     * The running collect sequence. playCollectAnimation cancels it before building a new one.
     */
    private AnimatorSet animatorSet;

    private Context context;
    public LiveViewAnimator(Context context) {
        this.context = context;
    }

    public void cancelAll() {
        cancelTranslateAnimator();
        cancelRotateAnimator();
        cancelAnimatorSet();
    }

    public void cancelRotateAnimator() {
        if (rotateAnimator != null) {
            // Nulling after cancel makes a repeat call a no-op. startRotation overwrites this
            // field without cancelling it, so call this before starting a new rotation.
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    public void cancelTranslateAnimator() {
        if (translateAnimator != null) {
            translateAnimator.cancel();
            translateAnimator = null;
        }
    }

    public void cancelAnimatorSet() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    public ObjectAnimator startScrollAnimation(View view, int end){
        // Animates ScrollY from the current scroll position to end over 250 ms. The animator is
        // returned so the caller can listen or cancel, because cancelAll does not touch it.
        scrollAnimator = ObjectAnimator.ofInt(view, "ScrollY", view.getScrollY(), end);
        scrollAnimator.setDuration(250);
        scrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scrollAnimator.start();
        return scrollAnimator;
    }

    public void startRotation(final View view) {
        // The view is made visible at alpha 0 and fades in over 200 ms. Meanwhile a separate
        // animator spins it 360 degrees every 1500 ms, restarting indefinitely until
        // cancelRotateAnimator.
        view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        view.setAlpha(0);
        view.animate().alpha(1f).setDuration(200).start();
        rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        rotateAnimator.setDuration(1500);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.start();
    }

    // 滑入动画
    public void slideInFromTop(View view) {
        // Only a view that is not already visible slides in, so repeated calls do not restart the
        // motion. It starts 20 dp, converted to pixels, above its place and settles at 0 over 300
        // ms.
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
            float y = - DisplayUtils.dp2px(context, 20f);
            view.setTranslationY(y);
            ObjectAnimator slideIn = ObjectAnimator.ofFloat(view, "translationY", y, 0f);
            slideIn.setDuration(300);
            slideIn.start();
        }
    }

    // 滑入动画
    public void slideInAndAddView(final ViewGroup parentLayout, final View view) {
        // The offset is set before addView, so the view's first frame is already shifted right by
        // the dp_68 dimension; it then slides to 0 in 150 ms.
        float x = context.getResources().getDimension(R.dimen.dp_68);
        view.setTranslationX(x);
        view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        parentLayout.addView(view);
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(view, "translationX", x, 0f);
        slideIn.setDuration(150);
        slideIn.start();
    }

    // 滑出动画
    public void slideOutAndRemove(final ViewGroup parentLayout, final View view) {
        // Only a visible view is animated out. Any pending view.animate() work is cancelled so it
        // cannot compete with the slide.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.animate().cancel();
            ObjectAnimator slideOut = ObjectAnimator.ofFloat(view, "translationX", 0f,
                    context.getResources().getDimension(R.dimen.dp_68));
            slideOut.setDuration(250);
            slideOut.setInterpolator(new LinearInterpolator());
            slideOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(view, View.GONE);
                    parentLayout.removeView(view);
                }
            });
            slideOut.start();

        }
    }

    // 可见高度逐渐减为 0，结束后隐藏
    public ObjectAnimator startCropAnimation(final CropImageView cropImageView) {
        cropImageView.setVisibility(View.VISIBLE);
        // visibleHeight runs from dp_40 in pixels down to 0 over 2000 ms, so CropImageView must
        // expose a setVisibleHeight(int) for ObjectAnimator to call. The view is set GONE at the
        // end.
        cropAnimator = ObjectAnimator.ofInt(cropImageView, "visibleHeight",
                context.getResources().getDimensionPixelSize(R.dimen.dp_40), 0);
        cropAnimator.setDuration(2000).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                cropImageView.setVisibility(View.GONE);
            }
        });
        cropAnimator.start();
        return cropAnimator;
    }

    //课程收藏标记动画
    public void playCollectAnimation(final View collectMsgLayout,
                                     final ImageView collectMsgImg,
                                     final View studentLessonList,
                                     final ImageView lessonListIcon,
                                     final TextView lessonListCollectFlag){
        // Any previous collect sequence is cancelled first, so two sequences never drive the same
        // views at once.
        cancelAnimatorSet();
        //标记飞行
        int[] labelLoc = new int[2];
        collectMsgLayout.getLocationInWindow(labelLoc);
        //icon 位置
        int[] iconLoc = new int[2];
        studentLessonList.getLocationInWindow(iconLoc);
        //飞行动画
        ObjectAnimator tX = ObjectAnimator.ofFloat(collectMsgLayout, "translationX", 0f, iconLoc[0]- studentLessonList.getWidth()/2f-labelLoc[0]);
        tX.setDuration(300);
        ObjectAnimator tY = ObjectAnimator.ofFloat(collectMsgLayout, "translationY", 0f, iconLoc[1]- studentLessonList.getHeight()/2f-labelLoc[1]);
        tY.setDuration(300);
        ObjectAnimator tXScale = ObjectAnimator.ofFloat(collectMsgLayout, "scaleX", 1f, 0f);
        tXScale.setDuration(300);
        ObjectAnimator tYScale = ObjectAnimator.ofFloat(collectMsgLayout, "scaleY", 1f, 0f);
        tYScale.setDuration(300);
        AnimatorSet flyAnimator = new AnimatorSet();
        flyAnimator.playTogether(tX, tY, tXScale, tYScale);
        flyAnimator.setDuration(300);
        // After the flight, the label is hidden and its bitmap, translation and scale are reset,
        // so the next call starts from an untouched layout. The list icon switches to the yellow
        // emphasis drawable.
        flyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                collectMsgLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(collectMsgLayout, View.GONE);
                collectMsgImg.setImageBitmap(null);
                collectMsgLayout.setTranslationX(0);
                collectMsgLayout.setTranslationY(0);
                collectMsgLayout.setScaleX(1f);
                collectMsgLayout.setScaleY(1f);

                lessonListIcon.setImageResource(R.drawable.liveroom_emphasis_yellow);
                lessonListIcon.setScaleX(1f);
                lessonListIcon.setScaleY(1f);
                lessonListCollectFlag.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(lessonListCollectFlag, View.GONE);
                lessonListCollectFlag.setTranslationY(0);
            }
        });

        //聚焦缩放动画
        ObjectAnimator sX = ObjectAnimator.ofFloat(lessonListIcon, "scaleX", 1f, 1.06f, 1f);
        sX.setDuration(300);
        ObjectAnimator sY = ObjectAnimator.ofFloat(lessonListIcon, "scaleY", 1f, 1.06f, 1f);
        sY.setDuration(300);
        AnimatorSet focusAnimator = new AnimatorSet();
        focusAnimator.playTogether(sX, sY);
        focusAnimator.setDuration(300);
        focusAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lessonListCollectFlag.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(lessonListCollectFlag, View.VISIBLE);
                lessonListCollectFlag.setTranslationY(0f);
                lessonListCollectFlag.setAlpha(1f);
            }
        });

        //标记文字上移并淡出
        float translateY = context.getResources().getDimensionPixelSize(R.dimen.dp_6);
        ObjectAnimator y = ObjectAnimator.ofFloat(lessonListCollectFlag, "translationY", 0f,  -translateY);
        y.setDuration(300);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(lessonListCollectFlag, "alpha", 1f, 0.5f);
        alpha.setDuration(300);
        AnimatorSet lessonListCollectFlagAnimator = new AnimatorSet();
        lessonListCollectFlagAnimator.playTogether(y, alpha);
        lessonListCollectFlagAnimator.setDuration(300);
        lessonListCollectFlagAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                lessonListIcon.setImageResource(R.drawable.selector_liveroom_keypoint);
                lessonListIcon.setScaleX(1f);
                lessonListIcon.setScaleY(1f);
                lessonListCollectFlag.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(lessonListCollectFlag, View.GONE);
            }
        });

        animatorSet = new AnimatorSet();
        // The fly, focus and flag stages run one after another, 900 ms in total since each set
        // lasts 300 ms.
        animatorSet.playSequentially(flyAnimator, focusAnimator, lessonListCollectFlagAnimator);
        animatorSet.start();
    }
}
