/*
 * Loads the done or undone preview list, chosen by LearningData, into a PreviewListAdapter that is
 * created on first use. Each request is registered with the host, and both callbacks end the
 * host's refresh. Row taps reach openPreview, where the preview status picks an answering pager or
 * a result screen and the item's source picks the image or tiku variant. setLearningData and
 * setHost must precede getAdapter, and getAdapter must precede any response.
 */
package com.syvatro.live.control.learningtask.controller;

import android.widget.Toast;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.control.learningtask.adapter.PreviewListAdapter;
import com.syvatro.live.control.timu.image.pager.TimuImagePagerActivity;
import com.syvatro.live.control.timu.image.result.TimuImageAnswerResultActivity;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.syvatro.live.control.timu.tiku.result.TimuTikuAnswerResultActivity;
import com.syvatro.live.domain.enums.LearningData;
import com.syvatro.live.domain.response.PreviewResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.List;

public class PreviewTaskController implements TaskController<PreviewResp.PreviewBean> {

    /**
     * Picks the request in loadData and fills the empty tip's text and icon.
     */
    private LearningData learningData;

    private BaseListAdapter<PreviewResp.PreviewBean> adapter;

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

        // PREVIEW_DONE requests the done list, and any other value the undone list, both with the
        // current login token.
        BaseSubscriber baseSubscriber =HttpManager.subscribeWith((learningData == LearningData.PREVIEW_DONE) ?
                (HttpManager.getInstance().getMainService().getLearningTaskApi().getDonePreviewList(AccountManager.getInstance()
                        .getLoginToken())): (HttpManager.getInstance().getMainService().getLearningTaskApi().getUndoPreviewList(AccountManager.getInstance()
                        .getLoginToken())), new BaseSubscriber<PreviewResp>(){

            @Override
            public void onSuccess(PreviewResp data) {

                if (isRefresh){
                    ToastUtils.showToastById(R.string.refresh_success, null, Toast.LENGTH_SHORT, 1);
                }
                List<PreviewResp.PreviewBean> previewList = data.getPreview_list();

                // A non-empty result replaces the list. A null or empty one clears the current
                // items so the empty tip is shown.
                if (previewList == null || previewList.isEmpty()){

                    adapter.showEmptyState();
                }else {
                    adapter.clearItems();
                    adapter.addItems(previewList);
                }
                host.finishRefresh();
            }

            @Override
            public void onFailed(int code, String errorMessage,boolean isNetError) {

                // Only an empty list switches to the error state, so a failed refresh keeps the
                // old rows.
                if (adapter.getDataCount() == 0){

                    adapter.showErrorState();
                }
                if (isRefresh){
                    ToastUtils.showToastById(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                }
                host.finishRefresh();
            }
        }).baseErrorToast(!isRefresh);
        // For refreshes, baseErrorToast(false) leaves the error message to the refresh_error
        // toast; the subscriber is then tracked by the host.
        host.addRetrofitTask(baseSubscriber);

    }

    @Override
    public BaseListAdapter<PreviewResp.PreviewBean> getAdapter() {
        // Lazily built once; the retry and click listeners are attached only on that first call.
        if (adapter == null) {
            adapter = new PreviewListAdapter(host.getContent());
            adapter.getEmptyTipView().emptyText = learningData.getEmptyTipStr();
            adapter.getEmptyTipView().emptyIconRes = learningData.getEmptyTipDrawableRes();
            adapter.getEmptyTipView().setRefreshListener(new EmptyTipViewConfig.OnRefreshClickListener() {
                @Override
                public void onRefreshOnClick() {
                    // The empty tip's retry reloads without refresh toasts and with the base error
                    // toast on.
                    loadData(false);
                }
            });
            adapter.setOnItemClickListener((position, item) -> onItemClick(position, item));
        }
        return adapter;
    }

    /**
     * The position is not used; only the item decides where to go.
     */
    private void onItemClick(int position, PreviewResp.PreviewBean item) {
        openPreview(item);
    }

    /**
     * Status 1 opens a pager screen and status 2 a result screen; other statuses do nothing.
     * Source 0 picks the image variant with the curriculum id, and source 2 the tiku variant with
     * an empty string; other sources do nothing. Every call passes 4. Example: status 2, source 0
     * opens TimuImageAnswerResultActivity with the curriculum id and item id.
     */
    public void openPreview(PreviewResp.PreviewBean item) {
        if (item.getPreview_status() == 1) {
            if (item.getSource() == 0) {
                TimuImagePagerActivity.start(host.getContent(), 4, item.getCurriculum_id(),
                        item.getId(), 0, false, false);
            } else if (2 == item.getSource()) {
                TimuTikuPagerActivity.start(host.getContent(), 4, "",
                        item.getId(), 0, false, false);
            }
        } else if (item.getPreview_status() == 2) {
            if (item.getSource() == 0) {
                TimuImageAnswerResultActivity.start(host.getContent(), 4, item.getCurriculum_id(),
                        item.getId());
            } else if (2 == item.getSource()) {
                TimuTikuAnswerResultActivity.start(host.getContent(), 4, "",
                        item.getId());
            }
        }
    }

}
