/*
 * Runs the live-lesson screen: it plays the lesson stream through a PlayerFragment, joins the
 * lesson's IM chat room, and turns incoming system messages into panels, toasts and dialogs.
 * onCreate builds the presenter, views, player and keyboard tracking, starts the heartbeat and
 * calls enterLiveRoom. The presenter then calls back through the LiveRoomView methods:
 * updateLiveStatus runs setupLiveRoom, which logs into IM, and the listener's login callback
 * enters the chat room. System messages from the chat room, from P2P sessions and from stream SEI
 * data all pass through handleSysMsg, which drops repeats by sign and dispatches by type. The
 * presenter's room info, the leaving, inBackground and chatRoomEntered flags, and the
 * FragmentSwitcher's visible panels are the state most methods read before acting;
 * releaseResources and onDestroy tear it all down.
 */
package com.syvatro.live.control.live;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import cn.welvitor.player.fragment.PlayerFragment;
import cn.welvitor.player.fragment.PlayerListener;

import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.imageview.TouchImageView;
import com.syvatro.live.common.widget.presslayout.PressDrawHelper;
import com.syvatro.live.control.demand.ScreenProjectionView;
import com.syvatro.live.control.live.after_class_evaluate.AfterClassEvaluateFragment;
import com.syvatro.live.control.live.box.GetBoxFragment;
import com.syvatro.live.control.live.signin.SignInFragment;
import com.syvatro.live.control.live.chat.ChatView;
import com.syvatro.live.control.live.conference.LivePresenter;
import com.syvatro.live.control.live.conference.LiveRoomView;
import com.syvatro.live.control.live.conference.RemoteConferenceCallback;
import com.syvatro.live.control.live.game.GameInClassFragment;
import com.syvatro.live.control.live.im.ConferenceConfig;
import com.syvatro.live.control.live.im.LiveImListener;
import com.syvatro.live.control.live.im.SysMsgParser;
import com.syvatro.live.control.live.keypoint.KeyPointFragment;
import com.syvatro.live.control.live.praise.ComboView;
import com.syvatro.live.control.live.praise.PraiseView;
import com.syvatro.live.control.live.screenshot.ScreenshotSaver;
import com.syvatro.live.control.live.settlement.SettlementFragment;
import com.syvatro.live.control.live.timu.exam.LiveExamFragment;
import com.syvatro.live.control.live.timu.khzy.LiveHomeworkFragment;
import com.syvatro.live.control.live.timu.ktt.LiveEnteringTestFragment;
import com.syvatro.live.control.live.timu.ktt.LiveKttFragment;
import com.syvatro.live.control.live.timu.soundevaluation.LiveSoundFragment;
import com.syvatro.live.control.live.ui.FragmentSwitcher;
import com.syvatro.live.control.live.ui.LiveViewAnimator;
import com.syvatro.live.control.live.widget.CaptureWidgetHost;
import com.syvatro.live.control.live.widget.ChatMessageFactory;
import com.syvatro.live.control.live.widget.ChatWidgetHost;
import com.syvatro.live.control.live.widget.ClassRoomQuestionView;
import com.syvatro.live.control.live.widget.DefinitionView;
import com.syvatro.live.control.live.widget.ImMessageSender;
import com.syvatro.live.control.live.widget.InputView;
import com.syvatro.live.control.live.widget.LiveBottomLayout;
import com.syvatro.live.control.live.widget.LiveCenterLayout;
import com.syvatro.live.control.live.widget.LiveDynamicType;
import com.syvatro.live.control.live.widget.LiveSetView;
import com.syvatro.live.control.live.widget.LiveTopLayout;
import com.syvatro.live.control.live.widget.LiveTouchLayout;
import com.syvatro.live.control.live.widget.MenuWidgetHost;
import com.syvatro.live.control.live.widget.RemoteConferenceView;
import com.syvatro.live.control.live.xpet_rule.GetXpetRuleFragment;
import com.syvatro.live.control.others.MaxComboDialog;
import com.syvatro.live.control.others.XpointGotDialog;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.holder.ProgressMarker;
import com.syvatro.live.holder.StateMarker;
import com.syvatro.live.holder.TimerMarker;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.storage.prefs.store.QuestionGuideStore;
import com.syvatro.live.upload.OssClientManager;
import com.syvatro.live.domain.common.sysmsg.BanChatRoomMsg;
import com.syvatro.live.domain.common.sysmsg.BanSysMsg;
import com.syvatro.live.domain.common.sysmsg.BaseSysMsg;
import com.syvatro.live.domain.common.sysmsg.CRQuestionSysMsg;
import com.syvatro.live.domain.common.sysmsg.ComboNumOneMsg;
import com.syvatro.live.domain.common.sysmsg.EnteringStartEndMsg;
import com.syvatro.live.domain.common.sysmsg.EvaluateSysMsg;
import com.syvatro.live.domain.common.sysmsg.ExamStartMsg;
import com.syvatro.live.domain.common.sysmsg.KickedSysMsg;
import com.syvatro.live.domain.common.sysmsg.LiveStatusMsg;
import com.syvatro.live.domain.common.sysmsg.MvpSysMsg;
import com.syvatro.live.domain.common.sysmsg.OneTouchPraiseSysMsg;
import com.syvatro.live.domain.common.sysmsg.OpenHomeworkMsg;
import com.syvatro.live.domain.common.sysmsg.RevocationSysMsg;
import com.syvatro.live.domain.common.sysmsg.TestEndSysMsg;
import com.syvatro.live.domain.common.sysmsg.TestStartSysMsg;
import com.syvatro.live.domain.common.sysmsg.XPointSysMsg;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.im.MvpStudent;
import com.syvatro.live.domain.live.box.UnGotBoxEntity;
import com.syvatro.live.domain.live.exam.LiveExamStatusInfo;
import com.syvatro.live.domain.response.AuthCodeResp;
import com.syvatro.live.domain.response.SubmitResultResp;
import com.syvatro.live.domain.storage.homework.StsToken;
import com.syvatro.live.domain.timu.OralSubjectListBean;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.stat.EventTracker;
import com.syvatro.live.util.ActivityUtils;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.CommonListDiglog;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.util.IntentUtil;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.live.util.PermissionUtils;
import com.syvatro.live.util.PointToastUtils;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.ForegroundListener;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.BarUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.syvatro.xhwx.comm.keyboard.KeyboardHeightListener;
import com.syvatro.xhwx.comm.keyboard.KeyboardHeightProvider;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import tv.danmaku.ijk.media.widget.IMediaController;
import tv.danmaku.ijk.media.widget.MediaController;

/**
 * 直播间页面
 */

