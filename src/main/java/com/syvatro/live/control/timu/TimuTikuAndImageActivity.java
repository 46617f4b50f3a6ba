/*
 * Loads a lesson's or an exam's questions, shows one question per page in a ViewPager, records
 * each answer as it changes and finally submits the whole set. Questions come in two kinds, text
 * ones held in tikuList/tikuAnswers and image ones held in imageTimuList/imageAnswers; isTiku
 * selects which pair the adapter, the answer sheets and buildSubmitEntity read. Loading runs in
 * order: read intent extras, make sure a question template is cached, fetch the exam status if
 * page type 11 needs it, fetch the question list, then setupAdapter builds the pager. Page
 * fragments call the public update methods to persist answers and refresh answer-sheet rows. Page
 * type 11 stores answers on the server one question at a time, and while its exam is unfinished it
 * runs a countdown whose end opens an auto-submit dialog.
 */
package com.syvatro.live.control.timu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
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
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdeto.wx.R;
import com.syvatro.live.config.AppConfig;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.stat.EventTracker;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.viewpager.fixedspeed.FixedSpeedViewPager;
import com.syvatro.live.control.api.ApiParams;
import com.syvatro.live.control.api.retrofit.KRetrofit;
import com.syvatro.live.control.api.retrofit.RequestCallback;
import com.syvatro.live.control.task.CancellableTask;
import com.syvatro.live.control.cache.QuestionTemplateCache;
import com.syvatro.live.control.cache.store.TimuCacheStore;
import com.syvatro.live.control.live.timu.common.image.doing.ImageAnswerEntity;
import com.syvatro.live.control.timu.image.pager.TimuImageBaseFragment2;
import com.syvatro.live.control.timu.image.pager.doing.TimuImageAnswerSheetView;
import com.syvatro.live.control.timu.image.result.TimuImageAnswerResultActivity;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuBaseFragment2;
import com.syvatro.live.control.timu.tiku.pager.BlankAnswerInputListener;
import com.syvatro.live.control.timu.tiku.pager.doing.TimuAnswerEntity;
import com.syvatro.live.control.timu.tiku.pager.doing.TimuTikuAnswerSheetView;
import com.syvatro.live.control.timu.tiku.pager.ExamPagerHost;
import com.syvatro.live.control.timu.tiku.result.TimuTikuAnswerResultActivity;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.exercise.CommitEntity;
import com.syvatro.live.domain.exercise.liveroom.CurriculumImgListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTikuListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.homework.list.ImageTimuEntity;
import com.syvatro.live.domain.homework.list.ImageTimuList;
import com.syvatro.live.domain.homework.list.paper.QuestionTemplate;
import com.syvatro.live.domain.live.exam.ExamTimuDetail;
import com.syvatro.live.domain.live.exam.LiveExamStatusInfo;
import com.syvatro.live.domain.live.exam.LiveExamTimuInfo;
import com.syvatro.live.domain.timu.TimuList;
import com.syvatro.live.domain.timu.TimuTikuSubmittedEntity;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.live.util.CommonDiglog;
import com.syvatro.live.util.FileUtil;
import com.syvatro.live.util.KeyboardWatcher;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.context.ContextUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.live.holder.ExamStatusChangedEvent;
import com.syvatro.live.holder.TaskStatusEvent;
import com.syvatro.live.holder.UrlHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import rx.Observable;

/**
 * Besides hosting the pages, it acts as the ExamPagerHost that pages use to open the shared
 * blank-answer input panel and to ask whether the data has loaded.
 */
public class TimuTikuAndImageActivity extends BaseActivity implements ExamPagerHost {
    private TextView answerSureBtn;

