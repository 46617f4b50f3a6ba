/*
 * Plays a curriculum's recorded lessons and keeps the on-demand player view in sync with server
 * data. The constructor reads ids and flags from the activity's intent. loadLessons builds the
 * lesson list from Realm downloads or from the network, and prepareLesson picks the current lesson
 * and starts playback. For an online lesson, a refetch is scheduled on the handler before the
 * signed video URL expires. initLoad then starts independent requests for exercise rounds, key
 * points, attendance and the question template, and each request sets a bit in loadedMask whether
 * it succeeds or fails. The view's progress segments and key points are pushed only once their
 * group of bits is complete. A CountDownTimer sends a heartbeat every minute once
 * fetchPlaybackInfo has stored a playId, and uploaded screenshots become key points inserted in
 * time order.
 */
package com.syvatro.live.control.demand;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvatro.live.control.demand.controller.ProgressMarker;
import com.syvatro.live.control.demand.controller.VodController;
import com.syvatro.live.control.demand.helper.KeyPointEditDialogManager;
import com.syvatro.live.control.demand.listener.SelectListener;
import com.syvatro.live.control.demand.pause.PausePositionStore;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.prefs.QuestionTemplatePrefs;
import com.syvatro.live.upload.ImageUploadTask2;
import com.syvatro.live.upload.UploadListener;
import com.syvatro.live.upload.UploadRecord;
import com.syvatro.live.download.cache.UrlTimestampParser;
import com.syvatro.live.account.RealmManager;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.common.LessonDetail;
import com.syvatro.live.domain.common.LessonPlayBack;
import com.syvatro.live.domain.common.LiveTeacher;
import com.syvatro.live.domain.exercise.liveroom.CurriculumImgListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTikuListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.exercise.playback.DemandRoundsBean;
import com.syvatro.live.domain.exercise.playback.DemandTimuInfo;
import com.syvatro.live.domain.homework.list.paper.QuestionTemplate;
import com.syvatro.live.domain.live.FirstAttendanceResult;
import com.syvatro.live.domain.live.keypoint.KeyPoint;
import com.syvatro.live.domain.live.keypoint.KeyPointList;
import com.syvatro.live.domain.live.xhwxlive.LiveRoomScreenReq;
import com.syvatro.live.domain.realm.download.LessonRealm;
import com.syvatro.live.domain.request.DeleteKeyNoteReq;
import com.syvatro.live.domain.response.LessonDetailListResp;
import com.syvatro.live.domain.response.PlayBackEntityResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.focus.FocusRecordParams;
import com.syvatro.live.state.AppFlags;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.live.util.PointToastUtils;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Presenter for the VOD (video-on-demand) player screen.
 * Manages playback state, lesson list, progress markers, key points,
 * playback heartbeats, and screenshot uploads.
 */
public class DemandPresenter {
    /**
     * Supplies the intent, the network checks, the progress dialog and the string resources.
     */
    private final VodActivity activity;
    /**
     * Receives every result of this presenter: errors, the title, video lists, segments, key
     * points and animations.
     */
    public VodController view;
    /**
     * Runs retryRunnable, which refetches the lesson list shortly before the current video URL
     * expires.
     */
    private Handler handler;

    /** True if opened from local (downloaded) lessons rather than network */
    public boolean fromLocal;
    /** Curriculum ID */
    public String curriculumId;
    /** Current lesson ID */
    public String lessonId;
    /** True if opened from the key point list */
    public boolean fromKeyPoint;

    /** After-class exercise questions of the current lesson */
    public CurriculumTimuBean curriculumTimu;

    /**
     * Play record id used by the heartbeats. It is null or empty until fetchPlaybackInfo succeeds,
     * and resetState clears it on a lesson change. While it is empty, sendHeartbeat does nothing.
     */
    private String playId;
    /**
     * Periodic heartbeat timer. startHeartbeat replaces it and cancels any earlier instance first,
     * so at most one runs at a time.
     */
    private CountDownTimer syncTimer;
    private int pendingIndex = -1;
    /**
     * Makes the mobile-data toast in onNetworkChanged appear at most once for the lifetime of this
     * presenter.
     */
    private boolean wifiWarned = false;
    /**
     * Only resetState sets it back to 0. A bit set on failure is never cleared afterwards, so
     * loadMissingData does not repeat a load that already failed.
     */
    private int loadedMask = 0;
    /**
     * Question template, either restored from QuestionTemplatePrefs or fetched and then saved
     * there.
     */
    private QuestionTemplate questionTemplate;
    /**
     * Counts lesson-list fetches since the last successful URL schedule. startPlayback resets it
     * to 0 once it finds a valid URL. Each expired-URL refetch raises it, so the fourth
     * consecutive attempt (retryCount 3) shows an error instead of looping.
     */
    private int retryCount;
    /**
     * Video definition to play. It starts from the saved preference and falls back to the first
     * video's definition when the lesson has no matching video.
     */
    private int definition;
    /**
     * Index into lessonDetails, set by prepareLesson. getCurrentLesson and isLocalLesson index the
     * list with it directly, so both require a lesson to have been found.
     */
    private int currentIndex = -1;
    /**
     * Set to null by reload until loadLessons or fetchLessonDetails fills it again. Network lists
     * hold only lessons that have at least one video.
     */
    private ArrayList<LessonDetail> lessonDetails;

