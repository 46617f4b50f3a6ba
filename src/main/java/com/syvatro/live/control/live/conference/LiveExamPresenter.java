/*
 * Loads and submits a live exam and polls the exam's state for a LiveExamView held through a weak
 * reference. Three subscriber fields let a repeated call unsubscribe the previous request of the
 * same kind. loadExamStatus and loadExamTimu share examSubscriber, so starting either one
 * unsubscribes a pending call of the other. Status goes through two paths on the same
 * getPeriodExamInfo endpoint: loadExamStatus reports errors, while pollExamStatus discards them.
 * setViewRef must run first, since each method ends with getView().addSubscriber.
 */
package com.syvatro.live.control.live.conference;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.exercise.CommitEntity;
import com.syvatro.live.domain.live.exam.LiveExamStatusInfo;
import com.syvatro.live.domain.live.exam.LiveExamTimuInfo;

import java.lang.ref.WeakReference;

public class LiveExamPresenter {
    /**
     * Weak so that a pending request does not keep the view alive; null until setViewRef is
     * called.
     */
    private WeakReference<LiveExamView> viewRef;
    /**
     * Shared by loadExamStatus and loadExamTimu, so a new call to either replaces the other's
     * pending request.
     */
    private BaseSubscriber examSubscriber;
    /**
     * Used only by pollExamStatus, so polling never unsubscribes a status load or a question load.
     */
    private BaseSubscriber examStatusSubscriber;
    /**
     * Holds the latest submitExamAnswers request, so a second submission unsubscribes the first.
     */
    private BaseSubscriber examSubmitSubscriber;

    public void setViewRef(LiveExamView view) {
        viewRef = new WeakReference<>(view);
    }


    public LiveExamView getView() {
        return viewRef.get();
    }

    public boolean isViewAttached() {
        return viewRef != null && getView() != null;
    }

    /**
     * Sends the answers through submitPeriodExam; the result goes to onExamAnswersSubmitted or
     * showExamSubmitError.
     */
    public void submitExamAnswers(final CommitEntity paperInfo) {
        HttpManager.unsubscribe(examSubmitSubscriber);
        examSubmitSubscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getLiveRoomService().submitPeriodExam(paperInfo), new BaseSubscriber<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity resp) {
                if (!isViewAttached()) {
                    return;
                }

                getView().onExamAnswersSubmitted();
            }

            @Override
            public void onFailed(int errCode, String msg, boolean handled) {
                if (!isViewAttached()) {
                    return;
                }
                getView().showExamSubmitError(errCode, msg, handled);
            }
        });
        getView().addSubscriber(examSubmitSubscriber);
    }

    /**
     * Sends the paper through autoSubmitPeriodExam without storing the subscriber in a field, so
     * repeated calls run side by side and none is unsubscribed here.
     */
    public void submitExamPaper(CommitEntity commit) {
        BaseSubscriber subscription = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getLiveRoomService().autoSubmitPeriodExam(commit), new BaseSubscriber<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity resp) {
                if (LiveExamPresenter.this.isViewAttached()) {
                    LiveExamPresenter.this.getView().onExamSubmitted();
                }
            }

            @Override
            public void onFailed(int errCode, String msg, boolean handled) {
                if (LiveExamPresenter.this.isViewAttached()) {
                    LiveExamPresenter.this.getView().showExamPaperSubmitError(errCode, msg, handled);
                }
            }
        });
        getView().addSubscriber(subscription);
    }

    /**
     * Example: a status of 1 or 2 reaches showExamStatus with isStartPolled true, while a status
     * of 0 or 3 produces no view call at all, not even an error.
     */
    public void loadExamStatus(String itemId) {
        HttpManager.unsubscribe(examSubscriber);
        examSubscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getLiveRoomService().getPeriodExamInfo(itemId), new BaseSubscriber<LiveExamStatusInfo>() {
            @Override
            public void onSuccess(LiveExamStatusInfo resp) {
                if (!isViewAttached()) {
                    return;
                }

                // statuses 0 and 3 are ignored
                if (resp.getStatus() != 0
                        && resp.getStatus() != 3) {
                    getView().showExamStatus(true, resp);
                }
            }

            @Override
            public void onFailed(int errCode, String msg, boolean handled) {
                if (!isViewAttached()) {
                    return;
                }

                // Errors pass true as isStartPolled, the same as the success path.
                getView().showExamStatusError(true, errCode, msg, handled);
            }
        });
        getView().addSubscriber(examSubscriber);
    }

    /**
     * Fetches the exam questions; a null response or an empty getExamTikuList is dropped, so the
     * view receives neither content nor an error.
     */
    public void loadExamTimu(String itemId) {
        HttpManager.unsubscribe(examSubscriber);
        examSubscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getLiveRoomService().getPeriodExamDetailAnswer(itemId), new BaseSubscriber<LiveExamTimuInfo>() {
            @Override
            public void onSuccess(LiveExamTimuInfo resp) {
                if (!isViewAttached()) {
                    return;
                }

                if (resp != null && resp.getExamTikuList().size() != 0) {
                    getView().showExamTimu(resp);
                }
            }

            @Override
            public void onFailed(int errCode, String msg, boolean handled) {
                if (!isViewAttached()) {
                    return;
                }

                getView().showExamTimuError(errCode, msg, handled);
            }
        });
        getView().addSubscriber(examSubscriber);
    }


    /**
     * Same request and the same status filter as loadExamStatus, but tracked in its own field and
     * reported through onExamStatusPolled.
     */
    public void pollExamStatus(String itemId) {
        HttpManager.unsubscribe(examStatusSubscriber);
        examStatusSubscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getLiveRoomService().getPeriodExamInfo(itemId), new BaseSubscriber<LiveExamStatusInfo>() {
            @Override
            public void onSuccess(LiveExamStatusInfo resp) {
                if (!isViewAttached()) {
                    return;
                }

                // statuses 0 and 3 are ignored
                if (resp.getStatus() != 0
                        && resp.getStatus() != 3) {
                    getView().onExamStatusPolled(resp);
                }
            }

            // Failures are ignored, so a failed poll leaves the view unchanged until the next
            // call.
            @Override
            public void onFailed(int errCode, String msg, boolean handled) {
            }
        });
        getView().addSubscriber(examStatusSubscriber);
    }


}
