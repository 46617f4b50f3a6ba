/*
 * Shows the user's orders or coupons as one tab per curriculum entry, each tab a web fragment.
 * start passes the mode as the "type" extra, and onCreate reads it, sets the title, shows a
 * loading view and requests the curriculum list. The response is stored in curriculumList, which
 * the pager adapter reads for its page count, titles and fragments, and then showContent replaces
 * the loading view with the tabs. A failure before any content has shown brings up a retry view,
 * and onRestart reloads once the user is logged in.
 */
package com.syvatro.live.control.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evdeto.wx.R;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.common.widget.indicator.XTabLayout;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.network.retrofit.RetrofitClient;
import com.syvatro.live.control.api.retrofit.RetrofitSubscriber;
import com.syvatro.live.control.curriculum.select.SelectCurriculumData;
import com.syvatro.live.control.me.fragment.OrderOrCouponFragment;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.prefs.LoginPrefs;
import com.syvatro.live.util.LeakUtil;

import java.util.ArrayList;

public class OrderOrCouponActivity extends BaseTitleBarActivity {
    /**
     * These are the values of the "type" extra. They are also passed to each
     * OrderOrCouponFragment, which uses them to choose the order URL or the coupon URL.
     */
    public static final int TYPE_ORDER = 1;
    public static final int TYPE_COUPON = 2;

    /**
     * Shared by the response callback and the adapter. It is null until the first successful load,
     * and getCount treats null as zero pages.
     */
    private ArrayList<SelectCurriculumData> curriculumList;
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private View successLayout;
    private CommonTipsView tipsView;
    private GifTipsView gifTipsView;
    private View praiseIndicatorLayout;
    private OrderPagerAdapter pagerAdapter;
    /**
     * Holds the request in flight, so that a reload can unsubscribe the previous request before
     * starting another.
     */
    private RetrofitSubscriber<ArrayList<SelectCurriculumData>> subscription;
    private int type;

    public static void start(Context context, int type){
        Intent intent = new Intent(context, OrderOrCouponActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_or_coupon);
        // A value other than the two constants still loads the list, but initViews sets no title
        // for it.
        type = getIntent().getIntExtra("type", TYPE_ORDER);
        initViews();
        showLoading();
        loadCurriculum();
    }

    private void initViews(){
        successLayout = findViewById(R.id.success_layout);
        tipsView = findViewById(R.id.common_tips_view);
        gifTipsView =findViewById(R.id.gifTipsView);
        praiseIndicatorLayout = findViewById(R.id.praise_indicator_layout);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        if (type == TYPE_ORDER){
            getTitleBar().setTitle("我的订单");
        }else if (type == TYPE_COUPON){
            getTitleBar().setTitle("我的优惠券");
        }
        // Keeps up to three pages on each side of the current one alive instead of destroying
        // them.
        viewPager.setOffscreenPageLimit(3);
    }

    private void showLoading(){
        successLayout.setVisibility(View.GONE);
        // Each visibility change is also reported to VdsAgent, so its view tracking sees the same
        // state as the screen.
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
        tipsView.setVisibility(View.GONE);
        gifTipsView.showLoading(R.drawable.tips_timu_gif, null);
    }

