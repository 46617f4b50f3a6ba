/*
 * Shows one spoken question as HTML in a web view and reports its load state to a hosting
 * TimuSpokenDoingActivity. newInstance packs the page type, position, doing flag and question into
 * arguments, and onCreate reads them back; onCreate may also restore an already fetched subject
 * from saved state. onShow arms shouldLoad, and loadIfNeeded then either fetches the subject JSON
 * through HttpManager or renders the one it already holds. showContent renders the subject to HTML
 * and loads it into a freshly inflated BaseWebView, and SubjectDetailHolder events for the same
 * question id re-render it with the detail answer. findViews runs from onActivityCreated, and the
 * loading, failure and success helpers use the views it finds.
 */
package com.syvatro.live.control.timu.tiku.pager.doing;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.syvatro.live.holder.SubjectDetailHolder;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.timu.TimuTemplateRenderer;
import com.syvatro.live.control.timu.tiku.pager.TimuSpokenDoingActivity;
import com.syvatro.live.domain.timu.OralSubjectBean;
import com.syvatro.live.domain.timu.SpokenQuestionListBean;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

/**
 * 题库做题Fragment基类-口语
 */

public class TimuSpokenDoingBaseFragment extends BaseFragment {

    protected ScrollView scrollView;
    protected LinearLayout scrollContentLayout;
    protected BaseWebView webView;

    protected GifTipsView tipsView;
    protected View stateLayout, successLayout, stateVideoLayout;
    protected ImageView stateAnswerImage;         //答案图片

    protected int horizontalPadding;
    /**
     * Set true by showLoadFail; showContent resets it to false only when the host is a
     * TimuSpokenDoingActivity.
     */
    protected boolean loadFailed = false;
    protected boolean isDoing;
    protected int position;
    protected int pageType;
    /**
     * Armed by onShow and cleared by loadIfNeeded, so each onShow triggers at most one fetch or
     * render.
     */
    private boolean shouldLoad = false;
    /**
     * Filled in findViews from dp_17 and applied as the web view's top margin in addWebView.
     */
    private int topMargin;
    protected String htmlContent;//html内容

    /**
     * Stays null until the fetch succeeds or onCreate restores it; loadIfNeeded fetches only while
     * it is null.
     */
    protected OralSubjectBean oralSubject;
    protected SpokenQuestionListBean question;
    /**
     * showContent resets this to -1 before addWebView sets it to 4.
     */
    protected int contentType = -1;

    /**
     * Always stores isDoing as true. The argument keys must match the ones onCreate reads.
     */
    public static TimuSpokenDoingBaseFragment newInstance(int pageType, int pos, SpokenQuestionListBean timu) {
        TimuSpokenDoingBaseFragment fragment = new TimuSpokenDoingBaseFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        args.putInt("position", pos);
        args.putBoolean("isDoing", true);
        args.putParcelable("timu", timu);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onShow() {
        super.onShow();
        shouldLoad = true;
        // Content loads lazily: nothing is requested until the page is shown.
        loadIfNeeded();
    }
    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        subscribeEvent(SubjectDetailHolder.class, new rx.functions.Action1<SubjectDetailHolder>() {
            @Override
            public void call(SubjectDetailHolder detailHolder) {
                // Ignores events for other questions: the question id must be non-zero and equal to
                // this subject's question id. If there is no detail, the plain subject HTML is
                // rendered instead.
                if (oralSubject != null && detailHolder.questionId != 0 && detailHolder.questionId == oralSubject.getQuestion_id()) {
                    // A non-null detail is rendered with the detail-answer template; otherwise the
                    // subject is rendered again with the plain answer template.
                    if(detailHolder.detail != null){
                        htmlContent = TimuTemplateRenderer.renderOralDetailAnswer(getContext(),detailHolder.detail);
                        // Before showContent has created the web view, the HTML is only stored in
                        // htmlContent.
                        if(webView != null){
                            webView.loadHtml(htmlContent);
                        }
                    }else {
                        htmlContent = TimuTemplateRenderer.renderOralSubjectAnswer(getContext(),oralSubject);
                        if(webView != null){
                            webView.loadHtml(htmlContent);
                        }
                    }
                }
            }
        });
    }

    protected void clearWebView() {
        if (webView != null) {
            webView.destroyWebView();
        }
    }

    /**
     * Calls made before onShow do nothing because shouldLoad is still false.
     */
    public void loadIfNeeded() {
        if (shouldLoad) {
            if (oralSubject == null) {
                showLoading();
                requestData();
            } else {
                showContent();
            }
            shouldLoad = false;
        }
    }

    /**
     * An empty spoken JSON URL goes straight to the failure state and a remote log, with no
     * network call.
     */
    protected void requestData() {
        if (TextUtils.isEmpty(question.getSpoken_json_url())) {
            showLoadFail();
            LogUtils.logRemote("口语做题地址为空","");
            return;
        }

        addSubscription(HttpManager.subscribeWith(
                HttpManager.getInstance().getGeneralService().createService(ApiUrls.getServerUrl())
                        .fetchOralSubject(question.getSpoken_json_url()),
                new BaseSubscriber<OralSubjectBean>() {
                    @Override
                    public void onSuccess(OralSubjectBean baseData) {
                        // A result that arrives after isActive() turns false is dropped, so the
                        // views are not touched.
                        if (!isActive()) {
                            return;
                        }

                        // Kept so that later loadIfNeeded calls render without fetching, and so
                        // that onSaveInstanceState can save it.
                        oralSubject = baseData;
                        showSuccess();
                        showContent();
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean accessFailed) {
                        if (!isActive()) {
                            return;
                        }
                      showLoadFail();
                    }
                })
        );
    }

