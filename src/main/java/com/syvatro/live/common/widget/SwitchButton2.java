/*
 * Draws a pill-shaped on/off switch with a white circular thumb that can be toggled by a tap or a
 * horizontal drag, and animates the thumb between its two ends. onMeasure sizes the thumb from the
 * measured height and places it at the end that matches checked. setChecked jumps straight to that
 * end, while touch input flips checked first and then calls animateThumb. During the 150 ms
 * animation the animating flag makes onTouchEvent swallow every event. When the animation ends,
 * dispatchToggle snaps the thumb into place, plays haptic feedback and calls the listener, so the
 * listener hears only touch-driven changes and never setChecked.
 */
package com.syvatro.live.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.evdeto.wx.R;

/**
 * 开关按钮控件
 * 无文字，圆形滑块，点击或滑动切换状态，带过渡动画
 */
public class SwitchButton2 extends View {

    /** 滑块半径 */
    private float thumbRadius;
    /** 滑块圆心X坐标 */
    private float thumbCenterX;
    /** 滑块圆心Y坐标 */
    private float thumbCenterY;
    /** Paint对象 */
    private Paint paint;
    /** 开启状态背景颜色 */
    private int onColor;
    /** 关闭状态背景颜色 */
    private int offColor;
    /** 当前状态：true=开启，false=关闭 */
    private boolean checked;
    /** 默认宽度（px） */
    private int defaultWidth = getResources().getDimensionPixelSize(R.dimen.dp_44);
    /** 默认高度（px） */
    private int defaultHeight= getResources().getDimensionPixelSize(R.dimen.dp_24);
    /** 滑块margin（px） */
    private float thumbMargin;
    /** 状态变化回调 */
    private OnToggleListener toggleListener;
    /** 是否正在动画中 */
    private boolean animating;
    /** 是否消耗当前点击事件（用于区分点击/滑动切换） */
    private boolean suppressClick;
    /** 按下事件X坐标 */
    private float downX;
    /** 按下事件Y坐标 */
    private float downY;

