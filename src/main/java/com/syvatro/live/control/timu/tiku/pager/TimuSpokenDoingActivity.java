package com.syvatro.live.control.timu.tiku.pager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.imageview.TouchImageView;
import com.syvatro.live.common.widget.progress.KProgressDialog;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.viewpager.NotSlideViewPager;
import com.syvatro.live.control.timu.image.pager.doing.TimuSpokenAnswerSheetView;
import com.syvatro.live.control.timu.image.pager.doing.TimuSpokenResultView;
import com.syvatro.live.control.timu.tiku.pager.doing.TimuSpokenDoingBaseFragment;
import com.syvatro.live.holder.ExamStatusChangedEvent;
import com.syvatro.live.holder.ProgressMarker;
import com.syvatro.live.holder.SubjectDetailHolder;
import com.syvatro.live.audio.AudioPlayer;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.prefs.QuestionTemplatePrefs;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.homework.list.paper.SoundTemplate;
import com.syvatro.live.domain.timu.OralDefaultVoiceBean;
import com.syvatro.live.domain.timu.OralResultBean;
import com.syvatro.live.domain.timu.OralSubjectBean;
import com.syvatro.live.domain.timu.OralSubjectDetailBean;
import com.syvatro.live.domain.timu.OralSubjectPromptsBean;
import com.syvatro.live.domain.timu.OralVoiceDetailBean;
import com.syvatro.live.domain.timu.SpokenConfirmParam;
import com.syvatro.live.domain.timu.SpokenQuestionListBean;
import com.syvatro.live.domain.timu.SpokenSubmitItemRecordBean;
import com.syvatro.live.domain.timu.SpokenSubmitRecordBean;
import com.syvatro.live.domain.timu.SpokenTimuBean;
import com.syvatro.live.domain.timu.SpokenTimuFinishBean;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.CommonResultListDiglog;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;
import com.xs.SingEngine;
import com.xs.impl.EvalReturnRequestIdCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimuSpokenDoingActivity extends BaseSoundActivity {

    /**
     * Sliding is turned off in findViews, so pages change only through the setCurrentItem calls
     * made in this class.
     */
    private NotSlideViewPager viewPager;
    private View successLayout;
    private CommonTipsView tipsView;
    private GifTipsView gifTipsView;
    private TextView playText;
    private TextView recordButton;
    private TextView againButton;
    private TextView currentNumText;
    private TextView totalNumText;
    private ImageView closeButton;
    private TextView sheetText;
    private QuestionPagerAdapter pagerAdapter;
    private Dialog answerSheetDialog;
    private Dialog resultDialog;
    /**
     * Becomes true only after the confirm request succeeds; while it is false, the close button
     * and back key show the quit dialog instead of finishing.
     */
    private boolean submitted;
    /**
     * Filled by setupPager. It backs the adapter's page count, the answer sheet's items and the
     * status checks; a status of 0 is what the next-question searches and checkAllFinished look
     * for.
     */
    private List<SpokenQuestionListBean> questionList = new ArrayList<>();
    /**
     * Maps a pager position to the step list that upadateData built for that page;
     * loadVoicesForPage reads it back when a page is restarted.
     */
    private Map<Integer, List<OralVoiceDetailBean>> voiceMap = new HashMap<>();
    /**
     * Steps of the page currently playing; voiceIndex indexes into it, and it is replaced whenever
     * loadVoicesForPage runs.
     */
    private List<OralVoiceDetailBean> voiceList = new ArrayList<>();
    /**
     * Every recording-window step that upadateData builds is appended here, across all pages, and
     * the list is handed to SpokenResultSubmitter with each engine result.
     */
    private List<OralVoiceDetailBean> answerVoiceList = new ArrayList<>();
    private int startPosition;
    /**
     * Scratch index used by the two circular next-question searches; it holds the candidate being
     * tested.
     */
    private int pendingIndex;
    private int pageType;
    private KProgressDialog submitDialog;

    /**
     * The paths are parsed with SVGAParser in playSvgaAnim, which loads them by asset name.
     */
    private String tipAnimPath = "anim/exercise_tip.svga";     //提示动画
    private String prepareAnimPath = "anim/exercise_prepare.svga";
    private String endAnimPath = "anim/exercise_end.svga";    //结束的动画
    private String micAnimPath = "anim/exercise_mic.svga"; //麦克风动画
    /**
     * Read from the current question in showRecordStopDialog to decide which second button the
     * stop dialog offers.
     */
    private int currentQuestionType;
    /**
     * Written by the engine's request-id callback in startEvaluation and passed with each result
     * to SpokenResultSubmitter.
     */
    private String evalRequestId;

    private SVGAImageView animView;
    private SVGAParser svgaParser;
    private TextView tipText;
    private TextView timeText;
    /**
     * At most one timer is current: startCountDown overwrites this field, and a replaced timer's
     * callbacks return early because they compare themselves with it.
     */
    private CountDownTimer countDownTimer;
    private View timeLayout;
    private View picView;
    /**
     * True while the full-screen picture overlay from showWebPic is attached, so the back key
     * closes it first.
     */
    private boolean webPicShowing;

    private boolean engineRunning = false; //是否正在评测

    /**
     * Item index of the step last passed to startPlay; in mode 4, startPlay posts the item's
     * detail only when this changes.
     */
    private int currentItemPosition;
    private SpokenTimuBean spokenData;
    /**
     * Index of the next step to run. onPrepared advances it for audio steps, and playNextRunnable
     * advances it for steps without a URL, so it points past the step that is playing.
     */
    private int voiceIndex = 0;
    /**
     * Default start, wait and end voices from the server; upadateData does nothing beyond
     * resetting buttons while this is null.
     */
    private OralDefaultVoiceBean defaultVoice;
    private OralVoiceDetailBean currentVoice;
    /**
     * Id of the question whose steps were last built; used as the realQuestionId when marking
     * statuses.
     */
    private String questionId;
    private int questionIndex;
    private String lessonId;
    /**
     * Prompt type of the current page, set by upadateData. Mode 1 enables the again and play
     * buttons, and toggleRecord branches on 1, 2/3 and 4.
     */
    private int questionMode = 1;

    private TimuSpokenAnswerSheetView answerSheetView;
    private TimuSpokenResultView resultView;

    /**
     * Both icons get bounds in onCreate, because setCompoundDrawables draws a drawable at its
     * existing bounds.
     */
    private Drawable recordIcon;

    private Drawable stopIcon;
    private String currentUrl;
    /**
     * Supplied through the startRecording override; until then cancelEvaluation and stopEngine do
     * nothing.
     */
    private SingEngine singEngine;

    /**
     * Receives the answer-sheet dialog's actions: closing it, opening one question's result,
     * submitting, and jumping to a question.
     */
    private TimuSpokenAnswerSheetView.AnswerSheetListener answerSheetListener = new TimuSpokenAnswerSheetView.AnswerSheetListener() {
        @Override
        public void onBackClick() {
            dismissAnswerSheetDialog();
        }

        @Override
        public void onAnswerChanged(String questionId, int questionIndex) {
            dismissAnswerSheetDialog();
            showResultDialog(questionId, questionIndex);
        }

        @Override
        public void onSubmitClick() {
            submitRecord();
        }

        // Jumping to the page already shown would not change the pager, so that case resets the
        // button and replays the page's steps from the start here.
        @Override
        public void onQuestionClick(int position) {
            dismissAnswerSheetDialog();
            // Clearing the flag lets upadateData rebuild the page even after the activity came
            // back from the background.
            isRestarted = false;
            currentItemPosition = 0;
            if (position == viewPager.getCurrentItem()) {
                recordButton.setText("开始录音");
                // A question that is not type 1 and still has status 0 keeps recording disabled;
                // an empty list or a type-1 question leaves it enabled.
                if (questionList != null && questionList.size() > 0 && questionList.get(position).getType() != 1) {
                    if (questionList.get(position).getStatus() == 0) {
                        recordButton.setEnabled(false);
                    } else {
                        recordButton.setEnabled(true);
                    }
                    RxBus.getInstance().post(new SubjectDetailHolder(questionList.get(position).getQuestion_id()));
                } else {
                    recordButton.setEnabled(true);
                }
                cancelEvaluation();
                // Plays the page's stored steps again from step 0, after any running evaluation
                // was cancelled.
                loadVoicesForPage(position);
            } else {
                // For a different question only the page is switched, without animation; the
                // page's steps are not started here.
                viewPager.setCurrentItem(position, false);
            }
        }
    };

    /**
     * 点击事件
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        // Routes the five clickable views; DebouncedClickListener suppresses rapid repeat taps.
        @Override
        public void onDebouncedClick(View view) {
            if (view == playText) {
                replayVoice(true);
            } else if (view == recordButton) {
                toggleRecord();
            } else if (view == againButton) {
                // The again button moves to the next unanswered question, or opens the answer
                // sheet if none is left.
                goToNextUnanswered();
            } else if (view == closeButton) {
                // Before submission, leaving needs confirmation; after it, the page just closes.
                if (!submitted) {
                    showQuitDialog();
                } else {
                    finish();
                }
            } else if (view == sheetText) {
                showAnswerSheet();
            }
        }
    };

    private boolean isRestarted = false;
    private int unfinishedCount = 0;

    /**
     * "spoken_data" is absent when the activity is opened with start(), and setupPager then
     * fetches the list from the server; "position" defaults to 0.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        pageType = intent.getIntExtra("pageType", 0);
        lessonId = intent.getStringExtra("lesson_id");
        startPosition = intent.getIntExtra("position", 0);
        spokenData = intent.getParcelableExtra("spoken_data");
    }

    private List<OralResultBean> resultList = new ArrayList<>();

    /**
     * 启动口语答题
     *
     * @param context
     * @param pageType 页面类型
     * @param lessonId
     */
    public static void start(Context context, int pageType, String lessonId) {
        // Opens the exercise at the first question; the question list is loaded from the server
        // because no data extra is passed.
        Intent intent = new Intent(context, TimuSpokenDoingActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("lesson_id", lessonId);
        context.startActivity(intent);
    }

    /**
     * 启动口语答题，从指定位置开始
     *
     * @param context
     * @param pageType 页面类型
     * @param lessonId
     */
    public static void startPosition(Context context, int pageType,
                                     String lessonId, int position, SpokenTimuBean data) {
        // Passes the question list in the intent, so setupPager uses it directly and opens the
        // pager at position.
        Intent intent = new Intent(context, TimuSpokenDoingActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("lesson_id", lessonId);
        intent.putExtra("position", position);
        intent.putExtra("spoken_data", data);
        context.startActivity(intent);
    }

    /**
     * onCreate shows the loading tips and starts the loading chain before it creates the two
     * button icons.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timu_sound_doing);
        // Keeps the screen on so the display does not sleep during long listening and recording
        // windows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持屏幕常亮
        parseIntent();
        findViews();
        hideErrorTips();
        loadData();
        stopIcon = getResources().getDrawable(R.drawable.spoken_record_stop);
        stopIcon.setBounds(0, 0, stopIcon.getMinimumWidth(), stopIcon.getMinimumHeight());
        recordIcon = getResources().getDrawable(R.drawable.spoken_hint_record_unable);
        recordIcon.setBounds(0, 0, recordIcon.getMinimumWidth(), recordIcon.getMinimumHeight());
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Stops playback, timers and evaluation after the base class has torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAll();
    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    /**
     * onRestart sets the flag so upadateData returns at once; coming back from the background does
     * not rebuild and replay the page.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isRestarted = true;
    }

    /**
     * Stops every source of further steps: the posted next-step runnable, the countdown, the
     * shared AudioPlayer and the engine.
     */
    private void stopAll() {
        //移除待执行的播放
        removePlayCallback();
        //停止倒计时
        stopTimeCountDown();
        //释放资源
        AudioPlayer.getInstance().release();
        //取消评测
        cancelEvaluation();
    }

    private void cancelEvaluation() {
        if (null != singEngine) {
            singEngine.cancel();
        }
    }


    /**
     * Hides the timer and stops all playback, then confirms the whole lesson. On failure the
     * answer sheet shows a failed submit. On success the result is fetched 1 s later, and the
     * progress dialog stays up until that fetch answers.
     */
    private void submitRecord() {
        //隐藏时间
        timeLayout.setVisibility(View.INVISIBLE);
        // 停止
        stopAll();

        SpokenConfirmParam param = new SpokenConfirmParam(lessonId);

        showSubmitProgressDialog();
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getSpokenApi().confirmAfterClassSpoken(param), new BaseSubscriber<EmptyEntity>() {
            @Override
            public void onFailed(int errorCode, String errorMessage, boolean isService) {
                dismissSubmitProgressDialog();
                answerSheetView.showSubmitResult(false, true, false, false);
            }

            @Override
            public void onSuccess(EmptyEntity emptyEntity) {
                submitted = true;
                // Other screens are told the exam status changed before the final record is
                // fetched after a 1000 ms delay.
                RxBus.getInstance().post(new ExamStatusChangedEvent(pageType, lessonId, false, 0.0));

                // 加载最终结果
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadResult();
                    }
                }, 1000);
            }
        }));
    }

    /**
     * 切换设置停止录音按钮状态
     */
    private void setStopRecordButton() {
        // Shows "结束录音" but keeps the button disabled, so the end tone cannot be tapped away; only
        // mode 1 enables the again button.
        recordButton.setText("结束录音");
        recordButton.setEnabled(false);
        if (questionMode == 1) {
            againButton.setEnabled(true);
        }
    }

    /**
     * The final score list is shown only when the record list is non-empty; otherwise just the
     * progress dialog closes.
     */
    private void loadResult() {
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getSpokenApi().getAfterClassSpokenRecord(lessonId), new BaseSubscriber<SpokenTimuFinishBean>() {
            @Override
            public void onSuccess(SpokenTimuFinishBean receiveSpokenQuestionItem) {
                dismissSubmitProgressDialog();

                if (receiveSpokenQuestionItem != null && receiveSpokenQuestionItem.getQuestion_record_list() != null
                        && receiveSpokenQuestionItem.getQuestion_record_list().size() > 0) {
                    dismissAnswerSheetDialog();
                    showFinishResult(receiveSpokenQuestionItem);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage, boolean isService) {
                dismissSubmitProgressDialog();
            }
        }));
    }

    /**
     * Searches circularly from the question after the current one for a question with status 0,
     * skipping the current one. Example: 5 questions, current 3: i runs 4 to 8, giving candidates
     * 4, 0, 1, 2, 3, and 3 is rejected. If nothing matches, the answer sheet opens.
     */
    private void goToNextUnanswered() {
        if (questionList != null && questionList.size() > 0) {
            sheetText.setEnabled(true);
            for (int i = viewPager.getCurrentItem() + 1; i <= questionList.size() + viewPager.getCurrentItem(); i++) {
                if (i >= questionList.size()) {
                    pendingIndex = i - questionList.size();
                } else {
                    pendingIndex = i;
                }
                if (questionList.get(pendingIndex).getStatus() == 0 && pendingIndex != viewPager.getCurrentItem()) {
                    isRestarted = false;
                    viewPager.setCurrentItem(pendingIndex);
                    stopTimeCountDown();
                    resetRecordButton();
                    cancelEvaluation();
                    // The new page starts with the button back at "开始录音", with no countdown and no
                    // evaluation left over from the old page.
                    setRecordButtonState(false);
                    return;
                }
            }
            pendingIndex = 0;
        }
        showAnswerSheet();
    }

    /**
     * Same circular scan as goToNextUnanswered, but the current question is not excluded. If it is
     * the only one with status 0, the last candidate equals the current index and the pager stays
     * where it is.
     */
    private void goToNextQuestion() {
        if (questionList != null && questionList.size() > 0) {
            for (int i = viewPager.getCurrentItem() + 1; i <= questionList.size() + viewPager.getCurrentItem(); i++) {
                if (i >= questionList.size()) {
                    pendingIndex = i - questionList.size();
                } else {
                    pendingIndex = i;
                }
                if (questionList.get(pendingIndex).getStatus() == 0) {
                    isRestarted = false;
                    viewPager.setCurrentItem(pendingIndex);
                    break;
                }
            }
        }
    }

    /**
     * With effective true (play button) it replays only from the first material step; with false
     * (re-answer in the stop dialog) it replays the whole page from step 0.
     */
    private void replayVoice(boolean effective) {
        if (questionList != null && questionList.size() > 0) {
            // This runs while currentItemPosition still holds the last played item, so a mode-4
            // question re-posts its detail only when that item was not item 0.
            switch (questionList.get(viewPager.getCurrentItem()).getType()) {
                case 2:
                case 3:
                    RxBus.getInstance().post(new SubjectDetailHolder(questionList.get(viewPager.getCurrentItem()).getQuestion_id()));
                    break;
                case 4:
                    if (currentItemPosition != 0) {
                        RxBus.getInstance().post(new SubjectDetailHolder(questionList.get(viewPager.getCurrentItem()).getQuestion_id()));
                    }
                    break;
            }
        }
        currentItemPosition = 0;
        stopTimeCountDown();
        setRecordButtonState(false);
        timeLayout.setVisibility(View.VISIBLE);
        if (voiceList != null && voiceList.size() > 0) {
            if (effective) {
                for (int i = 0; i < voiceList.size(); i++) {
                    if (voiceList.get(i).getType() == 3) {
                        voiceIndex = i;
                        // Material is added play_number times as the same object, so equal URLs
                        // mark a repeat. Example: steps [tip, material, material, ...] start at
                        // index 2, so the material is heard only once before the steps that
                        // follow.
                        if (i + 1 < voiceList.size() && voiceList.get(voiceIndex + 1).getType() == 3 && TextUtils.equals(voiceList.get(voiceIndex).getUrl(), voiceList.get(voiceIndex + 1).getUrl())) {
                            startPlay(voiceList.get(++voiceIndex));
                        } else {
                            startPlay(voiceList.get(voiceIndex));
                        }
                        break;
                    }
                }
            } else {
                voiceIndex = 0;
                startPlay(voiceList.get(0));
            }
        }
    }

    /**
     * Uses the record button's text as the state. "结束录音" ends a recording early and moves on to
     * the end tone; any other text starts the recording sequence for the current mode.
     */
    private void toggleRecord() {
        // Marks the current question with status -1 first; with overall -1 no score is changed.
        updateAnswerSheetView(questionId, -1, -1, questionId);
        // 停止倒计时
        stopTimeCountDown();
        if (TextUtils.equals(recordButton.getText(), "结束录音")) {
            //结束录音
            tipText.setText("");
            timeText.setText("");
            animView.clearAnimation();
            if (engineRunning) {
                //停止计时
                stopTimeCountDown();
                stopEngine();
                setRecordButtonState(false);
            }
            //继续后面的语音
            if (voiceList != null && voiceList.size() > 0) {
                // Mode 1 searches forward for the next end tone (type 2) and plays it, which cuts
                // the rest of the answer countdown short.
                if (questionMode == 1) {
                    for (int i = voiceIndex; i < voiceList.size(); i++) {
                        if (voiceList.get(i).getType() == 2) {
                            voiceIndex = i;
                            setStopRecordButton();
                            startPlay(voiceList.get(i));
                            break;
                        }
                    }
                } else {
                    // In the other modes voiceIndex already points past the recording window, and
                    // upadateData always places the end tone right after that window.
                    if (voiceList.get(voiceIndex).getType() == 2) {
                        setStopRecordButton();
                        startPlay(voiceList.get(voiceIndex));
                    } else {
                        startPlay(voiceList.get(voiceIndex));
                    }
                }
            }
        } else {
            //开始录音
            timeLayout.setVisibility(View.VISIBLE);
            if (voiceList != null && voiceList.size() > 0) {
                switch (questionMode) {
                    case 1:
                        // Mode 1 starts from the first start tone (type 4) in the list, whatever
                        // step played before.
                        for (int i = 0; i < voiceList.size(); i++) {
                            if (voiceList.get(i).getType() == 4) {
                                voiceIndex = i;
                                setPreparingState();
                                startPlay(voiceList.get(i));
                                break;
                            }
                        }
                        break;
                    case 2:
                    case 3:
                        // If the step just played was a material with detail, voiceIndex already
                        // sits on the following step, so it is played in the preparing state;
                        // otherwise the scan finds the next material that carries a detail bean.
                        if (voiceIndex > 0 && voiceIndex < voiceList.size() && voiceList.get(voiceIndex - 1).getType() == 3 && voiceList.get(voiceIndex - 1).getDetailBean() != null) {
                            setPreparingState();
                            startPlay(voiceList.get(voiceIndex));
                        } else {
                            for (int i = voiceIndex; i < voiceList.size(); i++) {
                                if (voiceList.get(i).getType() == 3 && voiceList.get(i).getDetailBean() != null) {
                                    voiceIndex = i;
                                    startPlay(voiceList.get(i));
                                    break;
                                }
                            }
                        }
                        break;
                    case 4:
                        // Mode 4 scans forward for a step whose detail bean reports type 2 and
                        // plays it: a material plays as is, and a start tone also switches to the
                        // preparing state.
                        for (int i = voiceIndex; i < voiceList.size(); i++) {
                            if (voiceList.get(i).getDetailBean() != null && voiceList.get(i).getDetailBean().getType() == 2) {
                                if (voiceList.get(i).getType() == 3) {
                                    voiceIndex = i;
                                    startPlay(voiceList.get(i));
                                    break;
                                } else if (voiceList.get(i).getType() == 4) { //准备录音
                                    voiceIndex = i;
                                    setPreparingState();
                                    startPlay(voiceList.get(voiceIndex));
                                    break;
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Any ProgressMarker event that arrives while the button is not an enabled "开始录音" shows the
     * network error, which cancels the evaluation and resets the button.
     */
    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        subscribeEvent(ProgressMarker.class, new rx.functions.Action1<ProgressMarker>() {
            @Override
            public void call(ProgressMarker progressMarker) {
                //未处于可开始录音状态时提示网络错误
                if (recordButton != null) {
                    if (TextUtils.equals(recordButton.getText(), "开始录音") && recordButton.isEnabled()) {
                    } else {
                        showNetError();
                    }
                }
            }
        });
    }


    private void dismissResultDialog() {
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
    }

    private void dismissAnswerSheetDialog() {
        if (answerSheetDialog != null && answerSheetDialog.isShowing()) {
            answerSheetDialog.dismiss();
        }
    }

    /**
     * Detaches the overlay from the decor view and clears the full-screen flag that showWebPic
     * set.
     */
    private void closeWebPic() {
        if (webPicShowing) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (picView != null) {
                ((ViewGroup) (getWindow().getDecorView())).removeView(picView);
                webPicShowing = false;
            }
        }
    }

    /**
     * The back key first closes the picture overlay, then asks before leaving an unsubmitted
     * exercise.
     */
    @Override
    public void onBackPressed() {
        if (webPicShowing) {
            closeWebPic();
        } else {
            if (!submitted) {
                showQuitDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * The answer-sheet and result views are built in code and shown later inside bottom dialogs.
     */
    private void findViews() {
        answerSheetView = new TimuSpokenAnswerSheetView(this);
        answerSheetView.setListener(answerSheetListener);
        resultView = new TimuSpokenResultView(this);
        resultView.setOnBackClickListener(new TimuSpokenResultView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                dismissResultDialog();
            }
        });

        gifTipsView = findViewById(R.id.gifTipsView);
        tipsView = findViewById(R.id.common_tips_view);
        successLayout = findViewById(R.id.success_layout);
        timeLayout = findViewById(R.id.ll_spoken_tip_time);

        viewPager = (NotSlideViewPager) findViewById(R.id.key_point_vp);
        viewPager.setSlideEnabled(false);
        playText = (TextView) findViewById(R.id.tv_play_spoken_raw_music);
        recordButton = (TextView) findViewById(R.id.tv_start_record);
        // Recording stays disabled until a page's steps enable it.
        recordButton.setEnabled(false);
        againButton = (TextView) findViewById(R.id.tv_record_again);
        currentNumText = (TextView) findViewById(R.id.tv_current_num);
        totalNumText = (TextView) findViewById(R.id.tv_total_num);
        closeButton = (ImageView) findViewById(R.id.iv_left_close);
        sheetText = (TextView) findViewById(R.id.title_answer_sheet_tv);
        tipText = (TextView) findViewById(R.id.tv_spoken_tip);
        timeText = (TextView) findViewById(R.id.tv_spoken_time);
        animView = findViewById(R.id.iv_spoken);
        viewPager.setScrollDuration(350);
        playText.setOnClickListener(clickListener);
        recordButton.setOnClickListener(clickListener);
        againButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        sheetText.setOnClickListener(clickListener);
        // Only onPageSelected is used, to keep the "n/total" counter in step with the pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateQuestionNumber(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Keeps one page on each side alive next to the visible fragment.
        viewPager.setOffscreenPageLimit(1);
    }


    /**
     * Shows the timer row again and puts the record icon back, without changing the button's text
     * or enabled state.
     */
    private void resetRecordButton() {
        timeLayout.setVisibility(View.VISIBLE);
        recordButton.setCompoundDrawables(recordIcon, null, null, null);
    }

    /**
     * Uses the list passed in the intent when it is non-empty; otherwise it fetches the lesson's
     * content. Both paths build a new adapter, open startPosition and reveal the content, and an
     * empty or failed fetch shows the retry view.
     */
    private void setupPager() {
        if (spokenData != null && spokenData.getQuestion_list() != null && spokenData.getQuestion_list().size() > 0) {
            questionList.clear();
            questionList.addAll(spokenData.getQuestion_list());
            pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // ViewPager clamps the index to the adapter's range, but the counter below shows
            // startPosition + 1 as given.
            viewPager.setCurrentItem(startPosition, false);
            updateQuestionNumber(startPosition);
            sheetText.setVisibility(View.VISIBLE);
            answerSheetView.setQuestions(questionList);
            showContentViews();
        } else {
            addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getSpokenApi().getAfterClassSpokenContent(lessonId), new BaseSubscriber<SpokenTimuBean>() {
                @Override
                public void onSuccess(SpokenTimuBean spokenTimuBean) {

                    if (spokenTimuBean != null && spokenTimuBean.getQuestion_list() != null && spokenTimuBean.getQuestion_list().size() > 0) {
                        questionList.clear();
                        questionList.addAll(spokenTimuBean.getQuestion_list());
                        pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setCurrentItem(startPosition, false);
                        updateQuestionNumber(startPosition);
                        sheetText.setVisibility(View.VISIBLE);
                        answerSheetView.setQuestions(questionList);
                        showContentViews();
                    } else {
                        showLoadError();
                    }

                }

                @Override
                public void onFailed(int errorCode, String errorMessage, boolean isService) {
                    showLoadError();
                }
            }));
        }

    }

    /**
     * Shows a toast and returns the button to "开始录音" after cancelling the evaluation, so a
     * recording never continues without a network.
     */
    private void showNetError() {
        ToastUtils.showToastById(R.string.local_net_error, null, Toast.LENGTH_SHORT, 1);
        timeLayout.setVisibility(View.INVISIBLE);
        //取消评测
        cancelEvaluation();
        //按钮恢复为开始录音
        setRecordButtonState(false);
    }


    /**
     * Called at the start of every runnable step; it resets the look and text only and leaves the
     * enabled state alone.
     */
    private void setRecordReadyState() {
        if (questionMode == 1) {
            playText.setEnabled(true);
        }
        recordButton.setBackgroundResource(R.drawable.selector_gradient_green_corner_24dp);
        recordButton.setText("开始录音");
        recordButton.setCompoundDrawables(recordIcon, null, null, null);
    }

    /**
     * During the start tone the button is disabled and the answer sheet is closed and locked, so
     * the user cannot switch questions mid-sequence.
     */
    private void setPreparingState() {
        recordButton.setText("准备录音");
        recordButton.setEnabled(false);
        sheetText.setEnabled(false);
        dismissAnswerSheetDialog();
    }

    /**
     * The runnable is posted on viewPager, so it has to be removed from the same view.
     */
    private void removePlayCallback() {
        if (null != playNextRunnable) {
            viewPager.removeCallbacks(playNextRunnable);
        }
    }

    /**
     * Example: position 0 in a pager of 5 shows "1" and "/5"; before the adapter exists the total
     * is "/0".
     */
    private void updateQuestionNumber(int position) {
        int count = pagerAdapter == null ? 0 : pagerAdapter.getCount();
        currentNumText.setText(String.valueOf(position + 1));
        totalNumText.setText("/" + String.valueOf(count));
    }

    /**
     * A page with no stored steps shows the load error. Without the recording permission the steps
     * stay stored but nothing plays.
     */
    private void loadVoicesForPage(int position) {
        voiceList = voiceMap.get(position);
        if (voiceList == null || voiceList.isEmpty()) {
            showLoadError();
            return;
        }
        if (permissionGranted) {
            voiceIndex = 0;
            OralVoiceDetailBean voiceDetailBean = voiceList.get(voiceIndex);
            // The first step's animation starts right away, and startPlay then replaces it with
            // the loading animation until the audio is prepared.
            playSvgaAnim(voiceDetailBean.getSvgaPath());
            //开始播放第一个
            timeLayout.setVisibility(View.VISIBLE);
            startPlay(voiceDetailBean);
        } else {
            timeLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * One dialog is built and reused for every question. The view is detached from any earlier
     * parent first, because a view can have only one parent. Example: index 2 gives the title
     * "第3道题   答题结果".
     */
    private void showResultDialog(String questionId, int index) {
        if (resultView != null && resultDialog == null) {
            ViewGroup parent = (ViewGroup) resultView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            resultDialog = new CommonDialog.Builder(this, R.style.share_dialog_style)
                    .setContentView(resultView)
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setGravity(Gravity.BOTTOM)
                    .show();
        } else {
            resultDialog.show();
        }
        resultView.setTitle(String.format(Locale.US, "第%d道题   答题结果", index + 1));
        resultView.loadOralResult(questionId, lessonId);
    }

    /**
     * Builds the bottom answer-sheet dialog once, detaching its view first, and later calls just
     * show it again.
     */
    private void showAnswerSheet() {
        if (answerSheetView != null && answerSheetDialog == null) {
            ViewGroup parent = (ViewGroup) answerSheetView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            answerSheetDialog = new CommonDialog.Builder(this, R.style.share_dialog_style)
                    .setContentView(answerSheetView)
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setGravity(Gravity.BOTTOM)
                    .show();
        } else {
            answerSheetDialog.show();
        }
    }

    /**
     * Loading order is default voices, then the sound template if none is cached, then setupPager.
     * Any failure shows the retry view, whose button runs this chain again from the start.
     */
    private void loadData() {
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getSpokenApi().getSpokenVoice(), new BaseSubscriber<OralDefaultVoiceBean>() {
            @Override
            public void onSuccess(OralDefaultVoiceBean oralDefaultVoiceBean) {
                defaultVoice = oralDefaultVoiceBean;
                if (QuestionTemplatePrefs.getSoundTemplate(getApplicationContext()) == null) {
                    final BaseSubscriber<SoundTemplate> subscriber =
                            HttpManager.subscribeWith(HttpManager.getInstance().getGeneralService().createService(ApiUrls.getTemplateBaseUrl())
                                    .fetchSoundTemplate(ApiUrls.getTemplateJsonName()), new BaseSubscriber<SoundTemplate>() {
                                @Override
                                public void onSuccess(SoundTemplate soundTemplate) {
                                    QuestionTemplatePrefs.setSoundTemplate(getApplicationContext(), soundTemplate);
                                    setupPager();
                                }

                                @Override
                                public void onFailed(int errorCode, String errorMessage, boolean isService) {
                                    showLoadError();
                                }
                            });
                    addRetrofitSubscriber(subscriber);
                } else {
                    setupPager();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage, boolean isService) {
                showLoadError();
            }
        }));
    }

    /**
     * Runs when the last item's end tone finishes on its own. All buttons except record are
     * enabled, and the answer sheet opens if no question has status 0; otherwise the stop dialog
     * is shown.
     */
    private void checkAllFinished() {
        // The last step's countdown may still be running when its sound ends: the chain ends here,
        // so neither it nor a step it posted may start the page again from voiceIndex 0.
        stopTimeCountDown();
        removePlayCallback();
        if (questionList != null && questionList.size() > 0) {
            for (SpokenQuestionListBean each : questionList) {
                if (each.getStatus() == 0) {
                    // unfinishedCount is a field and is reset only in the non-zero branch below;
                    // when it stays 0 there is nothing to reset.
                    unfinishedCount++;
                }
            }
        }
        sheetText.setEnabled(true);
        playText.setEnabled(true);
        recordButton.setEnabled(false);
        againButton.setEnabled(true);
        voiceIndex = 0;
        if (unfinishedCount == 0) {
            showAnswerSheet();
        } else {
            unfinishedCount = 0;
            showRecordStopDialog();
        }
    }

    /**
     * Replaces the content with a no-network tip whose button hides the tip and reruns loadData.
     */
    private void showLoadError() {
        gifTipsView.hide();
        successLayout.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setTips(R.drawable.tips_not_net,
                getString(R.string.net_error), getString(R.string.tips_onClick_refresh));
        tipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                hideErrorTips();
                loadData();
            }
        });
    }

    /**
     * Shows the loading animation while the loading chain runs.
     */
    private void hideErrorTips() {
        gifTipsView.showLoading(R.drawable.tips_timu_gif, null);
        tipsView.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
    }

    /**
     * Both variants offer "下一题". Type-1 questions also offer their result dialog; the others offer
     * to answer again, which replays the page from step 0.
     */
    private void showRecordStopDialog() {
        againButton.setEnabled(true);
        if (questionList != null && viewPager.getCurrentItem() < questionList.size()) {
            currentQuestionType = questionList.get(viewPager.getCurrentItem()).getType();
        }
        if (currentQuestionType == 1) {
            new CommonDialog.Builder(this)
                    .setTitle("录音停止")
                    .setCancelable(true)
                    .setMessage("正在上传答题录音，点击下一题继续作答")
                    .setPositiveButton("下一题", new CommonDialog.DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            goToNextQuestion();
                        }
                    })
                    .setNegativeButton("答题结果", new CommonDialog.DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            // Uses questionId from the last upadateData call and the current page
                            // index for the title.
                            showResultDialog(questionId, viewPager.getCurrentItem());
                        }
                    })
                    .show();

        } else {
            new CommonDialog.Builder(this)
                    .setTitle("录音停止")
                    .setCancelable(true)
                    .setMessage("正在上传答题录音，点击下一题继续作答")
                    .setPositiveButton("下一题", new CommonDialog.DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            goToNextQuestion();
                        }
                    })
                    .setNegativeButton("重新作答", new CommonDialog.DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            replayVoice(false);
                        }
                    })
                    .show();
        }
    }

    /**
     * Leaving from here finishes the activity without submitting anything.
     */
    private void showQuitDialog() {
        new CommonDialog.Builder(this)
                .setMessage("诊断还没完成，确定现在退出诊断了吗？")
                .setPositiveButton("继续诊断", new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("确定退出", new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        finish();
                    }
                })
                .show();
    }


    /**
     * Shows the server's final score per question in a dialog that cannot be cancelled, so the
     * user must close the page or open the detail page.
     */
    private void showFinishResult(SpokenTimuFinishBean result) {
        resultListDialog = new CommonResultListDiglog(this, false);
        resultListDialog.setCancelable(false);
        resultListDialog.show();
        resultList.clear();
        //加载数据
        for (SpokenQuestionListBean questionListItem : result.getQuestion_record_list()) {
            OralResultBean resultBean = new OralResultBean();
            resultBean.setScore(questionListItem.getScore());
            resultBean.setQuestion_title(questionListItem.getQuestion_title());
            resultBean.setTotal_score(questionListItem.getTotal_score());
            resultList.add(resultBean);
        }

        resultListDialog.setSureText(R.string.sound_see_detail);
        resultListDialog.setResults(resultList, result.getRating(), result.getScore());
        resultListDialog.setActionListener(new CommonResultListDiglog.ResultActionListener() {
            @Override
            public void onClose() {
                //关闭当前页面
                finish();
            }

            @Override
            public void onSure() {
                //跳转试卷页面
                TimuSoundPagerActivity.startPosition(TimuSpokenDoingActivity.this, 18, lessonId, 0, true);
                finish();
            }
        });
    }

    private CommonResultListDiglog resultListDialog;


    /**
     * Shows the question counter and the content, and hides both tip views.
     */
    private void showContentViews() {
        currentNumText.setVisibility(View.VISIBLE);
        totalNumText.setVisibility(View.VISIBLE);
        gifTipsView.hide();
        tipsView.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The parser is created once and reused. Parsing finishes through the callback, which restarts
     * the view with the new animation; a parse error is only logged.
     */
    private void playSvgaAnim(String animPath) {
        if (svgaParser == null) {
            svgaParser = new SVGAParser(this);
        }

        svgaParser.parse(animPath, new SVGAParser.ParseCompletion() {

            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                animView.clearAnimation();
                animView.setImageDrawable(new SVGADrawable(videoItem));
                animView.startAnimation();
            }

            @Override
            public void onError() {
                LogUtils.logRemote("TimuSoundPagerActivity", "anim error");
            }
        });
    }

    /**
     * Advances the step chain. A step with a URL is played, and its onPrepared starts the next
     * countdown. A step without a URL (wait or answer window) advances voiceIndex here, because no
     * onPrepared will, and runs a countdown for its duration whose finish posts this runnable
     * again.
     */
    private Runnable playNextRunnable = new Runnable() {
        @Override
        public void run() {
            // Once voiceIndex passes the end of the list nothing is scheduled, so the chain stops.
            if (voiceList.size() > 0 && voiceIndex < voiceList.size()) {
                setRecordReadyState();
                OralVoiceDetailBean currentVoice = voiceList.get(voiceIndex);
                if (!TextUtils.isEmpty(currentVoice.getUrl())) {
                    if (currentVoice.getType() == 2) {
                        setStopRecordButton();
                        // The end tone marks the answered item with status -1, using the item id
                        // as requestId, and stops the engine, which ends the recording window.
                        updateAnswerSheetView(String.valueOf(currentVoice.getQuestion_item_id()), -1, -1, questionId);
                        stopEngine();
                    } else if (currentVoice.getType() == 4) {
                        setPreparingState();
                    }
                    startPlay(currentVoice);
                } else {
                    voiceIndex++;
                    tipText.setText(currentVoice.getTip());
                    playSvgaAnim(currentVoice.getSvgaPath());
                    // Only the recording window (type 1) starts the engine; wait windows just
                    // count down. The evaluation starts even when the network check has already
                    // shown an error.
                    if (currentVoice.getType() == 1) {
                        //无网络时提示，否则进入录音状态
                        if (NetworkUtils.getNetworkType(BaseApplication.getApplication()) == -1) {
                            showNetError();
                        } else {
                            setRecordButtonState(true);
                        }
                        startEvaluation(currentVoice);
                    }
                    // The step's duration is in seconds, the unit startCountDown expects.
                    startCountDown(currentVoice.getDuration());
                }
            }
        }
    };

    /**
     * Listener for the shared AudioPlayer; startPlay installs it again before every source change.
     */
    private AudioPlayer.PlaybackListener voicePlayerListener = new AudioPlayer.PlaybackListener() {


        // Derives the countdown from the audio length in milliseconds; material gets 1000 ms of
        // slack before the integer division, other steps 300 ms. Example: 2800 ms gives
        // (3800)/1000 = 3 s for material and (3100)/1000 = 3 s otherwise; startCountDown then runs
        // 3100 ms.
        @Override
        public void onPrepared() {
            if (currentVoice != null) {
                tipText.setText(currentVoice.getTip());
                playSvgaAnim(currentVoice.getSvgaPath());
            }
            if (currentVoice.getType() == 3) {
                startCountDown((AudioPlayer.getInstance().getDuration() + 1000) / 1000);
            } else {
                startCountDown((AudioPlayer.getInstance().getDuration() + 300) / 1000);
            }

            // Advancing after preparation means the runnable posted when the countdown ends picks
            // the following step.
            voiceIndex++;
        }

        // When an end tone finishes, recording is over: the timer hides and the button resets. A
        // natural finish of the last item's end tone opens the summary, while a forced stop never
        // does.
        @Override
        public void onFinished(boolean force) {
            if (currentVoice != null && currentVoice.getType() == 2) { //录音结束
                timeLayout.setVisibility(View.INVISIBLE);
                setRecordButtonState(false);
                // 如果遇到强制停止不能弹框
                if (!force && currentVoice.isLastFlag()) {
                    checkAllFinished();
                }
            } else if (force && !recordButton.isEnabled()) {
                timeLayout.setVisibility(View.INVISIBLE);
                setRecordButtonState(false);
            }
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {

        }

    };


    /**
     * Shows the loading tip and animation until onPrepared replaces them, and records the step as
     * currentVoice for the player listener.
     */
    public void startPlay(OralVoiceDetailBean bean) {
        tipText.setText(R.string.record_audio_loading);
        timeText.setText("");
        playSvgaAnim(endAnimPath);
        currentVoice = bean;
        // 保存播放的是哪一个
        currentUrl = bean.getUrl();
        // 无网络时不播放，只提示网络错误
        if (NetworkUtils.getNetworkType(BaseApplication.getApplication()) == -1
                && currentUrl.endsWith(AudioPlayer.getInstance().resolveLocalPath(currentUrl))) {
            // With no network (type -1) and the URL ending in what AudioPlayer.resolveLocalPath
            // returns for it, the step is not played. The network error shows only if the button
            // is disabled, so the chain stops at this step.
            if (null != recordButton && !recordButton.isEnabled()) {
                showNetError();
            }
        } else {
            // In modes 2 and 3, a material with detail posts the item's detail and enables
            // recording, so the user may start before the material ends.
            if (bean.getType() == 3 && bean.getDetailBean() != null && (questionMode == 2 || questionMode == 3)) {
                RxBus.getInstance().post(new SubjectDetailHolder(bean.getQuestion_id(), bean.getDetailBean()));
                recordButton.setEnabled(true);
                againButton.setEnabled(false);
                playText.setEnabled(false);
                sheetText.setEnabled(false);
            } else {
                // In mode 4 a new item's detail is posted only when the item changes. During the
                // start tone ("准备录音") recording stays disabled.
                if (bean.getDetailBean() != null && questionMode == 4 && currentItemPosition != bean.getItemPosition()) {
                    RxBus.getInstance().post(new SubjectDetailHolder(bean.getDetailBean().getQuestion_id(), bean.getDetailBean()));
                    if (TextUtils.equals(recordButton.getText(), "准备录音")) {
                        recordButton.setEnabled(false);
                    } else {
                        recordButton.setEnabled(true);
                    }
                    againButton.setEnabled(false);
                    playText.setEnabled(false);
                    sheetText.setEnabled(false);
                }
            }
            // Updated after the comparison above, so the next step of the same item does not post
            // its detail again.
            currentItemPosition = bean.getItemPosition();
            AudioPlayer.getInstance().setListener(voicePlayerListener);
            AudioPlayer.getInstance().changeSource(currentUrl);
        }
    }


    /**
     * Builds the engine's start parameters from the step's question type. request_id is the item
     * id and parent_request_id the question id. Type 1 scores against refText, type 2 uses tagged
     * engine texts, type 3 or title type 6 uses key points and answer texts, and title type 5 uses
     * the detail's answers.
     */
    public void startEvaluation(OralVoiceDetailBean bean) {
        long question_id = bean.getQuestion_id();
        String ref_text = bean.getRefText();
        int question_type = bean.getQuestionType();
        List<String> keyPoints = bean.getKeyPoints();
        List<String> engineTexts = bean.getEngineTexts();
        int score = bean.getScore();
        long question_item_id = bean.getQuestion_item_id();
        int questionTitleType = bean.getQuestionTitleType();
        try {
            JSONObject json = new JSONObject();
            // Later branches are tested only if the earlier ones fail, so a type-3 question is
            // matched before its title type is looked at.
            if (question_type == 1) {
                //提交评测
                json.put("coreType", "en.pred.score")
                        .put("refText", ref_text)
                        .put("rank", 100)
                        .put("precision", 1)
                        .put("symbol", 1)
                        .put("request_id", String.valueOf(question_item_id))
                        .put("parent_request_id", String.valueOf(question_id))
                        .put("feedback", false);
            } else if (question_type == 2) {
                JSONArray keyWordArray = new JSONArray();
                //识别关键字
                JSONArray key = new JSONArray();
                //识别非关键字
                JSONArray unkey = new JSONArray();

                // Only the first engine text is used, split on "\r\n". Lines tagged "0###", "1###"
                // and "2###" go to lm, key and unkey with the tag removed. Example: "1###good
                // morning" becomes {"text":"good morning"} in key; untagged lines are dropped.
                if (engineTexts.size() > 0) {
                    String[] texts = engineTexts.get(0).split("\r\n");
                    for (String st : texts) {
                        if (st.startsWith("0###")) {
                            JSONObject keyWord = new JSONObject();
                            keyWord.put("text", st.replace("0###", ""));
                            keyWordArray.put(keyWord);
                        } else if (st.startsWith("1###")) {
                            JSONObject line = new JSONObject();
                            line.put("text", st.replace("1###", ""));
                            key.put(line);
                        } else if (st.startsWith("2###")) {
                            JSONObject line = new JSONObject();
                            line.put("text", st.replace("2###", ""));
                            unkey.put(line);
                        }
                    }
                    //提交评测
                    json.put("coreType", "en.pche.score")
                            .put("request_id", String.valueOf(question_item_id))
                            .put("rank", score)
                            .put("pronScale", 1)
                            .put("precision", 1)
                            .put("key", key)
                            .put("unkey", unkey)
                            .put("parent_request_id", String.valueOf(question_id))
                            .put("lm", keyWordArray);

                }
            } else if (question_type == 3 || questionTitleType == 6) {
                JSONArray arry = new JSONArray();
                JSONArray key = new JSONArray();
                // Each key point becomes a key entry and each engine text an lm entry, both as
                // {"text": ...} objects.
                for (String t : keyPoints) {
                    JSONObject l = new JSONObject();
                    l.put("text", t);
                    key.put(l);
                }
                for (String t : engineTexts) {
                    JSONObject l = new JSONObject();
                    l.put("text", t);
                    arry.put(l);
                }
                //提交评测
                json.put("coreType", "en.pqan.score")
                        .put("request_id", String.valueOf(question_item_id))
                        .put("rank", score)
                        .put("precision", 1)
                        .put("parent_request_id", String.valueOf(question_id))
                        .put("key", key)
                        .put("lm", arry);
            } else if (questionTitleType == 5) {
                JSONArray retell = new JSONArray();
                for (String str : bean.getDetailBean().getAnswers()) {
                    JSONObject answerString = new JSONObject();
                    answerString.put("text", str);
                    retell.put(answerString);
                }
                // The retell parameters are set only when at least one answer exists.
                if (retell.length() > 0) {
                    json.put("coreType", "en.retell.score")
                            .put("request_id", String.valueOf(question_item_id))
                            .put("rank", score)
                            .put("precision", 1)
                            .put("parent_request_id", String.valueOf(question_id))
                            .put("lm", retell);
                }
            }
            // The request id arrives through a callback and is kept for the result submitter.
            final JSONObject finalJson = singEngine.buildStartJson("guest", json);
            //设置返回requestid的callback
            singEngine.setEvalReturnRequestIdCallback(new EvalReturnRequestIdCallback() {
                @Override
                public void onGetEvalRequestId(final String ret) {
                    TimuSpokenDoingActivity.this.evalRequestId = ret;
                }
            });
            singEngine.setStartCfg(finalJson);
            singEngine.start();
            // The flag turns true only after start returns, so toggleRecord stops the engine only
            // for an evaluation that actually started.
            engineRunning = true;
        } catch (Exception e) {
            // Any exception while building or starting marks the item with status -2 and leaves
            // the step chain running.
            e.printStackTrace();
            // 单题测试异常
            updateAnswerSheetView(String.valueOf(question_item_id), -2, -1, questionId);
        }
    }

    /**
     * Clearing the field also makes any later callback of the cancelled timer fail its identity
     * check.
     */
    public void stopTimeCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The time is in seconds, and 100 ms is added so the first tick still shows the full value.
     * Example: 3 runs 3100 ms with ticks showing 00:03, 00:02, 00:01, then onFinish shows 00:00
     * and posts the next step 100 ms later.
     */
    private void startCountDown(int time) {
        countDownTimer =
                new CountDownTimer(time * 1000 + 100, 1000) {
                    // Example display: 75 seconds left shows "01:15".
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isFinishing() || countDownTimer != this || isDestroyed()) { //页面销毁或计时器已被替换时不处理
                            return;
                        }
                        int second = (int) (millisUntilFinished / 1000);
                        timeText.setText(String.format(Locale.US, "%02d:%02d", second / 60, second % 60));
                    }

                    // 00:00 is written before the identity check, so even a replaced timer can
                    // clear the display.
                    @Override
                    public void onFinish() {
                        timeText.setText(String.format(Locale.US, "%02d:%02d", 0, 0));
                        if (isFinishing() || countDownTimer != this || isDestroyed()) { //页面销毁或计时器已被替换时不处理
                            return;
                        }
                        if (null != countDownTimer) {
                            countDownTimer.cancel();
                        }
                        viewPager.postDelayed(playNextRunnable, 100);
                    }
                };
        countDownTimer.start();
    }


    /**
     * Only here is engineRunning cleared; cancelEvaluation leaves the flag unchanged.
     */
    private void stopEngine() {
        if (null != singEngine) {
            singEngine.stop();
            engineRunning = false;
        }
    }

    public void dismissSubmitProgressDialog() {
        if (submitDialog != null && submitDialog.isShowing()) {
            submitDialog.dismiss();
        }
    }

    /**
     * The first call creates the dialog, and later calls show the same instance again if it is
     * hidden.
     */
    public void showSubmitProgressDialog() {
        if (submitDialog == null) {
            submitDialog = KProgressDialog.create(this, null, getString(R.string.after_uploading_score), true, true, null);
        } else if (!submitDialog.isShowing()) {
            submitDialog.show();
        }
    }

    /**
     * Disables all controls, hides the timer and stops every playback, countdown and evaluation.
     */
    public void loadQuestionFail(int position) {
        recordButton.setEnabled(false);
        againButton.setEnabled(false);
        playText.setEnabled(false);
        timeLayout.setVisibility(View.INVISIBLE);
        {
            stopAll();
        }
    }


    /**
     * 修改按钮状态
     * isReadyToRecord 为true时，切换为结束录音按钮
     * isReadyToRecord 为false时，恢复为开始录音按钮
     */
    private void setRecordButtonState(boolean isReadyToRecord) {
        // Mode 1 ties the again button to the recording state: it is disabled while recording and
        // enabled otherwise.
        if (questionMode == 1) {
            againButton.setEnabled(!isReadyToRecord);
        }
        if (isReadyToRecord) {
            recordButton.setBackgroundResource(R.drawable.spoken_content_e5533b_bg_24);
            recordButton.setText("结束录音");
            recordButton.setEnabled(true);
            recordButton.setCompoundDrawables(stopIcon, null, null, null);
            playText.setEnabled(false);
            sheetText.setEnabled(false);
        } else {
            recordButton.setBackgroundResource(R.drawable.selector_gradient_green_corner_24dp);
            recordButton.setText("开始录音");
            recordButton.setCompoundDrawables(recordIcon, null, null, null);

            // When resetting, the current question's status decides last: a question that is not
            // type 1 and still has status 0 stays disabled.
            if (questionMode == 1) {
                recordButton.setEnabled(true);
            }
            // Guards against the pager index passing the list before the list is filled.
            if (viewPager.getCurrentItem() < questionList.size()) {
                if (questionList.get(viewPager.getCurrentItem()).getStatus() == 0 && questionList.get(viewPager.getCurrentItem()).getType() != 1) {
                    recordButton.setEnabled(false);
                } else {
                    recordButton.setEnabled(true);
                }
            }
        }
    }


    /**
     * 刷新数据
     *
     * @param promptData
     * @param pagerPosition
     * @param position
     */
    public void upadateData(OralSubjectBean promptData, int pagerPosition, int position) {
        // Builds the page's step list from the prompt data, stores it under pagerPosition and
        // starts it. Example: one item with play_order ["play_time","wait_time","answer_time"] and
        // play_number 2 gives tip, prompts, material, material, wait voice, wait window, start
        // tone, answer window, end tone.
        if (isRestarted) {
            return;
        }
        questionMode = promptData.getType();
        voiceIndex = 0;
        currentItemPosition = 0;
        playText.setEnabled(true);
        resetRecordButton();
        // Button resets still happen before this return, so a page shows its controls even while
        // the default voices are missing.
        if (defaultVoice == null) {
            return;
        }
        if (promptData.getQuestion_items() == null || promptData.getQuestion_items().size() <= 0) {
            return;
        }
        // A prompt that is not type 1 starts with recording disabled when position is 0; otherwise
        // it is enabled.
        if (promptData.getType() != 1 && position == 0) {
            recordButton.setEnabled(false);
        } else {
            recordButton.setEnabled(true);
        }
        questionId = String.valueOf(promptData.getQuestion_id());
        questionIndex = position;
        int questionCount = promptData.getQuestion_items().size();
        List<OralVoiceDetailBean> list = new ArrayList<>();
        for (int i = 0; i < promptData.getQuestion_items().size(); i++) {
            // The page's tip audio is added once, before the first item's steps.
            if (i == 0) {
                OralVoiceDetailBean questionVoice = new OralVoiceDetailBean(promptData.getTip_audio_url(), promptData.getTip_play_time());
                questionVoice.setTip(getString(R.string.oral_voice_tip));
                questionVoice.setSvgaPath(tipAnimPath);
                questionVoice.setItemPosition(i);
                list.add(questionVoice);
            }
            OralSubjectDetailBean oralSubjectDetailBean = promptData.getQuestion_items().get(i);
            List<OralSubjectPromptsBean> promptsList = oralSubjectDetailBean.getQuestion_item_prompts();
            if (promptsList != null && promptsList.size() > 0) {
                for (OralSubjectPromptsBean oralSubjectPromptsBean : promptsList) {
                    if (oralSubjectPromptsBean != null) {
                        OralVoiceDetailBean questionVoice = new OralVoiceDetailBean(oralSubjectPromptsBean.getAudio_url(), oralSubjectPromptsBean.getPlay_time());
                        questionVoice.setTip(getString(R.string.oral_voice_tip));
                        questionVoice.setSvgaPath(tipAnimPath);
                        questionVoice.setQuestion_id(oralSubjectDetailBean.getQuestion_id());
                        questionVoice.setDetailBean(oralSubjectDetailBean);
                        questionVoice.setItemPosition(i);
                        list.add(questionVoice);
                    }
                }
            }
            if (oralSubjectDetailBean.getPlay_order() != null && oralSubjectDetailBean.getPlay_order().size() > 0) {
                for (String key : oralSubjectDetailBean.getPlay_order()) {
                    if (TextUtils.equals(key, "answer_time")) { //开始录音
                        // The start tone is a copy of the default start voice, marked type 4 so
                        // the runnable and toggleRecord treat it as the preparing step.
                        OralVoiceDetailBean bean = OralVoiceDetailBean.copy(defaultVoice.getStart_voice());
                        bean.setTip(getString(R.string.oral_voice_tip));
                        bean.setSvgaPath(tipAnimPath);
                        bean.setType(4);
                        bean.setDetailBean(oralSubjectDetailBean);
                        bean.setItemPosition(i);
                        list.add(bean);
                        //答题时间 loading录音 使用图片
                        OralVoiceDetailBean answerBean = new OralVoiceDetailBean("", oralSubjectDetailBean.getAnswer_time());
                        answerBean.setTip(getString(R.string.oral_voice_recording));
                        answerBean.setType(1);
                        answerBean.setRefText(oralSubjectDetailBean.getEngine_text());
                        answerBean.setQuestion_id(oralSubjectDetailBean.getQuestion_id());
                        answerBean.setQuestion_item_id(oralSubjectDetailBean.getQuestion_item_id());
                        answerBean.setScore(oralSubjectDetailBean.getScore());
                        answerBean.setSvgaPath(micAnimPath);
                        answerBean.setQuestionType(promptData.getType());
                        answerBean.setQuestionTitleType(oralSubjectDetailBean.getTitle_type());
                        answerBean.setKeyPoints(oralSubjectDetailBean.getKeyPointList());
                        answerBean.setEngineTexts(oralSubjectDetailBean.getEngine_texts());
                        answerVoiceList.add(answerBean);
                        answerBean.setDetailBean(oralSubjectDetailBean);
                        answerBean.setItemPosition(i);
                        list.add(answerBean);
                        //结束语音
                        OralVoiceDetailBean endVoice = new OralVoiceDetailBean(defaultVoice.getEnd_voice().getUrl(), defaultVoice.getEnd_voice().getDuration());
                        endVoice.setQuestion_id(oralSubjectDetailBean.getQuestion_id());
                        endVoice.setQuestion_item_id(oralSubjectDetailBean.getQuestion_item_id());
                        endVoice.setSvgaPath(endAnimPath);
                        endVoice.setType(2);
                        // Only the last item's end tone gets lastFlag, which makes onFinished run
                        // checkAllFinished.
                        if (i == questionCount - 1) {
                            endVoice.setTip(getString(R.string.oral_voice_tip));
                            endVoice.setLastFlag(true);
                        } else {
                            endVoice.setTip(getString(R.string.oral_voice_tip));
                            endVoice.setLastFlag(false);
                        }
                        endVoice.setDetailBean(oralSubjectDetailBean);
                        endVoice.setItemPosition(i);
                        list.add(endVoice);
                    } else if (TextUtils.equals(key, "play_time")) { //口语材料
                        OralVoiceDetailBean materialVoice = new OralVoiceDetailBean(oralSubjectDetailBean.getAudio_url(), oralSubjectDetailBean.getPlay_time());
                        materialVoice.setType(3);
                        materialVoice.setQuestion_id(oralSubjectDetailBean.getQuestion_id());
                        materialVoice.setTip(getString(R.string.oral_original_voice_playing));
                        materialVoice.setSvgaPath(tipAnimPath);
                        materialVoice.setItemPosition(i);
                        // Material for item 0 carries no detail bean, so the mode 2/3 scan in
                        // toggleRecord never stops on it.
                        if (i != 0) {
                            materialVoice.setDetailBean(oralSubjectDetailBean);
                        }
                        // The same object is added play_number times, which replayVoice relies on;
                        // with play_number 0 the material is never played.
                        for (int j = 0; j < oralSubjectDetailBean.getPlay_number(); j++) {
                            list.add(materialVoice);
                        }
                    } else if (TextUtils.equals(key, "wait_time")) { //等待时间
                        OralVoiceDetailBean bean = OralVoiceDetailBean.copy(defaultVoice.getWait_voice());
                        bean.setTip(getString(R.string.oral_voice_tip));
                        bean.setSvgaPath(tipAnimPath);
                        bean.setQuestion_id(oralSubjectDetailBean.getQuestion_id());
                        bean.setDetailBean(oralSubjectDetailBean);
                        bean.setItemPosition(i);
                        list.add(bean);

                        //等待时间 loading 状态
                        OralVoiceDetailBean readyVoice = new OralVoiceDetailBean("", oralSubjectDetailBean.getWait_time());
                        readyVoice.setTip(getString(R.string.oral_ready_to_reading));
                        readyVoice.setSvgaPath(endAnimPath);
                        readyVoice.setDetailBean(oralSubjectDetailBean);
                        readyVoice.setItemPosition(i);
                        list.add(readyVoice);
                    }
                }
            }
        }
        // The list is stored by pager position so a later jump to the same question can replay it
        // without rebuilding.
        voiceMap.put(pagerPosition, list);
        loadVoicesForPage(pagerPosition);
    }


    /**
     * Moves each engine result to the UI thread and hands it, with the lesson, request id, engine
     * and all recording steps, to SpokenResultSubmitter. Its score callback returns to the UI
     * thread again and is ignored once the activity is finishing or destroyed.
     */
    @Override
    protected void handleResult(final JSONObject result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpokenResultSubmitter submit = new SpokenResultSubmitter(lessonId, result, evalRequestId, singEngine, answerVoiceList, new SpokenResultSubmitter.SubmitListener() {
                    @Override
                    public void onScoreResult(final String requestId, final int requestStatus, final float overall, final String realQuestionId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() { //答案在updateItem中更改
                                if (isDestroyed() || isFinishing()) {
                                    return;
                                }
                                updateAnswerSheetView(requestId, requestStatus, overall, realQuestionId);
                            }
                        });
                    }

                    @Override
                    public void onCommitted(String questionId) {
                    }
                });
                submit.submit();
            }
        });
    }

    /**
     * Keeps the last non-null engine that the base class provides; a null leaves the earlier
     * engine in place.
     */
    @Override
    protected void startRecording(SingEngine engine) {
        if (engine != null) {
            singEngine = engine;
        }
    }

    /**
     * Error code 0 is ignored. Other errors mark the current question with status -2 on the UI
     * thread, passing the message as requestId, and are logged remotely.
     */
    @Override
    protected void handleError(final int errorCode, final String message) {
        if (errorCode != 0) {
            //单题评测错误
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateAnswerSheetView(message, -2, -1, questionId);
                    LogUtils.logRemote("SingEngine口语测评", "code=" + errorCode + "msg=" + message);
                }
            });
        }
    }

    @Override
    protected void finishRecognition() {
    }

    /**
     * Finds the question whose id equals realQuestionId and sets its status. In modes other than
     * 1, a non-negative overall replaces the matching item's score, and the question score becomes
     * the sum of the truncated item scores (example: 3.6 and 4.2 give 3 + 4 = 7). Mode 1 stores
     * overall directly, creating the record if needed.
     */
    public void updateAnswerSheetView(String requestId, int requestStatus, float overall, String realQuestionId) {
        if (questionList == null || questionList.size() <= 0) {
            return;
        }
        int tempPosition = 0;
        for (int i = 0; i < questionList.size(); i++) {
            // 更改录音的状态
            if (questionMode != 1) {
                if (TextUtils.equals(String.valueOf(questionList.get(i).getQuestion_id()), realQuestionId)) {
                    questionList.get(i).setStatus(requestStatus);
                    tempPosition = i;
                    SpokenSubmitRecordBean record = questionList.get(i).getQuestion_record();
                    int score = 0;
                    if (record != null) {
                        if (!record.getQuestion_item_record_list().isEmpty() && overall >= 0) {
                            for (SpokenSubmitItemRecordBean bean : record.getQuestion_item_record_list()) {
                                if (TextUtils.equals(String.valueOf(bean.getQuestion_item_id()), requestId)) {
                                    bean.setScore(overall);
                                }
                                score += (int) bean.getScore();
                            }
                            questionList.get(i).getQuestion_record().setScore(score);
                        }
                    }
                    break;
                }
            } else { // 否则是类型为1的
                if (TextUtils.equals(String.valueOf(questionList.get(i).getQuestion_id()), realQuestionId)) {
                    questionList.get(i).setStatus(requestStatus);
                    tempPosition = i;
                    if (overall >= 0) {
                        if (questionList.get(i).getQuestion_record() == null) {
                            SpokenSubmitRecordBean rec = new SpokenSubmitRecordBean();
                            rec.setScore(overall);
                            questionList.get(i).setQuestion_record(rec);
                        } else {
                            questionList.get(i).getQuestion_record().setScore(overall);
                        }

                    }
                    break;
                }
            }
        }
        // With no matching question tempPosition stays 0, so item 0 of the answer sheet is
        // refreshed.
        answerSheetView.updateItem(tempPosition);
    }

    /**
     * 答题page_adapter
     */
    private class QuestionPagerAdapter extends FragmentStatePagerAdapter {
        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment with the page type, its position and its question
            // entry.
            SpokenQuestionListBean questionBean = questionList.get(position);
            return TimuSpokenDoingBaseFragment.newInstance(pageType, position, questionBean);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes a data-set change recreate every page instead of keeping the old
            // fragments.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return questionList == null ? 0 : questionList.size();
        }
    }

    /**
     * Lays a zoomable copy of the image, sized to the screen width, over the whole window in full
     * screen. Tapping it or pressing back removes it through closeWebPic.
     */
    public void showWebPic(String imagePath) {
        picView = LayoutInflater.from(this).inflate(R.layout.view_detail_pic, null);
        TouchImageView detailImageView = (TouchImageView) picView.findViewById(R.id.iv_detail);
        ImageLoader.withFragmentActivity(this).displayUrlResizedWithCallback(imagePath, DisplayUtils.getScreenWidth(this), detailImageView, ImageLoader.loadingOptions, new ImageLoadListener() {
            @Override
            public boolean onLoadFailed(Exception e, String model) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, String model) {
                return false;
            }
        });
        detailImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWebPic();
            }
        });
        ((ViewGroup) (getWindow().getDecorView())).addView(picView);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webPicShowing = true;
    }


}
