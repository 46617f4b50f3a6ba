/*
 * Runs the network calls for the classroom exercise screen and passes each result to a
 * ClassroomExerciseView that is held only through a weak reference. setViewRef must be called
 * before any request method, because each request ends by handing its subscriber to
 * getView().addSubscriber. Both submit methods send the CommitEntity to the same
 * submitBeforeClassExercise endpoint. They differ in the auto_submit flag they set, in how much
 * they log, and in which view callbacks they reach. Every callback first checks isViewAttached, so
 * a response that arrives after the view has been collected is dropped.
 */
package com.syvatro.live.control.live.conference;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.exercise.CommitEntity;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.response.SubmitResultResp;
import com.syvatro.live.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ClassroomExercisePresenter {
    /**
     * Weak so that a pending request does not keep the view alive; null until setViewRef is
     * called.
     */
    private WeakReference<ClassroomExerciseView> viewRef;
    /**
     * Only the latest question-list request is kept here, so the next loadCurriculumTimu can
     * unsubscribe it before starting another.
     */
    private BaseSubscriber curriculumSubscriber;

    public void setViewRef(ClassroomExerciseView view) {
        viewRef = new WeakReference<>(view);
    }


    /**
     * Dereferences viewRef directly, so it throws if setViewRef was never called; isViewAttached
     * is the guarded check.
     */
    public ClassroomExerciseView getView() {
        return viewRef.get();
    }

    /**
     * True only when a view was set and has not yet been garbage collected; testing viewRef first
     * keeps getView from being reached with a null reference.
     */
    public boolean isViewAttached() {
        return viewRef != null && getView() != null;
    }

    /**
     * Manual submission: the message is hidden and auto_submit is set false before the request is
     * built. The start, success and failure are each logged remotely, with lesson_id added when
     * commit is non-null.
     */
    public void submitEnteringExercise(final CommitEntity commit) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "submitexercise");
        map.put("action", "start");
        map.put("topic", "stat");
        if (commit != null) {
            map.put("lesson_id", commit.getLesson_id());
        }
        LogUtils.logRemoteMap("直播开始提交题目", map);
        commit.setHide_im_xpoint_msg(true);
        commit.setAuto_submit(false);

        BaseSubscriber subscription = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getLiveRoomService().submitBeforeClassExercise(commit), new BaseSubscriber<SubmitResultResp>() {
            @Override
            public void onSuccess(SubmitResultResp resp) {
                if (!isViewAttached()) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("type", "submitexercise");
                map.put("action", "succ");
                map.put("topic", "stat");
                map.put("detail", "submitEntering方法");
                if (commit != null) {
                    map.put("lesson_id", commit.getLesson_id());
                }
                LogUtils.logRemoteMap("直播提交题目成功", map);
                getView().onSubmitSuccess(resp);
            }

            @Override
            public void onFailed(int errCode, String msg, boolean handled) {
                if (!isViewAttached()) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("type", "submitexercise");
                map.put("errtype", errCode + "");
                map.put("reason", msg);
                map.put("action", "fail");
                map.put("topic", "stat");
                if (commit != null) {
                    map.put("lesson_id", commit.getLesson_id());
                }
                map.put("detail", "submitEntering方法");
                LogUtils.logRemoteMap("直播提交题目失败", map);
                getView().showSubmitError(errCode, msg, handled);
            }
        });
        getView().addSubscriber(subscription);
    }
    /**
     * Same endpoint as submitEnteringExercise, but auto_submit is set true, only failures are
     * logged, and results go to the auto-submit callbacks instead.
     */
    public void submitInClassExercise(final CommitEntity commit) {
        commit.setHide_im_xpoint_msg(true);
        commit.setAuto_submit(true);
        BaseSubscriber subscription = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getLiveRoomService().submitBeforeClassExercise(commit), new BaseSubscriber<SubmitResultResp>() {
            @Override
            public void onSuccess(SubmitResultResp resp) {
                if (!isViewAttached()) {
                    return;
                }

                ClassroomExercisePresenter.this.getView().onAutoSubmitSuccess(resp);
            }

            @Override
            public void onFailed(int errCode, String msg, boolean handled) {
                if (isViewAttached()) {
                    LogUtils.logRemote("失败日志课堂题自动提交答案submitInClassExercise", msg + "");
                    ClassroomExercisePresenter.this.getView().showAutoSubmitError(errCode, msg, handled);
                }
            }
        });
        getView().addSubscriber(subscription);
    }


    /**
     * Unsubscribes the previous question-list request before starting a new one, so only the most
     * recent contentId stays subscribed.
     */
    public void loadCurriculumTimu(String contentId) {
        HttpManager.unsubscribe(curriculumSubscriber);
        curriculumSubscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getLiveRoomService().getBeforeClassExerciseList(contentId), new BaseSubscriber<CurriculumTimuBean>() {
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
                LogUtils.logRemote(  "失败日志课堂题目获取题目getExerciseList",  msg + "");
            }
        }).baseErrorToast(false);
        getView().addSubscriber(curriculumSubscriber);
    }



}
