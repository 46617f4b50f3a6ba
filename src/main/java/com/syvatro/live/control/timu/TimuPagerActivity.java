/*
 * Shows a lesson's image-based questions one per page in a ViewPager, collects image answers for
 * each, uploads the photos and submits the whole set. onCreate checks login and reads the Intent
 * extras, then loadData either reuses a CurriculumTimuBean passed in the Intent or fetches one
 * chosen by pageType. onCurriculumLoaded builds two lists in step, imageTimuList for display and
 * timuAnswerList for answers restored from AnswerCache, and attaches ImagePagerAdapter. The public
 * methods addImage, deleteImage, reUploadImage and updateChoiceAnswerPreferences change
 * timuAnswerList entries by page position, save them to AnswerCache and refresh the answer sheet.
 * Submitting from the sheet turns timuAnswerList into a CommitEntity, and a finished or already
 * submitted set goes to TimuImageAnswerResultActivity before this screen finishes.
 */
package com.syvatro.live.control.timu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evdeto.wx.R;
import com.syvatro.live.config.AppConfig;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.stat.EventTracker;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.viewpager.fixedspeed.FixedSpeedViewPager;
import com.syvatro.live.control.api.request.ApiCallback;
import com.syvatro.live.control.api.request.RequestManager;
import com.syvatro.live.control.event.ExerciseEvents;
import com.syvatro.live.upload.ImageUploadTask;
import com.syvatro.live.control.cache.answer.AnswerCache;
import com.syvatro.live.control.live.timu.common.image.doing.ImageTimuAnswer;
import com.syvatro.live.control.timu.image.pager.TimuImageBaseFragment;
import com.syvatro.live.control.timu.image.pager.doing.TimuImageAnswerSheetView;
import com.syvatro.live.control.timu.image.result.TimuImageAnswerResultActivity;
import com.syvatro.live.domain.exercise.CommitEntity;
import com.syvatro.live.domain.exercise.liveroom.CurriculumImgListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.homework.list.ImageTimuEntity;
import com.syvatro.live.domain.homework.list.ImageTimuList;
import com.syvatro.live.domain.timu.TimuTikuSubmittedEntity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.CommonDiglog;
import com.syvatro.live.util.FileUtil;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.live.holder.TaskStatusEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class TimuPagerActivity extends BaseActivity {

    /**
     * One answer record per question, in the same order as the pages. Only the all-questions
     * branch of onCurriculumLoaded fills it; in check-wrong mode it stays empty, so position
     * lookups through getTimuAnswerEntity have nothing to index there.
     */
    private ArrayList<ImageTimuAnswer> timuAnswerList = new ArrayList<>();

    /**
     * Besides choosing the fetch endpoint, only 4 and 5 have a submit call in onSubmit, and 6 and
     * 16 are always treated as submitted.
     */
    private int pageType;
    /**
     * In-flight uploads, keyed by the position concatenated with the local path. For example,
     * position 2 and path /x/a.jpg give the key "2/x/a.jpg". An entry is removed when its upload
     * completes, when deleteImage runs, or in releaseResources.
     */
    private HashMap<String, ImageUploadTask> uploadTasks = new HashMap<>();
    /**
     * Local image files passed to addImage that have not been deleted yet. A file is dropped from
     * this list after a successful upload or a delete, and releaseResources deletes any that
     * remain.
     */
    private ArrayList<String> uploadedPaths = new ArrayList<>();
    /**
     * A photo result that arrived while imageTimuList was still null. pendingExtraInfo holds the
     * question position as a decimal string. The pair is only replayed on the restored path of
     * onCurriculumLoaded.
     */
    private String pendingImagePath, pendingExtraInfo;
    private ImageTimuList imageTimuList;
    private String curriculumId;
    private String lessonId;
    /**
     * Page to open once data loads: the defaultPosition extra on a fresh start, or the saved
     * currentPos after recreation.
     */
    private int currentPosition;
    /**
     * When the set is submitted, shows only wrong_img_title_list instead of every question.
     */
    private boolean checkWrong;
    /**
     * Lets a submitted set stay on this screen instead of redirecting to the result screen.
     * Together with curriculumTimuBean, it also skips the network fetch.
     */
    private boolean fromResult;
    private CurriculumTimuBean curriculumTimuBean;
    private TimuImageAnswerSheetView answerSheetView;
    /**
     * Built on the first showAnswerSheetDialog call and reused after that.
     */
    Dialog answerSheetDialog;
    private ImageView leftImage;
    private TextView currentNumText;
    private TextView totalNumText;
    private View answerSheetLayout;
    private GifTipsView gifTipsView;
    private CommonTipsView commonTipsView;
    private View successLayout;
    private FixedSpeedViewPager viewPager;
    private ProgressBar progressBar;
    private View bottomBtnLayout;
    private TextView previousBtn;
    private TextView nextBtn;

    private ApiCallback curriculumRequest;
    /**
     * The pending delayed page advance. It is kept so that a page change or a cleared answer can
     * cancel it, and run() compares itself with this field so that a superseded post does nothing.
     */
    private Runnable autoNextRunnable;
    /**
     * Set from savedInstanceState in onCreate. onCurriculumLoaded consumes it once to refresh the
     * fragments and replay a pending image.
     */
    private boolean isRestored;
    private ImagePagerAdapter pagerAdapter;
    private ApiCallback submitRequest;
    private Dialog submittingDialog;
    /**
     * Drives read-only mode: result fragments, a hidden answer sheet entry and progress bar, and
     * no submit label on the last page.
     */
    private boolean submitted;
    /**
     * A single listener for the four title and bottom controls, dispatching by view identity.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == leftImage) {
                onBackClick();
            } else if (v == answerSheetLayout) {
                onAnswerSheetClick();
            } else if (v == previousBtn) {
                onPreviousClick();
            } else if (v == nextBtn) {
                onNextClick();
            }
        }
    };
    /**
     * Callbacks from the answer sheet: jump to a question, submit, or close the dialog.
     */
    private TimuImageAnswerSheetView.AnswerSheetListener answerSheetListener = new TimuImageAnswerSheetView.AnswerSheetListener() {
        @Override
        public void onItemClick(int position) {
            dismissAnswerSheetDialog();
            // Passing false jumps without the paging animation. onPageSelected still cancels any
            // auto-advance and updates the indicator.
            viewPager.setCurrentItem(position, false);
        }

        @Override
        public void onSubmit() {
            // Switches the sheet's submit flags before the request starts. onFailed later sets the
            // second flag instead of the first, unless the server reports an earlier submission.
            answerSheetView.setSubmitState(true,false,false,false);
            showSubmittingDialog();
            // Only pageType 4 and 5 select a submit endpoint. Both send the same CommitEntity
            // built from timuAnswerList.
            Observable apiCall = null;
            if(4 == pageType){
                apiCall = RequestManager.getInstance().getServices().getTimuService()
                        .submitImageAnswers(buildCommitEntity());
            }else if(5 == pageType){
                apiCall = RequestManager.getInstance().getServices().getTimuService()
                        .submitTikuAnswers(buildCommitEntity());
            }
            // Stored in a field so that dismissing the submitting dialog can cancel this request.
            submitRequest = RequestManager.request(apiCall, new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    onSubmitSuccess((TimuTikuSubmittedEntity) response);
                }
                @Override
                public void onFailed(int errorCode, String message, boolean canRetry) {
                    dismissSubmittingDialog();
                    // 1047: 已提交过
                    if(errorCode == 1047){
                        ToastUtils.show("您已提交过了",null,1,1);
                        // Uses the short start overload, which carries no completion text and no
                        // submitted entity.
                        TimuImageAnswerResultActivity.start(TimuPagerActivity.this,
                                pageType,curriculumId,lessonId);
                        finish();
                    }else{
                        answerSheetView.setSubmitState(false,true,false,false);
                    }
                }

                // pageType 4 gets one completion string resource, and every other value gets the
                // other. Both pass the server's TimuTikuSubmittedEntity to the result screen.
                public void onSubmitSuccess(TimuTikuSubmittedEntity entity) {
                    dismissSubmittingDialog();
                    EventTracker.track("xzb_submit_assignments");
                    if(4 == pageType){
                        TimuImageAnswerResultActivity.start(TimuPagerActivity.this,
                                pageType,curriculumId,lessonId,
                                getString(R.string.xpoint_got_dialog_tips_zb_kqyx_complete),
                                entity);
                    }else{
                        TimuImageAnswerResultActivity.start(TimuPagerActivity.this,
                                pageType,curriculumId,lessonId,
                                getString(R.string.xpoint_got_dialog_tips_zb_khzy_complete),
                                entity);
                    }
                    // finish only schedules teardown, so the RxBus post below still goes out.
                    // TaskStatusEvent carries pageType, curriculumId and lessonId, so subscribers
                    // can tell which task changed.
                    finish();
                    RxBus.getInstance().post(new TaskStatusEvent(pageType, curriculumId, lessonId));
                }
            });
            addRetrofitSubscriber(submitRequest);
        }

        @Override
        public void onClose() {
            dismissAnswerSheetDialog();
        }
    };

    /**
     * Puts the six extras that parseIntent reads. No curriculumTimuBean is sent, so
     * requestTimuList always fetches from the network.
     */
    public static void start(Context context, int pageType, String curriculumId, String lessonId, int defaultPosition, boolean checkWrong, boolean fromResult) {
        Intent starter = new Intent(context, TimuPagerActivity.class);
        starter.putExtra("pageType", pageType);
        starter.putExtra("curriculumId", curriculumId);
        starter.putExtra("lessonId", lessonId);
        starter.putExtra("defaultPosition", defaultPosition);
        starter.putExtra("isCheckWrong", checkWrong);
        starter.putExtra("isFromResult", fromResult);
        context.startActivity(starter);
    }

    /**
     * Also passes curriculumTimuBean. When fromResult is true, requestTimuList renders this bean
     * directly and makes no request.
     */
    public static void start(Context context, int pageType, String curriculumId, String lessonId, int defaultPosition, boolean checkWrong, boolean fromResult, CurriculumTimuBean curriculumTimuBean) {
        Intent starter = new Intent(context, TimuPagerActivity.class);
        starter.putExtra("pageType", pageType);
        starter.putExtra("curriculumId", curriculumId);
        starter.putExtra("lessonId", lessonId);
        starter.putExtra("defaultPosition", defaultPosition);
        starter.putExtra("isCheckWrong", checkWrong);
        starter.putExtra("isFromResult", fromResult);
        starter.putExtra("curriculumTimuBean", curriculumTimuBean);
        context.startActivity(starter);
    }

    /**
     * Maps each question number, as a string, to its image paths. An empty answer maps to an empty
     * array, so every question is present in the map. For example, with questions 3 and 4 where
     * only 4 has an answer, the map is {"3": [], "4": paths of 4}. A repeated number overwrites
     * its earlier HashMap entry.
     */
    private CommitEntity buildCommitEntity() {
        CommitEntity commitEntity = new CommitEntity();
        commitEntity.setLesson_id(lessonId);
        Map<String, String[]> titles = new HashMap<>();
        for (ImageTimuAnswer answer : timuAnswerList) {
            if(TextUtils.isEmpty(answer.getAnswer())){
                titles.put(String.valueOf(answer.getNum()), new String[]{});
            }else{
                titles.put(String.valueOf(answer.getNum()), answer.getImagePaths());
            }

        }
        commitEntity.setTitles(titles);
        return commitEntity;
    }

    /**
     * Only currentPosition prefers saved state. Every other value is read from the Intent each
     * time, which Android keeps across recreation. A missing pageType defaults to 0, which matches
     * no fetch branch.
     */
    private void parseIntent(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        pageType = intent.getIntExtra("pageType",0);
        curriculumId = intent.getStringExtra("curriculumId");
        lessonId = intent.getStringExtra("lessonId");
        if(savedInstanceState == null){
            currentPosition = intent.getIntExtra("defaultPosition",0);
        }else{
            currentPosition = savedInstanceState.getInt("currentPos", 0);
        }
        checkWrong = intent.getBooleanExtra("isCheckWrong", false);
        fromResult = intent.getBooleanExtra("isFromResult", false);
        curriculumTimuBean = intent.getParcelableExtra("curriculumTimuBean");
    }

    /**
     * The position is saved only once the adapter exists. Before that point, a recreated activity
     * opens at page 0 rather than at defaultPosition.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(isDataLoaded()){
            outState.putInt("currentPos", viewPager.getCurrentItem());
        }
    }

    /**
     * Hides the counters, the answer sheet entry, the error view and the content, and shows the
     * loading gif. Each VdsAgent call repeats the visibility just set on the same view.
     */
    private void showLoadingState() {
        currentNumText.setVisibility(View.GONE);
        totalNumText.setVisibility(View.GONE);
        answerSheetLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(answerSheetLayout, View.GONE);
        gifTipsView.showGif(R.drawable.tips_timu_gif, null);
        commonTipsView.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
    }

    /**
     * The retry button goes back to the loading state and calls loadData again. A new listener
     * replaces the old one on every call.
     */
    private void showNetworkError() {
        currentNumText.setVisibility(View.GONE);
        totalNumText.setVisibility(View.GONE);
        answerSheetLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(answerSheetLayout, View.GONE);
        gifTipsView.hideGif();
        successLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
        commonTipsView.setVisibility(View.VISIBLE);
        commonTipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error), getString(R.string.tips_onClick_refresh));
        commonTipsView.getActionView().setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLoadingState();
                loadData();
            }
        });
    }

    /**
     * The answer sheet entry appears only while the set is unsubmitted. Counters and content show
     * in both modes.
     */
    private void showContent() {
        currentNumText.setVisibility(View.VISIBLE);
        totalNumText.setVisibility(View.VISIBLE);
        if(submitted){
            answerSheetLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(answerSheetLayout, View.GONE);
        }else {
            answerSheetLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(answerSheetLayout, View.VISIBLE);
        }
        gifTipsView.hideGif();
        commonTipsView.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(successLayout, View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * setContentView comes before the login check, so finishing early still has a layout.
     * parseIntent must run before initViews and showLoadingState, because loadData can render
     * synchronously and needs both the extras and the views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timu_image_pager);
        isRestored = savedInstanceState != null;
        if (!AccountManager.getInstance().hasUserLogined()) {
            finish();
            return;
        }
        parseIntent(savedInstanceState);
        initViews();
        showLoadingState();
        loadData();
    }

    /**
     * Creates the answer sheet view in code rather than from the layout, wires clicks, and
     * configures paging.
     */
    private void initViews() {
        answerSheetView = new TimuImageAnswerSheetView(this);
        leftImage = (ImageView) findViewById(R.id.title_left_image);
        currentNumText = (TextView) findViewById(R.id.title_current_num_textview);
        totalNumText = (TextView) findViewById(R.id.title_total_num_textview);
        answerSheetLayout = findViewById(R.id.title_answer_sheet_layout);
        gifTipsView = (GifTipsView) findViewById(R.id.gifTipsView);
        commonTipsView = (CommonTipsView) findViewById(R.id.common_tips_view);
        successLayout = findViewById(R.id.success_layout);
        viewPager = (FixedSpeedViewPager) findViewById(R.id.key_point_vp);
        progressBar = (ProgressBar) findViewById(R.id.bottom_progress_bar);
        bottomBtnLayout = findViewById(R.id.bottom_btn_layout);
        previousBtn = (TextView) findViewById(R.id.bottom_previous_btn);
        nextBtn = (TextView) findViewById(R.id.bottom_next_btn);

        answerSheetView.setListener(answerSheetListener);

        leftImage.setOnClickListener(clickListener);
        answerSheetLayout.setOnClickListener(clickListener);
        previousBtn.setOnClickListener(clickListener);
        nextBtn.setOnClickListener(clickListener);

        // A 350 ms page animation, the same figure used as the auto-advance delay in
        // updateChoiceAnswerPreferences.
        viewPager.setScrollDuration(350);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any page change, whether a swipe, a button or a sheet jump, cancels a pending
                // auto-advance, so the page does not jump a second time.
                if (autoNextRunnable != null) {
                    viewPager.removeCallbacks(autoNextRunnable);
                    autoNextRunnable = null;
                }
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadData() {
        requestTimuList();
    }

    /**
     * 请求题目
     */
    private void requestTimuList() {
        // A bean from the Intent is used only together with fromResult. Rendering then happens
        // synchronously inside onCreate.
        if(fromResult && curriculumTimuBean!=null){
            onCurriculumLoaded(curriculumTimuBean);
        }else{
            Observable apiCall = null;
            // pageType picks the fetch endpoint: 4 or 16, 5 and 6 each map to their own service call.
            if(4 == pageType || 16 == pageType) {
                apiCall = RequestManager.getInstance().getServices().getTimuService()
                        .fetchCurriculumList(lessonId);
            }else if(5 == pageType){
                apiCall = RequestManager.getInstance().getServices().getTimuService()
                        .fetchCurriculumTimu(lessonId);
            }else if(6 == pageType){
                apiCall = RequestManager.getInstance().getServices().getTimuService()
                        .fetchHomeworkTimu(lessonId);
            }
            // Success casts the response to CurriculumTimuBean. Any failure shows the network
            // error view with retry.
            curriculumRequest = RequestManager.request(apiCall, new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    onCurriculumLoaded((CurriculumTimuBean) response);
                }
                @Override
                public void onFailed(int errorCode, String message, boolean canRetry) {
                    showNetworkError();
                }
            });
            addRetrofitSubscriber(curriculumRequest);
        }


    }
    private void onCurriculumLoaded(CurriculumTimuBean response){
        // Only types other than 6 and 16 take the submitted flag from the response.
        if(6 != pageType && 16 != pageType) {
            submitted = response.isSubmitted();
        }else{
            submitted = true;
        }
        // A submitted set opened from anywhere other than the result screen redirects to that
        // screen and finishes.
        if(submitted && !fromResult){
            TimuImageAnswerResultActivity.start(TimuPagerActivity.this,
                    pageType,curriculumId,lessonId);
            finish();
        }else{
            // Both lists are replaced rather than appended to, so loading again after a retry does
            // not duplicate questions.
            imageTimuList = new ImageTimuList();
            timuAnswerList = new ArrayList<>();
            // Check-wrong mode builds only display entries. It copies no type_id and creates no
            // answer records.
            if(submitted && checkWrong){
                for (CurriculumImgListBean curriculumImgListBean : response.getWrong_img_title_list()) {
                    ImageTimuEntity timuEntity = new ImageTimuEntity();
                    timuEntity.setNum(curriculumImgListBean.getTitle_id());
                    // pageType 6 reads title_img and analysis_img, while every other type reads
                    // the leopard_ variants.
                    if(6 == pageType){
                        timuEntity.setTitleImage(curriculumImgListBean.getTitle_img());
                        timuEntity.setAnalysisImage(curriculumImgListBean.getAnalysis_img());
                    }else{
                        timuEntity.setTitleImage(curriculumImgListBean.getLeopard_title_img());
                        timuEntity.setAnalysisImage(curriculumImgListBean.getLeopard_analysis_img());
                    }
                    timuEntity.setChoiceNum(curriculumImgListBean.getChoice_num());
                    timuEntity.setStatus(curriculumImgListBean.getStatus());
                    timuEntity.setMyChoiceAnswer(curriculumImgListBean.getMy_answer());
                    timuEntity.setRightChoiceAnswer(curriculumImgListBean.getStandard_answer());
                    imageTimuList.getTimuList().add(timuEntity);
                }
            }else{
                for (CurriculumImgListBean curriculumImgListBean : response.getImg_title_list()) {
                    ImageTimuEntity timuEntity = new ImageTimuEntity();
                    timuEntity.setNum(curriculumImgListBean.getTitle_id());
                    if(6 == pageType){
                        timuEntity.setTitleImage(curriculumImgListBean.getTitle_img());
                        timuEntity.setAnalysisImage(curriculumImgListBean.getAnalysis_img());
                    }else{
                        timuEntity.setTitleImage(curriculumImgListBean.getLeopard_title_img());
                        timuEntity.setAnalysisImage(curriculumImgListBean.getLeopard_analysis_img());
                    }
                    timuEntity.setType_id(curriculumImgListBean.getType_id());
                    timuEntity.setChoiceNum(curriculumImgListBean.getChoice_num());
                    timuEntity.setStatus(curriculumImgListBean.getStatus());
                    timuEntity.setMyChoiceAnswer(curriculumImgListBean.getMy_answer());
                    timuEntity.setRightChoiceAnswer(curriculumImgListBean.getStandard_answer());
                    imageTimuList.getTimuList().add(timuEntity);
                    ImageTimuAnswer timuAnswer = new ImageTimuAnswer();
                    timuAnswer.setNum(timuEntity.getNum());
                    // Restores any answer saved earlier through AnswerCache.saveAnswer for the
                    // same pageType, lessonId and question number. With no record, the answer
                    // stays null.
                    AnswerCache.AnswerRecord cachedRecord = AnswerCache.getAnswer(getApplicationContext(), pageType, lessonId, timuEntity.getNum());
                    timuAnswer.setTypeId(curriculumImgListBean.getType_id());
                    timuAnswer.setAnswer(null == cachedRecord ? null : cachedRecord.getAnswer());
                    timuAnswerList.add(timuAnswer);
                }
            }
            showContent();
            // The adapter is created after both lists are complete, because getCount and getItem
            // read imageTimuList directly.
            pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentPosition, false);
            // Called explicitly because setCurrentItem to the page already showing, such as 0,
            // does not fire onPageSelected.
            updateIndicator(currentPosition);
            // The sheet lists answers only when they can still change. When the set is submitted,
            // the sheet entry is hidden.
            if(!submitted){
                answerSheetView.setData(timuAnswerList);
            }
            if (isRestored) {
                isRestored = false;
                // 恢复后刷新页面，并补上恢复前拍摄的图片
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        pagerAdapter.notifyDataSetChanged();
                        if (!submitted && !TextUtils.isEmpty(pendingImagePath)) {
                            // pendingExtraInfo is parsed back into the page position. A
                            // non-numeric value would throw NumberFormatException.
                            addImage(Integer.valueOf(pendingExtraInfo), pendingImagePath);
                            pendingImagePath = null;
                            pendingExtraInfo = null;
                        }
                    }
                });
            }
            showGuideDialog();
        }

    }

    /**
     * Shows the guide at most once, as tracked by AnswerCache. It appears only for a loaded,
     * unsubmitted set with two or more questions while the network is available. It is marked
     * shown right after show().
     */
    private void showGuideDialog(){
        //是否显示过向导
        if(AnswerCache.isGuideShown(this)){
            return;
        }
        //题目未加载时不显示
        if(null == imageTimuList){
            return;
        }
        //已经提交过不显示
        if(submitted){
            return;
        }
        //题目 <= 1 的时候不显示
        if(imageTimuList.getTimuList().size() <= 1){
            return;
        }
        //无网络情况下不显示
        if(!NetworkUtils.isNetworkAvailable(this)){
            return;
        }
        TimuGuideDialog timuGuideDialog = new TimuGuideDialog(this);
        timuGuideDialog.show();
        AnswerCache.markGuideShown(this);
    }

    /**
     * True only after onCurriculumLoaded has created the adapter. onSaveInstanceState relies on
     * this before reading the pager.
     */
    public boolean isDataLoaded() {
        return pagerAdapter != null;
    }

    /**
     * Fills the counters, the progress bar and the bottom buttons for a 0-based position. For
     * example, position 2 of 5 shows "3" and "/5" with progress (3*100)/5 = 60. At position 4,
     * progress is 100, and in answering mode the next button shows the submit label.
     */
    private void updateIndicator(int position) {
        int total = pagerAdapter == null ? 0 : pagerAdapter.getCount();
        currentNumText.setText(String.valueOf(position + 1));
        totalNumText.setText("/" + String.valueOf(total));
        if (total <= 0) {
            progressBar.setProgress(0);
        } else {
            progressBar.setProgress((position + 1) * 100 / total);
        }
        // The bottom bar is hidden only for a submitted set with at most one question. Otherwise
        // previous and next decide their own visibility.
        if (total <= 1 && null != imageTimuList && submitted) {
            bottomBtnLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bottomBtnLayout, View.GONE);
        } else {
            bottomBtnLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(bottomBtnLayout, View.VISIBLE);
        }
        previousBtn.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        // In answering mode, next stays visible and the last page turns it into submit. In
        // read-only mode, next disappears on the last page.
        if(null != imageTimuList && !submitted) {
            nextBtn.setVisibility(View.VISIBLE);
            nextBtn.setText(position < total - 1 ? "下一题" : "提 交");
        }else{
            nextBtn.setVisibility(position < total - 1 ? View.VISIBLE : View.GONE);
            nextBtn.setText("下一题");
        }
        if (submitted) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void onBackClick() {
        finish();
    }

    private void onAnswerSheetClick() {
        showAnswerSheetDialog();
    }

    private void onPreviousClick() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    /**
     * On the last page, next opens the answer sheet instead of submitting. Submission itself
     * starts from the sheet's onSubmit.
     */
    private void onNextClick() {
        if(viewPager.getCurrentItem() == pagerAdapter.getCount() - 1){
            showAnswerSheetDialog();
        }else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }


    /**
     * Cancels every upload still in uploadTasks, then deletes each local file left in
     * uploadedPaths.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        for (Map.Entry<String, ImageUploadTask> task : uploadTasks.entrySet()) {
            ImageUploadTask value = task.getValue();
            if (null != value) {
                value.cancel();
            }
        }
        uploadTasks.clear();
        for (String path : uploadedPaths) {
            FileUtil.deleteFile(path);
        }
    }

    /**
     * A state adapter that keeps only nearby fragments alive. Each page is built from
     * imageTimuList at its position.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ImageTimuEntity timuEntity = imageTimuList.getTimuList().get(position);
            // Read-only sets get result fragments, and others get answering fragments. Both
            // receive the same arguments.
            if(submitted){
                return TimuImageBaseFragment.createResultFragment(pageType, position, timuEntity, curriculumId, lessonId);
            }else {
                return TimuImageBaseFragment.createFragment(pageType, position, timuEntity, curriculumId, lessonId);
            }
        }

        @Override
        public int getCount() {
            return imageTimuList == null ? 0 : imageTimuList.getTimuList().size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    public ArrayList<ImageTimuAnswer> getTimuAnswerList() {
        return timuAnswerList;
    }

    /**
     * The page index is used directly as an index into timuAnswerList. The two lists line up
     * because both are filled in the same loop.
     */
    public ImageTimuAnswer getTimuAnswerEntity(int position){
        return getTimuAnswerList().get(position);
    }

    /**
     * Saves the current answer to AnswerCache and refreshes that sheet row. When
     * AppConfig.isAutoNextEnabled is set, a non-empty answer schedules a move to the next page
     * after 350 ms, and an empty answer cancels any pending move.
     */
    public void updateChoiceAnswerPreferences(int position){
        ImageTimuAnswer timuAnswer = getTimuAnswerEntity(position);
        AnswerCache.AnswerRecord answerRecord = new AnswerCache.AnswerRecord();
        answerRecord.setAnswer(timuAnswer.getAnswer());
        AnswerCache.saveAnswer(getApplicationContext(), pageType, lessonId, timuAnswer.getNum(), answerRecord);
        updateAnswerSheet(position);
        if(!AppConfig.isAutoNextEnabled){
            return;
        }
        if(!TextUtils.isEmpty(timuAnswer.getAnswer())){
            autoNextRunnable = new Runnable() {
                @Override
                public void run() {
                    // Skips the move if the activity is going away before the delay ends.
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    // A newer call or a page change replaced or cleared the field, so this older
                    // post must not move the page.
                    if (autoNextRunnable != this) {
                        return;
                    }
                    int current = viewPager.getCurrentItem();
                    // On the last page nothing moves. The runnable only clears itself.
                    if (current != pagerAdapter.getCount() - 1) {
                        viewPager.setCurrentItem(current + 1);
                    }
                    autoNextRunnable = null;
                }
            };
            viewPager.postDelayed(autoNextRunnable, 350L);
        }else{
            if (null != autoNextRunnable){
                viewPager.removeCallbacks(autoNextRunnable);
                autoNextRunnable = null;
            }
        }
    }

    /**
     * Records the local file for cleanup and adds an UPLOADING item to the answer. It then posts
     * an event so that listeners can show the item before the upload starts, refreshes the sheet,
     * and begins the upload.
     */
    public void addImage(int position, String path) {
        LogUtils.logDebug("TimuPagerActivity", "addImage " + path);
        uploadedPaths.add(path);
        ImageTimuAnswer timuAnswer = getTimuAnswerEntity(position);
        ImageTimuAnswer.ImageUploadItem uploadItem = new ImageTimuAnswer.ImageUploadItem();
        uploadItem.setPath(path);
        uploadItem.setStatus(ImageTimuAnswer.UploadStatus.UPLOADING);
        timuAnswer.getUploadItems().add(uploadItem);
        RxBus.getInstance().post(new ExerciseEvents.AnswerImageEvent(position, uploadItem));
        updateAnswerSheet(position);
        uploadImage(position, path);
    }

    /**
     * Uploads one path per task. The task is stored under position+path so that deleteImage can
     * find and cancel it. onComplete looks only at the first success or failure.
     */
    private void uploadImage(final int position, final String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        ImageUploadTask uploadTask = new ImageUploadTask(paths, true, new ImageUploadTask.UploadCallback() {
            @Override
            public void onItemResult(ImageUploadTask.UploadResult result) {
            }

            @Override
            public void onComplete(ArrayList<ImageUploadTask.UploadResult> successPaths, ArrayList<String> failedPaths) {
                // A null result list counts as zero entries. Any success, however many failures
                // there are, takes the success branch.
                int successCount = null == successPaths ? 0 : successPaths.size();
                int failedCount = null == failedPaths ? 0 : failedPaths.size();
                if (successCount > 0) {
                    ImageTimuAnswer timuAnswer = getTimuAnswerEntity(position);
                    String urlPath = successPaths.get(0).getPath();
                    // The result's getPath is matched against each item's local path, and the loop
                    // stops at the first match.
                    for (ImageTimuAnswer.ImageUploadItem item : timuAnswer.getUploadItems()) {
                        if (item.getPath().equals(urlPath)){
                            final int index = timuAnswer.getUploadItems().indexOf(item);
                            item.setStatus(ImageTimuAnswer.UploadStatus.SUCCESS);
                            item.setUrl(successPaths.get(0).getUrl());
                            item.setExtraInfo(successPaths.get(0).getExtraInfo());
                            // The answer record is saved after each successful upload, so the
                            // cached answer includes the new URL.
                            AnswerCache.saveAnswer(getApplicationContext(), pageType, lessonId, timuAnswer.getNum(), timuAnswer.getAnswerRecord());
                            RxBus.getInstance().post(new ExerciseEvents.AnswerImageEvent(position, item));
                            uploadTasks.remove(position+urlPath);
                            break;
                        }
                    }
                    // Only the sheet update is posted to the UI thread. The item changes, cache
                    // save and event above run on whichever thread called onComplete.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateAnswerSheet(position);
                        }
                    });
                    // The local file is deleted only after success. A failed file stays on disk so
                    // that reUploadImage can retry the same path.
                    uploadedPaths.remove(urlPath);
                    FileUtil.deleteFile(urlPath);
                } else {
                    ImageTimuAnswer timuAnswer = getTimuAnswerEntity(position);
                    String urlPath = failedPaths.get(0);
                    for (ImageTimuAnswer.ImageUploadItem item : timuAnswer.getUploadItems()) {
                        if (item.getPath().equals(urlPath)){
                            final int index = timuAnswer.getUploadItems().indexOf(item);
                            // The item is marked FAILED but kept in the answer. Its key is removed
                            // so that a retry can register a new task.
                            item.setStatus(ImageTimuAnswer.UploadStatus.FAILED);
                            RxBus.getInstance().post(new ExerciseEvents.AnswerImageEvent(position, item));
                            uploadTasks.remove(position+urlPath);
                            break;
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateAnswerSheet(position);
                        }
                    });
                }
            }
        });
        uploadTasks.put(position+path, uploadTask);
        uploadTask.start();
    }

    /**
     * Retries using the existing item and file. It adds no new item and no uploadedPaths entry,
     * and the new task takes over the same key.
     */
    public void reUploadImage(int position, String path){
        updateAnswerSheet(position);
        uploadImage(position, path);
    }

    /**
     * Cancels any running upload for this position and path, then saves the answer record as it
     * stands. This method does not edit getUploadItems itself. Finally, the local file is deleted.
     */
    public void deleteImage(int position, String path){
        ImageUploadTask uploadTask = uploadTasks.get(position+path);
        if(null != uploadTask) {
            uploadTask.cancel();
            uploadTasks.remove(position+path);
        }
        ImageTimuAnswer timuAnswer = getTimuAnswerEntity(position);
        AnswerCache.saveAnswer(getApplicationContext(), pageType, lessonId, timuAnswer.getNum(), timuAnswer.getAnswerRecord());
        updateAnswerSheet(position);
        uploadedPaths.remove(path);
        FileUtil.deleteFile(path);
    }

    public void updateAnswerSheet(int position) {
        answerSheetView.updateItem(position);
    }

    /**
     * Request 1007 returns a photo path in filepath and the target page position as a string in
     * extraInfo. A result that arrives before the questions load is stashed as pending.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1007:
                if (resultCode == RESULT_OK) {
                    if (data != null && !TextUtils.isEmpty(data.getStringExtra("filepath"))) {
                        String path = data.getStringExtra("filepath");
                        String extraInfo = data.getStringExtra("extraInfo");
                        if (null == imageTimuList) {
                            pendingImagePath = path;
                            pendingExtraInfo = extraInfo;
                        } else {
                            pendingImagePath = null;
                            pendingExtraInfo = null;
                            addImage(Integer.valueOf(extraInfo), path);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * With no network, no dialog appears, but onSubmit still sends the request. Any dismissal,
     * whether by the back key or by dismissSubmittingDialog, cancels submitRequest through the
     * listener below.
     */
    private void showSubmittingDialog(){
        if(!NetworkUtils.isNetworkAvailable(this)){
            return;
        }
        // Closes an earlier dialog first, so only one dialog exists at a time.
        dismissSubmittingDialog();
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_timu_submitting, null);
        GifTipsView gifTipsView = (GifTipsView)contentView.findViewById(R.id.gifTipsView);
        gifTipsView.showGifWithText(R.drawable.tips_timu_gif,"正在提交…");
        submittingDialog = new Dialog(this, R.style.dialog_full_transparent);
        submittingDialog.setCanceledOnTouchOutside(false);
        submittingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        submittingDialog.setContentView(contentView);
        Window window = submittingDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable());
        submittingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RequestManager.cancel(submitRequest);
            }
        });
        submittingDialog.show();
        VdsAgent.showDialog(submittingDialog);
    }
    /**
     * Clears the field even when the dialog was not showing, so the next show starts fresh.
     */
    private void dismissSubmittingDialog(){
        if(submittingDialog!=null && submittingDialog.isShowing()){
            submittingDialog.dismiss();
        }
        submittingDialog = null;
    }

    private void showAnswerSheetDialog(){
        // The first call builds the dialog around the sheet view and keeps it; every call then
        // shows it.
        if(answerSheetView!=null && answerSheetDialog==null){
            // The sheet view can belong to only one parent. Any parent it still has is emptied
            // before the view becomes the dialog content.
            ViewGroup viewGroup = (ViewGroup) answerSheetView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
            answerSheetDialog = new CommonDiglog
                    .CommonDialogBuilder(this,R.style.share_dialog_style)
                    .setCustomView(answerSheetView)
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setGravity(Gravity.BOTTOM)
                    .build();
        }
        answerSheetDialog.show();
        VdsAgent.showDialog(answerSheetDialog);
    }
    /**
     * Only hides the dialog. It is kept in answerSheetDialog for the next show.
     */
    private void dismissAnswerSheetDialog(){
        if(answerSheetDialog!=null && answerSheetDialog.isShowing()){
            answerSheetDialog.dismiss();
        }
    }

    @Override
    protected String getPageName() {
        return "TimuPagerActivity";
    }
}
