/*
 * Shows one curriculum's detail page: header info, a lecturer list, a lesson-list adapter, banners
 * for a live or upcoming lesson, and guidance dialogs for adding a tutor on WeChat or following an
 * official account. Loading is a chain: loadAll fetches student info, message dots and the
 * curriculum in parallel. Curriculum success triggers the prepare-info request, which in either
 * outcome triggers the lesson-list request; that request binds the header and adapter and reveals
 * the content. Curriculum success also starts the tutor and first-show checks that decide which
 * dialog, if any, appears automatically.
 */
package com.syvatro.live.control.curriculum.detail.zbclass;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evdeto.wx.R;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.stat.EventTracker;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageOptions;
import com.syvatro.live.common.provider.CurriculumInfoProvider;
import com.syvatro.live.common.share.ShareDialog;
import com.syvatro.live.common.share.SharePlatform;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshHeader;
import com.syvatro.live.common.widget.textview.NetSchoolTextView;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.titlebar.DoubleTextTitle;
import com.syvatro.live.control.account.PhoneNumberHelper;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.control.api.retrofit.KRetrofit;
import com.syvatro.live.control.api.retrofit.RequestCallback;
import com.syvatro.live.control.curriculum.detail.widget.InviteUnlockView;
import com.syvatro.live.control.curriculum.rank.CurriculumRankActivity;
import com.syvatro.live.control.demand.VodActivity;
import com.syvatro.live.control.download.activity.VideoExecuteDownloadAty;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.mycurriculum.MyCurriculumMaterialAty;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.control.webreport.ZBJdcsReportWebActivity;
import com.syvatro.live.control.webreport.ZBReportWebActivity;
import com.syvatro.live.domain.common.Lesson;
import com.syvatro.live.domain.common.LessonPrepare;
import com.syvatro.live.domain.common.NewLesson;
import com.syvatro.live.domain.request.ClickAddWechatReq;
import com.syvatro.live.domain.request.FirstShowRequestReq;
import com.syvatro.live.domain.request.TutorTeacherInfoReq;
import com.syvatro.live.domain.request.TutorTeacherListReq;
import com.syvatro.live.domain.response.CurriculumExamDataResp;
import com.syvatro.live.domain.response.CurriculumResp;
import com.syvatro.live.domain.response.EntranceStudyTimesResp;
import com.syvatro.live.domain.response.FirstShowInfoResp;
import com.syvatro.live.domain.response.InviteUnclockInfoResp;
import com.syvatro.live.domain.response.LessonReportResp;
import com.syvatro.live.domain.response.MyCurriculumMsgDotResp;
import com.syvatro.live.domain.response.NewLessonListResp;
import com.syvatro.live.domain.response.TutorTeacherInfoResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.StudentInfo;
import com.syvatro.live.domain.user.UserToStudent;
import com.syvatro.live.util.CommonDiglog;
import com.syvatro.live.util.DensityUtil;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.wxapi.InviteUnlockPosterView;
import com.syvatro.xhwx.comm.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 课程详情页
 */
public class CurriculumDetail2Activity extends BaseActivity implements CurriculumInfoProvider {

    /**
     * Shared by every instance for the life of the process, so an automatic dialog appears at most
     * once per curriculum id. The three dialog methods add the id on each show and skip only when
     * the id is already present and the call was not a direct click. Logout does not clear it.
     */
    private static final Set<String> shownDialogCurriculumIds = new HashSet<>();
    /**
     * Latest tutor-info request, replaced each time loadTutorTeachers runs past its early return.
     */
    private RequestCallback tutorListCall;
    /**
     * Set only by the tutor request when a user teacher id exists and WeChat is not yet added;
     * showTeacherDialog returns at once while this is null.
     */
    private TutorTeacherInfoResp tutorTeacherInfo;
    /**
     * States of the sliding next-lesson banner. DOING marks a running slide, and banner taps
     * during it are ignored because the click handler acts only on CLOSE or OPEN.
     */
    public static final int OPEN = 1;
    public static final int CLOSE = 2;
    public static final int DOING = 3;

    /**
     * Starts closed, matching the offset applied after the first measurement, so the first tap
     * opens the banner.
     */
    private int nextRemindState = CLOSE;
    /**
     * Set after the first pre-draw measurement, so the width is measured and the closed offset
     * applied only once per activity instance.
     */
    private boolean nextRemindMeasured = false;
    /**
     * Pixel width of the reminder text. The closed banner is shifted right by this amount, and
     * both slide animations move between 0 and this value.
     */
    private float nextRemindWidth;
    /**
     * Rebuilt for every slide so its callbacks capture the target state of that slide.
     */
    private Animator.AnimatorListener slideAnimatorListener;

    /**
     * Read from the "curriculum_id" extra in onCreate and again in onNewIntent; every request and
     * link on this page uses it.
     */
    private String curriculumId;
    /**
     * Stays empty until bindCurriculumInfo copies the title. The app bar listener compares the
     * toolbar text with it to switch between the fixed label and the curriculum title, and
     * openExamReport passes it on.
     */
    private String curriculumTitle = "";
    private IWXAPI wxApi;
    /**
     * Default name copied by the official account dialog; replaced whenever a first-show response
     * carries a non-empty name.
     */
    private String wechatAccountName = "示例课堂";

    private AppBarLayout appBarLayout;
    private SmartRefreshLayout refreshLayout;
    private DoubleTextTitle titleView;
    private CommonTipsView commonTipsView;
    private GifTipsView gifTipsView;
    private CoordinatorLayout curriculumDetailLayout;
    private RecyclerView recyclerView;
    private FrameLayout livingRemindLayout;
    private LinearLayout nextRemindLayout;
    private TextView nextRemindText;
    private NetSchoolTextView workWallView;
    private NetSchoolTextView curriculumListView;
    private NetSchoolTextView curriculumMaterialView;
    private NetSchoolTextView downloadPlaybackView;
    private View workWallDot;
    private View materialDot;
    private TextView curriculumNameView;
    private TextView arrangementView;
    private RecyclerView teacherRecyclerView;

    /**
     * 请求对象
     */
    private RequestCallback curriculumCall;
    /**
     * Each request field keeps the newest subscription, so its loader can hand the old one to
     * KRetrofit.unsubscribe before starting again. openReport and openExamReport only overwrite
     * theirs.
     */
    private RequestCallback lessonListCall;
    private RequestCallback lessonPrepareCall;
    private RequestCallback msgDotCall;
    private RequestCallback reportCall;
    private RequestCallback examReportCall;
    private RequestCallback firstShowCall;
    private RequestCallback inviteUnlockCall;

