/*
 * Lists a lesson's listening and speaking questions and lets the student start or resume answering
 * them. Each onResume shows the loading state and calls loadData, which fetches either the
 * finished record (when finished is set) or the question content. It fills the shared questions
 * list and hands the data to SpokenGuideAdapter. The submit button, shown only while the lesson is
 * unfinished, opens TimuSpokenDoingActivity at the first unanswered question. An
 * ExamStatusChangedEvent for page type 18 and this lesson sets finished, so the next resume
 * switches to the record view.
 */
package com.syvatro.live.control.timu.tiku.pager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.domain.timu.SpokenQuestionListBean;
import com.syvatro.live.domain.timu.SpokenTimuBean;
import com.syvatro.live.domain.timu.SpokenTimuFinishBean;
import com.syvatro.live.holder.ExamStatusChangedEvent;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 听说question
 */

public class TimuSpokenGuideActivity extends BaseTitleBarActivity {

    private GifTipsView gifTipsView;
    private CommonTipsView commonTipsView;


    private TextView titleText;
    private View topView,topImage;
    private TextView submitText;

    private RecyclerView recyclerView;
    private SpokenGuideAdapter guideAdapter;

    private int pageType;
    private String lessonId;
    private String title;
    /**
     * Selects the record endpoint and hides the submit button; read from the intent and later set
     * by the exam status event.
     */
    private boolean finished;
    /**
     * Content bean from the last unfinished load, passed on to the doing screen; the finished
     * branch never assigns it.
     */
    private SpokenTimuBean timuBean;

    /**
     * Holds only real questions, never the header row; the submit button scans it by index.
     */
    private List<SpokenQuestionListBean> questions = new ArrayList<>();

    /**
     * Subscriber of the latest request; it is replaced on each loadData and registered through
     * addRetrofitSubscriber.
     */
    private BaseSubscriber subscription;


    private void readIntent(){
        Intent intent = getIntent();
        pageType = intent.getIntExtra("pageType",0);
        lessonId = intent.getStringExtra("lesson_id");
        title = intent.getStringExtra("title");
        finished = intent.getBooleanExtra("isfinish",false);
    }

