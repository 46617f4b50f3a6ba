/*
 * Drives one live-lesson room: it fetches the stream's pull info, then the room info, decides
 * whether to show a waiting tip, the end screen, an error or the player, and then registers the
 * student in the room and keeps a heartbeat going. The usual path is enterLiveRoom →
 * fetchUrlPullInfo → updateDefinitions → fetchLiveRoomInfo → checkPlayStatus → joinLiveRoom →
 * startHeartBeat → sendHeartBeat, and a failed heartbeat loops back to joinLiveRoom. These methods
 * share urlPullInfo, liveRoomInfo, classId, liveroomToken, the definition map and playState, which
 * callbacks set and later calls read. init must run before any request method, because every one
 * of them reports to the view and most use lessonId.
 */
package com.syvatro.live.control.live.conference;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.holder.CredentialHolder;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.upload.ImageUploadTask2;
import com.syvatro.live.upload.UploadListener;
import com.syvatro.live.upload.UploadRecord;
import com.syvatro.live.focus.FocusRecordParams;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.common.sysmsg.CRQuestionSysMsg;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.live.IsAsking;
import com.syvatro.live.domain.live.LiveroomToken;
import com.syvatro.live.domain.live.box.UnGotBoxEntity;
import com.syvatro.live.domain.live.exam.LiveExamStatusInfo;
import com.syvatro.live.domain.live.xhwxlive.HeartBeatReq;
import com.syvatro.live.domain.live.xhwxlive.LiveRoomInfoResp;
import com.syvatro.live.domain.live.xhwxlive.LiveRoomMaxComboReq;
import com.syvatro.live.domain.live.xhwxlive.LiveRoomScreenReq;
import com.syvatro.live.domain.live.xhwxlive.LiveRoomUserActionReq;
import com.syvatro.live.domain.live.xhwxlive.LiveStatusResp;
import com.syvatro.live.domain.live.xhwxlive.QuestionReplyReq;
import com.syvatro.live.domain.live.xhwxlive.UrlPullResp;
import com.syvatro.live.domain.request.TutorCustomPointReq;
import com.syvatro.live.domain.response.IsPraiseResp;
import com.syvatro.live.domain.response.SubmitResultResp;
import com.syvatro.live.domain.timu.ExerciseTypeBean;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.TutorCustomPointBean;
import com.syvatro.live.state.AppFlags;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.PointToastUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class LivePresenter {

    /**
     * Set only by init; receives every result and gets each request subscriber through
     * addSubscriber.
     */
    private LiveRoomView view;
    // 登录后缓存的学生Id
    private String studentId;
    /**
     * Kept so joinLiveRoom can cancel a still-pending join before starting a new one.
     */
    private BaseSubscriber joinRoomSubscription;
    /**
     * Kept so sendHeartBeat can cancel the previous beat before sending, and so
     * unsubscribeHeartBeat can cancel it.
     */
    private BaseSubscriber heartBeatSubscription;
    /**
     * Null until fetchLiveRoomInfo succeeds; isLessonEnded, checkPlayStatus, checkMemberMuted and
     * checkChatRoomMuted read it without a null check, so they must run after that success.
     */
    private LiveRoomInfoResp liveRoomInfo;
    /**
     * Set only when a pull response carries a class id; it is reset to null when the class id or
     * play URL is empty, which makes the next enterLiveRoom fetch it again.
     */
    private UrlPullResp urlPullInfo;//播放地址相关信息
    /**
     * Request start time, used to hold back the network-error view until 3000 ms after
     * fetchUrlPullInfo began.
     */
    private long fetchStartTime;
    /**
     * Set by a successful join; heartbeats are sent only while it is non-empty, and stopHeartBeat
     * clears it.
     */
    private String liveroomToken;
    private String lessonId;
    /**
     * Copied from the pull info's class id; joinLiveRoom logs and returns without a request when
     * it is empty.
     */
    private String classId;
    private Timer timer;
    /**
     * needReload treats every value except 0 as needing a reload.
     */
    private int playState = 1;// 0 正在播放 1 未知 2 正常结束 3 播放异常

    // 当前清晰度对应的字符串资源Id
    @StringRes
    private int currentDefinitionId;

    /**
     * Maps the string resource id of a quality label to its stream URL; rebuilt from the pull info
     * by updateDefinitions and indexed by currentDefinitionId.
     */
    private final SparseArray<String> definitionUrls = new SparseArray<>();

    /**
     * Reads the logged-in student id and the stored preferred definition once, so a preference
     * saved by setCurrentDefinitionId is tried first the next time.
     */
    public LivePresenter() {
        studentId = AccountManager.getInstance().getLoginStudentId();
        currentDefinitionId = AppPrefs.getDefaultDefinition();
    }

    /**
     * Fetches the previous lesson's MVP with 3 and 1000 passed to the retry helper, and copies
     * only that field into the room info already held. A response that arrives while liveRoomInfo
     * is still null is dropped, and failures are ignored.
     */
    private void loadPreviousMvp() {
        BaseSubscriber subscriber = HttpManager.subscribeWithRetry(HttpManager
                .getInstance().getMainService().getLessonApi().getLastLessonInfo(lessonId, classId), new BaseSubscriber<LiveRoomInfoResp.LessonInfoBean>() {
            @Override
            public void onSuccess(LiveRoomInfoResp.LessonInfoBean entity) {
                if (liveRoomInfo != null && entity != null) {
                    liveRoomInfo.getLesson_info().setPrevious_MVP(entity.getPrevious_MVP());
                    view.updateChatRoomMvp();
                }
            }

            @Override
            public void onFailed(int errCode, String msg, boolean isToast) {
            }
        }, 3, 1000);
        view.addSubscriber(subscriber);
    }

    /**
     * Cancels any pending beat and sends the token with the student id. Error code 40020 goes to
     * the view's kick check, and any other failure calls joinLiveRoom, which gets a new token and
     * restarts the heartbeat on success. The base error toast is turned off.
     */
    private void sendHeartBeat() {
        HttpManager.unsubscribe(heartBeatSubscription);
        HeartBeatReq params = new HeartBeatReq();
        params.setLiveroom_token(liveroomToken);
        params.setStudent_id(studentId);
        heartBeatSubscription = HttpManager.subscribeWithRetry(HttpManager
                .getInstance().getBackupService().getLiveRoomApi().sendHeartBeat(params), new BaseSubscriber<EmptyEntity>() {
            @Override
            public void onFailed(int errCode, String msg, boolean isToast) {
                if (errCode == 40020) {
                    view.judgeIfKicked(errCode);
                } else {
                    joinLiveRoom();
                }
            }

            @Override
            public void onSuccess(EmptyEntity entity) {
                LogUtils.logInfo("LivePresenter", "hearBeat success");
            }
        }, 3, 2000).baseErrorToast(false);
    }

    /**
     * Rebuilds the quality map from the ultra, high and standard URLs, skipping empty ones. It
     * keeps the current choice if it is still a key and otherwise falls back to keyAt(0).
     * SparseArray sorts by key, so keyAt(0) is the smallest resource id, not the entry that was
     * added first. Example: a saved high preference with only the SD URL present switches to the
     * SD key, and no URLs at all gives 0, so getCurrentPlayUrl returns "".
     */
    private void updateDefinitions() {
        definitionUrls.clear();
        if (!TextUtils.isEmpty(urlPullInfo.getVideos().getVideoUD())) {
            definitionUrls.put(R.string.definition_a_ultra_high, urlPullInfo.getVideos().getVideoUD());
        }
        if (!TextUtils.isEmpty(urlPullInfo.getVideos().getVideoHD())) {
            definitionUrls.put(R.string.definition_b_high, urlPullInfo.getVideos().getVideoHD());
        }
        if (!TextUtils.isEmpty(urlPullInfo.getVideos().getVideoSD())) {
            definitionUrls.put(R.string.definition_c_standard, urlPullInfo.getVideos().getVideoSD());
        }
        // Runs before currentDefinitionId is settled below.
        view.resetfintion();
        if (definitionUrls.size() < 1) {
            LogUtils.logRemote("直播播放失败", "初始化播放地址空" + new Gson().toJson(urlPullInfo));
            currentDefinitionId = 0;
        } else {
            for (int i = 0; i < definitionUrls.size(); i++) {
                if (definitionUrls.keyAt(i) == currentDefinitionId) {
                    return;
                }
            }
            currentDefinitionId = definitionUrls.keyAt(0);
        }
    }

    /**
     * The branch order decides the screen: not publishing and not ended shows the waiting tip;
     * ended sets state 2, shows the end screen and posts a credential event; an empty URL logs,
     * clears the pull info and shows a network error; anything else sets state 0 and starts
     * playback.
     */
    private void checkPlayStatus() {
        // isLessonEnded also requires not publishing, so a lesson flagged as ended whose stream is
        // still publishing skips the first two branches.
        if (isNotPublishing() && !isLessonEnded()) {//未开播
            view.showTipsWhenLiveNotBegin();
        } else if (isLessonEnded()) {//已结束
            playState = 2;
            view.showLiveEnd();
            RxBus.getInstance().post(new CredentialHolder(liveRoomInfo.getLesson_info().getCurriculum_id(), lessonId));
        } else if (TextUtils.isEmpty(getCurrentPlayUrl())) {//播放地址为空
            Map<String, String> map = new HashMap<>();
            map.put("type", "liveplay");
            map.put("action", "fail");
            map.put("detail", "播放地址为空");
            map.put("topic", "stat");
            map.put("lesson_id", lessonId);
            LogUtils.logRemoteMap("直播播放失败", map);
            // Clearing this makes the next enterLiveRoom start again from fetchUrlPullInfo.
            urlPullInfo = null;
            view.showNetError();
        } else {//开播
            view.updateViewsStatus();
            playState = 0;
            view.startLive();
        }
        // Runs after every branch, including the ended and error ones, so the student is always
        // reported as joined.
        joinLiveRoom();
    }

    /**
     * Refreshes the views, then shows a one-button dialog that only dismisses itself.
     */
    private void showLiveInfoError() {
        view.updateViewsStatus();
        new CommonDialog.Builder(view.getContext())
                .setMessage(R.string.live_liveinfo_error)
                .setPositiveButton(R.string.sure, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Shows the tutor's point message only when the award is above zero; a null entity or zero
     * award shows nothing, and failures are silent.
     */
    public void fetchTutorCustomPoint(String customId) {
        BaseSubscriber subscriber = HttpManager.subscribeWith(HttpManager
                .getInstance().getMainService().getLessonApi().queryTutorCustomPoint(new TutorCustomPointReq(customId)), new BaseSubscriber<TutorCustomPointBean>() {
            @Override
            public void onSuccess(TutorCustomPointBean entity) {
                if (entity != null && entity.getAward_num() > 0) {
                    view.showPointTutorCustomMsg(entity.getContent(), entity.getAward_num());
                }
            }

            @Override
            public void onFailed(int errCode, String msg, boolean isToast) {
            }
        }).baseErrorToast(false);
        view.addSubscriber(subscriber);
    }

    public UrlPullResp getUrlPullInfo() {
        return urlPullInfo;
    }

    /**
     * Without a token from a successful join there is nothing to send, so this does nothing.
     */
    public void startHeartBeat() {
        if (TextUtils.isEmpty(liveroomToken)) {
            return;
        }
        sendHeartBeat();
    }

    /**
     * Must be called before any other method that touches the view or lessonId.
     */
    public void init(LiveRoomView view, String lessonId) {
        this.view = view;
        this.lessonId = lessonId;
    }

    /**
     * Shows the in-class question only when the server reports it unanswered (0), passing its type
     * and round so a reply can be sent back through submitQuestionReply.
     */
    public void fetchClassroomQuestion() {
        BaseSubscriber subscription = HttpManager.subscribeWith(HttpManager.getInstance()
                .getBackupService().getLiveRoomApi().getQuestionReplied(lessonId), new BaseSubscriber<IsAsking>() {

            @Override
            public void onFailed(int errCode, String msg, boolean isToast) {}

            @Override
            public void onSuccess(IsAsking isAsking) {
                if (isAsking.getIsAnswered() == 0) {
                    CRQuestionSysMsg item = new CRQuestionSysMsg();
                    item.setQuestionType(isAsking.getQuestionType());
                    item.setRoundNum(isAsking.getRoundNum());

                    view.showClassroomQuestion(item);
                }
            }
        });
        view.addSubscriber(subscription);
    }

    /**
     * 是否已经结束
     */
    public boolean isLessonEnded() {
        // Needs both urlPullInfo and liveRoomInfo to be non-null. Example: is_publishing false and
        // is_lesson_end true gives true; is_publishing true gives false whatever the end flag
        // says.
        return !urlPullInfo.isIs_publishing() && liveRoomInfo.getLesson_info().isIs_lesson_end();
    }

    /**
     * 是否没开播
     */
    public boolean isNotPublishing() {
        // Unlike isPublishing, this reads urlPullInfo without a null check.
        return !urlPullInfo.isIs_publishing();
    }

    /**
     * 是否在播放地址返回正在开播
     */
    public boolean isPublishing(){
        // Returns false when no pull info has been kept yet.
        return urlPullInfo != null && urlPullInfo.isIs_publishing();
    }

    /**
     * 用户通知后台已进入直播间
     */
    public void joinLiveRoom() {
        String classId = this.classId;
        // Without a class id no join is sent; the current pull info is logged as JSON with the
        // lesson id.
        if (TextUtils.isEmpty(classId)) {
            String s = new Gson().toJson(urlPullInfo);
            Map<String,String> map = new HashMap<>();
            map.put("type", "joinLiveRoom");
            map.put("action", "fail");
            map.put("detail", s);
            map.put("topic", "stat");
            map.put("lesson_id", lessonId);
            LogUtils.logRemoteMap("joinLiveRoom方法classid为空", map);
            return;
        }
        LiveRoomUserActionReq req = new LiveRoomUserActionReq();
        req.setClass_id(classId);
        req.setLesson_id(lessonId);
        req.setStudent_id(studentId);
        // Cancels an in-flight join so only the newest request can set the token.
        HttpManager.unsubscribe(joinRoomSubscription);
        // Passes -1 as the retry count and a 1000–3000 ms delay range. On success it stores the
        // token, notifies the view, starts the heartbeat and logs a start event; failures are
        // ignored.
        joinRoomSubscription = HttpManager.subscribeWithRetryRange(HttpManager.getInstance().getBackupService().getLiveRoomApi()
                .joinLiveRoom(AppFlags.imei, req), new BaseSubscriber<LiveroomToken>() {
            @Override
            public void onFailed(int errCode, String msg, boolean isToast) {
            }

            @Override
            public void onSuccess(LiveroomToken entity) {
                liveroomToken = entity.getLiveroomToken();
                view.joinLiveRoomSuccess();
                startHeartBeat();
                Map<String, String> map = new HashMap<>();
                map.put("type", "liveplay");
                map.put("action", "start");
                map.put("topic", "stat");
                map.put("lesson_id",lessonId);
                LogUtils.logRemoteMap("进入直播间成功",map);
            }
        }, -1, new HttpManager.DelayRange(1000, 3000));
        view.addSubscriber(joinRoomSubscription);
    }

    /**
     * Queries by the presenter's lessonId field and hands the before-class exercise list straight
     * to the view.
     */
    public void fetchEnteringTestStatus(String lessonId) {
        BaseSubscriber subscriber = HttpManager.subscribeWith(HttpManager
                .getInstance().getMainService().getExerciseApi()
                .getBeforeClassExerciseList(this.lessonId), new BaseSubscriber<CurriculumTimuBean>() {
            @Override
            public void onSuccess(CurriculumTimuBean entity) {
                view.updateEnteringTestStatus(entity);
            }

            @Override
            public void onFailed(int errCode, String msg, boolean isToast) {
            }
        }).baseErrorToast(false);
        view.addSubscriber(subscriber);
    }

    /**
     * Passes the exam's status info to the view to start its countdown; failures are ignored.
     */
    public void fetchExamStartStatus(String examId) {
        BaseSubscriber subscriber = HttpManager.subscribeWith(HttpManager.getInstance()
                .getMainService().getExerciseApi().getPeriodExamInfo(examId), new BaseSubscriber<LiveExamStatusInfo>() {
            @Override
            public void onSuccess(LiveExamStatusInfo liveExamStatusInfo) {
                view.startExamStartTimer(liveExamStatusInfo);
            }

            @Override
            public void onFailed(int errCode, String msg, boolean isToast) {

            }
        });
        view.addSubscriber(subscriber);
    }


    /**
     * Spoken exercises set type 1 and show the sound fragment. Every other type sets type 2 and
     * makes a second request for the in-class list.
     */
    public void fetchExerciseType() {
        BaseSubscriber subscriber = HttpManager.subscribeWith(HttpManager
                .getInstance().getMainService().getExerciseApi().getExerciseTypeBean(lessonId), new BaseSubscriber<ExerciseTypeBean>() {
            @Override
            public void onSuccess(ExerciseTypeBean entity) {
                if(entity.isSpokenTimu()){
                    view.setKttType(1);
                    view.showKttSoundFragment(false);
                }else {
                    view.setKttType(2);
                    BaseSubscriber subscriber = HttpManager.subscribeWith(HttpManager
                                    .getInstance().getMainService().getExerciseApi().getInClassExerciseList(lessonId,
                                            AccountManager.getInstance().getLoginStudentId()),
                            new BaseSubscriber<CurriculumTimuBean>() {

                                @Override
                                public void onSuccess(CurriculumTimuBean entity) {
                                    // Shows the exercise only if it is unsubmitted, has time left
                                    // and has at least one image or bank question. Example: a
                                    // countdown of 0, or two empty lists, shows nothing.
                                    if(!entity.isSubmitted() && entity.getCountdown() > 0 && (entity.getImg_title_list().size()>0 || entity.getTiku_title_list().size()>0)){
                                        view.setKttFragmentData(entity);
                                        view.showKttFragment(true);
                                    }

                                }

                                @Override
                                public void onFailed(int errCode, String msg, boolean isToast) {

                                } });
                    view.addSubscriber(subscriber);
                }

            }

            @Override
            public void onFailed(int errCode, String msg, boolean isToast) {

            }
        }).baseErrorToast(false);
        view.addSubscriber(subscriber);
    }

    /**
     * Updates the homework entry only when the response is non-null and at least one of its two
     * question lists is non-empty.
     */
    public void fetchHomeworkStatus() {
        BaseSubscriber subscriber = HttpManager.subscribeWith(HttpManager
                .getInstance().getMainService().getExerciseApi().getAfterClassExerciseList(lessonId, AccountManager.getInstance().getLoginStudentId()), new BaseSubscriber<CurriculumTimuBean>() {
            @Override
            public void onSuccess(CurriculumTimuBean entity) {
                if (null != entity) {
                    if (!entity.getImg_title_list().isEmpty() || !entity.getTiku_title_list().isEmpty()) {
                        view.updateHomeWorkStatus(entity);
                    }
                }
            }

            @Override
            public void onFailed(int errCode, String msg, boolean isToast) {
            }
        }).baseErrorToast(false);
        view.addSubscriber(subscriber);
    }

    /**
     * Sends one last beat, which captures the token before it is cleared, then clears the token so
     * startHeartBeat does nothing until the next successful join.
     */
    public void stopHeartBeat() {
        sendHeartBeat();
        liveroomToken = null;
    }

    /**
     * Reports casting with the current time in whole seconds (milliseconds / 1000) and the flag 1;
     * the result is ignored.
     */
    public void reportScreen() {
        BaseSubscriber subscriber = HttpManager.subscribeWith(HttpManager.getInstance()
                .getBackupService().getLiveRoomApi().castScreen(new LiveRoomScreenReq(lessonId,
                        AccountManager.getInstance().getLoginStudentId(), System.currentTimeMillis() / 1000L, 1)),
                new BaseSubscriber<Object>() {
            @Override
            public void onFailed(int errCode, String msg, boolean isToast) {
            }

            @Override
            public void onSuccess(Object entity) {
            }
        });
        view.addSubscriber(subscriber);
    }

    /**
     * Appends the caller's query string to a fixed path. When the server says a praise was given,
     * it queues a point toast chosen by praiseType: 90 wall, 91 pre-class exercise, 92–93
     * exercise, 94–95 homework, 96 spoken test, 97 attendance. Any other type shows nothing.
     */
    public void checkPraise(int praiseType, String params) {
        BaseSubscriber subscriber = HttpManager.subscribeWith(HttpManager.getInstance()
                .getMainService().getPraiseApi().getPraiseStatus("/eagle/api/v1.0/one_key_praise/panda/student/is_praise?" + params),
                new BaseSubscriber<IsPraiseResp>() {
            @Override
            public void onSuccess(IsPraiseResp resp) {
                if (resp.isIs_praise()) {
                    Context context = view.getContext();
                    // 根据点赞来源显示对应的提示
                    switch (praiseType) {
                        case 90:
                            PointToastUtils.enqueueToast(context,
                                    context.getString(R.string.on_touch_praise_wall, Integer.valueOf(resp.getNum())),
                                    resp.getNum());
                            break;
                        case 91:
                            PointToastUtils.enqueueToast(context,
                                    context.getString(R.string.on_touch_praise_pre_exercise,
                                            Integer.valueOf(resp.getNum())), resp.getNum());
                            break;
                        case 92:
                        case 93:
                            PointToastUtils.enqueueToast(context,
                                    context.getString(R.string.on_touch_praise_exercise, Integer.valueOf(resp.getNum())),
                                    resp.getNum());
                            break;
                        case 94:
                        case 95:
                            PointToastUtils.enqueueToast(context,
                                    context.getString(R.string.on_touch_praise_homework, Integer.valueOf(resp.getNum())),
                                    resp.getNum());
                            break;
                        case 96:
                            PointToastUtils.enqueueToast(context,
                                    context.getString(R.string.on_touch_praise_spoken_test,
                                            Integer.valueOf(resp.getNum())), resp.getNum());
                            break;
                        case 97:
                            PointToastUtils.enqueueToast(context,
                                    context.getString(R.string.on_touch_praise_ttendance,
                                            Integer.valueOf(resp.getNum())), resp.getNum());
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onFailed(int errCode, String msg, boolean isToast) {
            }
        });
        view.addSubscriber(subscriber);
    }

    /**
     * Catches up on activity already running when the student enters; a running question and a
     * running before-class exercise can both trigger their fetches.
     */
    public void fetchLiveStatus() {
        BaseSubscriber subscriber = HttpManager.subscribeWith(HttpManager.getInstance()
                .getBackupService().getLiveRoomApi().getLiveStatus(lessonId), new BaseSubscriber<LiveStatusResp>() {
            @Override
            public void onFailed(int errCode, String msg, boolean isToast) {
            }

            @Override
            public void onSuccess(LiveStatusResp status) {
                if (status.isQuestion_running()) {
                    fetchClassroomQuestion();
                }
                if (status.isBefore_class_exercise_running()) {
                    fetchEnteringTestStatus(lessonId);
                }
            }
        });
        view.addSubscriber(subscriber);
    }

    /**
     * Only cancels the pending beat; unlike stopHeartBeat it sends nothing and keeps the token.
     */
    public void unsubscribeHeartBeat() {
        if (heartBeatSubscription != null) {
            heartBeatSubscription.unsubscribe();
        }
    }

    /**
     * 提交课中提问
     */
    public void submitQuestionReply(int roundNum, int questionType, int answer) {
        // The class id comes from urlPullInfo, so this needs a successful pull first.
        QuestionReplyReq req = new QuestionReplyReq();
        req.setRound_num(roundNum);
        req.setQuestion_type(questionType);
        req.setAnswer(answer);
        req.setClass_id(urlPullInfo.getClass_id());
        req.setLesson_id(lessonId);

        // Passes 1 and 2000 to the retry helper; success always shows a toast.
        BaseSubscriber subscriber = HttpManager.subscribeWithRetry(HttpManager.getInstance()
                .getBackupService().getLiveRoomApi().replyQuestion(req), new BaseSubscriber<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity emptyEntity) {
                ToastUtils.showTextToastById(R.string.classroom_question_commit_success, null, Toast.LENGTH_SHORT, 1);
            }

            @Override
            public void onFailed(int errCode, String msg, boolean isToast) {
                // When isToast is true the failure toast is suppressed.
                if (!isToast) {
                    ToastUtils.showTextToastById(R.string.classroom_question_commit_failed, null, Toast.LENGTH_SHORT, 1);
                }
            }
        }, 1, 2000);
        view.addSubscriber(subscriber);
    }

    /**
     * Saves the choice so a later presenter starts from it. A key missing from definitionUrls
     * makes getCurrentPlayUrl return null until updateDefinitions runs again.
     */
    public void setCurrentDefinitionId(@StringRes int currentDefinitionId) {
        this.currentDefinitionId = currentDefinitionId;
        AppPrefs.setDefaultDefinition(currentDefinitionId);
    }

    /**
     * Cancels and clears the timer field, so calling this again is harmless.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * Uploads the bitmap with type 6, then records the returned URL and storage id as a focus
     * point for this lesson. The view gets true only when both the upload and the record request
     * succeed; an empty URL, an upload failure or a record failure all report false.
     */
    public void uploadKeyPoint(Bitmap bitmap, long focusTime) {
        new ImageUploadTask2(bitmap, 6, new UploadListener() {
            @Override
            public void onStart(String requestCode, long totalSize, long progressSize) {
            }

            @Override
            public void onProgress(String requestCode, long totalSize, long progressSize) {

            }

            @Override
            public void onSuccess(String requestCode, UploadRecord record) {
                if (!TextUtils.isEmpty(record.url)) {
                    // focusTime is passed through to FocusRecordParams unchanged.
                    FocusRecordParams params = new FocusRecordParams(null,record.url, record.storageId, lessonId, focusTime);
                    BaseSubscriber subscriber = HttpManager.subscribeWith(HttpManager.getInstance()
                            .getMainService().getFocusApi().addLivingFocus(params), new BaseSubscriber<EmptyEntity>() {
                        @Override
                        public void onSuccess(EmptyEntity emptyEntity) {
                            view.keyPointUpload(true);
                        }

                        @Override
                        public void onFailed(int errCode, String msg, boolean isToast) {
                            view.keyPointUpload(false);
                        }
                    });
                    view.addSubscriber(subscriber);
                }else{
                    view.keyPointUpload(false);
                }

            }

            @Override
            public void onFailure(String requestCode, int errCode) {
                view.keyPointUpload(false);
            }
        }).start();
    }

    /**
     * Takes the shortest path to playback: missing pull info, play URL or class id restarts the
     * whole fetch chain; missing room info fetches only that; otherwise it starts playing at once
     * and joins, or just resumes the heartbeat if a token is already held.
     */
    public void enterLiveRoom() {
        view.showLoading();
        if (urlPullInfo == null || TextUtils.isEmpty(getCurrentPlayUrl()) || TextUtils.isEmpty(classId)) {
            fetchUrlPullInfo();
        } else {
            if (liveRoomInfo == null) {
                fetchLiveRoomInfo();
            } else {
                view.startLive();
                if (TextUtils.isEmpty(liveroomToken)) {
                    joinLiveRoom();
                } else {
                    startHeartBeat();
                }
            }

        }
    }

    /**
     * Passes -1, a 2000–5000 ms delay range and 429 to the retry helper. On success it stores the
     * room info, loads the MVP, refreshes the views and runs checkPlayStatus.
     */
    public void fetchLiveRoomInfo() {
        BaseSubscriber subscriber = HttpManager.subscribeWithRetryRange(HttpManager.getInstance()
                .getBackupService().getLiveRoomApi().getLiveRoomInfo(studentId, lessonId, classId), new BaseSubscriber<LiveRoomInfoResp>() {
            @Override
            public void onSuccess(LiveRoomInfoResp entity) {
                liveRoomInfo = entity;
                loadPreviousMvp();
                view.updateViewsStatus();
                view.updateLiveStatus();
                checkPlayStatus();
            }

            @Override
            public void onFailed(int errCode, String msg, boolean isToast) {
                // State 3 marks a failure, so needReload becomes true.
                playState = 3;
                // A definition id of 0 means updateDefinitions found no URLs, so the network error
                // is shown in addition to the dialog below.
                if (getCurrentDefinitionId() == 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "liveplay");
                    map.put("action", "fail");
                    map.put("detail", "清晰度问题getCurrentDefinitionId()为0");
                    map.put("topic", "stat");
                    map.put("lesson_id", lessonId);
                    LogUtils.logRemoteMap("直播播放失败", map);
                    view.showNetError();
                }
                // Code 429 gets no dialog; every other error shows the room-info error dialog.
                if (errCode != 429) {
                    showLiveInfoError();
                }
            }
        }.baseErrorToast(false), -1, new HttpManager.DelayRange(2000, 5000), 429);
        view.addSubscriber(subscriber);
    }

    /**
     * Stamps the start time used by the failure delay below. A response without a class id is
     * treated as a failure: it is logged and dropped so the next entry fetches again.
     */
    public void fetchUrlPullInfo() {
        view.showLoading();
        fetchStartTime = System.currentTimeMillis();
        BaseSubscriber subscriber = HttpManager.subscribeWith(HttpManager
                .getInstance().getBackupService().getLiveRoomApi().pullUrl(studentId, lessonId, null), new BaseSubscriber<UrlPullResp>() {

            @Override
            public void onSuccess(UrlPullResp entity) {
                if (TextUtils.isEmpty(entity.getClass_id())){
                    Map<String,String> map = new HashMap<>();
                    map.put("type", "liveplay");
                    map.put("action", "fail");
                    map.put("detail", "getClass_id()为空");
                    map.put("topic", "stat");
                    map.put("lesson_id", lessonId);
                    LogUtils.logRemoteMap("直播播放失败", map);
                    urlPullInfo = null;
                    view.showNetError();
                } else {
                    urlPullInfo = entity;
                    classId = urlPullInfo.getClass_id();
                    // The definitions are rebuilt before either branch, because checkPlayStatus
                    // reads getCurrentPlayUrl.
                    updateDefinitions();
                    if (liveRoomInfo == null) {
                        fetchLiveRoomInfo();
                    } else {
                        checkPlayStatus();
                    }
                }
            }

            @Override
            public void onFailed(int errCode, String msg, boolean isToast) {
                playState = 3;
                view.updateViewsStatus();
                long during = System.currentTimeMillis() - fetchStartTime;
                Map<String,String> map = new HashMap<>();
                map.put("type", "liveplay");
                map.put("action", "fail");
                map.put("errtype",""+errCode);
                map.put("reason", ""+msg);
                map.put("detail", "fetchURLPullInfo接口请求失败");
                map.put("topic", "stat");
                map.put("lesson_id", lessonId);
                LogUtils.logRemoteMap("直播播放失败",map);
                // Keeps the error from appearing sooner than 3000 ms after the request began.
                // Example: a failure after 1200 ms posts the error with a delay of 1800 ms.
                if (during >= 3000) {
                    view.showNetError();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.showNetError();
                        }
                    }, 3000 - during);
                }
            }
        }.baseErrorToast(false));
        view.addSubscriber(subscriber);
    }

    /**
     * On failure the view gets null, and the local network-error toast is shown unless isToast is
     * true.
     */
    public void fetchUnGotBox() {
        BaseSubscriber subscription = HttpManager.subscribeWith(HttpManager.getInstance()
                .getBackupService().getLiveRoomApi().enterBoxEntry(lessonId), new BaseSubscriber<UnGotBoxEntity>() {
            @Override
            public void onFailed(int errCode, String msg, boolean isToast) {
                view.dealUnGotBoxInfo(null);
                if(!isToast){
                    ToastUtils.showToastById(R.string.local_net_error,null,Toast.LENGTH_LONG,1);
                }
            }

            @Override
            public void onSuccess(UnGotBoxEntity entity) {
                view.dealUnGotBoxInfo(entity);
            }
        });
        view.addSubscriber(subscription);

    }

    /**
     * The stream needs reloading unless it is playing now.
     */
    public boolean needReload() {
        // Example: after the lesson ends (state 2) this still returns true.
        return playState != 0;
    }

    public int getCurrentDefinitionId() {
        return currentDefinitionId;
    }

    public SparseArray<String> getDefinitionUrls() {
        return definitionUrls;
    }

    /**
     * 检测学生在本次上课学生中是否已经被禁言
     */
    public void checkMemberMuted() {
        // Needs liveRoomInfo for the chat room id. It looks up only this student and counts either
        // a permanent or a temporary mute; an empty or null result leaves the view unchanged.
        List<String> uids = new ArrayList<>(1);
        uids.add(studentId);
        NIMClient.getService(ChatRoomService.class)
                .fetchRoomMembersByIds(liveRoomInfo.getClass_info().getChat_room_id(), uids)
                .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMember> list) {
                        if (list != null && list.size() > 0) {
                            view.isBaned(list.get(0).isMuted() || list.get(0).isTempMuted());
                        }
                    }

                    @Override
                    public void onFailed(int i) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
    }

    /**
     * Reports the room-wide mute flag, as opposed to the per-member check above; failures and
     * exceptions are only logged.
     */
    public void checkChatRoomMuted() {
        NIMClient.getService(ChatRoomService.class)
                .fetchRoomInfo(liveRoomInfo.getClass_info().getChat_room_id())
                .setCallback(new RequestCallback<ChatRoomInfo>() {
                    @Override
                    public void onSuccess(ChatRoomInfo chatRoomInfo) {
                        view.isChatRoomBaned(chatRoomInfo.isMute());
                    }

                    @Override
                    public void onFailed(int i) {
                        Log.e("ChatRoom", "onFailed: " + i);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        Log.e("ChatRoom", "onFailed: " + throwable.getMessage());
                    }
                });
    }

    public LiveRoomInfoResp getLiveRoomInfo() {
        return liveRoomInfo;
    }

    public String getLiveroomToken() {
        return liveroomToken;
    }


    /**
     * An empty map is logged and gives "". Otherwise the lookup returns null when
     * currentDefinitionId is not a key, and TextUtils.isEmpty treats that the same as "".
     */
    public String getCurrentPlayUrl() {
        if (definitionUrls.size() < 1) {
            String str = "视频播放地址数量:"+definitionUrls.size();
            LogUtils.logRemote("直播播放失败",str);
            return "";
        }
        return definitionUrls.get(currentDefinitionId);
    }


    /**
     * 最大连对
     */
    public void fetchMaxCombo(){
        // Submits the best streak for this lesson and passes true, the streak count and the
        // is_num_one flag to the view; a null result or a failure does nothing.
        BaseSubscriber subscription = HttpManager.subscribeWith(HttpManager.getInstance()
                .getBackupService().getLiveRoomApi().submitMaxCombo(new LiveRoomMaxComboReq(lessonId)), new BaseSubscriber<SubmitResultResp>() {
            @Override
            public void onSuccess(SubmitResultResp resultResp) {
                if (resultResp != null) {
                        view.getMaxComboResult(true, resultResp.getContinue_true_num(),resultResp.isIs_num_one());
                }
            }

            @Override
            public void onFailed(int errCode, String msg, boolean isToast) {

            }
        });
        view.addSubscriber(subscription);
    }
}