    /**
     * 课程详情数据
     */
    private CurriculumResp curriculumResp;
    /**
     * Kept from the last successful prepare request. If a later prepare request fails, the lesson
     * list still loads, and the adapter gets this older value or null.
     */
    private LessonPrepare lessonPrepare;
    /**
     * Null until the first lesson list arrives. The curriculum-list click reads it, and
     * loadLessonList is the only place here that makes that button visible.
     */
    private NewLessonListResp newLessonListResp;
    /**
     * Filled by loadStudentInfo and applied when the adapter is created, because the student
     * request may finish before or after the lesson list.
     */
    private StudentInfo studentInfo;
    /**
     * Created by the first successful lesson list and reused afterwards. Null means no content has
     * been shown yet, which decides between a full-page error and a toast on later failures.
     */
    private CurriculumDetailAdapter detailAdapter;
    /**
     * Cleared after the first live-banner slide, so later reloads show the banner without
     * animating it again.
     */
    private boolean shouldAnimateLivingRemind = true;
    /**
     * Set only on a successful invite-unlock response. A failed request is therefore retried on
     * the next bind, while a success is not repeated in this instance.
     */
    private boolean inviteUnlockShown = false;
    // 老师弹窗标识：null=未判断，true=显示个人微信，false=显示助导微信
    private Boolean tutorDialogFlag = null;

    /**
     * Launches the page with the id under the same extra key that onCreate and onNewIntent read.
     */
    public static void start(Context context, String curriculumId) {
        Intent intent = new Intent(context, CurriculumDetail2Activity.class);
        intent.putExtra("curriculum_id", curriculumId);
        context.startActivity(intent);
    }

    /**
     * After a login, shows the loading overlay over any not-logged-in tips and fetches everything
     * again.
     */
    @Override
    protected void onLogin() {
        super.onLogin();
        showLoading();
        loadAll();
    }

    /**
     * Drops the cached responses and the adapter so nothing from the previous account stays on
     * screen; the next lesson-list success builds a fresh adapter.
     */
    @Override
    protected void onLogout() {
        super.onLogout();
        curriculumResp = null;
        newLessonListResp = null;
        detailAdapter = null;
        recyclerView.setAdapter(null);
    }

