/*
 * Abstract fragment that shows the graded result of a spoken-answer question. It reads the page
 * type, position, doing flag and question bean from its arguments, downloads JSON from URLs held
 * in that bean, and attaches the JSON to the bean and its detail items. It then switches the view
 * between loading, failed and success states and calls the subclass hook onResultLoaded.
 * Subclasses must call findViews once the view exists, before any state method, because those
 * methods dereference successLayout and tipsView. resultBean is either taken from timuBean during
 * loading or restored in onCreate, and onSaveInstanceState writes it back when it is small enough.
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

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.timu.tiku.pager.done.TimuSoundDoneFragment;
import com.syvatro.live.control.timu.tiku.pager.done.TimuSoundEmptyFragment;
import com.syvatro.live.domain.timu.OralResultBean;
import com.syvatro.live.domain.timu.OralResultDetailBean;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.FuncN;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public abstract class TimuSoundBaseFragment extends BaseFragment {
    protected int cachedPosition;
    protected OralResultBean timuBean;
    /**
     * Set to the same object as timuBean by the loaders, or restored from saved state in onCreate;
     * onSaveInstanceState saves nothing while it is null.
     */
    protected OralResultBean resultBean;
    protected int pageType;
    protected int position;
    protected boolean isDoing;
    /**
     * Filled in onCreate as 20 dp in pixels, for example 60 px on a density-3 screen.
     */
    protected int spacingPx;
    protected String ossUrl;
    protected ScrollView scrollView;
    protected LinearLayout scrollContentLayout;
    protected BaseWebView webView;
    protected GifTipsView tipsView;
    protected View successLayout;
    protected View stateLayout;
    protected ImageView stateAnswerImage;
    protected View stateVideoLayout;

    public TimuSoundBaseFragment(){
        this.cachedPosition = -1;
    }

    /**
     * The bundle keys written here must match the ones onCreate reads; isDoing is always false for
     * this page.
     */
    public static TimuSoundDoneFragment newDoneInstance(int pageType, int position, OralResultBean timu){
        TimuSoundDoneFragment fragment = new TimuSoundDoneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType",pageType);
        bundle.putInt("position",position);
        bundle.putBoolean("isDoing",false);
        bundle.putParcelable("timu",timu);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same argument layout as newDoneInstance, but it builds the empty-result page.
     */
    public static TimuSoundEmptyFragment newEmptyInstance(int pageType, int position, OralResultBean timu){
        TimuSoundEmptyFragment fragment = new TimuSoundEmptyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType",pageType);
        bundle.putInt("position",position);
        bundle.putBoolean("isDoing",false);
        bundle.putParcelable("timu",timu);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called on the main thread just after showSuccessState, and only while the fragment is still
     * active.
     */
    protected abstract void onResultLoaded();
    /**
     * Null-safe because onDestroyView calls it even when a subclass never created a web view.
     */
    protected void releaseWebView() {
        if (webView !=null){
            webView.destroyWebView();
        }
    }

    /**
     * Type 1 questions fetch only the first detail item's result JSON and show the failed state
     * when there are no items. Other types first fetch the spoken JSON and then fetch every detail
     * item's result JSON together.
     */
    protected void loadResultJson(){
        if (timuBean.getQuestionType()==1){
            if (timuBean.getQuestion_item_record_list() != null && timuBean.getQuestion_item_record_list().size() > 0){
                // Assigned before the request starts so that onSuccess can set need_audio on it.
                resultBean = timuBean;
                final OralResultDetailBean detailBean = timuBean.getQuestion_item_record_list().get(0);
                String url = detailBean.getResult_json_url();
                addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getOssService().getFromUrl(url), new BaseSubscriber<Object>() {
                    @Override
                    public void onFailed(int reasonCode, String errorMsg, boolean isNetworkError) {
                        // The callback can arrive after the fragment has left the screen, so the
                        // view is touched only while it is active.
                        if (!isActive()) return;
                        showFailedState();
                    }

                    @Override
                    public void onSuccess(Object baseBean) {
                        if (!isActive()) return;
                        resultBean.setNeed_audio(true);
                        detailBean.setResult_json(baseBean);
                        showSuccessState();
                        onResultLoaded();
                    }
                }));
            }else {
                showFailedState();
            }
        }else {
            // Unlike loadSpokenJson, an empty spoken URL returns here without changing the visible
            // state.
            if (TextUtils.isEmpty(timuBean.getSpoken_json_url())) {
                return;
            }
            addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getOssService().getFromUrl(timuBean.getSpoken_json_url()), new BaseSubscriber<Object>() {
                @Override
                public void onFailed(int reasonCode, String errorMsg, boolean isNetworkError) {
                    if (!isActive()) return;
                    showFailedState();
                }

                @Override
                public void onSuccess(Object baseBean) {
                    if (!isActive()) return;
                    resultBean = timuBean;
                    resultBean.setSpoken_json(baseBean);
                    final List<OralResultDetailBean> detailsList = resultBean.getQuestion_item_record_list();
                    final List<Observable<?>> observables = new ArrayList<>();
                    // The zip and the success state are reached only when the bean has at least
                    // one detail item.
                    if (detailsList!=null&&detailsList.size()>0){
                        for (int i = 0; i < detailsList.size(); i++) {
                            // Items with an empty URL get no request, so observables can be
                            // shorter than detailsList.
                            if (!TextUtils.isEmpty(detailsList.get(i).getResult_json_url())){
                                Observable<?> observable = HttpManager.getInstance().getMainService().getOssService().getFromUrl(detailsList.get(i).getResult_json_url());
                                observables.add(observable);
                            }
                        }
                        // Combine all downloaded result jsons and hand them to their detail items
                        Observable.zip(observables, new FuncN<Object>() {
                            @Override
                            public Object call(Object... args) {
                                // zip passes results in the order the observables were added. When
                                // every item has a URL, the index maps directly. Otherwise a
                                // separate counter skips the items that have no URL. For example,
                                // with three items where only the second lacks a URL, args[0] goes
                                // to item 0 and args[1] goes to item 2.
                                if (observables.size() == detailsList.size()) {
                                    for (int j = 0; j < detailsList.size(); j++) {
                                        detailsList.get(j).setResult_json(args[j]);
                                    }
                                } else {
                                    int i = 0;
                                    for (int j = 0; j < detailsList.size(); j++) {
                                        if (!TextUtils.isEmpty(detailsList.get(j).getResult_json_url())) {
                                            detailsList.get(j).setResult_json(args[i++]);
                                        }
                                    }
                                }
                                return null;
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<Object>() {
                            @Override
                            public void onFailed(int reasonCode, String errorMsg, boolean isNetworkError) {
                                if (!isActive()) return;
                                showFailedState();

                            }

                            @Override
                            public void onSuccess(Object baseBean) {
                                if (!isActive()) return;
                                showSuccessState();
                                onResultLoaded();
                            }
                        });
                    }
                }
            }));

        }
    }
    /**
     * Fetches only the spoken JSON, with no per-item results, and shows the failed state right
     * away when its URL is empty.
     */
    protected void loadSpokenJson(){
        if (TextUtils.isEmpty(timuBean.getSpoken_json_url())) {
            showFailedState();
            return;
        }
        addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getOssService().getFromUrl(timuBean.getSpoken_json_url()), new BaseSubscriber<Object>() {
            @Override
            public void onFailed(int reasonCode, String errorMsg, boolean isNetworkError) {
                if (!isActive()) return;
                showFailedState();
            }

            @Override
            public void onSuccess(Object baseBean) {
                if (!isActive()) return;
                resultBean = timuBean;
                resultBean.setSpoken_json(baseBean);
                resultBean.setNeed_audio(true);
                showSuccessState();
                onResultLoaded();
            }
        }));
    }
    /**
     * Uses getView(), so it returns null-backed views if called before onCreateView has returned.
     * The state layout starts hidden.
     */
    protected void findViews(){
        View root = getView();
        tipsView = root.findViewById(R.id.gifTipsView);
        successLayout = root.findViewById(R.id.success_layout);
        stateLayout = root.findViewById(R.id.state_layout);
        stateLayout.setVisibility(View.GONE);
        // Each visibility change is paired with a VdsAgent call so the GrowingIO tracking SDK
        // records it.
        VdsAgent.onSetViewVisibility(stateLayout, View.GONE);
        stateAnswerImage = root.findViewById(R.id.state_answer_image);
        stateVideoLayout = root.findViewById(R.id.state_video_layout);
        scrollView = (ScrollView)root.findViewById(R.id.scrollView);
        scrollContentLayout = (LinearLayout)root.findViewById(R.id.scroll_content_layout);
    }

    protected void showFailedState(){
        successLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
        tipsView.showFailed(getString(R.string.timu_is_failed), new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The retry button always reruns loadResultJson, even when loadSpokenJson was the
                // loader that failed.
                showLoadingState();
                loadResultJson();
            }
        });
    }

    protected void showLoadingState(){
        successLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
        // Hides the result content while the loading animation and text are shown.
        tipsView.showLoading(R.drawable.tips_timu_gif,getString(R.string.timu_is_loading));
    }

    protected void showSuccessState(){
        // Hides the tips view before showing the result content, so the loading or failure tip and
        // the result are not visible together.
        tipsView.hide();
        successLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(successLayout, View.VISIBLE);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        pageType = bundle.getInt("pageType");
        position = bundle.getInt("position");
        isDoing = bundle.getBoolean("isDoing");
        timuBean = bundle.getParcelable("timu");
        if (savedInstanceState!=null){
            String oldUrl = savedInstanceState.getString("ossUrl");
            boolean oldIsDoing = savedInstanceState.getBoolean("isDoing");
            // The saved result is reused only when all of these hold: the detail list is
            // non-empty, isDoing is unchanged, and the saved URL matches the first item's result
            // URL. In any other case resultBean stays null and has to be loaded again.
            if (timuBean.getQuestion_item_record_list()!=null&&timuBean.getQuestion_item_record_list().size()>0&&isDoing==oldIsDoing&&!TextUtils.isEmpty(oldUrl)&&oldUrl.equals(timuBean.getQuestion_item_record_list().get(0).getResult_json_url())){
                resultBean = savedInstanceState.getParcelable("ossInfo");
            }
        }
        // dp2px depends on the context's screen density, which is why it is computed here and not
        // as a constant.
        spacingPx = DisplayUtils.dp2px(getContext(),20.0f);
        LogUtils.logVerbose(getTagName(),"onCreate "+position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logVerbose(getTagName(),"onCreateView "+position);
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_timu_tiku_base, container, false);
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
        // Clears the dynamically added children and the web view so that a recreated view starts
        // empty. The fields still point at the old views until findViews runs again.
        if (scrollContentLayout !=null){
            scrollContentLayout.removeAllViews();
        }
        releaseWebView();
        if (tipsView!=null){
            tipsView.hide();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.logVerbose(getTagName(),"onSaveInstanceState "+position);
        super.onSaveInstanceState(outState);
        // Nothing is saved until a loader or a restore has set resultBean.
        if (resultBean!=null&&timuBean!=null){
            try{
                // Writes resultBean into a scratch Parcel only to measure its size in bytes.
                Parcel parcel = Parcel.obtain();
                resultBean.writeToParcel(parcel,0);
                int size = parcel.dataSize();
                LogUtils.logVerbose(getTagName(),"parcel "+size);
                // Only keep the result in the saved state while it stays small
                if (size < 40960){
                    // A 50000-byte result, for example, is skipped. Only ossUrl and isDoing are
                    // then saved, so onCreate finds no ossInfo and resultBean stays null.
                    outState.putParcelable("ossInfo",resultBean);
                }
                if (timuBean.getQuestion_item_record_list()!=null&&timuBean.getQuestion_item_record_list().size()>0){
                    // This URL is the key that onCreate compares before it trusts the saved
                    // ossInfo.
                    outState.putString("ossUrl",timuBean.getQuestion_item_record_list().get(0).getResult_json_url());
                }
                outState.putBoolean("isDoing",isDoing);
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
    }
}
