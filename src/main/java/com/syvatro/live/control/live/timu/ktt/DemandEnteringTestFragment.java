/*
 * Shows the entering-test questions for one lesson during recorded playback. The questions come
 * either as images or from the question bank, and the timing of the round follows the playback
 * position. After DemandPresenter delivers the round, buildTimeEvents turns it into time points.
 * startTimer then polls the activity's playback time once per second of playback, and
 * onPlayTimeChanged reacts to each point as it is passed: at the start it opens doing mode, with
 * answer pages, an answer-sheet page and a countdown. At the end it grades the local answers into
 * the round and switches to review mode. The nullable isImageTimu picks which list pair is live
 * and must be set before any show method or the pager adapter reads it. Each state change rebuilds
 * the pages through one shared adapter.
 */
package com.syvatro.live.control.live.timu.ktt;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evdeto.wx.R;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.listener.KeyboardHeightListener;
import com.syvatro.live.common.widget.textview.CountDownTextView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.viewpager.fixedspeed.FixedSpeedViewPager;
import com.syvatro.live.config.AppConfig;
import com.syvatro.live.control.api.ExerciseParams;
import com.syvatro.live.control.api.request.ApiCallback;
import com.syvatro.live.control.api.request.RequestManager;
import com.syvatro.live.control.cache.TemplateCache;
import com.syvatro.live.control.cache.local.AnswerCache;
import com.syvatro.live.control.demand.DemandActivity;
import com.syvatro.live.control.live.presenter.DemandContract;
import com.syvatro.live.control.live.presenter.DemandPresenter;
import com.syvatro.live.control.live.timu.common.InputAnswerView;
import com.syvatro.live.control.live.timu.common.LiveTimuAutoSubmittingDialog;
import com.syvatro.live.control.live.timu.common.LiveTimuGuideDialog;
import com.syvatro.live.control.live.timu.common.TimuActionListener;
import com.syvatro.live.control.live.timu.common.image.LiveTimuImageBaseFragment;
import com.syvatro.live.control.live.timu.common.image.doing.ImageTimuAnswer;
import com.syvatro.live.control.live.timu.common.image.doing.LiveTimuImageAnswerSheetFragment;
import com.syvatro.live.control.live.timu.common.tiku.NewLiveTimuTikuBaseFragment;
import com.syvatro.live.control.live.timu.common.tiku.doing.LiveTimuTikuAnswerSheetFragment;
import com.syvatro.live.control.live.timu.common.tiku.doing.TikuAnswer;
import com.syvatro.live.control.timu.tiku.pager.TikuInputCallback;
import com.syvatro.live.domain.exercise.liveroom.CurriculumImgListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTikuListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.exercise.playback.DemandRoundsBean;
import com.syvatro.live.domain.homework.list.ImageTimuEntity;
import com.syvatro.live.domain.homework.list.ImageTimuList;
import com.syvatro.live.domain.homework.list.paper.QuestionTemplate;
import com.syvatro.live.domain.response.SubmitResultResp;
import com.syvatro.live.domain.timu.TimuList;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.live.util.KeyboardHeightHelper;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.live.util.DateUtil;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.live.holder.AnswerChangeEvent;
import com.syvatro.live.holder.AnswerSubmitEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives load and submit results from DemandPresenter as DemandContract.Listener, and serves the
 * page fragments as TimuActionListener, which read and write the answer lists kept here.
 */
public class DemandEnteringTestFragment extends BaseFragment implements DemandContract.Listener, TimuActionListener {
    /**
     * Argument keys written by newInstance and read in onCreate; switchLesson rewrites the lesson
     * id under the same key so a recreated fragment reads the current lesson.
     */
    private static final String KEY_LESSON_ID = "lessonId";
    private static final String KEY_NAVIGATION_WIDTH = "navigationWidth";
    private static final String KEY_EXERCISE_LIST = "exerciseList";

    private ApiCallback apiCallback;
    private LiveTimuAutoSubmittingDialog autoSubmitDialog;
    private CountDownTextView countDownText;
    private KeyboardHeightHelper keyboardHelper;
    private TextView titleText;
    private DemandPresenter presenter;
    private DemandRoundsBean demandRounds;
    /**
     * Time points of the current round, sorted; onPlayTimeChanged walks them in order on every
     * tick.
     */
    private ArrayList<KttTimePoint> timeEvents;
    /**
     * Full countdown length of the round being answered, kept so onPlayTimeChanged can work out
     * how much time should remain for a given playback time.
     */
    private long roundCountdownSeconds;
    /**
     * Used as the upper bound when the countdown is resynced to the playback time and when
     * setPlaySpeed restarts it; switchLesson clears it to 0.
     */
    private long lastCountdownSeconds;
    private Timer timer;
    private String lessonId;
    /**
     * Three states: null means no round is ready, so the adapter reports 0 pages; true means image
     * questions; false means question-bank questions. Code that tests it with a plain if unboxes
     * it and throws NullPointerException while it is null.
     */
    private Boolean isImageTimu;
    /**
     * True in doing mode, false in review mode; it decides the page fragment type, the extra
     * answer-sheet page and whether an end point may submit.
     */
    private boolean isAnswering;
    private int answerCount;
    private TimuList tikuTimuList;
    private ImageTimuList imageTimuList;
    private View rootLayout;
    private View tipsLayout;
    private ImageView tipsImage;
    private GifTipsView tipsView;
    private FixedSpeedViewPager timuViewPager;
    private DemandEnteringTestFragment.TimuPagerAdapter pagerAdapter;
    private View topLayout;
    private ImageView stateImage;
    private View pageNumLayout;
    private TextView pageNumText;
    private ImageView answerSheetImage;
    private ImageView backImage;
    private InputAnswerView answerInput;
    /**
     * Delayed automatic page turn after an answer is picked; kept so it can be cancelled when the
     * user turns the page, clears the answer or changes lesson.
     */
    private Runnable pendingPageTurn;
    private int navigationWidth = 0;
    /**
     * Answers being entered in doing mode, one per question in page order; saveAnswers removes
     * each entry as it copies it into the round.
     */
    private ArrayList<TikuAnswer> tikuDoingList = new ArrayList<>();
    private ArrayList<ImageTimuAnswer> imageDoingList = new ArrayList<>();
    /**
     * Value passed to the activity's bottom entering point: the number of questions while
     * answering, 0 otherwise.
     */
    private int enteringPoint = 0;
    /**
     * Set when answers are committed so the review pages open at a computed page; -1 means keep
     * the current page.
     */
    private int pendingPageIndex = -1;
    private int currentRoundNum = 0;
    /**
     * Playback time of the previous tick; points at or before it count as already handled. It
     * starts at -1 so a point at time 0 still fires on the first tick.
     */
    private int lastTime = -1;
    /**
     * Last point that took effect; only the start point held here is used to resync the countdown.
     */
    private KttTimePoint currentEvent = null;
    /**
     * Playback speed; it divides the polling period so that ticks follow playback seconds rather
     * than wall-clock seconds.
     */
    private float playSpeed = 1.0F;

