/*
 * Screen with a back button and a two-page swipeable list of previews, unfinished first and
 * completed second. onCreate inflates the shared layout, then initView wires the pager to
 * PreviewPagerAdapter and binds the underline indicator to it, starting on the first page.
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
import com.syvatro.live.control.learningtask.fragment.LearningCommListFragment;
import com.syvatro.live.domain.enums.LearningData;
import com.evdeto.wx.R;

public class LearningPreviewActvitiy extends BaseActivity {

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
        evaluateViewPager.setAdapter(new PreviewPagerAdapter(getSupportFragmentManager()));
        pageIndicator.setViewPager(evaluateViewPager);
        pageIndicator.setCurrentItem(0);
    }

    /**
     * Launches the screen with no extras, so nothing in it depends on intent data.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LearningPreviewActvitiy.class));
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

    /**
     * FragmentStatePagerAdapter asks getItem for a page on demand, and each call builds a new list
     * fragment for that page.
     */
    private class PreviewPagerAdapter extends FragmentStatePagerAdapter {

        public PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the unfinished preview list, and any other position gives the
            // completed one, which with a count of two means position 1.
            if (position == 0) {
                return LearningCommListFragment.newInstance(LearningData.PREVIEW_UNDO);
            } else {
                return LearningCommListFragment.newInstance(LearningData.PREVIEW_DONE);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles mean "unfinished" and "completed", matching the order in getItem.
            if (position == 0) {
                return "未完成";
            } else {
                return "已完成";
            }
        }
    }
}
