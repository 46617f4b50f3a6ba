/*
 * Sends classroom exercise requests through HttpManager and hands results to a ClassroomSubmitView
 * held by weak reference. attachView must be called before any request, because each method
 * registers its subscriber with getView() right away. Each response handler first checks
 * isViewAttached, so results that arrive after the view is gone are dropped. Automatic and manual
 * submission use the same endpoint and differ in the auto_submit flag. Manual submission also
 * writes start, success and failure stat logs tagged with the lesson id.
 */
package com.syvatro.live.control.live.conference;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.exercise.CommitEntity;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.response.SubmitResultResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ExercisePresenter {
    /**
     * Weak, so a pending request does not keep the view alive. It stays null until attachView.
     */
    private WeakReference<ClassroomSubmitView> viewRef;
    /**
     * The only request kept between calls, so that a new list load can cancel the previous one.
     */
    private BaseSubscriber exerciseSubscriber;

    public void attachView(ClassroomSubmitView view) {
        viewRef = new WeakReference<>(view);
    }

    public void autoSubmitExercise(CommitEntity entity) {
        // Sets hide_im_xpoint_msg and auto_submit to true on the caller's own entity before
        // sending, so the object passed in is changed.
        entity.setHide_im_xpoint_msg(true);
        entity.setAuto_submit(true);
        BaseSubscriber<SubmitResultResp> subscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getExerciseApi().submitInClassExercise(entity),
                new BaseSubscriber<SubmitResultResp>() {
                    @Override
                    public void onSuccess(SubmitResultResp resp) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onAutoSubmitSuccess(resp);
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean isNetError) {
                        if (!isViewAttached()) {
                            return;
                        }
                        LogUtils.logRemote("失败日志课堂题自动提交答案submitInClassExercise", ""+msg);
                        getView().showAutoSubmitError(code, msg, isNetError);
                    }
                });
        // The subscriber is registered with the view and not stored here. Unlike a list load, a
        // second submit does not cancel the first.
        getView().addSubscriber(subscriber);
    }

    /**
     * Returns null once the view has been collected, and needs attachView to have run first.
     */
    public ClassroomSubmitView getView() {
        return viewRef.get();
    }

    /**
     * Sends with auto_submit false. The three stat logs share type submitexercise, topic stat and
     * lesson_id, with action set to start, succ or fail. A failure also records the code as
     * errtype and the message as reason.
     */
    public void submitExercise(final CommitEntity commitEntity) {
        Map<String, String> log_params = new HashMap<>();
        log_params.put("type", "submitexercise");
        log_params.put("action", "start");
        log_params.put("topic", "stat");
        if (commitEntity != null) {
            log_params.put("lesson_id", commitEntity.getLesson_id());
        }
        LogUtils.logRemoteMap("直播开始提交题目", log_params);
        commitEntity.setHide_im_xpoint_msg(true);
        commitEntity.setAuto_submit(false);
        BaseSubscriber<SubmitResultResp> submitSubscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getExerciseApi().submitInClassExercise(commitEntity),
                new BaseSubscriber<SubmitResultResp>() {
                    @Override
                    public void onSuccess(SubmitResultResp result) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The success log is written only while the view is still attached, so a
                        // late response leaves no success record.
                        Map<String, String> log_params = new HashMap<>();
                        log_params.put("type", "submitexercise");
                        log_params.put("action", "succ");
                        log_params.put("topic", "stat");
                        if (commitEntity != null) {
                            log_params.put("lesson_id", commitEntity.getLesson_id());
                        }
                        log_params.put("detail", "submitInClassExercise方法");
                        LogUtils.logRemoteMap("直播提交题目成功", log_params);
                        getView().onSubmitSuccess(result);
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean isNetError) {
                        if (!isViewAttached()) {
                            return;
                        }
                        Map<String, String> log_params = new HashMap<>();
                        log_params.put("type", "submitexercise");
                        log_params.put("errtype", code + "");
                        log_params.put("reason", msg);
                        log_params.put("action", "fail");
                        log_params.put("topic", "stat");
                        if (commitEntity != null) {
                            log_params.put("lesson_id", commitEntity.getLesson_id());
                        }
                        log_params.put("detail", "submitInClassExercise方法");
                        LogUtils.logRemoteMap("直播提交题目失败", log_params);
                        getView().showSubmitError(code, msg, isNetError);
                    }
                });
        getView().addSubscriber(submitSubscriber);
    }


    /**
     * True only when attachView has run and its view has not yet been collected.
     */
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    public void loadExerciseList(String lessonId) {
        // Cancels any earlier list request, so only the list for the latest call reaches the view.
        HttpManager.unsubscribe(exerciseSubscriber);
        // 获取课堂题目
        exerciseSubscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getExerciseApi().getInClassExerciseList(lessonId, AccountManager.getInstance().getLoginStudentId()),
                new BaseSubscriber<CurriculumTimuBean>() {
                    @Override
                    public void onSuccess(CurriculumTimuBean timuList) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().showCurriculumTimu(timuList);
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean isNetError) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().showCurriculumError(code, msg, isNetError);
                        LogUtils.logRemote("失败日志课堂题目获取题目getExerciseList", ""+msg);
                    }
                }).baseErrorToast(false);
        getView().addSubscriber(exerciseSubscriber);
    }

}