    /**
     * The only way the shown code supplies the arguments that onCreate reads without a null check.
     */
    public static DemandEnteringTestFragment newInstance(String lessonId, int navigationWidth, CurriculumTimuBean exerciseList) {
        DemandEnteringTestFragment fragment = new DemandEnteringTestFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LESSON_ID, lessonId);
        bundle.putInt(KEY_NAVIGATION_WIDTH, navigationWidth);
        bundle.putParcelable(KEY_EXERCISE_LIST, exerciseList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shown when a round has no questions: the tips image replaces the pager, and the top bar and
     * answer-sheet button are hidden.
     */
    private void showEmptyView() {
        View tipsLayoutView = this.tipsLayout;
        tipsLayoutView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tipsLayoutView, View.VISIBLE);
        tipsView.hide();
        // Notifies the adapter, drops it and sets a null adapter so the pager lets go of the
        // current pages; the next show method builds a new adapter.
        DemandEnteringTestFragment.TimuPagerAdapter adapter = this.pagerAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            this.pagerAdapter = null;
        }
        timuViewPager.setAdapter(this.pagerAdapter);
        timuViewPager.setVisibility(View.GONE);
        View topLayoutView = this.topLayout;
        topLayoutView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(topLayoutView, View.GONE);
        answerSheetImage.setVisibility(View.GONE);
        tipsImage.setImageResource(R.drawable.liveroom_entering_empty);
    }

    /**
     * Loading state while the round is requested: the GIF loading tip replaces the pager, with the
     * countdown hidden.
     */
    private void showLoadingView() {
        View tipsLayoutView = this.tipsLayout;
        tipsLayoutView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tipsLayoutView, View.GONE);
        tipsView.showLoading(R.drawable.tips_timu_gif, getString(R.string.timu_is_loading));
        DemandEnteringTestFragment.TimuPagerAdapter adapter = this.pagerAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            this.pagerAdapter = null;
        }
        timuViewPager.setAdapter(this.pagerAdapter);
        timuViewPager.setVisibility(View.GONE);
        View topLayoutView = this.topLayout;
        topLayoutView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(topLayoutView, View.GONE);
        answerSheetImage.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
    }

    /**
     * Error state with a retry tip; tapping it runs loadData again, which returns to the loading
     * state.
     */
    private void showErrorView() {
        View tipsLayoutView = this.tipsLayout;
        tipsLayoutView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tipsLayoutView, View.GONE);
        // Each visibility change on the tips and top layouts is paired with a
        // VdsAgent.onSetViewVisibility call for the same view and value.
        tipsView.showError(getString(R.string.timu_is_failed), new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                DemandEnteringTestFragment.this.loadData();
            }
        });
        DemandEnteringTestFragment.TimuPagerAdapter adapter = this.pagerAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            this.pagerAdapter = null;
        }
        timuViewPager.setAdapter(this.pagerAdapter);
        timuViewPager.setVisibility(View.GONE);
        View topLayoutView = this.topLayout;
        topLayoutView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(topLayoutView, View.GONE);
        answerSheetImage.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
    }

    /**
     * Makes the pager visible and hides the top bar; callers then run updateTopLayout to show the
     * top bar for the current page.
     */
    private void showViewPager() {
        View tipsLayoutView = this.tipsLayout;
        tipsLayoutView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tipsLayoutView, View.GONE);
        tipsView.hide();
        timuViewPager.setVisibility(View.VISIBLE);
        View topLayoutView = this.topLayout;
        topLayoutView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(topLayoutView, View.GONE);
        answerSheetImage.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
    }

    /**
     * Reads the arguments set by newInstance and attaches the presenter before any view exists, so
     * that loadData can use it once the views are built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo("LiveKttFragment", "onCreate");
        Bundle args = getArguments();
        lessonId = args.getString(KEY_LESSON_ID);
        navigationWidth = args.getInt(KEY_NAVIGATION_WIDTH);
        Parcelable exerciseList = args.getParcelable(KEY_EXERCISE_LIST);
        // The parcelable is kept only when it is a DemandRoundsBean; anything else leaves
        // demandRounds null until the presenter delivers a round.
        demandRounds = exerciseList instanceof DemandRoundsBean ? (DemandRoundsBean) exerciseList : null;
        presenter = new DemandPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on initAnswerInput having registered the keyboard helper during
        // onActivityCreated.
        keyboardHelper.unregister();
        LogUtils.logInfo("LiveKttFragment", "onDestroy");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logInfo("LiveKttFragment", "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.live_ktt_fragment, container, false);
    }

    /**
     * Stops the countdown view and the polling timer so that no tick reaches views that no longer
     * exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.logInfo("LiveKttFragment", "onDestroyView");
        stopCountDown();
        stopTimer();
    }

    /**
     * Views are bound here, after the layout from onCreateView exists; clearing isImageTimu makes
     * the adapter report no pages until a round arrives.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.logInfo("LiveKttFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        initViews(getView());
        isImageTimu = null;
        loadData();
    }

    /**
     * Binds the views and wires the pager, the back button, the answer-sheet button, the root
     * touch handler and the typed-answer panel.
     */
    private void initViews(View view) {
        rootLayout = view.findViewById(R.id.fl_root);
        tipsLayout = view.findViewById(R.id.live_timu_tips_layout);
        tipsImage = (ImageView) view.findViewById(R.id.live_timu_tips_tips_image);
        tipsView = (GifTipsView) view.findViewById(R.id.gifTipsView);
        timuViewPager = (FixedSpeedViewPager) view.findViewById(R.id.timu_viewpager);
        topLayout = view.findViewById(R.id.top_layout);
        stateImage = (ImageView) view.findViewById(R.id.state_answer_image);
        pageNumLayout = view.findViewById(R.id.page_num_layout);
        pageNumText = (TextView) view.findViewById(R.id.page_num_textview);
        answerSheetImage = (ImageView) view.findViewById(R.id.entrance_answer_sheet_image);
        backImage = (ImageView) view.findViewById(R.id.timu_back_imageview);
        countDownText = (CountDownTextView) view.findViewById(R.id.exercise_countdown_tv);
        answerInput = (InputAnswerView) view.findViewById(R.id.exercise_input_answer_layout);
        titleText = (TextView) view.findViewById(R.id.live_exercise_title_tv);
        // The page-turn animation takes 600 ms, and only one page on each side is kept alive.
        timuViewPager.setScrollDuration(600);
        timuViewPager.setOffscreenPageLimit(1);
        timuViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any page change, by the user or by code, cancels a scheduled auto turn so the
                // pager is not moved twice.
                if (DemandEnteringTestFragment.this.pendingPageTurn != null) {
                    DemandEnteringTestFragment.this.timuViewPager.removeCallbacks(DemandEnteringTestFragment.this.pendingPageTurn);
                    DemandEnteringTestFragment.this.pendingPageTurn = null;
                }
                DemandEnteringTestFragment.this.updateTopLayout(position);
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                DemandEnteringTestFragment.this.hideEnteringFragment();
            }
        });
        answerSheetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                DemandEnteringTestFragment.this.showAnswerSheet();
            }
        });
        // Any touch on the root hides the activity's navigation bar; returning false lets the
        // touch continue to the child views.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Activity activity = DemandEnteringTestFragment.this.getActivity();
                if (activity != null && !activity.isDestroyed() && activity instanceof DemandActivity) {
                    ((DemandActivity) activity).hideNavigationBar();
                }
                return false;
            }
        });
        initAnswerInput();
    }

    /**
     * Sets up the typed-answer panel: tapping it, the confirm button or the Done key closes it and
     * hands the text back, and it is also closed when the keyboard goes away.
     */
    private void initAnswerInput() {
        answerInput.setEnabled(false);
        answerInput.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                DemandEnteringTestFragment.this.hideInputAnswer();
            }
        });
        answerInput.getConfirmTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                DemandEnteringTestFragment.this.hideInputAnswer();
            }
        });
        answerInput.getConfirmTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    DemandEnteringTestFragment.this.hideInputAnswer();
                    return true;
                }
                return false;
            }
        });
        // limits the typed answer to 100 characters
        InputFilter lengthFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // New length equals the existing length plus the inserted characters minus the
                // replaced ones: with 98 characters, pasting 5 over a 2-character selection gives
                // 98 + 5 - 2 = 101, so the whole insert is refused.
                if (dest.length() + (end - start) - (dend - dstart) > 100) {
                    ToastUtils.show("\u6700\u591a\u8f93\u5165100\u5b57", null, 0, 1);
                    // Returning an empty string drops the inserted text and shows a toast;
                    // returning null keeps the input unchanged.
                    return "";
                }
                return null;
            }
        };
        answerInput.getInputEditText().setFilters(new InputFilter[]{lengthFilter});
        // While the keyboard is visible the panel is told its height; once it hides, the panel
        // closes and submits its text like a confirm.
        keyboardHelper = KeyboardHeightHelper.register(getActivity(), new KeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(boolean isVisible, int screenHeight, int keyboardHeight) {
                if (isVisible) {
                    DemandEnteringTestFragment.this.answerInput.setKeyboardHeight(keyboardHeight);
                } else {
                    DemandEnteringTestFragment.this.hideInputAnswer();
                }
            }
        });
    }

    /**
     * Shows the loading state, then asks the presenter for the rounds; the result arrives in
     * onDemandRoundsLoaded or onDemandRoundsFailed.
     */
    private void loadData() {
        showLoadingView();
        presenter.loadDemandRounds(lessonId);
    }

    // Builds the playback time points of the round: 0 = start, 1/2 = end of answering.
    private void buildTimeEvents(DemandRoundsBean bean) {
        // The question type is fixed here, before showReviewTimu below unboxes it.
        if (bean.isFromTiku()) {
            isImageTimu = false;
        } else {
            isImageTimu = true;
        }
        ArrayList<KttTimePoint> list = new ArrayList<>();
        // Clamps a round that starts before playback time 0: start -10 with countdown 5 ends at
        // -5, so the countdown becomes 0; start -10 with countdown 30 keeps 30, and the start is
        // then moved to 0, so answering runs from 0 to 30.
        if (bean.getStart_time() + bean.getCountdown_seconds() < 0) {
            bean.setCountdown_seconds(0);
        }
        if (bean.getStart_time() < 0) {
            bean.setStart_time(0);
        }
        // Every round gets exactly one start point (type 0) and one end point at start plus
        // countdown: type 2 when endround_seconds is not positive, type 1 otherwise;
        // onPlayTimeChanged treats both end types alike.
        if (bean.getEndround_seconds() <= 0L) {
            list.add(new KttTimePoint(0, bean.getStart_time(), bean.getRound_num(), bean.getCountdown_seconds()));
            list.add(new KttTimePoint(2, bean.getStart_time() + bean.getCountdown_seconds(), bean.getRound_num()));
        } else {
            list.add(new KttTimePoint(0, bean.getStart_time(), bean.getRound_num(), bean.getCountdown_seconds()));
            list.add(new KttTimePoint(1, bean.getStart_time() + bean.getCountdown_seconds(), bean.getRound_num()));
        }
        // Sorts in the order defined by KttTimePoint, which the tick loop relies on when it stops
        // at the first point still in the future.
        Collections.sort(list);
        timeEvents = list;
        // Resets the round number and lastTime so every point of the new round can fire again.
        currentRoundNum = 0;
        lastTime = -1;
        // With no lists this builds an empty review and shows the empty view until the start point
        // is reached.
        showReviewTimu(null, null);
        startTimer();
    }

    // Polls the playback position and reacts to the time points on the UI thread.
    private void startTimer() {
        // Only one timer may run, so any earlier one is cancelled first.
        stopTimer();
        // With no points there is nothing to react to, so no timer is started.
        if (timeEvents.isEmpty()) {
            return;
        }
        // The timer thread is a daemon, so it never keeps the process alive.
        timer = new Timer(true);
        Timer playTimer = timer;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Each tick checks that the user is still logged in, that the activity still
                // exists and that a round is loaded; if any check fails, the timer stops itself.
                if (AccountManager.getInstance().hasUserLogined()
                        && DemandEnteringTestFragment.this.getActivity() != null
                        && DemandEnteringTestFragment.this.timeEvents != null) {
                    // The playback position is read on the timer thread and passed as a final
                    // value to the UI-thread runnable that does the work.
                    final int currentTime = ((DemandActivity) DemandEnteringTestFragment.this.getActivity()).getCurrentTime();
                    final String currentLessonId = DemandEnteringTestFragment.this.lessonId;
                    DemandEnteringTestFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (DemandEnteringTestFragment.this.timeEvents == null) {
                                return;
                            }
                            // The lesson id captured with the tick drops a tick that was posted
                            // just before switchLesson changed the lesson.
                            if (!currentLessonId.equals(DemandEnteringTestFragment.this.lessonId)) {
                                return;
                            }
                            DemandEnteringTestFragment.this.onPlayTimeChanged(currentTime);
                        }
                    });
                    int size = DemandEnteringTestFragment.this.timeEvents.size();
                    Math.max(currentTime, DemandEnteringTestFragment.this.lastTime);
                    if (size > 0) {
                        ArrayList<KttTimePoint> list = DemandEnteringTestFragment.this.timeEvents;
                        size--;
                        list.get(size).getTime();
                    }
                    return;
                }
                // Stopping from inside the task cancels the timer, so no later tick runs.
                DemandEnteringTestFragment.this.stopTimer();
            }
        };
        float speed = playSpeed;
        // First run and period are both 1000 / speed milliseconds: at speed 2.0 the task runs
        // every 500 ms, at 0.5 every 2000 ms.
        playTimer.schedule(task, (long) (1000.0F / speed), (long) (1000.0F / speed));
    }

    /**
     * Called when playback speed changes; before a round is loaded it only stores the speed for
     * the next startTimer.
     */
    public void setPlaySpeed(float speed) {
        playSpeed = speed;
        if (demandRounds == null) {
            return;
        }
        // While answering, the countdown restarts from the last known remaining seconds, if any.
        if (isAnsweringShown()) {
            long seconds = lastCountdownSeconds;
            if (seconds > 0L) {
                startCountDown(seconds);
            }
        }
        // Restarts the timer only if one is running, so the new period takes effect without
        // starting polling on its own.
        if (timer != null) {
            startTimer();
        }
    }

    /**
     * Walks the sorted points. Points after lastTime but not after time are fired once. Points at
     * or before lastTime are skipped, except that the active start point may correct the
     * countdown. Seeking backwards makes lastTime larger than time, so earlier points do not fire
     * again.
     */
    private void onPlayTimeChanged(int time) {
        LogUtils.logDebug("LiveKttFragment", "time:" + time + "   lastTime:" + lastTime);
        int size = timeEvents.size();
        for (int index = 0; index < size; index++) {
            KttTimePoint timePoint = timeEvents.get(index);
            if (timePoint.getTime() <= lastTime) {
                // Only the start point that opened the answering that is still shown can resync
                // the countdown, and only while time is inside its window.
                if (timePoint == currentEvent && timePoint.getType() == 0 && isAnsweringShown()) {
                    int endTime = timePoint.getTime() + timePoint.getCountdownSeconds();
                    if (timePoint.getTime() <= time && time < endTime) {
                        // Remaining seconds for this playback time: countdown 60 with start 100 at
                        // time 130 gives 60 - 30 + 1 = 31; it restarts only when that is below
                        // lastCountdownSeconds.
                        long seconds = roundCountdownSeconds - (time - timePoint.getTime()) + 1L;
                        if (seconds < lastCountdownSeconds) {
                            startCountDown(seconds);
                        }
                    }
                }
            } else {
                // Points are sorted, so the first one still in the future ends the loop.
                if (timePoint.getTime() > time) {
                    break;
                }
                switch (timePoint.getType()) {
                    case 0:
                        // A start point records its round and opens it through showRound at the
                        // current time.
                        currentRoundNum = timePoint.getRoundNum();
                        showRound(time);
                        currentEvent = timePoint;
                        break;
                    case 1:
                    case 2:
                        // An end point submits only for the round that is currently open and only
                        // while answers are being entered, so an end point reached while reviewing
                        // does nothing.
                        if (timePoint.getRoundNum() == currentRoundNum && isAnsweringShown()) {
                            if (timePoint.getRoundNum() == currentRoundNum) {
                                for (int next = index + 1; next < size; next++) {
                                    KttTimePoint nextPoint = timeEvents.get(next);
                                    if (nextPoint.getTime() > time || nextPoint.getType() == 0) {
                                        break;
                                    }
                                }
                            }
                            // submitAnswers marks the round as committed and switches to review.
                            submitAnswers();
                            currentEvent = timePoint;
                        }
                        break;
                    case 3:
                        // Acts only when the tick lands exactly on the point's time and the
                        // activity still exists.
                        if (timePoint.getTime() == time && getActivity() != null) {
                            ((DemandActivity) getActivity()).receiveTestCloseMsg();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Stored after the loop so the next tick treats every point up to now as handled.
        lastTime = time;
    }

    /**
     * True only when a type is known, pages exist and the mode is doing; used to guard end points,
     * resyncs and speed changes.
     */
    private boolean isAnsweringShown() {
        if (isImageTimu != null && pagerAdapter != null) {
            return isAnswering;
        }
        return false;
    }

    /**
     * Opens the round at a playback time: a committed round goes straight to review, otherwise it
     * is answered with the time left.
     */
    private void showRound(int time) {
        DemandRoundsBean bean = demandRounds;
        if (bean == null) {
            return;
        }
        if (bean.isCommit()) {
            showReviewTimu(demandRounds.getImg_title_list(), demandRounds.getTiku_title_list());
        } else {
            // Time left equals countdown minus the time since start: countdown 60 with start 100
            // gives 30 at time 130, and -20 at time 170, which becomes -1; 0 also becomes -1, and
            // showDoingTimu starts no countdown for -1.
            int remaining = demandRounds.getCountdown_seconds() - (time - demandRounds.getStart_time());
            int remainingSeconds = remaining <= 0 ? -1 : remaining;
            showDoingTimu(demandRounds.getImg_title_list(), demandRounds.getTiku_title_list(), demandRounds.getCountdown_seconds(), remainingSeconds);
        }
    }

    /**
     * Cancels and clears the timer; safe to call when none is running.
     */
    private void stopTimer() {
        Timer playTimer = timer;
        if (playTimer != null) {
            playTimer.cancel();
            timer = null;
        }
    }

    /**
     * Clears the round state, shows the error view with retry, stops the countdown and sets the
     * bottom entering point back to its current value.
     */
    private void onLoadFailed() {
        isImageTimu = null;
        isAnswering = false;
        answerCount = 0;
        tikuTimuList = null;
        tikuDoingList = new ArrayList<>();
        imageTimuList = null;
        imageDoingList = new ArrayList<>();
        showErrorView();
        stopCountDown();
        updateEnteringPoint(enteringPoint);
    }

    /**
     * Builds review pages from the round's lists; a null list gives no questions and the empty
     * view. Both answer lists are emptied, so nothing can be submitted from review.
     */
    private void showReviewTimu(ArrayList<CurriculumImgListBean> imgList, ArrayList<CurriculumTikuListBean> tikuList) {
        int count;
        if (isImageTimu) {
            answerCount = 0;
            this.tikuTimuList = null;
            tikuDoingList = new ArrayList<>();
            this.imageTimuList = new ImageTimuList();
            imageDoingList = new ArrayList<>();
            if (imgList != null) {
                for (CurriculumImgListBean bean : imgList) {
                    ImageTimuEntity entity = new ImageTimuEntity();
                    entity.setNum(bean.getTitle_id());
                    entity.setType(0);
                    entity.setTitleImage(bean.getTitle_img());
                    entity.setAnalysisImage(bean.getAnalysis_img());
                    int status = bean.getStatus();
                    // Only status 1 counts as right; every other status, including -1 and -2, is
                    // stored as not right.
                    boolean isRight = true;
                    if (status != 1) {
                        isRight = false;
                    }
                    entity.setRight(isRight);
                    entity.setChoiceNum(bean.getChoice_num());
                    entity.setRightChoiceAnswer(bean.getStandard_answer());
                    entity.setMyChoiceAnswer(bean.getMy_answer());
                    entity.setStatus(bean.getStatus());
                    this.imageTimuList.getTimuList().add(entity);
                }
            }
            ImageTimuList images = this.imageTimuList;
            count = images == null ? 0 : images.getTimuList().size();
        } else {
            answerCount = 0;
            this.imageTimuList = null;
            imageDoingList = new ArrayList<>();
            this.tikuTimuList = new TimuList();
            tikuDoingList = new ArrayList<>();
            if (tikuList != null) {
                for (CurriculumTikuListBean bean : tikuList) {
                    TimuStatusEntity entity = new TimuStatusEntity();
                    entity.setQuestionId("" + bean.getTitle_id());
                    entity.setQuestionUrl(bean.getOss_url());
                    // Question-bank review pages get correct flag 2, and the round's status
                    // becomes the right flag that updateStateImage maps to an icon.
                    entity.setCorrectFlag(2);
                    entity.setRightFlag(bean.getStatus());
                    entity.setStuAnswer(bean.getMy_answer());
                    this.tikuTimuList.getTimuList().add(entity);
                }
            }
            TimuList tikus = this.tikuTimuList;
            count = tikus == null ? 0 : tikus.getTimuList().size();
        }
        // Review mode must be set before the adapter is notified, so getCount leaves out the
        // answer-sheet page and getItem builds review pages.
        isAnswering = false;
        // The page number is centred in review mode; startCountDown moves it to the left to make
        // room for the countdown.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pageNumLayout.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        pageNumLayout.setLayoutParams(layoutParams);
        if (count <= 0) {
            showEmptyView();
        } else {
            DemandEnteringTestFragment.TimuPagerAdapter adapter = this.pagerAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                this.pagerAdapter = new DemandEnteringTestFragment.TimuPagerAdapter(getChildFragmentManager());
                timuViewPager.setAdapter(this.pagerAdapter);
            }
            if (pendingPageIndex >= 0) {
                // Opens review on the page given by the review page count minus pendingPageIndex:
                // with 5 questions, doing mode had 6 pages, so the entering point was 5, and
                // review opens on page 5 - 5 = 0.
                int position = Math.max(0, this.pagerAdapter.getCount() - pendingPageIndex);
                timuViewPager.setCurrentItem(position, false);
                pendingPageIndex = -1;
            }
            showViewPager();
            updateTopLayout(timuViewPager.getCurrentItem());
        }
        // Review has no countdown, and the entering point goes back to 0.
        stopCountDown();
        enteringPoint = 0;
        updateEnteringPoint(enteringPoint);
    }

    /**
     * Builds doing pages and empty answer slots for each question of the round, opens page 0,
     * starts the countdown when time is left, and sets the entering point to the question count.
     */
    private void showDoingTimu(ArrayList<CurriculumImgListBean> imgList, ArrayList<CurriculumTikuListBean> tikuList, long countdownSeconds, int remainingSeconds) {
        int count;
        if (isImageTimu) {
            isAnswering = true;
            this.tikuTimuList = null;
            tikuDoingList = new ArrayList<>();
            this.imageTimuList = new ImageTimuList();
            imageDoingList = new ArrayList<>();
            if (imgList != null) {
                for (CurriculumImgListBean bean : imgList) {
                    ImageTimuEntity entity = new ImageTimuEntity();
                    entity.setNum(bean.getTitle_id());
                    entity.setType(0);
                    entity.setTitleImage(bean.getTitle_img());
                    entity.setChoiceNum(bean.getChoice_num());
                    entity.setType_id(bean.getType_id());
                    this.imageTimuList.getTimuList().add(entity);
                    // Each image answer slot is keyed by title id and type id, which is how
                    // saveAnswers later matches it to its question.
                    ImageTimuAnswer imageAnswer = new ImageTimuAnswer();
                    imageAnswer.setTitleId(bean.getTitle_id());
                    imageAnswer.setTypeId(bean.getType_id());
                    imageDoingList.add(imageAnswer);
                }
            }
            ImageTimuList images = this.imageTimuList;
            count = images == null ? 0 : images.getTimuList().size();
        } else {
            isAnswering = true;
            this.imageTimuList = null;
            imageDoingList = new ArrayList<>();
            this.tikuTimuList = new TimuList();
            tikuDoingList = new ArrayList<>();
            if (tikuList != null) {
                for (CurriculumTikuListBean bean : tikuList) {
                    TimuStatusEntity entity = new TimuStatusEntity();
                    entity.setQuestionId("" + bean.getTitle_id());
                    entity.setQuestionUrl(bean.getOss_url());
                    this.tikuTimuList.getTimuList().add(entity);
                    // The question-bank slot keeps the id as a string and the blank flag, which
                    // the page fragments use when filling it.
                    TikuAnswer tikuAnswer = new TikuAnswer();
                    tikuAnswer.setQuestionId("" + bean.getTitle_id());
                    tikuAnswer.setBlank(bean.isIs_blank());
                    tikuDoingList.add(tikuAnswer);
                }
            }
            TimuList tikus = this.tikuTimuList;
            count = tikus == null ? 0 : tikus.getTimuList().size();
        }
        // With no questions, the empty view replaces the pager and no countdown or guide is shown.
        if (count <= 0) {
            showEmptyView();
            return;
        }
        DemandEnteringTestFragment.TimuPagerAdapter adapter = this.pagerAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            this.pagerAdapter = new DemandEnteringTestFragment.TimuPagerAdapter(getChildFragmentManager());
            timuViewPager.setAdapter(this.pagerAdapter);
        }
        // Doing mode always opens on the first question and drops any pending page index.
        timuViewPager.setCurrentItem(0, false);
        this.pendingPageIndex = -1;
        showViewPager();
        updateTopLayout(timuViewPager.getCurrentItem());
        // roundCountdownSeconds is set only together with a started countdown, so a later resync
        // uses the full length of this round.
        if (remainingSeconds >= 0) {
            roundCountdownSeconds = countdownSeconds;
            startCountDown((long) remainingSeconds);
        }
        // The page count includes the answer sheet, so count - 1 equals the number of questions: 5
        // questions give 6 pages and an entering point of 5.
        enteringPoint = this.pagerAdapter.getCount() - 1;
        updateEnteringPoint(enteringPoint);
        showGuideIfNeeded();
    }

    /**
     * Shows the answering guide dialog once, while in doing mode; a shown flag in AnswerCache
     * stops it from appearing again.
     */
    private void showGuideIfNeeded() {
        if (AnswerCache.isTimuGuideShown(getContext())) {
            return;
        }
        DemandEnteringTestFragment.TimuPagerAdapter adapter = this.pagerAdapter;
        if (adapter != null && isImageTimu != null && isAnswering) {
            // Needs more than one page, meaning at least one question plus the answer sheet, and a
            // network connection.
            if (adapter.getCount() <= 1) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                return;
            }
            LiveTimuGuideDialog dialog = new LiveTimuGuideDialog(getContext());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    Activity activity = DemandEnteringTestFragment.this.getActivity();
                    if (activity != null && !activity.isDestroyed() && activity instanceof DemandActivity) {
                        ((DemandActivity) activity).hideNavigationBar();
                    }
                }
            });
            dialog.show();
            // The flag is saved as soon as the dialog is shown, not when it is dismissed.
            AnswerCache.setTimuGuideShown(getContext());
            return;
        }
    }

    /**
     * Sets the top bar for a page: hidden with no questions; for a question page, title and
     * "n/count" plus the state icon in review or the answer-sheet button while answering; for the
     * page past the questions, the answer-sheet title.
     */
    private void updateTopLayout(int position) {
        Boolean imageTimu = isImageTimu;
        if (imageTimu == null) {
            View topLayoutView = this.topLayout;
            topLayoutView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(topLayoutView, View.GONE);
            ViewAnimUtil.fadeOut(getContext(), answerSheetImage);
        } else {
            int count;
            if (!imageTimu) {
                TimuList tikus = this.tikuTimuList;
                if (tikus == null) {
                    count = 0;
                } else {
                    count = tikus.getTimuList().size();
                }
            } else {
                ImageTimuList images = this.imageTimuList;
                if (images == null) {
                    count = 0;
                } else {
                    count = images.getTimuList().size();
                }
            }
            if (count <= 0) {
                View topLayoutView = this.topLayout;
                topLayoutView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(topLayoutView, View.GONE);
                ViewAnimUtil.fadeOut(getContext(), answerSheetImage);
            } else if (position < count) {
                View topLayoutView = this.topLayout;
                topLayoutView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(topLayoutView, View.VISIBLE);
                pageNumText.setVisibility(View.VISIBLE);
                titleText.setText("\u5165\u5802\u8bca\u65ad");
                // Position is 0-based, so page 2 of 5 questions shows "3/5".
                pageNumText.setText(position + 1 + "/" + count);
                if (!isAnswering) {
                    stateImage.setVisibility(View.VISIBLE);
                    updateStateImage(position);
                    ViewAnimUtil.fadeOut(getContext(), answerSheetImage);
                } else {
                    stateImage.setVisibility(View.GONE);
                    ViewAnimUtil.fadeIn(getContext(), answerSheetImage);
                }
            } else {
                // last page is the answer sheet
                View topLayoutView = this.topLayout;
                topLayoutView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(topLayoutView, View.VISIBLE);
                stateImage.setVisibility(View.GONE);
                pageNumText.setVisibility(View.GONE);
                titleText.setText("\u7b54\u9898\u5361");
                ViewAnimUtil.fadeOut(getContext(), answerSheetImage);
            }
        }
    }

    /**
     * Picks the right, wrong, half or empty icon for a reviewed question; the position must be
     * inside the list, since it is read without a bounds check.
     */
    private void updateStateImage(int position) {
        if (!isImageTimu) {
            // Right flags -2 and -1 show the empty icon, 0 wrong, 1 right, 2 half; any other value
            // hides the icon.
            switch (((TimuStatusEntity) tikuTimuList.getTimuList().get(position)).getRightFlag()) {
                case -2:
                case -1:
                    stateImage.setImageResource(R.drawable.timu_state_empty);
                    break;
                case 0:
                    stateImage.setImageResource(R.drawable.timu_state_wrong);
                    break;
                case 1:
                    stateImage.setImageResource(R.drawable.timu_state_right);
                    break;
                case 2:
                    stateImage.setImageResource(R.drawable.timu_icon_pager_state_half);
                    break;
                default:
                    stateImage.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Statuses -2 and -1 show the empty icon; any other status uses the right flag that
            // showReviewTimu set from status 1.
            ImageTimuEntity entity = (ImageTimuEntity) this.imageTimuList.getTimuList().get(position);
            if (entity.getStatus() != -2 && entity.getStatus() != -1) {
                if (entity.isRight()) {
                    stateImage.setImageResource(R.drawable.timu_state_right);
                } else {
                    stateImage.setImageResource(R.drawable.timu_state_wrong);
                }
            } else {
                stateImage.setImageResource(R.drawable.timu_state_empty);
            }
        }
    }

    /**
     * Pages may use the answer lists only after a round has set the question type.
     */
    @Override
    public boolean isTimuReady() {
        return isImageTimu != null;
    }

    /**
     * Posts a change event for the answer-sheet page. When auto next page is on, a non-empty
     * choice schedules a turn to the next page after 350 ms, and an empty choice cancels any turn
     * still pending.
     */
    @Override
    public void onImageAnswerChanged(int index, String answerText) {
        ImageTimuAnswer imageAnswer = getImageAnswer(index);
        RxBus.getInstance().post(new AnswerChangeEvent(8, index));
        if (!AppConfig.autoNextPage) {
            return;
        }
        if (!TextUtils.isEmpty(imageAnswer.getChoiceAnswer())) {
            // turns to the next page shortly after a choice is made
            this.pendingPageTurn = new Runnable() {
                @Override
                public void run() {
                    if (!DemandEnteringTestFragment.this.isViewAlive()) {
                        return;
                    }
                    // A newer turn replaces this one in the field, so an older runnable that still
                    // runs does nothing.
                    if (DemandEnteringTestFragment.this.pendingPageTurn != this) {
                        return;
                    }
                    DemandEnteringTestFragment.this.timuViewPager.setCurrentItem(DemandEnteringTestFragment.this.timuViewPager.getCurrentItem()
                            + 1);
                    DemandEnteringTestFragment.this.pendingPageTurn = null;
                }
            };
            timuViewPager.postDelayed(this.pendingPageTurn, 350L);
        } else {
            Runnable pageTurn = this.pendingPageTurn;
            if (pageTurn != null) {
                timuViewPager.removeCallbacks(pageTurn);
                this.pendingPageTurn = null;
            }
        }
    }

    /**
     * Same auto-turn rule as the image case, but a turn is scheduled only when exactly one answer
     * is given to a single-choice question; any other answer cancels a pending turn.
     */
    @Override
    public void onTikuAnswerChanged(int index, ArrayList<String> answers) {
        getTikuAnswer(index);
        RxBus.getInstance().post(new AnswerChangeEvent(8, index));
        if (!AppConfig.autoNextPage) {
            return;
        }
        TimuStatusEntity entity = (TimuStatusEntity) tikuTimuList.getTimuList().get(index);
        if (answers != null && answers.size() == 1 && entity.isTypeSingleChoice()) {
            // turns to the next page shortly after a single choice is made
            this.pendingPageTurn = new Runnable() {
                @Override
                public void run() {
                    if (!DemandEnteringTestFragment.this.isViewAlive()) {
                        return;
                    }
                    if (DemandEnteringTestFragment.this.pendingPageTurn != this) {
                        return;
                    }
                    DemandEnteringTestFragment.this.timuViewPager.setCurrentItem(DemandEnteringTestFragment.this.timuViewPager.getCurrentItem()
                            + 1);
                    DemandEnteringTestFragment.this.pendingPageTurn = null;
                }
            };
            timuViewPager.postDelayed(this.pendingPageTurn, 350L);
        } else {
            Runnable pageTurn = this.pendingPageTurn;
            if (pageTurn != null) {
                timuViewPager.removeCallbacks(pageTurn);
                this.pendingPageTurn = null;
            }
        }
    }

    /**
     * Edits of typed answers only refresh the answer sheet and never turn the page.
     */
    @Override
    public void onTikuAnswerEdited(int index, ArrayList<String> answers) {
        RxBus.getInstance().post(new AnswerChangeEvent(8, index));
    }

    /**
     * Returns the live slot at the index, which the page fragment fills in; an index outside the
     * list makes ArrayList.get throw.
     */
    @Override
    public ImageTimuAnswer getImageAnswer(int index) {
        ArrayList<ImageTimuAnswer> list = this.imageDoingList;
        return list == null ? null : list.get(index);
    }

    @Override
    public TikuAnswer getTikuAnswer(int index) {
        ArrayList<TikuAnswer> list = this.tikuDoingList;
        return list == null ? null : list.get(index);
    }

    /**
     * Both getters return the live lists, so changes made by callers are what saveAnswers later
     * copies into the round.
     */
    @Override
    public ArrayList<ImageTimuAnswer> getImageAnswers() {
        return imageDoingList;
    }

    @Override
    public ArrayList<TikuAnswer> getTikuAnswers() {
        return tikuDoingList;
    }

    /**
     * Jumps without animation, for example from the answer sheet to a question.
     */
    @Override
    public void selectPage(int position) {
        timuViewPager.setCurrentItem(position, false);
    }

    /**
     * Returns at once when the view is gone and otherwise does nothing.
     */
    @Override
    public void onTimuLoaded(CurriculumTimuBean bean) {
        if (!isViewAlive()) {
            return;
        }
    }

    @Override
    public void onDemandRoundsLoaded(DemandRoundsBean bean) {
        handleDemandRounds(bean);
    }

    /**
     * Keeps the round. Question-bank rounds need the question template in TemplateCache before
     * pages are built, so a missing template is fetched first and buildTimeEvents runs after it is
     * saved. A failed fetch shows the error view.
     */
    private void handleDemandRounds(final DemandRoundsBean roundsBean) {
        demandRounds = roundsBean;
        if (roundsBean.isFromTiku()) {
            // question bank timu needs the question template before it can be shown
            if (TemplateCache.getTemplate() == null) {
                apiCallback = RequestManager.subscribe(RequestManager.getInstance().getApiService().createCustomUrlApi(ExerciseParams.getTemplateBaseUrl())
                        .getQuestionTemplate(ExerciseParams.getTemplatePath()), new ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onTemplateLoaded((QuestionTemplate) result);
                    }

                    @Override
                    public void onFailed(int code, String message, boolean isNetworkError) {
                        if (!DemandEnteringTestFragment.this.isViewAlive()) {
                            return;
                        }
                        // A failed template fetch uses the same error view and retry as a failed
                        // round load, and the message is also logged remotely.
                        DemandEnteringTestFragment.this.onLoadFailed();
                        LogUtils.logRemote("\u5931\u8d25\u65e5\u5fd7\u8bfe\u5802\u9898\u76ee\u52a0\u8f7d\u6a21\u677fcreateCustomUrlApi",
                                "" + message);
                    }

                    public void onTemplateLoaded(QuestionTemplate template) {
                        if (!DemandEnteringTestFragment.this.isViewAlive()) {
                            return;
                        }
                        // The template is cached before the time points are built, so question
                        // pages created afterwards can find it.
                        TemplateCache.saveTemplate(DemandEnteringTestFragment.this.getContext(), template);
                        DemandEnteringTestFragment.this.buildTimeEvents(roundsBean);
                    }
                });
                addApiCall(apiCallback);
            } else {
                buildTimeEvents(roundsBean);
            }
        } else {
            buildTimeEvents(roundsBean);
        }
    }

    /**
     * A failed load is ignored once the view is gone; otherwise it shows the error view with
     * retry.
     */
    @Override
    public void onDemandRoundsFailed(int code, String message, boolean isNetworkError) {
        if (!isViewAlive()) {
            return;
        }
        onLoadFailed();
    }

    /**
     * After a successful submit the state is cleared and the rounds are reloaded.
     */
    @Override
    public void onSubmitSuccess(SubmitResultResp resp) {
        if (!isViewAlive()) {
            return;
        }
        dismissProgressDialog();
        reset();
    }

    /**
     * On failure the result is posted to the answer-sheet listeners; the state is reloaded only
     * once the countdown has stopped, so answering can continue while time is left.
     */
    @Override
    public void onSubmitFailed(int code, String message, boolean isNetworkError) {
        if (!isViewAlive()) {
            return;
        }
        dismissProgressDialog();
        // A countdown that is no longer running means the time is up.
        boolean countDownFinished = !countDownText.isCounting();
        RxBus.getInstance().post(new AnswerSubmitEvent(8, false, true, false, countDownFinished));
        if (countDownFinished) {
            reset();
        }
    }

    /**
     * Success and failure of an auto submit both just close or finish the auto-submit dialog.
     */
    @Override
    public void onAutoSubmitSuccess(SubmitResultResp resp) {
        if (!isViewAlive()) {
            return;
        }
        onAutoSubmitFinished();
    }

    @Override
    public void onAutoSubmitFailed(int code, String message, boolean isNetworkError) {
        if (!isViewAlive()) {
            return;
        }
        onAutoSubmitFinished();
    }

    @Override
    public void onRequestCreated(ApiCallback callback) {
        addApiCall(callback);
    }

    /**
     * Asks the activity to hide this fragment, passing true.
     */
    private void hideEnteringFragment() {
        if (getActivity() != null && getActivity() instanceof DemandActivity) {
            ((DemandActivity) getActivity()).hideEnteringFragment(true);
        }
    }

    /**
     * Jumps to the last page, which is the answer sheet in doing mode; nothing happens when there
     * is no pager or adapter.
     */
    private void showAnswerSheet() {
        FixedSpeedViewPager viewPager = this.timuViewPager;
        if (viewPager != null) {
            DemandEnteringTestFragment.TimuPagerAdapter adapter = this.pagerAdapter;
            if (adapter != null) {
                viewPager.setCurrentItem(adapter.getCount() - 1, false);
                return;
            }
        }
    }

    /**
     * Commits only while answering with pages shown, so repeated or late end points do nothing.
     */
    @Override
    public void submitAnswers() {
        if (pagerAdapter != null && isImageTimu != null && isAnswering) {
            // Remembers the entering point so showReviewTimu can pick the page to open after the
            // switch.
            pendingPageIndex = enteringPoint;
            commitAnswers();
            return;
        }
    }

    /**
     * Copies and grades the answers first, then rebuilds the pages from the updated round.
     */
    private void commitAnswers() {
        saveAnswers();
        showCommittedTimu();
    }

    // Writes the local answers back into the round and grades them.
    private void saveAnswers() {
        // Marking the round as committed makes a later start point open it in review instead of
        // doing mode.
        demandRounds.setCommit(true);
        if (isImageTimu) {
            for (CurriculumImgListBean bean : demandRounds.getImg_title_list()) {
                for (ImageTimuAnswer imageAnswer : imageDoingList) {
                    // Each question takes the first unused slot with the same title id.
                    if (bean.getTitle_id() == imageAnswer.getTitleId()) {
                        bean.setMy_answer(new String[]{imageAnswer.getAnswerText()});
                        // An empty or invalid choice counts as unanswered (-1); otherwise the
                        // answer is right (1) when either the choice or the answer text equals the
                        // standard string, and wrong (0) when neither does.
                        if (!TextUtils.isEmpty(imageAnswer.getChoiceAnswer()) && !imageAnswer.isInvalid()) {
                            if (!TextUtils.equals(imageAnswer.getChoiceAnswer(), bean.getStandardString())
                                    && !TextUtils.equals(imageAnswer.getAnswerText(), bean.getStandardString())) {
                                bean.setStatus(0);
                            } else {
                                bean.setStatus(1);
                            }
                        } else {
                            bean.setStatus(-1);
                        }
                        // Removing the matched slot and breaking at once leaves the for-each loop
                        // before the list is iterated again, and each slot is used for one
                        // question only.
                        imageDoingList.remove(imageAnswer);
                        break;
                    }
                }
            }
        } else {
            for (CurriculumTikuListBean bean : demandRounds.getTiku_title_list()) {
                for (TikuAnswer tikuAnswer : tikuDoingList) {
                    // Question ids are stored as strings, so the numeric title id is converted
                    // before the comparison.
                    if (String.valueOf(bean.getTitle_id()).equals(tikuAnswer.getQuestionId())) {
                        bean.setMy_answer(tikuAnswer.getAnswer());
                        // An empty answer is -1, an exact match with the right answer is 1, and
                        // anything else is 0.
                        if (TextUtils.isEmpty(tikuAnswer.getAnswer())) {
                            bean.setStatus(-1);
                        } else if (TextUtils.equals(tikuAnswer.getAnswer(), bean.getRight_answer())) {
                            bean.setStatus(1);
                        } else {
                            bean.setStatus(0);
                        }
                        tikuDoingList.remove(tikuAnswer);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Review pages are built from the round lists that saveAnswers has just updated.
     */
    private void showCommittedTimu() {
        showReviewTimu(demandRounds.getImg_title_list(), demandRounds.getTiku_title_list());
    }

    /**
     * Switches to another lesson when logged in and the id differs: updates the stored argument,
     * clears the activity's bottom points and lesson data, cancels a pending page turn, clears the
     * countdown values and reloads.
     */
    public void switchLesson(String newLessonId) {
        if (!AccountManager.getInstance().hasUserLogined()) {
            return;
        }
        String currentLessonId = this.lessonId;
        if (currentLessonId != null && currentLessonId.equals(newLessonId)) {
            return;
        }
        // Keeping the arguments in step means a fragment recreated from its arguments loads the
        // new lesson.
        if (getArguments() != null) {
            getArguments().putString(KEY_LESSON_ID, newLessonId);
        }
        this.lessonId = newLessonId;
        if (getActivity() instanceof DemandActivity) {
            ((DemandActivity) getActivity()).setBottomKhzyPoint(0);
            ((DemandActivity) getActivity()).updateDeandData(null);
        }
        // A pending page turn belongs to the old lesson's pages, so it is dropped.
        Runnable pageTurn = this.pendingPageTurn;
        if (pageTurn != null) {
            timuViewPager.removeCallbacks(pageTurn);
            this.pendingPageTurn = null;
        }
        roundCountdownSeconds = 0L;
        lastCountdownSeconds = 0L;
        reset();
    }

    /**
     * Clears every round and answer field, stops the countdown, resets the entering point and
     * loads the rounds again; the timer keeps running, but each tick stops early while no points
     * are set.
     */
    private void reset() {
        demandRounds = null;
        isImageTimu = null;
        isAnswering = false;
        answerCount = 0;
        tikuTimuList = null;
        tikuDoingList = new ArrayList<>();
        imageTimuList = null;
        imageDoingList = new ArrayList<>();
        stopCountDown();
        enteringPoint = 0;
        updateEnteringPoint(enteringPoint);
        loadData();
    }

    /**
     * If the dialog is still submitting, it is only told the submit is finished; otherwise it is
     * dismissed. With no dialog, nothing happens.
     */
    private void onAutoSubmitFinished() {
        LiveTimuAutoSubmittingDialog dialog = autoSubmitDialog;
        if (dialog == null) {
            return;
        }
        if (dialog.isSubmitting()) {
            autoSubmitDialog.setSubmitFinished(true);
        } else {
            dismissAutoSubmitDialog();
        }
    }

    /**
     * Dismisses only a dialog that is showing, but always clears the field.
     */
    private void dismissAutoSubmitDialog() {
        LiveTimuAutoSubmittingDialog dialog = autoSubmitDialog;
        if (dialog != null && dialog.isShowing()) {
            autoSubmitDialog.dismiss();
        }
        autoSubmitDialog = null;
    }

    /**
     * Starts the visible countdown and moves the page number to the left to make room for it.
     */
    private void startCountDown(long seconds) {
        countDownText.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pageNumLayout.getLayoutParams();
        layoutParams.gravity = Gravity.LEFT;
        pageNumLayout.setLayoutParams(layoutParams);
        // Counts down in 1000 ms steps from seconds * 1000; at the end the view hides itself and
        // clears its text.
        countDownText.start(seconds * 1000L, 1000L, new CountDownTextView.OnCountDownListener() {
            @Override
            public void onTick(CountDownTextView view, long millisUntilFinished) {
                // Remaining milliseconds are cut to whole seconds before formatting, so 30999 ms
                // shows as 30 seconds.
                view.setText(DateUtil.formatDuration((int) (millisUntilFinished / 1000L)));
            }

            @Override
            public void onFinish(CountDownTextView view) {
                DemandEnteringTestFragment.this.countDownText.setVisibility(View.GONE);
                view.setText("");
            }
        });
    }

    /**
     * Cancels and hides the countdown; it is also called from the state resets and onDestroyView.
     */
    public void stopCountDown() {
        countDownText.cancel();
        countDownText.setVisibility(View.GONE);
    }

    /**
     * Passes the point to the activity, which is assumed to be a DemandActivity.
     */
    private void updateEnteringPoint(int point) {
        if (getActivity() != null) {
            ((DemandActivity) getActivity()).setBottomEnteringPoint(point);
        }
    }

    /**
     * Opens the typed-answer panel with the current text, caret at the end and keyboard shown; the
     * callback is stored as the view tag until hideInputAnswer reads it.
     */
    @Override
    public void showInputAnswer(String text, TikuInputCallback callback) {
        // A second request while the panel is open is ignored, so the first callback is kept.
        if (answerInput.getVisibility() == View.VISIBLE) {
            return;
        }
        Window window = getActivity().getWindow();
        if (window != null) {
            window.setSoftInputMode(34);
        }
        answerInput.setVisibility(View.VISIBLE);
        answerInput.setAlpha(0.0F);
        // The tag carries the callback from opening to closing.
        answerInput.setTag(callback);
        answerInput.getInputEditText().setText(text);
        answerInput.getInputEditText().setSelection(answerInput.getInputEditText().length());
        answerInput.getInputEditText().requestFocus();
        KeyboardUtils.showSoftInputToView(getActivity(), answerInput.getInputEditText());
    }

    /**
     * Closes the panel and hands the trimmed text to the stored callback; since it returns early
     * when the panel is gone, the several close paths deliver the text only once.
     */
    public void hideInputAnswer() {
        if (answerInput.getVisibility() == View.GONE) {
            return;
        }
        // The callback is read before the panel is hidden.
        TikuInputCallback callback = (TikuInputCallback) answerInput.getTag();
        String text = answerInput.getInputEditText().getText().toString().trim();
        answerInput.hide();
        KeyboardUtils.hideSoftInputFromView(getActivity(), answerInput.getInputEditText());
        if (callback != null) {
            callback.onInputFinished(text);
        }
        if (getActivity() != null) {
            ((DemandActivity) getActivity()).hideNavigationBar();
        }
    }

    @Override
    public String getFragmentTag() {
        return "LiveKttFragment";
    }

    /**
     * Builds pages from the fragment's current fields; on every notifyDataSetChanged the pages are
     * rebuilt for the current type and mode.
     */
    private class TimuPagerAdapter extends FragmentStatePagerAdapter {
        public TimuPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Unboxes isImageTimu; the adapter reports 0 pages while it is null, so no page is
            // requested then.
            boolean imageTimu = DemandEnteringTestFragment.this.isImageTimu;
            if (!imageTimu) {
                int tikuSize = DemandEnteringTestFragment.this.tikuTimuList != null
                        ? DemandEnteringTestFragment.this.tikuTimuList.getTimuList().size() : 0;
                if (position < tikuSize) {
                    TimuStatusEntity entity = (TimuStatusEntity) DemandEnteringTestFragment.this.tikuTimuList.getTimuList()
                            .get(position);
                    if (!DemandEnteringTestFragment.this.isAnswering) {
                        return NewLiveTimuTikuBaseFragment.newReviewInstance(8, position, DemandEnteringTestFragment.this.lessonId, entity);
                    }
                    return NewLiveTimuTikuBaseFragment.newDoingInstance(8, position, DemandEnteringTestFragment.this.lessonId, entity);
                }
                // Positions past the questions exist only in doing mode, where getCount adds one
                // page for the answer sheet.
                return LiveTimuTikuAnswerSheetFragment.newInstance(8);
            }
            int imageSize = DemandEnteringTestFragment.this.imageTimuList != null
                    ? DemandEnteringTestFragment.this.imageTimuList.getTimuList().size() : 0;
            if (position < imageSize) {
                ImageTimuEntity entity = (ImageTimuEntity) DemandEnteringTestFragment.this.imageTimuList.getTimuList().get(position);
                if (!DemandEnteringTestFragment.this.isAnswering) {
                    return LiveTimuImageBaseFragment.newReviewInstance(8, position, entity, DemandEnteringTestFragment.this.lessonId);
                }
                return LiveTimuImageBaseFragment.newDoingInstance(8, position, entity, DemandEnteringTestFragment.this.lessonId);
            }
            return LiveTimuImageAnswerSheetFragment.newInstance(8);
        }

        // while answering, one extra page holds the answer sheet
        @Override
        public int getCount() {
            if (DemandEnteringTestFragment.this.isImageTimu == null) {
                return 0;
            }
            if (!DemandEnteringTestFragment.this.isImageTimu) {
                int count;
                if (DemandEnteringTestFragment.this.tikuTimuList == null) {
                    count = 0;
                } else {
                    count = DemandEnteringTestFragment.this.tikuTimuList.getTimuList().size();
                }
                if (count == 0) {
                    return 0;
                }
                return DemandEnteringTestFragment.this.isAnswering ? count + 1 : count;
            }
            int count;
            if (DemandEnteringTestFragment.this.imageTimuList == null) {
                count = 0;
            } else {
                count = DemandEnteringTestFragment.this.imageTimuList.getTimuList().size();
            }
            if (count == 0) {
                return 0;
            }
            return DemandEnteringTestFragment.this.isAnswering ? count + 1 : count;
        }

        /**
         * Returning POSITION_NONE makes the pager drop and recreate every page on notify, so
         * switching between doing and review replaces the old page fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
