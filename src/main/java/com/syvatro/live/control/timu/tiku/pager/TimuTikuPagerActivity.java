/*
 * Runs a paged question screen. onCreate checks the login, reads the intent extras, binds the
 * views and shows a loading state. loadData then fetches the question template if none is cached,
 * and fetchPageData loads the question list from an endpoint chosen by pageType; pageType 11 first
 * needs a LiveExamStatusInfo. Every successful load fills timuList and the parallel answerEntities
 * list, which must share indexes, before setupPager builds the fragment adapter, the countdown and
 * the navigation. Fragments report answers through the public methods, which save them locally or,
 * for pageType 11, auto-submit them, and upload images with OssUploader.
 */
package com.syvatro.live.control.timu.tiku.pager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.viewpager.fixedspeed.FixedSpeedViewPager;
import com.syvatro.live.state.AppFlags;
import com.syvatro.live.control.timu.TimuAutoSubmittingDialog;
import com.syvatro.live.control.timu.TimuGuideDialog;
import com.syvatro.live.control.timu.tiku.pager.doing.TimuAnswerEntity;
import com.syvatro.live.control.timu.tiku.pager.doing.TimuTikuAnswerSheetView;
import com.syvatro.live.control.timu.tiku.result.TimuTikuAnswerResultActivity;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.holder.ExamStatusChangedEvent;
import com.syvatro.live.holder.RouteHolder;
import com.syvatro.live.holder.UrlHolder;
import com.syvatro.live.prefs.QuestionTemplatePrefs;
import com.syvatro.live.storage.prefs.store.QuestionGuideStore;
import com.syvatro.live.upload.OssUploader;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.exercise.CommitEntity;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTikuListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.homework.list.paper.QuestionTemplate;
import com.syvatro.live.domain.live.exam.ExamTimuDetail;
import com.syvatro.live.domain.live.exam.LiveExamStatusInfo;
import com.syvatro.live.domain.live.exam.LiveExamTimuInfo;
import com.syvatro.live.domain.timu.TimuList;
import com.syvatro.live.domain.timu.TimuTikuSubmittedEntity;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.FileUtil;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.KeyboardWatcher;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.BarUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;

/**
 * Fragments and upload callbacks reach the shared answer state through the public methods below,
 * so any index they pass must be valid in both timuList and answerEntities.
 */
public class TimuTikuPagerActivity extends BaseActivity implements InputLayoutHost {
    /**
     * Read from the "pageType" extra and defaults to 0 when it is absent. The code branches on the
     * values 4, 5, 6, 11 and 16 to choose endpoints, fragment modes, submit paths and button
     * labels.
     */
    int pageType;
    String lessonId;
    private String examId;
    private CurriculumTimuBean curriculumTimuBean;
    /**
     * Starting page. It comes from the "defaultPosition" extra or from saved state, and setupPager
     * replaces it with the stored last page while an exam is in progress.
     */
    private int currentPos;
    private boolean isCheckWrong;
    private boolean isFromResult;
    private LiveExamStatusInfo liveExamStatusInfo;
    private CountDownTimer cutDownTimer;
    private TimuAutoSubmittingDialog autoSubmittingDialog;
    private BaseSubscriber examLoadRequest;
    private TimuTikuAnswerSheetView answerSheetView;
    private TextView currentNumText, totalNumText;
    private View answerSheetLayout;
    private View cutDownLayout;
    private TextView cutDownText;
    private ImageView cutDownImage;
    private GifTipsView gifTipsView;
    private CommonTipsView commonTipsView;
    private View successLayout;
    private FixedSpeedViewPager viewPager;
    private ProgressBar progressBar;
    private View bottomBtnLayout;
    private TextView previousBtn, nextBtn;
    private View inputTouchLayout, answerInputLayout;
    private TextView inputSureBtn;
    private EditText inputEditText;
    private TextView inputNumText;
    private KeyboardWatcher keyboardWatcher;
    private Dialog answerSheetDialog;
    /**
     * Stays null until a list load succeeds; onActivityResult uses that null to defer an image
     * until the data exists.
     */
    private TimuList timuList;
    private ImageView backButton;
    private BaseSubscriber timuListRequest;
    private Dialog submittingDialog;
    private BaseSubscriber submitRequest;

    // 仅包含已作答的题目
    private CommitEntity buildCommitEntity() {
        CommitEntity entity = new CommitEntity();
        entity.setLesson_id(lessonId);
        entity.setExamId(examId);
        // Keys are the answer keys as strings and values are arrays copied from each answer list;
        // a question answered "A" and "C" with key 123 becomes "123" -> {"A","C"}. If nothing has
        // been answered, the map is empty.
        Map<String, String[]> map = new HashMap<>();
        for (TimuAnswerEntity answerEntity : answerEntities) {
            if (answerEntity.getAnswers() != null && answerEntity.getAnswers().size() > 0) {
                String[] arr = answerEntity.getAnswers().toArray(new String[answerEntity.getAnswers().size()]);
                map.put(String.valueOf(answerEntity.getAnswerKey()), arr);
            }
        }
        entity.setTitles(map);
        return entity;
    }

