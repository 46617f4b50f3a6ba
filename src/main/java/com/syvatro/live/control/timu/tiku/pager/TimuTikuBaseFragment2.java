/*
 * Abstract base for one question page. onCreate reads the page arguments that the static factories
 * write, and it restores previously fetched question info only if the saved state describes the
 * same question in the same doing/done mode. bindViews must run after the layout exists and before
 * any of the show* methods, which dereference the bound views. requestQuestion loads the question
 * info from the status's URL and logs remote stat events at each stage. It then stores the info,
 * shows the content and calls the abstract onTimuReady hook. onDestroyView releases the web view
 * and clears the dynamic content.
 */
package com.syvatro.live.control.timu.tiku.pager;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdeto.wx.R;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.api.ApiParams;
import com.syvatro.live.control.api.retrofit.KRetrofit;
import com.syvatro.live.control.api.retrofit.RequestCallback;
import com.syvatro.live.control.timu.tiku.pager.doing.TimuTikuDoingFragment2;
import com.syvatro.live.control.timu.tiku.pager.done.TimuTikuDoneFragment2;
import com.syvatro.live.domain.timu.info.NewTimuInfoEntity;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.util.DensityUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class TimuTikuBaseFragment2 extends BaseFragment {

    //参数
    protected TimuStatusEntity timuStatus;
    /**
     * Null until a request succeeds or a saved copy is restored in onCreate.
     */
    protected NewTimuInfoEntity timuInfo;
    protected int pageType;
    protected int position;
    private String lessonId;//用于获取报错数据
    protected boolean isDoing;
    protected boolean showPicture;
    protected String extraLabel;
    protected int dimen68;
    /**
     * Starts at -1; nothing in this class changes it.
     */
    protected int lastState = -1;
    protected int contentPadding;//20

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Assumes arguments were set, as both factory methods do; a fragment created without them
        // throws NullPointerException here.
        pageType = arguments.getInt("pageType");
        position = arguments.getInt("position");
        isDoing = arguments.getBoolean("isDoing");
        showPicture = arguments.getBoolean("showPic");
        timuStatus = arguments.getParcelable("timu");
        lessonId = arguments.getString("lessonId");
        if(savedInstanceState != null){
            /*
            先比较是否是同一题，是才取出保存的题目信息
             */
            String url = savedInstanceState.getString("ossUrl");
            boolean statusIsDoing = savedInstanceState.getBoolean("isDoing");
            // The cached info is used only when the mode flag matches and the saved URL is
            // non-empty and equal to the current question URL; otherwise timuInfo stays null and
            // must be fetched.
            if(isDoing == statusIsDoing && !TextUtils.isEmpty(url) && url.equals(timuStatus.getQuestionUrl()))
                timuInfo = savedInstanceState.getParcelable("ossInfo");
        }
        contentPadding = DensityUtils.dp2px(getContext(),20);
        dimen68 = getResources().getDimensionPixelSize(R.dimen.dp_68);
        LogUtils.logDebug(getLogTag(), "onCreate "+position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.logDebug(getLogTag(), "onSaveInstanceState "+position);
        super.onSaveInstanceState(outState);
        // Nothing is saved unless both the info and its status exist, so a page still loading
        // restores nothing.
        if(timuInfo != null && timuStatus != null) {
            try {
                // The info is written into a scratch Parcel only to measure its serialized size
                // before deciding whether to store it.
                Parcel p = Parcel.obtain();
                timuInfo.writeToParcel(p, 0);
                int dataSize = p.dataSize();
                LogUtils.logDebug(getLogTag(), "parcel " + dataSize);
                // 题目信息过大时不放进Bundle
                if (dataSize < 1024 * 40) {
                    outState.putParcelable("ossInfo", timuInfo);
                }
                outState.putString("ossUrl", timuStatus.getQuestionUrl());
                outState.putBoolean("isDoing", isDoing);
            }catch (Throwable t){
                t.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.logDebug(getLogTag(), "onDestroy "+position);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.logDebug(getLogTag(), "onDestroyView "+position);
        super.onDestroyView();
        // These views may be null if bindViews never ran, hence the null checks before clearing
        // the scroll content and hiding the tip.
        if(scrollContentLayout !=null)
            scrollContentLayout.removeAllViews();
        releaseWebView();
        if(tipsView !=null)
            tipsView.hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logDebug(getLogTag(), "onCreateView "+position);
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_timu_tiku_base, container, false);
    }

    /**
     * Called from handleTimuInfo only after timuInfo is set and the content layout is visible.
     */
    protected abstract void onTimuReady();

    protected BaseWebView webView;
    protected GifTipsView tipsView;
    protected View successLayout;
    protected View stateLayout;
    protected ImageView answerImage;
    protected View stateVideoLayout;
    protected ScrollView scrollView;
    protected LinearLayout scrollContentLayout;
    protected View failLayout;
    protected LinearLayout choiceLayout;
    protected TextView choiceAView;
    protected TextView choiceBView;
    protected TextView choiceCView;
    protected TextView choiceDView;


    protected void releaseWebView() {
        if(webView!=null)
            webView.release();
    }

    /**
     * Uses getView(), so it only works after onCreateView has returned; calling it earlier throws
     * NullPointerException.
     */
    protected void bindViews() {
        View baseView = this.getView();
        tipsView = baseView.findViewById(R.id.gifTipsView);
        successLayout = baseView.findViewById(R.id.success_layout);
        stateLayout = baseView.findViewById(R.id.state_layout);
        answerImage = baseView.findViewById(R.id.state_answer_image);
        stateVideoLayout = baseView.findViewById(R.id.state_video_layout);
        scrollView = baseView.findViewById(R.id.scrollView);
        scrollContentLayout = baseView.findViewById(R.id.scroll_content_layout);
        failLayout = baseView.findViewById(R.id.img_fail_layout);
        choiceLayout = baseView.findViewById(R.id.choice_layout);
        choiceAView = baseView.findViewById(R.id.choice_a_textview);
        choiceBView = baseView.findViewById(R.id.choice_b_textview);
        choiceCView = baseView.findViewById(R.id.choice_c_textview);
        choiceDView = baseView.findViewById(R.id.choice_d_textview);
    }

    protected void showLoading(){
        successLayout.setVisibility(View.GONE);
        tipsView.showLoading(R.drawable.tips_timu_gif,getString(R.string.timu_is_loading));
    }

    protected void showContent(){
        tipsView.hide();
        successLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Both branches reassign tip, so the initial value is discarded. A request failure passes true
     * and gets a retry click, while a null result passes false and the click does nothing.
     */
    protected void showLoadFailed(boolean showBtn) {
        successLayout.setVisibility(View.GONE);
        String tip = getString(R.string.timu_is_failed);
        if(showBtn)
            tip  = getString(R.string.timu_is_failed);
        else
            tip = "题目加载失败";
        tipsView.showError(tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showBtn) {
                    showLoading();
                    requestQuestion();
                }
            }
        });
    }

    /**
     * Logs a start event, then requests the info from the status's question URL through a service
     * built from the default API params.
     */
    protected void requestQuestion() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "getexercise");
        map.put("action", "start");
        map.put("topic", "stat");
        map.put("lesson_id", lessonId);
        LogUtils.logRemoteMap("横屏获取题目开始",map);
        addRetrofitSubscriber(KRetrofit.subscribe(KRetrofit.getInstance().getServiceFactory()
                        .create(ApiParams.getDefault())
                        .getTimuInfo(timuStatus.getQuestionUrl()),

                new RequestCallback(){

                    @Override
                    public void onSuccess(Object data) {
                        handleTimuInfo((NewTimuInfoEntity) data);
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean isNetworkError) {
                        // The callback can arrive after the view is destroyed; returning early
                        // avoids touching released views.
                        if (!isViewAlive()) return;
                        showLoadFailed(true);
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "getexercise");
                        map.put("errtype", code+"");
                        map.put("reason", msg);
                        // The failing question URL is included in the remote log detail.
                        map.put("detail","loadOssInfo题目地址"+timuStatus.getQuestionUrl());
                        map.put("action", "fail");
                        map.put("topic", "stat");
                        map.put("lesson_id", lessonId);
                        LogUtils.logRemoteMap("竖屏获取题目失败",map);
                    }

                    public void handleTimuInfo(NewTimuInfoEntity info){
                        // Same liveness guard as in onFailed; a successful response for a dead
                        // view is discarded and timuInfo stays unset.
                        if (!isViewAlive()) return;
                        if(info == null){
                            showLoadFailed(false);
                            return;
                        }else{
                            Map<String, String> map = new HashMap<>();
                            map.put("type", "getexercise");
                            map.put("action", "succ");
                            map.put("topic", "stat");
                            map.put("lesson_id", lessonId);
                            LogUtils.logRemoteMap("竖屏获取题目成功",map);
                            // Copies the loaded question's type id back into the shared status
                            // object, so the status reflects the actual question.
                            timuStatus.setQuestionType(info.getTypeId());
                            timuInfo = info;
                            showContent();
                            // The map is cleared and reused for each remote event so no key leaks
                            // from one event into the next.
                            map.clear();
                            map.put("type", "inexercise");
                            map.put("action", "start");
                            map.put("topic", "stat");
                            map.put("lesson_id", lessonId);
                            LogUtils.logRemoteMap("竖屏开始加载题目",map);
                            // The inexercise success event below is logged only after the subclass
                            // hook returns, so a throwing hook leaves only the start event.
                            onTimuReady();
                            map.clear();
                            map.put("type", "inexercise");
                            map.put("action", "succ");
                            map.put("topic", "stat");
                            map.put("lesson_id", lessonId);
                            LogUtils.logRemoteMap("竖屏加载题目成功",map);
                        }
                    }
                }));
    }

    /**
     * The done page sets isDoing to false and no showPic, so showPicture reads the Bundle default
     * of false.
     */
    public static TimuTikuDoneFragment2 newDoneFragment(int pageType, int position, TimuStatusEntity timuStatus, String lessonId) {
        TimuTikuDoneFragment2 fragment = new TimuTikuDoneFragment2();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        args.putInt("position", position);
        args.putBoolean("isDoing", false);
        args.putParcelable("timu",timuStatus);
        args.putString("lessonId",lessonId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The doing page sets isDoing to true and passes showPic; restored state from a done page
     * therefore never matches here.
     */
    public static TimuTikuDoingFragment2 newDoingFragment(int pageType, int position, TimuStatusEntity timuStatus, boolean showPic, String lessonId) {
        TimuTikuDoingFragment2 fragment = new TimuTikuDoingFragment2();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        args.putInt("position", position);
        args.putBoolean("isDoing", true);
        args.putParcelable("timu",timuStatus);
        args.putBoolean("showPic",showPic);
        args.putString("lessonId",lessonId);
        fragment.setArguments(args);
        return fragment;
    }

}
