/*
 * Runs a timed spoken-answer exercise in a pager, then shows the scored results. While answering,
 * restart fetches the question template if it is not cached and then the default voices, fills
 * resultList with one placeholder per question and starts the countdown. buildVoiceQueue turns
 * each page's items into an ordered queue of audio prompts, silent waits and recording slots,
 * which nextVoiceRunnable walks, moving to the next page when a queue empties. Recording slots
 * start the SingEngine evaluation, and the final stop entry or the countdown's end leads to
 * startExercise, which loads the server's records and rebuilds the pager as result pages.
 */
package com.syvatro.live.control.demand.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.syvatro.live.MainApplication;
import com.evdeto.wx.R;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.stat.EventTracker;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.common.widget.progress.KProgressDialog;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.viewpager.NotSlideViewPager;
import com.syvatro.live.control.api.ApiParams;
import com.syvatro.live.control.api.retrofit.KRetrofit;
import com.syvatro.live.control.api.retrofit.RequestCallback;
import com.syvatro.live.control.task.CancellableTask;
import com.syvatro.live.control.cache.QuestionTemplateCache;
import com.syvatro.live.control.cache.prefs.TimuCacheStore;
import com.syvatro.live.control.homework.cover.SoundPlayerManager;
import com.syvatro.live.control.live.timu.common.LiveTimuGuideDialog;
import com.syvatro.live.control.live.timu.common.TimuFragmentHost;
import com.syvatro.live.control.live.timu.common.image.doing.ImageAnswerEntity;
import com.syvatro.live.control.live.timu.common.tiku.LiveTimuSoundBaseFragment;
import com.syvatro.live.control.live.timu.common.tiku.doing.TikuAnswerEntity;
import com.syvatro.live.control.live.timu.soundevaluation.BaseSoundFragment;
import com.syvatro.live.control.live.widget.VolumeView;
import com.syvatro.live.control.timu.tiku.pager.BlankAnswerInputListener;
import com.syvatro.live.domain.homework.list.paper.SoundTemplate;
import com.syvatro.live.domain.response.OralTestResp;
import com.syvatro.live.domain.timu.OralDefaultVoiceBean;
import com.syvatro.live.domain.timu.OralResultBean;
import com.syvatro.live.domain.timu.OralResultListBean;
import com.syvatro.live.domain.timu.OralSubjectBean;
import com.syvatro.live.domain.timu.OralSubjectDetailBean;
import com.syvatro.live.domain.timu.OralSubjectPromptsBean;
import com.syvatro.live.domain.timu.OralVoiceDetailBean;
import com.syvatro.live.util.CommonDiglog;
import com.syvatro.live.util.CommonRuleDiglog;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.statusbar.StatusBarHelper;
import com.syvatro.xhwx.comm.toast.ToastUtils;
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

/**
 * Serves as the TimuFragmentHost for its page fragments, but only setCurrentPage and the
 * progress-dialog methods do any work. The answer, record and entity callbacks are empty or return
 * null; recorded answers go through startEvaluation and VoiceEvaluationTask instead.
 */
public class VodSoundFragment extends BaseSoundFragment implements TimuFragmentHost {
    private FrameLayout rootLayout;
    private View rootView;
    private View tipsLayout;
    private ImageView tipsImage;
    private GifTipsView tipsView;
    private NotSlideViewPager timuViewPager;

    private ResultPagerAdapter pagerAdapter;
    private OralDefaultVoiceBean defaultVoice;
    /**
     * Entries still to play on the current page. nextVoiceRunnable removes them from the front one
     * at a time, so the list shrinks as the page goes on and is replaced when the pager moves
     * forward.
     */
    private List<OralVoiceDetailBean> voiceQueue=new ArrayList<>();
    /**
     * Collects every recording slot that buildVoiceQueue builds, across all pages and in build
     * order. restart clears it, and VoiceEvaluationTask receives this same list with each result.
     */
    private List<OralVoiceDetailBean> recordedVoices=new ArrayList<>();
    /**
     * Per-page queues keyed by pager position. startPage reads an entry with get, while the
     * page-advance branch of nextVoiceRunnable removes the next page's list, so each later page's
     * queue is taken out once.
     */
    private Map<Integer, List<OralVoiceDetailBean>> voiceQueueMap=new HashMap<>();
    /**
     * Backs the pager, and the adapter's page count is its size. While answering it holds one
     * placeholder per question that carries only the spoken JSON url; after loadResults it holds
     * the server's records.
     */
    private List<OralResultBean> resultList=new ArrayList<>();
    /**
     * Chooses answer pages or result pages in ResultPagerAdapter. It also decides between restart
     * and startExercise at start and on retry. setTestResult derives it from whether the attempt
     * is already committed.
     */
    public boolean answering =true;
    public  boolean pagerVisible=false;
    /**
     * Cleared by showError.
     */
    private boolean isLoading=false;
    /**
     * True once loadResults has received a non-empty record list. submitPaper then skips starting
     * another result load. restart and showError reset it.
     */
    private boolean hasRecords=false;
    /**
     * Lets buildVoiceQueue start page 0 on its own once per restart; restart sets it back to
     * false.
     */
    private boolean firstPageLoaded;
    /**
     * True only while the stop entry of the final recording is being handled, so the evaluation
     * result for that recording reaches VoiceEvaluationTask with the last flag set. Each run of
     * nextVoiceRunnable first resets it.
     */
    private boolean lastFlagPending;
    private String lessonId;
    private String currentUrl;
    /**
     * One-based page number shown in the answering header. setTestResult and restart set it to 1,
     * and every page selection in answering mode adds one.
     */
    private int pageIndex;
    private int totalQuestionCount;
    /**
     * Set to -1 when the answer pager is built, and to pageCount when submitPaper cancels a run
     * that had no recording in progress.
     */
    private int pendingPage=-1;
    /**
     * Number of answer pages after initPager; showResults resets it to 0.
     */
    private int pageCount=0;
    // index of the queue entry that is played next
    private int queueIndex=0;
    /**
     * Seconds left on the page countdown. Each tick refreshes it and onFinish sets it to zero.
     */
    private int remainingSeconds=0;
    /**
     * Countdown length set by initPager: the round's end seconds plus 3.
     */
    private int totalTime=0;
    /**
     * Counts stop entries reached while an engine was available. The count is reported to
     * EventTracker when the last stop entry is reached or when the run is submitted.
     */
    private int sentenceCount;
    /**
     * Item position whose detail was last posted on RxBus for question type 4, so that the several
     * entries of one item post it only once. Each page selection and each queue build set it back
     * to 0.
     */
    private int lastItemPosition;
    private SVGAImageView soundAnimView;
    /**
     * Each timer callback compares itself with these fields, so a replaced or cancelled timer
     * stops acting.
     */
    private CountDownTimer pageTimer;
    private CountDownTimer soundTimer;
    private View topLayout;
    private View answerBottom;
    private View pageNumLayout;
    private View topLine;
    private TextView pageNumText;
    private ImageView backImage;
    private TextView timeText;
    private TextView soundTimeText;
    private VolumeView volumeView;
    private TextView tipText;
    private TextView endTipText;
    private TextView endPageNumTextView;
    private TextView endRuleText;
    private View endTopLayout;
    private View endBottomLayout;
    private TextView preText;
    private TextView nextText;
    private ImageView endBackImage;
    private String requestId;
    private SVGAParser svgaParser;
    /**
     * Bound to the looper of the thread that constructs the fragment. onEngineVolume posts volume
     * messages here, so handleMessage updates the VolumeView on that thread.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return VodSoundFragment.this.handleMessage(msg);
        }
    });
    private SingEngine singEngine;
    /**
     * Entry being played; onPlayStart reads its tip, animation and type once playback begins.
     */
    private OralVoiceDetailBean currentVoice;
    /**
     * Animation asset paths. The tip animation goes with prompts, waits and question audio, the
     * recording animation runs during recording slots, and the end animation is used for stop
     * entries, silent wait countdowns and while audio is loading.
     */
    private String tipSvgaPath="anim/exercise_tip.svga",prepareSvgaPath="anim/exercise_prepare.svga",recordSvgaPath="anim/spoken_recording.svga",
            endSvgaPath="anim/exercise_end.svga",blankTextA="", blankTextB="";
    /**
     * Set once startEvaluation has started the engine, and cleared by stopEngine or restart.
     * submitPaper reads it to choose between stopping the engine to get a score and cancelling it.
     */
    boolean engineRunning=false;