    /**
     * Callbacks from the answer-sheet view; a question tap closes the dialog and jumps straight to
     * that page without a scroll animation.
     */
    private TimuTikuAnswerSheetView.AnswerSheetListener answerSheetListener = new TimuTikuAnswerSheetView.AnswerSheetListener() {
        @Override
        public void onQuestionClick(int pos) {
            dismissAnswerSheetDialog();
            viewPager.setCurrentItem(pos, false);
        }

        @Override
        public void onSubmitClick() {
            // pageType 11 uses submitExam, which sends every question, including unanswered ones,
            // to a different endpoint.
            if (11 == pageType) {
                submitExam();
                return;
            }

            // The first flag is raised while the request runs, and the failure branches lower it
            // again with the second flag set so the sheet can be used to retry.
            answerSheetView.updateSubmitState(true, false, false, false);
            // When the device is offline, no dialog is shown, but the request below is still sent.
            showSubmittingDialog();
            Map<String, String> map = new HashMap<>();
            map.put("type", "submitexercise");
            map.put("action", "start");
            map.put("topic","stat");
            map.put("lesson_id", lessonId);
            LogUtils.logRemoteMap("横屏开始提交题目", map);
            // pageType 4 submits through submitPreview; every other type that reaches this point
            // uses submitLessonAfterClassExercise. Each endpoint has its own "already submitted"
            // error code.
            if (4 == pageType) {
                submitRequest = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getTimuService().submitPreview(buildCommitEntity()), new BaseSubscriber<TimuTikuSubmittedEntity>() {
                    @Override
                    public void onSuccess(TimuTikuSubmittedEntity submittedEntity) {
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "submitexercise");
                        map.put("action", "succ");
                        map.put("topic","stat");
                        map.put("lesson_id", lessonId);
                        map.put("detail", "submitPreviewTikuTimu方法");
                        LogUtils.logRemoteMap("竖屏提交题目成功", map);
                        dismissSubmittingDialog();
                        // Broadcasts the server's in-time flag and completion rate on RxBus before
                        // opening the result screen, so subscribers elsewhere can update. The
                        // result screen gets a tip string only for types 4 and 5.
                        RxBus.getInstance().post(new ExamStatusChangedEvent(pageType, lessonId, submittedEntity.isInTime(), submittedEntity.getCompletionRate()));
                        if (TimuTikuPagerActivity.this.pageType == 4) {
                            TimuTikuAnswerResultActivity.start(TimuTikuPagerActivity.this, pageType, examId, lessonId, getString(R.string.xpoint_got_dialog_tips_zb_kqyx_complete), submittedEntity);
                        }
                        else if (TimuTikuPagerActivity.this.pageType == 5) {
                            TimuTikuAnswerResultActivity.start(TimuTikuPagerActivity.this, pageType, examId, lessonId, getString(R.string.xpoint_got_dialog_tips_zb_khzy_complete), submittedEntity);
                        } else {
                            TimuTikuAnswerResultActivity.start(TimuTikuPagerActivity.this, pageType, examId, lessonId);
                        }
                        // Finishes this screen once the result screen has been launched.
                        finish();
                    }

                    @Override
                    public void onFailed(int errorCode, String msg, boolean isNetworkError) {
                        dismissSubmittingDialog();

                        Map<String, String> map = new HashMap<>();
                        map.put("type", "submitexercise");
                        map.put("errtype", errorCode + "");
                        map.put("reason", msg);
                        map.put("action", "fail");
                        map.put("topic","stat");
                        map.put("lesson_id", lessonId);
                        map.put("detail", "submitPreviewTikuTimu方法");
                        LogUtils.logRemoteMap("竖屏提交题目失败", map);

                        // 20000000 from this endpoint means the answers were already submitted, so
                        // the user is sent to the result screen instead of being asked to retry.
                        if (errorCode == 20000000) {
                            ToastUtils.showToastWithIcon("您已提交过了", null, Toast.LENGTH_LONG, 1);
                            TimuTikuAnswerResultActivity.start(TimuTikuPagerActivity.this, pageType, examId, lessonId);
                            finish();
                        } else {
                            // Any other failure puts the sheet back into its retry state and
                            // leaves the user on this screen.
                            answerSheetView.updateSubmitState(false, true, false, false);
                        }
                    }
                });
            } else {
                submitRequest = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getTimuService().submitLessonAfterClassExercise(buildCommitEntity()), new BaseSubscriber<TimuTikuSubmittedEntity>() {
                    @Override
                    public void onSuccess(TimuTikuSubmittedEntity submittedEntity) {
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "submitexercise");
                        map.put("action", "succ");
                        map.put("topic","stat");
                        map.put("lesson_id", lessonId);
                        map.put("detail", "submitHomeWorkTimu");
                        LogUtils.logRemoteMap("竖屏提交题目成功", map);
                        dismissSubmittingDialog();
                        RxBus.getInstance().post(new ExamStatusChangedEvent(pageType, lessonId, submittedEntity.isInTime(), submittedEntity.getCompletionRate()));
                        if (TimuTikuPagerActivity.this.pageType == 4) {
                            TimuTikuAnswerResultActivity.start(TimuTikuPagerActivity.this, pageType, examId, lessonId, getString(R.string.xpoint_got_dialog_tips_zb_kqyx_complete), submittedEntity);
                        }
                        else if (TimuTikuPagerActivity.this.pageType == 5) {
                            TimuTikuAnswerResultActivity.start(TimuTikuPagerActivity.this, pageType, examId, lessonId, getString(R.string.xpoint_got_dialog_tips_zb_khzy_complete), submittedEntity);
                        } else {
                            TimuTikuAnswerResultActivity.start(TimuTikuPagerActivity.this, pageType, examId, lessonId);
                        }
                        finish();
                    }

                    @Override
                    public void onFailed(int errorCode, String msg, boolean isNetworkError) {
                        dismissSubmittingDialog();

                        Map<String, String> map = new HashMap<>();
                        map.put("type", "submitexercise");
                        map.put("errtype", errorCode + "");
                        map.put("reason", msg);
                        map.put("action", "fail");
                        map.put("topic","stat");
                        map.put("lesson_id", lessonId);
                        map.put("detail", "submitHomeWorkTimu");
                        LogUtils.logRemoteMap("竖屏提交题目失败", map);

                        // 1047 plays the same "already submitted" role for this endpoint.
                        if (errorCode == 1047) {
                            ToastUtils.showToastWithIcon("您已提交过了", null, Toast.LENGTH_LONG, 1);
                            TimuTikuAnswerResultActivity.start(TimuTikuPagerActivity.this, pageType, examId, lessonId);
                            finish();
                        } else {
                            answerSheetView.updateSubmitState(false, true, false, false);
                        }
                    }
                });
            }
            // Registers the subscription with the base class. The submitting dialog's dismiss
            // listener also unsubscribes submitRequest when the dialog closes.
            addRetrofitSubscriber(submitRequest);
        }

        @Override
        public void onBackClick() {
            dismissAnswerSheetDialog();
        }
    };

    /**
     * The extra keys written here must match the ones readIntentExtras reads back.
     */
    public static void start(Context context, int pageType, String examId, String lessonId, int defaultPosition, boolean isCheckWrong, boolean isFromResult) {
        Intent intent = new Intent(context, TimuTikuPagerActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("examId", examId);
        intent.putExtra("defaultPosition", defaultPosition);
        intent.putExtra("isCheckWrong", isCheckWrong);
        intent.putExtra("isFromResult", isFromResult);
        context.startActivity(intent);
    }

    /**
     * Passing a CurriculumTimuBean together with isFromResult lets fetchPageData bind it directly
     * without any network request.
     */
    public static void start(Context context, int pageType, String examId, String lessonId, int defaultPosition, boolean isCheckWrong, boolean isFromResult, CurriculumTimuBean curriculumTimuBean) {
        Intent intent = new Intent(context, TimuTikuPagerActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("assignmentId", "");
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("examId", examId);
        intent.putExtra("defaultPosition", defaultPosition);
        intent.putExtra("isCheckWrong", isCheckWrong);
        intent.putExtra("isFromResult", isFromResult);
        intent.putExtra("curriculumTimuBean", curriculumTimuBean);
        context.startActivity(intent);
    }

    /**
     * A supplied LiveExamStatusInfo lets fetchPageData skip the exam status request for pageType
     * 11.
     */
    public static void start(Context context, int pageType, String examId, String lessonId, int defaultPosition, boolean isCheckWrong, boolean isFromResult, LiveExamStatusInfo liveExamStatusInfo) {
        Intent intent = new Intent(context, TimuTikuPagerActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("examId", examId);
        intent.putExtra("defaultPosition", defaultPosition);
        intent.putExtra("isCheckWrong", isCheckWrong);
        intent.putExtra("isFromResult", isFromResult);
        intent.putExtra("liveExamStatusInfo", liveExamStatusInfo);
        context.startActivity(intent);
    }

    /**
     * Turns seconds into minutes and seconds with two digits each: 125 gives "02:05", and minutes
     * are not capped, so 3725 gives "62:05". Locale.US keeps the digits ASCII.
     */
    private String formatCountDown(int second) {
        int s = second % 60;
        int m = second / 60;
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    private void showAnswerSheet() {
        showAnswerSheetDialog();
    }

    /**
     * Uses the same rule as onBackPressed: it asks for confirmation only while an exam is in
     * progress.
     */
    private void onTitleBackClick() {
        if (isExamInProgress()) {
            showLeaveConfirmDialog();
        } else {
            finish();
        }
    }

    /**
     * Sends the full answer map, with empty arrays for unanswered questions, and ends on the
     * result screen both on success and on the paths below.
     */
    private void submitExam() {
        HttpManager.unsubscribe(examLoadRequest);
        answerSheetView.updateSubmitState(true, false, false, false);
        showSubmittingDialog();
        addRetrofitSubscriber(submitRequest = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getTimuService().submitPeriodExam(buildAllAnswersEntity()), new BaseSubscriber<EmptyEntity>() {
            @Override
            public void onFailed(int errorCode, String msg, boolean isNetworkError) {
                // A response can arrive after the user has left, so the UI and dialogs are left
                // alone once the activity is finishing or destroyed.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                dismissSubmittingDialog();
                // 6002 means the exam was already submitted.
                if (errorCode == 6002) {
                    TimuTikuAnswerResultActivity.start(TimuTikuPagerActivity.this, pageType, examId, lessonId);
                    ToastUtils.showToastWithIcon("您已提交过了", null, Toast.LENGTH_LONG, 1);
                    finish();
                } else {
                    // The fourth flag is true when the countdown has reached zero. In that case
                    // the failed submission is treated as final: the status is set to 3 as
                    // onExamTimeUp does, the timer stops, the events are posted and the result
                    // screen opens.
                    answerSheetView.updateSubmitState(false, true, false, liveExamStatusInfo.getEndCountDown() <= 0);
                    if (liveExamStatusInfo.getEndCountDown() <= 0) {
                        liveExamStatusInfo.setStatus(3);
                        cancelCountDown();
                        RxBus.getInstance().post(new ExamStatusChangedEvent(pageType, lessonId, false, 0.0));
                        RxBus.getInstance().post(new UrlHolder(lessonId));
                        TimuTikuAnswerResultActivity.start(TimuTikuPagerActivity.this, pageType, examId, lessonId);
                        finish();
                    }
                }
            }

            @Override
            public void onSuccess(EmptyEntity emptyEntity) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                dismissSubmittingDialog();
                cancelCountDown();
                RxBus.getInstance().post(new ExamStatusChangedEvent(pageType, lessonId, false, 0.0));
                RxBus.getInstance().post(new UrlHolder(lessonId));
                TimuTikuAnswerResultActivity.start(TimuTikuPagerActivity.this, pageType, examId, lessonId);
                finish();
            }
        }));
    }

    /**
     * On the last page the next button opens the answer sheet instead of moving on; with 10
     * questions, page index 9 shows the sheet and any lower index scrolls forward one page.
     */
    private void goNextPage() {
        if (viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
            showAnswerSheetDialog();
            return;
        }
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    /**
     * The previous button is hidden on page 0 by updateNavigation, and ViewPager clamps a negative
     * index to 0 in any case.
     */
    private void goPreviousPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    /**
     * Null until setupPager runs; isDataLoaded and autoSaveAnswerExam use it as the "data is
     * ready" test.
     */
    private PagerAdapter2 pagerAdapter;

    private void dismissAnswerSheetDialog() {
        if (answerSheetDialog != null && answerSheetDialog.isShowing()) {
            answerSheetDialog.dismiss();
        }
    }

    /**
     * Dismissing a showing dialog fires the listener set in showAutoSubmitDialog, which opens the
     * result screen and finishes this activity. The field is cleared whether or not the dialog was
     * showing.
     */
    private void dismissAutoSubmitDialog() {
        if (autoSubmittingDialog != null && autoSubmittingDialog.isShowing()) {
            autoSubmittingDialog.dismiss();
        }
        autoSubmittingDialog = null;
    }

    /**
     * Dismissing fires the listener that unsubscribes submitRequest, so the dialog and the request
     * are closed together.
     */
    private void dismissSubmittingDialog() {
        if (submittingDialog != null && submittingDialog.isShowing()) {
            submittingDialog.dismiss();
        }
        submittingDialog = null;
    }

    /**
     * True only for pageType 11 with status info loaded and not finished. It controls the leave
     * confirmation, the countdown and the restoring of the last page.
     */
    private boolean isExamInProgress() {
        if (11 == pageType && liveExamStatusInfo != null && !liveExamStatusInfo.isFinished()) {
            return true;
        }
        return false;
    }

    /**
     * The guide appears at most once, because the store is marked after showing it. It is skipped
     * for read-only lists, for lists of one question or none, and when offline.
     */
    private void showGuideDialog() {
        if (QuestionGuideStore.isGuideShown(this)) {
            return;
        }
        if (timuList == null || timuList.isFinished()) {
            return;
        }
        if (timuList.getTimuList().size() <= 1) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        TimuGuideDialog dialog = new TimuGuideDialog(this);
        dialog.show();
        VdsAgent.showDialog(dialog);
        QuestionGuideStore.markGuideShown(this);
    }

    private void fetchPageData() {
        // A bean handed over from the result screen is bound directly with no request.
        if (isFromResult && curriculumTimuBean != null) {
            bindCurriculumTimu(curriculumTimuBean);
            return;
        }
        // For pageType 11 outside review mode, status info from the intent is reused; otherwise it
        // is fetched first, and fetchTimuList runs only after it arrives.
        if (11 == pageType && !isFromResult) {
            if (liveExamStatusInfo != null) {
                fetchTimuList();
                return;
            }
            addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getTimuService().getPeriodExamInfo(examId), new BaseSubscriber<LiveExamStatusInfo>() {
                @Override
                public void onSuccess(LiveExamStatusInfo liveExamStatusInfo) {
                    TimuTikuPagerActivity.this.liveExamStatusInfo = liveExamStatusInfo;
                    fetchTimuList();
                }

                @Override
                public void onFailed(int errorCode, String msg, boolean isNetworkError) {
                    showLoadError();
                }
            }));
        } else {
            fetchTimuList();
        }
    }

    private void fetchTimuList() {
        if (11 == pageType) {
            // Loads the pageType 11 questions with the student's saved answers. A null or empty
            // list returns before any state is built.
            addRetrofitSubscriber(timuListRequest = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getTimuService().getPeriodExamDetailAnswer(examId), new BaseSubscriber<LiveExamTimuInfo>() {
                @Override
                public void onSuccess(LiveExamTimuInfo liveExamTimuInfo) {
                    if (liveExamTimuInfo == null || liveExamTimuInfo.getExamTikuList().size() == 0) return;
                    // The picture-mode toggle is hidden for this type.
                    changePicText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(changePicText, View.GONE);
                    timuList = new TimuList();
                    // In review mode the list is marked finished, so the adapter builds done
                    // fragments and the answer sheet is not fed.
                    if (isFromResult) timuList.setFinished(true);
                    else timuList.setFinished(false);
                    // Builds one answer entity per question in the same order as timuList, so a
                    // page index addresses both lists.
                    answerEntities = new ArrayList<>();
                    for (ExamTimuDetail titleInfo : liveExamTimuInfo.getExamTikuList()) {
                        TimuStatusEntity entity = new TimuStatusEntity();
                        entity.setQuestionId(titleInfo.getTitleId() + "");
                        entity.setQuestionUrl(titleInfo.getOssUrl());
                        entity.setStuAnswer(titleInfo.getMyAnswer());
                        entity.setChangeImgBean(titleInfo.getTimu_img_info());
                        entity.setChoiceNum(titleInfo.getChoice_num());

                        timuList.getTimuList().add(entity);

                        TimuAnswerEntity answerEntity = new TimuAnswerEntity();
                        answerEntity.setAnswerKey(entity.getQuestionId());
                        answerEntity.setBlankFlag(titleInfo.isBlank());

                        // The saved answer is split on commas, so "A,C" becomes ["A","C"]. An
                        // empty answer gets an empty mutable list so that later adds, such as
                        // addImage, have a list to append to.
                        if (!TextUtils.isEmpty(entity.getStuAnswer())) {
                            ArrayList<String> list = new ArrayList<>();
                            String[] lists = entity.getStuAnswer().split(",");
                            for (String l : lists) {
                                list.add(l);
                            }
                            answerEntity.setAnswers(list);
                        }else {
                            answerEntity.setAnswers(new ArrayList<>());
                        }
                        answerEntities.add(answerEntity);
                    }
                    setupPager();
                }

                @Override
                public void onFailed(int errorCode, String msg, boolean isNetworkError) {
                    showLoadError();
                }
            }));
            return;
        }
        // Non-exam types choose their endpoint by pageType: 4 or 16, 5 or 6.
        Observable apiCall = null;
        if (4 == pageType || 16 == pageType) {
            apiCall = HttpManager.getInstance().getMainService().getTimuService().getBeforeClassExerciseContent(lessonId);
        }else if (5 == pageType) {
            apiCall = HttpManager.getInstance().getMainService().getTimuService().getAfterClassExercise(lessonId);
        }else if (6 == pageType) {
            apiCall = HttpManager.getInstance().getMainService().getTimuService().getInClassExerciseContent(lessonId);
        }

        // Every endpoint above yields a CurriculumTimuBean, which bindCurriculumTimu turns into
        // the same two lists.
        addRetrofitSubscriber(timuListRequest = HttpManager.subscribeWith(apiCall, new BaseSubscriber<CurriculumTimuBean>() {
            @Override
            public void onSuccess(CurriculumTimuBean timuBean) {
                bindCurriculumTimu(timuBean);
            }

            @Override
            public void onFailed(int errorCode, String msg, boolean isNetworkError) {
                showLoadError();
            }
        }));
    }

    /**
     * Shows the position as "3" and "/10" and sets the progress in whole percent: index 2 of 10
     * gives (3*100)/10 = 30, and index 0 of 3 gives 33 because the division rounds down.
     */
    private void updateNavigation(int currentPos, boolean withAnim) {
        int total = pagerAdapter == null ? 0 : pagerAdapter.getCount();
        currentNumText.setText(String.valueOf(currentPos + 1));
        totalNumText.setText("/" + String.valueOf(total));

        int progress = 0;
        if (total > 0) progress = (currentPos + 1) * 100 / total;
        progressBar.setProgress(progress);
        // The bottom bar disappears only for a read-only list with at most one question; otherwise
        // it is shown, faded in when withAnim is set.
        if (total <= 1 && timuList != null && timuList.isFinished()) {
            bottomBtnLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bottomBtnLayout, View.GONE);
        } else {
            if (withAnim) {
                ViewAnimUtil.fadeInWithAnim(this, bottomBtnLayout, R.anim.timu_input_fade_in);
            } else {
                bottomBtnLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(bottomBtnLayout, View.VISIBLE);
            }
        }
        int previousVisibility = currentPos > 0 ? View.VISIBLE : View.GONE;
        previousBtn.setVisibility(previousVisibility);
        VdsAgent.onSetViewVisibility(previousBtn, previousVisibility);
        // While answering, the next button shows on every page and on the last page carries the
        // submit label, "交 卷" for pageType 11 and "提 交" otherwise, since goNextPage opens the
        // sheet there. In review it is hidden on the last page.
        if (timuList != null && !timuList.isFinished()) {
            nextBtn.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(nextBtn, View.VISIBLE);
            if (11 == pageType) {
                nextBtn.setText(currentPos >= total - 1 ? "交 卷" : "下一题");
            }else {
                nextBtn.setText(currentPos >= total - 1 ? "提 交" : "下一题");
            }
        } else {
            int nextVisibility = currentPos < total - 1 ? View.VISIBLE : View.GONE;
            nextBtn.setVisibility(nextVisibility);
            VdsAgent.onSetViewVisibility(nextBtn, nextVisibility);
            nextBtn.setText("下一题");
        }

        // The progress bar is shown only while answering.
        if (timuList.isFinished()) {
            progressBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(progressBar, View.GONE);
        } else {
            if (withAnim) {
                ViewAnimUtil.fadeInWithAnim(this, progressBar, R.anim.timu_input_fade_in);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
            }
        }
    }

    /**
     * Fills the lists from a CurriculumTimuBean. A finished bean outside review mode sends the
     * user straight to the result screen.
     */
    private void bindCurriculumTimu(CurriculumTimuBean curriculumTimuBean) {
        timuList = new TimuList();
        if (curriculumTimuBean.isFinished() && !isFromResult) {
            TimuTikuAnswerResultActivity.start(TimuTikuPagerActivity.this, pageType, examId, lessonId);
            finish();
            return;
        }
        // Types 16 and 6, and any result-screen visit, are read-only here, whatever the bean says.
        if (16 == pageType || 6 == pageType || isFromResult) {
            timuList.setFinished(true);
        } else {
            timuList.setFinished(curriculumTimuBean.isFinished());
        }
        answerEntities.clear();
        // The wrong-question branch can run only for a finished bean, which by this point also
        // means review mode, so it builds pages but no answer entities.
        if (curriculumTimuBean.isFinished() && isCheckWrong) {
            List<CurriculumTikuListBean> timuTitleListBeen = curriculumTimuBean.getWrong_tiku_title_list();
            for (CurriculumTikuListBean titleInfo : timuTitleListBeen) {
                TimuStatusEntity entity = new TimuStatusEntity();
                entity.setQuestionId(titleInfo.getTitle_id() + "");
                entity.setQuestionUrl(titleInfo.getOss_url());
                entity.setChangeImgBean(titleInfo.getTimu_img_info());
                entity.setChoiceNum(titleInfo.getChoice_num());

                entity.setStuAnswer(titleInfo.getMy_answer());
                entity.setRightFlag(titleInfo.getStatus());

                timuList.getTimuList().add(entity);
            }
        } else {
            List<CurriculumTikuListBean> timuTitleListBeen = curriculumTimuBean.getTiku_title_list();
            for (CurriculumTikuListBean titleInfo : timuTitleListBeen) {
                TimuStatusEntity entity = new TimuStatusEntity();
                entity.setQuestionId(titleInfo.getTitle_id() + "");
                entity.setQuestionUrl(titleInfo.getOss_url());
                entity.setStuAnswer(titleInfo.getMy_answer());
                entity.setRightFlag(titleInfo.getStatus());
                entity.setChangeImgBean(titleInfo.getTimu_img_info());
                entity.setChoiceNum(titleInfo.getChoice_num());
                timuList.getTimuList().add(entity);
                TimuAnswerEntity answerEntity = new TimuAnswerEntity();
                answerEntity.setAnswerKey(entity.getQuestionId());
                answerEntity.setQuestionType(entity.getQuestionType());
                answerEntity.setBlankFlag(titleInfo.isIs_blank());

                // For types other than 11, draft answers come from local storage keyed by
                // pageType, lessonId and question id. For 11 they come from the server's
                // comma-joined answer, and multi-select is forced on.
                if (pageType != 11) {
                    answerEntity.setMultiSelect(entity.isChoice());
                    answerEntity.setAnswers(QuestionGuideStore.getAnswerList(getApplicationContext(), pageType, lessonId, entity.getQuestionId()));
                }else {
                    answerEntity.setMultiSelect(true);
                    if (!TextUtils.isEmpty(entity.getStuAnswer())) {
                        ArrayList<String> list = new ArrayList<>();
                        String[] lists = entity.getStuAnswer().split(",");
                        for (String l : lists) {
                            list.add(l);
                        }
                        answerEntity.setAnswers(list);
                    }else {
                        answerEntity.setAnswers(new ArrayList<>());
                    }
                }
                answerEntities.add(answerEntity);
            }
        }
        setupPager();
    }

    /**
     * Redraws the countdown. At 300 seconds or less the badge turns yellow; 299 shows "04:59" in
     * yellow and 301 shows "05:01" in grey. The answer sheet gets the same seconds and text.
     */
    private void updateCountDownView() {
        cutDownText.setText(formatCountDown(liveExamStatusInfo.getEndCountDown()));
        if (liveExamStatusInfo.getEndCountDown() <= 5 * 60) {
            cutDownLayout.setBackgroundResource(R.drawable.timu_pager_bg_cut_down_yellow);
            cutDownImage.setImageResource(R.drawable.topic_task_yellow_time);
            cutDownText.setTextColor(getResources().getColor(R.color.COLOR_FF9D2B));
        } else {
            cutDownLayout.setBackgroundResource(R.drawable.timu_pager_bg_cut_down_gray);
            cutDownImage.setImageResource(R.drawable.topic_task_black_time);
            cutDownText.setTextColor(getResources().getColor(R.color.color_8A8A8A));
        }
        if (answerSheetView != null) {
            answerSheetView.setCutDownTime(liveExamStatusInfo.getEndCountDown(), cutDownText.getText().toString());
        }
    }

    /**
     * Wires the shared text-input overlay: a touch on the backdrop, the confirm button or the IME
     * Done action all close it through hideInputLayout.
     */
    private void bindInputListeners() {
        inputTouchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only consumes the touch while the input is open; otherwise the touch passes
                // through to the views below.
                if (answerInputLayout.getVisibility() == View.VISIBLE) {
                    hideInputLayout();
                    return true;
                }
                return false;
            }
        });
        inputSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hideInputLayout();
            }
        });
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideInputLayout();
                    return true;
                }
                return false;
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    // Counter text such as "12/100", matching the length limit enforced by the
                    // filter below.
                    inputNumText.setText(s.length() + "/100");
                }else {
                    inputNumText.setText("0/100");
                }
            }
        });
        InputFilter lengthfilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 限制接下来的长度
                if (dest.length() + (end - start) - (dend - dstart) > 100) {
                    ToastUtils.showToastWithIcon("答案不可超过100字", null, Toast.LENGTH_SHORT, 1);
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters declared on the view, so this is the only length limit
        // on the field.
        inputEditText.setFilters(new InputFilter[]{lengthfilter});
    }

    /**
     * The first call builds the dialog around the sheet view, detaching it from any old parent
     * first because a view can have only one parent. Later calls reuse the same dialog.
     */
    private void showAnswerSheetDialog() {
        if (answerSheetView != null && answerSheetDialog == null) {
            ViewGroup parent = (ViewGroup) answerSheetView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            answerSheetDialog = new CommonDialog
                    .Builder(this, R.style.share_dialog_style)
                    .setContentView(answerSheetView)
                    .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                    .setGravity(Gravity.BOTTOM)
                    .show();
        } else {
            answerSheetDialog.show();
            VdsAgent.showDialog(answerSheetDialog);
        }
    }

    /**
     * Offline, no dialog is created. When one is shown, its dismissal stops the dialog's
     * countdown, opens the result screen and finishes this activity.
     */
    private void showAutoSubmitDialog(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        dismissAutoSubmitDialog();
        autoSubmittingDialog = new TimuAutoSubmittingDialog(context, BarUtils.getStatusBarHeight(this));
        autoSubmittingDialog.setAutoSubmit(true);
        autoSubmittingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((TimuAutoSubmittingDialog) dialog).stopCountDown();
                autoSubmittingDialog = null;
                TimuTikuAnswerResultActivity.start(TimuTikuPagerActivity.this, pageType, examId, lessonId);
                finish();
            }
        });
        autoSubmittingDialog.show();
        VdsAgent.showDialog(autoSubmittingDialog);
    }

    /**
     * Shows the error tips; the retry button returns to the loading state and reruns the whole
     * load from the template step.
     */
    private void showLoadError() {
        currentNumText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(currentNumText, View.GONE);
        totalNumText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(totalNumText, View.GONE);
        answerSheetLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(answerSheetLayout, View.GONE);
        cancelCountDown();
        cutDownLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(cutDownLayout, View.GONE);
        gifTipsView.hide();
        successLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
        commonTipsView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.VISIBLE);
        commonTipsView.setTips(R.drawable.public_empty_img2, getString(R.string.load_failed_and_click_refresh), getString(R.string.tips_onClick_refresh));
        commonTipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showLoadingView();
                loadData();
            }
        });
    }

    private void showLoadingView() {
        currentNumText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(currentNumText, View.GONE);
        totalNumText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(totalNumText, View.GONE);
        answerSheetLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(answerSheetLayout, View.GONE);
        cancelCountDown();
        cutDownLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(cutDownLayout, View.GONE);
        gifTipsView.showLoading(R.drawable.tips_timu_gif, null);
        commonTipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.GONE);
        successLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
    }

    /**
     * Offline, this returns without a dialog. The dialog cannot be dismissed by an outside touch,
     * and closing it cancels submitRequest.
     */
    private void showSubmittingDialog() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        dismissSubmittingDialog();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_timu_submitting, null);
        GifTipsView tipsView = (GifTipsView) view.findViewById(R.id.gifTipsView);
        tipsView.showLoadingNow(R.drawable.tips_timu_gif, "正在提交…");

        submittingDialog = new Dialog(this, R.style.dialog_full_transparent);
        submittingDialog.setCanceledOnTouchOutside(false);
        submittingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        submittingDialog.setContentView(view);
        Window dialogWindow = submittingDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        submittingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                HttpManager.unsubscribe(submitRequest);
            }
        });
        submittingDialog.show();
        VdsAgent.showDialog(submittingDialog);
    }

    /**
     * The answer-sheet entry is visible only while answering.
     */
    private void showContent() {
        currentNumText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(currentNumText, View.VISIBLE);
        totalNumText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(totalNumText, View.VISIBLE);
        if (timuList.isFinished()) {
            answerSheetLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(answerSheetLayout, View.GONE);
        } else {
            answerSheetLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(answerSheetLayout, View.VISIBLE);
        }
        gifTipsView.hide();
        commonTipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(successLayout, View.VISIBLE);
    }

    /**
     * Counts down liveExamStatusInfo's seconds in one-second ticks and writes the remainder back
     * into it, so a restart continues from the current value.
     */
    private void startCountDown() {
        cancelCountDown();
        if (liveExamStatusInfo == null) return;
        HttpManager.unsubscribe(examLoadRequest);
        cutDownTimer = new CountDownTimer(liveExamStatusInfo.getEndCountDown() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A cancelled or replaced timer may still deliver a callback; comparing with the
                // current field drops ticks that are not from the live timer.
                if (cutDownTimer != this) return;
                if (isDestroyed()) return;
                // Millis are truncated to whole seconds: 59999 ms left shows 59.
                liveExamStatusInfo.setEndCountDown((int) (millisUntilFinished / 1000));
                updateCountDownView();
            }

            @Override
            public void onFinish() {
                if (cutDownTimer != this) return;
                if (isDestroyed()) return;
                liveExamStatusInfo.setEndCountDown(0);
                updateCountDownView();
                onExamTimeUp();
            }
        }.start();
    }

    /**
     * Shows the auto-submit dialog first and then marks the status as 3 and broadcasts the change.
     * If the dialog's countdown is not showing, dismissing it at once runs its listener, which
     * opens the result screen and finishes.
     */
    private void onExamTimeUp() {
        showAutoSubmitDialog(this);
        liveExamStatusInfo.setStatus(3);
        cancelCountDown();
        RxBus.getInstance().post(new ExamStatusChangedEvent(pageType, lessonId, false, 0.0));
        RxBus.getInstance().post(new UrlHolder(lessonId));
        if (autoSubmittingDialog != null && autoSubmittingDialog.isCountDownShowing()) {
            autoSubmittingDialog.setAutoSubmit(true);
        } else {
            dismissAutoSubmitDialog();
        }
    }

    /**
     * Shows content and the countdown before building the adapter, then moves to the start page.
     * Only in answering mode does the answer sheet receive the entities.
     */
    private void setupPager() {
        showContent();
        updateCountDownLayout();
        pagerAdapter = new PagerAdapter2(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        if (isExamInProgress()) {
            // For an exam in progress, the page stored for the lesson replaces the intent or saved
            // position.
            currentPos = QuestionGuideStore.getReexamLastPage(getApplicationContext(), lessonId);
        }
        viewPager.setCurrentItem(currentPos, false);
        updateNavigation(currentPos, false);
        if (!timuList.isFinished()) {
            answerSheetView.setItems(answerEntities);
        }

        // After recreation from a Bundle, the data is refreshed on the next frame so restored
        // fragments are rebuilt, then an image delivered before the data loaded is added at the
        // position parsed from pendingExtraInfo.
        if (restoredFromBundle) {
            restoredFromBundle = false;
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.notifyDataSetChanged();
                    if (!timuList.isFinished() && !TextUtils.isEmpty(pendingFilePath)) {
                        addImage(Integer.valueOf(pendingExtraInfo), pendingFilePath);
                        pendingFilePath = null;
                        pendingExtraInfo = null;
                    }
                }
            });
        }
        showGuideDialog();
    }

    private void updateCountDownLayout() {
        // Outside an exam in progress, any running timer is stopped and the badge is hidden.
        if (!isExamInProgress()) {
            cancelCountDown();
            cutDownLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(cutDownLayout, View.GONE);
        } else {
            cutDownLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(cutDownLayout, View.VISIBLE);
            updateCountDownView();
            startCountDown();
        }
    }

    /**
     * "继续答题" only closes the dialog; "离开" finishes without submitting.
     */
    private void showLeaveConfirmDialog() {
        new CommonDialog.Builder(this)
                .setTitle("离开考试")
                .setMessage("试卷还未提交，是否离开？")
                .setPositiveButton("继续答题", new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("离开", new CommonDialog.DialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                TimuTikuPagerActivity.this.finish();
            }
        }).show();
    }

    /**
     * A saved instance state takes priority for the page index; when it has no "currentPos", the
     * index falls back to 0, not to "defaultPosition".
     */
    private void readIntentExtras(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        pageType = intent.getIntExtra("pageType", 0);
        lessonId = intent.getStringExtra("lessonId");
        examId = intent.getStringExtra("examId");
        curriculumTimuBean = intent.getParcelableExtra("curriculumTimuBean");
        if (savedInstanceState == null) {
            currentPos = intent.getIntExtra("defaultPosition", 0);
        } else {
            currentPos = savedInstanceState.getInt("currentPos", 0);
        }
        isCheckWrong = intent.getBooleanExtra("isCheckWrong", false);
        isFromResult = intent.getBooleanExtra("isFromResult", false);
        liveExamStatusInfo = intent.getParcelableExtra("liveExamStatusInfo");
    }

    /**
     * Answer state parallel to timuList by index. It is rebuilt on each load and shared with
     * fragments through getTimuAnswerList.
     */
    private ArrayList<TimuAnswerEntity> answerEntities = new ArrayList<>();
    // 未作答的题目以空数组提交
    private CommitEntity buildAllAnswersEntity() {
        CommitEntity entity = new CommitEntity();
        entity.setLesson_id(lessonId);
        entity.setExamId(examId);
        // Three questions with one answered give three keys, two of which map to empty arrays; a
        // repeated answer key keeps the later entry.
        Map<String, String[]> map = new HashMap<>();
        for (TimuAnswerEntity answerEntity : answerEntities) {
            if (answerEntity.getAnswers() != null && !answerEntity.getAnswers().isEmpty()) {
                String[] arr = answerEntity.getAnswers().toArray(new String[answerEntity.getAnswers().size()]);
                map.put(String.valueOf(answerEntity.getAnswerKey()), arr);
            } else {
                map.put(String.valueOf(answerEntity.getAnswerKey()), new String[0]);
            }
        }
        entity.setTitles(map);
        return entity;
    }

    /**
     * Running uploads are keyed by the position joined with the path, so position 3 and "/a.jpg"
     * give "3/a.jpg". Every added image path is kept so releaseResources can delete the files.
     */
    HashMap<String, OssUploader> uploadTasks = new HashMap<>();
    ArrayList<String> uploadedImagePaths = new ArrayList<>();
    public void addImage(int position, String filePath) {
        LogUtils.logVerbose("TimuTikuPagerActivity", "addImage " + filePath);
        // Appends the path to the answers and an UPLOADING status to the statuses, so the two
        // lists gain entries together. The answers list must not be null here.
        uploadedImagePaths.add(filePath);
        TimuAnswerEntity answerEntity = getTimuAnswerEntity(position);
        answerEntity.getAnswers().add(filePath);
        answerEntity.getStatuses().add(TimuAnswerEntity.AnswerStatus.UPLOADING);
        // Tells subscribers on RxBus that this image is uploading, before the sheet refresh and
        // the upload start.
        RxBus.getInstance().post(new RouteHolder(position, filePath, null, TimuAnswerEntity.AnswerStatus.UPLOADING));
        updateAnswerSheet(position);
        uploadImage(position, filePath);
    }

    /**
     * Leaves the answer and status lists untouched and starts a fresh upload for the same key,
     * which replaces the earlier entry in uploadTasks.
     */
    public void reUploadImage(int position, String filePath) {
        updateAnswerSheet(position);
        uploadImage(position, filePath);
    }

    private void uploadImage(int position, String filePath) {
        ArrayList<String> list = new ArrayList<>();
        list.add(filePath);
        // The callback gets this activity and the position; the refresh runnables call
        // updateAnswerSheet on that position.
        OssUploader uploader = new OssUploader(list, true, new ImageUploadCallback(this, position));
        uploadTasks.put(position + filePath, uploader);
        uploader.startBatch();
    }

    /**
     * Cancels any running upload for this image, saves only the successful answers to local
     * storage, refreshes the sheet, and then removes the path from the tracked list and deletes
     * the file.
     */
    public void deleteImage(int position, String filePath) {
        OssUploader task = uploadTasks.get(position + filePath);
        if (task != null) {
            task.cancel();
            uploadTasks.remove(position + filePath);
        }

        TimuAnswerEntity answerEntity = getTimuAnswerEntity(position);
        QuestionGuideStore.saveAnswerList(getApplicationContext(), pageType, lessonId, answerEntity.getAnswerKey(), answerEntity.getSuccessAnswers());
        updateAnswerSheet(position);

        uploadedImagePaths.remove(filePath);
        FileUtil.deleteFile(filePath);
    }

    /**
     * Data counts as loaded once setupPager has created the adapter.
     */
    @Override
    public boolean isDataLoaded() {
        return pagerAdapter != null;
    }

    @Override
    public void showInputLayout(String content, TextWatcher watcher, TextCallback callback, KeyboardWatcher.KeyboardHeightListener listener) {
        if (answerInputLayout == null) return;
        // A second request while the input is open is ignored, so the first caller's callback and
        // watcher stay in place.
        if (answerInputLayout.getVisibility() == View.VISIBLE) return;

        View parentLayout = findViewById(R.id.drawer_parent_layout);
        if (keyboardWatcher != null) {
            keyboardWatcher.release();
        }
        View anchor;
        if (answerInputLayout.getVisibility() == View.VISIBLE) {
            anchor = answerInputLayout;
        }
        else {
            anchor = parentLayout;
        }
        // Any earlier keyboard watcher is released before a new one is made, so only one watches
        // at a time.
        keyboardWatcher = new KeyboardWatcher(this,anchor.getBottom(),listener);
        bottomBtnLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(bottomBtnLayout, View.GONE);
        progressBar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(progressBar, View.GONE);
        inputTouchLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(inputTouchLayout, View.VISIBLE);
        ViewAnimUtil.fadeInWithAnim(this, answerInputLayout, R.anim.timu_input_fade_in);
        // The callback is kept in the layout's tag and the fragment's watcher in the edit text's
        // tag; hideInputLayout reads both back to answer and detach them.
        answerInputLayout.setTag(callback);
        inputEditText.setText(content);
        inputEditText.setSelection(inputEditText.getText().length());

        // Removes a watcher left from an earlier session so that only this caller's watcher
        // receives edits.
        Object oldWatcher = inputEditText.getTag();
        if (oldWatcher != null && oldWatcher instanceof TextWatcher) {
            inputEditText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        inputEditText.setTag(watcher);
        inputEditText.addTextChangedListener(watcher);
        inputEditText.requestFocus();
        KeyboardUtils.showSoftInputToView(this, inputEditText);
    }

    public void hideInputLayout() {
        if (answerInputLayout == null) return;
        if (answerInputLayout.getVisibility() != View.VISIBLE) return;
        if (keyboardWatcher != null) {
            keyboardWatcher.release();
            keyboardWatcher = null;
        }
        inputTouchLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(inputTouchLayout, View.GONE);
        // Restores the bottom bar and progress with a fade before the input closes.
        updateNavigation(viewPager.getCurrentItem(),true);
        TextCallback callback = (TextCallback) answerInputLayout.getTag();
        // The trimmed text is read before the watcher is removed; the callback runs last, after
        // the layout is hidden and the tags are cleared.
        String result = inputEditText.getText().toString().trim();
        answerInputLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(answerInputLayout, View.GONE);
        answerInputLayout.setTag(null);

        Object watcher = inputEditText.getTag();
        if (watcher != null && watcher instanceof TextWatcher) {
            inputEditText.removeTextChangedListener((TextWatcher) watcher);
        }
        inputEditText.setTag(null);
        KeyboardUtils.hideSoftInputFromView(this, inputEditText);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public TimuAnswerEntity getTimuAnswerEntity(int position) {
        // The position must be a valid index in answerEntities; ArrayList.get throws otherwise.
        return getTimuAnswerList().get(position);
    }

    public void updateAnswerSheet(int position) {
        answerSheetView.refreshItem(position);
    }

    /**
     * Called after a fill-in answer changes. Types other than 11 keep the draft locally; pageType
     * 11 sends it to the server at once.
     */
    public void updateBlankAnswerPreferences(int position) {
        TimuAnswerEntity answer = getTimuAnswerEntity(position);
        if (11 != pageType) {
            QuestionGuideStore.saveAnswerList(getApplicationContext(), pageType, lessonId, answer.getAnswerKey(), answer.getAnswers());
        }else {
            autoSaveAnswerExam(answer);
        }
        updateAnswerSheet(position);
    }

    /**
     * Saves a choice answer the same way as blank answers, then may move to the next page.
     */
    public void updateChoiceAnswerPreferences(int position) {
        TimuAnswerEntity answer = getTimuAnswerEntity(position);
        if (11 != pageType) {
            QuestionGuideStore.saveAnswerList(getApplicationContext(), pageType, lessonId, answer.getAnswerKey(), answer.getAnswers());
        }else {
            autoSaveAnswerExam(answer);
        }
        updateAnswerSheet(position);
        // Auto-advance happens only when AppFlags.autoAdvance is true.
        if (!AppFlags.autoAdvance) return;
        // Advances only when exactly one option is chosen on a single-choice question. After 350
        // ms, matching the pager's scroll duration, it moves one page unless it is on the last
        // page. Any other selection cancels a pending move.
        if (answer.getAnswers() != null && answer.getAnswers().size() == 1 && timuList.getTimuList().get(position).isSingleChoice()) {
            pendingPageRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed() || isFinishing()) return;
                    // A newer selection replaces pendingPageRunnable, so an older runnable that
                    // still fires does nothing.
                    if (pendingPageRunnable != this) return;
                    int pos = viewPager.getCurrentItem();
                    if (pos != pagerAdapter.getCount() - 1) {
                        viewPager.setCurrentItem(pos + 1);
                    }
                    pendingPageRunnable = null;
                }
            };
            viewPager.postDelayed(pendingPageRunnable, 350);
        } else {
            if (pendingPageRunnable != null) {
                viewPager.removeCallbacks(pendingPageRunnable);
                pendingPageRunnable = null;
            }
        }
    }

    /**
     * Pending auto-advance; it is cleared when it runs, when the page changes, or when a later
     * selection does not qualify.
     */
    private Runnable pendingPageRunnable;
    /**
     * Set when onCreate gets a saved state and cleared by setupPager after its refresh.
     */
    private boolean restoredFromBundle;
    /**
     * An image path and position that arrived before timuList existed.
     */
    private String pendingFilePath, pendingExtraInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timu_tiku_pager);
        // Recorded before the login check so setupPager knows this is a recreation.
        restoredFromBundle = savedInstanceState != null;
        if (!AccountManager.getInstance().hasUserLogined()) {
            finish();
            return;
        }
        // Extras are read before findViews, which passes pageType to the answer-sheet view.
        readIntentExtras(savedInstanceState);
        findViews();
        showLoadingView();
        loadData();
    }

    protected TextView changePicText;
    /**
     * Passed to each answering fragment when it is created; toggled by changePicText.
     */
    protected boolean showPicMode;

    private void findViews() {
        answerSheetView = new TimuTikuAnswerSheetView(this);

        backButton = findViewById(R.id.title_left_image);
        currentNumText = findViewById(R.id.title_current_num_textview);
        totalNumText = findViewById(R.id.title_total_num_textview);
        answerSheetLayout = findViewById(R.id.title_answer_sheet_layout);
        cutDownLayout = findViewById(R.id.cut_down_time_layout);
        cutDownImage = (ImageView) findViewById(R.id.cut_down_time_image);
        cutDownText = (TextView) findViewById(R.id.cut_down_time_text);
        gifTipsView = findViewById(R.id.gifTipsView);
        commonTipsView = findViewById(R.id.common_tips_view);
        successLayout = findViewById(R.id.success_layout);
        viewPager = findViewById(R.id.key_point_vp);
        progressBar = findViewById(R.id.bottom_progress_bar);
        bottomBtnLayout = findViewById(R.id.bottom_btn_layout);
        previousBtn = findViewById(R.id.bottom_previous_btn);
        nextBtn = findViewById(R.id.bottom_next_btn);
        inputTouchLayout = findViewById(R.id.input_touch_layout);
        answerInputLayout = findViewById(R.id.answer_input_layout);
        inputSureBtn = findViewById(R.id.answer_input_sure_btn);
        inputEditText = findViewById(R.id.answer_input_edittext);
        inputNumText = findViewById(R.id.tv_input_num);
        changePicText = findViewById(R.id.question_change_pic_tv);
        changePicText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The current label decides the direction of the toggle. notifyDataSetChanged
                // rebuilds every page because the adapter returns POSITION_NONE, so the fragments
                // pick up the new showPicMode.
                if (getString(R.string.timu_change_pic_type).equals(changePicText.getText().toString())) {
                    ToastUtils.showToastById(R.string.show_pic_tip, null, Toast.LENGTH_SHORT, 1);
                    changePicText.setText(R.string.timu_change_normal_type);
                    showPicMode = true;
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }else {
                    ToastUtils.showToastById(R.string.show_normal_tip, null, Toast.LENGTH_SHORT, 1);
                    changePicText.setText(R.string.timu_change_pic_type);
                    showPicMode = false;
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Also sets the delay used by the choice auto-advance.
        viewPager.setScrollDuration(350);
        answerSheetView.setListener(answerSheetListener);
        answerSheetView.setAnswerSheetType(pageType);
        backButton.setOnClickListener(clickListener);
        answerSheetLayout.setOnClickListener(clickListener);
        previousBtn.setOnClickListener(clickListener);
        nextBtn.setOnClickListener(clickListener);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                // A manual page change cancels a pending auto-advance so it cannot move the user a
                // second time.
                if (pendingPageRunnable != null) {
                    viewPager.removeCallbacks(pendingPageRunnable);
                    pendingPageRunnable = null;
                }
                updateNavigation(position, false);
            }
        });
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        bindInputListeners();
    }

    /**
     * The question template is fetched as text once and cached in QuestionTemplatePrefs; only
     * after it exists does the page data load.
     */
    private void loadData() {
        if (QuestionTemplatePrefs.getQuestionTemplate() == null) {
            addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getGeneralService().createService(ApiUrls.getTikuBaseUrl()).fetchString(ApiUrls.getTemplateFullName()), new BaseSubscriber<String>() {
                @Override
                public void onSuccess(String s) {
                    QuestionTemplate template = new QuestionTemplate();
                    template.setTemplateFull(s);
                    QuestionTemplatePrefs.setQuestionTemplate(TimuTikuPagerActivity.this, template);
                    fetchPageData();
                }

                @Override
                public void onFailed(int errorCode, String msg, boolean isNetworkError) {
                    showLoadError();
                }
            }));
        } else {
            fetchPageData();
        }
    }

    /**
     * One debounced listener serves four views and dispatches by identity.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == backButton) {
                onTitleBackClick();
            } else if (v == answerSheetLayout) {
                showAnswerSheet();
            } else if (v == previousBtn) {
                goPreviousPage();
            } else if (v == nextBtn) {
                goNextPage();
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position is saved only after loading, so a restore before that starts at page 0.
        if (isDataLoaded()) {
            outState.putInt("currentPos", viewPager.getCurrentItem());
        }
    }

    /**
     * Cancels the timer and every running upload, then deletes every image file added in this
     * session, whether or not its upload finished.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        cancelCountDown();
        Iterator<Map.Entry<String, OssUploader>> iterator = uploadTasks.entrySet().iterator();
        while (iterator.hasNext()) {
            OssUploader task = iterator.next().getValue();
            if (task != null) {
                task.cancel();
            }
        }
        uploadTasks.clear();
        for (String filePath : uploadedImagePaths) {
            FileUtil.deleteFile(filePath);
        }
    }

    private void cancelCountDown() {
        if (cutDownTimer != null) {
            cutDownTimer.cancel();
            cutDownTimer = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (isExamInProgress()) {
            showLeaveConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds a done or an answering fragment depending on whether timuList is finished; the page
     * count is 0 until a list exists.
     */
    private class PagerAdapter2 extends FragmentStatePagerAdapter {

        public PagerAdapter2(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return timuList == null ? 0 : timuList.getTimuList().size();
        }

        @Override
        public Fragment getItem(int position) {
            final TimuStatusEntity entity = timuList.getTimuList().get(position);
            if (timuList.isFinished()) {
                return TimuTikuBaseFragment.newDoneFragment(pageType, position, entity, lessonId);
            }else {
                return TimuTikuBaseFragment.newDoingFragment(pageType, position, entity, showPicMode, lessonId);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all live pages.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }
    }

    BaseSubscriber autoSaveRequest;

    /**
     * Skipped before data has loaded, without status info, after the exam has finished, or for a
     * null entity. A cleared answer is sent as an empty array so the server also records the
     * removal.
     */
    public void autoSaveAnswerExam(TimuAnswerEntity entity) {
        if (pagerAdapter == null || liveExamStatusInfo == null || liveExamStatusInfo.isFinished() || entity == null) return;

        CommitEntity commitEntity = new CommitEntity();
        commitEntity.setLesson_id(lessonId);
        commitEntity.setExamId(examId);
        Map<String, String[]> map = new HashMap<>();
        if (entity.getAnswers() != null && !entity.getAnswers().isEmpty()) {
            String[] arr = entity.getAnswers().toArray(new String[entity.getAnswers().size()]);
            map.put(String.valueOf(entity.getAnswerKey()), arr);
        } else {
            map.put(String.valueOf(entity.getAnswerKey()), new String[0]);
        }
        commitEntity.setTitles(map);

        autoSubmitLiveExamAnswer(commitEntity);
    }

    public void autoSubmitLiveExamAnswer(CommitEntity commitEntity) {
        HttpManager.unsubscribe(examLoadRequest);
        // The result is ignored in both directions; a failed auto-save is neither retried nor
        // reported.
        addRetrofitSubscriber(autoSaveRequest = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getTimuService().autoSubmitPeriodExam(commitEntity), new BaseSubscriber<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity emptyEntity) {

            }

            @Override
            public void onFailed(int errorCode, String msg, boolean isNetworkError) {

            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code 1007 carries "filepath" and "extraInfo", where extraInfo is the
        // question position as text; Integer.valueOf throws if it is not numeric.
        if (requestCode == 1007 && resultCode == Activity.RESULT_OK) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("filepath"))) {
                String filePath = data.getStringExtra("filepath");
                String extraInfo = data.getStringExtra("extraInfo");
                if (timuList == null) {
                    // 没加载完或者加载失败了
                    pendingFilePath = filePath;
                    pendingExtraInfo = extraInfo;
                } else {
                    pendingFilePath = null;
                    pendingExtraInfo = null;
                    addImage(Integer.valueOf(extraInfo), filePath);
                }
            }
        }
    }

    public ArrayList<TimuAnswerEntity> getTimuAnswerList() {
        // Returns the live list itself, so changes made by callers show up directly in submissions
        // and in the sheet.
        return answerEntities;
    }
}
