/*
 * Shows one lesson's image questions in a ViewPager, either as answerable doing pages or as
 * read-only done pages, and submits the answers. onCreate reads the intent, wires the views, shows
 * a loading state and loads the questions, or reuses a bean passed in from the result page.
 * setupData then builds imageTimuList for the pages and timuAnswerList for the answer sheet,
 * seeding answers from QuestionGuideStore. addImage, deleteImage, reUploadImage and
 * updateChoiceAnswerPreferences persist answers, refresh answer-sheet rows and run per-file
 * uploads tracked in uploadTasks and uploadedFilePaths, which ImageUploadCallback also updates. A
 * submit posts buildCommitEntity to a pageType-specific call and opens the result page.
 */
package com.syvatro.live.control.timu.image.pager;

import android.app.Activity;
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.viewpager.fixedspeed.FixedSpeedViewPager;
import com.syvatro.live.control.live.timu.common.image.doing.AnswerSheetItem;
import com.syvatro.live.control.timu.TimuGuideDialog;
import com.syvatro.live.control.timu.image.pager.doing.TimuImageAnswerSheetView;
import com.syvatro.live.control.timu.image.result.TimuImageAnswerResultActivity;
import com.syvatro.live.holder.PositionedItem;
import com.syvatro.live.holder.TaskStatusEvent;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.storage.prefs.store.QuestionGuideStore;
import com.syvatro.live.upload.OssUploader;
import com.syvatro.live.domain.exercise.CommitEntity;
import com.syvatro.live.domain.exercise.liveroom.CurriculumImgListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.homework.list.ImageTimuEntity;
import com.syvatro.live.domain.homework.list.ImageTimuList;
import com.syvatro.live.domain.timu.TimuTikuSubmittedEntity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.state.AppFlags;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.stat.EventTracker;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.FileUtil;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Pager of image questions, for answering and for reviewing.
 */

public class TimuImagePagerActivity extends BaseActivity {
    /**
     * Chooses the load call: 4 and 16 use getBeforeClassExerciseContent, 5 uses
     * getAfterClassExercise and 6 uses getInClassExerciseContent. Only 4 and 5 have a submit call.
     * It is also part of the QuestionGuideStore key for saved answers.
     */
    int pageType;
    /**
     * Sent with every load and submit, and part of the saved-answer key, so stored answers are
     * kept per lesson and pageType.
     */
    String lessonId;
    private String curriculumId;
    /**
     * When true, the screen is in review mode: done fragments, no answer-sheet entry, no progress
     * bar and no submit label. setupData sets it before any page is built.
     */
    private boolean isSubmitted;
    /**
     * Read only when isSubmitted is true. It switches the page source to the wrong-question list.
     */
    private boolean isCheckWrong;
    private boolean isFromResult; // Indicates from the result page, jump to the question page to view the analysis

    private ImageTimuList imageTimuList;

    /**
     * While answering, this is index-aligned with imageTimuList's pages, and
     * getTimuAnswerEntity(position) relies on that. In wrong-question mode it stays empty.
     */
    private ArrayList<AnswerSheetItem> timuAnswerList = new ArrayList<>();

    private TimuImageAnswerSheetView answerSheetView;

    private FixedSpeedViewPager viewPager;
    private TimuImagePagerAdapter pagerAdapter;
    private ImageView backImage;
    private TextView currentNumText;
    private TextView totalNumText;
    private View answerSheetLayout;
    private GifTipsView gifTipsView;
    private CommonTipsView commonTipsView;
    private View successLayout;
    private ProgressBar progressBar;

    private View bottomBtnLayout;
    private TextView previousBtn;
    private TextView nextBtn;

    private Dialog submittingDialog; // Submitting dialog
    private BaseSubscriber submitSubscriber;
    private BaseSubscriber loadSubscriber;
    /**
     * Running uploads keyed by position concatenated with the local path. ImageUploadCallback
     * removes its own entry, deleteImage cancels one and releaseResources cancels all.
     */
    HashMap<String, OssUploader> uploadTasks = new HashMap<>();
    /**
     * Local photo files this screen still owns. A path leaves the list when its upload succeeds or
     * it is deleted; any left are deleted in releaseResources.
     */
    ArrayList<String> uploadedFilePaths = new ArrayList<>();

