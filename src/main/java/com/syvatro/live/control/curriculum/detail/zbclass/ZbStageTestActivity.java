/*
 * Shows a curriculum's stage tests in a pull-to-refresh list, fetched from the curriculum
 * exam-list API with the curriculum ID passed in the start intent. Every fetch goes through
 * loadExamList, whose callback switches among loading, empty, error and content views and hands
 * the list to an inner adapter. The adapter builds each row from the exam's button status, showing
 * action buttons, result and report entries, or countdowns. It runs at most one CountDownTimer per
 * list position, writes the remaining seconds back into the exam, and reloads when a countdown
 * ends. Subscribed events and onResume also trigger reloads, and a needReload flag holds back
 * requests that arrive while the screen is not resumed.
 */
package com.syvatro.live.control.curriculum.detail.zbclass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.syvatro.live.holder.ExamFinishedEvent;
import com.syvatro.live.holder.ExamStatusEvent;
import com.syvatro.live.holder.TokenHolder;
import com.syvatro.live.holder.UrlHolder;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.listview.pulltorefresh.XListView;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.timu.reexam.ReExamIntroduceActivity;
import com.syvatro.live.control.timu.tiku.pager.PortraitExamPagerActivity;
import com.syvatro.live.control.timu.tiku.result.TimuTikuAnswerResultActivity;
import com.syvatro.live.control.webreport.ZBJdcsReportWebActivity;
import com.syvatro.live.domain.response.CurriculumExamDataResp;
import com.syvatro.live.util.DateUtil;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is its own refresh listener for the XListView; only pull-down refresh is enabled,
 * so onRefresh is the callback that drives reloads from the list.
 */
public class ZbStageTestActivity extends BaseTitleBarActivity implements XListView.OnRefreshLoadListener{
    /**
     * Subscriber of the latest list request, kept so the next loadExamList can pass it to
     * HttpManager.unsubscribe before replacing it.
     */
    private BaseSubscriber<CurriculumExamDataResp> examListCallback;
    private ExamListAdapter examAdapter;
    private XListView listView;
    private CommonTipsView tipsView;
    private GifTipsView gifTipsView;
    private View successLayout;
    /**
     * Set when a token or exam-status event arrives while the screen is destroyed or not resumed;
     * onResume clears it and reloads once, however many events came in meanwhile.
     */
    private boolean needReload;
    /**
     * Read from the "curriculumID" extra and used as the request parameter, to filter exam events,
     * and as an argument to the re-exam and report screens.
     */
    private String curriculumId;
    private String curriculumName;

