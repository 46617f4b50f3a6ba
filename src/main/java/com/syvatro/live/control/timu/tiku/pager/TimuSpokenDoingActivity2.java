/*
 * Runs a timed, paged spoken-English exercise: it walks each question through a sequence of cue
 * audio, question audio, waiting timers and recording slots, scores each recording with the
 * SingEngine, and submits the lesson at the end. Startup is a chain: default cue voices are
 * loaded, then the sound template if it is not cached, then the question list, which feeds the
 * pager and the answer sheet. When a page's data arrives, upadateData turns it into a flat
 * voiceList, and currentIndex walks that list. Each step either plays audio through
 * SoundPlayerManager or only runs a countdown, and the end of each countdown posts nextRunnable to
 * advance. The step buttons, question buttons and record button all move currentIndex over the
 * same shared list, and the engine callbacks write scores back into questionList.
 */
package com.syvatro.live.control.timu.tiku.pager;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.syvatro.live.MainApplication;
import com.evdeto.wx.R;
import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.common.widget.imageview.TouchImageView;
import com.syvatro.live.common.widget.progress.KProgressDialog;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.viewpager.NotSlideViewPager;
import com.syvatro.live.control.api.ApiParams;
import com.syvatro.live.control.api.retrofit.KRetrofit;
import com.syvatro.live.control.api.retrofit.RequestCallback;
import com.syvatro.live.control.event.TimuEvents;
import com.syvatro.live.control.homework.cover.SoundPlayerManager;
import com.syvatro.live.control.live.widget.VolumeView;
import com.syvatro.live.control.template.QuestionTemplateCache;
import com.syvatro.live.control.timu.image.pager.doing.TimuSpokenAnswerSheetView;
import com.syvatro.live.control.timu.image.pager.doing.TimuSpokenResultView3;
import com.syvatro.live.control.timu.tiku.pager.doing.TimuSpokenDoingBaseFragment2;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.homework.list.paper.SoundTemplate;
import com.syvatro.live.domain.timu.OralDefaultVoiceBean;
import com.syvatro.live.domain.timu.OralResultBean;
import com.syvatro.live.domain.timu.OralResultDetailBean;
import com.syvatro.live.domain.timu.OralSubjectBean;
import com.syvatro.live.domain.timu.OralSubjectDetailBean;
import com.syvatro.live.domain.timu.OralSubjectPromptsBean;
import com.syvatro.live.domain.timu.OralVoiceDetailBean;
import com.syvatro.live.domain.timu.SpokenConfirmParam;
import com.syvatro.live.domain.timu.SpokenQuestionListBean;
import com.syvatro.live.domain.timu.SpokenTimuBean;
import com.syvatro.live.util.CommonDiglog;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.util.DensityUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.live.holder.ExamStatusChangedEvent;
import com.syvatro.live.holder.SubjectDetailHolder;
import com.xs.SingEngine;
import com.xs.impl.EvalReturnRequestIdCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class TimuSpokenDoingActivity2 extends BaseSoundActivity{
    /**
     * Tag values stored on playStepView. SPOKEN_PLAY_TAG is set when playback or the countdown has
     * been paused, so the next tap resumes. SPOKEN_PAUSE_TAG is set while a step is running.
     */
    public static final String SPOKEN_PLAY_TAG = "spoken_play";
    public static final String SPOKEN_PAUSE_TAG = "spoken_pause";
    /**
     * Both drawables get their bounds in onCreate, because setCompoundDrawables draws nothing for
     * a drawable without bounds.
     */
    private Drawable recordStopDrawable;
    private Drawable unableRecordDrawable;

    private String lessonId;
    /**
     * Page data shared by the pager adapter, the answer sheet and updateAnswerSheetView; it is
     * refilled (cleared, then added to) by loadQuestions or handleQuestions.
     */
    private List<SpokenQuestionListBean> questionList = new ArrayList<>();
    private TimuSpokenAnswerSheetView answerSheetView;
    private GifTipsView gifTipsView;
    private CommonTipsView commonTipsView;
    private View successLayout;
    private View spokenTipTimeLayout;
    private NotSlideViewPager viewPager;
    private TextView playRawMusicView, startRecordView, preAskView, nextAskView, currentNumView, totalNumView, tipView, timeView;
    private ImageView nextStepView, playStepView, preStepView, closeView, bottomChooseIcon;
    private VolumeView volumeView;
    private SpokenPagerAdapter pagerAdapter;
    private SVGAImageView svgaImageView;
    private SVGAParser svgaParser;

    /**
     * Asset paths handed to each voice entry in upadateData and played by playSvga when that entry
     * starts.
     */
    private String tipSvgaPath = "anim/exercise_tip.svga";
    private String prepareSvgaPath = "anim/exercise_prepare.svga";
    private String micSvgaPath = "anim/exercise_mic.svga";
    private String endSvgaPath = "anim/exercise_end.svga";

    /**
     * Set to true after singEngine.start() in startEvaluation and back to false only in
     * stopEngine; onStartRecordClick stops the engine only while this is true.
     */
    private boolean engineRunning = false;
    /**
     * Index into voiceList of the step being played or timed; nextRunnable and previousRunnable
     * move it by one, and the question-jump buttons set it directly.
     */
    private int currentIndex = 0;

    private int pageType;
    private KProgressDialog progressDialog;
    private boolean controlsExpanded = false;//展开口语音频播放控件
    private View bottomFunctionLayout;//底部菜单
    /**
     * Item position of the last entry started by startPlay; it is compared against the next entry
     * so SubjectDetailHolder is reposted only when the item changes, and it is reset to 0 whenever
     * a page restarts.
     */
    private int lastItemPosition;
    /**
     * Set in onRestart; while it is true, upadateData returns at once. An answer-sheet click or
     * result navigation clears it.
     */
    private boolean restarted = false;

    private SpokenTimuBean spokenTimu;
    private Dialog dialog;
    private TimuSpokenResultView3 resultView;
    /**
     * Starts as the page index from the intent and is then overwritten with the page whose data
     * upadateData last built; the result view uses it.
     */
    private int position;
    /**
     * When true, showVoiceList opens the result view instead of starting playback; onNavigate in
     * the result view clears it.
     */
    private boolean spokenHasDone;
    private int resultIndex = 0;
    private List<OralResultBean> resultList = new ArrayList<>();

    /**
     * Opens the exercise with no preset data, so loadQuestions falls through to fetching the
     * question list by lessonId and opens page 0.
     */
    public static void start(Context context, int pageType, String lessonId) {
        Intent intent = new Intent(context, TimuSpokenDoingActivity2.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("lesson_id", lessonId);
        context.startActivity(intent);
    }

    /**
     * Passes a ready question list and a start page, which lets loadQuestions skip the network
     * fetch; spokenHasDone makes the first shown page open its results.
     */
    public static void startPosition(Context context, int pageType, String lessonId, int position, boolean spokenHasDone, SpokenTimuBean spokenTimuBean) {
        Intent intent = new Intent(context, TimuSpokenDoingActivity2.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("lesson_id", lessonId);
        intent.putExtra("position", position);
        intent.putExtra("spoken_data",spokenTimuBean);
        intent.putExtra("spoken_has_done",spokenHasDone);
        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The loading, error and content states each hide the other two, so exactly one of them is
     * visible after each call.
     */
    private void showLoadingTips() {
        gifTipsView.show(R.drawable.tips_timu_gif, null);
        commonTipsView.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
    }

    private void showNetErrorTips() {
        gifTipsView.hide();
        successLayout.setVisibility(View.GONE);
        commonTipsView.setVisibility(View.VISIBLE);
        commonTipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error), getString(R.string.tips_onClick_refresh));
        // A retry restarts the whole startup chain from the default voices, not just the step that
        // failed.
        commonTipsView.getRetryView().setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLoadingTips();
                loadDefaultVoice();
            }
        });
    }

    private void showContentView() {
        currentNumView.setVisibility(View.VISIBLE);
        totalNumView.setVisibility(View.VISIBLE);
        gifTipsView.hide();
        commonTipsView.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Volume levels reach the view only as messages, so setLevel runs on the looper of the thread
     * that created this Handler (the thread that builds the activity).
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return handleVolumeMessage(msg);
        }
    });
    /**
     * Only what == 1 carries a level; it is shown in tenths, e.g. level 73 becomes 7. The meter
     * updates only while it is visible. Returning true consumes every message, including other
     * codes.
     */
    private boolean handleVolumeMessage(Message message) {
        if(message.what == 1){
            if(volumeView.getVisibility() == View.VISIBLE){
                int level = message.arg1;
                volumeView.setLevel(level / 10);
            }
        }
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntentExtras must run before loadDefaultVoice, because loadQuestions reads
        // spokenTimu and position. initViews must run before showLoadingTips, which touches the
        // views.
        setContentView(R.layout.activity_timu_sound_doing2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        readIntentExtras();
        initViews();
        showLoadingTips();
        loadDefaultVoice();

        recordStopDrawable = getResources().getDrawable(R.drawable.spoken_record_stop);
        recordStopDrawable.setBounds(0, 0, recordStopDrawable.getMinimumWidth(), recordStopDrawable.getMinimumHeight());

        unableRecordDrawable = getResources().getDrawable(R.drawable.spoken_hint_record_unable);
        unableRecordDrawable.setBounds(0, 0, unableRecordDrawable.getMinimumWidth(), unableRecordDrawable.getMinimumHeight());
    }

    /**
     * Missing extras fall back to pageType 0, page 0, a null question list (which forces a network
     * fetch) and spokenHasDone false.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        pageType = intent.getIntExtra("pageType", 0);
        lessonId = intent.getStringExtra("lesson_id");
        position = intent.getIntExtra("position",0);
        spokenTimu = intent.getParcelableExtra("spoken_data");
        spokenHasDone = intent.getBooleanExtra("spoken_has_done",false);
    }
    private SingEngine singEngine;
    private String requestId;
    @Override
    protected void setEngine(SingEngine singEngine) {
        if(singEngine != null){
            this.singEngine = singEngine;
        }
    }


    @Override
    protected void startScoring(JSONObject jsonObject) {
        // The evaluator is built on the UI thread with the requestId captured by
        // onGetEvalRequestId in startEvaluation and with the shared evalBeans list. Score updates
        // hop back to the UI thread and are dropped once the activity is finishing or destroyed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new SpokenEvaluator(lessonId, jsonObject, requestId, singEngine, evalBeans,
                        new SpokenEvaluator.EvaluatorCallback() {
                            @Override
                            public void onScoreUpdated(String questionId, int answerStatus, float score, String currentQuestionId) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!isDestroyed() && !isFinishing()){
                                            updateAnswerSheetView(questionId, answerStatus, score, currentQuestionId);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onEvaluationFinished(String questionId, boolean isPlayFlag) {
                                //最后一小题的结束提示音时展示得分
                                if(currentVoice != null && currentVoice.getType() == 2
                                        && currentVoice.isLastFlag()){
                                    showResultView(questionId, position, isPlayFlag);
                                }
                            }
                        }).evaluate();
            }
        });
    }
    @Override
    protected void updateVolume(int level) {
        // Message.obtain reuses pooled messages; what = 1 is the only code handleVolumeMessage
        // acts on.
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = level;
        handler.sendMessage(message);
    }

    /**
     * Receives one entry per answer slot each time upadateData builds a page, and is passed to
     * SpokenEvaluator when scoring.
     */
    private List<OralVoiceDetailBean> evalBeans = new ArrayList<>();
    /**
     * Builds the engine config from the bean's question type, then starts recording. Type 1 scores
     * reading against refText at rank 100. Type 2 parses the first engine text into lm/key/unkey
     * lists. Type 3 or title type 6 uses the key points and all engine texts. Title type 5 uses
     * the item's answers. The question type is tested before the title type, so a type-2 bean with
     * title type 6 takes the type-2 branch.
     */
    public void startEvaluation(final OralVoiceDetailBean bean) {
        long questionId = bean.getQuestion_id();
        String refText = bean.getRefText();
        int type = bean.getQuestionType();
        List<String> keyPoints = bean.getKeyPoints();
        List<String> engineTexts = bean.getEngineTexts();
        int score = bean.getScore();
        long itemId = bean.getQuestion_item_id();
        int titleType = bean.getQuestionTitleType();
        try {
            JSONObject cfg = new JSONObject();
            if (type == 1) {//AI原音跟读
                cfg.put("coreType", "en.pred.score")
                        .put("refText", refText)
                        .put("rank", 100)
                        .put("precision", 1)
                        .put("symbol", 1)
                        .put("request_id", String.valueOf(itemId))
                        .put("parent_request_id", String.valueOf(questionId))
                        .put("feedback", false);
            } else if (type == 2) {
                JSONArray mArray = new JSONArray();
                JSONArray keyArray = new JSONArray();
                JSONArray unKeyArray = new JSONArray();
                // With no engine texts, no coreType is added and the engine starts with only the
                // bare config.
                if (engineTexts.size() > 0) {
                    String engineText = engineTexts.get(0);
                    String[] split = engineText.split("\r\n");
                    for (String s : split) {
                        if (s.startsWith("0###")) {//评测文本
                            JSONObject object = new JSONObject();
                            object.put("text", s.replace("0###", ""));
                            mArray.put(object);
                        } else if (s.startsWith("1###")) {//评测关键字
                            JSONObject object = new JSONObject();
                            object.put("text", s.replace("1###", ""));
                            keyArray.put(object);
                        } else if (s.startsWith("2###")) {//评测非关键字
                            JSONObject object = new JSONObject();
                            object.put("text", s.replace("2###", ""));
                            unKeyArray.put(object);
                        }
                    }

                    cfg.put("coreType", "en.pche.score")
                            .put("request_id", String.valueOf(itemId))
                            .put("rank", score)
                            .put("pronScale", 1)
                            .put("precision", 1)
                            .put("key", keyArray)
                            .put("unkey", unKeyArray)
                            .put("parent_request_id", String.valueOf(questionId))
                            .put("lm", mArray);
                }
            } else if (type == 3 || titleType == 6) {//AI短文问答
                JSONArray mArray = new JSONArray();
                JSONArray keyArray = new JSONArray();
                for (String keyStr : keyPoints) {
                    JSONObject keypoint = new JSONObject();
                    keypoint.put("text", keyStr);
                    keyArray.put(keypoint);
                }

                for (String str : engineTexts) {
                    JSONObject engineText = new JSONObject();
                    engineText.put("text", str);
                    mArray.put(engineText);
                }
                cfg.put("coreType", "en.pqan.score")
                        .put("request_id", String.valueOf(itemId))
                        .put("rank", score)
                        .put("precision", 1)
                        .put("parent_request_id", String.valueOf(questionId))
                        .put("key", keyArray)
                        .put("lm", mArray);
            }else if(titleType == 5){//短文复述评测
                JSONArray mArray = new JSONArray();
                List<String> answers = bean.getDetailBean().getAnswers();
                // With an empty answers list, no coreType is set for the retell case either.
                if(answers.size() > 0){
                    for (String str : answers) {
                        JSONObject engineText = new JSONObject();
                        engineText.put("text", str);
                        mArray.put(engineText);
                    }
                    cfg.put("coreType", "en.retell.score")
                            .put("request_id", String.valueOf(itemId))
                            .put("rank", score)
                            .put("precision", 1)//评测精度
                            .put("parent_request_id", String.valueOf(questionId))
                            .put("lm", mArray);
                }
            }

            // The config is wrapped by the engine under the fixed user id "guest".
            JSONObject start = singEngine.buildStartJson("guest", cfg);
            // Registered before start() so the request id of this recording is already stored when
            // startScoring builds its evaluator.
            singEngine.setEvalReturnRequestIdCallback(new EvalReturnRequestIdCallback() {
                @Override
                public void onGetEvalRequestId(String requestId) {
                    TimuSpokenDoingActivity2.this.requestId = requestId;
                }
            });

            singEngine.setStartCfg(start);
            singEngine.start();
            engineRunning = true;
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the item is marked with status -2 and a negative score, which
            // updateAnswerSheetView treats as "leave the score unchanged".
            updateAnswerSheetView(String.valueOf(itemId), -2, -1, this.questionId);
        }
    }
    /**
     * Finds the question in questionList whose id matches, sets its status and, when score is at
     * least 0, its score. Activity type 1 stores the score on the question record, creating one if
     * needed. Other types write the item score and then rebuild the question total from every item
     * record. Only the matched row is refreshed on the sheet.
     */
    public void updateAnswerSheetView(String itemId, int answerStatus, float score, String questionId) {
        if(questionList != null && questionList.size() > 0) {
            int position = 0;
            for (int i = 0; i < questionList.size(); i++) {
                if (activityType == 1) {//类型1
                    if (TextUtils.equals(String.valueOf(questionList.get(i).getQuestion_id()), questionId)) {
                        questionList.get(i).setStatus(answerStatus);
                        if(score >= 0){
                            if(questionList.get(i).getQuestion_record() == null){
                                OralResultBean bean = new OralResultBean();
                                bean.setScore(score);
                                questionList.get(i).setQuestion_record(bean);
                            }else {
                                questionList.get(i).getQuestion_record().setScore(score);
                            }
                        }
                        position = i;
                        break;
                    }
                } else {
                    if (TextUtils.equals(String.valueOf(questionList.get(i).getQuestion_id()), questionId)) {
                        questionList.get(i).setStatus(answerStatus);
                        OralResultBean mRecordBean = questionList.get(i).getQuestion_record();
                        if(mRecordBean != null){
                            if(!mRecordBean.getQuestion_item_record_list().isEmpty()){
                                if(score >= 0){
                                    // Each item score is cast to int before it is added, so items
                                    // scored 3.5 and 4.0 give a total of 3 + 4 = 7.
                                    int totalScore = 0;
                                    for (OralResultDetailBean detailBean : mRecordBean.getQuestion_item_record_list()) {
                                        if(TextUtils.equals(String.valueOf(detailBean.getQuestion_item_id()), itemId)){
                                            detailBean.setScore(score);
                                        }
                                        totalScore += (int) detailBean.getScore();
                                    }
                                    questionList.get(i).getQuestion_record().setScore(totalScore);
                                }
                            }
                        }
                        position = i;
                        break;
                    }
                }
            }
            // position stays 0 when no question id matches, so row 0 is refreshed in that case.
            answerSheetView.refreshItem(position);
        }
    }

    /**
     * stop() ends the recording and clears engineRunning; cancelEngine below calls cancel() and
     * leaves the flag as it is.
     */
    private void stopEngine() {
        if (singEngine != null) {
            singEngine.stop();
            engineRunning = false;
        }
    }

    private void cancelEngine() {
        if (singEngine != null) {
            singEngine.cancel();
        }
    }

    @Override
    protected void onEngineError(final int errorId, final String errorInfo) {
        // Code 0 is ignored. Any other code marks the current question as failed (-2) with no
        // score, then logs the code and message, all on the UI thread.
        if (errorId != 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateAnswerSheetView(errorInfo, -2, -1, questionId);
                    LogUtils.logDebug("SingEngine口语测评", "code=" + errorId + "msg=" + errorInfo);
                }
            });
        }
    }


    /**
     * The answer sheet is created in code, not taken from the layout. The pager is not slideable,
     * so pages change only through setCurrentItem calls.
     */
    private void initViews() {
        answerSheetView = new TimuSpokenAnswerSheetView(this);
        answerSheetView.setListener(answerSheetListener);

        gifTipsView = findViewById(R.id.gifTipsView);
        commonTipsView = findViewById(R.id.common_tips_view);
        successLayout = findViewById(R.id.success_layout);
        spokenTipTimeLayout = findViewById(R.id.ll_spoken_tip_time);
        viewPager = findViewById(R.id.key_point_vp);
        viewPager.setSlideable(false);

        playRawMusicView = findViewById(R.id.tv_play_spoken_raw_music);//播放原音
        startRecordView = findViewById(R.id.tv_start_record);//开始录音/停止录音
        // The record button stays disabled until upadateData finds at least one item on the page.
        startRecordView.setEnabled(false);
        nextStepView = findViewById(R.id.spoken_next_step);
        playStepView = findViewById(R.id.spoken_play_step);
        playStepView.setTag(SPOKEN_PAUSE_TAG);
        preStepView = findViewById(R.id.spoken_pre_step);
        preAskView = findViewById(R.id.tv_spoken_pre_ask);
        nextAskView = findViewById(R.id.tv_spoken_next_ask);
        currentNumView = findViewById(R.id.tv_current_num);
        totalNumView = findViewById(R.id.tv_total_num);
        closeView = findViewById(R.id.iv_left_close);
        tipView = findViewById(R.id.tv_spoken_tip);
        timeView = findViewById(R.id.tv_spoken_time);
        volumeView = findViewById(R.id.homework_spoken_volume);
        svgaImageView = findViewById(R.id.iv_spoken);

        bottomFunctionLayout = findViewById(R.id.bottom_function_ll);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bottomFunctionLayout.getLayoutParams();
        // The bottom menu starts 60dp below its slot; the toggle below slides it into view with
        // translationY.
        marginLayoutParams.bottomMargin = -getResources().getDimensionPixelOffset(R.dimen.dp_60);
        bottomChooseIcon = findViewById(R.id.spoken_bottom_choose_iv);

        preStepView.setOnClickListener(clickListener);
        playStepView.setOnClickListener(clickListener);
        nextStepView.setOnClickListener(clickListener);
        preAskView.setOnClickListener(clickListener);
        nextAskView.setOnClickListener(clickListener);
        viewPager.setScrollDuration(350);
        playRawMusicView.setOnClickListener(clickListener);
        startRecordView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updatePageIndicator(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Keeps one page on each side alive, so neighbouring fragments may be built before they
        // are shown.
        viewPager.setOffscreenPageLimit(1);

        // Expanding slides the menu up by the same 60dp used for the negative margin and shows the
        // step buttons; collapsing reverses it. The 500ms click guard covers the 200ms animation.
        bottomChooseIcon.setOnClickListener(new SingleClickListener(500) {
            @Override
            public void onSingleClick(View v) {
                if(controlsExpanded){//已展开
                    ObjectAnimator animator = ObjectAnimator.ofFloat(bottomFunctionLayout, "TranslationY",
                            -getResources().getDimensionPixelOffset(R.dimen.dp_60),0);
                    animator.setDuration(200);
                    animator.start();
                    controlsExpanded = false;
                    bottomChooseIcon.setImageResource(R.drawable.spoken_control);
                    playStepView.setVisibility(View.GONE);
                    nextStepView.setVisibility(View.GONE);
                    preStepView.setVisibility(View.GONE);
                }else {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(bottomFunctionLayout, "TranslationY",
                            0,-getResources().getDimensionPixelOffset(R.dimen.dp_60));
                    animator.setDuration(200);
                    animator.start();
                    bottomChooseIcon.setImageResource(R.drawable.spoken_arrow);
                    controlsExpanded = true;
                    playStepView.setVisibility(View.VISIBLE);
                    nextStepView.setVisibility(View.VISIBLE);
                    preStepView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadDefaultVoice(){
        // First step of the startup chain; its success continues into handleDefaultVoice.
        addRetrofitSubscriber(KRetrofit.subscribe(
                KRetrofit.getInstance().getMainApi().getSpokenService().getDefaultVoice(), new RequestCallback<OralDefaultVoiceBean>() {
            @Override
            public void onSuccess(OralDefaultVoiceBean oralDefaultVoiceBean) {
                handleDefaultVoice(oralDefaultVoiceBean);
            }

            @Override
            public void onFailed(int code, String msg, boolean networkError) {
                showNetErrorTips();
            }
        }));
    }
    /**
     * Source of the start, end and wait cue audio copied into every page's voice list; upadateData
     * builds nothing while this is null.
     */
    private OralDefaultVoiceBean defaultVoice;
    private void handleDefaultVoice(OralDefaultVoiceBean defaultVoice) {
        this.defaultVoice = defaultVoice;
        // The template is fetched only when the cache is empty, and it is saved before the
        // questions are loaded.
        if(QuestionTemplateCache.get(getApplicationContext()) == null){
            addRetrofitSubscriber(KRetrofit.subscribe(
                    KRetrofit.getInstance().getTemplateApi().getService(ApiParams.getAppId()).getSoundTemplate(ApiParams.getAppVersion()),
                    new RequestCallback<SoundTemplate>() {
                        @Override
                        public void onSuccess(SoundTemplate soundTemplate) {
                            handleTemplate(soundTemplate);
                        }

                        @Override
                        public void onFailed(int code, String msg, boolean networkError) {
                            showNetErrorTips();
                        }
                    }));
        }else {
            loadQuestions();
        }
    }
    private void handleTemplate(SoundTemplate template) {
        QuestionTemplateCache.save(getApplicationContext(), template);
        loadQuestions();
    }
    private void loadQuestions() {
            // Data passed in the intent is used directly; the network fetch by lessonId happens
            // only when it is absent or empty.
            if(spokenTimu != null && spokenTimu.getQuestion_list()!=null&&spokenTimu.getQuestion_list().size()>0) {
                questionList.clear();
                questionList.addAll(spokenTimu.getQuestion_list());
                pagerAdapter = new SpokenPagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                // Jumps without animation to the requested page; the indicator is set directly
                // rather than left to the page listener.
                viewPager.setCurrentItem(position, false);
                updatePageIndicator(position);

                answerSheetView.setData(questionList);
                showContentView();
            }else {
                addRetrofitSubscriber(KRetrofit.subscribe(
                        KRetrofit.getInstance().getMainApi().getSpokenService().getSpokenQuestions(lessonId), new RequestCallback<SpokenTimuBean>() {
                            @Override
                            public void onSuccess(SpokenTimuBean spokenTimuBean) {
                                handleQuestions(spokenTimuBean);
                            }

                            @Override
                            public void onFailed(int code, String msg, boolean networkError) {
                                showNetErrorTips();
                            }
                        }));
            }
    }
    /**
     * An empty or null list shows the same error view as a failed request, whose retry restarts
     * the chain.
     */
    private void handleQuestions(SpokenTimuBean list) {
        if(list != null && list.getQuestion_list()!=null&&list.getQuestion_list().size()>0) {
            questionList.clear();
            questionList.addAll(list.getQuestion_list());
            pagerAdapter = new SpokenPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position, false);
            updatePageIndicator(position);

            answerSheetView.setData(questionList);
            showContentView();
        }else {
            showNetErrorTips();
        }
    }
    /**
     * Once true, the close button and back key finish the activity without asking first.
     */
    private boolean submitted;

    private void submitSpoken() {
        // Playback, timers and the engine are released before the request, so nothing plays while
        // the submit dialog is up.
        spokenTipTimeLayout.setVisibility(View.INVISIBLE);
        releaseResources();
        SpokenConfirmParam param = new SpokenConfirmParam(lessonId);
        showSubmitProgressDialog();
        addRetrofitSubscriber(KRetrofit.subscribe(
                KRetrofit.getInstance().getMainApi().getSpokenService().confirmSpoken(param),
                new RequestCallback<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity emptyEntity) {
                        handleSubmitted(emptyEntity);
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean networkError) {
                        // On failure the progress dialog closes and the answer sheet's submit
                        // state is reset so the user can try again.
                        dismissSubmitProgressDialog();
                        answerSheetView.setSubmitState(false,true,false,false);
                    }
                }));
    }
    private void handleSubmitted(EmptyEntity emptyEntity) {
        submitted = true;
        // Broadcasts the lesson's new exam status over RxBus; the activity closes one second
        // later, together with the progress dialog.
        RxBus.getInstance().post(new ExamStatusChangedEvent(pageType,lessonId,false, 0.0));
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissSubmitProgressDialog();
                finish();
            }
        }, 1000);
    }

    /**
     * Scans forward from index for a start cue (type 4) that has a detail bean and enables the
     * next-question button only if one exists. For example, start cues at 4 and 11 with index 5
     * find 11; with index 12 the button is disabled.
     */
    public void updateAskNext(int index) {
        boolean hasNext;
        while (true) {
            if (index >= voiceList.size()) {
                hasNext = false;
                break;
            }
            if (voiceList.get(index).getType() == 4 && voiceList.get(index).getDetailBean() != null) {
                hasNext = true;
                break;
            }
            index++;
        }
        nextAskView.setEnabled(hasNext);
    }

    /**
     * 重新播放当前题，playQuestionAudio 为 true 时从第一段题目音频开始
     */
    private void restartPlayback(boolean playQuestionAudio) {
        // Reposts the current question's detail for question types 2 and 3, and for type 4 only
        // when playback had already moved past item 0.
        if (questionList != null && questionList.size() > 0) {
            int type = questionList.get(viewPager.getCurrentItem()).getType();
            if (type == 2 || type == 3) {
                RxBus.getInstance().post(new SubjectDetailHolder(questionList.get(viewPager.getCurrentItem()).getQuestion_id()));
            } else if (type == 4 && lastItemPosition != 0) {
                RxBus.getInstance().post(new SubjectDetailHolder(questionList.get(viewPager.getCurrentItem()).getQuestion_id()));
            }
        }
        // Resetting the item position makes startPlay treat the first entry as a new item again.
        lastItemPosition = 0;
        stopTimeCountDown();
        setRecordingState(false);
        spokenTipTimeLayout.setVisibility(View.VISIBLE);
        if (voiceList != null && voiceList.size() > 0) {
            // For "play the question again", only the first question-audio entry (type 3) is
            // played. If the list has none, nothing starts, but the timer layout has already been
            // made visible.
            if (playQuestionAudio) {
                for (int i = 0; i < voiceList.size(); i++) {
                    if (voiceList.get(i).getType() == 3) {
                        currentIndex = i;
                        startPlay(voiceList.get(currentIndex));
                        return;
                    }
                }
                return;
            }
            currentIndex = 0;
            startPlay(voiceList.get(currentIndex));
        }
    }

    /**
     * Copied from the page's subject type in upadateData; it selects the branches used for
     * recording, navigation and scoring updates.
     */
    private int activityType = 1;//练习类型
    /**
     * currentVoice is changed only by startPlay, for entries that have audio. currentPlayVoice is
     * also set by the step runnables for timer-only entries, so playStepView can tell whether to
     * pause the player or only the countdown.
     */
    private OralVoiceDetailBean currentVoice;
    private OralVoiceDetailBean currentPlayVoice;
    /**
     * The countdown, not playback completion, drives the advance to the next step: onPrepared
     * sizes the timer from the audio length, and the timer's onFinish posts nextRunnable.
     */
    private SoundPlayerManager.SoundPlayerListener playerListener = new SoundPlayerManager.SoundPlayerListener() {
        @Override
        public void onPrepared() {
            if(currentVoice != null){
                tipView.setText(currentVoice.getTip());
                playSvga(currentVoice.getSvgaPath());
            }
            if(currentVoice.getType() == 3){
                // Question audio rounds up by a full second, other audio by 300ms, e.g. 4500ms
                // gives (4500+1000)/1000 = 5s for question audio and (4500+300)/1000 = 4s
                // otherwise.
                int duration = (SoundPlayerManager.getInstance().getDuration() + 1000) / 1000;
                startCountDown(duration);
            }else {
                int duration = (SoundPlayerManager.getInstance().getDuration() + 300) / 1000;
                startCountDown(duration);
            }
        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onCompletion(boolean isCompleted) {
            // After an end cue (type 2) the timer row is hidden. For other entries, a natural
            // finish while the record button is disabled hides the timer and restores the idle
            // record button.
            if(currentVoice != null && currentVoice.getType() == 2){
                spokenTipTimeLayout.setVisibility(View.INVISIBLE);
                if(!isCompleted){
                    currentVoice.isLastFlag();
                }
            }else {
                if(isCompleted){
                    if(!startRecordView.isEnabled()){
                        spokenTipTimeLayout.setVisibility(View.INVISIBLE);
                        setRecordingState(false);
                    }
                }
            }
        }
    };
    /**
     * URL of the entry last passed to startPlay; it is also the key used to look up a local copy.
     */
    private String currentUrl;//当前音频的url
    /**
     * Starts one voice entry. When the device is offline and the URL ends with its own play path,
     * nothing plays, and a network error is shown only if the record button is disabled. Otherwise
     * it publishes the item detail when needed, plays the URL and resets the play icon. The
     * pre-step button and the end-cue handling below run in both cases.
     */
    public void startPlay(OralVoiceDetailBean bean) {
        this.currentVoice = bean;
        this.currentPlayVoice = bean;
        currentUrl = bean.getUrl();
        //-1 表示未连接网络，且音频没有本地缓存
        if(NetworkUtils.getNetworkType(MainApplication.getApplication())==-1
                && currentUrl.endsWith(SoundPlayerManager.getInstance().getPlayPath(currentUrl))){
            if(startRecordView != null && !startRecordView.isEnabled()){
                onNetworkError();
            }
        }else {
            // Question audio that has a detail bean, in activity types 2 and 3, publishes that
            // detail and enables the record button.
            if(bean.getType() == 3 && bean.getDetailBean() != null
                    && (activityType == 2 || activityType == 3)){
                RxBus.getInstance().post(new SubjectDetailHolder(bean.getQuestion_id(), bean.getDetailBean()));
                startRecordView.setEnabled(true);
            }else if(bean.getDetailBean() != null && activityType == 4){
                // In activity type 4 the detail is published once per item, when its item position
                // differs from the previous entry's.
                if(lastItemPosition != bean.getItemPosition()){
                    RxBus.getInstance().post(new SubjectDetailHolder(bean.getDetailBean().getQuestion_id(), bean.getDetailBean()));
                }
            }
            lastItemPosition = bean.getItemPosition();
            SoundPlayerManager.getInstance().setListener(playerListener);
            SoundPlayerManager.getInstance().play(currentUrl);
            playStepView.setImageResource(R.drawable.selector_spoken_play_step);
            playStepView.setTag(SPOKEN_PAUSE_TAG);
        }
        // Decided from the field currentIndex, which callers set before calling startPlay.
        if (currentIndex == 0) {
            preStepView.setEnabled(false);
        } else {
            preStepView.setEnabled(true);
        }
        volumeView.setVisibility(View.GONE);
        // Reaching an end cue locks every control, marks the current question with status -1 and
        // no score, and stops the engine so the recording just made is scored.
        if (bean.getType() == 2) {
            disableControlsForRecording();

            updateAnswerSheetView(String.valueOf(bean.getQuestion_item_id()), -1, -1, questionId);
            stopEngine();
        }
    }

    /**
     * Rebuilds the step list for one page and starts it. Per item i, it adds a title cue (only for
     * i = 0), then the item's prompts, then entries in play_order. For example, play_order
     * [play_time, wait_time, answer_time] with play_number 2 gives: question audio ×2, wait cue,
     * prepare timer, start cue, record slot, end cue. The list is stored under the page position,
     * then shown.
     */
    public void upadateData(OralSubjectBean subjectBean, int position, int answerStatus) {
        // Returns before any state is touched, so a page built earlier keeps its list and controls
        // after the activity restarts.
        if(restarted){
            return;
        }
        activityType = subjectBean.getType();
        currentIndex = 0;
        lastItemPosition = 0;
        this.position = position;
        playRawMusicView.setEnabled(true);
        resetStartButton();

        // activityType, currentIndex and the buttons have already been reset at this point;
        // without cue voices or items, the page just stays idle.
        if(defaultVoice == null || subjectBean == null || subjectBean.getQuestion_items() == null || subjectBean.getQuestion_items().size() <= 0){
            return;
        }
        //有题目，才展示答题按钮样式
        startRecordView.setEnabled(true);

        // Type 1 pages have no sub-questions, so the question buttons are hidden. Other types show
        // them, with "previous" disabled at the start.
        if(subjectBean.getType() == 1){
            preAskView.setVisibility(View.GONE);
            nextAskView.setVisibility(View.GONE);
        }else {
            preAskView.setVisibility(View.VISIBLE);
            preAskView.setEnabled(false);
            nextAskView.setVisibility(View.VISIBLE);
        }

        questionId = String.valueOf(subjectBean.getQuestion_id());
        this.answerStatus = answerStatus;
        int size = subjectBean.getQuestion_items().size();
        List<OralVoiceDetailBean> voiceList = new ArrayList<>();

        int type = subjectBean.getType();
        for (int i = 0; i < size; i++) {
            // The title cue is added once per page, ahead of the first item's entries, and has no
            // detail bean.
            if (i == 0) {//小标题播放，并添加进实体,加入List集合
                OralVoiceDetailBean tipVoice = new OralVoiceDetailBean(subjectBean.getTip_audio_url(), subjectBean.getTip_play_time());
                if(type == 1){
                    tipVoice.setTip(getString(R.string.spoken_voice_tip_reading_aloud));
                }else if(type == 2){
                    tipVoice.setTip(getString(R.string.spoken_voice_tip_pche_readinginfo));
                }else if(type == 3){
                    tipVoice.setTip(getString(R.string.spoken_voice_tip_pqan_readinginfo));
                }else if(type == 4){
                    tipVoice.setTip(getString(R.string.spoken_voice_tip_reporting_answer));
                }
                tipVoice.setSvgaPath(tipSvgaPath);
                tipVoice.setItemPosition(i);
                tipVoice.setQuestionType(subjectBean.getType());
                voiceList.add(tipVoice);
            }

            OralSubjectDetailBean itemsBean = subjectBean.getQuestion_items().get(i);
            List<OralSubjectPromptsBean> prompts = itemsBean.getQuestion_item_prompts();

            if (prompts != null && prompts.size() > 0) {//解析Prompts数据，并加入到list集合
                for (OralSubjectPromptsBean prompt : prompts) {
                    if (prompt != null) {
                        OralVoiceDetailBean promptVoice = new OralVoiceDetailBean(prompt.getAudio_url(), prompt.getPlay_time());
                        if(type == 1){
                            promptVoice.setTip(getString(R.string.spoken_voice_tip_process_introduction));
                        }else if(type == 2){
                            if(prompt.getPosition() == 0){
                                promptVoice.setTip(getString(R.string.spoken_voice_tip_process_introduction));
                            }else if(prompt.getPosition() == 1){
                                promptVoice.setTip(getString(R.string.spoken_voice_tip_pche_pre_read_question));
                            }
                        } else if (type == 3) {
                            if (prompt.getPosition() == 0) {
                                promptVoice.setTip(getString(R.string.spoken_voice_tip_process_introduction));
                            } else if (prompt.getPosition() == 1) {
                                promptVoice.setTip(getString(R.string.spoken_voice_tip_pche_pre_read_question));
                            }
                        } else if (type == 4) {
                            if(itemsBean.getTitle_type() == 5){
                                if(itemsBean.getType() == 1){
                                    if (prompt.getPosition() == 0) {
                                        promptVoice.setTip(getString(R.string.spoken_voice_tip_reporting_answer_is_first_info));
                                    } else if (prompt.getPosition() == 1) {
                                        promptVoice.setTip(getString(R.string.spoken_voice_tip_process_introduction));
                                    }else if(prompt.getPosition() == 2){
                                        promptVoice.setTip(getString(R.string.spoken_voice_tip_pche_pre_read_question));
                                    }
                                }
                            }else if(itemsBean.getTitle_type() == 6){
                                if (prompt.getPosition() == 0) {
                                    if(itemsBean.getType() == 1){
                                        promptVoice.setTip(getString(R.string.spoken_voice_tip_reporting_answer_is_second_ask));
                                    }else if(itemsBean.getType() == 2){
                                        // Position-0 prompts of item type 2 with title type 6 are
                                        // re-typed as 6; updateNextAskEnabledType4 looks for
                                        // exactly these entries.
                                        promptVoice.setType(6);
                                        promptVoice.setTip(getString(R.string.spoken_voice_tip_reporting_answer_pre_question));
                                    }
                                } else if (prompt.getPosition() == 1) {
                                    promptVoice.setTip(getString(R.string.spoken_voice_tip_process_introduction));
                                }
                            }
                        }
                        promptVoice.setSvgaPath(tipSvgaPath);
                        promptVoice.setDetailBean(itemsBean);
                        promptVoice.setItemPosition(i);
                        promptVoice.setQuestionType(subjectBean.getType());
                        voiceList.add(promptVoice);
                    }
                }
            }

            List<String> play_order = itemsBean.getPlay_order();
            if (play_order != null && play_order.size() > 0) {
                for (String order : play_order) {
                    if (TextUtils.equals(order, "answer_time")) {//回答时间
                        // copy keeps the setters below from changing the shared default voice that
                        // every page reuses.
                        OralVoiceDetailBean startBean = OralVoiceDetailBean.copy(defaultVoice.getStart_voice());//开始提示音
                        startBean.setTip(getString(R.string.spoken_voice_tip_start_record));
                        startBean.setType(4);
                        startBean.setSvgaPath(tipSvgaPath);
                        startBean.setDetailBean(itemsBean);//设置当前是第几道口语题
                        startBean.setItemPosition(i);//设置当前是第几个Item
                        startBean.setQuestionType(subjectBean.getType());
                        voiceList.add(startBean);

                        // An empty URL marks a timer-only step: nextRunnable shows its tip and
                        // counts answer_time down, and its type 1 makes that runnable start
                        // recording and evaluation.
                        OralVoiceDetailBean recordBean = new OralVoiceDetailBean("", itemsBean.getAnswer_time());//录音时长
                        if(type == 1){
                            recordBean.setTip(getString(R.string.spoken_voice_tip_recording));
                        }else if(type == 2){
                            recordBean.setTip(getString(R.string.spoken_voice_tip_pche_recording_please_answer));
                        }else if(type == 3){
                            recordBean.setTip(getString(R.string.spoken_voice_tip_pche_recording_please_answer));
                        }else if(type == 4){
                            recordBean.setTip(getString(R.string.spoken_voice_tip_reporting_answer_please_start_introduce));
                        }
                        recordBean.setType(1);
                        recordBean.setRefText(itemsBean.getEngine_text());
                        recordBean.setQuestion_id(itemsBean.getQuestion_id());
                        recordBean.setQuestion_item_id(itemsBean.getQuestion_item_id());
                        recordBean.setScore(itemsBean.getScore());
                        recordBean.setSvgaPath(micSvgaPath);
                        recordBean.setQuestionType(subjectBean.getType());
                        recordBean.setQuestionTitleType(itemsBean.getTitle_type());
                        recordBean.setKeyPoints(itemsBean.getKeyPointList());
                        recordBean.setEngineTexts(itemsBean.getEngine_texts());
                        // Added to evalBeans before its detail bean and item position are set;
                        // those are set on the same object, so the list sees them too.
                        evalBeans.add(recordBean);
                        recordBean.setDetailBean(itemsBean);//设置当前是第几道口语题
                        recordBean.setItemPosition(i);//设置当前是第几个Item
                        voiceList.add(recordBean);

                        OralVoiceDetailBean endBean = new OralVoiceDetailBean(defaultVoice.getEnd_voice().getUrl(),
                                defaultVoice.getEnd_voice().getDuration());//结束提示音
                        endBean.setSvgaPath(endSvgaPath);
                        endBean.setType(2);
                        // Only the last item's end cue carries lastFlag, which is what
                        // onEvaluationFinished checks to open the results; both branches set the
                        // same tip.
                        if (i == size - 1) {
                            endBean.setTip(getString(R.string.upload_spoken_result_end));
                            endBean.setLastFlag(true);
                        } else {
                            endBean.setLastFlag(false);
                            endBean.setTip(getString(R.string.upload_spoken_result_end));
                        }
                        endBean.setDetailBean(itemsBean);//设置当前是第几道口语题
                        endBean.setItemPosition(i);//设置当前是第几个Item
                        endBean.setQuestionType(subjectBean.getType());
                        voiceList.add(endBean);
                    } else if (TextUtils.equals(order, "play_time")) {//按播放次数添加题目音频
                        // One entry per allowed play, and the tip shows the 1-based count, e.g.
                        // the second play of a type-1 item uses "2".
                        for (int j = 0; j < itemsBean.getPlay_number(); j++) {
                            OralVoiceDetailBean detailVoice = new OralVoiceDetailBean(itemsBean.getAudio_url(), itemsBean.getPlay_time());
                            detailVoice.setType(3);
                            detailVoice.setQuestion_id(itemsBean.getQuestion_id());
                            detailVoice.setSvgaPath(tipSvgaPath);
                            detailVoice.setItemPosition(i);
                            detailVoice.setQuestionType(subjectBean.getType());
                            // Question audio of item 0 gets no detail bean, so the navigation
                            // scans that need a detail bean never land on it.
                            if(i != 0){
                                detailVoice.setDetailBean(itemsBean);
                            }
                            if(type == 1){
                                detailVoice.setTip(getString(R.string.oral_original_voice_playing));
                            }else if(type == 2){
                                if (itemsBean.getType() == 1){
                                    detailVoice.setTip(getString(R.string.spoken_voice_tip_pche_read_times, "" + (j + 1)));
                                }else if (itemsBean.getType() == 2){
                                    detailVoice.setTip(getString(R.string.spoken_voice_tip_pche_question_playing));
                                }
                            }else if(type == 3){
                                if (itemsBean.getType() == 1){
                                    detailVoice.setTip(getString(R.string.spoken_voice_tip_pche_read_times, "" + (j + 1)));
                                }else if (itemsBean.getType() == 2){
                                    detailVoice.setTip(getString(R.string.spoken_voice_tip_pche_question_playing));
                                }
                            }else if(type == 4){
                                if(itemsBean.getTitle_type() == 5){
                                    if (itemsBean.getType() == 1){
                                        detailVoice.setTip(getString(R.string.spoken_voice_tip_pche_read_times, "" + (j + 1)));
                                    }else if (itemsBean.getType() == 2){
                                        detailVoice.setTip(getString(R.string.spoken_voice_tip_reporting_answer_start_preing));
                                    }
                                }else if(itemsBean.getTitle_type() == 6){
                                    if (itemsBean.getType() == 1){
                                        detailVoice.setTip(getString(R.string.spoken_voice_tip_pche_read_times, "" + (j + 1)));
                                    }else if (itemsBean.getType() == 2){
                                        detailVoice.setTip(getString(R.string.spoken_voice_tip_reporting_answer_start_preing));
                                    }
                                }
                            }
                            voiceList.add(detailVoice);
                        }
                    } else if (TextUtils.equals(order, "wait_time")) {//等待时间
                        OralVoiceDetailBean waitVoice = OralVoiceDetailBean.copy(defaultVoice.getWait_voice());//准备时间提示音
                        if(type == 1){
                            waitVoice.setTip(getString(R.string.spoken_voice_tip_ready_time));
                        }else if(type == 2 || type == 3){
                            waitVoice.setTip(getString(R.string.oral_ready_to_reading));
                        }else if(type == 4){
                            if(itemsBean.getTitle_type() == 5){
                                waitVoice.setTip(getString(R.string.spoken_voice_tip_pche_pre_read_question));
                            }else if(itemsBean.getTitle_type() == 6){
                                waitVoice.setTip(getString(R.string.spoken_voice_tip_reporting_answer_pre_question));
                            }
                        }
                        waitVoice.setSvgaPath(tipSvgaPath);
                        waitVoice.setQuestion_id(itemsBean.getQuestion_id());
                        waitVoice.setDetailBean(itemsBean);
                        waitVoice.setItemPosition(i);
                        waitVoice.setQuestionType(subjectBean.getType());
                        voiceList.add(waitVoice);

                        // Timer-only preparation step lasting wait_time seconds.
                        OralVoiceDetailBean prepareVoice = new OralVoiceDetailBean("", itemsBean.getWait_time());//准备时长
                        if(type == 1){
                            prepareVoice.setTip(getString(R.string.spoken_voice_tip_start_read));
                        }else if(type == 2 || type == 3){
                            prepareVoice.setTip(getString(R.string.oral_ready_to_reading));
                        }else if(type == 4){
                            if(itemsBean.getTitle_type() == 5){
                                if(itemsBean.getType() == 1){
                                    prepareVoice.setTip(getString(R.string.oral_ready_to_reading));
                                }else if(itemsBean.getType() == 2){
                                    prepareVoice.setTip(getString(R.string.spoken_voice_tip_reporting_answer_preing));
                                }
                            }else if(itemsBean.getTitle_type() == 6){
                                prepareVoice.setTip(getString(R.string.oral_ready_to_reading));
                            }
                        }
                        prepareVoice.setSvgaPath(endSvgaPath);
                        prepareVoice.setDetailBean(itemsBean);
                        prepareVoice.setItemPosition(i);
                        prepareVoice.setQuestionType(subjectBean.getType());
                        voiceList.add(prepareVoice);
                    }
                }
            }
        }
        // A rebuilt page replaces the list stored under its position.
        voiceListMap.put(position, voiceList);
        showVoiceList(position);
    }

    private List<OralVoiceDetailBean> voiceList = new ArrayList<>();
    private Map<Integer, List<OralVoiceDetailBean>> voiceListMap = new HashMap<>();
    /**
     * 展示当前题的语音列表
     * @param position 本道题目
     */
    private void showVoiceList(int position) {
        // Swaps the shared voiceList to the page's list. Playback starts only while the activity
        // is active (isActive comes from the base class); otherwise the timer row is hidden. A
        // page marked done opens the result view, using the field position rather than the
        // parameter.
        voiceList = voiceListMap.get(position);
        if (voiceList != null && !voiceList.isEmpty()) {
            if(isActive){
                currentIndex = 0;
                OralVoiceDetailBean bean = voiceList.get(currentIndex);
                playSvga(bean.getSvgaPath());
                spokenTipTimeLayout.setVisibility(View.VISIBLE);
                if(spokenHasDone){
                    showResultView(questionId, this.position, true);
                }else {
                    startPlay(bean);
                }
            }else {
                spokenTipTimeLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            //显示网络错误或出错界面
            showNetErrorTips();
        }

    }
    /**
     * 界面播放Svga动画
     *
     * @param svgaName
     */
    private void playSvga(String svgaName) {
        // The parser is created once and reused. Parsing finishes in a callback, which swaps in
        // the new drawable and starts it; a failed parse is only logged, and the previous
        // animation stays.
        if (svgaParser == null) {
            svgaParser = new SVGAParser(this);
        }
        svgaParser.parse(svgaName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                svgaImageView.clearAnimation();
                svgaImageView.setImageDrawable(new SVGADrawable(svgaVideoEntity));
                svgaImageView.startAnimation();
            }

            @Override
            public void onError() {
                LogUtils.logDebug("TimuSoundPagerActivity", "anim error");
            }
        });
    }
    /**
     * Advances one step. It clears pending volume messages and the meter. Entries without a URL
     * only run a timer, and a record slot (type 1) also starts evaluation and the meter. Entries
     * with a URL go through startPlay. Past the end, only the question buttons are disabled and
     * nothing else starts.
     */
    private Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            currentIndex += 1;
            volumeView.setVisibility(View.GONE);
            handler.removeMessages(1);
            if (voiceList.size() > 0 && currentIndex < voiceList.size()) {
                refreshControls(currentIndex);
                OralVoiceDetailBean bean = voiceList.get(currentIndex);
                currentPlayVoice = bean;
                if (TextUtils.isEmpty(bean.getUrl())) {//没有音频，只计时
                    tipView.setText(bean.getTip());
                    playSvga(bean.getSvgaPath());

                    if (bean.getType() == 1) {//录音答题项，开始评测
                        // Offline, the error path resets the record button; otherwise the button
                        // switches to its stop-recording look.
                        if(NetworkUtils.getNetworkType(MainApplication.getApplication())==-1){//-1 表示未连接网络
                            onNetworkError();
                        }else {
                            setRecordingState(true);
                        }
                        preAskView.setEnabled(false);
                        nextAskView.setEnabled(false);
                        volumeView.setVisibility(View.VISIBLE);
                        startEvaluation(bean);
                    }
                    // The countdown's onFinish posts this runnable again, which is how timer-only
                    // steps chain into the next one.
                    startCountDown(bean.getDuration());
                } else {
                    startPlay(bean);
                }
            }else {
                preAskView.setEnabled(false);
                nextAskView.setEnabled(false);
            }
        }
    };
    /**
     * Same as nextRunnable but one step back. The player is stopped first for timer-only entries,
     * because no new audio will replace the one that was playing. Below index 0 it only disables
     * the previous-question button.
     */
    private Runnable previousRunnable = new Runnable() {
        @Override
        public void run() {
            currentIndex -= 1;
            volumeView.setVisibility(View.GONE);
            handler.removeMessages(1);
            if (voiceList.size() > 0 && currentIndex < voiceList.size() && currentIndex >= 0) {
                refreshControls(currentIndex);
                OralVoiceDetailBean bean = voiceList.get(currentIndex);
                currentPlayVoice = bean;
                if (TextUtils.isEmpty(bean.getUrl())) {//没有音频，只计时
                    SoundPlayerManager.getInstance().stop();
                    tipView.setText(bean.getTip());
                    playSvga(bean.getSvgaPath());

                    if (bean.getType() == 1) {//录音答题项，开始评测
                        if(NetworkUtils.getNetworkType(MainApplication.getApplication())==-1){//-1 表示未连接网络
                            onNetworkError();
                        }else {
                            setRecordingState(true);
                        }
                        preAskView.setEnabled(false);
                        nextAskView.setEnabled(false);
                        volumeView.setVisibility(View.VISIBLE);
                        startEvaluation(bean);
                    }
                    startCountDown(bean.getDuration());
                } else {
                    startPlay(bean);
                }
            }else {
                preAskView.setEnabled(false);
            }
        }
    };
    private int answerStatus;
    private String questionId;
    /**
     * Answer-sheet actions. A click on another page only switches the pager. A click on the
     * current page resets the record button, cancels any recording and replays the page's list
     * from the start.
     */
    private TimuSpokenAnswerSheetView.AnswerSheetListener answerSheetListener = new TimuSpokenAnswerSheetView.AnswerSheetListener() {
        @Override
        public void onItemClick(int index) {
            dismissResultDialog();
            restarted = false;
            lastItemPosition = 0;
            //是否是当前选中的题目
            if(index != viewPager.getCurrentItem()){
                viewPager.setCurrentItem(index,false);
            }else {
                startRecordView.setText("开始录音");
                // For multi-part questions, a question still at status 0 keeps recording disabled
                // until its audio has played; single-part questions (type 1) may record at once.
                if(questionList != null && questionList.size() > 0 && questionList.get(index).getType() != 1){
                    if(questionList.get(index).getStatus() == 0){//未答
                        startRecordView.setEnabled(false);
                    }else {
                        startRecordView.setEnabled(true);
                    }
                    RxBus.getInstance().post(new SubjectDetailHolder(questionList.get(index).getQuestion_id()));
                }else {
                    startRecordView.setEnabled(true);
                }
                //停止进行当前题的评测
                cancelEngine();
                showVoiceList(index);
            }
        }

        @Override
        public void onShowResult(String type, int questionId) {//查看结果
            dismissResultDialog();
            showResultView(type, questionId, true);
        }

        @Override
        public void onSubmit() {
            submitSpoken();
        }

        @Override
        public void onClose() {
            dismissResultDialog();
        }
    };

    /**
     * Shows the timer row and puts the record button's idle icon back; its enabled state is left
     * unchanged.
     */
    private void resetStartButton() {
        spokenTipTimeLayout.setVisibility(View.VISIBLE);
        startRecordView.setCompoundDrawables(unableRecordDrawable,null,null,null);
    }

    /**
     * One debounced listener for every control, dispatched by which view was tapped.
     */
    private View.OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == playRawMusicView) {//播放原音或问题
                restartPlayback(true);
            } else if (v == startRecordView) {
                onStartRecordClick();
            } else if (v == closeView) {
                if (!submitted) {
                    showExitDialog();
                } else {
                    finish();
                }
            } else if (v == preStepView) {
                // For activity types 2, 3 and 4, when the previous entry is an end cue (an answer
                // just finished), "previous step" jumps back to the nearest matching entry of an
                // earlier item instead of moving one step. For example, with the record slot at 9
                // and its end cue at 10, index 11 goes back to that item's question audio or start
                // cue.
                if(activityType == 2 || activityType == 3){
                    // Clamps an index left past the end by nextRunnable back to the last entry.
                    if(currentIndex >= voiceList.size()){
                        currentIndex = voiceList.size() - 1;
                    }

                    if(currentIndex >= 1 && voiceList.get(currentIndex - 1).getType() == 2){
                        for (int i = currentIndex; i >= 0; i--) {
                            for (int j = i; j >= 0; j--) {
                                if(voiceList.get(i).getItemPosition() != voiceList.get(j).getItemPosition()){
                                    if(voiceList.get(j).getType() == 3 && voiceList.get(j).getDetailBean() != null
                                            && voiceList.get(j).getDetailBean().getType() == 2){
                                        currentIndex = j;
                                        updatePreAskEnabled(currentIndex - 1);
                                        nextAskView.setEnabled(true);
                                        startPlay(voiceList.get(j));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }else if(activityType == 4){
                    if(currentIndex >= voiceList.size()){
                        currentIndex = voiceList.size() - 1;
                    }

                    if(currentIndex >= 1 && voiceList.get(currentIndex - 1).getType() == 2){
                        for (int i = currentIndex; i >= 0; i--) {
                            for (int j = i; j >= 0; j--) {
                                if(voiceList.get(i).getItemPosition() != voiceList.get(j).getItemPosition()){
                                    if(voiceList.get(j).getType() == 4 && voiceList.get(j).getDetailBean() != null){
                                        currentIndex = j;
                                        updatePreAskEnabled(currentIndex - 1);
                                        nextAskView.setEnabled(true);
                                        startPlay(voiceList.get(j));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                // The step-back runs 100ms later on totalNumView, the view removePendingCallbacks
                // clears it from.
                stopTimeCountDown();
                totalNumView.postDelayed(previousRunnable, 100);
            } else if (v == nextStepView) {
                stopTimeCountDown();
                viewPager.postDelayed(nextRunnable, 100);
            } else if (v == playStepView) {
                // For timer-only steps the play button only pauses or resumes the countdown,
                // resuming from remainingSeconds.
                if(currentPlayVoice != null && TextUtils.isEmpty(currentPlayVoice.getUrl())){
                    boolean spokenPlay = TextUtils.equals((String) playStepView.getTag(), SPOKEN_PLAY_TAG);
                    if (spokenPlay) {
                        playStepView.setImageResource(R.drawable.spoken_pause_nor);
                        playStepView.setTag(SPOKEN_PAUSE_TAG);
                        startCountDown(remainingSeconds);
                    }else {
                        playStepView.setImageResource(R.drawable.spoken_play_nor);
                        playStepView.setTag(SPOKEN_PLAY_TAG);
                        stopTimeCountDown();
                    }
                    return;
                }
                // Player state 1 pauses the audio and the timer. State 3 restarts only the timer.
                // State 2 resumes the audio and the timer. Any other state leaves everything as it
                // is.
                int playStatus = SoundPlayerManager.getInstance().getState();
                if (playStatus == 1) {
                    SoundPlayerManager.getInstance().pause();
                    playStepView.setImageResource(R.drawable.spoken_play_nor);
                    playStepView.setTag(SPOKEN_PLAY_TAG);
                    stopTimeCountDown();
                } else if (playStatus == 3) {
                    playStepView.setImageResource(R.drawable.spoken_pause_nor);
                    playStepView.setTag(SPOKEN_PAUSE_TAG);
                    startCountDown(remainingSeconds);
                } else if(playStatus == 2){
                    SoundPlayerManager.getInstance().resume("");
                    playStepView.setImageResource(R.drawable.spoken_pause_nor);
                    playStepView.setTag(SPOKEN_PAUSE_TAG);
                    startCountDown(remainingSeconds);
                }
            } else if (v == preAskView) {
                // Jumps to the nearest earlier entry of a different item: question audio with an
                // item of type 2 for activity types 2 and 3, or a start cue with a detail bean for
                // activity type 4. The button states are then recomputed around the new index.
                // Nothing happens when no such entry exists.
                if(activityType == 2 || activityType == 3){
                    if(currentIndex >= voiceList.size()){
                        currentIndex = voiceList.size() - 1;
                    }
                    for (int i = currentIndex; i >= 0; i--) {
                        for (int j = i; j >= 0 ; j--) {
                            if(voiceList.get(i).getItemPosition() != voiceList.get(j).getItemPosition()){
                                if(voiceList.get(j).getType() == 3 && voiceList.get(j).getDetailBean() != null
                                        && voiceList.get(j).getDetailBean().getType() == 2){
                                    currentIndex = j;
                                    updatePreAskEnabled(currentIndex - 1);
                                    nextAskView.setEnabled(true);
                                    startPlay(voiceList.get(j));
                                    return;
                                }
                            }
                        }
                    }
                }else if(activityType == 4){
                    if(currentIndex >= voiceList.size()){
                        currentIndex = voiceList.size() - 1;
                    }
                    for (int i = currentIndex; i >= 0; i--) {
                        for (int j = i; j >= 0 ; j--) {
                            if(voiceList.get(i).getItemPosition() != voiceList.get(j).getItemPosition()){
                                if(voiceList.get(j).getType() == 4 && voiceList.get(j).getDetailBean() != null){
                                    currentIndex = j;
                                    updatePreAskEnabled(currentIndex - 1);
                                    nextAskView.setEnabled(true);
                                    startPlay(voiceList.get(j));
                                    return;
                                }
                            }
                        }
                    }

                }
            } else if (v == nextAskView) {
                // Forward version of the previous-question jump. Activity type 4 recomputes the
                // next-question button with updateAskNext (start cues) instead of
                // updateNextAskEnabled.
                if(activityType == 2 || activityType == 3){
                    for (int i = currentIndex; i < voiceList.size() ; i++) {
                        for (int j = i; j < voiceList.size(); j++) {
                            if(voiceList.get(i).getItemPosition() != voiceList.get(j).getItemPosition()){
                                if(voiceList.get(j).getType() == 3 && voiceList.get(j).getDetailBean() != null
                                        && voiceList.get(j).getDetailBean().getType() == 2){
                                    currentIndex = j;
                                    updateNextAskEnabled(currentIndex + 1);
                                    updatePreAskEnabled(currentIndex - 1);
                                    startPlay(voiceList.get(j));
                                    return;
                                }
                            }
                        }
                    }
                }else if(activityType == 4){
                    for (int i = currentIndex; i < voiceList.size() ; i++) {
                        for (int j = i; j < voiceList.size(); j++) {
                            if(voiceList.get(i).getItemPosition() != voiceList.get(j).getItemPosition()){
                                if(voiceList.get(j).getType() == 4 && voiceList.get(j).getDetailBean() != null){
                                    currentIndex = j;
                                    updateAskNext(currentIndex + 1);
                                    updatePreAskEnabled(currentIndex - 1);
                                    startPlay(voiceList.get(j));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * The button's text decides the action. When stopping, the tip, timer and animation are
     * cleared, the engine is stopped if it is running, and playback moves on to the end cue. When
     * starting, playback jumps to the first step that leads into recording for the activity type.
     */
    private void onStartRecordClick() {
        // First pushes the question's current status to the answer sheet; the negative score
        // leaves stored scores as they are.
        updateAnswerSheetView(questionId, answerStatus, -1.0F, questionId);
        stopTimeCountDown();
        if (TextUtils.equals(startRecordView.getText(), "停止录音")) {
            tipView.setText("");
            timeView.setText("");
            svgaImageView.clearAnimation();
            if(engineRunning) {
                stopTimeCountDown();
                stopEngine();
                setRecordingState(false);
            }
            if(voiceList != null && voiceList.size() > 0){
                if (activityType == 1) {
                    // Type 1 pages skip ahead to the next end cue; startPlay on that cue then
                    // triggers scoring.
                    for(int i = currentIndex; i < voiceList.size(); i ++){
                        if(voiceList.get(i).getType() == 2){
                            currentIndex = i;
                            disableControlsForRecording();
                            startPlay(voiceList.get(i));
                            return;
                        }
                    }
                } else {
                    // Relies on upadateData placing each record slot directly before its end cue.
                    currentIndex += 1;
                    startPlay(voiceList.get(currentIndex));
                }
            }
        }else {
            spokenTipTimeLayout.setVisibility(View.VISIBLE);
            if(voiceList != null && voiceList.size() > 0){
                if (activityType == 1) {
                    // Type 1 starts from the first start cue (type 4) of the list, whatever the
                    // current index is.
                    for(int i = 0; i < voiceList.size(); i ++){
                        if(voiceList.get(i).getType() == 4){
                            currentIndex = i;
                            startPlay(voiceList.get(i));
                            return;
                        }
                    }
                }else if(activityType == 2 || activityType == 3){
                    // If the previous entry is the item's question audio, the current entry is
                    // simply restarted; otherwise playback searches forward for the next question
                    // audio that has a detail bean.
                    if(currentIndex > 0 && currentIndex < voiceList.size() && voiceList.get(currentIndex - 1).getType() == 3 && voiceList.get(currentIndex - 1).getDetailBean() != null){
                        startPlay(voiceList.get(currentIndex));
                    }else {
                        for(int i = currentIndex; i < voiceList.size(); i ++){
                            if(voiceList.get(i).getType() == 3 && voiceList.get(i).getDetailBean() != null){
                                currentIndex = i;
                                startPlay(voiceList.get(i));
                                return;
                            }
                        }
                    }
                }else if(activityType == 4){
                    // Type 4 starts at the first entry from the current index whose item is of
                    // type 2 and that is either question audio or a start cue.
                    for(int i = currentIndex; i < voiceList.size(); i ++){
                        if(voiceList.get(i).getDetailBean() != null && voiceList.get(i).getDetailBean().getType() == 2){
                            if(voiceList.get(i).getType() == 3){
                                currentIndex = i;
                                startPlay(voiceList.get(i));
                                return;
                            }else if(voiceList.get(i).getType() == 4){
                                currentIndex = i;
                                startPlay(voiceList.get(currentIndex));
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Closes only the dialog held in the field; the exit and back-confirm dialogs are held in
     * local variables and are not affected.
     */
    private void dismissResultDialog() {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * The message depends on the result view's count: any unrated questions means the answers are
     * unfinished, otherwise the answers are not yet submitted. The dialog can only be closed by
     * its two buttons.
     */
    private void showBackConfirmDialog(int unratedCount) {
        CommonDiglog.CommonDialogBuilder builder = new CommonDiglog.CommonDialogBuilder(this);
        View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_spoken_result_common, null);
        TextView tv_spoken_content = view1.findViewById(R.id.spoken_content);
        if(unratedCount > 0){//本次口语答题还没答完
            tv_spoken_content.setText("口语题还没有答完，确定要返回上一页吗？");
        }else {
            tv_spoken_content.setText("口语题答卷还没有提交，确定要返回上一页吗？");
        }
        Dialog dialog = builder.setContentView(view1).show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        view1.findViewById(R.id.tv_spoken_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        view1.findViewById(R.id.tv_spoken_do_keep).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A new result fragment is created each time. showNow adds it immediately, so loadResults runs
     * on a fragment that is already attached. Its callbacks reuse the exit dialog, page navigation
     * and submitSpoken.
     */
    private void showResultView(final String questionId, final int position, boolean isPlaySuccess) {
        resultView = TimuSpokenResultView3.newInstance(lessonId, position, questionId);
        resultView.setResultListener(new TimuSpokenResultView3.ResultListener() {
            @Override
            public void onClose(int unratedCount) {
                showBackConfirmDialog(unratedCount);
            }

            @Override
            public void onNavigate(int position) {
                spokenHasDone = false;
                restarted = false;
                lastItemPosition = 0;
                //是否是当前选中的题目
                if(position == viewPager.getCurrentItem()){
                    if(questionList != null && questionList.size() > 0){
                        if(questionList.get(position).getType() != 1){
                            RxBus.getInstance().post(new SubjectDetailHolder(questionList.get(position).getQuestion_id()));
                        }
                    }
                    //停止进行当前题的评测
                    cancelEngine();
                    refreshControls(0);
                    showVoiceList(viewPager.getCurrentItem());
                }else {
                    viewPager.setCurrentItem(position,false);
                }
            }

            @Override
            public void onSubmit() {
                submitSpoken();
            }
        });
        resultView.showNow(getSupportFragmentManager(), resultView.getClass().getName());
        resultView.loadResults(position, questionId, lessonId, isPlaySuccess, this);
    }

    /**
     * The dialog is created once and shown again on later submits.
     */
    public void showSubmitProgressDialog() {
        if(progressDialog == null){
            progressDialog = KProgressDialog.show(this,
                    null, getString(R.string.after_uploading_score), true, true,
                    null);
        }else {
            if(!progressDialog.isShowing()){
                progressDialog.show();
            }
        }
    }

    public void dismissSubmitProgressDialog() {
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Leaves the page idle: recording and replay are disabled, and the player, engine, timer and
     * pending steps are released.
     */
    public void loadQuestionFail(int position) {
        startRecordView.setEnabled(false);
        playRawMusicView.setEnabled(false);
        spokenTipTimeLayout.setVisibility(View.INVISIBLE);
        releaseResources();
    }

    /**
     * Whole seconds left on the last tick, used to restart the countdown after a pause.
     */
    private int remainingSeconds;
    /**
     * Counts down in 1s steps and posts nextRunnable 100ms after finishing. The extra 100ms makes
     * the first tick read the full time, e.g. 5 gives 5100ms and shows 00:05. A timer that was
     * replaced still runs, but its callbacks return once this field points elsewhere.
     */
    private void startCountDown(int duration) {
        countDownTimer = new CountDownTimer((duration * 1000) + 100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownTimer != this || isDestroyed() || isFinishing()) {
                    return;
                }
                remainingSeconds = (int) (millisUntilFinished / 1000);
                timeView.setText(String.format(Locale.US,"%02d:%02d", remainingSeconds / 60, remainingSeconds % 60));
            }
            @Override
            public void onFinish() {
                timeView.setText(String.format(Locale.US,"%02d:%02d", 0, 0));
                if (countDownTimer != this || isDestroyed() || isFinishing()) {
                    return;
                }

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                //计时结束，进入下一步
                viewPager.postDelayed(nextRunnable, 100);
            }
        };
        countDownTimer.start();
    }

    private CountDownTimer countDownTimer;
    /**
     * Nulling the field also makes any callback still queued from the cancelled timer fail its
     * identity check.
     */
    public void stopTimeCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Used while an end cue plays: the button reads "stop recording" but everything stays disabled
     * until a later step re-enables it.
     */
    private void disableControlsForRecording() {
        startRecordView.setText("停止录音");
        startRecordView.setEnabled(false);
        playRawMusicView.setEnabled(false);
        preStepView.setEnabled(false);
        playStepView.setEnabled(false);
        nextStepView.setEnabled(false);
        preAskView.setEnabled(false);
        nextAskView.setEnabled(false);
    }

    /**
     * The idle branch does not touch playRawMusicView, which keeps whatever state it had.
     */
    private void setRecordingState(boolean isRecording) {
        if (isRecording) {
            startRecordView.setBackgroundResource(R.drawable.spoken_content_e5533b_bg_24);
            startRecordView.setText("停止录音");
            startRecordView.setEnabled(true);
            startRecordView.setCompoundDrawables(recordStopDrawable,null,null,null);
            playRawMusicView.setEnabled(false);
            playStepView.setEnabled(false);
        } else {
            startRecordView.setBackgroundResource(R.drawable.selector_gradient_green_corner_24dp);
            startRecordView.setText("开始录音");
            startRecordView.setCompoundDrawables(unableRecordDrawable,null,null,null);
            startRecordView.setEnabled(true);
            playStepView.setEnabled(true);
        }
    }

    /**
     * Puts every control back in its idle, enabled state. The pre-step button checks the field
     * currentIndex, not the argument. The question buttons are then recomputed, and each helper
     * does nothing for activity types it does not handle.
     */
    private void refreshControls(int index) {
        playStepView.setImageResource(R.drawable.selector_spoken_play_step);
        playRawMusicView.setEnabled(true);
        playStepView.setEnabled(true);
        startRecordView.setEnabled(true);
        startRecordView.setBackgroundResource(R.drawable.selector_gradient_green_corner_24dp);
        startRecordView.setText("开始录音");
        startRecordView.setCompoundDrawables(unableRecordDrawable,null,null,null);
        nextStepView.setEnabled(true);
        if (currentIndex != 0) {
            preStepView.setEnabled(true);
        }
        int newIndex = index + 1;

        updateNextAskEnabled(newIndex);
        updatePreAskCount(index);
        updateNextAskEnabledType4(newIndex);
    }
    /**
     * For activity types 2 and 3, enables "next question" only if question audio with an item of
     * type 2 exists at or after newIndex.
     */
    private void updateNextAskEnabled(int newIndex){
        if(activityType == 2 || activityType == 3){
            boolean hasNext = false;
            for(int i = newIndex; i < voiceList.size(); i ++){
                if(voiceList.get(i).getType() == 3 && voiceList.get(i).getDetailBean() != null && voiceList.get(i).getDetailBean().getType() == 2){
                    hasNext = true;
                    break;
                }
            }
            nextAskView.setEnabled(hasNext);
        }
    }
    /**
     * For activity type 4, the same check looks for the type-6 prompts created in upadateData.
     */
    private void updateNextAskEnabledType4(int newIndex){
        if(activityType == 4){
            boolean hasNext = false;
            for(int i = newIndex; i < voiceList.size(); i ++){
                if(voiceList.get(i).getType() == 6 && voiceList.get(i).getDetailBean() != null && voiceList.get(i).getDetailBean().getType() == 2){
                    hasNext = true;
                    break;
                }
            }
            nextAskView.setEnabled(hasNext);
        }
    }

    /**
     * Scans from newIndex down to 0 for a matching entry (question audio of an item of type 2 for
     * activity types 2 and 3, or a start cue with a detail bean for type 4). A negative index
     * disables the button.
     */
    private void updatePreAskEnabled(int newIndex){
        if(newIndex < 0){
            preAskView.setEnabled(false);
            return;
        }
        if(activityType == 2 || activityType == 3){
            boolean hasPre = false;
            for(int i = newIndex; i >= 0; i--){
                if(voiceList.get(i).getType() == 3 && voiceList.get(i).getDetailBean() != null && voiceList.get(i).getDetailBean().getType() == 2){
                    hasPre = true;
                    break;
                }
            }
            preAskView.setEnabled(hasPre);
        }else if(activityType == 4){
            boolean hasPre = false;
            for(int i = newIndex; i >= 0; i--){
                if(voiceList.get(i).getType() == 4 && voiceList.get(i).getDetailBean() != null){
                    hasPre = true;
                    break;
                }
            }
            preAskView.setEnabled(hasPre);
        }
    }

    /**
     * Enables "previous question" only when at least two matching entries lie at or before the
     * index, since one of them belongs to the current item. For example, matches at 3 and 9 give
     * count 2 at index 10, but only count 1 at index 5.
     */
    private void updatePreAskCount(int currentIndex){
        if(currentIndex < 0){
            preAskView.setEnabled(false);
            return;
        }
        if(activityType == 2 || activityType == 3){
            int count = 0;
            for(int i = currentIndex; i >= 0; i--){
                if(voiceList.get(i).getType() == 3 && voiceList.get(i).getDetailBean() != null && voiceList.get(i).getDetailBean().getType() == 2){
                    count++;
                }
            }
            if(count > 1){
                preAskView.setEnabled(true);
            }else {
                preAskView.setEnabled(false);
            }
        }else if(activityType == 4){
            int count = 0;
            for(int i = currentIndex; i >= 0; i--){
                if(voiceList.get(i).getType() == 4 && voiceList.get(i).getDetailBean() != null){
                    count++;
                }
            }
            if(count > 1){
                preAskView.setEnabled(true);
            }else {
                preAskView.setEnabled(false);
            }
        }
    }

    /**
     * Shows a 1-based page number over the adapter's count, e.g. page 0 of 5 displays "1" and
     * "/5".
     */
    private void updatePageIndicator(int position) {
        int count = pagerAdapter == null ? 0 : pagerAdapter.getCount();
        currentNumView.setText(String.valueOf(position + 1));
        totalNumView.setText("/"+String.valueOf(count));
    }

    /**
     * FragmentStatePagerAdapter keeps only saved state for pages out of range. POSITION_NONE makes
     * the pager rebuild every page fragment when the data set changes.
     */
    private class SpokenPagerAdapter extends FragmentStatePagerAdapter {

        public SpokenPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            SpokenQuestionListBean bean = questionList.get(position);

            return TimuSpokenDoingBaseFragment2.newInstance(pageType, position, bean);
        }

        @Override
        public int getCount() {
            return questionList == null ? 0 : questionList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    protected void onExtraInit() {

    }

    /**
     * Each runnable is removed from the view it was posted on: nextRunnable from viewPager, where
     * both the step button and the timer post it, and previousRunnable from totalNumView.
     */
    private void removePendingCallbacks() {
        if (nextRunnable != null) {
            viewPager.removeCallbacks(nextRunnable);
        }
        if (previousRunnable != null) {
            totalNumView.removeCallbacks(previousRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player, engine, timer and queued steps so none of them fire after the
        // activity is gone.
        releaseResources();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Marks that the activity came back from being stopped; upadateData checks this flag to
        // skip rebuilding pages.
        restarted = true;
    }

    /**
     * Queued steps and the timer are cleared before the player is released, so no callback can
     * start a new step afterwards. removeCallbacksAndMessages(null) drops every pending volume
     * message.
     */
    private void releaseResources() {
        removePendingCallbacks();
        stopTimeCountDown();
        SoundPlayerManager.getInstance().release();
        cancelEngine();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // The full-screen picture is closed first; the exit prompt appears only when no picture is
        // shown.
        if(fullScreenShowing){
            hideWebPic();
        } else if (!submitted) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitDialog() {
        // Without network no dialog is shown and the page closes directly.
        if(!NetworkUtils.isNetworkAvailable(this)){
            finish();
            return;
        }
        // Reuses the back-confirm layout without setting its text, so the layout's own text is
        // shown; the dialog can only be closed by its two buttons.
        CommonDiglog.CommonDialogBuilder builder = new CommonDiglog.CommonDialogBuilder(this);
        View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_spoken_result_common, null);
        Dialog dialog = builder.setContentView(view1).show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        view1.findViewById(R.id.tv_spoken_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        view1.findViewById(R.id.tv_spoken_do_keep).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
    }


    @Override
    protected void registerEventHandlers() {
        super.registerEventHandlers();
        // A network event resets recording only while the record button shows something other than
        // "start recording" or is disabled, i.e. while a recording is running or a step is locked.
        subscribeEvent(TimuEvents.SpokenNetworkEvent.class,new Action1(){

            @Override
            public void call(Object o) {
                onNetworkEvent((TimuEvents.SpokenNetworkEvent)o);
            }
            public void onNetworkEvent(TimuEvents.SpokenNetworkEvent event) {
                if(startRecordView != null && (!TextUtils.equals(startRecordView.getText(),"开始录音") || !startRecordView.isEnabled())){
                    onNetworkError();
                }
            }
        });
    }

    /**
     * Shows a toast, hides the timer row, discards the current recording and restores the idle
     * record button.
     */
    private void onNetworkError() {
        ToastUtils.show(R.string.local_net_error, null, 0, 1);
        spokenTipTimeLayout.setVisibility(View.INVISIBLE);
        cancelEngine();
        setRecordingState(false);
    }

    /**
     * Checked by onBackPressed so the back key closes the picture before anything else.
     */
    private boolean fullScreenShowing;//图片是否为全屏显示
    private View webPicView;
    /**
     * 图片预览
     * @param imgUrl
     */
    public void showWebPic(String imgUrl) {
        // Adds the picture on top of the window's decor view and switches to full screen; tapping
        // the picture closes it.
        webPicView = LayoutInflater.from(this).inflate(R.layout.view_detail_pic,null);
        TouchImageView imageView = webPicView.findViewById(R.id.iv_detail);
        ImageLoader.with(this).load(imgUrl, DensityUtils.getScreenWidth(this), imageView, ImageLoader.PLACEHOLDER, new ImageLoadListener() {
            @Override
            public boolean onLoadSuccess(Drawable resource, String imgPath) {
                return false;
            }

            @Override
            public boolean onLoadFailed(Exception exception, String errorMsg) {
                return false;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideWebPic();
            }
        });
        ViewGroup decorView = (ViewGroup)getWindow().getDecorView();
        decorView.addView(webPicView);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fullScreenShowing = true;
    }
    private void hideWebPic() {
        // The full-screen flag is cleared even without an overlay view, but fullScreenShowing is
        // reset only when a view was actually removed.
        if(fullScreenShowing){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if(webPicView != null){
                ViewGroup decorView = (ViewGroup)getWindow().getDecorView();
                decorView.removeView(webPicView);
                fullScreenShowing = false;
            }
        }
    }

}