    /** Exercise markers sorted by start position, at most one per position */
    private List<ProgressMarker> rounds = new ArrayList<>();
    /** Exercise markers sorted by start position, duplicates allowed */
    private List<ProgressMarker> roundMarkers = new ArrayList<>();
    /** Key points sorted by focus time */
    private List<KeyPoint> keyPoints = new ArrayList<>();
    /** Additional key points passed to the view together with keyPoints */
    private List<KeyPoint> extraKeyPoints = new ArrayList<>();

    /** Initial playback position passed in by the intent */
    public long playProgress;

    /**
     * One handle per request kind, so starting a request of a kind first cancels the previous
     * in-flight request of that kind through cancelCall.
     */
    private BaseSubscriber roundsCall, timuCall, lessonDetailCall, keyPointCall,
            keyPointAddCall, keyPointDeleteCall, heartbeatCall, screenCall, templateCall,
            attendanceCall, lessonRoundsCall, playIdCall, playbackCall;

    /**
     * Missing extras leave the ids null and default the flags to false and the progress to 0.
     * play_progress is read as an int and then widened to long.
     */
    public DemandPresenter(VodActivity activity, VodController videoView, Handler handler) {
        this.handler = handler;
        this.view = videoView;
        this.activity = activity;
        Intent intent = activity.getIntent();
        this.curriculumId = intent.getStringExtra("curriculum_id");
        this.lessonId = intent.getStringExtra("lesson_id");
        this.fromLocal = intent.getBooleanExtra("from_local", false);
        this.fromKeyPoint = intent.getBooleanExtra("from_key_point", false);
        this.playProgress = intent.getIntExtra("play_progress", 0);
        this.definition = AppPrefs.getReplayDefinition(BaseApplication.getApplication());
    }

    // --- Progress marker refresh guards ---
    // Both rounds and key points must complete loading before the view is updated.
    // loadedMask bit layout:
    //   bit 0 (0x01) = loadLessonRounds   } tryRefreshRounds checks 0x07
    //   bit 1 (0x02) = loadRounds         }
    //   bit 2 (0x04) = loadTimu           }
    //   bit 3 (0x08) = loadKeyPoints      } tryRefreshKeyPoints checks 0x18
    //   bit 4 (0x10) = markKeyPointsLoaded }
    //   bit 5 (0x20) = loadAttendance

    private void tryRefreshRounds() {
        // loadLessonRounds, loadRounds, loadTimu
        if ((loadedMask & 0x07) == 0x07) {
            // Pushes rounds, the deduplicated list, rather than roundMarkers. It runs only after
            // all three exercise loads have set their bits, whichever finishes last.
            view.setProgressSegments(rounds, 0);
        }
    }

    /**
     * extraKeyPoints is only ever cleared in the shown code, so the view receives it empty
     * alongside the loaded keyPoints.
     */
    private void tryRefreshKeyPoints() {
        // loadKeyPoints, markKeyPointsLoaded
        if ((loadedMask & 0x18) == 0x18) {
            view.setKeyPoints(keyPoints, extraKeyPoints);
        }
    }

    /** Drop lessons without videos and attach the local path of downloaded ones */
    private void filterLocalLessons() {
        // Uses an iterator so lessons can be removed while walking the list. prepareLesson
        // searches by id afterwards, so the shifted indices do not matter.
        Iterator<LessonDetail> iter = lessonDetails.iterator();
        Realm realm = RealmManager.getInstance().getRealm();
        while (iter.hasNext()) {
            LessonDetail lesson = iter.next();
            // Removing video-less lessons guarantees that startPlayback's fallback
            // getVideoList().get(0) has an element for every network lesson.
            if (lesson.getVideoList().isEmpty()) {
                iter.remove();
                continue;
            }
            // Only downloads in state 1 count. A matching record gives the lesson a local path,
            // and isLocalLesson then makes startPlayback skip definition selection and URL-expiry
            // handling.
            LessonRealm cached = realm.where(LessonRealm.class)
                    .equalTo("lessonId", lesson.getLessonId())
                    .equalTo("state", 1)
                    .findFirst();
            if (cached != null) {
                String playable = DemandPlayStateHelper.resolvePlayUrl(cached.getLessonId(), cached.getDownloadPath(), cached.getDownloadType());
                lesson.setLocalPath(playable);
            }
        }
    }

    // --- Clear answers from a DemandRoundsBean ---

    private void clearAnswers(DemandRoundsBean bean) {
        // Clears the stored answer of every question so that a replayed round starts unanswered.
        // The markers hold this same bean object, so they see the cleared answers too.
        for (CurriculumTikuListBean t : bean.getTiku_title_list()) {
            t.setMy_answer(null);
        }
        for (CurriculumImgListBean i : bean.getImg_title_list()) {
            i.setMy_answer(null);
        }
    }

    // --- Binary search helpers ---

