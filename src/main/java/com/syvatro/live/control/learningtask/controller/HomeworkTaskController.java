/*
 * Loads the done or undone after-class exercise list, picked by LearningData, into a
 * HomeworkListAdapter and registers each request with the host. A tapped row is routed by
 * openHomework to an answering or a finished screen, decided by homework status, question kind and
 * source. As with the other task controllers, setLearningData and setHost must precede getAdapter.
 * getAdapter must precede any response, since the callbacks use the adapter.
 */
package com.syvatro.live.control.learningtask.controller;

import android.app.Dialog;
import android.widget.Toast;

import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.control.learningtask.adapter.HomeworkListAdapter;
import com.syvatro.live.control.timu.image.pager.TimuImagePagerActivity;
import com.syvatro.live.control.timu.image.pager.TimuSubjectiveActivity;
import com.syvatro.live.control.timu.image.result.TimuImageAnswerResultActivity;
import com.syvatro.live.control.timu.tiku.pager.TimuSpokenGuideActivity;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.syvatro.live.control.timu.tiku.result.TimuTikuAnswerResultActivity;
import com.syvatro.live.domain.enums.LearningData;
import com.syvatro.live.domain.response.HomeworkResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.List;

public class HomeworkTaskController implements TaskController<HomeworkResp.LessonsBean> {

    /**
     * Selects the done or undone request in loadData and gives the empty tip its text and icon.
     */
    private LearningData learningData;

    private BaseListAdapter<HomeworkResp.LessonsBean> adapter;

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

        // HOMEWORK_DONE requests the done list; every other value requests the undone list, both
        // with the login token.
        BaseSubscriber baseSubscriber =HttpManager.subscribeWith((learningData == LearningData.HOMEWORK_DONE) ?
                (HttpManager.getInstance().getMainService().getLearningTaskApi().getDoneAfterClassExerciseList(AccountManager.getInstance()
                        .getLoginToken())): (HttpManager.getInstance().getMainService().getLearningTaskApi().getUndoAfterClassExerciseList(AccountManager.getInstance()
                        .getLoginToken())), new BaseSubscriber<HomeworkResp>(){

            @Override
            public void onSuccess(HomeworkResp data) {

                if (isRefresh){
                    ToastUtils.showToastById(R.string.refresh_success, null, Toast.LENGTH_SHORT, 1);
                }
                List<HomeworkResp.LessonsBean> lessons = data.getLessons();

                // A non-empty result replaces the list. A null or empty one clears the current
                // items and shows the empty tip.
                if (lessons == null || lessons.isEmpty()){

                    adapter.showEmptyState();
                }else {
                    adapter.clearItems();
                    adapter.addItems(lessons);
                }
                host.finishRefresh();
            }

            @Override
            public void onFailed(int code, String errorMessage,boolean isNetError) {

                // The error state appears only if the adapter holds no items, so earlier results
                // survive a failed reload.
                if (adapter.getDataCount() == 0){

                    adapter.showErrorState();
                }
                if (isRefresh){
                    ToastUtils.showToastById(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                }
                host.finishRefresh();
            }
        }).baseErrorToast(!isRefresh);
        // baseErrorToast(!isRefresh) turns off the base error toast for refreshes, which show
        // refresh_error instead. The subscriber is then tracked by the host.
        host.addRetrofitTask(baseSubscriber);

    }

    @Override
    public BaseListAdapter<HomeworkResp.LessonsBean> getAdapter() {
        // Created on first call only; the empty tip, retry and click handling are set up once
        // here.
        if (adapter == null) {
            adapter = new HomeworkListAdapter(host.getContent());
            adapter.getEmptyTipView().emptyText = learningData.getEmptyTipStr();
            adapter.getEmptyTipView().emptyIconRes = learningData.getEmptyTipDrawableRes();
            adapter.getEmptyTipView().setRefreshListener(new EmptyTipViewConfig.OnRefreshClickListener() {
                @Override
                public void onRefreshOnClick() {
                    // Unlike the other task controllers here, this retry shows the empty state
                    // again before the non-refresh reload starts.
                    adapter.showEmptyState();
                    loadData(false);
                }
            });
            // Row taps ignore the position and pass the item on to openHomework.
            adapter.setOnItemClickListener((position, item) -> onItemClick(position, item));
        }
        return adapter;
    }

    private void onItemClick(int position, HomeworkResp.LessonsBean item){
        openHomework(item);
    }


    /**
     * Status 1 leads to answering screens; statuses 2, 3 and 4 lead to finished views; any other
     * status opens nothing. In each branch a subjective item is checked first, then a spoken item.
     * After that the source decides: 0 opens an image screen with the curriculum id, 2 opens a
     * tiku screen with an empty string, and other sources open nothing. Example: status 3, neither
     * subjective nor spoken, source 2, opens TimuTikuAnswerResultActivity with "" and the item id.
     */
    public void openHomework(HomeworkResp.LessonsBean item) {
        if (item.getHomework_status() == 1) {
            // 作业未完成
            if (item.isSubjectvieTimu()){
                // An overdue subjective item opens no screen; it only shows a dialog whose single
                // button dismisses it.
                if (item.isOverTime()){
                    CommonDialog.Builder builder = new CommonDialog.Builder(host.getContent());
                    builder.setMessage(R.string.subjective_over_time_tip);
                    builder.setSureButton(R.string.i_know, new CommonDialog.DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                }else {
                    TimuSubjectiveActivity.start(host.getContent(),item.getId());
                }
            }else if (item.isSpokenTimu()){
                // Same arguments as the finished branch, except the last flag, which is false here
                // and true there.
                TimuSpokenGuideActivity.start(host.getContent(),18,item.getId(),item.getTitle(),item.getNum(),false);
            }else {
                if (item.getSource() == 0) {
                    TimuImagePagerActivity.start(host.getContent(), 5, item.getCurriculum_id(),
                            item.getId(), 0, false, false);
                } else if (2 == item.getSource()) {
                    TimuTikuPagerActivity.start(host.getContent(), 5, "",
                            item.getId(), 0, false, false);
                }
            }
        } else if (item.getHomework_status() == 2 || item.getHomework_status() == 3 || item.getHomework_status() == 4){
            // 作业已完成
            if (item.isSubjectvieTimu()){
                // A finished subjective item opens a web page at WebUrls.getMainUrl() plus
                // "subjective/" and the item id, through GetCodeWebActivity.
                GetCodeWebActivity.start(host.getContent(), WebUrls.getMainUrl() + "subjective/" + item.getId());
            }else if (item.isSpokenTimu()){
                TimuSpokenGuideActivity.start(host.getContent(),18,item.getId(),item.getTitle(),item.getNum(),true);
            }else {
                if (item.getSource() == 0) {
                    TimuImageAnswerResultActivity.start(host.getContent(), 5, item.getCurriculum_id(),
                            item.getId());
                } else if (2 == item.getSource()) {
                    TimuTikuAnswerResultActivity.start(host.getContent(), 5, "",
                            item.getId());
                }
            }
        }
    }

}
