/*
 * Submits and loads after-class exercises during replay for a ReplayExerciseView kept through a
 * weak reference. It follows the same pattern as LiveExercisePresenter, but submissions are logged
 * under replay labels. The question list comes from getAfterClassExercise using the content id
 * alone, with no student id and no baseErrorToast call. Every callback checks isViewAttached
 * before touching the view. setViewRef must come before any request, since both requests finish
 * with getView().addSubscriber.
 */
package com.syvatro.live.control.live.conference;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.exercise.CommitEntity;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.timu.TimuTikuSubmittedEntity;
import com.syvatro.live.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ReplayExercisePresenter {
    /**
     * Weak so that a pending request does not keep the view alive; null until setViewRef is
     * called.
     */
    private WeakReference<ReplayExerciseView> viewRef;
    /**
     * Latest list request, kept so the next load can unsubscribe it.
     */
    private BaseSubscriber curriculumSubscriber;
    public void setViewRef(ReplayExerciseView view) {
        this.viewRef = new WeakReference<>(view);
    }

    public ReplayExerciseView getView() {
        return this.viewRef.get();
    }

    public boolean isViewAttached() {
        return this.viewRef != null && getView() != null;
    }

    /**
     * Logs the start remotely before sending; lesson_id is included only when commit is non-null.
     */
    public void submitExercise(final CommitEntity commit) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "submitexercise");
        map.put("action", "start");
        map.put("topic", "stat");
        if (commit != null) {
            map.put("lesson_id", commit.getLesson_id());
        }
        LogUtils.logRemoteMap("回放开始提交题目", map);
        BaseSubscriber subscription = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getLiveRoomService().submitAfterClassExercise(commit), new BaseSubscriber<TimuTikuSubmittedEntity>() {
            @Override
            public void onSuccess(TimuTikuSubmittedEntity resp) {
                // Success and failure logging sit inside the attached check, so a reply that
                // arrives after the view is gone is neither logged nor shown.
                if (ReplayExercisePresenter.this.isViewAttached()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "submitexercise");
                    map.put("action", "succ");
                    map.put("topic", "stat");
                    map.put("detail", "submitHomeWorkTimu方法");
                    if (commit != null) {
                        map.put("lesson_id", commit.getLesson_id());
                    }
                    LogUtils.logRemoteMap("回放提交题目成功", map);
                    ReplayExercisePresenter.this.getView().onSubmitSuccess(resp);
                }
            }

            @Override
            public void onFailed(int errCode, String msg, boolean handled) {
                if (ReplayExercisePresenter.this.isViewAttached()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "submitexercise");
                    map.put("errtype", errCode + "");
                    map.put("reason", msg);
                    map.put("action", "fail");
                    map.put("topic", "stat");
                    if (commit != null) {
                        map.put("lesson_id", commit.getLesson_id());
                    }
                    map.put("detail", "submitHomeWorkTimu方法");
                    LogUtils.logRemoteMap("回放提交题目失败", map);
                    ReplayExercisePresenter.this.getView().showSubmitError(errCode, msg, handled);
                }
            }
        });
        getView().addSubscriber(subscription);
    }
    /**
     * Unsubscribes the previous list request first, so switching content ids quickly leaves only
     * the last request subscribed.
     */
    public void loadCurriculumTimu(String contentId) {
        HttpManager.unsubscribe(this.curriculumSubscriber);
        this.curriculumSubscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getLiveRoomService().getAfterClassExercise(contentId), new BaseSubscriber<CurriculumTimuBean>() {
            @Override
            public void onSuccess(CurriculumTimuBean resp) {
                if (ReplayExercisePresenter.this.isViewAttached()) {
                    ReplayExercisePresenter.this.getView().showCurriculumTimu(resp);
                }
            }

            @Override
            public void onFailed(int errCode, String msg, boolean handled) {
                if (ReplayExercisePresenter.this.isViewAttached()) {
                    ReplayExercisePresenter.this.getView().showCurriculumError(errCode, msg, handled);
                }
            }
        });
        getView().addSubscriber(curriculumSubscriber);
    }
}
