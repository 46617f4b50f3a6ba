/*
 * A NestedScrollView that forwards every scroll change to a single listener set with
 * setScrollListener, passing itself as the view; setting null stops the forwarding.
 */
package com.syvatro.live.common.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class SimpleListenerScrollView extends NestedScrollView {

    private OnScrollChangeListener scrollListener;

    public SimpleListenerScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleListenerScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(OnScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Because super runs, a listener set through NestedScrollView's own
        // setOnScrollChangeListener is still called as well as the one here.
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener != null){
            scrollListener.onScrollChange(this   , l, t, oldl, oldt);
        }
    }
}
