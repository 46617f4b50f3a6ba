/*
 * Fetches and submits the after-class exercise shown in a live room, reporting to a
 * LiveExerciseView held through a weak reference. loadLiveCurriculumTimu asks for the question
 * list of one content id for the logged-in student and replaces any earlier list request.
 * submitLiveExercise posts a CommitEntity and logs its start, success and failure remotely.
 * setViewRef must be called first, since both methods finish with getView().addSubscriber.
 */
package com.syvatro.live.control.live.conference;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.exercise.CommitEntity;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.timu.TimuTikuSubmittedEntity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class LiveExercisePresenter {
    /**
     * Weak so that pending requests do not keep the view alive.
     */
    private WeakReference<LiveExerciseView> viewRef;
    /**
     * Latest list request, kept so the next load can unsubscribe it.
     */
    private BaseSubscriber curriculumSubscriber;

    public void setViewRef(LiveExerciseView view) {
        viewRef = new WeakReference<>(view);
    }


    public LiveExerciseView getView() {
        return viewRef.get();
    }

    public boolean isViewAttached() {
        return viewRef != null && getView() != null;
    }

    /**
     * Each submission gets its own subscriber and is not stored in a field, so neither of two
     * quick calls unsubscribes the other.
     */
    public void submitLiveExercise(final CommitEntity commit) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "submitexercise");
        map.put("action", "start");
        map.put("topic", "stat");
        if (commit != null) {
            map.put("lesson_id", commit.getLesson_id());
        }
        LogUtils.logRemoteMap("直播开始提交题目", map);
        BaseSubscriber subscription = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getLiveRoomService().submitAfterClassExercise(commit), new BaseSubscriber<TimuTikuSubmittedEntity>() {
            @Override
            public void onSuccess(TimuTikuSubmittedEntity resp) {
                if (LiveExercisePresenter.this.isViewAttached()) {
                    // The remote log is written only while the view is attached, so a response
                    // that arrives after the view is gone leaves no success or failure entry.
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "submitexercise");
                    map.put("action", "succ");
                    map.put("topic", "stat");
                    map.put("detail", "submitLiveHomeWorkTimu方法");
                    if (commit != null) {
                        map.put("lesson_id", commit.getLesson_id());
                    }
                    LogUtils.logRemoteMap("直播提交题目成功", map);
                    LiveExercisePresenter.this.getView().onSubmitSuccess(resp);
                }
            }

            @Override
            public void onFailed(int errCode, String msg, boolean handled) {
                if (LiveExercisePresenter.this.isViewAttached()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "submitexercise");
                    map.put("errtype", errCode + "");
                    map.put("reason", msg);
                    map.put("action", "fail");
                    map.put("topic", "stat");
                    if (commit != null) {
                        map.put("lesson_id", commit.getLesson_id());
                    }
                    map.put("detail", "submitLiveHomeWorkTimu方法");
                    LogUtils.logRemoteMap("直播提交题目失败", map);
                    LiveExercisePresenter.this.getView().showSubmitError(errCode, msg, handled);
                }
            }
        });
        getView().addSubscriber(subscription);
    }
    public void loadLiveCurriculumTimu(String contentId) {
        HttpManager.unsubscribe(curriculumSubscriber);
        // The student id is read from AccountManager at call time, so the list is fetched for
        // whoever is logged in when the call is made.
        curriculumSubscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getLiveRoomService().getAfterClassExerciseList(contentId, AccountManager.getInstance().getLoginStudentId()), new BaseSubscriber<CurriculumTimuBean>() {
            @Override
            public void onSuccess(CurriculumTimuBean resp) {
                if (!isViewAttached()) {
                    return;
                }

                getView().showCurriculumTimu(resp);
            }

            @Override
            public void onFailed(int errCode, String msg, boolean handled) {
                if (!isViewAttached()) {
                    return;
                }

                getView().showCurriculumError(errCode, msg, handled);
            }
        }).baseErrorToast(false);
        getView().addSubscriber(curriculumSubscriber);
    }



}
