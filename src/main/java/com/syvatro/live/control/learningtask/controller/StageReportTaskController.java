/*
 * Loads the signed-in user's stage reports for one learning-task tab and shows them in a list
 * whose adapter it builds lazily. The host fragment passes in the LearningData and itself through
 * setLearningData and setHost, then calls getAdapter before any loadData, since both response
 * callbacks use the adapter and the host. Every response, success or failure, ends with
 * host.finishRefresh so a pull-to-refresh spinner stops either way, and the subscriber is handed
 * to the host through addRetrofitTask. The unread badge of tab 1 is set on the host's context only
 * when that context implements BadgeStatusListener.
 */
package com.syvatro.live.control.learningtask.controller;

import android.widget.Toast;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.control.learningtask.BadgeStatusListener;
import com.syvatro.live.control.learningtask.adapter.StageReportAdapter;
import com.syvatro.live.control.webreport.stage.ZBBKStageReportWebActivity;
import com.syvatro.live.domain.enums.LearningData;
import com.syvatro.live.domain.response.StageReportResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.List;

/**
 * Stage report list of all courses. A tap opens the report page; unread reports (status 2) light
 * the badge of tab 1.
 */
public class StageReportTaskController implements TaskController<StageReportResp.ReportBean> {

    /**
     * Supplies the empty-state text and icon that getAdapter puts on the adapter's empty view.
     */
    private LearningData learningData;

    private BaseListAdapter<StageReportResp.ReportBean> adapter;

    private TaskHost host;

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
        // isRefresh true marks a user pull, which toasts the outcome; baseErrorToast always gets
        // the opposite value, so it is true for silent loads and false for pulls.
        BaseSubscriber baseSubscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getLearningTaskApi()
                .getStageReport(AccountManager.getInstance().getLoginToken()), new BaseSubscriber<StageReportResp>() {

            @Override
            public void onSuccess(StageReportResp data) {
                if (isRefresh) {
                    ToastUtils.showToastById(R.string.refresh_success, null, Toast.LENGTH_SHORT, 1);
                }
                List<StageReportResp.ReportBean> reports = data.getReport_list();
                // A missing or empty list turns the tab 1 badge off and shows the empty state.
                if (reports == null || reports.isEmpty()) {
                    if (host.getContent() instanceof BadgeStatusListener) {
                        ((BadgeStatusListener) host.getContent()).showBadgeStatus(1, false);
                    }
                    adapter.showEmptyState();
                } else {
                    // One report with read status 2 is enough to light the badge: statuses [1, 2,
                    // 1] stop the loop at the second report and show it.
                    boolean isShowPoint = false;
                    for (StageReportResp.ReportBean bean : reports) {
                        if (bean.getRead_status() == 2) {
                            isShowPoint = true;
                            break;
                        }
                    }
                    if (host.getContent() instanceof BadgeStatusListener) {
                        ((BadgeStatusListener) host.getContent()).showBadgeStatus(1, isShowPoint);
                    }
                    // Clearing before adding makes each successful load replace the rows rather
                    // than append to them.
                    adapter.clearItems();
                    adapter.addItems(reports);
                }
                host.finishRefresh();
            }

            @Override
            public void onFailed(int code, String errorMessage, boolean isNetError) {
                // The error state only takes over an empty list, so rows from an earlier success
                // stay visible when a later reload fails.
                if (adapter.getDataCount() == 0) {
                    adapter.showErrorState();
                }
                if (isRefresh) {
                    ToastUtils.showToastById(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                }
                host.finishRefresh();
            }
        }).baseErrorToast(!isRefresh);
        host.addRetrofitTask(baseSubscriber);
    }

    @Override
    public BaseListAdapter<StageReportResp.ReportBean> getAdapter() {
        // Built once, on the first call; host and learningData must already be set, because the
        // constructor and the empty-view setup read them.
        if (adapter == null) {
            adapter = new StageReportAdapter(host.getContent());
            adapter.getEmptyTipView().emptyText = learningData.getEmptyTipStr();
            adapter.getEmptyTipView().emptyIconRes = learningData.getEmptyTipDrawableRes();
            adapter.getEmptyTipView().setRefreshListener(new EmptyTipViewConfig.OnRefreshClickListener() {
                @Override
                public void onRefreshOnClick() {
                    // The empty view's refresh button reloads with isRefresh false, so no refresh
                    // toast is shown.
                    loadData(false);
                }
            });
            // A row tap opens the report page with that row's url, id and title.
            adapter.setOnItemClickListener((position, item) -> ZBBKStageReportWebActivity.start(host.getContent(),
                    item.getUrl(), item.getId(), "", "", item.getTitle()));
        }
        return adapter;
    }
}
