/*
 * Loads a curriculum's SynExercise list into a lazily built SynExerciseListAdapter. The request
 * carries only the curriculum id, no login token. injectView must come first, and getAdapter must
 * run before a response arrives, since both callbacks use mAdapter and mView. The empty-tip
 * refresh button re-runs fetchData with pullToRefresh false. Taps on items open nothing.
 */
package com.syvatro.live.control.mycurriculum.presenter;

import android.widget.Toast;

import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.control.mycurriculum.adapter.CurriculumAdapter;
import com.syvatro.live.control.mycurriculum.adapter.SynExerciseListAdapter;
import com.syvatro.live.domain.response.SynExerciseResp;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.List;

public class CurriculumSynExercisePresenter implements MyCurriculumListContract.CurriculumListPresenter<SynExerciseResp.LessonsBean> {

    private MyCurriculumListContract.CurriculumListView mView;
    /**
     * Kept as the concrete adapter type; getAdapter returns it through its CurriculumAdapter type.
     */
    private SynExerciseListAdapter mAdapter;

    @Override
    public void injectView(MyCurriculumListContract.CurriculumListView view) {
        mView = view;
    }

    @Override
    public void fetchData(final boolean pullToRefresh, String curriculumId) {
        // Requests the list by curriculum id alone; the subscriber is registered with the view
        // below.
        BaseSubscriber subscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getMainApiService().getSyncExerciseList(curriculumId), new BaseSubscriber<SynExerciseResp>() {
            @Override
            public void onFailed(int statusCode, String msg, boolean isNetWorkError) {
                // The error state appears only when the list is empty, so earlier items survive a
                // failed refresh.
                if (mAdapter.getDataCount() == 0) {
                    mAdapter.showErrorState();
                }
                // Toasts only for a user pull-to-refresh.
                if (pullToRefresh) {
                    ToastUtils.showToastById(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                }
                mView.onFail();
            }

            @Override
            public void onSuccess(SynExerciseResp synExerciseResp) {
                mView.onSuccess();
                // A null or empty list goes to the empty state; otherwise clearing before adding
                // keeps a refresh from appending onto old items.
                List<SynExerciseResp.LessonsBean> synExerciseList = synExerciseResp.getLessons();
                // A null or empty list shows the empty state. A non-empty list replaces the
                // current items all.
                if (synExerciseList == null || synExerciseList.isEmpty()) {
                    mAdapter.showEmptyState();
                } else {
                    mAdapter.clearItems();
                    mAdapter.addItems(synExerciseList);
                }
            }
        });
        mView.addRetrofitTask(subscriber);
    }

    @Override
    public CurriculumAdapter<SynExerciseResp.LessonsBean> getAdapter() {
        if (mAdapter == null) {
            // Created once; the listener reads the curriculum id from the view at click time.
            mAdapter = new SynExerciseListAdapter(mView.getContext());
            mAdapter.getEmptyTipView().setRefreshListener(new EmptyTipViewConfig.OnRefreshClickListener() {
                @Override
                public void onRefreshOnClick() {
                    fetchData(false, mView.getCurriculumId());
                }
            });
        }
        return mAdapter;
    }

    /**
     * The tap is accepted and nothing happens.
     */
    @Override
    public void itemOnClick(SynExerciseResp.LessonsBean bean) {
    }
}