    /**
     * Handed over by the result page. When isFromResult is set, requestCurriculumData uses it
     * instead of loading from the network.
     */
    private CurriculumTimuBean curriculumTimuBean;

    /**
     * Page to show after loading: defaultPosition on a fresh start, the saved page after
     * recreation.
     */
    private int currentPos;
    /**
     * The only delayed auto-advance allowed to act. Replacing or clearing this field turns any
     * older posted runnable into a no-op.
     */
    private Runnable pendingAutoNextTask;
    /**
     * Set in onCreate and consumed once by setupData, which then re-notifies the adapter and
     * replays a pending photo.
     */
    private boolean isRestored;
    /**
     * Photo path returned before imageTimuList existed. setupData replays it after loading, and
     * only while answering.
     */
    private String pendingFilePath;
    /**
     * The question position, as a string, for pendingFilePath.
     */
    private String pendingExtraInfo;

    /**
     * Created on the first show and reused afterwards, so the same answer-sheet view stays in it.
     */
    Dialog answerSheetDialog;

    private void initFromIntent(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        pageType = intent.getIntExtra("pageType", 0);
        curriculumId = intent.getStringExtra("curriculumId");
        lessonId = intent.getStringExtra("lessonId");
        // A saved page overrides the launch position, so a recreated screen reopens where the user
        // was.
        if (savedInstanceState == null) {
            currentPos = intent.getIntExtra("defaultPosition", 0);
        } else {
            currentPos = savedInstanceState.getInt("currentPos", 0);
        }
        isCheckWrong = intent.getBooleanExtra("isCheckWrong", false);
        isFromResult = intent.getBooleanExtra("isFromResult", false);
        curriculumTimuBean = intent.getParcelableExtra("curriculumTimuBean");
    }

    /**
     * Maps each question id, as text, to its answer array. An empty answer becomes an empty array
     * rather than being left out, so every entry of timuAnswerList is sent; ids 11 and 12 with
     * only 12 answered give 11 -> [] and 12 -> getAnswerArray().
     */
    private CommitEntity buildCommitEntity() {
        CommitEntity commitEntity = new CommitEntity();
        commitEntity.setLesson_id(lessonId);
        Map<String,String[]> timuStringMap = new HashMap<>();
        for (AnswerSheetItem item : timuAnswerList) {
          if(TextUtils.isEmpty(item.getAnswer())){
              timuStringMap.put(String.valueOf(item.getId()),new String[0]);
          }else {
              timuStringMap.put(String.valueOf(item.getId()),item.getAnswerArray());
          }
        }
        commitEntity.setTitles(timuStringMap);
        return commitEntity;
    }

    private void findViews() {
        // The answer-sheet view is built in code, outside the layout, and later becomes the
        // content of answerSheetDialog.
        answerSheetView = new TimuImageAnswerSheetView(this);
        backImage = findViewById(R.id.title_left_image);
        currentNumText = findViewById(R.id.title_current_num_textview);
        totalNumText = findViewById(R.id.title_total_num_textview);
        answerSheetLayout = findViewById(R.id.title_answer_sheet_layout);
        gifTipsView = findViewById(R.id.gifTipsView);
        commonTipsView = findViewById(R.id.common_tips_view);
        successLayout = findViewById(R.id.success_layout);
        viewPager = findViewById(R.id.key_point_vp);
        progressBar = findViewById(R.id.bottom_progress_bar);
        bottomBtnLayout = findViewById(R.id.bottom_btn_layout);
        previousBtn = findViewById(R.id.bottom_previous_btn);
        nextBtn = findViewById(R.id.bottom_next_btn);

        // 350 ms is also the delay used for auto-advance in updateChoiceAnswerPreferences.
        viewPager.setScrollDuration(350);

        answerSheetView.setListener(answerSheetListener);

        backImage.setOnClickListener(onClickListener);
        answerSheetLayout.setOnClickListener(onClickListener);
        previousBtn.setOnClickListener(onClickListener);
        nextBtn.setOnClickListener(onClickListener);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping away counts as cancelling pending auto-next
                if (pendingAutoNextTask != null) {
                    // Without this, a choice that scheduled auto-next followed by a manual swipe
                    // within 350 ms would move one page further than the user went.
                    viewPager.removeCallbacks(pendingAutoNextTask);
                    pendingAutoNextTask = null;
                }
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
    }

