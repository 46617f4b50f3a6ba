/*
 * Runs one live classroom exercise set inside a ViewPager. It takes an exercise bean from the
 * arguments or the presenter and chooses image mode or tiku mode. For that mode it builds question
 * entities and answer entries, restoring saved answers from QuestionGuideStore. A doing set gets a
 * countdown and a trailing answer-sheet page; a finished set is shown for review. Answers are
 * saved on every change and gathered into a CommitEntity on manual submit, countdown end or a
 * test-end message. TimuPagerAdapter reads the mode, isAnswering and the lists straight from the
 * fields, so they must be set before notifyDataSetChanged.
 */
package com.syvatro.live.control.live.timu.ktt;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.player.callback.PlaybackStateListener;
import com.syvatro.live.common.widget.textview.CountDownTextView;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.live.conference.ClassroomSubmitView;
import com.syvatro.live.control.live.conference.ExercisePresenter;
import com.syvatro.live.control.live.timu.common.BaseLiveTimuFragment;
import com.syvatro.live.control.live.timu.common.LiveTimuAutoSubmittingDialog;
import com.syvatro.live.control.live.timu.common.LiveTimuGuideDialog;
import com.syvatro.live.control.live.timu.common.image.LiveTimuImageBaseFragment;
import com.syvatro.live.control.live.timu.common.image.doing.LiveTimuImageAnswerSheetFragment;
import com.syvatro.live.control.live.timu.common.image.doing.AnswerSheetItem;
import com.syvatro.live.control.live.timu.common.tiku.NewLiveTimuTikuBaseFragment;
import com.syvatro.live.control.live.timu.common.tiku.doing.LiveTimuTikuAnswerSheetFragment;
import com.syvatro.live.control.live.timu.common.tiku.doing.QuestionAnswer2;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.holder.AnswerChangeEvent;
import com.syvatro.live.holder.AnswerSubmitEvent;
import com.syvatro.live.prefs.QuestionTemplatePrefs;
import com.syvatro.live.storage.prefs.store.QuestionGuideStore;
import com.syvatro.live.domain.common.sysmsg.TestEndSysMsg;
import com.syvatro.live.domain.common.sysmsg.TestStartSysMsg;
import com.syvatro.live.domain.exercise.CommitEntity;
import com.syvatro.live.domain.exercise.liveroom.CurriculumImgListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTikuListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.homework.list.ImageTimuEntity;
import com.syvatro.live.domain.homework.list.ImageTimuList;
import com.syvatro.live.domain.homework.list.paper.QuestionTemplate;
import com.syvatro.live.domain.response.SubmitResultResp;
import com.syvatro.live.domain.timu.TimuList;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.state.AppFlags;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.util.ActivityUtils;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.live.util.WindowKeyboardObserver;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as ExercisePresenter's view. Loaded exercises come back through showCurriculumTimu or
 * showCurriculumError, and submit outcomes through onSubmitSuccess, showSubmitError,
 * onAutoSubmitSuccess and showAutoSubmitError. The answer getters and setters below are the
 * ClassroomSubmitView members for reading and writing per-question answers.
 */
public class LiveKttFragment extends BaseLiveTimuFragment implements ClassroomSubmitView {
    private int navigationWidth = 0;

    private String lessonId;
    private ExercisePresenter presenter;

    private WindowKeyboardObserver keyboardWatcher;
    /**
     * Page hint for the next finished view. It is -1 when unset and is set to doingCount at submit
     * time. initFinishedExercise turns it into the page count minus this value, then clears it
     * back to -1.
     */
    private int pendingPosition = -1;
    /**
     * While answering this holds pagerAdapter.getCount() - 1, which is the question count because
     * the answer-sheet page is excluded. onTestStartMsg overwrites it with the message's count,
     * and the finished view and resetState zero it.
     */
    private int doingCount = 0;

    /**
     * Set only by onTestStartMsg and cleared by bindExercise, resetState and onLoadFailed.
     * onLoadFailed uses it with doingCount > 0 to reopen the panel after a failed load.
     */
    private boolean testStarted = false;

    /**
     * 标记题目列表是图片还是题库，true:图片，false:题库
     */
    private Boolean isImageMode;
    /**
     * 是否正在答题
     */
    private boolean isAnswering;
    private int roundNum;
    /**
     * Tiku mode data. Entity i in tikuList and answer i in tikuAnswers describe the same question,
     * because both are appended in the same loop. When image mode is active this is null and the
     * answers list is empty.
     */
    private TimuList tikuList;
    private ArrayList<QuestionAnswer2> tikuAnswers = new ArrayList<>();
    /**
     * Image mode data. Index i of imageList matches index i of imageAnswers in the doing view.
     * When tiku mode is active this is null and the answers list is empty. The shown code
     * reassigns both answer lists but never sets them to null.
     */
    private ImageTimuList imageList;
    private ArrayList<AnswerSheetItem> imageAnswers = new ArrayList<>();

    /**
     * Set to null by the loading, empty and failed views, so the next bind creates a fresh adapter
     * instead of reusing one whose pager was detached.
     */
    private TimuPagerAdapter pagerAdapter;

    /**
     * Only one auto-submit dialog is kept. Its dismiss listener is what resets the fragment after
     * an auto submit.
     */
    private LiveTimuAutoSubmittingDialog autoSubmitDialog;

    /**
     * Used only on the first onActivityCreated to skip a network load. onTestStartMsg and
     * resetState clear it so later loads always go through the presenter.
     */
    private CurriculumTimuBean initialBean;
    private BaseSubscriber pendingRequest;

    // 选项作答后延迟跳转到下一题的任务
    private Runnable pendingAdvance;

