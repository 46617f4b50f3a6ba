/*
 * Shows one composite question: its stem in a web view above a ViewPager with one sub-question
 * page per status entry in the arguments. onCreate reads pageType, position and the status list.
 * After recreation, it reuses saved detail only if the saved URL matches the first entry's
 * question URL. onActivityCreated then renders or fetches that detail, but only once the host,
 * cast to InputLayoutHost, reports its data loaded. Fetched sub-questions are reordered to follow
 * the status list, stored in timuInfo, and exposed through getSubQuestion and getTimuStatus. The
 * current sub-question index lives in the host, also cast to TimuTikuSubPagerActivity, keyed by
 * this fragment's position. TimuPageChangeEvent moves the pager for that position.
 */
package com.syvatro.live.control.timu.tiku.sub;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.holder.TimuPageChangeEvent;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.viewpager.fixedspeed.FixedSpeedViewPager;
import com.syvatro.live.control.timu.TimuTemplateRenderer;
import com.syvatro.live.control.timu.tiku.pager.InputLayoutHost;
import com.syvatro.live.domain.timu.info.sub.SubQuestionEntity;
import com.syvatro.live.domain.timu.info.sub.TimuWithSubInfoEntity;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import rx.functions.Action1;

import java.util.ArrayList;

public class TimuTikuSubFragment extends BaseFragment {

    /**
     * Index of this composite question among the host's pages; it keys the stored sub-question
     * index and filters TimuPageChangeEvent.
     */
    private int position;
    /**
     * The first entry's question URL picks the detail to fetch and is checked against saved state,
     * so the list must be non-empty.
     */
    private ArrayList<TimuStatusEntity> timuList;
    /**
     * Null until fetched or restored; onActivityCreated fetches only while it is null.
     */
    private TimuWithSubInfoEntity timuInfo;

    private GifTipsView loadingTips;
    private View successLayout;

    private ScrollView contentScrollView;
    private BaseWebView webView;
    private TextView pageNumText;
    private FixedSpeedViewPager viewPager;
    private int pageType;

    private SubQuestionPagerAdapter pagerAdapter;

    private int horizontalMargin;

    /**
     * Cleared again in setupContent once the post-restore refresh is scheduled.
     */
    private boolean restoredFromState; //表示是不是从保存的状态中恢复的

