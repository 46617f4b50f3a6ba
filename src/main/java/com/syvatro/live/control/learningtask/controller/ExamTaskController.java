/*
 * Loads either the done or the undone exam list, chosen by the LearningData set beforehand, and
 * shows it through a lazily created ExamListAdapter. setLearningData and setHost must come before
 * getAdapter, which reads both. getAdapter must have run before a response arrives, because both
 * callbacks use the adapter field. Each request is handed to the host, and both callbacks end the
 * host's refresh.
 */
package com.syvatro.live.control.learningtask.controller;

import android.widget.Toast;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.control.learningtask.adapter.ExamListAdapter;
import com.syvatro.live.domain.enums.LearningData;
import com.syvatro.live.domain.response.ExamineResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.List;

public class ExamTaskController implements TaskController<ExamineResp.ExamListBean> {

    /**
     * Decides which list loadData requests and supplies the empty tip's text and icon.
     */
    private LearningData learningData;

    private BaseListAdapter<ExamineResp.ExamListBean> adapter;

    private TaskHost host;

    @Override
    public void setLearningData(LearningData learningData) {
        this.learningData =learningData;
    }

    @Override
    public void setHost(TaskHost taskHost) {
        this.host = taskHost;
    }

    @Override
    public void loadData(final boolean isRefresh){

        // Only EXAM_DONE requests the done list; any other value, including null, requests the
        // undone list. Both calls send the current login token.
        BaseSubscriber baseSubscriber =HttpManager.subscribeWith((learningData == LearningData.EXAM_DONE) ?
                (HttpManager.getInstance().getMainService().getLearningTaskApi().getDoneExamList(AccountManager.getInstance()
                        .getLoginToken())): (HttpManager.getInstance().getMainService().getLearningTaskApi().getUndoExamList(AccountManager.getInstance()
                        .getLoginToken())), new BaseSubscriber<ExamineResp>(){

            @Override
            public void onSuccess(ExamineResp data) {

                if (isRefresh){
                    ToastUtils.showToastById(R.string.refresh_success, null, Toast.LENGTH_SHORT, 1);
                }
                List<ExamineResp.ExamListBean> examList = data.getExam_list();

                // A non-empty result replaces the list. A null or empty one clears the current
                // items and shows the empty tip.
                if (examList == null || examList.isEmpty()){

                    adapter.showEmptyState();
                }else {
                    adapter.clearItems();
                    adapter.addItems(examList);
                }
                host.finishRefresh();
            }

            @Override
            public void onFailed(int code, String errorMessage,boolean isNetError) {

                // The error state is shown only when no items are on screen, so a failed refresh
                // keeps earlier results visible.
                if (adapter.getDataCount() == 0){

                    adapter.showErrorState();
                }
                if (isRefresh){
                    ToastUtils.showToastById(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                }
                host.finishRefresh();
            }
        }).baseErrorToast(!isRefresh);
        // Refresh loads pass false to baseErrorToast and show refresh_error themselves, while
        // other loads keep the base error toast on. The subscriber is then registered with the
        // host through addRetrofitTask.
        host.addRetrofitTask(baseSubscriber);

    }

    @Override
    public BaseListAdapter<ExamineResp.ExamListBean> getAdapter() {
        // The adapter is built once, on the first call, and later calls return the same instance
        // with its empty tip already set up.
        if (adapter == null) {
            adapter = new ExamListAdapter(host.getContent());
            adapter.getEmptyTipView().emptyText = learningData.getEmptyTipStr();
            adapter.getEmptyTipView().emptyIconRes = learningData.getEmptyTipDrawableRes();
            adapter.getEmptyTipView().setRefreshListener(new EmptyTipViewConfig.OnRefreshClickListener() {
                @Override
                public void onRefreshOnClick() {
                    // A tap on the empty tip's refresh loads as a non-refresh. No refresh toasts
                    // appear, and the base error toast stays on.
                    loadData(false);
                }
            });
        }
        return adapter;
    }


}
