package com.syvatro.live.control.learningtask.controller;

import android.widget.Toast;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.control.learningtask.BadgeStatusListener;
import com.syvatro.live.control.learningtask.adapter.CurriculumReportAdapter;
import com.syvatro.live.control.webreport.ZBReportWebActivity;
import com.syvatro.live.domain.enums.LearningData;
import com.syvatro.live.domain.response.CurriculumReportResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.List;

/**
 * Lesson report list. It also sets the screen's unread badge from the loaded reports.
 */
public class CurriculumReportTaskController implements TaskController<CurriculumReportResp.LessonsBean> {

    private LearningData learningData;

    private BaseListAdapter<CurriculumReportResp.LessonsBean> adapter;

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

        // There is one endpoint with no done or undone split. learningData only supplies the
        // empty-tip text and icon.
        BaseSubscriber baseSubscriber =HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getLearningTaskApi().getAllCurriculumReport(AccountManager.getInstance()
                .getLoginToken()), new BaseSubscriber<CurriculumReportResp>(){

            @Override
            public void onSuccess(CurriculumReportResp data) {

                if (isRefresh){
                    ToastUtils.showToastById(R.string.refresh_success, null, Toast.LENGTH_SHORT, 1);
                }
                List<CurriculumReportResp.LessonsBean> lessonsBeans = data.getLessons();

                // The badge is updated only for a non-empty list. An empty or null result leaves
                // it unchanged.
                if (lessonsBeans != null && !lessonsBeans.isEmpty()){
                    // the badge shows while any report is still unread
                    boolean isShowPoint = false;
                    // Stops at the first unread report. Every bean needs a non-null in-class
                    // report, or this loop throws.
                    for (CurriculumReportResp.LessonsBean bean : lessonsBeans){
                        if (!bean.getIn_class_report().isIs_read()){
                            isShowPoint = true;
                            break;
                        }
                    }
                    // Only a context that implements BadgeStatusListener is told, with badge index
                    // 0.
                    if (host.getContent() instanceof BadgeStatusListener){
                        ((BadgeStatusListener) host.getContent()).showBadgeStatus(0,isShowPoint);
                    }
                }

                // Only a non-empty result replaces the list. A null or empty one shows the empty
                // state.
                if (lessonsBeans == null || lessonsBeans.isEmpty()){

                    adapter.showEmptyState();
                }else {
                    adapter.clearItems();
                    adapter.addItems(lessonsBeans);
                }
                host.finishRefresh();
            }

            @Override
            public void onFailed(int code, String errorMessage,boolean isNetError) {

                // The error state is shown only when nothing is listed, so earlier results stay
                // visible after a failed reload.
                if (adapter.getDataCount() == 0){

                    adapter.showErrorState();
                }
                if (isRefresh){
                    ToastUtils.showToastById(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                }
                host.finishRefresh();
            }
        }).baseErrorToast(!isRefresh);
        host.addRetrofitTask(baseSubscriber);

    }

    @Override
    public BaseListAdapter<CurriculumReportResp.LessonsBean> getAdapter() {
        if (adapter == null) {
            adapter = new CurriculumReportAdapter(host.getContent());
            adapter.getEmptyTipView().emptyText = learningData.getEmptyTipStr();
            adapter.getEmptyTipView().emptyIconRes = learningData.getEmptyTipDrawableRes();
            adapter.getEmptyTipView().setRefreshListener(new EmptyTipViewConfig.OnRefreshClickListener() {
                @Override
                public void onRefreshOnClick() {
                    loadData(false);
                }
            });
            adapter.setOnItemClickListener((position, item) -> onItemClick(position, item));
        }
        return adapter;
    }

    private void onItemClick(int position, CurriculumReportResp.LessonsBean item){
        openReport(item);
    }

    public void openReport(CurriculumReportResp.LessonsBean item) {

        // A missing in-class report passes an empty URL instead of throwing.
        ZBReportWebActivity.start(host.getContent(),"","",item.getLesson_id(),item.getLesson_num(),item.getIn_class_report() == null ? "":item.getIn_class_report().getUrl());

    }

}