    /**
     * Uses getView, so it only works after onCreateView has returned the inflated layout; every
     * view field is filled here.
     */
    private void findViews(){
        View rootView = getView();
        loadingTips = rootView.findViewById(R.id.gifTipsView);
        successLayout = rootView.findViewById(R.id.success_layout);
        contentScrollView = rootView.findViewById(R.id.timu_main_scrollView);
        webView = rootView.findViewById(R.id.timu_main_webView);
        pageNumText = rootView.findViewById(R.id.timu_sub_page_num_textview);
        viewPager = rootView.findViewById(R.id.timu_sub_viewpager);
        viewPager.setScrollDuration(350);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the label and the host's stored index in step with swipes.
                updatePageIndicator(position);
            }
        });

        // Keeps one neighbouring page on each side alive.
        viewPager.setOffscreenPageLimit(1);

        //WebView背景全透明
        webView.setBackgroundColor(0);
        // Zero color plus zero-alpha background lets the layout behind the stem show through.
        webView.getBackground().setAlpha(0);

    }

    private void setupContent(){
        String questionContent = TimuTemplateRenderer.renderStem(getContext(),timuInfo.getQuestionContent().getQuestionTitle());
        webView.loadHtml(questionContent);

        // The child fragment manager ties the sub-question pages to this fragment's lifecycle.
        pagerAdapter = new SubQuestionPagerAdapter(getChildFragmentManager() );
        viewPager.setAdapter(pagerAdapter);

        int currentPosition = 0;
        TimuTikuSubPagerActivity subActivity = (TimuTikuSubPagerActivity) getActivity();
        if (subActivity != null) {
            // Reopens the sub-question last viewed for this composite question; stays 0 without a
            // host.
            currentPosition = subActivity.getCurrentSmallPosition(position);
        }
        viewPager.setCurrentItem(currentPosition,false);
        // Sets the label directly for the initial page instead of relying on the page listener.
        updatePageIndicator(currentPosition);

        if(restoredFromState){
            restoredFromState = false;
            // Posted so the refresh runs after the current pass. Because getItemPosition returns
            // POSITION_NONE, it rebuilds every page that the pager restored from saved state.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.notifyDataSetChanged();
                }
            });
        }

    }




    /**
     * 拉取子题详情
     */
    private void fetchSubQuestions(){
        // An empty status list would throw here.
        String timuUrl = timuList.get(0).getQuestionUrl();
        addRequest(HttpManager.subscribeWith(HttpManager.getInstance().getGeneralService().createService(ApiUrls.getBaseUrl()).fetchTimuWithSubInfo(timuUrl), new BaseSubscriber<TimuWithSubInfoEntity>() {
            @Override
            public void onSuccess(TimuWithSubInfoEntity ossTimuInfo) {
                // Drops a response that arrives after the fragment lost its activity.
                if (isDetached() || getActivity() == null)
                    return;

                ArrayList<SubQuestionEntity> subQuestionEntityList = new ArrayList<>(); //最终展示的结果, 这里的顺序要重新排列

                // Keeps status order: statuses "7","3" with response ids [3,7] yield [7,3].
                // Matched items are removed from the response so duplicate ids pair with distinct
                // entries. The break right after removal leaves the loop before it could iterate
                // the modified list.
                for(TimuStatusEntity subStatus : timuList){
                    for(SubQuestionEntity subQuestionEntity : ossTimuInfo.getSubQuestions()){
                        if(String.valueOf(subQuestionEntity.getSubQuestionId()).equals(subStatus.getSubQuestionId())){
                            //找到匹配的了
                            subQuestionEntityList.add(subQuestionEntity);
                            ossTimuInfo.getSubQuestions().remove(subQuestionEntity);
                            break;
                        }
                    }
                }
                ossTimuInfo.setSubQuestions(subQuestionEntityList);

                // Any status without a matching sub-question shortens the list and ends here with
                // an exception.
                if(ossTimuInfo.getSubQuestions().size() != timuList.size()){
                    //逻辑错误，出现不匹配的情况！！！
                    throw new RuntimeException("sub question size wrong");
                }

                timuInfo = ossTimuInfo;


                // The success layout is made visible before the pager gets its adapter.
                showContent();
                setupContent();



            }

            @Override
            public void onFailed(int errorCode, String message, boolean isOnline) {
                if (isDetached() || getActivity() == null)
                    return;
                showLoadFailed();
            }
        }));
    }

    public static TimuTikuSubFragment newInstance(int pageType, int position, ArrayList<TimuStatusEntity> timuStatusList){
        TimuTikuSubFragment fragment = new TimuTikuSubFragment();
        Bundle args = new Bundle();
        args.putInt("pageType",pageType);
        args.putInt("position",position);
        args.putParcelableArrayList("timuList",timuStatusList);
        fragment.setArguments(args);
        return fragment;
    }

    private void updatePageIndicator(int subQuestionPosition){
        int size = pagerAdapter ==null?0: pagerAdapter.getCount();
        // 1-based text; index 2 of 5 reads 第3小题/共5小题. The total is 0 before the adapter exists.
        pageNumText.setText(String.format("第%d小题/共%d小题",subQuestionPosition+1,size));

        //记录下当前的位置，这样就无缝衔接
        TimuTikuSubPagerActivity subActivity = (TimuTikuSubPagerActivity) getActivity();
        if (subActivity != null) {
            subActivity.setCurrentSmallPosition(position,subQuestionPosition);
        }
    }



    private void showLoadFailed(){
        successLayout.setVisibility(View.GONE);
        // Reports the visibility change to the VdsAgent hook alongside the real change.
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
        loadingTips.showFailed(getString(R.string.timu_is_failed), new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Retry shows the loading tips again and repeats the whole fetch.
                showLoading();
                fetchSubQuestions();
            }
        });
    }

    private void showLoading(){
        successLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
        loadingTips.showLoading(R.drawable.tips_timu_gif,getString(R.string.timu_is_loading));
    }

    private void showContent(){
        loadingTips.hide();
        successLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(successLayout, View.VISIBLE);
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        subscribeEvent(TimuPageChangeEvent.class, new Action1<TimuPageChangeEvent>() {
            @Override
            public void call(TimuPageChangeEvent event) {
                // Ignores events for other composite questions or arriving before the views are
                // found.
                if(event.getPosition() != position || viewPager == null)
                    return;
                //只处理当前大题对应的viewpager
                viewPager.setCurrentItem(event.getSmallPosition(),event.isSmoothScroll());
            }
        });
    }


    private class SubQuestionPagerAdapter extends FragmentStatePagerAdapter {

        public SubQuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from the status list, which the reorder check keeps equal in
            // size to the fetched sub-questions.
            return timuList == null ? 0: timuList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets only indices: this fragment's position and its own sub index.
            return TimuTikuSubSubFragment.newInstance(pageType, TimuTikuSubFragment.this.position, position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            //每次刷新都重新创建页面
            return POSITION_NONE;
        }
    }

    public SubQuestionEntity getSubQuestion(int smallPosition) {
        // Returns null before detail is loaded or for an index past the end.
        if (timuInfo != null && smallPosition < timuInfo.getSubQuestions().size()) {
            return timuInfo.getSubQuestions().get(smallPosition);
        }
        return null;
    }

    public TimuStatusEntity getTimuStatus(int smallPosition){
        if(timuList != null && smallPosition < timuList.size()){
            return timuList.get(smallPosition);
        }
        return null;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //（savedInstanceState != null） 说明是发生了重建，
        //子题界面使用了viewPager，可能发生了状态恢复，需要刷新adapter
        restoredFromState = savedInstanceState != null;
        findViews(); //这个方法一定最先执行


        InputLayoutHost host = (InputLayoutHost) getActivity();
        // When the host has not finished loading, this method starts neither loading nor content.
        if(host != null && host.isDataLoaded()){
            if(timuInfo == null){
                showLoading();
                fetchSubQuestions();
            }
           else{
                setupContent();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        pageType = args.getInt("pageType");
        position = args.getInt("position");
        timuList = args.getParcelableArrayList("timuList");

        if(savedInstanceState != null){
            String oldUrl = savedInstanceState.getString("ossUrl");
            // A missing or different URL leaves timuInfo null, so onActivityCreated fetches again.
            // So does an oversized detail that was never saved.
            if(!TextUtils.isEmpty(oldUrl) && oldUrl.equals(timuList.get(0).getQuestionUrl())){
                //当前的url是一致的，则可以使用旧的
                timuInfo = savedInstanceState.getParcelable("ossInfo");
            }
        }

        horizontalMargin = DisplayUtils.dp2px(getContext(),20.0F);

        LogUtils.logVerbose(getTagName(),"onCreate " + position);
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logVerbose(getTagName(),"onCreateView " + position);
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_timu_tiku_sub,container,false);
    }



    @Override
    public void onDestroy() {
        LogUtils.logVerbose(getTagName(),"onDestroy " + position);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.logVerbose(getTagName(),"onDestroyView " + position);
        // Clears and destroys the web view before the base view teardown.
        if(this.webView!=null) {
            webView.loadHtml(null);
            webView.destroyWebView();
        }
        super.onDestroyView();
        if(loadingTips!=null) {
            loadingTips.hide();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.logVerbose(getTagName(),"onSaveInstanceState " + position);
        super.onSaveInstanceState(outState);

        // Nothing is saved until both the detail and a non-empty status list exist.
        if(timuInfo == null || timuList == null || timuList.size() <= 0) {
            return;
        }

        try {
            // Writes the detail into a scratch Parcel only to measure its byte size.
            Parcel parcel = Parcel.obtain();
            timuInfo.writeToParcel(parcel,0);
            int size = parcel.dataSize();

            LogUtils.logVerbose(getTagName(),"parcel " + size);

            // 40*1024 = 40960 bytes; larger details are not saved, so a recreated fragment fetches
            // them again. The URL is still stored.
            if(size < 40*1024) {
                outState.putParcelable("ossInfo", timuInfo);
            }


            outState.putString("ossUrl",timuList.get(0).getQuestionUrl());
        }
        catch (Throwable throwable){
            throwable.printStackTrace();
        }

    }


}