    /**
     * 显示网络错误
     */
    private void showNetError(){
        setContentVisible(false);
        gifTipsView.hide();
        commonTipsView.setVisibility(View.VISIBLE);
        commonTipsView.setTips(R.drawable.tips_not_net,getString(R.string.net_error),getString(R.string.tips_onClick_refresh));
        // Retry reruns loadData with whatever finished is at that moment.
        commonTipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showLoading();
                loadData();
            }
        });
    }

    /**
     * 显示加载中
     */
    private void showLoading(){
        gifTipsView.showLoading(R.drawable.tips_timu_gif,null);
        commonTipsView.setVisibility(View.GONE);
        setContentVisible(false);
    }

    /**
     * 展示数据
     */
    private void showContent(){
        gifTipsView.hide();
        commonTipsView.setVisibility(View.GONE);
        setContentVisible(true);
    }


    /**
     * The one switch for all content views. Submit shows only while finished is false, overriding
     * whatever loadData set on it earlier.
     */
    private void setContentVisible(boolean visible){
        if(visible){
            topImage.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            if(finished){
                submitText.setVisibility(View.GONE);
            }else {
                submitText.setVisibility(View.VISIBLE);
            }
        }else {
            topImage.setVisibility(View.GONE);
            topView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            submitText.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
        }
    }


    private void initView(){
        gifTipsView = (GifTipsView) findViewById(R.id.gifTipsView);
        commonTipsView = (CommonTipsView) findViewById(R.id.common_tips_view);
        topView = findViewById(R.id.spoken_guide_top_view);
        titleText = (TextView) findViewById(R.id.spoken_guide_tv_title);
        topImage = findViewById(R.id.spoken_guide_top_iv);
        submitText = (TextView) findViewById(R.id.spoken_guide_submit_tv);
        recyclerView = (RecyclerView) findViewById(R.id.spoken_guide_rv);
        // The adapter takes lessonId, so readIntent must already have run.
        guideAdapter = new SpokenGuideAdapter(lessonId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(guideAdapter);
        submitText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(!questions.isEmpty()){
                    // start at the first question not answered yet
                    for (int i = 0;i<questions.size();i++){
                        // Status 0 marks an unanswered question. Example: statuses 1,1,0,0 open at
                        // index 2; if no status is 0, the doing screen opens at index 0. Nothing
                        // happens while questions is empty.
                        if(questions.get(i).getStatus() == 0){
                            TimuSpokenDoingActivity.startPosition(TimuSpokenGuideActivity.this,18,lessonId,i,timuBean);
                            return;
                        }
                    }
                    TimuSpokenDoingActivity.startPosition(TimuSpokenGuideActivity.this,18,lessonId,0,timuBean);
                }
            }
        });
        titleText.setText(title);
    }



    /**
     * Runs on every resume, so question statuses and the finished view are refreshed after
     * returning from the doing screen.
     */
    private void loadData(){
        if(finished){
            subscription = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getTimuApi().getAfterClassSpokenRecord(lessonId), new BaseSubscriber<SpokenTimuFinishBean>() {
                @Override
                public void onSuccess(SpokenTimuFinishBean spokenTimuBean) {
                    if(spokenTimuBean != null && spokenTimuBean.getQuestion_record_list() != null &&  spokenTimuBean.getQuestion_record_list().size() > 0){
                        submitText.setVisibility(View.GONE);
                        // questions is filled before the header is inserted, so it holds only real
                        // questions, while the adapter's list starts with the header at index 0.
                        questions.clear();
                        questions.addAll(spokenTimuBean.getQuestion_record_list());
                        // header row shown above the questions
                        SpokenQuestionListBean headBean =new SpokenQuestionListBean();
                        headBean.setViewType(1);
                        spokenTimuBean.getQuestion_record_list().add(0,headBean);
                        // true selects the finished layout, and the record bean is passed along
                        // for display.
                        guideAdapter.setData(true,spokenTimuBean,spokenTimuBean.getQuestion_record_list());
                        guideAdapter.notifyDataSetChanged();
                        showContent();
                    }else {
                        showNetError();
                    }
                }

                @Override
                public void onFailed(int code, String message, boolean isFailToast) {
                    showNetError();
                }
            });
        }else {
            subscription = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getTimuApi().getAfterClassSpokenContent(lessonId), new BaseSubscriber<SpokenTimuBean>() {
                @Override
                public void onSuccess(SpokenTimuBean spokenTimuBean) {
                    if(spokenTimuBean != null && spokenTimuBean.getQuestion_list() != null &&  spokenTimuBean.getQuestion_list().size() > 0){
                        // Kept for the submit button, which hands it to the doing screen.
                        timuBean = spokenTimuBean;
                        submitText.setVisibility(View.VISIBLE);
                        questions.clear();
                        questions.addAll(spokenTimuBean.getQuestion_list());
                        guideAdapter.setData(false,null, spokenTimuBean.getQuestion_list());
                        guideAdapter.setSpokenBean(spokenTimuBean);
                        guideAdapter.notifyDataSetChanged();
                        showContent();
                    }else {
                        showNetError();
                    }
                }

                @Override
                public void onFailed(int code, String message, boolean isFailToast) {
                    showNetError();
                }
            });
        }
        addRetrofitSubscriber(subscription);
    }






    /**
     * position only feeds the title prefix; it does not pick which question opens.
     */
    public static void start(Context context, int pageType,String lessonId,String title,int position,boolean isfinish) {
        Intent intent = new Intent(context, TimuSpokenGuideActivity.class);
        intent.putExtra("pageType",pageType);
        intent.putExtra("lesson_id",lessonId);
        intent.putExtra("title","第"+position+"次课："+title);
        intent.putExtra("isfinish",isfinish);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Loading is left to onResume, which runs after onCreate, so the first load also happens
        // there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timu_spoken_guide);
        setTitle("听力口语题目");
        readIntent();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        loadData();
    }


    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        subscribeEvent(ExamStatusChangedEvent.class, new Action1<ExamStatusChangedEvent>() {
            @Override
            public void call(ExamStatusChangedEvent examStatusChangedEvent) {
                // Only page type 18 for the same lesson counts, and TextUtils.equals also treats
                // two null ids as equal. The new flag takes effect on the next onResume reload.
                if(examStatusChangedEvent.getPageType() == 18 && TextUtils.equals(examStatusChangedEvent.getLessonId(),lessonId)){
                    finished = true;
                }
            }
        });

    }
}
