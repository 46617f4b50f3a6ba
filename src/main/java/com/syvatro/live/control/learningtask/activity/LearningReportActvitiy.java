/*
 * Screen with a back button and a swipeable pager of report lists, reusing the layout of the other
 * learning screens. onCreate inflates that layout, then initView wires the pager to
 * ReportPagerAdapter and binds the underline indicator to it, starting on the first page. The
 * activity also implements BadgeStatusListener, so it can be passed wherever that callback type is
 * expected.
 */
package com.syvatro.live.control.learningtask.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.indicator.UnderlinePageIndicator;
import com.syvatro.live.control.learningtask.BadgeStatusListener;
import com.syvatro.live.control.learningtask.fragment.LearningCommListFragment;
import com.syvatro.live.domain.enums.LearningData;
import com.evdeto.wx.R;

public class LearningReportActvitiy extends BaseActivity implements BadgeStatusListener {

    private UnderlinePageIndicator pageIndicator;

    /**
     * Looks views up by id, so it must run after setContentView or the lookups would find nothing.
     */
    private void initView() {
        findViewById(R.id.back_image).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        pageIndicator = (UnderlinePageIndicator) findViewById(R.id.praise_indicator);
        ViewPager evaluateViewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter is attached first, so the indicator is bound to a pager that already has its
        // pages.
        evaluateViewPager.setAdapter(new ReportPagerAdapter(getSupportFragmentManager()));
        pageIndicator.setViewPager(evaluateViewPager);
        pageIndicator.setCurrentItem(0);
    }

    /**
     * Launches the screen with no extras, so nothing in it depends on intent data.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LearningReportActvitiy.class));
    }

    @Nullable
    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before initView looks up its views.
        setContentView(R.layout.activity_comm_learning_layout);
        initView();
    }

    @Override
    public void showBadgeStatus(int index, boolean show) {
    }

    /**
     * FragmentStatePagerAdapter asks getItem for a page on demand, and each call builds a new list
     * fragment for that page.
     */
    private class ReportPagerAdapter extends FragmentStatePagerAdapter {

        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 builds the REPORT list, and any other position builds the REPORT_STAGE
            // list.
            if (position == 0) {
                return LearningCommListFragment.newInstance(LearningData.REPORT);
            } else {
                return LearningCommListFragment.newInstance(LearningData.REPORT_STAGE);
            }
        }

        @Override
        public int getCount() {
            // A count of one means the pager holds a single page, built at position 0 from the
            // REPORT list.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles mean "learning report" for position 0 and "stage report" otherwise, matching
            // the order in getItem.
            if (position == 0) {
                return "学习报告";
            } else {
                return "阶段报告";
            }
        }
    }
}
