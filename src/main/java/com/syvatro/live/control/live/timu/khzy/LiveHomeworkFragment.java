package com.syvatro.live.control.live.timu.khzy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.player.callback.PlaybackStateListener;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.live.conference.LiveExercisePresenter;
import com.syvatro.live.control.live.conference.LiveExerciseView;
import com.syvatro.live.control.live.timu.common.BaseLiveTimuFragment;
import com.syvatro.live.control.live.timu.common.LiveTimuGuideDialog;
import com.syvatro.live.control.live.timu.common.image.LiveTimuImageBaseFragment;
import com.syvatro.live.control.live.timu.common.image.doing.AnswerSheetItem;
import com.syvatro.live.control.live.timu.common.image.doing.LiveTimuImageAnswerSheetFragment;
import com.syvatro.live.control.live.timu.common.tiku.NewLiveTimuTikuBaseFragment;
import com.syvatro.live.control.live.timu.common.tiku.doing.LiveTimuTikuAnswerSheetFragment;
import com.syvatro.live.control.live.timu.common.tiku.doing.QuestionAnswer2;
import com.syvatro.live.control.others.XpointGotDialog;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.holder.AnswerChangeEvent;
import com.syvatro.live.holder.AnswerSubmitEvent;
import com.syvatro.live.prefs.QuestionTemplatePrefs;
import com.syvatro.live.storage.prefs.store.QuestionGuideStore;
import com.syvatro.live.domain.exercise.CommitEntity;
import com.syvatro.live.domain.exercise.liveroom.CurriculumImgListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTikuListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.homework.list.ImageTimuEntity;
import com.syvatro.live.domain.homework.list.ImageTimuList;
import com.syvatro.live.domain.homework.list.paper.QuestionTemplate;
import com.syvatro.live.domain.timu.TimuList;
import com.syvatro.live.domain.timu.TimuTikuSubmittedEntity;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.state.AppFlags;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.live.util.WindowKeyboardObserver;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveHomeworkFragment extends BaseLiveTimuFragment implements LiveExerciseView {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String KEY_ARG_LESSONID = "lessonId";

    private static final String KEY_ARG_NAVIGATION_WIDTH = "navigationWidth";//导航栏的宽度

    private static final String KEY_ARG_EXERCISE = "homeworkInfoList";

    private static final int PAGE_NUM_ANIM_DURATION = 600;// 出堂诊断题目切换动画时长
    private static final int PAGE_SCROLL_ANI_DUR = 350;// 自动跳转下一题的延时

    /**
     * Filled from the arguments in onCreate.
     */
    private int navigationWidth = 0;

    /**
     * Null whenever no homework pages are shown: showEmptyState, showLoadFailed and showLoading
     * set it to null, and showPager creates it again. isDataLoaded and submitAnswers rely on this.
     */
    private HomeworkPagerAdapter pagerAdapter;
    private CurriculumTimuBean homeworkBean; // 获取到的作业置
    /**
     * After a load, only one of tikuTimuList and imageTimuList is non-null, chosen by
     * homeworkBean.isFromTiku(); the other is set to null and its answer list is replaced by an
     * empty one. Each answer list holds its entries in the same order as the matching question
     * list, so one page index addresses both.
     */
    private TimuList tikuTimuList; //从服务器返回的题目数据
    private ArrayList<QuestionAnswer2> tikuAnswerItems = new ArrayList<>(); // 未提交作业题库题作答数据
    private ImageTimuList imageTimuList; //从服务器返回的题目数据
    private ArrayList<AnswerSheetItem> imageAnswerItems = new ArrayList<>();// 未提交作业传统题作答数据

    private String lessonId;
    /**
     * Pending jump to the next page, posted on viewPager. The runnable compares itself with this
     * field, so replacing or clearing the field cancels a run that has already been queued.
     */
    private Runnable autoAdvanceTask;
    private LiveExercisePresenter presenter;
    /**
     * Points dialog from the last successful submit; dismissed before a new one is shown and in
     * onHide.
     */
    private Dialog xpointDialog;
    /**
     * Non-null only while the submitting dialog exists; both dismissSubmittingDialog and the
     * dialog's dismiss listener set it back to null.
     */
    private Dialog submittingDialog;
    /**
     * Passed to HttpManager.unsubscribe when the submitting dialog is dismissed.
     */
    private BaseSubscriber requestRequestCallbackPlaceholder;

    /**
     * Stores all three values in the fragment arguments rather than in fields, so onCreate can
     * read them again when the framework recreates the fragment.
     */
    public static LiveHomeworkFragment newInstance(String lessonId, int navigationWidth, CurriculumTimuBean bean) {
        LiveHomeworkFragment fragment = new LiveHomeworkFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ARG_LESSONID, lessonId);
        args.putInt(KEY_ARG_NAVIGATION_WIDTH, navigationWidth);
        args.putParcelable(KEY_ARG_EXERCISE, bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // findViews must run before any binding, because bindHomework and the show* methods use
        // the views it configures.
        LogUtils.logDebug("LiveKhzyFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        findViews();
        // A missing bean, or one with no bank items and no image items, is fetched from the
        // server; otherwise the bean passed in through newInstance is shown directly.
        if (homeworkBean == null || (homeworkBean.getTiku_title_list().isEmpty() && homeworkBean.getImg_title_list().isEmpty())) {
            reloadHomework(false);
        } else {
            bindHomework(homeworkBean);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug("LiveKhzyFragment", "onCreate");
        Bundle args = getArguments();
        lessonId = args.getString(KEY_ARG_LESSONID);
        navigationWidth = args.getInt(KEY_ARG_NAVIGATION_WIDTH);
        homeworkBean = args.getParcelable(KEY_ARG_EXERCISE);
        presenter = new LiveExercisePresenter();
        presenter.setViewRef(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug("LiveKhzyFragment", "onDestroy");
    }

    /**
     * 加载未提交的数据
     */
    private void loadUnsubmittedTimus(ArrayList<CurriculumImgListBean> imgList, ArrayList<CurriculumTikuListBean> tikuList) {
        // A non-null imgList selects image mode; otherwise bank mode is used, and a null tikuList
        // gives an empty bank list. For every question, an answer entry is built and filled from
        // QuestionGuideStore, keyed by lessonId and the title id, so answers saved earlier
        // reappear. Example: an imgList with ids 11 and 12 gives two ImageTimuEntity items and two
        // AnswerSheetItem items in the same order, each holding its stored answer or null.
        if (imgList != null) {
            // 传统题
            hideChangePicEntry();
            tikuTimuList = null;
            tikuAnswerItems = new ArrayList<>();
            imageTimuList = new ImageTimuList();
            imageAnswerItems = new ArrayList<>();
            for (CurriculumImgListBean timu : imgList) {
                ImageTimuEntity imageTimuEntity = new ImageTimuEntity();
                imageTimuEntity.setNum(timu.getTitle_id());
                imageTimuEntity.setTitleImage(timu.getTitle_img());
                imageTimuEntity.setChoiceNum(timu.getChoice_num());
                imageTimuEntity.setType_id(timu.getType_id());
                imageTimuList.getTimuList().add(imageTimuEntity);
                AnswerSheetItem answerSheetItem = new AnswerSheetItem();
                answerSheetItem.setId(timu.getTitle_id());
                // getAnswerRecord gives null when nothing was saved for this question, and the
                // sheet item then starts with a null answer.
                QuestionGuideStore.AnswerRecord answer = QuestionGuideStore.getAnswerRecord(getContext(), 5, lessonId, timu.getTitle_id());
                answerSheetItem.setAnswer(answer == null ? null : answer.getAnswer());
                answerSheetItem.setType(timu.getType_id());
                imageAnswerItems.add(answerSheetItem);
            }
        } else {
            // 题库题
            showChangePicEntry(lessonId);
            imageTimuList = null;
            imageAnswerItems = new ArrayList<>();
            tikuTimuList = new TimuList();
            tikuAnswerItems = new ArrayList<>();
            if (tikuList != null) {
                for (CurriculumTikuListBean timu : tikuList) {
                    TimuStatusEntity timuStatusEntity = new TimuStatusEntity();
                    // The title id becomes a string question id. The same string keys the stored
                    // answer list and, through the answer item, the commit map in
                    // buildCommitEntity.
                    timuStatusEntity.setQuestionId(timu.getTitle_id() + "");
                    timuStatusEntity.setQuestionUrl(timu.getOss_url());
                    timuStatusEntity.setChoiceNum(timu.getChoice_num());
                    timuStatusEntity.setChangeImgBean(timu.getTimu_img_info());
                    tikuTimuList.getTimuList().add(timuStatusEntity);
                    QuestionAnswer2 question = new QuestionAnswer2();
                    question.setAnswerId(timuStatusEntity.getQuestionId());
                    question.setFillBlank(timu.isIs_blank());
                    question.setAnswers(QuestionGuideStore.getAnswerList(getContext(), 5, lessonId, timuStatusEntity.getQuestionId()));
                    tikuAnswerItems.add(question);
                }
            }
        }
    }

    /**
     * 加载已提交的数据
     */
    private void loadSubmittedTimus(ArrayList<CurriculumImgListBean> imgList, ArrayList<CurriculumTikuListBean> tikuList) {
        // Builds only the question lists, carrying the graded results (status, standard answer,
        // student answer, and an analysis image for image items). The answer lists are left empty
        // because submitted homework cannot be answered again, and submitAnswers returns early for
        // it.
        if (imgList != null) {
            //传统题
            tikuTimuList = null;
            tikuAnswerItems = new ArrayList<>();
            imageTimuList = new ImageTimuList();
            imageAnswerItems = new ArrayList<>();
            for (CurriculumImgListBean timu : imgList) {
                ImageTimuEntity imageTimuEntity = new ImageTimuEntity();
                imageTimuEntity.setNum(timu.getTitle_id());
                imageTimuEntity.setTitleImage(timu.getTitle_img());
                imageTimuEntity.setAnalysisImage(timu.getAnalysis_img());
                // An item counts as right only when status is 1. updatePageStateIcon checks status
                // -2 before it checks this flag.
                imageTimuEntity.setRight(timu.getStatus() == 1);
                imageTimuEntity.setChoiceNum(timu.getChoice_num());
                imageTimuEntity.setRightChoiceAnswer(timu.getStandard_answer());
                imageTimuEntity.setMyChoiceAnswer(timu.getMy_answer());
                imageTimuEntity.setStatus(timu.getStatus());
                imageTimuList.getTimuList().add(imageTimuEntity);
            }
        } else {
            //题库题
            imageTimuList = null;
            imageAnswerItems = new ArrayList<>();
            tikuTimuList = new TimuList();
            tikuAnswerItems = new ArrayList<>();
            if (tikuList != null) {
                for (CurriculumTikuListBean timu : tikuList) {
                    TimuStatusEntity timuStatusEntity = new TimuStatusEntity();
                    timuStatusEntity.setQuestionId(timu.getTitle_id() + "");
                    timuStatusEntity.setQuestionUrl(timu.getOss_url());
                    // The raw status becomes the right flag that updatePageStateIcon switches on.
                    timuStatusEntity.setRightFlag(timu.getStatus());
                    timuStatusEntity.setStuAnswer(timu.getMy_answer());
                    tikuTimuList.getTimuList().add(timuStatusEntity);
                }
            }
        }
    }

    private void showXpointDialog(TimuTikuSubmittedEntity submitterBean) {
        // Callers run after asynchronous work, so nothing is shown once the fragment is no longer
        // active. Any earlier points dialog is dismissed first, so only one is left on screen.
        if (!isActive()) return;
        if (xpointDialog != null) {
            xpointDialog.dismiss();
        }
        xpointDialog = new XpointGotDialog(getActivity(),
                submitterBean.isInTime(),
                submitterBean.isAllRight(),
                submitterBean.getInTimePoint(),
                submitterBean.getAllRightPoint(),
                submitterBean.getInTimePointDes(),
                submitterBean.getAllRightPointDes(),
                null);
        xpointDialog.show();
    }

    /**
     * Maps each question id to its answer array. Unanswered questions are kept in the map with an
     * empty array, not left out. Example: bank answers ("7", [A, C]) and ("8", null) give {"7":
     * [A, C], "8": []}. The map is a HashMap, so a repeated id keeps only its last answers.
     * homeworkBean must be non-null, which submitAnswers checks before calling this.
     */
    private CommitEntity buildCommitEntity() {
        CommitEntity commitEntity = new CommitEntity();
        commitEntity.setLesson_id(lessonId);
        Map<String, String[]> titleMap = new HashMap<>();
        if (homeworkBean.isFromTiku()) {
            for (QuestionAnswer2 questionAnswer : tikuAnswerItems) {
                if (questionAnswer.getAnswers() == null || questionAnswer.getAnswers().isEmpty()) {
                    titleMap.put(String.valueOf(questionAnswer.getAnswerId()), new String[0]);
                } else {
                    String[] array = questionAnswer.getAnswers().toArray(new String[questionAnswer.getAnswers().size()]);
                    titleMap.put(String.valueOf(questionAnswer.getAnswerId()), array);
                }
            }
        } else {
            for (AnswerSheetItem answerSheetItem : imageAnswerItems) {
                if (TextUtils.isEmpty(answerSheetItem.getAnswer())) {
                    titleMap.put(String.valueOf(answerSheetItem.getId()), new String[0]);
                } else {
                    titleMap.put(String.valueOf(answerSheetItem.getId()), answerSheetItem.getAnswerArray());
                }
            }
        }
        commitEntity.setTitles(titleMap);
        return commitEntity;
    }

    /**
     * Passes exactly one of the two lists and null for the other; the loaders use that null to
     * choose image or bank mode. The pager and the one-time guide are shown only after the lists
     * are filled, because the adapter reads them.
     */
    private void applyHomeworkBean(CurriculumTimuBean data) {
        if (!data.isSubmitted()) {
            // 未提交作业
            if (data.isFromTiku()) {
                loadUnsubmittedTimus(null, data.getTiku_title_list());
            } else {
                loadUnsubmittedTimus(data.getImg_title_list(), null);
            }
        } else {
            // 已提交作业
            hideChangePicEntry();
            if (data.isFromTiku()) {
                loadSubmittedTimus(null, data.getTiku_title_list());
            } else {
                loadSubmittedTimus(data.getImg_title_list(), null);
            }
        }
        showPager();
        showGuideDialog();
    }

    private void closeHomeworkAndShowTips() {
        // Does nothing unless the host is a LiveActivity.
        if (getActivity() != null && getActivity() instanceof LiveActivity) {
            ((LiveActivity) getActivity()).hideKhzyFragment(true);
            ((LiveActivity) getActivity()).judgeToShowHomeworkTips();
        }
    }

    /**
     * The last adapter position is the answer sheet only for unsubmitted homework;
     * updatePageIndicator hides the entrance that calls this in every other case.
     */
    private void scrollToAnswerSheet() {
        // 最后一页是答题卡
        viewPager.setCurrentItem(pagerAdapter.getCount() - 1, false);
    }

    /**
     * Sets the field to null even when the dialog is no longer showing, so the next
     * showSubmittingDialog starts from a clean state.
     */
    private void dismissSubmittingDialog() {
        if (submittingDialog != null && submittingDialog.isShowing()) {
            submittingDialog.dismiss();
        }
        submittingDialog = null;
    }

    /**
     * The guide appears at most once, because the shown flag is saved right after show(). It is
     * skipped for submitted homework, when there are no pages, and when offline. For unsubmitted
     * homework the page count is either 0 or at least 2 (questions plus the sheet), so the <= 1
     * check only skips the case with no questions.
     */
    private void showGuideDialog() {
        if (QuestionGuideStore.isLandscapeGuideShown(getContext())) {
            return;
        }
        if (pagerAdapter == null || homeworkBean == null || homeworkBean.isSubmitted()) {
            return;
        }
        if (pagerAdapter.getCount() <= 1) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        LiveTimuGuideDialog dialog = new LiveTimuGuideDialog(getContext());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hides the host's navigation bar once the guide closes, unless the activity is
                // already gone.
                Activity activity = getActivity();
                if (activity == null || activity.isDestroyed()) {
                    return;
                }
                if (activity instanceof LiveActivity) {
                    ((LiveActivity) activity).hideNavigationBar();
                }
            }
        });
        dialog.show();
        QuestionGuideStore.markLandscapeGuideShown(getContext());
    }

    /**
     * Returns at once; the result arrives later through showCurriculumTimu or showCurriculumError.
     */
    private void fetchHomeworkData() {
        presenter.loadLiveCurriculumTimu(lessonId);
    }

    /**
     * Used after a submit succeeds or is rejected with code 1047. It clears the host's bottom
     * homework status, drops every question and answer list, and fetches the homework again, so
     * the server's submitted state is shown.
     */
    private void resetHomeworkState() {
        // 重置底部作业状态
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed()) {
            if (activity instanceof LiveActivity) {
                ((LiveActivity) activity).updateHomeWorkStatus(null);
            }
        }

        homeworkBean = null;
        tikuTimuList = null;
        tikuAnswerItems = new ArrayList<>();
        imageTimuList = null;
        imageAnswerItems = new ArrayList<>();

        reloadHomework(false);
    }

    /**
     * Positions below the question count are question pages, and the position equal to the count
     * is the answer sheet. Example: 5 unsubmitted questions give pages 0 to 5; index 2 shows "3/5"
     * with the sheet entrance faded in, and index 5 shows the title "答题卡" with the entrance faded
     * out. A closed or empty homework hides the whole header.
     */
    private void updatePageIndicator(int index) {
        if (homeworkBean == null || !homeworkBean.isOpen()) {
            topLayout.setVisibility(View.GONE);
            ViewAnimUtil.fadeOut(getContext(), answerSheetEntrance);
            return;
        }

        int size = 0;
        if (homeworkBean.isFromTiku()) {
            if (tikuTimuList != null) {
                size = tikuTimuList.getTimuList().size();
            }
        } else {
            if (imageTimuList != null) {
                size = imageTimuList.getTimuList().size();
            }
        }
        if (size <= 0) {
            // 没有题目
            topLayout.setVisibility(View.GONE);
            ViewAnimUtil.fadeOut(getContext(), answerSheetEntrance);
        } else if (index < size) {
            // 题目页
            topLayout.setVisibility(View.VISIBLE);
            pageNumText.setVisibility(View.VISIBLE);
            titleText.setText("出堂诊断");
            pageNumText.setText((index + 1) + "/" + size);
            if (homeworkBean.isSubmitted()) {
                // 已提交作业，要显示每题的状态图标
                stateAnswerImage.setVisibility(View.VISIBLE);
                // 状态图标居中
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pageNumLayout.getLayoutParams();
                // Centres the page-number block so the state icon beside it stays in the middle.
                params.gravity = Gravity.CENTER;
                pageNumLayout.setLayoutParams(params);
                // 更新图标
                updatePageStateIcon(index);
                ViewAnimUtil.fadeOut(getContext(), answerSheetEntrance);
            } else {
                // 未提交作业，只显示序号
                stateAnswerImage.setVisibility(View.GONE);
                ViewAnimUtil.fadeIn(getContext(), answerSheetEntrance);
            }
        } else {
            // 答题卡页
            topLayout.setVisibility(View.VISIBLE);
            pageNumText.setVisibility(View.GONE);
            stateAnswerImage.setVisibility(View.GONE);
            titleText.setText("答题卡");
            ViewAnimUtil.fadeOut(getContext(), answerSheetEntrance);
        }
    }

    /**
     * Requires a valid index into the question list of the current mode, which must be non-null.
     * updatePageIndicator makes the icon visible before calling this; only an unknown bank flag
     * hides it again.
     */
    private void updatePageStateIcon(int index) {
        // 已提交作业，移动page接口时，图标跟着改变
        if (homeworkBean.isFromTiku()) {
            // 题库题
            TimuStatusEntity timu = tikuTimuList.getTimuList().get(index);
            switch (timu.getRightFlag()) {
                case 2: // 半对
                    stateAnswerImage.setImageResource(R.drawable.timu_icon_pager_state_half);
                    break;
                case -2: // 未作答
                case -1:
                    stateAnswerImage.setImageResource(R.drawable.timu_state_empty);
                    break;
                case 0: // 错的
                    stateAnswerImage.setImageResource(R.drawable.timu_state_wrong);
                    break;
                case 1: // 对的
                    stateAnswerImage.setImageResource(R.drawable.timu_state_right);
                    break;
                default:
                    stateAnswerImage.setVisibility(View.GONE);
                    break;
            }
        } else {
            // 传统题
            ImageTimuEntity timu = imageTimuList.getTimuList().get(index);
            // Status -2 is checked first, so an unanswered image item gets the empty icon rather
            // than the wrong one.
            if (timu.getStatus() == -2) {
                stateAnswerImage.setImageResource(R.drawable.timu_state_empty);
            } else if (timu.isRight()) {
                stateAnswerImage.setImageResource(R.drawable.timu_state_right);
            } else {
                stateAnswerImage.setImageResource(R.drawable.timu_state_wrong);
            }
        }
    }

    /**
     * The host's bottom homework count is updated first, even when the homework turns out to be
     * closed or empty. Bank homework needs a cached question template: when none is stored, the
     * template text is fetched and saved before applyHomeworkBean runs, and a failure shows the
     * retry state. Both callbacks check isActive because the fragment may have gone away during
     * the request.
     */
    private void bindHomework(CurriculumTimuBean bean) {
        ((LiveActivity) getActivity()).setBottomHomeworkCount(bean);
        if (!bean.isOpen()) {
            showEmptyState();
            return;
        }
        if (bean.getTiku_title_list().isEmpty() && bean.getImg_title_list().isEmpty()) {
            showEmptyState();
            return;
        }
        if (bean.isFromTiku()) {
            // 题库题，要判断是否缓存了模板，没有则先请求
            if (QuestionTemplatePrefs.getQuestionTemplate() == null) {
                BaseSubscriber<String> subscriber = new BaseSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (!isActive()) return;
                        QuestionTemplate template = new QuestionTemplate();
                        template.setTemplateFull(data);
                        QuestionTemplatePrefs.setQuestionTemplate(getContext(), template);
                        applyHomeworkBean(bean);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg, boolean isNetworkError) {
                        if (!isActive()) return;
                        showLoadFailed();
                    }
                };
                addRequest(HttpManager.subscribeWith(HttpManager.getInstance()
                        .getGeneralService()
                        .createService(ApiUrls.getTikuBaseUrl())
                        .fetchString(ApiUrls.getTemplateFullName()), subscriber));
            } else {
                applyHomeworkBean(bean);
            }
        } else {
            applyHomeworkBean(bean);
        }
    }

    /**
     * The input starts disabled. A click on the view, a click on the send text, the IME done
     * action, and the keyboard being hidden all lead to submitInputAnswer.
     */
    private void initSubmitInput() {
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
        // 限制输入内容长度
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Length after the edit = current length + inserted chars − replaced chars.
                // Example: 98 existing chars plus a 3-char insert gives 101, which is over 100, so
                // the toast appears and returning "" discards the whole insert. Returning null
                // keeps the input unchanged, as the InputFilter contract allows.
                int destLen = dest.length() + (end - start) - (dend - dstart);
                if (destLen > 100) {
                    ToastUtils.showTextToast("最多输入100字", null, Toast.LENGTH_SHORT,1);
                    return "";
                }
                return null;
            }
        };
        inputAnswerView.getEditText().setFilters(new InputFilter[]{inputFilter});
        // 监听键盘显示隐藏
        WindowKeyboardObserver.attach(getActivity(), new PlaybackStateListener() {
            @Override
            public void onKeyboardHeightChanged(boolean shown, int contentHeight, int keyboardHeight) {
                // A shown keyboard passes its height to the input view; a hidden keyboard submits
                // whatever has been typed.
                if (shown) {
                    // 键盘显示了
                    inputAnswerView.updateKeyboardHeight(keyboardHeight);
                } else {
                    submitInputAnswer();
                }
            }
        });
    }

    /**
     * showEmptyState, showLoadFailed and showLoading all remove the pager the same way: the old
     * adapter is notified, set to null, and given to viewPager as null. This makes isDataLoaded
     * false and turns submitAnswers into a no-op until showPager runs again.
     */
    private void showEmptyState() {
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
        tipsImage.setImageResource(R.drawable.exercise_liveroom_gogo2);
    }

    private void showLoadFailed() {
        tipsLayout.setVisibility(View.GONE);
        // The retry action goes through reloadHomework, so it shows the loading state and fetches
        // again.
        gifTipsView.showFailed(getString(R.string.timu_is_failed), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadHomework(false);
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
    }

    private void showLoading() {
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
    }

    /**
     * Returns without a dialog when offline; the caller still goes on to submit. Any existing
     * dialog is dismissed first. When isCancel is true, the back key is consumed so it can't close
     * the dialog; submitAnswers passes false.
     */
    private void showSubmittingDialog(Context context, boolean isCancel) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        dismissSubmittingDialog();
        View dialogContent = LayoutInflater.from(context).inflate(R.layout.dialog_timu_submitting, null);
        GifTipsView gifTipsView = dialogContent.findViewById(R.id.gifTipsView);
        gifTipsView.showLoadingNow(R.drawable.tips_timu_gif, "正在提交…");
        submittingDialog = new Dialog(context, R.style.dialog_full_transparent);
        submittingDialog.setCanceledOnTouchOutside(false);
        submittingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
        submittingDialog.setContentView(dialogContent);
        // 设置显示的窗口位置
        Window dialogWindow = submittingDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable());// 透明背景
        if (isCancel) {
            // 截取返回键事件
            submittingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        // However the dialog is closed, the stored subscriber is unsubscribed and the field is set
        // to null.
        submittingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                HttpManager.unsubscribe(requestRequestCallbackPlaceholder);
                submittingDialog = null;
            }
        });
        submittingDialog.show();
    }

    /**
     * Reuses an existing adapter; since getItemPosition returns POSITION_NONE,
     * notifyDataSetChanged rebuilds every page from the new lists. updatePageIndicator is called
     * directly, so the header is correct even when no page-change callback fires for position 0.
     */
    private void showPager() {
        tipsLayout.setVisibility(View.GONE);
        gifTipsView.hide();
        viewPager.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        answerSheetEntrance.setVisibility(View.GONE);
        if (pagerAdapter == null) {
            pagerAdapter = new HomeworkPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        viewPager.setCurrentItem(0, false);
        updatePageIndicator(0);
    }

    private void findViews() {
        countDownText.setVisibility(View.GONE);
        viewPager.setScrollDuration(PAGE_NUM_ANIM_DURATION);
        // Keeps one page on each side alive, so neighbouring question fragments are created ahead
        // of a swipe.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Any page change, manual or automatic, cancels a pending auto-advance, so a swipe
                // is not followed by a second jump.
                if (autoAdvanceTask != null) {
                    viewPager.removeCallbacks(autoAdvanceTask);
                    autoAdvanceTask = null;
                }
                updatePageIndicator(index);
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeHomeworkAndShowTips();
            }
        });
        answerSheetEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToAnswerSheet();
            }
        });
        flRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Activity activity = getActivity();
                if (activity == null || activity.isDestroyed()) {
                    return false;
                }
                if (activity instanceof LiveActivity) {
                    ((LiveActivity) activity).hideNavigationBar();
                }
                return false;
            }
        });
        initSubmitInput();
    }

    @Override
    public void updateAnswerText(int index, String answer) {
        AnswerSheetItem item = getImageAnswer(index);
        QuestionGuideStore.AnswerRecord answerRecord = new QuestionGuideStore.AnswerRecord();
        answerRecord.setAnswer(item.getAnswer());
        QuestionGuideStore.saveAnswerRecord(getContext(), 5, lessonId, item.getId(), answerRecord);
        RxBus.getInstance().post(new AnswerChangeEvent(3, index));
        // Answers are saved and the change event is posted regardless. Only the automatic jump to
        // the next page is gated on AppFlags.autoAdvance.
        if (!AppFlags.autoAdvance) {
            return;
        }
        if (!TextUtils.isEmpty(item.getAnswer())) {
            autoAdvanceTask = new Runnable() {
                @Override
                public void run() {
                    if (!isActive()) return;
                    // A newer task or a cancel replaces the field, so this stale run does nothing.
                    if (autoAdvanceTask != this) {
                        return;
                    }
                    // 切换到下一页
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    autoAdvanceTask = null;
                }
            };
            viewPager.postDelayed(autoAdvanceTask, PAGE_SCROLL_ANI_DUR);
        } else if (autoAdvanceTask != null) {
            viewPager.removeCallbacks(autoAdvanceTask);
            autoAdvanceTask = null;
        }
    }

    @Override
    public ArrayList<AnswerSheetItem> getAllImageAnswers() {
        // Returns the field itself, so changes made by callers affect what buildCommitEntity
        // sends.
        return imageAnswerItems;
    }

    @Override
    public void setTikuAnswers(int index, ArrayList<String> answers) {
        QuestionAnswer2 item = getTikuAnswer(index);
        // 保存作答
        QuestionGuideStore.saveAnswerList(getContext(), 5, lessonId, item.getAnswerId(), item.getAnswers());
        // 通知作答变化
        RxBus.getInstance().post(new AnswerChangeEvent(3, index));
        if (!AppFlags.autoAdvance) {
            return;
        }
        // index must be valid for tikuTimuList, which is non-null only in bank mode.
        TimuStatusEntity timuStatusEntity = tikuTimuList.getTimuList().get(index);
        if (answers != null && answers.size() == 1 && timuStatusEntity.isTypeSingleChoice()) {
            // 当前为单选题，自动前跳转到下一道题
            autoAdvanceTask = new Runnable() {
                @Override
                public void run() {
                    if (!isActive()) return;
                    if (autoAdvanceTask != this) {
                        return;
                    }
                    // 切换到下一页
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    autoAdvanceTask = null;
                }
            };
            viewPager.postDelayed(autoAdvanceTask, PAGE_SCROLL_ANI_DUR);
        } else if (autoAdvanceTask != null) {
            viewPager.removeCallbacks(autoAdvanceTask);
            autoAdvanceTask = null;
        }
    }

    @Override
    public ArrayList<QuestionAnswer2> getAllTikuAnswers() {
        return tikuAnswerItems;
    }

    @Override
    public QuestionAnswer2 getTikuAnswer(int index) {
        // Both answer lists are always assigned an ArrayList in the code shown, so an out-of-range
        // index throws from ArrayList.get rather than returning null.
        if (tikuAnswerItems == null) {
            return null;
        }
        return tikuAnswerItems.get(index);
    }

    @Override
    public AnswerSheetItem getImageAnswer(int index) {
        if (imageAnswerItems == null) {
            return null;
        }
        return imageAnswerItems.get(index);
    }

    @Override
    public void setImageAnswers(int index, ArrayList<String> answers) {
        QuestionAnswer2 item = getTikuAnswer(index);
        QuestionGuideStore.saveAnswerList(getContext(), 5, lessonId, item.getAnswerId(), item.getAnswers());
        RxBus.getInstance().post(new AnswerChangeEvent(3, index));
    }

    @Override
    public void onHide() {
        // Closes the points dialog when the homework panel is hidden.
        super.onHide();
        // 关掉积分弹框
        if (xpointDialog != null) {
            xpointDialog.dismiss();
        }
    }

    /**
     * Always shows the loading state first, which also removes the pager, and then starts the
     * fetch.
     */
    public void reloadHomework(boolean showLoading) {
        showLoading();
        fetchHomeworkData();
    }

    @Override
    public void goToPage(int page) {
        viewPager.setCurrentItem(page, false);
    }

    @Override
    public void showCurriculumError(int statusCode, String message, boolean handled) {
        if (!isActive()) return;
        showLoadFailed();
    }

    @Override
    public void showCurriculumTimu(CurriculumTimuBean data) {
        // The bean is stored before binding because the adapter and the page indicator read
        // homeworkBean, not the argument.
        if (!isActive()) return;
        homeworkBean = data;
        bindHomework(data);
    }

    @Override
    public void showSubmitError(int code, String message, boolean handled) {
        if (!isActive()) return;
        dismissSubmittingDialog();
        if (code == 1047) {
            ToastUtils.showToastWithIcon( "您已提交过了", null, Toast.LENGTH_LONG, 1);
            resetHomeworkState();
        } else {
            RxBus.getInstance().post(new AnswerSubmitEvent(3, false, true, false, false));
        }
    }
    @Override
    public void addSubscriber(BaseSubscriber subscriber) {
    }

    @Override
    public void onSubmitSuccess(TimuTikuSubmittedEntity submitterBean) {
        if (!isActive()) return;
        dismissSubmittingDialog();
        showXpointDialog(submitterBean);
        resetHomeworkState();
    }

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

    @Override
    public boolean isDataLoaded() {
        return pagerAdapter != null;
    }

    @Override
    public void submitAnswers() {
        if (pagerAdapter == null) {
            return;
        }
        if (homeworkBean == null) {
            return;
        }
        if (homeworkBean.isSubmitted()) {
            return;
        }
        RxBus.getInstance().post(new AnswerSubmitEvent(3, true, false, false, false));
        showSubmittingDialog(getContext(), false);
        CommitEntity commitEntity = buildCommitEntity();
        presenter.submitLiveExercise(commitEntity);
    }

    /**
     * getItemPosition always returns POSITION_NONE, so every notifyDataSetChanged recreates all
     * page fragments from the current lists and mode.
     */
    private class HomeworkPagerAdapter extends FragmentStatePagerAdapter {

        public HomeworkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            if (homeworkBean == null || !homeworkBean.isOpen()) {
                // 没有作业
                return 0;
            }
            if (homeworkBean.isFromTiku()) {
                int size = tikuTimuList == null ? 0 : tikuTimuList.getTimuList().size();
                if (size == 0) {
                    return 0;
                }
                if (!homeworkBean.isSubmitted()) {
                    // 未提交时有答题卡页要加一页
                    return size + 1;
                }
                return size;
            } else {
                int size = imageTimuList == null ? 0 : imageTimuList.getTimuList().size();
                if (size == 0) {
                    return 0;
                }
                if (!homeworkBean.isSubmitted()) {
                    // 未提交时有答题卡页要加一页
                    return size + 1;
                }
                return size;
            }
        }

        @Override
        public Fragment getItem(int position) {
            if (homeworkBean.isFromTiku()) {
                // 题库题
                int size = tikuTimuList == null ? 0 : tikuTimuList.getTimuList().size();
                if (position < size) {
                    TimuStatusEntity entity = tikuTimuList.getTimuList().get(position);
                    if (homeworkBean.isSubmitted()) {
                        return NewLiveTimuTikuBaseFragment.newDoneFragment(3, position, lessonId, entity);
                    } else {
                        return NewLiveTimuTikuBaseFragment.newDoingFragment(3, position, lessonId, entity, isPicMode);
                    }
                } else {
                    // 答题卡页
                    return LiveTimuTikuAnswerSheetFragment.newInstance(3);
                }
            } else {
                // 传统题
                int size = imageTimuList == null ? 0 : imageTimuList.getTimuList().size();
                if (position < size) {
                    ImageTimuEntity timuEntity = imageTimuList.getTimuList().get(position);
                    if (homeworkBean.isSubmitted()) {
                        return LiveTimuImageBaseFragment.newDoneFragment(3, position, timuEntity, lessonId);
                    } else {
                        return LiveTimuImageBaseFragment.newDoingFragment(3, position, timuEntity, lessonId);
                    }
                } else {
                    // 答题卡页
                    return LiveTimuImageAnswerSheetFragment.newInstance(3);
                }
            }
        }
    }
}
