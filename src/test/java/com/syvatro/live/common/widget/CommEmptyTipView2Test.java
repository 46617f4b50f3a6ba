/*
 * Inflates CommEmptyTipView2 from layout_empty_view and applies an EmptyTipViewConfig with an
 * error text and a refresh listener. It then steps the view through failed, empty and hidden
 * states, checking the tip text, retry view and visibility at each step.
 */
package com.syvatro.live.common.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evdeto.wx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommEmptyTipView2Test {

    /**
     * Counts retry taps; it is a field because the anonymous listener cannot assign a local
     * variable.
     */
    private int refreshes;

    @Test
    public void failedListOffersARetryThatReachesTheConfigsListener() {
        Context context = RuntimeEnvironment.getApplication();
        CommEmptyTipView2 tipView = (CommEmptyTipView2) LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null);
        EmptyTipViewConfig config = new EmptyTipViewConfig(context);
        config.errorText = "加载失败";
        config.setRefreshListener(new EmptyTipViewConfig.OnRefreshClickListener() {
            @Override
            public void onRefreshOnClick() {
                refreshes++;
            }
        });
        // The config is applied before showFailed, so the failed state shows config.errorText and
        // routes the retry tap to the listener.
        tipView.applyConfig(config);

        tipView.showFailed();
        assertEquals("加载失败", tipView.getTipTextView().getText().toString());
        assertEquals(View.VISIBLE, tipView.getRetryView().getVisibility());
        tipView.getRetryView().performClick();
        assertEquals(1, refreshes);

        tipView.showEmpty();
        // The empty state offers nothing to retry, so the retry view is gone.
        assertEquals(View.GONE, tipView.getRetryView().getVisibility());
        tipView.hide();
        assertEquals(View.GONE, tipView.getVisibility());
    }
}
