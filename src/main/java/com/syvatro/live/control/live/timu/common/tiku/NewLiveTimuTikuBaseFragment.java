/*
 * Base fragment for one question page in a live lesson. The static factories pack the page type,
 * position, doing/done flag, lesson id and a parcelable question status into the arguments, and
 * onCreate reads them back. loadQuestion fetches question info from the status's question URL. On
 * success it records the question type, stores the info, shows the content area and hands drawing
 * to the subclass's renderQuestion; on failure it shows a retry tip that reloads. Fetched info
 * survives state saving only when its parcel is small, and is restored only if the saved URL and
 * doing flag still match. findViews must run before the show methods or setupScrollShadow, since
 * they use the view fields it fills.
 */
package com.syvatro.live.control.live.timu.common.tiku;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.live.timu.common.tiku.doing.NewLiveTimuTikuDoingFragment;
import com.syvatro.live.control.live.timu.common.tiku.done.NewLiveTimuTikuDoneFragment;
import com.syvatro.live.domain.timu.info.NewTimuInfoEntity;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.util.LogUtils;
import com.evdeto.wx.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播课-做题-基础Fragment
 */
public abstract class NewLiveTimuTikuBaseFragment extends BaseFragment {

    /**
     * These six fields are filled only from the arguments bundle in onCreate; showPic stays false
     * for pages built by newDoneFragment, because that factory never puts it.
     */
    protected int pageType;
    protected int position;
    protected boolean isDoing;
    protected boolean showPic;
    protected String lessonId;
    protected TimuStatusEntity timuStatus;

    /**
     * timuInfo stays null until a fetch succeeds or a matching saved state restores it; while it
     * is null, onSaveInstanceState saves nothing.
     */
    protected NewTimuInfoEntity timuInfo;
    protected String timuUrl;
    protected String questionHtml;


    // 通用ui
    protected GifTipsView tipsView;
    /**
     * The view fields stay null until findViews runs on the inflated root view, which is why
     * onDestroyView checks several of them for null.
     */
    protected NestedScrollView scrollView; // 题目容器
    protected LinearLayout scrollContentLayout; // scrollView中的LinearLayout
    protected View scrollerShadow;
    protected ImageView scrollerShadowImage;
    protected LinearLayout choiceLayout;
    protected TextView choiceATextView; // 选择A
    protected TextView choiceBTextView; // 选择B
    protected TextView choiceCTextView; // 选择C
    protected TextView choiceDTextView; // 选择D

    // 通用变量
    protected int dp32Size;
    /**
     * Pixel sizes are resolved once in onCreate from dimension resources; this class only fills
     * them.
     */
    protected int dp68Size;
    /**
     * -1 is the starting value, and this class never assigns another.
     */
    protected int choiceIndex=-1;
    /**
     * This class never assigns webView; it only releases it through releaseWebView when the view
     * is destroyed.
     */
    protected BaseWebView webView;

