/*
 * Drives the in-class exercise panel shown beside lesson playback. It fetches the lesson's
 * exercise rounds, turns each round into a start point and an end point on the playback timeline,
 * and polls the host activity's playback position so that rounds open as the video reaches them. A
 * round that has not been committed opens for answering, with a countdown and a trailing
 * answer-sheet page. A committed round opens for review, with stored answers and status. Image
 * exercises and question-bank exercises share one pager and adapter: isImageMode, isAnswerMode and
 * the two entity lists decide every page, so they are set before the adapter is notified. Child
 * pages report answers through the TimuActionListener methods, and submitRound grades those
 * answers into the round data and reshows the round for review.
 */
package com.syvatro.live.control.live.timu.ktt;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdeto.wx.R;
import com.syvatro.live.config.AppConfig;
import com.syvatro.live.common.listener.KeyboardHeightListener;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.textview.CountDownTextView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.viewpager.fixedspeed.FixedSpeedViewPager;
import com.syvatro.live.control.api.ExerciseParams;
import com.syvatro.live.control.api.request.ApiCallback;
import com.syvatro.live.control.api.request.RequestManager;
import com.syvatro.live.control.cache.TemplateCache;
import com.syvatro.live.control.cache.prefs.AnswerCache;
import com.syvatro.live.control.demand.DemandActivity;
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
import com.syvatro.live.domain.exercise.playback.DemandRoundsBean;
import com.syvatro.live.domain.exercise.playback.DemandTimuInfo;
import com.syvatro.live.domain.homework.list.ImageTimuEntity;
import com.syvatro.live.domain.homework.list.ImageTimuList;
import com.syvatro.live.domain.homework.list.paper.QuestionTemplate;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class DemandKttFragment extends BaseFragment implements TimuActionListener {
    private String lessonId;
    private DemandPagerAdapter pagerAdapter;
    private FixedSpeedViewPager viewPager;
    private View tipsLayout;
    private ImageView tipsImage;
    private GifTipsView tipsView;
    private View topLayout;
    private ImageView stateImage;
    private View pageNumLayout;
    private TextView pageNumText;
    private ImageView answerSheetImage;
    private ImageView backImage;
    private InputAnswerView inputAnswerView;
    /**
     * Tri-state: null while nothing is loaded or after a failure. When true the image lists
     * (imageTimuList / imageAnswers) are used, and when false the tiku lists are.
     */
    private Boolean isImageMode;
    /**
     * True while a round is open for answering. Pages then use the doing fragments and the adapter
     * adds an answer-sheet page. False means review pages, built from the answers and status
     * stored in the round data.
     */
    private boolean isAnswerMode;
    private TimuList tikuList;
    private ImageTimuList imageTimuList;
    private CountDownTextView countDownText;
    private ApiCallback requestHandle;
    private TextView titleText;
    private LiveTimuAutoSubmittingDialog autoSubmitDialog;
    /**
     * Holds the pending delayed auto-advance. Each runnable compares itself with this field, so
     * only the most recently scheduled one moves the pager. Clearing the field disarms any older
     * runnable.
     */
    private Runnable pendingPageRunnable;
    private int navigationWidth = 0;
    /**
     * Per-question answers for the open round, kept index for index with the page list, so a page
     * number from a child fragment indexes straight into this list or into imageAnswers.
     */
    private ArrayList<TikuAnswer> tikuAnswers = new ArrayList<>();
    private ArrayList<ImageTimuAnswer> imageAnswers = new ArrayList<>();
    /**
     * Index of the answer-sheet page while a round is open, which is the adapter count minus one.
     * It is reported to the host as the bottom test point, and is 0 when no round is open.
     */
    private int testPointIndex = 0;
    /**
     * Set by submitRound before the round is rebuilt. setTimuLists uses it once and then resets it
     * to -1, which means no page jump.
     */
    private int pendingPageIndex = -1;

    private DemandTimuInfo timuInfo;
    /**
     * One-based number of the round last entered from the timeline. 0 means no round, and
     * saveRoundAnswers then treats it as nothing to save.
     */
    private int currentRound = 0;
    /**
     * Playback second seen on the previous tick. Points at or before it are treated as already
     * handled, so each point fires once. Starting at -1 lets a point at second 0 fire on the first
     * tick.
     */
    private int lastPlaybackTime = -1;
    /**
     * Start and end points of all rounds, sorted in applyTimuInfo. It is set to null on a lesson
     * change, which makes timer ticks that are still queued return early.
     */
    private ArrayList<KttTimePoint> roundPoints;
    /**
     * The point most recently acted on. syncPlaybackTime corrects the countdown only while this is
     * the start point of the open round.
     */
    private KttTimePoint currentPoint = null;
    /**
     * Full countdown length of the open round, used with the playback position to work out how
     * many seconds are left.
     */
    private int countdownSeconds;
    /**
     * Seconds left as last reported by the countdown view. It becomes 0 when the countdown
     * finishes, and setPlaybackSpeed uses it to restart the countdown.
     */
    private int countdownRemaining;
    private float playbackSpeed = 1.0f;
    private Timer roundTimer;
    private Timer playbackTimer;
    /**
     * Set when a round opens from the timeline rather than from a user action, so that
     * showPendingGuide can show the guide later.
     */
    private boolean guidePending = false;
    /**
     * The only index passed to child pages, answer-sheet fragments and AnswerChangeEvent here, so
     * all of them share this one value.
     */
    private static final int INDEX_RIGHT = 2;

    /**
     * Puts the lesson id and the navigation width into the arguments bundle. onCreate reads them
     * back from there, so they survive the fragment being recreated.
     */
    public static DemandKttFragment newInstance(String lessonId, int navigationWidth) {
        DemandKttFragment fragment = new DemandKttFragment();
        Bundle args = new Bundle();
        args.putString("lessonId", lessonId);
        args.putInt("navigationWidth", navigationWidth);
        fragment.setArguments(args);
        return fragment;
    }

    private void showEmptyState() {
        // Swaps the pager for the empty-exercise image. Notifying the old adapter, dropping it and
        // setting a null adapter detaches the pager, so the next list shown builds a fresh
        // adapter. This method leaves the countdown view as it is.
        tipsLayout.setVisibility(View.VISIBLE);
        tipsView.hide();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            this.pagerAdapter = null;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        answerSheetImage.setVisibility(View.GONE);
        tipsImage.setImageResource(R.drawable.exercise_liveroom_exercises_empty);
    }

    private void showLoading() {
        // Detaches the adapter in the same way as showEmptyState, and also hides the countdown
        // while the request runs.
        tipsLayout.setVisibility(View.GONE);
        tipsView.showLoading(R.drawable.tips_timu_gif, getString(R.string.timu_is_loading));
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            this.pagerAdapter = null;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        answerSheetImage.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
    }

    private void showLoadError() {
        tipsLayout.setVisibility(View.GONE);
        // The retry action restarts the whole load, including the template step when the data
        // comes from the question bank.
        tipsView.showError(getString(R.string.timu_is_failed), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadTimuInfo();
            }
        });
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            this.pagerAdapter = null;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        answerSheetImage.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
    }

    private void showTimuPager() {
        // Only reveals the pager. The top bar and the answer-sheet button stay hidden here;
        // updatePageIndicator brings them back for the selected page.
        tipsLayout.setVisibility(View.GONE);
        tipsView.hide();
        viewPager.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        answerSheetImage.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug("DemandKttFragment", "onCreate");
        Bundle argument = getArguments();
        // newInstance always fills these arguments, so the bundle is present when the fragment is
        // created through it.
        lessonId = argument.getString("lessonId");
        navigationWidth = argument.getInt("navigationWidth");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug("DemandKttFragment", "onDestroy");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logDebug("DemandKttFragment", "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.live_ktt_fragment, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The auto-submit dialog is dismissed and both timers are cancelled so that nothing keeps
        // acting on the views after they are torn down.
        dismissAutoSubmitDialog();
        super.onDestroyView();
        LogUtils.logDebug("DemandKttFragment", "onDestroyView");
        cancelRoundTimer();
        cancelPlaybackTimer();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.logDebug("DemandKttFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Each time the activity is created, the panel drops its mode and data, shows loading and
        // fetches the lesson again.
        isImageMode = null;
        timuInfo = null;
        showLoading();
        loadTimuInfo();
    }

    private void bindViews(View view) {
        tipsLayout = view.findViewById(R.id.live_timu_tips_layout);
        tipsImage = view.findViewById(R.id.live_timu_tips_tips_image);
        tipsView = view.findViewById(R.id.gifTipsView);
        viewPager = view.findViewById(R.id.timu_viewpager);
        topLayout = view.findViewById(R.id.top_layout);
        stateImage = view.findViewById(R.id.state_answer_image);
        pageNumLayout = view.findViewById(R.id.page_num_layout);
        pageNumText = view.findViewById(R.id.page_num_textview);
        countDownText = view.findViewById(R.id.exercise_countdown_tv);
        answerSheetImage = view.findViewById(R.id.entrance_answer_sheet_image);
        backImage = view.findViewById(R.id.timu_back_imageview);
        inputAnswerView = view.findViewById(R.id.exercise_input_answer_layout);
        titleText = view.findViewById(R.id.live_exercise_title_tv);
        // Page scrolls take 600 ms, and one page on each side of the current one is kept alive.
        viewPager.setScrollDuration(600);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // A page change cancels any pending auto-advance, so a delayed move cannot skip a
                // page after the user has already moved.
                if (pendingPageRunnable != null) {
                    viewPager.removeCallbacks(pendingPageRunnable);
                    pendingPageRunnable = null;
                }
                updatePageIndicator(position);
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKttPanel();
            }
        });
        answerSheetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToAnswerSheet();
            }
        });
        setupInput();
    }

    private void setupInput() {
        // Tapping the overlay or the action view, pressing the keyboard's Done key, or closing the
        // keyboard all end input through hideInputAnswer, which hands the trimmed text to the
        // waiting callback.
        inputAnswerView.setEnabled(false);
        inputAnswerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputAnswer();
            }
        });
        inputAnswerView.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputAnswer();
            }
        });
        inputAnswerView.getActionView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideInputAnswer();
                    return true;
                }
                return false;
            }
        });
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The length after the edit is the current length plus the inserted length minus
                // the replaced length. For example, 98 characters plus a 5-character paste
                // replacing 2 gives 101, so a toast is shown and returning "" drops the whole
                // insertion. Returning null keeps the input unchanged.
                int destLen = dest.length();
                int sourceLen = end - start;
                int deleteLen = dend - dstart;
                int resultLen = destLen + sourceLen - deleteLen;
                if (resultLen > 100) {
                    ToastUtils.show("最多输入100字", null, 0, 1);
                    return "";
                }
                return null;
            }
        };
        inputAnswerView.getEditText().setFilters(new InputFilter[]{filter});
        KeyboardHeightHelper.register(getActivity(), new KeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(boolean isShowing, int navigationBarHeight, int keyboardHeight) {
                // While the keyboard shows, the input view follows its height. When the keyboard
                // closes, the input is committed as if Done had been pressed.
                if (isShowing) {
                    inputAnswerView.adjustForKeyboard(keyboardHeight);
                } else {
                    hideInputAnswer();
                }
            }
        });
    }

    private void loadTimuInfo() {
        // Cancels any request still in flight, so a late reply from an earlier load or retry
        // cannot overwrite this one.
        RequestManager.cancel(requestHandle);
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showLoadError();
            return;
        }
        requestHandle = RequestManager.subscribe(
                RequestManager.getInstance().getApiProvider().getPlaybackService().getDemandTimuInfo(lessonId),
                new ApiCallback<DemandTimuInfo>() {
            @Override
            public void onSuccess(DemandTimuInfo paperTimuList) {
                // Replies that arrive after the fragment is no longer alive are ignored.
                if (isAlive()) {
                    if (paperTimuList.isFromTiku()) {
                        // question bank exercises need the question template before they can be shown
                        if (TemplateCache.get() == null) {
                            // The template request replaces requestHandle, so a later cancel stops
                            // the template fetch instead of the info request that has already
                            // finished. Once saved, the template is read from TemplateCache, and
                            // later loads skip this request.
                            requestHandle = RequestManager.subscribe(RequestManager.getInstance().getTikuApiProvider()
                                    .getTemplateService(ExerciseParams.getTemplateType())
                                    .getQuestionTemplate(ExerciseParams.getTemplateVersion()),
                                    new ApiCallback<QuestionTemplate>() {
                                @Override
                                public void onSuccess(QuestionTemplate result) {
                                    if (!isAlive()) {
                                        return;
                                    }
                                    TemplateCache.save(getContext(), result);
                                    applyTimuInfo(paperTimuList);
                                }

                                @Override
                                public void onFailed(int code, String msg, boolean isNetworkError) {
                                    if (!isAlive()) {
                                        return;
                                    }
                                    // A failure in either request clears all lists and answers and
                                    // shows the retry error.
                                    resetState();
                                }
                            });
                            addRequest(requestHandle);
                        } else {
                            applyTimuInfo(paperTimuList);
                        }
                    } else {
                        applyTimuInfo(paperTimuList);
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg, boolean isNetworkError) {
                if (!isAlive()) {
                    return;
                }
                resetState();
            }
        });
        addRequest(requestHandle);
    }

    /**
     * Installs the fetched lesson: it chooses image or question-bank mode, clamps each round's
     * times, builds and sorts the timeline points, and starts polling playback. The call to
     * setTimuLists with two null lists finds no questions and shows the empty state, so nothing
     * appears until playback reaches the first round.
     */
    private void applyTimuInfo(DemandTimuInfo timuInfo) {
        this.timuInfo = timuInfo;
        isImageMode = timuInfo.isFromTiku() ? false : true;
        cancelRoundTimer();
        // each round yields a start point and an end point on the playback timeline
        ArrayList<KttTimePoint> points = new ArrayList<>();
        for (DemandRoundsBean round : timuInfo.getLesson_rounds()) {
            // Clamping example: a round with start -5 and countdown 3 sums to -2, so its countdown
            // becomes 0 and its start 0, putting both of its points at second 0. A round with
            // start -5 and countdown 10 keeps its countdown, starts at 0 and ends at second 10.
            if (round.getStart_time() + round.getCountdown_seconds() < 0) {
                round.setCountdown_seconds(0);
            }
            if (round.getStart_time() < 0) {
                round.setStart_time(0);
            }
            // Every round adds exactly two points: a start point that carries the countdown as its
            // duration, and an end point at start plus countdown. The end point's type depends on
            // whether endround_seconds is positive, and syncPlaybackTime handles both end types
            // the same way.
            if (round.getEndround_seconds() <= 0) {
                points.add(new KttTimePoint(0, round.getStart_time(), round.getRound_num(),
                        round.getCountdown_seconds()));
                points.add(new KttTimePoint(2,
                        round.getStart_time() + round.getCountdown_seconds(),
                        round.getRound_num()));
            } else {
                points.add(new KttTimePoint(0, round.getStart_time(), round.getRound_num(),
                        round.getCountdown_seconds()));
                points.add(new KttTimePoint(1,
                        round.getStart_time() + round.getCountdown_seconds(),
                        round.getRound_num()));
            }
        }
        // Collections.sort needs KttTimePoint to be Comparable. The scan in syncPlaybackTime stops
        // at the first point later than the current time, so it relies on the order set here.
        Collections.sort(points);
        roundPoints = points;
        // Resetting the round and the last tick makes the next tick replay every point up to the
        // current playback time.
        currentRound = 0;
        lastPlaybackTime = -1;
        setTimuLists((ArrayList<CurriculumImgListBean>) null, (ArrayList) null);
        startPlaybackTimer();
    }

    /**
     * Runs on load failure. It drops the mode, lists and answers, so the adapter count is 0 and
     * isReady reports false. It then shows the retry error, stops the countdown and moves the
     * host's bottom test point back to 0.
     */
    private void resetState() {
        isImageMode = null;
        isAnswerMode = false;
        tikuList = null;
        tikuAnswers = new ArrayList<>();
        imageTimuList = null;
        imageAnswers = new ArrayList<>();
        showLoadError();
        hideCountDown();
        testPointIndex = 0;
        updateBottomTestPoint(testPointIndex);
    }

    public void hideCountDown() {
        // Stops the countdown view as well as hiding it, so no later tick or finish callback
        // changes countdownRemaining.
        countDownText.cancel();
        countDownText.setVisibility(View.GONE);
    }

    /**
     * Shows a round for review. It rebuilds the entity list from the stored beans, including the
     * learner's answer and status, with no answer objects and no answer-sheet page. An existing
     * adapter is reused: since getItemPosition returns POSITION_NONE, notifying it recreates every
     * page from the new lists.
     */
    private void setTimuLists(ArrayList<CurriculumImgListBean> imgArray,
                              ArrayList<CurriculumTikuListBean> tikuArray) {
        if (!isAlive()) return;
        int timuCount = 0;
        // Unboxing isImageMode in this test requires it to be non-null. Each branch then rebuilds
        // one list and drops the other, so only the list for the current mode is ever non-null.
        if (isImageMode) {
            isImageMode = true;
            isAnswerMode = false;
            tikuList = null;
            imageTimuList = new ImageTimuList();
            if (imgArray != null) {
                for (CurriculumImgListBean bean : imgArray) {
                    ImageTimuEntity item = new ImageTimuEntity();
                    item.setNum(bean.getTitle_id());
                    item.setType(0);
                    item.setTitleImage(bean.getTitle_img());
                    item.setAnalysisImage(bean.getAnalysis_img());
                    item.setChoiceNum(bean.getChoice_num());
                    item.setRightChoiceAnswer(bean.getStandard_answer());
                    item.setMyChoiceAnswer(bean.getMy_answer());
                    item.setStatus(bean.getStatus());
                    imageTimuList.getTimuList().add(item);
                }
            }
            timuCount = imageTimuList == null ? 0 : imageTimuList.getTimuList().size();
        } else {
            isImageMode = false;
            isAnswerMode = false;
            imageTimuList = null;
            tikuList = new TimuList();
            if (tikuArray != null) {
                for (CurriculumTikuListBean bean : tikuArray) {
                    TimuStatusEntity item = new TimuStatusEntity();
                    item.setQuestionId(bean.getTitle_id() + "");
                    item.setQuestionUrl(bean.getOss_url());
                    item.setRightFlag(bean.getStatus());
                    item.setStuAnswer(bean.getMy_answer());
                    tikuList.getTimuList().add(item);
                }
            }
            timuCount = tikuList == null ? 0 : tikuList.getTimuList().size();
        }
        // Any list passed in, even an empty one, centres the page-number block again, undoing the
        // left alignment that startCountDown gives it to make room for the countdown.
        if (tikuArray != null || imgArray != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pageNumLayout.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            pageNumLayout.setLayoutParams(layoutParams);
        }
        if (timuCount <= 0) {
            showEmptyState();
        } else {
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            } else {
                pagerAdapter = new DemandPagerAdapter(getChildFragmentManager());
                viewPager.setAdapter(pagerAdapter);
            }
            if (pendingPageIndex >= 0) {
                // Worked example: submitting a three-question round sets pendingPageIndex to 3.
                // The review adapter rebuilt here has 3 pages, so the pager goes to max(0, 3 - 3)
                // = 0, the first question.
                int page = Math.max(0, pagerAdapter.getCount() - pendingPageIndex);
                viewPager.setCurrentItem(page, false);
                pendingPageIndex = -1;
            }
            showTimuPager();
            updatePageIndicator(viewPager.getCurrentItem());
        }
        // Review mode has no countdown, and the host's test point goes back to 0.
        hideCountDown();
        testPointIndex = 0;
        updateBottomTestPoint(testPointIndex);
    }

    /**
     * Opens a round for answering. It builds page entities without answers or status, plus one
     * empty answer object per question paired by index, then jumps to the first page. A
     * remainingSec below zero means the countdown has already run out, so the pages appear without
     * one.
     */
    private void startRound(ArrayList<CurriculumImgListBean> imgArray,
                            ArrayList<CurriculumTikuListBean> tikuArray,
                            int countdownSec,
                            int remainingSec,
                            boolean userAction) {
        if (!isAlive()) {
            return;
        }
        int timuCount = 0;
        if (isImageMode) {
            isAnswerMode = true;
            tikuList = null;
            imageTimuList = new ImageTimuList();
            imageAnswers = new ArrayList<>();
            if (imgArray != null) {
                for (CurriculumImgListBean bean : imgArray) {
                    ImageTimuEntity item = new ImageTimuEntity();
                    item.setNum(bean.getTitle_id());
                    item.setType(0);
                    item.setTitleImage(bean.getTitle_img());
                    item.setChoiceNum(bean.getChoice_num());
                    item.setType_id(bean.getType_id());
                    imageTimuList.getTimuList().add(item);
                    ImageTimuAnswer answer = new ImageTimuAnswer();
                    answer.setTitleId(bean.getTitle_id());
                    answer.setTypeId(bean.getType_id());
                    imageAnswers.add(answer);
                }
            }
            timuCount = imageTimuList == null ? 0 : imageTimuList.getTimuList().size();
        } else {
            isAnswerMode = true;
            imageTimuList = null;
            tikuList = new TimuList();
            tikuAnswers = new ArrayList<>();
            if (tikuArray != null) {
                for (CurriculumTikuListBean bean : tikuArray) {
                    TimuStatusEntity item = new TimuStatusEntity();
                    item.setQuestionId(bean.getTitle_id() + "");
                    item.setQuestionUrl(bean.getOss_url());
                    tikuList.getTimuList().add(item);
                    TikuAnswer answer = new TikuAnswer();
                    answer.setQuestionId(bean.getTitle_id() + "");
                    answer.setBlank(bean.isIs_blank());
                    tikuAnswers.add(answer);
                }
            }
            timuCount = tikuList == null ? 0 : tikuList.getTimuList().size();
        }
        if (timuCount <= 0) {
            showEmptyState();
            return;
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            pagerAdapter = new DemandPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }
        viewPager.setCurrentItem(0, false);
        pendingPageIndex = -1;
        showTimuPager();
        updatePageIndicator(viewPager.getCurrentItem());
        if (remainingSec >= 0) {
            countdownSeconds = countdownSec;
            startCountDown(remainingSec);
        }
        // The test point is the answer-sheet index: five questions give a count of six and an
        // index of 5. With a user action the host is told through onTestStart; otherwise only the
        // bottom marker is set.
        testPointIndex = pagerAdapter.getCount() - 1;
        if (getActivity() != null) {
            if (userAction) {
                ((DemandActivity) getActivity()).onTestStart(testPointIndex);
            } else {
                ((DemandActivity) getActivity()).setBottomTestPoint(testPointIndex);
            }
        }
        // The guide is shown at once for a user action. Otherwise it waits for showPendingGuide.
        if (userAction) {
            guidePending = false;
            showGuideDialog();
        } else {
            guidePending = true;
        }
    }

    /**
     * Lets the host show a guide that was deferred when a round opened from the timeline. The flag
     * is cleared first, so the guide is tried at most once per round even when showGuideDialog
     * returns early.
     */
    public void showPendingGuide() {
        if (guidePending) {
            guidePending = false;
            showGuideDialog();
        }
    }

    private void showGuideDialog() {
        // The guide appears only if AnswerCache has not recorded it yet, a round is open with more
        // than one page, and the network is available. It is recorded as shown right after show().
        if (AnswerCache.isGuideShown(getContext())) {
            return;
        }
        if (pagerAdapter == null
                || isImageMode == null
                || !isAnswerMode
                || pagerAdapter.getCount() <= 1) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        LiveTimuGuideDialog dialog = new LiveTimuGuideDialog(getContext());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // After the guide closes, the navigation bar is hidden again, but only if the
                // activity still exists and is a DemandActivity.
                Activity activity = getActivity();
                if (activity != null && !activity.isDestroyed()) {
                    if (activity instanceof DemandActivity) {
                        ((DemandActivity) activity).hideNavigationBar();
                    }
                }
            }
        });
        dialog.show();
        AnswerCache.setGuideShown(getContext());
    }

    /**
     * Decides the top bar for a page. Example: with three questions in answer mode, positions 0 to
     * 2 show "1/3" to "3/3" with the answer-sheet button, and position 3 is the answer sheet. In
     * review mode the per-question status icon replaces the button.
     */
    private void updatePageIndicator(int position) {
        if (isImageMode == null) {
            topLayout.setVisibility(View.GONE);
            ViewAnimUtil.fadeOut(getContext(), answerSheetImage);
        } else {
            int count = isImageMode
                    ? imageTimuList == null ? 0 : imageTimuList.getTimuList().size()
                    : tikuList == null ? 0 : tikuList.getTimuList().size();
            if (count <= 0) {
                topLayout.setVisibility(View.GONE);
                ViewAnimUtil.fadeOut(getContext(), answerSheetImage);
            } else if (position < count) {
                topLayout.setVisibility(View.VISIBLE);
                pageNumText.setVisibility(View.VISIBLE);
                titleText.setText("课堂练习");
                pageNumText.setText(String.valueOf(position + 1) + "/" + String.valueOf(count));
                if (isAnswerMode) {
                    stateImage.setVisibility(View.GONE);
                    ViewAnimUtil.fadeIn(getContext(), answerSheetImage);
                } else {
                    stateImage.setVisibility(View.VISIBLE);
                    updateAnswerState(position);
                    ViewAnimUtil.fadeOut(getContext(), answerSheetImage);
                }
            } else {
                // the page after the last question is the answer sheet
                topLayout.setVisibility(View.VISIBLE);
                pageNumText.setVisibility(View.GONE);
                stateImage.setVisibility(View.GONE);
                titleText.setText("答题卡");
                ViewAnimUtil.fadeOut(getContext(), answerSheetImage);
            }
        }
    }

    /**
     * Called only for question pages in review mode, with a position inside the list. Status 1
     * uses the right icon, 0 the wrong icon, -1 and -2 the empty icon, and 2 the half icon on
     * question-bank pages only. Any other value hides the icon, and updatePageIndicator makes it
     * visible again before the next call.
     */
    private void updateAnswerState(int position) {
        int status;
        if (!isImageMode) {
            status = tikuList.getTimuList().get(position).getRightFlag();
            switch (status) {
                case 1: {
                    stateImage.setImageResource(R.drawable.timu_state_right);
                    break;
                }
                case 2: {
                    stateImage.setImageResource(R.drawable.timu_icon_pager_state_half);
                    break;
                }
                case -2:
                case -1:
                    stateImage.setImageResource(R.drawable.timu_state_empty);
                    break;
                case 0:
                    stateImage.setImageResource(R.drawable.timu_state_wrong);
                    break;
                default:
                    stateImage.setVisibility(View.GONE);
                    break;
            }
        } else {
            status = imageTimuList.getTimuList().get(position).getStatus();
            switch (status) {
                case 1:
                    stateImage.setImageResource(R.drawable.timu_state_right);
                    break;
                case -2:
                case -1:
                    stateImage.setImageResource(R.drawable.timu_state_empty);
                    break;
                case 0:
                    stateImage.setImageResource(R.drawable.timu_state_wrong);
                    break;
                default:
                    stateImage.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public boolean isReady() {
        // True once a mode has been chosen from loaded data. It turns false again after a load
        // failure or a lesson change.
        return isImageMode != null;
    }

    @Override
    public void onTimuCompleted(int page, String answer) {
        ImageTimuAnswer item = getImageTimu(page);
        RxBus.getInstance().post(new AnswerChangeEvent(INDEX_RIGHT, page));
        if (!AppConfig.autoNextPage) {
            return;
        }
        String imageAnswer = item.getAnswer();
        if (!TextUtils.isEmpty(imageAnswer)) {
            pendingPageRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isAlive()) {
                        return;
                    }
                    // A runnable that has since been replaced or cleared does nothing, so only the
                    // latest answer decides the move.
                    if (pendingPageRunnable != this) {
                        return;
                    }
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    pendingPageRunnable = null;
                }
            };
            viewPager.postDelayed(pendingPageRunnable, 350);
        } else if (pendingPageRunnable != null) {
            viewPager.removeCallbacks(pendingPageRunnable);
            pendingPageRunnable = null;
        }
    }

    @Override
    public void onTimuAnswered(int page, ArrayList<String> choiceAnswers) {
        TikuAnswer item = getTikuAnswer(page);
        RxBus.getInstance().post(new AnswerChangeEvent(INDEX_RIGHT, page));
        if (!AppConfig.autoNextPage) {
            return;
        }
        // Reads tikuList, so this path expects question-bank mode with the page inside the list.
        TimuStatusEntity statusEntity = tikuList.getTimuList().get(page);
        if (choiceAnswers != null && choiceAnswers.size() == 1 && statusEntity.isTypeSingleChoice()) {
            pendingPageRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isAlive()) {
                        return;
                    }
                    if (pendingPageRunnable != this) {
                        return;
                    }
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    pendingPageRunnable = null;
                }
            };
            viewPager.postDelayed(pendingPageRunnable, 350);
        } else if (pendingPageRunnable != null) {
            viewPager.removeCallbacks(pendingPageRunnable);
            pendingPageRunnable = null;
        }
    }

    @Override
    public void onTimuAnswerChanged(int page, ArrayList<String> answers) {
        // Only notifies listeners of the change; it never schedules a page move.
        RxBus.getInstance().post(new AnswerChangeEvent(INDEX_RIGHT, page));
    }

    @Override
    public ImageTimuAnswer getImageTimu(int page) {
        // The page must be inside imageAnswers. saveRoundAnswers removes answers as it stores
        // them, so after a submit this list no longer lines up with the pages.
        return imageAnswers == null ? null : imageAnswers.get(page);
    }

    @Override
    public TikuAnswer getTikuAnswer(int page) {
        return tikuAnswers == null ? null : tikuAnswers.get(page);
    }

    @Override
    public ArrayList<ImageTimuAnswer> getImageAnswers() {
        // Returns the field itself, so answers that child pages change in this list are what
        // saveRoundAnswers later reads.
        return imageAnswers;
    }

    @Override
    public ArrayList<TikuAnswer> getTikuAnswers() {
        return tikuAnswers;
    }

    @Override
    public void setCurrentPage(int position) {
        // Jumps to the page without a scroll animation.
        viewPager.setCurrentItem(position, false);
    }

    private void hideKttPanel() {
        if (getActivity() != null && getActivity() instanceof DemandActivity) {
            ((DemandActivity) getActivity()).hideKttFragment(true);
        }
    }

    private void jumpToAnswerSheet() {
        // In answer mode the last adapter page is the answer sheet. This needs an adapter to be
        // set.
        viewPager.setCurrentItem(pagerAdapter.getCount() - 1, false);
    }

    @Override
    public void submitRound() {
        if (pagerAdapter == null) {
            return;
        }
        if (isImageMode == null || !isAnswerMode) {
            return;
        }
        pendingPageIndex = testPointIndex;
        commitCurrentRound();
    }

    private void commitCurrentRound() {
        // The order matters: answers must be written into the round beans before loadRoundTimu
        // rebuilds the pages from those beans.
        saveRoundAnswers();
        loadRoundTimu();
    }

    private void saveRoundAnswers() {
        // Only a round numbered from 1 to the round count is saved; 0 means no round has been
        // entered yet.
        if (currentRound > timuInfo.getLesson_rounds().size() || currentRound <= 0) {
            return;
        }
        // Marking the round committed makes enterRound show it for review if playback reaches its
        // start point again.
        timuInfo.getLesson_rounds().get(currentRound - 1).setCommit(true);
        if (isImageMode) {
            for (CurriculumImgListBean bean : timuInfo.getLesson_rounds().get(currentRound - 1).getImg_title_list()) {
                for (ImageTimuAnswer answer : imageAnswers) {
                    // An image answer counts as right when either its raw form or its displayed
                    // form equals the standard string. It counts as wrong otherwise, and as
                    // unanswered (status -1) when it is empty or skipped. The displayed form is
                    // stored as the learner's answer in every case.
                    if (bean.getTitle_id() == answer.getTitleId()) {
                        bean.setMy_answer(new String[]{answer.getDisplayAnswer()});
                        if (!TextUtils.isEmpty(answer.getAnswer()) && !answer.isSkipped()) {
                            if (TextUtils.equals(answer.getAnswer(), bean.getStandardString())
                                    || TextUtils.equals(answer.getDisplayAnswer(), bean.getStandardString())) {
                                bean.setStatus(1);
                            } else {
                                bean.setStatus(0);
                            }
                        } else {
                            bean.setStatus(-1);
                        }
                        // Breaking right after the removal stops the for-each from using its
                        // iterator after the list has changed, which would throw
                        // ConcurrentModificationException. It also makes later searches shorter.
                        imageAnswers.remove(answer);
                        break;
                    }
                }
            }
        } else {
            for (CurriculumTikuListBean bean : timuInfo.getLesson_rounds().get(currentRound - 1).getTiku_title_list()) {
                for (TikuAnswer answer : tikuAnswers) {
                    // Question-bank answers are matched by the title id as a string. A non-empty
                    // answer must equal right_answer exactly to get status 1.
                    if (String.valueOf(bean.getTitle_id()).equals(answer.getQuestionId())) {
                        bean.setMy_answer(answer.getAnswer());
                        if (TextUtils.isEmpty(answer.getAnswer())) {
                            bean.setStatus(-1);
                        } else {
                            if (TextUtils.equals(answer.getAnswer(), bean.getRight_answer())) {
                                bean.setStatus(1);
                            } else {
                                bean.setStatus(0);
                            }
                        }
                        tikuAnswers.remove(answer);
                        break;
                    }
                }
            }
        }
    }

    private void loadRoundTimu() {
        // Reads round currentRound - 1, so currentRound must be at least 1.
        setTimuLists(timuInfo.getLesson_rounds().get(currentRound - 1).getImg_title_list(),
                timuInfo.getLesson_rounds().get(currentRound - 1).getTiku_title_list());
    }

    /**
     * The speed is stored even before data loads. Once data is loaded, an open countdown restarts
     * from its remaining seconds and a running poll timer is rescheduled, so its period follows
     * the new speed.
     */
    public void setPlaybackSpeed(float multiple) {
        this.playbackSpeed = multiple;
        if (timuInfo == null) {
            return;
        }
        if (isRoundActive() && countdownRemaining > 0) {
            startCountDown(countdownRemaining);
        }
        if (playbackTimer != null) {
            startPlaybackTimer();
        }
    }

    // handles the time points passed since the last tick, given the current playback time in seconds
    private void syncPlaybackTime(int time) {
        LogUtils.logInfo("DemandKttFragment", "time:" + time + "   lastTime:" + lastPlaybackTime);
        // Points at or before the last tick were already handled and only serve to correct the
        // countdown. Points after the last tick and up to now fire. The first point later than now
        // ends the scan.
        int count = roundPoints.size();
        for (int i = 0; i < count; i++) {
            KttTimePoint point = roundPoints.get(i);
            if (point.getTime() <= lastPlaybackTime) {
                // Countdown correction example: with countdownSeconds 60, a start point at 100 and
                // a tick at 110, remaining is 60 - 10 + 1 = 51. The countdown restarts only if 51
                // is below the current remaining, so this step can only move it down. It applies
                // only while the tick lies inside the round's window.
                if (point == currentPoint && point.getType() == 0 && isRoundActive()) {
                    int startTime = point.getTime();
                    int endTime = startTime + point.getDuration();
                    if (startTime <= time && time < endTime) {
                        int remaining = countdownSeconds - (time - startTime) + 1;
                        if (remaining < countdownRemaining) {
                            startCountDown(remaining);
                        }
                    }
                }
            } else if (point.getTime() <= time) {
                switch (point.getType()) {
                    case 0:
                        // currentRound is set before enterRound, so the round being entered is
                        // already the current one when it opens.
                        currentRound = point.getRound();
                        enterRound(point.getRound(), time);
                        currentPoint = point;
                        break;
                    case 1:
                    case 2:
                        // An end point counts only for the open round while it is being answered.
                        // Recording it as the current point stops any further countdown correction
                        // for that round.
                        if (point.getRound() == currentRound && isRoundActive()) {
                            if (point.getRound() == currentRound) {
                                for (int n = i + 1; n < count; n++) {
                                    KttTimePoint nextPoint = roundPoints.get(n);
                                    if (nextPoint.getTime() > time || nextPoint.getType() == 0) {
                                        break;
                                    }
                                }
                            }
                            currentPoint = point;
                        }
                        break;
                    case 3:
                        // This fires only when the tick lands exactly on the point's second, and
                        // then asks the host to close the test.
                        if (point.getTime() == time && getActivity() != null) {
                            ((DemandActivity) getActivity()).receiveTestCloseMsg();
                        }
                        break;
                }
            } else {
                break;
            }
        }
        lastPlaybackTime = time;
    }

    private void enterRound(int round, int playbackTime) {
        // Example: with countdown 60 and start 100, entering at playback second 130 leaves 30
        // seconds. Entering at 170 gives -10, which becomes -1, so startRound opens the round
        // without a countdown.
        DemandRoundsBean roundBean = timuInfo.getLesson_rounds().get(round - 1);
        if (roundBean.isCommit()) {
            setTimuLists(roundBean.getImg_title_list(), roundBean.getTiku_title_list());
        } else {
            int remaining = roundBean.getCountdown_seconds()
                    - (playbackTime - roundBean.getStart_time());
            if (remaining <= 0) {
                remaining = -1;
            }
            startRound(roundBean.getImg_title_list(), roundBean.getTiku_title_list(),
                    roundBean.getCountdown_seconds(), remaining, false);
        }
    }

    private void dismissAutoSubmitDialog() {
        // Dismisses the dialog only if it is showing, and always clears the reference.
        if (autoSubmitDialog != null && autoSubmitDialog.isShowing()) {
            autoSubmitDialog.dismiss();
        }
        autoSubmitDialog = null;
    }

    private void startCountDown(int seconds) {
        // Records the seconds as remaining and moves the page-number block to the left for the
        // countdown. It then runs the view in one-second steps, so 30 seconds becomes a 30000 ms
        // run. Each tick updates countdownRemaining, and finishing sets it to 0 and hides the
        // view.
        countdownRemaining = seconds;
        countDownText.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pageNumLayout.getLayoutParams();
        layoutParams.gravity = Gravity.LEFT;
        pageNumLayout.setLayoutParams(layoutParams);
        countDownText.start(seconds * 1000, 1000, new CountDownTextView.CountDownListener() {
            @Override
            public void onTick(CountDownTextView tv, long millisUntilFinished) {
                long sec = millisUntilFinished / 1000;
                countdownRemaining = (int) sec;
                tv.setText(DateUtil.formatDuration((int) sec));
            }

            @Override
            public void onFinish(CountDownTextView tv) {
                countdownRemaining = 0;
                tv.setVisibility(View.GONE);
                tv.setText(null);
            }
        });
    }

    private void updateBottomTestPoint(int index) {
        // Host call that places the bottom test-point marker; it is skipped while the fragment has
        // no activity.
        if (getActivity() != null) {
            ((DemandActivity) getActivity()).setBottomTestPoint(index);
        }
    }

    private void cancelRoundTimer() {
        if (roundTimer != null) {
            roundTimer.cancel();
            roundTimer = null;
        }
    }

    private void cancelPlaybackTimer() {
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
        }
    }

    // polls the player position; the period follows the playback speed
    private void startPlaybackTimer() {
        // Any earlier timer is cancelled first, so only one poll runs at a time. The period is
        // 1000 ms divided by the speed: 2.0 gives 500 ms and 0.5 gives 2000 ms. Timer(true) runs
        // on a daemon thread.
        cancelPlaybackTimer();
        if (roundPoints.isEmpty()) {
            return;
        }
        playbackTimer = new Timer(true);
        playbackTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread. The timer cancels itself once the user is logged out,
                // the fragment is detached or the points have been cleared.
                if (!AccountManager.getInstance().hasUserLogined()
                        || getActivity() == null
                        || roundPoints == null) {
                    cancelPlaybackTimer();
                    return;
                }
                // The playback time is read on the timer thread and then handed to the UI thread.
                // The lesson id captured here lets the UI task drop the tick if the lesson changed
                // in between.
                final int time = ((DemandActivity) getActivity()).getCurrentTime();
                final String lessonIdAtStart = lessonId;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (roundPoints == null) {
                            return;
                        }
                        if (!lessonIdAtStart.equals(lessonId)) {
                            return;
                        }
                        syncPlaybackTime(time);
                    }
                });
                int count = roundPoints.size();
                int lastTime = Math.max(time, lastPlaybackTime);
                if (count > 0) {
                    int endTime = roundPoints.get(count - 1).getTime();
                }
            }
        }, (long)(1000f / playbackSpeed), (long)(1000f / playbackSpeed));
    }

    private boolean isRoundActive() {
        // A round is active only while the mode is set, an adapter exists and answer mode is on.
        if (isImageMode == null || pagerAdapter == null) {
            return false;
        }
        return isAnswerMode;
    }

    /**
     * Loads only when the user is logged in and no lesson data is present, for example after an
     * earlier failure.
     */
    public void reloadIfNeeded() {
        if (!AccountManager.getInstance().hasUserLogined()) {
            return;
        }
        if (timuInfo != null) {
            return;
        }
        showLoading();
        loadTimuInfo();
    }

    /**
     * Switching to another lesson, while logged in, clears every list, answer, timeline and timer,
     * then loads the new lesson. The same id is ignored.
     */
    public void setLessonId(String newLessonId) {
        if (!AccountManager.getInstance().hasUserLogined()) {
            return;
        }
        if (lessonId != null && lessonId.equals(newLessonId)) {
            return;
        }
        if (getArguments() != null) {
            // Updating the arguments makes a recreated fragment read the new lesson id in
            // onCreate.
            getArguments().putString("lessonId", newLessonId);
        }
        lessonId = newLessonId;
        isImageMode = null;
        isAnswerMode = false;
        tikuList = null;
        tikuAnswers = new ArrayList<>();
        imageTimuList = null;
        imageAnswers = new ArrayList<>();
        RequestManager.cancel(requestHandle);
        requestHandle = null;
        testPointIndex = 0;
        updateBottomTestPoint(testPointIndex);
        pendingPageIndex = -1;
        timuInfo = null;
        roundPoints = null;
        currentRound = 0;
        lastPlaybackTime = -1;
        currentPoint = null;
        // Drops any pending auto-advance so it cannot move the pager of the new lesson.
        if (pendingPageRunnable != null) {
            viewPager.removeCallbacks(pendingPageRunnable);
            pendingPageRunnable = null;
        }
        cancelRoundTimer();
        cancelPlaybackTimer();
        hideCountDown();
        countdownSeconds = 0;
        countdownRemaining = 0;
        showLoading();
        loadTimuInfo();
    }

    @Override
    public void showInputAnswer(String text, TikuInputCallback callback) {
        if (inputAnswerView.getVisibility() == View.VISIBLE) {
            return;
        }
        Window window = getActivity().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        inputAnswerView.setVisibility(View.VISIBLE);
        inputAnswerView.setAlpha(0);
        inputAnswerView.setTag(callback);
        inputAnswerView.getEditText().setText(text);
        inputAnswerView.getEditText().setSelection(inputAnswerView.getEditText().length());
        inputAnswerView.getEditText().requestFocus();
        KeyboardUtils.showSoftInputToView(getActivity(), inputAnswerView.getEditText());
    }

    /**
     * Does nothing when the input is already hidden, so several closing events deliver the answer
     * only once. The trimmed text goes to the stored callback after the view is dismissed and the
     * keyboard is hidden.
     */
    public void hideInputAnswer() {
        if (inputAnswerView.getVisibility() == View.GONE) {
            return;
        }
        TikuInputCallback callback = (TikuInputCallback) inputAnswerView.getTag();
        String answer = inputAnswerView.getEditText().getText().toString().trim();
        inputAnswerView.dismiss();
        KeyboardUtils.hideSoftInputFromView(getActivity(), inputAnswerView.getEditText());
        if (callback != null) {
            callback.onInputFinished(answer);
        }
        if (getActivity() != null) {
            ((DemandActivity) getActivity()).hideNavigationBar();
        }
    }

    @Override
    public String getPageName() {
        return "DemandKttFragment";
    }

    /**
     * Builds each page from the mode flags and lists as they are when the page is requested.
     * Changing the flags and lists and then notifying is enough to switch the pages between
     * answering, review and answer-sheet fragments.
     */
    private class DemandPagerAdapter extends FragmentStatePagerAdapter {
        public DemandPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (!isImageMode) {
                int timuCount = tikuList == null ? 0 : tikuList.getTimuList().size();
                if (position < timuCount) {
                    TimuStatusEntity timuStatusEntity = tikuList.getTimuList().get(position);
                    if (isAnswerMode) {
                        fragment = NewLiveTimuTikuBaseFragment.newDoingFragment(
                                INDEX_RIGHT, position,
                                lessonId, timuStatusEntity, false);
                    } else {
                        fragment = NewLiveTimuTikuBaseFragment.newDoneFragment(
                                INDEX_RIGHT, position,
                                lessonId, timuStatusEntity);
                    }
                    return fragment;
                } else {
                    fragment = LiveTimuTikuAnswerSheetFragment.newInstance(INDEX_RIGHT);
                    return fragment;
                }
            } else {
                int timuCount = imageTimuList == null ? 0 : imageTimuList.getTimuList().size();
                if (position < timuCount) {
                    ImageTimuEntity timuStatusEntity = imageTimuList.getTimuList().get(position);
                    if (isAnswerMode) {
                        fragment = LiveTimuImageBaseFragment.newDoingFragment(
                                INDEX_RIGHT, position,
                                timuStatusEntity, lessonId);
                    } else {
                        fragment = LiveTimuImageBaseFragment.newDoneFragment(
                                INDEX_RIGHT, position,
                                timuStatusEntity, lessonId);
                    }
                    return fragment;
                } else {
                    fragment = LiveTimuImageAnswerSheetFragment.newInstance(INDEX_RIGHT);
                    return fragment;
                }
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged drop and recreate all
            // pages, so none keep data from an earlier list.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            if (isImageMode == null) {
                return 0;
            }
            int count;
            // in answer mode an extra answer sheet page follows the questions
            if (!isImageMode) {
                count = tikuList == null ? 0 : tikuList.getTimuList().size();
                return count == 0 ? 0 : isAnswerMode ? count + 1 : count;
            } else {
                count = imageTimuList == null ? 0 : imageTimuList.getTimuList().size();
                return count == 0 ? 0 : isAnswerMode ? count + 1 : count;
            }
        }
    }
}
