/*
 * Covers the screen with a translucent mask that walks the user through three tap targets in turn.
 * The constructor inflates all three step layouts, adds them hidden, and sends taps on the bare
 * mask to onMaskClick. Each showStepN moves its step layout so that a marked child sits over the
 * given target view, makes the layout visible, and wires that child's tap to the matching
 * callback. showStep2 removes step 1 and showStep3 removes step 2, so the steps are meant to be
 * called in the order 1, 2, 3.
 */
package com.syvatro.live.control.demand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evdeto.wx.R;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.control.live.keypoint.KeyPointTipsLayout2;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.syvatro.live.util.DateUtil;

/**
 * 引导用户操作的界面
 */

public class GuideMaskView extends FrameLayout {

    /**
     * Step layouts are created once in the constructor and reused. Each showStepN only moves them
     * and reveals them.
     */
    private View step1View;
    private View step2View;
    private View step3View;

    private GuideMaskListener listener;

    public GuideMaskView(@NonNull Context context) {
        this(context, null);
    }

    public GuideMaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideMaskView(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //半透明背景
        setBackgroundColor(getResources().getColor(R.color.COLOR_60Black));

        //步骤View初始化
        step1View = inflate(getContext(), R.layout.view_demand_guide_step1, null);
        step2View = inflate(getContext(), R.layout.view_demand_guide_step2, null);
        step3View = inflate(getContext(), R.layout.view_demand_guide_step3, null);

        //初始化不可见
        step1View.setVisibility(INVISIBLE);
        // Using INVISIBLE rather than GONE keeps each step laid out, so its children already have
        // positions when showStepN reads getX/getY. Each visibility change is also passed to
        // VdsAgent.
        VdsAgent.onSetViewVisibility(step1View, INVISIBLE);
        step2View.setVisibility(INVISIBLE);
        VdsAgent.onSetViewVisibility(step2View, INVISIBLE);
        step3View.setVisibility(INVISIBLE);
        VdsAgent.onSetViewVisibility(step3View, INVISIBLE);

        //View添加到界面上
        addView(step1View, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // All three steps start at the mask's top-left at wrap_content size. showStepN later
        // places them with setX/setY.
        addView(step2View, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(step3View, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //设置提示View样式
        KeyPointTipsLayout2 keyPointTipsLayout1 = (KeyPointTipsLayout2) step1View.findViewById(R.id.mask_key_point_tips_layout1);
        KeyPointTipsLayout2 keyPointTipsLayout3 = (KeyPointTipsLayout2) step3View.findViewById(R.id.mask_key_point_tips_layout3);
        keyPointTipsLayout1.showTip(KeyPointTipsLayout2.TipType.FIRST, "回看也可以标记重点啦，点击试试吧！", null);
        keyPointTipsLayout3.showTip(KeyPointTipsLayout2.TipType.FIRST, "点击可马上回顾老师课上讲解的重点哦！", null);

        // Taps that land on the mask outside a step's clickable child reach this listener. The
        // clickable children handle their own taps.
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener!=null){
                    listener.onMaskClick();
                }
            }
        });
    }

    /**
     * 第一歩:引导点击【标记重点】
     * @param targetView 目标View
     */
    public void showStep1(View targetView) {
        //找到目标
        View takeKeyPointBgView = step1View.findViewById(R.id.mask_take_key_point_bgView);

        // Both locations come from the same helper, so subtracting them gives the target's
        // position relative to this mask.
        int[] targetLocation = DisplayUtils.getViewLocation(targetView);
        int[] maskLocation = DisplayUtils.getViewLocation(this);

        float maskTakeKeyPointBgViewX = takeKeyPointBgView.getX();
        float maskTakeKeyPointBgViewY = takeKeyPointBgView.getY();

        // Subtracting the inner view's offset inside its parent makes that inner view, not the
        // step's corner, land on the target. For example, a target at x 300, the mask at 0 and the
        // inner view at 40 give setX(260), which puts the inner view at 300. If read before
        // layout, getX/getY return 0 and only the step's corner is aligned.
        float x = targetLocation[0] - maskLocation[0] - maskTakeKeyPointBgViewX;
        float y = targetLocation[1] - maskLocation[1] - maskTakeKeyPointBgViewY;
        step1View.setX(x);
        step1View.setY(y);
        step1View.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(step1View, VISIBLE);

        // Each call sets a new listener on the same child, replacing the one from any earlier
        // call.
        takeKeyPointBgView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener!=null){
                    listener.onTakeKeyPointClick();
                }
            }
        });
    }

    /**
     * 第二歩:引导点击【显示重点】
     * @param targetView 目标View
     */
    public void showStep2(View targetView) {
        //设置为不可见状态
        step1View.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(step1View, GONE);

        //找到目标
        View displayKeyPointImageView = step2View.findViewById(R.id.mask_display_key_point_imageview);

        int[] targetLocation = DisplayUtils.getViewLocation(targetView);
        int[] maskLocation = DisplayUtils.getViewLocation(this);

        float maskDisplayKeyPointImageViewX = displayKeyPointImageView.getX();
        float maskDisplayKeyPointImageViewY = displayKeyPointImageView.getY();

        int offsetX = getContext().getResources().getDimensionPixelSize(R.dimen.dp_2);//横纵方向各偏移2dp
        float x = targetLocation[0] - maskLocation[0] - maskDisplayKeyPointImageViewX + offsetX;
        // offsetX is added to y as well, so the step shifts diagonally toward the bottom-right of
        // the target.
        float y = targetLocation[1] - maskLocation[1] - maskDisplayKeyPointImageViewY + offsetX;
        step2View.setX(x);
        step2View.setY(y);
        step2View.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(step2View, VISIBLE);

        displayKeyPointImageView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener!=null){
                    listener.onDisplayKeyPointClick();
                }
            }
        });
    }

    /**
     * 第三歩:引导点击【播放】
     * @param targetView 播放的位置
     */
    public void showStep3(View targetView,final long time) {
        //设置为不可见状态
        step2View.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(step2View, GONE);

        //找到目标
        TextView playTv = (TextView) step3View.findViewById(R.id.mask_key_point_play_tv);

        int[] targetLocation = DisplayUtils.getViewLocation(targetView);
        int[] maskLocation = DisplayUtils.getViewLocation(this);

        float maskDisplayKeyPointImageViewX = playTv.getX();
        float maskDisplayKeyPointImageViewY = playTv.getY();

        float x = targetLocation[0] - maskLocation[0] - maskDisplayKeyPointImageViewX;
        float y = targetLocation[1] - maskLocation[1] - maskDisplayKeyPointImageViewY;
        step3View.setX(x);
        step3View.setY(y);
        step3View.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(step3View, VISIBLE);

        // time is cast to int only for the displayed text, so a value beyond int range shows
        // wrapped while onPlayClick still receives the full long.
        playTv.setText(DateUtil.formatDuration((int)time));
        playTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener!=null){
                    listener.onPlayClick(time);
                }
            }
        });
    }

    /**
     * Callbacks fired by the mask. Each one fires only if a listener is set at the moment of the
     * tap.
     */
    public interface GuideMaskListener {
        /**
         * 点击遮罩任意位置
         */
        void onMaskClick();

        /**
         * 点击 take key point
         */
        void onTakeKeyPointClick();

        /**
         * 点击 display key point
         */
        void onDisplayKeyPointClick();

        /**
         * 点击播放时回调
         */
        void onPlayClick(long time);
    }

    /**
     * The listener can be set or replaced at any time, because the click handlers read this field
     * when tapped, not when attached.
     */
    public void setListener(GuideMaskListener listener) {
        this.listener = listener;
    }
}
