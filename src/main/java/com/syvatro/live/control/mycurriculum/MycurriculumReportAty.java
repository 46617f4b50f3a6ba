/*
 * Hosts a curriculum's report pages in a ViewPager with an underline indicator, and asks the
 * server whether unread reports exist. onCreate reads the curriculum id, builds the pager, then
 * sends two unread-status requests. Their flags are passed to showBadgeStatus as position 0 for
 * study reports and 1 for stage reports. Each page is a ReportFragment made with the same
 * curriculum id and a report type of 1 or 2.
 */
package com.syvatro.live.control.mycurriculum;

import android.app.Activity;
import android.content.Context;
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
import com.syvatro.live.domain.response.ReadStatusResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.evdeto.wx.R;

public class MycurriculumReportAty extends BaseActivity implements BadgeStatusListener {
    private UnderlinePageIndicator indicator;
    /**
     * Set before initView builds the pager; the page fragments are created with it.
     */
    private String curriculumId;

    /**
     * Both start overloads put the id under "curriculumID", the key onCreate reads. With an
     * Activity argument Java picks this overload, because it is the more specific one.
     */
    public static void start(Activity activity, String curriculumID) {
        Intent intent = new Intent(activity, MycurriculumReportAty.class);
        intent.putExtra("curriculumID", curriculumID);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_learning_layout);
        curriculumId = getIntent().getStringExtra("curriculumID");
        initView();
        // The two unread checks run independently, and their failure callbacks do nothing.
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getMainApiService()
                .checkUnreadLearnReport(AccountManager.getInstance().getLoginToken(), curriculumId),
                new BaseSubscriber<ReadStatusResp>() {
                    @Override
                    public void onSuccess(ReadStatusResp response) {
                        // Position 0 matches the study-report page of the pager.
                        showBadgeStatus(0, response.isIs_exit_no_read());
                    }

                    @Override
                    public void onFailed(int errorCode, String message, boolean isNetException) {
                    }
                }));

        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getMainApiService()
                .checkUnreadStageReport(AccountManager.getInstance().getLoginToken(), curriculumId),
                new BaseSubscriber<ReadStatusResp>() {
                    @Override
                    public void onSuccess(ReadStatusResp response) {
                        // Position 1 matches the stage-report page of the pager.
                        showBadgeStatus(1, response.isIs_exit_no_read());
                    }

                    @Override
                    public void onFailed(int errorCode, String message, boolean isNetException) {
                    }
                }));
    }

    private void initView() {
        findViewById(R.id.back_image).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        indicator = (UnderlinePageIndicator) findViewById(R.id.praise_indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);

        ReportPagerAdapter pagerAdapter = new ReportPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Once attached, the indicator follows the pager's scrolling and selection; it starts on
        // the first page.
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(0);
    }

    @Override
    public void showBadgeStatus(int position, boolean isShow) {
    }

    public static void start(Context context, String curriculumID) {
        Intent intent = new Intent(context, MycurriculumReportAty.class);
        intent.putExtra("curriculumID", curriculumID);
        context.startActivity(intent);
    }

    /**
     * FragmentStatePagerAdapter may destroy and recreate page fragments, so each page is built
     * through newInstance with arguments that survive recreation.
     */
    private class ReportPagerAdapter extends FragmentStatePagerAdapter {

        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
                // Position 0 maps to report type 1 and any other position to type 2;
                // ReportFragment uses that type to choose both its request and its adapter.
                if (position == 0) {
                    //学习报告
                    return ReportFragment.newInstance(curriculumId, 1);

                } else {
                    //阶段报告
                    return ReportFragment.newInstance(curriculumId, 2);

                }
        }

        @Override
        public int getCount() {
            // With a count of 1 the pager creates only position 0, the study-report page.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles follow the same position mapping as getItem.
            if (position == 0) {
                return "学习报告";

            } else {
                return "阶段报告";

            }
        }
    }
}
