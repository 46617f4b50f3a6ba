/*
 * A SmartRefreshLayout footer that inflates a layout holding a LoadingDotsView and shows those
 * dots whenever the refresh layout is in any state other than None. It moves with the content
 * through the Translate spinner style and reports no horizontal-drag support. The drag, release,
 * color and animator callbacks are empty, so onStateChanged is the only source of visual feedback.
 * onFinish returns 0, so the layout closes the footer without an added delay.
 */
package com.syvatro.live.common.widget.listview.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.syvatro.live.common.widget.LoadingDotsView;
import com.evdeto.wx.R;

public class NetSchoolRefreshFooter extends FrameLayout implements RefreshFooter {

    private final LoadingDotsView dotsView;

    public NetSchoolRefreshFooter(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.refresh_footer, this, true);
        // Looked up after inflate has attached the layout to this view; onStateChanged needs it to
        // be non-null.
        dotsView = findViewById(R.id.refresh_dots_view);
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
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return 0;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int footerHeight) {

    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // None is the idle state before a drag or after finishing; any other state, such as
        // pulling or loading, keeps the dots shown.
        if (newState == RefreshState.None){
            dotsView.setVisibility(GONE);
        }else {
            dotsView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int footerHeight, int maxDragHeight) {

    }
}
