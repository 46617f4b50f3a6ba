/*
 * Shows the graded result of a submitted exercise: a grid of right and wrong answers, an accuracy
 * header, an optional teacher comment and, for some page types, a treasure-box reward. The static
 * start methods put the page type, ids and an optional submitted result into the Intent. onCreate
 * reads them, builds the views, shows the loading state and then loads data. Loading first makes
 * sure the question template is cached, then fetches the result chosen by page type, and
 * bindResult renders it through either TikuResultAdapter or ImageResultAdapter. Failures switch to
 * a tips view whose tap retries the whole load, and a FinishEvent with the same page type closes
 * the screen.
 */
package com.syvatro.live.control.timu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.evdeto.wx.R;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.common.widget.OnViewClickListener;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.titlebar.LImageRImageTitle;
import com.syvatro.live.control.api.ApiParams;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.control.api.retrofit.KRetrofit;
import com.syvatro.live.control.api.retrofit.RequestCallback;
import com.syvatro.live.control.event.TimuEvents;
import com.syvatro.live.control.others.XpointGotDialog;
import com.syvatro.live.control.template.QuestionTemplateCache;
import com.syvatro.live.control.timu.image.result.ImageResultAdapter;
import com.syvatro.live.control.timu.tiku.result.TikuResultAdapter;
import com.syvatro.live.domain.exercise.liveroom.CurriculumImgListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTikuListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.homework.list.paper.QuestionTemplate;
import com.syvatro.live.domain.timu.TimuList;
import com.syvatro.live.domain.timu.TimuTikuSubmittedEntity;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.CommonDiglog;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.context.ContextUtils;
import com.syvatro.xhwx.comm.statusbar.StatusBarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class TimuTikuAndImgAnswerResultActivity extends BaseActivity {
    /**
     * Picks the result endpoint in loadCurriculum: 4 and 16 get the lesson result, 5 the review
     * result, 6 the paper result and 11 the exam result. Only 4 and 5 can show the reward box.
     */
    private int pageType;
    private String examId;
    private String lessonId;
    private TimuList timuList;
    /**
     * Holds the latest result subscription, which is also registered through
     * addRetrofitSubscriber.
     */
    private RequestCallback callback;
    private CurriculumTimuBean curriculumBean;
    /**
     * Refilled by bindResult on each image-type load; cleared first so a retry does not append
     * duplicates.
     */
    private List<CurriculumImgListBean> imgList=new ArrayList<>();
    /**
     * Number of items whose status is 1. It is reset at the start of bindResult and compared with
     * the item count to decide "all right".
     */
    private int rightCount = 0;
    /**
     * Set by the SVGA parser callback, read by showRewardDialog and dropped in releaseResources.
     */
    private SVGAVideoEntity svgaMovie;
    /**
     * Non-null only when the screen came from the six-argument start. Every reward check needs it,
     * so the other entry points never show the box.
     */
    private TimuTikuSubmittedEntity submittedEntity;
    private boolean fromPortrait;
    private boolean fromTiku;
    private View stateLayout;
    private GifTipsView gifTipsView;
    private CommonTipsView commonTipsView;
    private View successLayout;
    private LImageRImageTitle titleView;
    private RecyclerView recyclerView;
    private View footerView;
    private TikuResultAdapter tikuResultAdapter;
    private ImageResultAdapter imageResultAdapter;
    private View seeAllLayout;
    private ImageView seeAllImage;
    private TextView seeAllTextView;
    private View seeWrongLayout;
    private View zhiboBoxLayout;
    private TextView percentTextView;
    private View box100Layout;
    private ImageView box100Image;
    private SVGAImageView box100Svga;
    private ProgressBar progressBar;
    private TextView correctTextView;
    private TextView toNameTextView;
    private TextView dateTextView;
    private BaseWebView commentWebView;
    private TextView fromNameTextView;
    private TextView totalNumTextView;
    /**
     * At most one reward dialog is kept; a previous one is dismissed before a new one is made, and
     * again on release.
     */
    private XpointGotDialog xpointDialog;

    /**
     * Sends no examId extra, so readIntent leaves examId null; fine for every page type except 11.
     */
    public static void start(Context context, int type, String lessonId) {
        Intent intent = new Intent(context, TimuTikuAndImgAnswerResultActivity.class);
        intent.putExtra("pageType", type);
        intent.putExtra("lessonId", lessonId);
        context.startActivity(intent);
    };

    public static void start(Context context, int type, String examId, String lessonId) {
        // Exams (type 11) have their own result screen
        if (type == 11){
            Intent intent = new Intent(context, ExamAnswerResultActivity.class);
            intent.putExtra("examId", examId);
            intent.putExtra("lessonId", lessonId);
            context.startActivity(intent);
        }else {
            Intent intent = new Intent(context, TimuTikuAndImgAnswerResultActivity.class);
            intent.putExtra("pageType", type);
            intent.putExtra("examId", examId);
            intent.putExtra("lessonId", lessonId);
            context.startActivity(intent);
        }

    };

    /**
     * The isfromPortrait flag makes initViews show the correction label whatever the page type.
     */
    public static void startFromPortrait(Context context, int type, String examId, String lessonId) {
        Intent intent = new Intent(context, TimuTikuAndImgAnswerResultActivity.class);
        intent.putExtra("pageType", type);
        intent.putExtra("examId", examId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("isfromPortrait", true);
        context.startActivity(intent);
    }

    /**
     * The only entry point that passes resultBean. Without it submittedEntity stays null and no
     * reward animation or dialog appears.
     */
    public static void start(Context context, int type, String examId, String lessonId, String xpointGotText, TimuTikuSubmittedEntity resultBean) {
        Intent intent = new Intent(context, TimuTikuAndImgAnswerResultActivity.class);
        intent.putExtra("pageType", type);
        intent.putExtra("examId", examId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("xpointGotText", xpointGotText);
        intent.putExtra("resultBean", resultBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timu_answer_result);
        StatusBarHelper.setStatusBar(this,true);
        // readIntent must come before initViews, which reads pageType and fromPortrait for the
        // label and the adapters. initViews must come before showLoading, which touches the views
        // it looks up.
        readIntent();
        initViews();
        showLoading();
        loadData();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // A missing extra gives 0, which matches none of the handled types, so loadCurriculum goes
        // straight to the error view.
        pageType = intent.getIntExtra("pageType", 0);
        examId = intent.getStringExtra("examId");
        lessonId = intent.getStringExtra("lessonId");
        fromPortrait = intent.getBooleanExtra("isfromPortrait",false);
        // Reads the extra as a Parcelable, so the entity passed in the six-argument start must be
        // Parcelable; absent extras give null.
        submittedEntity = getIntent().getParcelableExtra("resultBean");
    }

    /**
     * The loading and error states share stateLayout; only one of the gif or the tips view is
     * shown at a time, and the result content stays hidden.
     */
    private void showLoading(){
        stateLayout.setVisibility(View.VISIBLE);
        gifTipsView.show(R.drawable.tips_timu_gif, getString(R.string.loading));
        commonTipsView.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
    }

    private void showNetError(){
        stateLayout.setVisibility(View.VISIBLE);
        gifTipsView.hide();
        successLayout.setVisibility(View.GONE);
        commonTipsView.setVisibility(View.VISIBLE);
        commonTipsView.showTips(Integer.valueOf(R.drawable.tips_not_net), getString(R.string.net_error),
                getString(R.string.tips_onClick_refresh));
        // A retry reruns loadData from the top, so a failed template fetch is retried as well as
        // the result request.
        commonTipsView.getClickView().setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                showLoading();
                loadData();
            }
        });
    }

    private void showSuccessLayout() {
        stateLayout.setVisibility(View.GONE);
        gifTipsView.hide();
        commonTipsView.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
    }

    private void playRewardAnimation(){
        // Runs only for page types 4 and 5 with a submitted result; the box layout is shown in
        // both branches below.
        if ((4 == pageType || 5 == pageType) && submittedEntity != null){
            box100Layout.setVisibility(View.VISIBLE);
            // Missed deadline and not all right means no reward: a static empty box is shown with
            // no animation. A tap on the box then opens showNoRewardDialog, which tests the same
            // condition.
            if (!submittedEntity.isInTime() && !submittedEntity.isAllRight()){
                box100Layout.setVisibility(View.VISIBLE);
                box100Image.setVisibility(View.VISIBLE);
                box100Image.setBackgroundResource(R.drawable.reward_empty);
            }else {
                // Parses the animation asset asynchronously; the callback may arrive after the
                // user has left, hence the checks below.
                new SVGAParser(TimuTikuAndImgAnswerResultActivity.this).parse("anim/reward_treasurebox.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                        // Drops the result once the activity is finishing or destroyed, so no
                        // dialog is attached to a dead window.
                        if (TimuTikuAndImgAnswerResultActivity.this.isDestroyed() || TimuTikuAndImgAnswerResultActivity.this.isFinishing()) {
                            return;
                        }
                        svgaMovie = videoItem;
                        // The movie is kept, but the dialog only opens while the result content is
                        // visible.
                        if (successLayout.getVisibility() != View.VISIBLE){
                            return;
                        }
                        showRewardDialog();
                    }

                    @Override
                    public void onError() {
                        // A parse failure is only logged; the box stays shown without animation
                        // and no reward dialog opens.
                        LogUtils.logDebug("TimuTikuAnswerResultActivity", "anim100 error");
                    }
                });
            }
        }
    }

    /**
     * Plays the box animation and opens the points dialog; it repeats the page-type and entity
     * checks, so calling it in other states does nothing.
     */
    private void showRewardDialog() {
        if (submittedEntity != null && (4 == pageType || 5 == pageType)){
            box100Svga.setVisibility(View.VISIBLE);
            // One loop only. onFinished swaps the animation for the opened-box image and hides the
            // SVGA view.
            box100Svga.setLoops(1);
            box100Svga.setCallback(new SVGACallback() {
                @Override
                public void onStep(int currentFrame, double percentage) {
                }

                @Override
                public void onRepeat() {
                }

                @Override
                public void onFinished() {
                    box100Image.setVisibility(View.VISIBLE);
                    box100Image.setImageResource(R.drawable.reward_open);
                    box100Svga.setVisibility(View.GONE);
                }
            });
            // Skips starting when the movie is not parsed yet or an animation is already running,
            // so a second call does not restart it.
            if (svgaMovie != null && !(box100Svga.isAnimating())){
                box100Svga.setImageDrawable(new SVGADrawable(svgaMovie));
                box100Svga.startAnimation();
            }
            XpointGotDialog.CancelClickListener cancelListener = new XpointGotDialog.CancelClickListener() {
                @Override
                public void onCancelClick() {
                    // When the reward dialog is cancelled, students with subjective questions
                    // still to do are prompted next.
                    if (submittedEntity.isSubjectiveTodo()){
                        showSubjectiveDialog();
                    }
                }
            };
            // Dismissing the previous dialog first keeps reward dialogs from stacking if this runs
            // twice.
            if (xpointDialog != null){
                xpointDialog.dismiss();
            }
            xpointDialog = new XpointGotDialog(TimuTikuAndImgAnswerResultActivity.this);
            if (submittedEntity.isInTime()){
                // The in-time variant shows the sum of both point values, e.g. 5 in-time points
                // plus 10 all-right points are passed as 15.
                xpointDialog.showInTimeReward(submittedEntity.getAllRightRate(), submittedEntity.getInTimeType(), submittedEntity.getInTimePoint() + submittedEntity.getAllRightPoint(), cancelListener);
            }else {
                xpointDialog.showReward(submittedEntity.getAllRightRate(), submittedEntity.getAllRightPoint(), cancelListener);
            }
        }
    }

    /**
     * Prompt to finish subjective answers: cancel just closes, confirm opens the upload page.
     */
    private void showSubjectiveDialog() {
        new CommonDiglog.CommonDialogBuilder(this).setMessageRes(R.string.to_do_subjective)
                .setCancelButtonRes(R.string.login_later_on, new CommonDiglog.CommonButtonListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).setConfirmButtonRes(R.string.objective_to_finish_tip, new CommonDiglog.CommonButtonListener() {
            @Override
            public void onClick(Dialog dialog) {
                // The page address is the main web URL plus "subjective-answer-upload/" plus the
                // lesson id, e.g. lesson 42 gives "...subjective-answer-upload/42".
                GetCodeWebActivity.start(TimuTikuAndImgAnswerResultActivity.this, WebUrls.getMainUrl()+"subjective-answer-upload/"+lessonId);
                dialog.dismiss();
            }
        }).show();
    }

    private void initViews() {
        stateLayout = findViewById(R.id.state_layout);
        successLayout = findViewById(R.id.success_layout);
        titleView=findViewById(R.id.title_view);
        ((ViewGroup.MarginLayoutParams)titleView.getLayoutParams()).topMargin= ContextUtils.getStatusBarHeight(this);
        commonTipsView = findViewById(R.id.common_tips_view);
        gifTipsView = findViewById(R.id.gifTipsView);
        recyclerView = findViewById(R.id.recyclerView);
        seeAllLayout = findViewById(R.id.see_all_layout);
        seeWrongLayout = findViewById(R.id.see_wrong_layout);
        seeAllImage = findViewById(R.id.see_all_image);
        seeAllTextView = findViewById(R.id.see_all_textview);
        // Five columns; the same 5 is passed as the last argument to both result adapters.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(layoutManager);
        zhiboBoxLayout = findViewById(R.id.header_top_had_box_zhibo_layout);
        percentTextView = findViewById(R.id.header_top_had_box_zhibo_percent_textview);
        box100Layout = findViewById(R.id.header_top_had_box_zhibo_100_layout);
        box100Image = findViewById(R.id.header_top_had_box_zhibo_100_image);
        box100Svga = findViewById(R.id.header_top_had_box_zhibo_100_svga);
        progressBar = findViewById(R.id.header_top_had_box_zhibo_progress_bar);
        correctTextView = findViewById(R.id.header_situation_to_correct_textview);

        // Page type 6 or a portrait entry shows the correction label. Otherwise it is INVISIBLE,
        // not GONE, so it keeps its space in the header.
        if (6==pageType || fromPortrait){
            correctTextView.setVisibility(View.VISIBLE);
        }else {
            correctTextView.setVisibility(View.INVISIBLE);
        }
        totalNumTextView = findViewById(R.id.tv_total_question_num);

        // Inflated with the RecyclerView as parent only for layout params, not attached. The
        // footer is handed to whichever adapter is active and holds the teacher-comment views.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_timu_answer_result, recyclerView, false);
        toNameTextView = footerView.findViewById(R.id.to_name_textview);
        commentWebView = footerView.findViewById(R.id.comment_webview);
        fromNameTextView = footerView.findViewById(R.id.from_name_textview);
        dateTextView = footerView.findViewById(R.id.date_textview);

        // clickListener is a field initialised at construction, so it is already non-null when
        // initViews runs.
        titleView.getLeftImageView().setOnClickListener(clickListener);
        seeAllLayout.setOnClickListener(clickListener);
        seeWrongLayout.setOnClickListener(clickListener);
        box100Layout.setOnClickListener(clickListener);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (timuList == null){
                    return;
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // The question-bank adapter is installed by default; showImgResult replaces it when the
        // result turns out to be image based.
        tikuResultAdapter=new TikuResultAdapter(this, pageType, examId, lessonId, footerView, 5);
        recyclerView.setAdapter(tikuResultAdapter);
    }

    private void loadData(){
        // The question template has to be cached before results can be rendered
        if (QuestionTemplateCache.get() == null){
            // Runs the request on ApiParams' subscribe scheduler and delivers results on its
            // observe scheduler before any views are touched.
            Observable<String> observable = KRetrofit.getInstance().getQuestionTemplate().subscribeOn(ApiParams.subscribeScheduler()).observeOn(ApiParams.observeScheduler());
            addRetrofitSubscriber(KRetrofit.subscribe(observable, new RequestCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    saveTemplate(data);
                }

                @Override
                public void onFailed(int errorCode, String message, boolean showTips) {
                    showNetError();
                }

                // Caches the raw template text and only then calls loadCurriculum, so results are
                // never bound before the cache is filled.
                private void saveTemplate(String template){
                    QuestionTemplate questionTemplate = new QuestionTemplate();
                    questionTemplate.setTemplateFull(template);
                    QuestionTemplateCache.save(TimuTikuAndImgAnswerResultActivity.this, questionTemplate);
                    loadCurriculum();
                }
            }));
        }else {
            loadCurriculum();
        }
    }

    private void loadCurriculum(){
        // Exam results are keyed by examId, all other types by lessonId; the early return keeps
        // the lesson branch from also running.
        if (11 == pageType){
            Observable<CurriculumTimuBean> curriculumTimuBeanObservable= KRetrofit.getInstance().getExerciseApi().getCurriculumService().getExamResult(examId);
            callback= KRetrofit.subscribe(curriculumTimuBeanObservable, new RequestCallback<CurriculumTimuBean>() {
                @Override
                public void onSuccess(CurriculumTimuBean data) {
                    onCurriculumLoaded(data);
                }

                @Override
                public void onFailed(int errorCode, String message, boolean showTips) {
                    showNetError();
                }

                private void onCurriculumLoaded(@NonNull CurriculumTimuBean paper){
                    bindResult(paper);
                }
            });
            addRetrofitSubscriber(callback);
            return;
        }
        Observable<CurriculumTimuBean> curriculumTimuBeanObservable = null;
        // Types 4 and 16 share the same lesson endpoint.
        if (4 == pageType || 16 == pageType){
            curriculumTimuBeanObservable = KRetrofit.getInstance().getExerciseApi().getCurriculumService().getLessonResult(lessonId);
        }else if (5 == pageType) {
            curriculumTimuBeanObservable = KRetrofit.getInstance().getExerciseApi().getCurriculumService().getLessonReviewResult(lessonId);
        }else if (6 == pageType){
            curriculumTimuBeanObservable = KRetrofit.getInstance().getExerciseApi().getCurriculumService().getLessonPaperResult(lessonId);
        }
        // Page types other than 11, 4, 16, 5 and 6 get no request here and go straight to the network
        // error view.
        if (curriculumTimuBeanObservable != null){
            callback = KRetrofit.subscribe(curriculumTimuBeanObservable, new RequestCallback<CurriculumTimuBean>() {
                @Override
                public void onSuccess(CurriculumTimuBean data) {
                    onCurriculumLoaded(data);
                }

                @Override
                public void onFailed(int errorCode, String message, boolean showTips) {
                    showNetError();
                }

                private void onCurriculumLoaded(@NonNull CurriculumTimuBean paper){
                    bindResult(paper);
                }
            });
            addRetrofitSubscriber(callback);
        }else {
            showNetError();
        }
    }

    private void bindResult(CurriculumTimuBean bean) {
        fromTiku = bean.isFromTiku();
        curriculumBean = bean;
        // Reset so a retry or a second bind does not add to the previous count.
        rightCount = 0;
        if (fromTiku){
            timuList=new TimuList();
            timuList.setRightAccuary(bean.getAccuracy());
            // Each question-bank item becomes a status entry with its id as a string, its URL and
            // the student's answer. Status 1 counts as right and is also stored as the entry's
            // right flag.
            for (CurriculumTikuListBean item : bean.getTiku_title_list()) {
                TimuStatusEntity statusEntity = new TimuStatusEntity();
                statusEntity.setQuestionId(item.getTitle_id()+"");
                statusEntity.setQuestionUrl(item.getOss_url());
                statusEntity.setStuAnswer(item.getMy_answer());
                if (item.getStatus() == 1) {
                    rightCount++;
                }
                statusEntity.setRightFlag(item.getStatus());
                timuList.getTimuList().add(statusEntity);
            }
            showSuccessLayout();
            showTikuResult();
        }else {
            // An image result with a null or empty list is treated like a failed load and shows
            // the retryable error view.
            if (bean.getImg_title_list() != null && bean.getImg_title_list().size() > 0) {
                imgList.clear();
                for (CurriculumImgListBean item : bean.getImg_title_list()) {
                    imgList.add(item);
                    if (item.getStatus() == 1) {
                        rightCount++;
                    }
                }
                showSuccessLayout();
                showImgResult();
            } else {
                showNetError();
            }
        }
    }

    private void showTikuResult(){
        int total = timuList.getTimuList().size();
        // E.g. 5 of 5 right gives true and 4 of 5 gives false; an empty list gives 0 == 0, which
        // counts as all right.
        boolean isAllRight = rightCount == total;
        tikuResultAdapter.setAllRight(isAllRight);
        tikuResultAdapter.setCurriculumBean(curriculumBean);
        // Fills the right count first and the total second, e.g. 3 and 5.
        totalNumTextView.setText(String.format("正确%s题/共%s题", rightCount, total));
        tikuResultAdapter.setTimuList(timuList);
        zhiboBoxLayout.setVisibility(View.VISIBLE);

        updateHeaderPercent();

        // The footer is only filled when the adapter reports a teacher comment.
        if (tikuResultAdapter.hasTeacherComment()){
            showTeacherComment();
        }

        tikuResultAdapter.notifyDataSetChanged();

        // With no wrong answers the wrong-answers button is hidden, and see-all becomes a single
        // fixed 150dp button. Its weight is set to 0 so it does not stretch into the freed space.
        if (timuList.getWrongTimuList().isEmpty()){
            seeWrongLayout.setVisibility(View.GONE);
            seeAllLayout.setBackgroundResource(R.drawable.selector_common_dialog_sure);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) seeAllLayout.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.dp_150);
            layoutParams.weight = 0;
            seeAllImage.setImageResource(R.drawable.timu_answer_result_btn_all);
            seeAllTextView.setTextColor(Color.parseColor("#FFFFFF"));
        }else {
            seeWrongLayout.setVisibility(View.VISIBLE);
            seeAllLayout.setBackgroundResource(R.drawable.me_content_light_green_bg_24);
            seeAllImage.setImageResource(R.drawable.timu_answer_result_btn_image_green);
            seeAllTextView.setTextColor(Color.parseColor("#00D078"));
        }
        // Called after showSuccessLayout, so the visibility check in the parse callback passes.
        playRewardAnimation();
    }

    private void showImgResult(){
        // Created only once, so a retry reuses it; an empty string goes in the examId slot.
        if (imageResultAdapter==null){
            imageResultAdapter =new ImageResultAdapter(this, pageType, "", lessonId, footerView, 5);
            recyclerView.setAdapter(imageResultAdapter);
        }
        int total = curriculumBean.getImg_title_list().size();
        totalNumTextView.setText(String.format("正确%s题/共%s题", rightCount, total));
        imageResultAdapter.setAllRight(rightCount == total);
        imageResultAdapter.setImageList(imgList);
        zhiboBoxLayout.setVisibility(View.VISIBLE);
        int scale = 0;
        if (curriculumBean != null){
            // Cast truncates, e.g. accuracy 0.75 gives 75, shown as "75%" and used as progress.
            scale = (int) (curriculumBean.getAccuracy() * 100);
        }
        percentTextView.setText(scale + "%");
        progressBar.setProgress(scale);

        if (imageResultAdapter.hasTeacherComment()){
            showTeacherComment();
        }

        imageResultAdapter.notifyDataSetChanged();

        // The wrong list comes straight from the bean here, whereas the question-bank path asks
        // timuList.
        if (curriculumBean.getWrong_img_title_list().isEmpty()){
            seeWrongLayout.setVisibility(View.GONE);
            seeAllLayout.setBackgroundResource(R.drawable.selector_common_dialog_sure);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) seeAllLayout.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.dp_150);
            layoutParams.weight = 0;
            seeAllImage.setImageResource(R.drawable.timu_answer_result_btn_all);
            seeAllTextView.setTextColor(Color.parseColor("#FFFFFF"));
        }else {
            seeWrongLayout.setVisibility(View.VISIBLE);
            seeAllLayout.setBackgroundResource(R.drawable.me_content_light_green_bg_24);
            seeAllImage.setImageResource(R.drawable.timu_answer_result_btn_image_green);
            seeAllTextView.setTextColor(Color.parseColor("#00D078"));
        }
        playRewardAnimation();
    }

    /**
     * Header for the question-bank path: accuracy 0.5 gives 50%; a null timuList gives 0.
     */
    private void updateHeaderPercent() {
        int accuary = 0;
        if (timuList != null){
            accuary = (int) (timuList.getRightAccuary() * 100);
        }
        percentTextView.setText(accuary+"%");
        progressBar.setProgress(accuary);
    }

    private void showTeacherComment(){
        // The recipient is the logged-in student's name with a suffix, or nothing after "To: "
        // when no one is logged in. Name, date and content are all read from timuList.
        toNameTextView.setText("To: "+(AccountManager.getInstance().hasUserLogined()?AccountManager.getInstance().getLoginStudent().getName()+"同学":""));
        fromNameTextView.setText("From: "+timuList.getTeacherComment().getTeacherName()+"老师");
        Calendar calendar = Calendar.getInstance();
        // The comment date is given in seconds
        calendar.setTimeInMillis((long)(timuList.getTeacherComment().getDate()*1000.0));
        // Calendar.MONTH is zero based, hence +1. E.g. 86400 seconds becomes 86,400,000 ms, one
        // day after the epoch in the device time zone.
        dateTextView.setText(calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DAY_OF_MONTH)+"日");
        commentWebView.loadContent(timuList.getTeacherComment().getContent());
    }

    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // Views are matched by identity against the fields set in initViews.
            if (v == titleView.getLeftImageView()) {
                finish();
            }else if (v == seeAllLayout) {
                // Opens the answer browser at index 0 with all questions; the see-wrong branch
                // differs only by the wrong-only flag set to true.
                TimuTikuAndImageActivity.start(TimuTikuAndImgAnswerResultActivity.this, pageType, examId, lessonId, 0, false, true, curriculumBean);
            }else if (v == seeWrongLayout) {
                TimuTikuAndImageActivity.start(TimuTikuAndImgAnswerResultActivity.this, pageType, examId, lessonId, 0, true, true, curriculumBean);
            }else if (v == box100Layout){
                // A tap on the box only does something in the no-reward case checked inside.
                showNoRewardDialog();
            }
        }
    };

    private void showNoRewardDialog() {
        // Same condition as the empty-box branch of playRewardAnimation; in the rewarded case the
        // tap is ignored.
        if (submittedEntity != null && !submittedEntity.isInTime() && !submittedEntity.isAllRight()){
            new CommonDiglog.CommonDialogBuilder(this).setTitleRes(R.string.point_reward_objective_tip).setMessageRes(R.string.no_reward_tip)
                    .setConfirmButtonRes(R.string.i_know, new CommonDiglog.CommonButtonListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            // Chains the subjective prompt before closing this dialog, so a
                            // pending subjective task is always pointed out.
                            if (submittedEntity.isSubjectiveTodo()){
                                showSubjectiveDialog();
                            }
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    protected void releaseResources() {
        // Tears down the reward dialog, the animation and the comment web view when the screen
        // releases its resources.
        super.releaseResources();
        if (xpointDialog != null) {
            xpointDialog.dismiss();
        }
        if (box100Svga != null){
            // Passing true also clears the drawn frame, not just the playback.
            box100Svga.stopAnimation(true);
        }
        // Clearing the movie means a later showRewardDialog call cannot restart the animation.
        svgaMovie = null;
        if (commentWebView != null){
            commentWebView.release();
        }
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();
        // Other screens post FinishEvent to close result pages; only events carrying this screen's
        // page type finish it, others are ignored.
        subscribeEvent(TimuEvents.FinishEvent.class, new Action1<TimuEvents.FinishEvent>() {
            @Override
            public void call(TimuEvents.FinishEvent finishEvent) {
                if (finishEvent.getPageType() == pageType){
                    finish();
                }
            }
        });
    }
}
