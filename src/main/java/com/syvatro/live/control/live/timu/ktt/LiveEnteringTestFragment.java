/*
 * Runs a timed in-class diagnostic quiz in the live room and, once it is submitted or its time is
 * up, shows the graded results. Exercise data comes either from the fragment arguments or from the
 * presenter. loadTimuData sends it through applyTimuBean into loadDoingTimu or loadResultTimu,
 * depending on whether the round is still open. Both paths rebuild shared state (isImageMode,
 * isCountingDown, the question lists and the answer lists), which TimuPagerAdapter,
 * updateIndicator and buildCommitEntity all read, so that state is set before the adapter is
 * notified. Answers are saved per question as the student works, and the countdown or an end
 * message triggers auto-submission. A successful manual submit, or the dismissal of the
 * auto-submit dialog, clears the state and reloads the exercise.
 */
package com.syvatro.live.control.live.timu.ktt;

import android.app.Activity;
import android.app.Dialog;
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
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.common.widget.textview.CountDownTextView;
import com.syvatro.live.state.AppFlags;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.live.conference.ClassroomExercisePresenter;
import com.syvatro.live.control.live.conference.ClassroomExerciseView;
import com.syvatro.live.control.live.timu.common.BaseLiveTimuFragment;
import com.syvatro.live.control.live.timu.common.LiveTimuAutoSubmittingDialog;
import com.syvatro.live.control.live.timu.common.LiveTimuGuideDialog;
import com.syvatro.live.control.live.timu.common.image.LiveTimuImageBaseFragment;
import com.syvatro.live.control.live.timu.common.image.doing.AnswerSheetItem;
import com.syvatro.live.control.live.timu.common.image.doing.LiveTimuImageAnswerSheetFragment;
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
import com.syvatro.live.domain.common.sysmsg.EnteringStartEndMsg;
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
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.player.callback.PlaybackStateListener;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.live.util.WindowKeyboardObserver;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveEnteringTestFragment extends BaseLiveTimuFragment implements ClassroomExerciseView {

    /**
     * Argument bundle keys, written by newInstance and read back in onCreate, so both sides always
     * use the same constants.
     */
    private static final class Keys {
        private static final String LESSON_ID = "lessonId";
        private static final String NAVIGATION_WIDTH = "navigationWidth";
        private static final String EXERCISE_LIST = "exerciseList";
    }

    private String lessonId;
    private int navigationWidth = 0;

    /**
     * Exercise snapshot from the arguments. onActivityCreated renders it directly when it has
     * questions. The countdown writes the remaining seconds back into it, so a recreated view
     * reopens with the time that was left. It is cleared when a new round starts and after
     * submission, so later loads go through the presenter.
     */
    private CurriculumTimuBean timuBean;

    /**
     * True selects imageTimuList and imageAnswers, false selects tikuTimuList and tikuAnswers; the
     * pager, indicator and submit paths all branch on it.
     */
    private Boolean isImageMode; //null表示未加载到数据
    /**
     * While true, the pager gets an extra answer-sheet page at the end, question pages are built
     * as doing fragments, and submitAnswers and autoSubmit are allowed to run.
     */
    private boolean isCountingDown; //是否处于答题中
    private int roundNum;
    private TimuList tikuTimuList;
    private ArrayList<QuestionAnswer2> tikuAnswers = new ArrayList<>();
    private ImageTimuList imageTimuList;
    private ArrayList<AnswerSheetItem> imageAnswers = new ArrayList<>();

    private TimuPagerAdapter pagerAdapter;

    /**
     * Passed to the activity's bottom count and copied into resumePosition at submission. In
     * answering mode it is the answer-sheet index, which equals the question count; in result mode
     * it is 0.
     */
    private int lastPosition = 0;
    private boolean waitingStart = false;
    /**
     * Set from lastPosition when submitting, then used by the next loadResultTimu to choose its
     * first page; -1 means there is nothing to resume. loadDoingTimu resets it.
     */
    private int resumePosition = -1;

    /**
     * Created on the first auto submit that has network; its dismiss listener performs the reset
     * and reload after submission.
     */
    private LiveTimuAutoSubmittingDialog autoSubmitDialog;
    private ClassroomExercisePresenter presenter;
    private BaseSubscriber loadRequest;
    private WindowKeyboardObserver keyboardHelper;
    /**
     * 选择答案后延迟翻到下一题的 runnable；翻页或重新作答时 removeCallbacks 取消。
     */
    private Runnable pendingAdvance;

    /**
     * Packs the lesson id, navigation width and optional preloaded exercise into arguments, so
     * they survive fragment recreation; onCreate unpacks them.
     */
    public static LiveEnteringTestFragment newInstance(String lessonId, int navigationWidth, CurriculumTimuBean timuBean) {
        LiveEnteringTestFragment instance = new LiveEnteringTestFragment();
        Bundle args = new Bundle();
        args.putString(Keys.LESSON_ID, lessonId);
        args.putInt(Keys.NAVIGATION_WIDTH, navigationWidth);
        args.putParcelable(Keys.EXERCISE_LIST, timuBean);
        instance.setArguments(args);
        return instance;
    }

    /**
     * showLoadingView also drops the current adapter, so the presenter's answer
     * (showCurriculumTimu or showCurriculumError) always lands on a freshly built pager.
     */
    private void requestTimuList() {
        showLoadingView();
        presenter.loadCurriculumTimu(lessonId);
    }

    /**
     * Because getItemPosition returns POSITION_NONE, notifying rebuilds every page, and tiku pages
     * in answering mode pick up the new isPicMode value.
     */
    @Override
    protected void switchToPicMode() {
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

    /**
     * isImageMode==null 表示未加载到数据。
     */
    @Override
    public boolean isDataLoaded() {
        return isImageMode != null;
    }

    /**
     * A round that is not submitted and still has countdown above zero opens for answering;
     * anything else shows results. Source 2 means tiku questions and any other source means image
     * questions, and only that one list is passed on. Example: submitted=false with countdown=0
     * goes to results, because the time has already run out.
     */
    private void applyTimuBean(CurriculumTimuBean timuBean) {
        waitingStart = false;
        if (!timuBean.isSubmitted() && timuBean.getCountdown() > 0) {
            if (timuBean.getSource() == 2) {
                // 做题
                loadDoingTimu(null, timuBean.getTiku_title_list(), timuBean.getCountdown(), timuBean.getRound_num());
            } else {
                loadDoingTimu(timuBean.getImg_title_list(), null, timuBean.getCountdown(), timuBean.getRound_num());
            }
        } else {
            // 查看结果
            hideChangePicEntry();
            if (timuBean.getSource() == 2) {
                loadResultTimu(null, timuBean.getTiku_title_list());
            } else {
                loadResultTimu(timuBean.getImg_title_list(), null);
            }
        }
    }

    /**
     * Builds answering state for one mode only: a non-null imgList wins, otherwise tikuList is
     * used. Each question gets a matching answer entry, restored from QuestionGuideStore by lesson
     * and question id, so answers given before a reload come back. The other mode's fields are
     * cleared so the adapter never reads stale entries.
     */
    private void loadDoingTimu(ArrayList<CurriculumImgListBean> imgList, ArrayList<CurriculumTikuListBean> tikuList, int seconds, int roundNum) {
        if (imgList != null) {
            hideChangePicEntry();
            isImageMode = true;
            isCountingDown = true;
            this.roundNum = roundNum;
            tikuTimuList = null;
            tikuAnswers = new ArrayList<>();
            imageTimuList = new ImageTimuList();
            imageAnswers = new ArrayList<>();
            // Questions and answers are appended in the same order, so pager position i and answer
            // index i always refer to the same question.
            for (CurriculumImgListBean imgListBean : imgList) {
                ImageTimuEntity timuEntity = new ImageTimuEntity();
                timuEntity.setNum(imgListBean.getTitle_id());
                timuEntity.setType(0);
                timuEntity.setTitleImage(imgListBean.getTitle_img());
                timuEntity.setChoiceNum(imgListBean.getChoice_num());
                timuEntity.setType_id(imgListBean.getType_id());
                imageTimuList.getTimuList().add(timuEntity);

                AnswerSheetItem answerItem = new AnswerSheetItem();
                answerItem.setId(imgListBean.getTitle_id());
                // 恢复已保存的作答记录
                QuestionGuideStore.AnswerRecord restored = QuestionGuideStore.getAnswerRecord(
                        getContext(), 16, lessonId, imgListBean.getTitle_id());
                answerItem.setAnswer(restored == null ? null : restored.getAnswer());
                answerItem.setType(imgListBean.getType_id());
                imageAnswers.add(answerItem);
            }
        } else {
            showChangePicEntry(lessonId);
            isImageMode = false;
            isCountingDown = true;
            this.roundNum = roundNum;
            imageTimuList = null;
            imageAnswers = new ArrayList<>();
            tikuTimuList = new TimuList();
            tikuAnswers = new ArrayList<>();
            // A null tikuList leaves both lists empty; getCount then returns 0 and the pager has
            // no pages.
            if (tikuList != null) {
                for (CurriculumTikuListBean tikuListBean : tikuList) {
                    TimuStatusEntity timuEntity = new TimuStatusEntity();
                    timuEntity.setQuestionId(tikuListBean.getTitle_id() + "");
                    timuEntity.setQuestionUrl(tikuListBean.getOss_url());
                    timuEntity.setChoiceNum(tikuListBean.getChoice_num());
                    timuEntity.setChangeImgBean(tikuListBean.getTimu_img_info());
                    tikuTimuList.getTimuList().add(timuEntity);

                    QuestionAnswer2 question = new QuestionAnswer2();
                    question.setAnswerId(tikuListBean.getTitle_id() + "");
                    question.setFillBlank(tikuListBean.isIs_blank());
                    // 恢复已保存的作答记录
                    question.setAnswers(QuestionGuideStore.getAnswerList(
                            getContext(), 16, lessonId, timuEntity.getQuestionId()));
                    tikuAnswers.add(question);
                }
            }
        }
        // An adapter left from an earlier load is only notified. After showLoadingView the adapter
        // is null, so a new one is attached.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            pagerAdapter = new TimuPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }
        // Answering always starts on the first question, and any stale result resume position is
        // discarded.
        viewPager.setCurrentItem(0, false);
        resumePosition = -1;
        // showContentView hides the top bar, the answer-sheet entrance and the countdown, so it
        // must run before updateIndicator and startCountdown show them again.
        showContentView();
        updateIndicator(viewPager.getCurrentItem());
        startCountdown(seconds);
        // getCount includes the answer-sheet page, so this is the sheet index. With 4 questions
        // the count is 5 and lastPosition is 4; with no questions the count is 0 and lastPosition
        // becomes -1.
        lastPosition = pagerAdapter.getCount() - 1;
        updateBottomCount(lastPosition);
        showGuideDialog();
    }

    /**
     * Builds read-only pages that carry the standard answer, the student's answer and the status
     * for each question. No answer entries are built, since nothing can be submitted in this mode.
     */
    private void loadResultTimu(ArrayList<CurriculumImgListBean> imgList, ArrayList<CurriculumTikuListBean> tikuList) {
        int size;
        if (imgList != null) {
            isImageMode = true;
            roundNum = 0;
            tikuTimuList = null;
            tikuAnswers = new ArrayList<>();
            imageTimuList = new ImageTimuList();
            imageAnswers = new ArrayList<>();
            for (CurriculumImgListBean imgListBean : imgList) {
                ImageTimuEntity timuEntity = new ImageTimuEntity();
                timuEntity.setNum(imgListBean.getTitle_id());
                timuEntity.setType(0);
                timuEntity.setTitleImage(imgListBean.getTitle_img());
                timuEntity.setAnalysisImage(imgListBean.getAnalysis_img());
                // Status 1 marks the image question right. updateStateIcon checks statuses -2 and
                // -1 first and shows the empty icon for them.
                timuEntity.setRight(imgListBean.getStatus() == 1);
                timuEntity.setChoiceNum(imgListBean.getChoice_num());
                timuEntity.setRightChoiceAnswer(imgListBean.getStandard_answer());
                timuEntity.setMyChoiceAnswer(imgListBean.getMy_answer());
                timuEntity.setStatus(imgListBean.getStatus());
                imageTimuList.getTimuList().add(timuEntity);
            }
            size = imageTimuList != null ? imageTimuList.getTimuList().size() : 0;
        } else {
            isImageMode = false;
            roundNum = 0;
            imageTimuList = null;
            imageAnswers = new ArrayList<>();
            tikuTimuList = new TimuList();
            tikuAnswers = new ArrayList<>();
            if (tikuList != null) {
                for (CurriculumTikuListBean tikuListBean : tikuList) {
                    TimuStatusEntity timuEntity = new TimuStatusEntity();
                    timuEntity.setQuestionId(tikuListBean.getTitle_id() + "");
                    timuEntity.setQuestionUrl(tikuListBean.getOss_url());
                    // Marks tiku results as graded and keeps the raw status as the right flag,
                    // which updateStateIcon maps to an icon.
                    timuEntity.setCorrectFlag(2);
                    timuEntity.setRightFlag(tikuListBean.getStatus());
                    timuEntity.setStuAnswer(tikuListBean.getMy_answer());
                    tikuTimuList.getTimuList().add(timuEntity);
                }
            }
            size = tikuTimuList != null ? tikuTimuList.getTimuList().size() : 0;
        }
        // Cleared before the adapter is notified, so getCount drops the answer-sheet page and
        // getItem builds done fragments.
        isCountingDown = false;
        // Centres the title in result mode; onEnteringStart moves it back to START.
        FrameLayout.LayoutParams mRootLayoutParams = (FrameLayout.LayoutParams) titleText.getLayoutParams();
        mRootLayoutParams.gravity = Gravity.CENTER;
        titleText.setLayoutParams(mRootLayoutParams);
        if (size <= 0) {
            showEmptyView();
        } else {
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            } else {
                pagerAdapter = new TimuPagerAdapter(getChildFragmentManager());
                viewPager.setAdapter(pagerAdapter);
            }
            // Example: with 5 questions the answering pager had 6 pages, so resumePosition is 5
            // and the result pager opens at max(0, 5 - 5) = 0. Any larger value is clamped to 0.
            if (resumePosition >= 0) {
                int position = Math.max(0, pagerAdapter.getCount() - resumePosition);
                viewPager.setCurrentItem(position, false);
                resumePosition = -1;
            }
            showContentView();
            updateIndicator(viewPager.getCurrentItem());
        }
        // Runs for the empty case too, where showEmptyView does not touch the countdown view.
        hideCountdown();
        lastPosition = 0;
        updateBottomCount(lastPosition);
    }

    /**
     * Pages are the questions in list order, plus one answer-sheet page at the end while counting
     * down. The mode flags, read at the time each page is built, decide between doing and done
     * fragments.
     */
    private class TimuPagerAdapter extends FragmentStatePagerAdapter {

        TimuPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // With no data there are no pages, which also keeps getItem from unboxing a null
            // isImageMode.
            if (isImageMode == null) {
                return 0;
            }
            if (!isImageMode) {
                int size = tikuTimuList == null ? 0 : tikuTimuList.getTimuList().size();
                if (size == 0) {
                    return 0;
                }
                // Example: 3 questions while answering give 4 pages (indices 0 to 2 for questions,
                // 3 for the sheet); after submission they give 3 pages.
                return isCountingDown ? size + 1 : size;
            } else {
                int size = imageTimuList == null ? 0 : imageTimuList.getTimuList().size();
                if (size == 0) {
                    return 0;
                }
                return isCountingDown ? size + 1 : size;
            }
        }

        @Override
        public Fragment getItem(int position) {
            if (!isImageMode) {
                // Any position past the end of the question list is the answer-sheet page.
                if (position < (tikuTimuList == null ? 0 : tikuTimuList.getTimuList().size())) {
                    TimuStatusEntity timuEntity = tikuTimuList.getTimuList().get(position);
                    if (!isCountingDown) {
                        return NewLiveTimuTikuBaseFragment.newDoneFragment(8, position, lessonId, timuEntity);
                    }
                    return NewLiveTimuTikuBaseFragment.newDoingFragment(8, position, lessonId, timuEntity, isPicMode);

                }
                return LiveTimuTikuAnswerSheetFragment.newInstance(8);
            } else {
                if (position < (imageTimuList == null ? 0 : imageTimuList.getTimuList().size())) {
                    ImageTimuEntity timuEntity = imageTimuList.getTimuList().get(position);
                    if (!isCountingDown) {
                        return LiveTimuImageBaseFragment.newDoneFragment(8, position, timuEntity, lessonId);
                    }
                    return LiveTimuImageBaseFragment.newDoingFragment(8, position, timuEntity, lessonId);

                }
                return LiveTimuImageAnswerSheetFragment.newInstance(8);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // 返回 POSITION_NONE，使 notifyDataSetChanged 时重建页面
            return POSITION_NONE;
        }
    }

    /**
     * Fills the top bar for the selected page. A question page shows position+1 over the total, so
     * position 2 of 5 reads "3/5". Result pages also show the correctness icon, and only answering
     * pages show the answer-sheet entrance. The page after the last question gets the answer-sheet
     * title.
     */
    private void updateIndicator(int position) {
        if (isImageMode == null) {
            topLayout.setVisibility(View.GONE);
            ViewAnimUtil.fadeOut(getContext(), answerSheetEntrance);
            return;
        }
        int total;
        if (!isImageMode) {
            total = tikuTimuList != null ? tikuTimuList.getTimuList().size() : 0;
        } else {
            total = imageTimuList != null ? imageTimuList.getTimuList().size() : 0;
        }
        if (total <= 0) {
            topLayout.setVisibility(View.GONE);
            ViewAnimUtil.fadeOut(getContext(), answerSheetEntrance);
        } else {
            if (position < total) {
                topLayout.setVisibility(View.VISIBLE);
                pageNumText.setVisibility(View.VISIBLE);
                titleText.setText("入堂诊断");
                pageNumText.setText((position + 1) + "/" + total);
                if (!isCountingDown) {
                    stateAnswerImage.setVisibility(View.VISIBLE);
                    updateStateIcon(position);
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
    }


    /**
     * Precondition: position is a question page of the current mode, since both branches index the
     * list directly. Tiku flags -2 and -1 show empty, 0 wrong, 1 right and 2 half; any other value
     * hides the icon.
     */
    private void updateStateIcon(int position) {
        if (!isImageMode) {
            int state = tikuTimuList.getTimuList().get(position).getRightFlag();
            switch (state) {
                case -2:
                case -1:
                    stateAnswerImage.setImageResource(R.drawable.timu_state_empty);
                    break;
                case 0:
                    stateAnswerImage.setImageResource(R.drawable.timu_state_wrong);
                    break;
                case 1:
                    stateAnswerImage.setImageResource(R.drawable.timu_state_right);
                    break;
                case 2:
                    stateAnswerImage.setImageResource(R.drawable.timu_icon_pager_state_half);
                    break;
                default:
                    stateAnswerImage.setVisibility(View.GONE);
                    break;
            }
        } else {
            ImageTimuEntity entity = imageTimuList.getTimuList().get(position);
            if (entity.getStatus() == -2 || entity.getStatus() == -1) {
                stateAnswerImage.setImageResource(R.drawable.timu_state_empty);
            } else if (entity.isRight()) {
                stateAnswerImage.setImageResource(R.drawable.timu_state_right);
            } else {
                stateAnswerImage.setImageResource(R.drawable.timu_state_wrong);
            }
        }
    }

    /**
     * Sends the index to the host activity's bottom entering count; skipped while the fragment is
     * detached.
     */
    private void updateBottomCount(int i) {
        if (getActivity() != null) {
            ((LiveActivity) getActivity()).setBottomEnteringCount(i);
        }
    }

    /**
     * Asks the host live activity to hide this panel; does nothing when detached or when the host
     * is some other activity.
     */
    private void hideEnteringPanel() {
        if (getActivity() == null || !(getActivity() instanceof LiveActivity)) {
            return;
        }
        ((LiveActivity) getActivity()).hideEnteringFragment(true);
    }

    /**
     * While counting down the answer sheet is the last page, so getCount() - 1 reaches it without
     * animation.
     */
    private void jumpToAnswerSheet() {
        if (viewPager != null && pagerAdapter != null) {
            viewPager.setCurrentItem(pagerAdapter.getCount() - 1, false);
        }
    }

    /**
     * Dismissing fires the listener set in showAutoSubmitDialog, which resets and reloads.
     * Clearing the field makes the next auto submit create a new dialog.
     */
    private void dismissAutoSubmitDialog() {
        if (autoSubmitDialog != null && autoSubmitDialog.isShowing()) {
            autoSubmitDialog.dismiss();
        }
        autoSubmitDialog = null;
    }

    /**
     * Broadcasts the submit event, closes the progress dialog and forwards the result to the
     * activity. It then resets and reloads, so the exercise comes back as results.
     */
    @Override
    public void onSubmitSuccess(SubmitResultResp resp) {
        if (!isActive()) {
            return;
        }
        RxBus.getInstance().post(new AnswerSubmitEvent(8, false, true, false, false));
        dismissProgressDialog();
        handleSubmitResult(resp);
        resetDoingState();
    }

    /**
     * Clears all round state, including the preloaded bean, tells the activity the entering status
     * is cleared, and requests fresh data. resumePosition is kept so the coming result load can
     * pick its start page.
     */
    private void resetDoingState() {
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && activity instanceof LiveActivity) {
            ((LiveActivity) activity).updateEnteringTestStatus(null);
        }
        waitingStart = false;
        timuBean = null;
        isImageMode = null;
        isCountingDown = false;
        roundNum = 0;
        tikuTimuList = null;
        tikuAnswers = new ArrayList<>();
        imageTimuList = null;
        imageAnswers = new ArrayList<>();
        hideCountdown();
        lastPosition = 0;
        updateBottomCount(lastPosition);
        requestTimuList();
    }

    /**
     * While the countdown is still running, the student stays on the answering pages and can
     * submit again. Once time has run out, the state is reset and reloaded instead. The last event
     * flag tells listeners which case applied.
     */
    @Override
    public void showSubmitError(int code, String message, boolean handled) {
        if (!isActive()) {
            return;
        }
        dismissProgressDialog();
        boolean needResetUI = !countDownText.isCounting();
        RxBus.getInstance().post(new AnswerSubmitEvent(8, false, true, false, needResetUI));
        if (needResetUI) {
            resetDoingState();
        }
    }

    /**
     * The reset does not happen here; it happens when the auto-submit dialog dismisses, either now
     * or when the dialog's own countdown finishes.
     */
    @Override
    public void onAutoSubmitSuccess(SubmitResultResp resp) {
        if (!isActive()) {
            return;
        }
        handleSubmitResult(resp);
        handleAutoSubmitRetry();
    }

    /**
     * A failure takes the same dialog path as success, so the round is still closed through the
     * dialog's dismissal.
     */
    @Override
    public void showAutoSubmitError(int code, String message, boolean handled) {
        if (!isActive()) {
            return;
        }
        handleAutoSubmitRetry();
    }

    /**
     * Skipped when nothing is loaded, when not answering, or when a manual submit already shows
     * its progress dialog. Pending typed input is flushed first so it is included in the commit,
     * and the resume marker is stored before the later reload.
     */
    private void autoSubmit() {
        if (!isActive()) {
            return;
        }
        if (pagerAdapter == null || isImageMode == null || !isCountingDown) {
            return;
        }
        if (progressDialogShowing()) {
            return;
        }
        resumePosition = lastPosition;
        submitInputAnswer();
        RxBus.getInstance().post(new AnswerSubmitEvent(8, true, false, false, true));
        showAutoSubmitDialog(getContext());
        CommitEntity commitEntity = buildCommitEntity();
        presenter.submitInClassExercise(commitEntity);
    }

    /**
     * If the dialog is still running its own countdown, it is told to close when that ends;
     * otherwise it closes now. Either way the close triggers the reset. Nothing happens when no
     * dialog exists.
     */
    private void handleAutoSubmitRetry() {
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
     * Forwards the score data to the live activity. The points tip is sent only when the response
     * asks for it, and the combo record is sent every time. A null response or a different host is
     * ignored.
     */
    private void handleSubmitResult(SubmitResultResp resp) {
        if (resp != null && getActivity() instanceof LiveActivity) {
            if (resp.isShow_xpoint_tip()) {
                ((LiveActivity) getActivity()).receivePointEnteringMsg(resp);
            }
            ((LiveActivity) getActivity()).setMaxCombo(resp.getContinue_true_num(), resp.isIs_lost_continue_true_record(), resp.isIs_num_one());
        }
    }

    /**
     * Like resetDoingState, but keeps timuBean and lastPosition and shows the failed view, whose
     * retry action calls requestTimuList.
     */
    private void resetAndShowFailed() {
        waitingStart = false;
        isImageMode = null;
        isCountingDown = false;
        roundNum = 0;
        tikuTimuList = null;
        tikuAnswers = new ArrayList<>();
        imageTimuList = null;
        imageAnswers = new ArrayList<>();
        showFailedView();
        hideCountdown();
        updateBottomCount(lastPosition);
    }

    /**
     * Saves the answer list that the question entry already holds (selectedKeys is used only to
     * decide the page turn) and broadcasts the change. With auto-advance on, exactly one key on a
     * single-choice question turns the page after 350 ms; any other selection cancels a pending
     * turn.
     */
    @Override
    public void setTikuAnswers(int questionPosition, ArrayList<String> selectedKeys) {
        QuestionAnswer2 question = getTikuAnswer(questionPosition);
        QuestionGuideStore.saveAnswerList(getContext(),
                16,
                lessonId, question.getAnswerId(), question.getAnswers());
        RxBus.getInstance().post(new AnswerChangeEvent(8, questionPosition));
        // Saving and the change event always happen; the delayed page turn only happens when
        // AppFlags.autoAdvance is set.
        if (!AppFlags.autoAdvance) {
            return;
        }
        TimuStatusEntity timuEntity = tikuTimuList.getTimuList().get(questionPosition);
        if (selectedKeys != null && selectedKeys.size() == 1 && timuEntity.isTypeSingleChoice()) {
            pendingAdvance = new Runnable() {
                @Override
                public void run() {
                    if (!isActive()) {
                        return;
                    }
                    // Only the most recently scheduled runnable may act. An older one that was
                    // replaced or cleared exits, so quick repeated taps turn at most one page.
                    if (pendingAdvance != this) {
                        return;
                    }
                    // On the last question, the next page is the answer sheet.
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
    public void setImageAnswers(int questionPosition, ArrayList<String> selectedKeys) {
        QuestionAnswer2 question = getTikuAnswer(questionPosition);
        QuestionGuideStore.saveAnswerList(getContext(),
                16,
                lessonId, question.getAnswerId(), question.getAnswers());
        RxBus.getInstance().post(new AnswerChangeEvent(8, questionPosition));
    }

    /**
     * Saves the answer-sheet item's current answer as a record under this lesson and question,
     * then broadcasts the change. With auto-advance on, a non-empty answer schedules a page turn
     * after 350 ms, and an empty one cancels any pending turn.
     */
    @Override
    public void updateAnswerText(int questionPosition, String answerLetter) {
        AnswerSheetItem item = getImageAnswer(questionPosition);
        QuestionGuideStore.AnswerRecord record = new QuestionGuideStore.AnswerRecord();
        record.setAnswer(item.getAnswer());
        QuestionGuideStore.saveAnswerRecord(getContext(),
                16,
                lessonId, item.getId(), record);
        RxBus.getInstance().post(new AnswerChangeEvent(8, questionPosition));
        if (!AppFlags.autoAdvance) {
            return;
        }
        if (!TextUtils.isEmpty(item.getAnswer())) {
            pendingAdvance = new Runnable() {
                @Override
                public void run() {
                    if (!isActive()) {
                        return;
                    }
                    if (pendingAdvance != this) {
                        return;
                    }
                    // Same check as the tiku path: a replaced or cancelled runnable never turns
                    // the page.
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

    /**
     * A new round is starting. The preloaded bean is dropped so data comes from the presenter, and
     * the title goes back to the START alignment used while answering.
     */
    public void onEnteringStart(EnteringStartEndMsg msg) {
        waitingStart = true;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleText.getLayoutParams();
        layoutParams.gravity = Gravity.START;
        titleText.setLayoutParams(layoutParams);
        timuBean = null;
        requestTimuList();
    }

    /**
     * Ignored before any data has loaded. While answering, the countdown is stopped and the
     * answers are auto-submitted; otherwise the data is reloaded to show results.
     */
    public void onEnteringEnd(EnteringStartEndMsg msg) {
        if (isImageMode == null || pagerAdapter == null) {
            return;
        }
        if (isCountingDown) {
            hideCountdown();
            autoSubmit();
        } else {
            requestTimuList();
        }
    }

    /**
     * Wires the views, marks the data as not loaded, then renders the preloaded bean if either
     * question list has items, or else fetches the exercise through the presenter.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.logDebug("LiveEnteringTestFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        findViews();
        isImageMode = null;
        if (timuBean != null && (!timuBean.getImg_title_list().isEmpty() || !timuBean.getTiku_title_list().isEmpty())) {
            loadTimuData(timuBean);
        } else {
            requestTimuList();
        }
    }

    /**
     * Load failure clears the round state and shows the retry view.
     */
    @Override
    public void showCurriculumError(int code, String message, boolean handled) {
        if (!isActive()) {
            return;
        }
        resetAndShowFailed();
    }

    /**
     * Adds presenter requests to addSubscription, so they are tracked along with the fragment's
     * own requests.
     */
    @Override
    public void addSubscriber(BaseSubscriber subscriber) {
        addSubscription(subscriber);
    }

    /**
     * Ignored once the fragment is inactive; otherwise goes through the template check in
     * loadTimuData.
     */
    @Override
    public void showCurriculumTimu(CurriculumTimuBean exercise) {
        if (!isActive()) {
            return;
        }
        loadTimuData(exercise);
    }

    /**
     * Runs before onActivityCreated, which reads lessonId, timuBean and presenter. The presenter
     * gets this fragment as its view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug("LiveEnteringTestFragment", "onCreate");
        Bundle args = getArguments();
        lessonId = args.getString(Keys.LESSON_ID);
        navigationWidth = args.getInt(Keys.NAVIGATION_WIDTH);
        timuBean = (CurriculumTimuBean) args.getParcelable(Keys.EXERCISE_LIST);
        presenter = new ClassroomExercisePresenter();
        presenter.setViewRef(this);
    }

    /**
     * keyboardHelper is attached in initInputViews during onActivityCreated and detached here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        keyboardHelper.detach();
        LogUtils.logDebug("LiveEnteringTestFragment", "onDestroy");
    }

    /**
     * Stops the countdown so its finish callback cannot start an auto submit after the view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.logDebug("LiveEnteringTestFragment", "onDestroyView");
        hideCountdown();
    }


    /**
     * Tiku questions need the question template first. If no template is cached, it is fetched as
     * a string, stored in QuestionTemplatePrefs, and the bean is applied afterwards; on failure
     * the failed view is shown. Image questions, or tiku questions with a cached template, are
     * applied at once.
     */
    private void loadTimuData(CurriculumTimuBean data) {
        if (data.getSource() == 2) {
            // 题库题目需要先加载题目模板
            if (QuestionTemplatePrefs.getQuestionTemplate() == null) {
                loadRequest = HttpManager.subscribeWith(HttpManager.getInstance().getGeneralService()
                        .createService(ApiUrls.getTikuBaseUrl())
                        .fetchString(ApiUrls.getTemplateFullName()), new BaseSubscriber<String>() {
                    @Override
                    public void onSuccess(String templateFull) {
                        if (!isActive()) {
                            return;
                        }
                        QuestionTemplate questionTemplate = new QuestionTemplate();
                        questionTemplate.setTemplateFull(templateFull);
                        QuestionTemplatePrefs.setQuestionTemplate(getContext(), questionTemplate);
                        applyTimuBean(data);
                    }

                    @Override
                    public void onFailed(int code, String message, boolean needRetry) {
                        if (!isActive()) {
                            return;
                        }
                        resetAndShowFailed();
                        LogUtils.logRemote("失败日志课堂题目加载模板createCustomUrlApi", message + "");
                    }
                });
                addSubscription(loadRequest);
            } else {
                applyTimuBean(data);
            }
        } else {
            applyTimuBean(data);
        }
    }

    /**
     * Registers listeners on the views provided by the base layout; called once from each
     * onActivityCreated.
     */
    private void findViews() {
        viewPager.setScrollDuration(600);
        viewPager.setOffscreenPageLimit(1);
        // Any page change, including a manual swipe, cancels a pending auto-advance before the top
        // bar is updated.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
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
                hideEnteringPanel();
            }
        });
        answerSheetEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToAnswerSheet();
            }
        });
        // Returns false so touches still reach child views; its only effect is hiding the
        // navigation bar.
        flRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (getActivity() == null || getActivity().isDestroyed() || !(getActivity() instanceof LiveActivity)) {
                    return false;
                }
                ((LiveActivity) getActivity()).hideNavigationBar();
                return false;
            }
        });
        initInputViews();
    }

    /**
     * The input view starts disabled. Tapping it, tapping the send text, or pressing Done on the
     * keyboard all call submitInputAnswer.
     */
    private void initInputViews() {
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
        // 输入内容最多 100 字
        InputFilter lengthFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Length after the edit is current length + inserted - replaced. Example: 98
                // characters plus a 5-character paste with nothing selected gives 103, so the
                // whole paste is rejected rather than trimmed; returning null keeps the input as
                // typed.
                if (dest.length() + (end - start) - (dend - dstart) > 100) {
                    ToastUtils.showTextToast("最多输入100字", null, Toast.LENGTH_SHORT, 1);
                    return "";
                }
                return null;
            }
        };
        inputAnswerView.getEditText().setFilters(new InputFilter[]{lengthFilter});
        // When the keyboard closes, the input is hidden.
        keyboardHelper = WindowKeyboardObserver.attach(getActivity(), new PlaybackStateListener() {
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
     * One dialog instance is reused. The dismiss listener is set each time, so a dismissal resets
     * the round, hides the navigation bar, and asks the live activity to show the entering panel.
     */
    private void showAutoSubmitDialog(Context context) {
        // Without network, no dialog is created or shown.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        if (autoSubmitDialog == null) {
            autoSubmitDialog = new LiveTimuAutoSubmittingDialog(context);
        }
        autoSubmitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetDoingState();
                Activity activity = getActivity();
                if (activity == null || activity.isDestroyed() || !(activity instanceof LiveActivity)) {
                    return;
                }
                LiveActivity liveActivity = (LiveActivity) activity;
                liveActivity.hideNavigationBar();
                liveActivity.showEnteringFragment(false);
            }
        });
        autoSubmitDialog.show();
    }

    /**
     * Shows the empty image and removes the pager: the adapter is notified, dropped and detached,
     * so the next load builds a new one.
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
        tipsImage.setImageResource(R.drawable.liveroom_entering_empty);
    }

    /**
     * Same pager teardown as the empty view, plus a retry action that reloads and a hidden
     * countdown.
     */
    private void showFailedView() {
        tipsLayout.setVisibility(View.GONE);
        gifTipsView.showFailed(getString(R.string.timu_is_failed), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestTimuList();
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
     * Dropping the adapter here is what makes the following load create a fresh TimuPagerAdapter.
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
     * Only reveals the pager. The top bar, answer-sheet entrance and countdown stay hidden until
     * updateIndicator and startCountdown show them.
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
     * Runs only while answering. It uses the entering-exercise endpoint with a progress dialog,
     * whereas autoSubmit uses the in-class endpoint with its own dialog.
     */
    @Override
    public void submitAnswers() {
        if (pagerAdapter == null || isImageMode == null || !isCountingDown) {
            return;
        }
        resumePosition = lastPosition;
        RxBus.getInstance().post(new AnswerSubmitEvent(8, true, false, false, false));
        showProgressDialog();
        CommitEntity commitEntity = buildCommitEntity();
        presenter.submitEnteringExercise(commitEntity);
    }

    /**
     * Maps each question id, as text, to its answers; unanswered questions are still sent with an
     * empty array. Example: image item 7 with no answer gives "7" -> [], and a tiku list of "A"
     * and "C" gives both letters. Entries with the same id overwrite each other in the map.
     */
    private CommitEntity buildCommitEntity() {
        CommitEntity commitEntity = new CommitEntity();
        commitEntity.setLesson_id(lessonId);
        commitEntity.setStudent_id(AccountManager.getInstance().getLoginStudentId());
        Map<String, String[]> titles = new HashMap<>();
        // Unboxes isImageMode, so it must be non-null; both callers check this before building.
        if (isImageMode) {
            for (AnswerSheetItem item : imageAnswers) {
                if (TextUtils.isEmpty(item.getAnswer())) {
                    titles.put(String.valueOf(item.getId()), new String[0]);
                } else {
                    titles.put(String.valueOf(item.getId()), item.getAnswerArray());
                }
            }
        } else {
            for (QuestionAnswer2 answer : tikuAnswers) {
                if (answer.getAnswers() != null && !answer.getAnswers().isEmpty()) {
                    String[] answers = answer.getAnswers().toArray(new String[answer.getAnswers().size()]);
                    titles.put(String.valueOf(answer.getAnswerId()), answers);
                } else {
                    titles.put(String.valueOf(answer.getAnswerId()), new String[0]);
                }
            }
        }
        commitEntity.setTitles(titles);
        return commitEntity;
    }

    /**
     * Returns the live list rather than a copy, so pages and the answer sheet change the same
     * entries that buildCommitEntity submits.
     */
    @Override
    public ArrayList<QuestionAnswer2> getAllTikuAnswers() {
        return tikuAnswers;
    }

    @Override
    public ArrayList<AnswerSheetItem> getAllImageAnswers() {
        return imageAnswers;
    }

    /**
     * A position outside the list, such as the answer-sheet index, makes get throw an
     * IndexOutOfBoundsException.
     */
    @Override
    public QuestionAnswer2 getTikuAnswer(int position) {
        return tikuAnswers == null ? null : tikuAnswers.get(position);
    }

    @Override
    public AnswerSheetItem getImageAnswer(int position) {
        return imageAnswers == null ? null : imageAnswers.get(position);
    }

    @Override
    public void goToPage(int position) {
        viewPager.setCurrentItem(position, false);
    }

    /**
     * Seconds are converted to milliseconds, with one tick per second. Each tick writes the
     * remaining whole seconds into timuBean and shows them formatted. At the end, the view is
     * hidden, the bean is set to 0, and autoSubmit runs.
     */
    private void startCountdown(int second) {
        countDownText.setVisibility(View.VISIBLE);
        countDownText.startCountDown(second * 1000, 1000, new CountDownTextView.CountDownTextListener() {
            @Override
            public void onTick2(CountDownTextView v, long millisUntilFinished) {
                if (timuBean != null) {
                    timuBean.setCountdown((int) (millisUntilFinished / 1000));
                }
                v.setText(DateUtil.formatDuration((int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish2(CountDownTextView v) {
                countDownText.setVisibility(View.GONE);
                if (timuBean != null) {
                    timuBean.setCountdown(0);
                }
                autoSubmit();
                v.setText("");
            }
        });
    }

    /**
     * Cancels the timer as well as hiding it. It is called on view teardown, on result load,
     * before an auto submit at round end, and by the empty and reset paths.
     */
    public void hideCountdown() {
        countDownText.cancelCountDown();
        countDownText.setVisibility(View.GONE);
    }

    /**
     * Shown once: after it appears, the store marks it and later calls return early. It also needs
     * answering mode, network, and a count above 1, meaning at least one question plus the answer
     * sheet. Its dismissal hides the activity's navigation bar.
     */
    private void showGuideDialog() {
        if (QuestionGuideStore.isLandscapeGuideShown(getContext())) {
            return;
        }
        if (pagerAdapter == null || isImageMode == null || !isCountingDown) {
            return;
        }
        if (pagerAdapter.getCount() <= 1) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        Dialog dialog = new LiveTimuGuideDialog(getContext());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Activity activity = getActivity();
                if (activity == null || activity.isDestroyed() || !(activity instanceof LiveActivity)) {
                    return;
                }
                ((LiveActivity) activity).hideNavigationBar();
            }
        });
        dialog.show();
        QuestionGuideStore.markLandscapeGuideShown(getContext());
    }
}
