/*
 * Shows recommended curricula as subject tabs over a swipeable pager. onCreate reads the subject
 * and curriculum lists that start put into the launch intent, prepends a "全部" subject with code 0,
 * then builds the tab navigator and the pager adapter from the same subject list. Tab position,
 * pager page and list index therefore match, and each page is a RecommendCurriculumFragment built
 * from the full curriculum list and one subject's code. prepareData has to run before initViews
 * because both adapters read subjectList.
 */
package com.syvatro.live.control.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.control.discovery.widget.DrawablePagerIndicator;
import com.syvatro.live.control.discovery.widget.RecommendTitleView;
import com.syvatro.live.domain.response.DiscoveryDetailResp;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 为您推荐
 */

public class RecommendActivity extends BaseTitleBarActivity{

    /**
     * Passed unchanged to every page fragment.
     */
    private ArrayList<String> curriculumList;
    private ViewPager viewPager;
    /**
     * Index equals tab position and pager page; index 0 is the added "全部" entry.
     */
    private List<DiscoveryDetailResp.RecommendCardBean.SubjectListBean> subjectList;

    private void initViews() {
        getTitleBar().setTitle("为您推荐");
        viewPager = findViewById(R.id.recommend_curriculum_viewpager);
        MagicIndicator indicator = findViewById(R.id.video_execute_download_indicator);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 tabs while the list is null.
                return null == subjectList ? 0 : subjectList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawablePagerIndicator pagerIndicator = new DrawablePagerIndicator(context);
                pagerIndicator.setMode(2);
                pagerIndicator.setIndicatorColor(getResources().getColor(R.color.color_00C55D));
                pagerIndicator.setIndicatorWidth(getResources().getDimensionPixelSize(R.dimen.dp_28));
                pagerIndicator.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.dp_4));
                return pagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                RecommendTitleView titleView = new RecommendTitleView(context);
                titleView.setText(subjectList.get(position).getZh_cn());
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Tapping a title moves the pager, and the binding below keeps the
                        // indicator in step when the user swipes instead.
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }
        });
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
        // Shares subjectList with the navigator, so tab and page counts agree.
        viewPager.setAdapter(new RecommendPagerAdapter(getSupportFragmentManager(), subjectList, curriculumList));
    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * Both lists must be ArrayList instances, or the casts throw ClassCastException before the
     * activity starts.
     */
    public static void start(Context context, List<String> curriculumList, List<DiscoveryDetailResp.RecommendCardBean.SubjectListBean> subjectList) {
        Intent intent = new Intent(context, RecommendActivity.class);
        intent.putStringArrayListExtra("curriculumList", (ArrayList<String>) curriculumList);
        intent.putParcelableArrayListExtra("subjectList", (ArrayList<? extends Parcelable>) subjectList);
        context.startActivity(intent);
    }

    private void prepareData() {
        subjectList = getIntent().getParcelableArrayListExtra("subjectList");
        // Work on a copy so the list held by the launch intent keeps its original items
        subjectList = null == subjectList ? null : new ArrayList<>(subjectList);
        curriculumList = getIntent().getStringArrayListExtra("curriculumList");
        // Prepend an "all" subject with code 0
        DiscoveryDetailResp.RecommendCardBean.SubjectListBean subjectListBean = new DiscoveryDetailResp.RecommendCardBean.SubjectListBean();
        subjectListBean.setCode(0);
        subjectListBean.setZh_cn("全部");
        // Placed at index 0 so the first tab and first page are "全部" with code 0.
        subjectList.add(0, subjectListBean);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_curriculum);
        prepareData();
        hideToolbarShadow();
        initViews();
    }

    /**
     * Creates pages on demand from the shared subject list; this pager adapter keeps saved state
     * for pages it destroys rather than keeping every fragment alive.
     */
    private class RecommendPagerAdapter extends FragmentStatePagerAdapter {

        List<DiscoveryDetailResp.RecommendCardBean.SubjectListBean> subjects;
        ArrayList<String> curriculums;

        public RecommendPagerAdapter(FragmentManager fm, List<DiscoveryDetailResp.RecommendCardBean.SubjectListBean> subjects, ArrayList<String> curriculums) {
            super(fm);
            this.subjects = subjects;
            this.curriculums = curriculums;
        }

        @Override
        public int getCount() {
            return subjects.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh fragment is built whenever the pager needs this position, from the
            // curriculum list and the subject's code.
            return RecommendCurriculumFragment.newInstance(curriculums, subjects.get(position).getCode());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Empty because the tab titles are drawn by the navigator, not by the pager.
            return "";
        }
    }
}
