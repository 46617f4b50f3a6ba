/*
 * Shows one curriculum as a pull-to-refresh list: the header holds course info, lecturers, a grid
 * of study features with badges, live and next-lesson reminders and a purchase bar, and the rows
 * are the lesson schedule. onCreate runs initView and then initData. loadData fetches the detail,
 * then the schedule, then the playback list, while requestMsgDots fetches badge counts in
 * parallel. Header filling waits until both curriculum and lessonListResp are set, and onNewIntent
 * and clearCookies null them again. The scroll listener fades the title bar using headerOffset,
 * which is measured after layout. Event-bus subscriptions lower badge counters when tasks finish
 * elsewhere.
 */
package com.syvatro.live.control.curriculum.detail.zbclass;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.holder.ExamStatusChangedEvent;
import com.syvatro.live.holder.ExamStatusEvent;
import com.syvatro.live.holder.TaskStatusEvent;
import com.syvatro.live.holder.TitleHolder;
import com.syvatro.live.prefs.LoginPrefs;
import com.syvatro.live.support.CustomerServiceHelper;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageOptions;
import com.syvatro.live.common.share.ShareChannel;
import com.syvatro.live.common.share.ShareRequest;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.listview.pulltorefresh.XListView;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.titlebar.DoubleTextTitle;
import com.syvatro.live.control.curriculum.detail.widget.InviteUnlockView;
import com.syvatro.live.control.download.activity.VideoExecuteDownloadAty;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.mycurriculum.MyCurriculumKeyNotesActivity;
import com.syvatro.live.control.mycurriculum.MyCurriculumListCommAty;
import com.syvatro.live.control.mycurriculum.MyCurriculumMaterialAty;
import com.syvatro.live.control.mycurriculum.MycurriculumReportAty;
import com.syvatro.live.control.mycurriculum.presenter.CurriculumExercisePresenter;
import com.syvatro.live.control.mycurriculum.presenter.CurriculumHomeworkPresenter;
import com.syvatro.live.control.mycurriculum.presenter.CurriculumPreExercisePresenter;
import com.syvatro.live.control.mycurriculum.presenter.CurriculumSynExercisePresenter;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.common.Lesson;
import com.syvatro.live.domain.request.ClickAddWechatReq;
import com.syvatro.live.domain.request.FirstShowRequestReq;
import com.syvatro.live.domain.request.TutorTeacherInfoReq;
import com.syvatro.live.domain.request.TutorTeacherListReq;
import com.syvatro.live.domain.response.CurriculumResp;
import com.syvatro.live.domain.response.FirstShowInfoResp;
import com.syvatro.live.domain.response.EntranceStudyTimesResp;
import com.syvatro.live.domain.response.InviteUnclockInfoResp;
import com.syvatro.live.domain.response.LessonDetailListResp;
import com.syvatro.live.domain.response.LessonListResp;
import com.syvatro.live.domain.response.MyCurriculumMsgDotResp;
import com.syvatro.live.domain.response.TutorTeacherInfoResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.state.AppFlags;
import com.syvatro.live.stat.EventTracker;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.util.ResourceUtil;
import com.syvatro.live.util.ScreenUtils;
import com.syvatro.live.wxapi.InviteUnlockPosterView;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;
import rx.functions.Action1;

/**
 * 课程详情Activity
 */
public class CurriculumDetailActivity extends BaseActivity implements XListView.OnRefreshLoadListener {

    /**
     * Tag values stored on addWechatEntry. The click handler reads the tag to decide which dialog
     * to open. The tag is set by the first-show callback or the tutor lookup, so an untagged entry
     * opens nothing.
     */
    public static final String TEACHER_INFO = "teacher_info";
    public static final String FOLLOW_OFFICIAL_ACCOUNT = "official_account";
    public static final String ADD_WECHAT = "add_wechat";
    /**
     * States for the next-lesson reminder slide, held in slideState. DOING is set while an
     * animation runs. Because the click handler only toggles from OPEN or CLOSE, taps during an
     * animation are ignored.
     */
    public static final int OPEN = 1;
    public static final int CLOSE = 2;
    public static final int DOING = 3;
    /**
     * Badge counts above this limit show the red_dot_more background with no digits. For example,
     * 21 renders as an empty badge, while 20 renders as the text "20".
     */
    public static final int DOT_MAX_NUM = 20;

    /**
     * These labels are both the text shown in the feature grid and the keys used to choose its
     * icon, badge and click target. onBindViewHolder and the click listener compare them with
     * equals, so renaming one changes display and dispatch together.
     */
    public static final String CURRICULUM_DETAIL_ENTERING_TEST = "入堂诊断";
    public static final String CURRICULUM_DETAIL_CLASSROOM_EXERCISE = "课堂练习";
    public static final String CURRICULUM_DETAIL_AFTER_CLASS_HOMEWORK = "出堂诊断";
    public static final String CURRICULUM_DETAIL_STAGE_TEST = "阶段测试";
    public static final String CURRICULUM_DETAIL_STUDY_REPORT = "学情报告";
    public static final String CURRICULUM_DETAIL_KEY_NOTE = "重点笔记";
    public static final String CURRICULUM_DETAIL_PRE_STUDY = "课前预习";
    public static final String CURRICULUM_DETAIL_ENTRANCE_STUDY = "入学诊断";
    public static final String CURRICULUM_DETAIL_COURSE_MATERIALS = "课程资料";
    public static final String CURRICULUM_DETAIL_SYN_PRACTICE = "同步练习";
    public static final String CURRICULUM_DETAIL_VIDEO_PLAYBACK = "视频回放";
    public static final String CURRICULUM_DETAIL_WORK_WALL = "作品墙";

    private DoubleTextTitle titleView;// 标题栏
    private View statusBarBg;// 状态栏背景
    private View titleBottomBg;// 标题栏底部透明到不透明背景
    /**
     * successLayout, commonTipsView and gifTipsView are switched by showSuccessView,
     * showErrorView, showLoadingView and showNotLoginView. Each of those methods makes one of them
     * the visible state.
     */
    private View successLayout;// 请求成功后展示的内容布局
    private CommonTipsView commonTipsView;// 请求失败状态布局
    private GifTipsView gifTipsView;// 请求中状态布局

    private XListView listView;
    private View headerView;// 列表头部布局
    /**
     * Holds the WeChat or official-account entry. It is hidden when the class is finished, when
     * the response disallows the entry, or when no tutor id exists. It is shown again only by the
     * tutor lookup or the first-show reply.
     */
    View addEntryView;//加微信添加老师入口和关注公众号入口
    HorizontalScrollView teacherScrollView;
    private LinearLayout teacherContainer;
    ImageView addWechatEntry;
    ImageView teacherArrows;
    private View topLayout;//外边距上半部分布局
    private View curriculumBaseInfoTextLayout;
    private TextView curriculumNameView;// 课程名称
    private TextView classNameView;// 班次名称
    private TextView curriculumArrangementView;// 课程安排
    private View livingRemindLayout;// 直播中展示的布局
    private LinearLayout nextRemindLayout;// 距离下次直播布局
    private TextView nextRemindText;// 距离下次直播文字
    private RecyclerView featuresRecycler;
    private View curriculumBuyStateTextLayout;
    private TextView curriculumBuyPriceTextView;
    private TextView curriculumBuySourcePriceRmbView;
    private TextView curriculumBuySourcePriceTextView;
    private TextView curriculumBuyNumTextView;
    private View curriculumBuyLayout;
    private TextView curriculumBuyTextView;
    private TextView curriculumBuyQuitTipsTextView;
    private View lessonLivedCourseLayout;//已上课程标题布局
    private TextView lessonLivedCourseTitleTextView;// 已上课程
    private ImageView lessonLivedCourseTitleIcon;// 已上课程图标
    private View customerServiceLayout;
    private ImageView experienceIcon;// 体验课图标

    private View shadowView;// 滑动出现的阴影

    /**
     * Both values are refreshed on every onScroll call. scrolledDistance is the negated top of the
     * header, so it is positive once the header has moved up. For example, a header top of -120
     * gives 120.
     */
    private int headerTop;
    private int scrolledDistance;

    private int titleAlpha;// 标题透明度
    /**
     * Both headerOffset and scrollRange are set to the top of curriculumBaseInfoTextLayout by a
     * one-shot layout listener in updateHeaderView. Before that listener runs they stay 0, and any
     * positive scroll then falls into the fully white branch of onScroll.
     */
    private int headerOffset;// 标题栏完全变色前的滑动距离
    private int scrollRange;// 计算标题透明度的滑动范围
    /**
     * Filled from ResourceUtil by subject id. Index 0 is passed to setBackgroundResource as a
     * resource id. Indices 1 to 3 are fed to Color.argb as the red, green and blue parts while the
     * title bar fades.
     */
    private int[] themeColors;
    private int themeColor;

    private String questionnaireId;//入学诊断问卷id
    private String curriculumTitle = "";// 课程标题
    /**
     * This is the text copied to the clipboard by the follow dialog. The first-show reply can
     * replace it with its follow title.
     */
    String officialAccountName = "明日学堂"; // 公众号名称
    private CurriculumResp curriculum;
    private LessonListResp lessonListResp;
    private LessonListAdapter lessonAdapter;
    private String curriculumId;
    private int titleBarHeight;
    private int dp6Padding;//6dp值
    private int dotPadding;//7dp值
    /**
     * Taken from the size of the lecturer list in the detail response, or 0 when that list is
     * null. It bounds the lecturer loop in updateHeaderView. It also decides whether the lecturer
     * strip gets extra right padding, which happens only when there is more than one lecturer.
     */
    private int lecturerCount;//讲师个数

    /**
     * Each request keeps its subscriber so it can be unsubscribed before the same request is
     * issued again. This keeps an older reply from overwriting a newer one after a refresh or a
     * new intent.
     */
    private BaseSubscriber curriculumRequest;
    private BaseSubscriber msgDotRequest;
    private BaseSubscriber lessonListRequest;
    private IWXAPI wxApi;
    private BaseSubscriber playbackRequest;
    private BaseSubscriber inviteUnlockRequest;
    private BaseSubscriber firstShowRequest;

    /**
     * These counters are filled by updateMsgDots and lowered by the event subscriptions.
     * onBindViewHolder reads them, and a value that is not above zero hides the badge.
     */
    private int inClassUndoCount;// 入堂诊断未做
    private int exerciseUndoCount;// 课堂练习未做
    private int reviewUndoCount;// 出堂诊断未做
    private int reportUnreadCount;// 学情报告未读
    private int examUndoCount;// 阶段测试未做
    private int syncExerciseUndoCount;// 同步练习未做

    private boolean hasMaterial;
    private boolean hasKeyNote;
    private boolean hasWork;

