/*
 * A SmartRefreshLayout preset with the Lottie header and the dots footer, with load-more switched
 * off, so only pull-to-refresh works unless a caller turns load-more back on.
 */
package com.syvatro.live.common.widget.listview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NetSchoolRefreshLayout extends SmartRefreshLayout {
    public NetSchoolRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRefreshHeader(new NetSchoolRefreshHeader(context));
        setRefreshFooter(new NetSchoolRefreshFooter(context));
        setEnableLoadMore(false);
    }
}