    /**
     * The extra keys here must match the ones onCreate reads; the name is only forwarded to the
     * report screen.
     */
    public static void start(Context context, String curriculumId,String curriculumName) {
        Intent starter = new Intent(context, ZbStageTestActivity.class);
        starter.putExtra("curriculumID",curriculumId);
        starter.putExtra("curriculumName",curriculumName);
        context.startActivity(starter);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zb_stage_test);
        curriculumId = getIntent().getStringExtra("curriculumID");
        curriculumName = getIntent().getStringExtra("curriculumName");
        // initViews must run before showLoading and loadExamList, because both use views found
        // there and the request callbacks use listView and examAdapter.
        initViews();
        showLoading();
        loadExamList();
    }

    /**
     * A pull-down refresh repeats the whole request, and the response replaces the full list.
     */
    @Override
    public void onRefresh() {
        loadExamList();
    }

    @Override
    public void onLoadMore() {

    }

    private void loadExamList(){
        // The previous subscriber is dropped first, so a refresh, a retry and an event arriving
        // close together each restart the request rather than adding another tracked one.
        HttpManager.unsubscribe(examListCallback);
        examListCallback = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getCurriculumApi().getCurriculumExamList(curriculumId),
                new BaseSubscriber<CurriculumExamDataResp>(){
                    @Override
                    public void onSuccess(CurriculumExamDataResp data) {
                        // The pull-refresh state ends in both branches, whether or not the
                        // response has exams.
                        listView.stopRefresh();
                        // A null response, a null list and an empty list all show the empty tips;
                        // the adapter keeps its previous exams in that case, but the list layout
                        // is hidden.
                        if(data==null||data.getExamList()==null|| data.getExamList().isEmpty()){
                            showEmpty();
                        }else {
                            showContent();
                            examAdapter.setExams(data.getExamList());
                            // Timers are cancelled after the new list is set and before notifying,
                            // so the rebind that follows finds an empty timer map and starts fresh
                            // timers with the new countdown values instead of being blocked by old
                            // position keys.
                            examAdapter.cancelCountDownTimers();
                            examAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailed(int code, String message, boolean isFromLocal) {
                        // If rows are already shown, a failed refresh keeps them and only shows a
                        // toast; the error tips with a retry button appear only when there is
                        // nothing to show.
                        if(examAdapter != null && examAdapter.getCount()>0){
                            listView.resetRefresh();
                            ToastUtils.showToastById(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                        }else {
                            listView.stopRefresh();
                            showNetError();
                        }
                    }
                });
        addRetrofitSubscriber(examListCallback);
    }

    private void initViews(){
        getTitleBar().setTitle("阶段测试");
        successLayout = findViewById(R.id.success_layout);
        listView = findViewById(R.id.list_view);
        // Pull-down refresh is on and load-more is off, so the whole list always comes from a
        // single request.
        listView.setPullRefreshEnabled(true);
        listView.setPullLoadEnabled(false);
        listView.setOnRefreshLoadListener(this);
        tipsView = findViewById(R.id.common_tips_view);
        gifTipsView = findViewById(R.id.gifTipsView);
        examAdapter = new ExamListAdapter(this);
        listView.setAdapter(examAdapter);
    }

    /**
     * Each of the four show methods leaves exactly one of gifTipsView, tipsView and successLayout
     * visible.
     */
    private void showEmpty(){
        gifTipsView.hide();
        successLayout.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setTips(R.drawable.public_empty_img5,"暂无阶段测试","");
    }

    private void showNetError(){
        gifTipsView.hide();
        successLayout.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setTips(R.drawable.tips_not_net,getString(R.string.net_error),getString(R.string.tips_onClick_refresh));
        // Retry goes through showLoading first, so the error tips are replaced by the loading view
        // while the new request runs.
        tipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showLoading();
                loadExamList();
            }
        });
    }

    private void showLoading(){
        gifTipsView.showLoading(R.drawable.tips_timu_gif,"");
        tipsView.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
    }

    private void showContent(){
        gifTipsView.hide();
        tipsView.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // This consumes a reload that an event deferred while the screen was not resumed.
        if(needReload){
            needReload = false;
            loadExamList();
        }
    }
    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        // Exam-finished events reload only for this curriculum, and they reload even when the
        // screen is not resumed, unlike the token and status events below.
        subscribeEvent(ExamFinishedEvent.class, new Action1<ExamFinishedEvent>() {
            @Override
            public void call(ExamFinishedEvent event) {
                if(curriculumId.equals(event.getCurriculumId())) {
                    loadExamList();
                }
            }
        });
        // A token event defers the reload to onResume when the screen is destroyed or not resumed;
        // otherwise it reloads at once and clears any pending flag.
        subscribeEvent(TokenHolder.class, new Action1<TokenHolder>() {
            @Override
            public void call(TokenHolder event) {
                if(isDestroyed()||!isResume()){
                    needReload = true;
                    return;
                }
                needReload = false;
                loadExamList();
            }
        });
        // URL events reload immediately, whatever the screen state or curriculum.
        subscribeEvent(UrlHolder.class, new Action1<UrlHolder>() {
            @Override
            public void call(UrlHolder event) {
                loadExamList();
            }
        });
        // Status events follow both rules: they are filtered by curriculum ID and deferred while
        // the screen is not resumed.
        subscribeEvent(ExamStatusEvent.class, new Action1<ExamStatusEvent>() {
            @Override
            public void call(ExamStatusEvent event) {
                if(curriculumId.equals(event.getCurriculumId())){
                    if(isDestroyed()||!isResume()){
                        needReload = true;
                        return;
                    }
                    needReload = false;
                    loadExamList();
                }
            }
        });
    }

    /**
     * Binds exams into list rows and owns the countdown timers; as an inner class it uses the
     * activity's inflater, resources, listView and loadExamList directly.
     */
    private class ExamListAdapter extends BaseAdapter{
        /**
         * The whole list is replaced by setExams; running timers write updated remaining seconds
         * into these same exam objects.
         */
        private ArrayList<CurriculumExamDataResp.Exam> exams;
        /**
         * Keyed by the holder's position when the timer started; a present key blocks another
         * timer for that position until cancelCountDownTimers replaces the map.
         */
        private HashMap<Integer, CountDownTimer> countDownTimerHashMap;
        private  Context context;

        public ExamListAdapter(Context context){
            this.context = context;
            countDownTimerHashMap = new HashMap<>();
        }

        public void setExams(ArrayList<CurriculumExamDataResp.Exam> exams) {
            this.exams = exams;
        }

        @Override
        public int getCount() {
            // Before the first successful load the list is null and counts as zero rows.
            return exams == null ? 0 : exams.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExamItemHolder examItemHolder;
            // Standard view recycling: a new row gets a holder stored as its tag and a recycled
            // row reuses its holder, so bindViews runs once per inflated row.
            if(convertView==null){
                convertView = getLayoutInflater().inflate(R.layout.zb_stage_test_list_item,parent,false);
                examItemHolder = new ExamItemHolder();
                examItemHolder.bindViews(convertView);
                convertView.setTag(examItemHolder);
            }else {
                examItemHolder = (ExamItemHolder) convertView.getTag();
            }
            // Position is set before bind because bind tags the countdown views with it and
            // startCountDown keys its timer by it; over time one holder serves different
            // positions.
            examItemHolder.position = position;
            examItemHolder.bind(exams.get(position));
            return convertView;
        }

        /**
         * Cancels every running timer and starts with a new empty map, so any position can start a
         * new timer on its next bind.
         */
        public void cancelCountDownTimers() {
            if(countDownTimerHashMap!=null&&!countDownTimerHashMap.isEmpty()){
                for (Integer key : countDownTimerHashMap.keySet()) {
                    CountDownTimer countDownTimer = countDownTimerHashMap.get(key);
                    countDownTimer.cancel();
                }
            }
            countDownTimerHashMap = new HashMap<>();
        }

        /**
         * Each holder is the click listener for its row's views; onDebouncedClick tells the source
         * apart by comparing the clicked view with the stored fields.
         */
        private class ExamItemHolder extends DebouncedClickListener{
            private View contentView;
            private TextView titleText;
            private TextView timeText;
            private View lookWithReportLayout;
            private View lookLayout;
            private View reportLayout;
            private TextView countdownText;
            private View countdownLayout;
            private TextView makeExamButton;
            private View margin_topView;
            private ImageView iv_countdown_text_tip;
            private TextView tv_countdown_text_tip;
            private View lock_image;
            private TextView no_start_text;
            /**
             * The exam currently bound; the delayed timer start checks it to see whether the row
             * was rebound in the meantime.
             */
            private CurriculumExamDataResp.Exam exam;
            private int position;

            @Override
            public void onDebouncedClick(View v) {
                // Clicks that arrive before the first bind are ignored.
                if(exam==null){
                    return;
                }
                if(v==contentView){

                }else if(v== makeExamButton){
                    // The button is only made visible for statuses 1, 3 and 5, so status 1 opens
                    // the live screen or the portrait exam pager depending on isBindLesson, while
                    // 3 and 5 reach the re-exam introduce dialog.
                    if(exam.getButtonStatus() == 1 && exam.isBindLesson()){
                        LiveActivity.start(context,exams.get(position).getLessonId(),exam.getExamId());
                    }else if(exam.getButtonStatus() == 1 && !exam.isBindLesson()){
                        PortraitExamPagerActivity.start(v.getContext(),exam.getCurriculumId(),exam.getLessonId(),exam.getExamId());
                    }else {
                        ReExamIntroduceActivity.startReExamIntroduceDialog(context,curriculumId,exams.get(position).getLessonId(),exam.getExamId());
                    }
                }else if(v==lookLayout){
                    TimuTikuAnswerResultActivity.start(context,11,exam.getExamId(),exam.getLessonId());
                }else if(v==reportLayout){
                    // reportLayout is only visible when getReport() is non-null with a non-empty
                    // URL, so the report exists when this click arrives; the last argument is true
                    // only when the report status equals 2.
                    ZBJdcsReportWebActivity.start(context,exam.getReport().getUrl(),curriculumId,curriculumName,exam.getLessonId(),exam.getNum(),exam.getTitle(),exam.getReport().getStatus()==2);
                }
            }

            /**
             * Looks up the row's child views once per inflated row; every id must exist in
             * zb_stage_test_list_item.
             */
            void bindViews(View root){
                margin_topView  = root.findViewById(R.id.margin_top_view);
                contentView = root.findViewById(R.id.content_view);
                titleText = root.findViewById(R.id.title_text);
                timeText = root.findViewById(R.id.time_text);
                lookWithReportLayout = root.findViewById(R.id.look_with_report_layout);
                lookLayout = root.findViewById(R.id.look_layout);
                reportLayout = root.findViewById(R.id.report_layout);
                countdownLayout = root.findViewById(R.id.countdown_layout);
                countdownText = root.findViewById(R.id.countdown_text);
                no_start_text = root.findViewById(R.id.no_start_text);
                lock_image = root.findViewById(R.id.lock_image);
                tv_countdown_text_tip = root.findViewById(R.id.tv_countdown_text_tip);
                iv_countdown_text_tip = root.findViewById(R.id.iv_countdown_text_tip);
                makeExamButton = root.findViewById(R.id.tv_make_exam);
            }
            /**
             * Rebuilds the whole row from one exam, so a recycled row never keeps controls or
             * texts from the exam it showed before.
             */
            void bind(CurriculumExamDataResp.Exam exam){
                //绑定数据放进来
                this.exam = exam;
                // The report entry depends only on a non-null report with a non-empty URL, not on
                // the button status.
                if(exam.getReport()!=null&&!TextUtils.isEmpty(exam.getReport().getUrl())){
                    reportLayout.setVisibility(View.VISIBLE);
                }else {
                    reportLayout.setVisibility(View.GONE);
                }
                countdownText.setTag(position);
                countdownLayout.setTag(position);
                titleText.setText(exam.getTitle());
                // Start and end times are multiplied by 1000L, so seconds become long milliseconds
                // before formatting; for example, 3600 becomes 3600000.
                timeText.setText(DateUtil.getTimeRangeText(exam.getStartTime()*1000L,exam.getEndTime()*1000L)+"  |  "+exam.getQuestionNum()+"题");
                contentView.setOnClickListener( this);
                lookLayout.setOnClickListener(this);
                reportLayout.setOnClickListener(this);
                makeExamButton.setOnClickListener(this);
                // All optional views are hidden first and each status branch turns on only what it
                // needs; a status with no branch shows just the title, time and report entry.
                lock_image.setVisibility(View.GONE);
                makeExamButton.setVisibility(View.GONE);
                no_start_text.setVisibility(View.GONE);
                countdownLayout.setVisibility(View.GONE);
                lookWithReportLayout.setVisibility(View.GONE);

                // Status 0 shows only the not-started text, with no button or countdown.
                if(exam.getButtonStatus() == 0){
                    lookWithReportLayout.setVisibility(View.GONE);
                    countdownLayout.setVisibility(View.GONE);
                    no_start_text.setVisibility(View.VISIBLE);
                    no_start_text.setText("未开始");
                }else if(exam.getButtonStatus() == 1){
                    makeExamButton.setVisibility(View.VISIBLE);
                    makeExamButton.setBackgroundResource(R.drawable.zb_stage_test_item_exam_bg);
                    makeExamButton.setText("考试");
                    makeExamButton.setTextColor(Color.WHITE);
                    iv_countdown_text_tip.setImageResource(R.drawable.public_countdowning);
                    tv_countdown_text_tip.setText("考试中，距结束");
                    tv_countdown_text_tip.setTextColor(getResources().getColor(R.color.curriculum_trial_color));
                    countdownText.setTextColor(getResources().getColor(R.color.curriculum_trial_color));
                    countdownLayout.setBackgroundResource(R.drawable.zb_stage_test_item_making_btn_bg);
                    // getCountDown holds remaining seconds, as onTick writes
                    // millisUntilFinished/1000 back into it; for example, 90 gives 90000 ms, under
                    // one hour, so 90 seconds is formatted and a timer starts.
                    long millisInFuture = exam.getCountDown()*1000;
                    if(millisInFuture > 0){
                        countdownLayout.setVisibility(View.VISIBLE);
                        // Above one hour (3600000 ms), for example 7200 seconds, the label is
                        // swapped and the number cleared, but the timer still starts; once a tick
                        // brings the value under an hour, the rebind shows the number.
                        if(millisInFuture > 60*60*1000){
                            tv_countdown_text_tip.setText("考试中");
                            countdownText.setText("");
                        }else {
                            countdownText.setText(DateUtil.formatMinutesSeconds((int) (millisInFuture / 1000)));
                        }
                        // Does nothing if a timer already exists for this position, so the rebind
                        // triggered by each tick does not stack timers.
                        startCountDown(millisInFuture,1000);
                    }else {
                        countdownLayout.setVisibility(View.GONE);
                    }
                }else if(exam.getButtonStatus() == 2){
                    no_start_text.setVisibility(View.VISIBLE);
                    no_start_text.setText("已交卷");
                    iv_countdown_text_tip.setImageResource(R.drawable.public_countdownend);
                    tv_countdown_text_tip.setText("考试结束后可查看考试报告，剩余");
                    tv_countdown_text_tip.setTextColor(getResources().getColor(R.color.color_8A8A8A));
                    countdownLayout.setBackgroundResource(R.drawable.zb_stage_test_item_making_btn_bg_end);
                    countdownText.setTextColor(getResources().getColor(R.color.color_8A8A8A));
                    long millisInFuture = exam.getCountDown()*1000;
                    if(millisInFuture > 0){
                        countdownLayout.setVisibility(View.VISIBLE);
                        countdownText.setText(DateUtil.formatMinutesSeconds((int) (millisInFuture / 1000)));
                        // The timer starts one second after binding, only if the holder still shows
                        // the same exam, and position is read when the runnable runs.
                        final CurriculumExamDataResp.Exam postedExam = exam;
                        countdownLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The check compares identity, not equality, so a reload that
                                // supplies new exam objects also stops this delayed start.
                                if(ExamItemHolder.this.exam == postedExam){
                                    startCountDown(millisInFuture,1000);
                                }
                            }
                        },1000);
                    }else {
                        countdownLayout.setVisibility(View.GONE);
                    }
                }else if(exam.getButtonStatus() == 3){
                    makeExamButton.setVisibility(View.VISIBLE);
                    makeExamButton.setBackgroundResource(R.drawable.zb_stage_test_item_look_btn_bg);
                    makeExamButton.setText("补考");
                    makeExamButton.setTextColor(getResources().getColor(R.color.color_00C55D));
                }else if(exam.getButtonStatus() == 4 || exam.getButtonStatus() == 7){
                    lookWithReportLayout.setVisibility(View.VISIBLE);
                }else if(exam.getButtonStatus() == 5){
                    makeExamButton.setVisibility(View.VISIBLE);
                    makeExamButton.setBackgroundResource(R.drawable.zb_stage_test_item_look_btn_bg);
                    makeExamButton.setText("补考中");
                    makeExamButton.setTextColor(getResources().getColor(R.color.color_00C55D));
                    iv_countdown_text_tip.setImageResource(R.drawable.public_countdowning);
                    tv_countdown_text_tip.setText("补考中，距结束");
                    tv_countdown_text_tip.setTextColor(getResources().getColor(R.color.curriculum_trial_color));
                    countdownText.setTextColor(getResources().getColor(R.color.curriculum_trial_color));
                    countdownLayout.setBackgroundResource(R.drawable.zb_stage_test_item_making_btn_bg);
                    long millisInFuture = exam.getCountDown()*1000;
                    if(millisInFuture > 0){
                        countdownLayout.setVisibility(View.VISIBLE);
                        if(millisInFuture > 60*60*1000){
                            tv_countdown_text_tip.setText("考试中");
                            countdownText.setText("");
                        }else {
                            countdownText.setText(DateUtil.formatMinutesSeconds((int) (millisInFuture / 1000)));
                        }
                        startCountDown(millisInFuture,1000);
                    }else {
                        countdownLayout.setVisibility(View.GONE);
                    }
                }else if(exam.getButtonStatus() == 6){
                    no_start_text.setVisibility(View.VISIBLE);
                    no_start_text.setText("已交卷");
                    iv_countdown_text_tip.setImageResource(R.drawable.public_countdownend);
                    tv_countdown_text_tip.setText("考试结束后可查看考试报告，剩余");
                    tv_countdown_text_tip.setTextColor(getResources().getColor(R.color.color_8A8A8A));
                    countdownLayout.setBackgroundResource(R.drawable.zb_stage_test_item_making_btn_bg_end);
                    countdownText.setTextColor(getResources().getColor(R.color.color_8A8A8A));
                    long millisInFuture = exam.getCountDown()*1000;
                    if(millisInFuture > 0){
                        countdownLayout.setVisibility(View.VISIBLE);
                        countdownText.setText(DateUtil.formatMinutesSeconds((int) (millisInFuture / 1000)));
                        final CurriculumExamDataResp.Exam postedExam = exam;
                        countdownLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(ExamItemHolder.this.exam == postedExam){
                                    startCountDown(millisInFuture,1000);
                                }
                            }
                        },1000);
                    }else {
                        countdownLayout.setVisibility(View.GONE);
                    }
                }
            }

            /**
             * The timer works by position, not by holder, because the holder can be rebound to
             * another row while the timer is running.
             */
            private void startCountDown(long millisInFuture, long interval){
                if(countDownTimerHashMap.containsKey(position)){
                    return;
                }
                CountDownTimer countDownTimer1 = new CountDownTimer(millisInFuture,interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Ticks after the activity is finishing or destroyed are ignored.
                        if(isDestroyed() || isFinishing()||listView==null||examAdapter==null){
                            return;
                        }
                        // find the list position this timer was started for
                        int position = -1;
                        for (Integer key : countDownTimerHashMap.keySet()) {
                            CountDownTimer countDownTimer = countDownTimerHashMap.get(key);
                            if(countDownTimer==this){
                                position = key;
                                break;
                            }
                        }
                        // A timer missing from the current map (position -1), or a position past
                        // the end of a shorter new list, does nothing.
                        if(position==-1||exams==null||exams.size()-1<position){
                            return;
                        }
                        // Only statuses 1, 2, 5 and 6 start timers, and only those get their
                        // remaining seconds written back; for example, millisUntilFinished 89400
                        // stores 89.
                        if((exams.get(position)!=null && exams.get(position).getButtonStatus()==1)||(exams.get(position).getButtonStatus()==2) ||(exams.get(position)!=null && exams.get(position).getButtonStatus()==5)||exams.get(position).getButtonStatus()==6){
                            exams.get(position).setCountDown((int) (millisUntilFinished/1000));
                        }
                        // Off-screen rows only keep the updated seconds, which their next bind
                        // reads.
                        refreshItemIfVisible(position);
                    }

                    @Override
                    public void onFinish() {
                        if(isDestroyed() || isFinishing()||listView==null||examAdapter==null){
                            return;
                        }
                        int position = -1;
                        for (Integer key : countDownTimerHashMap.keySet()) {
                            CountDownTimer countDownTimer = countDownTimerHashMap.get(key);
                            if(countDownTimer==this){
                                position = key;
                                break;
                            }
                        }
                        if(position==-1||exams==null||exams.size()-1<position){
                            return;
                        }
                        // The row is refreshed before the check, so the final value is drawn even
                        // when no reload follows.
                        refreshItemIfVisible(position);
                        // A reload is requested only when the stored seconds are 1 or less; its
                        // response replaces the list and cancels all timers.
                        if(((exams.get(position)!=null && exams.get(position).getButtonStatus()==1)||(exams.get(position).getButtonStatus()==2) ||(exams.get(position)!=null && exams.get(position).getButtonStatus()==5)||exams.get(position).getButtonStatus()==6) && exams.get(position).getCountDown()<=1
                        ){
                            loadExamList();
                        }
                    }
                };
                // The map entry is added right after start; onTick and onFinish find their
                // position by searching this map, so a timer without an entry has no effect.
                countDownTimer1.start();
                countDownTimerHashMap.put(position,countDownTimer1);
            }

        }
        /**
         * This calls notifyDataSetChanged for the whole adapter, so each tick of a visible
         * countdown rebinds every visible row.
         */
        private void refreshItemIfVisible(int index) {
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            // The index is compared with the visible range; for example, with first 2 and last 6,
            // index 4 refreshes but index 8 does not.
            if (index >= first && index <=last) {
                ZbStageTestActivity.ExamListAdapter.this.notifyDataSetChanged();
            }
        }
    }
}
