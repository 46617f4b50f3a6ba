/*
 * Loads the done or undone before-class exercise list, chosen by LearningData, into a
 * PreExerciseListAdapter built on first use. Each request is handed to the host, and both
 * callbacks end the host's refresh. Row taps go to openResult, which opens a result screen only
 * for the done list. setLearningData and setHost must be called before getAdapter, and getAdapter
 * before any response, because the callbacks use the adapter.
 */
package com.syvatro.live.control.learningtask.controller;

import android.widget.Toast;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.control.learningtask.adapter.PreExerciseListAdapter;
import com.syvatro.live.control.timu.image.result.TimuImageAnswerResultActivity;
import com.syvatro.live.control.timu.tiku.result.TimuTikuAnswerResultActivity;
import com.syvatro.live.domain.enums.LearningData;
import com.syvatro.live.domain.mycurriculum.PreExerciseResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.List;

public class PreExerciseTaskController implements TaskController<PreExerciseResp.LessonsBean> {

    private TaskHost host;

    /**
     * Chooses which list loadData requests and also decides whether tapping a row opens anything.
     */
    private LearningData learningData;

    private BaseListAdapter<PreExerciseResp.LessonsBean> adapter;

    @Override
    public void setLearningData(LearningData learningData) {
        this.learningData = learningData;
    }

    @Override
    public void setHost(TaskHost taskHost) {
        this.host = taskHost;

    }

    @Override
    public void loadData(final boolean isRefresh) {

        // Only PRE_EXERCISE_DONE requests the done list; every other value requests the undone
        // one. Both send the login token.
        BaseSubscriber baseSubscriber = HttpManager.subscribeWith((learningData == LearningData.PRE_EXERCISE_DONE) ?
                (HttpManager.getInstance().getMainService().getLearningTaskApi().getDoneBeforeClassExerciseList(AccountManager.getInstance()
                        .getLoginToken())) : (HttpManager.getInstance().getMainService().getLearningTaskApi().getUndoBeforeClassExerciseList(AccountManager.getInstance()
                        .getLoginToken())), new BaseSubscriber<PreExerciseResp>() {

            @Override
            public void onSuccess(PreExerciseResp data) {

                if (isRefresh) {
                    ToastUtils.showToastById(R.string.refresh_success, null, Toast.LENGTH_SHORT, 1);
                }
                List<PreExerciseResp.LessonsBean> lessons = data.getLessons();

                // A non-empty result replaces the list. A null or empty one clears the current
                // items and shows the empty tip.
                if (lessons == null || lessons.isEmpty()) {
                    adapter.showEmptyState();
                } else {
                    adapter.clearItems();
                    adapter.addItems(lessons);
                }
                host.finishRefresh();

            }

            @Override
            public void onFailed(int code, String errorMessage, boolean isNetError) {
                // With items already shown, a failure leaves them in place and only the toasts and
                // refresh end apply.
                if (adapter.getDataCount() == 0) {

                    adapter.showErrorState();
                }
                if (isRefresh) {
                    ToastUtils.showToastById(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                }
                host.finishRefresh();

            }
        }).baseErrorToast(!isRefresh);
        // Refreshes disable the base error toast and rely on refresh_error; other loads keep it.
        // The host keeps the subscriber.
        host.addRetrofitTask(baseSubscriber);
    }

    @Override
    public BaseListAdapter<PreExerciseResp.LessonsBean> getAdapter() {
        // Built once and reused; later calls skip the empty tip and click setup.
        if (adapter == null) {
            adapter = new PreExerciseListAdapter(host.getContent());
            adapter.getEmptyTipView().emptyText = learningData.getEmptyTipStr();
            adapter.getEmptyTipView().emptyIconRes = learningData.getEmptyTipDrawableRes();
            adapter.getEmptyTipView().setRefreshListener(new EmptyTipViewConfig.OnRefreshClickListener() {
                @Override
                public void onRefreshOnClick() {
                    // Retry from the empty tip loads as a non-refresh, so no refresh toasts are
                    // shown.
                    loadData(false);
                }
            });
            adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<PreExerciseResp.LessonsBean>() {
                @Override
                public void onItemClick(int position, PreExerciseResp.LessonsBean item) {
                    openResult(item);
                }
            });
        }
        return adapter;
    }

    public void openResult(PreExerciseResp.LessonsBean item) {
        // Only the done list opens anything; a tap on an undone item is ignored.
        if (learningData == LearningData.PRE_EXERCISE_DONE) {
            // Source 0 opens the image result with the curriculum id, and source 2 the tiku result
            // with an empty string; other sources open nothing. Both calls pass 16.
            if (item.getSource() == 0) {
                TimuImageAnswerResultActivity.start(host.getContent(), 16, item.getCurriculum_id(),
                        item.getId());
            } else if (2 == item.getSource()) {
                TimuTikuAnswerResultActivity.start(host.getContent(), 16, "",
                        item.getId());
            }
        }
    }

}