public class LiveActivity extends BaseActivity implements PlayerListener, LiveRoomView, MenuWidgetHost, CaptureWidgetHost, ChatWidgetHost,
        InputView.MessageSendListener, RemoteConferenceView.FoldListener, KeyboardHeightListener, ForegroundListener {
    private final static String TAG = "LiveActivity";

    /**
     * start() writes both keys plus a "buyStatus" extra; onCreate reads the two keys back into
     * lessonId and examId, and initViews reads "buyStatus" with 2 as its default, so an intent
     * built without it acts as status 2.
     */
    private static final String KEY_LESSON_ID = "lesson_id";
    private static final String KEY_EXAM_ID = "exam_id";

    private ViewGroup rootLayout;
    private ViewGroup contentLayout;
    private FrameLayout surfaceContainer;
    private LiveTopLayout topLayout;
    private LiveBottomLayout bottomLayout;
    private LiveCenterLayout centerLayout;
    private RemoteConferenceView remoteConferenceView;
    private FragmentSwitcher fragmentManager;
    private LiveViewAnimator animManager;
    private PlayerFragment playerFragment;
    /**
     * IM connection holder, created in onCreate with imListener as its callback; releaseResources
     * logs it out and sets the field to null, and later callers such as autoLoginYX are gated by
     * isLeaving rather than a null check.
     */
    private ConferenceConfig imManager;
    /**
     * Bridges IM callbacks into the activity. System and chat messages are dropped once
     * isLeaving() is true, a completed login leads straight into enterChatRoom, and a LOGINED
     * status for this lesson's chat room id marks the room as entered, as a second path beside
     * enterChatRoom's success callback.
     */
    private LiveImListener imListener = new LiveImListener() {
        @Override
        public void onSysMsg(SessionTypeEnum sessionType, String sessionId, BaseSysMsg sysMsg) {
            if (isLeaving()) {
                return;
            }
            handleSysMsg(sessionType, sessionId, sysMsg);
        }

        @Override
        public void onLoggedIn() {
            enterChatRoom();
        }

        @Override
        public void onChatMsgs(List<IMMessage> messages) {
            if (isLeaving()) {
                return;
            }
            receiveMessages(messages);
        }

        @Override
        public void onChatRoomStatusChanged(StatusCode code, String chatRoomId) {
            // The chat room id comparison runs only after room info and class info exist; a status
            // for another room or any code other than LOGINED leaves chatRoomEntered as it was,
            // since this callback never sets it back to false.
            if (liveRoomPresenter.getLiveRoomInfo() != null && liveRoomPresenter.getLiveRoomInfo().getClass_info() != null
                    && chatRoomId.equals(liveRoomPresenter.getLiveRoomInfo().getClass_info().getChat_room_id())
                    && code == StatusCode.LOGINED) {
                chatRoomEntered = true;
            }
        }
    };
    private KeyboardHeightProvider keyboardHeightProvider;
    /**
     * Either 0 or 1. onPlayerError allows one replay for its two listed error codes while this is
     * 0; statusChanged resets it to 0 when playback reaches status 3, which gives the next failure
     * another retry.
     */
    private int playerErrorCount = 0;
    /**
     * Unread tutor messages counted while the chat panel is closed; a batch arriving while it is
     * open resets the count to 0, and showChatToTeacher clears it along with both badges.
     */
    private int chatUnreadCount = 0;
    /**
     * Set only by onKicked; together with isFinishing() it makes up isLeaving(), which most IM,
     * stream and animation callbacks check so late events do not touch a screen that is closing.
     */
    private boolean leaving = false;
    private ChatMessageFactory messageFactory;
    /**
     * Starts true and is cleared the first time the app goes to the background; setupLiveRoom
     * fetches the entering test status only while it is still true, so a room reload after
     * backgrounding skips that fetch.
     */
    private boolean shouldLoadOnEnter = true;
    private String lessonId;
    private String examId;
    /**
     * Frame captured by the latest takeKeyPoint; the previous bitmap is recycled before a new
     * capture replaces it, and both onDestroy and releaseResources recycle the current one.
     */
    private Bitmap keyPointBitmap;
    private View tipsLayout;
    private View liveEndLayout;
    private ImageView tipsImage;
    private TextView tipsText;
    private TextView liveEndText;
    private ProgressBar loadingProgress;
    private InputView inputView;
    private View gestureTipsLayout;
    private ImageView gestureTipsImage;
    private TextView gestureTipsText;
    private TextView gestureTipsNumText;
    private ChatView chatView;
    /**
     * Countdown to exam start. startExamStartTimer replaces it each time and its callbacks compare
     * themselves with this field, so ticks from a timer already replaced or stopped do nothing.
     */
    private CountDownTimer examStartTimer;
    /**
     * One-second ticker built only once, on the first play status; it advances the pull duration,
     * refreshes the clock text, restarts the heartbeat each minute and retries IM every 30
     * seconds.
     */
    private CountDownTimer durationTimer;
    private TextView examCountdownView;
    /**
     * Width of a right-side navigation bar, set by applyNavigationBarPadding, and 0 otherwise;
     * passed to each panel fragment when it is first created, so a fragment built earlier keeps
     * its old value.
     */
    private int sideInset;
    /**
     * Guards enterChatRoom against joining twice. It turns true on a successful entry or on a
     * LOGINED status for this room, and nothing in this class sets it back to false.
     */
    private boolean chatRoomEntered;
    private Dialog exitDialog;
    private LivePresenter liveRoomPresenter;
    private RemoteConferenceController conferenceController;
    /**
     * Wall-clock milliseconds at onCreate; once 15 minutes have passed since then, every tick of
     * the duration timer asks the center layout to show the key-point tips.
     */
    private long enterTime;
    private CurriculumTimuBean kttBean;
    private CurriculumTimuBean homeworkBean;
    private CurriculumTimuBean enteringTestBean;
    /**
     * True between toBackground and backToForeground; the three network event handlers return
     * early while it is set, and backToForeground restarts the heartbeat only when it was set.
     */
    private boolean inBackground;
    /**
     * Seconds since the epoch when the MVP message arrived, handed to SettlementFragment when it
     * is created.
     */
    private long mvpTimestamp;
    /**
     * Set by the MVP message and not cleared in this class; while it is true, closing the
     * evaluation fragment closes every other surface and opens the settlement fragment.
     */
    private boolean mvpMode;
    /**
     * Set when the MVP message arrives while the homework panel is showing; hideKhzyFragment
     * consumes it and opens the evaluation then.
     */
    private boolean evaluationPending;
    private DefinitionView definitionView;
    /**
     * Remembers the signs of the last 20 handled system messages; a message whose non-empty sign
     * is still cached is skipped, so the same message delivered twice, for example by IM and by
     * stream SEI, runs once unless 20 newer signs have pushed it out.
     */
    private LruCache<String, String> handledSignCache = new LruCache<>(20);
    private ClassRoomQuestionView classRoomQuestionView;
    /**
     * Last known top combo count; setMaxCombo and getMaxComboResult store it, and the number-one
     * message reapplies it to the chat views with the new ranking flag.
     */
    private int maxCombo = 0;
    private PraiseView praiseView;
    private ComboView comboView;
    private ScreenProjectionView screenProjectionView;
    private LiveSetView settingView;
    /**
     * Dialogs keyed by a view id so hideSoundFragment can show the same dialog again;
     * dismissCachedDialogs empties it when the user is kicked.
     */
    private SparseArray<Dialog> dialogCache = new SparseArray<>();
    private View picView;
    private Animation loadingAnimation;
    private Dialog pendingDialog;
    private Dialog permissionDialog;
    private CommonListDiglog liveListDialog;
    private CommonListDiglog preExerciseListDialog;
    /**
     * Null until loadBoxAnimation finishes; receiveBoxMsg refuses to open the box panel without it
     * and parks the message in pendingXpointMsg instead.
     */
    private SVGAVideoEntity svgaEntity;/*宝箱动画实体类*/
    /**
     * Set by setKttType and by the two start messages in handleSysMsg; showExercise sends 1 to the
     * sound flow and any other value to the exercise fragment.
     */
    private int kttType;/*1口语题 2课堂练习*/
    /**
     * Holds at most one box message received before the animation loaded; a second early message
     * overwrites the first, and the parse callback replays it once and clears it.
     */
    private XPointSysMsg pendingXpointMsg;
    private XpointGotDialog xpointGotDialog; /*学点获取的弹窗*/
    private MaxComboDialog maxComboDialog;/*最高连击的弹窗*/

    /**
     * Opens the room with an empty exam id and, through the next overload, buyStatus 2.
     */
    public static void start(Context context, String lessonId) {
        start(context, lessonId, "");
    }

    public static void start(Context context, String lessonId, String examId) {
        start(context, lessonId, examId, 2);
    }

    /**
     * Only buyStatus 1 changes behaviour: initViews then hides the bottom bar's chat layout and
     * puts the input view into its no-chat mode.
     */
    public static void start(Context context, String lessonId, String examId, int buyStatus) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra(KEY_LESSON_ID, lessonId);
        intent.putExtra(KEY_EXAM_ID, examId);
        intent.putExtra("buyStatus", buyStatus);
        context.startActivity(intent);
    }

    /**
     * Without a logged-in user the activity finishes right after inflating, before any field is
     * set; releaseResources returns early while animManager is still null, which covers that path.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        AccountManager accountManager = AccountManager.getInstance();
        if (!accountManager.hasUserLogined()) {
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The IM holder and presenter come before the views because initViews hands this activity,
        // as listener, to layouts whose callbacks read them.
        imManager = new ConferenceConfig(imListener);
        Intent intent = getIntent();
        lessonId = intent.getStringExtra(KEY_LESSON_ID);
        examId = intent.getStringExtra(KEY_EXAM_ID);
        liveRoomPresenter = new LivePresenter();
        liveRoomPresenter.init(this, lessonId);
        fragmentManager = new FragmentSwitcher(this);
        animManager = new LiveViewAnimator(this);
        //view
        initViews();
        //player
        initPlayer();
        initNavigationBar();
        //tracker
        EventTracker.setPageVariable(this, "page_types", "LiveActivity");
        loadBoxAnimation();
        setLayoutInCutout(true);
        // The input view is registered before the activity so it sees each height change first;
        // this activity only reacts to height 0 by showing the controls.
        keyboardHeightProvider = new KeyboardHeightProvider(this);
        keyboardHeightProvider.addKeyboardListener(this.inputView);
        keyboardHeightProvider.addKeyboardListener(this);
        // start() is posted to the root layout so it runs on a later loop pass, after the content
        // view is attached, rather than inside onCreate.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });
        enterTime = System.currentTimeMillis();
        BaseApplication baseApplication = BaseApplication.getApplication();
        baseApplication.registerBackgroundObserver(this);
        // The heartbeat starts before the room data is requested; the duration timer,
        // backToForeground and the network events start it again later.
        liveRoomPresenter.startHeartBeat();
        //load data
        liveRoomPresenter.enterLiveRoom();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MusicFocusManager.getInstance().requestFocus();
    }

    @Override
    protected void onPause() {
        KeyboardUtils.hideSoftInput(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Dialog xpointGotDialog = this.xpointGotDialog;
        if (xpointGotDialog != null && xpointGotDialog.isShowing()) {
            xpointGotDialog.dismiss();
            this.xpointGotDialog = null;
        }
        Dialog maxComboDialog = this.maxComboDialog;
        if (maxComboDialog != null && maxComboDialog.isShowing()) {
            maxComboDialog.dismiss();
        }
        if (loadingProgress != null) {
            hideLoadingProgress();
        }
        if (animManager != null) {
            animManager.cancelRotateAnimator();
            animManager.cancelAll();
        }
        stopExamStartTimer();
        if (keyPointBitmap != null) {
            keyPointBitmap.recycle();
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (animManager == null) {
            return;
        }
        BaseApplication baseApplication = BaseApplication.getApplication();
        baseApplication.unregisterBackgroundObserver(this);
        if (conferenceController != null) {
            conferenceController.release();
        }
        if (imManager != null) {
            imManager.logout();
            imManager = null;
        }
        if (keyPointBitmap != null) {
            keyPointBitmap.recycle();
        }
        if (durationTimer != null) {
            durationTimer.cancel();
        }
        hideLoadingProgress();
        keyboardHeightProvider.close();
        // The exam fragment runs its own start and end countdowns, which are cancelled here
        // because they are not tied to this activity's timers.
        LiveExamFragment examFragment = (LiveExamFragment) fragmentManager.findFragment(R.id.fragment_examine);
        if (examFragment != null) {
            examFragment.cancelStartCountDown();
            examFragment.cancelEndCountDown();
        }
        liveRoomPresenter.unsubscribeHeartBeat();
        playerFragment.releasePlayer();
        animManager.cancelAll();
        ToastUtil.cancelToast();
        PointToastUtils.cancelAllToasts();
        topLayout.unregisterBatteryReceiver();
        MusicFocusManager.getInstance().abandonFocus();
    }

    @Override
    protected void logCutoutInsets(int left, int top, int right, int bottom) {
        super.logCutoutInsets(left, top, right, bottom);
        int paddingLeft = Math.max(contentLayout.getPaddingLeft(), left);
        int paddingTop = Math.max(contentLayout.getPaddingTop(), top);
        int paddingRight = Math.max(contentLayout.getPaddingRight(), right);
        int paddingBottom = Math.max(contentLayout.getPaddingBottom(), bottom);
        contentLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public void onBackPressed() {
        if (fragmentManager.isFragmentVisibleById(R.id.fragment_evaluation)) {
            //evaluation fragment not consumer
        } else if (chatView.isChatVisible()) {
            chatView.close();
        } else if (fragmentManager.isFragmentVisibleById(R.id.fragment_examine)) {
            LiveExamFragment examFragment = (LiveExamFragment) fragmentManager.findFragment(R.id.fragment_examine);
            hideExamFragment(true);
        } else if (fragmentManager.isFragmentVisibleById(R.id.fragment_game)) {
            GameInClassFragment game = (GameInClassFragment) fragmentManager.findFragment(R.id.fragment_game);
            game.goBackIfPossible();
        } else if (fragmentManager.isFragmentVisibleById(R.id.fragment_homework)) {
            hideKhzyFragment(true);
            judgeToShowHomeworkTips();
        } else if (fragmentManager.isFragmentVisibleById(R.id.fragment_sound)) {
            LiveSoundFragment soundFragment = (LiveSoundFragment) fragmentManager.findFragment(R.id.fragment_sound);
            // A sound panel in subject mode with a result view goes through the confirm dialog; in
            // any other state it closes directly and the player is unmuted.
            if (soundFragment.isSubjectMode && soundFragment.hasResultView) {
                hideSoundFragment(true);
            } else {
                hideSoundFragmentNoDialog(true);
            }
        } else if (fragmentManager.hideTopVisibleFragment()) {
            //fragmentHost not consumer
        } else {
            if (praiseView.isShowing()) {
                praiseView.hide();
            } else if (comboView.isShowing()) {
                comboView.slideOut();
            } else if (screenProjectionView.isShowing()) {
                screenProjectionView.hide(false);
            } else if (settingView.isShowing()) {
                settingView.hideContent(false);
            } else if (playerFragment != null && playerFragment.getVideoView().isPlaying()) {
                showExitDialog();
            } else if (fragmentManager.isFragmentVisibleById(R.id.fragment_entering)) {
                hideEnteringFragment(true);
            } else {
                super.onBackPressed();

            }
        }
    }

    /**
     * Callback the player's media controller uses to ask whether touches and controls are allowed
     * and to report when controls, loading and gesture tips change.
     */
    private IMediaController mediaControllerCallback = new MediaControllerAdapter() {
        @Override
        public boolean canHandleTouch() {
            return !praiseView.isShowing()
                    && !settingView.isShowing() && !chatView.isChatVisible() && !fragmentManager.isAnyFragmentVisible() && classRoomQuestionView
                    .getVisibility() != View.VISIBLE;
        }

        @Override
        public boolean canShowControl() {
            return !comboView.isShowing() && !praiseView.isShowing()
                    && !settingView.isShowing() && !chatView.isChatVisible() && classRoomQuestionView.getVisibility() != View.VISIBLE
                    && !fragmentManager.isAnyFragmentVisible();
        }

        @Override
        public void hideControl() {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
            StatusBarUtils.hide(LiveActivity.this);
            topLayout.hideControls(true);
            bottomLayout.hideBar(true);
            centerLayout.showContainerAnimIfReady();
            int margin = getResources().getDimensionPixelSize(R.dimen.dp_20);
            if (remoteConferenceView != null) {
                margin = getResources().getDimensionPixelSize(R.dimen.dp_78);
                remoteConferenceView.setAlpha(1f);
                PressDrawHelper.setEnabledRecursive(remoteConferenceView, true);
            }
            FrameLayout listView = centerLayout.getDynamicGrid();
            listView.setVisibility(View.VISIBLE);
            centerLayout.setChatBottomMargin(margin);
            centerLayout.getChatListView().setAlpha(settingView.getChatAlpha());
        }

        @Override
        public void hideLoading() {
            hideLoadingProgress();
        }

        @Override
        public boolean onInterceptHide() {
            return centerLayout.hasHomeworkTips() || bottomLayout.isTopBarShown() || topLayout.isInterceptingTouch();
        }

        @Override
        public boolean onSingleTapConfirmed() {
            if (centerLayout.getHomeworkTipsIv() != null && centerLayout.getHomeworkTipsIv().getVisibility() == View.VISIBLE) {
                ViewAnimUtil.fadeOutWithAnim(LiveActivity.this, centerLayout.getHomeworkTipsIv(), R.anim.live_camera_permission_tips_out);
                playerFragment.getMediaController().justShowControlAndHideDelay();
                return true;
            }
            return false;
        }

        @Override
        public void showControl(int timeout) {
            StatusBarUtils.show(LiveActivity.this);
            topLayout.showControls(true);
            bottomLayout.showBar(true);
            if (liveRoomPresenter.getLiveRoomInfo() != null && liveRoomPresenter.isPublishing()) {
                centerLayout.playContainerIn();
            }
            centerLayout.getChatListView().setAlpha(0.3f);
            FrameLayout listView = centerLayout.getDynamicGrid();
            listView.setVisibility(View.GONE);
            if (remoteConferenceView != null) {
                remoteConferenceView.setAlpha(0.1f);
                PressDrawHelper.setEnabledRecursive(remoteConferenceView, false);
                centerLayout.setChatBottomMargin(getResources().getDimensionPixelSize(R.dimen.dp_78));
            }
        }

        @Override
        public void showErrorView() {
            //错误上报
            Map<String, String> params = new HashMap<>();
            params.put("type", "liveplay");
            params.put("action", "fail");
            params.put("detail", "media为空或media.getVideoPath()为空");
            params.put("topic", "stat");
            LogUtils.logRemoteMap("直播播放失败", params);
            showNetError();
        }

        @Override
        public void showLoading() {
            clearControlBackground();
            loadingProgress.setVisibility(View.VISIBLE);
            if (loadingProgress.getAnimation() == null) {
                loadingProgress.startAnimation(loadingAnimation);
            }
            liveEndLayout.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.GONE);
        }

        @Override
        public void showTipsBrightness(int percent) {
            gestureTipsLayout.setVisibility(View.VISIBLE);
            gestureTipsImage.setImageResource(R.drawable.player_tips_brightness);
            gestureTipsText.setText(R.string.brightness);
            gestureTipsNumText.setText(Integer.toString(percent));
        }

        @Override
        public void showTipsSeekbar(int newPosition, int duration, boolean isForward) {

        }

        @Override
        public void showTipsVolume(int percent) {
            gestureTipsLayout.setVisibility(View.VISIBLE);
            if (percent > 0) {
                gestureTipsImage.setImageResource(R.drawable.player_tips_volume);
            } else {
                gestureTipsImage.setImageResource(R.drawable.player_tips_volume_0);
            }
            gestureTipsText.setText(R.string.volume);
            gestureTipsNumText.setText(String.valueOf(percent));
        }
    };

    @Override
    public void statusChanged(int newStatus) {
        Log.e(TAG,"newStatus: "+newStatus);
        //进入播放状态后开始计时
        if (newStatus == 3) {
            startDurationTimer();
            bottomLayout.getTimeView().setVisibility(View.VISIBLE);
            playerErrorCount = 0;
            if (liveRoomPresenter.getLiveRoomInfo() != null) {
                if (playerFragment.getMediaController().isShowing()) {
                    centerLayout.playContainerIn();
                }
            }
            if (isNoPanelShowing()) {
                centerLayout.showWithTips();
            }
        }
    }

    @Override
    public void onPlayerError(int what, String extra, String partMsg) {
        Log.e(TAG,"onerror: "+what+extra+partMsg);
        Map<String, String> params = new HashMap<>();
        params.put("type", "liveplay");
        params.put("action", "fail");
        params.put("errtype", what + "");
        params.put("detail", "liveUrl:" + liveRoomPresenter.getCurrentPlayUrl() + " ,播放器正播放地址:" + playerFragment.getVideoView()
                .getVideoPath());
        params.put("topic", "stat");
        LogUtils.logRemoteMap("直播播放失败onPlayerError", params);

        //首次出现这两种错误时重试一次，之后再出错显示网络错误
        if (playerErrorCount == 0 && (what == 537067524 || what == 537198592)) {
            playerErrorCount++;
            startLive();
        } else {
            playerErrorCount = 0;
            showNetError();
        }
    }

    @Override
    public void onInfo(int what, long extra) {

    }

    @Override
    public void onRenderingStart() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "liveplay");
        params.put("action", "succ");
        params.put("topic", "stat");
        LogUtils.logRemoteMap("直播播放成功", params);
    }

    @Override
    public void onComplete() {
        mediaControllerCallback.showLoading();
        liveRoomPresenter.enterLiveRoom();
    }

    @Override
    public void onSeiInfo(int type, String info) {
        if (isLeaving()) return;
        BaseSysMsg sysMsg = SysMsgParser.parseSeiMsg(info);
        LogUtils.logRemote("sei的消息", sysMsg == null ? "" : "" + sysMsg.getSysType());
        if (sysMsg != null) {
            handleSysMsg(SessionTypeEnum.P2P, "", sysMsg);
        }
    }


    @Override
    public void onLoadingBegin() {

    }

    @Override
    public void onLoadingEnd() {

    }

    @Override
    public void onResumeDemand() {

    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if (height == 0) {
            playerFragment.getMediaController().show();
        }
    }

    @Override
    public void foldStausChange(boolean flag) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void backToForeground() {
        if (inBackground) {
            liveRoomPresenter.startHeartBeat();
            if (liveRoomPresenter.getLiveRoomInfo() != null) {
                liveRoomPresenter.checkChatRoomMuted();
                liveRoomPresenter.checkMemberMuted();
            }
        }
        Map<String, String> param = new HashMap<>();
        param.put("type", "liveBecomeActive");
        param.put("topic", "stat");
        LogUtils.logRemoteMap("在线时长查询-从后台重新进入", param);
        inBackground = false;
    }

    @Override
    public void toBackground() {
        inBackground = true;
        liveRoomPresenter.stopHeartBeat();
        liveRoomPresenter.cancelTimer();
        shouldLoadOnEnter = false;
        if (conferenceController != null) {
            conferenceController.pause();
        }
        if (!this.isFinishing()) {
            Map<String, String> param = new HashMap<>();
            param.put("type", "liveResignActive");
            param.put("topic", "stat");
            LogUtils.logRemoteMap("在线时长查询-退到后台", param);
        }
        dismissAllDialogs();
    }

    private boolean isNoPanelShowing() {
        // True only when room info is loaded and no question view, fragment, chat panel, praise
        // view or combo view covers the stream.
        return liveRoomPresenter.getLiveRoomInfo() != null && classRoomQuestionView
                .getVisibility() != View.VISIBLE && !fragmentManager.isAnyFragmentVisible() && !chatView.isChatVisible()
                && !praiseView.isShowing() && !comboView.isShowing();
    }

    private void dismissAllDialogs() {
        // Closes the exit dialog, the list and permission dialogs and the progress dialog; the
        // cached sound dialog and the points and combo dialogs are left open.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        dismissListDialogs();
        dismissProgressDialog();
    }

    private void dismissListDialogs() {
        if (preExerciseListDialog != null && preExerciseListDialog.isShowing()) {
            preExerciseListDialog.dismiss();
        }
        if (liveListDialog != null && liveListDialog.isShowing()) {
            liveListDialog.dismiss();
        }
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    private void dismissCachedDialogs() {
        // Every cached dialog is dismissed and the cache emptied, so the next hideSoundFragment
        // builds a fresh dialog.
        for (int i = 0; i < dialogCache.size(); i++) {
            Dialog dialog = dialogCache.valueAt(i);
            dialog.dismiss();
        }
        dialogCache.clear();
    }

    private void startDurationTimer() {
        // Created at most once per activity. A Long.MAX_VALUE length means it never reaches
        // onFinish, and both trackers start at Long.MAX_VALUE, so the first heartbeat comes 60
        // seconds and the first IM check 30 seconds after it starts.
        if (durationTimer == null) {
            durationTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
                private long lastHalfMinuteTick = Long.MAX_VALUE;
                private long lastMinuteTick = Long.MAX_VALUE;

                @Override
                public void onTick(long millisUntilFinished) {
                    // The stored duration grows by one second per tick and the text shows the
                    // value read before the increment; with duration 59 the store becomes 60 while
                    // 59 is displayed. The text changes only while the video plays, but the count
                    // keeps running.
                    long duration = liveRoomPresenter.getUrlPullInfo().getDuration();
                    liveRoomPresenter.getUrlPullInfo().setDuration(1 + duration);
                    if (playerFragment.getVideoView().isPlaying()) {
                        bottomLayout.getTimeView().setText(DateUtil.formatDuration((int) duration));
                    }
                    // Each check compares remaining time with the last trigger; after 60
                    // one-second ticks the gap reaches 60000 ms, the heartbeat restarts and the
                    // tracker moves forward, so it fires about once a minute.
                    if (lastMinuteTick - millisUntilFinished >= 60 * 1000) {
                        lastMinuteTick = millisUntilFinished;
                        liveRoomPresenter.startHeartBeat();
                    }
                    if (lastHalfMinuteTick - millisUntilFinished >= 30 * 1000) {
                        lastHalfMinuteTick = millisUntilFinished;
                        afterLongInterval();
                    }
                    // Once 15 minutes have passed since onCreate this runs on every tick, about
                    // once a second.
                    if (System.currentTimeMillis() - enterTime >= 15 * 60 * 1000) {
                        centerLayout.showKeyPointTips();
                    }
                }

                @Override
                public void onFinish() {
                }
            };
            durationTimer.start();
        }
    }

    private void afterLongInterval() {
        // Runs every 30 seconds from the duration timer: refreshes the praise view if it is open,
        // logs back into IM when disconnected, and otherwise enters the chat room if it was not
        // yet entered.
        if (praiseView.isShowing()) {
            praiseView.refreshFragments();
        }
        if (!imManager.isConnected()) {
            autoLoginYX();
        } else if (!chatRoomEntered) {
            enterChatRoom();
        }
        Log.e(TAG,"afterLongInterval: "+playerFragment.getVideoView().isPlaying());
    }

    public void setChatListVisible(boolean flag) {
    }

    @Override
    public void changeDefinition() {
        playerFragment.getMediaController().hide();
        showDefinitionView();
    }

    public void showNavigationBar() {

    }

    public void hideStatusBar() {

    }

    public void showStatusBar() {

    }

    /**
     * Immersive flags are applied only when the content has end or bottom padding, which
     * applyNavigationBarPadding or the cutout insets added for a navigation bar.
     */
    public void hideNavigationBar() {
        if (hasNavigationBarPadding()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    private boolean hasNavigationBarPadding() {
        return contentLayout.getPaddingEnd() > 0 || contentLayout.getPaddingBottom() > 0;
    }

    @Override
    public boolean isBarShowing() {
        return playerFragment.getMediaController().isShowing();
    }

    @Override
    public MediaController getLiveMediaController() {
        return playerFragment.getMediaController();
    }

    @Override
    public LiveViewAnimator getLiveRoomAnimManager() {
        return animManager;
    }

    /**
     * Built lazily with the definition URLs the presenter has at that moment; resetfintion drops
     * it so the next call rebuilds with current URLs.
     */
    private void showDefinitionView() {
        if (definitionView == null) {
            definitionView = new DefinitionView(this);
            definitionView.addDefinitions(liveRoomPresenter.getDefinitionUrls());
            definitionView.setListener(new DefinitionView.DefinitionSelectListener() {
                @Override
                public void onDefinitionSelected(int definition) {
                    // Picking a new definition stores it, updates the top label and restarts the
                    // stream on the new URL; picking the current one only closes the view.
                    if (definition != liveRoomPresenter.getCurrentDefinitionId()) {
                        liveRoomPresenter.setCurrentDefinitionId(definition);
                        topLayout.getDefinitionText().setText(definition);
                        startLive();
                    }
                    hideDefinitionView();
                }
            });
            // Tapping outside the choices closes the view, with taps within 500 ms of each other
            // ignored.
            definitionView.setOnClickListener(new DebouncedClickListener(500) {
                @Override
                public void onDebouncedClick(View v) {
                    hideDefinitionView();
                }
            });
        }
        definitionView.setSelectedDefinition(liveRoomPresenter.getCurrentDefinitionId());
        animManager.slideInAndAddView(rootLayout, definitionView);
    }

    private void hideDefinitionView() {
        animManager.slideOutAndRemove(rootLayout, definitionView);
    }

    @Override
    public void updateViewsStatus() {
        topLayout.updateLessonInfo(liveRoomPresenter.getLiveRoomInfo(), liveRoomPresenter.getUrlPullInfo(), liveRoomPresenter.getCurrentDefinitionId());
        centerLayout.setRoomInfo(liveRoomPresenter.getLiveRoomInfo());
        bottomLayout.updateInfo(liveRoomPresenter.getLiveRoomInfo());
    }

    @Override
    public void takeKeyPoint() {
        if (keyPointBitmap != null) {
            keyPointBitmap.recycle();
        }
        keyPointBitmap = playerFragment.getVideoView().getThumbnailAtCurrentTime(null);
        long currentTimeInSecond = playerFragment.getVideoView().getCurrentPosition() / 1000L + liveRoomPresenter.getUrlPullInfo().getTime_now();
        if (keyPointBitmap == null) {
            ToastUtils.showWarning("获取图片出错，重点保存失败~", null, Toast.LENGTH_SHORT, 1);
            centerLayout.hideKeyPointPreview(false);
        } else {
            centerLayout.showKeyPointPreview(keyPointBitmap);
            playerFragment.getMediaController().justShowControlAndHideDelay();
            liveRoomPresenter.uploadKeyPoint(keyPointBitmap, currentTimeInSecond);
        }
    }

    @Override
    public void keyPointUpload(boolean success) {
        centerLayout.hideKeyPointPreview(success);
        if (success) {
            KeyPointFragment keyPointFragment = (KeyPointFragment) fragmentManager.findFragment(R.id.fragment_keyPoint);
            if (keyPointFragment != null) {
                keyPointFragment.reload();
            }
            if (playerFragment.getMediaController().isShowing()) {
                playKeyPointAnim();
            }
        } else {
            ToastUtils.showWarning("网络错误，保存失败", null, Toast.LENGTH_SHORT, 1);
        }
    }

    private void playKeyPointAnim() {
        // Any running animator set is cancelled before the collect animation starts, so two quick
        // captures do not animate over each other.
        playerFragment.getMediaController().justShowControlAndHideDelay();
        animManager.cancelAnimatorSet();
        animManager.playCollectAnimation(centerLayout.getKeyPointPreviewLayout(),
                centerLayout.getKeyPointPreviewIv(),
                bottomLayout.getKeyPointView(),
                bottomLayout.getKeyPointView().getIconImage(),
                bottomLayout.getKeyPointView().getMsgCountText());
    }

    @Override
    public void takeScreenShot() {
        Bitmap bitmap = playerFragment.getVideoView().getThumbnailAtCurrentTime(null);
        if (bitmap != null) {
            ScreenshotSaver.saveToAlbum(this, bitmap);
        } else {
            ToastUtils.showWarning("截图获取失败", null, Toast.LENGTH_SHORT, 1);
        }
    }

    @Override
    public void showKttFragment(boolean anim) {
        if (isExamRunning()) {
            return;
        }
        hideKhzyFragment(false);
        hideEnteringFragment(false);
        LiveKttFragment kttFragment = (LiveKttFragment) fragmentManager.findFragment(R.id.fragment_exercises);
        if (kttFragment == null) {
            kttFragment = LiveKttFragment.newInstance(lessonId, sideInset, kttBean);
            kttFragment.setContainerId(R.id.fragment_exercises);
        }
        fragmentManager.showFragment(kttFragment, anim);
    }

    /**
     * Follows the same rules as showKttFragment, with enteringTestBean passed only when the
     * fragment is created.
     */
    public void showEnteringFragment(boolean anim) {
        if (isExamRunning()) {
            return;
        }
        hideKhzyFragment(false);
        hideKttFragment(false);
        LiveEnteringTestFragment enteringTestFragment = (LiveEnteringTestFragment) fragmentManager.findFragment(R.id.fragment_entering);
        if (enteringTestFragment == null) {
            enteringTestFragment = LiveEnteringTestFragment.newInstance(lessonId, sideInset, enteringTestBean);
            enteringTestFragment.setContainerId(R.id.fragment_entering);
        }
        fragmentManager.showFragment(enteringTestFragment, anim);
    }

    @Override
    public void showEntering() {
        playerFragment.getMediaController().hide();
        showEnteringFragment(true);
    }

    @Override
    public void showKeyPointList() {
        playerFragment.getMediaController().hide();
        showLiveKeyPointFragment(true);
    }

    @Override
    public void showHomework() {
        playerFragment.getMediaController().hide();
        showHomeworkFragment(true);
    }

    @Override
    public void inputMsg() {
        inputView.show();
        playerFragment.getMediaController().hide();
        if (inputView.isInputDisabled()) {
            centerLayout.setChatBottomMargin(getResources().getDimensionPixelSize(R.dimen.dp_77));
        }
    }

    @Override
    public void sendMessage(String text) {
        if (centerLayout.getChatListView().getPresenter() == null) {
            ImMessageSender sender = new ImMessageSender(liveRoomPresenter.getLiveRoomInfo().getClass_info().getChat_room_id(),
                    liveRoomPresenter.getLiveRoomInfo().getClass_info().getClass_name(), messageFactory, lessonId);
            centerLayout.getChatListView().setPresenter(sender);
        }
        setChatListVisible(true);
        centerLayout.getChatListView().addTextMessage(text);
        playerFragment.getMediaController().show();
    }

    public void onLyTeacherChatMsg(boolean onlyTeacher) {
        centerLayout.getChatListView().setTeacherMode(onlyTeacher);
    }

    @Override
    public void showClassroomQuestion(CRQuestionSysMsg sysMsg) {
        if (isExamRunning() && !sysMsg.isSupport()) {
            return;
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        hideDefinitionView();
        chatView.close();
        fragmentManager.hideFragmentById(R.id.fragment_exercises, false);
        hideKhzyFragment(false);
        hideEnteringFragment(false);
        if (praiseView.isShowing()) {
            praiseView.hide();
        }
        if (comboView.isShowing()) {
            comboView.slideOut();
        }
        if (screenProjectionView.isShowing()) {
            screenProjectionView.hide(false);
        }
        if (settingView.isShowing()) {
            settingView.hideContent(false);
        }
        if (playerFragment != null) {
            playerFragment.getMediaController().hide();
        }
        hideLiveKeyPointFragment(false);
        classRoomQuestionView.showOptions(sysMsg.getRoundNum(), sysMsg.getQuestionType());
        classRoomQuestionView.setListener(new ClassRoomQuestionView.QuestionSelectListener() {
            @Override
            public void onOptionSelected(ClassRoomQuestionView.QuestionOption value) {
                classRoomQuestionView.setVisibility(View.GONE);
                liveRoomPresenter.submitQuestionReply(value.getRoundNum(), value.getType(), value.getValue());
            }
        });
        classRoomQuestionView.clearAnimation();
        ViewAnimUtil.fadeInWithAnim(this, classRoomQuestionView, R.anim.praise_me_enter);
    }

    private void closeClassroomQuestion() {
        // The closing toast appears only when the question was actually visible and the activity
        // is resumed; the view is hidden in every case.
        if (classRoomQuestionView.getVisibility() == View.VISIBLE && isResume()) {
            ToastUtils.showRes(R.string.tips_close_crq, null, Toast.LENGTH_SHORT, 1);
        }
        classRoomQuestionView.setVisibility(View.GONE);
    }

    @Override
    public void showComboRank() {
        playerFragment.getMediaController().hide();
        comboView.slideIn();
    }

    @Override
    public void showXPointRank() {
        playerFragment.getMediaController().hide();
        praiseView.show();
    }

    @Override
    public void showSetting() {
        playerFragment.getMediaController().hide();
        settingView.showContent();
    }

    @Override
    public void showProjection() {
        boolean connected = false;
        List<LelinkServiceInfo> connectedServices = LelinkSourceSDK.getInstance().getConnectInfos();
        if (connectedServices != null && connectedServices.size() > 0) {
            connected = true;
            LelinkSourceSDK.getInstance().stopPlay();
            if (LelinkSourceSDK.getInstance().disConnect(connectedServices.get(0))) {
                if (playerFragment != null && playerFragment.getVideoView() != null) {
                    playerFragment.getVideoView().setMediaPlayerMute(false);
                }
                ToastUtils.showText("投屏已结束", null, Toast.LENGTH_SHORT, 1);
            }
        }

        if (!connected && playerFragment != null && playerFragment.getVideoEntity() != null) {
            screenProjectionView.show(false, playerFragment.getVideoEntity().getUrl());
            screenProjectionView.setCallback(new ScreenProjectionView.ProjectionCallback() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            // A successful cast is reported to the server and mutes the local
                            // player while the cast plays; disconnecting above unmutes it.
                            if (isSuccess) {
                                liveRoomPresenter.reportScreen();
                                if (playerFragment != null && playerFragment.getVideoView() != null) {
                                    playerFragment.getVideoView().setMediaPlayerMute(true);
                                }
                            }
                        }
                    }
            );
        }
    }


    public void showLiveroomUserCount(int count) {
    }

    @Override
    public void showLiveEnd() {
        playerFragment.getVideoView().stopPlayback();
        setControlBackground();
        hideLoadingProgress();

        tipsLayout.setVisibility(View.GONE);
        liveEndLayout.setVisibility(View.VISIBLE);

        liveEndText.setText(R.string.live_tips_end);
        bottomLayout.getTimeView().setVisibility(View.INVISIBLE);
        centerLayout.showContainerAnimIfReady();
    }

    @Override
    public void showTipsWhenLiveNotBegin() {
        playerFragment.getVideoView().stopPlayback();
        setControlBackground();
        hideLoadingProgress();
        liveEndLayout.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.VISIBLE);

        tipsImage.setVisibility(View.VISIBLE);
        tipsImage.setImageResource(R.drawable.player_refresh);
        tipsText.setVisibility(View.VISIBLE);
        if (liveRoomPresenter.getLiveRoomInfo() != null && System.currentTimeMillis() < liveRoomPresenter.getLiveRoomInfo().getLesson_info()
                .getLesson_start_time() * 1000L) {
            tipsText.setText(getString(R.string.live_tips_not_start_before,
                    DateUtil.formatDateTime(liveRoomPresenter.getLiveRoomInfo().getLesson_info()
                            .getLesson_start_time() * 1000L)));
        } else {
            tipsText.setText(R.string.live_tips_not_start_after);
        }
        centerLayout.showContainerAnimIfReady();
    }

    @Override
    public void showNetError() {
        if (remoteConferenceView != null) {
            remoteConferenceView.setVisibility(View.GONE);
        }
        playerFragment.getVideoView().stopPlayback();
        setControlBackground();
        hideLoadingProgress();

        liveEndLayout.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.VISIBLE);

        tipsImage.setVisibility(View.VISIBLE);
        tipsImage.setImageResource(R.drawable.player_refresh);
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(R.string.play_err_and_retry);
    }

    private void hideLoadingProgress() {
        loadingProgress.clearAnimation();
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void showBoxAward() {
        topLayout.getBoxLayout().setEnabled(false);
        animManager.startRotation(topLayout.getBoxLoadingIcon());
        playerFragment.getMediaController().justShowControlAndHideDelay();
        liveRoomPresenter.fetchUnGotBox();
    }

    @Override
    public void dealUnGotBoxInfo(UnGotBoxEntity boxInfo) {
        if (boxInfo == null || TextUtils.isEmpty(boxInfo.getBoxId())) {
            ToastUtils.showText("暂无可领取的额外奖励", null, Toast.LENGTH_LONG, 1);
        } else {
            XPointSysMsg xPointSysMsg = new XPointSysMsg();
            xPointSysMsg.setSysType(BaseSysMsg.TYPE_POINT_BOX_TEACHER_SEND);
            xPointSysMsg.setLessonId(lessonId);
            xPointSysMsg.setBoxId(boxInfo.getBoxId());
            xPointSysMsg.setBoxType(boxInfo.getBoxType());
            receiveBoxMsg(xPointSysMsg);
        }
        topLayout.getBoxLoadingIcon().setVisibility(View.GONE);
        animManager.cancelRotateAnimator();
        topLayout.getBoxLayout().setEnabled(true);
    }

    private void initPlayer() {
        // Needs gestureTipsLayout from initViews. Volume gestures are turned off, the status bar
        // height is given for control layout, and hardware decoding follows the stored preference.
        playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.live_player_fragment);
        playerFragment.setAutoRotateEnabled(false);
        playerFragment.getVideoView().setOnKeyListener(null);
        playerFragment.getMediaController().setGestureTipView(gestureTipsLayout);
        playerFragment.getMediaController().setDoVolumeTouch(false);
        playerFragment.setPlayerListener(this);
        playerFragment.getMediaController().setIMediaController(mediaControllerCallback);
        playerFragment.getMediaController().setStatusBarHeight(BarUtils.getStatusBarHeight(this));
        playerFragment.setHardwareDecode(AppPrefs.isHardwareDecoderEnabled());
    }

    private void initViews() {
        rootLayout = findViewById(R.id.live_root_layout);
        contentLayout = findViewById(R.id.live_view_content);
        surfaceContainer = findViewById(R.id.surface_container);
        topLayout = findViewById(R.id.live_top_bar);
        bottomLayout = findViewById(R.id.live_bootom_bar);
        centerLayout = findViewById(R.id.live_center_layout);
        topLayout.setActionListener(this);
        bottomLayout.setActionListener(this);
        centerLayout.bindController(this, bottomLayout);
        // A tap on the center area toggles the player controls.
        centerLayout.getTouchLayout().setTapListener(new LiveTouchLayout.OnTapListener() {
            @Override
            public void onTap() {
                if (playerFragment.getMediaController().isShowing()) {
                    playerFragment.getMediaController().hide();
                } else {
                    playerFragment.getMediaController().show();
                }
            }
        });
        classRoomQuestionView = findViewById(R.id.living_room_CRQ_layout);
        inputView = findViewById(R.id.live_input_view);
        inputView.setSendListener(this);
        loadingProgress = findViewById(R.id.live_progress_loading);
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.player_progress_anim);
        tipsLayout = findViewById(R.id.live_tips_layout);
        tipsImage = findViewById(R.id.live_tips_imageview);
        tipsText = findViewById(R.id.live_tips_text);
        liveEndLayout = findViewById(R.id.live_tips_layout1);
        liveEndText = findViewById(R.id.live_tips_text1);
        gestureTipsLayout = findViewById(R.id.live_gesture_tips_layout);
        gestureTipsImage = findViewById(R.id.live_gesture_tips_image);
        gestureTipsText = findViewById(R.id.live_gesture_tips_text);
        gestureTipsNumText = findViewById(R.id.live_gesture_tips_num_text);
        chatView = findViewById(R.id.live_chat_single_view);
        /*buyStatus为1时隐藏关闭评论的布局*/
        int buyStatus = getIntent().getIntExtra("buyStatus", 2);
        inputView.setNoChatForExperience(buyStatus == 1);
        FrameLayout closeChatLayout = bottomLayout.findViewById(R.id.live_bottom_chatinput_layout);
        closeChatLayout.setVisibility(buyStatus == 1 ? View.GONE : View.VISIBLE);
        praiseView = findViewById(R.id.live_praise_view);
        comboView = findViewById(R.id.live_combo_view);
        screenProjectionView = findViewById(R.id.live_screen_projection_view);
        settingView = findViewById(R.id.live_setting_view);
        // The setting view adjusts the chat list's alpha directly, which hideControl later reads
        // back as the chat alpha.
        settingView.setAlphaTarget(centerLayout.getChatListView());
        examCountdownView = findViewById(R.id.live_exam_countdonw_tv);
        tipsLayout.setOnClickListener(viewClickListener);
        praiseView.getRuleImageView().setOnClickListener(viewClickListener);
        examCountdownView.setOnClickListener(viewClickListener);
    }

    /**
     * One debounced listener for three views, told apart by identity; rule taps also hide the
     * controls before opening the rule fragment.
     */
    private DebouncedClickListener viewClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == tipsLayout) {
                onTipsClick();
            } else if (v == examCountdownView) {
                onExamCountdownClick();
            } else if (v == praiseView.getRuleImageView()) {
                playerFragment.getMediaController().hide();
                showXpetRuleFragment();
            }
        }
    };

    private void onTipsClick() {
        liveRoomPresenter.enterLiveRoom();
    }

    private void showXpetRuleFragment() {
        GetXpetRuleFragment getXpetRuleFragment = (GetXpetRuleFragment) fragmentManager.findFragment(R.id.fragment_rule);
        if (getXpetRuleFragment == null) {
            getXpetRuleFragment = GetXpetRuleFragment.newInstance();
            getXpetRuleFragment.setContainerId(R.id.fragment_rule);
        }
        fragmentManager.showFragment(getXpetRuleFragment, true);
    }

    private void onExamCountdownClick() {
        showExamFragment(true);
    }

    private void initNavigationBar() {
        // A right-side bar adds right padding and sets sideInset, a bottom bar adds bottom
        // padding; the layouts are then filled and the controls shown once.
        if (BarUtils.isNavigationBarRight(this)) {
            applyNavigationBarPadding(true);
        } else if (BarUtils.isNavigationBarBottom(this)) {
            applyNavigationBarPadding(false);
        }

        updateViewsStatus();
        playerFragment.getMediaController().show();
    }

    //为导航栏留出右侧或底部的空间
    private void applyNavigationBarPadding(boolean widthReduce) {
        // Only the right-side case sets sideInset; a bottom bar leaves it at 0.
        if (widthReduce) {
            sideInset = BarUtils.getNavigationBarWidth(this);
            contentLayout.setPadding(contentLayout.getLeft(), contentLayout.getTop(), sideInset, contentLayout.getBottom());
        } else {
            int bottomInset = BarUtils.getNavigationBarHeight(this);
            contentLayout.setPadding(contentLayout.getLeft(), contentLayout.getTop(), contentLayout.getRight(), bottomInset);
        }
    }

    private boolean isCurrentChatRoom(String chatroomId) {
        // Returns false when the room has no chat id; room info and class info must already exist.
        if (!TextUtils.isEmpty(liveRoomPresenter.getLiveRoomInfo().getClass_info()
                .getChat_room_id()) && liveRoomPresenter.getLiveRoomInfo().getClass_info().getChat_room_id()
                .equals(chatroomId)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isChatRoomMessage(IMMessage msg) {
        // True only for a chat room session whose id equals this lesson's chat room id; it needs
        // room info but checks class info for null.
        return msg.getSessionType() == SessionTypeEnum.ChatRoom && liveRoomPresenter.getLiveRoomInfo()
                .getClass_info() != null && msg.getSessionId()
                .equals(liveRoomPresenter.getLiveRoomInfo().getClass_info().getChat_room_id());
    }

    private boolean isTutorMessage(IMMessage msg) {
        // True only for a P2P session from the class tutor's id, with room and class info loaded.
        return liveRoomPresenter.getLiveRoomInfo() != null && liveRoomPresenter.getLiveRoomInfo().getClass_info() != null
                && msg.getSessionType() == SessionTypeEnum.P2P && msg.getSessionId()
                .equals(liveRoomPresenter.getLiveRoomInfo().getClass_info().getTutor_id());
    }

    private boolean isLeaving() {
        return isFinishing() || leaving;
    }

    private void setupLiveRoom() {
        // Called through updateLiveStatus once room info is loaded. With no tutor id the bottom
        // bar is hidden. It then sets up the tutor chat, logs into IM, builds the message factory
        // that chat-list code depends on, and asks for exercise type, entering test, homework,
        // exam and combo data.
        if (TextUtils.isEmpty(liveRoomPresenter.getLiveRoomInfo().getClass_info()
                .getTutor_id())) {
            bottomLayout.setVisibility(View.GONE);
        }
        chatView.setSessionInfo(SessionTypeEnum.P2P,
                liveRoomPresenter.getLiveRoomInfo().getClass_info().getTutor_id(),
                liveRoomPresenter.getLiveRoomInfo().getClass_info().getClass_name(),
                liveRoomPresenter.getLiveRoomInfo().getClass_info().getTutor_id(),
                liveRoomPresenter.getLiveRoomInfo().getClass_info().getTutor_name(),
                1,
                lessonId);
        imManager.login(AccountManager.getInstance().getLoginStudentId(), liveRoomPresenter.getLiveRoomInfo().getStudent_info().getYunxin_token());
        messageFactory = new ChatMessageFactory(liveRoomPresenter.getLiveRoomInfo().getClass_info().getTutor_id(), AccountManager.getInstance().getLoginStudentId());

        inputView.setClassName(liveRoomPresenter.getLiveRoomInfo().getClass_info().getClass_name());
        // Without an exercise fragment the presenter fetches the exercise type, which comes back
        // through setKttType; an existing fragment is prepared again instead.
        LiveKttFragment kttFragment = (LiveKttFragment) fragmentManager.findFragment(R.id.fragment_exercises);
        if (kttFragment == null) {
            liveRoomPresenter.fetchExerciseType();
        } else {
            kttFragment.prepare();
        }

        if (shouldLoadOnEnter) {
            liveRoomPresenter.fetchEnteringTestStatus(lessonId);
        }
        liveRoomPresenter.fetchHomeworkStatus();
        liveRoomPresenter.fetchExamStartStatus(examId);
        liveRoomPresenter.fetchMaxCombo();
        praiseView.setup(this, liveRoomPresenter.getLiveRoomInfo().getLesson_info().getCurriculum_id(), lessonId,
                liveRoomPresenter.getUrlPullInfo().getClass_id());
        comboView.attachFragment(this, liveRoomPresenter.getLiveRoomInfo().getLesson_info().getCurriculum_id(), lessonId,
                liveRoomPresenter.getUrlPullInfo().getClass_id());
    }

    @Override
    public void updateChatRoomMvp() {
        chatView.setPreviousMvps(liveRoomPresenter.getLiveRoomInfo().getLesson_info().getPrevious_MVP());
        List<String> mvpIds = new ArrayList<>();
        if (liveRoomPresenter.getLiveRoomInfo().getLesson_info().getPrevious_MVP() != null) {
            for (MvpStudent each : liveRoomPresenter.getLiveRoomInfo().getLesson_info().getPrevious_MVP()) {
                mvpIds.add(each.getStudentId());
            }
        }
        messageFactory.setMvpIds(mvpIds);
    }

    @Override
    public void updateLiveStatus() {
        setupLiveRoom();
    }

    private boolean isExamRunning() {
        // True only when the exam fragment is visible and its question pager is showing; the
        // panel-opening methods return early on this.
        LiveExamFragment fragment = (LiveExamFragment) fragmentManager.findFragment(R.id.fragment_examine);
        return fragmentManager.isFragmentVisible(fragment) && fragment.isPagerVisible();
    }

    private void enterChatRoom() {
        // Does nothing while leaving, before room info, before IM is connected, or once entered. A
        // failure only logs, so the 30-second check in afterLongInterval tries again.
        if (isLeaving() || liveRoomPresenter.getLiveRoomInfo() == null) {
            return;
        }
        if (!imManager.isConnected()) {
            LogUtils.logDebug("LiveActivity", "im not login");
            return;
        }
        if (chatRoomEntered) {
            LogUtils.logDebug("LiveActivity", "chatroom is entered");
            return;
        }
        EnterChatRoomData data = new EnterChatRoomData(liveRoomPresenter.getLiveRoomInfo().getClass_info().getChat_room_id());
        NIMClient.getService(ChatRoomService.class).enterChatRoom(data)
                .setCallback(new RequestCallback<EnterChatRoomResultData>() {
                    @Override
                    public void onSuccess(EnterChatRoomResultData param) {
                        LogUtils.logDebug("LiveActivity", "chatroom enter success");
                        if (isLeaving()) return;
                        liveRoomPresenter.checkChatRoomMuted();
                        liveRoomPresenter.checkMemberMuted();

                        chatRoomEntered = true;
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtils.logRemote("LiveActivity", "chatroom enter failed. " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtils.logRemote("LiveActivity", "chatroom enter failed. " + exception);
                        // An exception whose text mentions not being logged in marks IM as
                        // disconnected, so the next 30-second check logs in again before entering.
                        if (!TextUtils.isEmpty(exception.toString()) && exception.toString().contains("im not logined")) {
                            if (imManager != null) {
                                imManager.setConnected(false);
                            }
                        }
                    }
                });
    }

    private void onKicked() {
        // leaving is set first so the IM and stream callbacks stop acting during teardown. The
        // dialog cannot be cancelled, and its only button finishes the activity.
        leaving = true;
        if (conferenceController != null) {
            conferenceController.release();
        }
        Map<String, String> param = new HashMap<>();
        param.put("type", "liveKicked");
        param.put("topic", "stat");
        LogUtils.logRemoteMap("在线时长查询-被踢下线", param);
        dismissCachedDialogs();
        new CommonDialog.Builder(this).setMessage(R.string.liveroom_kicked_tips)
                .setCancelable(false)
                .setPositiveButton(R.string.sure, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
        playerFragment.getVideoView().stopPlayback();
        hideDefinitionView();
        imManager.logout();
    }

    @Override
    public void judgeIfKicked(int heartErrorCode) {
        LogUtils.logRemote("LiveActivity", "LiveActivitykickinfo--heartErrorCode:" + heartErrorCode);
        if (!leaving) {
            onKicked();
        }
    }

    private void loadStsTokenAndShowSound(final boolean showFragment) {
        // Refused while the exam runs. The storage token is fetched with retry and stored for
        // uploads; a visible sound fragment then reloads, otherwise one is created if needed,
        // shown with showFragment as the anim flag, and the player is muted while it is up.
        if (isExamRunning()) {
            return;
        }
        addSubscriber(HttpManager.subscribeWithRetry(HttpManager.getInstance().getApiManager().getStorageApi().getSparkStsToken(),
                new BaseSubscriber<StsToken>() {
            @Override
            public void onSuccess(StsToken response) {
                if (response != null) {
                    OssClientManager.getInstance().setStsToken(response);
                }
                LiveSoundFragment soundFragment = (LiveSoundFragment) fragmentManager.findFragment(R.id.fragment_sound);
                if (soundFragment != null && soundFragment.isVisible()) {
                    soundFragment.reload();
                } else {
                    if (soundFragment == null) {
                        soundFragment = LiveSoundFragment.newInstance(lessonId, sideInset,
                                liveRoomPresenter.getUrlPullInfo().getClass_id(),
                                AccountManager.getInstance().getLoginUser()
                                        .getStudentInfo().getId());
                        soundFragment.setContainerId(R.id.fragment_sound);
                    }
                    fragmentManager.showFragment(soundFragment, showFragment);
                    if (playerFragment != null && playerFragment.getVideoView() != null) {
                        playerFragment.getVideoView().setMediaPlayerMute(true);
                    }
                }
            }

            @Override
            public void onFailed(int code, String message, boolean isNetError) {
                ToastUtils.showText("获取题目失败", null, Toast.LENGTH_SHORT, 1);
            }
        }.baseErrorToast(false), 2, 429L));
    }

    public void showSoundFragment(boolean showFragment) {
        if (isExamRunning()) {
            return;
        }
        requestAudioPermission(showFragment);
    }

    /**
     * Request code 2003 goes to the permission helper. A grant continues to loadOralSubjects; a
     * denial closes any visible sound panel and the progress dialog first.
     */
    protected void requestAudioPermission(final boolean showFragment) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.RECORD_AUDIO);
        PermissionUtils.requestPermissions(permissions, 2003, new PermissionUtils.PermissionCallback() {
            @Override
            public void onSuccess(List<String> permissions) {
                loadOralSubjects(showFragment);
            }

            @Override
            public void onDenied(List<String> granted, List<String> denied) {
                if (fragmentManager.isFragmentVisibleById(R.id.fragment_sound)){
                    hideSoundFragmentNoDialog(true);
                }
                dismissProgressDialog();
                // 权限被拒
                if (!ActivityCompat.shouldShowRequestPermissionRationale(LiveActivity.this, Manifest.permission.RECORD_AUDIO)) {
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        return;
                    }
                    CommonDialog.Builder builder = new CommonDialog.Builder(LiveActivity.this);
                    permissionDialog = builder.setMessage(R.string.audio_permissions_tip)
                            .setPositiveButton(R.string.go_to_setting, new CommonDialog.DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    IntentUtil.openAppSettings(LiveActivity.this);
                                    permissionDialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    ToastUtils.showText("没有麦克风的权限，请在权限管理中开启", null, Toast.LENGTH_SHORT, 1);
                }
            }
        });
    }

    /**
     * The exercise badge is cleared on every success. With showFragment true, an unsubmitted set
     * shows the summary list first and a submitted one opens directly; with it false, the list
     * appears only for an unsubmitted, non-empty set and nothing opens otherwise.
     */
    private void loadOralSubjects(final boolean showFragment) {
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getApiManager().getTimuApi()
                .getSpokenExerciseList(lessonId, AccountManager.getInstance()
                .getLoginUser().getStudentInfo()
                .getId()), new BaseSubscriber<OralSubjectListBean>() {
            @Override
            public void onSuccess(OralSubjectListBean bean) {
                setBottomExercisePoint(0);
                dismissProgressDialog();
                if (showFragment) {
                    if (!bean.isIs_submitted()) {
                        // A list dialog already showing is left in place and the new result
                        // ignored, so repeated start messages do not stack dialogs.
                        if (preExerciseListDialog != null && preExerciseListDialog.isShowing()) {
                            return;
                        }
                        preExerciseListDialog = new CommonListDiglog(LiveActivity.this, true);
                        preExerciseListDialog.show();
                        preExerciseListDialog.setSubjects(bean.getQuestion_list());
                        preExerciseListDialog.showSummary();
                        preExerciseListDialog.setSureText("");
                        preExerciseListDialog.setActionListener(new CommonListDiglog.ActionListener() {

                            @Override
                            public void onSure() {
                                hideNavigationBar();
                                loadStsTokenAndShowSound(true);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    } else {
                        loadStsTokenAndShowSound(true);
                    }
                } else {
                    if (!bean.isIs_submitted() && bean.getQuestion_list() != null && bean.getQuestion_list()
                            .size() > 0) {
                        if (liveListDialog != null && liveListDialog.isShowing()) {
                            return;
                        }
                        liveListDialog = new CommonListDiglog(LiveActivity.this, true);
                        liveListDialog.show();
                        liveListDialog.setSubjects(bean.getQuestion_list());
                        liveListDialog.showSummary();
                        liveListDialog.setSureText("");
                        liveListDialog.setActionListener(new CommonListDiglog.ActionListener() {

                            @Override
                            public void onSure() {
                                hideNavigationBar();
                                loadStsTokenAndShowSound(true);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String message, boolean isServerError) {
                dismissProgressDialog();
            }
        }));
    }

    public void judgeToShowHomeworkTips() {
        // Needs room info and an open, unsubmitted homework; the tips show once per
        // QuestionGuideStore record and are skipped while the conference view is attached.
        if (liveRoomPresenter.getLiveRoomInfo() != null && homeworkBean != null) {
            if (homeworkBean.isOpen() && !homeworkBean.isSubmitted() && !QuestionGuideStore.isLiveKhzyTipShown(this)) {
                if (remoteConferenceView != null && remoteConferenceView.getParent() != null) {
                    return;
                }
                centerLayout.getHomeworkTipsIv().setVisibility(View.VISIBLE);
                centerLayout.showHomeworkTipsAt(bottomLayout.getHomeworkView(), getResources().getDimensionPixelOffset(R.dimen.dp_4));
                playerFragment.getMediaController().show();
                QuestionGuideStore.markLiveKhzyTipShown(this);
            }
        }
    }

    @Override
    public void showLoading() {
        playerFragment.getMediaController().showLoading();
    }

    @Override
    public void showChatToTeacher() {
        //清空老师未读消息数
        chatUnreadCount = 0;
        bottomLayout.setBadgeCount(LiveDynamicType.TEACHER, 0);
        centerLayout.getDynamicGrid().updateItem(LiveDynamicType.TEACHER, 0);
        chatView.showChat();
        playerFragment.getMediaController().hide();
    }

    @Override
    public void showExercise() {
        if (fragmentManager.isFragmentVisibleById(R.id.fragment_sound)||fragmentManager.isFragmentVisibleById(R.id.fragment_exercises)) {
            return;
        }
        playerFragment.getMediaController().hide();
        if (kttType == 1) {
            showSoundFragment(true);
            EventTracker.trackClassPractiseClick(true);
        } else {
            LiveKttFragment kttFragment = (LiveKttFragment) fragmentManager.findFragment(R.id.fragment_exercises);

            showKttFragment(true);
            if (kttFragment != null) {
                kttFragment.reload();
            }

            dismissProgressDialog();

            EventTracker.trackClassPractiseClick(false);
        }

    }

    @Override
    public void showPointTutorCustomMsg(String text, int numXpoint) {
        if (maxComboDialog != null && maxComboDialog.isShowing()) {
            maxComboDialog.dismiss();
        }
        if (xpointGotDialog != null && xpointGotDialog.isShowing()) {
            xpointGotDialog.dismiss();
            xpointGotDialog = null;
        }
        xpointGotDialog = new XpointGotDialog(this, true,false, numXpoint, 0, text, "", true);
        xpointGotDialog.show();
    }

    /**
     * The entering panel is shown again without animation behind the result dialog; a right count
     * of 0 or less sets the dialog's no-right flag.
     */
    public void receivePointEnteringMsg(SubmitResultResp resp) {
        if (xpointGotDialog != null && xpointGotDialog.isShowing()) {
            xpointGotDialog.dismiss();
            xpointGotDialog = null;
        }
        showEnteringFragment(false);
        boolean noRight = resp.getRight_count() <= 0;
        xpointGotDialog = new XpointGotDialog(this, true, false, resp.getXpoint_count(), 0,
                "答对题目" + resp.getRight_count() + "题", "", null, noRight);
        xpointGotDialog.show();
    }

    /**
     * Skipped without room info or when the activity is no longer alive; otherwise any open points
     * dialog is replaced with this result.
     */
    public void receivePointKttMsg(SubmitResultResp resp) {
        if (liveRoomPresenter.getLiveRoomInfo() == null) {
            return;
        }
        if (!ActivityUtils.isAlive(this)) {
            return;
        }
        if (xpointGotDialog != null && xpointGotDialog.isShowing()) {
            xpointGotDialog.dismiss();
            xpointGotDialog = null;
        }
        boolean noRight = resp.getRight_count() <= 0;
        xpointGotDialog = new XpointGotDialog(this, true, false, resp.getXpoint_count(), 0,
                "答对题目" + resp.getRight_count() + "题", "", null, noRight);
        xpointGotDialog.show();
    }

    /**
     * Closes the other panels and the controls; showKtt true closes the sound panel and opens the
     * exercise panel, false closes the exercise panel. The exercise badge is set to pointCount in
     * both cases.
     */
    public void onTestStart(int pointCount, boolean showKtt) {
        if (isLeaving() || liveRoomPresenter.getLiveRoomInfo() == null) {
            return;
        }
        if (xpointGotDialog != null && xpointGotDialog.isShowing()) {
            xpointGotDialog.dismiss();
            xpointGotDialog = null;
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        hideDefinitionView();
        if (chatView.isChatVisible()) {
            chatView.close();
        }
        if (settingView.isShowing()) {
            settingView.hideContent(false);
        }
        hideLiveKeyPointFragment(false);
        hideKhzyFragment(false);
        hideEnteringFragment(false);
        playerFragment.getMediaController().hide();
        if (showKtt) {
            hideSoundFragmentNoDialog(true);
            showKttFragment(true);
        } else {
            hideKttFragment(true);
        }
        setBottomExercisePoint(pointCount);
    }

    @Override
    public void updateEnteringTestStatus(CurriculumTimuBean bean) {
        enteringTestBean = bean;
        if (bean == null || bean.isSubmitted() || fragmentManager.isFragmentVisibleById(R.id.fragment_entering)) {
            return;
        } else if (bean.getImg_title_list().isEmpty() && bean.getTiku_title_list().isEmpty()) {
            return;
        }
        setBottomEnteringCount(bean.getCount());
        showEnteringFragment(true);
    }

    @Override
    public void updateHomeWorkStatus(CurriculumTimuBean bean) {
        setBottomHomeworkCount(bean);
        if (homeworkBean == null || !homeworkBean.isOpen() || homeworkBean.isSubmitted() || fragmentManager.isFragmentVisibleById(R.id.fragment_examine)) {
            return;
        }
        showHomeworkFragment(true);
    }

    /**
     * Refused while the exam runs; the bean goes to the fragment only when it is created.
     */
    public void showHomeworkFragment(boolean anim) {
        if (isExamRunning()) {
            return;
        }
        LiveHomeworkFragment fragment = (LiveHomeworkFragment) fragmentManager.findFragment(R.id.fragment_homework);
        if (fragment == null) {
            fragment = LiveHomeworkFragment.newInstance(lessonId, sideInset, homeworkBean);
            fragment.setContainerId(R.id.fragment_homework);
            fragment.setUserData(Boolean.TRUE);
        }
        fragmentManager.showFragment(fragment, anim);
    }

    /**
     * An existing key-point list is reloaded before being shown; a new one loads itself.
     */
    public void showLiveKeyPointFragment(boolean anim) {
        KeyPointFragment fragment = (KeyPointFragment) fragmentManager.findFragment(R.id.fragment_keyPoint);
        if (fragment == null) {
            fragment = KeyPointFragment.newInstance(lessonId, false);
            fragment.setContainerId(R.id.fragment_keyPoint);
        } else {
            fragment.reload();
        }
        fragmentManager.showFragment(fragment, anim);
    }

    /**
     * Stops the exam start countdown and closes exercise, homework and sound panels before showing
     * the exam. Without room info the fragment gets a null curriculum id.
     */
    public void showExamFragment(boolean anim) {
        stopExamStartTimer();
        hideKttFragment(true);
        hideKhzyFragment(true);
        hideSoundFragmentNoDialog(anim);
        if (playerFragment != null) {
            playerFragment.getMediaController().hide();
        }
        LiveExamFragment fragment = (LiveExamFragment) fragmentManager.findFragment(R.id.fragment_examine);
        if (fragment == null) {
            fragment = LiveExamFragment.newInstance(liveRoomPresenter.getLiveRoomInfo() == null ? null : liveRoomPresenter.getLiveRoomInfo()
                    .getLesson_info()
                    .getCurriculum_id(), lessonId, examId, sideInset, true);
            fragment.setContainerId(R.id.fragment_examine);
        }
        fragmentManager.showFragment(fragment, anim);
    }

    public void hideExamFragment(boolean anim) {
        fragmentManager.hideFragmentById(R.id.fragment_examine, anim);
    }

    /**
     * The evaluation fragment is removed, not hidden, so the next show builds it fresh. In MVP
     * mode every other surface is then closed and the settlement fragment opens.
     */
    public void hideAfterClassEvaluateFragment(boolean anim) {
        KeyboardUtils.hideSoftInput(this);
        fragmentManager.removeFragmentById(R.id.fragment_evaluation, anim);
        hideNavigationBar();
        if (mvpMode) {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            hideDefinitionView();
            if (chatView.isChatVisible()) {
                chatView.close();
            }
            hideKttFragment(false);
            if (praiseView.isShowing()) {
                praiseView.hide();
            }
            if (comboView.isShowing()) {
                comboView.slideOut();
            }
            if (screenProjectionView.isShowing()) {
                screenProjectionView.hide(false);
            }
            if (settingView.isShowing()) {
                settingView.hideContent(false);
            }
            playerFragment.getMediaController().hide();
            hideXpetFragment(false);
            hideGetBoxFragment();
            hideKhzyFragment(false);
            hideEnteringFragment(false);

            showSettlementFragment();
        }
    }

    /**
     * Created with the root layout's current size and the MVP timestamp; an existing settlement
     * fragment is shown as it is.
     */
    private void showSettlementFragment() {
        SettlementFragment fragment = (SettlementFragment) fragmentManager.findFragment(R.id.fragment_statement);
        if (fragment == null) {
            fragment = SettlementFragment.newInstance(liveRoomPresenter.getLiveRoomInfo().getLesson_info()
                            .getCurriculum_id(),
                    lessonId,
                    liveRoomPresenter.getLiveRoomInfo().getLesson_info()
                            .getLesson_num(),
                    rootLayout.getWidth(),
                    rootLayout.getHeight(),
                    mvpTimestamp);
            fragment.setContainerId(R.id.fragment_statement);
            fragment.setUserData(Boolean.TRUE);
        }
        fragmentManager.showFragment(fragment, true);
    }

    public void hideJieSuanFragment() {
        fragmentManager.removeFragmentById(R.id.fragment_statement, false);
    }

    /**
     * Any previous box fragment is removed before the lookup, and a newly built fragment gets this
     * box's id and type and the root layout's size.
     */
    private void showGetBoxFragment(String boxId, int boxType) {
        fragmentManager.removeFragmentById(R.id.fragment_getBox, false);
        GetBoxFragment fragment = (GetBoxFragment) fragmentManager.findFragment(R.id.fragment_getBox);
        if (fragment == null) {
            fragment = GetBoxFragment.newInstance(liveRoomPresenter.getLiveRoomInfo().getLesson_info()
                            .getCurriculum_id(),
                    lessonId, boxId,
                    boxType, rootLayout.getWidth(), rootLayout.getHeight());
            fragment.setContainerId(R.id.fragment_getBox);
            fragment.setUserData(Boolean.TRUE);
        }
        fragmentManager.showFragment(fragment, false);
    }

    public void hideGetBoxFragment() {
        fragmentManager.removeFragmentById(R.id.fragment_getBox, false);
    }

    /** Removes the sign-in prompt (SignInFragment) when it is up. */
    public void hideSignInFragment() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SignInFragment) {
                fragmentManager.removeFragment((SignInFragment) fragment, false);
            }
        }
    }

    public void hideXpetFragment(boolean anim) {
        fragmentManager.hideFragmentById(R.id.fragment_rule, anim);
    }

    public void hideKttFragment(boolean anim) {
        fragmentManager.hideFragmentById(R.id.fragment_exercises, anim);
    }

    public void hideEnteringFragment(boolean anim) {
        fragmentManager.hideFragmentById(R.id.fragment_entering, anim);
    }

    public void hideLiveKeyPointFragment(boolean anim) {
        fragmentManager.hideFragmentById(R.id.fragment_keyPoint, anim);
    }

    /**
     * Does nothing unless the sound fragment is showing. The confirm dialog is built and shown once,
     * then cached under its id and shown again on later calls. The exit button keeps the anim from the first call, and
     * dismissCachedDialogs clears the cache, so after a kick the dialog is rebuilt.
     */
    public void hideSoundFragment(final boolean anim) {
        if (!fragmentManager.isFragmentVisibleById(R.id.fragment_sound)) {
            return;
        }
        Dialog pendingDialog = dialogCache.get(R.id.live_dialog_sound_hide);
        if (pendingDialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(LiveActivity.this);
            pendingDialog = builder.setContentText("退出将不能连续答题了，且分数不做记录，确定现在退出吗？").setCancelButton("继续答题", new CommonDialog.DialogClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    LiveSoundFragment soundFragment = (LiveSoundFragment) fragmentManager.findFragment(R.id.fragment_sound);
                    if (soundFragment != null) {
                        EventTracker.trackSpokenTopicClose(soundFragment.getUsedSeconds());
                    }
                    dialog.dismiss();
                }
            }).setSureButton("退出", new CommonDialog.DialogClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    fragmentManager.hideFragmentById(R.id.fragment_sound, anim);
                    if (playerFragment != null && playerFragment.getVideoView() != null) {
                        playerFragment.getVideoView().setMediaPlayerMute(false);
                    }
                    dialog.dismiss();
                }
            }).show();
            dialogCache.put(R.id.live_dialog_sound_hide, pendingDialog);
        } else {
            pendingDialog.show();
        }
    }

    /**
     * Closes the sound panel without asking and unmutes the player, undoing the mute applied when
     * the panel opened.
     */
    public void hideSoundFragmentNoDialog(boolean anim) {
        fragmentManager.hideFragmentById(R.id.fragment_sound, anim);
        if (playerFragment != null && playerFragment.getVideoView() != null) {
            playerFragment.getVideoView().setMediaPlayerMute(false);
        }
    }

    public void hideKhzyFragment(boolean anim) {
        fragmentManager.hideFragmentById(R.id.fragment_homework, anim);
        //作业页关闭后再显示暂缓的课后评价
        if (evaluationPending) {
            evaluationPending = false;
            showAfterClassEvaluateFragment(true, true, null);
        }
    }

    @Override
    public void setKttFragmentData(CurriculumTimuBean kttFragmentData) {
        this.kttBean = kttFragmentData;
    }

    @Override
    public void setKttType(int kttType) {
        this.kttType = kttType;
    }


    /**
     * Stores the bean and shows its count only when homework is open and unsubmitted; a null bean
     * or any other state sets both badges to 0.
     */
    public void setBottomHomeworkCount(CurriculumTimuBean homeworkBean) {
        this.homeworkBean = homeworkBean;
        int count = 0;
        if (homeworkBean != null && homeworkBean.isOpen() && !this.homeworkBean.isSubmitted()) {
            count = this.homeworkBean.getCount();
        }
        centerLayout.getDynamicGrid().updateItem(LiveDynamicType.HOMEWORK, count);
        bottomLayout.setBadgeCount(LiveDynamicType.HOMEWORK, count);
    }

    /**
     * Updates the same exercise count on the center grid and the bottom bar.
     */
    public void setBottomExercisePoint(int pointCount) {
        centerLayout.getDynamicGrid().updateItem(LiveDynamicType.EXERCISE, pointCount);
        bottomLayout.setBadgeCount(LiveDynamicType.EXERCISE, pointCount);
    }

    public void setBottomEnteringCount(int count) {
        centerLayout.getDynamicGrid().updateItem(LiveDynamicType.ENTERING, count);
        bottomLayout.setBadgeCount(LiveDynamicType.ENTERING, count);
    }

    private void handleSysMsg(SessionTypeEnum sessionType, String sessionId, BaseSysMsg msg) {
        //按sign去重，已处理过的消息不再处理
        if (!TextUtils.isEmpty(msg.getSign()) && handledSignCache.get(msg.getSign()) != null) {
            return;
        }
        if (!TextUtils.isEmpty(msg.getSign())) {
            handledSignCache.put(msg.getSign(), msg.getSign());
        }
        // P2P messages, including those from stream SEI, are always accepted; chat room messages
        // only when room and class info exist and the session is this lesson's chat room. Messages
        // with an empty sign are never treated as repeats.
        if (sessionType == SessionTypeEnum.P2P || liveRoomPresenter.getLiveRoomInfo() != null
                && liveRoomPresenter.getLiveRoomInfo().getClass_info() != null
                && sessionType == SessionTypeEnum.ChatRoom
                && sessionId.equals(liveRoomPresenter.getLiveRoomInfo().getClass_info().getChat_room_id())) {
            switch (msg.getSysType()) {
                case BaseSysMsg.TYPE_TEST_START: {
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "exercise");
                    params.put("action", "start");
                    params.put("topic", "stat");
                    LogUtils.logRemoteMap("im消息课堂练习开始", params);
                    // The exercise mode is switched before showing; the first start message
                    // creates the fragment, and later ones are forwarded to the existing fragment.
                    kttType = 2;
                    LiveKttFragment kttFragment = (LiveKttFragment) fragmentManager.findFragment(R.id.fragment_exercises);
                    if (kttFragment == null) {
                        showKttFragment(true);
                    } else {
                        kttFragment.onTestStartMsg((TestStartSysMsg) msg);
                    }
                    break;
                }
                case BaseSysMsg.TYPE_TEST_END: {
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "exercise");
                    params.put("action", "end");
                    params.put("topic", "stat");
                    LogUtils.logRemoteMap("im消息课堂练习结束", params);
                    // An end message with no exercise fragment yet is only logged.
                    LiveKttFragment kttFragment = (LiveKttFragment) fragmentManager.findFragment(R.id.fragment_exercises);
                    if (kttFragment != null) {
                        kttFragment.onTestEndMsg((TestEndSysMsg) msg);
                    }
                    break;
                }
                case BaseSysMsg.TYPE_BAN:
                    onUserBanned((BanSysMsg) msg);
                    break;
                case BaseSysMsg.TYPE_BAN_REMOVE:
                    onUserUnbanned((BanSysMsg) msg);
                    break;
                case BaseSysMsg.TYPE_LIVE_STATUS:
                    receiveLiveStatusMsg((LiveStatusMsg) msg);
                    break;
                case BaseSysMsg.TYPE_TO_DO_HOMEWORK: {
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "homework");
                    params.put("action", "start");
                    params.put("topic", "stat");
                    LogUtils.logRemoteMap("im消息出堂诊断开始", params);
                    receiveOpenHomeworkMsg((OpenHomeworkMsg) msg);
                    break;
                }
                // Class exercise and class entering rewards share one handler.
                case BaseSysMsg.TYPE_POINT_KTT_CLASS:
                case BaseSysMsg.TYPE_POINT_ENTERING_CLASS:
                    receiveClassKttPointMsg((XPointSysMsg) msg);
                    break;
                case BaseSysMsg.TYPE_POINT_TUTOR_GROUP_MSG: {
                    XPointSysMsg xPointSysMsg = (XPointSysMsg) msg;
                    // A tutor group message for this lesson makes the presenter fetch room info
                    // again.
                    if (liveRoomPresenter.getLiveRoomInfo() != null && lessonId.equals(xPointSysMsg.getLessonId())) {
                        liveRoomPresenter.fetchLiveRoomInfo();
                    }
                    break;
                }
                case BaseSysMsg.TYPE_IS_NUM_ONE_MSG: {
                    ComboNumOneMsg comboMsg = (ComboNumOneMsg) msg;
                    // Applies only to this lesson and class with a non-empty list. isNumOne is true
                    // when the logged-in student is in the list, and the stored maxCombo is
                    // reapplied with that flag.
                    if (TextUtils.equals(lessonId, comboMsg.getLesson_id())
                            && TextUtils.equals(comboMsg.getClass_id(), liveRoomPresenter.getUrlPullInfo().getClass_id())
                            && !comboMsg.getStudent_id_list().isEmpty()) {
                        // Example: a list holding the logged-in student id sets isNumOne true and
                        // stops scanning; a list without it leaves false, which still reapplies
                        // maxCombo to the chat views.
                        boolean isNumOne = false;
                        Iterator<String> iterator = comboMsg.getStudent_id_list().iterator();
                        while (iterator.hasNext()) {
                            if (TextUtils.equals(iterator.next(), AccountManager.getInstance().getLoginStudentId())) {
                                isNumOne = true;
                                break;
                            }
                        }
                        if (messageFactory != null) {
                            messageFactory.setMaxCombo(maxCombo, isNumOne);
                        }
                        if (chatView != null) {
                            chatView.setMaxCombo(maxCombo, isNumOne);
                        }
                    }
                    break;
                }
                // The praise type and parameters go to the presenter to check.
                case BaseSysMsg.ONE_KEY_PRAISE: {
                    OneTouchPraiseSysMsg praiseMsg = (OneTouchPraiseSysMsg) msg;
                    liveRoomPresenter.checkPraise(praiseMsg.getPraise_type(), praiseMsg.getParameters());
                    break;
                }
                // The message is marked banned, added to the chat list, and the input view's
                // teacher-closed flag set; the bottom placeholder and its enabled state then
                // follow isInputDisabled, which may also be true because of a personal ban.
                case BaseSysMsg.TYPE_CHATROOM_BAN:
                    ((BanChatRoomMsg) msg).setBanded(true);
                    centerLayout.getChatListView().addMessage(messageFactory.createSysMessage(BaseSysMsg.TYPE_CHATROOM_BAN, msg));
                    inputView.setTeacherClosed(true);
                    bottomLayout.getChatInputView().setText(inputView.isInputDisabled() ? "讨论区已关闭" : "说点什么...");
                    bottomLayout.getChatInputView().setEnabled(!inputView.isInputDisabled());
                    break;
                // Clearing teacher-closed may still leave input disabled when the student is
                // personally banned, so the placeholder is again derived from isInputDisabled.
                case BaseSysMsg.TYPE_CHATROOM_BAN_REMOVE:
                    centerLayout.getChatListView().addMessage(messageFactory.createSysMessage(BaseSysMsg.TYPE_CHATROOM_BAN_REMOVE, msg));
                    inputView.setTeacherClosed(false);
                    bottomLayout.getChatInputView().setText(inputView.isInputDisabled() ? "讨论区已关闭" : "说点什么...");
                    bottomLayout.getChatInputView().setEnabled(!inputView.isInputDisabled());
                    break;
                case BaseSysMsg.TYPE_REVOCATION:
                    receiveRevocationMsg((RevocationSysMsg) msg);
                    break;
                case BaseSysMsg.TYPE_EVALUATE:
                    receiveEvaluateMsg((EvaluateSysMsg) msg);
                    break;
                case BaseSysMsg.TYPE_EXAM_TO_START:
                    receiveExamStartMsg((ExamStartMsg) msg);
                    break;
                case BaseSysMsg.TYPE_CLASSROOM_QUESTION_IS_UNDERSTAND:
                    showClassroomQuestion((CRQuestionSysMsg) msg);
                    break;
                // Message-started spoken exercises pass false, so after the permission grant only
                // an unsubmitted, non-empty set shows its list dialog and nothing opens directly.
                case BaseSysMsg.TYPE_ZHIBO_SPOKEN_IN_START: {
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "spoken_exercise");
                    params.put("action", "start");
                    params.put("topic", "stat");
                    LogUtils.logRemoteMap("im消息口语题开始", params);
                    kttType = 1;
                    showSoundFragment(false);
                    break;
                }
                // An existing sound fragment is told the test ended, and the exercise badge is
                // cleared whether or not one exists.
                case BaseSysMsg.TYPE_ZHIBO_SPOKEN_IN_END_EARLY: {
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "spoken_exercise");
                    params.put("action", "end");
                    params.put("topic", "stat");
                    LogUtils.logRemoteMap("im消息口语题结束", params);
                    LiveSoundFragment soundFragment = (LiveSoundFragment) fragmentManager.findFragment(R.id.fragment_sound);
                    if (soundFragment != null) {
                        soundFragment.onTestEnd((TestEndSysMsg) msg);
                    }
                    setBottomExercisePoint(0);
                    break;
                }
                // An existing entering fragment is told first, then the panel is shown, created if
                // absent, subject to updateEnteringTestStatus-independent checks in
                // showEnteringFragment.
                case BaseSysMsg.TYPE_ENERING_TEST_START: {
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "before_exercise");
                    params.put("action", "start");
                    params.put("topic", "stat");
                    LogUtils.logRemoteMap("im消息入堂诊断开始", params);
                    LiveEnteringTestFragment enteringTestFragment = (LiveEnteringTestFragment) fragmentManager.findFragment(R.id.fragment_entering);
                    if (enteringTestFragment != null) {
                        enteringTestFragment.onEnteringStart((EnteringStartEndMsg) msg);
                    }
                    showEnteringFragment(true);
                    break;
                }
                case BaseSysMsg.TYPE_ENERING_TEST_END: {
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "before_exercise");
                    params.put("action", "end");
                    params.put("topic", "stat");
                    LogUtils.logRemoteMap("im消息入堂诊断结束", params);
                    LiveEnteringTestFragment enteringTestFragment = (LiveEnteringTestFragment) fragmentManager.findFragment(R.id.fragment_entering);
                    if (enteringTestFragment != null) {
                        enteringTestFragment.onEnteringEnd((EnteringStartEndMsg) msg);
                    }
                    break;
                }
                // Closing a test only affects the exercise panel when it is visible.
                case BaseSysMsg.TYPE_CLOSE_TEST:
                    receiveTestCloseMsg();
                    break;
                case BaseSysMsg.TYPE_CLASSROOM_QUESTION:
                    showClassroomQuestion((CRQuestionSysMsg) msg);
                    break;
                case BaseSysMsg.TYPE_CLOSE_CLASSROOM_QUESTION:
                    closeClassroomQuestion();
                    break;
                case BaseSysMsg.TYPE_MVP:
                    receiveMvpMsg((MvpSysMsg) msg);
                    break;
                case BaseSysMsg.TYPE_KICKED:
                    receiveKickedMsg((KickedSysMsg) msg);
                    break;
                case BaseSysMsg.TYPE_POINT_ATTENDANCE:
                    receiveAttendancePointMsg((XPointSysMsg) msg);
                    break;
                case BaseSysMsg.TYPE_POINT_CLASS_ATTENDANCE:
                    receiveClassAttendancePointMsg((XPointSysMsg) msg);
                    break;
                case BaseSysMsg.TYPE_POINT_KTTW:
                    receiveKttwPointMsg((XPointSysMsg) msg);
                    break;
                case BaseSysMsg.TYPE_POINT_CHAT:
                    receiveChatPointMsg((XPointSysMsg) msg);
                    break;
                case BaseSysMsg.TYPE_POINT_BOX_STUDENT_OPEN:
                    receiveBoxBestLuckMsg((XPointSysMsg) msg);
                    break;
                case BaseSysMsg.TYPE_POINT_BOX_TEACHER_SEND:
                    receiveBoxMsg((XPointSysMsg) msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The first message decides the whole batch: a non-text first message drops the batch. A tutor
     * batch goes to the chat panel, which returns how many it added for the badge; for the chat
     * room only the first message becomes a list item.
     */
    private void receiveMessages(List<IMMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        IMMessage message = messages.get(0);
        if (message.getMsgType() != MsgTypeEnum.text) {
            return;
        }
        if (isTutorMessage(message)) {
            int count = chatView.addHistoryMessages(messages);
            if (chatView.isChatVisible()) {
                chatUnreadCount = 0;
            } else {
                chatUnreadCount += count;
            }
            bottomLayout.setBadgeCount(LiveDynamicType.TEACHER, chatUnreadCount);
            centerLayout.getDynamicGrid().updateItem(LiveDynamicType.TEACHER, chatUnreadCount);
        } else if (isChatRoomMessage(message)) {
            centerLayout.getChatListView().addMessage(messageFactory.createChatMessage(0, message));
        }
    }

    /**
     * Acts only when the exercise panel is visible; the toast appears only while resumed.
     */
    private void receiveTestCloseMsg() {
        if (fragmentManager.isFragmentVisibleById(R.id.fragment_exercises)) {
            if (isResume()) {
                ToastUtils.showRes(R.string.tips_close_test, null, Toast.LENGTH_SHORT, 1);
            }
            hideKttFragment(true);
        }
    }

    /**
     * Only the first id in the message's array is marked revoked, and only for this lesson's chat
     * room.
     */
    private void receiveRevocationMsg(RevocationSysMsg sysMsg) {
        if (isCurrentChatRoom(sysMsg.getChatroomId())) {
            centerLayout.getChatListView().markMessageRevoked(sysMsg.getMsgIds()[0]);
        }
    }

    /**
     * A lesson-scoped evaluation opens with isLiveEnd false, unlike the MVP path.
     */
    private void receiveEvaluateMsg(EvaluateSysMsg sysMsg) {
        if (sysMsg.getLessonId().equals(lessonId)) {
            showAfterClassEvaluateFragment(true, false, sysMsg.getOssUrl());
        }
    }

    private void receiveExamStartMsg(ExamStartMsg sysMsg) {
        if (!lessonId.equals(sysMsg.getLessonId())) {
            return;
        }
        showExamStart(true);
    }

    /**
     * Ignored before the room token is known and for the web platform. Example: with our token A,
     * a message with old token A and current token B kicks; old X and current A does not.
     */
    private void receiveKickedMsg(KickedSysMsg sysMsg) {
        if (liveRoomPresenter.getLiveroomToken() == null) {
            return;
        }
        if (sysMsg.getPlatform().equals("platform_web")) {
            return;
        }
        if (liveRoomPresenter.getLiveroomToken().equals(sysMsg.getOldToken())
                || !liveRoomPresenter.getLiveroomToken().equals(sysMsg.getCurrentToken())) {
            LogUtils.logRemote("LiveActivity", "LiveActivitykickinfo--liveRoomToken mismatch");
            onKicked();
        }
    }

    /**
     * Needs room and pull info and a non-null status. For either of the two named statuses the
     * pull info is marked not publishing and the end view shows; any other status re-enters the
     * room only when the presenter says it needs a reload and the activity is not leaving.
     */
    private void receiveLiveStatusMsg(LiveStatusMsg sysMsg) {
        Log.e(TAG, "receiveLiveStatusMsg: " + sysMsg.getLiveRoomId() + " ,liveStatusMsg:" + sysMsg.getVideoStatus());
        if (liveRoomPresenter.getLiveRoomInfo() == null || liveRoomPresenter.getUrlPullInfo() == null) {
            return;
        }
        if (sysMsg.getVideoStatus() == null) {
            return;
        }
        if (!"Unpublishing".equals(sysMsg.getVideoStatus()) && !"Published".equals(sysMsg.getVideoStatus())) {
            if (liveRoomPresenter.needReload()) {
                if (leaving) {
                    return;
                }
                liveRoomPresenter.enterLiveRoom();
            }
            return;
        }
        liveRoomPresenter.getUrlPullInfo().setIs_publishing(false);
        showLiveEnd();
    }

    /**
     * The timestamp is stored in seconds and MVP mode turned on; when homework is visible, the
     * evaluation waits for hideKhzyFragment.
     */
    private void receiveMvpMsg(MvpSysMsg sysMsg) {
        mvpTimestamp = System.currentTimeMillis() / 1000L;
        mvpMode = true;
        if (fragmentManager.isFragmentVisibleById(R.id.fragment_homework)) {
            evaluationPending = true;
        } else {
            showAfterClassEvaluateFragment(true, true, sysMsg.getOssUrl());
        }
    }

    /**
     * Only for this lesson: other surfaces are closed, an existing homework fragment reloads, and
     * the panel is shown.
     */
    private void receiveOpenHomeworkMsg(OpenHomeworkMsg sysMsg) {
        if (!lessonId.equals(sysMsg.getLessonId())) {
            return;
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        hideDefinitionView();
        if (chatView.isChatVisible()) {
            chatView.close();
        }
        if (settingView.isShowing()) {
            settingView.hideContent(false);
        }
        hideLiveKeyPointFragment(false);
        hideKttFragment(false);
        playerFragment.getMediaController().hide();
        if (fragmentManager.findFragment(R.id.fragment_homework) != null) {
            ((LiveHomeworkFragment) fragmentManager.findFragment(R.id.fragment_homework)).reloadHomework(true);
        }
        showHomeworkFragment(true);
    }

    /**
     * Needs room info and this lesson; the reward is queued as a point toast carrying the teacher
     * name and point count.
     */
    private void receiveKttwPointMsg(XPointSysMsg xPointSysMsg) {
        if (liveRoomPresenter.getLiveRoomInfo() == null || !lessonId.equals(xPointSysMsg.getLessonId())) {
            return;
        }
        PointToastUtils.enqueueToast(this,
                getString(R.string.xpoint_got_tips_live_kttw,
                        xPointSysMsg.getTeacherName(),
                        xPointSysMsg.getXPointNum()),
                xPointSysMsg.getXPointNum());
    }

    /**
     * The first toast is for this student's own class, with a wording for rank 1 and another for
     * any other rank. The class notice follows unless a work panel is open, placed below the top
     * layout: a 120 px bar plus 8 dp at density 3 gives 144 px, and 0 when the bar is hidden.
     */
    private void receiveClassKttPointMsg(XPointSysMsg xPointSysMsg) {
        if (!lessonId.equals(xPointSysMsg.getLessonId())) {
            return;
        }
        if (xPointSysMsg.getClassId().equals(liveRoomPresenter.getUrlPullInfo().getClass_id())) {
            if (xPointSysMsg.getRankNum() == 1) {
                PointToastUtils.enqueueToast(this,
                        getString(R.string.xpoint_got_tips_live_class_ktt_1,
                                xPointSysMsg.getTimuNum(),
                                xPointSysMsg.getXPointNum()),
                        xPointSysMsg.getXPointNum());
            } else {
                PointToastUtils.enqueueToast(this,
                        getString(R.string.xpoint_got_tips_live_class_ktt_2,
                                xPointSysMsg.getTimuNum(),
                                xPointSysMsg.getXPointNum()),
                        xPointSysMsg.getXPointNum());
            }
        }
        //做题、作业、考试页面未显示时才提示
        if (fragmentManager.isFragmentVisibleById(R.id.fragment_exercises) || fragmentManager.isFragmentVisibleById(R.id.fragment_homework)
                || fragmentManager.isFragmentVisibleById(R.id.fragment_examine)) {
            return;
        }
        if (xPointSysMsg.getRankNum() == 1) {
            ToastUtil.show(this, getString(R.string.live_notice_class_ktt_1,
                            xPointSysMsg.getClassName(),
                            xPointSysMsg.getTimuNum(),
                            xPointSysMsg.getXPointNum()),
                    topLayout.getVisibility() == View.VISIBLE ? topLayout.getHeight() + DisplayUtils.dp2px(this, 8.0F) : 0);
        } else {
            ToastUtil.show(this, getString(R.string.live_notice_class_ktt_2,
                            xPointSysMsg.getClassName(),
                            xPointSysMsg.getTimuNum(),
                            xPointSysMsg.getXPointNum()),
                    topLayout.getVisibility() == View.VISIBLE ? topLayout.getHeight() + DisplayUtils.dp2px(this, 8.0F) : 0);
        }

    }

    /**
     * Same pattern as class exercise rewards: a point toast for this class, then a class notice
     * unless an exercise, homework or exam panel is visible.
     */
    private void receiveClassAttendancePointMsg(XPointSysMsg xPointSysMsg) {
        if (liveRoomPresenter.getLiveRoomInfo() == null || !lessonId.equals(xPointSysMsg.getLessonId())) {
            return;
        }
        if (xPointSysMsg.getClassId().equals(liveRoomPresenter.getUrlPullInfo().getClass_id())) {
            PointToastUtils.enqueueToast(this,
                    getString(R.string.xpoint_got_tips_live_class_attendance,
                            xPointSysMsg.getXPointNum()),
                    xPointSysMsg.getXPointNum());
        }
        //做题、作业、考试页面未显示时才提示
        if (!fragmentManager.isFragmentVisibleById(R.id.fragment_exercises) && !fragmentManager.isFragmentVisibleById(R.id.fragment_homework)
                && !fragmentManager.isFragmentVisibleById(R.id.fragment_examine)) {
            ToastUtil.show(this, getString(R.string.live_notice_class_attendance,
                            xPointSysMsg.getClassName(),
                            xPointSysMsg.getXPointNum()),
                    topLayout.getVisibility() == View.VISIBLE ? topLayout.getHeight() + DisplayUtils.dp2px(this, 8.0F) : 0);
        }
    }

    /**
     * The point toast is only for the student the reward names, while the chat line appears for
     * everyone in that class.
     */
    private void receiveChatPointMsg(XPointSysMsg xPointSysMsg) {
        if (liveRoomPresenter.getLiveRoomInfo() == null || !lessonId.equals(xPointSysMsg.getLessonId())) {
            return;
        }
        if (AccountManager.getInstance().getLoginStudentId().equals(xPointSysMsg.getStudentId())) {
            PointToastUtils.enqueueToast(this,
                    getString(R.string.xpoint_got_tips_live_chat,
                            xPointSysMsg.getTeacherName(),
                            xPointSysMsg.getXPointNum()),
                    xPointSysMsg.getXPointNum());
        }
        if (xPointSysMsg.getClassId().equals(liveRoomPresenter.getUrlPullInfo().getClass_id())) {
            centerLayout.getChatListView().addMessage(messageFactory.createSysMessage(xPointSysMsg.getSysType(), xPointSysMsg));
        }
    }

    /**
     * Needs room info and this lesson; queues one point toast with the reward count.
     */
    private void receiveAttendancePointMsg(XPointSysMsg xPointSysMsg) {
        if (liveRoomPresenter.getLiveRoomInfo() == null || !lessonId.equals(xPointSysMsg.getLessonId())) {
            return;
        }
        PointToastUtils.enqueueToast(this,
                getString(R.string.xpoint_got_tips_live_attendance, xPointSysMsg.getXPointNum()),
                xPointSysMsg.getXPointNum());
    }

    /**
     * Refused for other lessons and during the exam; before the animation has loaded the message
     * waits in pendingXpointMsg. Otherwise everything on screen is closed and the box panel opens.
     * In MVP mode the evaluation-closing call opens settlement, which hideJieSuanFragment then
     * removes.
     */
    private void receiveBoxMsg(XPointSysMsg xPointSysMsg) {
        if (!lessonId.equals(xPointSysMsg.getLessonId())) {
            return;
        }
        if (isExamRunning()) {
            return;
        }
        if (svgaEntity == null) {
            /*动画未加载完成时延迟显示*/
            pendingXpointMsg = xPointSysMsg;
            return;
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        hideDefinitionView();
        if (chatView.isChatVisible()) {
            chatView.close();
        }
        //收起其他Fragment
        fragmentManager.hideFragmentById(R.id.fragment_exercises, false);
        fragmentManager.hideFragmentById(R.id.fragment_rule, false);
        hideKhzyFragment(false);
        hideEnteringFragment(false);
        if (praiseView.isShowing()) {
            praiseView.hide();
        }
        if (comboView.isShowing()) {
            comboView.slideOut();
        }
        if (screenProjectionView.isShowing()) {
            screenProjectionView.hide(false);
        }
        if (settingView.isShowing()) {
            settingView.hideContent(false);
        }
        if (playerFragment != null) {
            playerFragment.getMediaController().hide();
        }
        if (xpointGotDialog != null && xpointGotDialog.isShowing()) {
            xpointGotDialog.dismiss();
            xpointGotDialog = null;
        }
        hideAfterClassEvaluateFragment(false);
        hideJieSuanFragment();
        hideLiveKeyPointFragment(false);
        showGetBoxFragment(xPointSysMsg.getBoxId(), xPointSysMsg.getBoxType());
    }

    /**
     * The best-luck notice goes to every receiver of this lesson; the chat line only to the same
     * class.
     */
    private void receiveBoxBestLuckMsg(XPointSysMsg xPointSysMsg) {
        if (!lessonId.equals(xPointSysMsg.getLessonId())) {
            return;
        }
        if (xPointSysMsg.isBestLuck()) {
            ToastUtil.show(this,
                    getString(R.string.live_notice_box_best,
                            xPointSysMsg.getClassName(),
                            xPointSysMsg.getStudentName(),
                            xPointSysMsg.getXPointNum()),
                    topLayout.getVisibility() == View.VISIBLE ? topLayout.getHeight() + DisplayUtils.dp2px(this, 8.0F) : 0);
        }
        if (xPointSysMsg.getClassId().equals(liveRoomPresenter.getUrlPullInfo().getClass_id())) {
            centerLayout.getChatListView().addMessage(messageFactory.createSysMessage(xPointSysMsg.getSysType(), xPointSysMsg));
        }
    }

    /**
     * Only a message naming the logged-in student changes the input view.
     */
    private void onUserUnbanned(BanSysMsg sysMsg) {
        if (AccountManager.getInstance().hasUserLogined() && AccountManager.getInstance()
                .getLoginStudentId()
                .equals(sysMsg.getUserId())) {
            inputView.setChatBanned(false);
        }
    }

    private void onUserBanned(BanSysMsg sysMsg) {
        if (AccountManager.getInstance().hasUserLogined() && AccountManager.getInstance()
                .getLoginStudentId()
                .equals(sysMsg.getUserId())) {
            inputView.setChatBanned(true);
        }
    }

    /**
     * Stores the count and updates both chat views. The dialog shows when showResult is true or
     * the count is above 1, so 1 without showResult shows nothing, while 2 replaces any open combo
     * dialog.
     */
    public void setMaxCombo(int maxComboNum, boolean showResult, boolean isNumOne) {
        maxCombo = maxComboNum;
        if (messageFactory != null) {
            messageFactory.setMaxCombo(maxComboNum, isNumOne);
        }
        if (chatView != null) {
            chatView.setMaxCombo(maxCombo, isNumOne);
        }
        if (showResult || maxCombo > 1) {//课堂连击数大于1才显示弹窗
            if (maxComboDialog != null && maxComboDialog.isShowing()) {
                maxComboDialog.dismiss();
            }
            maxComboDialog = new MaxComboDialog(this, maxCombo, showResult);
            maxComboDialog.show();
        }
    }

    @Override
    public void getMaxComboResult(boolean isSuccess, int maxComboNum, boolean isNumOne) {
        if (isSuccess) {
            maxCombo = maxComboNum;
            if (messageFactory != null) {
                messageFactory.setMaxCombo(maxComboNum, isNumOne);
            }
            if (chatView != null) {
                chatView.setMaxCombo(maxCombo, isNumOne);
            }
        }
    }

    public void dealLoginCode(AuthCodeResp body) {
    }

    @Override
    public void joinLiveRoomSuccess() {
        if (conferenceController != null && !conferenceController.isReleased()) {
            resumeConference();
        } else {
            conferenceController = new RemoteConferenceController(this.imManager,
                    this.lessonId,
                    this,
                    this.liveRoomPresenter.getLiveRoomInfo().getLesson_info().getLecturer_portrait(),
                    new RemoteConferenceCallback() {
                        @Override
                        public void attachView(RemoteConferenceView view) {
                            /*判断是否可以add*/
                            if (view.getParent() == null) {
                                /*移除旧的*/
                                if (remoteConferenceView != null) {
                                    contentLayout.removeView(remoteConferenceView);
                                }
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.WRAP_CONTENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT);
                                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                                lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_20);
                                remoteConferenceView = view;
                                remoteConferenceView.setFoldListener(LiveActivity.this);
                                int liveCenterLayoutIndex = contentLayout.indexOfChild(centerLayout);
                                contentLayout.addView(view, liveCenterLayoutIndex + 1, lp);
                                mediaControllerCallback.hideControl();
                            }
                        }

                        @Override
                        public void detachView(View view) {
                            remoteConferenceView = null;
                            contentLayout.removeView(view);
                        }

                        @Override
                        public void onVideoToggled(boolean isParentLayout, View view) {
                            // Full view pauses the stream and moves the conference view into the
                            // surface container. The side actions stay hidden until a connection
                            // change or state 1 clears the container.
                            if (isParentLayout) {
                                playerFragment.getVideoView().pause();
                                surfaceContainer.removeAllViews();
                                surfaceContainer.addView(view);
                                mediaControllerCallback.hideControl();
                                centerLayout.setTakeKeyPointVisibility(View.GONE);
                                centerLayout.setScreenShotVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onEndConnection(boolean isConnected) {
                            if (isConnected) {
                                surfaceContainer.removeAllViews();
                                startLive();
                                centerLayout.setTakeKeyPointVisibility(View.VISIBLE);
                                centerLayout.setScreenShotVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onStateChanged(int state) {
                            // State 1 clears the surface container and restarts the stream,
                            // leaving the button visibility as it is.
                            if (state == 1) {
                                surfaceContainer.removeAllViews();

                                startLive();
                            }
                        }
                    });
        }
    }

    /**
     * Ignored while leaving or before room info. A failed tutor message logs into IM again. For
     * chat room messages, code 13006 sets the teacher-closed flag, 13004 the personal ban, and any
     * other failure logs in again or re-enters the room depending on which is missing.
     */
    public void onMsgSent(IMMessage msg, boolean success, int errorCode) {
        if (isLeaving() || liveRoomPresenter.getLiveRoomInfo() == null) {
            return;
        }
        if (liveRoomPresenter.getLiveRoomInfo() != null && liveRoomPresenter.getLiveRoomInfo().getClass_info() != null
                && msg.getSessionType() == SessionTypeEnum.P2P && liveRoomPresenter.getLiveRoomInfo().getClass_info().getTutor_id() != null
                && msg.getSessionId().equals(liveRoomPresenter.getLiveRoomInfo().getClass_info().getTutor_id())) {
            if (!success) {
                autoLoginYX();
            }
        } else if (liveRoomPresenter.getLiveRoomInfo() != null && liveRoomPresenter.getLiveRoomInfo().getClass_info() != null
                && msg.getSessionType() == SessionTypeEnum.ChatRoom && msg.getSessionId()
                .equals(liveRoomPresenter.getLiveRoomInfo().getClass_info().getChat_room_id())) {
            if (errorCode == 13006) {
                inputView.setTeacherClosed(true);
                bottomLayout.getChatInputView().setText(inputView.isInputDisabled() ? "讨论区已关闭" : "说点什么...");
                bottomLayout.getChatInputView().setEnabled(!inputView.isInputDisabled());
            } else if (errorCode == 13004) {
                inputView.setChatBanned(true);
            } else if (!success) {
                if (!imManager.isConnected()) {
                    autoLoginYX();
                } else if (!chatRoomEntered) {
                    enterChatRoom();
                }
            }
        }
    }

    /**
     * Skipped while leaving or before room info, because the IM token comes from the room's
     * student info.
     */
    public void autoLoginYX() {
        if (isLeaving() || liveRoomPresenter.getLiveRoomInfo() == null) {
            return;
        }
        imManager.login(AccountManager.getInstance().getLoginStudentId(), liveRoomPresenter.getLiveRoomInfo().getStudent_info().getYunxin_token());
    }

    @Override
    public void isBaned(boolean isBaned) {
        inputView.setChatBanned(isBaned);
    }

    @Override
    public void isChatRoomBaned(boolean isBaned) {
        inputView.setTeacherClosed(isBaned);
        bottomLayout.getChatInputView().setText(inputView.isInputDisabled() ? "讨论区已关闭" : "说点什么...");
        bottomLayout.getChatInputView().setEnabled(!inputView.isInputDisabled());
    }

    /**
     * Status 1 shows the green start countdown only with 300 seconds or less left, so 299 shows
     * and 301 hides it; status 2 shows the orange end countdown; null or any other status hides
     * it.
     */
    public void setExamTimeTips(LiveExamStatusInfo examInfo) {
        if (examInfo == null) {
            examCountdownView.setVisibility(View.GONE);
        } else {
            switch (examInfo.getStatus()) {
                case 1:
                    if (examInfo.getStartCountDown() <= 5 * 60) {
                        examCountdownView.setBackgroundResource(R.drawable.live_exam_bg_time_tips_green);
                        examCountdownView.setText(getString(R.string.live_examing_countdown,
                                DateUtil.formatDuration((int) examInfo.getStartCountDown())));
                        animManager.slideInFromTop(examCountdownView);
                    } else {
                        examCountdownView.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    examCountdownView.setBackgroundResource(R.drawable.live_exam_bg_time_tips_orange);
                    examCountdownView.setText(getString(R.string.live_ready_exam_countdown,
                            DateUtil.formatDuration(examInfo.getEndCountDown())));
                    animManager.slideInFromTop(examCountdownView);
                    break;
                default:
                    examCountdownView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public SVGAVideoEntity getSVGAVideoEntity() {
        return svgaEntity;
    }

    /**
     * The asset is parsed asynchronously. On completion the entity is stored and a parked box
     * message handled once; a failure only logs, so box messages keep waiting.
     */
    private void loadBoxAnimation() {
        SVGAParser parser = new SVGAParser(this);
        //解析本地动画
        parser.parse("anim/living_room_box.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                if (isLeaving()) return;
                svgaEntity = svgaVideoEntity;
                /*动画加载完成后处理等待中的宝箱消息*/
                if (pendingXpointMsg != null) {
                    receiveBoxMsg(pendingXpointMsg);
                    pendingXpointMsg = null;
                }
            }

            @Override
            public void onError() {
                LogUtils.logRemote(TAG, "anim error");
            }
        });
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        subscribeEvent(TimerMarker.class, new Action1<TimerMarker>() {
            @Override
            public void call(TimerMarker data) {
                if (inBackground) {
                    return;
                }
                Log.e(TAG, "Mobile");
                autoLoginYX();
                resumeConference();
                liveRoomPresenter.startHeartBeat();
                checkNetworkForSound(false);
            }
        });
        subscribeEvent(StateMarker.class, new Action1<StateMarker>() {
            @Override
            public void call(StateMarker data) {
                if (inBackground) {
                    return;
                }
                Log.e(TAG, "wifi");
                autoLoginYX();
                resumeConference();
                liveRoomPresenter.startHeartBeat();
                checkNetworkForSound(false);
            }
        });
        subscribeEvent(ProgressMarker.class, new Action1<ProgressMarker>() {
            @Override
            public void call(ProgressMarker data) {
                if (inBackground) {
                    return;
                }
                Log.e(TAG, "NoNet");
                liveRoomPresenter.startHeartBeat();
                checkNetworkForSound(true);
            }
        });
    }

    @Override
    public synchronized void addSubscriber(BaseSubscriber subscriber) {
        addRetrofitSubscriber(subscriber);
    }

    /**
     * Warns only while the sound fragment is showing. noNetwork true comes from the no-network event;
     * otherwise any type other than "wifi" or "4G" is warned about.
     */
    private void checkNetworkForSound(boolean noNetwork) {
        if (fragmentManager.isFragmentVisibleById(R.id.fragment_sound)) {
            String network = NetworkUtils.getNetworkTypeName(this);
            if (noNetwork) {
                ToastUtils.showText("检测到您当前网络差，请切换到4G/WIFI网络", null, Toast.LENGTH_SHORT, 1);
                EventTracker.trackNetworkChange("无网络");
            } else if (!"wifi".equals(network) && !"4G".equals(network)) {
                ToastUtils.showText("检测到您当前网络差，请切换到4G/WIFI网络", null, Toast.LENGTH_SHORT, 1);
                EventTracker.trackNetworkChange(network);
            }
        }
    }

    /**
     * Does nothing before joinLiveRoomSuccess has built a controller.
     */
    private void resumeConference() {
        if (conferenceController != null) {
            conferenceController.resume();
        }
    }

    @Override
    public void startLive() {
        if (conferenceController != null && conferenceController.isConnected()) {
            /*连麦已连接时不请求播放流*/
            playerFragment.getMediaController().hideLoading();
            return;
        }
        if (remoteConferenceView != null) {
            remoteConferenceView.setVisibility(View.VISIBLE);
        }
        playerFragment.getMediaController().showLoading();
        playerFragment.playLive(liveRoomPresenter.getCurrentPlayUrl());
    }

    /**
     * The solid background covers the empty video area on end, not-started and error views;
     * clearControlBackground makes it transparent again when loading starts.
     */
    private void setControlBackground() {
        playerFragment.getMediaController().getControlRootView().setBackgroundColor(getResources().getColor(R.color.live_bg_color));
    }

    private void clearControlBackground() {
        playerFragment.getMediaController().getControlRootView().setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The picture overlay is added straight to the decor view above everything, sized to the
     * screen width; tapping the image removes it.
     */
    public void showWebPic(String url) {
        picView = LayoutInflater.from(this).inflate(R.layout.view_detail_pic, null);
        ImageView imageView = (TouchImageView) picView.findViewById(R.id.iv_detail);
        ImageLoader.withActivity(this).displayUrlResized(url, DisplayUtils.getScreenWidth(this), imageView, ImageLoader.loadingOptions);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeWebPic();
            }
        });
        ((ViewGroup) getWindow().getDecorView()).addView(picView);
    }

    private void removeWebPic() {
        ((ViewGroup) getWindow().getDecorView()).removeView(picView);
        picView = null;
    }

    @Override
    public void performQuit() {
        if (playerFragment != null && playerFragment.getVideoView().isPlaying() || conferenceController != null && conferenceController.isConnected()) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * Any exit dialog already showing is dismissed first, so only one exists.
     */
    private void showExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        exitDialog = builder.setMessage(R.string.live_room_sure_to_exist)
                .setPositiveButton(R.string.sure, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The rule fragment is closed even when the running exam then blocks the evaluation. The
     * keyboard and controls are hidden; an existing fragment gets the new end flag and template
     * URL instead of a new instance.
     */
    private void showAfterClassEvaluateFragment(final boolean anim,final boolean isLiveEnd,final String templateOssUrl) {
        hideXpetFragment(false);
        if (isExamRunning()) return;
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        mediaControllerCallback.hideControl();
        AfterClassEvaluateFragment fragment = (AfterClassEvaluateFragment) fragmentManager.findFragment(R.id.fragment_evaluation);
        if (fragment == null) {
            fragment = AfterClassEvaluateFragment.newInstance(lessonId, isLiveEnd, templateOssUrl);
            fragment.setContainerId(R.id.fragment_evaluation);
            fragment.setUserData(Boolean.TRUE);
        } else {
            fragment.setLiveEnd(isLiveEnd);
            fragment.loadData(templateOssUrl);
        }
        fragmentManager.showFragment(fragment, anim);
    }

    /**
     * Without an exam fragment one is created through showExamFragment and hidden right away; an
     * existing one stops the start countdown and refreshes its status.
     */
    private void showExamStart(boolean alwaysShow) {
        LiveExamFragment liveExamFragment = (LiveExamFragment) fragmentManager.findFragment(R.id.fragment_examine);
        if (liveExamFragment == null) {
            showExamFragment(false);
            fragmentManager.hideFragmentById(R.id.fragment_examine, false);
        } else {
            stopExamStartTimer();
            liveExamFragment.refreshExamStatus(alwaysShow);
        }
    }

    @Override
    public void startExamStartTimer(final LiveExamStatusInfo examInfo) {
        if (examInfo != null && !TextUtils.isEmpty(examInfo.getExamId())) {
            this.examId = examInfo.getExamId();
        }
        if (examInfo == null || examInfo.getStatus() == 0 || examInfo.getStatus() == 3) {
            return;
        }
        if (examInfo.getStatus() != 1) {
            showExamStart(false);
            return;
        }
        stopExamStartTimer();
        long totalCountDown = examInfo.getStartCountDown() + 1;
        examStartTimer = new CountDownTimer(totalCountDown * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (LiveActivity.this.examStartTimer != this) {
                    return;
                }
                examInfo.setStartCountDown(millisUntilFinished / 1000);
                setExamTimeTips(examInfo);
            }

            @Override
            public void onFinish() {
                if (LiveActivity.this.examStartTimer != this) {
                    return;
                }
                // When the countdown ends the info switches to status 2 with the end countdown set
                // to end minus start; a start of 1000 and an end of 2800 give 1800.
                examInfo.setStartCountDown(0);
                examInfo.setStatus(2);
                examInfo.setEndCountDown((int) (examInfo.getEndTime() - examInfo.getStartTime()));
                setExamTimeTips(examInfo);
                showExamStart(false);
            }
        };
        examStartTimer.start();
    }

    /**
     * Cancels and forgets the timer; the identity checks in its callbacks stop any tick already
     * queued.
     */
    public void stopExamStartTimer() {
        if (examStartTimer != null) {
            examStartTimer.cancel();
            examStartTimer = null;
        }
    }

    @Override
    public void resetfintion() {
        definitionView = null;
    }

    @Override
    public void showKttSoundFragment(boolean showFragment) {
        if (isExamRunning()) {
            return;
        }
        if (fragmentManager.isFragmentVisibleById(R.id.fragment_sound)) {
            return;
        }
        requestAudioPermission(showFragment);
    }
}
