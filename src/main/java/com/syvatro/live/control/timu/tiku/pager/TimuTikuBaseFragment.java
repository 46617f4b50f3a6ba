/*
 * Abstract base for pages that load and show one question. The static factories build doing or
 * done subclasses with an argument bundle, which onCreate reads back together with any question
 * info cached in saved state. loadQuestion fetches the question info from timuStatus's question
 * URL, then on success stores it, shows the content area and calls the subclass's
 * onQuestionLoaded; on failure it shows an error view. findViews binds the shared views and needs
 * the view to exist first, onSaveInstanceState caches small question info, and onDestroyView
 * empties the content and releases the web view.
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

import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.timu.tiku.pager.doing.TimuTikuDoingFragment;
import com.syvatro.live.control.timu.tiku.pager.done.TimuTikuDoneFragment;
import com.syvatro.live.domain.timu.info.NewTimuInfoEntity;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.util.HashMap;
import java.util.Map;

public abstract class TimuTikuBaseFragment extends BaseFragment {
    protected String tag;

    /**
     * Read from the arguments; its question URL is both what loadQuestion fetches and the key for
     * reusing saved question info.
     */
    protected TimuStatusEntity timuStatus;
    // oss获取的数据
    protected NewTimuInfoEntity timuInfo;
    protected int pageType;
    protected int position;
    protected boolean isDoing;
    protected boolean showPic;
    /**
     * Set in onCreate as 20dp in pixels.
     */
    protected int dp20Px;
    /**
     * Set in onCreate from the dp_68 dimension.
     */
    protected int bottomHeight;

    protected GifTipsView tipsView;
    protected View successLayout;
    protected ScrollView scrollView;
    protected LinearLayout scrollContentLayout;

    protected View stateLayout;
    protected ImageView stateAnswerImage;
    protected View stateVideoLayout;

    // 选项
    protected LinearLayout choiceLayout;
    protected TextView choiceATextView;
    protected TextView choiceBTextView;
    protected TextView choiceCTextView;
    protected TextView choiceDTextView;

    // web显示
    protected BaseWebView webView;

    // 打点
    private String lessonId;

    protected int requestId = -1;



    /**
     * Marks the page as doing and passes showPic, which the done factory omits, so done pages read
     * showPic as false.
     */
    public static TimuTikuDoingFragment newDoingFragment(int pageType, int position, TimuStatusEntity timuStatus, boolean showPic, String lessonId) {
        TimuTikuDoingFragment fragment = new TimuTikuDoingFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        args.putInt("position", position);
        args.putBoolean("isDoing", true);
        args.putParcelable("timu", timuStatus);
        args.putBoolean("showPic", showPic);
        args.putString("lessonId", lessonId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Marks the page as not doing; onCreate compares this flag with saved state before reusing
     * cached question info.
     */
    public static TimuTikuDoneFragment newDoneFragment(int pageType, int position, TimuStatusEntity timuStatus, String lessonId) {
        TimuTikuDoneFragment fragment = new TimuTikuDoneFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        args.putInt("position", position);
        args.putBoolean("isDoing", false);
        args.putParcelable("timu", timuStatus);
        args.putString("lessonId", lessonId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing while webView is null.
     */
    protected void releaseWebView() {
        if (webView != null) {
            webView.destroyWebView();
        }
    }

    /**
     * 获取题目
     */
    protected void loadQuestion() {
        Map<String, String> remoteMap = new HashMap<>();
        remoteMap.put("type", "getexercise");
        remoteMap.put("action", "start");
        remoteMap.put("topic", "stat");
        remoteMap.put("lesson_id", lessonId);
        LogUtils.logRemoteMap("横屏获取题目开始", remoteMap);
        // The request goes to the goat base URL, and the question's own URL is passed as the fetch
        // target.
        addRequest(HttpManager.subscribeWith(HttpManager.getInstance().getGeneralService()
                .createService(ApiUrls.getGoatBaseUrl())
                .fetchNewTimuInfo(timuStatus.getQuestionUrl()), new BaseSubscriber<NewTimuInfoEntity>() {
            @Override
            public void onSuccess(NewTimuInfoEntity entity) {
                // Results that arrive after the fragment stops being active are dropped without
                // touching views.
                if (!isActive()) {
                    return;
                }
                // A null body shows a failure with no retry.
                if(entity == null) {
                    showLoadFailed(false);
                }else{
                    Map<String, String> remoteMap = new HashMap<>();
                    remoteMap.put("type", "getexercise");
                    remoteMap.put("action", "succ");
                    remoteMap.put("topic", "stat");
                    remoteMap.put("lesson_id", lessonId);
                    LogUtils.logRemoteMap("竖屏获取题目成功", remoteMap);
                    // The question type is stored on timuStatus before the content is shown or the
                    // subclass is told.
                    timuStatus.setQuestionType(Integer.valueOf(entity.getTypeId()));
                    timuInfo = entity;
                    // The success layout is made visible before onQuestionLoaded, so the subclass
                    // fills a layout that is already shown.
                    showContent();
                    // The same map is cleared and reused for each log entry.
                    remoteMap.clear();
                    remoteMap.put("type", "inexercise");
                    remoteMap.put("action", "start");
                    remoteMap.put("topic", "stat");
                    remoteMap.put("lesson_id", lessonId);
                    LogUtils.logRemoteMap("竖屏开始加载题目", remoteMap);
                    onQuestionLoaded();
                    remoteMap.clear();
                    remoteMap.put("type", "inexercise");
                    remoteMap.put("action", "succ");
                    remoteMap.put("topic", "stat");
                    remoteMap.put("lesson_id", lessonId);
                    LogUtils.logRemoteMap("竖屏加载题目成功", remoteMap);
                }
            }

            @Override
            public void onFailed(int errorNo, String strMsg, boolean isNetworkError) {
                if (!isActive()) {
                    return;
                }
                // Network or server failures show an error that can be tapped to retry.
                showLoadFailed(true);
                Map remoteMap = new HashMap<>();
                remoteMap.put("type", "getexercise");
                remoteMap.put("errtype", "" + errorNo);
                remoteMap.put("reason", strMsg);
                remoteMap.put("detail", "loadOssInfo题目地址" + timuStatus.getQuestionUrl());
                remoteMap.put("action", "fail");
                remoteMap.put("topic", "stat");
                remoteMap.put("lesson_id", lessonId);
                LogUtils.logRemoteMap("竖屏获取题目失败", remoteMap);
            }
        }));
    }

    /**
     * Relies on getView, so it works only after onCreateView has returned a view.
     */
    protected void findViews() {
        View root = getView();
        tipsView = root.findViewById(R.id.gifTipsView);
        successLayout = root.findViewById(R.id.success_layout);
        stateLayout = root.findViewById(R.id.state_layout);
        stateAnswerImage = root.findViewById(R.id.state_answer_image);
        stateVideoLayout = root.findViewById(R.id.state_video_layout);
        scrollView = root.findViewById(R.id.scrollView);
        scrollContentLayout = root.findViewById(R.id.scroll_content_layout);

        choiceLayout = root.findViewById(R.id.choice_layout);
        choiceATextView = root.findViewById(R.id.choice_a_textview);
        choiceBTextView = root.findViewById(R.id.choice_b_textview);
        choiceCTextView = root.findViewById(R.id.choice_c_textview);
        choiceDTextView = root.findViewById(R.id.choice_d_textview);
    }

    protected void showLoadFailed(boolean canRetry) {
        successLayout.setVisibility(View.GONE);
        String msgText = getString(R.string.timu_is_failed);
        msgText = canRetry ? getString(R.string.timu_is_failed) : "题目加载失败";
        // The tap listener is always set, but only a retryable failure reloads.
        tipsView.showFailed(msgText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canRetry) {
                    // The loading view is shown first so the retry replaces the error view before
                    // the request starts.
                    showLoading();
                    loadQuestion();
                }
            }
        });
    }

    protected void showLoading() {
        successLayout.setVisibility(View.GONE);
        tipsView.showLoading(R.drawable.tips_timu_gif, getString(R.string.timu_is_loading));
    }

    /**
     * 显示内容
     */
    protected void showContent() {
        tipsView.hide();
        successLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called after timuInfo is set and the content area is visible.
     */
    protected abstract void onQuestionLoaded();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must come from one of the factories; a fragment created without them would
        // fail here.
        Bundle args = getArguments();
        pageType = args.getInt("pageType");
        position = args.getInt("position");
        isDoing = args.getBoolean("isDoing");
        showPic = args.getBoolean("showPic");
        timuStatus = args.getParcelable("timu");
        lessonId = args.getString("lessonId");
        // Cached info is reused only when the doing flag and the question URL both match, so a
        // page saved as doing and recreated as done loads again. If the info was too large to
        // save, the restored value is null.
        if (savedInstanceState != null) {
            String ossUrl = savedInstanceState.getString("ossUrl");
            boolean isWork = savedInstanceState.getBoolean("isDoing");
            if (isDoing == isWork && !TextUtils.isEmpty(ossUrl) && ossUrl.equals(timuStatus.getQuestionUrl())) {
                timuInfo = savedInstanceState.getParcelable("ossInfo");
            }
        }

        dp20Px = DisplayUtils.dp2px(getContext(), 20.0F);
        bottomHeight = getResources().getDimensionPixelSize(R.dimen.dp_68);
        LogUtils.logVerbose(getTagName(), "onCreate " + position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logVerbose(getTagName(), "onCreateView " + position);
        super.onCreateView(inflater, container, savedInstanceState);
        // Every subclass starts from the same base layout.
        return inflater.inflate(R.layout.fragment_timu_tiku_base, container, false);
    }

    @Override
    public void onDestroy() {
        LogUtils.logVerbose(getTagName(), "onDestroy " + position);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.logVerbose(getTagName(), "onDestroyView " + position);
        super.onDestroyView();
        // Clearing content lets a recreated view start empty.
        if (scrollContentLayout != null) {
            scrollContentLayout.removeAllViews();
        }
        releaseWebView();
        if (tipsView != null) {
            tipsView.hide();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.logVerbose(getTagName(), "onSaveInstanceState " + position);
        super.onSaveInstanceState(outState);
        if (timuInfo != null && timuStatus != null) {
            try {
                // The info is written to a Parcel only to measure its size before deciding to save
                // it.
                Parcel parcel = Parcel.obtain();
                timuInfo.writeToParcel(parcel, 0);
                int size = parcel.dataSize();
                LogUtils.logVerbose(getTagName(), "parcel " + size);
                // 小于40k时才保存
                if (size < 40960) {
                    outState.putParcelable("ossInfo", timuInfo);
                }
                // The URL and flag are saved even when the info was too big, so restoring then
                // yields no cached info and the question is fetched again.
                outState.putString("ossUrl", timuStatus.getQuestionUrl());
                outState.putBoolean("isDoing", isDoing);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