    /**
     * Tells the host about the subject, then rebuilds the scroll content from scratch.
     */
    private void showContent() {
        if (getActivity() instanceof TimuSpokenDoingActivity) {
            ((TimuSpokenDoingActivity) getActivity()).upadateData(oralSubject, position, question.getStatus());
            loadFailed = false;
        }

        // Must be set before addWebView, which loads htmlContent at its end.
        htmlContent = TimuTemplateRenderer.renderOralSubjectAnswer(getContext(),oralSubject);
        // The old views are removed and the old web view is destroyed, so repeated calls do not
        // stack web views.
        scrollContentLayout.removeAllViews();
        contentType = -1;
        clearWebView();
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        addWebView(context, inflater);
    }

    /**
     * Only runs after the view exists; showLoading, showLoadFail and showSuccess use the views
     * found here.
     */
    protected void findViews() {
        topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_17);
        View rootView = getView();
        tipsView = rootView.findViewById(R.id.gifTipsView);
        successLayout = rootView.findViewById(R.id.success_layout);
        stateLayout = rootView.findViewById(R.id.state_layout);
        stateAnswerImage = rootView.findViewById(R.id.state_answer_image);
        stateVideoLayout = rootView.findViewById(R.id.state_video_layout);

        stateLayout.setVisibility(View.GONE);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        scrollContentLayout = (LinearLayout) rootView.findViewById(R.id.scroll_content_layout);
    }

    private void addWebView(Context context, LayoutInflater inflater) {
        // Inflated without attaching and then added with explicit MATCH_PARENT margin params; the
        // top margin is set after the add, on the params the view now holds.
        webView = (BaseWebView) inflater.inflate(R.layout.timu_item_normal_webview, scrollContentLayout, false);
        scrollContentLayout.addView(webView, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup.MarginLayoutParams) webView.getLayoutParams()).setMargins(0, topMargin, 0, 0);
        contentType = 4;
        // A tapped image's URL is passed to the host activity to display.
        webView.setImageClickListener(new BaseWebView.ImageClickListener() {
            @Override
            public void onImageClick(String url) {
                if (getActivity() instanceof TimuSpokenDoingActivity) {
                    ((TimuSpokenDoingActivity) getActivity()).showWebPic(url);
                }
            }
        });
        webView.loadHtml(htmlContent);
    }


    protected void showLoadFail() {
        if (getActivity() instanceof TimuSpokenDoingActivity) {
            ((TimuSpokenDoingActivity) getActivity()).loadQuestionFail(position);
        }
        loadFailed = true;
        successLayout.setVisibility(View.GONE);
        // The retry button repeats the loading and fetch path, so the empty-URL check runs again.
        tipsView.showFailedHtml(getString(R.string.timu_load_fail_refresh), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                requestData();
            }
        });
    }

    protected void showLoading() {
        successLayout.setVisibility(View.GONE);
        tipsView.showLoading(R.drawable.tips_timu_gif, getString(R.string.timu_is_loading));
    }

    protected void showSuccess() {
        tipsView.hide();
        successLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        pageType = arguments.getInt("pageType");
        position = arguments.getInt("position");
        isDoing = arguments.getBoolean("isDoing");
        question = arguments.getParcelable("timu");

        // The saved subject is reused only when the question has a URL, the doing flag matches,
        // and the saved URL equals the current one. For example, a saved URL "a" with a current
        // URL "b" leaves oralSubject null, so it is fetched again.
        if (savedInstanceState != null) {
            String ossUrl = savedInstanceState.getString("ossUrl");
            boolean isSaveDoing = savedInstanceState.getBoolean("isDoing");
            if (!TextUtils.isEmpty(question.getSpoken_json_url())
                    && isDoing == isSaveDoing
                    && !TextUtils.isEmpty(ossUrl) && ossUrl.equals(question.getSpoken_json_url())) {
                oralSubject = savedInstanceState.getParcelable("ossInfo");
            }
        }
        // 20dp converted to pixels for the current screen density.
        horizontalPadding = DisplayUtils.dp2px(getContext(), 20.0F);
        LogUtils.logVerbose(getTagName(), "onCreate " + position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logVerbose(getTagName(), "onCreateView " + position);
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_timu_spoken_base, container, false);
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
        // Tears down the web view and tips so that a recreated view starts empty; oralSubject is
        // kept for showContent.
        if (scrollContentLayout != null) {
            scrollContentLayout.removeAllViews();
        }
        clearWebView();
        if (tipsView != null) {
            tipsView.hide();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.logVerbose(getTagName(), "onSaveInstanceState " + position);
        super.onSaveInstanceState(outState);
        // Nothing is saved until a subject has been loaded.
        if (oralSubject != null && question != null) {
            try {
                // Writes the subject into a scratch Parcel only to measure its size before adding
                // it to the Bundle.
                Parcel testParcel = Parcel.obtain();
                oralSubject.writeToParcel(testParcel, 0);
                int dataSize = testParcel.dataSize();
                LogUtils.logVerbose(getTagName(), "parcel " + dataSize);
                // The limit is 40 × 1024 = 40960 bytes. A 50000-byte subject is not stored, so
                // after recreation onCreate finds no "ossInfo", oralSubject stays null, and the
                // subject is fetched again. The URL and flag are saved either way.
                if (dataSize < 1024 * 40) {
                    outState.putParcelable("ossInfo", oralSubject);
                }

                if (!TextUtils.isEmpty(question.getSpoken_json_url())) {
                    outState.putString("ossUrl", question.getSpoken_json_url());
                }
                outState.putBoolean("isDoing", isDoing);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }
}
