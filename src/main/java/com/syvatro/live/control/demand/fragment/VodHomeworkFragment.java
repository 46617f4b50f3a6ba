/*
 * Runs the after-class exercise of a played-back lesson as a paged quiz, either as bank questions
 * or as image questions. The exercise bean from the arguments (and later from the server) is
 * turned into per-question page entities (tikuStatuses or imageTimus) and matching answer lists
 * (tikuAnswers or imageAnswers) whose index i lines up with question i. The inner adapter shows
 * one page per question, plus a trailing answer-sheet page while the exercise is unsubmitted.
 * Submitting turns the answer lists into a CommitEntity and posts it; success marks the exercise
 * submitted and refetches it, which rebuilds every page in result mode. The exercise must be set
 * before any pager or title method runs, because they all dereference it.
 */
package com.syvatro.live.control.demand.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.demand.listener.ResultCallback;
import com.syvatro.live.control.live.timu.common.BaseLiveTimuFragment;
import com.syvatro.live.control.live.timu.common.LiveTimuGuideDialog;
import com.syvatro.live.control.live.timu.common.image.LiveTimuImageBaseFragment;
import com.syvatro.live.control.live.timu.common.image.doing.AnswerSheetItem;
import com.syvatro.live.control.live.timu.common.image.doing.LiveTimuImageAnswerSheetFragment;
import com.syvatro.live.control.live.timu.common.tiku.NewLiveTimuTikuBaseFragment;
import com.syvatro.live.control.live.timu.common.tiku.doing.LiveTimuTikuAnswerSheetFragment;
import com.syvatro.live.control.live.timu.common.tiku.doing.QuestionAnswer2;
import com.syvatro.live.control.others.XpointGotDialog;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.holder.AnswerChangeEvent;
import com.syvatro.live.storage.prefs.store.QuestionGuideStore;
import com.syvatro.live.domain.exercise.CommitEntity;
import com.syvatro.live.domain.exercise.liveroom.CurriculumImgListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTikuListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.homework.list.ImageTimuEntity;
import com.syvatro.live.domain.timu.TimuTikuSubmittedEntity;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.player.callback.PlaybackStateListener;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.live.util.WindowKeyboardObserver;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Child pages reach the answer lists and navigation through the overridden getters, goToPage and
 * submitAnswers below.
 */
public class VodHomeworkFragment extends BaseLiveTimuFragment {

    /**
     * Created in findViews; showLoadFailed drops it and refreshPager creates a fresh one on the
     * next successful load.
     */
    private HomeworkPagerAdapter pagerAdapter;
    /**
     * Replaced wholesale by each fetch response; isFromTiku and isSubmitted on it decide both the
     * page count and which page fragments are built.
     */
    private CurriculumTimuBean exercise;
    private String lessonId;
    private int startTime;
    private int endTime;

    /**
     * One entry per bank question in list order; syncAnswersToBean reads entry i for question i,
     * so this list must be at least as long as the question list.
     */
    private ArrayList<QuestionAnswer2> tikuAnswers = new ArrayList<>();
    /**
     * Same index alignment as tikuAnswers, but for image questions.
     */
    private ArrayList<AnswerSheetItem> imageAnswers = new ArrayList<>();
    /**
     * Page entities for image questions; their count sets the number of question pages.
     */
    private ArrayList<ImageTimuEntity> imageTimus = new ArrayList<>();
    /**
     * Page entities for bank questions; their count sets the number of question pages.
     */
    private ArrayList<TimuStatusEntity> tikuStatuses = new ArrayList<>();
    /**
     * Receives the refetched exercise, and on back navigation the unsubmitted exercise with the
     * local answers synced into it.
     */
    private ResultCallback<CurriculumTimuBean> callback;
    /**
     * Null whenever no submitting dialog exists; both the dismiss listener and
     * dismissSubmittingDialog reset it.
     */
    private Dialog submittingDialog;

    public void setCallback(ResultCallback<CurriculumTimuBean> callback) {
        this.callback = callback;
    }

    public void setExercise(CurriculumTimuBean exercise) {
        this.exercise = exercise;
    }

