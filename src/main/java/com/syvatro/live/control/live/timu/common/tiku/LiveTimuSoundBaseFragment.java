/*
 * Base fragment for an oral-practice question page, used in either an answering mode or a
 * finished-result mode. The static factories pack the question and mode into arguments, and
 * onCreate unpacks them. The subclass finds views, then calls one of the load methods. Each load
 * method fetches JSON over HTTP, builds subjectBean, switches the view from the loading tip to the
 * scroll view, and then calls onDataReady so the subclass can render. Failures show a retry tip
 * that reloads according to isDoing, and onSaveInstanceState keeps a small enough subjectBean so a
 * recreated fragment can skip the download.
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

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.live.timu.common.tiku.doing.LiveTimuSoundDoingFragment;
import com.syvatro.live.control.live.timu.common.tiku.done.LiveTimuSoundDoneFragment;
import com.syvatro.live.domain.timu.OralResultBean;
import com.syvatro.live.domain.timu.OralResultDetailBean;
import com.syvatro.live.domain.timu.OralSubjectBean;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.FuncN;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

/**
 * 口语基类
 */

public abstract class LiveTimuSoundBaseFragment extends BaseFragment {

    /**
     * Screen values copied from the fragment arguments in onCreate; their meaning is left to
     * subclasses and callers.
     */
    protected int pageType;
    protected int position;
    protected String lessonId;
    protected OralResultBean timuBean;
    protected GifTipsView tipsView;
    protected boolean isDoing;
    protected boolean isLast;
    /**
     * The loaded question data. It is null until a load succeeds or a saved copy is restored in
     * onCreate, and it is read by subclasses in onDataReady.
     */
    protected OralSubjectBean subjectBean;
    protected NestedScrollView scrollView;
    protected LinearLayout scrollContentLayout;
    protected View scrollerShadow;
    protected ImageView scrollerShadowImage;
    /**
     * Set to true by showLoadFailed so subclasses can tell a failed load apart from one still in
     * progress.
     */
    protected boolean loadFailed = false;
    protected BaseWebView webView;
    protected String subtitle;
    /**
     * 24dp converted to pixels for the current screen in onCreate.
     */
    protected int pixelSize;
    /**
     * Left inset read from a BaseActivity host in onActivityCreated. It stays 0 under any other
     * host.
     */
    protected int safeInsetLeft;
    /**
     * Starts at -1; any other value is set by subclasses.
     */
    protected int currentIndex = -1;