    private boolean questionnaireDone;// 入学诊断是否已做
    private FeatureAdapter featureAdapter;
    private ArrayList<String> featureNames;
    /**
     * Set on the first successful invite-unlock reply. requestInviteUnlockInfo returns early while
     * it is true, so refreshes do not show the countdown or reapply its margin a second time.
     */
    private boolean inviteUnlockShown;
    private float slideDistance;//需要滑动的距离
    /**
     * Starts as OPEN even though the first pre-draw pass shifts the layout out of view. The
     * scheduled ShowRemindTask then animates it in from that offset.
     */
    private int slideState = OPEN;//滑动状态
    private Animator.AnimatorListener slideAnimListener;//滑动动画监听器
    /**
     * Cleared when the user taps the reminder, when the list scrolls, or after the automatic hide
     * runs. Once it is false, updateHeaderView schedules no further automatic slides.
     */
    private boolean autoSlideEnabled = true;//自动轮播开关
    /**
     * Makes the pre-draw pass in updateHeaderView measure and offset the reminder once. Later
     * refreshes keep whatever translation the slide animations left.
     */
    private boolean slideInDone;// 下次直播布局是否已完成初始位移
    /**
     * Limits the slide-up animation of the live reminder to the first layout after it becomes
     * visible in this activity instance.
     */
    private boolean firstLayoutPending = true;
    /**
     * These fields hold the runnables that are currently scheduled. Each runnable compares itself
     * with its field before acting, so a superseded one that still fires does nothing.
     */
    private Runnable hideNextRemindTask;
    private Runnable showNextRemindTask;
    private TutorTeacherInfoResp tutorTeacherInfo; // 教师微信信息

    /**
     * The same request object and list are reused. requestTutorTeacherInfo clears the list and
     * adds the object again, so the list holds exactly one entry per call.
     */
    private TutorTeacherInfoReq tutorTeacherReq = new TutorTeacherInfoReq();
    private List<TutorTeacherInfoReq> tutorTeacherReqList = new ArrayList<>();
    private BaseSubscriber tutorTeacherRequest; // 教师信息网络请求

    /**
     * One debounced listener serves several views. It matches the download button by id and the
     * other views by identity.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v.getId() == R.id.download_placyback) {
                VideoExecuteDownloadAty.start(CurriculumDetailActivity.this, curriculumId, 0);
            } else if (v == titleView.getLeftImage()) {
                onBackClick();
            } else if (v == livingRemindLayout) {
                enterLive();
            } else if (v == curriculumBuyLayout) {
                // Opens the order confirmation web page. The curriculum id is passed as the cid
                // query parameter.
                GetCodeWebActivity.start(CurriculumDetailActivity.this, WebUrls.getBaseUrl() + "order/confirm?cid=" + curriculumId);
            } else if (v == nextRemindLayout) {
                // A tap turns off automatic sliding for good, then flips the reminder between open
                // and closed. While an animation runs the state is DOING and the tap does nothing.
                autoSlideEnabled = false;
                if (slideState == CLOSE) {
                    slideNextRemind(OPEN);
                } else if (slideState == OPEN) {
                    slideNextRemind(CLOSE);
                }
            } else if (v == customerServiceLayout) {
                // Passes the web detail URL and the loaded curriculum title to the customer
                // service helper.
                openCustomerService();
            } else if (v == titleView.getRightImage()) {
                // Share works only after the curriculum has loaded, and its text needs the first
                // lecturer.
                if (curriculum != null && curriculum.getLecturer() != null && curriculum.getLecturer().size() > 0) {
                    new ShareRequest.ShareRequestBuilder(CurriculumDetailActivity.this)
                            .title(curriculum.getTitle())//标题
                            .shareType(5)
                            .summary(curriculum.getLecturer().get(0).getLecturerName() + "老师在明日学堂等你来~")
                            .imageUrl(curriculum.getLecturer().get(0).getLecturerPortrait())
                            .targetUrl(WebUrls.getBaseUrl() + "detail/" + curriculumId).show();
                }
            } else if (v == lessonLivedCourseLayout) {
                toggleLessonFold();
            } else if (v == addWechatEntry) {
                // The hint arrows are hidden as soon as the entry is tapped.
                if (teacherArrows.getVisibility() == View.VISIBLE) {
                    teacherArrows.setVisibility(View.GONE);
                }
                // The tag chooses the dialog to open and the icon to show afterwards. When there
                // is more than one lecturer, the strip also gets a right padding of dp_92 or
                // dp_96.
                if (ADD_WECHAT.equals(addWechatEntry.getTag())) {
                    showAddTeacherWechatDialog();
                    addWechatEntry.setImageResource(R.drawable.selector_contact_teacher_wechat);
                    if (lecturerCount > 1) {
                        teacherScrollView.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_92), 0);
                    }
                } else if (FOLLOW_OFFICIAL_ACCOUNT.equals(addWechatEntry.getTag())) {
                    showFollowOfficialAccountDialog();
                    addWechatEntry.setImageResource(R.drawable.selector_follow_official_accounts);
                    if (lecturerCount > 1) {
                        teacherScrollView.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_96), 0);
                    }
                } else if (TEACHER_INFO.equals(addWechatEntry.getTag())) {
                    showTeacherInfoDialog();
                    addWechatEntry.setImageResource(R.drawable.selector_contact_teacher_wechat);
                    if (lecturerCount > 1) {
                        teacherScrollView.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_92), 0);
                    }
                }
            }
        }
    };

    /**
     * 自动轮播下一行课程阶段
     *
     * @param state 1表示由不展示到展示，2表示由展示到不展示
     */
    private void slideNextRemind(int state) {
        // A new listener is built on each call so that onAnimationEnd knows the target state. The
        // state is DOING from start until the end callback sets OPEN or CLOSE.
        slideAnimListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                slideState = DOING;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (state == OPEN) {
                    slideState = OPEN;
                } else if (state == CLOSE) {
                    slideState = CLOSE;
                } else {
                    slideState = DOING;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };

        // OPEN jumps the layout to slideDistance and animates it to 0 over 200 ms. CLOSE animates
        // it from 0 back to slideDistance. For example, with a measured text width of 180 px, the
        // closed layout sits 180 px to the right of its open position.
        if (state == OPEN) {
            nextRemindLayout.setTranslationX(slideDistance);
            nextRemindLayout.animate().translationX(0).setDuration(200).setListener(slideAnimListener).start();
        } else if (state == CLOSE) {
            nextRemindLayout.setTranslationX(0);
            nextRemindLayout.animate().translationX(slideDistance).setDuration(200).setListener(slideAnimListener).start();
        }
    }

    /**
     * 客服入口
     */
    private void openCustomerService() {
        CustomerServiceHelper.openService(this, WebUrls.getBaseUrl() + "detail/" + curriculumId, curriculum.getTitle());
    }

