/*
 * Loads a curriculum's in-class exercise list for the logged-in user into a lazily built
 * ExerciseAdapter and turns item taps into navigation. injectView must be called first, and
 * getAdapter must run before a request answers, because both callbacks use mView and mAdapter.
 * fetchData hands its subscriber to the view through addRetrofitTask. The adapter's empty-tip
 * refresh button calls fetchData again with pullToRefresh false, so a retry from the empty or
 * error state shows no toast.
 */
package com.syvatro.live.control.mycurriculum.presenter;

import android.widget.Toast;

import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.control.mycurriculum.adapter.CurriculumAdapter;
import com.syvatro.live.control.mycurriculum.adapter.ExerciseAdapter;
import com.syvatro.live.control.timu.image.result.TimuImageAnswerResultActivity;
import com.syvatro.live.control.timu.tiku.pager.TimuSoundPagerActivity;
import com.syvatro.live.control.timu.tiku.result.TimuTikuAnswerResultActivity;
import com.syvatro.live.domain.response.ExerciseListResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.stat.EventTracker;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.List;

public class CurriculumExercisePresenter implements MyCurriculumListContract.CurriculumListPresenter<ExerciseListResp.LessonsBean> {

    /**
     * Set by injectView; it supplies the context, the curriculum id and the success and failure
     * callbacks.
     */
    private MyCurriculumListContract.CurriculumListView mView;
    /**
     * Created once in getAdapter and then reused, so every later fetch refills the same adapter.
     */
    private CurriculumAdapter<ExerciseListResp.LessonsBean> mAdapter;

    @Override
    public void injectView(MyCurriculumListContract.CurriculumListView view) {
        mView = view;
    }

    @Override
    public void fetchData(final boolean pullToRefresh, String curriculumId) {
        // Sends the login token and curriculum id to the in-class exercise endpoint; the callbacks
        // below run later, when the response arrives.
        BaseSubscriber subscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getMainApiService().getInClassExerciseList(AccountManager.getInstance().getLoginToken(), curriculumId), new BaseSubscriber<ExerciseListResp>() {
            @Override
            public void onFailed(int statusCode, String msg, boolean isNetWorkError) {
                // The error state appears only when nothing is listed yet; if three items are
                // already shown and a refresh fails, those three stay visible.
                if (mAdapter.getDataCount() == 0) {
                    mAdapter.showErrorState();
                }
                // Only a user-started pull-to-refresh gets a toast, so a failed retry from the
                // empty-tip button shows just the error state.
                if (pullToRefresh) {
                    ToastUtils.showToastById(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                }
                mView.onFail();
            }

            @Override
            public void onSuccess(ExerciseListResp exerciseListResp) {
                mView.onSuccess();
                List<ExerciseListResp.LessonsBean> exerciseList = exerciseListResp.getLessons();
                // A null or empty list shows the empty state. A non-empty list replaces the
                // existing items.
                if (exerciseList == null || exerciseList.isEmpty()) {
                    mAdapter.showEmptyState();
                } else {
                    mAdapter.clearItems();
                    mAdapter.addItems(exerciseList);
                }
            }
        });
        // The view takes the subscriber, which leaves the request's lifetime to the view.
        mView.addRetrofitTask(subscriber);
    }

    @Override
    public CurriculumAdapter<ExerciseListResp.LessonsBean> getAdapter() {
        // Built on first call only, and the refresh listener is attached once; the listener reads
        // the curriculum id from the view at click time.
        if (mAdapter == null) {
            mAdapter = new ExerciseAdapter(mView.getContext());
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
    public void itemOnClick(ExerciseListResp.LessonsBean bean) {
        // Only lessons of type 5 with show type 3 react to a tap, and getIn_class_exercise is read
        // without a null check for them.
        if (bean.getLesson_type() == 5) {
            if (bean.getShow_type() == 3) {
                // A positive spoken count opens the sound pager with 14 and tracks the click as
                // true; a count of 0 or less goes to a result page and tracks false.
                if (bean.getIn_class_exercise().getSpoken_num() > 0) { //答题页
                    TimuSoundPagerActivity.start(mView.getContext(), 14, bean.getLesson_id());
                    EventTracker.trackClassPractiseClick(true);
                } else {
                    // Source 0 opens the image result page, which also gets the curriculum id; any
                    // other source opens the question-bank result page with an empty string in
                    // that place, both with 6.
                    if (bean.getIn_class_exercise().getSource() == 0) {
                        TimuImageAnswerResultActivity.start(mView.getContext(), 6, mView.getCurriculumId(), bean.getLesson_id());
                    } else {
                        TimuTikuAnswerResultActivity.start(mView.getContext(), 6, "", bean.getLesson_id());
                    }
                    EventTracker.trackClassPractiseClick(false);
                }
            }
        }

    }
}