    private KProgressDialog progressDialog;
    private CommonRuleDiglog rulesDialog;
    /**
     * Supplies the question list, round number, end seconds and committed flag that the loading
     * and exit paths read.
     */
    private OralTestResp.ListBean testResult;
    /**
     * Handles of requests in flight. Each new one is registered with addRequest, and loadResults
     * unsubscribes prevRequest before it issues its own.
     */
    private RequestCallback prevRequest, resultRequest, defaultVoiceRequest, templateRequest;
    /**
     * Cancelled and cleared together by cancelTasks when the view is destroyed or the fragment is
     * hidden.
     */
    private CancellableTask audioTaskA, audioTaskB;
    private ExerciseListener listener;

    /**
     * Stores the lesson id in the arguments, where onCreate reads it back, also when the system
     * recreates the fragment.
     */
    public static VodSoundFragment newInstance(String lessonId) {
        VodSoundFragment fragment = new VodSoundFragment();
        Bundle arg = new Bundle();
        arg.putString("lessonId", lessonId);
        fragment.setArguments(arg);
        return fragment;
    }


    /**
     * Must be called before onActivityCreated. It sets answering, which chooses between restart
     * and startExercise there, and loadResults and onBackClick dereference testResult. If the
     * question list is null, totalQuestionCount keeps its previous value.
     */
    public void setTestResult(OralTestResp.ListBean testResult) {
        this.testResult = testResult;
        this.pageIndex = 1;
        if (this.testResult.getSpokenQuestionList() != null) {
            this.totalQuestionCount = this.testResult.getSpokenQuestionList().size();
        }

        this.answering = !testResult.isCommited();
    }