    /**
     * Builds the answering-mode fragment with isDoing=true, so onCreate loads the subject and a
     * failed load retries with loadSubjectData.
     */
    public static LiveTimuSoundDoingFragment newDoingFragment(int pageType, int position, String lessonId, OralResultBean timuBean, boolean isLast) {
        LiveTimuSoundDoingFragment fragment = new LiveTimuSoundDoingFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        args.putInt("position", position);
        args.putBoolean("isDoing", true);
        args.putString("lessonId", lessonId);
        args.putParcelable("timu", timuBean);
        args.putBoolean("isLast", isLast);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the result-mode fragment with isDoing=false and no isLast key, so onCreate reads
     * isLast as false, the Bundle default for a missing boolean.
     */
    public static LiveTimuSoundDoneFragment newDoneFragment(int pageType, int position, String lessonId, OralResultBean timuBean) {
        LiveTimuSoundDoneFragment fragment = new LiveTimuSoundDoneFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        args.putInt("position", position);
        args.putBoolean("isDoing", false);
        args.putString("lessonId", lessonId);
        args.putParcelable("timu", timuBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every network callback here checks this first, so a fragment not nested in a parent fragment
     * never touches its views after a response arrives.
     */
    @Override
    public boolean isActive() {
        if(getParentFragment() == null) {
            return false;
        }
        return super.isActive();
    }

    /**
     * Called from onDestroyView so the web view is torn down together with the view hierarchy.
     */
    protected void releaseWebView() {
        if(webView != null) {
            webView.destroyWebView();
        }
    }

    /**
     * Requires findViews to have run first, since scrollView, scrollerShadow and
     * scrollerShadowImage are used without null checks.
     */
    protected void initScrollListener() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A positive delta means the content moved down, so the user has started
                // scrolling; the hint image is then cleared once.
                if (scrollY - oldScrollY > 0) {
                    if (scrollerShadow.getVisibility() == View.VISIBLE) {
                        scrollerShadow.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(scrollerShadow, View.GONE);
                        scrollerShadowImage.setImageDrawable(null);
                    }
                }
            }
        });
        scrollerShadow.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(scrollerShadow, View.GONE);
        // The check is delayed one second so the content has been laid out and measured before
        // heights are compared. It returns early when the fragment has lost its activity in the
        // meantime.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // Content counts as overflowing only when it is more than 20px taller than the
                // viewport; only then is the animated arrow loaded into the hint image.
                if (scrollContentLayout.getHeight() > (scrollView.getHeight() + 20)) {
                    scrollerShadow.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(scrollerShadow, View.GONE);
                    ImageLoader.withFragment(LiveTimuSoundBaseFragment.this).displayResource(R.drawable.live_ktt_scroll_arrow, scrollerShadowImage, ImageLoader.gifOptions);
                } else {
                    scrollerShadow.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(scrollerShadow, View.GONE);
                    scrollerShadowImage.setImageDrawable(null);
                }
            }
        }, 1000);
    }


    /**
     * Called right after showContent once subjectBean is filled. Subclasses build the page content
     * here.
     */
    protected abstract void onDataReady();

    /**
     * Answering-mode load: fetches the subject JSON from the question's spoken URL through the
     * service built on ApiUrls.getGoatBaseUrl, and stores the result directly as subjectBean.
     */
    protected void loadSubjectData() {
        String ossUrl = timuBean.getSpoken_json_url();
        addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getGeneralService().createService(ApiUrls.getGoatBaseUrl())
                .fetchOralSubject(ossUrl), new BaseSubscriber<OralSubjectBean>() {
            @Override
            public void onSuccess(OralSubjectBean oralSubjectBean) {
                if(!isActive()) {
                    return;
                }
                subjectBean = oralSubjectBean;
                showContent();
                onDataReady();
            }

            @Override
            public void onFailed(int code, String errorMessage, boolean isNetConnectedFailed) {
                if(!isActive()) {
                    return;
                }
                showLoadFailed();
            }
        }));
    }

    /**
     * Result-mode load. For question type 1 it downloads only the first record's result JSON. For
     * other types it first downloads the spoken JSON and then every record's result JSON. When the
     * type is not 1 and the spoken URL is empty, no request is made and the current view state
     * stays.
     */
    protected void loadResultData() {
        if(timuBean.getQuestionType() == 1) {
            // Type 1 needs at least one record, since only element 0 is read; a null or empty list
            // fails at once.
            if(timuBean.getQuestion_item_record_list() == null || timuBean.getQuestion_item_record_list().size() <= 0) {
                showLoadFailed();
            } else {
                subjectBean = new OralSubjectBean(timuBean);
                // Final so the callback can write the downloaded result straight into this record.
                final OralResultDetailBean detailBean = subjectBean.getResultBean().getQuestion_item_record_list().get(0);
                String ossUrl = detailBean.getResult_json_url();
                addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getMainService()
                        .getOssService().getFromUrl(ossUrl), new BaseSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object oralResultDetailListBean) {
                        if(!isActive()) {
                            return;
                        }
                        // Marks the result as carrying audio before the page is shown.
                        subjectBean.getResultBean().setNeed_audio(true);
                        detailBean.setResult_json(oralResultDetailListBean);
                        showContent();
                        onDataReady();
                    }

                    @Override
                    public void onFailed(int code, String errorMessage, boolean isNetConnectedFailed) {
                        if(!isActive()) {
                            return;
                        }
                        showLoadFailed();
                    }
                }));
            }
        } else if(!TextUtils.isEmpty(timuBean.getSpoken_json_url())) {
            addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getMainService()
                    .getOssService().getFromUrl(timuBean.getSpoken_json_url()), new BaseSubscriber<Object>() {
                @Override
                public void onSuccess(Object spokenResultBean) {
                    if(!isActive()) {
                        return;
                    }
                    // subjectBean is built only after the spoken JSON arrives, so a failed first
                    // request leaves it untouched.
                    subjectBean = new OralSubjectBean(timuBean);
                    subjectBean.getResultBean().setSpoken_json(spokenResultBean);
                    final List<OralResultDetailBean> itemList =
                            subjectBean.getResultBean().getQuestion_item_record_list();
                    // One request per record that has a result URL. Records without one are
                    // skipped, so urls can be shorter than itemList.
                    final List urls = new ArrayList<>();
                    if(itemList != null && itemList.size() > 0) {
                        for (int i = 0; i < itemList.size(); i++) {
                            if(!TextUtils.isEmpty(itemList.get(i).getResult_json_url())) {
                                urls.add(HttpManager.getInstance().getMainService()
                                        .getOssService().getFromUrl(itemList.get(i).getResult_json_url()));
                            }
                        }
                        // No record has a result URL, so there is nothing more to fetch and the
                        // page is shown with the spoken data alone.
                        if(urls.isEmpty()) {
                            showContent();
                            onDataReady();
                            return;
                        }
                        // zip waits for all requests and passes their results in the same order as
                        // urls. A single failed request sends the whole batch to onFailed.
                        Observable.zip(urls, new FuncN<Object>() {
                            @Override
                            public Object call(Object... results) {
                                // With no records skipped, result i belongs to record i.
                                if(urls.size() == itemList.size()) {
                                    for (int i = 0; i < itemList.size(); i++) {
                                        itemList.get(i).setResult_json(results[i]);
                                    }
                                } else {
                                    // When records were skipped, result i goes to the first record
                                    // from index i onward that has a URL and no result yet. For
                                    // example, with records A(url), B(none), C(url), result 0
                                    // fills A, and for result 1 the scan starts at B, skips it and
                                    // fills C. This relies on result_json being null before the
                                    // fill.
                                    for (int i = 0; i < urls.size(); i++) {
                                        for (int j = i; j < itemList.size(); j++) {
                                            if(!TextUtils.isEmpty(itemList.get(j).getResult_json_url())
                                                    && itemList.get(j).getResult_json() == null) {
                                                itemList.get(j).setResult_json(results[i]);
                                                break;
                                            }
                                        }
                                    }
                                }
                                return null;
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                if(!isActive()) {
                                    return;
                                }
                                showContent();
                                onDataReady();
                            }

                            @Override
                            public void onFailed(int code, String errorMessage, boolean isNetConnectedFailed) {
                                if(!isActive()) {
                                    return;
                                }
                                showLoadFailed();
                            }
                        });
                    } else {
                        // A non-type-1 result with no records fails even though the spoken JSON
                        // loaded.
                        showLoadFailed();
                    }
                }

                @Override
                public void onFailed(int code, String errorMessage, boolean isNetConnectedFailed) {
                    if(!isActive()) {
                        return;
                    }
                    showLoadFailed();
                }
            }));
        }
    }

    /**
     * Fetches only the spoken JSON and shows the page. An empty spoken URL fails at once without a
     * request.
     */
    protected void loadSpokenData() {
        if(TextUtils.isEmpty(timuBean.getSpoken_json_url())) {
            showLoadFailed();
            return;
        }
        addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getMainService()
                .getOssService().getFromUrl(timuBean.getSpoken_json_url()), new BaseSubscriber<Object>() {
            @Override
            public void onSuccess(Object spokenResultBean) {
                if(!isActive()) {
                    return;
                }
                subjectBean = new OralSubjectBean(timuBean);
                subjectBean.getResultBean().setSpoken_json(spokenResultBean);
                showContent();
                onDataReady();
            }

            @Override
            public void onFailed(int code, String errorMessage, boolean isNetConnectedFailed) {
                if(!isActive()) {
                    return;
                }
                showLoadFailed();
            }
        }));
    }

    /**
     * Needs the inflated root, so it must run after onCreateView; getView() is null before that.
     */
    protected void findViews() {
        View root = getView();
        tipsView = root.findViewById(R.id.gifTipsView);
        scrollView = root.findViewById(R.id.scrollView);
        scrollContentLayout = root.findViewById(R.id.scroll_content_layout);
        scrollerShadow = root.findViewById(R.id.scroller_shadow);
        scrollerShadowImage = root.findViewById(R.id.scroller_shadow_image);
    }

    /**
     * Does nothing when webView is still null, so subclasses must create the web view before
     * calling this. Image taps open the picture viewer only when the host is LiveActivity.
     */
    protected void setupImageClick() {
        if(webView != null) {
            webView.setImageClickListener(new BaseWebView.ImageClickListener() {
                @Override
                public void onImageClick(String imageUrl) {
                    if (getActivity() instanceof LiveActivity) {
                        ((LiveActivity) getActivity()).showWebPic(imageUrl);
                    }
                }
            });
        }
    }

    /**
     * Hides the content and shows the failure tip with a retry action. The retry picks its loader
     * by isDoing: answering mode reloads the subject and result mode goes through loadResultData,
     * even when the first load was loadSpokenData.
     */
    protected void showLoadFailed() {
        loadFailed = true;
        scrollerShadow.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(scrollerShadow, View.GONE);
        scrollView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(scrollView, View.GONE);
        tipsView.showFailed(getString(R.string.timu_is_failed), new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showLoading();
                if(isDoing) {
                    loadSubjectData();
                } else {
                    loadResultData();
                }
            }
        });
    }

    /**
     * Loading, failed and content are exclusive states: the tip view and the scroll view are never
     * visible together, and the hint is hidden in each state.
     */
    protected void showLoading() {
        scrollerShadow.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(scrollerShadow, View.GONE);
        scrollView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(scrollView, View.GONE);
        tipsView.showLoading(R.drawable.tips_timu_gif, getString(R.string.timu_is_loading));
    }

    protected void showContent() {
        scrollerShadow.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(scrollerShadow, View.GONE);
        tipsView.hide();
        scrollView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(scrollView, View.VISIBLE);
    }

    /**
     * Reads the inset here because the activity is attached by this point.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getActivity() instanceof BaseActivity) {
            safeInsetLeft = ((BaseActivity)getActivity()).getSafeInsetLeft();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment came from one of the factories; missing arguments would make args
        // null.
        Bundle args = getArguments();
        pageType= args.getInt("pageType");
        position = args.getInt("position");
        isDoing = args.getBoolean("isDoing");
        lessonId = args.getString("lessonId");
        timuBean = args.getParcelable("timu");
        isLast = args.getBoolean("isLast");
        // A saved subjectBean is reused only when the mode matches and the saved URL equals the
        // current spoken URL, so stale data for another question or mode is never shown.
        // Subclasses can then skip loading when subjectBean is already set.
        if(savedInstanceState != null) {
            String ossUrl = savedInstanceState.getString("ossUrl");
            boolean sIsDoing = savedInstanceState.getBoolean("isDoing");
            if(isDoing == sIsDoing && !TextUtils.isEmpty(ossUrl)
                    && ossUrl.equals(timuBean.getSpoken_json_url())) {
                subjectBean = savedInstanceState.getParcelable("ossInfo");
            }
        }
        // For example, on a screen at density 3.0 this gives 72px.
        pixelSize = DisplayUtils.dp2px(getContext(), 24);
        LogUtils.logVerbose(getTagName(), "onCreate " + position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logVerbose(getTagName(), "onCreateView " + position);
        super.onCreateView(inflater, container,savedInstanceState);
        // The shared layout contains the tip view, the scroll view, its content layout and the
        // scroll hint views that findViews looks up.
        View root = inflater.inflate(R.layout.fragment_live_timu_sound_base, container, false);
        return root;
    }

    @Override
    public void onDestroy() {
        LogUtils.logVerbose(getTagName(), "onDestroy " + position);
        super.onDestroy();
    }

    /**
     * Clears child views, the web view, the tip and the hint image so the next onCreateView starts
     * from an empty state.
     */
    @Override
    public void onDestroyView() {
        LogUtils.logVerbose(getTagName(), "onDestroyView " + position);
        super.onDestroyView();
        if(scrollContentLayout != null) {
            scrollContentLayout.removeAllViews();
        }
        releaseWebView();
        if (tipsView != null) {
            tipsView.hide();
        }
        if(scrollerShadowImage != null) {
            scrollerShadowImage.setImageDrawable(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.logVerbose(getTagName(), "onSaveInstanceState " + position);
        super.onSaveInstanceState(outState);
        // Nothing is saved until data has loaded, so a recreated fragment with no saved state
        // simply loads again.
        if(subjectBean != null && timuBean != null) {
            try {
                // The subject is written to a scratch Parcel only to measure its size. Anything of
                // 40960 bytes or more is left out to keep the saved state small, and the fragment
                // then reloads on recreation.
                Parcel parcel = Parcel.obtain();
                subjectBean.writeToParcel(parcel, 0);
                int size = parcel.dataSize();
                LogUtils.logVerbose(getTagName(), "parcel " + size);
                if(size < 40960) {
                    outState.putParcelable("ossInfo", subjectBean);
                }
                // The URL and mode are saved even when the subject is too large, and onCreate uses
                // them to check whether a saved subject matches.
                outState.putString("ossUrl", timuBean.getSpoken_json_url());
                outState.putBoolean("isDoing", isDoing);
                outState.putBoolean("isLast", isLast);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
