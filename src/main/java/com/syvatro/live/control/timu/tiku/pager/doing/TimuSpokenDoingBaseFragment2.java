/*
 * Shows one spoken question in a pager page: onCreate reads the page type, position and question
 * from the arguments, and may restore an already parsed subject from saved state. Loading waits
 * until the page becomes visible. Then loadPendingData either fetches the subject from the
 * question's json url or renders the one it already holds. Rendering builds HTML from the subject
 * and loads it into a freshly inflated web view inside the scroll layout. The host activity is
 * told of each render and each failure, and a matching SubjectDetailHolder event swaps the HTML in
 * place.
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

import com.evdeto.wx.R;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.api.ApiParams;
import com.syvatro.live.control.api.retrofit.KRetrofit;
import com.syvatro.live.control.api.retrofit.RequestCallback;
import com.syvatro.live.control.timu.TimuHtmlRenderer;
import com.syvatro.live.control.timu.tiku.pager.TimuSpokenDoingActivity2;
import com.syvatro.live.domain.timu.OralSubjectBean;
import com.syvatro.live.domain.timu.SpokenQuestionListBean;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.util.DensityUtils;
import com.syvatro.live.holder.SubjectDetailHolder;

import rx.functions.Action1;

public class TimuSpokenDoingBaseFragment2 extends BaseFragment {

    protected int pageType;
    protected int position;
    protected boolean isDoing;
    protected SpokenQuestionListBean question;
    protected GifTipsView tipsView;
    protected boolean loadFailed = false;
    /**
     * Set by onUserVisible and cleared once loadPendingData has acted on it.
     */
    private boolean pendingLoad = false;
    protected View stateLayout;
    protected View successLayout;
    protected ImageView stateAnswerImage;
    protected View stateVideoLayout;
    protected ScrollView scrollView;
    protected LinearLayout scrollContentLayout;
    protected int margin;
    protected BaseWebView webView;
    /**
     * Top margin in pixels for the web view, read in initViews and applied in addWebView.
     */
    private int webTopMargin;
    protected String webHtml;
    /**
     * isDoing is always stored as true here; onCreate reads these four keys back.
     */
    public static TimuSpokenDoingBaseFragment2 newInstance(int pageType, int position,SpokenQuestionListBean timu) {
        TimuSpokenDoingBaseFragment2 fragment = new TimuSpokenDoingBaseFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType",pageType);
        bundle.putInt("position",position);
        bundle.putBoolean("isDoing",true);
        bundle.putParcelable("timu",timu);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * The null check covers renders and view teardown that happen before any web view was added.
     */
    protected void releaseWebView(){
        if(webView != null){
            webView.release();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because initViews needs getView(), which is only set after onCreateView has
        // returned the layout.
        initViews();
    }

    public void loadPendingData(){
        // Does nothing unless a visibility change is pending, so repeated calls do not start
        // another request.
        if(pendingLoad) {
            if(oralSubject==null) {
                showLoading();
                loadData();
            }else{
                // A subject restored from saved state, or fetched earlier, is rendered again
                // without a network call.
                renderContent();
            }
            pendingLoad = false;
        }
    }
    protected void initViews() {
        webTopMargin = getResources().getDimensionPixelOffset(R.dimen.dp_17);

        View view = getView();

        tipsView = view.findViewById(R.id.gifTipsView);
        successLayout = view.findViewById(R.id.success_layout);
        stateLayout = view.findViewById(R.id.state_layout);
        // The state layout starts hidden; nothing in this class shows it again.
        stateLayout.setVisibility(View.GONE);
        stateAnswerImage = (ImageView) view.findViewById(R.id.state_answer_image);
        stateVideoLayout = view.findViewById(R.id.state_video_layout);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        scrollContentLayout = (LinearLayout) view.findViewById(R.id.scroll_content_layout);
    }


    protected void showLoading(){
        successLayout.setVisibility(View.GONE);
        tipsView.showLoading(R.drawable.tips_timu_gif, getString(R.string.timu_is_loading));
    }

    protected void showSuccessLayout(){
        tipsView.hide();
        successLayout.setVisibility(View.VISIBLE);
    }

    protected void showLoadFail() {
        // Tells the host activity which position failed, but only when the host is
        // TimuSpokenDoingActivity2.
        if (getActivity() instanceof TimuSpokenDoingActivity2) {
            ((TimuSpokenDoingActivity2) getActivity()).loadQuestionFail(position);
        }
        loadFailed = true;
        successLayout.setVisibility(View.GONE);
        // Tapping the failure tip shows loading and repeats the same request.
        tipsView.showFail(getString(R.string.timu_load_fail_refresh), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadData();
            }
        });
    }


    protected void loadData(){
        // An empty url fails at once and sends no request.
        if(TextUtils.isEmpty(question.getSpoken_json_url())){
            showLoadFail();
            LogUtils.logDebug("口语做题地址为空","");
            return;
        }
        addSubscription(KRetrofit.subscribe(KRetrofit.getInstance().getServiceFactory().create(ApiParams.create())
                .getOralSubject(question.getSpoken_json_url()), new RequestCallback() {
                    @Override
                    public void onFailed(int code, String message, boolean isNetworkError) {
                        // The callback can arrive after the fragment is gone, so it returns before
                        // touching any views.
                        if (!isFragmentAlive()) return;
                        showLoadFail();
                    }
                    @Override
                    public void onSuccess(Object data) {
                        onOralSubjectLoaded((OralSubjectBean)data);
                    }
                    public void onOralSubjectLoaded(OralSubjectBean data) {
                        if (!isFragmentAlive()) return;
                        // Keeping the subject lets a later loadPendingData re-render it instead of
                        // fetching it again.
                        oralSubject = data;
                        showSuccessLayout();
                        renderContent();
                    }
                }));
    }

    /**
     * Requires oralSubject to be non-null, since both the activity update and buildHtml read it.
     */
    private void renderContent(){
        if (getActivity() instanceof TimuSpokenDoingActivity2) {
            ((TimuSpokenDoingActivity2) getActivity()).upadateData(oralSubject, position,question.getStatus());
            // loadFailed is cleared only when the host is TimuSpokenDoingActivity2; under any
            // other host it stays set.
            loadFailed = false;
        }
        webHtml  = TimuHtmlRenderer.buildHtml(getContext(),oralSubject);
        // Old content is cleared and the old web view released before a new one is added, so
        // repeated renders do not stack web views.
        scrollContentLayout.removeAllViews();
        contentType = -1;
        releaseWebView();
        addWebView(getContext(),LayoutInflater.from(getContext()));
    }
    /**
     * Null until a fetch succeeds or onCreate restores it from saved state.
     */
    protected OralSubjectBean oralSubject;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        pageType = bundle.getInt("pageType");
        position = bundle.getInt("position");
        isDoing= bundle.getBoolean("isDoing");
        question = bundle.getParcelable("timu");
        if (savedInstanceState != null) {
            String ossUrl = savedInstanceState.getString("ossUrl");
            boolean saveIsDoing = savedInstanceState.getBoolean("isDoing");
            // Restores the subject only when the url is non-empty, isDoing matches and the saved
            // url equals the current one. If the saved ossUrl differs, oralSubject stays null and
            // is fetched on the next visibility.
            if (!TextUtils.isEmpty(question.getSpoken_json_url())
                    && isDoing == saveIsDoing
                    && !TextUtils.isEmpty(ossUrl) && ossUrl.equals(question.getSpoken_json_url())) {
                oralSubject = savedInstanceState.getParcelable("ossInfo");
            }
        }
        // Horizontal spacing of 20dp converted to pixels.
        margin = DensityUtils.dp2px(getContext(), 20.0f);
        LogUtils.logInfo(getLogTag(),"onCreate "+position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.logInfo(getLogTag(),"onSaveInstanceState "+position);
        super.onSaveInstanceState(outState);
        // Nothing is saved when no subject has loaded, so a recreated fragment fetches again.
        if (oralSubject != null&&question!=null) {
            try {
                // The subject is written to a scratch parcel only to measure its serialized size.
                Parcel parcel = Parcel.obtain();
                oralSubject.writeToParcel(parcel, 0);
                int size = parcel.dataSize();
                LogUtils.logInfo(getLogTag(),"parcel "+size);
                // only keep the parsed subject in the saved state when it is small enough
                if (size < 40960) {
                    outState.putParcelable("ossInfo", oralSubject);
                }
                if (!TextUtils.isEmpty(question.getSpoken_json_url())) {
                    outState.putString("ossUrl", question.getSpoken_json_url());
                }
                outState.putBoolean("isDoing",isDoing);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.logInfo(getLogTag(),"onDestroy "+position);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.logInfo(getLogTag(),"onDestroyView "+position);
        super.onDestroyView();
        // Removes the web view from the layout and releases it together with the view hierarchy.
        // The subject field is kept for the next view.
        if(scrollContentLayout!=null)
            scrollContentLayout.removeAllViews();
        releaseWebView();
        if(tipsView!=null) {
            tipsView.hide();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logInfo(getLogTag(),"onCreateView "+position);
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_timu_spoken_base, container, false);
    }
    /**
     * -1 after renderContent clears the layout, and 4 once addWebView has added the web view.
     */
    protected int contentType = -1;

    private void addWebView(Context context, LayoutInflater inflater) {
        // Inflated against scrollContentLayout without attaching it, then added explicitly with
        // MATCH_PARENT (-1) in both directions.
        webView = (BaseWebView) inflater.inflate(R.layout.timu_item_normal_webview, scrollContentLayout, false);
        scrollContentLayout.addView(webView,new LinearLayout.MarginLayoutParams(-1,-1));
        ((LinearLayout.MarginLayoutParams)webView.getLayoutParams()).setMargins(0,webTopMargin,0,0);
        contentType = 4;
        // Image taps are forwarded to the host activity, only when it is TimuSpokenDoingActivity2.
        webView.setOnImageClickListener(new BaseWebView.OnImageClickListener() {
            @Override
            public void onImageClick(String src) {
                if(getActivity() instanceof TimuSpokenDoingActivity2)
                    ((TimuSpokenDoingActivity2)getActivity()).showWebPic(src);
            }
        });
        // Loads the HTML that renderContent built just before this call.
        webView.loadHtml(webHtml);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Each visibility change requests a load, and loadPendingData decides whether to fetch or
        // re-render.
        pendingLoad = true;
        loadPendingData();
    }



    @Override
    protected void registerEvents() {
        super.registerEvents();
        subscribeEvent(SubjectDetailHolder.class, new Action1<SubjectDetailHolder>() {
            @Override
            public void call(SubjectDetailHolder event) {
                // Reacts only after a subject has loaded, and only to a non-zero question id equal
                // to the subject's own.
                if(oralSubject != null&&event.questionId!=0&&event.questionId== oralSubject.getQuestion_id()){
                    if(event.detail !=null) {
                        webHtml  = TimuHtmlRenderer.buildHtml(getContext(),event.detail);
                        if(webView != null){
                            webView.loadHtml(webHtml);
                        }
                    } else {
                        // An event with no detail rebuilds the HTML from the loaded subject,
                        // restoring the original content.
                        webHtml  = TimuHtmlRenderer.buildHtml(getContext(),oralSubject);
                        if(webView != null){
                            webView.loadHtml(webHtml);
                        }
                    }
                }
            }
        });
    }
}
