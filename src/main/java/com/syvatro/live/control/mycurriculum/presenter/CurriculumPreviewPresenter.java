/*
 * Loads a curriculum's preview list for the logged-in user into a lazily built PreviewListAdapter
 * and opens the answer pager or the result page for each tapped item. injectView must run first,
 * and getAdapter before any response arrives, since the callbacks use mView and mAdapter.
 * fetchData registers its subscriber with the view. The empty-tip refresh button re-runs it with
 * pullToRefresh false, so retries raise no toast.
 */
package com.syvatro.live.control.mycurriculum.presenter;

import android.widget.Toast;

import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.control.mycurriculum.adapter.CurriculumAdapter;
import com.syvatro.live.control.mycurriculum.adapter.PreviewListAdapter;
import com.syvatro.live.control.timu.image.pager.TimuImagePagerActivity;
import com.syvatro.live.control.timu.image.result.TimuImageAnswerResultActivity;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.syvatro.live.control.timu.tiku.result.TimuTikuAnswerResultActivity;
import com.syvatro.live.domain.response.PreviewListResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.List;

public class CurriculumPreviewPresenter implements MyCurriculumListContract.CurriculumListPresenter<PreviewListResp.LessonsBean> {

    private MyCurriculumListContract.CurriculumListView mView;
    /**
     * Built in getAdapter on first call and reused by every fetch.
     */
    private CurriculumAdapter<PreviewListResp.LessonsBean> mAdapter;

    @Override
    public void injectView(MyCurriculumListContract.CurriculumListView view) {
        mView = view;
    }

    @Override
    public void fetchData(final boolean pullToRefresh, String curriculumId) {
        // Sends the login token and curriculum id to the preview endpoint; the callbacks run once
        // the response arrives.
        BaseSubscriber subscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getMainApiService().getPreviewList(AccountManager.getInstance().getLoginToken(), curriculumId), new BaseSubscriber<PreviewListResp>() {

            @Override
            public void onFailed(int statusCode, String msg, boolean isNetWorkError) {
                // The error state appears only when nothing is listed; a failed refresh over
                // existing items leaves them in place.
                if (mAdapter.getDataCount() == 0) {
                    mAdapter.showErrorState();
                }
                if (pullToRefresh) {
                    // Only a pull-to-refresh toasts; a retry from the empty-tip button passes
                    // false and stays silent.
                    ToastUtils.showToastById(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                }
                mView.onFail();
            }

            @Override
            public void onSuccess(PreviewListResp previewListResp) {
                mView.onSuccess();
                List<PreviewListResp.LessonsBean> previewList = previewListResp.getLessons();
                // A null or empty list shows the empty state. A non-empty list replaces the shown
                // items completely.
                if (previewList == null || previewList.isEmpty()) {
                    mAdapter.showEmptyState();
                } else {
                    mAdapter.clearItems();
                    mAdapter.addItems(previewList);
                }
            }
        });
        mView.addRetrofitTask(subscriber);
    }

    @Override
    public CurriculumAdapter<PreviewListResp.LessonsBean> getAdapter() {
        if (mAdapter == null) {
            // Created once; the listener reads the curriculum id from the view at click time.
            mAdapter = new PreviewListAdapter(mView.getContext());
            mAdapter.getEmptyTipView().setRefreshListener(new EmptyTipViewConfig.OnRefreshClickListener() {
                @Override
                public void onRefreshOnClick() {
                    fetchData(false, mView.getCurriculumId());
                }
            });
        }
        return mAdapter;
    }

    @Override
    public void itemOnClick(PreviewListResp.LessonsBean bean) {
        // Lesson type 5 only: status 1 opens a pager, status 2 opens a result page, and any other
        // status does nothing.
        if (bean.getLesson_type() == 5) {
            if (bean.getPreview_status() == 1) { // 未作答
                // isFromTiku picks the question-bank activities, which get an empty string where
                // the image activities get the curriculum id; all calls pass 4, and the pagers
                // also pass 0, false and false.
                if (bean.isFromTiku()) { //题库题目
                    TimuTikuPagerActivity.start(mView.getContext(), 4, "", bean.getId(), 0,false,false);
                } else {
                    TimuImagePagerActivity.start(mView.getContext(), 4, mView.getCurriculumId(), bean.getId(), 0,false,false);
                }
            } else if(bean.getPreview_status() == 2){
                if (bean.isFromTiku()) {
                    TimuTikuAnswerResultActivity.start(mView.getContext(), 4, "", bean.getId());
                } else {
                    TimuImageAnswerResultActivity.start(mView.getContext(), 4, mView.getCurriculumId(), bean.getId());
                }
            }
        }
    }
}