    private void showNetError(){
        successLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
        gifTipsView.hide();
        tipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error), getString(R.string.tips_onClick_refresh));
        tipsView.getButton().setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Retry follows the same path as onCreate, showing the loading view first and then
                // requesting again.
                showLoading();
                loadCurriculum();
            }
        });
        tipsView.setVisibility(View.VISIBLE);
    }

    private void showContent(){
        // The first successful load creates and attaches the adapter. Later loads reuse it and
        // call notifyDataSetChanged, which rebuilds every page from the new list because
        // getItemPosition returns POSITION_NONE.
        if (pagerAdapter==null){
            pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }else {
            pagerAdapter.notifyDataSetChanged();
        }
        // Runs on every load so the tabs are rebuilt from the adapter's current page titles.
        tabLayout.setupWithViewPager(viewPager);
        // Keeps the current page while it is still in range. For example, if the user was on page
        // 3 and a reload returns two tabs, the pager falls back to page 0.
        if (pagerAdapter.getCount()>0 && viewPager.getCurrentItem()<pagerAdapter.getCount()){
            viewPager.setCurrentItem(viewPager.getCurrentItem());
        }else {
            viewPager.setCurrentItem(0);
        }
        // The indicator appears only when there are two or more tabs.
        int indicatorVisibility = curriculumList.size()>1? View.VISIBLE:View.GONE;
        praiseIndicatorLayout.setVisibility(indicatorVisibility);
        VdsAgent.onSetViewVisibility(praiseIndicatorLayout, indicatorVisibility);
        successLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(successLayout, View.VISIBLE);
        tipsView.setVisibility(View.GONE);
        gifTipsView.hide();
    }
    private void loadCurriculum(){
        // Until the user has accepted the agreement nothing is requested, and the loading view stays up.
        if (!AppPrefs.isAgreementAccepted()){
            return;
        }
        // Without a login, this opens the login screen and stops here. onRestart loads again when
        // the user comes back logged in.
        if (!AccountManager.getInstance().hasUserLogined()){
            LoginByPasswordAty.startForResult(this,LoginPrefs.getLoginPhoneNum());
            return;
        }
        // Unsubscribes any earlier request first, so a reload from onRestart or from the retry
        // button does not deliver two responses.
        RetrofitClient.unsubscribe(subscription);
        subscription = RetrofitClient.subscribe(RetrofitClient.getInstance().getApi().getCurriculumService().getSelectCurriculumList(),new RetrofitSubscriber<ArrayList<SelectCurriculumData>>(){
            @Override
            public void onSuccess(ArrayList<SelectCurriculumData> response) {
                handleCurriculumList(response);
            }

            @Override
            public void onFailed(int code, String msg, boolean localTipsEnable) {
                // A failure after content has loaded is ignored and the previous tabs stay on
                // screen. Only a failure on the first load shows the retry view.
                if (pagerAdapter==null){
                    showNetError();
                }
            }

            public void handleCurriculumList(ArrayList<SelectCurriculumData> list){
                // A response that arrives while the activity is finishing or destroyed, or after
                // agreement acceptance has been withdrawn, is dropped without changing the screen.
                if (isDestroyed() || isFinishing() || !AppPrefs.isAgreementAccepted()){
                    return;
                }
                curriculumList = list;
                if (type == TYPE_ORDER){
                    // Insert a one-to-one tab right after the first class tab
                    for (int i = 0; i<curriculumList.size();i++){
                        if (curriculumList.get(i).isClassTab() && curriculumList.get(i).hasTab()){
                            // For a list [A (class tab), B], this gives [A, copy of A, B]. The
                            // copy has the fixed title and classTab false but keeps hasTab, so its
                            // fragment builds the URL with tab=vip.
                            SelectCurriculumData vip = curriculumList.get(i).copy();
                            vip.setTitle("示例课堂1对1");
                            vip.setClassTab(false);
                            curriculumList.add(i+1,vip);
                            // Only the first matching entry gets a copy.
                            break;
                        }
                    }
                }
                showContent();
            }
        });
        addRetrofitSubscriber(subscription);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This also runs when the user returns from the login screen that loadCurriculum opened.
        // Checking the login first keeps a user who is still logged out from being sent back to
        // that screen in a loop.
        if (AccountManager.getInstance().hasUserLogined()) {
            loadCurriculum();
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Drops the references to the views and the adapter as part of the base class's release
        // step.
        tabLayout = null;
        viewPager = null;
        pagerAdapter = null;
        LeakUtil.clear(this);
    }

    private class OrderPagerAdapter extends FragmentStatePagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Each page gets its own curriculum entry together with the activity's type.
            return OrderOrCouponFragment.newInstance(curriculumList.get(position),type);
        }

        @Override
        public int getCount() {
            return curriculumList == null?0:curriculumList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come straight from the list, so the inserted copy shows its fixed title.
            return curriculumList.get(position).getTitle();
        }

        // Recreate all pages whenever the data set changes
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    protected String getPageName() {
        return "OrderOrCouponActivity";
    }
}