    /**
     * Reuses this instance for another curriculum. The intent is replaced first so getIntent
     * returns the new id; cached data and the adapter are then cleared before reloading.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        curriculumId = getIntent().getStringExtra("curriculum_id");
        curriculumResp = null;
        newLessonListResp = null;
        detailAdapter = null;
        recyclerView.setAdapter(null);
        showLoading();
        loadAll();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * onCreate only binds views. The first load happens in onResume, where curriculumResp is still
     * null and the login check runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum_detail2);
        curriculumId = getIntent().getStringExtra("curriculum_id");
        initViews();
    }

    /**
     * Pull-to-refresh and load-more start disabled, and showContent enables refresh once content
     * has loaded, so the gesture is unavailable on the loading, error and login screens. The share
     * button starts hidden and is shown after the lesson list loads.
     */
    private void initViews() {
        appBarLayout = findViewById(R.id.appbar_layout);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new NetSchoolRefreshHeader(this));
        titleView = findViewById(R.id.title_view);
        titleView.getShareView().setVisibility(View.GONE);
        commonTipsView = findViewById(R.id.common_tips_view);
        gifTipsView = findViewById(R.id.gifTipsView);
        curriculumDetailLayout = findViewById(R.id.curriculum_detail);
        recyclerView = findViewById(R.id.recycler_view);
        livingRemindLayout = findViewById(R.id.living_remind_layout);
        nextRemindLayout = findViewById(R.id.next_remind_layout);
        nextRemindText = findViewById(R.id.next_remind_text);
        curriculumNameView = findViewById(R.id.curriculum_name_textview);
        arrangementView = findViewById(R.id.curriculum_arrangement_textview);
        teacherRecyclerView = findViewById(R.id.recyclerView_teacher);
        workWallView = findViewById(R.id.work_wall);
        curriculumListView = findViewById(R.id.curriculum_list);
        curriculumMaterialView = findViewById(R.id.curriculum_material);
        downloadPlaybackView = findViewById(R.id.download_playback);
        workWallDot = findViewById(R.id.work_wall_dot);
        materialDot = findViewById(R.id.curriculum_material_dot);
        titleView.getBackView().setOnClickListener(clickListener);
        titleView.getShareView().setOnClickListener(clickListener);
        titleView.setTitleText("课程详情");
        livingRemindLayout.setOnClickListener(clickListener);
        nextRemindLayout.setOnClickListener(clickListener);
        workWallView.setOnClickListener(clickListener);
        curriculumListView.setOnClickListener(clickListener);
        curriculumMaterialView.setOnClickListener(clickListener);
        downloadPlaybackView.setOnClickListener(clickListener);
        // Pull-to-refresh reloads all data without the loading overlay. finishRefresh is called
        // from the curriculum failure path and from both lesson-list callbacks.
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
    }

    /**
     * One listener routes every toolbar, banner and header-button tap, matching either the view id
     * or the view instance.
     */
    private final SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            if (view.getId() == R.id.download_playback) {
                // 下载课程数据
                VideoExecuteDownloadAty.start(CurriculumDetail2Activity.this, curriculumId, 0);
            } else if (view == titleView.getBackView()) {
                closePage();
            } else if (view == livingRemindLayout) {
                openLive();
            } else if (view == nextRemindLayout) {
                // Taps while a slide is running (state DOING) fall through both branches and are
                // ignored.
                if (nextRemindState == CLOSE) {
                    animateNextRemind(OPEN);
                } else if (nextRemindState == OPEN) {
                    animateNextRemind(CLOSE);
                }
            } else if (view == titleView.getShareView()) {
                // Sharing needs at least one lecturer, because the share text and image come from
                // the first lecturer; otherwise the tap does nothing.
                if (curriculumResp != null && curriculumResp.getLecturer() != null && curriculumResp.getLecturer().size() > 0) {
                    new ShareDialog.Builder(CurriculumDetail2Activity.this)
                            .setTitle(curriculumResp.getTitle())
                            .setShareType(5)
                            .setContent(curriculumResp.getLecturer().get(0).getLecturerName() + "老师在示例课堂等你来~")
                            .setImageUrl(curriculumResp.getLecturer().get(0).getLecturerPortrait())
                            .setUrl(WebUrls.getMainUrl() + "detail/" + curriculumId)
                            .show();
                }
            } else if (view.getId() == R.id.work_wall) {
                GetCodeWebActivity.start(CurriculumDetail2Activity.this, WebUrls.getMainUrl() + "gallery" + "?curriculumId=" + curriculumId);
            } else if (view.getId() == R.id.curriculum_list) {
                // Passes only lessons whose data type is not 2, in server order, to the ranking
                // page. Type 2 entries are skipped here just as in the banner and list-button
                // scans.
                ArrayList<Lesson> lessonList = new ArrayList<>();
                if (newLessonListResp.getLessonList() != null) {
                    for (NewLesson newLesson : newLessonListResp.getLessonList()) {
                        if (newLesson.getDataType() == 2) {
                            continue;
                        }
                        lessonList.add(newLesson.getLesson());
                    }
                }
                CurriculumRankActivity.start(CurriculumDetail2Activity.this, curriculumId, lessonList);
            } else if (view.getId() == R.id.curriculum_material) {
                MyCurriculumMaterialAty.start(curriculumId, CurriculumDetail2Activity.this, curriculumResp.getBuyState());
            }

        }
    };


    /**
     * Header callbacks from the adapter. onTutorClick does nothing until tutorDialogFlag is
     * decided: true opens the personal teacher dialog and false the tutor WeChat dialog. Both are
     * direct clicks, so they bypass the once-per-curriculum rule.
     */
    private final CurriculumDetailAdapter.HeaderHolder.HeaderCallback detailCallback = new CurriculumDetailAdapter.HeaderHolder.HeaderCallback() {
        @Override
        public void onFollowAccountClick() {
            showOfficialAccountDialog(true);
        }

        @Override
        public void onTutorClick() {
            if (tutorDialogFlag == null) return;
            if (tutorDialogFlag) {
                showTeacherDialog(true);
            } else {
                showAddTeacherWechatDialog(true);
            }
        }

        @Override
        public void onAdmissionTestClick(String questionnaireId) {
            loadAdmissionTest(questionnaireId);
        }
    };

    /**
     * Lesson row callbacks. Reports and playback open other screens, and the exam-report click
     * shares openExamReport with the exam rows below.
     */
    private final CurriculumDetailAdapter.LessonHolder.ReportCallback reportCallback = new CurriculumDetailAdapter.LessonHolder.ReportCallback() {
        @Override
        public void onLessonReportClick(@NonNull String lessonId, int dataType) {
            openReport(lessonId, dataType);
        }

        @Override
        public void onPlaybackClick(@NonNull String lessonId) {
            VodActivity.start(CurriculumDetail2Activity.this, curriculumId, lessonId);
        }

        @Override
        public void onExamReportClick(String reportType, String examId) {
            openExamReport(reportType, examId);
        }

    };

    private final CurriculumDetailAdapter.ExamHolder.ExamCallback examCallback = new CurriculumDetailAdapter.ExamHolder.ExamCallback() {

        @Override
        public void onExamReportClick(String reportType, String examId) {
            openExamReport(reportType, examId);
        }
    };

    /**
     * Four display modes toggle the same views. Loading shows the gif tips; net error and
     * not-logged-in show the common tips with an action button; content shows the detail layout.
     * Each mode hides the views of the others, so only one state is visible at a time.
     */
    private void showLoading() {
        titleView.getRightTextView().setVisibility(View.GONE);
        gifTipsView.show(R.drawable.tips_timu_gif, getString(R.string.loading));
        commonTipsView.setVisibility(View.GONE);
        curriculumDetailLayout.setVisibility(View.GONE);
        titleView.setBackgroundResource(R.drawable.bg_learningpoint_gray_sharow);
    }

    private void showNetError() {
        titleView.getRightTextView().setVisibility(View.GONE);
        gifTipsView.hide();
        commonTipsView.setVisibility(View.VISIBLE);
        curriculumDetailLayout.setVisibility(View.GONE);
        commonTipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error), getString(R.string.tips_onClick_refresh));
        // The retry button repeats the full load behind the loading overlay.
        commonTipsView.getActionView().setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showLoading();
                loadAll();
            }
        });
        titleView.setBackgroundResource(R.drawable.bg_learningpoint_gray_sharow);
    }

    private void showContent() {
        refreshLayout.setEnableRefresh(true);
        titleView.getRightTextView().setVisibility(View.VISIBLE);
        titleView.getRightTextView().setTextColor(Color.WHITE);
        gifTipsView.hide();
        commonTipsView.setVisibility(View.GONE);
        curriculumDetailLayout.setVisibility(View.VISIBLE);
    }

    private void showNotLogin() {
        gifTipsView.hide();
        commonTipsView.setVisibility(View.VISIBLE);
        curriculumDetailLayout.setVisibility(View.GONE);
        commonTipsView.setTips(R.drawable.tips_not_login, getString(R.string.curriculum_no_login), getString(R.string.not_login_button_tips));
        // Login is started for a result with the stored phone number; after a login this page
        // reloads through onLogin.
        commonTipsView.getActionView().setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                LoginByPasswordAty.startForResult(CurriculumDetail2Activity.this, PhoneNumberHelper.getPhoneNumber());
            }
        });
    }

    @Override
    protected void onUserChanged() {
        super.onUserChanged();
    }

    /**
     * The first resume after creation, or any resume after logout or a new intent, finds no
     * curriculum and goes through the login check with the loading overlay. Later resumes refresh
     * all data silently, leaving the content visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (curriculumResp == null) {
            checkLoginAndLoad();
        } else {
            loadAll();
        }
    }

    /**
     * Users who are not logged in see a login prompt, and no request is sent.
     */
    private void checkLoginAndLoad() {
        if (AccountManager.getInstance().hasUserLogined()) {
            showLoading();
            loadAll();
        } else {
            showNotLogin();
        }
    }

    private void onRefresh(RefreshLayout refreshlayout) {
        loadAll();
    }

    /**
     * Queried only when no usable live lesson applies and the buy state is 4 (see
     * bindCurriculumInfo). A positive remaining time shows the invite view with its countdown,
     * wires its button to a poster share dialog, and sets the next-lesson banner's bottom margin
     * to dp_107. A zero or negative time shows nothing but still marks the check as done.
     */
    private void loadInviteUnlock() {
        if (inviteUnlockShown) {
            return;
        }
        KRetrofit.unsubscribe(inviteUnlockCall);
        inviteUnlockCall = KRetrofit.subscribe(KRetrofit.getInstance().getApis().getCurriculumApi().getInviteUnlockInfo(curriculumId), new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                InviteUnclockInfoResp resp = (InviteUnclockInfoResp) data;
                inviteUnlockShown = true;

                if (resp.getEnd_duration_seconds() > 0) {
                    InviteUnlockView inviteUnlockView = findViewById(R.id.invite_unlock_view);
                    inviteUnlockView.setVisibility(View.VISIBLE);
                    inviteUnlockView.setRemainSeconds(resp.getEnd_duration_seconds());
                    inviteUnlockView.getInviteButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The share text needs the first lecturer's name, so the button does
                            // nothing without a curriculum response or with an empty lecturer
                            // list.
                            if (curriculumResp == null || curriculumResp.getLecturer() == null || curriculumResp.getLecturer().size() <= 0) {
                                return;
                            }
                            // A new poster view is built on each tap from the invite response
                            // captured by this callback.
                            InviteUnlockPosterView posterView = new InviteUnlockPosterView(CurriculumDetail2Activity.this);
                            posterView.setInfo(resp);
                            new ShareDialog.Builder(CurriculumDetail2Activity.this)
                                    .setTitle(curriculumResp.getTitle())
                                    .setShareType(2)
                                    .setPlatforms(SharePlatform.WECHAT_TIMELINE, SharePlatform.WECHAT_SESSION, SharePlatform.QQ_SESSION, SharePlatform.QQ_ZONE)
                                    .setContent(curriculumResp.getLecturer().get(0).getLecturerName() + "老师在示例课堂等你来~")
                                    .setUrl(WebUrls.getMainUrl() + "detail/" + curriculumId)
                                    .setPosterView(posterView).show();
                        }
                    });
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) nextRemindLayout.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, getResources().getDimensionPixelSize(R.dimen.dp_107));
                    nextRemindLayout.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onFailed(int code, String message, boolean isNetworkError) {

            }
        });
        addRetrofitSubscriber(inviteUnlockCall);
    }

    // 查询辅导老师信息
    private void loadTutorTeachers() {
        // Runs only for unfinished long-term courses. Without a tutor id it falls straight to the
        // first-show check with isRefresh false. Otherwise it asks for one tutor's info. An empty
        // user teacher id sends the flow to the first-show check with isRefresh true. A present id
        // whose WeChat is not yet added stores the info, marks the personal dialog and shows it
        // automatically. An already added WeChat leaves tutorDialogFlag null.
        if (curriculumResp == null || curriculumResp.getTutorInfo() == null || TextUtils.isEmpty(curriculumResp.getTutorInfo().getTeacher_id())) {
            loadFirstShow(false, curriculumResp);
            return;
        }
        tutorInfoReq.setCurriculum_id(curriculumResp.getCurriculumId());
        tutorInfoReq.setTutor_id(curriculumResp.getTutorInfo().getTeacher_id());
        // The shared request list is cleared first, so it always holds exactly the one reused
        // request object.
        tutorInfoReqList.clear();
        tutorInfoReqList.add(tutorInfoReq);
        KRetrofit.unsubscribe(tutorListCall);
        tutorListCall = KRetrofit.subscribe(KRetrofit.getInstance().getApis().getCurriculumApi().getTutorTeacherInfo(new TutorTeacherListReq(tutorInfoReqList)), new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                TutorTeacherInfoResp tutorInfo = (TutorTeacherInfoResp) data;
                if (TextUtils.isEmpty(tutorInfo.getUser_teacher_id())) {
                    loadFirstShow(true, curriculumResp);
                } else if (!tutorInfo.isIs_add_wx()) {
                    tutorDialogFlag = true;
                    tutorTeacherInfo = tutorInfo;
                    showTeacherDialog(false);
                }
            }

            @Override
            public void onFailed(int code, String message, boolean isNetworkError) {
            }
        }).baseErrorToast(false);
        addRetrofitSubscriber(tutorListCall);

    }

    /**
     * Reused by every loadTutorTeachers call instead of being rebuilt each time.
     */
    private final List<TutorTeacherInfoReq> tutorInfoReqList = new ArrayList<>();
    private TutorTeacherInfoReq tutorInfoReq = new TutorTeacherInfoReq();

    /**
     * The three requests run in parallel; only the curriculum request continues into the prepare
     * and lesson-list chain.
     */
    private void loadAll() {
        loadStudentInfo();
        loadMsgDot();
        loadCurriculum();
    }

    /**
     * 加载课程信息
     */
    private void loadCurriculum() {
        KRetrofit.unsubscribe(curriculumCall);
        curriculumCall = KRetrofit.subscribe(KRetrofit.getInstance().getApis().getCurriculumApi().getCurriculumDetail(curriculumId), new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // Dialog checks start only for unfinished classes. Long-term courses go through
                // the tutor query first; other courses go directly to the first-show check.
                curriculumResp = (CurriculumResp) data;
                if (!curriculumResp.classIsFinish()) {
                    if (curriculumResp.isLongTermCourse()) {
                        loadTutorTeachers();
                    } else {
                        loadFirstShow(false, curriculumResp);
                    }
                }
                // The lecturer adapter is rebuilt on every curriculum load. The work wall and
                // material buttons show only when their status fields equal 1.
                LecturerAdapter lecturerAdapter = new LecturerAdapter(curriculumResp.getLecturer());
                teacherRecyclerView.setAdapter(lecturerAdapter);
                titleView.getShareView().setEnabled(true);
                workWallView.setVisibility(curriculumResp.getWorkWallStatus() == 1 ? View.VISIBLE : View.GONE);
                curriculumMaterialView.setVisibility(curriculumResp.getCurriculumMaterialsStatus() == 1 ? View.VISIBLE : View.GONE);
                // Blends the toolbar title with the collapsing app bar. Fully expanded, it shows
                // the fixed label at full opacity; fully collapsed, it shows the curriculum title.
                // In between, alpha is the fraction still expanded: range 300 and offset -150 give
                // (300-150)/300 = 0.5. That value applies directly to the fixed label, or as 1-0.5
                // to the curriculum title, so each text fades toward the end where it does not
                // belong.
                appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {  //verticalOffset 就是当前的偏移量
                    if (verticalOffset == 0) {
                        titleView.getTitleView().setAlpha(1f);
                        if (titleView.getTitleText() == curriculumTitle)
                            titleView.setTitleText("课程详情");
                    } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        titleView.getTitleView().setAlpha(1f);
                        if (titleView.getTitleText() != curriculumTitle)
                            titleView.setTitleText(curriculumTitle);

                    } else {
                        float alpha = (appBarLayout.getTotalScrollRange() + verticalOffset) * 1f / appBarLayout.getTotalScrollRange();
                        if (titleView.getTitleText() == curriculumTitle) {
                            titleView.getTitleView().setAlpha(1f - alpha);
                        } else {
                            titleView.getTitleView().setAlpha(alpha);
                        }
                    }
                });
                // Lesson prepare is requested only after the curriculum arrives, because the
                // lesson-list step reads curriculumResp for the title and start time.
                loadLessonPrepare();
            }

            // The share button is disabled on any failure, even if the page is closing. Before a
            // first render (no adapter) the whole page becomes the net-error screen. Afterwards
            // the content stays, and only a non-network failure shows a toast.
            @Override
            public void onFailed(int code, String message, boolean isNetworkError) {
                titleView.getShareView().setEnabled(false);
                if (isDestroyed() || isFinishing() || curriculumDetailLayout == null) {
                    return;
                }
                refreshLayout.finishRefresh();
                if (detailAdapter == null) {
                    showNetError();
                } else if (!isNetworkError) {
                    ToastUtils.showRes(R.string.refresh_error, null, 0, 1);
                }
            }

        }).baseErrorToast(false);
        addRetrofitSubscriber(curriculumCall);
    }

    /**
     * Toggles the new-work and unread-material dots; a failure leaves them as they were.
     */
    private void loadMsgDot() {
        KRetrofit.unsubscribe(msgDotCall);
        msgDotCall = KRetrofit.subscribe(KRetrofit.getInstance().getApis().getCurriculumApi().getCurriculumMsgDot(curriculumId), new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                MyCurriculumMsgDotResp dotResp = (MyCurriculumMsgDotResp) data;
                workWallDot.setVisibility(dotResp.isIs_exist_new_work() ? View.VISIBLE : View.GONE);
                materialDot.setVisibility(dotResp.isIs_exit_no_read_material() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed(int code, String message, boolean isNetworkError) {
            }
        }).baseErrorToast(false);
        addRetrofitSubscriber(msgDotCall);
    }

    /**
     * 加载课程章节备课信息
     */
    private void loadLessonPrepare() {
        // Success stores the prepare info; failure keeps the previous value. Both outcomes
        // continue to the lesson list, so a prepare failure never blocks the page. The
        // destroyed-or-finishing check stops the chain once the page is gone.
        KRetrofit.unsubscribe(lessonPrepareCall);
        lessonPrepareCall = KRetrofit.subscribe(KRetrofit.getInstance().getApis().getCurriculumApi().getLessonPrepare(curriculumId), new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                if (isDestroyed() || isFinishing() || curriculumDetailLayout == null) {
                    return;
                }
                lessonPrepare = (LessonPrepare) data;
                loadLessonList();
            }

            @Override
            public void onFailed(int code, String message, boolean isNetworkError) {
                if (isDestroyed() || isFinishing() || curriculumDetailLayout == null) {
                    return;
                }
                loadLessonList();
            }
        });
        addRetrofitSubscriber(lessonPrepareCall);
    }

    /**
     * 加载课程章节列表
     */
    private void loadLessonList() {
        // Final step of the load chain. It stores the list and shows the curriculum-list button
        // when any lesson not of type 2 has a live status above 2. It then binds the header and
        // banners, creates the adapter on the first success, pushes the data and shows the
        // content.
        KRetrofit.unsubscribe(lessonListCall);
        lessonListCall = KRetrofit.subscribe(KRetrofit.getInstance().getApis().getCurriculumApi().getLessonList(curriculumId), new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                if (isDestroyed() || isFinishing() || curriculumDetailLayout == null) {
                    return;
                }
                refreshLayout.finishRefresh();
                newLessonListResp = (NewLessonListResp) data;
                if (newLessonListResp != null && newLessonListResp.getLessonList() != null) {
                    for (NewLesson newLesson : newLessonListResp.getLessonList()) {
                        if (newLesson.getDataType() == 2) {
                            continue;
                        }
                        if (newLesson.getLesson().getLiveStatus() > 2) {
                            curriculumListView.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
                bindCurriculumInfo();
                titleView.getShareView().setVisibility(View.VISIBLE);
                // At creation, the adapter takes the student's binding flag if the student request
                // has already finished; a later student response updates it from loadStudentInfo.
                if (detailAdapter == null) {
                    detailAdapter = new CurriculumDetailAdapter();
                    if (studentInfo != null) {
                        detailAdapter.setBindWxMp(studentInfo.isIs_bind_wx_mp());
                    }
                    detailAdapter.setCallbacks(detailCallback, reportCallback, examCallback);
                    recyclerView.setAdapter(detailAdapter);
                }
                // Reads curriculumResp, which was set by the curriculum success that started this
                // chain.
                detailAdapter.setData(curriculumId, curriculumResp.getTitle(), curriculumResp.getStartTime(), lessonPrepare, newLessonListResp);
                showContent();
            }

            // Same split as the curriculum failure: a full-page error before the first render, and
            // a toast only for non-network errors afterwards.
            @Override
            public void onFailed(int code, String message, boolean isNetworkError) {
                if (isDestroyed() || isFinishing() || curriculumDetailLayout == null) {
                    return;
                }
                refreshLayout.finishRefresh();
                if (detailAdapter == null) {
                    showNetError();
                } else {
                    if (!isNetworkError) {
                        ToastUtils.showRes(R.string.refresh_error, null, 0, 1);
                    }
                }
            }
        });
        addRetrofitSubscriber(lessonListCall);
    }

    /**
     * 打开讲评报告H5
     *
     * @param lessonId 章节id
     */
    private void openReport(String lessonId, int classType) {
        // Fetches one lesson's report and opens its in-class report URL in a web page, passing the
        // lesson's data type through as the class type. Failures are silent.
        reportCall = KRetrofit.subscribe(KRetrofit.getInstance().getApis().getCurriculumApi().getLessonReport(lessonId), new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                LessonReportResp resp = (LessonReportResp) data;
                ZBReportWebActivity.start(CurriculumDetail2Activity.this, "",
                        "", lessonId, classType,
                        resp.getInClassReport().getUrl());
            }

            @Override
            public void onFailed(int code, String message, boolean isNetworkError) {

            }
        });
        addRetrofitSubscriber(reportCall);
    }

    /**
     * 打开考试报告H5
     *
     * @param examId 考试id
     */
    private void openExamReport(String reportType, String examId) {
        // Fetches all exams of the curriculum and opens the report of the exam whose id equals
        // examId; no match opens nothing. A report status of 2 becomes the final boolean argument,
        // and the current curriculumTitle is passed along.
        examReportCall = KRetrofit.subscribe(KRetrofit.getInstance().getApis().getCurriculumApi().getCurriculumExamData(curriculumId), new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                CurriculumExamDataResp resp = (CurriculumExamDataResp) data;
                for (CurriculumExamDataResp.Exam exam : resp.getExamList()) {
                    if (exam.getExamId().equals(examId)) {
                        ZBJdcsReportWebActivity.start(CurriculumDetail2Activity.this,
                                exam.getReport().getUrl(),
                                curriculumId, curriculumTitle, reportType,
                                exam.getNum(), exam.getTitle(), exam.getReport().getStatus() == 2);
                        break;
                    }
                }
            }

            @Override
            public void onFailed(int code, String message, boolean isNetworkError) {

            }
        });
        addRetrofitSubscriber(examReportCall);
    }

    // 检查课程加微课的弹窗
    private void loadFirstShow(final boolean isRefresh, final CurriculumResp curriculum) {
        // Decides which automatic guidance dialog to show, returning at once for finished classes
        // or when the curriculum disallows it. The request asks about first entry, tutor WeChat
        // and account following for this curriculum and order. A non-empty account name in the
        // response replaces the default.
        if (curriculum.classIsFinish() || !curriculum.isCanShowAddOrFollow()) {
            return;
        }
        FirstShowRequestReq firstShowRequestReq = new FirstShowRequestReq();
        firstShowRequestReq.setPage_code("A002");
        firstShowRequestReq.setIdentification(curriculum.getCurriculumId());
        firstShowRequestReq.setOrder_num(curriculum.getOrderNum());
        firstShowRequestReq.setCheck_first_entry(true);
        firstShowRequestReq.setCheck_add_tutor_wechat(true);
        firstShowRequestReq.setCheck_follow_wechat_account(true);
        KRetrofit.unsubscribe(firstShowCall);
        firstShowCall = KRetrofit.subscribe(KRetrofit.getInstance().getApis().getCurriculumApi().getFirstShowInfo(firstShowRequestReq), new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                FirstShowInfoResp resp = (FirstShowInfoResp) data;
                if (!TextUtils.isEmpty(resp.getWechat_account_name())) {
                    wechatAccountName = resp.getWechat_account_name();
                }
                // The official-account path is taken when isRefresh is true, when there is no
                // tutor id, or when the curriculum allows skipping the tutor reminder. It fetches
                // the student again and shows the account dialog only on a first entry by a
                // student not bound to the account. guide_type is set only when isRefresh is
                // false. Otherwise tutorDialogFlag becomes false, and the tutor dialog shows on a
                // first entry if the tutor WeChat is not yet added.
                if (isRefresh || curriculum.getTutorInfo() == null || TextUtils.isEmpty(curriculum.getTutorInfo().getTeacher_id()) || curriculum.isAllowNotRemindTutor()) {
                    RequestCallback userCallback = KRetrofit.subscribe(KRetrofit.getInstance().getApis().getUserApi().getStudentInfo(), new RequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            UserToStudent studentResp = (UserToStudent) data;
                            if (studentResp.getStudent() != null && !studentResp.getStudent().isIs_bind_wx_mp()) {
                                if (resp.isIs_first_entry()) {
                                    showOfficialAccountDialog(false);
                                }
                                if (!isRefresh) {
                                    EventTracker.setPageVariable(CurriculumDetail2Activity.this, "guide_type", "上课提醒");
                                }
                            }
                        }

                        @Override
                        public void onFailed(int code, String message, boolean isNetworkError) {

                        }
                    }).baseErrorToast(false);
                    addRetrofitSubscriber(userCallback);
                    return;
                }
                tutorDialogFlag = false;
                if (resp.isIs_first_entry()) {
                    if (!resp.isIs_add_tutor_wechat()) {
                        showAddTeacherWechatDialog(false);
                    }
                }
                EventTracker.setPageVariable(CurriculumDetail2Activity.this, "guide_type", "学习奖励");
            }

            @Override
            public void onFailed(int code, String message, boolean isNetworkError) {

            }
        });
        addRetrofitSubscriber(firstShowCall);
    }

    /**
     * Loaded in parallel with the curriculum. The binding flag reaches the adapter whichever
     * request finishes first: here if the adapter already exists, otherwise when loadLessonList
     * creates it.
     */
    private void loadStudentInfo() {
        addRetrofitSubscriber(KRetrofit.subscribe(KRetrofit.getInstance().getApis().getUserApi().getStudentInfo(), new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                UserToStudent studentResp = (UserToStudent) data;
                if (studentResp == null) {
                    return;
                }
                studentInfo = studentResp.getStudent();
                if (detailAdapter != null && studentInfo != null) {
                    detailAdapter.setBindWxMp(studentInfo.isIs_bind_wx_mp());
                }
            }

            @Override
            public void onFailed(int code, String message, boolean isNetworkError) {

            }
        }).baseErrorToast(false));
    }

    /**
     * Fills the header from curriculumResp and decides which banner to show. Both banners are
     * hidden first. With no live lesson id, the next-lesson banner may appear; otherwise the live
     * banner appears when the live lesson is in the loaded list and unlocked.
     */
    private void bindCurriculumInfo() {
        curriculumTitle = curriculumResp.getTitle();
        curriculumNameView.setText(curriculumResp.getTitle());
        String start, end;
        // Times come in seconds and DateUtil.isCurrentYear takes milliseconds. The 1000L literal
        // makes the multiplication long, so a value like 1700000000 seconds cannot overflow int.
        // The short format is used only when both start and end fall in the current year.
        if (DateUtil.isThisYear(curriculumResp.getStartTime() * 1000L) && DateUtil.isThisYear(curriculumResp.getEndTime() * 1000L)) {
            start = DateUtil.formatDateFromSeconds(CurriculumDetail2Activity.this, curriculumResp.getStartTime());
            end = DateUtil.formatDateFromSeconds(CurriculumDetail2Activity.this, curriculumResp.getEndTime());
        } else {
            start = DateUtil.formatYmdFromSeconds(curriculumResp.getStartTime());
            end = DateUtil.formatYmdFromSeconds(curriculumResp.getEndTime());
        }
        // Identical formatted strings collapse to one, so a course starting and ending on the same
        // displayed date shows that date alone instead of a range.
        if (TextUtils.equals(start, end)) {
            arrangementView.setText(start);
        } else {
            arrangementView.setText(start + "-" + end);
        }

        livingRemindLayout.setVisibility(View.GONE);
        nextRemindLayout.setVisibility(View.GONE);
        ArrayList<NewLesson> lessonList = newLessonListResp == null ? null : newLessonListResp.getLessonList();
        // No live lesson: buy state 4 triggers the invite check. The first entry that is not of
        // type 2, has a lesson object and has a live status below 2 then supplies the banner's
        // start and end times. If either time is zero, the banner stays hidden.
        if (TextUtils.isEmpty(curriculumResp.getLiveLessonId())) {
            if (curriculumResp.getBuyState() == 4) {
                loadInviteUnlock();
            }
            long start_time = 0;
            long end_time = 0;
            if (newLessonListResp == null) {
                return;
            }
            ArrayList<NewLesson> list = newLessonListResp.getLessonList();
            for (int i = 0; list != null && i < list.size(); i++) {
                if (list.get(i).getDataType() == 2) {
                    continue;
                }
                if (list.get(i).getLesson() == null) {
                    continue;
                }
                if (list.get(i).getLesson().getLiveStatus() < 2) {
                    start_time = list.get(i).getLesson().getStartTime();
                    end_time = list.get(i).getLesson().getEndTime();
                    break;
                }
            }
            // The text gets the dp_4 start margin of the closed state. The pre-draw listener then
            // measures the text once and shifts the layout right by that width before the frame is
            // drawn, falling back to DensityUtil when the measured width is 0. When the width is
            // already measured, it returns false, which cancels that draw pass.
            if (start_time != 0 && end_time != 0) {
                nextRemindLayout.setVisibility(View.VISIBLE);
                nextRemindText.setText(DateUtil.formatDayRange(start_time, end_time));
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) nextRemindText.getLayoutParams();
                mlp.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.dp_4));
                nextRemindText.setLayoutParams(mlp);
                nextRemindLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed at once, so each registration runs for one frame only; a new
                        // listener is added on every bind.
                        nextRemindLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (!nextRemindMeasured) {
                            nextRemindWidth = nextRemindText.getMeasuredWidth();
                            if (nextRemindWidth == 0) {
                                int[] widthAndHeight = DensityUtil.measureView(nextRemindText);
                                nextRemindWidth = widthAndHeight[0];
                            }
                            nextRemindLayout.setTranslationX(nextRemindWidth);
                            nextRemindLayout.setVisibility(View.VISIBLE);
                            nextRemindMeasured = true;
                            return true;
                        }
                        return false;
                    }
                });
            } else {
                nextRemindLayout.setVisibility(View.GONE);
            }
        } else {
            // The live lesson counts only if its id appears in the loaded list and that lesson is
            // unlocked. Otherwise the live banner stays hidden, and the invite check may run for
            // buy state 4.
            boolean isDoing = false;
            if (lessonList != null && lessonList.size() > 0) {
                for (NewLesson lesson : lessonList) {
                    if (lesson.getLesson() != null && curriculumResp.getLiveLessonId().equals(lesson.getLesson().getId()) && !lesson.getLesson().isLock()) {
                        isDoing = true;
                        break;
                    }
                }
            }
            if (isDoing) {
                livingRemindLayout.setVisibility(View.VISIBLE);
                // After layout, the banner is centered and slides up from below once per activity
                // instance. Example: a 120 px banner with dp_24 at 72 px starts 192 px lower and
                // moves to 0 over 300 ms. The listener removes itself, so it fires only on the
                // first layout pass.
                livingRemindLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        livingRemindLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if (shouldAnimateLivingRemind) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) livingRemindLayout.getLayoutParams();
                            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            livingRemindLayout.setLayoutParams(lp);
                            // 从布局下方移入到原位置
                            float fromYDelta = livingRemindLayout.getHeight() + getResources().getDimension(R.dimen.dp_24);
                            float toYDelta = 0;
                            ObjectAnimator animation = ObjectAnimator.ofFloat(livingRemindLayout, "translationY", fromYDelta, toYDelta);
                            animation.setDuration(300);
                            animation.start();
                            shouldAnimateLivingRemind = false;
                        }
                    }
                });
            } else {
                if (curriculumResp.getBuyState() == 4) {
                    loadInviteUnlock();
                }
                livingRemindLayout.setVisibility(View.GONE);
            }
        }
        // The subtitle holds the title but starts fully transparent, and the main title is reset
        // to full opacity.
        titleView.setSubtitleText(curriculumResp.getTitle());
        titleView.getTitleView().setAlpha(1f);
        titleView.getSubtitleText().setAlpha(0f);
    }

    /**
     * Slides the next-lesson banner over 200 ms between translationX nextRemindWidth (closed) and
     * 0 (open), first forcing the start position so each slide begins exactly at the opposite
     * state. On start, the state becomes DOING and the text's start margin becomes 0 for opening
     * or dp_4 for closing. On end, the state becomes the target. Any other state value starts no
     * animation.
     */
    private void animateNextRemind(int state) {
        slideAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                nextRemindState = DOING;
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) nextRemindText.getLayoutParams();
                if (state == OPEN) {
                    mlp.setMarginStart(0);
                } else if (state == CLOSE) {
                    mlp.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.dp_4));
                }
                nextRemindText.setLayoutParams(mlp);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (state == OPEN) {
                    nextRemindState = OPEN;
                } else if (state == CLOSE) {
                    nextRemindState = CLOSE;
                } else {
                    nextRemindState = DOING;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };
        if (state == OPEN) {
            nextRemindLayout.setTranslationX(nextRemindWidth);
            nextRemindLayout.animate()
                    .translationX(0f)
                    .setDuration(200)
                    .setListener(slideAnimatorListener)
                    .start();
        } else if (state == CLOSE) {
            nextRemindLayout.setTranslationX(0f);
            nextRemindLayout.animate()
                    .translationX(nextRemindWidth)
                    .setDuration(200)
                    .setListener(slideAnimatorListener)
                    .start();
        }
    }

    private void closePage() {
        finish();
    }

    /**
     * Opens the live room for the curriculum's live lesson. The live banner is made visible only
     * when curriculumResp carries a live lesson id.
     */
    private void openLive() {
        LiveActivity.start(CurriculumDetail2Activity.this, curriculumResp.getLiveLessonId());
    }


    /**
     * Checks the remaining admission-test chances. With a chance, it opens the test page with the
     * questionnaire and curriculum ids; otherwise it shows a no-chances toast. The progress dialog
     * is dismissed on both outcomes, and success does nothing if the page is closing.
     */
    private void loadAdmissionTest(String questionnaireId) {
        KRetrofit.unsubscribe(msgDotCall);
        msgDotCall = KRetrofit.subscribe(KRetrofit.getInstance().getApis().getCurriculumApi().getEntranceStudyTimes(questionnaireId), new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                EntranceStudyTimesResp times = (EntranceStudyTimesResp) data;
                boolean hasOpporturnity = times.hasChance();
                if (hasOpporturnity) {
                    GetCodeWebActivity.start(CurriculumDetail2Activity.this, WebUrls.getMainUrl() + "admission-test?questionnaire_id=" + questionnaireId + "&cid=" + curriculumId);
                } else {
                    ToastUtils.showText("已无测试机会", null, 0, 1);
                }
            }

            @Override
            public void onFailed(int code, String message, boolean isNetworkError) {
                dismissProgressDialog();
            }
        }).baseErrorToast(false);
        addRetrofitSubscriber(msgDotCall);
    }


    /**
     * Tutor WeChat dialog built from curriculumResp's tutor info. Automatic calls are skipped once
     * the curriculum id is in the shared set, direct clicks still show it, and both add the id.
     * The photo, name and number are filled only when present, and showing the dialog records a
     * popup event.
     */
    private void showAddTeacherWechatDialog(boolean isDirectlyClick) {
        if (shownDialogCurriculumIds.contains(curriculumId) && !isDirectlyClick) {
            return;
        }
        shownDialogCurriculumIds.add(curriculumId);
        CommonDiglog.CommonDialogBuilder builder = new CommonDiglog.CommonDialogBuilder(CurriculumDetail2Activity.this, R.style.share_dialog_style);
        View dialog_view = getLayoutInflater().inflate(R.layout.dialog_add_teacher_wechat, null);
        ImageView iv_close = dialog_view.findViewById(R.id.iv_close);
        TextView tv_text = dialog_view.findViewById(R.id.tv_text);
        ImageView tut_tip = dialog_view.findViewById(R.id.iv_teacher_tip);
        tut_tip.setImageResource(R.drawable.contact_teacher_get_reward);
        ImageView tut_wechat = dialog_view.findViewById(R.id.iv_teacher_wechat);
        tut_wechat.setImageResource(R.drawable.teacher_wechat_icon);
        Dialog dialog = builder.setContentView(dialog_view).setWidth(-1).setAnimationRes(80).show();
        iv_close.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        tv_text.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Copies the tutor's phone field, which the toast calls a WeChat number, then
                // opens WeChat and logs the click. It also reports the click with the order number
                // and tutor id and ignores the result. Without tutor info, the request carries no
                // ids and the initial phone value is copied.
                ClickAddWechatReq request = new ClickAddWechatReq();
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String phone = "";
                if (curriculumResp != null && curriculumResp.getTutorInfo() != null) {
                    if (!TextUtils.isEmpty(curriculumResp.getTutorInfo().getPhone())) {
                        phone = curriculumResp.getTutorInfo().getPhone();
                    }
                    request.setOrder_num(curriculumResp.getOrderNum());
                    request.setTutor_id(curriculumResp.getTutorInfo().getTeacher_id());
                }
                ClipData clipData = ClipData.newPlainText("Label", phone);
                cm.setPrimaryClip(clipData);
                ToastUtils.showText("已复制辅导老师微信号", null, 0, 1);
                openWeChat();
                EventTracker.trackPopup("button_click_appdetail", "学习奖励");

                KRetrofit.subscribe(KRetrofit.getInstance().getApis().getCurriculumApi().clickAddWechat(request), new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onFailed(int code, String message, boolean isNetworkError) {

                    }
                });


            }
        });
        tv_text.setText("点击复制微信号，去领取奖励");

        TextView tv_wechat = dialog_view.findViewById(R.id.tv_wechat);
        TextView tv_dialog_teacher_name = dialog_view.findViewById(R.id.tv_dialog_teacher_name);
        if (curriculumResp != null &&
                curriculumResp.getTutorInfo() != null) {

            if (!TextUtils.isEmpty(curriculumResp.getTutorInfo().getPortrait())) {
                ImageView tutorImage = dialog_view.findViewById(R.id.iv_dialog_teacher_icon);
                ImageOptions options = new ImageOptions(R.drawable.detail_placeholder_teacher, R.drawable.detail_placeholder_teacher, R.drawable.detail_placeholder_teacher);
                ImageLoader.with(this).load(curriculumResp.getTutorInfo().getPortrait(), tutorImage, options);
            }
            if (!TextUtils.isEmpty(curriculumResp.getTutorInfo().getName())) {
                tv_dialog_teacher_name.setText(curriculumResp.getTutorInfo().getName());
            }
            if (!TextUtils.isEmpty(curriculumResp.getTutorInfo().getPhone())) {
                tv_wechat.setText(curriculumResp.getTutorInfo().getPhone());
            }



        }
        EventTracker.trackPopup("course_popup_app", "学习奖励");
    }

    /**
     * Official account dialog under the same once-per-curriculum rule. The copy button reads
     * wechatAccountName at tap time, so a name from a first-show response that arrived before the
     * tap is used.
     */
    private void showOfficialAccountDialog(boolean isDirectlyClick) {
        if (shownDialogCurriculumIds.contains(curriculumId) && !isDirectlyClick) {
            return;
        }
        shownDialogCurriculumIds.add(curriculumId);
        CommonDiglog.CommonDialogBuilder builder = new CommonDiglog.CommonDialogBuilder(CurriculumDetail2Activity.this, R.style.share_dialog_style);
        View dialog_view = getLayoutInflater().inflate(R.layout.dialog_add_official_account, null);
        ImageView iv_close = dialog_view.findViewById(R.id.iv_close);
        TextView tv_text = dialog_view.findViewById(R.id.tv_text);
        Dialog dialog = builder.setContentView(dialog_view).setWidth(-1).setAnimationRes(80).show();
        iv_close.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        tv_text.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", wechatAccountName);
                cm.setPrimaryClip(clipData);
                ToastUtils.showText("已复制公众号名称", null, 0, 1);
                openWeChat();
                EventTracker.trackPopup("button_click_appdetail", "上课提醒");
            }

        });
        tv_text.setText("点击复制公众号，接收上课提醒");
        EventTracker.trackPopup("course_popup_app", "上课提醒");
    }

    /**
     * Personal teacher dialog built from the tutor-info response. The null check comes before the
     * shared-set check, so a missing response never marks the curriculum as shown. A non-empty
     * phone gives the copy-number layout, whose click report carries notify type 4. Otherwise a
     * QR-code layout is shown with no copy action. Each branch logs a different add-WeChat event.
     */
    private void showTeacherDialog(boolean isDirectlyClick) {
        if (tutorTeacherInfo == null) {
            return;
        }
        if (shownDialogCurriculumIds.contains(curriculumId) && !isDirectlyClick) {
            return;
        }
        shownDialogCurriculumIds.add(curriculumId);
        CommonDiglog.CommonDialogBuilder builder = new CommonDiglog.CommonDialogBuilder(CurriculumDetail2Activity.this, R.style.share_dialog_style);
        if (!TextUtils.isEmpty(tutorTeacherInfo.getPhone())) {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_teacher_wechat, null);
            ImageView iv_close = dialogView.findViewById(R.id.iv_close);
            TextView tv_text = dialogView.findViewById(R.id.tv_text);
            ImageView tut_tip = dialogView.findViewById(R.id.iv_teacher_tip);
            tut_tip.setImageResource(R.drawable.contact_class_teacher_get_reward);
            ImageView tut_wechat = (ImageView) dialogView.findViewById(R.id.iv_teacher_wechat);
            tut_wechat.setImageResource(R.drawable.class_teacher_wechat_icon);
            Dialog dialog = builder.setContentView(dialogView).setWidth(-1).setAnimationRes(80).show();
            iv_close.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dialog.dismiss();
                }
            });
            tv_text.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ClickAddWechatReq request = new ClickAddWechatReq();
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    String phone = "";
                    if (!TextUtils.isEmpty(tutorTeacherInfo.getPhone())) {
                        phone = tutorTeacherInfo.getPhone();
                        request.setTutor_id(tutorTeacherInfo.getUser_teacher_id());
                    }
                    request.setNotify_type(4);
                    ClipData clipData = ClipData.newPlainText("Label", phone);
                    cm.setPrimaryClip(clipData);
                    ToastUtils.showText("已复制老师微信号", null, 0, 1);
                    openWeChat();
                    EventTracker.trackPopup("button_click_mycourse", "学习奖励");
                    KRetrofit.subscribe(KRetrofit.getInstance().getApis().getCurriculumApi().clickAddWechat(request), new RequestCallback() {
                        @Override
                        public void onSuccess(Object data) {

                        }

                        @Override
                        public void onFailed(int code, String message, boolean isNetworkError) {

                        }
                    });
                }
            });
            tv_text.setText("点击复制微信号，去领取奖励");
            TextView tv_wechat = dialogView.findViewById(R.id.tv_wechat);
            TextView tv_dialog_teacher_name = dialogView.findViewById(R.id.tv_dialog_teacher_name);
            ImageView tutorImage = dialogView.findViewById(R.id.iv_dialog_teacher_icon);
            if (!TextUtils.isEmpty(tutorTeacherInfo.getPortrait_url())) {
                ImageOptions options = new ImageOptions(R.drawable.detail_placeholder_teacher, R.drawable.detail_placeholder_teacher, R.drawable.detail_placeholder_teacher);
                ImageLoader.with(this).load(tutorTeacherInfo.getPortrait_url(), tutorImage, options);
            }
            tv_wechat.setText(tutorTeacherInfo.getPhone());
            tv_dialog_teacher_name.setText(tutorTeacherInfo.getRemark_name());
            EventTracker.trackAddWechat("popup_mycourse", "个人微信");
        } else {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_teacher_info, null);
            ImageView iv_close = dialogView.findViewById(R.id.iv_close);
            ImageView iv_qrcode = dialogView.findViewById(R.id.iv_teacher_qrcode);
            ImageView tutorImage = dialogView.findViewById(R.id.iv_dialog_teacher_icon);
            TextView tv_dialog_teacher_name = dialogView.findViewById(R.id.tv_dialog_teacher_name);
            tv_dialog_teacher_name.setText(tutorTeacherInfo.getRemark_name());
            if (!TextUtils.isEmpty(tutorTeacherInfo.getPortrait_url())) {
                ImageOptions options = new ImageOptions(R.drawable.detail_placeholder_teacher, R.drawable.detail_placeholder_teacher, R.drawable.detail_placeholder_teacher);
                ImageLoader.with(this).load(tutorTeacherInfo.getPortrait_url(), tutorImage, options);
            }
            if (!TextUtils.isEmpty(tutorTeacherInfo.getWechat_qrcode_url())) {
                ImageOptions options = new ImageOptions(R.drawable.detail_placeholder_teacher, R.drawable.detail_placeholder_teacher, R.drawable.detail_placeholder_teacher);
                ImageLoader.with(this).load(tutorTeacherInfo.getWechat_qrcode_url(), iv_qrcode, options);
            }
            Dialog dialog = builder.setContentView(dialogView).setWidth(-1).setAnimationRes(80).show();
            iv_close.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dialog.dismiss();
                }
            });
            EventTracker.trackAddWechat("popup_mycourse", "企业微信");
        }
    }

    /**
     * The WeChat API object is created on first use and kept. Without WeChat installed, a toast
     * appears and the app is not opened, although the caller has already filled the clipboard.
     */
    private void openWeChat() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "");
        }
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showText("您还未安装微信", null, 0, 1);
            return;
        }
        wxApi.openWXApp();
    }


    /**
     * CurriculumInfoProvider accessor; returns the id from the latest intent, so the value changes
     * after onNewIntent.
     */
    @Override
    public String getCurriculumId() {
        return curriculumId;
    }

    @Override
    public String getLessonId() {
        return "";
    }

}