    /**
     * The bundle keys written here must match the ones onCreate reads back.
     */
    public static LiveKttFragment newInstance(String lessonId, int navigationWidth, CurriculumTimuBean bean) {
        LiveKttFragment fragment = new LiveKttFragment();
        Bundle bundle = new Bundle();
        bundle.putString("lessonId", lessonId);
        bundle.putInt("navigationWidth", navigationWidth);
        bundle.putParcelable("exerciseList", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug("LiveKttFragment", "onCreate");
        Bundle bundle = getArguments();
        lessonId = bundle.getString("lessonId");
        navigationWidth = bundle.getInt("navigationWidth");
        // The bean may be null. onActivityCreated then falls back to loading through the
        // presenter.
        initialBean = bundle.getParcelable("exerciseList");
        presenter = new ExercisePresenter();
        // The presenter needs this view attached before loadExerciseList or a submit is called.
        presenter.attachView(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.logDebug("LiveKttFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Listeners and the input bar must be wired before any load, because loading touches
        // viewPager and the tips views right away.
        findViews();
        // A null mode means no data yet, so the adapter count is 0, the header is hidden and
        // isDataLoaded is false until a bind finishes.
        isImageMode = null;
        // The argument bean is used only when it holds at least one image or tiku title; an empty
        // or missing bean triggers a fresh presenter load.
        if (initialBean != null && (!initialBean.getImg_title_list().isEmpty() || !initialBean.getTiku_title_list().isEmpty())) {
            loadExerciseBean(initialBean);
        } else {
            loadExercise();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.logDebug("LiveKttFragment", "onDestroyView");
        // Cancelling the countdown here stops onFinish2 from running autoSubmit after the view is
        // gone.
        hideCountDown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // keyboardWatcher is attached in initInputBar, which findViews runs in onActivityCreated.
        keyboardWatcher.detach();
        LogUtils.logDebug("LiveKttFragment", "onDestroy");
    }

    public void prepare() {
    }

    public void reload() {
        loadExercise();
    }

    /**
     * Switches to the loading view first, which drops the adapter. The presenter answers
     * asynchronously through showCurriculumTimu or showCurriculumError.
     */
    private void loadExercise() {
        showLoadingView();
        presenter.loadExerciseList(lessonId);
    }

    private void loadExerciseBean(CurriculumTimuBean bean) {
        // A source of 2 selects the tiku lists; any other value is treated as an image exercise,
        // both here and in bindExercise.
        if (bean.getSource() == 2) {
            // 题库题目需要先取得题目模板
            if (QuestionTemplatePrefs.getQuestionTemplate() == null) {
                // The template is cached in QuestionTemplatePrefs, so it is fetched only while
                // that cache is empty. Binding waits for the fetch; a failure shows the failed
                // view instead of binding.
                addRequest(pendingRequest = HttpManager.subscribeWith(HttpManager.getInstance()
                        .getGeneralService()
                        .createService(ApiUrls.getTikuBaseUrl())
                        .fetchString(ApiUrls.getTemplateFullName()),
                        new BaseSubscriber<String>() {
                            @Override
                            public void onSuccess(String result) {
                                // The response can arrive after the fragment is no longer active,
                                // so it is dropped then.
                                if (!LiveKttFragment.this.isActive()) return;
                                QuestionTemplate model = new QuestionTemplate();
                                model.setTemplateFull(result);
                                QuestionTemplatePrefs.setQuestionTemplate(getContext(), model);
                                bindExercise(bean);
                            }

                            @Override
                            public void onFailed(int code, String msg, boolean hasNetwork) {
                                if (!LiveKttFragment.this.isActive()) return;
                                onLoadFailed();
                                LogUtils.logRemote("失败日志课堂题目加载模板createCustomUrlApi", msg + "");
                            }
                        }));
            } else {
                bindExercise(bean);
            }
        } else {
            bindExercise(bean);
        }
    }

    private void bindExercise(CurriculumTimuBean bean) {
        // Every bind starts with testStarted cleared, so a later load failure does not reopen the
        // panel for an old test.
        testStarted = false;
        // 未提交且仍在倒计时，进入作答
        if (!bean.isSubmitted() && bean.getCountdown() > 0) {
            if (bean.getSource() == 2) {
                initDoingExercise(null, bean.getTiku_title_list(), bean.getCountdown(), bean.getRound_num());
            } else {
                initDoingExercise(bean.getImg_title_list(), null, bean.getCountdown(), bean.getRound_num());
            }
        } else {
            // The change-picture entry is hidden for finished sets. In the doing path it is shown
            // or hidden inside initDoingExercise, depending on the mode.
            hideChangePicEntry();
            if (bean.getSource() == 2) {
                initFinishedExercise(null, bean.getTiku_title_list());
            } else {
                initFinishedExercise(bean.getImg_title_list(), null);
            }
        }
    }

    @Override
    protected void switchToPicMode() {
        // getItemPosition returns POSITION_NONE, so this notify rebuilds every page and doing tiku
        // pages pick up the new isPicMode.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void switchToNormalMode() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public void hideCountDown() {
        // Cancels the timer and hides its text. Callers use it before reviewing, resetting or
        // auto-submitting so the countdown cannot fire a second autoSubmit.
        countDownText.cancelCountDown();
        countDownText.setVisibility(View.GONE);
    }

    /**
     * Exactly one list is expected to be non-null. A non-null image list selects image mode;
     * otherwise tiku mode is used, and a null tiku list leaves an empty set whose adapter count is
     * 0.
     */
    private void initDoingExercise(ArrayList<CurriculumImgListBean> imgTitleList, ArrayList<CurriculumTikuListBean> tikuTitleList, int countdown, int round_num) {
        if (imgTitleList != null) {
            hideChangePicEntry();
            isImageMode = true;
            isAnswering = true;
            roundNum = round_num;
            tikuList = null;
            tikuAnswers = new ArrayList<>();
            imageList = new ImageTimuList();
            imageAnswers = new ArrayList<>();
            // Each title adds one entity and one answer-sheet item in the same order, which keeps
            // the position used by the pager valid for both lists.
            for (CurriculumImgListBean bean : imgTitleList) {
                ImageTimuEntity entity = new ImageTimuEntity();
                entity.setNum(bean.getTitle_id());
                entity.setType(0);
                entity.setTitleImage(bean.getTitle_img());
                entity.setChoiceNum(bean.getChoice_num());
                entity.setType_id(bean.getType_id());
                imageList.getTimuList().add(entity);

                AnswerSheetItem answerSheetItem = new AnswerSheetItem();
                answerSheetItem.setId(bean.getTitle_id());
                // Restores an answer saved earlier for this lesson and title, so reopening the
                // panel mid-test keeps the previous selections.
                QuestionGuideStore.AnswerRecord answerRecord = QuestionGuideStore.getAnswerRecord(getContext(),
                        6, lessonId, bean.getTitle_id());
                answerSheetItem.setAnswer(answerRecord == null ? null : answerRecord.getAnswer());
                answerSheetItem.setType(bean.getType_id());
                imageAnswers.add(answerSheetItem);
            }
        } else {
            // Only tiku questions offer the change-picture entry, and it is keyed by the lesson
            // id.
            showChangePicEntry(lessonId);
            isImageMode = false;
            isAnswering = true;
            roundNum = round_num;
            imageList = null;
            imageAnswers = new ArrayList<>();
            tikuList = new TimuList();
            tikuAnswers = new ArrayList<>();
            if (tikuTitleList != null) {
                for (CurriculumTikuListBean bean : tikuTitleList) {
                    TimuStatusEntity entity = new TimuStatusEntity();
                    entity.setQuestionId(bean.getTitle_id() + "");
                    entity.setQuestionUrl(bean.getOss_url());
                    entity.setChoiceNum(bean.getChoice_num());
                    entity.setChangeImgBean(bean.getTimu_img_info());
                    tikuList.getTimuList().add(entity);

                    QuestionAnswer2 questionAnswer = new QuestionAnswer2();
                    questionAnswer.setAnswerId(bean.getTitle_id() + "");
                    questionAnswer.setFillBlank(bean.isIs_blank());
                    // Saved answers are looked up by the question id string built just above, the
                    // same id setTikuAnswers saves under.
                    questionAnswer.setAnswers(QuestionGuideStore.getAnswerList(getContext(),
                            6, lessonId, entity.getQuestionId()));

                    tikuAnswers.add(questionAnswer);
                }
            }
        }

        // An existing adapter is kept and notified; POSITION_NONE makes it recreate every page for
        // the new data.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            pagerAdapter = new TimuPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }
        // A fresh doing set always opens on the first question, and any stale page hint from an
        // earlier submit is dropped.
        viewPager.setCurrentItem(0, false);
        pendingPosition = -1;

        showContentView();

        // showContentView hides the header and answer-sheet entrance, so the indicator is updated
        // after it to show them again for the current page.
        updateIndicator(viewPager.getCurrentItem());
        startCountDown(countdown);
        // While answering the count includes the answer-sheet page. For example, 5 questions give
        // 6 pages and a doingCount of 5, which LiveActivity then receives.
        doingCount = pagerAdapter.getCount() - 1;
        if (getActivity() != null) {
            ((LiveActivity) getActivity()).onTestStart(doingCount, true);
        }
        // Runs last so the guide checks the final page count and answering state.
        showGuideDialog();
    }

    /**
     * Builds the review data. Finished entities carry the analysis image, the standard answer, the
     * student's answer and the status, which updateStatusIcon reads later.
     */
    private void initFinishedExercise(ArrayList<CurriculumImgListBean> imgTitleList, ArrayList<CurriculumTikuListBean> tikuTitleList) {
        int count = 0;
        if (imgTitleList != null) {
            isImageMode = true;
            roundNum = 0;
            tikuList = null;
            tikuAnswers = new ArrayList<>();
            imageList = new ImageTimuList();
            imageAnswers = new ArrayList<>();
            for (CurriculumImgListBean bean : imgTitleList) {
                ImageTimuEntity entity = new ImageTimuEntity();
                entity.setNum(bean.getTitle_id());
                entity.setType(0);
                entity.setTitleImage(bean.getTitle_img());
                entity.setAnalysisImage(bean.getAnalysis_img());
                // A status of 1 is taken as correct; updateStatusIcon also shows empty for
                // statuses -2 and -1.
                entity.setRight(bean.getStatus() == 1);
                entity.setChoiceNum(bean.getChoice_num());
                entity.setRightChoiceAnswer(bean.getStandard_answer());
                entity.setMyChoiceAnswer(bean.getMy_answer());
                entity.setStatus(bean.getStatus());
                imageList.getTimuList().add(entity);
            }

            if (imageList != null) {
                count = imageList.getTimuList().size();
            }
        } else {
            isImageMode = false;
            roundNum = 0;
            imageList = null;
            imageAnswers = new ArrayList<>();
            tikuList = new TimuList();
            tikuAnswers = new ArrayList<>();
            if (tikuTitleList != null) {
                for (CurriculumTikuListBean bean : tikuTitleList) {
                    TimuStatusEntity entity = new TimuStatusEntity();
                    entity.setQuestionId(bean.getTitle_id() + "");
                    entity.setQuestionUrl(bean.getOss_url());
                    entity.setCorrectFlag(2);
                    // The bean's status is copied into rightFlag, which updateStatusIcon maps to
                    // an icon.
                    entity.setRightFlag(bean.getStatus());
                    entity.setStuAnswer(bean.getMy_answer());
                    tikuList.getTimuList().add(entity);
                }
            }

            if (tikuList != null) {
                count = tikuList.getTimuList().size();
            }
        }

        // Cleared before the adapter is touched, so getCount drops the answer-sheet page and
        // getItem builds done fragments.
        isAnswering = false;

        // With no countdown shown in review, the title is centred; startCountDown and
        // onTestStartMsg move it back to the start.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleText.getLayoutParams();
        params.gravity = Gravity.CENTER;
        titleText.setLayoutParams(params);

        // An empty finished set shows the empty tips and detaches the adapter instead of an empty
        // pager.
        if (count <= 0) {
            showEmptyView();
        } else {
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            } else {
                pagerAdapter = new TimuPagerAdapter(getChildFragmentManager());
                viewPager.setAdapter(pagerAdapter);
            }
            // The page shown is the page count minus the hint saved at submit, clamped at 0. For
            // example, 5 pages with a hint of 2 open page 3, and a hint of 7 gives max(0, -2) = 0.
            if (pendingPosition >= 0) {
                final int position = Math.max(0, pagerAdapter.getCount() - pendingPosition);
                viewPager.setCurrentItem(position, false);
                pendingPosition = -1;
            }

            showContentView();
            updateIndicator(viewPager.getCurrentItem());
        }

        // Review has no countdown and no pending exercises, so the bottom exercise point is
        // cleared.
        hideCountDown();
        doingCount = 0;
        setBottomPoint(0);
    }

    /**
     * 自动提交
     */
    private void autoSubmit() {
        // Runs only during an active answering session with data. The countdown end and the
        // test-end message both come here, so these guards keep a second call from submitting
        // again.
        if (!isActive()) return;
        if (pagerAdapter == null || isImageMode == null || !isAnswering) return;

        // 显示进度弹窗后，就不再允许自动提交
        if (progressDialogShowing()) return;

        // Saves the question count so the finished view that follows can pick its page.
        pendingPosition = doingCount;

        // The input bar's submit handler runs before answers are gathered into the commit entity.
        submitInputAnswer();
        // The last flag is true here, marking the automatic path; submitAnswers posts the same
        // event with it false.
        RxBus.getInstance().post(new AnswerSubmitEvent(1, true, false, false, true));
        // Showing the dialog first also makes progressDialogShowing-style checks irrelevant here.
        // Its dismiss listener later resets the fragment and hides the panel.
        showAutoSubmitDialog(getContext());

        CommitEntity entity = buildCommitEntity();

        Map<String, String> map = new HashMap<>();
        map.put("type", "submitexerciseAutoTimeOut");
        map.put("action", "start");
        map.put("topic", "stat");
        map.put("lesson_id", lessonId);
        LogUtils.logRemoteMap("直播开始提交题目自动提交", map);
        // The result comes back through onAutoSubmitSuccess or showAutoSubmitError, and both end
        // by closing the auto-submit dialog.
        presenter.autoSubmitExercise(entity);
    }

    /**
     * Maps each question id to its answer strings. Unanswered questions get an empty array, so
     * every question in the set appears in the commit. Callers check isImageMode for null before
     * calling, because it is unboxed here.
     */
    private CommitEntity buildCommitEntity() {
        CommitEntity entity = new CommitEntity();
        entity.setLesson_id(lessonId);
        entity.setStudent_id(AccountManager.getInstance().getLoginStudentId());
        Map<String, String[]> titles = new HashMap<>();
        if (isImageMode) {
            for (AnswerSheetItem item : imageAnswers) {
                if (TextUtils.isEmpty(item.getAnswer())) {
                    titles.put(String.valueOf(item.getId()), new String[0]);
                } else {
                    titles.put(String.valueOf(item.getId()), item.getAnswerArray());
                }
            }
        } else {
            for (QuestionAnswer2 questionAnswer : tikuAnswers) {
                if (questionAnswer.getAnswers() == null || questionAnswer.getAnswers().isEmpty()) {
                    titles.put(String.valueOf(questionAnswer.getAnswerId()), new String[0]);
                } else {
                    // The list is copied into an array of its exact size. Question ids are map
                    // keys, so a repeated id keeps only the last answer.
                    String[] answers = questionAnswer.getAnswers().toArray(new String[questionAnswer.getAnswers().size()]);
                    titles.put(String.valueOf(questionAnswer.getAnswerId()), answers);
                }
            }
        }
        entity.setTitles(titles);
        return entity;
    }

    private void showGuideDialog() {
        // The guide is shown at most once, because the store is marked right after showing it.
        if (QuestionGuideStore.isLandscapeGuideShown(getContext())) return;
        if (pagerAdapter == null || isImageMode == null || !isAnswering) return;
        // 只有一道题时，不提示题目引导
        if (pagerAdapter.getCount() <= 1) return;
        // A dialog needs a live activity; a dead context skips the guide silently without marking
        // it shown.
        if (!ActivityUtils.isAlive(getContext())) {
            return;
        }
        LiveTimuGuideDialog dialog = new LiveTimuGuideDialog(getContext());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // 弹窗消失后隐藏导航栏
                Activity activity = getActivity();
                if (activity != null && !activity.isDestroyed() && activity instanceof LiveActivity) {
                    ((LiveActivity) activity).hideNavigationBar();
                }
            }
        });
        dialog.show();
        // Marked only after a successful show, so a skipped or early return leaves the guide
        // pending for the next doing set.
        QuestionGuideStore.markLandscapeGuideShown(getContext());
    }