    /**
     * Shows the empty-tips image in place of the pager. Because every page reports POSITION_NONE,
     * notifyDataSetChanged removes the current page fragments before the adapter field is dropped;
     * setAdapter then receives the now-null field and detaches the pager.
     */
    private void showEmptyState() {
        dismissProgressDialog();
        pagerVisible=false;
        tipsLayout.setVisibility(View.VISIBLE);
        tipsView.hide();
        if(pagerAdapter!=null){
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter=null;
        }
        timuViewPager.setAdapter(pagerAdapter);
        timuViewPager.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);
        pageNumLayout.setVisibility(View.GONE);
        topLine.setVisibility(View.GONE);
        tipsImage.setImageResource(R.drawable.exercise_liveroom_exercises_empty);
    }

    /**
     * Same pager teardown as the empty state, but shows the loading animation; pagerVisible keeps
     * its value.
     */
    private void showLoadingState() {
        tipsLayout.setVisibility(View.GONE);
        tipsView.showLoading(R.drawable.tips_timu_gif, getString(R.string.timu_is_loading));
        if (pagerAdapter!=null){
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter=null;
        }
        timuViewPager.setAdapter(null);
        timuViewPager.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
    }

    /**
     * The retry handler reads answering when it is clicked. A failure while answering retries the
     * whole run, and a failure in review retries only the result load.
     */
    private void showFailedState(){
        pagerVisible=false;
        tipsLayout.setVisibility(View.GONE);
        tipsView.showFailed(getString(R.string.timu_is_failed), new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(answering){
                    restart();
                }else{
                    startExercise();
                }
            }
        });
        if (pagerAdapter!=null){
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter=null;
        }

        timuViewPager.setAdapter(null);
        timuViewPager.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
    }

    /**
     * Reveals the pager and hides the tips and the top bar. Both modes call it once the pager's
     * data is ready.
     */
    private void showContentState(){
        dismissProgressDialog();
        pagerVisible=true;
        tipsLayout.setVisibility(View.GONE);
        tipsView.hide();
        timuViewPager.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo("VodSoundFragment","onCreate");
        // Needs the arguments set by newInstance; without them getArguments returns null and this
        // line throws.
        lessonId=getArguments().getString("lessonId");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo("VodSoundFragment","onDestroy");

    }

    /**
     * The view from super is discarded; the returned view is inflated from live_sound_fragment
     * without attaching it to the container.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.logInfo("VodSoundFragment","onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.live_sound_fragment, container, false);
    }

    /**
     * Releases everything that could still call back into the destroyed views: the timers, a
     * posted queue step, the shared player, the animation, queued volume messages, the tasks, the
     * engine and both dialogs.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.logInfo("VodSoundFragment","onDestroyView");
        cancelTimers();
        cancelVoiceRunnable();
        SoundPlayerManager.getInstance().stop();
        if (soundAnimView!=null&&soundAnimView.isAnimating()){
            soundAnimView.stopAnimation();
        }
        if (tipsView!=null){
            tipsView.hide();
        }
        handler.removeCallbacksAndMessages(null);
        cancelTasks();
        cancelEngine();
        dismissProgressDialog();
        dismissRuleDialog();
    }

    /**
     * Views are bound and the loading state is shown before either path sends requests, since
     * their callbacks update those views.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.logInfo("VodSoundFragment","onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        initViews(getView());
        showLoadingState();
        if(answering){
            restart();
        }else{
            startExercise();
        }
    }

    /**
     * A null engine is ignored, so any earlier instance is kept.
     */
    @Override
    protected void onEngineReady(SingEngine singEngine) {
        if (singEngine != null) {
            this.singEngine = singEngine;
        }
    }

    /**
     * Runs on the UI thread. A result goes to VoiceEvaluationTask only when the engine has
     * reported a request id and a recording file path. lastFlagPending is read at this moment and
     * tells the task whether this was the final answer. The task dismisses the upload dialog when
     * its upload ends and calls onEngineStopped once its result is ready.
     */
    @Override
    protected void onEvalResult(final JSONObject json) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(requestId)&&singEngine!=null&&!TextUtils.isEmpty(singEngine.getWavPath())){
                    VoiceEvaluationTask evaluationTask=new VoiceEvaluationTask(lessonId, json, requestId, lastFlagPending, singEngine, recordedVoices, new VoiceEvaluationTask.EvaluationCallback() {
                        @Override
                        public void onUploadEnd() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onResultReady() {
                            onEngineStopped();
                        }
                    });
                    evaluationTask.start();
                }
            }
        });
    }

    /**
     * A visible progress dialog signals that a submission is waiting. Only the last stop entry and
     * submitPaper show it, so results for earlier answers leave the exercise running, while the
     * final one switches to review through startExercise.
     */
    private void onEngineStopped(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isFragmentAlive()){
                    return;
                }
                if (progressDialog!=null&&progressDialog.isShowing()){
                    startExercise();
                }
            }
        });
    }

    /**
     * Code 0 is ignored. Any other code takes the same path as a finished result, so a waiting
     * submission still moves on to review; the failure is logged, shown in a toast and tracked
     * with the current request id.
     */
    @Override
    protected void onEngineError(final int code, final String msg) {
        if (code != 0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onEngineStopped();
                    LogUtils.logDebug("SingEngine口语测评","code="+code+"msg="+msg);
                    ToastUtils.showText("检测到您当前网络差，智能测评失败", null, 0, 1);
                    EventTracker.trackSingSoundCall(false, requestId);
                }
            });
        }
    }


    /**
     * A message with what 1 carries the raw volume in arg1. It is posted rather than applied
     * directly, so the view update runs on the handler's thread.
     */
    @Override
    protected void onEngineVolume(int volume) {
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = volume;
        handler.sendMessage(message);
    }


    /**
     * The level is the volume divided by 10 with integer division, so 73 gives level 7. Updates
     * are dropped while the VolumeView is hidden, and every message is reported as handled.
     */
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if(volumeView.getVisibility()== View.VISIBLE){
                    volumeView.setLevel(msg.arg1 / 10);
                }

                break;
        }

        return true;
    }


    /**
     * The base class's recording hooks stay empty; queue entries and the evaluation engine drive
     * recording instead.
     */
    @Override
    protected void onRecordStart() {

    }

    @Override
    public void onRecordReset() {

    }

    @Override
    public void onRecordStop() {

    }

    @Override
    public void onRecordLengthOut() {

    }

    @Override
    public void onPlayCompeleted() {

    }



    /**
     * These TimuFragmentHost input callbacks have no effect here.
     */
    @Override
    public void onTextResult(String result, BlankAnswerInputListener listener) {

    }

    @Override
    public void onWordsSubmitted(int position, ArrayList<String> list) {

    }

    @Override
    public void onImagesSubmitted(int position, ArrayList<String> list) {

    }

    @Override
    public void onAnswerChanged(int position, String answer) {

    }

    /**
     * Looks up every view once and wires the click, page-change and touch listeners. It needs the
     * inflated view, which onActivityCreated passes in.
     */
    private void initViews(View view){
        rootLayout = view.findViewById(R.id.live_sound_root);
        rootView=view.findViewById(R.id.fl_root);
        tipsLayout=view.findViewById(R.id.live_timu_tips_layout);
        tipsImage = view.findViewById(R.id.live_timu_tips_tips_image);
        tipsView = view.findViewById(R.id.gifTipsView);
        timuViewPager = view.findViewById(R.id.timu_viewpager);
        topLayout=view.findViewById(R.id.top_layout);
        answerBottom=view.findViewById(R.id.answer_bottom);
        pageNumLayout=view.findViewById(R.id.page_num_layout);
        topLine=view.findViewById(R.id.top_line);
        pageNumText = view.findViewById(R.id.page_num_textview);
        backImage = view.findViewById(R.id.timu_back_imageview);
        timeText = view.findViewById(R.id.tv_time);
        endTopLayout=view.findViewById(R.id.end_top_layout);
        endBottomLayout=view.findViewById(R.id.end_bottom);
        endBackImage = view.findViewById(R.id.end_back_iv);
        endPageNumTextView = view.findViewById(R.id.tv_end_page_num);
        preText = view.findViewById(R.id.tv_pre);
        nextText = view.findViewById(R.id.tv_next);
        soundTimeText = view.findViewById(R.id.tv_sound_time);
        volumeView = view.findViewById(R.id.spoken_volume);
        tipText=view.findViewById(R.id.tv_sound_tip);
        soundAnimView=view.findViewById(R.id.iv_sound);
        endTipText=view.findViewById(R.id.tv_end_tip);
        endRuleText=view.findViewById(R.id.tv_end_rule);
        endRuleText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showRuleDialog();
            }
        });

        // Page animations take 600 ms, and one offscreen page is kept on each side, so the
        // neighbouring page fragment is built ahead of time.
        timuViewPager.setScrollDuration(600);
        timuViewPager.setOffscreenPageLimit(1);
        timuViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            // In answering mode the header number is a running count, not the position: each
            // selection adds one. This matches the page while sliding is disabled and pages only
            // move forward through nextVoiceRunnable. In review, the position is turned into a
            // one-based index.
            @Override
            public void onPageSelected(int position) {
                lastItemPosition=0;
                if(answering){
                    pageIndex++;
                    updatePageNum(pageIndex);
                }else{
                    updateResultTip(position+1);
                }
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });
        endBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });
        preText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Review navigation moves one page at a time; the previous button does nothing on
                // page 0.
                if(timuViewPager.getCurrentItem()>0){
                    timuViewPager.setCurrentItem(timuViewPager.getCurrentItem()-1);
                }
            }
        });
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page the index is still below resultList.size(), so the call is
                // made, and ViewPager clamps the requested index to the last page.
                if(timuViewPager.getCurrentItem()< resultList.size()){
                    timuViewPager.setCurrentItem(timuViewPager.getCurrentItem()+1);
                }
            }
        });
        // Hides the system bars again on any touch; returning false lets the touch go on to the
        // child views.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                StatusBarHelper.hideSystemUi(getActivity());
                return false;
            }
        });
    }

    // Builds the queue of prompts, recordings and pauses played for one page
    public void buildVoiceQueue(OralSubjectBean oralSubjectBean, boolean isLastItem,int pageItem,boolean isLoad){
        // Does nothing until loadDefaultVoice has stored the default voices and the subject has at
        // least one item. Entries are added in playing order: one tip for the whole page, then for
        // each item its prompts, followed by the entries for each play_order token.
        if (defaultVoice != null&&oralSubjectBean!=null&&oralSubjectBean.getQuestion_items()!=null&&
                oralSubjectBean.getQuestion_items().size()>0){
            lastItemPosition=0;
            int size=oralSubjectBean.getQuestion_items().size();
            List<OralVoiceDetailBean> list=new ArrayList<>();
                int questionType=oralSubjectBean.getType();
                for (int i=0;i<size;i++){
                    // The page's introduction tip is added only before the first item; its text is
                    // chosen by question type 1 to 4, and other types leave it unset.
                    if (i == 0) {
                        OralVoiceDetailBean tipVoiceDetailBean=new OralVoiceDetailBean(oralSubjectBean.getTip_audio_url(),oralSubjectBean.getTip_play_time());
                        if(questionType==1){
                            tipVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_reading_aloud));
                        }else if(questionType==2){
                            tipVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_pche_readinginfo));
                        }else if(questionType==3){
                            tipVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_pqan_readinginfo));
                        }else if(questionType==4){
                            tipVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_reporting_answer));
                        }
                        tipVoiceDetailBean.setSvgaPath(tipSvgaPath);
                        tipVoiceDetailBean.setItemPosition(i);
                        tipVoiceDetailBean.setQuestionType(oralSubjectBean.getType());
                        list.add(tipVoiceDetailBean);
                    }

                    OralSubjectDetailBean detailBean = oralSubjectBean.getQuestion_items().get(i);
                    List<OralSubjectPromptsBean> prompts = detailBean.getQuestion_item_prompts();
                    // Each non-null prompt becomes a playable entry. Its tip depends on the
                    // question type, and for type 4 also on the title type, the item type and the
                    // prompt position.
                    if (prompts != null && prompts.size() > 0) {
                        for (OralSubjectPromptsBean promptsBean : prompts) {
                            if (promptsBean != null) {
                                OralVoiceDetailBean promptsVoiceDetailBean=new OralVoiceDetailBean(promptsBean.getAudio_url(),promptsBean.getPlay_time());
                                if (questionType == 1) {
                                    promptsVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_process_introduction));
                                }else if(questionType == 2){
                                    if(promptsBean.getPosition()==0){
                                        promptsVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_process_introduction));
                                    }else if(promptsBean.getPosition()==1){
                                        promptsVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_pche_pre_read_question));
                                    }
                                }else if(questionType==3){
                                    if(promptsBean.getPosition()==0){
                                        promptsVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_process_introduction));
                                    }else if(promptsBean.getPosition()==1){
                                        promptsVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_pche_pre_read_question));
                                    }
                                }else if(questionType==4){
                                    if (detailBean.getTitle_type() == 5) {
                                        if(detailBean.getType()==1){
                                            if(promptsBean.getPosition()==0){
                                                promptsVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_reporting_answer_is_first_info));
                                            }else if(promptsBean.getPosition()==1){
                                                promptsVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_process_introduction));
                                            }else if(promptsBean.getPosition()==2){
                                                promptsVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_pche_pre_read_question));
                                            }
                                        }
                                    }else if (detailBean.getTitle_type() == 6) {
                                        if(promptsBean.getPosition()==0){
                                            if(detailBean.getType()==1){
                                                promptsVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_reporting_answer_is_second_ask));
                                            }else if(detailBean.getType()==2){
                                                promptsVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_reporting_answer_pre_question));
                                            }
                                        }else if(promptsBean.getPosition()==1){
                                            promptsVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_process_introduction));
                                        }
                                    }
                                }
                                promptsVoiceDetailBean.setSvgaPath(tipSvgaPath);
                                promptsVoiceDetailBean.setDetailBean(detailBean);
                                promptsVoiceDetailBean.setItemPosition(i);
                                promptsVoiceDetailBean.setQuestionType(oralSubjectBean.getType());
                                list.add(promptsVoiceDetailBean);
                            }
                        }
                    }
                    // Only the tokens answer_time, play_time and wait_time produce entries; any
                    // other token is skipped. The order of the tokens sets the order of the
                    // entries.
                    List<String> playOrders = detailBean.getPlay_order();
                    if (playOrders != null && playOrders.size() > 0) {
                        for (String order : playOrders) {
                            // An answer slot becomes three entries: a copy of the default start
                            // voice, a silent recording slot and the default end voice. The copy
                            // gives each slot its own bean to set tips on.
                            if (TextUtils.equals(order, "answer_time")) {
                                OralVoiceDetailBean startRecordVoiceDetailBean =OralVoiceDetailBean.copy(defaultVoice.getStart_voice());
                                startRecordVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_start_record));
                                startRecordVoiceDetailBean.setSvgaPath(tipSvgaPath);
                                startRecordVoiceDetailBean.setDetailBean(detailBean);
                                startRecordVoiceDetailBean.setItemPosition(i);
                                startRecordVoiceDetailBean.setQuestionType(oralSubjectBean.getType());
                                list.add(startRecordVoiceDetailBean);

                                // The empty url marks a silent slot. nextVoiceRunnable shows its
                                // tip and counts down answer_time seconds instead of playing
                                // audio, and type 1 makes it start an evaluation with the
                                // reference text, key points, engine texts and score set here.
                                OralVoiceDetailBean recordingDetailBean=new OralVoiceDetailBean("",detailBean.getAnswer_time());
                                if(questionType==1){
                                    recordingDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_recording));
                                }else if(questionType==2){
                                    recordingDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_pche_recording_please_answer));
                                }else if(questionType==3){
                                    recordingDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_pche_recording_please_answer));
                                }else if(questionType==4){
                                    recordingDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_reporting_answer_please_start_introduce));
                                }
                                recordingDetailBean.setType(1);
                                recordingDetailBean.setRefText(detailBean.getEngine_text());
                                recordingDetailBean.setQuestion_id(detailBean.getQuestion_id());
                                recordingDetailBean.setQuestion_item_id(detailBean.getQuestion_item_id());
                                recordingDetailBean.setScore(detailBean.getScore());
                                recordingDetailBean.setSvgaPath(recordSvgaPath);
                                recordingDetailBean.setQuestionType(oralSubjectBean.getType());
                                recordingDetailBean.setQuestionTitleType(detailBean.getTitle_type());
                                recordingDetailBean.setKeyPoints(detailBean.getKeyPointList());
                                recordingDetailBean.setEngineTexts(detailBean.getEngine_texts());
                                // The bean is added to recordedVoices before its remaining setters
                                // run. The list holds the same object, so those values are present
                                // there too.
                                recordedVoices.add(recordingDetailBean);
                                recordingDetailBean.setDetailBean(detailBean);
                                recordingDetailBean.setItemPosition(i);
                                list.add(recordingDetailBean);

                                // Type 2 marks the stop entry, which makes nextVoiceRunnable stop
                                // the engine before this voice plays.
                                OralVoiceDetailBean stopRecordVoiceDetailBean =new OralVoiceDetailBean(defaultVoice.getEnd_voice().getUrl(),defaultVoice.getEnd_voice().getDuration());
                                stopRecordVoiceDetailBean.setSvgaPath(endSvgaPath);
                                stopRecordVoiceDetailBean.setType(2);
                                // Only the last item of a page built with isLastItem gets the last
                                // flag. For example, with three items on the final page, the entry
                                // for i == 2 is flagged, and reaching it ends the exercise.
                                if(i==size-1&&isLastItem){
                                    stopRecordVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_record_stop));
                                    stopRecordVoiceDetailBean.setLastFlag(true);
                                }else{
                                    stopRecordVoiceDetailBean.setLastFlag(false);
                                    stopRecordVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_record_stop));
                                }
                                stopRecordVoiceDetailBean.setDetailBean(detailBean);
                                stopRecordVoiceDetailBean.setItemPosition(i);
                                stopRecordVoiceDetailBean.setQuestionType(oralSubjectBean.getType());

                                list.add(stopRecordVoiceDetailBean);
                            } else if (TextUtils.equals(order, "play_time")) {
                                // The question audio is queued play_number times. With play_number
                                // 2, the read-times tips for question types 2 to 4 number the
                                // plays 1 and then 2.
                                for (int j = 0; j < detailBean.getPlay_number(); j++) {
                                    OralVoiceDetailBean beforePlayRecordVoiceDetailBean = new OralVoiceDetailBean(detailBean.getAudio_url(), detailBean.getPlay_time());
                                    beforePlayRecordVoiceDetailBean.setType(3);
                                    beforePlayRecordVoiceDetailBean.setQuestion_id(detailBean.getQuestion_id());
                                    beforePlayRecordVoiceDetailBean.setSvgaPath(tipSvgaPath);
                                    beforePlayRecordVoiceDetailBean.setItemPosition(i);
                                    beforePlayRecordVoiceDetailBean.setQuestionType(oralSubjectBean.getType());
                                    // Question-audio entries for item 0 carry no detail bean, so
                                    // playVoice posts no subject detail for them.
                                    if(i!=0){
                                        beforePlayRecordVoiceDetailBean.setDetailBean(detailBean);
                                    }
                                    if (questionType == 1) {
                                        beforePlayRecordVoiceDetailBean.setTip(getContext().getString(R.string.oral_original_voice_playing));
                                    } else if (questionType == 2) {
                                        if(detailBean.getType()==1){
                                            beforePlayRecordVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_pche_read_times,j+1+""));
                                        }else if(detailBean.getType()==2){
                                            beforePlayRecordVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_pche_question_playing));
                                        }
                                    } else if (questionType == 3) {
                                        if(detailBean.getType()==1){
                                            beforePlayRecordVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_pche_read_times,j+1+""));
                                        }else if(detailBean.getType()==2){
                                            beforePlayRecordVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_pche_question_playing));
                                        }
                                    } else if (questionType == 4) {
                                        if (detailBean.getTitle_type() == 5) {
                                            if(detailBean.getType()==1){
                                                beforePlayRecordVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_pche_read_times,j+1+""));
                                            }else if(detailBean.getType()==2){
                                                beforePlayRecordVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_reporting_answer_start_preing));
                                            }
                                        }else if (detailBean.getTitle_type() == 6) {
                                            if(detailBean.getType()==1){
                                                beforePlayRecordVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_pche_read_times,j+1+""));
                                            }else if(detailBean.getType()==2){
                                                beforePlayRecordVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_reporting_answer_start_preing));
                                            }
                                        }
                                    }
                                    list.add(beforePlayRecordVoiceDetailBean);
                                }
                            } else if (TextUtils.equals(order, "wait_time")) {
                                // A wait becomes a copy of the default wait voice, followed by a
                                // silent countdown entry.
                                OralVoiceDetailBean readyRecordVoiceDetailBean =OralVoiceDetailBean.copy(defaultVoice.getWait_voice());
                                if(questionType==1){
                                    readyRecordVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_ready_time));
                                }else if(questionType==2){
                                    readyRecordVoiceDetailBean.setTip(getContext().getString(R.string.oral_ready_to_reading));
                                }else if(questionType==3){
                                    readyRecordVoiceDetailBean.setTip(getContext().getString(R.string.oral_ready_to_reading));
                                }else if(questionType==4){
                                    if(detailBean.getTitle_type()==5){
                                        readyRecordVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_pche_pre_read_question));
                                    }else if(detailBean.getTitle_type()==6){
                                        readyRecordVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_reporting_answer_pre_question));
                                    }
                                }
                                readyRecordVoiceDetailBean.setSvgaPath(tipSvgaPath);
                                readyRecordVoiceDetailBean.setQuestion_id(detailBean.getQuestion_id());
                                readyRecordVoiceDetailBean.setDetailBean(detailBean);
                                readyRecordVoiceDetailBean.setItemPosition(i);
                                readyRecordVoiceDetailBean.setQuestionType(oralSubjectBean.getType());

                                list.add(readyRecordVoiceDetailBean);

                                // The countdown lasts wait_time seconds. Its type is not set here,
                                // unlike the recording slot's type 1.
                                OralVoiceDetailBean startRecordVoiceDetailBean = new OralVoiceDetailBean("", detailBean.getWait_time());
                                if(questionType==1){
                                    startRecordVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_start_read));
                                }else if(questionType==2){
                                    startRecordVoiceDetailBean.setTip(getContext().getString(R.string.oral_ready_to_reading));
                                }else if(questionType==3){
                                    startRecordVoiceDetailBean.setTip(getContext().getString(R.string.oral_ready_to_reading));
                                }else if(questionType==4){
                                    if(detailBean.getTitle_type()==5){
                                        if(detailBean.getType()==1){
                                            startRecordVoiceDetailBean.setTip(getContext().getString(R.string.oral_ready_to_reading));
                                        }else if(detailBean.getType()==2){
                                            startRecordVoiceDetailBean.setTip(getContext().getString(R.string.spoken_voice_tip_reporting_answer_preing));
                                        }

                                    }else if(detailBean.getTitle_type()==6){
                                        startRecordVoiceDetailBean.setTip(getContext().getString(R.string.oral_ready_to_reading));
                                    }
                                }
                                startRecordVoiceDetailBean.setSvgaPath(endSvgaPath);
                                startRecordVoiceDetailBean.setDetailBean(detailBean);
                                startRecordVoiceDetailBean.setItemPosition(i);
                                startRecordVoiceDetailBean.setQuestionType(oralSubjectBean.getType());
                                list.add(startRecordVoiceDetailBean);
                            }
                        }

                    }

                }
            // Building the same position again replaces its earlier queue.
            voiceQueueMap.put(pageItem,list);
            // Page 0 starts on its own the first time after a restart. Any other page starts only
            // when the caller passes isLoad; otherwise its queue waits in the map for
            // nextVoiceRunnable.
            if(!firstPageLoaded&&pageItem==0){
                firstPageLoaded=true;
                startPage(0);
            }else{
                if (isLoad){
                    startPage(pageItem);
                }
            }
        }
    }

    /**
     * Reads the page's queue without removing it from the map, then plays its head. A missing or
     * empty queue switches the screen to the failed state.
     */
    private void startPage(int position){
        voiceQueue=voiceQueueMap.get(position);
        if(voiceQueue != null&&!voiceQueue.isEmpty()){
            OralVoiceDetailBean posVoiceDetailBean=voiceQueue.remove(0);
            playVoice(posVoiceDetailBean);
        }else{
            showError();
        }
    }

    /**
     * Clears all per-run state and stops pending playback steps and evaluation. It then loads the
     * question template only if it isn't cached; loadDefaultVoice runs only once the template is
     * available.
     */
    public void restart(){
        if (recordedVoices != null) {
            recordedVoices.clear();
        }
        engineRunning=false;
        pageIndex=1;
        tipText.setText("");
        soundTimeText.setText("");
        playCount=0;
        sentenceCount=0;

        cancelVoiceRunnable();
        cancelEngine();
        dismissProgressDialog();
        showLoadingState();
        firstPageLoaded=false;
        hasRecords=false;
        // If the template request fails, the run stops in the failed state, whose retry calls
        // restart again.
        if(QuestionTemplateCache.get(getContext())==null){
            templateRequest = KRetrofit.subscribe(KRetrofit.getInstance().getTemplateApi().withBaseUrl(ApiParams.getTemplateBaseUrl()).getSoundTemplate(ApiParams.getTemplateKey()), new RequestCallback<SoundTemplate>() {
                @Override
                public void onSuccess(SoundTemplate result) {
                    if(!isFragmentAlive()){
                        return;
                    }
                    QuestionTemplateCache.save(getContext(),result);
                    loadDefaultVoice();
                }

                @Override
                public void onFailed(int code, String message, boolean isLogicError) {
                    if(!isFragmentAlive()){
                        return;
                    }
                    showError();
                }
            });
            addRequest(templateRequest);
        }else{
            loadDefaultVoice();
        }
    }

    private void loadDefaultVoice(){
        // Sliding is turned off, so only the queue can move between answer pages.
        timuViewPager.setSlideEnabled(false);
        answering=true;
        LogUtils.logDebug("口语测评","口语测评获取结果"+new Gson().toJson(testResult));

        defaultVoiceRequest = KRetrofit.subscribe(KRetrofit.getInstance().getMainApi().getOralService()
                        .getDefaultVoice(),
                new RequestCallback<OralDefaultVoiceBean>() {
                    @Override
                    public void onSuccess(OralDefaultVoiceBean result) {
                        if(!isFragmentAlive()){
                            return;
                        }
                        defaultVoice = result;
                        // On success the old queues and results are cleared. resultList gets one
                        // placeholder per question, which fixes the adapter's page count before
                        // initPager builds the pager and starts the countdown.
                        if (testResult != null ) {
                            if (testResult.getSpokenQuestionList() != null && testResult.getSpokenQuestionList().size() > 0) {
                                showAnswerLayout();
                                voiceQueueMap.clear();
                                resultList.clear();
                                List<OralSubjectBean> questionList = testResult.getSpokenQuestionList();
                                int size = questionList.size();

                                for (int i = 0; i < size; i++) {
                                    OralResultBean resultBean=new OralResultBean();
                                    resultBean.setSpoken_json_url(questionList.get(i).getSpoken_json_url());

                                    resultList.add(resultBean);
                                }
                                VodSoundFragment.this.initPager(testResult.getEndround_seconds());
                            }else{
                                showEmptyState();
                            }
                        } else {
                            showError();
                        }
                    }

                    @Override
                    public void onFailed(int code, String message, boolean isLogicError) {
                        if(!isFragmentAlive()){
                            return;
                        }
                        showError();
                    }
                });
        addRequest(defaultVoiceRequest);
    }

    /**
     * Switches to result review. It leaves answering mode and stops both timers before any
     * request, then fetches the template if needed and calls loadResults.
     */
    private void startExercise() {
        showLoadingState();
        answering=false;

        cancelTimers();

        if(QuestionTemplateCache.get(getContext())==null){
            templateRequest = KRetrofit.subscribe(KRetrofit.getInstance().getTemplateApi().withBaseUrl(ApiParams.getTemplateBaseUrl()).getSoundTemplate(ApiParams.getTemplateKey()), new RequestCallback<SoundTemplate>() {
                @Override
                public void onSuccess(SoundTemplate result) {
                    if(!isFragmentAlive()){
                        return;
                    }
                    QuestionTemplateCache.save(getContext(),result);
                    loadResults();
                }

                @Override
                public void onFailed(int code, String message, boolean isLogicError) {
                    if(!isFragmentAlive()){
                        return;
                    }
                    dismissProgressDialog();
                    showError();
                }
            });
            addRequest(templateRequest);
        }else{
            loadResults();
        }
    }

    /**
     * Turns swiping on for review and requests the records for this lesson and round. A non-empty
     * list replaces resultList and rebuilds the pager as result pages; an empty list shows the
     * empty state.
     */
    private void loadResults() {
        timuViewPager.setSlideEnabled(true);
        answering=false;

        timuViewPager.setPadding(0,0,0,0);
        KRetrofit.unsubscribe(this.prevRequest);
        resultRequest = KRetrofit.subscribe(KRetrofit.getInstance().getMainApi().getOralService()
                .getOralResults(this.lessonId, this.testResult.getRound_num()),
                new RequestCallback<OralResultListBean>() {
                    @Override
                    public void onSuccess(OralResultListBean result) {
                        dismissProgressDialog();
                        if (result != null) {
                            showContentState();
                            if (result.getQuestion_record_list() != null && result.getQuestion_record_list().size() > 0) {
                                hasRecords=true;
                                resultList.clear();
                                List<OralResultBean> alist = result.getQuestion_record_list();
                                resultList.addAll(alist);
                                StatusBarHelper.hideSystemUi(getActivity());
                                showEndLayout();
                                showResults();
                                // The listener hears about loaded results only for an attempt that
                                // was not committed when testResult was set.
                                if(!testResult.isCommited()){
                                    if(listener!=null){
                                        listener.onResultLoaded();
                                    }
                                }
                            } else {
                                showEmptyState();
                            }
                        } else {
                            showError();
                        }

                    }

                    @Override
                    public void onFailed(int code, String message, boolean isLogicError) {
                        dismissProgressDialog();
                        if(!isFragmentAlive()){
                            return;
                        }
                        showError();
                    }
                });
        addRequest(this.resultRequest);
    }

    /**
     * Resets hasRecords so that a later submission can again reach startExercise, and shows the
     * failed state with its retry.
     */
    private void showError() {
        hasRecords=false;
        dismissProgressDialog();
        isLoading=false;
        showFailedState();
        cancelTimers();
        if (answerBottom != null) {
            answerBottom.setVisibility(View.GONE);
        }
        if (topLayout != null) {
            answerBottom.setVisibility(View.GONE);
        }
    }



    /**
     * Reuses the adapter if there is one. Since every page reports POSITION_NONE,
     * notifyDataSetChanged rebuilds all pages as result pages. The pager jumps without animation
     * to page 0, and the header shows page 1.
     */
    private void showResults() {
        if (resultList.size() <= 0) {
            showEmptyState();
        } else {
            if(pagerAdapter!=null){
                pagerAdapter.notifyDataSetChanged();
            }else{
                pagerAdapter = new ResultPagerAdapter(getChildFragmentManager());
                timuViewPager.setAdapter(pagerAdapter);
            }
            timuViewPager.setCurrentItem(0,false);
            updateResultTip(timuViewPager.getCurrentItem()+1);
            showContentState();
            cancelTimers();
            showGuideDialog();
        }
        pageCount=0;
    }


    /**
     * Builds or refreshes the answer pager, shows page 1 and starts the countdown. For example, an
     * end time of 300 seconds gives totalTime 303, shown as 05:03.
     */
    private void initPager(int endTime){
        if(pagerAdapter!=null){
            pagerAdapter.notifyDataSetChanged();
        }else{
            pagerAdapter = new ResultPagerAdapter(getChildFragmentManager());
            timuViewPager.setAdapter(pagerAdapter);
        }
        timuViewPager.setCurrentItem(0,false);
        pendingPage=-1;
        topLine.setVisibility(View.VISIBLE);
        showContentState();
        updatePageNum(pageIndex);
        totalTime=endTime+3;
        startCountdown(totalTime);
        pageCount=pagerAdapter.getCount();
    }


    /**
     * Shows the guide image at most once; the stored flag is set right after the dialog appears.
     * It shows only in review mode, with at least one page and an available network, so an offline
     * visit leaves it for a later one.
     */
    private void showGuideDialog(){
        if(TimuCacheStore.isSoundGuideShown(getContext())){
            return;
        }
        if(pagerAdapter!=null){
            if(!answering){
                if(pagerAdapter.getCount()>=1){
                    if(NetworkUtils.isNetworkAvailable(getContext())){
                        LiveTimuGuideDialog dialog=new LiveTimuGuideDialog(getContext());
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                StatusBarHelper.hideSystemUi(getActivity());
                            }
                        });
                        dialog.show();
                        dialog.setGuideImage(R.drawable.show_sound_guide_bg);
                        TimuCacheStore.setSoundGuideShown(getContext());
                    }
                }
            }
        }
    }

    /**
     * For example, with 3 questions a pageIndex of 4 keeps the top bar but hides the page number.
     */
    private void updatePageNum(int pageIndex) {
        if (resultList.size() <= 0) {
            topLayout.setVisibility(View.GONE);
        } else {
            if(pageIndex<= totalQuestionCount){
                topLayout.setVisibility(View.VISIBLE);
                pageNumLayout.setVisibility(View.VISIBLE);
                // The header text takes the current page and the total as strings, for example "2"
                // and "3", and is rendered as HTML.
                pageNumText.setText(Html.fromHtml(getString(R.string.sound_timu_size_tip, String.valueOf(pageIndex), String.valueOf(totalQuestionCount))));
            }else{
                topLayout.setVisibility(View.VISIBLE);
                pageNumLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * pageIndex is one-based, so page 1 reads resultList index 0. An index past the end of the
     * list keeps the previous texts.
     */
    private void updateResultTip(int pageIndex){
        if (resultList.size() <= 0) {
            endTopLayout.setVisibility(View.GONE);
        } else {
            if (pageIndex <= resultList.size()) {
                if(resultList.get(pageIndex-1).getQuestionType()==1){
                    endRuleText.setVisibility(View.GONE);
                }else{
                    endRuleText.setVisibility(View.GONE);
                }
                endTopLayout.setVisibility(View.VISIBLE);
                endPageNumTextView.setText(Html.fromHtml(getString(R.string.sound_timu_size_tip, String.valueOf(pageIndex), String.valueOf(resultList.size()))));
                if (pageIndex >= 1) {
                    // The total score is cast to int before formatting, so 87.6 shows as 87.
                    String str = getString(R.string.sound_timu_live_result_tip, resultList.get(pageIndex - 1).getQuestionTip(),String.valueOf((int)resultList.get(pageIndex - 1).getTotal_score()));
                    endTipText.setText(Html.fromHtml(str));
                }
            }else{
                endTopLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This host provides no answer entities; each of these getters returns null.
     */
    @Override
    public ArrayList<TikuAnswerEntity> getTikuFragments() {
        return null;
    }

    @Override
    public ArrayList<ImageAnswerEntity> getImageFragments() {
        return null;
    }

    @Override
    public TikuAnswerEntity getTikuFragment(int position) {
        return null;
    }

    @Override
    public ImageAnswerEntity getImageFragment(int position) {
        return null;
    }

    /**
     * Jumps straight to the page without the scroll animation.
     */
    @Override
    public void setCurrentPage(int pageIndex){
        timuViewPager.setCurrentItem(pageIndex, false);
    }

    /**
     * Creates page fragments on demand from resultList. The pager position is the index into
     * resultList.
     */
    private class ResultPagerAdapter extends FragmentStatePagerAdapter {

        public ResultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Answer pages get a flag that is true only for the final position, for example
            // position 4 of 5 pages.
            OralResultBean oralResultBean=resultList.get(position);
            if(!answering){
                return LiveTimuSoundBaseFragment.newResultInstance(7, position,lessonId,oralResultBean);
            }else{
                return LiveTimuSoundBaseFragment.newAnswerInstance(7,position,lessonId,oralResultBean,position==resultList.size()-1);
            }
        }

        @Override
        public int getCount() {
            return resultList== null ? 0:resultList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed. Each notifyDataSetChanged rebuilds all fragments, so
            // switching answering turns existing pages into the other kind.
            return POSITION_NONE;
        }
    }

    /**
     * A committed attempt closes at once. Otherwise a confirmation dialog appears, and only its
     * right button exits. Both exit paths notify the listener before removing the fragment with an
     * exit animation, and commitAllowingStateLoss lets the removal go ahead even after the
     * activity has saved its state.
     */
    private void onBackClick() {
        if(testResult.isCommited()){
            if(listener!=null){
                listener.onExit();
            }
            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            transaction.setCustomAnimations(0, R.anim.live_exercise_out);
            transaction.remove(VodSoundFragment.this);
            transaction.commitAllowingStateLoss();
        }else{
            new CommonDiglog.CommonDialogBuilder(requireContext())
                    .setMessage("退出将不能连续答题了，且分数不做记录，确定现在退出吗？")
                    .setLeftButton("继续答题", dialog -> {
                        StatusBarHelper.hideSystemUi(requireActivity());
                        dialog.dismiss();
                    })
                    .setRightButton("退出", dialog -> {
                        StatusBarHelper.hideSystemUi(requireActivity());
                        if (listener != null) {
                            listener.onExit();
                        }
                        dialog.dismiss();
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                                .beginTransaction();
                        transaction.setCustomAnimations(0, R.anim.live_exercise_out);
                        transaction.remove(VodSoundFragment.this);
                        transaction.commitAllowingStateLoss();
                    }).show();
        }
    }

    /**
     * Ends a run when the countdown finishes. The tracking call, player stop and timer cancel come
     * before the guards, so they always happen. Submission then needs a live fragment in answering
     * mode with a pager, and no progress dialog already showing, which blocks a second submission.
     */
    private void submitPaper() {
        EventTracker.trackSpokenPracticeEnd(sentenceCount,false);
        SoundPlayerManager.getInstance().stop();
        cancelTimers();
        if(!isFragmentAlive()){
            return;
        }
        if(pagerAdapter==null||!answering){
            return;
        }
        if (progressDialog!=null&&progressDialog.isShowing()){
            return;
        }
        // With a recording in progress, the progress dialog is shown before the engine stops, so
        // the onEngineStopped that follows sees it and moves to review. Without one, the engine is
        // cancelled and review starts directly, unless records are already loaded.
        if(engineRunning){
            showProgressDialog();
            stopEngine();
        }else{
            cancelEngine();
            pendingPage=pageCount;
            if(!hasRecords){
                startExercise();
            }
        }
    }



    /**
     * For example, 303 seconds shows 05:03. At 120 seconds or less the warning style is used from
     * the start; otherwise the normal style is used, and the tick that reads exactly 120 switches
     * to the warning style. Any older page timer is cancelled first.
     */
    private void startCountdown(int second) {
        Drawable drawableLeft = getResources().getDrawable(R.drawable.liveroom_count_down_org);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),drawableLeft.getMinimumHeight());
        Drawable drawableRight = getResources().getDrawable(R.drawable.public_countdownend);
        drawableRight.setBounds(0, 0, drawableLeft.getMinimumWidth(),drawableLeft.getMinimumHeight());
        if (second <= 120) {
            timeText.setCompoundDrawables(drawableLeft, null, null, null);
            timeText.setTextColor(getResources().getColor( R.color.curriculum_trial_color));
            timeText.setBackgroundResource(R.drawable.sound_content_org_bg_15);
        }else{
            timeText.setCompoundDrawables(drawableRight, null, null, null);
            timeText.setTextColor(getResources().getColor(R.color.color_8A8A8A));
            timeText.setBackgroundResource(R.drawable.sound_content_bg_15);
        }

        if(pageTimer!=null){
            pageTimer.cancel();
        }
        int remainingSec = second%60;
        int remainingMin = second/60;
        timeText.setText(String.format(Locale.US,"%02d:%02d",remainingMin,remainingSec));
        pageTimer = new CountDownTimer(second * 1000 ,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks from a timer that was replaced or cancelled through cancelTimers are
                // ignored, by comparing the timer with the field.
                if(pageTimer != this ||!isFragmentAlive()){
                    return;
                }
                // The remaining milliseconds are cut to whole seconds, so 302999 becomes 302.
                int second = (int) (millisUntilFinished / 1000);
                if (second == 120) {
                    timeText.setCompoundDrawables(drawableLeft, null, null, null);
                    timeText.setTextColor(getResources().getColor( R.color.curriculum_trial_color));
                    timeText.setBackgroundResource(R.drawable.sound_content_org_bg_15);
                }
                int remainingSec = second % 60;
                int remainingMin = second / 60;
                remainingSeconds=second;
                timeText.setText(String.format(Locale.US,"%02d:%02d",remainingMin,remainingSec));
            }

            @Override
            public void onFinish() {
                remainingSeconds=0;
                timeText.setText(String.format(Locale.US,"%02d:%02d",0,0));
                ToastUtils.showText("答题结束，自动提交试卷", null, 0, 1);
                if(pageTimer != this ||!isFragmentAlive()){
                    return;
                }

                // The current timer's finish submits the run, which leads to review.
                submitPaper();
            }
        };
        pageTimer.start();
    }

    /**
     * Counts down one queue entry, and its finish moves the queue on by posting nextVoiceRunnable
     * after 100 ms. The extra 100 ms keeps late ticks from skipping numbers: for 5 seconds the
     * timer runs 5100 ms, so a tick that arrives at 4090 ms still shows 04 rather than 03.
     */
    private void startSoundTimer(int second) {
        soundTimer=new CountDownTimer(second * 1000 + 100 ,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(soundTimer != this ||!isFragmentAlive()){
                    return;
                }
                int second = (int) (millisUntilFinished / 1000);
                int remainingSec = second % 60;
                int remainingMin = second / 60;
                soundTimeText.setVisibility(View.VISIBLE);
                soundTimeText.setText(String.format(Locale.US,"%02d:%02d",remainingMin,remainingSec));
            }

            @Override
            public void onFinish() {
                soundTimeText.setVisibility(View.VISIBLE);
                soundTimeText.setText(String.format(Locale.US,"%02d:%02d",0,0));
                // Only the current timer posts the next step; a replaced one stops after showing
                // 00:00.
                if(soundTimer != this ||!isFragmentAlive()){
                    return;
                }
                if(soundTimer!=null){
                    soundTimer.cancel();
                }
                rootView.postDelayed(nextVoiceRunnable, 100);
            }
        };
        soundTimer.start();
    }


    /**
     * Nulling the fields makes the identity checks in pending callbacks fail, so late ticks and
     * finishes do nothing.
     */
    public void cancelTimers() {
        if (pageTimer != null) {
            pageTimer.cancel();
            pageTimer = null;
        }
        if (soundTimer != null) {
            soundTimer.cancel();
            soundTimer = null;
        }
    }


    // Plays the next queued entry, moving to the next page when the queue is empty
    private Runnable nextVoiceRunnable =new Runnable() {
        @Override
        public void run() {
            // Reset here and set again below only when the final stop entry is reached.
            lastFlagPending =false;
            volumeView.setVisibility(View.GONE);
            // Drops volume messages still queued from the recording that just ended.
            handler.removeMessages(1);
            if(voiceQueue.size()>0){
                OralVoiceDetailBean bean=voiceQueue.remove(queueIndex);
                if(!TextUtils.isEmpty(bean.getUrl())){
                    // A stop entry with an engine present counts the sentence and stops the engine
                    // before its voice plays. If it is the last one, the page timer is cancelled
                    // so the countdown cannot submit again, and the progress dialog is shown,
                    // which tells onEngineStopped to move to review.
                    if(bean.getType()==2&&singEngine!=null){
                        sentenceCount++;
                        if(bean.isLastFlag()){
                            if(pageTimer!=null){
                                pageTimer.cancel();
                                pageTimer=null;
                            }
                            lastFlagPending=true;
                            showProgressDialog();
                            EventTracker.trackSpokenPracticeEnd(sentenceCount,true);
                        }else{
                            lastFlagPending=false;
                        }
                        stopEngine();
                    }
                    playVoice(bean);
                }else{
                    // A silent entry shows its tip and animation; a recording slot also shows the
                    // volume meter and starts a new evaluation. The entry's own sound timer then
                    // brings the next step.
                    tipText.setText(bean.getTip());
                    loadAnim(bean.getSvgaPath());
                    if(bean.getType()==1){
                        volumeView.setVisibility(View.VISIBLE);
                        startEvaluation(bean);
                    }
                    startSoundTimer(bean.getDuration());
                }
            }else{

                // When the page's queue is empty, the pager moves forward one page and takes that
                // page's queue out of the map. Selecting the page also runs onPageSelected, which
                // advances the header number. The new page's first entry plays if it has audio; a
                // silent first entry only shows its tip and animation.
                if(pagerAdapter!=null&&timuViewPager.getCurrentItem()<pagerAdapter.getCount()){
                    voiceQueue.clear();
                    voiceQueue=voiceQueueMap.remove(timuViewPager.getCurrentItem()+1);
                    timuViewPager.setCurrentItem(timuViewPager.getCurrentItem()+1);
                    if(voiceQueue!=null&&voiceQueue.size()>0){
                        OralVoiceDetailBean bean=voiceQueue.remove(queueIndex);
                        if(!TextUtils.isEmpty(bean.getUrl())){
                            playVoice(bean);
                        }else{
                            tipText.setText(bean.getTip());
                            loadAnim(bean.getSvgaPath());
                        }
                    }
                }
            }

        }
    };

    /**
     * Cancels a queue step that is still waiting on rootView after a sound timer finished.
     */
    private void cancelVoiceRunnable(){
        if(nextVoiceRunnable!=null){
            rootView.removeCallbacks(nextVoiceRunnable);
        }
    }

    /**
     * Builds the engine parameters for one recording slot from its bean. Type 1 scores reading
     * against refText, type 2 uses the first engine text, type 3 or any title type 6 uses key
     * points and engine texts, and title type 5 uses the item's answers. Each request carries the
     * item id as its request id, and any exception is printed and leaves engineRunning false.
     */
    public void startEvaluation(OralVoiceDetailBean voiceDetailBean){
        long question_id=voiceDetailBean.getQuestion_id();
        String refText=voiceDetailBean.getRefText();
        int questionType=voiceDetailBean.getQuestionType();
        List<String> keyPoints=voiceDetailBean.getKeyPoints();
        List<String> engineTexts=voiceDetailBean.getEngineTexts();
        int score=voiceDetailBean.getScore();
        long item_id=voiceDetailBean.getQuestion_item_id();
        int questionTitleType=voiceDetailBean.getQuestionTitleType();
        try {
            JSONObject engineJson = new JSONObject();
            if(questionType==1){

                engineJson
                        .put("coreType","en.pred.score")
                        .put("refText", refText)
                        .put("rank", 100)
                        .put("precision", 1)
                        .put("symbol", 1)
                        .put("request_id", String.valueOf(item_id))
                        .put("feedback", false);
            }else if(questionType==2){
                // The type 2 text is one string split on CRLF, and its prefix routes each line.
                // For example, "1###apple" becomes {"text":"apple"} in the key array, 0### lines
                // go to lm, 2### lines go to unkey, and other lines are dropped.
                JSONArray jsonArray=new JSONArray();
                JSONArray keyArray=new JSONArray();
                JSONArray unKeyArray=new JSONArray();
                if(engineTexts.size()>0){
                    String engine_text=engineTexts.get(0);
                    String[] engineTexts1=engine_text.split("\r\n");
                    for (String eng:engineTexts1) {
                        if(eng.startsWith("0###")){
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("text",eng.replace("0###",""));
                            jsonArray.put(jsonObject);
                        }else if(eng.startsWith("1###")){
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("text",eng.replace("1###",""));
                            keyArray.put(jsonObject);
                        }else if(eng.startsWith("2###")){
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("text",eng.replace("2###",""));
                            unKeyArray.put(jsonObject);
                        }
                    }

                    engineJson
                            .put("coreType","en.pche.score")
                            .put("request_id",String.valueOf(item_id))
                            .put("rank",score)
                            .put("pronScale",1)
                            .put("precision", 1)
                            .put("key",keyArray)
                            .put("unkey",unKeyArray)
                            .put("lm",jsonArray);
                }
            }else if(questionType==3||questionTitleType == 6){
                // This branch is checked before title type 5, so a type-4 item with title type 6
                // is scored here.
                JSONArray lmArray=new JSONArray();
                JSONArray keyArray=new JSONArray();
                for (String keyPoint:keyPoints){
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("text",keyPoint);
                    keyArray.put(jsonObject);
                }
                for (String engineText:engineTexts){
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("text",engineText);
                    lmArray.put(jsonObject);
                }

                engineJson
                        .put("coreType","en.pqan.score")
                        .put("request_id",String.valueOf(item_id))
                        .put("rank", score)
                        .put("precision", 1)
                        .put("key",keyArray)
                        .put("lm",lmArray);
            }else if(questionTitleType==5){
                JSONArray lmArray=new JSONArray();
                List<String> answers = voiceDetailBean.getDetailBean().getAnswers();
                if(answers.size()>0){
                    for (String engineText:answers){
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("text",engineText);
                        lmArray.put(jsonObject);
                    }
                    engineJson
                            .put("coreType","en.retell.score")
                            .put("request_id",String.valueOf(item_id))
                            .put("rank", score)
                            .put("precision", 1)
                            .put("parent_request_id",String.valueOf(question_id))
                            .put("lm",lmArray);
                }
            }


            // The engine reports its own request id through the callback, and onEvalResult needs
            // that id before it passes a result on.
            JSONObject json = singEngine.buildStartJson("guest", engineJson);
            singEngine.setEvalReturnRequestIdCallback(new EvalReturnRequestIdCallback() {
                @Override
                public void onGetEvalRequestId(String id) {
                    requestId = id;
                }
            });
            singEngine.setStartCfg(json);
            singEngine.start();
            engineRunning=true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stopEngine clears engineRunning; cancelEngine leaves the flag as it is.
     */
    private void stopEngine(){
        if (singEngine != null) {
            singEngine.stop();
            engineRunning=false;
        }
    }

    private void cancelEngine() {
        if (singEngine != null) {
            singEngine.cancel();
        }
    }

    /**
     * Number of playback starts since the last restart; the first start is tracked as a successful
     * play.
     */
    private int playCount=0;
    /**
     * Shows a loading tip and the end animation until onPlayStart puts in this entry's tip and
     * animation. When the network type is -1 and the url ends with the player's play path for it,
     * only a toast appears: nothing plays and no sound timer starts.
     */
    public void playVoice(OralVoiceDetailBean voiceDetailBean) {
        tipText.setText(R.string.spoken_voice_tip_loading);
        soundTimeText.setText("");
        soundTimeText.setVisibility(View.GONE);
        loadAnim(endSvgaPath);
        currentVoice=voiceDetailBean;
        currentUrl = voiceDetailBean.getUrl();
        if (NetworkUtils.getNetworkType(MainApplication.getApplication()) == -1
                &&currentUrl.endsWith(SoundPlayerManager.getInstance().getPlayPath(currentUrl))){
            ToastUtils.showRes(R.string.local_net_error, null, 0, 1);
        }else{
            // Subject detail is posted on RxBus for every question-audio entry of types 2 and 3
            // that has a detail bean. For type 4 it is posted only when the item position differs
            // from the last one posted.
            if (voiceDetailBean.getType() == 3&&voiceDetailBean.getDetailBean()!=null
                    &&(voiceDetailBean.getQuestionType() == 2||voiceDetailBean.getQuestionType() == 3)) {
                RxBus.getInstance().post(new SubjectDetailHolder(voiceDetailBean.getQuestion_id(),voiceDetailBean.getDetailBean()));
            } else if(voiceDetailBean.getDetailBean()!=null&&voiceDetailBean.getQuestionType() == 4) {
                if(lastItemPosition!=voiceDetailBean.getItemPosition()){
                    RxBus.getInstance().post(new SubjectDetailHolder(voiceDetailBean.getDetailBean().getQuestion_id(),voiceDetailBean.getDetailBean()));
                    lastItemPosition=voiceDetailBean.getItemPosition();
                }

            }

            // The listener is set before play, so the start callback for this url reaches
            // playbackCallback.
            SoundPlayerManager.getInstance().setListener(playbackCallback);
            SoundPlayerManager.getInstance().play(currentUrl);

        }

    }
    /**
     * Playback completion does nothing here; the sound timer started in onPlayStart moves the
     * queue on instead.
     */
    private SoundPlayerManager.SoundPlayerListener playbackCallback=new SoundPlayerManager.SoundPlayerListener() {
        @Override
        public void onPlayStart() {
            if(playCount==0){
                EventTracker.trackAudioPlay(true);
            }
            playCount++;
            if (currentVoice != null) {
                tipText.setText(currentVoice.getTip());
                loadAnim(currentVoice.getSvgaPath());
            }
            // The timer length comes from the player duration in ms. Question audio adds 1000 ms
            // and other entries add 300 ms before integer division, so 4500 ms gives 5 seconds and
            // 4 seconds respectively.
            if(currentVoice.getType() == 3){
                startSoundTimer((SoundPlayerManager.getInstance().getDuration() + 1000) / 1000);
            }else{
                startSoundTimer((SoundPlayerManager.getInstance().getDuration() + 300) / 1000);
            }
        }

        @Override
        public void onPlayStop(boolean b) {
            // A stop reported with true before any start has been counted is tracked as a failed
            // play.
            if(b){
                if(playCount==0){
                    EventTracker.trackAudioPlay(false);
                }
            }
        }

        @Override
        public void onPlayPause() {

        }

        @Override
        public void onPlayComplete() {

        }
    };

    /**
     * Created once and reused. Back can cancel it, but a touch outside cannot. Its visibility is
     * also the submission signal that onEngineStopped and submitPaper read.
     */
    @Override
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = KProgressDialog.show(getActivity(), null, getString(R.string.sound_upload_score), true, true, null);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        progressDialog.startLoading();
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Review layout: of these areas, only the end header stays visible.
     */
    private void showEndLayout(){
        topLayout.setVisibility(View.GONE);
        answerBottom.setVisibility(View.GONE);
        endTopLayout.setVisibility(View.VISIBLE);
        endBottomLayout.setVisibility(View.GONE);
    }

    /**
     * Answering layout: the top bar and bottom answer area are visible, and the review header and
     * footer are hidden.
     */
    private void showAnswerLayout(){
        topLayout.setVisibility(View.VISIBLE);
        answerBottom.setVisibility(View.VISIBLE);
        endTopLayout.setVisibility(View.GONE);
        endBottomLayout.setVisibility(View.GONE);
    }


    /**
     * Parsing is asynchronous. The parser is created on first use, and each completion clears the
     * view's animation and swaps in the new drawable before starting it.
     */
    private void loadAnim(String path){
        if (svgaParser == null){
            svgaParser = new SVGAParser(getActivity());
        }
        svgaParser.parse(path, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                soundAnimView.clearAnimation();
                SVGADrawable drawable = new SVGADrawable(videoItem);
                soundAnimView.setImageDrawable(drawable);
                soundAnimView.startAnimation();
            }

            @Override
            public void onError() {
                LogUtils.logDebug("VodSoundFragment","anim error");
            }
        });
    }

    /**
     * Showing the fragment again always starts a fresh answering run through restart. Hiding it
     * runs the same teardown as onDestroyView, apart from clearing handler messages, and also
     * hides the answer and review areas.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            restart();
        }else {
            answerBottom.setVisibility(View.GONE);
            endTopLayout.setVisibility(View.GONE);
            endBottomLayout.setVisibility(View.GONE);
            cancelTimers();
            SoundPlayerManager.getInstance().stop();
            if (soundAnimView != null && soundAnimView.isAnimating()) {
                soundAnimView.stopAnimation();
            }
            cancelVoiceRunnable();
            cancelTasks();
            cancelEngine();
            dismissProgressDialog();
            dismissRuleDialog();
        }
    }

    /**
     * Cancels and clears both audio tasks; either may be null.
     */
    public void cancelTasks() {
        if (audioTaskA != null) {
            audioTaskA.cancel();
            audioTaskA = null;
        }
        if (audioTaskB != null) {
            audioTaskB.cancel();
            audioTaskB = null;
        }
    }


    /**
     * A new rule dialog is created only when none is showing, so repeated taps don't stack
     * dialogs.
     */
    private void showRuleDialog(){
        if(rulesDialog==null||!rulesDialog.isShowing()){
            rulesDialog=new CommonRuleDiglog(getActivity(),true);
            rulesDialog.show();
        }
    }

    private void dismissRuleDialog(){
        if(rulesDialog!=null&&rulesDialog.isShowing()){
            rulesDialog.dismiss();
        }
    }


    /**
     * Optional; every call site checks it for null.
     */
    public void setListener(ExerciseListener listener) {
        this.listener = listener;
    }

    /**
     * onExit is called just before the fragment removes itself. onResultLoaded is called after
     * results load for an attempt that was not yet committed.
     */
    public interface ExerciseListener {
        void onExit();
        void onResultLoaded();
    }
}
