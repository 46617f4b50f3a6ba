package com.syvatro.live.common.widget.listview.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.e.f_2;
import com.scwang.smartrefresh.layout.e.i;
import com.scwang.smartrefresh.layout.e.j;
import com.scwang.smartrefresh.layout.f.b_2;
import com.scwang.smartrefresh.layout.f.c_2;
import com.syvatro.live.common.widget.LoadingDotsView;
import com.evdeto.wx.R;

/**
 * Footer that inflates refresh_footer into itself and drives only the loading dots from state
 * changes. Every other override is empty or returns a constant.
 */
public class NetSchoolRefreshFooter extends FrameLayout implements f_2 {

    private final LoadingDotsView dotsView;

    public NetSchoolRefreshFooter(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.refresh_footer, this, true);
        dotsView = findViewById(R.id.refresh_dots_view);
    }

    @Override
    public c_2 o() {
        return c_2.a;
    }

    @Override
    public void a(@NonNull j refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void q(@NonNull j refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public boolean p() {
        return false;
    }

    @Override
    public int e(@NonNull j layout, boolean success) {
        return 0;
    }

    @Override
    public void g(int... colors) {

    }

    @Override
    public void s(boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

    }

    @NonNull
    @Override
    public View getView() {
        // The footer view is this layout itself, so the inflated children travel with it.
        return this;
    }

    @Override
    public void n(float percent, int offset, int footerHeight) {

    }

    @Override
    public boolean c(boolean noMoreData) {
        return false;
    }

    @Override
    public void l(@NonNull j layout, @NonNull b_2 oldState, @NonNull b_2 newState) {
        // Dots are hidden only for b_2.None and shown for every other new state.
        if (newState == b_2.None){
            dotsView.setVisibility(GONE);
        }else {
            dotsView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void i(@NonNull i kernel, int footerHeight, int maxDragHeight) {

    }
}