    public SwitchButton2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Colors and the thumb margin are read once here; thumb size and position depend on the view's
     * size, so they are computed in onMeasure.
     */
    public SwitchButton2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        onColor = getResources().getColor(R.color.color_00C55D);
        offColor = getResources().getColor(R.color.color_B3B3B3);
        thumbMargin = getResources().getDimension(R.dimen.dp_2);
    }

    /**
     * 设置选中状态
     * @param checked true=开启，false=关闭
     */
    public void setChecked(boolean checked) {
        // The same state returns early without a redraw, and this path never animates or calls the
        // listener.
        if(this.checked == checked) return;
        this.checked = checked;
        if(checked) {
            setThumbOn();
        } else {
            setThumbOff();
        }
        invalidate();
    }

    /**
     * 设置状态变化监听
     * @param listener 回调监听
     */
    public void setOnToggleListener( OnToggleListener listener) {
        this.toggleListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec, such as from wrap_content, is replaced by an exact default of dp_44 by
        // dp_24; EXACTLY and UNSPECIFIED specs pass through unchanged.
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int width= widthMeasureSpec;
        int height = heightMeasureSpec;
        if(wMode == MeasureSpec.AT_MOST){
            width = MeasureSpec.makeMeasureSpec(defaultWidth, MeasureSpec.EXACTLY);
        }
        if(hMode == MeasureSpec.AT_MOST){
            height = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(width, height);
        // The thumb fills the height minus the margin on each side. With a 24 px height and a 2 px
        // margin, the radius is 10 and the off center is (12, 12); for a 44 px width the on center
        // x is 44 - 20 - 2 + 10 = 32, which is the width minus the radius minus the margin.
        thumbRadius = getMeasuredHeight() / 2f - thumbMargin;
        if(checked) {
            thumbCenterX = getMeasuredWidth() - thumbRadius*2 - thumbMargin + thumbRadius;
            thumbCenterY = thumbRadius + thumbMargin;
        } else {
            thumbCenterX = thumbMargin + thumbRadius;
            thumbCenterY = thumbMargin + thumbRadius;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the thumb animates, every event is consumed and ignored, so a second toggle cannot
        // start mid-animation.
        if(animating) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are stored so that drag distance is measured from the
                // press point.
                suppressClick = false;
                downX = event.getRawX();
                downY = event.getRawY();
                suppressClick = false;
                break;
            case MotionEvent.ACTION_MOVE:
                handleDrag(event);
                break;
            // A tap toggles only if no drag toggled earlier in this gesture; animateThumb sets
            // suppressClick, so the release that ends a successful drag does not flip the state
            // back.
            case MotionEvent.ACTION_UP:
                if(!suppressClick) {
                    checked = !checked;
                    animateThumb(checked);
                }
                break;
        }
        return true;
    }

    /**
     * 绘制开关
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height makes both ends semicircles; getHeight()/2 is integer
        // division, so an odd height rounds down.
        if (checked) {
            paint.setColor(onColor);
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), getHeight()/2, getHeight()/2, paint);
        } else {
            paint.setColor(offColor);
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), getHeight()/2, getHeight()/2, paint);
        }
        // The thumb is drawn last so that it sits on top of the track.
        paint.setColor(Color.WHITE);
        canvas.drawCircle(thumbCenterX, thumbCenterY, thumbRadius, paint);
    }

    /**
     * 处理滑动
     */
    private void handleDrag(MotionEvent event) {
        // A drag switches only after it moves more than two thirds of the width toward the other
        // end: for a 44 px view that is more than about 29.3 px, leftward when on and rightward
        // when off.
        float dx = event.getRawX() - downX;
        if (checked) {
            if (dx < getWidth() / -1.5f) {
                // Resetting the press point after a switch makes any further drag be measured from
                // here.
                downX = event.getRawX();
                downY = event.getRawY();
                checked = !checked;
                animateThumb(checked);
            }
        } else {
            if (dx > getWidth() / 1.5f) {
                downX = event.getRawX();
                downY = event.getRawY();
                checked = !checked;
                animateThumb(checked);
            }
        }
    }

    /**
     * 设置选中状态滑块坐标
     */
    private void setThumbOn() {
        thumbCenterX = getWidth() - thumbRadius*2 - thumbMargin + thumbRadius;
        thumbCenterY = thumbRadius + thumbMargin;
    }

    /**
     * 设置未选中状态滑块坐标
     */
    private void setThumbOff() {
        thumbCenterX = thumbMargin + thumbRadius;
        thumbCenterY = thumbMargin + thumbRadius;
    }

    /**
     * 播放滑块动画
     */
    private void animateThumb(boolean on) {
        // Marks the gesture as handled so that its ACTION_UP does not toggle again.
        suppressClick = true;
        // The animation always runs from the opposite end to the target end, both computed from
        // the current width rather than from the thumb's current x.
        float startX = on ? (thumbMargin + thumbRadius): (getWidth() - thumbRadius*2 - thumbMargin +thumbRadius);
        float endX;
        if(on) {
            endX = getWidth() - thumbRadius*2 - thumbMargin + thumbRadius;
        } else {
            endX = thumbMargin + thumbRadius;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startX, endX);
        valueAnimator.setDuration(150);
        // Each frame moves only thumbCenterX; y stays where the last measure or snap put it.
        valueAnimator.addUpdateListener(this::updateThumbX);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                dispatchToggle(checked);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }
        });
        valueAnimator.start();
    }

    private void updateThumbX(ValueAnimator animation) {
        thumbCenterX = (Float) animation.getAnimatedValue();
        invalidate();
    }

    /**
     * 分发状态变更回调
     */
    private void dispatchToggle(boolean checked) {
        // Snaps the thumb to the computed end position once the animation has finished.
        if(checked) {
            setThumbOn();
        } else {
            setThumbOff();
        }
        invalidate();
        // FLAG_IGNORE_GLOBAL_SETTING makes the vibration play even when the system haptic feedback
        // setting is off.
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        if (toggleListener != null) {
            toggleListener.onToggle(checked);
        }
    }

    /**
     * 状态变化监听接口
     */
    public interface OnToggleListener {
        /**
         * 状态变化回调
         * @param checked true=开启，false=关闭
         */
        void onToggle(boolean checked );
    }
}
