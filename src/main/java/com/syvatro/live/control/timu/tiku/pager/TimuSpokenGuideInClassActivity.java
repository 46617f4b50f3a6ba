/*
 * Shows a lesson's after-class spoken-question records as a list. On creation it reads the lesson
 * id from the launching Intent, builds the RecyclerView around an adapter tied to that id, shows a
 * loading animation and requests the records through KRetrofit. A non-empty result is handed to
 * the adapter, with an optional header row, and the list is shown. A failed request, or an empty
 * result, shows an error tip whose button restarts the same loading-then-request sequence.
 */
package com.syvatro.live.control.timu.tiku.pager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.api.retrofit.KRetrofit;
import com.syvatro.live.control.api.retrofit.RequestCallback;
import com.syvatro.live.domain.timu.SpokenQuestionListBean;
import com.syvatro.live.domain.timu.SpokenTimuFinishBean;

public class TimuSpokenGuideInClassActivity extends BaseTitleBarActivity {

    private GifTipsView gifTipsView;
    private CommonTipsView commonTipsView;
    private RecyclerView spokenGuideRecyclerView;
    private SpokenGuideAdapter guideAdapter;
    private String lessonId;

    /**
     * Builds the launch Intent; the title extra joins the order and lesson name, so order 3 yields
     * 第3次课： followed by the lesson name.
     */
    public static void start(Context context,  int pageType, String lessonId, String lessonName, int order, boolean isFinish) {
        Intent intent = new Intent(context, TimuSpokenGuideInClassActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("lesson_id", lessonId);
        intent.putExtra("title", "第"+order+"次课："+lessonName);
        intent.putExtra("isfinish", isFinish);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timu_spoken_guide_in_class);
        setTitle("口语题");
        // Must run before initViews, because the adapter is constructed with lessonId and would
        // otherwise receive null.
        readLessonId();
        initViews();
        // The loading state comes first so the list stays hidden until the request callback
        // decides between content and error.
        showLoadingState();
        loadFinishData();
    }

    private void readLessonId() {
        lessonId = getIntent().getStringExtra("lesson_id");
    }

    private void initViews() {
        gifTipsView = findViewById(R.id.gifTipsView);
        commonTipsView = findViewById(R.id.common_tips_view);
        spokenGuideRecyclerView = findViewById(R.id.spoken_in_class_guide_rv);
        guideAdapter = new SpokenGuideAdapter(lessonId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        spokenGuideRecyclerView.setLayoutManager(layoutManager);
        spokenGuideRecyclerView.setAdapter(guideAdapter);
    }

    private void loadFinishData() {
        // The subscription is registered through the base activity's addRetrofitSubscriber rather
        // than kept in a field here.
        addRetrofitSubscriber(KRetrofit.subscribe(
                KRetrofit.getInstance()
                        .getApiService()
                        .getSpokenApi()
                        .getAfterClassSpokenRecord(lessonId),
                new RequestCallback(){

                    @Override
                    public void onSuccess(Object data) {
                        // The cast assumes the spoken API delivers a SpokenTimuFinishBean; any
                        // other type throws ClassCastException here.
                        handleFinish((SpokenTimuFinishBean) data);
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean isNetworkError) {
                        showErrorState();
                    }

                    public void handleFinish(SpokenTimuFinishBean bean){
                        // A null bean, a null record list and an empty record list are all treated
                        // the same as a network failure.
                        if(bean == null || bean.getQuestion_record_list() == null || bean.getQuestion_record_list().size() <= 0){
                            showErrorState();
                            return;
                        }
                        // A rating of -1 means no header; otherwise a view-type-1 placeholder is
                        // inserted at index 0, so three records become four rows with the header
                        // first. This mutates the bean's own list, which is the same list given to
                        // the adapter below.
                        if(bean.getRating() != -1){
                            SpokenQuestionListBean headBean = new SpokenQuestionListBean();
                            headBean.setViewType(1);
                            bean.getQuestion_record_list().add(0,headBean);
                        }
                        // The adapter receives both the whole bean and its record list, and
                        // notifyDataSetChanged redraws every row.
                        guideAdapter.setData(true, bean, bean.getQuestion_record_list());
                        guideAdapter.notifyDataSetChanged();
                        showContentState();
                    }
                }
        ));
    }


    private void showLoadingState() {
        gifTipsView.showLoading(R.drawable.tips_timu_gif,null);
        commonTipsView.setVisibility(View.GONE);
        setListVisible(false);
    }

    /**
     * Toggles only the list; the tip views are switched separately by each state method.
     */
    private void setListVisible(boolean visible) {
        if(visible){
            spokenGuideRecyclerView.setVisibility(View.VISIBLE);
        }else{
            spokenGuideRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the no-network tip and reuses its button for retry.
     */
    private void showErrorState() {
        setListVisible(false);
        gifTipsView.hide();
        commonTipsView.setVisibility(View.VISIBLE);
        commonTipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error), getString(R.string.tips_onClick_refresh));
        // The listener is replaced each time the error state is shown, so repeated failures leave
        // exactly one retry handler. SingleClickListener filters repeated taps.
        commonTipsView.getButton().setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLoadingState();
                loadFinishData();
            }
        });
    }


    /**
     * Hides both tip views before revealing the list, so only one of the three states is visible
     * at a time.
     */
    private void showContentState() {
        gifTipsView.hide();
        commonTipsView.setVisibility(View.GONE);
        setListVisible(true);
    }

}