    private void showAnswerSheet(){
        showAnswerSheetDialog();
    }

    private void onBackClicked(){
        finish();
    }
    private void goNext(){
        // Check if it's the last question
        int currentItem = viewPager.getCurrentItem();
        // In review mode updateIndicator hides nextBtn on the last page, so this branch is reached
        // only while answering.
        if (currentItem == pagerAdapter.getCount() - 1) {
            // Show answer sheet dialog (with submit button)
            showAnswerSheetDialog();
        } else {
            // Go to next question
            viewPager.setCurrentItem(currentItem + 1);
        }
    }
    private void goPrevious(){
        int currentItem = viewPager.getCurrentItem();
        // previousBtn is hidden on page 0, so a click here never asks for index -1.
        viewPager.setCurrentItem(currentItem - 1);
    }
    private DebouncedClickListener onClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // Views are matched by identity against the fields set in findViews.
            if (v == backImage) {
                onBackClicked();
            } else if (v == answerSheetLayout) {// Answer sheet
                showAnswerSheet();
            } else if (v == previousBtn) {// Previous
                goPrevious();
            } else if (v == nextBtn) {// Next or submit
                goNext();
            }
        }
    };

    private TimuImageAnswerSheetView.AnswerSheetListener answerSheetListener = new TimuImageAnswerSheetView.AnswerSheetListener() {
        @Override
        public void onCloseClick() {
            dismissAnswerSheetDialog();
        }

        @Override
        public void onItemClick(int position) {
            dismissAnswerSheetDialog();
            // false skips the scroll animation. onPageSelected still fires and cancels any pending
            // auto-next.
            viewPager.setCurrentItem(position, false);
        }

        @Override
        public void onSubmitClick() {
            answerSheetView.updateTipsState(true, false, false, false);
            // When offline, showSubmittingDialog shows nothing, but the request below is still
            // issued.
            showSubmittingDialog();
            Observable apiCall = null;
            // Only pageType 4 and 5 choose a submit call.
            if(4 == pageType){
                apiCall = HttpManager.getInstance().getMainService().getTimuService().submitPreview(buildCommitEntity());
            }else if(5 == pageType){
                apiCall = HttpManager.getInstance().getMainService().getTimuService().submitLessonAfterClassExercise(buildCommitEntity());
            }
            // The submitting dialog's dismiss listener unsubscribes submitSubscriber, so closing
            // that dialog, including with the back key, cancels this request.
            submitSubscriber = HttpManager.subscribeWith(apiCall, new BaseSubscriber<TimuTikuSubmittedEntity>() {

                @Override
                public void onSuccess(TimuTikuSubmittedEntity bean) {
                    // Dismissing here also triggers that unsubscribe, which is harmless because
                    // the result has already arrived.
                    dismissSubmittingDialog();
                    EventTracker.track("xzb_submit_assignments");
                    if(4 == pageType) {
                        TimuImageAnswerResultActivity.start(TimuImagePagerActivity.this, pageType, curriculumId, lessonId, getString(R.string.xpoint_got_dialog_tips_zb_kqyx_complete), bean);
                    }else{
                        TimuImageAnswerResultActivity.start(TimuImagePagerActivity.this, pageType, curriculumId, lessonId, getString(R.string.xpoint_got_dialog_tips_zb_khzy_complete), bean);
                    }
                    // The screen finishes first, then TaskStatusEvent is posted on RxBus with
                    // pageType, curriculumId and lessonId for its subscribers.
                    finish();
                    RxBus.getInstance().post(new TaskStatusEvent(pageType,curriculumId,lessonId));

                }

                @Override
                public void onFailed(int errorCode, String message, boolean isFailedPageTips) {
                    dismissSubmittingDialog();
                    // Error code 1047 shows a toast, opens the result page without a result bean
                    // and closes this screen. Any other error only updates the sheet's tips, so
                    // the answers stay and the user can submit again.
                    if (errorCode == 1047) {
                        ToastUtils.showToastWithIcon("\u60a8\u5df2\u63d0\u4ea4\u8fc7\u4e86", null, Toast.LENGTH_LONG, 1);
                        TimuImageAnswerResultActivity.start(TimuImagePagerActivity.this, pageType, curriculumId, lessonId);
                        finish();
                    } else {
                        answerSheetView.updateTipsState(false, true, false, false);
                    }
                }
            });
            addRetrofitSubscriber(submitSubscriber);
        }
    };

    private void loadData() {
        requestCurriculumData();
    }

    private void showGuideDialogIfNeeded() {
        // Each check returns early: already shown, nothing loaded or review mode, one question or
        // fewer, or offline. It is marked shown only after display, so a skipped visit can still
        // show it later.
        if (QuestionGuideStore.isGuideShown(this)) {
            return; 
        }
        if (imageTimuList == null || isSubmitted) {
            return; 
        }
        if (imageTimuList.getTimuList().size() <= 1) {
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

    private void requestCurriculumData() {
        // A bean handed over from the result page is shown without a request.
        if (isFromResult && curriculumTimuBean != null) {
            setupData(curriculumTimuBean);
            return;
        }
        Observable apiCall = null;
        // pageType 16 loads the same content as 4.
        if (4 == pageType || 16 == pageType) {
            apiCall = HttpManager.getInstance().getMainService().getTimuService().getBeforeClassExerciseContent(lessonId);
        } else if (5 == pageType) {
            apiCall = HttpManager.getInstance().getMainService().getTimuService().getAfterClassExercise(lessonId);
        } else if (6 == pageType) {
            apiCall = HttpManager.getInstance().getMainService().getTimuService().getInClassExerciseContent(lessonId);
        }
        loadSubscriber = HttpManager.subscribeWith(apiCall, new BaseSubscriber<CurriculumTimuBean>() {

            @Override
            public void onSuccess(CurriculumTimuBean bean) {
                setupData(bean);
            }

            @Override
            public void onFailed(int errorCode, String message, boolean isFailedPageTips) {
                // Any load failure switches to the error view, whose button runs loadData again.
                showNetworkError();
            }
        });
        addRetrofitSubscriber(loadSubscriber);
    }

    private void updateIndicator(int position) {
        // The adapter is null until setupData, so the count is 0 before a successful load.
        int count = pagerAdapter == null ? 0 : pagerAdapter.getCount();
        currentNumText.setText(String.valueOf(position + 1));
        totalNumText.setText("/" + String.valueOf(count));
        if (count <= 0) {
            progressBar.setProgress(0);
        } else {
            // Progress is a whole percentage: position 2 of 7 pages gives (3 * 100) / 7 = 42. The
            // count <= 0 branch avoids dividing by zero.
            progressBar.setProgress((position + 1) * 100 / count);
        }
        // The bottom bar is hidden only in review mode with at most one page.
        if (count <= 1 && imageTimuList != null && isSubmitted) {
            bottomBtnLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bottomBtnLayout, View.GONE);
        } else {
            bottomBtnLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(bottomBtnLayout, View.VISIBLE);
        }
        int previousVisibility = position > 0 ? View.VISIBLE : View.GONE;
        previousBtn.setVisibility(previousVisibility);
        VdsAgent.onSetViewVisibility(previousBtn, previousVisibility);
        // While answering, nextBtn stays visible and takes a different label on the last page,
        // where goNext opens the answer sheet. In review mode it is hidden on the last page
        // instead.
        if (imageTimuList != null && !isSubmitted) {
            nextBtn.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(nextBtn, View.VISIBLE);
            nextBtn.setText(position >= count - 1 ? "\u63d0 \u4ea4" : "\u4e0b\u4e00\u9898");
        } else {
            int nextVisibility = position < count - 1 ? View.VISIBLE : View.GONE;
            nextBtn.setVisibility(nextVisibility);
            VdsAgent.onSetViewVisibility(nextBtn, nextVisibility);
            nextBtn.setText("\u4e0b\u4e00\u9898");
        }
        if (isSubmitted) {
            progressBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(progressBar, View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
        }
    }

    private void setupData(CurriculumTimuBean bean) {
        // pageType 6, pageType 16 and result-page entries are always review mode; otherwise the
        // server flag decides.
        if (6 == pageType
                || 16 == pageType
                || isFromResult) {
            isSubmitted = true;//After submission
        } else {
            isSubmitted = bean.isSubmitted();
        }
        // Past this point isSubmitted implies isFromResult. Pages 6 and 16 opened any other way,
        // or a set already submitted, go straight to the result page.
        if (isSubmitted && !isFromResult) {
            // Already submitted: go to the result page
            TimuImageAnswerResultActivity.start(this, pageType, curriculumId, lessonId);
            finish();
            return;
        }
        // Both lists are rebuilt on each call, so a reload after an error starts empty.
        imageTimuList = new ImageTimuList();
        timuAnswerList = new ArrayList<>();

        // Wrong-question mode builds pages only. timuAnswerList stays empty, and the answer sheet
        // is not fed.
        if (isSubmitted && isCheckWrong) {
            for (CurriculumImgListBean imgTitleListBean : bean.getWrong_img_title_list()) {
                ImageTimuEntity imageTimuEntity = new ImageTimuEntity();
                imageTimuEntity.setNum(imgTitleListBean.getTitle_id());
                // pageType 6 uses title_img and analysis_img; every other type uses the leopard_
                // images.
                if(6 == pageType) {
                    imageTimuEntity.setTitleImage(imgTitleListBean.getTitle_img());
                    imageTimuEntity.setAnalysisImage(imgTitleListBean.getAnalysis_img());
                }else{
                    imageTimuEntity.setTitleImage(imgTitleListBean.getLeopard_title_img());
                    imageTimuEntity.setAnalysisImage(imgTitleListBean.getLeopard_analysis_img());
                }
                imageTimuEntity.setChoiceNum(imgTitleListBean.getChoice_num());
                imageTimuEntity.setStatus(imgTitleListBean.getStatus());
                imageTimuEntity.setMyChoiceAnswer(imgTitleListBean.getMy_answer());
                imageTimuEntity.setRightChoiceAnswer(imgTitleListBean.getStandard_answer());
                imageTimuList.getTimuList().add(imageTimuEntity);
            }
        } else {
            for (CurriculumImgListBean imgTitleListBean : bean.getImg_title_list()) {
                ImageTimuEntity imageTimuEntity = new ImageTimuEntity();
                imageTimuEntity.setNum(imgTitleListBean.getTitle_id());
                if(6 == pageType) {
                    imageTimuEntity.setTitleImage(imgTitleListBean.getTitle_img());
                    imageTimuEntity.setAnalysisImage(imgTitleListBean.getAnalysis_img());
                }else{
                    imageTimuEntity.setTitleImage(imgTitleListBean.getLeopard_title_img());
                    imageTimuEntity.setAnalysisImage(imgTitleListBean.getLeopard_analysis_img());
                }
                imageTimuEntity.setType_id(imgTitleListBean.getType_id());
                imageTimuEntity.setChoiceNum(imgTitleListBean.getChoice_num());
                imageTimuEntity.setStatus(imgTitleListBean.getStatus());
                imageTimuEntity.setMyChoiceAnswer(imgTitleListBean.getMy_answer());
                imageTimuEntity.setRightChoiceAnswer(imgTitleListBean.getStandard_answer());
                imageTimuList.getTimuList().add(imageTimuEntity);
                AnswerSheetItem answerSheetItem = new AnswerSheetItem();
                answerSheetItem.setId(imageTimuEntity.getNum());
                // Restores an answer saved earlier for this pageType, lesson and question id by
                // updateChoiceAnswerPreferences, deleteImage or a finished upload.
                QuestionGuideStore.AnswerRecord answerRecord = QuestionGuideStore.getAnswerRecord(getApplicationContext(),pageType,
                        lessonId, imageTimuEntity.getNum());
                answerSheetItem.setType(imgTitleListBean.getType_id());
                answerSheetItem.setAnswer(answerRecord == null ? null : answerRecord.getAnswer());
                timuAnswerList.add(answerSheetItem);
            }
        }
        setupTimuList();
        // A new adapter on every call. Its getItemPosition makes each notifyDataSetChanged rebuild
        // all pages.
        pagerAdapter = new TimuImagePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Set before updateIndicator, which reads the same position.
        viewPager.setCurrentItem(currentPos, false);
        updateIndicator(currentPos);
        if (!isSubmitted) answerSheetView.setQuestions(timuAnswerList);
        if (isRestored) {
            isRestored = false;
            // Posted so it runs after the pager has taken the new adapter. Notifying then replaces
            // any fragments restored from saved state with ones built from the fresh lists.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.notifyDataSetChanged();
                    if (!isSubmitted && !TextUtils.isEmpty(pendingFilePath)) {
                        // pendingExtraInfo carries the question position as text.
                        addImage(Integer.valueOf(pendingExtraInfo), pendingFilePath);
                        pendingFilePath = null;
                        pendingExtraInfo = null;
                    }
                }
            });
        }
        // Runs last, because it reads imageTimuList and isSubmitted.
        showGuideDialogIfNeeded();
    }

    private void showAnswerSheetDialog() {
        if (answerSheetView != null && answerSheetDialog == null) {
            ViewGroup parent = (ViewGroup) answerSheetView.getParent();
            // A view can have only one parent, so it is detached from any old one before being set
            // as dialog content.
            if (parent != null) parent.removeAllViews();
            answerSheetDialog = new CommonDialog.Builder(this, R.style.share_dialog_style)
                    .setContentView(answerSheetView)
                    .setWidth(-1)
                    .setGravity(Gravity.BOTTOM)
                    .show();
        } else {
            // Later calls reshow the existing dialog instead of building another.
            answerSheetDialog.show();
            VdsAgent.showDialog(answerSheetDialog);
        }
    }

    private void showNetworkError() {
        currentNumText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(currentNumText, View.GONE);
        totalNumText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(totalNumText, View.GONE);
        answerSheetLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(answerSheetLayout, View.GONE);
        gifTipsView.hide();
        successLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
        commonTipsView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.VISIBLE);
        commonTipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error), getString(R.string.tips_onClick_refresh));
        // Retry shows the loading state again and repeats the same load path.
        commonTipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Click refresh
                showLoadingState();
                loadData();
            }
        });
    }

    private void showLoadingState() {
        currentNumText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(currentNumText, View.GONE);
        totalNumText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(totalNumText, View.GONE);
        answerSheetLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(answerSheetLayout, View.GONE);
        gifTipsView.showLoading(R.drawable.tips_timu_gif, null);
        commonTipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.GONE);
        successLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
    }

    /**
     * Start answering
     *
     * @param curriculumId Course ID
     * @param defaultPosition Default display position
     * @param isCheckWrong Whether only the wrong questions are shown
     */
    public static void start(Context context, int pageType, String curriculumId, String lessonId, int defaultPosition
            , boolean isCheckWrong, boolean isFromResult) {
        Intent intent = new Intent(context, TimuImagePagerActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("curriculumId", curriculumId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("defaultPosition", defaultPosition);
        intent.putExtra("isCheckWrong", isCheckWrong);
        intent.putExtra("isFromResult", isFromResult);
        context.startActivity(intent);
    }

    /**
     * Also passes a CurriculumTimuBean, which requestCurriculumData uses instead of a request when
     * isFromResult is true.
     */
    public static void start(Context context, int pageType, String curriculumId, String lessonId, int defaultPosition
            , boolean isCheckWrong, boolean isFromResult, CurriculumTimuBean curriculumTimuBean) {
        Intent intent = new Intent(context, TimuImagePagerActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("curriculumId", curriculumId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("defaultPosition", defaultPosition);
        intent.putExtra("isCheckWrong", isCheckWrong);
        intent.putExtra("isFromResult", isFromResult);
        intent.putExtra("curriculumTimuBean", curriculumTimuBean);
        context.startActivity(intent);
    }


    private void showSubmittingDialog() {
        if (!NetworkUtils.isNetworkAvailable(this)) return;
        // This runs before onSubmitClick assigns the new submitSubscriber, so closing an old
        // dialog can only unsubscribe the previous request.
        dismissSubmittingDialog();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_timu_submitting, null);
        GifTipsView gifTipsView = view.findViewById(R.id.gifTipsView);
        gifTipsView.showLoadingNow(R.drawable.tips_timu_gif, "\u6b63\u5728\u63d0\u4ea4\u2026");
        submittingDialog = new Dialog(this, R.style.dialog_full_transparent);
        // Outside taps do not close it. The back key still can, and any dismissal unsubscribes
        // submitSubscriber.
        submittingDialog.setCanceledOnTouchOutside(false);
        submittingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        submittingDialog.setContentView(view);
        Window dialogWindow = submittingDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        // An empty ColorDrawable gives the dialog window a transparent background.
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        submittingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                HttpManager.unsubscribe(submitSubscriber);
            }
        });
        submittingDialog.show();
        VdsAgent.showDialog(submittingDialog);
    }

    private void dismissAnswerSheetDialog() {
        if (answerSheetDialog != null && answerSheetDialog.isShowing()) {
            answerSheetDialog.dismiss();
        }
    }

    private void dismissSubmittingDialog() {
        if (submittingDialog != null && submittingDialog.isShowing()) {
            submittingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show builds a fresh one.
        submittingDialog = null;
    }

    private void setupTimuList() {
        // Switches from the loading or error view to content. The answer-sheet entry is hidden in
        // review mode.
        currentNumText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(currentNumText, View.VISIBLE);
        totalNumText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(totalNumText, View.VISIBLE);
        if (isSubmitted) {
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

    private void startUpload(int position, String filePath) {
        ArrayList<String> tmp = new ArrayList<>();
        tmp.add(filePath);
        // One uploader per file, under the same key ImageUploadCallback removes. Putting the same
        // position and path again, as reUploadImage does, replaces the map entry.
        OssUploader uploader = new OssUploader(tmp, true,
                new ImageUploadCallback(this, position));
        uploadTasks.put(position + filePath, uploader);
        uploader.startBatch();
    }

    // Add image after taking photo
    public void addImage(int position, String filePath) {
        LogUtils.logVerbose("TimuImagePagerActivity", "addImage " + filePath);
        // The path is recorded before uploading so releaseResources can delete it if the screen
        // closes first.
        uploadedFilePaths.add(filePath);
        AnswerSheetItem answerSheetItem = getTimuAnswerEntity(position);
        AnswerSheetItem.UploadItem uploadItem = new AnswerSheetItem.UploadItem();
        uploadItem.setLocalPath(filePath);
        uploadItem.setStatus(AnswerSheetItem.UploadStatus.UPLOADING);
        // The item is added as UPLOADING before the upload starts, so the callback's path match
        // finds it.
        answerSheetItem.getUploads().add(uploadItem);
        // Notify upload started
        RxBus.getInstance().post(new PositionedItem(position, uploadItem));
        // Display new photo
        updateAnswerSheet(position);
        // Start uploading
        startUpload(position, filePath);
    }

    // Delete image
    public void deleteImage(int position, String filePath) {
        // The lookup uses the same position-plus-path key as startUpload.
        OssUploader uploader = uploadTasks.get(position + filePath);
        if (uploader != null) {
            uploader.cancel();
            uploadTasks.remove(position + filePath);
        }
        AnswerSheetItem answerSheetItem = getTimuAnswerEntity(position);
        // Saves buildUploadRequest() for the uploads list as it stands. This method does not
        // remove the UploadItem from getUploads().
        QuestionGuideStore.saveAnswerRecord(getApplicationContext(),pageType,
                lessonId, answerSheetItem.getId(), answerSheetItem.buildUploadRequest());
        updateAnswerSheet(position);
        uploadedFilePaths.remove(filePath);
        // The local copy is removed from disk and from uploadedFilePaths.
        FileUtil.delete(filePath);
    }

    // Select answer sheet entry
    public AnswerSheetItem getTimuAnswerEntity(int position) {
        // position must be a valid index into timuAnswerList, which is empty in wrong-question
        // mode.
        return getTimuAnswerList().get(position);
    }

    public ArrayList<AnswerSheetItem> getTimuAnswerList() {
        return timuAnswerList;
    }

    public boolean isDataLoaded() {
        // The adapter is assigned only near the end of setupData, so this is true only after a
        // successful load.
        return pagerAdapter != null;
    }

    private class TimuImagePagerAdapter extends FragmentStatePagerAdapter {

        public TimuImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ImageTimuEntity imageTimuEntity = imageTimuList.getTimuList().get(position);
            // isSubmitted is fixed before the adapter exists, so all pages of one adapter are
            // either done or doing.
            if (isSubmitted) {
                return TimuImageBaseFragment.newDoneFragment(pageType, position, imageTimuEntity,
                        curriculumId,lessonId);
            } else {
                return TimuImageBaseFragment.newDoingFragment(pageType, position, imageTimuEntity,
                        curriculumId,lessonId);
            }
        }

        @Override
        public int getCount() {
            return imageTimuList == null ? 0 : imageTimuList.getTimuList().size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, which
            // the restore path in setupData relies on.
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1007 carries the photo path in "filepath" and the question position, as text, in
        // "extraInfo".
        if (requestCode == 1007 && resultCode == Activity.RESULT_OK
                && data != null) {
            if (!TextUtils.isEmpty(data.getStringExtra("filepath"))) {
                String path = data.getStringExtra("filepath");
                String extra = data.getStringExtra("extraInfo");
                if (imageTimuList == null) {
                    // Data not loaded yet; the image is added after loading
                    pendingFilePath = path;
                    pendingExtraInfo = extra;
                } else {
                    // Clears any older pending photo so setupData cannot replay it later.
                    pendingFilePath = null;
                    pendingExtraInfo = null;
                    addImage(Integer.valueOf(extra), path);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timu_image_pager);
        // Recorded before the login check and before initFromIntent.
        isRestored = savedInstanceState != null;
        // A user who is not logged in leaves before any view or request is set up.
        if (!AccountManager.getInstance().hasUserLogined()) {
            finish();
            return;
        }
        initFromIntent(savedInstanceState);
        findViews();
        showLoadingState();
        loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before a load the key is not saved, and initFromIntent then falls back to page 0 rather
        // than defaultPosition, because savedInstanceState exists but lacks the key.
        if (isDataLoaded()) {
            outState.putInt("currentPos", viewPager.getCurrentItem());
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Every running upload is cancelled, then all local photos still listed are deleted,
        // including ones whose upload failed.
        for (Map.Entry<String, OssUploader> entry : uploadTasks.entrySet()) {
            OssUploader uploader = entry.getValue();
            if (uploader != null) {
                uploader.cancel();
            }
        }
        uploadTasks.clear();
        for (String path : uploadedFilePaths) {
            FileUtil.delete(path);
        }
    }

    public void reUploadImage(int position, String filePath) {
        // Update answer sheet
        updateAnswerSheet(position);
        startUpload(position, filePath);
    }

    public void updateAnswerSheet(int position) {
        answerSheetView.refreshItem(position);
    }

    // Choices
    public void updateChoiceAnswerPreferences(int position) {
        AnswerSheetItem answerSheetItem = getTimuAnswerEntity(position);
        // A fresh record with only the answer set is saved for this question.
        QuestionGuideStore.AnswerRecord answerRecord = new QuestionGuideStore.AnswerRecord();
        answerRecord.setAnswer(answerSheetItem.getAnswer());
        QuestionGuideStore.saveAnswerRecord(getApplicationContext(),pageType,
                lessonId, answerSheetItem.getId(), answerRecord);
        updateAnswerSheet(position);
        // With autoAdvance off nothing is scheduled or cancelled here.
        if (!AppFlags.autoAdvance) return;
        if (!TextUtils.isEmpty(answerSheetItem.getAnswer())) {
            // The new task replaces the field, so an older task already posted sees
            // pendingAutoNextTask != this and does nothing. Quick repeated taps therefore advance
            // only once.
            pendingAutoNextTask = new Runnable() {
                @Override
                public void run() {
                    // The activity may have closed during the 350 ms delay.
                    if (isDestroyed() || isFinishing()) return;
                    if (pendingAutoNextTask != this) return;
                    int currentItem = viewPager.getCurrentItem();
                    // On the last page the task stays put instead of advancing.
                    if (currentItem != pagerAdapter.getCount() - 1) {
                        viewPager.setCurrentItem(currentItem + 1);
                    }
                    pendingAutoNextTask = null;
                }
            };
            viewPager.postDelayed(pendingAutoNextTask, 350);
        } else {
            // Clearing the answer cancels an advance that is still pending.
            if (pendingAutoNextTask != null) {
                viewPager.removeCallbacks(pendingAutoNextTask);
                pendingAutoNextTask = null;
            }
        }
    }
}