    /** Binary search for exact position in rounds */
    private int findRoundIndex(int pos) {
        // Returns the index of a round at exactly pos, or the bitwise complement of the insertion
        // point. For example, with positions [10, 30] and pos 20 the loop ends with lo = 1 and
        // returns ~1 = -2. The unsigned shift keeps lo + hi from turning negative on overflow.
        int lo = 0, hi = rounds.size() - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int val = rounds.get(mid).position;
            if (val < pos) lo = mid + 1;
            else if (val > pos) hi = mid - 1;
            else return mid;
        }
        return ~lo;
    }

    /** Binary search for exact position in roundMarkers */
    private int findMarkerIndex(int pos) {
        // Same search over roundMarkers. Because duplicates are allowed there, a hit may be any
        // one of the equal entries.
        int lo = 0, hi = roundMarkers.size() - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int val = roundMarkers.get(mid).position;
            if (val < pos) lo = mid + 1;
            else if (val > pos) hi = mid - 1;
            else return mid;
        }
        return ~lo;
    }

    // --- Data loading ---

    /** Load the exercise round of the lesson */
    private void loadRounds() {
        // Cancels any earlier request so that two responses cannot both insert markers for the
        // same lesson.
        cancelCall(roundsCall);
        roundsCall = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getExerciseApi().getPlaybackBeforeClassExercise(lessonId),
                new BaseSubscriber<DemandRoundsBean>() {
                    @Override
                    public void onSuccess(DemandRoundsBean data) {
                        // Only a round with a positive start time and at least one question is
                        // shown. An empty round still sets its bit below.
                        if (data.getStart_time() > 0 && (data.getImg_title_list().size() > 0 || data.getTiku_title_list().size() > 0)) {
                            // The end position uses endround_seconds when it is positive and
                            // otherwise the countdown. For example, start 600, endround 0 and
                            // countdown 120 give 720.
                            int endPos = data.getEndround_seconds() > 0
                                    ? data.getStart_time() + data.getEndround_seconds()
                                    : data.getStart_time() + data.getCountdown_seconds();
                            addMarker(data.getStart_time(), endPos, data, 2);
                            // The deduplicated round is recorded with its end equal to its start.
                            // Type 2 marks it as a before-class round.
                            addRound(data.getStart_time(), data.getStart_time(), data, 2);
                            clearAnswers(data);
                        }
                        // The bit is set on success and on failure alike, so one failed request
                        // never blocks tryRefreshRounds.
                        loadedMask |= 0x02;
                        tryRefreshRounds();
                    }

                    @Override
                    public void onFailed(int code, String err, boolean cancel) {
                        loadedMask |= 0x02;
                        tryRefreshRounds();
                    }
                });
    }

    /** Load the after-class exercise of the lesson */
    private void loadTimu(final boolean showToast) {
        // Also stores the bean in curriculumTimu even when it produces no marker.
        cancelCall(timuCall);
        timuCall = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getExerciseApi().getAfterClassExercise(lessonId),
                new BaseSubscriber<CurriculumTimuBean>() {
                    @Override
                    public void onSuccess(CurriculumTimuBean data) {
                        curriculumTimu = data;
                        int pos = data.getPlay_back_time();
                        if (data.isAfter_class_exercise_open_in_live() && (data.getImg_title_list().size() > 0 || data.getTiku_title_list().size() > 0)) {
                            // The after-class round is placed at play_back_time and spans 100000
                            // beyond it. addRound returns null when rounds already holds that
                            // position.
                            newMark = addRound(pos, pos + 100000, data, 4);
                            if (showToast) {
                                // Only when showToast is true does the view immediately act on the
                                // new marker as if it had been clicked.
                                view.handleMarkerClick(newMark, pos);
                            }
                            addMarker(pos, pos + 100000, data, 4);
                        }
                        loadedMask |= 0x04;
                        tryRefreshRounds();
                    }

                    @Override
                    public void onFailed(int code, String err, boolean cancel) {
                        loadedMask |= 0x04;
                        tryRefreshRounds();
                    }

                    // Per-request holder for the round created in onSuccess.
                    private ProgressMarker newMark;
                });
    }

    /** Load the in-class exercise rounds of the lesson */
    private void loadLessonRounds() {
        cancelCall(lessonRoundsCall);
        lessonRoundsCall = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getExerciseApi().getPlaybackInClassExercise(lessonId),
                new BaseSubscriber<DemandTimuInfo>() {
                    @Override
                    public void onSuccess(DemandTimuInfo data) {
                        // Each round is tagged with the response-level source before it is stored
                        // in both marker lists as type 1.
                        for (DemandRoundsBean round : data.getLesson_rounds()) {
                            round.setSource(data.getSource());
                            // The same endround-or-countdown choice as in loadRounds. Here it is
                            // computed twice, once as a duration and once as an absolute end, and
                            // both give the same end position.
                            int dur = round.getEndround_seconds() > 0
                                    ? round.getEndround_seconds()
                                    : round.getCountdown_seconds();
                            addMarker(round.getStart_time(), round.getStart_time() + dur, round, 1);
                            int roundEnd = round.getEndround_seconds() > 0
                                    ? round.getStart_time() + round.getEndround_seconds()
                                    : round.getStart_time() + round.getCountdown_seconds();
                            addRound(round.getStart_time(), roundEnd, round, 1);
                            clearAnswers(round);
                        }
                        // Bit 0 is set whether the request succeeds or fails, as with the other
                        // exercise loads.
                        loadedMask |= 0x01;
                        tryRefreshRounds();
                    }

                    @Override
                    public void onFailed(int code, String err, boolean cancel) {
                        loadedMask |= 0x01;
                        tryRefreshRounds();
                    }
                });
    }

    /** Load the key points of the lesson, retried on failure */
    private void loadKeyPoints() {
        cancelCall(keyPointCall);
        // Retries through subscribeWithRetry. A response replaces the whole list, which is how
        // deleteKeyPoints refreshes it after a delete.
        keyPointCall = HttpManager.subscribeWithRetry(
                HttpManager.getInstance().getMainService().getPlaybackApi().getFocusList(lessonId),
                new BaseSubscriber<KeyPointList>() {
                    @Override
                    public void onSuccess(KeyPointList data) {
                        // The server list is taken as already sorted by focus time.
                        // insertKeyPoint's binary search depends on that order.
                        keyPoints = data.getKeyPoints();
                        loadedMask |= 0x08;
                        tryRefreshKeyPoints();
                    }

                    @Override
                    public void onFailed(int code, String err, boolean cancel) {
                        loadedMask |= 0x08;
                        tryRefreshKeyPoints();
                    }
                }, 2, 1000L);
    }

    /**
     * Sets bit 4 synchronously. Because initLoad calls this right after loadKeyPoints, the key
     * point refresh effectively waits only for the key point response.
     */
    private void markKeyPointsLoaded() {
        loadedMask |= 0x10;
        tryRefreshKeyPoints();
    }

    private void loadTemplate() {
        // If the in-memory template already has text, it is replaced with the stored one.
        // Otherwise the full template string is fetched, wrapped, saved to prefs and kept. A
        // failed fetch leaves the template unchanged.
        QuestionTemplate cached = QuestionTemplatePrefs.getQuestionTemplate();
        if (questionTemplate != null && !TextUtils.isEmpty(questionTemplate.getTemplateFullString())) {
            questionTemplate = cached;
        } else {
            cancelCall(templateCall);
            templateCall = HttpManager.subscribeWith(HttpManager.getInstance().getGeneralService()
                            .createService(ApiUrls.getTikuBaseUrl())
                            .fetchString(ApiUrls.getTemplateFullName()),
                    new BaseSubscriber<String>() {
                        @Override
                        public void onSuccess(String val) {
                            QuestionTemplate tmpl = new QuestionTemplate();
                            tmpl.setTemplateFull(val);
                            QuestionTemplatePrefs.setQuestionTemplate(BaseApplication.getApplication(), tmpl);
                            questionTemplate = tmpl;
                        }

                        @Override
                        public void onFailed(int code, String err, boolean cancel) {
                        }
                    }.baseErrorToast(false));
        }
    }

    private void loadAttendance() {
        cancelCall(attendanceCall);
        attendanceCall = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getPlaybackApi().getFirstAttendance(lessonId),
                new BaseSubscriber<FirstAttendanceResult>() {
                    @Override
                    public void onSuccess(FirstAttendanceResult result) {
                        // Only status 1 queues a points toast, with the point count both in the
                        // message and as a separate argument.
                        if (result != null && result.getStatus() == 1) {
                            PointToastUtils.enqueueToast(activity,
                                    activity.getString(R.string.xpoint_got_tips_demand_attendance, result.getPoint_num()),
                                    result.getPoint_num());
                        }
                        // Bit 5 is outside both refresh groups and only tells loadMissingData
                        // whether attendance has been requested.
                        loadedMask |= 0x20;
                    }

                    @Override
                    public void onFailed(int code, String err, boolean cancel) {
                        loadedMask |= 0x20;
                    }
                });
    }

    /** Send a playback heartbeat for the current play record */
    private void sendHeartbeat() {
        // No heartbeat can be sent until a play record exists, so early timer ticks are no-ops.
        if (TextUtils.isEmpty(playId)) {
            return;
        }
        cancelCall(heartbeatCall);
        // Any earlier heartbeat still in flight is cancelled first. Results are ignored either
        // way.
        heartbeatCall = HttpManager.subscribeWithRetry(
                HttpManager.getInstance().getMainService().getPlaybackApi().beatVideoView(playId),
                new BaseSubscriber<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity result) {
                    }

                    @Override
                    public void onFailed(int code, String err, boolean cancel) {
                    }
                }, 3, 2000L);
    }

    // --- Key point search & edit ---

    /** Binary search for a key point at a given timestamp */
    private int findKeyPointIndex(long timeMs) {
        // Binary search by focus time, returning the index or the complemented insertion point
        // like findRoundIndex.
        int lo = 0, hi = keyPoints.size() - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            KeyPoint kp = keyPoints.get(mid);
            if (kp.getFocusTime() < timeMs) {
                lo = mid + 1;
            } else if (kp.getFocusTime() > timeMs) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }

    private void notifyKeyPointEdited(SelectListener listener, boolean expand, KeyPoint kp) {
        // On expand, every local key point sharing the edited focusId takes the new title before
        // the listener is told. A null listener is allowed.
        if (expand) {
            for (KeyPoint k : keyPoints) {
                if (k.getFocusId().equals(kp.getFocusId())) {
                    k.setFocusTitle(kp.getFocusTitle());
                }
            }
        }
        if (listener != null) {
            listener.onSelectChanged(expand, kp);
        }
    }

    // --- Lesson loading ---

    private void prepareLesson() {
        // Linear search for the requested lesson id. If it is absent, currentIndex stays at its
        // previous value, which is -1 on first load.
        for (int i = 0; i < lessonDetails.size(); i++) {
            if (lessonId.equals(lessonDetails.get(i).getLessonId())) {
                currentIndex = i;
                break;
            }
        }
        if (currentIndex < 0) {
            view.showError("视频资源不存在，无法播放");
        } else if (isLocalLesson() || NetworkUtils.isNetworkAvailable(activity)) {
            startPlayback();
        } else {
            view.showError("网络未连接，请检查网络后重试");
        }
    }

    /**
     * Fetch the lesson list of the curriculum and select the current lesson.
     * Also run by retryRunnable shortly before the video URL expires.
     */
    public void fetchLessonDetails() {
        // Counts this attempt before the request, so startPlayback can stop after repeated expired
        // URLs.
        retryCount++;
        cancelCall(lessonDetailCall);
        // Drops any pending scheduled refetch so that only this request is outstanding.
        handler.removeCallbacks(retryRunnable);
        lessonDetailCall = HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getCurriculumApi().getPlaybackList(curriculumId),
                new BaseSubscriber<LessonDetailListResp>() {
                    @Override
                    public void onSuccess(LessonDetailListResp resp) {
                        // Copies the response list because filterLocalLessons removes entries from
                        // it.
                        lessonDetails = new ArrayList<>(resp.getLessonDetailList());
                        filterLocalLessons();
                        prepareLesson();
                    }

                    @Override
                    public void onFailed(int code, String err, boolean cancel) {
                        view.showError("播放失败，请点击重试");
                    }
                });
    }

    /**
     * Posted by startPlayback 15 seconds before URL expiry and removed by fetchLessonDetails and
     * release.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            fetchLessonDetails();
        }
    };

    // --- Delete key points ---

    /** Delete the given key points and reload the list on success */
    private void deleteKeyPoints(List<KeyPoint> selected) {
        // The server deletes by focus id. The progress dialog stays up until either callback
        // dismisses it.
        List<String> ids = new ArrayList<>();
        for (KeyPoint kp : selected) {
            ids.add(kp.getFocusId());
        }
        activity.showProgressDialog();
        keyPointDeleteCall = HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getPlaybackApi().batchRemoveFocus(new DeleteKeyNoteReq(lessonId, ids)),
                new BaseSubscriber<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity result) {
                        activity.dismissProgressDialog();
                        // Reloading sets bit 3 again, and bit 4 is already set, so the view is
                        // refreshed with the server's list.
                        loadKeyPoints();
                    }

                    @Override
                    public void onFailed(int code, String err, boolean cancel) {
                        activity.dismissProgressDialog();
                        // A cancelled request fails silently, and only real failures show the
                        // error toast.
                        if (!cancel) {
                            ToastUtils.showToast("网络错误，删除失败", Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    /**
     * Start playback of the current lesson. For online lessons the video of the saved
     * definition is chosen and a refresh is scheduled before the URL's timestamp expires.
     */
    private void startPlayback() {
        LessonDetail lesson = lessonDetails.get(currentIndex);
        if (!isLocalLesson()) {
            // Looks for a video in the saved definition. If none matches, it uses the first video
            // and saves that definition as the new preference.
            boolean matched = false;
            for (LessonDetail.Video v : lesson.getVideoList()) {
                if (v.getDefinition() == definition) {
                    view.setBottomDefinition(v);
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                LessonDetail.Video v = lesson.getVideoList().get(0);
                view.setBottomDefinition(v);
                definition = v.getDefinition();
                AppPrefs.setReplayDefinition(BaseApplication.getApplication(), definition);
            }
            String url = lesson.getUrl(definition);
            // The URL's timestamp gives the expiry time in milliseconds, and an mp4 URL gets 30 ×
            // 60 × 1000 = 1,800,000 ms added.
            long expiry = UrlTimestampParser.parseTimestamp(url);
            if (url.contains("mp4")) {
                expiry += 30 * 60 * 1000;
            }
            // A non-positive expiry shows the error without scheduling anything.
            if (expiry <= 0) {
                view.showError("播放失败，请点击重试");
                return;
            }
            if (retryCount > 2) {
                view.showError("播放失败，请点击重试");
                return;
            }
            // An already expired URL triggers a refetch, which raises retryCount and calls back
            // into this method through prepareLesson.
            long remainingMs = expiry - System.currentTimeMillis();
            if (remainingMs <= 0) {
                fetchLessonDetails();
                return;
            }
            retryCount = 0;
            handler.removeCallbacks(retryRunnable);
            int refreshDelay = 15000;
            // Schedules the refetch 15000 ms before expiry. For example, 600000 ms remaining gives
            // a 585000 ms delay. A negative delay makes the handler run it without waiting.
            handler.postDelayed(retryRunnable, remainingMs - refreshDelay);
        }
        // Both local and online lessons reach these view updates. Local lessons skip only the URL
        // handling above.
        view.startPlayback();
        view.setVideoList(lesson.getVideoList());
        view.setTitle(lesson.getTitleString());
    }

    private void resetState() {
        // Clears the lists in place, so lists returned earlier by getRounds and getRoundMarkers
        // stay valid and become empty. Empty data is then pushed so that the previous lesson's
        // markers disappear.
        loadedMask = 0;
        rounds.clear();
        roundMarkers.clear();
        keyPoints.clear();
        extraKeyPoints.clear();
        playId = null;
        view.setProgressSegments(rounds, 0);
        view.setKeyPoints(keyPoints, extraKeyPoints);
    }

    private static void cancelCall(BaseSubscriber sub) {
        if (sub != null) sub.unsubscribe();
    }

    // --- Public heartbeat ---

    public void sendHeartbeatNow() {
        // Cancelling the timer stops the periodic beats until startHeartbeat runs again.
        if (syncTimer != null) syncTimer.cancel();
        sendHeartbeat();
    }

    public void startHeartbeat() {
        if (syncTimer != null) {
            syncTimer.cancel();
        }
        // A total of Long.MAX_VALUE makes the timer effectively never finish, ticking every 60000
        // ms.
        syncTimer = new CountDownTimer(Long.MAX_VALUE, 60000) {
            @Override
            public void onTick(long millis) {
                sendHeartbeat();
            }

            @Override
            public void onFinish() {
            }
        };
        syncTimer.start();
    }

    private ProgressMarker addRound(int pos, int end, Object data, int type) {
        // A round already at pos is kept and null is returned, so rounds holds one entry per
        // position. For example, with [100, 300], pos 200 gives idx -2 and is inserted at 1.
        int idx = findRoundIndex(pos);
        if (idx >= 0) {
            return null;
        }
        ProgressMarker m = new ProgressMarker();
        m.position = pos;
        m.endPosition = end;
        m.data = data;
        m.type = type;
        rounds.add(~idx, m);
        return m;
    }

    private void addMarker(int pos, int end, Object data, int type) {
        // Duplicates are allowed. An equal position is inserted right after the match found, and a
        // new one at the complemented point, so the list stays sorted.
        int idx = findMarkerIndex(pos);
        ProgressMarker m = new ProgressMarker();
        m.position = pos;
        m.endPosition = end;
        m.data = data;
        m.type = type;
        idx = idx < 0 ? ~idx : idx + 1;
        roundMarkers.add(idx, m);
    }

    /** Insert a key point into keyPoints, keeping the order by focus time */
    private void insertKeyPoint(KeyPoint kp) {
        // A key point with an equal focus time goes before the existing match.
        int idx = findKeyPointIndex(kp.getFocusTime());
        idx = idx < 0 ? ~idx : idx;
        keyPoints.add(idx, kp);
    }

    /** Save a key point for an uploaded screenshot */
    private void saveScreenshotRecord(FocusRecordParams params) {
        cancelCall(keyPointAddCall);
        keyPointAddCall = HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getPlaybackApi().addPlaybackFocus(params),
                new BaseSubscriber<KeyPoint>() {
                    @Override
                    public void onSuccess(KeyPoint data) {
                        // Inserts the server-returned key point in time order, then plays the
                        // success animation and repushes the segments and the key points, with
                        // null as the second argument.
                        insertKeyPoint(data);
                        view.updateFlyAnimation(true);
                        view.setProgressSegments(rounds, 0);
                        view.setKeyPoints(keyPoints, null);
                    }

                    @Override
                    public void onFailed(int code, String err, boolean cancel) {
                        view.updateFlyAnimation(false);
                    }
                });
    }

    private void initLoad() {
        // Without a network connection nothing is fetched, but the heartbeat timer still starts.
        // Its ticks do nothing until a playId exists.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            loadTemplate();
            loadAttendance();
            loadTemplate();
            loadRounds();
            loadLessonRounds();
            loadTimu(false);
            loadKeyPoints();
            markKeyPointsLoaded();
        }
        startHeartbeat();
    }

    /**
     * Re-runs only loaders whose bit is unset. Because failures also set their bit, this covers
     * requests that never completed since the last reset.
     */
    private void loadMissingData() {
        if ((loadedMask & 0x01) != 0x01) loadLessonRounds();
        if ((loadedMask & 0x02) != 0x02) loadRounds();
        if ((loadedMask & 0x04) != 0x04) loadTimu(false);
        if ((loadedMask & 0x08) != 0x08) loadKeyPoints();
        if ((loadedMask & 0x10) != 0x10) markKeyPointsLoaded();
        if ((loadedMask & 0x20) != 0x20) loadAttendance();
        // An existing play record is refreshed, which replaces playId.
        if (!TextUtils.isEmpty(playId)) fetchPlaybackInfo();
    }

    // === Public API for VodActivity ===

    public void deleteKeyPointsPublic(List<KeyPoint> list) {
        deleteKeyPoints(list);
    }

    public void editKeyPoint(KeyPoint kp, SelectListener listener) {
        // The dialog's result is routed through notifyKeyPointEdited, which updates local titles
        // before calling the listener.
        KeyPointEditDialogManager.getInstance().showEditDialog(activity, lessonId, kp,
                (expand, point) -> notifyKeyPointEdited(listener, expand, point));
    }

    public void loadLessons() {
        // Offline mode lists every downloaded lesson of the curriculum in state 1, in ascending
        // lessonIndex order, each with a local path so it plays without network.
        if (fromLocal) {
            Realm realm = RealmManager.getInstance().getRealm();
            ArrayList<LessonDetail> list = new ArrayList<>();
            for (LessonRealm cached : realm.where(LessonRealm.class).equalTo("curriculumId", curriculumId)
                    .equalTo("state", 1).findAll()
                    .sort("lessonIndex", Sort.ASCENDING)) {
                LessonDetail detail = new LessonDetail();
                detail.setDownloaded(true);
                LessonPlayBack playback = new LessonPlayBack();
                // Video time is divided by 1000 to get seconds. For example, 5400000 becomes
                // 5400.0, which getSavedPosition multiplies back into milliseconds.
                playback.setDuration(cached.getVideoTime() / 1000.0F);
                detail.setPlayback(playback);
                detail.setLessonId(cached.getLessonId());
                detail.setLessonNum(cached.getLessonIndex());
                detail.setLessonTitle(cached.getLessonName());
                detail.setLiveTeacher(new LiveTeacher("", cached.getTeacherName()));
                String playable = DemandPlayStateHelper.resolvePlayUrl(cached.getLessonId(),
                        cached.getDownloadPath(), cached.getDownloadType());
                detail.setLocalPath(playable);
                list.add(detail);
            }
            lessonDetails = list;
            prepareLesson();
        } else {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                fetchLessonDetails();
            } else {
                // Without a network connection, an online session falls back to the single
                // download of the requested lesson, if one exists.
                LessonRealm cached = RealmManager.getInstance().getRealm().where(LessonRealm.class)
                        .equalTo("lessonId", lessonId).equalTo("state", 1).findFirst();
                if (cached != null) {
                    lessonDetails = new ArrayList<>();
                    LessonDetail detail = new LessonDetail();
                    detail.setDownloaded(true);
                    LessonPlayBack playback = new LessonPlayBack();
                    playback.setDuration(cached.getVideoTime() / 1000.0F);
                    detail.setPlayback(playback);
                    detail.setLessonId(cached.getLessonId());
                    detail.setLessonNum(cached.getLessonIndex());
                    detail.setLessonTitle(cached.getLessonName());
                    detail.setLiveTeacher(new LiveTeacher("", cached.getTeacherName()));
                    String playable = DemandPlayStateHelper.resolvePlayUrl(cached.getLessonId(),
                            cached.getDownloadPath(), cached.getDownloadType());
                    detail.setLocalPath(playable);
                    lessonDetails.add(detail);
                    prepareLesson();
                } else {
                    view.showError("网络未连接，请检查网络后重试");
                }
            }
        }
    }

    public List<ProgressMarker> getRounds() {
        // Returns the live list itself, which later inserts and resetState modify.
        return rounds;
    }

    public List<ProgressMarker> getRoundMarkers() {
        return roundMarkers;
    }

    public LessonDetail getCurrentLesson() {
        return lessonDetails.get(currentIndex);
    }

    public long getSavedPosition() {
        long saved = PausePositionStore.loadPausePosition(lessonId);
        // Duration is in seconds, so it is scaled to milliseconds. A saved position within 2000 ms
        // of the end restarts at 0. For example, duration 1800 s and saved 1,798,500 give
        // 1,800,500 ≥ 1,800,000, so the result is 0.
        double dur = getCurrentLesson().getPlayback().getDuration() * 1000.0;
        return (saved + 2000) >= dur ? 0 : saved;
    }

    public String getCurrentUrl() {
        // An out-of-range index yields an empty string instead of throwing.
        if (currentIndex >= 0 && currentIndex < lessonDetails.size()) {
            return lessonDetails.get(currentIndex).getUrl(definition);
        }
        return "";
    }

    public boolean hasNextLesson() {
        return currentIndex + 1 < lessonDetails.size();
    }

    public void reload() {
        // Clears the list and all loaded state, then reloads lessons and data for the same
        // lessonId. The lesson list may still be loading when initLoad starts its requests.
        lessonDetails = null;
        resetState();
        loadLessons();
        initLoad();
    }

    public boolean isLocalLesson() {
        return !TextUtils.isEmpty(lessonDetails.get(currentIndex).getLocalPath());
    }

    /** Called on a network change: 1 warns once about mobile data, 1 and 2 reload missing data */
    public void onNetworkChanged(int networkType) {
        // Type 1 warns once and reloads. Type 2 reloads without a warning. Every other type
        // returns without reloading.
        if (networkType == 1) {
            if (!wifiWarned) {
                ToastUtils.showToast("非WiFi环境播放，将消耗流量", Toast.LENGTH_LONG);
                wifiWarned = true;
            }
        } else if (networkType != 2) {
            return;
        }
        loadMissingData();
    }

    /**
     * Cancels the listed requests, stops the heartbeat timer and removes the scheduled URL
     * refetch.
     */
    public void release() {
        cancelCall(lessonDetailCall);
        cancelCall(keyPointCall);
        cancelCall(keyPointAddCall);
        cancelCall(keyPointDeleteCall);
        cancelCall(heartbeatCall);
        cancelCall(playbackCall);
        if (syncTimer != null) {
            syncTimer.cancel();
        }
        handler.removeCallbacks(retryRunnable);
    }

    public void updateRound(int pos, Object data) {
        // Both indexes are looked up before either list is changed. The marker at pos receives the
        // new data and the segments are repushed.
        int idx = findMarkerIndex(pos);
        int ridx = findRoundIndex(pos);
        if (idx >= 0 && idx < roundMarkers.size()) {
            roundMarkers.get(idx).data = data;
            view.setProgressSegments(rounds, 0);
        }
        if (ridx >= 0 && ridx < rounds.size()) {
            // When the marker at pos is an after-class exercise (type 4), its entry is removed
            // from the deduplicated rounds list.
            if (roundMarkers.get(idx).type == 4) {
                rounds.remove(ridx);
            }
        }
    }

    public void saveProgress(long pos) {
        // Stores the position under both the curriculum and the lesson, and getSavedPosition reads
        // it back by lesson.
        PausePositionStore.savePausePosition(pos, curriculumId, lessonId);
    }

    public void reportScreen() {
        // Sends the lesson, the logged-in student and the current time in seconds, ignores the
        // result and suppresses the error toast.
        screenCall = HttpManager.subscribeWith(
                HttpManager.getInstance().getBackupService().getLiveRoomApi().castScreen(
                        new LiveRoomScreenReq(lessonId, AccountManager.getInstance().getLoginStudentId(),
                                System.currentTimeMillis() / 1000, 2)),
                new BaseSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                    }

                    @Override
                    public void onFailed(int code, String err, boolean cancel) {
                    }
                }.baseErrorToast(false));
    }

    public void setDefinition(int def) {
        // Takes effect on the next getCurrentUrl or startPlayback and persists across sessions.
        definition = def;
        AppPrefs.setReplayDefinition(BaseApplication.getApplication(), definition);
    }

    public void fetchPlayId() {
        // Requests a view record only with a network connection and a logged-in user. The current
        // playId is sent along, and the response is not stored here.
        if (NetworkUtils.isNetworkAvailable(activity) && AccountManager.getInstance().hasUserLogined()) {
            cancelCall(playIdCall);
            playIdCall = HttpManager.subscribe(HttpManager.getInstance().getMainService().getPlaybackApi()
                    .generateVideoView(AppFlags.imei, lessonId, 2, playId))
                    .baseErrorToast(false);
        }
    }

    public void fetchPlaybackInfo() {
        cancelCall(playbackCall);
        playbackCall = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getPlaybackApi()
                .generateVideoViewByType(AppFlags.imei, lessonId, 1),
                new BaseSubscriber<PlayBackEntityResp>() {
                    @Override
                    public void onSuccess(PlayBackEntityResp resp) {
                        // Stores the id that sendHeartbeat needs. A failure leaves the previous
                        // value in place.
                        playId = resp.getPlayID();
                    }

                    @Override
                    public void onFailed(int code, String err, boolean cancel) {
                    }
                }).baseErrorToast(false);
    }

    public void nextLesson() {
        // Callers must check hasNextLesson first. The lesson state is reset and reloaded before
        // playback starts.
        currentIndex++;
        lessonId = lessonDetails.get(currentIndex).getLessonId();
        resetState();
        initLoad();
        startPlayback();
    }

    public void uploadScreenshot(Bitmap bmp, long focusTime) {
        // The bitmap is uploaded as an image task with 6 as its type argument. Start and progress
        // events are ignored.
        ImageUploadTask2 task = new ImageUploadTask2(bmp, 6, new UploadListener() {
            @Override
            public void onStart(String id, long bytes, long total) {
            }

            @Override
            public void onProgress(String id, long bytes, long total) {
            }

            @Override
            public void onSuccess(String id, UploadRecord rec) {
                // Only an upload with a non-empty URL becomes a key point at focusTime. Otherwise
                // the animation ends in failure and an error toast is shown.
                if (!TextUtils.isEmpty(rec.url)) {
                    FocusRecordParams params = new FocusRecordParams(null, rec.url, rec.storageId, lessonId, focusTime);
                    saveScreenshotRecord(params);
                } else {
                    view.updateFlyAnimation(false);
                    ToastUtils.showTextToast("网络错误，保存失败", null, Toast.LENGTH_SHORT, 1);
                }
            }

            @Override
            public void onFailure(String id, int code) {
                view.updateFlyAnimation(false);
                ToastUtils.showTextToast("网络错误，保存失败", null, Toast.LENGTH_SHORT, 1);
            }
        });
        task.start();
    }

    public String getSnapshotUrl(long unused) {
        return "";
    }
}