    /**
     * Clears the exercise data LiveActivity holds for this panel, wipes all local state and
     * reloads from the presenter. Because initialBean is nulled, the reload cannot reuse the old
     * argument bean.
     */
    private void resetState() {
        final Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && activity instanceof LiveActivity) {
            ((LiveActivity) activity).setKttFragmentData(null);
        }

        testStarted = false;
        initialBean = null;
        isImageMode = null;
        isAnswering = false;
        roundNum = 0;
        tikuList = null;
        tikuAnswers = new ArrayList<>();
        imageList = null;
        imageAnswers = new ArrayList<>();
        hideCountDown();
        doingCount = 0;
        setBottomPoint(0);
        loadExercise();
    }

    /**
     * Ignored until data is bound. While answering, the countdown is stopped and the set is
     * auto-submitted; otherwise a reload picks up the final results.
     */
    public void onTestEndMsg(TestEndSysMsg msg) {
        if (isImageMode != null && pagerAdapter != null) {
            if (isAnswering) {
                // Cancelling the timer first keeps onFinish2 from triggering a second autoSubmit
                // alongside this one.
                hideCountDown();
                Map<String, String> map = new HashMap<>();
                map.put("type", "TestEndMsg方法");
                map.put("action", "start");
                map.put("topic", "stat");
                map.put("lesson_id", lessonId);
                LogUtils.logRemoteMap("直播开始提交题目自动提交", map);
                autoSubmit();
            } else {
                loadExercise();
            }
        }
    }

    /**
     * Records the number of exercises in progress and forces a network load, because the argument
     * bean is cleared. The title moves to the start to leave room for the countdown.
     */
    public void onTestStartMsg(TestStartSysMsg msg) {
        if (!isActive()) return;
        doingCount = msg.getDoingExerciseCount();
        testStarted = true;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleText.getLayoutParams();
        params.gravity = Gravity.START;
        titleText.setLayoutParams(params);
        initialBean = null;
        loadExercise();
    }

    @Override
    public void setTikuAnswers(int position, ArrayList<String> answers) {
        // The answers argument is not stored. What gets saved is the current content of the answer
        // entry at this position, so the caller must update that entry before calling.
        QuestionAnswer2 questionAnswer = getTikuAnswer(position);
        QuestionGuideStore.saveAnswerList(getContext(), 6, lessonId,
                questionAnswer.getAnswerId(), questionAnswer.getAnswers());
        RxBus.getInstance().post(new AnswerChangeEvent(1, position));

        // 单选题选完选项自动跳转下一题
        if (!AppFlags.autoAdvance) return;
        // Auto-advance needs the tiku entity at the same position, so this path assumes tiku mode
        // and a valid index.
        TimuStatusEntity entity = tikuList.getTimuList().get(position);
        // Only a single-choice question with exactly one chosen option jumps ahead. Any other
        // change cancels a jump that is still pending.
        if (answers != null && answers.size() == 1 && entity.isTypeSingleChoice()) {
            // Each new choice replaces the field, and the runnable checks it is still the current
            // one before moving. A quick second tap therefore moves only once, 350 ms after the
            // last choice.
            pendingAdvance = new Runnable() {
                @Override
                public void run() {
                    if (!isActive()) return;
                    // Is outdated
                    if (pendingAdvance != this) return;
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    pendingAdvance = null;
                }
            };
            // The delay lets the chosen option render before the pager moves; the page-change
            // listener cancels it if the user swipes first.
            viewPager.postDelayed(pendingAdvance, 350);
        } else {
            if (pendingAdvance != null) {
                viewPager.removeCallbacks(pendingAdvance);
                pendingAdvance = null;
            }
        }
    }

    @Override
    public void setImageAnswers(int position, ArrayList<String> answers) {
        QuestionAnswer2 questionAnswer = getTikuAnswer(position);
        QuestionGuideStore.saveAnswerList(getContext(), 6, lessonId,
                questionAnswer.getAnswerId(), questionAnswer.getAnswers());
        RxBus.getInstance().post(new AnswerChangeEvent(1, position));
    }

    @Override
    public void updateAnswerText(int position, String choiceAnswer) {
        AnswerSheetItem answerSheetItem = getImageAnswer(position);
        QuestionGuideStore.AnswerRecord answerRecord = new QuestionGuideStore.AnswerRecord();
        answerRecord.setAnswer(answerSheetItem.getAnswer());
        QuestionGuideStore.saveAnswerRecord(getContext(), 6,
                lessonId, answerSheetItem.getId(), answerRecord);
        RxBus.getInstance().post(new AnswerChangeEvent(1, position));

        // 选完选项自动跳转下一题
        if (!AppFlags.autoAdvance) return;
        // A cleared answer cancels a pending jump instead of scheduling one.
        if (!TextUtils.isEmpty(answerSheetItem.getAnswer())) {
            pendingAdvance = new Runnable() {
                @Override
                public void run() {
                    if (!isActive()) return;
                    // Is outdated
                    if (pendingAdvance != this) return;
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    pendingAdvance = null;
                }
            };
            viewPager.postDelayed(pendingAdvance, 350);
        } else {
            if (pendingAdvance != null) {
                viewPager.removeCallbacks(pendingAdvance);
                pendingAdvance = null;
            }
        }
    }

    @Override
    public AnswerSheetItem getImageAnswer(int position) {
        // A position outside the list throws from ArrayList.get rather than returning null.
        return imageAnswers == null ? null : imageAnswers.get(position);
    }

    @Override
    public ArrayList<AnswerSheetItem> getAllImageAnswers() {
        return imageAnswers;
    }

    @Override
    public ArrayList<QuestionAnswer2> getAllTikuAnswers() {
        return tikuAnswers;
    }

    @Override
    public QuestionAnswer2 getTikuAnswer(int position) {
        return tikuAnswers == null ? null : tikuAnswers.get(position);
    }

    @Override
    public void addSubscriber(BaseSubscriber subscriber) {
        // Requests are registered through addRequest, the same call the template fetch uses.
        addRequest(subscriber);
    }

    @Override
    public void goToPage(int position) {
        // Jumps without animation, unlike the 350 ms auto-advance, which animates.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void onSubmitSuccess(SubmitResultResp result) {
        if (!isActive()) return;
        dismissProgressDialog();
        handleSubmitResult(result);
        resetState();
    }

    @Override
    public void showSubmitError(int errorCode, String errorMsg, boolean handled) {
        if (!isActive()) return;
        dismissProgressDialog();
        // If the countdown is still running the session stays open for another try; once it has
        // ended the fragment resets and reloads. The same choice is sent to RxBus listeners in the
        // event's last flag.
        final boolean resetPage = !countDownText.isCounting();
        // 倒计时已结束则重新加载
        AnswerSubmitEvent event = new AnswerSubmitEvent(1,
                false, true, false, resetPage);
        RxBus.getInstance().post(event);
        if (resetPage) {
            resetState();
        }
    }

    @Override
    public void onAutoSubmitSuccess(SubmitResultResp result) {
        if (!isActive()) return;
        handleSubmitResult(result);
        closeAutoSubmitDialog();
    }

    @Override
    public void showAutoSubmitError(int errorCode, String errorMsg, boolean handled) {
        if (!isActive()) return;
        // A failed auto submit takes the same close path, so the fragment still resets and reloads
        // when the dialog goes away.
        closeAutoSubmitDialog();
    }

    /**
     * 处理提交结果数据
     */
    private void handleSubmitResult(SubmitResultResp result) {
        // A null result or an activity that is not a LiveActivity skips all reporting.
        if (result == null || !(getActivity() instanceof LiveActivity)) {
            return;
        }
        // The point tip is forwarded only when the response asks for it; the combo figures are
        // always passed on.
        if (result.isShow_xpoint_tip()) {
            ((LiveActivity) getActivity()).receivePointKttMsg(result);
        }
        ((LiveActivity) getActivity()).setMaxCombo(result.getContinue_true_num(),
                result.isIs_lost_continue_true_record(), result.isIs_num_one());
    }

    /**
     * While the dialog's own countdown is showing, dismissal is deferred until that countdown
     * finishes; otherwise it is dismissed at once.
     */
    private void closeAutoSubmitDialog() {
        if (autoSubmitDialog == null) {
            return;
        }

        if (autoSubmitDialog.isCountDownShowing()) {
            autoSubmitDialog.setDismissWhenFinished(true);
        } else {
            dismissAutoSubmitDialog();
        }
    }

    /**
     * The field is always cleared, even if the dialog was no longer showing.
     */
    private void dismissAutoSubmitDialog() {
        if (autoSubmitDialog != null && autoSubmitDialog.isShowing()) {
            autoSubmitDialog.dismiss();
        }
        autoSubmitDialog = null;
    }

    /**
     * Dismissing a previous dialog first also runs that dialog's dismiss listener, so an old
     * auto-submit session is reset before the new dialog appears.
     */
    private void showAutoSubmitDialog(Context activity) {
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        dismissAutoSubmitDialog();

        autoSubmitDialog = new LiveTimuAutoSubmittingDialog(activity);
        autoSubmitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismissing the dialog ends an auto-submit session. The fragment resets and
                // reloads, and the panel is hidden with showKttFragment(false).
                resetState();
                final Activity activity = getActivity();
                if (activity != null && !activity.isDestroyed() && activity instanceof LiveActivity) {
                    final LiveActivity liveActivity = (LiveActivity) activity;
                    liveActivity.hideNavigationBar();
                    liveActivity.showKttFragment(false);
                }
            }
        });
        autoSubmitDialog.show();
    }

    @Override
    public void showCurriculumError(int errorCode, String errorMsg, boolean handled) {
        if (!isActive()) return;
        onLoadFailed();
    }

    /**
     * 加载失败
     */
    private void onLoadFailed() {
        if (testStarted && doingCount > 0 && getActivity() != null) {
            ((LiveActivity) getActivity()).showKttFragment(true);
        }
        testStarted = false;
        isImageMode = null;
        isAnswering = false;
        roundNum = 0;
        tikuList = null;
        tikuAnswers = new ArrayList<>();
        imageList = null;
        imageAnswers = new ArrayList<>();
        showFailedView();
        hideCountDown();
        setBottomPoint(doingCount);
    }

    /**
     * The back button hides the panel through LiveActivity and leaves the fragment's state
     * untouched.
     */
    private void hideKttPanel() {
        if (getActivity() != null && getActivity() instanceof LiveActivity) {
            ((LiveActivity) getActivity()).hideKttFragment(true);
        }
    }

    @Override
    public void showCurriculumTimu(CurriculumTimuBean result) {
        if (!isActive()) return;
        loadExerciseBean(result);
    }

    @Override
    public void submitAnswers() {
        if (pagerAdapter == null || isImageMode == null || !isAnswering) return;

        pendingPosition = doingCount;
        RxBus.getInstance().post(new AnswerSubmitEvent(1, true, false, false, false));
        showProgressDialog();
        CommitEntity entity = buildCommitEntity();
        presenter.submitExercise(entity);
    }

    /**
     * Reads the fragment's fields at call time rather than holding its own copy, so the mode, the
     * lists and isAnswering must be consistent before any notify or setAdapter.
     */
    private class TimuPagerAdapter extends FragmentStatePagerAdapter {
        public TimuPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // No mode means no pages, which also keeps getItem's unboxing of isImageMode from
            // being reached.
            if (isImageMode == null) {
                return 0;
            }

            if (!isImageMode) {
                int size = tikuList == null ? 0 : tikuList.getTimuList().size();
                if (size == 0) {
                    return 0;
                }
                // While answering, one extra page is added for the answer sheet. For example, 4
                // questions give 5 pages, and page 4 is the sheet.
                return isAnswering ? size + 1 : size;
            } else {
                int size = imageList == null ? 0 : imageList.getTimuList().size();
                if (size == 0) {
                    return 0;
                }
                return isAnswering ? size + 1 : size;
            }
        }

        @Override
        public Fragment getItem(int position) {
            if (!isImageMode) {
                if (position < (tikuList != null ? tikuList.getTimuList().size() : 0)) {
                    TimuStatusEntity entity = tikuList.getTimuList().get(position);
                    if (!isAnswering) {
                        return NewLiveTimuTikuBaseFragment.newDoneFragment(1,
                                position, lessonId, entity);
                    } else {
                        // Doing tiku pages receive the current isPicMode, which is why the mode
                        // switches rebuild all pages.
                        return NewLiveTimuTikuBaseFragment.newDoingFragment(1,
                                position, lessonId, entity, isPicMode);
                    }
                } else {
                    return LiveTimuTikuAnswerSheetFragment.newInstance(1);
                }
            } else {
                if (position < (imageList != null ? imageList.getTimuList().size() : 0)) {
                    ImageTimuEntity entity = imageList.getTimuList().get(position);
                    if (!isAnswering) {
                        return LiveTimuImageBaseFragment.newDoneFragment(1,
                                position, entity, lessonId);
                    } else {
                        return LiveTimuImageBaseFragment.newDoingFragment(1,
                                position, entity, lessonId);
                    }
                } else {
                    return LiveTimuImageAnswerSheetFragment.newInstance(1);
                }
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    private void findViews() {
        // One neighbouring page on each side is kept alive, and page changes animate over 600 ms.
        viewPager.setScrollDuration(600);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any page change, manual or automatic, cancels a pending auto-advance so the
                // pager never jumps twice.
                if (pendingAdvance != null) {
                    viewPager.removeCallbacks(pendingAdvance);
                    pendingAdvance = null;
                }
                updateIndicator(position);
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKttPanel();
            }
        });

        answerSheetEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAnswerSheet();
            }
        });

        // Returning false leaves the touch to the child views; the listener only re-hides the
        // navigation bar.
        flRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final Activity activity = getActivity();
                if (activity != null && !activity.isDestroyed() && activity instanceof LiveActivity) {
                    ((LiveActivity) activity).hideNavigationBar();
                }
                return false;
            }
        });

        initInputBar();
    }

    /**
     * The last page is the answer sheet while answering; in review it is simply the last question.
     */
    private void goToAnswerSheet() {
        if (viewPager != null && pagerAdapter != null) {
            viewPager.setCurrentItem(pagerAdapter.getCount() - 1, false);
        }
    }

    /**
     * The header tracks the page. Question pages show the "position+1/total" count, for example
     * "1/5" on page 0 of 5, and a page past the questions gets the answer-sheet title.
     */
    private void updateIndicator(int position) {
        if (isImageMode == null) {
            topLayout.setVisibility(View.GONE);
            ViewAnimUtil.fadeOut(getContext(), answerSheetEntrance);
            return;
        }

        int doTimuCount;
        if (!isImageMode) {
            doTimuCount = tikuList != null ? tikuList.getTimuList().size() : 0;
        } else {
            doTimuCount = imageList != null ? imageList.getTimuList().size() : 0;
        }

        if (doTimuCount <= 0) {
            topLayout.setVisibility(View.GONE);
            ViewAnimUtil.fadeOut(getContext(), answerSheetEntrance);
            return;
        }

        if (position < doTimuCount) {
            topLayout.setVisibility(View.VISIBLE);
            pageNumText.setVisibility(View.VISIBLE);
            titleText.setText("课堂练习");
            pageNumText.setText(position + 1 + "/" + doTimuCount);
            // Review pages show the result icon and hide the answer-sheet entrance; doing pages
            // hide the icon and fade the entrance in.
            if (!isAnswering) {
                stateAnswerImage.setVisibility(View.VISIBLE);
                updateStatusIcon(position);
                ViewAnimUtil.fadeOut(getContext(), answerSheetEntrance);
            } else {
                stateAnswerImage.setVisibility(View.GONE);
                ViewAnimUtil.fadeIn(getContext(), answerSheetEntrance);
            }
        } else {
            topLayout.setVisibility(View.VISIBLE);
            stateAnswerImage.setVisibility(View.GONE);
            pageNumText.setVisibility(View.GONE);
            titleText.setText("答题卡");
            ViewAnimUtil.fadeOut(getContext(), answerSheetEntrance);
        }

    }

    /**
     * In tiku mode, rightFlag -2 or -1 shows empty, 0 wrong, 2 half and 1 right, and any other
     * value hides the icon. In image mode, status -2 or -1 shows empty, and otherwise isRight
     * decides right or wrong. updateIndicator makes the icon visible before calling this, so a
     * value hidden earlier does not stick.
     */
    private void updateStatusIcon(int position) {
        if (!isImageMode) {
            TimuStatusEntity timuStatusEntity = tikuList.getTimuList().get(position);
            switch (timuStatusEntity.getRightFlag()) {
                case -2:
                case -1:
                    stateAnswerImage.setImageResource(R.drawable.timu_state_empty);
                    break;
                case 0:
                    stateAnswerImage.setImageResource(R.drawable.timu_state_wrong);
                    break;
                case 2:
                    stateAnswerImage.setImageResource(R.drawable.timu_icon_pager_state_half);
                    break;
                case 1:
                    stateAnswerImage.setImageResource(R.drawable.timu_state_right);
                    break;
                default:
                    stateAnswerImage.setVisibility(View.GONE);
                    break;
            }

        } else {
            ImageTimuEntity imageTimuEntity = imageList.getTimuList().get(position);
            if (imageTimuEntity.getStatus() == -2 || imageTimuEntity.getStatus() == -1) {
                stateAnswerImage.setImageResource(R.drawable.timu_state_empty);
            } else if (imageTimuEntity.isRight()) {
                stateAnswerImage.setImageResource(R.drawable.timu_state_right);
            } else {
                stateAnswerImage.setImageResource(R.drawable.timu_state_wrong);
            }
        }
    }

    /**
     * 更新底部课堂练习状态
     */
    private void setBottomPoint(int doingCount) {
        // LiveActivity's bottom exercise point gets the given count; zero after a review or reset,
        // and the pending count after a failed load.
        if (getActivity() != null) {
            ((LiveActivity) getActivity()).setBottomExercisePoint(doingCount);
        }
    }

    /**
     * The input bar starts disabled. A click, the send text, the Done IME action and the keyboard
     * closing all route to submitInputAnswer.
     */
    private void initInputBar() {
        inputAnswerView.setEnabled(false);
        inputAnswerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInputAnswer();
            }
        });
        inputAnswerView.getSendText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInputAnswer();
            }
        });
        inputAnswerView.getSendText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitInputAnswer();
                    return true;
                }
                return false;
            }
        });
        InputFilter lengthFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 输入框输入字符串最多100
                if (dest.length() + (end - start) - (dend - dstart) > 100) {
                    ToastUtils.showTextToast("最多输入100字", null, Toast.LENGTH_SHORT, 1);
                    return "";
                }
                return null;
            }
        };
        inputAnswerView.getEditText().setFilters(new InputFilter[]{lengthFilter});

        // Keyboard height changes adjust the input bar, and hiding the keyboard submits the typed
        // answer. The observer is detached in onDestroy.
        keyboardWatcher = WindowKeyboardObserver.attach(getActivity(), new PlaybackStateListener() {
            @Override
            public void onKeyboardHeightChanged(boolean shown, int screenHeight, int keyboardHeight) {
                if (shown) {
                    inputAnswerView.updateKeyboardHeight(keyboardHeight);
                } else {
                    submitInputAnswer();
                }
            }
        });
    }

    @Override
    public boolean isDataLoaded() {
        return isImageMode != null;
    }

    /**
     * The adapter is notified, then nulled and detached from the pager, so the next bind builds a
     * fresh one.
     */
    private void showEmptyView() {
        tipsLayout.setVisibility(View.VISIBLE);
        gifTipsView.hide();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        answerSheetEntrance.setVisibility(View.GONE);
        tipsImage.setImageResource(R.drawable.exercise_liveroom_exercises_empty);
    }

    /**
     * The retry button reloads through the presenter. The adapter is detached the same way as in
     * the empty view, and the countdown text is hidden.
     */
    private void showFailedView() {
        tipsLayout.setVisibility(View.GONE);
        gifTipsView.showFailed(getString(R.string.timu_is_failed), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadExercise();
            }
        });
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        answerSheetEntrance.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
    }

    /**
     * Hides the header and answer-sheet entrance along with the tips; callers run updateIndicator
     * afterwards to show them for the current page.
     */
    private void showContentView() {
        tipsLayout.setVisibility(View.GONE);
        gifTipsView.hide();
        viewPager.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        answerSheetEntrance.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
    }

    /**
     * Detaches the adapter as well, so no stale question pages stay visible while a load is in
     * flight.
     */
    private void showLoadingView() {
        tipsLayout.setVisibility(View.GONE);
        gifTipsView.showLoading(R.drawable.tips_timu_gif, getString(R.string.timu_is_loading));
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        answerSheetEntrance.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
    }

    /**
     * Takes the countdown in seconds and ticks once a second; for example 90 becomes 90000 ms. The
     * title moves to the start to make room for the timer.
     */
    private void startCountDown(int countdown) {
        countDownText.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleText.getLayoutParams();
        params.gravity = Gravity.START;
        titleText.setLayoutParams(params);
        countDownText.startCountDown(countdown * 1000, 1000, new CountDownTextView.CountDownTextListener() {
            @Override
            public void onTick2(CountDownTextView mTextView, long millisUntilFinished) {
                // Whole seconds are shown, truncated; for example 89999 ms displays as 89 seconds.
                mTextView.setText(DateUtil.formatDuration((int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish2(CountDownTextView mTextView) {
                countDownText.setVisibility(View.GONE);
                Map<String, String> map = new HashMap<>();
                map.put("type", "CountDown定时器方法");
                map.put("action", "start");
                map.put("topic", "stat");
                map.put("lesson_id", lessonId);
                LogUtils.logRemoteMap("直播开始提交题目自动提交", map);
                // Reaching zero auto-submits. autoSubmit's own guards make this a no-op once the
                // session is no longer answering.
                autoSubmit();
                mTextView.setText("");
            }
        });
    }
}
