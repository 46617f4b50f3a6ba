/*
 * Runs a timed exam in portrait. It loads the exam status first and shows either the intro screen
 * or the submitted screen. After the start button, it loads the question template if none is
 * cached, then the questions with saved answers, then the status again before building the pager.
 * The call chain is onCreate → loadData, then start click → ensureTemplateLoaded → loadTimuList →
 * loadExamStatus → setupPager. answerEntities stays index-aligned with timuList's questions and is
 * the shared answer state: fragments change it through the public methods, each change is
 * autosaved for one question, and submitAnswers sends all of them. A CountDownTimer driven by
 * examStatusInfo's end countdown updates the header and calls handleExamEnded when it reaches
 * zero.
 */
package com.syvatro.live.control.timu.tiku.pager;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.eventbus.RxBus;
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
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.homework.list.paper.QuestionTemplate;
import com.syvatro.live.domain.live.exam.ExamTimuDetail;
import com.syvatro.live.domain.live.exam.LiveExamStatusInfo;
import com.syvatro.live.domain.live.exam.LiveExamTimuInfo;
import com.syvatro.live.domain.timu.TimuList;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.domain.user.AccountManager;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PortraitExamPagerActivity extends BaseActivity implements InputLayoutHost {

    /**
     * Reports zero pages until timuList exists. Each page is built as a finished or in-progress
     * fragment depending on timuList.isFinished(), and the in-progress fragment also receives the
     * current picMode.
     */
    private class TimuPagerAdapter extends FragmentStatePagerAdapter {

        public TimuPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return timuList == null ? 0 : timuList.getTimuList().size();
        }

        @Override
        public Fragment getItem(int position) {
            TimuStatusEntity timuStatusEntity = timuList.getTimuList().get(position);
            if (timuList.isFinished()) {
                return TimuTikuBaseFragment.newDoneFragment(pageType, position, timuStatusEntity,
                        lessonId);
            }
            return TimuTikuBaseFragment.newDoingFragment(pageType, position, timuStatusEntity,
                    picMode, lessonId);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every fragment. The
            // picture-mode toggle and the restore path in setupPager rely on this to pass fresh
            // arguments.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }
    }

    // -------- Intent extras --------
    int pageType;
    /**
     * Package-private together with pageType, because ImageUploadCallback reads both when saving
     * answers.
     */
    String lessonId;
    private String examId;
    private CurriculumTimuBean curriculumTimuBean;
    private boolean fromResult;
    private LiveExamStatusInfo examStatusInfo;

    // -------- State --------
    private int currentPosition;
    private TimuList timuList;
    /**
     * Index i holds the answers for question i of timuList. The list is replaced on each
     * successful loadTimuList.
     */
    private ArrayList<TimuAnswerEntity> answerEntities = new ArrayList<>();
    private boolean checkWrongMode;
    protected boolean picMode;
    /**
     * Keys are the question position concatenated with the local path, so the same file on two
     * questions gives two separate entries.
     */
    HashMap<String, OssUploader> uploadTasks = new HashMap<>(); // deleted when delete image or upload finished.
    /**
     * Local image files still owned by this screen. releaseResources deletes any path still listed
     * here.
     */
    ArrayList<String> uploadedImagePaths =
            new ArrayList<>(); // deleted when delete image or upload success.
    /**
     * The queued auto-advance runnable. Its run method compares itself with this field, so
     * clearing or replacing the field turns an already-posted runnable into a no-op.
     */
    private Runnable pendingAutoAdvance;

    private BaseSubscriber loadStatusSubscription;
    private BaseSubscriber<LiveExamTimuInfo> timuLoadSubscription;
    private BaseSubscriber<EmptyEntity> submitSubscription;
    BaseSubscriber<EmptyEntity> autoSubmitSubscription;
    private BaseSubscriber<LiveExamStatusInfo> statusSubscription;

    /**
     * True only on the first setupPager after recreation. It triggers a deferred fragment rebuild
     * and delivery of any pending image.
     */
    private boolean restoringFromState;
    private CountDownTimer countDownTimer;
    private Dialog answerSheetDialog;
    private Dialog submittingDialog;
    private TimuAutoSubmittingDialog autoSubmittingDialog;
    private PopupWindow changePicTipPopup;


    /**
     * 切换图片/普通显示的按钮
     */
    protected TextView changePicTextView;
    private ImageView topBackgroundImage;

    // -------- View groups --------
    private View drawerParentLayout;
    private View bottomButtonLayout;
    private View answerSheetLayout;
    private View cutDownTimeLayout;
    private CommonTipsView commonTipsView;
    private GifTipsView gifTipsView;
    private View successLayout;
    private View notStartLayout;
    private View hasSubmittedLayout;
    private View unstartSuccessLayout;
    private View answerInputLayout;
    private View inputTouchLayout;

    // -------- Views --------
    private ImageView bgImage;
    private TextView examTitleTextView;
    private TextView fullScoreTextView;
    private TextView timuCountTextView;
    private TextView examTimeTextView;
    private TextView examTipsTimeTextView; //试卷温馨提示中的考试时间
    private TextView portraitTipThreeTextView; //试卷温馨提示中的作答说明
    private TextView startTextView;
    private ImageView titleBarLeftImage; // 未开始倒计时和未开始界面顶部的返回键
    private View titleBar;
    private ImageView titleLeftImage; // 做题时顶部的返回按钮
    private TextView currentNumTextView;
    private TextView totalNumTextView;
    private ImageView cutDownTimeImage;
    private TextView cutDownTimeText;
    private View toolbarShadowBottom;
    private FixedSpeedViewPager pager;
    private ProgressBar bottomProgressBar;
    private TextView previousButton;
    private TextView nextButton;
    private TextView answerStatisticsButton;
    private EditText answerInputEditText;
    private TextView answerInputSureButton;
    private TextView inputNumTextView;
    private TextView countdownTipTextView;
    private TimuTikuAnswerSheetView answerSheetViewContainer;

    // -------- Adapters & misc --------
    private TimuPagerAdapter pagerAdapter;
    private KeyboardWatcher keyboardHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait_exam);


        topBackgroundImage = new ImageView(this);
        topBackgroundImage.setImageResource(R.drawable.topic_task_makeup_examination);
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        // Inserted at child index 0 of the decor view so it is drawn behind the content. Its
        // layout params exist only after addView, which is why the height is set afterwards.
        decor.addView(topBackgroundImage, 0);
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) topBackgroundImage.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_192);

        // Recorded before the login check, because that check may end onCreate early.
        restoringFromState = savedInstanceState != null;

        // Without a logged-in user the screen closes before any view lookup or request.
        if (!AccountManager.getInstance().hasUserLogined()) {
            finish();
            return;
        }
        readIntentExtras(savedInstanceState);
        findViews();
        showLoading();
        loadData();
    }

    private void readIntentExtras(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // pageType is always 11 and is not read from the intent.
        pageType = 11;
        lessonId = intent.getStringExtra("lessonId");
        examId = intent.getStringExtra("examId");
        curriculumTimuBean = intent.getParcelableExtra("curriculumTimuBean");

        if (savedInstanceState == null) {
            // start() puts only curriculumId, lessonId and examId. When launched through it,
            // position, the two flags and the status info fall back to 0, false, false and null.
            currentPosition = intent.getIntExtra("defaultPosition", 0);
        } else {
            currentPosition = savedInstanceState.getInt("currentPos", 0);
        }

        checkWrongMode = intent.getBooleanExtra("isCheckWrong", false);
        fromResult = intent.getBooleanExtra("isFromResult", false);
        examStatusInfo = intent.getParcelableExtra("liveExamStatusInfo");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before setupPager there is no pager position to keep. Nothing is saved then, and
        // recreation starts again from the intent default.
        if (isDataLoaded()) {
            outState.putInt("currentPos", pager.getCurrentItem());
        }
    }

    @Override
    public boolean isDataLoaded() {
        // pagerAdapter is assigned only in setupPager, so this becomes true once questions and a
        // fresh status have both loaded.
        return pagerAdapter != null;
    }

    @Override
    public void onBackPressed() {
        // The leave-confirmation dialog appears only while the answering layout is visible and the
        // exam has not finished. Otherwise normal back handling applies.
        if (drawerParentLayout.getVisibility() == View.VISIBLE && isExamOngoing()) {
            showLeaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        cancelCountDown();
        for (Map.Entry<String, OssUploader> entry : uploadTasks.entrySet()) {
            OssUploader task = entry.getValue();
            if (task != null) {
                task.cancel();
            }
        }
        uploadTasks.clear();
        for (String path : uploadedImagePaths) {
            FileUtil.deleteFile(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extraInfo extra carries the question position as a string and is parsed with
        // Integer.valueOf. If questions are not loaded yet, as after recreation, the result is
        // held in the pending fields until setupPager's restore step adds it.
        if (requestCode == 1007
                && resultCode == RESULT_OK && data != null && !TextUtils.isEmpty(
                data.getStringExtra("filepath"))) {

            String filePath = data.getStringExtra("filepath");
            String blankId = data.getStringExtra("extraInfo");
            if (timuList == null) {
                pendingFilePath = filePath;
                pendingExtraInfo = blankId;
            } else {
                pendingFilePath = null;
                pendingExtraInfo = null;
                addImage(Integer.valueOf(blankId), filePath);
            }
        }
    }

    /**
     * Hold an image result that arrived before timuList existed. Both are cleared once the image
     * is added.
     */
    private String pendingFilePath;
    private String pendingExtraInfo;

    /**
     * While the exam is ongoing, the last page stored in QuestionGuideStore for this lesson
     * overrides both the intent and the saved-instance position.
     */
    private void setupPager() {
        showContentViews();
        updateCountDownVisibility();
        pagerAdapter = new TimuPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        if (isExamOngoing()) {
            int lastPage = QuestionGuideStore.getReexamLastPage(getApplicationContext(), lessonId);
            currentPosition = lastPage;
        }
        pager.setCurrentItem(currentPosition, false);
        // Called directly because the page-change listener does not report the initial current
        // item, for example position 0 on a new adapter.
        updatePageIndicator(currentPosition, false);

        if (!timuList.isFinished()) {
            // The answer sheet receives the same list instance the fragments edit, so refreshItem
            // shows current answers without copying.
            answerSheetViewContainer.setItems(answerEntities);
        }

        if (restoringFromState) {
            restoringFromState = false;
            // Deferred to the next pager frame so fragments restored by the FragmentManager exist
            // first. The rebuild then replaces them with fresh arguments, and the pending image is
            // added to a loaded list.
            pager.post(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.notifyDataSetChanged();
                    if (!timuList.isFinished()) {
                        if (!TextUtils.isEmpty(pendingFilePath)) {
                            addImage(Integer.valueOf(pendingExtraInfo), pendingFilePath);
                            pendingFilePath = null;
                            pendingExtraInfo = null;
                        }
                    }
                }
            });
        }
        showGuideIfNeeded();
    }

    /**
     * Visible and running only while the exam is ongoing. Otherwise the timer is also cancelled so
     * it cannot fire on a hidden header.
     */
    private void updateCountDownVisibility() {
        if (!isExamOngoing()) {
            cancelCountDown();
            cutDownTimeLayout.setVisibility(View.GONE);
        } else {
            cutDownTimeLayout.setVisibility(View.VISIBLE);
            refreshCountDown();
            startCountDown();
        }
    }

    private void showLeaveDialog() {
        new CommonDialog.Builder(this)
                .setTitle("离开考试")
                .setContentText("试卷还未提交，是否离开？")
                .setSureButton("继续答题", new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).setCancelButton("离开", new CommonDialog.DialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                finish();
            }
        }).show();
    }

    private void updatePageIndicator(int position, boolean isTransition) {
        // Works out the indicator from a zero-based position. For position 2 with 10 questions it
        // shows "3", "/10" and progress 30. Integer division gives 33 for position 0 of 3.
        int total = pagerAdapter == null ? 0 : pagerAdapter.getCount();
        currentNumTextView.setText(String.valueOf(position + 1));
        totalNumTextView.setText("/" + String.valueOf(total));
        if (total <= 0) {
            bottomProgressBar.setProgress(0);
        } else {
            bottomProgressBar.setProgress((position + 1) * 100 / total);
        }

        // The bottom bar is hidden only for a finished paper with at most one question. Otherwise
        // it is shown, fading in when returning from the input layout.
        if (total <= 1 && timuList != null && timuList.isFinished()) {
            bottomButtonLayout.setVisibility(View.GONE);
        } else {
            if (isTransition) {
                ViewAnimUtil.fadeInWithAnim(this, bottomButtonLayout, R.anim.timu_input_fade_in);
            } else {
                bottomButtonLayout.setVisibility(View.VISIBLE);
            }
        }

        previousButton.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        // While answering, the next button is always shown and reads the submit label on the last
        // page, where goNextPage opens the answer sheet. For a finished paper it disappears on the
        // last page.
        if (timuList != null && !timuList.isFinished()) {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText(position >= total - 1 ? "交卷" : "下一题");
        } else {
            nextButton.setVisibility(position < total - 1 ? View.VISIBLE : View.GONE);
            nextButton.setText("下一题");
        }

        // For a finished paper the progress bar is hidden and the toolbar shadow follows the
        // bottom bar's visibility.
        if (timuList.isFinished()) {
            bottomProgressBar.setVisibility(View.GONE);
            if (bottomButtonLayout.getVisibility() == View.VISIBLE) {
                toolbarShadowBottom.setVisibility(View.VISIBLE);
            } else {
                toolbarShadowBottom.setVisibility(View.GONE);
            }
        } else {
            if (isTransition) {
                ViewAnimUtil.fadeInWithAnim(this, bottomProgressBar, R.anim.timu_input_fade_in);
            } else {
                bottomProgressBar.setVisibility(View.VISIBLE);
            }
            toolbarShadowBottom.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新顶部倒计时的显示，剩余不足5分钟时显示为黄色
     */
    private void refreshCountDown() {
        // endCountDown is in seconds, so 300 is exactly five minutes and already uses the yellow
        // style. The same seconds and formatted text are pushed to the answer sheet so both
        // countdowns match.
        cutDownTimeText.setText(formatSeconds(examStatusInfo.getEndCountDown()));
        if (examStatusInfo.getEndCountDown() <= 300) {
            cutDownTimeLayout.setBackgroundResource(R.drawable.timu_pager_bg_cut_down_yellow);
            cutDownTimeImage.setImageResource(R.drawable.topic_task_yellow_time);
            cutDownTimeText.setTextColor(getResources().getColor(R.color.COLOR_FF9D2B));
        } else {
            cutDownTimeLayout.setBackgroundResource(R.drawable.timu_pager_bg_cut_down_gray);
            cutDownTimeImage.setImageResource(R.drawable.topic_task_black_time);
            cutDownTimeText.setTextColor(getResources().getColor(R.color.color_8A8A8A));
        }
        if (answerSheetViewContainer != null) {
            answerSheetViewContainer.setCutDownTime(examStatusInfo.getEndCountDown(),
                    cutDownTimeText.getText().toString());
        }
    }

    private void ensureTemplateLoaded() {
        // The template is fetched once as raw text and cached in QuestionTemplatePrefs. Either
        // branch continues to loadTimuList, while a failed fetch shows the retry view.
        if (QuestionTemplatePrefs.getQuestionTemplate() == null) {
            addRetrofitSubscriber(loadStatusSubscription =
                    HttpManager.subscribeWith(
                            HttpManager.getInstance().getGeneralService().createService(
                                    ApiUrls.getTikuBaseUrl())
                                    .fetchString(ApiUrls.getTemplateFullName()),
                            new BaseSubscriber<String>() {
                                @Override
                                public void onSuccess(String response) {
                                    // 此处为获取的模板文件字符串
                                    QuestionTemplate questionTemplate = new QuestionTemplate();
                                    questionTemplate.setTemplateFull(response);
                                    QuestionTemplatePrefs
                                            .setQuestionTemplate(PortraitExamPagerActivity.this,
                                                    questionTemplate);
                                    loadTimuList();
                                }

                                @Override
                                public void onFailed(int errCode, String message,
                                        boolean isNetError) {
                                    showLoadError();
                                }
                            }));
        } else {
            loadTimuList();
        }
    }

    public static void start(Context context, String curriculumId, String lesson_id,
            String exam_id) {
        Intent intent = new Intent(context, PortraitExamPagerActivity.class);
        intent.putExtra("curriculumId", curriculumId);
        intent.putExtra("lessonId", lesson_id);
        intent.putExtra("examId", exam_id);
        context.startActivity(intent);
    }

    /**
     * Records the file for cleanup, then appends the path and an UPLOADING status at the same
     * index so the two lists stay parallel for ImageUploadCallback's indexOf lookup. Only after
     * that does it notify listeners, refresh the sheet and start the upload.
     */
    public void addImage(int position, String localPath) {
        LogUtils.logVerbose("TimuTikuPagerActivity", "addImage " + localPath);
        uploadedImagePaths.add(localPath);
        TimuAnswerEntity timuAnswerEntity = getTimuAnswerEntity(position);
        timuAnswerEntity.getAnswers().add(localPath);
        timuAnswerEntity.getStatuses().add(TimuAnswerEntity.AnswerStatus.UPLOADING);
        RxBus.getInstance().post(new RouteHolder(position, localPath, null,
                TimuAnswerEntity.AnswerStatus.UPLOADING));
        updateAnswerSheet(position);
        uploadImage(position, localPath);
    }

    public void deleteImage(int position, String localPath) {
        // Cancels and forgets an upload still in flight for this question and path. It does not
        // edit the entity's answers or statuses; it saves whatever getSuccessAnswers returns at
        // this moment.
        OssUploader task = uploadTasks.get(position + localPath);
        if (task != null) {
            task.cancel();
            uploadTasks.remove(position + localPath);
        }
        TimuAnswerEntity timuAnswerEntity = getTimuAnswerEntity(position);
        QuestionGuideStore.saveAnswerList(getApplicationContext(), pageType, lessonId,
                timuAnswerEntity.getAnswerKey(), timuAnswerEntity.getSuccessAnswers());
        updateAnswerSheet(position);
        uploadedImagePaths.remove(localPath);
        FileUtil.deleteFile(localPath);
    }

    public TimuAnswerEntity getTimuAnswerEntity(int position) {
        // Plain index into answerEntities, so a position outside the loaded question range throws
        // IndexOutOfBoundsException.
        return getTimuAnswerList().get(position);
    }

    public ArrayList<TimuAnswerEntity> getTimuAnswerList() {
        return answerEntities;
    }

    public void updateAnswerSheet(int position) {
        answerSheetViewContainer.refreshItem(position);
    }

    public void hideInputLayout() {
        if (answerInputLayout == null) {
            return;
        }
        // A no-op unless the input layout is showing, so repeated taps, the done key and the sure
        // button cannot deliver the text twice.
        if (answerInputLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        if (keyboardHelper != null) {
            keyboardHelper.release();
            keyboardHelper = null;
        }
        inputTouchLayout.setVisibility(View.GONE);
        int currentItem = pager.getCurrentItem();
        updatePageIndicator(currentItem, true);
        TextCallback callback = (TextCallback) answerInputLayout.getTag();
        // The text is read before the layout and watcher are torn down. The callback stored in the
        // tag by showInputLayout then receives it trimmed, for example "  ab " becomes "ab".
        String text = answerInputEditText.getText().toString().trim();
        answerInputLayout.setVisibility(View.GONE);
        answerInputLayout.setTag(null);
        Object tag = answerInputEditText.getTag();
        if (tag != null && tag instanceof TextWatcher) {
            answerInputEditText.removeTextChangedListener((TextWatcher) tag);
        }
        answerInputEditText.setTag(null);
        KeyboardUtils.hideSoftInputFromView(this, answerInputEditText);
        if (callback != null) {
            callback.onResult(text);
        }
    }

    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // The statistics button opens the result screen and closes this one, so returning does
            // not reopen the exam.
            if (v == titleLeftImage) {
                onBackClicked();
            } else if (v == answerSheetLayout) {
                openAnswerSheet();
            } else if (v == previousButton) {
                goPreviousPage();
            } else if (v == nextButton) {
                goNextPage();
            } else if (v == answerStatisticsButton) {
                TimuTikuAnswerResultActivity.startFromPortrait(PortraitExamPagerActivity.this,
                        pageType, examId, lessonId);
                finish();
            }
        }
    };

    /**
     * 重新上传上传失败的图片
     */
    public void reUploadImage(int position, String localPath) {
        // The question's answers and statuses are not changed here. The same key is used again,
        // and ImageUploadCallback sets the status when the new batch finishes.
        updateAnswerSheet(position);
        uploadImage(position, localPath);
    }

    private void openAnswerSheet() {
        showAnswerSheetDialog();
    }

    private TimuTikuAnswerSheetView.AnswerSheetListener answerSheetListenerImpl =
            new TimuTikuAnswerSheetView.AnswerSheetListener() {
                @Override
                public void onBackClick() {
                    dismissAnswerSheetDialog();
                }

                // Jumps without animation. onPageSelected still fires, which cancels any pending
                // auto-advance.
                @Override
                public void onQuestionClick(int position) {
                    dismissAnswerSheetDialog();
                    pager.setCurrentItem(position, false);
                }

                @Override
                public void onSubmitClick() {
                    submitAnswers();
                }
            };

    private void onBackClicked() {
        if (drawerParentLayout.getVisibility() == View.VISIBLE && isExamOngoing()) {
            showLeaveDialog();
        } else {
            finish();
        }
    }

    private void goNextPage() {
        if (pagerAdapter == null) {
            return;
        }
        // On the last question the answer sheet opens instead of submitting directly, so
        // submission always goes through onSubmitClick.
        if (pager.getCurrentItem() == pagerAdapter.getCount() - 1) {
            showAnswerSheetDialog();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    private void submitAnswers() {
        // Status polling is dropped and the sheet is put into its submitting state before the
        // whole answer map is sent.
        HttpManager.unsubscribe(statusSubscription);
        answerSheetViewContainer.updateSubmitState(true, false, false, false);
        showSubmittingDialog();
        CommitEntity commitEntity = buildCommitEntity();
        submitSubscription = HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getExamService()
                        .submitPeriodExam(commitEntity),
                new BaseSubscriber<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity s) {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        dismissSubmittingDialog();
                        // A successful submit posts the exam-changed and lesson URL events before
                        // switching to the submitted screen.
                        RxBus.getInstance().post(new ExamStatusChangedEvent(pageType, lessonId,
                                false, 0d));
                        RxBus.getInstance().post(new UrlHolder(PortraitExamPagerActivity.this.lessonId));
                        dismissAnswerSheetDialog();
                        showSubmittedState();
                    }

                    @Override
                    public void onFailed(int errCode, String message, boolean isNetError) {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        dismissSubmittingDialog();
                        // The 6002 code leads to the result screen rather than a retry.
                        if (errCode == 6002) {
                            //已经提交过了
                            TimuTikuAnswerResultActivity
                                    .startFromPortrait(PortraitExamPagerActivity.this, pageType,
                                            examId, lessonId);
                            ToastUtils.showToastWithIcon("您已提交过了", null, Toast.LENGTH_LONG, 1);
                            finish();
                            return;
                        }

                        // For other errors the sheet leaves its submitting state. Its last flag is
                        // true once time is up, and in that case the exam is marked status 3 and
                        // the screen moves to results.
                        answerSheetViewContainer
                                .updateSubmitState(false, true, false,
                                        examStatusInfo.getEndCountDown() <= 0);

                        if (examStatusInfo.getEndCountDown() <= 0) {
                            examStatusInfo.setStatus(3);
                            cancelCountDown();
                            RxBus.getInstance().post(new ExamStatusChangedEvent(pageType, lessonId,
                                    false, 0d));
                            RxBus.getInstance().post(new UrlHolder(PortraitExamPagerActivity.this.lessonId));
                            TimuTikuAnswerResultActivity
                                    .startFromPortrait(PortraitExamPagerActivity.this, pageType,
                                            examId, lessonId);
                            finish();
                        }
                    }
                });
        addRetrofitSubscriber(submitSubscription);
    }

    private void goPreviousPage() {
        // The previous button is hidden on page 0, so this only runs from page 1 onward.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    private void handleExamEnded() {
        // The auto-submit dialog is shown only when online. If its countdown is showing it is told
        // to auto-submit; otherwise it is dismissed, and its dismiss listener switches to the
        // submitted screen. When offline the dialog is null and no screen switch happens here.
        showAutoSubmitDialog(this);
        examStatusInfo.setStatus(3);
        cancelCountDown();
        RxBus.getInstance().post(new ExamStatusChangedEvent(pageType, lessonId,
                false, 0d));
        RxBus.getInstance().post(new UrlHolder(lessonId));
        if (autoSubmittingDialog != null && autoSubmittingDialog.isCountDownShowing()) {
            autoSubmittingDialog.setAutoSubmit(true);
        } else {
            dismissAutoSubmitDialog();
        }
    }

    private void dismissAutoSubmitDialog() {
        if (autoSubmittingDialog != null) {
            if (autoSubmittingDialog.isShowing()) {
                autoSubmittingDialog.dismiss();
            }
        }
        // The field is cleared even if the dialog was not showing, so the next
        // showAutoSubmitDialog always builds a new one.
        autoSubmittingDialog = null;
    }

    private void dismissAnswerSheetDialog() {
        // The answer-sheet dialog is only hidden, not cleared, because showAnswerSheetDialog
        // reuses it.
        if (answerSheetDialog != null) {
            if (answerSheetDialog.isShowing()) {
                answerSheetDialog.dismiss();
            }
        }
    }

    private void dismissSubmittingDialog() {
        if (submittingDialog != null) {
            if (submittingDialog.isShowing()) {
                submittingDialog.dismiss();
            }
        }
        // The dialog's dismiss listener unsubscribes submitSubscription. By the time this runs
        // from the submit callbacks, that request has already delivered its result.
        submittingDialog = null;
    }

    private boolean isExamOngoing() {
        // Returns false while no status has loaded.
        return examStatusInfo != null && !examStatusInfo.isFinished();
    }

    private void showGuideIfNeeded() {
        // The guide is shown at most once. It is skipped for a finished paper, for one question or
        // fewer, and when offline, and it is marked shown as soon as it appears.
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
        Dialog guideDialog = new TimuGuideDialog(this);
        guideDialog.show();
        QuestionGuideStore.markGuideShown(this);
    }

    private void loadTimuList() {
        showLoading();

        timuLoadSubscription = HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getExamService()
                        .getPeriodExamDetailAnswer(examId),
                new BaseSubscriber<LiveExamTimuInfo>() {
                    @Override
                    public void onSuccess(LiveExamTimuInfo s) {
                        // A null or empty question list returns without changing any view, so the
                        // loading state stays on screen.
                        if (s == null || s.getExamTikuList().size() == 0) {
                            return;
                        }
                        timuList = new TimuList();
                        timuList.setFinished(examStatusInfo.isFinished());
                        // The picture toggle stays hidden in both cases; only an unfinished exam
                        // shows the tip popup.
                        if(examStatusInfo.isFinished()){
                            changePicTextView.setVisibility(View.GONE);
                        }else {
                            changePicTextView.setVisibility(View.GONE);
                            showChangePicTip();
                        }
                        answerEntities = new ArrayList<>();
                        for (ExamTimuDetail bean : s.getExamTikuList()) {
                            TimuStatusEntity statusEntity = new TimuStatusEntity();
                            statusEntity.setQuestionId("" + bean.getTitleId());
                            statusEntity.setQuestionUrl(bean.getOssUrl());
                            statusEntity.setChangeImgBean(bean.getTimu_img_info());
                            statusEntity.setChoiceNum(bean.getChoice_num());
                            statusEntity.setStuAnswer(bean.getMyAnswer());

                            timuList.getTimuList().add(statusEntity);

                            TimuAnswerEntity answer = new TimuAnswerEntity();
                            answer.setAnswerKey(statusEntity.getQuestionId());
                            answer.setBlankFlag(bean.isBlank());
                            if (TextUtils.isEmpty(statusEntity.getStuAnswer())) {
                                answer.setAnswers(new ArrayList<String>());
                            } else {
                                // Saved answers are comma-separated, for example "A,C" becomes
                                // ["A","C"]. They are copied into an ArrayList because
                                // Arrays.asList is fixed-size and addImage appends to the list.
                                answer.setAnswers(new ArrayList<>(
                                        Arrays.asList(statusEntity.getStuAnswer().split(","))));
                            }
                            answerEntities.add(answer);
                        }
                        // Status is fetched again so setupPager works from fresh countdown values
                        // rather than those read before the start button.
                        loadExamStatus();
                    }

                    @Override
                    public void onFailed(int errCode, String message, boolean isNetError) {
                        showLoadError();
                    }
                });
        addRetrofitSubscriber(timuLoadSubscription);
    }

    private void notifyExamStarted() {
        Map<String, String> params = new HashMap<>();
        params.put("exam_id", examId);
        // Fire-and-forget: both callbacks do nothing, the base error toast is turned off, and the
        // request is not added to the retrofit subscribers.
        HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getExamService()
                        .startExamine(params),
                new BaseSubscriber<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity entity) {
                        //什么都不需要做
                    }

                    @Override
                    public void onFailed(int errCode, String message, boolean isNetError) {
                    }
                }
        ).baseErrorToast(false);
    }

    private void setupListeners() {

        titleLeftImage.setOnClickListener(clickListener);
        answerSheetLayout.setOnClickListener(clickListener);
        previousButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Any manual page change cancels a queued auto-advance, so a swipe is not followed
                // by an extra jump.
                if (pendingAutoAdvance != null) {
                    pager.removeCallbacks(pendingAutoAdvance);
                    pendingAutoAdvance = null;
                }
                updatePageIndicator(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps one fragment on each side alive. The restore path and picMode toggle still rebuild
        // them through POSITION_NONE.
        pager.setOffscreenPageLimit(1);
        bindInputListeners();
    }

    @Override
    public void showInputLayout(String initText, TextWatcher textWatcher,
            TextCallback textCallback,
            KeyboardWatcher.KeyboardHeightListener listener) {
        if (answerInputLayout == null) {
            return;
        }
        // Opening while already open is ignored, so the stored callback and watcher cannot be
        // replaced mid-edit.
        if (answerInputLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }

        // Because of the return above, the answer input layout is never visible here, so the
        // keyboard watcher always measures from drawerParentLayout's bottom.
        View parent = answerInputLayout.getVisibility() == View.VISIBLE
                ? answerInputLayout
                : drawerParentLayout;

        keyboardHelper = new KeyboardWatcher(this, parent.getBottom(), listener);

        bottomButtonLayout.setVisibility(View.GONE);
        bottomProgressBar.setVisibility(View.GONE);
        inputTouchLayout.setVisibility(View.VISIBLE);
        ViewAnimUtil.fadeInWithAnim(this, answerInputLayout, R.anim.timu_input_fade_in);
        answerInputLayout.setTag(textCallback);
        answerInputEditText.setText(initText);
        answerInputEditText.setSelection(answerInputEditText.getText().length());
        // Any previous caller's watcher is detached before the new one is stored in the tag.
        // hideInputLayout later removes exactly the watcher held in the tag.
        Object tag = answerInputEditText.getTag();
        if (tag != null && tag instanceof TextWatcher) {
            answerInputEditText.removeTextChangedListener((TextWatcher) tag);
        }
        answerInputEditText.setTag(textWatcher);
        answerInputEditText.addTextChangedListener(textWatcher);
        answerInputEditText.requestFocus();
        KeyboardUtils.showSoftInputToView(PortraitExamPagerActivity.this, answerInputEditText);
    }

    private void uploadImage(int position, String localPath) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(localPath);
        // One path per uploader, matching ImageUploadCallback's reading of index 0. A retry for
        // the same question and path overwrites the map entry under the same key.
        OssUploader task = new OssUploader(paths, true,
                new ImageUploadCallback(this, position));
        uploadTasks.put(position + localPath, task);
        task.startBatch();
    }

    public void updateBlankAnswerPreferences(int position) {
        TimuAnswerEntity timuAnswerEntity = getTimuAnswerEntity(position);
        // Blank answers are autosaved with no auto-advance.
        autoSaveAnswerExam(timuAnswerEntity); // 自动保存
        updateAnswerSheet(position);
    }

    public void updateChoiceAnswerPreferences(int position) {
        TimuAnswerEntity timuAnswerEntity = getTimuAnswerEntity(position);
        // Every choice change is autosaved first. Auto-advance is considered only afterwards.
        autoSaveAnswerExam(timuAnswerEntity);
        updateAnswerSheet(position);

        // Auto-advance happens only when AppFlags.autoAdvance is set and the question is single choice
        // with exactly one answer. Otherwise any queued advance is cancelled.
        if (!AppFlags.autoAdvance) {
            return;
        }
        if (timuAnswerEntity.getAnswers() == null || timuAnswerEntity.getAnswers().size() != 1
                || !(timuList.getTimuList().get(position).isSingleChoice())) {
            if (pendingAutoAdvance != null) {
                pager.removeCallbacks(pendingAutoAdvance);
                pendingAutoAdvance = null;
            }
            return;
        }
        // 单选题作答后自动翻到下一题
        pendingAutoAdvance = new Runnable() {
            @Override
            public void run() {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (pendingAutoAdvance != this) {
                    return;
                }
                int currentItem = pager.getCurrentItem();
                if (currentItem != pagerAdapter.getCount() - 1) {
                    pager.setCurrentItem(currentItem + 1);
                }
                pendingAutoAdvance = null;
            }
        };
        // The 350 ms delay equals the pager scroll duration set in findViews. On the last question
        // the runnable only clears itself and does not move.
        pager.postDelayed(pendingAutoAdvance, 350);
    }

    public void autoSaveAnswerExam(TimuAnswerEntity timuAnswerEntity) {
        // Nothing is sent before the pager exists, after the exam has finished, or for a null
        // entity.
        if (pagerAdapter == null) {
            return;
        }
        if (examStatusInfo.isFinished()) {
            return;
        }

        if (timuAnswerEntity == null) {
            return;
        }
        CommitEntity commitEntity = new CommitEntity();
        commitEntity.setLesson_id(lessonId);
        commitEntity.setExamId(examId);
        Map<String, String[]> hashMap = new HashMap<>();
        // Sends only this question, for example key "123" with ["A"] gives {"123":["A"]}. An empty
        // array is sent when nothing is answered, so a cleared answer is also saved.
        if (timuAnswerEntity.getAnswers() != null && !timuAnswerEntity.getAnswers().isEmpty()) {
            String[] uploadAnswers = new String[0];
            uploadAnswers = timuAnswerEntity.getAnswers().toArray(uploadAnswers);
            hashMap.put(String.valueOf(timuAnswerEntity.getAnswerKey()), uploadAnswers);
        } else {
            hashMap.put(String.valueOf(timuAnswerEntity.getAnswerKey()), new String[0]);
        }
        commitEntity.setTitles(hashMap);
        autoSubmitLiveExamAnswer(commitEntity);
    }

    public void autoSubmitLiveExamAnswer(CommitEntity commitEntity) {
        // Each autosave is a separate request whose result is ignored. It also drops any status
        // polling.
        HttpManager.unsubscribe(statusSubscription);
        autoSubmitSubscription = HttpManager.subscribeWith(HttpManager.getInstance()
                .getMainService().getExamService().autoSubmitPeriodExam(commitEntity),
                new BaseSubscriber<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity o) {
                    }

                    @Override
                    public void onFailed(int errCode, String message, boolean isNetError) {
                    }
                });
        addRetrofitSubscriber(autoSubmitSubscription);
    }

    public void loadData() {
        showLoading();
        // Any earlier status request is unsubscribed first, so a retry from the error view cannot
        // deliver two results.
        HttpManager.unsubscribe(loadStatusSubscription);
        loadStatusSubscription = HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getExamService().getPeriodExamInfo(examId),
                new BaseSubscriber<LiveExamStatusInfo>() {
                    @Override
                    public void onSuccess(LiveExamStatusInfo info) {
                        // Status 0 or 3 closes the screen. Otherwise a finished exam shows the
                        // submitted screen, a started exam (status 2 with no start countdown left)
                        // shows the intro, and any other combination only shows the content views.
                        if (info.getStatus() == 0 || info.getStatus() == 3) {
                            finish();
                            return;
                        }
                        examStatusInfo = info;
                        showContentViews();
                        if (examStatusInfo.isFinished()) {
                            showSubmittedState();
                        } else if (info.getStartCountDown() == 0 &&
                                info.getStatus() == 2) {
                            showExamInfo();
                        }
                    }

                    @Override
                    public void onFailed(int errCode, String message, boolean isNetError) {
                        showLoadError();
                    }
                });
        addRetrofitSubscriber(loadStatusSubscription);
    }

    /**
     * Its subscription is not kept in a field, so repeated loads are each added to the retrofit
     * subscribers.
     */
    private void loadExamStatus() {
        addRetrofitSubscriber(HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getExamService().getPeriodExamInfo(examId),
                new BaseSubscriber<LiveExamStatusInfo>() {
                    @Override
                    public void onSuccess(LiveExamStatusInfo info) {
                        examStatusInfo = info;
                        setupPager();
                    }

                    @Override
                    public void onFailed(int errCode, String message, boolean isNetError) {
                        showLoadError();
                    }
                }));
    }

    private void startCountDown() {
        cancelCountDown();
        if (examStatusInfo == null) {
            return;
        }

        HttpManager.unsubscribe(statusSubscription);
        // endCountDown seconds are turned into milliseconds with one-second ticks. Each tick
        // writes the remaining whole seconds back, for example 299500 ms gives 299, so submit and
        // start checks see current time.
        countDownTimer = new CountDownTimer(examStatusInfo.getEndCountDown() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A replaced or cancelled timer can still deliver a queued callback. The identity
                // check ignores it.
                if (countDownTimer != this) {
                    return;
                }
                if (isDestroyed()) {
                    return;
                }
                examStatusInfo.setEndCountDown((int) (millisUntilFinished / 1000));
                countdownTipTextView.setText("考试结束后可查看，剩余" + formatSeconds(
                        examStatusInfo.getEndCountDown()));
                refreshCountDown();
            }

            @Override
            public void onFinish() {
                if (countDownTimer != this) {
                    return;
                }
                if (isDestroyed()) {
                    return;
                }
                examStatusInfo.setEndCountDown(0);
                countdownTipTextView.setVisibility(View.GONE);
                answerStatisticsButton.setEnabled(true);
                // From the submitted screen, reaching zero only enables the statistics button.
                // handleExamEnded runs only while the answering layout is visible.
                if (drawerParentLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                refreshCountDown();
                handleExamEnded();
            }
        };
        countDownTimer.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void findViews() {
        titleBar = findViewById(R.id.title_bar);
        drawerParentLayout = findViewById(R.id.drawer_parent_layout);
        unstartSuccessLayout = findViewById(R.id.unstart_success_layout);
        bgImage = findViewById(R.id.bg_image);
        examTitleTextView = findViewById(R.id.exam_title_textview);
        fullScoreTextView = findViewById(R.id.full_score_textview);
        timuCountTextView = findViewById(R.id.timu_count_textview);
        examTimeTextView = findViewById(R.id.exam_time_textview);
        examTipsTimeTextView = findViewById(R.id.exam_tips_time_textview);
        portraitTipThreeTextView = findViewById(R.id.tv_portrait_tip_3);
        startTextView = findViewById(R.id.start_textview);
        titleBarLeftImage = findViewById(R.id.title_bar_left_iv);
        titleBarLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }); // 点击【返回】
        startTextView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                topBackgroundImage.setVisibility(View.GONE);
                drawerParentLayout.setVisibility(View.VISIBLE);
                unstartSuccessLayout.setVisibility(View.GONE);
                // Starting with time left goes into loading. An exam_type of 1 also reports the
                // start to the server, and with no time left the submitted screen opens instead.
                if (examStatusInfo != null && examStatusInfo.getEndCountDown() > 0) {
                    if (examStatusInfo.getExam_type() == 1) {
                        notifyExamStarted();
                    }
                    ensureTemplateLoaded();
                } else {
                    showSubmittedState();
                }
            }
        });
        // Built in code rather than from the layout, and later hosted in the bottom answer-sheet
        // dialog.
        answerSheetViewContainer = new TimuTikuAnswerSheetView(this);
        titleLeftImage = findViewById(R.id.title_left_image);
        currentNumTextView = findViewById(R.id.title_current_num_textview);
        totalNumTextView = findViewById(R.id.title_total_num_textview);
        answerSheetLayout = findViewById(R.id.title_answer_sheet_layout);
        cutDownTimeLayout = findViewById(R.id.cut_down_time_layout);
        cutDownTimeImage = findViewById(R.id.cut_down_time_image);
        cutDownTimeText = findViewById(R.id.cut_down_time_text);
        gifTipsView = findViewById(R.id.gifTipsView);
        commonTipsView = findViewById(R.id.common_tips_view);
        successLayout = findViewById(R.id.success_layout);
        toolbarShadowBottom = findViewById(R.id.toolbar_sharow_bottom);
        pager = findViewById(R.id.key_point_vp);
        bottomProgressBar = findViewById(R.id.bottom_progress_bar);
        bottomButtonLayout = findViewById(R.id.bottom_btn_layout);
        previousButton = findViewById(R.id.bottom_previous_btn);
        nextButton = findViewById(R.id.bottom_next_btn);
        inputTouchLayout = findViewById(R.id.input_touch_layout);
        answerInputLayout = findViewById(R.id.answer_input_layout);
        answerInputSureButton = findViewById(R.id.answer_input_sure_btn);
        answerInputEditText = findViewById(R.id.answer_input_edittext);
        inputNumTextView = findViewById(R.id.tv_input_num);
        pager.setScrollDuration(350);

        notStartLayout = findViewById(R.id.sv_not_start);
        hasSubmittedLayout = findViewById(R.id.rl_has_submit);
        countdownTipTextView = findViewById(R.id.tv_countdown_time_tip);
        answerStatisticsButton = findViewById(R.id.tv_answer_statistics);
        answerStatisticsButton.setOnClickListener(clickListener);

        changePicTextView = findViewById(R.id.exam_question_change_pic_tv);
        changePicTextView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The direction is chosen by comparing the button label with the picture-mode
                // string. The adapter rebuild then passes the new picMode to fresh fragments.
                if (getString(R.string.timu_change_pic_type).equals(changePicTextView.getText().toString())) {
                    ToastUtils.showToastById(R.string.show_pic_tip, null, Toast.LENGTH_SHORT, 1);
                    changePicTextView.setText(R.string.timu_change_normal_type);
                    picMode = true;
                    if (pagerAdapter != null){
                        pagerAdapter.notifyDataSetChanged();
                    }
                }else {
                    ToastUtils.showToastById(R.string.show_normal_tip, null, Toast.LENGTH_SHORT, 1);
                    changePicTextView.setText(R.string.timu_change_pic_type);
                    picMode = false;
                    if (pagerAdapter != null){
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        answerSheetViewContainer.setListener(answerSheetListenerImpl);
        answerSheetViewContainer.setAnswerSheetType(pageType);
        setupListeners();
    }


    private void showLoading() {
        currentNumTextView.setVisibility(View.GONE);
        totalNumTextView.setVisibility(View.GONE);
        answerSheetLayout.setVisibility(View.GONE);
        // The timer is cancelled and the countdown hidden, so nothing ticks behind the loading
        // animation.
        cancelCountDown();
        cutDownTimeLayout.setVisibility(View.GONE);
        gifTipsView.showLoading(R.drawable.tips_timu_gif, null);
        commonTipsView.setVisibility(View.GONE);
    }

    private void showExamInfo() {
        // The countdown also runs on the intro screen, so the exam's end time keeps counting
        // before the start button is pressed.
        startCountDown();
        drawerParentLayout.setVisibility(View.GONE);
        answerInputLayout.setVisibility(View.GONE);
        unstartSuccessLayout.setVisibility(View.VISIBLE);
        hasSubmittedLayout.setVisibility(View.GONE);
        notStartLayout.setVisibility(View.VISIBLE);

        examTitleTextView.setText(examStatusInfo.getExamTitle());
        // The score goes through BigDecimal to drop trailing zeros, so 100.0 shows as "100" and
        // 99.50 as "99.5".
        fullScoreTextView.setText(String.format("试卷总分: " + " %s分", new BigDecimal(
                String.valueOf(examStatusInfo.getTotalScore())).stripTrailingZeros().toPlainString()));
        timuCountTextView.setText(String.format("考试题数: " + " %d题", examStatusInfo.getTitleNum()));
        examTimeTextView.setText(String.format("考试时间:" + " %s分钟", examStatusInfo.getDuration()));
        examTipsTimeTextView.setText(String.format("2、考试限时%d分钟，倒计时结束开始计时，点击【开始答题】按钮进入答题页面",examStatusInfo.getDuration()));
        if (examStatusInfo.isEntranceTest()) {
            portraitTipThreeTextView.setVisibility(View.VISIBLE);
            portraitTipThreeTextView.setText(String.format("3、当前测试分数达到%d分，可获得下季度同学科课程入学测试免试资格（补考除外），请认真作答。",
                    examStatusInfo.getEntranceTestStarLowScore()));
        } else {
            portraitTipThreeTextView.setVisibility(View.GONE);
        }
    }

    private void showSubmittedState() {
        drawerParentLayout.setVisibility(View.GONE);
        answerInputLayout.setVisibility(View.GONE);
        unstartSuccessLayout.setVisibility(View.VISIBLE);
        hasSubmittedLayout.setVisibility(View.VISIBLE);
        notStartLayout.setVisibility(View.GONE);

        // While time remains, statistics stay disabled and the timer runs. Its onFinish enables
        // the button when it reaches zero.
        if (examStatusInfo != null && examStatusInfo.getEndCountDown() > 0) {
            countdownTipTextView.setVisibility(View.VISIBLE);
            answerStatisticsButton.setEnabled(false);
            startCountDown();
        } else {
            answerStatisticsButton.setEnabled(true);
            countdownTipTextView.setVisibility(View.GONE);
        }
    }


    private void showContentViews() {
        currentNumTextView.setVisibility(View.VISIBLE);
        totalNumTextView.setVisibility(View.VISIBLE);
        if (timuList != null && timuList.isFinished()) {
            answerSheetLayout.setVisibility(View.GONE);
        } else {
            answerSheetLayout.setVisibility(View.VISIBLE);
        }
        gifTipsView.hide();
        commonTipsView.setVisibility(View.GONE);
    }

    private void showLoadError() {
        currentNumTextView.setVisibility(View.GONE);
        totalNumTextView.setVisibility(View.GONE);
        answerSheetLayout.setVisibility(View.GONE);
        cancelCountDown();
        cutDownTimeLayout.setVisibility(View.GONE);
        gifTipsView.hide();
        successLayout.setVisibility(View.GONE);
        commonTipsView.setVisibility(View.VISIBLE);
        commonTipsView.setTips(R.drawable.public_empty_img2,
                getString(R.string.load_failed_and_click_refresh),
                getString(R.string.tips_onClick_refresh));
        // Retry restarts from loadData, not from the step that failed.
        commonTipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showLoading();
                loadData();
            }
        });
    }

    private void showAnswerSheetDialog() {
        // 首次创建答题卡Dialog，之后直接显示
        if (answerSheetViewContainer != null && answerSheetDialog == null) {
            // A view can have only one parent, so any previous parent is emptied before the view
            // is placed in the new dialog. Later calls reuse the dialog.
            ViewGroup parent = (ViewGroup) answerSheetViewContainer.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            answerSheetDialog =
                    new com.syvatro.live.util.CommonDialog.Builder(this,
                            R.style.share_dialog_style)
                            .setContentView(answerSheetViewContainer).setWidth(
                            ViewGroup.LayoutParams.MATCH_PARENT)
                            .setGravity(Gravity.BOTTOM).show();
        } else {
            answerSheetDialog.show();
        }
    }

    private void showAutoSubmitDialog(Context context) {
        // When offline nothing is shown and the field keeps its previous value.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        dismissAutoSubmitDialog();
        autoSubmittingDialog = new TimuAutoSubmittingDialog(context,
                BarUtils.getStatusBarHeight(this));
        autoSubmittingDialog.setAutoSubmit(true);

        autoSubmittingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((TimuAutoSubmittingDialog) dialog).stopCountDown();
                // Any dismissal, automatic or by the user, clears the field, closes the answer
                // sheet and shows the submitted screen.
                autoSubmittingDialog = null;
                dismissAnswerSheetDialog();
                showSubmittedState();
            }
        });
        autoSubmittingDialog.show();
    }

    private void showChangePicTip() {
        final View popView = LayoutInflater.from(this)
                .inflate(R.layout.view_timu_change_pic_tip, null);
        changePicTipPopup = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        changePicTipPopup.setAnimationStyle(R.style.pop_animation);
        changePicTipPopup.setFocusable(true);
        changePicTipPopup.setOutsideTouchable(true);
        // Anchored below the pager and shifted up by dp_48. Being focusable and outside-touchable,
        // it also closes on a tap outside.
        changePicTipPopup.showAsDropDown(pager,0,-getResources().getDimensionPixelOffset(R.dimen.dp_48));
        popView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (changePicTipPopup != null && changePicTipPopup.isShowing()){
                    changePicTipPopup.dismiss();
                }
            }
        });
    }

    private void showSubmittingDialog() {
        // When offline no dialog appears, but submitAnswers still sends the request.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        dismissSubmittingDialog();

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_timu_submitting, null);
        ((GifTipsView) v.findViewById(R.id.gifTipsView))
                .showLoadingNow(R.drawable.tips_timu_gif, "正在提交…");
        submittingDialog = new Dialog(this, R.style.dialog_full_transparent);
        submittingDialog.setCanceledOnTouchOutside(false);
        submittingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        submittingDialog.setContentView(v);
        Window dialogWindow = submittingDialog.getWindow();
        WindowManager.LayoutParams attr = dialogWindow.getAttributes();
        attr.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(attr);
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        // Dismissing the dialog by any route, including back, unsubscribes the submit request.
        submittingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                HttpManager.unsubscribe(submitSubscription);
            }
        });
        submittingDialog.show();
    }

    private void bindInputListeners() {
        inputTouchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the overlay closes the input and is consumed only while the input is
                // open. Otherwise it passes through.
                if (answerInputLayout.getVisibility() == View.VISIBLE) {
                    hideInputLayout();
                    return true;
                }
                return false;
            }
        });

        answerInputSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputLayout();
            }
        });

        answerInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideInputLayout();
                    return true;
                }
                return false;
            }
        });
        answerInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the length against the 100-character limit that the filter below enforces.
                if (s.toString().length() > 0){
                    inputNumTextView.setText(s.length() + "/100");
                }else {
                    inputNumTextView.setText("0/100");
                }

            }
        });
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                // Works out the length after the edit. For example, 98 existing characters with 5
                // inserted over 2 replaced gives 101. The whole insertion is then rejected by
                // returning an empty string, while null accepts it unchanged.
                int keep = dest.length() + (end - start) - (dend - dstart);
                if (keep > 100) {
                    ToastUtils.showToastWithIcon("最多输入100字", null, Toast.LENGTH_SHORT, 1);
                    return "";
                }
                return null;
            }
        };
        answerInputEditText.setFilters(new InputFilter[]{inputFilter});
    }

    /**
     * 把秒数格式化为 "%02d:%02d"
     */
    private String formatSeconds(int seconds) {
        // Minutes are not wrapped into hours, so 125 gives "02:05" and 3725 gives "62:05".
        int second = seconds % 60;
        int minute = seconds / 60;
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }

    private CommitEntity buildCommitEntity() {
        CommitEntity commitEntity = new CommitEntity();
        commitEntity.setLesson_id(lessonId);
        commitEntity.setExamId(examId);
        Map<String, String[]> answers = new HashMap<>();
        // Every question is sent, with an empty array when unanswered. Image answers go as
        // whatever each list holds: an uploaded URL, or a local path if the upload has not
        // succeeded.
        for (TimuAnswerEntity e : answerEntities) {
            if (e.getAnswers() == null || e.getAnswers().isEmpty()) {
                answers.put(String.valueOf(e.getAnswerKey()), new String[0]);
            } else {
                String[] uploadAnswers = new String[e.getAnswers().size()];
                uploadAnswers = e.getAnswers().toArray(uploadAnswers);
                answers.put(String.valueOf(e.getAnswerKey()), uploadAnswers);
            }
        }
        commitEntity.setTitles(answers);
        return commitEntity;
    }
}