    /**
     * Saves the image answer at this position to TimuCacheStore, keyed by page type, lesson id and
     * question num, so that applyCurriculumBean can restore it on the next visit. It then redraws
     * that row of the image answer sheet. With auto-advance enabled, a non-empty answer schedules
     * a move to the next page after TIME_DELAY ms. An emptied answer cancels any move already
     * pending, so clearing a choice never turns the page.
     */
    public void updateImgChoiceAnswerPreferences(int position){
        ImageAnswerEntity entity = getTimuImgAnswerEntity(position);
        TimuCacheStore.TimuCacheEntry cacheEntry = new TimuCacheStore.TimuCacheEntry();
        cacheEntry.setAnswer(entity.getAnswer());
        TimuCacheStore.saveImageAnswer(getApplicationContext(), pageType, lessonId, entity.getNum(), cacheEntry);
        updateAnswerSheet(position);
        if (!AppConfig.autoNextEnabled){
            return;
        }
        if (!TextUtils.isEmpty(entity.getAnswer())) {
            // Only the runnable still stored in autoNextRunnable may act. A newer selection
            // replaces the field and onPageSelected clears it, so an older runnable that fires
            // late does nothing instead of moving two pages.
            autoNextRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (autoNextRunnable != this) {
                        return;
                    }
                    int curPos = viewPager.getCurrentItem();
                    // On the last page the runnable stays put. Leaving the last page goes through
                    // the next button, which opens the answer sheet for submission.
                    if (curPos != pagerAdapter.getCount() - 1) {
                        viewPager.setCurrentItem(curPos + 1);
                    }
                    autoNextRunnable = null;
                }
            };
            viewPager.postDelayed(autoNextRunnable, TIME_DELAY);

        }else{
            if (autoNextRunnable != null) {
                viewPager.removeCallbacks(autoNextRunnable);
                autoNextRunnable = null;
            }

        }
    }

    // 主要为了记录自动提交的记录
    RequestCallback autoSaveSubscription;
    /**
     * Sends one question's current answer to the server as soon as it changes; only page type 11
     * calls this. Nothing is sent before the pager exists, when the exam status is missing or
     * finished, or when the entity is null. A null or empty answer list is sent as an empty array,
     * so a cleared answer is still reported rather than left out.
     */
    public void autoSaveAnswerExam(TimuAnswerEntity entity){
        if(null == pagerAdapter || null == examStatusInfo || examStatusInfo.isFinished() || null == entity){
            return;
        }
        /** 上传自动提交记录*/
        CommitEntity submitEntity = new CommitEntity();
        submitEntity.setLesson_id(lessonId);
        submitEntity.setExamId(examId);
        Map<String, String[]> titles = new HashMap<>();
        if (entity.getAnswers() == null || entity.getAnswers().isEmpty()) {
            titles.put(String.valueOf(entity.getQuestionId()), new String[0]);
        } else {
            // For example, answers ["A", "C"] on question 12 produce titles {"12": ["A", "C"]}.
            String[] chosen = entity.getAnswers().toArray(new String[entity.getAnswers().size()]);
            titles.put(String.valueOf(entity.getQuestionId()), chosen);
        }
        submitEntity.setTitles(titles);
        autoSubmitLiveExamAnswer(submitEntity);
    }

    /**
     * Failures are ignored and not retried. Only the most recent request is kept in
     * autoSaveSubscription; buildExamSubmitEntity still sends every answer at final submission.
     */
    public void autoSubmitLiveExamAnswer(CommitEntity commitEntity){
        autoSaveSubscription = KRetrofit.subscribe(KRetrofit.getInstance().getApi().getTimuApi().autoSaveLiveExamAnswer(commitEntity),
                new RequestCallback<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity result) {
                onAutoSaveSucceeded(result);
            }

            @Override
            public void onFailed(int code, String msg, boolean needLogin) {
            }

            public void onAutoSaveSucceeded(EmptyEntity resultEntity){
            }
        });
        addRetrofitSubscriber(autoSaveSubscription);
    }

    protected TextView changePicText;
    /**
     * Three launch overloads share the extra keys that readIntentArgs reads back. This one carries
     * only ids, the start page and the two flags, so the activity fetches everything itself.
     */
    public static void start(Context context, int pageType, String examId, String lessonId, int currentPosition, boolean isCheckWrong,boolean fromResult){
        Intent intent=new Intent(context, TimuTikuAndImageActivity.class);
        intent.putExtra("pageType",pageType);
        intent.putExtra("lessonId",lessonId);
        intent.putExtra("examId",examId);
        intent.putExtra("defaultPosition",currentPosition);
        intent.putExtra("isCheckWrong",isCheckWrong);
        intent.putExtra("isFromResult",fromResult);
        context.startActivity(intent);
    }

    /**
     * The attached CurriculumTimuBean is used by loadPageData only when isFromResult is true;
     * otherwise the list is fetched again.
     */
    public static void start(Context context, int pageType, String examId, String lessonId, int defaultPosition, boolean isCheckWrong, boolean isFromResult, CurriculumTimuBean bean) {
        Intent intent=new Intent(context, TimuTikuAndImageActivity.class);
        intent.putExtra("pageType",pageType);
        intent.putExtra("assignmentId","");
        intent.putExtra("lessonId",lessonId);
        intent.putExtra("examId",examId);
        intent.putExtra("defaultPosition",defaultPosition);
        intent.putExtra("isCheckWrong",isCheckWrong);
        intent.putExtra("isFromResult",isFromResult);
        intent.putExtra("curriculumTimuBean",bean);
        context.startActivity(intent);
    }

    /**
     * Passing the exam status lets loadPageData skip the getLiveExamStatus request and load the
     * questions of page type 11 right away.
     */
    public static void start(Context context, int pageType, String examId, String lessonId, int currentPosition, boolean isCheckWrong,boolean fromResult,
                             LiveExamStatusInfo liveExamStatusInfo){
        Intent intent=new Intent(context, TimuTikuAndImageActivity.class);
        intent.putExtra("pageType",pageType);
        intent.putExtra("lessonId",lessonId);
        intent.putExtra("examId",examId);
        intent.putExtra("defaultPosition",currentPosition);
        intent.putExtra("isCheckWrong",isCheckWrong);
        intent.putExtra("isFromResult",fromResult);
        intent.putExtra("liveExamStatusInfo", liveExamStatusInfo);
        context.startActivity(intent);
    }

    /**
     * Builds the payload for a non-exam submission. The text branch keys each answer by question
     * id, carries the exam id and leaves out unanswered questions. The image branch keys each
     * answer by question num, carries no exam id and includes every question. For example, text
     * questions 7 = ["B"] and 8 = [] give {"7": ["B"]}, while image questions 3 = "A" and 4 = ""
     * give {"3": getAnswerArray(), "4": []}.
     */
    private CommitEntity buildSubmitEntity(){
        if(isTiku){
            CommitEntity submitEntity=new CommitEntity();
            submitEntity.setLesson_id(lessonId);
            submitEntity.setExamId(examId);
            Map<String,String[]> titles=new HashMap<>();
            for(TimuAnswerEntity entity:tikuAnswers){
                if(null!=entity.getAnswers()&&entity.getAnswers().size()>0){
                    String[] ans = entity.getAnswers().toArray(new String[entity.getAnswers().size()]);
                    titles.put(String.valueOf(entity.getQuestionId()),ans);
                }
            }
            submitEntity.setTitles(titles);
            return submitEntity;
        }else{
            CommitEntity submitEntity=new CommitEntity();
            submitEntity.setLesson_id(lessonId);
            Map<String,String[]> titles=new HashMap<>();
            for(ImageAnswerEntity entity:imageAnswers){
                if(TextUtils.isEmpty(entity.getAnswer())){
                    titles.put(String.valueOf(entity.getNum()),new String[0]);
                }else {
                    titles.put(String.valueOf(entity.getNum()),entity.getAnswerArray());
                }
            }
            submitEntity.setTitles(titles);
            return submitEntity;
        }

    }

    /**
     * Builds the final exam payload, which always holds one key per entry in tikuAnswers.
     * Unanswered questions map to an empty array, so the server receives the complete set even for
     * questions the user skipped.
     */
    private CommitEntity buildExamSubmitEntity() {
        CommitEntity submitEntity = new CommitEntity();
        submitEntity.setLesson_id(lessonId);
        submitEntity.setExamId(examId);
        Map<String,String[]> titles = new HashMap<>();
        for (TimuAnswerEntity entity : tikuAnswers) {
            if (null != entity.getAnswers() && !entity.getAnswers().isEmpty()) {
                String[] ans = entity.getAnswers().toArray(new String[entity.getAnswers().size()]);
                titles.put(String.valueOf(entity.getQuestionId()), ans);
            } else {
                titles.put(String.valueOf(entity.getQuestionId()), new String[0]);
            }
        }
        submitEntity.setTitles(titles);
        return submitEntity;
    }

    /**
     * Read by newDoingFragment when a page is created. It changes only through
     * changeQuestionDisplayType, which rebuilds the pages so the new value takes effect.
     */
    protected boolean showPicMode;
    /**
     * Stays false until a list has loaded. It then picks the text or image lists in the adapter,
     * the answer sheets, updateChoiceAnswerPreferences and buildSubmitEntity.
     */
    private boolean isTiku = false;
    private int pageType;
    private String lessonId;
    private String examId;
    /**
     * The page to open. It comes from the intent or from saved state, and in exam mode
     * setupAdapter replaces it with the last position held in TimuCacheStore.
     */
    private int currentPos;//翻页的位置
    /**
     * Null until it comes from the intent or getLiveExamStatus. The countdown reads and writes its
     * remaining seconds and status.
     */
    private LiveExamStatusInfo examStatusInfo;//考试状态信息
    private CurriculumTimuBean curriculumBean;
    private boolean hasSavedState;
    private boolean fromResult;
    /**
     * A saved position takes precedence over defaultPosition, so a recreated activity reopens the
     * page that was showing. All other values are read from the intent again on every creation.
     */
    private void readIntentArgs(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        pageType=intent.getIntExtra("pageType",0);
        lessonId=intent.getStringExtra("lessonId");
        examId = intent.getStringExtra("examId");
        curriculumBean = intent.getParcelableExtra("curriculumTimuBean");
        if (null == savedInstanceState) {
            currentPos =intent.getIntExtra("defaultPosition",0);
        } else {
            currentPos = savedInstanceState.getInt("currentPos", 0);
        }
        checkWrong=intent.getBooleanExtra("isCheckWrong",false);
        fromResult=intent.getBooleanExtra("isFromResult",false);
        examStatusInfo = intent.getParcelableExtra("liveExamStatusInfo");
    }

    /**
     * True once setupAdapter has created the adapter. It stays false while loading or after a
     * failed load.
     */
    @Override
    public boolean isDataLoaded() {
        return pagerAdapter != null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pager's current item only matters after the adapter is set; before that, the
        // restored position falls back to 0 in readIntentArgs.
        if (isDataLoaded()) {
            outState.putInt("currentPos", viewPager.getCurrentItem());
        }
    }

    //data
    private TimuList tikuList = new TimuList();
    /**
     * Index-aligned with tikuList.getTimuList(): entry i holds the answer to question i.
     * getTimuAnswerEntity and the answer sheet depend on this pairing.
     */
    private ArrayList<TimuAnswerEntity> tikuAnswers = new ArrayList<>();
    /**
     * submitSubscription is the one the submitting dialog unsubscribes when it is dismissed.
     */
    private RequestCallback loadSubscription, submitSubscription;
    //task
    private HashMap<String, CancellableTask> pendingTasks = new HashMap<>();
    /**
     * File paths that releaseResources deletes through FileUtil.delete.
     */
    private ArrayList<String> cacheKeys = new ArrayList<>();
    //view
    private ImageView titleLeftImage;
    private TextView currentNumText;
    private TextView totalNumText;
    private TextView inputNumText;
    private View answerSheetLayout, cutDownLayout, successLayout;
    private ImageView cutDownImage;
    private TextView cutDownText;
    private GifTipsView gifTipsView;
    private CommonTipsView commonTipsView;
    private FixedSpeedViewPager viewPager;
    private ProgressBar progressBar;
    private View bottomBtnLayout;
    private TextView previousBtn, nextBtn;
    private View answerInputLayout;
    private View inputTouchLayout;
    private EditText answerEditText;
    //-------------------图片--------------------------//
    private ArrayList<ImageAnswerEntity> imageAnswers = new ArrayList<>();
    /**
     * Question list for image mode. applyCurriculumBean sets its finished flag together with
     * tikuList's.
     */
    private ImageTimuList imageTimuList = new ImageTimuList();
    /**
     * Null until setupAdapter; isDataLoaded and updatePageState test for that.
     */
    private TimuPagerAdapter pagerAdapter;
    private TimuTikuAnswerSheetView tikuAnswerSheet;
    /**
     * The answer-sheet dialog is built on first show and reused afterwards; submittingDialog is
     * rebuilt each time it is shown.
     */
    private Dialog tikuSheetDialog,submittingDialog;
    private TimuAutoSubmittingDialog autoSubmitDialog;
    /**
     * Only one watcher is live at a time; it is released before it is replaced or when the input
     * panel closes.
     */
    private KeyboardWatcher keyboardWatcher;
    private boolean checkWrong;
    /**
     * The single pending auto-advance, or null when none is pending.
     */
    private Runnable autoNextRunnable;
    private CountDownTimer countDownTimer;
    /**
     * Serves both as the pager's scroll duration and as the auto-advance delay, so the move to the
     * next page starts after a fixed pause of one scroll length.
     */
    private static final int TIME_DELAY = 350;
    private PopupWindow mPopupWindow;
    //----------------图片------------------------//
    Dialog imageSheetDialog;
    /**
     * Built once in initViews and reused; applyCurriculumBean gives it imageAnswers only when the
     * list can still be answered.
     */
    private TimuImageAnswerSheetView imageAnswerSheet;

    /**
     * During a running exam, back asks for confirmation instead of closing, and the choice to
     * leave finishes without calling submitExamAnswers.
     */
    @Override
    public void onBackPressed() {
        if(isExamMode()){
            showLeaveDialog();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before initViews looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timu_tiku_pager);
        hasSavedState = savedInstanceState != null;
        // Without a logged-in user the activity closes before reading arguments or starting any
        // request.
        if (!AccountManager.getInstance().hasUserLogined()) {
            finish();
            return;
        }
        // Must run before initViews, which passes pageType to the text answer sheet.
        readIntentArgs(savedInstanceState);
        initViews();
        showLoading();
        loadData();
    }

    /**
     * One listener for the four header and footer controls, chosen by view identity.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == titleLeftImage) {
                onCloseClick();
            } else if (v == answerSheetLayout) {
                onAnswerSheetClick();
            } else if (v == previousBtn) {
                onPreviousClick();
            } else if (v == nextBtn) {
                onNextClick();
            }
        }
    };

    private TimuImageAnswerSheetView.OnImageAnswerSheetListener imageSheetListener = new TimuImageAnswerSheetView.OnImageAnswerSheetListener() {
        @Override
        public void onItemSelected(final int position) {
            // The sheet is closed before the jump; setCurrentItem with false skips the scroll
            // animation.
            dismissAnswerSheet();
            viewPager.setCurrentItem(position, false);
        }

        @Override
        public void onSubmit() {
            // The first flag is set true before the request. An ordinary failure resets it to
            // false and sets the second flag true.
            imageAnswerSheet.setSubmitState(true,false,false, false);
            showSubmittingDialog();
            Observable submitObservable = null;
            // Only page types 4 and 5 select an endpoint here, each fed by buildSubmitEntity.
            if(4 == pageType){
                submitObservable = KRetrofit.getInstance().getApi().getTimuApi().submitPreviewTikuTimu(buildSubmitEntity());
            }else if (5 == pageType) {
                submitObservable = KRetrofit.getInstance().getApi().getTimuApi().submitHomeWorkTimu(buildSubmitEntity());
            }
            submitSubscription = KRetrofit.subscribe(submitObservable, new RequestCallback<TimuTikuSubmittedEntity>() {
                @Override
                public void onSuccess(TimuTikuSubmittedEntity result) {
                    onImageSubmitSucceeded(result);
                }

                @Override
                public void onFailed(int code, String msg, boolean needLogin) {
                    dismissSubmittingDialog();
                    // A failure with code 1047 is handled like a finished submission: a toast, the
                    // result screen, then finish.
                    if(code == 1047){
                        ToastUtils.show("您已提交过了", null, 1, 1);
                        TimuImageAnswerResultActivity.start(TimuTikuAndImageActivity.this, pageType, examId, lessonId);
                        finish();
                    }else{
                        imageAnswerSheet.setSubmitState(false,true,false, false);
                    }
                }

                // Picks the completion message by page type 4 versus any other type. It finishes,
                // then posts TaskStatusEvent on RxBus; posting after finish still runs because
                // finish only schedules the close.
                public void onImageSubmitSucceeded(TimuTikuSubmittedEntity entity){
                    dismissSubmittingDialog();
                    EventTracker.track("xzb_submit_assignments");

                    if(4 == pageType){
                        TimuImageAnswerResultActivity.start(TimuTikuAndImageActivity.this,
                                pageType,
                                examId,
                                lessonId,
                                getString(R.string.xpoint_got_dialog_tips_zb_kqyx_complete),
                                entity);
                    }else{
                        TimuImageAnswerResultActivity.start(TimuTikuAndImageActivity.this,
                                pageType,
                                examId,
                                lessonId,
                                getString(R.string.xpoint_got_dialog_tips_zb_khzy_complete),
                                entity);
                    }

                    finish();
                    RxBus.getInstance().post(new TaskStatusEvent(pageType,"",lessonId));
                }
            });
            addRetrofitSubscriber(submitSubscription);
        }

        @Override
        public void onClose() {
            dismissAnswerSheet();
        }
    };

    private TimuTikuAnswerSheetView.OnTikuAnswerSheetListener tikuSheetListener = new TimuTikuAnswerSheetView.OnTikuAnswerSheetListener() {
        @Override
        public void onItemSelected(final int position) {
            dismissAnswerSheet();
            viewPager.setCurrentItem(position, false);
        }

        @Override
        public void onSubmit() {
            if (11 == pageType) {
                submitExamAnswers();
            } else {
                tikuAnswerSheet.setSubmitState(true,false,false, false);
                showSubmittingDialog();

                Map<String, String> logMappings=new HashMap<>();
                logMappings.put("type", "submitexercise");
                logMappings.put("action", "start");
                logMappings.put("topic", "stat");
                logMappings.put("lesson_id", lessonId);
                LogUtils.logRemoteMap("横屏开始提交题目", logMappings);

                if(4 == pageType){
                    submitSubscription = KRetrofit.subscribe(KRetrofit.getInstance().getApi().getTimuApi().submitPreviewTikuTimu(buildSubmitEntity()),
                            new RequestCallback<TimuTikuSubmittedEntity>() {
                        @Override
                        public void onSuccess(TimuTikuSubmittedEntity result) {
                            onSubmitSucceeded(result);
                        }

                        @Override
                        public void onFailed(int code, String msg, boolean needLogin) {
                            dismissSubmittingDialog();

                            Map<String, String> logMappings=new HashMap<>();
                            logMappings.put("type", "submitexercise");
                            logMappings.put("errtype", code+"");
                            logMappings.put("reason", msg);
                            logMappings.put("action", "fail");
                            logMappings.put("topic", "stat");
                            logMappings.put("lesson_id", lessonId);
                            logMappings.put("detail", "submitPreviewTikuTimu方法");
                            LogUtils.logRemoteMap("竖屏提交题目失败", logMappings);

                            // The preview endpoint treats code 20000000 like a finished
                            // submission; any other code turns the sheet back to a retryable
                            // state.
                            if(code == 20000000){
                                ToastUtils.show("您已提交过了", null, 1, 1);
                                TimuTikuAnswerResultActivity.start(TimuTikuAndImageActivity.this, pageType, examId,lessonId);
                                finish();
                            }else{
                                tikuAnswerSheet.setSubmitState(false,true,false, false);
                            }
                        }

                        public void onSubmitSucceeded(TimuTikuSubmittedEntity entity){
                            Map<String, String> logMappings=new HashMap<>();
                            logMappings.put("type", "submitexercise");
                            logMappings.put("action", "succ");
                            logMappings.put("topic", "stat");
                            logMappings.put("lesson_id", lessonId);
                            logMappings.put("detail", "submitPreviewTikuTimu方法");
                            LogUtils.logRemoteMap("竖屏提交题目成功", logMappings);

                            dismissSubmittingDialog();
                            // Completion data from the response goes out on RxBus before the
                            // result screen opens; only types 4 and 5 pass a completion message
                            // and the entity to it.
                            RxBus.getInstance().post(new ExamStatusChangedEvent(pageType,lessonId,entity.isInTime(),entity.getCompletionRate()));
                            if(pageType ==4){
                                TimuTikuAnswerResultActivity.start(TimuTikuAndImageActivity.this, pageType, examId,lessonId,getString(R.string.xpoint_got_dialog_tips_zb_kqyx_complete),entity);
                            }else if(pageType ==5){
                                TimuTikuAnswerResultActivity.start(TimuTikuAndImageActivity.this, pageType, examId,lessonId,getString(R.string.xpoint_got_dialog_tips_zb_khzy_complete),entity);
                            }
                            else{
                                TimuTikuAnswerResultActivity.start(TimuTikuAndImageActivity.this, pageType, examId,lessonId);
                            }

                            finish();
                        }
                    });
                }else{
                    submitSubscription = KRetrofit.subscribe(KRetrofit.getInstance().getApi().getTimuApi().submitHomeWorkTimu(buildSubmitEntity()),
                            new RequestCallback<TimuTikuSubmittedEntity>() {
                        @Override
                        public void onSuccess(TimuTikuSubmittedEntity result) {
                            onSubmitSucceeded(result);
                        }

                        @Override
                        public void onFailed(int code, String msg, boolean needLogin) {
                            dismissSubmittingDialog();

                            Map<String, String> logMappings=new HashMap<>();
                            logMappings.put("type", "submitexercise");
                            logMappings.put("errtype", code+"");
                            logMappings.put("reason", msg);
                            logMappings.put("action", "fail");
                            logMappings.put("topic", "stat");
                            logMappings.put("lesson_id", lessonId);
                            logMappings.put("detail", "submitHomeWorkTimu" );
                            LogUtils.logRemoteMap("竖屏提交题目失败", logMappings);

                            // The homework endpoint signals the same case with code 1047 instead
                            // of 20000000.
                            if(code == 1047){
                                ToastUtils.show("您已提交过了", null, 1, 1);
                                TimuTikuAnswerResultActivity.start(TimuTikuAndImageActivity.this, pageType, examId,lessonId);
                                finish();
                            }else{
                                tikuAnswerSheet.setSubmitState(false,true,false, false);
                            }
                        }

                        public void onSubmitSucceeded(TimuTikuSubmittedEntity entity){
                            Map<String, String> logMappings=new HashMap<>();
                            logMappings.put("type", "submitexercise");
                            logMappings.put("action", "succ");
                            logMappings.put("topic", "stat");
                            logMappings.put("lesson_id", lessonId);
                            logMappings.put("detail", "submitHomeWorkTimu" );
                            LogUtils.logRemoteMap("竖屏提交题目成功", logMappings);

                            dismissSubmittingDialog();
                            RxBus.getInstance().post(new ExamStatusChangedEvent(pageType,lessonId,entity.isInTime(),entity.getCompletionRate()));
                            if(pageType ==4){
                                TimuTikuAnswerResultActivity.start(TimuTikuAndImageActivity.this, pageType, examId,lessonId,getString(R.string.xpoint_got_dialog_tips_zb_kqyx_complete),entity);
                            }else if(pageType ==5){
                                TimuTikuAnswerResultActivity.start(TimuTikuAndImageActivity.this, pageType, examId,lessonId,getString(R.string.xpoint_got_dialog_tips_zb_khzy_complete),entity);
                            }
                            else{
                                TimuTikuAnswerResultActivity.start(TimuTikuAndImageActivity.this, pageType, examId,lessonId);
                            }

                            finish();
                        }
                    });

                }

                addRetrofitSubscriber(submitSubscription);
            }
        }

        @Override
        public void onClose() {
            dismissAnswerSheet();
        }
    };

    /**
     * 修改[个人]做题题目显示类型
     */
    private void changeQuestionDisplayType() {
        // The label currently shown is the only record of the mode: the switch-to-picture label
        // means the normal mode is on. Each branch flips showPicMode and the label, then
        // notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, every page fragment
        // is rebuilt and reads the new showPicMode.
        if (getString(R.string.timu_change_pic_type).equals(changePicText.getText().toString())) {
            ToastUtils.show(R.string.show_pic_tip, null, 0, 1);
            changePicText.setText(R.string.timu_change_normal_type);
            showPicMode = true;
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.show(R.string.show_normal_tip, null, 0, 1);
            changePicText.setText(R.string.timu_change_pic_type);
            showPicMode = false;
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initViews() {
        // Both answer sheets are created once here, even though only one kind is used after
        // loading.
        tikuAnswerSheet = new TimuTikuAnswerSheetView(this);
        imageAnswerSheet = new TimuImageAnswerSheetView(this);
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        currentNumText = (TextView) findViewById(R.id.title_current_num_textview);
        totalNumText = (TextView) findViewById(R.id.title_total_num_textview);
        answerSheetLayout = findViewById(R.id.title_answer_sheet_layout);
        cutDownLayout = findViewById(R.id.cut_down_time_layout);
        cutDownImage = (ImageView) findViewById(R.id.cut_down_time_image);
        cutDownText = (TextView) findViewById(R.id.cut_down_time_text);
        gifTipsView = (GifTipsView) findViewById(R.id.gifTipsView);
        commonTipsView = (CommonTipsView) findViewById(R.id.common_tips_view);
        successLayout = findViewById(R.id.success_layout);
        viewPager = (FixedSpeedViewPager) findViewById(R.id.key_point_vp);
        progressBar = (ProgressBar) findViewById(R.id.bottom_progress_bar);
        bottomBtnLayout = findViewById(R.id.bottom_btn_layout);
        previousBtn = (TextView) findViewById(R.id.bottom_previous_btn);
        nextBtn = (TextView) findViewById(R.id.bottom_next_btn);
        inputTouchLayout = findViewById(R.id.input_touch_layout);
        answerInputLayout = findViewById(R.id.answer_input_layout);
        answerSureBtn = (TextView) findViewById(R.id.answer_input_sure_btn);
        answerEditText = (EditText) findViewById(R.id.answer_input_edittext);
        inputNumText = (TextView) findViewById(R.id.tv_input_num);
        changePicText = (TextView) findViewById(R.id.question_change_pic_tv);
        changePicText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                changeQuestionDisplayType();
            }
        });

        // Makes page scrolls last TIME_DELAY ms, the same value as the auto-advance delay.
        viewPager.setScrollDuration(TIME_DELAY);
        tikuAnswerSheet.setListener(tikuSheetListener);
        tikuAnswerSheet.setPageType(pageType);
        imageAnswerSheet.setListener(imageSheetListener);
        titleLeftImage.setOnClickListener(clickListener);
        answerSheetLayout.setOnClickListener(clickListener);
        previousBtn.setOnClickListener(clickListener);
        nextBtn.setOnClickListener(clickListener);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A manual swipe or jump cancels a pending auto-advance, so a choice made just
                // before swiping does not move one page further.
                if (autoNextRunnable != null) {
                    viewPager.removeCallbacks(autoNextRunnable);
                    autoNextRunnable = null;
                }
                updatePageState(position, false);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps one page on each side alive, so neighbouring questions are ready before a swipe.
        viewPager.setOffscreenPageLimit(1);
        bindInputListeners();
    }

    /**
     * Hides the counters, the answer-sheet entry and the countdown, and stops any running timer so
     * a retry does not leave an old timer ticking.
     */
    private void showLoading() {
        currentNumText.setVisibility(View.GONE);
        totalNumText.setVisibility(View.GONE);
        answerSheetLayout.setVisibility(View.GONE);
        cancelCountDown();
        cutDownLayout.setVisibility(View.GONE);
        gifTipsView.showLoading(R.drawable.tips_timu_gif, null);
        commonTipsView.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
    }

    private void showLoadFailed() {
        currentNumText.setVisibility(View.GONE);
        totalNumText.setVisibility(View.GONE);
        answerSheetLayout.setVisibility(View.GONE);
        cancelCountDown();
        cutDownLayout.setVisibility(View.GONE);
        gifTipsView.hide();
        successLayout.setVisibility(View.GONE);
        commonTipsView.setVisibility(View.VISIBLE);
        commonTipsView.showTips(R.drawable.public_empty_img2, getString(R.string.load_failed_and_click_refresh), getString(R.string.tips_onClick_refresh));
        // Retrying reruns the whole chain from loadData, including the template check.
        commonTipsView.getActionView().setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLoading();
                loadData();
            }
        });
    }

    private void showContent() {
        currentNumText.setVisibility(View.VISIBLE);
        totalNumText.setVisibility(View.VISIBLE);
        // Image mode also reads tikuList here, which is consistent because applyCurriculumBean
        // always gives both lists the same finished flag.
        if (tikuList.isFinished()) {
            answerSheetLayout.setVisibility(View.GONE);
        } else {
            answerSheetLayout.setVisibility(View.VISIBLE);
        }
        gifTipsView.hide();
        commonTipsView.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Page data needs the question template, so when QuestionTemplateCache holds none it is
     * fetched and stored first; loadPageData runs only after that. A failure at either step shows
     * the retry view.
     */
    private void loadData(){
        if (QuestionTemplateCache.getTemplate() == null) {
            addRetrofitSubscriber(
                    KRetrofit.subscribe(KRetrofit.getInstance().getTemplateService().create(ApiParams.getTemplateBaseUrl()).getTemplate(ApiParams.getTemplatePath()),
                            new RequestCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            saveTemplate(result);
                        }

                        @Override
                        public void onFailed(int code, String msg, boolean needLogin) {
                            showLoadFailed();
                        }

                        public void saveTemplate(String result) {
                            QuestionTemplate template = new QuestionTemplate();
                            template.setTemplateFull(result);
                            QuestionTemplateCache.saveTemplate(TimuTikuAndImageActivity.this, template);
                            loadPageData();
                        }
                    })
            );
        } else {
            loadPageData();
        }
    }


    private void loadPageData() {
        // A bean handed over from the result screen is applied directly without a request.
        if (fromResult && curriculumBean != null) {
            applyCurriculumBean(curriculumBean);
            return;
        }
        // Page type 11, when not opened from the result screen, needs the exam status before the
        // questions, because setupAdapter starts the countdown from it.
        if (11 == pageType && !fromResult) {
            if (null != examStatusInfo) {//直接加载详情
                loadTimuList();
            } else {//先获取考试状态信息
                addRetrofitSubscriber(
                        KRetrofit.subscribe(KRetrofit.getInstance().getApi().getTimuApi().getLiveExamStatus(examId),
                                new RequestCallback<LiveExamStatusInfo>() {
                            @Override
                            public void onSuccess(final LiveExamStatusInfo result) {
                                onExamStatusLoaded(result);
                            }

                            @Override
                            public void onFailed(int code, String msg, boolean needLogin) {
                                showLoadFailed();
                            }

                            public void onExamStatusLoaded(LiveExamStatusInfo result) {
                                examStatusInfo = result;
                                loadTimuList();
                            }
                        })
                );
            }
        } else {//直接加载详情
            loadTimuList();
        }

    }

    private void loadTimuList() {
        // Page type 11 loads the exam questions and turns each ExamTimuDetail into a
        // TimuStatusEntity for display plus a TimuAnswerEntity holding the stored answer.
        if(11 == pageType){
            loadSubscription = KRetrofit.subscribe(KRetrofit.getInstance().getApi().getTimuApi().getLiveExamTimu(examId, false),
                    new RequestCallback<LiveExamTimuInfo>() {
                @Override
                public void onSuccess(LiveExamTimuInfo result) {
                    onExamTimuLoaded(result);
                }

                @Override
                public void onFailed(int code, String msg, boolean needLogin) {
                    showLoadFailed();
                }

                public void onExamTimuLoaded(LiveExamTimuInfo result) {
                    // A null or empty result returns without building the pager.
                    if (result == null || result.getExamTikuList().size() == 0) {
                        return;
                    }
                    changePicText.setVisibility(View.GONE);
                    isTiku = true;
                    // The exam is shown read-only only when opened from the result screen.
                    if (fromResult) {
                        tikuList.setFinished(true);
                    } else {
                        tikuList.setFinished(false);
                    }
                    tikuAnswers = new ArrayList<>();
                    for (ExamTimuDetail data : result.getExamTikuList()) {
                        TimuStatusEntity tikuItem = new TimuStatusEntity();
                        tikuItem.setQuestionId(data.getTitleId()+"");
                        tikuItem.setQuestionUrl(data.getOssUrl());
                        tikuItem.setStuAnswer(data.getMyAnswer());
                        tikuItem.setChangeImgBean(data.getTimu_vertical_img_info());
                        tikuItem.setChoiceNum(data.getChoice_num());
                        tikuList.getTimuList().add(tikuItem);
                        //answers
                        TimuAnswerEntity answer = new TimuAnswerEntity();
                        answer.setQuestionId(tikuItem.getQuestionId());
                        answer.setBlank(data.isBlank());
                        if (TextUtils.isEmpty(tikuItem.getStuAnswer())) {
                            answer.setAnswers(new ArrayList<String>());
                        } else {
                            ArrayList<String> choices = new ArrayList<>();
                            // A stored answer such as "A,C" becomes ["A", "C"]; String.split drops
                            // trailing empty parts, so "A," gives just ["A"].
                            String[] ids = tikuItem.getStuAnswer().split(",");
                            for (String choiceId : ids) {
                                choices.add(choiceId);
                            }
                            answer.setAnswers(choices);
                        }
                        tikuAnswers.add(answer);
                    }
                    setupAdapter();
                }
            });
            addRetrofitSubscriber(loadSubscription);
        }else{
            Observable<CurriculumTimuBean> observable = null;
            // Only types 4 or 16, 5 and 6 choose a list endpoint here.
            if (4 == pageType || 16 == pageType) {
                observable = KRetrofit.getInstance().getApi().getTimuApi().getLessonTimuList(lessonId);
            } else if (5 == pageType) {
                observable = KRetrofit.getInstance().getApi().getTimuApi().getHomeworkTimuList(lessonId);
            } else if (6 == pageType) {
                observable = KRetrofit.getInstance().getApi().getTimuApi().getCourseTimuList(lessonId);
            }
            // The chosen endpoint's CurriculumTimuBean goes through the same applyCurriculumBean
            // path as a preloaded bean.
            loadSubscription = KRetrofit.subscribe(observable,
                    new RequestCallback<CurriculumTimuBean>() {
                @Override
                public void onSuccess(CurriculumTimuBean result) {
                    onCurriculumLoaded(result);
                }

                @Override
                public void onFailed(int code, String msg, boolean needLogin) {
                    showLoadFailed();
                }

                public void onCurriculumLoaded(CurriculumTimuBean bean) {
                    applyCurriculumBean(bean);
                }
            });
            addRetrofitSubscriber(loadSubscription);
        }
    }

    /**
     * Fills the text or image lists from a CurriculumTimuBean, then builds the pager.
     */
    private void applyCurriculumBean(CurriculumTimuBean bean) {
        isTiku = bean.isFromTiku();
        // A list the server marks finished is not reopened for answering: unless the user came
        // from the result screen, the matching result screen opens and this activity finishes.
        if (bean.isFinished() && !fromResult) {
            if (isTiku) {
                TimuTikuAnswerResultActivity.start(TimuTikuAndImageActivity.this, pageType, examId, lessonId);
            } else {
                TimuImageAnswerResultActivity.start(TimuTikuAndImageActivity.this, pageType, examId, lessonId);
            }
            finish();
            return;
        }

        // Page types 6 and 16 and arrivals from the result screen are always read-only; otherwise
        // the server's finished flag decides.
        if (6 == pageType || 16 == pageType || fromResult) {//强制只读查看
            tikuList.setFinished(true);
            imageTimuList.setFinished(true);
        } else {
            tikuList.setFinished(bean.isFinished());
            imageTimuList.setFinished(bean.isFinished());
        }
        tikuAnswers.clear();
        // Reviewing wrong answers on a finished list builds only the wrong-question pages and no
        // answer entities, since read-only pages do not use them.
        if (bean.isFinished() && checkWrong) {
            if (isTiku) {
                //wrong titles
                for (CurriculumTikuListBean data : bean.getWrong_tiku_title_list()) {
                    TimuStatusEntity tikuItem = new TimuStatusEntity();
                    tikuItem.setQuestionId(data.getTitle_id()+"");
                    tikuItem.setQuestionUrl(data.getOss_url());
                    tikuItem.setChangeImgBean(data.getTimu_vertical_img_info());
                    tikuItem.setChoiceNum(data.getChoice_num());
                    tikuItem.setStuAnswer(data.getMy_answer());
                    tikuItem.setRightFlag(data.getStatus());
                    tikuList.getTimuList().add(tikuItem);
                }
            } else {
                for (CurriculumImgListBean data : bean.getWrong_img_title_list()) {
                    ImageTimuEntity image = new ImageTimuEntity();
                    image.setNum(data.getTitle_id());
                    // Page type 6 uses the title_img and analysis_img fields; every other type
                    // uses the leopard_ variants.
                    if (pageType == 6) {
                        image.setTitleImage(data.getTitle_img());
                        image.setAnalysisImage(data.getAnalysis_img());
                    } else {
                        image.setTitleImage(data.getLeopard_title_img());
                        image.setAnalysisImage(data.getLeopard_analysis_img());
                    }
                    image.setChoiceNum(data.getChoice_num());
                    image.setStatus(data.getStatus());
                    image.setMyChoiceAnswer(data.getMy_answer());
                    image.setRightChoiceAnswer(data.getStandard_answer());
                    imageTimuList.getTimuList().add(image);
                }
            }
        } else {
            if (isTiku) {

                // The picture-mode toggle and its one-time tip appear only on an answerable text
                // list.
                if (!tikuList.isFinished()) {
                    changePicText.setVisibility(View.VISIBLE);
                    showChangePicTip();
                }
                for (CurriculumTikuListBean data : bean.getTiku_title_list()) {
                    TimuStatusEntity tikuItem = new TimuStatusEntity();
                    tikuItem.setQuestionId(data.getTitle_id()+"");
                    tikuItem.setQuestionUrl(data.getOss_url());
                    tikuItem.setStuAnswer(data.getMy_answer());
                    tikuItem.setRightFlag(data.getStatus());
                    tikuItem.setChangeImgBean(data.getTimu_vertical_img_info());
                    tikuItem.setChoiceNum(data.getChoice_num());
                    tikuList.getTimuList().add(tikuItem);
                    //answers
                    TimuAnswerEntity answer = new TimuAnswerEntity();
                    answer.setQuestionId(tikuItem.getQuestionId());
                    answer.setQuestionType(tikuItem.getQuestionType());
                    answer.setBlank(data.isIs_blank());
                    // Types other than 11 restore unsent answers from the local TimuCacheStore.
                    // Type 11 takes my_answer from the bean, split on commas, and is always marked
                    // as a choice question.
                    if(pageType !=11){
                        answer.setChoice(tikuItem.isChoice());
                        answer.setAnswers(TimuCacheStore.getTikuAnswers(getApplicationContext(), pageType, lessonId,tikuItem.getQuestionId()));
                    }else{
                        answer.setChoice(true);
                        if (TextUtils.isEmpty(tikuItem.getStuAnswer())) {
                            answer.setAnswers(new ArrayList<String>());
                        } else {
                            ArrayList<String> choices = new ArrayList<>();
                            String[] ids = tikuItem.getStuAnswer().split(",");
                            for (String choiceId : ids) {
                                choices.add(choiceId);
                            }
                            answer.setAnswers(choices);
                        }
                    }
                    tikuAnswers.add(answer);

                }
            } else {
                // imageAnswers is rebuilt to match imageTimuList index for index. Each answer
                // comes from the local cache, and a missing cache entry leaves it null, which
                // counts as unanswered.
                imageAnswers.clear();
                for (CurriculumImgListBean data : bean.getImg_title_list()) {
                    ImageTimuEntity image = new ImageTimuEntity();
                    image.setNum(data.getTitle_id());
                    if (pageType == 6) {
                        image.setTitleImage(data.getTitle_img());
                        image.setAnalysisImage(data.getAnalysis_img());
                    } else {
                        image.setTitleImage(data.getLeopard_title_img());
                        image.setAnalysisImage(data.getLeopard_analysis_img());
                    }
                    image.setType_id(data.getType_id());
                    image.setChoiceNum(data.getChoice_num());
                    image.setStatus(data.getStatus());
                    image.setMyChoiceAnswer(data.getMy_answer());
                    image.setRightChoiceAnswer(data.getStandard_answer());
                    imageTimuList.getTimuList().add(image);

                    ImageAnswerEntity answer = new ImageAnswerEntity();
                    answer.setNum(image.getNum());
                    TimuCacheStore.TimuCacheEntry cacheEntry = TimuCacheStore.getImageAnswer(getApplicationContext(), pageType, lessonId,image.getNum());
                    answer.setTypeId(data.getType_id());
                    answer.setAnswer(cacheEntry == null ? null : cacheEntry.getAnswer());
                    imageAnswers.add(answer);
                }


            }
        }
        setupAdapter();
        // The image sheet is fed only when the list can be answered; setupAdapter does the same
        // for the text sheet.
        if (!imageTimuList.isFinished()) {
            imageAnswerSheet.setAnswerList(imageAnswers);
        }
    }

    /**
     * Runs after each successful load and builds a new adapter every time. In exam mode the cached
     * last position replaces currentPos, so the saved-state position is ignored. updatePageState
     * is called directly because setCurrentItem to the index already current, such as 0 on a fresh
     * pager, does not fire onPageSelected.
     */
    private void setupAdapter() {
        showContent();
        updateCountDownVisibility();
        pagerAdapter = new TimuPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        if(isExamMode()){
            currentPos =TimuCacheStore.getLastPosition(getApplicationContext(),lessonId);
        }
        viewPager.setCurrentItem(currentPos, false);
        updatePageState(currentPos, false);
        if (!tikuList.isFinished()) {
            tikuAnswerSheet.setAnswerList(tikuAnswers);
        }
        showGuideIfNeeded();
    }

    /**
     * Only exam mode shows the timer. The text is drawn once at once so the layout never shows an
     * empty value before the first tick.
     */
    private void updateCountDownVisibility(){
        if(!isExamMode()){
            cancelCountDown();
            cutDownLayout.setVisibility(View.GONE);
        }else {
            cutDownLayout.setVisibility(View.VISIBLE);
            updateCountDownText();
            startCountDown();
        }
    }

    /**
     * Shows the guide at most once, as recorded by TimuCacheStore, and only on an answerable list
     * with more than one question while online. A single-question list or an offline start leaves
     * the flag unset, so the guide can still appear later.
     */
    private void showGuideIfNeeded(){
        if(TimuCacheStore.isGuideShown(this)){
            return;
        }
        if(null==tikuList || tikuList.isFinished()){
            return;
        }
        if(tikuList.getTimuList().size()<=1){
            return;
        }
        if(!NetworkUtils.isNetworkAvailable(this)){
            return;
        }
        new TimuGuideDialog(this).show();
        TimuCacheStore.setGuideShown(this);
    }

    private void bindInputListeners() {
        inputTouchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the panel is open, a touch on the overlay closes it and is consumed, so
                // the page underneath does not react.
                if (answerInputLayout.getVisibility() == View.VISIBLE) {
                    hideInputLayout();
                    return true;
                }
                return false;
            }
        });
        answerSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputLayout();
            }
        });
        answerEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideInputLayout();
                    return true;
                }
                return false;
            }
        });

        answerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0){
                    // Shows the character count against the 100 limit, for example "37/100".
                    inputNumText.setText(editable.length() + "/100");
                }else{
                    inputNumText.setText("0" + "/100");
                }
            }
        });
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Computes the length the edit would produce: current length, plus inserted, minus
                // replaced. For example, 98 characters with 2 selected and 5 pasted gives 98 + 5 −
                // 2 = 101, so the whole insertion is rejected rather than cut short; returning
                // null keeps the input unchanged.
                if(dest.length() + end - start - (dend - dstart) > 100) {
                    ToastUtils.show("答案不可超过100字", null, 0, 1);
                    return "";// 超过100字时拒绝本次输入
                } else {
                    return null;
                }
            }
        };

        answerEditText.setFilters(new InputFilter[]{filter});

    }

    /**
     * Opens the shared text panel for a blank-answer page. The panel's tag holds the page's
     * BlankAnswerInputListener and the EditText's tag holds its TextWatcher, so hideInputLayout
     * can find both. Any previous watcher is removed first, so only the current page sees edits. A
     * second call while the panel is visible does nothing.
     */
    @Override
    public void showInputLayout(String content, TextWatcher textWatcher, BlankAnswerInputListener inputListener, KeyboardWatcher.KeyboardHeightListener heightListener) {
        if(null == answerInputLayout){
            return;
        }
        if (answerInputLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        View parentLayout = findViewById(R.id.drawer_parent_layout);
        if(null != keyboardWatcher){
            keyboardWatcher.release();
        }
        // The panel is always hidden at this point, so the watcher measures from the bottom of
        // drawer_parent_layout.
        keyboardWatcher = new KeyboardWatcher(this, (answerInputLayout.getVisibility() == View.VISIBLE ? answerInputLayout : parentLayout).getBottom(),heightListener);
        // The bottom buttons and progress bar give way to the panel; updatePageState brings them
        // back when it closes.
        bottomBtnLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        inputTouchLayout.setVisibility(View.VISIBLE);
        ViewAnimUtil.startAnim(this, answerInputLayout, R.anim.timu_input_fade_in);
        answerInputLayout.setTag(inputListener);
        answerEditText.setText(content);
        // Puts the cursor after the preset text so typing continues the existing answer.
        answerEditText.setSelection(answerEditText.getText().length());
        Object oldWatcher = answerEditText.getTag();
        if (oldWatcher != null && oldWatcher instanceof TextWatcher) {
            answerEditText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        answerEditText.setTag(textWatcher);
        answerEditText.addTextChangedListener(textWatcher);
        answerEditText.requestFocus();
        KeyboardUtils.showKeyboard(this, answerEditText);
    }

    /**
     * Closes the panel and hands the trimmed text, for example "  x  " becoming "x", to the page's
     * listener. The listener and the text are read before the tags and visibility are cleared. The
     * page's watcher is detached before the callback, so the listener runs after the panel is
     * fully torn down.
     */
    public void hideInputLayout() {
        if(null == answerInputLayout){
            return;
        }
        if (answerInputLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        if (null != keyboardWatcher) {
            keyboardWatcher.release();
            keyboardWatcher = null;
        }

        inputTouchLayout.setVisibility(View.GONE);
        // The true argument makes the bottom bar and progress bar fade back in rather than appear
        // at once.
        updatePageState(viewPager.getCurrentItem(), true);
        BlankAnswerInputListener inputListener = (BlankAnswerInputListener) answerInputLayout.getTag();
        String content = answerEditText.getText().toString().trim();
        answerInputLayout.setVisibility(View.GONE);
        answerInputLayout.setTag(null);
        Object oldWatcher = answerEditText.getTag();
        if (oldWatcher != null && oldWatcher instanceof TextWatcher) {
            answerEditText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        answerEditText.setTag(null);
        KeyboardUtils.hideKeyboard(this, answerEditText);
        if (null != inputListener) {
            inputListener.onBlankAnswerInput(content);
        }
    }

    /**
     * Redraws the counter, progress and navigation buttons for a page. For example, page index 2
     * of 10 shows "3", "/10" and progress (3 × 100) / 10 = 30; with integer division, index 0 of 3
     * gives 33.
     */
    private void updatePageState(int position, boolean wasInputDismissed) {
        int pageCount = pagerAdapter == null ? 0 : pagerAdapter.getCount();
        currentNumText.setText(String.valueOf(position + 1));
        totalNumText.setText("/" + String.valueOf(pageCount));
        if (pageCount <= 0) {
            progressBar.setProgress(0);
        } else {
            progressBar.setProgress((position + 1) * 100 / pageCount);
        }
        // The bottom bar is hidden only for a finished list with at most one page, where there is
        // nowhere to go.
        if (pageCount <= 1 && tikuList!=null && tikuList.isFinished()) {
            bottomBtnLayout.setVisibility(View.GONE);
        } else {
            if (wasInputDismissed) {
                ViewAnimUtil.startAnim(this, bottomBtnLayout, R.anim.timu_input_fade_in);
            } else {
                bottomBtnLayout.setVisibility(View.VISIBLE);
            }
        }
        previousBtn.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        // On an answerable list, the next button is always visible and on the last page becomes
        // the submit action (a different label for type 11). On a finished list it just disappears
        // on the last page.
        if(null != tikuList && !tikuList.isFinished()){
            nextBtn.setVisibility(View.VISIBLE);
            if(11==pageType){
                nextBtn.setText(position < pageCount - 1 ? "下一题" : "交 卷");
            }else{
                nextBtn.setText(position < pageCount - 1 ? "下一题" : "提 交");
            }

        }else{
            nextBtn.setVisibility(position < pageCount - 1 ? View.VISIBLE : View.GONE);
            nextBtn.setText("下一题");
        }

        // A finished list hides the progress bar.
        if (tikuList.isFinished()) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (wasInputDismissed) {
                ViewAnimUtil.startAnim(this, progressBar, R.anim.timu_input_fade_in);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onCloseClick() {
        if(isExamMode()){
            showLeaveDialog();
        }else {
            finish();
        }
    }

    /**
     * The confirm button only closes the dialog; the cancel button leaves the activity.
     */
    private void showLeaveDialog(){
        new CommonDiglog.CommonDialogBuilder(this)
                .setTitle("离开考试")
                .setMessage("试卷还未提交，是否离开？")
                .setConfirmButton("继续答题", new CommonDiglog.CommonButtonListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setCancelButton("离开", new CommonDiglog.CommonButtonListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        finish();
                    }
                })
                .show();
    }


    private void onAnswerSheetClick() {
        showAnswerSheet();
    }

    private void onPreviousClick() {
        // The previous button is hidden on page 0; ViewPager clamps a negative index to 0 in any
        // case.
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    private void onNextClick() {
        // On the last page, next opens the answer sheet, which holds the submit action.
        if (viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
            showAnswerSheet();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Runs the base class cleanup, then stops the countdown, cancels pending tasks and deletes the
     * cached files.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        cancelCountDown();
        for (Map.Entry<String, CancellableTask> entry : pendingTasks.entrySet()) {
            CancellableTask task = entry.getValue();
            if (task != null) {
                task.cancel();
            }
        }
        pendingTasks.clear();
        for (String cacheKey : cacheKeys) {
            FileUtil.delete(cacheKey);
        }
    }

    /**
     * Returns the live list rather than a copy, so pages that change an entity change what
     * buildSubmitEntity and buildExamSubmitEntity send.
     */
    public ArrayList<TimuAnswerEntity> getTimuAnswerList() {
        return tikuAnswers;
    }

    /**
     * The position must be within tikuAnswers, which is index-aligned with the pager's text pages.
     */
    public TimuAnswerEntity getTimuAnswerEntity(int position) {
        return getTimuAnswerList().get(position);
    }

    public ArrayList<ImageAnswerEntity> getTimuImagAnswerList(){
        return imageAnswers;
    }

    public ImageAnswerEntity getTimuImgAnswerEntity(int position){
        return getTimuImagAnswerList().get(position);
    }

    /**
     * Called by pages after a choice changes. Text answers go to the local cache, or to the server
     * for type 11, and the sheet row is refreshed. Auto-advance fires only for a single-choice
     * question holding exactly one answer; multi-choice or cleared answers cancel any pending
     * move. Image questions go through updateImgChoiceAnswerPreferences.
     */
    public void updateChoiceAnswerPreferences(final int position) {
        if(isTiku){
            TimuAnswerEntity answerEntity = getTimuAnswerEntity(position);
            if(11 !=pageType){
                TimuCacheStore.saveTikuAnswers(getApplicationContext(), pageType, lessonId, answerEntity.getQuestionId(), answerEntity.getAnswers());
            }else{
                autoSaveAnswerExam(answerEntity);
            }
            updateAnswerSheet(position);
            if (!AppConfig.autoNextEnabled){
                return;
            }
            if (null != answerEntity.getAnswers() && answerEntity.getAnswers().size() == 1
                    && tikuList.getTimuList().get(position).isSingleChoice()) {
                autoNextRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        if (autoNextRunnable != this) {
                            return;
                        }
                        int curPos = viewPager.getCurrentItem();
                        if (curPos != pagerAdapter.getCount() - 1) {
                            viewPager.setCurrentItem(curPos + 1);
                        }
                        autoNextRunnable = null;
                    }
                };
                viewPager.postDelayed(autoNextRunnable, TIME_DELAY);
            }else{
                if (autoNextRunnable != null) {
                    viewPager.removeCallbacks(autoNextRunnable);
                    autoNextRunnable = null;
                }
            }
        }else{
            updateImgChoiceAnswerPreferences(position);
        }

    }

    /**
     * Persists a blank answer the same way as a choice, but never auto-advances, since typing is
     * not a single selection.
     */
    public void updateBlankAnswerPreferences(int position) {
        TimuAnswerEntity answerEntity = getTimuAnswerEntity(position);
        if(11 !=pageType){
            TimuCacheStore.saveTikuAnswers(getApplicationContext(), pageType, lessonId, answerEntity.getQuestionId(), answerEntity.getAnswers());
        }else{
            autoSaveAnswerExam(answerEntity);
        }
        updateAnswerSheet(position);
    }

    public void updateAnswerSheet(int position) {
        if(isTiku){
            tikuAnswerSheet.refreshItem(position);

        }else{
            imageAnswerSheet.refreshItem(position);

        }
    }

    public void updateImgAnswerSheet(int position) {
        imageAnswerSheet.refreshItem(position);
    }

    /**
     * When offline no dialog appears, though the caller still sends the request. Dismissing the
     * dialog unsubscribes whatever submitSubscription holds at that moment; the callers assign it
     * after this returns. A touch outside cannot dismiss it.
     */
    private void showSubmittingDialog() {
        if(!NetworkUtils.isNetworkAvailable(this)){
            return;
        }
        dismissSubmittingDialog();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_timu_submitting,null);
        ((GifTipsView) view.findViewById(R.id.gifTipsView)).showLoadingWithText(R.drawable.tips_timu_gif,"正在提交…");
        submittingDialog = new Dialog(this, R.style.dialog_full_transparent);
        submittingDialog.setCanceledOnTouchOutside(false);
        submittingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        submittingDialog.setContentView(view);
        Window window = submittingDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable());
        submittingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KRetrofit.unsubscribe(submitSubscription);
            }
        });
        submittingDialog.show();
    }

    private void dismissSubmittingDialog() {
        if (submittingDialog != null && submittingDialog.isShowing()) {
            submittingDialog.dismiss();
        }
        submittingDialog = null;
    }

    /**
     * However the dialog closes, its dismiss listener opens the result screen and finishes the
     * activity. Offline, no dialog is created and autoSubmitDialog stays null.
     */
    private void showAutoSubmitDialog(Context context) {
        if(!NetworkUtils.isNetworkAvailable(context)){
            return;
        }
        dismissAutoSubmitDialog();
        autoSubmitDialog = new TimuAutoSubmittingDialog(context, ContextUtils.getScreenMode(TimuTikuAndImageActivity.this));
        autoSubmitDialog.setSubmitting(true);
        autoSubmitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((TimuAutoSubmittingDialog)dialog).release();
                autoSubmitDialog = null;
                TimuTikuAnswerResultActivity.start(TimuTikuAndImageActivity.this, pageType, examId, lessonId);
                finish();
            }
        });
        autoSubmitDialog.show();
    }

    /**
     * Dismissing a dialog that is showing runs the listener above, so it also navigates to the
     * result screen.
     */
    private void dismissAutoSubmitDialog(){
        if(null != autoSubmitDialog && autoSubmitDialog.isShowing()){
            autoSubmitDialog.dismiss();
        }
        autoSubmitDialog = null;
    }

    /**
     * Runs for the remaining seconds times 1000 ms, ticking each second; for example, 90 seconds
     * gives 90000 ms. Each tick writes the remaining time back into examStatusInfo, so the text
     * and answer sheet read a single value. Callbacks from a replaced timer, or arriving after
     * destruction, are ignored.
     */
    private void startCountDown(){
        cancelCountDown();
        if(null == examStatusInfo){
            return;
        }
        countDownTimer = new CountDownTimer(examStatusInfo.getEndCountDown() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(TimuTikuAndImageActivity.this.countDownTimer != this){
                    return;
                }
                if (isDestroyed()){
                    return;
                }
                // Integer division floors the value: 89999 ms shows as 89 seconds.
                examStatusInfo.setEndCountDown((int) (millisUntilFinished / 1000));
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                if(TimuTikuAndImageActivity.this.countDownTimer != this){
                    return;
                }
                if (isDestroyed()){
                    return;
                }
                examStatusInfo.setEndCountDown(0);
                updateCountDownText();
                onCountDownFinished();
            }
        };
        countDownTimer.start();
    }

    private void cancelCountDown(){
        if(null != countDownTimer){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Formats seconds as minutes:seconds with no hour part. For example, 125 gives "02:05" and
     * 3700 gives "61:40".
     */
    private String formatTime(int timeSeconds){
        int second = timeSeconds % 60;
        int minute = timeSeconds / 60;
        return String.format(Locale.US,"%02d:%02d",minute,second);
    }

    private void updateCountDownText(){
        cutDownText.setText(formatTime(examStatusInfo.getEndCountDown()));
        // With 300 seconds or less left, the timer switches to its yellow style.
        if(examStatusInfo.getEndCountDown()<=300){
            cutDownLayout.setBackgroundResource(R.drawable.timu_pager_bg_cut_down_yellow);
            cutDownImage.setImageResource(R.drawable.topic_task_yellow_time);
            cutDownText.setTextColor(getResources().getColor(R.color.COLOR_FF9D2B));
        }else{
            cutDownLayout.setBackgroundResource(R.drawable.timu_pager_bg_cut_down_gray);
            cutDownImage.setImageResource(R.drawable.topic_task_black_time);
            cutDownText.setTextColor(getResources().getColor(R.color.color_8A8A8A));
        }
        // The answer sheet gets both the raw seconds and the formatted text.
        if(null != tikuAnswerSheet){
            tikuAnswerSheet.setCountDown(examStatusInfo.getEndCountDown(),cutDownText.getText().toString());
        }
    }

    /**
     * Marks the exam status as 3, stops the timer and posts the status and URL events on RxBus.
     * The auto-submit dialog stays open while in its submitting state; otherwise it is dismissed,
     * which through its listener opens the result screen.
     */
    private void onCountDownFinished() {
        showAutoSubmitDialog(this);
        examStatusInfo.setStatus(3);
        cancelCountDown();
        RxBus.getInstance().post(new ExamStatusChangedEvent(pageType, lessonId,false,0.0));
        RxBus.getInstance().post(new UrlHolder(lessonId));
        if(null != autoSubmitDialog && autoSubmitDialog.isSubmitting()){
            autoSubmitDialog.setSubmitting(true);
        }else{
            dismissAutoSubmitDialog();
        }
    }

    /**
     * Submits every question through buildExamSubmitEntity and closes the activity on success. On
     * failure, code 6002 leads to the result screen, and so does any failure once the remaining
     * time has reached 0. Other failures leave the sheet open for another try.
     */
    private void submitExamAnswers(){
        tikuAnswerSheet.setSubmitState(true,false,false, false);
        showSubmittingDialog();

        submitSubscription = KRetrofit.subscribe(KRetrofit.getInstance().getApi().getTimuApi().submitLiveExam(buildExamSubmitEntity()),
                new RequestCallback<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity result) {
                onSubmitExamSucceeded(result);
            }

            @Override
            public void onFailed(int code, String msg, boolean needLogin) {
                // Callbacks that arrive after the activity has closed change nothing.
                if(isDestroyed() || isFinishing()){
                    return;
                }
                dismissSubmittingDialog();
                if(code == 6002){
                    TimuTikuAnswerResultActivity.start(TimuTikuAndImageActivity.this, pageType, examId, lessonId);
                    ToastUtils.show("您已提交过了", null, 1, 1);
                    finish();
                }else{
                    // The fourth flag tells the sheet whether time has run out.
                    tikuAnswerSheet.setSubmitState(false,true,false, examStatusInfo.getEndCountDown()<=0);
                    if (examStatusInfo.getEndCountDown()<=0){//时间已过，强制成功
                        examStatusInfo.setStatus(3);
                        cancelCountDown();
                        RxBus.getInstance().post(new ExamStatusChangedEvent(pageType, lessonId,false,0.0));
                        RxBus.getInstance().post(new UrlHolder(lessonId));
                        TimuTikuAnswerResultActivity.start(TimuTikuAndImageActivity.this, pageType, examId, lessonId);
                        finish();
                    }
                }
            }

            public void onSubmitExamSucceeded(EmptyEntity entity) {
                if(isDestroyed() || isFinishing()){
                    return;
                }
                dismissSubmittingDialog();
                cancelCountDown();
                RxBus.getInstance().post(new ExamStatusChangedEvent(pageType, lessonId,false,0.0));
                RxBus.getInstance().post(new UrlHolder(lessonId));
                TimuTikuAnswerResultActivity.start(TimuTikuAndImageActivity.this, pageType, examId, lessonId);
                finish();
            }
        });
        addRetrofitSubscriber(submitSubscription);
    }

    /**
     * True only for page type 11 with a known, unfinished exam status. Before the status loads it
     * is false, so back and close simply finish.
     */
    private boolean isExamMode(){
        return 11 == pageType && null != examStatusInfo && !examStatusInfo.isFinished();
    }

    private void showAnswerSheet() {
        if (isTiku) {
            // The sheet view is detached from any earlier parent before the first dialog takes it,
            // since a view can have only one parent. Later calls reshow the same dialog.
            if (tikuAnswerSheet != null && tikuSheetDialog == null) {
                ViewGroup parent = (ViewGroup) tikuAnswerSheet.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                tikuSheetDialog = new CommonDiglog.CommonDialogBuilder(this, R.style.share_dialog_style)
                        .setContentView(tikuAnswerSheet).setWidth(-1).setAnimationRes(Gravity.BOTTOM).show();
            }else{
                tikuSheetDialog.show();
            }
        } else {
            showImageAnswerSheet();
        }
    }

    /**
     * The image-mode counterpart of the text sheet logic, with its own dialog field.
     */
    private void showImageAnswerSheet() {
        if (imageAnswerSheet != null && imageSheetDialog == null) {
            ViewGroup parent = (ViewGroup) imageAnswerSheet.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            imageSheetDialog = new CommonDiglog.CommonDialogBuilder(this, R.style.share_dialog_style)
                    .setContentView(imageAnswerSheet).setWidth(-1).setAnimationRes(Gravity.BOTTOM).show();
        }else{
            imageSheetDialog.show();
        }
    }

    /**
     * Shown at most once per process: AppConfig.needShowChangePicTip is cleared at the moment of
     * display. Display is posted so the pager is laid out before it serves as the anchor. The
     * popup drops below the pager, raised by 48dp, and a tap on it closes it.
     */
    private void showChangePicTip(){
        if(!AppConfig.needShowChangePicTip){
            return;
        }
        View tipView = LayoutInflater.from(this).inflate(R.layout.view_timu_change_pic_tip, null);
        mPopupWindow = new PopupWindow(tipView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.pop_animation);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                AppConfig.needShowChangePicTip=false;
                int popY = getResources().getDimensionPixelOffset(R.dimen.dp_48);
                mPopupWindow.showAsDropDown(viewPager,0,-popY);
            }
        });

        tipView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }

            }
        });
    }
    /**
     * Only hides the dialog; the dialog and sheet are kept for the next showAnswerSheet.
     */
    private void dismissAnswerSheet() {
        if (isTiku){
            if (tikuSheetDialog != null && tikuSheetDialog.isShowing()) {
                tikuSheetDialog.dismiss();
            }
        }else {
            dismissImageAnswerSheet();
        }
    }

    private void dismissImageAnswerSheet() {
        if (imageSheetDialog != null && imageSheetDialog.isShowing()) {
            imageSheetDialog.dismiss();
        }
    }

    /**
     * Builds a fragment for each question. A finished list gets read-only "done" fragments;
     * otherwise it gets "doing" fragments, with showPicMode for text pages. The image branch also
     * reads tikuList's finished flag, which matches imageTimuList's because applyCurriculumBean
     * sets both together.
     */
    private class TimuPagerAdapter extends FragmentStatePagerAdapter {

        public TimuPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (isTiku){
                TimuStatusEntity timu = tikuList.getTimuList().get(position);
                if (tikuList.isFinished()) {
                    return TimuTikuBaseFragment2.newDoneFragment(pageType, position, timu, lessonId);
                } else {
                    return TimuTikuBaseFragment2.newDoingFragment(pageType, position, timu,showPicMode, lessonId);
                }
            }else {
                ImageTimuEntity timu = imageTimuList.getTimuList().get(position);
                if (tikuList.isFinished()) {
                    return TimuImageBaseFragment2.newDoneFragment(pageType, position, timu, lessonId);
                } else {
                    return TimuImageBaseFragment2.newDoingFragment(pageType, position, timu, lessonId);
                }
            }
        }

        @Override
        public int getCount() {
            if (isTiku){
                return tikuList == null ? 0 : tikuList.getTimuList().size();
            }else{
                return imageTimuList == null ? 0 : imageTimuList.getTimuList().size();
            }

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every fragment, which the
            // picture-mode toggle relies on.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            Bundle state = (Bundle) super.saveState();
            if (state != null) {
                // Clears the saved fragment states kept under "states", so recreated pages are
                // built from their arguments instead of restored page state.
                state.putParcelableArray("states", null);
            }
            return state;
        }
    }

}
