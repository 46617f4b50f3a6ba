/*
 * Loads a curriculum's before-class exercise list into a lazily built PreExerciseListAdapter and
 * opens answer result pages for finished items. injectView must come first, and getAdapter must
 * run before a response arrives, as both callbacks use mAdapter and mView. Unlike the preview,
 * in-class and homework requests, this one sends only the curriculum id and no login token. The
 * empty-tip refresh button calls fetchData again with pullToRefresh false.
 */
package com.syvatro.live.control.mycurriculum.presenter;

import android.widget.Toast;

import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.control.mycurriculum.adapter.CurriculumAdapter;
import com.syvatro.live.control.mycurriculum.adapter.PreExerciseListAdapter;
import com.syvatro.live.control.timu.image.result.TimuImageAnswerResultActivity;
import com.syvatro.live.control.timu.tiku.result.TimuTikuAnswerResultActivity;
import com.syvatro.live.domain.mycurriculum.PreExerciseResp;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.List;

public class CurriculumPreExercisePresenter implements MyCurriculumListContract.CurriculumListPresenter<PreExerciseResp.LessonsBean> {

    private MyCurriculumListContract.CurriculumListView mView;
    /**
     * Kept as the concrete adapter type; getAdapter returns it through its CurriculumAdapter type.
     */
    private PreExerciseListAdapter mAdapter;

    @Override
    public void injectView(MyCurriculumListContract.CurriculumListView view) {
        mView = view;
    }

    @Override
    public void fetchData(final boolean pullToRefresh, String curriculumId) {
        BaseSubscriber subscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getMainApiService().getBeforeClassExerciseList(curriculumId), new BaseSubscriber<PreExerciseResp>() {

            @Override
            public void onFailed(int statusCode, String msg, boolean isNetWorkError) {
                // The error state appears only when the adapter is empty, so items from an earlier
                // load stay visible after a failed refresh.
                if (mAdapter.getDataCount() == 0) {
                    mAdapter.showErrorState();
                }
                // Toasts only for a user pull-to-refresh, not for retries from the empty-tip
                // button.
                if (pullToRefresh) {
                    ToastUtils.showToastById(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                }
                mView.onFail();
            }

            @Override
            public void onSuccess(PreExerciseResp preExerciseResp) {
                mView.onSuccess();
                List<PreExerciseResp.LessonsBean> preExerciseList = preExerciseResp.getLessons();
                // A null or empty list shows the empty state. A non-empty list fully replaces the
                // current items.
                if (preExerciseList == null || preExerciseList.isEmpty()) {
                    mAdapter.showEmptyState();
                } else {
                    mAdapter.clearItems();
                    mAdapter.addItems(preExerciseList);
                }
            }
        });
        mView.addRetrofitTask(subscriber);
    }

    @Override
    public CurriculumAdapter<PreExerciseResp.LessonsBean> getAdapter() {
        if (mAdapter == null) {
            // Created once; the listener reads the curriculum id from the view at click time.
            mAdapter = new PreExerciseListAdapter(mView.getContext());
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
    public void itemOnClick(PreExerciseResp.LessonsBean bean) {
        // Only items with show type 3 and lesson type 5 respond, and only in status 2; a tap on
        // any other status does nothing.
        if (bean.getShow_type() == 3 && bean.getLesson_type() == 5) {
            if (bean.getBefore_class_exercise_status() == 2) { // 课前练习答案
                // Source 0 opens the image result page with the curriculum id; every other source
                // opens the question-bank result page with an empty string, and both calls pass
                // 16.
                if (bean.getSource() == 0) {
                    TimuImageAnswerResultActivity.start(mView.getContext(), 16, mView.getCurriculumId(), bean.getId());
                } else {
                    TimuTikuAnswerResultActivity.start(mView.getContext(), 16, "", bean.getId());
                }
            }
        }

    }
}