    /**
     * 创建做题中的Fragment
     */
    public static NewLiveTimuTikuDoingFragment newDoingFragment(int pageType, int position, String lessonId, TimuStatusEntity timu, boolean showPic){
        // The keys written here must match the ones onCreate reads, so renaming a key means
        // changing both places.
        NewLiveTimuTikuDoingFragment fragment = new NewLiveTimuTikuDoingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType",pageType);
        bundle.putInt("position",position);
        bundle.putBoolean("isDoing",true);
        bundle.putString("lessonId",lessonId);
        bundle.putParcelable("timu",timu);
        bundle.putBoolean("showPic",showPic);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 创建已做完的Fragment
     */
    public static NewLiveTimuTikuDoneFragment newDoneFragment(int pageType, int position, String lessonId, TimuStatusEntity timu){
        // Uses the same keys as newDoingFragment but leaves out showPic, so onCreate's getBoolean
        // returns false for it.
        NewLiveTimuTikuDoneFragment fragment = new NewLiveTimuTikuDoneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType",pageType);
        bundle.putInt("position",position);
        bundle.putBoolean("isDoing",false);
        bundle.putString("lessonId",lessonId);
        bundle.putParcelable("timu",timu);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 没有父Fragment时视为不可用
     */
    @Override
    public boolean isActive() {
        // The network callbacks in loadQuestion check isActive, so a fragment without a parent
        // ignores late results.
        if(getParentFragment()==null){
            return false;
        }
        return super.isActive();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both factories always set arguments, and this code relies on the fragment having been
        // built by one of them.
        Bundle bundle = getArguments();
        pageType = bundle.getInt("pageType");
        position = bundle.getInt("position");
        isDoing = bundle.getBoolean("isDoing");
        showPic = bundle.getBoolean("showPic");
        lessonId = bundle.getString("lessonId");
        timuStatus = bundle.getParcelable("timu");

        // Cached info is restored only when the saved page had the same doing/done mode and the
        // saved URL equals the current question URL. For example, a saved done page with URL u1,
        // restored as a doing page or as a page now pointing at u2, leaves timuInfo null. If the
        // info was too large to save, getParcelable also yields null.
        if(savedInstanceState!=null){
            String ossUrl = savedInstanceState.getString("ossUrl");
            boolean isSaveDoing = savedInstanceState.getBoolean("isDoing");
            if(isDoing==isSaveDoing && !TextUtils.isEmpty(ossUrl)){
                if(ossUrl.equals(timuStatus.getQuestionUrl())){
                    timuInfo = savedInstanceState.getParcelable("ossInfo");
                }
            }
        }
        dp32Size = getResources().getDimensionPixelSize(R.dimen.dp_32);
        dp68Size = getResources().getDimensionPixelSize(R.dimen.dp_68);
        LogUtils.logVerbose(getTagName(),"onCreate "+position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logVerbose(getTagName(),"onCreateView "+position);
        // The super call's return value is discarded; every subclass gets this same base layout,
        // whose ids findViews looks up.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_live_timu_tiku_base, container, false);
    }

    @Override
    public void onDestroy() {
        LogUtils.logVerbose(getTagName(),"onDestroy "+position);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.logVerbose(getTagName(),"onDestroyView "+position);
        super.onDestroyView();
        // Clearing the content views, releasing the web view, hiding the tips and dropping the
        // arrow image free resources tied to the destroyed view.
        if(scrollContentLayout!=null){
            scrollContentLayout.removeAllViews();
        }

        // 释放Ui资源
        releaseWebView();
        if(tipsView !=null) {
            tipsView.hide();
        }
        if(scrollerShadowImage!=null) {
            scrollerShadowImage.setImageDrawable(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.logVerbose(getTagName(),"onSaveInstanceState "+position);
        super.onSaveInstanceState(outState);
        if(timuInfo==null || timuStatus==null){
            return;
        }
        // The info is written to a temporary Parcel only to measure its size. The limit is 40 *
        // 1024 = 40960 bytes, so info of 50,000 bytes is not saved and must be fetched again after
        // restore. The URL and the flag are saved either way. If writing throws, the error is
        // printed and the keys not yet written are left out.
        try {
            Parcel parcel = Parcel.obtain();
            timuInfo.writeToParcel(parcel,0);
            int dataSize = parcel.dataSize();
            LogUtils.logVerbose(getTagName(),"parcel "+dataSize);
            if(dataSize<40*1024) {
                outState.putParcelable("ossInfo", timuInfo);
            }
            outState.putString("ossUrl", timuStatus.getQuestionUrl());
            outState.putBoolean("isDoing",isDoing);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * 释放webView资源
     */
    protected void releaseWebView() {
        // destroyWebView runs on each view destruction; the field itself is not cleared here.
        if(webView !=null) {
            webView.destroyWebView();
        }
    }

    protected void setupScrollShadow(){
        // The listener hides the arrow hint on the first downward scroll, when scrollY grows, and
        // drops its image; scrolling back up does not show it again.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if((scrollY-oldScrollY)>0){
                    if(scrollerShadow.getVisibility()==View.VISIBLE) {
                        scrollerShadow.setVisibility(View.GONE);
                        scrollerShadowImage.setImageDrawable(null);
                    }
                }
            }
        });
        scrollerShadow.setVisibility(View.GONE);
        // After one second the arrow shows only if the content is more than 20 px taller than the
        // scroll view. For example, content of 820 in a 780 view shows it (820 > 800), while 800
        // does not. The getActivity check skips this work if the fragment was detached in the
        // meantime.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity()==null){
                    return;
                }
                if(scrollContentLayout.getHeight()>scrollView.getHeight()+20){
                    scrollerShadow.setVisibility(View.VISIBLE);
                    ImageLoader.withFragment(NewLiveTimuTikuBaseFragment.this).displayResource(R.drawable.live_ktt_scroll_arrow,scrollerShadowImage, ImageLoader.gifOptions);
                }else{
                    scrollerShadow.setVisibility(View.GONE);
                    scrollerShadowImage.setImageDrawable(null);
                }
            }
        },1000);
    }

    /*
     * 加载题目信息
     */
    protected void loadQuestion() {
        // The start event is logged before the URL check, so an empty URL still records a start.
        Map<String,String> logInfo = new HashMap<>();
        logInfo.put("type","getexercise");
        logInfo.put("action","start");
        logInfo.put("topic","stat");
        logInfo.put("lesson_id",lessonId);
        LogUtils.logRemoteMap("横屏获取题目开始",logInfo);

        // An empty or null question URL fails at once, without sending a request.
        if(TextUtils.isEmpty(timuStatus.getQuestionUrl())){
            LogUtils.logRemote("失败日志题目","题目地址为空");
            showLoadFailed();
            return;
        }
        // The question URL is passed to the service built on the goat base URL, and the request is
        // registered through addSubscription from BaseFragment.
        addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getGeneralService().createService(ApiUrls.getGoatBaseUrl()).fetchNewTimuInfo(timuStatus.getQuestionUrl()),
                new BaseSubscriber<NewTimuInfoEntity>() {
                    @Override
                    public void onSuccess(NewTimuInfoEntity ossInfo) {
                        // Results that arrive after the fragment has lost its parent are dropped.
                        if(!isActive()){
                            return;
                        }
                        // A null body counts as a failure and shows the retry tip, but no failure
                        // event is logged.
                        if(ossInfo==null){
                            showLoadFailed();
                        }else{
                            Map<String,String> logInfo = new HashMap<>();
                            logInfo.put("type","getexercise");
                            logInfo.put("action","succ");
                            logInfo.put("topic","stat");
                            logInfo.put("lesson_id",lessonId);
                            LogUtils.logRemoteMap("横屏获取题目成功",logInfo);

                            // 获取题目信息成功，显示题目内容
                            timuStatus.setQuestionType(Integer.valueOf(ossInfo.getTypeId()));
                            timuInfo = ossInfo;
                            showContent();

                            // The same map is cleared and reused for the render start and success
                            // events, which wrap the call to renderQuestion; success is logged as
                            // soon as it returns.
                            logInfo.clear();
                            logInfo.put("type","inexercise");
                            logInfo.put("action","start");
                            logInfo.put("topic","stat");
                            logInfo.put("lesson_id",lessonId);
                            LogUtils.logRemoteMap("横屏开始加载题目",logInfo);
                            renderQuestion(); // 开始渲染题目
                            logInfo.clear();
                            logInfo.put("type","inexercise");
                            logInfo.put("action","succ");
                            logInfo.put("topic","stat");
                            logInfo.put("lesson_id",lessonId);
                            LogUtils.logRemoteMap("横屏加载题目成功",logInfo);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode,String msg,boolean hasReLogin) {
                        if(!isActive()){
                            return;
                        }
                        // The retry tip is shown first; the log then records the error code, the
                        // message and the question URL.
                        showLoadFailed();
                        Map<String,String> logInfo = new HashMap<>();
                        logInfo.put("type","getexercise");
                        logInfo.put("errtype",""+errorCode);
                        logInfo.put("reason",msg);
                        logInfo.put("topic","stat");
                        logInfo.put("lesson_id",lessonId);
                        logInfo.put("detail","loadOssInfo题目地址"+timuStatus.getQuestionUrl());
                        logInfo.put("action","fail");
                        LogUtils.logRemoteMap("横屏获取题目失败",logInfo);
                    }
                }));
    }

    /**
     * 渲染题目信息子类实现
     */
    protected abstract void renderQuestion();

    /**
     * 查找view资源
     */
    protected void findViews() {
        // getView returns null until onCreateView has returned, so this must be called after that
        // point.
        View rootView = getView();
        tipsView = rootView.findViewById(R.id.gifTipsView);
        scrollView = rootView.findViewById(com.evdeto.wx.R.id.scrollView);
        scrollContentLayout = rootView.findViewById(R.id.scroll_content_layout);
        scrollerShadow = rootView.findViewById(R.id.scroller_shadow);
        scrollerShadowImage = rootView.findViewById(R.id.scroller_shadow_image);
        choiceLayout = rootView.findViewById(R.id.choice_layout);
        choiceATextView = rootView.findViewById(R.id.choice_a_textview);
        choiceBTextView = rootView.findViewById(R.id.choice_b_textview);
        choiceCTextView = rootView.findViewById(R.id.choice_c_textview);
        choiceDTextView = rootView.findViewById(R.id.choice_d_textview);
    }

    /**
     * 显示Ui-加载错误
     */
    protected void showLoadFailed() {
        scrollerShadow.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        // Tapping retry calls showLoading and then loadQuestion, and this can repeat any number of
        // times.
        tipsView.showFailed(getString(R.string.timu_is_failed), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading(); // 显示加载
                loadQuestion(); // 重新加载
            }
        });
    }

    /**
     * 显示Ui-加载中
     */
    protected void showLoading() {
        // Hides the content and the arrow while the tips view shows the loading animation.
        scrollerShadow.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        tipsView.showLoading(R.drawable.tips_timu_gif, getString(R.string.timu_is_loading));
    }

    /**
     * 显示Ui-显示内容
     */
    protected void showContent() {
        // The arrow stays hidden here until setupScrollShadow's delayed check decides whether to
        // show it.
        scrollerShadow.setVisibility(View.GONE);
        tipsView.hide();
        scrollView.setVisibility(View.VISIBLE);
    }

}
