/*
 * A SmartRefreshLayout header that inflates a layout holding a Lottie view, loads the looping
 * anim/public_loading.json animation into it, and scales that view with the pull distance.
 * onMoving grows the animation from nothing to full size as the drag percent reaches 1.
 * onStateChanged starts playback on leaving None and cancels it on returning to None. onFinish
 * asks the layout to wait 500 ms before springing the header back. The one- and two-argument
 * constructors chain into the three-argument one, so every instance is set up the same way.
 */
package com.syvatro.live.common.widget.listview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.evdeto.wx.R;

public class NetSchoolRefreshHeader extends FrameLayout implements RefreshHeader {

    private LottieAnimationView mAnimationView;

    public NetSchoolRefreshHeader(@NonNull Context context) {
        this(context, null);
    }

    public NetSchoolRefreshHeader(@NonNull Context context,  @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetSchoolRefreshHeader(@NonNull Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.refresh_header, this, true);
        mAnimationView = findViewById(R.id.refresh_lottie_view);
        mAnimationView.setAnimation("anim/public_loading.json");
        // An infinite repeat keeps the animation looping for the whole refresh; it stops only
        // through cancelAnimation in onStateChanged.
        mAnimationView.setRepeatCount(LottieDrawable.INFINITE);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // percent is the drag distance relative to the header height and can pass 1 on an
        // overpull; clamping caps the scale, e.g. 0.4 draws the animation at 40% size while 1.3
        // stays at 100%.
        float scale = percent > 1 ? 1 : percent;
        mAnimationView.setScaleX(scale);
        mAnimationView.setScaleY(scale);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (newState == RefreshState.None){
            mAnimationView.cancelAnimation();
        }else if (!mAnimationView.isAnimating()){
            mAnimationView.playAnimation();
        }
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return 500;//延迟500毫秒之后再弹回
    }
}