    /**
     * Logs the start, posts the answers, and on either outcome dismisses the submitting dialog
     * before doing anything else, so the spinner never outlives the request.
     */
    private void submitAnswers(final CommitEntity commitEntity) {
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("type", "submitexercise");
        logMap.put("action", "start");
        logMap.put("topic", "stat");

        // The lesson id is only logged when an entity is present, so a null entity cannot break
        // the log call.
        if (commitEntity != null) {
            logMap.put("lesson_id", commitEntity.getLesson_id());
        }
        LogUtils.logRemoteMap("回放开始提交题目", logMap);
        HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getTimuApi()
                .submitLessonAfterClassExercise(commitEntity), new BaseSubscriber<TimuTikuSubmittedEntity>() {
            @Override
            public void onSuccess(TimuTikuSubmittedEntity response) {
                dismissSubmittingDialog();
                Map<String, String> logMap = new HashMap<String, String>();
                logMap.put("type", "submitexercise");
                logMap.put("action", "succ");
                logMap.put("topic", "stat");
                logMap.put("detail", "submitHomeWorkTimu方法");
                if (commitEntity != null) {
                    logMap.put("lesson_id", commitEntity.getLesson_id());
                }
                LogUtils.logRemoteMap("回放提交题目成功", logMap);

                // Marking the local bean submitted right away means that, until the refetch lands,
                // the back button skips re-syncing and the title bar treats the pages as done.
                exercise.setIs_submitted(true);
                // The refetch brings back graded statuses; its success path replaces exercise and
                // rebuilds the pager through loadTikuResults or loadImageResults.
                fetchExercise();

                // The points dialog appears if either award flag is set, e.g. inTime true and
                // allRight false still shows it with both flags passed through.
                if (response.isInTime() || response.isAllRight()) {
                    Dialog dialog = new XpointGotDialog(getActivity(),response.isInTime(),response.isAllRight(),
                            response.getInTimePoint(),response.getAllRightPoint(),response.getInTimePointDes(),response.getAllRightPointDes(),null);
                    dialog.show();
                }
            }
            @Override
            public void onFailed(int code, String errorMessage, boolean isNetError) {
                dismissSubmittingDialog();
                Map<String, String> changeLogMap = new HashMap<String, String>();
                changeLogMap.put("type", "submitexercise");
                changeLogMap.put("errtype", code + "");
                changeLogMap.put("reason", errorMessage);
                changeLogMap.put("action", "fail");
                changeLogMap.put("topic", "stat");
                if (commitEntity != null) {
                    changeLogMap.put("lesson_id", commitEntity.getLesson_id());
                }
                changeLogMap.put("detail", "submitHomeWorkTimu方法");
                LogUtils.logRemoteMap("回放提交题目失败", changeLogMap);
                // Error code 1047 gets its own toast text and every other code, network errors
                // included, gets the generic failure toast; the answer lists are left untouched,
                // so the user can submit again.
                if (code == 1047){
                    ToastUtils.showToastWithIcon("您已提交过了", null, Toast.LENGTH_LONG, 1);
                }else {
                    ToastUtils.showToastWithIcon("提交失败", null, Toast.LENGTH_LONG, 1);
                }
            }
        });
    }

    /**
     * 把用户做题的结果填回到Exercise中
     */
    private void syncAnswersToBean() {
        // Copies each answer and a derived status into the question beans: empty answer gives -1,
        // an exact match with the right answer gives 1, anything else 0. For example, right answer
        // "A" with answer "A" gives 1, "B" gives 0, and "" gives -1.
        if (exercise.isFromTiku()) {
            for (int i = 0; i < exercise.getTiku_title_list().size(); i++) {
                CurriculumTikuListBean tiku = exercise.getTiku_title_list().get(i);
                QuestionAnswer2 answer = tikuAnswers.get(i);
                tiku.setMy_answer(answer.getAnswerString());
                // The empty check runs first, so an unanswered question is never compared with the
                // right answer.
                if (TextUtils.isEmpty(answer.getAnswerString())) {
                    tiku.setStatus(-1);
                } else if (TextUtils.equals(answer.getAnswerString(), tiku.getRight_answer())){
                    tiku.setStatus(1);
                } else {
                    tiku.setStatus(0);
                }
            }
        } else {
            // For image questions my_answer is stored as a one-element array holding the joined
            // answer string.
            for (int i = 0; i < exercise.getImg_title_list().size(); i++) {
                CurriculumImgListBean img = exercise.getImg_title_list().get(i);
                AnswerSheetItem answerSheetItem = imageAnswers.get(i);
                img.setMy_answer(new String[]{answerSheetItem.getAnswerString()});
                // Counts as unanswered if the raw answer is empty or the item itself reports an
                // empty answer.
                if (TextUtils.isEmpty(answerSheetItem.getAnswer()) || answerSheetItem.isAnswerEmpty()) {
                    img.setStatus(-1);
                } else {
                    // Both the raw answer and its formatted string are compared with the standard
                    // string; matching either one marks the question right.
                    if (TextUtils.equals(answerSheetItem.getAnswer(), img.getStandardString()) ||
                            TextUtils.equals(answerSheetItem.getAnswerString(), img.getStandardString())) {
                        img.setStatus(1);
                    } else {
                        img.setStatus(0);
                    }
                }
            }

        }
    }

    /**
     * Pages below the question count are question pages, titled with a 1-based counter; with 5
     * questions, page 2 shows "3/5". Page 5 can only be the answer sheet, which exists only while
     * unsubmitted.
     */
    private void updateTitleBar(int page) {
        int timuCount = exercise.isFromTiku() ? tikuStatuses.size() : imageTimus.size();
        if (page < timuCount) {
            topLayout.setVisibility(View.VISIBLE);
            titleText.setText("出堂诊断");
            pageNumText.setVisibility(View.VISIBLE);
            pageNumText.setText((page + 1) + "/" + timuCount);
            // In result mode the right/wrong badge is shown and the answer-sheet entrance fades
            // out; while answering, the badge is hidden and the entrance fades in.
            if (exercise.isSubmitted()) {
                stateAnswerImage.setVisibility(View.VISIBLE);
                updateRightFlag(page);
                ViewAnimUtil.fadeOut(getContext(), answerSheetEntrance);
            } else {
                stateAnswerImage.setVisibility(View.GONE);
                ViewAnimUtil.fadeIn(getContext(), answerSheetEntrance);
            }
        } else {
            topLayout.setVisibility(View.VISIBLE);
            pageNumText.setVisibility(View.GONE);
            stateAnswerImage.setVisibility(View.GONE);
            titleText.setText("答题卡");
            ViewAnimUtil.fadeOut(getContext(), answerSheetEntrance);
        }
    }

    /**
     * Only reached in result mode, where tikuStatuses and imageTimus were built by the
     * load*Results methods and carry the graded status.
     */
    private void updateRightFlag(int page) {
        int status;
        if (exercise.isFromTiku()) {
            TimuStatusEntity tikuEntity = tikuStatuses.get(page);
            status = tikuEntity.getRightFlag();
        } else {
            ImageTimuEntity imgEntity = imageTimus.get(page);
            status = imgEntity.getStatus();
        }
        // -1 and -2 both show the empty icon, 1 right and 0 wrong; any other value hides the badge
        // entirely.
        switch (status) {
            case -1:
            case -2:
                stateAnswerImage.setImageResource(R.drawable.timu_state_empty);
                break;
            case 1:
                stateAnswerImage.setImageResource(R.drawable.timu_state_right);
                break;
            case 0:
                stateAnswerImage.setImageResource(R.drawable.timu_state_wrong);
                break;
            default:
                stateAnswerImage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Rebuilds the result pages from the graded bean; rightFlag takes the bean status unchanged,
     * so updateRightFlag can map it straight to an icon.
     */
    private void loadTikuResults() {
        tikuStatuses.clear();
        for (CurriculumTikuListBean tiku : exercise.getTiku_title_list()) {
            TimuStatusEntity tikuEntity =new TimuStatusEntity();
            tikuEntity.setQuestionId(tiku.getTitle_id()+"");
            tikuEntity.setQuestionUrl(tiku.getOss_url());
            tikuEntity.setRightFlag(tiku.getStatus());
            tikuEntity.setStuAnswer(tiku.getMy_answer());
            tikuStatuses.add(tikuEntity);

        }
        refreshPager();
    }

    /**
     * isRight is true only for status 1; the raw status is also kept so the badge can tell empty
     * from wrong.
     */
    private void loadImageResults() {
        imageTimus.clear();
        for (CurriculumImgListBean img : exercise.getImg_title_list()) {
            ImageTimuEntity entity = new ImageTimuEntity();

            entity.setNum(img.getTitle_id());
            entity.setTitleImage(img.getTitle_img());
            entity.setAnalysisImage(img.getAnalysis_img());
            entity.setRight(img.getStatus() == 1);
            entity.setChoiceNum(img.getChoice_num());
            entity.setRightChoiceAnswer(img.getStandard_answer());
            entity.setMyChoiceAnswer(img.getMy_answer());
            entity.setStatus(img.getStatus());
            imageTimus.add(entity);
        }
        refreshPager();
    }

    /**
     * While answering, the count is questions + 1, so the last index is the answer sheet; the jump
     * is made without animation.
     */
    private void showAnswerSheet() {
        viewPager.setCurrentItem(pagerAdapter.getCount() - 1, false);
    }

    /**
     * Builds doing-mode pages and answer items for image questions; imageTimus is cleared first,
     * while answer items are appended to imageAnswers.
     */
    private void initImageAnswers(){
        imageTimus.clear();
        for (CurriculumImgListBean img : exercise.getImg_title_list()) {
            ImageTimuEntity timu = new ImageTimuEntity();
            timu.setNum(img.getTitle_id());
            timu.setType(0);
            timu.setTitleImage(img.getTitle_img());
            timu.setChoiceNum(img.getChoice_num());
            timu.setType_id(img.getType_id());
            imageTimus.add(timu);

            AnswerSheetItem item = new AnswerSheetItem();
            item.setId(img.getTitle_id());
            item.setType(img.getType_id());
            // Earlier answer parts are concatenated with no separator, e.g. ["A","C"] becomes
            // "AC"; a null or empty array leaves the answer unset, which buildCommitEntity sends
            // as an empty array.
            if (img.getMy_answer() != null && img.getMy_answer().length > 0) {
                StringBuilder builder = new StringBuilder();
                for (String answer : img.getMy_answer()) {
                    builder.append(answer);
                }
                item.setAnswer(builder.toString());
            }
            imageAnswers.add(item);
        }
        refreshPager();
    }

    /**
     * Earlier bank answers are split on commas, e.g. "A,B" becomes [A, B]; an empty string leaves
     * the answers unset.
     */
    private void initTikuAnswers(){
        tikuStatuses.clear();
        for (CurriculumTikuListBean tiku : exercise.getTiku_title_list()) {
            TimuStatusEntity status =new TimuStatusEntity();
            status.setQuestionId(tiku.getTitle_id()+"");
            status.setQuestionUrl(tiku.getOss_url());
            status.setChoiceNum(tiku.getChoice_num());
            status.setChangeImgBean(tiku.getTimu_img_info());
            tikuStatuses.add(status);

            QuestionAnswer2 answer = new QuestionAnswer2();
            answer.setAnswerId(tiku.getTitle_id()+"");
            answer.setFillBlank(tiku.isIs_blank());
            if (!TextUtils.isEmpty(tiku.getMy_answer())) {
                answer.setAnswers(new ArrayList<>(Arrays.asList(tiku.getMy_answer().split(","))));
            }
            tikuAnswers.add(answer);
        }
        refreshPager();
    }

    /**
     * Can be called when no dialog was ever created; the reference ends up null either way.
     */
    private void dismissSubmittingDialog() {
        if (submittingDialog != null && submittingDialog.isShowing()) {
            submittingDialog.dismiss();
        }
        submittingDialog = null;
    }

    /**
     * The stored flag limits the guide to one showing; it is written right after show, so the
     * repeated refreshPager calls do not bring it back.
     */
    private void showGuideDialog() {
        if (QuestionGuideStore.isLandscapeGuideShown(getContext())) {
            return;
        }
        Dialog dialog = new LiveTimuGuideDialog(getContext());
        dialog.setOnDismissListener(di -> onGuideDismissed(di));
        dialog.show();
        QuestionGuideStore.markLandscapeGuideShown(getContext());
    }

    /**
     * Closing the guide restores immersive full screen, which the dialog can disturb.
     */
    private void onGuideDismissed(DialogInterface di) {
        StatusBarUtils.setImmersiveFullScreen(getActivity());
    }

    /**
     * The two argument keys must match the ones read in onActivityCreated.
     */
    public static VodHomeworkFragment newInstance(CurriculumTimuBean exercise, String lessonId) {
        VodHomeworkFragment fragment = new VodHomeworkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("lessonId", lessonId);
        bundle.putParcelable("exercise", exercise);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * notifyDataSetChanged rebuilds every page because the adapter returns POSITION_NONE.
     * showPager hides the top bar and entrance, and updateTitleBar then shows the ones page 0
     * needs, so that order matters.
     */
    private void refreshPager() {
        if (pagerAdapter == null) {
            pagerAdapter = new HomeworkPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        showPager();
        adjustLayout(exercise.isSubmitted());
        updateTitleBar(viewPager.getCurrentItem());
        showGuideDialog();
    }

    /**
     * The callback sees the response before it replaces exercise; the submitted flag then decides
     * between result pages and fresh answer pages.
     */
    private void fetchExercise() {
        HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getTimuApi()
                .getAfterClassExercise(lessonId), new BaseSubscriber<CurriculumTimuBean>() {
            @Override
            public void onSuccess(CurriculumTimuBean response) {
                if (callback != null) {
                    callback.onResult(response);
                }
                exercise = response;
                if (response.isSubmitted()){
                    if (response.isFromTiku()) {
                        loadTikuResults();
                    } else {
                        loadImageResults();
                    }
                } else {
                    if (response.isFromTiku()){
                        initTikuAnswers();
                    } else {
                        initImageAnswers();
                    }
                }
            }
            @Override
            public void onFailed(int code, String errorMessage, boolean isNetError) {
                // The failure view's retry action calls this method again.
                showLoadFailed();
            }
        });
    }

    /**
     * Submission goes ahead even when there is no network; only the submitting dialog is skipped
     * in that case.
     */
    private void submitHomework() {
        showSubmittingDialog(getContext());
        submitAnswers(buildCommitEntity());
    }

    /**
     * Maps each question id, as a string, to its answer array, and every question gets a key: id
     * 12 with answers [A, C] becomes "12" → ["A","C"], and id 12 unanswered becomes "12" → [].
     */
    private CommitEntity buildCommitEntity() {
        CommitEntity entity = new CommitEntity();
        entity.setLesson_id(lessonId);
        Map<String, String[]> answersMap = new HashMap<String, String[]>();

        if (exercise.isFromTiku()) {
            for (QuestionAnswer2 questionAnswer2 : tikuAnswers) {
                if (questionAnswer2.getAnswers() != null && !questionAnswer2.getAnswers().isEmpty()) {
                    String[] ss = questionAnswer2.getAnswers().toArray(new String[questionAnswer2.getAnswers().size()]);
                    answersMap.put(String.valueOf(questionAnswer2.getAnswerId()), ss);
                } else {
                    answersMap.put(String.valueOf(questionAnswer2.getAnswerId()), new String[]{});
                }
            }
        } else {
            for (AnswerSheetItem item : imageAnswers) {
                if (TextUtils.isEmpty(item.getAnswer())) {
                    answersMap.put(String.valueOf(item.getId()), new String[]{});
                } else {
                    answersMap.put(String.valueOf(item.getId()), item.getAnswerArray());
                }
            }
        }
        entity.setTitles(answersMap);
        return entity;
    }

    /**
     * The input view starts disabled, and clicking it, clicking send, pressing the IME Done action
     * or hiding the keyboard all call submitInputAnswer.
     */
    private void initListeners() {
        inputAnswerView.setEnabled(false);
        inputAnswerView.setOnClickListener(v -> submitInputAnswer());
        inputAnswerView.getSendText().setOnClickListener(v -> submitInputAnswer());
        inputAnswerView.getSendText().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitInputAnswer();
                return true;
            }
            return false;
        });

        // Rejects any edit that would push the text past 100 characters instead of truncating it.
        // With 98 characters, typing 5 over a 2-character selection gives 98 + 5 − 2 = 101, so the
        // toast shows and "" drops the insertion; returning null keeps the edit as typed.
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int outLength = dest.length() + (end - start) - (dend - dstart);
                if (outLength > 100) {
                    ToastUtils.showTextToast("最多输入100字", null, Toast.LENGTH_SHORT, 1);
                    return "";
                }
                return null;
            }
        };
        inputAnswerView.getEditText().setFilters(new InputFilter[]{emojiFilter});
        // Hiding the keyboard counts as finishing the input and submits it; while the keyboard is
        // shown, the input view follows its height.
        WindowKeyboardObserver.attach(getActivity(), new PlaybackStateListener() {
            @Override
            public void onKeyboardHeightChanged(boolean shown, int contentHeight, int keyboardHeight) {
                if (shown) {
                    inputAnswerView.updateKeyboardHeight(keyboardHeight);
                } else {
                    submitInputAnswer();
                }
            }
        });
    }

    /**
     * Sets up the pager and gives it an adapter before any data is loaded; each page change
     * refreshes the title bar.
     */
    private void findViews() {
        viewPager.setScrollDuration(600);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                updateTitleBar(position);
            }
        });
        // The fragment is hidden rather than removed, so its pages and answers survive;
        // unsubmitted answers are written into the bean and handed to the callback.
        backImage.setOnClickListener(v -> {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(0, R.anim.live_exercise_out);
            ft.hide(VodHomeworkFragment.this);
            ft.commitAllowingStateLoss();
            if (callback != null && !exercise.isSubmitted()) {
                syncAnswersToBean();
                callback.onResult(exercise);
            }
        });
        answerSheetEntrance.setOnClickListener(v -> showAnswerSheet());
        pagerAdapter = new HomeworkPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        initListeners();
    }

    /**
     * The adapter is notified, dropped and replaced by a null adapter, so refreshPager has to
     * create a new one once a retry succeeds.
     */
    private void showLoadFailed() {
        tipsLayout.setVisibility(View.GONE);
        gifTipsView.showFailed(getString(R.string.timu_is_failed), v -> fetchExercise());
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        answerSheetEntrance.setVisibility(View.GONE);
    }

    /**
     * Without a network connection no dialog is shown; otherwise it is built once and reused until
     * dismissed, after which the listener nulls it and the next call builds a new one.
     */
    private void showSubmittingDialog(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        if (submittingDialog == null) {
            final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_timu_submitting, null);
            GifTipsView gifTipsView = (GifTipsView) dialogView.findViewById(R.id.gifTipsView);
            gifTipsView.showLoadingNow(R.drawable.tips_timu_gif, "正在提交…");
            submittingDialog = new Dialog(context, R.style.dialog_full_transparent);
            submittingDialog.setCanceledOnTouchOutside(false);
            submittingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            submittingDialog.setContentView(dialogView);
            Window w = submittingDialog.getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.gravity = Gravity.CENTER;
            w.setAttributes(lp);
            // A ColorDrawable built with no color is fully transparent, so only the inflated
            // content is visible.
            w.setBackgroundDrawable(new ColorDrawable());
            submittingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    submittingDialog = null;
                }
            });
        }
        submittingDialog.show();
    }

    /**
     * Hides the top bar, the entrance and the countdown; updateTitleBar shows again whatever the
     * current page needs.
     */
    private void showPager() {
        tipsLayout.setVisibility(View.GONE);
        gifTipsView.hide();
        viewPager.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        answerSheetEntrance.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
    }

    /**
     * The title is centered in result mode and start-aligned while answering.
     */
    private void adjustLayout(boolean showResult){
        // Assumes titleText sits in a FrameLayout. The cast throws otherwise.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleText.getLayoutParams();

        if (showResult) {
            params.gravity = Gravity.CENTER;
        } else {
            if (params.gravity != Gravity.START){
                params.gravity = Gravity.START;
            }
        }

        titleText.setLayoutParams(params);
    }

    /**
     * Rebuilds all pages, since bank doing pages receive isPicMode only when they are created.
     */
    @Override
    protected void switchToPicMode() {
        if (pagerAdapter != null){
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds all pages for the same reason as switchToPicMode.
     */
    @Override
    protected void switchToNormalMode() {
        if (pagerAdapter != null){
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public ArrayList<QuestionAnswer2> getAllTikuAnswers() {
        return tikuAnswers;
    }

    @Override
    public QuestionAnswer2 getTikuAnswer(int index) {
        return tikuAnswers.get(index);
    }

    @Override
    public ArrayList<AnswerSheetItem> getAllImageAnswers() {
        return imageAnswers;
    }

    @Override
    public AnswerSheetItem getImageAnswer(int index) {
        return imageAnswers.get(index);
    }

    /**
     * True once an exercise bean is set, which happens in onActivityCreated or through
     * setExercise.
     */
    @Override
    public boolean isDataLoaded() {
        return exercise != null;
    }

    @Override
    public void setTikuAnswers(int pos, ArrayList<String> changed) {
        RxBus.getInstance().post(new AnswerChangeEvent(2, pos));
    }

    @Override
    public void setImageAnswers(int pos, ArrayList<String> changed) {
        RxBus.getInstance().post(new AnswerChangeEvent(2, pos));
    }

    @Override
    public void updateAnswerText(int pos, String text) {
        RxBus.getInstance().post(new AnswerChangeEvent(2, pos));
    }

    @Override
    public void goToPage(int index) {
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public void submitAnswers() {
        submitHomework();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        lessonId = bundle.getString("lessonId");
        exercise = bundle.getParcelable("exercise");

        startTime = exercise.getStart_time();
        // The end is the start plus the countdown, e.g. start 120 and countdown 300 give 420.
        endTime = exercise.getStart_time() + exercise.getCountdown();

        findViews();
        countDownText.setVisibility(View.GONE);
        if (exercise.isSubmitted()) {
            if (exercise.isFromTiku()) {
                loadTikuResults();
            } else {
                loadImageResults();
            }
        } else {
            if (exercise.isFromTiku()){
                initTikuAnswers();
            } else {
                initImageAnswers(); // 图片 答案初始化
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtils.setImmersiveFullScreen(getActivity());
    }

    /**
     * A state-saving adapter whose page count and page types follow the current exercise and
     * entity lists.
     */
    private class HomeworkPagerAdapter extends FragmentStatePagerAdapter {

        public HomeworkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            if (exercise.isFromTiku()) {
                if (exercise.isSubmitted()){
                    return tikuStatuses.size();
                } else {
                    return tikuStatuses.size() + 1;
                }
            } else {
                if (exercise.isSubmitted()) {
                    return imageTimus.size();
                } else {
                    return imageTimus.size() + 1;
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            if (exercise.isSubmitted()) {   //  已经提交的页数就是 大题的道数
                if (exercise.isFromTiku()) {
                    return NewLiveTimuTikuBaseFragment.newDoneFragment(2,
                            position, lessonId, tikuStatuses.get(position));
                }
                return LiveTimuImageBaseFragment.newDoneFragment(2,
                        position, imageTimus.get(position), lessonId);
            }
            int total = exercise.isFromTiku() ? tikuStatuses.size() : imageTimus.size();
            if (position < total) { // 大题答题页面
                if (exercise.isFromTiku()) {
                    return NewLiveTimuTikuBaseFragment.newDoingFragment(2,
                            position, lessonId, tikuStatuses.get(position), isPicMode);
                } else {
                    return LiveTimuImageBaseFragment.newDoingFragment(2,
                            position, imageTimus.get(position), lessonId);
                }
            }
            if (exercise.isFromTiku()) {
                return LiveTimuTikuAnswerSheetFragment.newInstance(2);
            }
            return LiveTimuImageAnswerSheetFragment.newInstance(2);
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }
}