    /**
     * 已上课程展开或收缩
     */
    private void toggleLessonFold() {
        // Does nothing until the schedule has produced an adapter. The animation direction is
        // chosen from the compact mode before it is flipped.
        if (lessonAdapter != null) {
            lessonLivedCourseTitleIcon.clearAnimation();
            final ValueAnimator animator;
            // Expanded to compact rotates the icon from 90 to -90 degrees. Compact to expanded
            // rotates it from -90 to 90. The animation lasts 250 ms.
            if (!lessonAdapter.isCompactMode()) {
                // 收缩
                animator = ValueAnimator.ofFloat(90, -90);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        lessonLivedCourseTitleIcon.setRotation(value);
                    }
                });
            } else {
                // 展开
                animator = ValueAnimator.ofFloat(-90, 90);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        lessonLivedCourseTitleIcon.setRotation(value);
                    }
                });
            }
            animator.setDuration(250);
            animator.start();
            // The mode flip and redraw happen right away. The icon rotation finishes afterwards,
            // independently of the list.
            lessonAdapter.setCompactMode(!lessonAdapter.isCompactMode());
            lessonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 进入直播
     */
    private void enterLive() {
        // Opens the live page for the lesson id carried in the detail response.
        LiveActivity.start(this, curriculum.getLiveLessonId());
    }

    /**
     * 设置toolbar图标颜色
     */
    private void setTitleIconColor(int color) {
        // Tints both title icons SRC_ATOP. The right icon uses ImageView.setColorFilter(int),
        // which applies the same mode by default.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        titleView.getLeftImage().setColorFilter(filter);
        titleView.getRightImage().setColorFilter(color);
    }

    /**
     * Builds the feature labels in display order. The work wall is appended last, and only when
     * its flag allows it.
     */
    private void initFeatures() {
        featuresRecycler.setLayoutManager(new GridLayoutManager(this, 4));//设置布局管理器
        featureNames = new ArrayList<>();
        featureNames.add(CURRICULUM_DETAIL_ENTERING_TEST);
        featureNames.add(CURRICULUM_DETAIL_CLASSROOM_EXERCISE);
        featureNames.add(CURRICULUM_DETAIL_AFTER_CLASS_HOMEWORK);
        featureNames.add(CURRICULUM_DETAIL_SYN_PRACTICE);
        featureNames.add(CURRICULUM_DETAIL_STAGE_TEST);
        featureNames.add(CURRICULUM_DETAIL_STUDY_REPORT);
        featureNames.add(CURRICULUM_DETAIL_KEY_NOTE);
        featureNames.add(CURRICULUM_DETAIL_ENTRANCE_STUDY);
        featureNames.add(CURRICULUM_DETAIL_COURSE_MATERIALS);
        // The work wall is listed only when AppFlags.workWallState is 1.
        if (AppFlags.workWallState == 1) {
            featureNames.add(CURRICULUM_DETAIL_WORK_WALL);
        }
        featureAdapter = new FeatureAdapter();
        // This five-column manager replaces the four-column one set above, so the grid lays out
        // five features per row. Nine labels fill two rows, and ten fill them exactly.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        featuresRecycler.setLayoutManager(layoutManager);
        featuresRecycler.setAdapter(featureAdapter);
    }

    /**
     * A logged-in user gets the loading state and two concurrent requests, one for the detail
     * chain and one for the badge counts. Otherwise the not-login state is shown, and onLoginEvent
     * reloads after login.
     */
    private void initData() {
        if (AccountManager.getInstance().hasUserLogined()) {
            showLoadingView();
            loadData();
            requestMsgDots();
        } else {
            showNotLoginView();
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        titleView = (DoubleTextTitle) findViewById(R.id.title_view);
        titleView.getRightImage().setVisibility(View.GONE);
        statusBarBg = findViewById(R.id.bg_status_bar);
        titleBottomBg = findViewById(R.id.bg_title_bottom);
        successLayout = findViewById(R.id.success_layout);
        commonTipsView = (CommonTipsView) findViewById(R.id.common_tips_view);
        gifTipsView = (GifTipsView) findViewById(R.id.gifTipsView);
        // The status-bar spacer matches the status bar height on Lollipop and later. On older
        // versions it collapses to zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarBg.getLayoutParams().height = ScreenUtils.getStatusBarHeight(this);
        } else {
            statusBarBg.getLayoutParams().height = 0;
        }
        listView = (XListView) findViewById(R.id.listview);
        curriculumBuyStateTextLayout = findViewById(R.id.buy_state_layout);
        curriculumBuyPriceTextView = (TextView) findViewById(R.id.buy_price_textview);
        curriculumBuySourcePriceRmbView = (TextView) findViewById(R.id.buy_source_price_rmb_textview);
        curriculumBuySourcePriceTextView = (TextView) findViewById(R.id.buy_source_price_textview);
        // Draws the original price struck through next to the active price.
        curriculumBuySourcePriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线
        curriculumBuyNumTextView = (TextView) findViewById(R.id.buy_num_textview);
        curriculumBuyLayout = findViewById(R.id.purchase_layout);
        curriculumBuyTextView = (TextView) findViewById(R.id.purchase_textview);
        curriculumBuyQuitTipsTextView = (TextView) findViewById(R.id.buy_quit_tips_textview);
        livingRemindLayout = findViewById(R.id.living_remind_layout);
        // 距离下次直播提醒
        nextRemindLayout = (LinearLayout) findViewById(R.id.next_remind_layout);
        nextRemindText = (TextView) findViewById(R.id.next_remind_text);
        customerServiceLayout = findViewById(R.id.customer_service_with_re_registration);
        shadowView = findViewById(R.id.bg_shadow);
        shadowView.setAlpha(0);

        // Inflated with the list as parent only to get its layout params. It is attached through
        // addHeaderView below.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_curriculum_detail, listView, false);
        addEntryView = headerView.findViewById(R.id.fl_add_entry);
        teacherScrollView = headerView.findViewById(R.id.scroll_view_teacher);
        teacherContainer = (LinearLayout) headerView.findViewById(R.id.ll_teacher);
        addWechatEntry = (ImageView) headerView.findViewById(R.id.iv_add_follow_wechat_entrance);
        addWechatEntry.setOnClickListener(clickListener);
        teacherArrows = (ImageView) headerView.findViewById(R.id.iv_teacher_arrows);
        topLayout = headerView.findViewById(R.id.top_layout);
        curriculumBaseInfoTextLayout = headerView.findViewById(R.id.curriculum_base_info_text_layout);
        curriculumNameView = (TextView) headerView.findViewById(R.id.curriculum_name_textview);
        classNameView = (TextView) headerView.findViewById(R.id.tv_title);
        curriculumArrangementView = (TextView) headerView.findViewById(R.id.curriculum_arrangement_textview);
        featuresRecycler = (RecyclerView) headerView.findViewById(R.id.curriculum_detail_features_rv);
        lessonLivedCourseLayout = headerView.findViewById(R.id.curriculum_lesson_lived_courses_title_layout);
        lessonLivedCourseTitleTextView = (TextView) headerView.findViewById(R.id.curriculum_lesson_lived_courses_title_text);
        lessonLivedCourseTitleIcon = (ImageView) headerView.findViewById(R.id.curriculum_lesson_lived_courses_title_icon);
        experienceIcon = (ImageView) headerView.findViewById(R.id.curriculum_experience_iv);
        // Opens the web detail page using the curriculum id from the loaded response.
        experienceIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                GetCodeWebActivity.start(CurriculumDetailActivity.this, WebUrls.getBaseUrl() + "detail/" + curriculum.getCurriculumId());
            }
        });
        initFeatures();

        // The header is added before any adapter is set. The adapter is only set after the first
        // schedule reply arrives.
        listView.addHeaderView(headerView);
        listView.getHeader().setState(2);
        // Pull-to-refresh calls onRefresh. Loading more is disabled, which leaves onLoadMore
        // empty.
        listView.setPullRefreshEnabled(true);
        listView.setPullLoadEnabled(false);
        listView.setOnRefreshLoadListener(this);
        titleView.getLeftImage().setOnClickListener(clickListener);
        titleView.getRightImage().setOnClickListener(clickListener);
        curriculumBuyLayout.setOnClickListener(clickListener);
        listView.setOnScrollListener(scrollListener);
        livingRemindLayout.setOnClickListener(clickListener);
        nextRemindLayout.setOnClickListener(clickListener);
        customerServiceLayout.setOnClickListener(clickListener);
        lessonLivedCourseLayout.setOnClickListener(clickListener);
        findViewById(R.id.download_placyback).setOnClickListener(clickListener);
    }

    /**
     * 打开微信
     */
    private void openWechat() {
        // The WeChat API object is created on first use and reused afterwards. If the app is
        // missing, the method shows a toast and returns without opening anything.
        if (null == wxApi) {
            wxApi = WXAPIFactory.createWXAPI(this, "");
        }
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showToastWithIcon("您还未安装微信", null, Toast.LENGTH_SHORT, 1);
            return;
        }
        wxApi.openWXApp();
    }

    /**
     * 添加老师微信提示弹框
     */
    final void showAddTeacherWechatDialog() {
        // Builds a full-width bottom dialog for the course tutor. Portrait, name and WeChat id are
        // filled only when the detail carries tutor info with those fields set, and any empty
        // field keeps the layout default.
        CommonDialog.Builder builder = new CommonDialog.Builder(
                CurriculumDetailActivity.this, R.style.share_dialog_style);
        View view = getLayoutInflater().inflate(R.layout.dialog_add_teacher_wechat, null);
        final ImageView iv_close = view.findViewById(R.id.iv_close);
        final TextView tv_text = view.findViewById(R.id.tv_text);
        ImageView iv_teacher_tip = view.findViewById(R.id.iv_teacher_tip);
        iv_teacher_tip.setImageResource(R.drawable.contact_teacher_get_reward);
        ImageView iv_teacher_wechat = view.findViewById(R.id.iv_teacher_wechat);
        iv_teacher_wechat.setImageResource(R.drawable.teacher_wechat_icon);

        final Dialog dialog = builder
                .setContentView(view)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.BOTTOM)
                .show();
        iv_close.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dialog.dismiss();
            }
        });
        tv_text.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Tapping copies the tutor's id to the clipboard, or an empty string when there is
                // none. It then shows a toast, opens WeChat, records the click and reports it to
                // the server. The report ignores the reply. Order number and tutor id are set only
                // when tutor info exists.
                ClickAddWechatReq param = new ClickAddWechatReq();
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String clipPhone = "";
                if (curriculum != null && curriculum.getTutorInfo() != null) {
                    if (!TextUtils.isEmpty(curriculum.getTutorInfo().getPhone())) {
                        clipPhone = curriculum.getTutorInfo().getPhone();
                    }
                    param.setOrder_num(curriculum.getOrderNum());
                    param.setTutor_id(curriculum.getTutorInfo().getTeacher_id());
                }
                cmb.setPrimaryClip(ClipData.newPlainText("Label", clipPhone));
                ToastUtils.showToastWithIcon("已复制辅导老师微信号", null, Toast.LENGTH_SHORT, 1);
                openWechat();
                EventTracker.trackPopup("button_click_appdetail", "学习奖励");
                HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getCurriculumApi()
                                .clickAddWechat(param),
                        new BaseSubscriber<EmptyEntity>() {
                            @Override
                            public void onSuccess(EmptyEntity emptyEntity) {

                            }

                            @Override
                            public void onFailed(int code, String message, boolean isBaseError) {
                            }
                        });
            }
        });
        // The label is set after the listener is attached. It only changes the text, not the
        // behaviour.
        tv_text.setText("点击复制微信号，去领取奖励");
        TextView tv_wechat = view.findViewById(R.id.tv_wechat);
        TextView tv_teacher_name = view.findViewById(R.id.tv_dialog_teacher_name);
        if (curriculum != null && curriculum.getTutorInfo() != null) {
            if (!TextUtils.isEmpty(curriculum.getTutorInfo().getPortrait())) {
                ImageView iv_teacher_icon = view.findViewById(R.id.iv_dialog_teacher_icon);
                ImageOptions options = new ImageOptions(
                        R.drawable.detail_placeholder_teacher,
                        R.drawable.detail_placeholder_teacher,
                        R.drawable.detail_placeholder_teacher);
                ImageLoader.withFragmentActivity(CurriculumDetailActivity.this)
                        .displayUrl(curriculum.getTutorInfo().getPortrait(), iv_teacher_icon, options);
            }
            if (!TextUtils.isEmpty(curriculum.getTutorInfo().getName())) {
                tv_teacher_name.setText(curriculum.getTutorInfo().getName());
            }
            if (!TextUtils.isEmpty(curriculum.getTutorInfo().getPhone())) {
                String phone = curriculum.getTutorInfo().getPhone();
                tv_wechat.setText(phone);
            }
        }
        // Records that the popup was shown, separately from the click tracking inside the
        // listener.
        EventTracker.trackPopup("course_popup_app", "学习奖励");
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Shows the network error state with a retry button. The retry button reloads both request
     * chains. The title bar falls back to gray because no theme color may be known yet.
     */
    private void showErrorView() {
        TextView subtitleText = titleView.getSubtitleText();
        subtitleText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(subtitleText, View.GONE);
        titleView.getTitleText().
                setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.dp_15));
        gifTipsView.hide();
        commonTipsView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
        commonTipsView.setTips(R.drawable.tips_not_net,
                getString(R.string.net_error),
                getString(R.string.tips_onClick_refresh));
        commonTipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showLoadingView();
                requestMsgDots();
                loadData();
            }
        });
        statusBarBg.setBackgroundResource(R.drawable.bg_learningpoint_gray_sharow);
        titleBottomBg.setBackgroundResource(R.color.default_bg_color_dark);
        titleView.setBackgroundResource(R.drawable.bg_learningpoint_gray_sharow);
    }

    /**
     * 关注公众号提示弹框
     */
    final void showFollowOfficialAccountDialog() {
        // Works like the tutor dialog, but copies officialAccountName instead of a phone. It sends
        // no server report.
        CommonDialog.Builder builder = new CommonDialog.Builder(
                CurriculumDetailActivity.this, R.style.share_dialog_style);
        View view = getLayoutInflater().inflate(R.layout.dialog_add_official_account, null);
        final ImageView iv_close = view.findViewById(R.id.iv_close);
        final TextView tv_text = view.findViewById(R.id.tv_text);

        final Dialog dialog = builder
                .setContentView(view)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.BOTTOM)
                .show();
        iv_close.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dialog.dismiss();
            }
        });
        tv_text.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", officialAccountName));
                ToastUtils.showToastWithIcon("已复制公众号名称", null, Toast.LENGTH_SHORT, 1);
                openWechat();
                EventTracker.trackPopup("button_click_appdetail", "上课提醒");
            }
        });
        tv_text.setText("点击复制公众号，接收上课提醒");

        EventTracker.trackPopup("course_popup_app", "上课提醒");
    }

    /**
     * Shows the loading animation and hides the other states. The title bar uses the gray
     * background until updateHeaderView applies the subject theme.
     */
    private void showLoadingView() {
        TextView subtitleText = titleView.getSubtitleText();
        subtitleText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(subtitleText, View.GONE);
        titleView.getTitleText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_15));
        gifTipsView.showLoading(R.drawable.tips_timu_gif, getString(R.string.loading));
        commonTipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.GONE);
        successLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
        statusBarBg.setBackgroundResource(R.drawable.bg_learningpoint_gray_sharow);
        titleBottomBg.setBackgroundResource(R.color.default_bg_color_dark);
        titleView.setBackgroundResource(R.drawable.bg_learningpoint_gray_sharow);
    }

    /**
     * The login button starts the password login screen, pre-filled with the last login phone.
     * Reloading happens in onLoginEvent, not here.
     */
    private void showNotLoginView() {
        titleView.getTitleText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_15));
        gifTipsView.hide();
        commonTipsView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
        commonTipsView.setTips(R.drawable.tips_not_login,
                getString(R.string.curriculum_no_login),
                getString(R.string.not_login_button_tips));
        commonTipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                LoginByPasswordAty.startForResult(CurriculumDetailActivity.this, LoginPrefs.getLoginPhoneNum());
            }
        });
    }

    /**
     * Shows the loaded content and a white subtitle. The subtitle's alpha is still 0 from
     * updateHeaderView.
     */
    private void showSuccessView() {
        titleView.setTitleText(curriculumTitle);
        TextView subtitleText = titleView.getSubtitleText();
        subtitleText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(subtitleText, View.VISIBLE);
        titleView.getSubtitleText().setTextColor(Color.WHITE);
        titleView.getTitleText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_15));
        gifTipsView.hide();
        commonTipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(successLayout, View.VISIBLE);
    }

    /**
     * Returns without a dialog until the tutor lookup has stored a reply. A non-empty phone gets
     * the copy-WeChat layout. An empty phone gets the QR-code layout, which has only a close
     * button.
     */
    private void showTeacherInfoDialog() {
        if (tutorTeacherInfo == null) {
            return;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(
                CurriculumDetailActivity.this, R.style.share_dialog_style);
        if (!TextUtils.isEmpty(tutorTeacherInfo.getPhone())) {
            View view = getLayoutInflater().inflate(R.layout.dialog_add_teacher_wechat, null);
            final ImageView iv_close = view.findViewById(R.id.iv_close);
            final TextView tv_text = view.findViewById(R.id.tv_text);
            ImageView iv_teacher_tip = view.findViewById(R.id.iv_teacher_tip);
            iv_teacher_tip.setImageResource(R.drawable.contact_class_teacher_get_reward);
            ImageView iv_teacher_wechat = view.findViewById(R.id.iv_teacher_wechat);
            iv_teacher_wechat.setImageResource(R.drawable.class_teacher_wechat_icon);

            final Dialog dialog = builder
                    .setContentView(view)
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setGravity(Gravity.BOTTOM)
                    .show();
            iv_close.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    dialog.dismiss();
                }
            });
            tv_text.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    ClickAddWechatReq param = new ClickAddWechatReq();
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    String clipPhone = "";
                    if (!TextUtils.isEmpty(tutorTeacherInfo.getPhone())) {
                        clipPhone = tutorTeacherInfo.getPhone();
                        // The tutor id is added only with a phone. The notify type is 4 for every
                        // click made from this dialog.
                        param.setTutor_id(tutorTeacherInfo.getUser_teacher_id());
                    }
                    param.setNotify_type(4);
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", clipPhone));
                    ToastUtils.showToastWithIcon("已复制老师微信号", null, Toast.LENGTH_SHORT, 1);
                    openWechat();
                    EventTracker.trackPopup("button_click_mycourse", "学习奖励");
                    HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getCurriculumApi()
                                    .clickAddWechat(param),
                            new BaseSubscriber<EmptyEntity>() {
                                @Override
                                public void onSuccess(EmptyEntity emptyEntity) {

                                }

                                @Override
                                public void onFailed(int code, String message, boolean isBaseError) {
                                }
                            });
                }
            });
            tv_text.setText("点击复制微信号，去领取奖励");
            TextView tv_wechat = view.findViewById(R.id.tv_wechat);
            TextView tv_teacher_name = view.findViewById(R.id.tv_dialog_teacher_name);
            ImageView iv_teacher_icon = view.findViewById(R.id.iv_dialog_teacher_icon);
            if (!TextUtils.isEmpty(tutorTeacherInfo.getPortrait_url())) {
                ImageOptions options = new ImageOptions(
                        R.drawable.detail_placeholder_teacher,
                        R.drawable.detail_placeholder_teacher,
                        R.drawable.detail_placeholder_teacher);
                ImageLoader.withFragmentActivity(CurriculumDetailActivity.this)
                        .displayUrl(tutorTeacherInfo.getPortrait_url(), iv_teacher_icon, options);
            }
            tv_wechat.setText(tutorTeacherInfo.getPhone());
            tv_teacher_name.setText(tutorTeacherInfo.getRemark_name());
            EventTracker.trackAddWechat("popup_mycourse", "个人微信");
        } else {
            // QR branch: it shows the teacher's name, portrait and WeChat QR code, and offers no
            // copy action.
            View view = getLayoutInflater().inflate(R.layout.dialog_teacher_info, null);
            final ImageView iv_close = view.findViewById(R.id.iv_close);
            final ImageView iv_teacher_qrcode = view.findViewById(R.id.iv_teacher_qrcode);
            ImageView iv_teacher_icon = view.findViewById(R.id.iv_dialog_teacher_icon);
            TextView tv_teacher_name = view.findViewById(R.id.tv_dialog_teacher_name);
            tv_teacher_name.setText(tutorTeacherInfo.getRemark_name());
            if (!TextUtils.isEmpty(tutorTeacherInfo.getPortrait_url())) {
                ImageOptions options = new ImageOptions(
                        R.drawable.detail_placeholder_teacher,
                        R.drawable.detail_placeholder_teacher,
                        R.drawable.detail_placeholder_teacher);
                ImageLoader.withFragmentActivity(CurriculumDetailActivity.this)
                        .displayUrl(tutorTeacherInfo.getPortrait_url(), iv_teacher_icon, options);
            }
            if (!TextUtils.isEmpty(tutorTeacherInfo.getWechat_qrcode_url())) {
                ImageOptions options = new ImageOptions(
                        R.drawable.detail_placeholder_teacher,
                        R.drawable.detail_placeholder_teacher,
                        R.drawable.detail_placeholder_teacher);
                ImageLoader.withFragmentActivity(CurriculumDetailActivity.this)
                        .displayUrl(tutorTeacherInfo.getWechat_qrcode_url(), iv_teacher_qrcode, options);
            }

            final Dialog dialog = builder
                    .setContentView(view)
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setGravity(Gravity.BOTTOM)
                    .show();
            iv_close.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    dialog.dismiss();
                }
            });
            EventTracker.trackAddWechat("popup_mycourse", "企业微信");
        }
    }

    /**
     * Called only from the schedule success in loadData, once both the detail and the schedule are
     * stored. If either is missing, the header collapses to zero height instead of showing stale
     * content.
     */
    private void updateHeaderView() {
        if (curriculum == null || lessonListResp == null) {
            //初始化headerView高度为0
            ViewGroup.LayoutParams params = headerView.getLayoutParams();
            params.height = 0;
            headerView.setLayoutParams(params);
        } else {
            //重设headerView高度为包裹内容
            ViewGroup.LayoutParams params = headerView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            headerView.setLayoutParams(params);
            ImageOptions defaultOptions = new ImageOptions(
                    R.drawable.detail_placeholder_teacher,
                    R.drawable.detail_placeholder_teacher,
                    R.drawable.detail_placeholder_teacher);
            //加载讲师
            if (curriculum.getLecturer() != null && curriculum.getLecturer().size() > 0) {
                // The lecturer strip is rebuilt on each call. lecturerCount comes from the same
                // detail response, so it equals the list size here. The last card gets dp_10 of
                // right padding.
                teacherContainer.removeAllViews();
                RelativeLayout teacherItemView;
                ImageView iv_teacher_pic;
                TextView tv_teacher_name;
                for (int i = 0; i < lecturerCount; i++) {
                    teacherItemView = (RelativeLayout) getLayoutInflater().inflate(R.layout.header_curriculum_teacher_info, teacherContainer, false);
                    iv_teacher_pic = teacherItemView.findViewById(R.id.iv_teacher_pic);
                    tv_teacher_name = teacherItemView.findViewById(R.id.tv_teacher_name);
                    ImageLoader.withFragmentActivity(this)
                            .displayUrl(curriculum.getLecturer().get(i).getLecturerPortrait(), iv_teacher_pic, defaultOptions);
                    tv_teacher_name.setText(curriculum.getLecturer().get(i).getLecturerName());
                    if (i == lecturerCount - 1) {
                        teacherItemView.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_10), 0);
                    }
                    teacherContainer.addView(teacherItemView);
                }
            }
            // Applies the subject theme to the status bar, the title bar and the header top. It
            // then redraws the feature grid.
            themeColors = ResourceUtil.getLearningPointColors(curriculum.getSubjectId());
            themeColor = themeColors[0];
            statusBarBg.setBackgroundResource(themeColor);
            titleBottomBg.setBackgroundResource(themeColor);
            topLayout.setBackgroundResource(themeColor);
            titleView.setBackgroundResource(themeColor);
            if (featureAdapter != null) {
                featureAdapter.notifyDataSetChanged();
            }

            nextRemindLayout.setBackgroundResource(ResourceUtil.getSemicircleDrawableId(curriculum.getSubjectId()));
            livingRemindLayout.setBackgroundResource(ResourceUtil.getSemicircleDrawableId(curriculum.getSubjectId()));
            //课程名称
            curriculumTitle = curriculum.getTitle();
            curriculumNameView.setText(curriculum.getTitle());
            //班次名称
            if (curriculum.getClassInfo() != null) {
                classNameView.setText(curriculum.getClassInfo().getName());
            }
            //上课时间
            String startTimeStr;
            String endTimeStr;
            // Times arrive in seconds and are multiplied by 1000L before the year check. Using a
            // long keeps a value like 1,700,000,000 from overflowing int. When both ends fall in
            // this year, the shorter format is used. Equal start and end strings are shown once.
            if (DateUtil.isThisYear(curriculum.getStartTime() * 1000L)
                    && DateUtil.isThisYear(curriculum.getEndTime() * 1000L)) {
                startTimeStr = DateUtil.formatDateFromSeconds(this, curriculum.getStartTime());
                endTimeStr = DateUtil.formatDateFromSeconds(this, curriculum.getEndTime());
            } else {
                startTimeStr = DateUtil.formatYmdFromSeconds(curriculum.getStartTime());
                endTimeStr = DateUtil.formatYmdFromSeconds(curriculum.getEndTime());
            }
            if (TextUtils.equals(startTimeStr, endTimeStr)) {
                curriculumArrangementView.setText(startTimeStr);
            } else {
                curriculumArrangementView.setText(startTimeStr + "-" + endTimeStr);
            }

            // Both reminders are made visible first. The branches below then hide whichever one
            // does not apply.
            nextRemindLayout.setVisibility(View.VISIBLE);
            livingRemindLayout.setVisibility(View.VISIBLE);

            ArrayList<Lesson> lessonList = lessonListResp.getLessonList();
            boolean isLiving = false;
            // A non-empty live lesson id hides the next-lesson reminder. The live reminder stays
            // only if the schedule has an unlocked lesson with that id.
            if (!TextUtils.isEmpty(curriculum.getLiveLessonId())) {
                nextRemindLayout.setVisibility(View.GONE);
                if (lessonList != null && lessonList.size() > 0) {
                    //遍历课次列表判断是否有课次正在直播
                    for (Lesson item : lessonList) {
                        if (curriculum.getLiveLessonId().equals(item.getId())) {
                            if (!item.isLock()) {
                                isLiving = true;
                                break;
                            }
                        }
                    }
                }
                if (isLiving) {
                    livingRemindLayout.setVisibility(View.VISIBLE);
                    // The listener removes itself on first call. It centers the live reminder and
                    // slides it up over 300 ms from below its own height plus 24 dp.
                    livingRemindLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            livingRemindLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            if (firstLayoutPending) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) livingRemindLayout.getLayoutParams();
                                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                livingRemindLayout.setLayoutParams(params);
                                float start = livingRemindLayout.getHeight() +
                                        getResources().getDimension(R.dimen.dp_24);
                                float end = 0;
                                ObjectAnimator animator = ObjectAnimator.ofFloat(livingRemindLayout, "translationY", start, end);
                                animator.setDuration(300);
                                animator.start();
                                firstLayoutPending = false;
                            }
                        }
                    });
                } else {
                    // Buy state 4 triggers the invite-unlock request whenever nothing is live,
                    // both here and in the branch without a live lesson.
                    if (curriculum.getBuyState() == 4) {
                        requestInviteUnlockInfo();
                    }
                    livingRemindLayout.setVisibility(View.GONE);
                }
            } else {
                if (curriculum.getBuyState() == 4) {
                    requestInviteUnlockInfo();
                }
                livingRemindLayout.setVisibility(View.GONE);
                //距离下次直播
                if (curriculum.getNextLessonStartTime() == 0 || curriculum.getNextLessonEndTime() == 0) {
                    nextRemindLayout.setVisibility(View.GONE);
                } else {
                    nextRemindText.setText(DateUtil.formatDayRange(curriculum.getNextLessonStartTime(),
                            curriculum.getNextLessonEndTime()));
                    nextRemindLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            nextRemindLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (!slideInDone) {
                                // If the text has not been measured yet, ScreenUtils measures it
                                // directly so that slideDistance is not 0. With a zero distance
                                // the slide animations would not move the layout.
                                slideDistance = nextRemindText.getMeasuredWidth();
                                if (slideDistance == 0) {
                                    int[] spec = ScreenUtils.measureView(nextRemindText);
                                    slideDistance = spec[0];
                                }
                                nextRemindLayout.setTranslationX(slideDistance);
                                nextRemindLayout.setVisibility(View.VISIBLE);
                                slideInDone = true;
                                // The first pass returns true so the offset frame is drawn. Later
                                // passes return false, which cancels that draw pass.
                                return true;
                            }
                            return false;
                        }
                    });
                }
            }
            lessonLivedCourseLayout.setVisibility(View.VISIBLE);

            // Buy states 3 and 1 show the price bar with different colors, buttons and texts. A
            // valid price activity shows its price with the original price struck through. Prices
            // are cast to int, so 99.9 displays as 99.
            if (curriculum.getBuyState() == 3) {//购买状态返回为退费时重新购买按钮显示绿色，并提示退费可重新购买
                curriculumBuyStateTextLayout.setVisibility(View.GONE);
                if (curriculum.getPriceActivity() != null && curriculum.getPriceActivity().isValid()) {
                    curriculumBuyPriceTextView.setText("￥" + (int) curriculum.getPriceActivity().getPrice());//当前价格
                    curriculumBuySourcePriceTextView.setVisibility(View.VISIBLE);//原价
                    curriculumBuySourcePriceRmbView.setVisibility(View.VISIBLE);
                    curriculumBuySourcePriceTextView.setText("" + (int) curriculum.getPrice());//原价
                } else {
                    curriculumBuyPriceTextView.setText("￥" + (int) curriculum.getPrice());//当前价格
                    curriculumBuySourcePriceTextView.setVisibility(View.GONE);//原价
                    curriculumBuySourcePriceRmbView.setVisibility(View.GONE);
                }
                curriculumBuyPriceTextView.setTextColor(ContextCompat.getColor(this, R.color.curriculum_quit_color));
                curriculumBuyNumTextView.setText(getString(R.string.curriculum_purchased_people_num, curriculum.getStudentNum()));
                curriculumBuyLayout.setBackgroundResource(R.drawable.selector_bg_curriculum_purchase_green);
                curriculumBuyTextView.setText(R.string.curriculum_re_purchase);
                curriculumBuyQuitTipsTextView.setVisibility(View.VISIBLE);
            } else if (curriculum.getBuyState() == 1) {//购买状态返回为试听时购买按钮显示橙色，并提示从试听购买
                curriculumBuyStateTextLayout.setVisibility(View.GONE);
                if (curriculum.getPriceActivity() != null && curriculum.getPriceActivity().isValid()) {
                    curriculumBuyPriceTextView.setText("￥" + (int) curriculum.getPriceActivity().getPrice());//当前价格
                    curriculumBuySourcePriceTextView.setVisibility(View.VISIBLE);//原价
                    curriculumBuySourcePriceRmbView.setVisibility(View.VISIBLE);
                    curriculumBuySourcePriceTextView.setText("" + (int) curriculum.getPrice());//原价
                } else {
                    curriculumBuyPriceTextView.setText("￥" + (int) curriculum.getPrice());//当前价格
                    curriculumBuySourcePriceTextView.setVisibility(View.GONE);//原价
                    curriculumBuySourcePriceRmbView.setVisibility(View.GONE);
                }
                curriculumBuyPriceTextView.setTextColor(ContextCompat.getColor(this, R.color.curriculum_trial_color));
                curriculumBuyNumTextView.setText(getString(R.string.curriculum_purchased_people_num, curriculum.getStudentNum()));
                curriculumBuyLayout.setBackgroundResource(R.drawable.selector_bg_curriculum_purchase_orange);
                curriculumBuyTextView.setText(R.string.curriculum_purchase_from_trial);
                curriculumBuyQuitTipsTextView.setVisibility(View.GONE);
                curriculumBuyStateTextLayout.setVisibility(View.GONE);
            } else {
                curriculumBuyStateTextLayout.setVisibility(View.GONE);
            }
            //更新尺寸数据
            headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    headerOffset = curriculumBaseInfoTextLayout.getTop();
                    scrollRange = headerOffset;
                }
            });

            // 更新标题布局
            titleView.setTitleText(curriculumTitle);
            titleView.getTitleText().
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_15));
            titleView.setSubtitleText(curriculum.getTitle());
            // Subtitles up to 16 characters use dp_15. Longer ones use dp_13.
            if (titleView.getSubtitleText().getText().length() <= 16) {
                titleView.getSubtitleText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_15));
            } else {
                titleView.getSubtitleText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_13));
            }
            // The title starts fully opaque and the subtitle hidden. onScroll then drives the
            // title's color rather than its alpha.
            titleView.getTitleText().setAlpha(1.0f);
            titleView.getSubtitleText().setAlpha(0.0f);
            // Earlier show and hide tasks are cancelled before new ones are posted. The identity
            // checks inside each runnable also make any stale task that still fires return early.
            if (autoSlideEnabled) {
                if (hideNextRemindTask != null) {
                    successLayout.removeCallbacks(hideNextRemindTask);
                }
                if (showNextRemindTask != null) {
                    successLayout.removeCallbacks(showNextRemindTask);
                }

                // The hide task closes the reminder only if auto sliding is still allowed, then
                // turns auto sliding off. That stops later refreshes from scheduling another
                // cycle.
                hideNextRemindTask = new Runnable() {
                    @Override
                    public void run() {
                        if (hideNextRemindTask != this) {
                            return;
                        }
                        if (autoSlideEnabled) {
                            slideNextRemind(CLOSE);
                            autoSlideEnabled = false;
                        }
                        hideNextRemindTask = null;
                    }
                };
                showNextRemindTask = new CurriculumDetailActivity.ShowRemindTask();
                // The reminder slides in after 300 ms and slides out at 2000 ms, giving about 1.7
                // s on screen unless the user taps or scrolls first.
                nextRemindLayout.postDelayed(showNextRemindTask, 300);
                nextRemindLayout.postDelayed(hideNextRemindTask, 2000);
            }
        }
    }

    /**
     * Slides the reminder in only if it is still the current show task, then clears the field.
     */
    class ShowRemindTask implements Runnable {

        @Override
        public void run() {
            // A show task that has been replaced or already run returns here without moving the
            // layout.
            if (showNextRemindTask != this) {
                return;
            }
            slideNextRemind(OPEN);
            showNextRemindTask = null;
        }
    }

    /**
     * Both requests are cancelled first, so a refresh never races an older reply. The schedule is
     * requested only after the detail succeeds, because updateHeaderView and the adapter need the
     * detail.
     */
    private void loadData() {
        HttpManager.unsubscribe(curriculumRequest);
        HttpManager.unsubscribe(lessonListRequest);
        addRetrofitSubscriber(curriculumRequest = HttpManager
                .subscribeWith(HttpManager.getInstance().getMainService().getCurriculumApi()
                                .getCurriculumDetail(curriculumId),
                        new BaseSubscriber<CurriculumResp>() {

                            @Override
                            public void onSuccess(CurriculumResp curriculumResp) {
                                curriculum = curriculumResp;
                                questionnaireId = curriculumResp.getQuestionnaireId();
                                // Stores the detail before anything else reads it. A missing
                                // lecturer list counts as zero lecturers.
                                lecturerCount = curriculumResp.getLecturer() == null ? 0 : curriculumResp.getLecturer().size();
                                //判断当前课程是否已结班
                                if (curriculumResp.classIsFinish()) {
                                    addEntryView.setVisibility(View.GONE);
                                } else {
                                    if (curriculumResp.isLongTermCourse()) {//判断是否是长期课
                                        requestTutorTeacherInfo();
                                    } else {
                                        //展示添加微信和关注公众号
                                        requestFirstShowInfo(false, curriculumResp);
                                    }
                                }
                                if (curriculumResp.getBuyState() == 1) {//试听课程显示体验课图标
                                    experienceIcon.setVisibility(View.VISIBLE);
                                } else {
                                    experienceIcon.setVisibility(View.GONE);
                                }

                                // The share button is re-enabled on success. Sharing still needs
                                // at least one lecturer.
                                titleView.getRightImage().setEnabled(true);//分享可点击
                                HttpManager.unsubscribe(lessonListRequest);
                                lessonListRequest = HttpManager
                                        .subscribeWith(HttpManager.getInstance().getMainService().getCurriculumApi()
                                                        .getCurriculumSchedule(curriculumId),
                                                new BaseSubscriber<LessonListResp>() {
                                                    @Override
                                                    public void onSuccess(LessonListResp lessonListRespR) {
                                                        // Replies arriving after the page is finishing or
                                                        // destroyed are dropped.
                                                        if (!isDestroyed() && !isFinishing() && listView != null) {
                                                            listView.stopRefresh();
                                                            lessonListResp = lessonListRespR;
                                                            updateHeaderView();
                                                            titleView.getRightImage().setVisibility(View.VISIBLE);
                                                            // The first reply creates and attaches the adapter,
                                                            // and later replies refill it. The fold rule is the
                                                            // same in both cases: with no done lessons or no
                                                            // remaining lessons the list stays compact and the
                                                            // fold header is disabled. For example, 3 done and 0
                                                            // left gives compact mode with the icon hidden.
                                                            if (lessonAdapter == null) {
                                                                lessonAdapter = new LessonListAdapter(CurriculumDetailActivity.this, curriculumId, curriculum.getTitle());
                                                                lessonAdapter.setLessons(lessonListRespR.getLessonList());
                                                                if (lessonListResp.getDoneLessonNum() <= 0) {//没有已上课次隐藏折叠
                                                                    lessonAdapter.setCompactMode(true);
                                                                    lessonLivedCourseTitleIcon.setVisibility(View.GONE);
                                                                    lessonLivedCourseLayout.setEnabled(false);
                                                                } else {
                                                                    if (lessonListResp.getLeftLessonNum() <= 0) {//没有已排未开始课次隐藏折叠
                                                                        lessonAdapter.setCompactMode(true);
                                                                        lessonLivedCourseTitleIcon.setVisibility(View.GONE);
                                                                        lessonLivedCourseLayout.setEnabled(false);
                                                                    } else {
                                                                        lessonAdapter.setCompactMode(false);
                                                                        lessonLivedCourseTitleIcon.setVisibility(View.VISIBLE);
                                                                        lessonLivedCourseTitleIcon.setRotation(90);
                                                                        lessonLivedCourseLayout.setEnabled(true);
                                                                    }
                                                                }
                                                                listView.setAdapter(lessonAdapter);
                                                            } else {
                                                                lessonAdapter.setLessons(lessonListRespR.getLessonList());
                                                                if (lessonListResp.getDoneLessonNum() <= 0) {//没有已上课次隐藏折叠
                                                                    lessonAdapter.setCompactMode(true);
                                                                    lessonLivedCourseTitleIcon.setVisibility(View.GONE);
                                                                    lessonLivedCourseLayout.setEnabled(false);
                                                                } else {
                                                                    if (lessonListResp.getLeftLessonNum() <= 0) {//没有已排未开始课次隐藏折叠
                                                                        lessonAdapter.setCompactMode(true);
                                                                        lessonLivedCourseTitleIcon.setVisibility(View.GONE);
                                                                        lessonLivedCourseLayout.setEnabled(false);
                                                                    } else {
                                                                        lessonAdapter.setCompactMode(false);
                                                                        lessonLivedCourseTitleIcon.setVisibility(View.VISIBLE);
                                                                        lessonLivedCourseTitleIcon.setRotation(90);
                                                                        lessonLivedCourseLayout.setEnabled(true);
                                                                    }
                                                                }
                                                                lessonAdapter.notifyDataSetChanged();
                                                            }
                                                            // Fetched only once the adapter exists, because the
                                                            // playback callback writes lesson details into it.
                                                            fetchPlaybackUrl();
                                                            showSuccessView();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailed(int code, String message, boolean isBaseError) {
                                                        if (!isDestroyed() && !isFinishing() && listView != null) {
                                                            listView.stopRefresh();
                                                            // Without any loaded schedule the page switches to
                                                            // the error state. With one, it keeps the old rows
                                                            // and toasts, unless isBaseError is set.
                                                            if (lessonAdapter == null) {
                                                                showErrorView();
                                                            } else {
                                                                if (!isBaseError) {
                                                                    ToastUtils.showToastRes(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                addRetrofitSubscriber(lessonListRequest);
                            }

                            @Override
                            public void onFailed(int code, String message, boolean isBaseError) {
                                // Disables sharing. The full error view appears only on the first
                                // load. Otherwise the refresh is reset and the old content stays.
                                titleView.getRightImage().setEnabled(false);//分享不可点击
                                if (!isDestroyed() && !isFinishing() && listView != null) {
                                    if (lessonAdapter == null) {
                                        listView.stopRefresh();
                                        showErrorView();
                                    } else {
                                        listView.resetRefresh();
                                        if (!isBaseError) {
                                            ToastUtils.showToastRes(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                                        }
                                    }
                                }
                            }
                        }).baseErrorToast(false));

    }

    /**
     * 滚动监听器
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Any scroll that moves the header off its top closes an open reminder and ends
            // automatic sliding.
            headerTop = headerView.getTop();
            scrolledDistance = -headerTop;
            if (headerTop != 0) {
                if (slideState == OPEN) {
                    slideNextRemind(CLOSE);
                    autoSlideEnabled = false;
                }
            }
            // While the header is the first item, the backdrop behind the title shrinks with the
            // header. With a 132 px title bar and a header top of -50, it becomes 82 px. Otherwise
            // it is clamped at zero.
            if (firstVisibleItem == 0) {
                ViewGroup.LayoutParams layoutParams = titleBottomBg.getLayoutParams();
                layoutParams.height = titleBarHeight + headerTop;
                titleBottomBg.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = titleBottomBg.getLayoutParams();
                layoutParams.height = Math.max(titleBarHeight - scrolledDistance, 0);
                titleBottomBg.setLayoutParams(layoutParams);
            }
            // There are three bands. At or above the top the title bar uses the theme color.
            // Mid-scroll it fades from the theme color to white. Past headerOffset it is white
            // with black text. For example, range 300 and distance 150 give an alpha of 127, gray
            // 128 text and a shadow of about 0.5.
            if (scrolledDistance <= 0) {
                titleAlpha = 0;
                titleView.getTitleText().setTextColor(Color.TRANSPARENT);
                titleView.setBackgroundResource(themeColor);
                statusBarBg.setBackgroundResource(themeColor);
                setTitleIconColor(Color.WHITE);
                shadowView.setAlpha(0f);
            } else if (scrolledDistance < headerOffset) {
                titleAlpha = (255 * scrolledDistance / scrollRange);
                titleView.getTitleText().setTextColor(Color.rgb(255 - titleAlpha, 255 - titleAlpha, 255 - titleAlpha));
                setTitleIconColor(Color.rgb(255 - titleAlpha, 255 - titleAlpha, 255 - titleAlpha));
                titleView.setBackgroundColor(Color.argb(255 - titleAlpha, themeColors[1], themeColors[2], themeColors[3]));
                statusBarBg.setBackgroundColor(Color.argb(255 - titleAlpha, themeColors[1], themeColors[2], themeColors[3]));
                shadowView.setAlpha(titleAlpha * 1f / 255);
            } else {
                titleAlpha = 255;
                titleView.getTitleText().setTextColor(Color.BLACK);
                titleView.setBackgroundColor(Color.WHITE);
                statusBarBg.setBackgroundColor(Color.WHITE);
                setTitleIconColor(Color.BLACK);
                shadowView.setAlpha(1f);
            }
        }
    };

    /**
     * 展示加微信和关注公众号
     *
     * @param needRequest 是否需要查询首次请求
     */
    private void requestFirstShowInfo(boolean needRequest, CurriculumResp curriculumResp) {
        // Finished classes, or responses that disallow the entry, hide it without a request.
        // Otherwise the query asks about first entry, the tutor WeChat and the official account.
        // It carries a fixed page code and the order number.
        if (curriculumResp.classIsFinish() || !curriculumResp.isCanShowAddOrFollow()) {
            addEntryView.setVisibility(View.GONE);
        } else {
            FirstShowRequestReq param = new FirstShowRequestReq();
            param.setPage_code("A002");
            param.setIdentification(curriculumResp.getCurriculumId());
            param.setOrder_num(curriculumResp.getOrderNum());
            param.setCheck_first_entry(true);
            param.setCheck_add_tutor_wechat(true);
            param.setCheck_follow_wechat_account(true);
            // Cancels an earlier first-show query so that only the newest reply schedules dialogs.
            HttpManager.unsubscribe(firstShowRequest);
            firstShowRequest = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getCurriculumApi()
                            .getFirstShowInfo(param),
                    new CurriculumDetailActivity.FirstShowInfoCallback(this, needRequest, curriculumResp));
            addRetrofitSubscriber(firstShowRequest);
        }
    }

    /**
     * Turns the first-show reply into delayed dialogs. Message 1 opens the tutor dialog and
     * message 2 opens the follow dialog. As an inner class it updates the activity's entry views
     * directly.
     */
    class FirstShowInfoCallback extends BaseSubscriber<FirstShowInfoResp> {

        /**
         * dispatchMessage is overridden, so each message goes straight to the matching dialog
         * without handleMessage. releaseResources clears this handler's queue.
         */
        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler() {

            @Override
            public void dispatchMessage(Message msg) {
                if (msg.what == 1) {
                    showAddTeacherWechat(currCurriculumResp);
                } else if (msg.what == 2) {
                    showFollowOfficialAccount(currCurriculumResp);
                }
            }
        };
        private boolean needRequest;
        private CurriculumResp currCurriculumResp;

        FirstShowInfoCallback(CurriculumDetailActivity activity, boolean needRequest, CurriculumResp curriculumResp) {
            super();
            this.needRequest = needRequest;
            currCurriculumResp = curriculumResp;
        }

        @Override
        public void onSuccess(FirstShowInfoResp firstShowRequestResp) {
            // The animated arrows start on every successful reply, before the first-entry check.
            teacherArrows.setVisibility(View.VISIBLE);
            teacherArrows.setImageResource(R.drawable.teacher_arrows_gif);
            AnimationDrawable animation = (AnimationDrawable) teacherArrows.getDrawable();
            animation.start();
            boolean isFirstEntry = firstShowRequestResp.isFirst_entry();
            if (!isFirstEntry) {
                isFirstEntry = firstShowRequestResp.isFirst_view();
            }
            // A first entry or first view schedules the dialogs. With a tutor title, the tutor
            // dialog opens at 300 ms and the follow dialog at 8 s. With only a follow title, the
            // follow dialog opens at 300 ms.
            if (isFirstEntry) {
                if (!TextUtils.isEmpty(firstShowRequestResp.getAdd_tutor_wechat_title()) || !TextUtils.isEmpty(firstShowRequestResp.getFollow_wechat_account_title())) {
                    if (!TextUtils.isEmpty(firstShowRequestResp.getAdd_tutor_wechat_title())) {
                        //展示微信老师弹框
                        handler.sendEmptyMessageDelayed(1, 300);
                        handler.sendEmptyMessageDelayed(2, 8000);
                    } else if (!TextUtils.isEmpty(firstShowRequestResp.getFollow_wechat_account_title())) {
                        //展示关注公众号
                        handler.sendEmptyMessageDelayed(2, 300);
                    }
                }
            }
            // A follow title replaces the account name unless a tutor title is also present and
            // the call came from the tutor lookup. Only a lone tutor title makes the entry visible
            // with the list icon.
            if (!TextUtils.isEmpty(firstShowRequestResp.getFollow_wechat_account_title())) {
                if (!TextUtils.isEmpty(firstShowRequestResp.getAdd_tutor_wechat_title()) && needRequest) {
                } else {
                    officialAccountName = firstShowRequestResp.getFollow_wechat_account_title();
                }
            } else if (!TextUtils.isEmpty(firstShowRequestResp.getAdd_tutor_wechat_title())) {
                addEntryView.setVisibility(View.VISIBLE);
                addWechatEntry.setVisibility(View.VISIBLE);
                addWechatEntry.setImageResource(R.drawable.selector_add_teacher_wechat_list);
            }
        }

        @Override
        public void onFailed(int code, String message, boolean isBaseError) {
        }

        /**
         * Shows the tutor dialog and marks the entry so that later taps reopen it. It reserves
         * dp_139 of strip padding for more than one lecturer and drops any queued repeat of
         * message 1.
         */
        private void showAddTeacherWechat(CurriculumResp curriculumResp) {
            CurriculumDetailActivity.this.showAddTeacherWechatDialog();
            //老师微信号提示只显示一次
            addWechatEntry.setTag(ADD_WECHAT);
            addWechatEntry.setImageResource(R.drawable.selector_add_teacher_wechat_detail);
            teacherArrows.setVisibility(View.VISIBLE);
            teacherArrows.setImageResource(R.drawable.teacher_arrows_gif);
            AnimationDrawable animation = (AnimationDrawable) teacherArrows.getDrawable();
            animation.start();
            if (lecturerCount > 1) {
                teacherScrollView.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_139), 0);
            }
            handler.removeMessages(1);
        }

        /**
         * Same as the tutor variant, but for the official account, with dp_143 of padding. It
         * drops any queued message 2.
         */
        private void showFollowOfficialAccount(CurriculumResp curriculumResp) {
            CurriculumDetailActivity.this.showFollowOfficialAccountDialog();
            //公众号提示只显示一次
            addWechatEntry.setTag(FOLLOW_OFFICIAL_ACCOUNT);
            addWechatEntry.setImageResource(R.drawable.selector_follow_official_accounts);
            teacherArrows.setVisibility(View.VISIBLE);
            teacherArrows.setImageResource(R.drawable.teacher_arrows_gif);
            AnimationDrawable animation = (AnimationDrawable) teacherArrows.getDrawable();
            animation.start();
            if (lecturerCount > 1) {
                teacherScrollView.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_143), 0);
            }
            handler.removeMessages(2);
        }
    }

    /**
     * 入口查询
     */
    private void requestTutorTeacherInfo() {
        // Without a loaded tutor id, the entry is hidden and the plain first-show query runs with
        // needRequest false.
        if (curriculum == null || curriculum.getTutorInfo() == null || TextUtils.isEmpty(curriculum.getTutorInfo().getTeacher_id())) {
            addEntryView.setVisibility(View.GONE);
            requestFirstShowInfo(false, curriculum);
        } else {
            tutorTeacherReq.setCurriculum_id(curriculum.getCurriculumId());
            tutorTeacherReq.setTutor_id(curriculum.getTutorInfo().getTeacher_id());
            // The request always carries a one-element list for this curriculum and tutor.
            tutorTeacherReqList.clear();
            tutorTeacherReqList.add(tutorTeacherReq);
            HttpManager.unsubscribe(tutorTeacherRequest);
            addRetrofitSubscriber(tutorTeacherRequest = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getCurriculumApi().getTutorTeacherInfo(new TutorTeacherListReq(tutorTeacherReqList)),
                    new BaseSubscriber<TutorTeacherInfoResp>() {
                        @Override
                        public void onSuccess(TutorTeacherInfoResp tutorTeacherInfoResp) {
                            // A known teacher who has not been added yet gets the entry tagged
                            // TEACHER_INFO and an immediate dialog. A teacher already added
                            // changes nothing. An empty teacher id hides the icon and falls back
                            // to the first-show query with needRequest true.
                            if (!TextUtils.isEmpty(tutorTeacherInfoResp.getUser_teacher_id())) {
                                if (!tutorTeacherInfoResp.isIs_add_wx()) {
                                    //展示个人老师加微信
                                    addEntryView.setVisibility(View.VISIBLE);
                                    addWechatEntry.setVisibility(View.VISIBLE);
                                    addWechatEntry.setImageResource(R.drawable.selector_add_teacher_wechat_list);
                                    teacherArrows.setVisibility(View.GONE);
                                    if (curriculum.getLecturer() != null && curriculum.getLecturer().size() > 1) {
                                        teacherScrollView.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_143), 0);
                                    }
                                    addWechatEntry.setTag(TEACHER_INFO);
                                    tutorTeacherInfo = tutorTeacherInfoResp;
                                    showTeacherInfoDialog();
                                }
                            } else {
                                //隐藏微信入口展示关注公众号入口
                                addWechatEntry.setVisibility(View.GONE);
                                requestFirstShowInfo(true, curriculum);
                            }
                        }

                        @Override
                        public void onFailed(int code, String message, boolean isBaseError) {
                        }
                    }).baseErrorToast(false));
        }
    }

    /**
     * 查询邀请解锁信息
     */
    private void requestInviteUnlockInfo() {
        // Runs at most once per activity after a success. Failures leave the flag false, so a
        // later header update tries again.
        if (inviteUnlockShown) {
            return;
        }
        HttpManager.unsubscribe(inviteUnlockRequest);
        addRetrofitSubscriber(inviteUnlockRequest = HttpManager
                .subscribeWith(HttpManager.getInstance().getMainService().getCurriculumApi()
                                .getInviteUnlockInfo(curriculumId),
                        new BaseSubscriber<InviteUnclockInfoResp>() {

                            @Override
                            public void onSuccess(InviteUnclockInfoResp inviteInfo) {
                                inviteUnlockShown = true;
                                // A positive remaining duration shows the countdown and wires the
                                // share button. The button shares a poster to four WeChat and QQ
                                // channels, once a lecturer is known.
                                if (inviteInfo.getEnd_duration_seconds() > 0) {
                                    InviteUnlockView inviteUnlockView = (InviteUnlockView) findViewById(R.id.invite_unlock_view);
                                    inviteUnlockView.setVisibility(View.VISIBLE);
                                    inviteUnlockView.startCountdown(inviteInfo.getEnd_duration_seconds());
                                    inviteUnlockView.getShareButton().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (curriculum != null && curriculum.getLecturer() != null
                                                    && curriculum.getLecturer().size() > 0) {
                                                InviteUnlockPosterView posterView = new InviteUnlockPosterView(CurriculumDetailActivity.this, null);
                                                posterView.bind(inviteInfo);
                                                new ShareRequest.ShareRequestBuilder(CurriculumDetailActivity.this)
                                                        .title(curriculum.getTitle())
                                                        .shareType(2)
                                                        .channels(ShareChannel.WECHAT_TIMELINE, ShareChannel.WECHAT_SESSION,
                                                                ShareChannel.QQ_SESSION, ShareChannel.QQ_ZONE)
                                                        .summary(curriculum.getLecturer().get(0).getLecturerName() + "老师在明日学堂等你来~")
                                                        .targetUrl(WebUrls.getBaseUrl() + "detail/" + curriculumId)
                                                        .view(posterView).show();
                                            }
                                        }
                                    });
                                    // 为邀请解锁布局让出底部空间
                                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) nextRemindLayout.getLayoutParams();
                                    params.setMargins(params.leftMargin, params.topMargin, params.rightMargin,
                                            getResources().getDimensionPixelSize(R.dimen.dp_107));
                                    nextRemindLayout.setLayoutParams(params);
                                }
                            }

                            @Override
                            public void onFailed(int code, String message, boolean isBaseError) {
                            }
                        }));
    }

    /**
     * 返回
     */
    private void onBackClick() {
        finish();
    }

    /**
     * 加载已学课次回放地址
     */
    public void fetchPlaybackUrl() {
        // Replaces any earlier playback request. The reply is written into the current adapter,
        // which is why onNewIntent and clearCookies cancel this request when they drop the
        // adapter.
        HttpManager.unsubscribe(playbackRequest);
        playbackRequest = HttpManager
                .subscribeWith(HttpManager.getInstance().getMainService().getCurriculumApi()
                                .getPlaybackList(curriculumId),
                        new BaseSubscriber<LessonDetailListResp>() {

                            @Override
                            public void onSuccess(LessonDetailListResp lessonDetailListResp) {
                                lessonAdapter.setLessonDetails(lessonDetailListResp.getLessonDetailList());
                            }

                            @Override
                            public void onFailed(int code, String message, boolean isBaseError) {

                            }
                        });
    }

    /**
     * 请求我的课程任务未做和模块新信息数
     */
    private void requestMsgDots() {
        // Badge counts load independently of the detail chain. On failure, the page toasts and
        // resets the pull-to-refresh only if content has already been shown.
        HttpManager.unsubscribe(msgDotRequest);
        addRetrofitSubscriber(msgDotRequest = HttpManager
                .subscribeWith(HttpManager.getInstance().getMainService().getCurriculumApi()
                                .getCurriculumHint(curriculumId),
                        new BaseSubscriber<MyCurriculumMsgDotResp>() {

                            @Override
                            public void onSuccess(MyCurriculumMsgDotResp myCurriculumMsgDotResp) {
                                if (!isDestroyed() && !isFinishing() && listView != null && myCurriculumMsgDotResp != null) {
                                    updateMsgDots(myCurriculumMsgDotResp);
                                }
                            }

                            @Override
                            public void onFailed(int code, String message, boolean isBaseError) {
                                if (lessonAdapter != null) {
                                    listView.resetRefresh();
                                    ToastUtils.showToastRes(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                                }
                            }
                        }).baseErrorToast(false));
    }

    /**
     * Copies all ten badge values at once, then redraws the grid so every cell reflects the new
     * counts.
     */
    private void updateMsgDots(MyCurriculumMsgDotResp msgDotResp){
        inClassUndoCount = msgDotResp.getBce_undo_count();
        exerciseUndoCount = msgDotResp.getExerciseUndoCount();
        reviewUndoCount = msgDotResp.getReviewUndoCount();
        reportUnreadCount = msgDotResp.getReportUnreadCount();
        hasMaterial = msgDotResp.isIs_exit_no_read_material();
        hasKeyNote = msgDotResp.isIs_exit_new_focus();
        examUndoCount = msgDotResp.getExamUndoCount();
        syncExerciseUndoCount = msgDotResp.getSyncExerciseUndoCount();
        questionnaireDone = msgDotResp.isQuestionnaire_done();
        hasWork = msgDotResp.isIs_exist_new_work();
        if (featureAdapter != null) {
            featureAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 查询入学诊断剩余检测次数
     */
    private void checkEntranceStudyTimes() {
        // This shares the msgDotRequest field with requestMsgDots. Starting a check therefore
        // unsubscribes a badge request that is still in flight.
        HttpManager.unsubscribe(msgDotRequest);
        addRetrofitSubscriber(msgDotRequest = HttpManager
                .subscribeWith(HttpManager.getInstance().getMainService().getCurriculumApi()
                                .getQuestionnaireRemainChance(questionnaireId),
                        new BaseSubscriber<EntranceStudyTimesResp>() {

                            @Override
                            public void onSuccess(EntranceStudyTimesResp entranceStudyTimesResp) {
                                if (!isDestroyed() && !isFinishing()) {
                                    dismissProgressDialog();
                                    // With a remaining chance, the page opens the entrance test
                                    // web page, passing the questionnaire and curriculum ids.
                                    // Otherwise it toasts that no attempts are left.
                                    if (entranceStudyTimesResp.hasChance()) {
                                        GetCodeWebActivity.start(CurriculumDetailActivity.this, WebUrls.getBaseUrl() + "admission-test?questionnaire_id=" + questionnaireId + "&cid=" + curriculumId);
                                    } else {
                                        ToastUtils.showToastWithIcon("已无测试机会", null, Toast.LENGTH_SHORT, 1);
                                    }
                                }
                            }

                            @Override
                            public void onFailed(int code, String message, boolean isBaseError) {
                                dismissProgressDialog();
                            }
                        }).baseErrorToast(false));
    }

    /**
     * Renders one cell per feature label. Each cell gets its own view type, namely its position,
     * so holders are not shared between features.
     */
    class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.FeatureViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @NonNull
        @Override
        public FeatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FeatureViewHolder viewHolder = new FeatureViewHolder(getLayoutInflater().inflate(
                    R.layout.item_curriculum_detail_features_rv,
                    parent, false));
            viewHolder.itemView.setTag(viewType);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull FeatureViewHolder holder, final int position) {
            // The label picks the icon and the indicator. Count features show a number badge above
            // zero and keep its space otherwise. Flag features show a plain dot.
            holder.nameView.setText(featureNames.get(position));
            if (CURRICULUM_DETAIL_ENTERING_TEST.equals(featureNames.get(position))) {
                holder.iconView.setImageResource(R.drawable.detail_task_inclass);
                holder.numberView.setVisibility(inClassUndoCount > 0 ? View.VISIBLE : View.INVISIBLE);
                holder.numberView.setText(setBadgeCount(holder.numberView, inClassUndoCount));
                holder.pointView.setVisibility(View.GONE);
            } else if (CURRICULUM_DETAIL_CLASSROOM_EXERCISE.equals(featureNames.get(position))) {
                holder.iconView.setImageResource(R.drawable.detail_task_exercise);
                holder.numberView.setVisibility(exerciseUndoCount > 0 ? View.VISIBLE : View.INVISIBLE);
                holder.numberView.setText(setBadgeCount(holder.numberView, exerciseUndoCount));
                holder.pointView.setVisibility(View.GONE);
            } else if (CURRICULUM_DETAIL_AFTER_CLASS_HOMEWORK.equals(featureNames.get(position))) {
                holder.iconView.setImageResource(R.drawable.detail_task_homework);
                holder.numberView.setVisibility(reviewUndoCount > 0 ? View.VISIBLE : View.INVISIBLE);
                holder.numberView.setText(setBadgeCount(holder.numberView, reviewUndoCount));
                holder.pointView.setVisibility(View.GONE);
            } else if (CURRICULUM_DETAIL_STAGE_TEST.equals(featureNames.get(position))) {
                holder.iconView.setImageResource(R.drawable.detail_task_exam);
                holder.numberView.setVisibility(examUndoCount > 0 ? View.VISIBLE : View.INVISIBLE);
                holder.numberView.setText(setBadgeCount(holder.numberView, examUndoCount));
                holder.pointView.setVisibility(View.GONE);
            } else if (CURRICULUM_DETAIL_STUDY_REPORT.equals(featureNames.get(position))) {
                holder.iconView.setImageResource(R.drawable.detail_task_report);
                holder.numberView.setVisibility(reportUnreadCount > 0 ? View.VISIBLE : View.INVISIBLE);
                holder.numberView.setText(setBadgeCount(holder.numberView, reportUnreadCount));
                holder.pointView.setVisibility(View.GONE);
            } else if (CURRICULUM_DETAIL_COURSE_MATERIALS.equals(featureNames.get(position))) {
                holder.iconView.setImageResource(R.drawable.detail_task_data);
                holder.numberView.setVisibility(View.GONE);
                holder.pointView.setVisibility(hasMaterial ? View.VISIBLE : View.GONE);
            } else if (CURRICULUM_DETAIL_KEY_NOTE.equals(featureNames.get(position))) {
                holder.iconView.setImageResource(R.drawable.course_emphasis);
                holder.numberView.setVisibility(View.INVISIBLE);
                holder.pointView.setVisibility(hasKeyNote ? View.VISIBLE : View.GONE);
            } else if (CURRICULUM_DETAIL_SYN_PRACTICE.equals(featureNames.get(position))) {
                holder.iconView.setImageResource(R.drawable.detail_task_workbook);
                holder.numberView.setVisibility(syncExerciseUndoCount > 0 ? View.VISIBLE : View.INVISIBLE);
                holder.numberView.setText(setBadgeCount(holder.numberView, syncExerciseUndoCount));
                holder.pointView.setVisibility(View.GONE);
            } else if (CURRICULUM_DETAIL_ENTRANCE_STUDY.equals(featureNames.get(position))) {
                holder.iconView.setImageResource(R.drawable.detail_task_enrolment);
                holder.numberView.setVisibility(View.INVISIBLE);
                // This dot is inverted: it shows until the entrance questionnaire is done.
                holder.pointView.setVisibility(questionnaireDone ? View.GONE : View.VISIBLE);
            } else if (CURRICULUM_DETAIL_WORK_WALL.equals(featureNames.get(position))) {
                holder.iconView.setImageResource(R.drawable.detail_task_wall);
                holder.numberView.setVisibility(View.INVISIBLE);
                holder.numberView.setVisibility(View.GONE);
                holder.pointView.setVisibility(hasWork ? View.VISIBLE : View.GONE);
            }
            // The listener is rebuilt on each bind and reads the label at the bound position when
            // tapped.
            holder.container.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (CURRICULUM_DETAIL_ENTERING_TEST.equals(featureNames.get(position))) {
                        MyCurriculumListCommAty.start(R.string.mycurriculum_preexercise,
                                curriculumId,
                                CurriculumPreExercisePresenter.class,
                                CurriculumDetailActivity.this);
                    } else if (CURRICULUM_DETAIL_CLASSROOM_EXERCISE.equals(featureNames.get(position))) {
                        MyCurriculumListCommAty.start(R.string.mycurriculum_class_exercise,
                                curriculumId,
                                CurriculumExercisePresenter.class,
                                CurriculumDetailActivity.this);
                    } else if (CURRICULUM_DETAIL_AFTER_CLASS_HOMEWORK.equals(featureNames.get(position))) {
                        MyCurriculumListCommAty.start(R.string.mycurriculum_consolidation,
                                curriculumId,
                                CurriculumHomeworkPresenter.class,
                                CurriculumDetailActivity.this);
                    } else if (CURRICULUM_DETAIL_STUDY_REPORT.equals(featureNames.get(position))) {
                        MycurriculumReportAty.start(CurriculumDetailActivity.this, curriculumId);
                    } else if (CURRICULUM_DETAIL_COURSE_MATERIALS.equals(featureNames.get(position))) {
                        // The materials screen needs the service status from the schedule
                        // response, so it relies on a loaded schedule.
                        MyCurriculumMaterialAty.start(curriculumId, CurriculumDetailActivity.this, lessonListResp.getCurriculum().getService_status());
                    } else if (CURRICULUM_DETAIL_STAGE_TEST.equals(featureNames.get(position))) {
                        ZbStageTestActivity.start(CurriculumDetailActivity.this, curriculumId, curriculum.getTitle());//阶段测试
                    } else if (CURRICULUM_DETAIL_KEY_NOTE.equals(featureNames.get(position))) {
                        MyCurriculumKeyNotesActivity.start(CurriculumDetailActivity.this, curriculumId);//重点笔记
                    } else if (CURRICULUM_DETAIL_SYN_PRACTICE.equals(featureNames.get(position))) {
                        // Only curricula flagged for synchronous exercise upload open the upload
                        // list. Others get a toast.
                        if (curriculum != null && curriculum.isLongTermCourseForSynExercise()) {
                            MyCurriculumListCommAty.start(R.string.mycurriculum_sync_exercise_upload,
                                    curriculumId,
                                    CurriculumSynExercisePresenter.class,
                                    CurriculumDetailActivity.this);//同步练习
                        } else {
                            ToastUtils.showToastWithIcon("当前课程不需要上传同步练习", null, Toast.LENGTH_SHORT, 1);
                        }
                    } else if (CURRICULUM_DETAIL_ENTRANCE_STUDY.equals(featureNames.get(position))) {
                        // With no questionnaire id there is nothing to check. Otherwise the
                        // remaining attempts are queried before the test opens.
                        if (TextUtils.isEmpty(questionnaireId)) {
                            ToastUtils.showToastWithIcon("暂无入学诊断", null, Toast.LENGTH_SHORT, 1);
                        } else {
                            checkEntranceStudyTimes();//入学诊断
                        }
                    } else if (CURRICULUM_DETAIL_WORK_WALL.equals(featureNames.get(position))) {
                        GetCodeWebActivity.start(CurriculumDetailActivity.this, WebUrls.getBaseUrl() + "gallery?curriculumId=" + curriculumId);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // An uninitialised label list yields an empty grid instead of an exception.
            return featureNames == null ? 0 : featureNames.size();
        }

        /**
         * Caches the cell's container, icon, name, number badge and dot.
         */
        class FeatureViewHolder extends RecyclerView.ViewHolder {
            View container;
            ImageView iconView;
            TextView nameView;
            TextView numberView;
            View pointView;

            public FeatureViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.layout);
                iconView = itemView.findViewById(R.id.icon);
                nameView = itemView.findViewById(R.id.name);
                numberView = itemView.findViewById(R.id.number);
                pointView = itemView.findViewById(R.id.point);
            }
        }
    }

    /**
     * Styles the badge view and returns its text. For example, 21 gives the wide red_dot_more with
     * no text and no padding, while 5 gives the small dot with 7 dp side padding and the text "5".
     */
    private String setBadgeCount(TextView badgeView, int count) {
        if (count > DOT_MAX_NUM) {
            badgeView.setBackgroundResource(R.drawable.red_dot_more);
            badgeView.setPadding(0, 0, 0, 0);
            return "";
        } else {
            badgeView.setBackgroundResource(R.drawable.red_dot_10dp);
            badgeView.setPadding(dotPadding, 0, dotPadding, 0);
            return String.valueOf(count);
        }
    }

    /**
     * 启动页面
     *
     * @param curriculumId 课程ID
     */
    public static void start(Context context, String curriculumId) {
        Intent intent = new Intent(context, CurriculumDetailActivity.class);
        intent.putExtra("curriculum_id", curriculumId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * After a login, the page reloads both request chains from the loading state.
     */
    @Override
    protected void onLoginEvent() {
        super.onLoginEvent();
        showLoadingView();
        loadData();
        requestMsgDots();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are initialised before initData because the request callbacks write into them. The
        // dimensions are read first because scrolling and the badges use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum_detail);
        StatusBarUtils.setStatusBarMode(this, false);
        curriculumId = getIntent().getStringExtra("curriculum_id");
        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.dp_44);
        dp6Padding = getResources().getDimensionPixelSize(R.dimen.dp_6);
        dotPadding = getResources().getDimensionPixelSize(R.dimen.dp_7);
        initView();
        initData();
    }

    /**
     * Switches to a new curriculum by dropping the old data and adapter, then reloading from the
     * loading state. One-shot flags such as inviteUnlockShown and slideInDone keep their values.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        curriculumId = getIntent().getStringExtra("curriculum_id");
        curriculum = null;
        lessonListResp = null;
        lessonAdapter = null;
        HttpManager.unsubscribe(playbackRequest);
        listView.setAdapter(null);
        showLoadingView();
        loadData();
        requestMsgDots();
    }

    /**
     * Pull-to-refresh reloads both chains but keeps the current content until replies arrive.
     */
    @Override
    public void onRefresh() {
        loadData();
        requestMsgDots();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Drops loaded data and the list adapter and cancels the playback request. Nothing is reloaded
     * here.
     */
    @Override
    protected void clearCookies() {
        super.clearCookies();
        curriculum = null;
        lessonListResp = null;
        lessonAdapter = null;
        HttpManager.unsubscribe(playbackRequest);
        listView.setAdapter(null);
    }

    @Override
    protected void releaseResources() {
        // Runs the base cleanup, then clears any dialogs still queued by the first-show callback.
        super.releaseResources();
        // Dialogs still pending from the first-show reply would open on the finished page.
        if (firstShowRequest instanceof CurriculumDetailActivity.FirstShowInfoCallback) {
            ((CurriculumDetailActivity.FirstShowInfoCallback) firstShowRequest).handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Events from other screens lower the matching badge by one. Type 11 lowers the exam count, 4
     * the in-class count and 5 the review count. A counter can go below zero, which still hides
     * the badge.
     */
    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        subscribeEvent(ExamStatusChangedEvent.class, new Action1<ExamStatusChangedEvent>() {
            @Override
            public void call(ExamStatusChangedEvent event) {
                if (event.getType() == 11) {
                    examUndoCount--;
                } else if (event.getType() == 4) {
                    inClassUndoCount--;
                } else if (event.getType() == 5) {
                    reviewUndoCount--;
                }
                if (featureAdapter != null) {
                    featureAdapter.notifyDataSetChanged();
                }
            }
        });
        // Same mapping as the exam-status event, plus type 17, which lowers the synchronous
        // exercise count.
        subscribeEvent(TaskStatusEvent.class, new Action1<TaskStatusEvent>() {
            @Override
            public void call(TaskStatusEvent event) {
                if (event.getType() == 11) {
                    examUndoCount--;
                } else if (event.getType() == 4) {
                    inClassUndoCount--;
                } else if (event.getType() == 5) {
                    reviewUndoCount--;
                } else if (event.getType() == 17) {
                    syncExerciseUndoCount--;
                }
                if (featureAdapter != null) {
                    featureAdapter.notifyDataSetChanged();
                }
            }
        });
        //学情报告
        subscribeEvent(TitleHolder.class, new Action1<TitleHolder>() {
            @Override
            public void call(TitleHolder titleHolder) {
                reportUnreadCount--;
                if (featureAdapter != null) {
                    featureAdapter.notifyDataSetChanged();
                }
            }
        });

        //学情报告
        subscribeEvent(ExamStatusEvent.class, new Action1<ExamStatusEvent>() {
            @Override
            public void call(ExamStatusEvent event) {
                reportUnreadCount--;
                if (featureAdapter != null) {
                    featureAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
